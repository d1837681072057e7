/*
 * Stand-in for the game's server: a small HTTP server on 127.0.0.1:80. It
 * answers a login with a user made from the posted player and the data file
 * stubs/game-data.json, keeps and prints the events it is sent, and serves the
 * files of stubs/pic/ (the ads' icon, poster and the file standing for an APK).
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameServer {
	private static final Path STUBS = Paths.get("stubs");

	public final List<Map<String, String>> events = new CopyOnWriteArrayList<>();
	private final Map<String, Long> userIds = new HashMap<>();
	private final HttpServer server;

	public GameServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/yf/get_hw_user_info", this::login);
		server.createContext("/yf/get_notice", this::notice);
		server.createContext("/pic/", this::pic);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void login(HttpExchange exchange) throws IOException {
		Map<String, String> form = readForm(exchange);
		String player = form.get("sd");
		String body;
		if (player == null || player.isEmpty() || form.getOrDefault("sign", "").isEmpty()) {
			body = "{\"resultCode\":1002,\"resultMsg\":\"not signed in\"}";
		} else {
			long id;
			synchronized (userIds) {
				id = userIds.computeIfAbsent(player, p -> 10001L + userIds.size());
			}
			String data = new String(Files.readAllBytes(STUBS.resolve("game-data.json")), StandardCharsets.UTF_8).trim();
			body = "{\"resultCode\":1001,\"resultMsg\":{\"id\":" + id + ",\"n\":" + quote(form.getOrDefault("un", ""))
					+ "," + data.substring(1) + "}";
		}
		System.out.println("[game server] login " + form + " -> " + body);
		send(exchange, 200, body.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
	}

	private void notice(HttpExchange exchange) throws IOException {
		Map<String, String> form = readForm(exchange);
		events.add(form);
		System.out.println("[game server] event " + form);
		send(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
	}

	private void pic(HttpExchange exchange) throws IOException {
		Path file = STUBS.resolve("pic").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
		if (Files.isRegularFile(file)) {
			send(exchange, 200, Files.readAllBytes(file), "application/octet-stream");
		} else {
			send(exchange, 404, new byte[0], "text/plain");
		}
	}

	private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
