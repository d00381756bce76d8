package com.galrero.stubs.web;

import com.sun.net.httpserver.HttpServer;

import com.galrero.stubs.PbTradeServer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the H5 page server (/h5/: local test pages from stubs/data/h5) and the futures
 * settlement-bill server (/jsd/login: the settlement-bill login form that PbTradeJSDWebActivity
 * posts; an account of stubs/data/pbserver.json with its password gets its bill, computed by the
 * trade stand-in from the account's money, positions and deals; others are refused), on the
 * loopback server PbStubHttpServer.
 */
class PbWebPageServer {

	static void register(HttpServer server) {
		server.createContext("/h5/", exchange -> {
			File file = new File(System.getProperty("user.dir"),
					"stubs/data/h5/" + new File(exchange.getRequestURI().getPath()).getName());
			if (!file.isFile()) {
				PbStubHttpServer.reply(exchange, 404, "");
				return;
			}
			byte[] bytes = Files.readAllBytes(file.toPath());
			exchange.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.createContext("/jsd/login", exchange -> {
			Map<String, String> form = form(exchange.getRequestBody());
			String userid = form.get("userid");
			boolean ok = false;
			for (Object o : (JSONArray) PbStubHttpServer.readData("pbserver.json").get("accounts")) {
				JSONObject a = (JSONObject) o;
				ok |= a.getAsString("account").equals(userid) && a.getAsString("password").equals(form.get("passwd"));
			}
			JSONObject bill = ok ? PbTradeServer.bill(userid) : null;
			JSONObject answer = new JSONObject();
			answer.put("result", bill == null ? "-1" : "0");
			if (bill == null) {
				answer.put("msg", "login failed");
			} else {
				answer.put("companyID", form.get("companyID"));
				answer.put("userid", userid);
				answer.put("bill", bill);
			}
			PbStubHttpServer.reply(exchange, bill == null ? 403 : 200, answer.toJSONString());
		});
	}

	private static Map<String, String> form(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : out.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}
}
