package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.fabricmc.loader.api.metadata.ContactInformation;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.api.metadata.ModOrigin;

/**
 * Stand-in for Fabric Loader: the mods are the fabric.mod.json files on the classpath and the jars in
 * <gameDir>/mods, read anew on each call, so a rescan sees the folder as it is now. The game is 26.1.
 */
public final class FabricLoader
{
	private static final FabricLoader INSTANCE = new FabricLoader();

	private Path gameDir = Path.of(".");

	public static FabricLoader getInstance()
	{
		return INSTANCE;
	}

	public void setGameDir(Path gameDir)
	{
		this.gameDir = gameDir;
	}

	/**
	 * Fixed in this stub; Fabric Loader returns the version of the running game.
	 */
	public String getRawGameVersion()
	{
		return "26.1";
	}

	/**
	 * Reread from disk on every call here, unlike Fabric Loader, whose mod list is set once at
	 * launch.
	 */
	public Collection<ModContainer> getAllMods()
	{
		List<ModContainer> mods = new ArrayList<>(classpathMods());

		try (DirectoryStream<Path> jars = Files.newDirectoryStream(gameDir.resolve("mods"), "*.jar"))
		{
			for (Path jar : jars)
			{
				try (FileSystem zip = FileSystems.newFileSystem(jar))
				{
					mods.add(new Mod(read(Files.newInputStream(zip.getPath("fabric.mod.json"))), jar));
				}
				catch (IOException | RuntimeException exception)
				{
					// Not a mod jar: skipped, as the loader skips it.
				}
			}
		}
		catch (IOException exception)
		{
			// No mods folder: no jars.
		}

		return mods;
	}

	public Optional<ModContainer> getModContainer(String id)
	{
		return getAllMods().stream().filter(mod -> mod.getMetadata().getId().equals(id)).findFirst();
	}

	// Only the classpath's: the jars in mods/ bring no classes here.
	public <T> List<T> getEntrypoints(String key, Class<T> type)
	{
		List<T> entrypoints = new ArrayList<>();

		for (Mod mod : classpathMods())
		{
			JsonObject all = mod.json().getAsJsonObject("entrypoints");

			for (JsonElement name : all != null && all.has(key) ? all.getAsJsonArray(key).asList() : List.<JsonElement>of())
			{
				try
				{
					entrypoints.add(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
				}
				catch (ReflectiveOperationException exception)
				{
					throw new IllegalStateException(exception);
				}
			}
		}

		return entrypoints;
	}

	private static List<Mod> classpathMods()
	{
		List<Mod> mods = new ArrayList<>();

		try
		{
			for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json")))
			{
				// The classpath entry: a folder, or a jar for a "jar:" address.
				String root = url.toString()
					.replaceFirst("^jar:(.*)!/fabric.mod.json$", "$1")
					.replaceFirst("/fabric.mod.json$", "");
				mods.add(new Mod(read(url.openStream()), Path.of(URI.create(root))));
			}
		}
		catch (IOException exception)
		{
			throw new UncheckedIOException(exception);
		}

		return mods;
	}

	private static JsonObject read(InputStream input) throws IOException
	{
		try (input)
		{
			return JsonParser.parseReader(new InputStreamReader(input, StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	private record Mod(JsonObject json, Path path) implements ModContainer, ModMetadata, ContactInformation, ModOrigin
	{
		public ModMetadata getMetadata()
		{
			return this;
		}

		public ModOrigin getOrigin()
		{
			return this;
		}

		/**
		 * Always "fabric" here; Fabric Loader reports "builtin" for mods such as the game and
		 * Java.
		 */
		public String getType()
		{
			return "fabric";
		}

		public String getId()
		{
			return json.get("id").getAsString();
		}

		public String getName()
		{
			return json.has("name") ? json.get("name").getAsString() : getId();
		}

		public Version getVersion()
		{
			try
			{
				return Version.parse(json.get("version").getAsString());
			}
			catch (VersionParsingException exception)
			{
				throw new IllegalStateException(exception);
			}
		}

		public ContactInformation getContact()
		{
			return this;
		}

		public Optional<String> get(String key)
		{
			JsonObject contact = json.getAsJsonObject("contact");
			return contact == null || !contact.has(key) ? Optional.empty() : Optional.of(contact.get(key).getAsString());
		}

		/**
		 * Always PATH here; Fabric Loader reports NESTED for jars inside other jars.
		 */
		public Kind getKind()
		{
			return Kind.PATH;
		}

		public List<Path> getPaths()
		{
			return List.of(path);
		}
	}
}
