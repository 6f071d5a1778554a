/*
 * Sends the SHA-1 hashes of all mods in a single POST to Modrinth's version-files update endpoint.
 * The request asks only for Fabric release versions matching the running game version. Each
 * response entry is matched back to its mod by hash, and its installed and latest versions are
 * compared to set the status. Whatever happens with Modrinth, GitHubChecker.checkUnknown is then
 * given the same list and its future becomes the result.
 */
package com.example.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.Version;

public class ModrinthChecker
{
	/**
	 * The base URL can be replaced with the modupdatechecker.modrinthApi system property; the
	 * endpoint path is always appended.
	 */
	private static final String API_URL =
		System.getProperty("modupdatechecker.modrinthApi", "https://api.modrinth.com") + "/v2/version_files/update";

	/**
	 * Package-visible so that other checkers can share the same client.
	 */
	static final HttpClient HTTP_CLIENT = HttpClient.newBuilder()
		.connectTimeout(Duration.ofSeconds(10))
		.build();

	public static CompletableFuture<Void> check(List<ModUpdate> mods)
	{
		// An empty list finishes at once and does not reach GitHubChecker either.
		if (mods.isEmpty())
		{
			return CompletableFuture.completedFuture(null);
		}

		String minecraftVersion = FabricLoader.getInstance()
			.getRawGameVersion();

		JsonObject requestBody = new JsonObject();

		JsonArray hashes = new JsonArray();
		for (ModUpdate mod : mods)
		{
			// The hashes are sent in list order; two mods with the same hash both read the same
			// response entry.
			hashes.add(mod.getHash());
		}

		requestBody.add("hashes", hashes);
		requestBody.addProperty("algorithm", "sha1");

		JsonArray loaders = new JsonArray();
		loaders.add("fabric");
		requestBody.add("loaders", loaders);

		JsonArray gameVersions = new JsonArray();
		gameVersions.add(minecraftVersion);
		requestBody.add("game_versions", gameVersions);

		JsonArray versionTypes = new JsonArray();
		versionTypes.add("release");
		requestBody.add("version_types", versionTypes);

		HttpRequest request = HttpRequest.newBuilder()
			.uri(URI.create(API_URL))
			.timeout(Duration.ofSeconds(15))
			.header("Content-Type", "application/json")
			.header("User-Agent", "mod-update-checker/1.0.0")
			.POST(HttpRequest.BodyPublishers.ofString(requestBody.toString()))
			.build();

		// The returned future completes only after GitHubChecker's future, so refresh callers see
		// results from both providers.
		return HTTP_CLIENT.sendAsync(request, HttpResponse.BodyHandlers.ofString())
			.thenCompose(response ->
			{
				// Any non-200 reply marks every mod UNKNOWN before handing the list to GitHub.
				if (response.statusCode() != 200)
				{
					for (ModUpdate mod : mods)
					{
						mod.setStatus(ModUpdate.Status.UNKNOWN);
					}

					return GitHubChecker.checkUnknown(mods);
				}

				// Statuses are written here before GitHubChecker.checkUnknown runs, so it sees the
				// Modrinth outcome.
				processResponse(mods, response.body());
				return GitHubChecker.checkUnknown(mods);
			})
			.exceptionallyCompose(error ->
			{
				// A transport failure, or an exception in the stage above, resets every mod to
				// UNKNOWN, including Modrinth results already set.
				for (ModUpdate mod : mods)
				{
					mod.setStatus(ModUpdate.Status.UNKNOWN);
				}

				return GitHubChecker.checkUnknown(mods);
			});
	}

	private static void processResponse(List<ModUpdate> mods, String json)
	{
		try
		{
			JsonObject responseBody = JsonParser.parseString(json).getAsJsonObject();

			for (ModUpdate mod : mods)
			{
				String hash = mod.getHash();

				// A hash with no entry in the response leaves that mod UNKNOWN.
				if (!responseBody.has(hash))
				{
					mod.setStatus(ModUpdate.Status.UNKNOWN);
					continue;
				}

				JsonObject version = responseBody.getAsJsonObject(hash);

				if (!version.has("version_number"))
				{
					mod.setStatus(ModUpdate.Status.UNKNOWN);
					continue;
				}

				String latestVersion =
					version.get("version_number").getAsString();

				mod.setLatestVersion(latestVersion);

				// The project id is optional; without it, no provider URL is built below.
				if (version.has("project_id"))
				{
					mod.setProjectId(
						version.get("project_id").getAsString()
					);
				}

				if (version.has("id"))
				{
					mod.setLatestVersionId(
						version.get("id").getAsString()
					);
				}

				// The provider is set even when no URL can be made, so the screen still shows no
				// link for this mod.
				mod.setProvider(ModUpdate.Provider.MODRINTH);

				if (mod.getProjectId() != null)
				{
					mod.setProviderUrl(
						"https://modrinth.com/mod/" + mod.getProjectId()
					);
				}

				compareVersions(mod);
			}
		}
		catch (Exception exception)
		{
			// A parse failure at any point resets every mod, including those already compared.
			for (ModUpdate mod : mods)
			{
				mod.setStatus(ModUpdate.Status.UNKNOWN);
			}
		}
	}

	/**
	 * Both strings are parsed with Fabric's Version. Only a strictly newer latest version gives
	 * OUTDATED, so "1.2.0" against "1.3.0" is OUTDATED while equal or older is UP_TO_DATE. Any
	 * parse failure or other exception gives UNKNOWN.
	 */
	static void compareVersions(ModUpdate mod)
	{
		try
		{
			Version installed =
				Version.parse(mod.getInstalledVersion());

			Version latest =
				Version.parse(mod.getLatestVersion());

			int comparison = latest.compareTo(installed);

			if (comparison > 0)
			{
				mod.setStatus(ModUpdate.Status.OUTDATED);
			}
			else
			{
				mod.setStatus(ModUpdate.Status.UP_TO_DATE);
			}
		}
		catch (Exception e)
		{
			mod.setStatus(ModUpdate.Status.UNKNOWN);
		}
	}
}
