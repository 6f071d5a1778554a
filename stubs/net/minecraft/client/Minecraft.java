package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;

/**
 * Stand-in for the Minecraft client: font, Gui, window size, and the tasks queued for the host's thread.
 */
public class Minecraft
{
	private static final Minecraft INSTANCE = new Minecraft();

	public final Font font = new Font();
	public final Gui gui = new Gui(this);
	public int width = 640;
	public int height = 300;

	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

	public static Minecraft getInstance()
	{
		return INSTANCE;
	}

	public void execute(Runnable task)
	{
		tasks.add(task);
	}

	public void runTasks()
	{
		for (Runnable task = tasks.poll(); task != null; task = tasks.poll())
		{
			task.run();
		}
	}
}
