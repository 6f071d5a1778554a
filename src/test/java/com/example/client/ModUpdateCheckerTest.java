/*
 * Drives the client mod through Main: the game starts once for all tests, and each test then
 * issues host commands (keys, clicks, scrolling, typing, waits and frames) and reads back what
 * they printed, chiefly the "text X Y STRING" lines of a frame. All tests share one game, so each
 * begins by going back to the title screen and reopening Mod Updates, and the refresh test deletes
 * the jar it adds so later tests see the same five mods.
 */
package com.example.client;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.main.Main;

/**
 * The mod as the host starts it, in a 640 x 200 window: the list shows two rows and part of a third. Each test
 * starts on the Mod Updates screen, opened from the title screen once the check is done.
 */
class ModUpdateCheckerTest
{
	/**
	 * Collects everything printed, so host output can be compared as text.
	 */
	private static final ByteArrayOutputStream PRINTED = new ByteArrayOutputStream();

	@BeforeAll
	static void start() throws Exception
	{
		// Redirected before the game starts, so nothing it prints is lost.
		System.setOut(new PrintStream(PRINTED, true, StandardCharsets.UTF_8));
		Fixture.start();
		Main.start("--gameDir", Fixture.gameDir.toString(), "--height", "200");
	}

	@BeforeEach
	void openModUpdates() throws Exception
	{
		// Escape first leaves whatever screen the last test ended on; the button shows its count
		// only once the check is done.
		host("key escape");
		until("2 MOD UPDATES");
		// Clicks the title screen button whose text starts at 432, 90.
		host("click 500 90");
	}

	@Test
	void scanListsEachModJarInNameOrder()
	{
		// The Modrinth test below finds Alpha and Beta by their jars' SHA-1.
		assertEquals(List.of("Alpha", "Beta", "Delta", "Epsilon", "Gamma"), ModUpdateCheckerClient.MOD_UPDATES.stream().map(ModUpdate::getName).toList());
	}

	@Test
	void modrinthComparesWithTheNewestMatchingRelease()
	{
		assertEquals("Alpha OUTDATED 1.1.0 MODRINTH https://modrinth.com/mod/P1 null", Fixture.result(0));
		// Beta's newer versions are a beta, for forge and for another game version.
		assertEquals("Beta UP_TO_DATE 2.0.0 MODRINTH https://modrinth.com/mod/P2 null", Fixture.result(1));
	}

	@Test
	void gitHubChecksTheModsModrinthDoesNotKnow()
	{
		assertEquals("Gamma OUTDATED 2.0.0 GITHUB https://github.com/o/gamma/2 o/gamma", Fixture.result(4));
		assertEquals("Delta UNKNOWN null null null o/delta", Fixture.result(2));
		assertEquals("Epsilon UNKNOWN null null null null", Fixture.result(3));
	}

	@Test
	void startAddsTheButtonThatCountsUpdates() throws Exception
	{
		host("key escape");
		// The mod's button is the first widget of the title screen.
		assertInstanceOf(ModUpdatesWidget.class, Screens.getWidgets(Minecraft.getInstance().gui.screen()).get(0));
		// 2 counts Alpha and Gamma, the outdated mods.
		assertTrue(host("frame").contains("text 432 90 2 MOD UPDATES"));
		assertEquals(2, ModUpdateCheckerClient.getOutdatedCount());
	}

	@Test
	void screenListsModsByStatus() throws Exception
	{
		String frame = host("frame");
		assertTrue(frame.contains("text 20 28 2 updates available"));
		// Rows are 24 px apart from y 75: 75, 99, 123, the last of them only partly visible.
		assertTrue(frame.contains("text 20 75 ⚠ Alpha  1.0.0 → 1.1.0\ntext 20 99 ✓ Beta  2.0.0  - Up to date\ntext 20 123 ? Delta  - Unknown\n"));
		// Delta and Epsilon make up the two unknown mods.
		assertTrue(frame.contains("Up to date: 1   Updates: 2   Unknown: 2"));
	}

