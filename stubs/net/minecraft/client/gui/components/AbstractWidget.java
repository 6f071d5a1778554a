package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft's AbstractWidget: drawn while visible, clicked while visible and active.
 */
public abstract class AbstractWidget
{
	public boolean visible = true;
	public boolean active = true;
	protected int width;
	protected int height;

	private int x;
	private int y;
	private final Component message;
	private boolean hovered;

	public AbstractWidget(int x, int y, int width, int height, Component message)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.message = message;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	public void setX(int x)
	{
		this.x = x;
	}

	public void setY(int y)
	{
		this.y = y;
	}

	public Component getMessage()
	{
		return message;
	}

	public boolean isHovered()
	{
		return hovered;
	}

	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta)
	{
		if (visible)
		{
			hovered = isMouseOver(mouseX, mouseY);
			extractWidgetRenderState(graphics, mouseX, mouseY, delta);
		}
	}

	protected abstract void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta);

	public boolean isMouseOver(double mouseX, double mouseY)
	{
		return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
	}

	public boolean mouseClicked(MouseButtonEvent event, boolean doubled)
	{
		// Any mouse button clicks here and no sound plays; Minecraft's widget takes only valid
		// buttons, by default the left one, and plays its click sound.
		if (!visible || !active || !isMouseOver(event.x(), event.y()))
		{
			return false;
		}

		onClick(event, doubled);
		return true;
	}

	public void onClick(MouseButtonEvent event, boolean doubled)
	{
	}

	protected abstract void updateWidgetNarration(NarrationElementOutput output);
}
