/*
 * Builds what the tests run against: a temp game dir whose mods folder holds five jars with only a
 * fabric.mod.json each, plus a text file the scan must skip, and a data file for the API server,
 * with both API addresses aimed at that one server. start must run first, since jar and result
 * rely on gameDir and on a finished refresh.
 */
package com.example.client;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.fabricmc.loader.api.FabricLoader;
import standin.ApiServer;

/**
 * Five mod jars and a text file in a new game dir, and the API stand-in with the settings pointing at it.
 */
class Fixture
{
	static Path gameDir;

	static HttpServer start() throws Exception
	{
		// Creates game/mods in one call, then steps back up to the game dir.
		gameDir = Files.createDirectories(Files.createTempDirectory("game").resolve("mods")).getParent();
		FabricLoader.getInstance().setGameDir(gameDir);
		Files.writeString(gameDir.resolve("mods/notes.txt"), "not a jar");
		// Only Alpha's and Beta's hashes go into the data; releases list only o/gamma, so Delta's
		// repository has none and Epsilon has no link at all.
		String alpha = sha1(jar("alpha", "Alpha", "1.0.0", ""));
		String beta = sha1(jar("beta", "Beta", "2.0.0", ""));
		jar("gamma", "Gamma", "1.0.0", "'sources':'https://github.com/o/gamma'");
		jar("delta", "Delta", "1.0.0", "'issues':'https://x.org','homepage':'https://github.com/o/delta'");
		jar("epsilon", "Epsilon", "1.0.0", "");

		String data = "{'versions':[" + version("P1", "1.0.0", "release", "fabric", "26.1", 1, alpha)
			+ version("P1", "1.1.0", "release", "fabric", "26.1", 2, "")
			+ version("P2", "2.0.0", "release", "fabric", "26.1", 1, beta)
			+ version("P2", "3.0.0", "beta", "fabric", "26.1", 2, "")
			+ version("P2", "2.5.0", "release", "forge", "26.1", 3, "")
			+ version("P2", "2.6.0", "release", "fabric", "1.21", 4, "")
			+ "],'releases':{'o/gamma':[{'tag_name':'v2.0.0','html_url':'https://github.com/o/gamma/2',"
			+ "'published_at':'2026-01-01T00:00:00Z'}]}}";
		// Each version ends with a comma, so the trailing ",]" is cut; single quotes turn into
		// double, so the text must contain no apostrophes of its own.
		Path file = Files.writeString(gameDir.resolve("data.json"), data.replace(",]", "]").replace('\'', '"'));

		HttpServer server = ApiServer.start(file, 0);
		String api = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty("modupdatechecker.modrinthApi", api);
		System.setProperty("modupdatechecker.githubApi", api);
		return server;
	}

	/**
	 * day follows a fixed zero in the date, so only 1 to 9 give a valid date; a higher day is a
	 * later publication.
	 */
	private static String version(String project, String number, String type, String loader, String game, int day, String sha1)
	{
		return "{'id':'" + number + "','project_id':'" + project + "','version_number':'" + number
			+ "','version_type':'" + type + "','loaders':['" + loader + "'],'game_versions':['" + game
			+ "'],'date_published':'2026-01-0" + day + "T00:00:00Z','files':[{'hashes':{'sha1':'" + sha1 + "'}}]},";
	}

	/**
	 * Overwrites a jar of the same id; contact is the raw body of the contact object, in single
	 * quotes. The refresh test adds and deletes a jar through this.
	 */
	static Path jar(String id, String name, String version, String contact) throws Exception
	{
		Path jar = gameDir.resolve("mods/" + id + ".jar");

		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(jar)))
		{
			zip.putNextEntry(new ZipEntry("fabric.mod.json"));
			String json = "{'id':'" + id + "','name':'" + name + "','version':'" + version + "','contact':{" + contact + "}}";
			zip.write(json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
		}

		return jar;
	}

	private static String sha1(Path file) throws Exception
	{
		return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(file)));
	}

	/**
	 * Name, status, latest version, provider, provider URL and GitHub repository, space separated,
	 * with unset fields as null. The index is into the name-sorted list, so 4 is Gamma.
	 */
	static String result(int index)
	{
		ModUpdate mod = ModUpdateCheckerClient.MOD_UPDATES.get(index);
		return mod.getName() + " " + mod.getStatus() + " " + mod.getLatestVersion() + " " + mod.getProvider() + " "
			+ mod.getProviderUrl() + " " + mod.getGithubRepository();
	}
}