	@Test
	void searchFiltersByNameOrId() throws Exception
	{
		// Clicking 450, 20 focuses the search box; "GAM" finds Gamma despite the case, "GAMx"
		// finds nothing, and backspace brings Gamma back.
		assertTrue(host("click 450 20", "type GAM", "frame").contains("text 20 75 ⚠ Gamma"));
		assertTrue(host("type x", "frame").contains("No mods match your filter."));
		assertTrue(host("key backspace", "frame").contains("text 20 75 ⚠ Gamma"));
	}

	@Test
	void filterShowsUpdatesAndHighlightsTheActiveButton() throws Exception
	{
		// The pixel at 21, 45 lies on the first filter button, highlighted at start.
		int all = pixel(21, 45);
		// Clicking 0, 0 moves the mouse off the buttons, so no hover colour mixes into the
		// comparison.
		String frame = host("click 120 55", "click 0 0", "frame");
		// Only Alpha and Gamma remain, so Gamma moves up to the second row.
		assertTrue(frame.contains("text 20 99 ⚠ Gamma") && !frame.contains("Beta"));
		assertEquals(all, pixel(86, 45));
		assertNotEquals(all, pixel(21, 45));
	}

	@Test
	void wheelMovesRowsLinkButtonsAndScrollbar() throws Exception
	{
		// A pixel on the scrollbar, which must move when the list scrolls.
		int bar = pixel(636, 110);
		String frame = host("scroll 100 100 -2", "frame");
		assertTrue(frame.contains("text 20 77 ? Epsilon  - Unknown\ntext 20 101 ⚠ Gamma"));
		// Gamma's GitHub link text sits 6 px below its row, and Alpha's and Beta's Modrinth links
		// scrolled out with their rows.
		assertTrue(frame.contains("107 GitHub") && !frame.contains("Modrinth"));
		assertNotEquals(bar, pixel(636, 110));
	}

	@Test
	void linkButtonOpensTheModPage() throws Exception
	{
		// The host prints the address it was asked to open; 560, 85 lies on Alpha's Modrinth link.
		assertEquals("open https://modrinth.com/mod/P1\n", host("click 560 85"));
	}

	@Test
	void refreshRescansAndRebuildsTheScreen() throws Exception
	{
		// Only a rebuilt screen has link buttons for the new list: Alpha's moves down a row.
		Path jar = Fixture.jar("zeta", "Aardvark", "1.0.0", "");
		// 260, 165 is the refresh button.
		host("click 260 165");
		// Alpha's Modrinth text moves from 81 to 105, one 24 px row down.
		assertTrue(until("text 538 105 Modrinth").contains("text 20 75 ? Aardvark  - Unknown"));
		// Deleted again so later tests see five mods; the next refresh must bring Alpha's link
		// back to 81.
		Files.delete(jar);
		host("click 260 165");
		until("text 538 81 Modrinth");
	}

	@Test
	void backAndEscReturnToTheTitleScreen() throws Exception
	{
		// 370, 165 is the back button.
		host("click 370 165");
		assertInstanceOf(TitleScreen.class, Minecraft.getInstance().gui.screen());
		host("click 500 90", "key escape");
		assertInstanceOf(TitleScreen.class, Minecraft.getInstance().gui.screen());
	}

	/**
	 * The host writes the frame as an image to the file; getRGB gives the pixel as ARGB.
	 */
	private static int pixel(int x, int y) throws Exception
	{
		File file = Fixture.gameDir.resolve("frame.png").toFile();
		host("frame " + file);
		return ImageIO.read(file).getRGB(x, y);
	}

	private static String until(String text) throws Exception
	{
		// Polls up to 200 times with 50 ms waits, about 10 s, and returns the first frame holding
		// the text.
		for (int i = 0; i < 200; i++)
		{
			String frame = host("wait 50", "frame");

			if (frame.contains(text))
			{
				return frame;
			}
		}

		// fail throws; its generic return type only lets the call stand as the value.
		return fail("never drawn: " + text);
	}

	/**
	 * Runs host commands and returns what they printed.
	 */
	private static String host(String... commands) throws Exception
	{
		// Cleared first, so only this call's output is returned.
		PRINTED.reset();

		for (String command : commands)
		{
			Main.run(command);
		}

		return PRINTED.toString(StandardCharsets.UTF_8);
	}
}
