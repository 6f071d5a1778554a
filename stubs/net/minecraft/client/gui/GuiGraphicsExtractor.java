package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft's GuiGraphicsExtractor: paints fills and text straight onto an image, clipped by the
 * scissor, and keeps a "text X Y STRING" line for each text it drew.
 */
public class GuiGraphicsExtractor
{
	public final List<String> texts = new ArrayList<>();

	private final Graphics2D graphics;
	private Rectangle scissor;

	public GuiGraphicsExtractor(BufferedImage image)
	{
		graphics = image.createGraphics();
		graphics.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10));
	}

	public void fill(int x1, int y1, int x2, int y2, int color)
	{
		graphics.setColor(new Color(color, true));
		graphics.fillRect(x1, y1, x2 - x1, y2 - y1);
	}

	/**
	 * The shadow flag is ignored here, where Minecraft draws a drop shadow when it is set.
	 */
	public void text(Font font, String text, int x, int y, int color, boolean shadow)
	{
		if (scissor == null || scissor.intersects(x, y, font.width(text), 9))
		{
			graphics.setColor(new Color(color, true));
			graphics.drawString(text, x, y + 8);
			texts.add("text " + x + " " + y + " " + text);
		}
	}

	public void text(Font font, Component text, int x, int y, int color, boolean shadow)
	{
		text(font, text.getString(), x, y, color, shadow);
	}

	public void centeredText(Font font, Component text, int x, int y, int color)
	{
		text(font, text.getString(), x - font.width(text.getString()) / 2, y, color, true);
	}

	/**
	 * Replaces any earlier scissor, unlike Minecraft, which intersects nested scissors.
	 */
	public void enableScissor(int x1, int y1, int x2, int y2)
	{
		scissor = new Rectangle(x1, y1, x2 - x1, y2 - y1);
		graphics.setClip(scissor);
	}

	public void disableScissor()
	{
		scissor = null;
		graphics.setClip(null);
	}
}
