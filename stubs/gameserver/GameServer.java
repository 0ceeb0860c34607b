// Stand-in for the game's server (api.example, ap.studio.example, service.example and the banner
// host): a small HTTP server on 127.0.0.1 that the app reaches through the JVM's http proxy setting
// (http.proxyHost=127.0.0.1, http.proxyPort=port()). Answers are computed from what is sent; values
// only the real operator knows come from settings.properties; files come from the files/ folder.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

/**
 * The game's server stand-in. Routes by the path's last segment, for any host; state is kept in
 * memory. Unknown paths answer 404.
 */
public class GameServer {
	/** One request as received: method, host, path and its fields (query and url-encoded form). */
	public record Received(String method, String host, String path, Map<String, String> fields) {
		/** The path's last segment, e.g. "ranking2.php". */
		public String name() { return path.substring(path.lastIndexOf('/') + 1); }
	}

	/** Fields every ApiRequest adds; they are not player data. */
	private static final Set<String> COMMON = Set.of("UUID", "appName", "platform", "local");

	private final HttpServer http;
	private final Path dir;
	private final Properties settings = new Properties();
	private final List<Received> received = new ArrayList<>();
	private final Map<String, Map<String, String>> playerData = new HashMap<>();
	private final Map<String, Map<String, Long>> scores = new HashMap<>();

