/*
 * Client entry point. It scans the installed mods into the shared MOD_UPDATES list, starts the
 * asynchronous update check, and adds a ModUpdatesWidget to every title screen that opens
 * UpdateScreen when clicked.
 */
package com.example.client;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.gui.screens.TitleScreen;

public class ModUpdateCheckerClient implements ClientModInitializer
{
	/**
	 * Read directly by the widget and UpdateScreen; refresh replaces it with a new list rather
	 * than changing it in place.
	 */
	public static List<ModUpdate> MOD_UPDATES;

	@Override
	public void onInitializeClient()
	{
		MOD_UPDATES = ModScanner.scan();
		// The returned future is ignored here; results show up as the check changes each
		// ModUpdate's status.
		ModrinthChecker.check(MOD_UPDATES);

		ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) ->
		{
			if (!(screen instanceof TitleScreen))
			{
				return;
			}

			int width = 220;
			int height = 36;
			// Places the widget to the right of the centre; with a scaled width of 480 and height
			// of 270, x = 340 and y = 117.
			int x = scaledWidth / 2 + 100;
			int y = scaledHeight / 2 - 18;

			ModUpdatesWidget button = new ModUpdatesWidget(
				x,
				y,
				width,
				height,
				() -> client.gui.setScreen(new UpdateScreen(screen))
			);

			Screens.getWidgets(screen).add(button);
		});
	}

	public static int getOutdatedCount()
	{
		if (MOD_UPDATES == null)
		{
			return 0;
		}

		int count = 0;
		for (ModUpdate mod : MOD_UPDATES)
		{
			if (mod.getStatus() == ModUpdate.Status.OUTDATED)
			{
				count++;
			}
		}

		return count;
	}

	public static CompletableFuture<Void> refresh()
	{
		// The new list is swapped in before the check runs, so readers see the rescanned mods
		// while their results are still pending.
		MOD_UPDATES = ModScanner.scan();
		return ModrinthChecker.check(MOD_UPDATES);
	}
}
