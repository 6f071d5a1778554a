/*
 * A flat button whose look depends on the selected flag fixed at construction and on the hover
 * state the base widget records before each draw. A click first runs the base handling, then the
 * supplied callback. Its label is narrated as the title.
 */
package com.example.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Flat button drawn in ModUpdatesWidget's manner. A selected button is drawn in the accent orange, and a
 * hovered one brighter.
 */
public class StyledButtonWidget extends AbstractWidget
{
	/**
	 * Fixed for the button's life: showing another selection means building new buttons.
	 */
	private final boolean selected;
	private final Runnable onPress;

	public StyledButtonWidget(int x, int y, int width, int height, Component message, boolean selected, Runnable onPress)
	{
		super(x, y, width, height, message);
		this.selected = selected;
		this.onPress = onPress;
	}

	@Override
	protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta)
	{
		// Four colour pairs: plain or selected, each with a brighter hovered variant that replaces
		// both background and border.
		int background = selected ? 0xFF242018 : 0xFF202020;
		int border = selected ? 0xFF9A741F : 0xFF555555;

		if (isHovered())
		{
			background = selected ? 0xFF352D1C : 0xFF303030;
			border = selected ? 0xFFFFC04A : 0xFFAAAAAA;
		}

		// Shadow first, then the border as a full box with the opaque background inside it, 1 px in.
		graphics.fill(getX() + 2, getY() + 2, getX() + width + 2, getY() + height + 2, 0x66000000);
		graphics.fill(getX(), getY(), getX() + width, getY() + height, border);
		graphics.fill(getX() + 1, getY() + 1, getX() + width - 1, getY() + height - 1, background);

		// (height - 8) / 2 centres an 8 px line of text: a 20 px tall button puts it 6 px down.
		graphics.centeredText(
			Minecraft.getInstance().font,
			getMessage(),
			getX() + width / 2,
			getY() + (height - 8) / 2,
			selected ? 0xFFFFAA00 : 0xFFFFFFFF
		);
	}

	@Override
	public void onClick(MouseButtonEvent event, boolean doubled)
	{
		// Base handling runs before the callback, so the callback sees the widget after that
		// handling.
		super.onClick(event, doubled);
		onPress.run();
	}

	@Override
	protected void updateWidgetNarration(NarrationElementOutput output)
	{
		output.add(NarratedElementType.TITLE, getMessage());
	}
}
