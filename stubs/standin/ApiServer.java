package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Modrinth and GitHub APIs that the mod calls, on 127.0.0.1, answering from a JSON data file
 * ("versions": Modrinth version objects, "releases": GitHub releases by "owner/repo").
 * Usage: ApiServer DATA_FILE PORT.
 */
public class ApiServer
{
	private static final Pattern LATEST_RELEASE = Pattern.compile("/repos/([^/]+/[^/]+)/releases/latest");

	public static void main(String[] args) throws IOException
	{
		start(Path.of(args[0]), Integer.parseInt(args[1]));
	}

	public static HttpServer start(Path dataFile, int port) throws IOException
	{
		JsonObject data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);

		// Any HTTP method is answered here, though Modrinth takes only POST on this path.
		server.createContext("/v2/version_files/update", exchange -> reply(exchange, Optional.of(latestVersions(
			data.getAsJsonArray("versions").asList(),
			JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()))));

		// The newest release that is neither a draft nor a prerelease.
		server.createContext("/repos/", exchange ->
		{
			Matcher matcher = LATEST_RELEASE.matcher(exchange.getRequestURI().getPath());
			// An unknown repository gets a 404 with no body, where GitHub sends a JSON message
			// with it.
			JsonArray releases = matcher.matches() ? data.getAsJsonObject("releases").getAsJsonArray(matcher.group(1)) : null;
			reply(exchange, (releases == null ? new JsonArray() : releases).asList().stream()
				.filter(release -> !flag(release, "draft") && !flag(release, "prerelease"))
				.max(Comparator.comparing(release -> date(release, "published_at"))));
		});

		server.start();
		return server;
	}

	/**
	 * For each requested hash: of the versions of the project whose file has that SHA-1, the newest that matches
	 * the request's loaders, game_versions and version_types. Hashes with no match are left out.
	 */
	private static JsonObject latestVersions(List<JsonElement> versions, JsonObject request)
	{
		JsonObject answer = new JsonObject();

		// The request's algorithm field is ignored and every hash is matched against sha1, whereas
		// Modrinth's request names the algorithm, sha1 or sha512.
		for (JsonElement hash : request.getAsJsonArray("hashes"))
		{
			versions.stream()
				.filter(version -> version.getAsJsonObject().getAsJsonArray("files").asList().stream()
					.anyMatch(file -> hash.equals(file.getAsJsonObject().getAsJsonObject("hashes").get("sha1"))))
				.findFirst()
				.map(owner -> owner.getAsJsonObject().get("project_id"))
				.flatMap(project -> versions.stream()
					.map(JsonElement::getAsJsonObject)
					.filter(version -> project.equals(version.get("project_id"))
						&& matches(request, "loaders", version.get("loaders"))
						&& matches(request, "game_versions", version.get("game_versions"))
						&& matches(request, "version_types", version.get("version_type")))
					.max(Comparator.comparing(version -> date(version, "date_published"))))
				.ifPresent(version -> answer.add(hash.getAsString(), version));
		}

		return answer;
	}

	private static boolean matches(JsonObject request, String filter, JsonElement values)
	{
		JsonArray wanted = request.getAsJsonArray(filter);
		return wanted == null
			|| (values.isJsonArray() ? values.getAsJsonArray().asList() : List.of(values)).stream().anyMatch(wanted::contains);
	}

	private static boolean flag(JsonElement object, String name)
	{
		return object.getAsJsonObject().has(name) && object.getAsJsonObject().get(name).getAsBoolean();
	}

	private static Instant date(JsonElement object, String name)
	{
		return Instant.parse(object.getAsJsonObject().get(name).getAsString());
	}

	private static void reply(HttpExchange exchange, Optional<? extends JsonElement> body) throws IOException
	{
		byte[] bytes = body.map(json -> json.toString().getBytes(StandardCharsets.UTF_8)).orElse(new byte[0]);
		exchange.sendResponseHeaders(body.isPresent() ? 200 : 404, bytes.length == 0 ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