	private GameServer(HttpServer http, Path dir) throws IOException {
		this.http = http;
		this.dir = dir;
		Path file = dir.resolve("settings.properties");
		if (Files.exists(file)) {
			try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) { settings.load(r); }
		}
	}

	/** Starts on 127.0.0.1:port (0 = any free port) with the folder given by -Dgameserver.dir, else stubs/gameserver. */
	public static GameServer start(int port) throws IOException {
		return start(port, Paths.get(System.getProperty("gameserver.dir", "stubs/gameserver")));
	}

	/** Starts on 127.0.0.1:port serving settings.properties and files/ of the given folder. */
	public static GameServer start(int port, Path dir) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		GameServer server = new GameServer(http, dir.toAbsolutePath().normalize());
		http.createContext("/", server::handle);
		http.start();
		return server;
	}

	public int port() { return http.getAddress().getPort(); }

	/** The live settings; a test may change them while the server runs. */
	public Properties settings() { return settings; }

	/** Every request received so far, in order. */
	public synchronized List<Received> received() { return new ArrayList<>(received); }

	/** The requests received so far whose last path segment is name. */
	public synchronized List<Received> received(String name) {
		List<Received> list = new ArrayList<>();
		for (Received r : received) if (r.name().equals(name)) list.add(r);
		return list;
	}

	public synchronized void clearReceived() { received.clear(); }

	/** A copy of the player data posted for this UUID. */
	public synchronized Map<String, String> playerData(String uuid) {
		return new LinkedHashMap<>(playerData.getOrDefault(uuid, Map.of()));
	}

	/** Puts a player data value, as playerDataUPDATE.php would (e.g. userNameEN of another player). */
	public synchronized void putPlayerData(String uuid, String key, String value) {
		playerData.computeIfAbsent(uuid, k -> new LinkedHashMap<>()).put(key, value);
	}

	/** Sets a player's kept score for scoreNo (e.g. "score1"), as if that player had sent it. */
	public synchronized void putScore(String scoreNo, String uuid, long score) {
		scores.computeIfAbsent(scoreNo, k -> new HashMap<>()).put(uuid, score);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getPath() == null ? "/" : uri.getPath();
			String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
			Map<String, String> fields = new LinkedHashMap<>();
			parseForm(uri.getRawQuery(), fields);
			parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), fields);
			String text;
			synchronized (this) {
				received.add(new Received(ex.getRequestMethod(), host, path, Collections.unmodifiableMap(fields)));
				text = answer(path.substring(path.lastIndexOf('/') + 1), fields);
			}
			if (text != null) {
				reply(ex, 200, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
				return;
			}
			Path file = findFile(path);
			if (file == null) {
				reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				String f = file.getFileName().toString();
				// A web page (the video ad's landing page, files/videoAd/lp.html) is served as HTML.
				if (f.endsWith(".html")) { reply(ex, 200, "text/html; charset=UTF-8", Files.readAllBytes(file)); return; }
				reply(ex, 200, f.endsWith(".png") ? "image/png" : "text/plain; charset=UTF-8", Files.readAllBytes(file));
			}
		} catch (RuntimeException e) {
			reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) { out.write(body); }
	}

	private static void parseForm(String raw, Map<String, String> into) {
		if (raw == null || raw.isEmpty()) return;
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** The computed answer for a path's last segment, or null when it is served from files/ (or unknown). */
	private String answer(String name, Map<String, String> f) {
		String uuid = f.getOrDefault("UUID", "");
		switch (name) {
		case "getTimeFromUnixEpoch.php":
			return "" + (System.currentTimeMillis() / 1000 + toLong(settings.getProperty("clockOffsetSeconds"), 0));
		case "getLocation.php":
			return settings.getProperty("locationCountry", "") + "~" + settings.getProperty("timeZone", "");
		case "playerDataGet.php": {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : playerData.getOrDefault(uuid, Map.of()).entrySet())
				sb.append(sb.length() == 0 ? "" : "~").append(e.getKey().replace('~', '-')).append('~').append(e.getValue().replace('~', '-'));
			return sb.toString();
		}
		case "playerDataUPDATE.php": {
			if (uuid.isEmpty()) return "0";
			for (Map.Entry<String, String> e : f.entrySet())
				if (!COMMON.contains(e.getKey())) putPlayerData(uuid, e.getKey(), e.getValue());
			return "1";
		}
		case "playerDataMake.php":
			if (uuid.isEmpty()) return "0";
			return "1";
		case "otherValueSet.php": {
			StringBuilder sb = new StringBuilder();
			for (String key : new String[] { "versionNumber", "versionDisc", "serverInformation" }) {
				String value = settings.getProperty(key + "." + f.get("local"), settings.getProperty(key, ""));
				if (!value.isEmpty()) sb.append(sb.length() == 0 ? "" : "~").append(key).append('~').append(value);
			}
			return sb.toString();
		}
		case "redirect.php": {
			List<String> on = Arrays.asList(settings.getProperty("redirect.fingerprints", "").split("\\s*,\\s*"));
			return on.contains(f.getOrDefault("check", "")) ? "1" : settings.getProperty("redirect.default", "0");
		}
		case "ranking2.php":
			return ranking(f, true);
		case "rankingOnlyMyRank.php":
			return ranking(f, false);
		case "adServerDataLoad.php": {
			StringBuilder sb = new StringBuilder();
			for (String key : new TreeSet<>(settings.stringPropertyNames()))
				if (key.startsWith("ad."))
					sb.append(sb.length() == 0 ? "" : "~").append(key.substring(3)).append('~').append(toLong(settings.getProperty(key), 0));
			return sb.toString();
		}
		case "bannerBreakDataSet.php":
			return "1";
		default:
			// Purchase validation: the stand-in cannot vouch for any purchase, so it answers "not valid".
			if (Arrays.asList(settings.getProperty("purchase.paths", "").split("\\s*,\\s*")).contains(name)) return "0~-1";
			return null;
		}
	}

	/**
	 * Keeps the posted score per scoreNo (the caller's best) and ranks the board. ranking2.php answers
	 * best~players~rank then up to rankingNum rows score~name~rank (names from the player data field
	 * that nameLanguage names); rankingOnlyMyRank.php answers players~rank. A caller without a kept
	 * score has best 0 and rank 0.
	 */
	private String ranking(Map<String, String> f, boolean rows) {
		Map<String, Long> board = scores.computeIfAbsent(f.getOrDefault("scoreNo", ""), k -> new HashMap<>());
		String uuid = f.getOrDefault("UUID", "");
		boolean high = !"low".equals(settings.getProperty("rankingOrder", "high"));
		Long old = board.get(uuid);
		String posted = f.get("score");
		if (!uuid.isEmpty() && posted != null && posted.matches("-?\\d+")) {
			long s = Long.parseLong(posted);
			if ((high || s > 0) && (old == null || (high ? s > old : s < old))) board.put(uuid, s);
		}
		List<Map.Entry<String, Long>> list = new ArrayList<>(board.entrySet());
		list.sort((a, b) -> high ? Long.compare(b.getValue(), a.getValue()) : Long.compare(a.getValue(), b.getValue()));
		Long best = board.get(uuid);
		int rank = best == null ? 0 : rankOf(list, best, high);
		if (!rows) return list.size() + "~" + rank;
		StringBuilder sb = new StringBuilder().append(best == null ? 0 : best).append('~').append(list.size()).append('~').append(rank);
		int n = Math.min(list.size(), (int) toLong(f.get("rankingNum"), 100));
		String nameKey = f.getOrDefault("nameLanguage", "userNameEN");
		for (int i = 0; i < n; i++) {
			Map.Entry<String, Long> e = list.get(i);
			String userName = playerData.getOrDefault(e.getKey(), Map.of()).getOrDefault(nameKey, "");
			sb.append('~').append(e.getValue()).append('~').append(userName.replace('~', '-')).append('~').append(rankOf(list, e.getValue(), high));
		}
		return sb.toString();
	}

	/** 1 + the number of kept scores strictly better than score (equal scores share a rank). */
	private static int rankOf(List<Map.Entry<String, Long>> list, long score, boolean high) {
		int better = 0;
		for (Map.Entry<String, Long> e : list) if (high ? e.getValue() > score : e.getValue() < score) better++;
		return better + 1;
	}

	/**
	 * The file under files/ for a path (the part after "/php/"): the exact name, else for x.php
	 * x.txt, for an image the same name as .png, then default.png of that folder, and for a missing
	 * CSV adData_a.csv of that folder.
	 */
	private Path findFile(String path) {
		Path root = dir.resolve("files");
		int php = path.indexOf("/php/");
		Path file = root.resolve(php >= 0 ? path.substring(php + 5) : path.substring(1)).normalize();
		if (!file.startsWith(root)) return null;
		String name = file.getFileName() == null ? "" : file.getFileName().toString();
		String base = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
		String ext = name.substring(base.length());
		List<Path> tries = new ArrayList<>(List.of(file));
		if (ext.equals(".php")) tries.add(file.resolveSibling(base + ".txt"));
		if (ext.matches("\\.(png|jpg|jpeg|gif)")) tries.addAll(List.of(file.resolveSibling(base + ".png"), file.resolveSibling("default.png")));
		if (ext.equals(".csv")) tries.add(file.resolveSibling("adData_a.csv"));
		for (Path p : tries) if (Files.isRegularFile(p)) return p;
		return null;
	}

	private static long toLong(String s, long fallback) {
		try { return s == null ? fallback : Long.parseLong(s.trim()); } catch (NumberFormatException e) { return fallback; }
	}
}
