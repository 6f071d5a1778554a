package net.minecraft.util;

/**
 * Stand-in for Minecraft's Util: the platform's openUri prints "open URI" where the game opens a browser.
 */
public final class Util
{
	private static final Util PLATFORM = new Util();

	/**
	 * Returns a Util here, where Minecraft returns its OS enum.
	 */
	public static Util getPlatform()
	{
		return PLATFORM;
	}

	public void openUri(String uri)
	{
		System.out.println("open " + uri);
	}
}
