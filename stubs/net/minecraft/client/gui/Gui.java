package net.minecraft.client.gui;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/**
 * Stand-in for Minecraft's Gui: setScreen inits the screen at the window size, then fires AFTER_INIT for it.
 */
public class Gui
{
	private final Minecraft minecraft;
	private Screen screen;

	public Gui(Minecraft minecraft)
	{
		this.minecraft = minecraft;
	}

	public Screen screen()
	{
		return screen;
	}

	public void setScreen(Screen screen)
	{
		this.screen = screen;

		if (screen != null)
		{
			screen.init(minecraft, minecraft.width, minecraft.height);
			ScreenEvents.AFTER_INIT.fire(minecraft, screen, minecraft.width, minecraft.height);
		}
	}
}
