/*
 * Builds a fresh list of ModUpdate entries on every call from Fabric Loader's mod list, keeping
 * only mods loaded from exactly one regular file and hashing that whole file so each entry can be
 * matched by SHA-1. Mods whose file can't be read are dropped without notice, so the list can be
 * shorter than the installed mods.
 */
package com.example.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.api.metadata.ModOrigin;

/**
 * Lists the installed mods that have a jar of their own, with its lowercase hex SHA-1, in name order.
 */
public class ModScanner
{
	public static List<ModUpdate> scan()
	{
		List<ModUpdate> mods = new ArrayList<>();

		for (ModContainer container : FabricLoader.getInstance().getAllMods())
		{
			ModMetadata metadata = container.getMetadata();
			ModOrigin origin = container.getOrigin();

			// Only a jar of the mod's own can be looked up by its hash. The game, a classpath folder and
			// nested jars are left out.
			if (
				metadata.getType().equals("builtin")
				|| origin.getKind() != ModOrigin.Kind.PATH
				|| origin.getPaths().size() != 1
				|| !Files.isRegularFile(origin.getPaths().get(0))
			) {
				continue;
			}

			try
			{
				mods.add(new ModUpdate(
					metadata.getId(),
					metadata.getName(),
					metadata.getVersion().getFriendlyString(),
					sha1(origin.getPaths().get(0))
				));
			}
			catch (IOException exception)
			{
				// A jar that can't be read is left out too.
			}
		}

		// Case-insensitive, so "alpha" sorts before "Beta"; List.sort is stable, so equal names
		// keep the loader's order.
		mods.sort(Comparator.comparing(ModUpdate::getName, String.CASE_INSENSITIVE_ORDER));
		return mods;
	}

	private static String sha1(Path jar) throws IOException
	{
		try
		{
			// Reads the whole jar into memory; HexFormat.of() writes two lowercase digits per
			// byte, 40 in all for SHA-1.
			return HexFormat.of().formatHex(
				MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(jar))
			);
		}
		catch (NoSuchAlgorithmException exception)
		{
			// Every Java platform must provide SHA-1, so this is not expected to happen.
			throw new IllegalStateException(exception);
		}
	}
}
