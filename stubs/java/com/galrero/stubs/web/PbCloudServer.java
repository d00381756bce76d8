/*
 * Answers HTTP requests from in-memory state shared by all handlers that register installs on the
 * given server. A successful login maps a fresh random token to its user, and the self-stock and
 * trade handlers accept a request only when its token and userId headers match that map. Those
 * handlers each run inside a lock on the collection they change, so concurrent requests are
 * applied one at a time. The RSA key pair is created on first use and kept for the life of the
 * process, so a client must fetch the public key from /cloudtrade/registration before it can post
 * a binding. Tokens, bindings and self-stock lists exist only in memory and are lost on restart,
 * while the data files are read again on every request.
 */
package com.galrero.stubs.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

/**
 * Stand-in for the cloud certify server (/cloudcertify: login gives a token) and the cloud trade
 * server (/cloudtrade: RSA public key, trade account bindings, condition orders), the cloud
 * self-stock service (/selfstock: each user's self-stock list, read and replaced whole; it prints
 * what it keeps) and the PayEgis identity server (/payegis: signed, AES-encrypted transaction
 * registration), on the loopback server PbStubHttpServer. Users and condition orders come from stubs/data/cloud.json, trade
 * accounts and passwords from stubs/data/pbserver.json; a binding needs the trade password
 * encrypted with the public key handed out here.
 */
class PbCloudServer {

	private static final Map<String, String> sTokens = new ConcurrentHashMap<String, String>();
	private static final JSONArray sBindings = new JSONArray();
	private static final Map<String, Object> sSelfStocks = new ConcurrentHashMap<String, Object>();
	private static KeyPair sKeys;
	private static int sNextBindId;

	static void register(HttpServer server) {
		server.createContext("/cloudcertify/login", exchange -> {
			Map<String, String> form = form(body(exchange));
			JSONObject user = new JSONObject();
			user.put("returnFlag", -1);
			user.put("loginName", "用户名或密码错误");
			for (Object o : (JSONArray) PbStubHttpServer.readData("cloud.json").get("certifyUsers")) {
				JSONObject u = (JSONObject) o;
				if (u.getAsString("loginName").equals(form.get("loginName")) && u.getAsString("pwd").equals(form.get("pwd"))) {
					String token = UUID.randomUUID().toString();
					sTokens.put(token, u.getAsString("userId"));
					user.put("returnFlag", 0);
					user.put("loginName", u.getAsString("loginName"));
					user.put("token", token);
					user.put("userId", u.getAsString("userId"));
				}
			}
			JSONObject answer = new JSONObject();
			answer.put("loginUser", user);
			PbStubHttpServer.reply(exchange, 200, answer.toJSONString());
		});
		server.createContext("/payegis/api/txn/register", exchange -> {
			JSONObject keys = (JSONObject) PbStubHttpServer.readData("cloud.json").get("payegis");
			String text = body(exchange);
			java.util.Map<String, String> signed = new java.util.HashMap<String, String>();
			signed.put("x-hmac-auth-date", String.valueOf(exchange.getRequestHeaders().getFirst("x-hmac-auth-date")));
			signed.put("data", text);
			JSONObject answer = new JSONObject();
			JSONObject req = (JSONObject) JSONValue.parse(text);
			String txn = req == null ? "" : aes(Cipher.DECRYPT_MODE, keys.getAsString("aesKey"), req.getAsString("data"));
			if (!cn.payegis.authsdk.util.SDKUtil.getAuthSignature(signed, keys.getAsString("appKey"))
					.equals(exchange.getRequestHeaders().getFirst("x-hmac-auth-signature"))) {
				answer.put("status", 401);
				answer.put("msg", "签名错误");
			} else {
				JSONObject data = new JSONObject();
				data.put("token", UUID.randomUUID().toString());
				JSONObject inner = new JSONObject();
				boolean nameId = txn.contains("NAME_ID");
				inner.put("status", nameId ? 0 : 1);
				inner.put("data", nameId ? data.toJSONString() : "");
				answer.put("status", -100);
				answer.put("aesData", aes(Cipher.ENCRYPT_MODE, keys.getAsString("aesKey"), inner.toJSONString()));
			}
			PbStubHttpServer.reply(exchange, 200, answer.toJSONString());
		});
		server.createContext("/selfstock", exchange -> {
			synchronized (sSelfStocks) {
				PbStubHttpServer.reply(exchange, 200, selfStock(exchange).toJSONString());
			}
		});
		server.createContext("/cloudtrade", exchange -> {
			synchronized (sBindings) {
				PbStubHttpServer.reply(exchange, 200, cloudTrade(exchange).toJSONString());
			}
		});
	}

