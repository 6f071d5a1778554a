package net.fabricmc.fabric.api.client.screen.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/**
 * Stand-in for Fabric API's ScreenEvents: AFTER_INIT, which Gui.setScreen fires after each screen's init.
 */
public final class ScreenEvents
{
	public static final AfterInitEvent AFTER_INIT = new AfterInitEvent();

	public interface AfterInit
	{
		void afterInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight);
	}

	public static final class AfterInitEvent
	{
		private final List<AfterInit> listeners = new CopyOnWriteArrayList<>();

		public void register(AfterInit listener)
		{
			listeners.add(listener);
		}

		/**
		 * Fabric API calls listeners through the event's invoker; this stub has fire instead.
		 */
		public void fire(Minecraft client, Screen screen, int scaledWidth, int scaledHeight)
		{
			for (AfterInit listener : listeners)
			{
				listener.afterInit(client, screen, scaledWidth, scaledHeight);
			}
		}
	}
}
