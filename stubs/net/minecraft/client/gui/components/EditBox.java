package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft's EditBox: a one-line text box that calls its responder on each change of its value.
 */
public class EditBox extends AbstractWidget
{
	private final Font font;
	private String value = "";
	private int maxLength = 32;
	private Consumer<String> responder;

	public EditBox(Font font, int x, int y, int width, int height, Component message)
	{
		super(x, y, width, height, message);
		this.font = font;
	}

	public void setMaxLength(int maxLength)
	{
		this.maxLength = maxLength;
	}

	public void setResponder(Consumer<String> responder)
	{
		this.responder = responder;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		String next = value.length() > maxLength ? value.substring(0, maxLength) : value;

		// An unchanged value calls no responder here; Minecraft's EditBox calls it on every
		// setValue its filter accepts.
		if (!next.equals(this.value))
		{
			this.value = next;

			if (responder != null)
			{
				responder.accept(next);
			}
		}
	}

	@Override
	protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta)
	{
		graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF404040);

		if (!value.isEmpty())
		{
			graphics.text(font, value, getX() + 4, getY() + (height - 8) / 2, 0xFFE0E0E0, true);
		}
	}

	@Override
	protected void updateWidgetNarration(NarrationElementOutput output)
	{
	}
}
