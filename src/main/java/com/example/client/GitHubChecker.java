/*
 * For every mod whose status is still UNKNOWN, derives an owner/repo pair from its Fabric contact
 * links, stores it on the mod, and asks the GitHub API's latest-release endpoint for it. All
 * requests run at once on ModrinthChecker's shared HTTP client. Each reply reaches processResponse
 * in its own callback, which leaves the mod alone on a 404, fills in tag, URL and GITHUB provider
 * and hands the mod to ModrinthChecker.compareVersions, or marks it ERROR. The mods change from
 * those callbacks, so callers must wait on the returned future before reading them.
 */
package com.example.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.metadata.ContactInformation;

/**
 * Looks up each mod left UNKNOWN by the latest release of the GitHub repository that its fabric.mod.json links
 * to. Mods without such a link stay UNKNOWN.
 */
public class GitHubChecker
{
	/**
	 * Read once, when the class loads, so the property must be set before the first check; the
	 * tests aim it at a local server.
	 */
	private static final String API_URL =
		System.getProperty("modupdatechecker.githubApi", "https://api.github.com");

	private static final Pattern REPOSITORY =
		Pattern.compile("https://github\\.com/([\\w.-]+)/([\\w.-]+?)(\\.git)?([/?#].*)?");

	/**
	 * The returned future completes once every request has ended, and never exceptionally.
	 */
	public static CompletableFuture<Void> checkUnknown(List<ModUpdate> mods)
	{
		List<CompletableFuture<Void>> requests = new ArrayList<>();

		for (ModUpdate mod : mods)
		{
			// A mod that an earlier check already resolved keeps that result.
			if (mod.getStatus() != ModUpdate.Status.UNKNOWN)
			{
				continue;
			}

			String repository = findRepository(mod.getId());

			if (repository == null)
			{
				continue;
			}

			// Set before the request, so the repository stays on the mod even when the lookup then
			// gives 404 or fails.
			mod.setGithubRepository(repository);

			HttpRequest request = HttpRequest.newBuilder()
				.uri(URI.create(API_URL + "/repos/" + repository + "/releases/latest"))
				.timeout(Duration.ofSeconds(15))
				.header("User-Agent", "mod-update-checker/1.0.0")
				.GET()
				.build();

			// handle rather than thenAccept, so a failed send still reaches processResponse and
			// the joined future never completes exceptionally.
			requests.add(ModrinthChecker.HTTP_CLIENT.sendAsync(request, HttpResponse.BodyHandlers.ofString())
				.handle((response, error) ->
				{
					processResponse(mod, response, error);
					return null;
				}));
		}

		// With no requests, allOf completes at once.
		return CompletableFuture.allOf(requests.toArray(new CompletableFuture[0]));
	}

	/**
	 * "OWNER/REPO" of the first GitHub address among the sources, homepage and issues links, or null.
	 */
	private static String findRepository(String id)
	{
		// An unknown id gives an empty Optional, every key then yields "", which never matches,
		// and the result is null.
		Optional<ContactInformation> contact = FabricLoader.getInstance()
			.getModContainer(id)
			.map(container -> container.getMetadata().getContact());

		for (String key : List.of("sources", "homepage", "issues"))
		{
			Matcher matcher = REPOSITORY.matcher(contact.flatMap(links -> links.get(key)).orElse(""));

			if (matcher.matches())
			{
				return matcher.group(1) + "/" + matcher.group(2);
			}
		}

		return null;
	}

	private static void processResponse(ModUpdate mod, HttpResponse<String> response, Throwable error)
	{
		// A repository without a release leaves the mod UNKNOWN. Any other failure is an ERROR.
		if (error == null && response.statusCode() == 404)
		{
			return;
		}

		try
		{
			// Thrown into its own catch, so transport errors and non-200 statuses end in the same
			// ERROR as a malformed body.
			if (error != null || response.statusCode() != 200)
			{
				throw new IllegalStateException("GitHub check failed", error);
			}

			JsonObject release = JsonParser.parseString(response.body()).getAsJsonObject();
			// A missing field makes get return null and the call throw, which also ends as ERROR.
			String tag = release.get("tag_name").getAsString();
			String url = release.get("html_url").getAsString();

			// Only a leading lowercase v is dropped: "v2.0.0" becomes "2.0.0".
			mod.setLatestVersion(tag.startsWith("v") ? tag.substring(1) : tag);
			mod.setProvider(ModUpdate.Provider.GITHUB);
			mod.setProviderUrl(url);

			// A throw inside compareVersions is caught below as well.
			ModrinthChecker.compareVersions(mod);
		}
		catch (Exception exception)
		{
			mod.setStatus(ModUpdate.Status.ERROR);
		}
	}
}
