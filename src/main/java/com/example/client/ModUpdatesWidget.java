/*
 * Title-screen panel that draws itself in one of three states: checking, N updates available, or
 * all up to date. It works the state out on each frame from the shared MOD_UPDATES list. A click
 * runs the callback it was given.
 */
package com.example.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class ModUpdatesWidget extends AbstractWidget
{
	private final Runnable onPress;

	public ModUpdatesWidget(int x, int y, int width, int height, Runnable onPress)
	{
		super(x, y, width, height, Component.literal("Mod Updates"));
		this.onPress = onPress;
	}

	@Override
	protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta)
	{
		// The count is computed before the branch but only used when no mod is still checking.
		int updates = ModUpdateCheckerClient.getOutdatedCount();
		boolean checking = isChecking();

		String title;
		String subtitle;
		int accent;
		int background;
		int border;

		// Checking wins over the count, so outdated mods found early are not announced until every
		// mod has a result.
		if (checking)
		{
			title = "CHECKING MODS";
			subtitle = "Looking for updates...";
			accent = 0xFFAAAAAA;
			background = 0xDD202020;
			border = 0xFF555555;
		}
		else if (updates > 0)
		{
			// The plural is added only when the count is not 1: 1 gives "1 MOD UPDATE" and 3 gives
			// "3 MOD UPDATES".
			title = updates + " MOD UPDATE" + (updates == 1 ? "" : "S");
			subtitle = "Updates are available";
			accent = 0xFFFFAA00;
			background = isHovered() ? 0xEE352D1C : 0xDD242018;
			border = isHovered() ? 0xFFFFC04A : 0xFF9A741F;
		}
		else
		{
			title = "MODS UP TO DATE";
			subtitle = "Everything looks good";
			accent = 0xFF55FF55;
			background = isHovered() ? 0xEE1D3524 : 0xDD1B251E;
			border = isHovered() ? 0xFF6DFF6D : 0xFF398A49;
		}

		if (isHovered())
		{
			// Keeps the RGB bits and forces the alpha to 0xEE; this is also the only hover change
			// for the checking state, which has no hover colours of its own.
			background = (background & 0x00FFFFFF) | 0xEE000000;
		}

		// The shadow is offset 2 pixels and drawn first so the panel covers all of it except the
		// bottom-right edge.
		graphics.fill(getX() + 2, getY() + 2, getX() + width + 2, getY() + height + 2, 0x66000000);
		graphics.fill(getX(), getY(), getX() + width, getY() + height, background);
		// Four 1-pixel border lines follow, then a 3-pixel accent stripe that overdraws the left
		// border.
		graphics.fill(getX(), getY(), getX() + width, getY() + 1, border);
		graphics.fill(getX(), getY() + height - 1, getX() + width, getY() + height, border);
		graphics.fill(getX(), getY(), getX() + 1, getY() + height, border);
		graphics.fill(getX() + width - 1, getY(), getX() + width, getY() + height, border);
		graphics.fill(getX(), getY(), getX() + 3, getY() + height, accent);

		graphics.text(Minecraft.getInstance().font, title, getX() + 12, getY() + 8, 0xFFFFFFFF, true);
		graphics.text(Minecraft.getInstance().font, subtitle, getX() + 12, getY() + 19, 0xFFBBBBBB, false);
	}

	private boolean isChecking()
	{
		// A list that is not there yet counts as still checking.
		if (ModUpdateCheckerClient.MOD_UPDATES == null)
		{
			return true;
		}

		for (ModUpdate mod : ModUpdateCheckerClient.MOD_UPDATES)
		{
			if (mod.getStatus() == ModUpdate.Status.CHECKING)
			{
				return true;
			}
		}

		return false;
	}

	@Override
	public void onClick(MouseButtonEvent event, boolean doubled)
	{
		// The parent handling runs before the callback.
		super.onClick(event, doubled);
		onPress.run();
	}

	@Override
	protected void updateWidgetNarration(NarrationElementOutput output)
	{
		// Narration reads the fixed "Mod Updates" message, not the state-dependent title drawn
		// above.
		output.add(NarratedElementType.TITLE, getMessage());
	}
}
