package net.minecraft.client.main;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Scanner;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.input.MouseButtonEvent;

/**
 * Stand-in for the Minecraft client's main, the host: starts the client entrypoints, opens the title screen,
 * then runs the commands from stdin (see README), each followed by the tasks queued with Minecraft.execute.
 */
public class Main
{
	private static int mouseX;
	private static int mouseY;

	public static void main(String[] args) throws Exception
	{
		start(args);
		Scanner input = new Scanner(System.in, StandardCharsets.UTF_8);

		while (input.hasNextLine())
		{
			run(input.nextLine());
		}
	}

	/**
	 * Only --width, --height and --gameDir are read, with a default size of 640 by 300, where
	 * Minecraft's Main parses many more options and defaults to 854 by 480.
	 */
	public static void start(String... args)
	{
		List<String> options = List.of(args);
		Minecraft client = Minecraft.getInstance();
		client.width = Integer.parseInt(option(options, "--width", "640"));
		client.height = Integer.parseInt(option(options, "--height", "300"));
		FabricLoader.getInstance().setGameDir(Path.of(option(options, "--gameDir", ".")));
		FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)
			.forEach(ClientModInitializer::onInitializeClient);
		client.gui.setScreen(new TitleScreen());
	}

	private static String option(List<String> options, String name, String otherwise)
	{
		int index = options.indexOf(name);
		return index < 0 ? otherwise : options.get(index + 1);
	}

	public static void run(String command) throws IOException, InterruptedException
	{
		Minecraft client = Minecraft.getInstance();
		Screen screen = client.gui.screen();
		String[] words = command.split(" ", 2);
		String rest = words.length > 1 ? words[1] : "";
		String[] numbers = rest.split(" ");

		switch (words[0])
		{
			case "frame" ->
			{
				BufferedImage image = new BufferedImage(client.width, client.height, BufferedImage.TYPE_INT_RGB);
				GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(image);
				screen.extractRenderState(graphics, mouseX, mouseY, 0);
				graphics.texts.forEach(System.out::println);

				if (!rest.isEmpty())
				{
					ImageIO.write(image, "png", new File(rest));
				}
			}
			case "click" ->
			{
				mouseX = Integer.parseInt(numbers[0]);
				mouseY = Integer.parseInt(numbers[1]);
				screen.mouseClicked(new MouseButtonEvent(mouseX, mouseY, 0), false);
			}
			case "type" ->
			{
				if (screen.getFocused() instanceof EditBox box)
				{
					box.setValue(box.getValue() + rest);
				}
			}
			case "key" ->
			{
				if (rest.equals("escape"))
				{
					screen.onClose();
				}
				else if (rest.equals("backspace") && screen.getFocused() instanceof EditBox box && !box.getValue().isEmpty())
				{
					box.setValue(box.getValue().substring(0, box.getValue().length() - 1));
				}
			}
			case "scroll" ->
			{
				mouseX = Integer.parseInt(numbers[0]);
				mouseY = Integer.parseInt(numbers[1]);
				screen.mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(numbers[2]));
			}
			case "wait" -> Thread.sleep(Long.parseLong(rest));
			default -> System.out.println("unknown command: " + command);
		}

		// Queued tasks run only here, once after each command, whereas the game runs them on every
		// tick.
		client.runTasks();
	}
}
