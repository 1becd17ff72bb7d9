// Stand-in for the app's content portal server (MainActivity.SRV_API and CONTENT_API), which can't
// be had here. It serves the calls the app makes, on 127.0.0.1, from stubs/portal/portal.json
// (news, sections and leaves per identifier) and the pictures in stubs/portal/uploads, and keeps
// per device the push token and the news the device has cleared.
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentPortal {

	private final JSONObject data;
	private final File uploads;
	private final HttpServer server;
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, Set<String>> cleared = new HashMap<String, Set<String>>();

	public ContentPortal(File dir) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(new File(dir, "portal.json").toPath()), "UTF-8"));
		uploads = new File(dir, "uploads");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/frontend/V5/", this::api);
		server.createContext("/contentportal/uploads/", this::upload);
		server.start();
	}

	/** The server's root, such as http://127.0.0.1:PORT/ */
	public String root() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/** The push token that a device sent for the identifier, or null. */
	public synchronized String tokenOf(String identifier, String uuid) {
		return tokens.get(identifier + "/" + uuid);
	}

	private synchronized void api(HttpExchange exchange) throws IOException {
		String call = exchange.getRequestURI().getPath().substring("/frontend/V5/".length());
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		JSONObject site = data.optJSONObject(String.valueOf(query.get("identifier")));
		String device = query.get("identifier") + "/" + query.get("uuid");
		try {
			JSONObject answer = new JSONObject();
			if (call.equals("getnewnotifications.php")) {
				Set<String> read = cleared.get(device);
				int count = 0;
				for (JSONObject item : list(site, "news")) {
					if (read == null || !read.contains(item.getString("urlid"))) {
						count++;
					}
				}
				answer.put("newnotifications", count);
			} else if (call.equals("clearnewnotifications.php")) {
				Set<String> read = new HashSet<String>();
				for (JSONObject item : list(site, "news")) {
					read.add(item.getString("urlid"));
				}
				cleared.put(device, read);
				answer.put("status", "cleared");
			} else if (call.equals("addpushtoken.php")) {
				tokens.put(device, query.get("token"));
				send(exchange, 200, "OK\n".getBytes("UTF-8"));
				return;
			} else if (call.equals("db_getlatestdynamiccontent.php")) {
				List<JSONObject> news = list(site, "news");
				news.sort((a, b) -> b.optString("time").compareTo(a.optString("time")));
				int start = Integer.parseInt(query.get("start"));
				int end = Math.min(news.size(), start + Integer.parseInt(query.get("count")));
				answer = numbered(news.subList(Math.min(start, end), end));
			} else if (call.equals("db_getstaticsections.php")) {
				List<JSONObject> sections = new ArrayList<JSONObject>();
				for (JSONObject section : list(site, "sections")) {
					sections.add(new JSONObject().put("title", section.getString("title"))
							.put("_id", section.getString("_id")));
				}
				answer = numbered(sections);
			} else if (call.equals("db_getstaticcontentforsection.php")) {
				List<JSONObject> leaves = new ArrayList<JSONObject>();
				for (JSONObject section : list(site, "sections")) {
					if (section.getString("_id").equals(query.get("id"))) {
						leaves = list(section, "leaves");
					}
				}
				answer = numbered(leaves);
			} else {
				send(exchange, 404, new byte[0]);
				return;
			}
			send(exchange, 200, answer.toString().getBytes("UTF-8"));
		} catch (JSONException | RuntimeException e) {
			send(exchange, 400, String.valueOf(e.getMessage()).getBytes("UTF-8"));
		}
	}

	private void upload(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/contentportal/uploads/".length());
		File file = new File(uploads, name);
		if (name.isEmpty() || name.contains("/") || !file.isFile()) {
			send(exchange, 404, new byte[0]);
		} else {
			send(exchange, 200, Files.readAllBytes(file.toPath()));
		}
	}

	private static List<JSONObject> list(JSONObject parent, String key) throws JSONException {
		List<JSONObject> items = new ArrayList<JSONObject>();
		JSONArray array = parent == null ? null : parent.optJSONArray(key);
		for (int i = 0; array != null && i < array.length(); i++) {
			items.add(array.getJSONObject(i));
		}
		return items;
	}

	/** The portal's list shape: {"length": n, "0": item, "1": item, ...} */
	private static JSONObject numbered(List<JSONObject> items) throws JSONException {
		JSONObject answer = new JSONObject().put("length", items.size());
		for (int i = 0; i < items.size(); i++) {
			answer.put(String.valueOf(i), items.get(i));
		}
		return answer;
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
