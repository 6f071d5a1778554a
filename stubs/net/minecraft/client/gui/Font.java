package net.minecraft.client.gui;

/**
 * Stand-in for Minecraft's font: 6 px a character, as GuiGraphicsExtractor draws it.
 */
public class Font
{
	/**
	 * Every character counts 6 px here; Minecraft's font adds up each glyph's own width.
	 */
	public int width(String text)
	{
		return text.length() * 6;
	}
}
