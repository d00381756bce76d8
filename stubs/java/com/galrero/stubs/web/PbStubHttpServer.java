package com.galrero.stubs.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the HTTP servers that the app calls (the news server, …): a small server on the
 * loopback address, on the port that the app's settings (src/main/pbres) name, answering from the
 * files in stubs/data. The start command and the tests start it.
 */
public class PbStubHttpServer {

	public static final int PORT = 18090;

	private static HttpServer sServer;

	public static synchronized void start() {
		if (sServer != null) {
			return;
		}
		try {
			sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		} catch (IOException e) {
			throw new IllegalStateException("stub HTTP server: port " + PORT, e);
		}
		sServer.createContext("/info/list", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> query = query(exchange);
				int count = parseInt(query.get("gcount"));
				JSONArray items = new JSONArray();
				for (Object o : (JSONArray) readData("news.json").get("items")) {
					JSONObject item = (JSONObject) o;
					for (int i = 1; i <= count; i++) {
						if (item.getAsString("group").equals(query.get("group" + i))) {
							JSONObject head = new JSONObject(item);
							head.remove("content");
							items.add(head);
						}
					}
				}
				JSONObject answer = new JSONObject();
				answer.put("items", items);
				reply(exchange, 200, answer.toJSONString());
			}
		});
		sServer.createContext("/info/detail", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String id = query(exchange).get("id");
				for (Object o : (JSONArray) readData("news.json").get("items")) {
					if (((JSONObject) o).getAsString("id").equals(id)) {
						reply(exchange, 200, ((JSONObject) o).toJSONString());
						return;
					}
				}
				reply(exchange, 404, "{}");
			}
		});
		PbCloudServer.register(sServer);
		PbWebPageServer.register(sServer);
		sServer.start();
	}

	static JSONObject readData(String name) throws IOException {
		File file = new File(System.getProperty("user.dir"), "stubs/data/" + name);
		return (JSONObject) JSONValue.parse(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}

	static Map<String, String> query(HttpExchange exchange) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	static int parseInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