	/** The user whose token the request's token and userId headers carry; null for a wrong token. */
	private static String user(HttpExchange exchange) {
		String userId = sTokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("token")));
		return userId != null && userId.equals(exchange.getRequestHeaders().getFirst("userId")) ? userId : null;
	}

	private static JSONObject selfStock(HttpExchange exchange) throws IOException {
		String userId = user(exchange);
		if (userId == null) {
			System.out.println("cloud self-stock: refused, wrong token for user " + exchange.getRequestHeaders().getFirst("userId"));
			return answer("401", "认证已过期，请重新登录");
		}
		if ("POST".equals(exchange.getRequestMethod())) {
			Object req = JSONValue.parse(body(exchange));
			if (!(req instanceof JSONObject) || !(((JSONObject) req).get("data") instanceof JSONArray)) {
				return answer("1", "自选股列表格式错误");
			}
			sSelfStocks.put(userId, ((JSONObject) req).get("data"));
			System.out.println("cloud self-stock of user " + userId + ": " + sSelfStocks.get(userId));
		}
		JSONObject answer = answer("0", "");
		answer.put("data", sSelfStocks.containsKey(userId) ? sSelfStocks.get(userId) : new JSONArray());
		return answer;
	}

	private static JSONObject cloudTrade(HttpExchange exchange) throws IOException {
		String userId = user(exchange);
		if (userId == null) {
			return answer("401", "认证已过期，请重新登录");
		}
		String path = exchange.getRequestURI().getPath().substring("/cloudtrade".length());
		String method = exchange.getRequestMethod();
		String text = body(exchange);
		JSONObject req = text.isEmpty() ? new JSONObject() : (JSONObject) JSONValue.parse(text);
		JSONObject answer = answer("0", "");
		if (path.equals("/registration")) {
			answer.put("publicKey", Base64.getEncoder().encodeToString(keys().getPublic().getEncoded()));
		} else if (path.equals("/binding") && "GET".equals(method)) {
			String loginType = PbStubHttpServer.query(exchange).get("loginType");
			JSONArray result = new JSONArray();
			for (Object o : sBindings) {
				JSONObject b = (JSONObject) o;
				if (b.getAsString("userId").equals(userId) && (loginType == null || loginType.equals(b.getAsString("loginType")))) {
					result.add(b);
				}
			}
			answer.put("result", result);
		} else if (path.equals("/binding") && "POST".equals(method)) {
			for (Object o : sBindings) {
				JSONObject b = (JSONObject) o;
				if (b.getAsString("userId").equals(userId) && b.getAsString("loginType").equals(req.getAsString("loginType"))) {
					return answer("1", "该登录类型已绑定交易账号");
				}
			}
			if (!passwordRight(req.getAsString("account"), req.getAsString("pwd"))) {
				return answer("1", "交易账号或密码错误");
			}
			JSONObject b = new JSONObject();
			b.put("bindID", String.valueOf(++sNextBindId));
			b.put("userId", userId);
			b.put("loginType", req.getAsString("loginType"));
			b.put("account", req.getAsString("account"));
			b.put("type", req.getAsString("type"));
			sBindings.add(b);
			answer.put("bindID", b.getAsString("bindID"));
		} else if (path.startsWith("/binding/")) {
			JSONObject b = binding(userId, path.substring("/binding/".length()));
			if (b == null) {
				return answer("1", "绑定不存在");
			}
			if ("DELETE".equals(method)) {
				sBindings.remove(b);
			} else if (!passwordRight(b.getAsString("account"), req.getAsString("pwd"))) {
				return answer("1", "交易账号或密码错误");
			}
		} else if (path.equals("/conditions")) {
			String status = PbStubHttpServer.query(exchange).get("status");
			JSONArray list = new JSONArray();
			for (Object o : (JSONArray) PbStubHttpServer.readData("cloud.json").get("conditions")) {
				JSONObject c = (JSONObject) o;
				if (c.getAsString("userId").equals(userId) && c.getAsString("status").equals(status)) {
					list.add(c);
				}
			}
			JSONObject result = new JSONObject();
			result.put("list", list);
			answer.put("result", result);
		} else {
			return answer("404", "no such interface");
		}
		return answer;
	}

	private static JSONObject binding(String userId, String bindId) {
		for (Iterator<Object> it = sBindings.iterator(); it.hasNext(); ) {
			JSONObject b = (JSONObject) it.next();
			if (b.getAsString("bindID").equals(bindId) && b.getAsString("userId").equals(userId)) {
				return b;
			}
		}
		return null;
	}

	private static boolean passwordRight(String account, String encrypted) throws IOException {
		String pwd;
		try {
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.DECRYPT_MODE, keys().getPrivate());
			pwd = new String(rsa.doFinal(Base64.getDecoder().decode(encrypted)), "UTF-8");
		} catch (Exception e) {
			return false;
		}
		for (Object o : (JSONArray) PbStubHttpServer.readData("pbserver.json").get("accounts")) {
			JSONObject a = (JSONObject) o;
			if (a.getAsString("account").equals(account)) {
				return a.getAsString("password").equals(pwd);
			}
		}
		return false;
	}

	private static synchronized KeyPair keys() {
		if (sKeys == null) {
			try {
				KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
				g.initialize(1024);
				sKeys = g.generateKeyPair();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return sKeys;
	}

	/** AES/ECB/PKCS5Padding, Base64 text; "" when the input is not valid */
	private static String aes(int mode, String key, String text) {
		try {
			Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
			aes.init(mode, new javax.crypto.spec.SecretKeySpec(key.getBytes("UTF-8"), "AES"));
			return mode == Cipher.ENCRYPT_MODE ? Base64.getEncoder().encodeToString(aes.doFinal(text.getBytes("UTF-8")))
					: new String(aes.doFinal(Base64.getDecoder().decode(text)), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static JSONObject answer(String code, String msg) {
		JSONObject answer = new JSONObject();
		answer.put("code", code);
		answer.put("msg", msg);
		return answer;
	}

	static String body(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0; ) {
			buf.write(b, 0, n);
		}
		return buf.toString("UTF-8");
	}

	private static Map<String, String> form(String body) throws IOException {
		Map<String, String> map = new ConcurrentHashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}
}
