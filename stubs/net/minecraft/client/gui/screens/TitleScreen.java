package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft's title screen: only the widgets that mods add to it after init.
 */
public class TitleScreen extends Screen
{
	public TitleScreen()
	{
		super(Component.literal("Minecraft"));
	}
}
