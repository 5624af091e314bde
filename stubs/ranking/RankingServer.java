// A stand-in for the game's ranking server, written for this project; it keeps what it is sent in memory.
package ranking;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Form POSTs at add (UName, GID), score (UID, GID, SType, Score, IsM) and ranking (UID, GID, SType).
 * The ranking reply: {"list":[{"name":"..","score":N},...], "self":{"rank":R,"score":S}}, top 10,
 * highest score first; rank 0 when the user has no score of that type.
 */
public class RankingServer {
	private final HttpServer server;
	private final List<String[]> users = new ArrayList<String[]>();	// index+1 = id: {gid, name}
	private final Map<String, Map<Integer, Integer>> scores = new HashMap<String, Map<Integer, Integer>>();

	public static RankingServer start() {
		try {
			return new RankingServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private RankingServer(HttpServer server) {
		this.server = server;
		server.createContext("/", this::handle);
		server.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String reply;
		try {
			Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			reply = answer(exchange.getRequestURI().getPath().substring(1), form);
		} catch (RuntimeException e) {
			reply = "0";
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String answer(String action, Map<String, String> form) {
		String gid = form.get("GID");
		if (action.equals("add")) {
			String name = form.get("UName");
			if (name == null || name.isEmpty()) {
				return "0";
			}
			for (String[] user : users) {
				if (user[0].equals(gid) && user[1].equals(name)) {
					return "0";
				}
			}
			users.add(new String[] { gid, name });
			return String.valueOf(users.size());
		}
		int uid = Integer.parseInt(form.get("UID"));
		if (uid < 1 || uid > users.size() || !users.get(uid - 1)[0].equals(gid)) {
			return "0";
		}
		String key = gid + "/" + Integer.parseInt(form.get("SType"));
		Map<Integer, Integer> table = scores.computeIfAbsent(key, k -> new HashMap<Integer, Integer>());
		if (action.equals("score")) {
			table.put(uid, Integer.parseInt(form.get("Score")));
			return "1";
		}
		if (!action.equals("ranking")) {
			return "0";
		}
		List<Map.Entry<Integer, Integer>> ranked = new ArrayList<Map.Entry<Integer, Integer>>(table.entrySet());
		ranked.sort((a, b) -> Integer.compare(b.getValue(), a.getValue()));
		StringBuilder list = new StringBuilder();
		int rank = 0;
		int score = 0;
		for (int i = 0; i < ranked.size(); i++) {
			Map.Entry<Integer, Integer> e = ranked.get(i);
			if (i < 10) {
				list.append(i > 0 ? "," : "").append("{\"name\":").append(JSONObject.quote(users.get(e.getKey() - 1)[1]))
						.append(",\"score\":").append(e.getValue()).append('}');
			}
			if (e.getKey() == uid) {
				rank = i + 1;
				score = e.getValue();
			}
		}
		return "{\"list\":[" + list + "],\"self\":{\"rank\":" + rank + ",\"score\":" + score + "}}";
	}

	private static Map<String, String> parse(String body) {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}
}
