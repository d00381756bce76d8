package com.galrero.stubs;

import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the quote server behind the broker's native SDK (libPoboHQ, libPoboHQJNI): the JNI
 * shims of hqunit.PbHQModule and PbHQService (stubs/native/PoboHQJNI.c) call call(). It serves the
 * markets and contracts of stubs/data/pbserver.json: market info, name tables, quotes, trend,
 * ticks, K-lines, ranking and subscriptions; its servers are those of the configuration
 * (PbSysCfg.ini [HQServer]), HQConnect choosing the one connected (kept beside the configuration).
 * A contract's day so far is computed from its last close; the deals that the trade stand-in fills
 * (fill) move it on and are pushed to subscribers. The server's clock stands MINUTES trading minutes
 * after the open at Init and runs on through the market's trading hours: it stamps the deals and
 * gives the trading status.
 * Answers and pushes go back through the module callback handed to Init, on a thread of their own.
 */
public class PbHQServer {

	/** HQGet*: the caller's buffer is too small */
	static final int ERR_BUFFER = -1002;
	/** function number of quote answers and pushes */
	static final int FUNC_QUOTE = 2;
	/** 行情推送（StockDataManager 认子消息 10 为行情推送） */
	static final int FUNC_QUOTE_PUSH = 10;
	/** minutes traded before the server started */
	private static final int MINUTES = 120;

	private static JSONObject sData;
	private static PbModuleCallbackInterface sCallback;
	private static int sModuleId;
	private static int sRequestNo;
	/** the servers' own thread, on which all answers and pushes go out */
	private static final ExecutorService sThread = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "PbServer");
		t.setDaemon(true);
		return t;
	});
	/** quotes by "market|code" */
	private static final LinkedHashMap<String, Quote> sQuotes = new LinkedHashMap<>();
	/** subscribed quotes by owner */
	private static final HashMap<Integer, ArrayList<Quote>> sSubscribers = new HashMap<>();
	/** last answer of a rank or general-data query by function number */
	private static final HashMap<Integer, String> sLastRank = new HashMap<>();

	/** one contract and its day */
	static class Quote {
		final JSONObject c;
		/** price integers are the price times rate, 10 to the contract's decimals (PriceRate of the name table) */
		final int market, close, decimal, rate, volUnit, multiplier, date;
		final String code;
		int open, high, low, last, time;
		long volume;
		double amount;
		/** {time, price, volume, direction}: the computed minutes, then the filled deals */
		final ArrayList<int[]> ticks = new ArrayList<>();

		Quote(JSONObject c, int date) {
			this.c = c;
			this.date = date;
			market = num(c, "market");
			code = c.getAsString("code");
			decimal = num(c, "decimal");
			rate = (int) Math.pow(10, decimal);
			volUnit = num(c, "volUnit");
			multiplier = num(c, "multiplier");
			close = price(((Number) c.get("close")).doubleValue());
			// No market feeds these values. Each of the first MINUTES minutes is made up from the
			// close: a price within 1% of it along a sine whose phase comes from the code's hash,
			// 5 to 15 volume units, and alternating direction. For example, decimal 2 and close
			// 12.34 give rate 100 and close 1234, and a minute where the sine is 0.5 gives
			// price(12.4017), which is 1240.
			int seed = Math.abs(code.hashCode()) % 60;
			for (int i = 0; i < MINUTES; i++) {
				int p = price(close / (double) rate * (1 + 0.01 * Math.sin((i + seed) / 15.0)));
				add(tradingTime(market, (i + 1) * 60L), p, volUnit * (5 + (i * 7 + seed) % 11), i % 2);
			}
		}

		int price(double value) {
			return (int) Math.round(value * rate);
		}

		/** the book's i-th (from 0) ask and bid: i + 1 price units above and below the last price */
		int ask(int i) {
			return last + i + 1;
		}

		int bid(int i) {
			return last - i - 1;
		}

		void add(int tickTime, int p, int vol, int direction) {
			if (ticks.isEmpty()) {
				open = high = low = p;
			}
			high = Math.max(high, p);
			low = Math.min(low, p);
			last = p;
			time = tickTime;
			volume += vol;
			amount += (double) p / rate * vol * multiplier;
			ticks.add(new int[] {tickTime, p, vol, direction});
		}

		JSONObject record() {
			JSONObject r = new JSONObject();
			r.put("10", code);
			r.put("11", "" + market);
			r.put("20", "" + date);
			r.put("21", "" + date);
			// 时间 HHMMSSmmm
			r.put("22", "" + time * 1000);
			r.put("23", "" + close);
			r.put("24", "" + close);
			r.put("26", "" + open);
			r.put("27", "" + high);
			r.put("28", "" + low);
			r.put("29", "" + last);
			r.put("30", "" + close * 11 / 10);
			r.put("31", "" + close * 9 / 10);
			r.put("32", "" + (volume == 0 ? last : (int) Math.round(amount / volume / multiplier * rate)));
			r.put("35", "" + volume);
			r.put("36", String.format("%.2f", amount));
			r.put("44", "" + ticks.size());
			int[] tick = ticks.get(ticks.size() - 1);
			r.put("45", "" + tick[3]);
			r.put("47", "" + tick[2]);
			r.put("7", "" + status(market));
			JSONArray bids = new JSONArray(), asks = new JSONArray();
			for (int i = 0; i < 5; i++) {
				JSONObject bid = new JSONObject(), ask = new JSONObject();
				bid.put("40", "" + bid(i));
				bid.put("41", "" + volUnit * (10 + 3 * i));
				ask.put("42", "" + ask(i));
				ask.put("43", "" + volUnit * (12 + 2 * i));
				bids.add(bid);
				asks.add(ask);
			}
			r.put("BidSize", bids);
			r.put("AskSize", asks);
			if (num(c, "group") == 1) {
				// 指数：成分股为本市场的股票
				r.put("TID", "16");
				int up = 0, down = 0, calc = 0;
				for (Quote q : sQuotes.values()) {
					if (q.market == market && num(q.c, "group") == 0) {
						calc++;
						up += q.last > q.close ? 1 : 0;
						down += q.last < q.close ? 1 : 0;
					}
				}
				r.put("6001", "" + up);
				r.put("6002", "" + down);
				r.put("6003", "" + calc);
			}
			if (c.get("underlying") != null) {
				// 标的为 "代码.市场代码"，行权价为价格本身
				r.put("3001", c.getAsString("underlying") + "." + market(num(c, "underlyingMarket")).getAsString("Code"));
				r.put("3004", c.getAsString("strike"));
				r.put("3005", c.getAsString("expire"));
				r.put("3006", "" + multiplier);
				r.put("3007", c.getAsString("cp"));
			}
			return r;
		}
	}

	static int num(JSONObject o, String key) {
		Object v = o.get(key);
		return v instanceof Number ? ((Number) v).intValue() : v == null ? 0 : Integer.parseInt(v.toString().trim());
	}

	/** when Init started the server's clock (System.currentTimeMillis) */
	private static long sStarted;
	/** files/pbres, the config path handed to Init */
	private static String sConfPath = "";
	/** index of the connected server in hqServers() */
	private static int sConnected;

	/** the quote servers of the configuration: PbSysCfg.ini [HQServer] Address=地址:端口|… */
	private static String[] hqServers() {
		return new PbIniFile(sConfPath + "/PbSysCfg.ini").ReadString("HQServer", "Address", "").split("\\|");
	}

	/** stubs/data/pbserver.json under the project root (user.dir) */
	static synchronized JSONObject data() {
		if (sData == null) {
			File file = new File(System.getProperty("user.dir"), "stubs/data/pbserver.json");
			try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
				sData = (JSONObject) JSONValue.parse(in);
			} catch (Exception e) {
				throw new IllegalStateException("quote server data " + file, e);
			}
		}
		return sData;
	}

	static JSONObject market(int id) {
		for (Object m : (JSONArray) data().get("markets")) {
			if (num((JSONObject) m, "ID") == id) {
				return (JSONObject) m;
			}
		}
		return null;
	}

	/** 市场的交易时段 {"Start":HHMM,"End":HHMM}：其第一个分组的 TradeTime */
	private static JSONArray tradeTimes(int market) {
		JSONObject group = (JSONObject) ((JSONArray) market(market).get("Group")).get(0);
		return (JSONArray) group.get("TradeTime");
	}

	/** HHMM 为当日的秒数 */
	private static int seconds(int hhmm) {
		return hhmm / 100 * 3600 + hhmm % 100 * 60;
	}

	/** 开盘后交易了 traded 秒时的时间 HHMMSS：按市场的交易时段走，时段之间不计，走完最后一个时段停在收盘 */
	static int tradingTime(int market, long traded) {
		int t = 0;
		for (Object o : tradeTimes(market)) {
			int start = seconds(num((JSONObject) o, "Start")), end = seconds(num((JSONObject) o, "End"));
			t = (int) Math.min(end, start + traded);
			traded -= end - start;
			if (traded <= 0) {
				break;
			}
		}
		return t / 3600 * 10000 + t / 60 % 60 * 100 + t % 60;
	}

	/** 时间 HHMMSS 时开盘后已交易的秒数（tradingTime 之逆） */
	private static long tradedAt(int market, int hhmmss) {
		int t = seconds(hhmmss / 100) + hhmmss % 100;
		long traded = 0;
		for (Object o : tradeTimes(market)) {
			int start = seconds(num((JSONObject) o, "Start")), end = seconds(num((JSONObject) o, "End"));
			traded += Math.max(0, Math.min(t, end) - start);
		}
		return traded;
	}

	/** 服务器的时钟，开盘后已交易的秒数：Init 时为计算出的 MINUTES 分钟，此后随真实时间走 */
	static long traded() {
		// The clock does not follow the time of day. Right after Init it reads 7200 seconds,
		// whenever Init ran. tradingTime turns that into 113000 for sessions 0930–1130 and
		// 1300–1500, and 60 seconds later into 130100.
		return MINUTES * 60L + (System.currentTimeMillis() - sStarted) / 1000;
	}

	/** 交易状态（PbGlobalData.getTradeStatus 的下标）：时钟走完市场最后一个交易时段为已收盘 4，此前为交易中 2 */
	static int status(int market) {
		// tradedAt(market, 235959) is the length of all sessions together, 14400 for those
		// sessions. A market therefore reads 2 for about two real hours after Init and 4 from then
		// on, whatever the real hour.
		return traded() < tradedAt(market, 235959) ? 2 : 4;
	}

	static int today() {
		return Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
	}

	static synchronized Quote quote(int market, String code) {
		return sQuotes.get(market + "|" + code);
	}

	/**
	 * 成交：最新价、量额与明细随之变化，并推送给订阅者
	 */
	static synchronized void fill(Quote q, int price, int qty, int direction) {
		// Deal times also come from the server clock, so a fill right after Init is stamped 113000
		// under the sessions above, not at the real time.
		q.add(tradingTime(q.market, traded()), price, qty, direction);
		for (HashMap.Entry<Integer, ArrayList<Quote>> e : sSubscribers.entrySet()) {
			if (e.getValue().contains(q)) {
				push(e.getKey(), q);
			}
		}
	}

	/**
	 * 把 JSON 写入调用方的缓冲区：buf 为 null 时只返回长度，放不下时返回 ERR_BUFFER
	 */
	static int toBuffer(String s, Object buf, int len) {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		if (buf == null) {
			return b.length;
		}
		byte[] dst = (byte[]) buf;
		if (len < b.length || dst.length < b.length) {
			return ERR_BUFFER;
		}
		System.arraycopy(b, 0, dst, 0, b.length);
		if (b.length < dst.length) {
			dst[b.length] = 0;
		}
		return b.length;
	}

	/** 在服务线程上应答；应答方抛出的异常打印出来，线程继续服务 */
	static void send(Runnable r) {
		sThread.execute(() -> {
			try {
				r.run();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		});
	}

	private static int answer(int owner, int receiver, int funcNo, String json) {
		final int requestNo = ++sRequestNo;
		final PbModuleCallbackInterface callback = sCallback;
		final int module = sModuleId;
		send(() -> callback.DataAllReturn(module, owner, owner, receiver, requestNo, funcNo,
				0, 1, json.length(), json));
		return requestNo;
	}

	private static void push(int owner, Quote q) {
		JSONObject data = new JSONObject();
		JSONArray list = new JSONArray();
		list.add(q.record());
		data.put("Data", list);
		final String json = data.toJSONString();
		final PbModuleCallbackInterface callback = sCallback;
		final int module = sModuleId;
		send(() -> callback.DataPush(module, FUNC_QUOTE_PUSH, owner, json.length(), json));
	}

	/** the contracts a request names, as {"2":市场,"3":代码}, {"3":市场,"4":代码} or {"5":市场,"6":代码} in any of its lists */
	private static ArrayList<Quote> contracts(String param) {
		ArrayList<Quote> list = new ArrayList<>();
		Object req = param == null ? null : JSONValue.parse(param);
		if (!(req instanceof JSONObject)) {
			return list;
		}
		ArrayList<Object> entries = new ArrayList<>();
		entries.add(req);
		for (Object v : ((JSONObject) req).values()) {
			if (v instanceof JSONArray) {
				entries.addAll((JSONArray) v);
			}
		}
		String[][] keys = {{"2", "3"}, {"3", "4"}, {"5", "6"}};
		for (Object e : entries) {
			if (!(e instanceof JSONObject)) {
				continue;
			}
			for (String[] k : keys) {
				JSONObject o = (JSONObject) e;
				// 市场须是单个数值：{"2":[…]} 这样的列表键、代码映射不出的空值都不是合约
				Quote q = o.get(k[0]) == null || o.get(k[0]) instanceof JSONArray
						|| !o.getAsString(k[0]).trim().matches("-?\\d+") ? null : quote(num(o, k[0]), o.getAsString(k[1]));
				if (q != null) {
					list.add(q);
					break;
				}
			}
		}
		return list;
	}

	private static String quotes(ArrayList<Quote> list) {
		JSONArray data = new JSONArray();
		for (Quote q : list) {
			data.add(q.record());
		}
		JSONObject o = new JSONObject();
		o.put("Data", data);
		return o.toJSONString();
	}

	private static String nameTable(int marketId) {
		JSONObject t = new JSONObject();
		t.put("11", "" + marketId);
		t.put("21", "" + today());
		t.put("22", "0");
		t.put("100", "0");
		t.put("101", "0");
		JSONArray items = new JSONArray();
		for (Quote q : sQuotes.values()) {
			if (q.market == marketId) {
				JSONObject item = new JSONObject();
				item.put("10", q.code);
				item.put("2", q.code);
				item.put("3", q.c.getAsString("name"));
				item.put("17", "" + num(q.c, "group"));
				item.put("14", "" + q.decimal);
				item.put("15", "" + q.volUnit);
				item.put("16", "" + q.rate);
				item.put("19", "" + q.multiplier);
				items.add(item);
			}
		}
		t.put("TableSize", items);
		return t.toJSONString();
	}

	private static String series(Quote q, String listKey, ArrayList<JSONObject> points) {
		JSONObject one = new JSONObject();
		one.put("10", q.code);
		one.put("11", "" + q.market);
		one.put("23", "" + q.close);
		one.put("24", "" + q.close);
		JSONArray list = new JSONArray();
		list.addAll(points);
		one.put(listKey, list);
		JSONArray data = new JSONArray();
		data.add(one);
		JSONObject o = new JSONObject();
		o.put("Data", data);
		return o.toJSONString();
	}

	/** 分时：计算出的每分钟，累计量额与均价 */
	private static String trend(Quote q) {
		ArrayList<JSONObject> points = new ArrayList<>();
		long vol = 0;
		double amount = 0;
		for (int i = 0; i < Math.min(MINUTES, q.ticks.size()); i++) {
			int[] t = q.ticks.get(i);
			vol += t[2];
			amount += (double) t[1] / q.rate * t[2] * q.multiplier;
			JSONObject p = new JSONObject();
			p.put("21", "" + q.date);
			p.put("22", "" + t[0]);
			p.put("29", "" + t[1]);
			p.put("35", "" + vol);
			p.put("36", String.format("%.2f", amount));
			p.put("32", "" + (int) Math.round(amount / vol / q.multiplier * q.rate));
			points.add(p);
		}
		return series(q, "TrendSize", points);
	}

	/** 明细：计算出的每分钟与其后的成交 */
	private static String ticks(Quote q) {
		ArrayList<JSONObject> points = new ArrayList<>();
		for (int[] t : q.ticks) {
			JSONObject p = new JSONObject();
			p.put("21", "" + q.date);
			p.put("22", "" + t[0]);
			p.put("29", "" + t[1]);
			p.put("35", "" + t[2]);
			p.put("45", "" + t[3]);
			points.add(p);
		}
		return series(q, "TickSize", points);
	}

	/** K线，period（HQQueryHistory、HQGetHistory 的周期）为 0 时为日线，否则为每根 period 分钟的分钟线 */
	private static String kLines(Quote q, int period) {
		return series(q, "KLineSize", period > 0 ? minuteLines(q, period) : dayLines(q));
	}

	/** 分钟线：当日明细（计算出的各分钟与其后的成交）按开盘后的交易时间每 period 分钟一根，时间为该根的结束 */
	private static ArrayList<JSONObject> minuteLines(Quote q, int period) {
		ArrayList<JSONObject> points = new ArrayList<>();
		// 当前一根：{结束时已交易的秒数, 开, 高, 低, 收, 量}
		long[] bar = null;
		for (int[] t : q.ticks) {
			long end = ((tradedAt(q.market, t[0]) - 1) / (period * 60L) + 1) * period * 60L;
			if (bar == null || bar[0] != end) {
				if (bar != null) {
					points.add(kLine(q, bar));
				}
				bar = new long[] {end, t[1], t[1], t[1], t[1], 0};
			}
			bar[2] = Math.max(bar[2], t[1]);
			bar[3] = Math.min(bar[3], t[1]);
			bar[4] = t[1];
			bar[5] += t[2];
		}
		points.add(kLine(q, bar));
		return points;
	}

	private static JSONObject kLine(Quote q, long[] bar) {
		JSONObject k = new JSONObject();
		k.put("21", "" + q.date);
		k.put("22", "" + tradingTime(q.market, bar[0]));
		k.put("26", "" + bar[1]);
		k.put("27", "" + bar[2]);
		k.put("28", "" + bar[3]);
		k.put("34", "" + bar[4]);
		k.put("35", "" + bar[5]);
		return k;
	}

	/** 日线：此前59个交易日由昨收推算，最后一根为当日 */
	private static ArrayList<JSONObject> dayLines(Quote q) {
		ArrayList<JSONObject> points = new ArrayList<>();
		Calendar day = Calendar.getInstance();
		int seed = Math.abs(q.code.hashCode()) % 60;
		for (int d = 0; d < 60; d++) {
			JSONObject k = new JSONObject();
			int c = d == 0 ? q.last : q.price(q.close / (double) q.rate * (1 + 0.05 * Math.sin((d + seed) / 7.0)));
			int o = d == 0 ? q.open : q.price(c / (double) q.rate * (1 - 0.01 * Math.cos(d + seed)));
			k.put("21", new SimpleDateFormat("yyyyMMdd").format(day.getTime()));
			k.put("22", "0");
			k.put("26", "" + o);
			k.put("27", "" + (d == 0 ? q.high : Math.max(o, c) * 101 / 100));
			k.put("28", "" + (d == 0 ? q.low : Math.min(o, c) * 99 / 100));
			k.put("34", "" + c);
			k.put("35", "" + (d == 0 ? q.volume : q.volUnit * 600L * (8 + (d + seed) % 5)));
			points.add(0, k);
			do {
				day.add(Calendar.DATE, -1);
			} while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
		}
		return points;
	}

	/** 排序字段：5、29 最新价，32、65 涨跌，35、1021 成交量，36 成交额，其余为涨幅 */
	private static double field(Quote q, int fieldId) {
		switch (fieldId) {
			case 5:
			case 29: return q.last / (double) q.rate;
			case 32:
			case 65: return (q.last - q.close) / (double) q.rate;
			case 35:
			case 1021: return q.volume;
			case 36: return q.amount;
			default: return (q.last - q.close) / (double) q.close;
		}
	}

	private static String rank(ArrayList<Quote> list, int fieldId, boolean descending) {
		list.sort((a, b) -> Double.compare(field(a, fieldId), field(b, fieldId)) * (descending ? -1 : 1));
		JSONArray rank = new JSONArray();
		for (Quote q : list) {
			rank.add(q.record());
		}
		JSONObject one = new JSONObject();
		one.put("Rank", rank);
		JSONArray data = new JSONArray();
		data.add(one);
		JSONObject o = new JSONObject();
		o.put("Data", data);
		return o.toJSONString();
	}

	/** 综合排序的范围：列出的合约，或 {"5":市场,"7":分组} 的全部合约（分组 -1 为整个市场） */
	private static ArrayList<Quote> scope(String param) {
		ArrayList<Quote> list = contracts(param);
		JSONObject req = (JSONObject) JSONValue.parse(param);
		Object items = req.get("4");
		if (items instanceof JSONArray) {
			for (Object e : (JSONArray) items) {
				JSONObject o = (JSONObject) e;
				for (Quote q : sQuotes.values()) {
					if (o.get("7") != null && o.get("6") == null && q.market == num(o, "5")
							&& (num(o, "7") < 0 || num(q.c, "group") == num(o, "7"))) {
						list.add(q);
					}
				}
			}
		}
		return list;
	}

	private static int i(Object o) {
		return ((Number) o).intValue();
	}

	public static synchronized Object call(Object self, String method, Object[] a) {
		switch (method) {
			case "PbHQModule.Init":
				sConfPath = (String) a[0];
				sConnected = Math.max(0, java.util.Arrays.asList(hqServers()).indexOf(PbModuleServer.readChoice(sConfPath, "PbHQServerLast")));
				sModuleId = i(a[1]);
				sCallback = (PbModuleCallbackInterface) a[2];
				sQuotes.clear();
				sSubscribers.clear();
				sStarted = System.currentTimeMillis();
				for (Object c : (JSONArray) data().get("contracts")) {
					Quote q = new Quote((JSONObject) c, today());
					sQuotes.put(q.market + "|" + q.code, q);
				}
				return 0;
			case "PbHQService.GetModulName":
				return "PbModuleHQ";
			case "PbHQService.GetRunStatus":
				return sCallback == null ? 0 : 1;
			case "PbHQService.HQGetConnectionInfo": {
				JSONArray servers = new JSONArray();
				for (String address : hqServers()) {
					JSONObject server = new JSONObject();
					server.put("IP", address.substring(0, address.lastIndexOf(':')));
					server.put("Port", address.substring(address.lastIndexOf(':') + 1));
					servers.add(server);
				}
				JSONObject one = new JSONObject();
				one.put("Servers", servers);
				one.put("Connected", String.valueOf(sConnected));
				JSONArray list = new JSONArray();
				list.add(one);
				JSONObject info = new JSONObject();
				info.put("List", list);
				return toBuffer(info.toJSONString(), a[0], i(a[1]));
			}
			case "PbHQService.HQConnect": {
				// 连到配置里 IP 为 param 之 "IP" 的服务器；配置里没有时拒绝
				String ip = ((JSONObject) JSONValue.parse((String) a[1])).getAsString("IP");
				String[] servers = hqServers();
				for (int k = 0; k < servers.length; k++) {
					// No connection is opened: a match only records which configured server has
					// this IP and saves that choice. If no address in [HQServer] has the IP, the
					// call gives -1.
					if (servers[k].startsWith(ip + ":")) {
						sConnected = k;
						PbModuleServer.saveChoice(sConfPath, "PbHQServerLast", servers[k]);
						return 0;
					}
				}
				return -1;
			}
			case "PbHQService.HQSubscribe":
			case "PbHQService.HQUnSubscribe": {
				// A subscribe replaces the owner's whole list and pushes each of its contracts at
				// once. An unsubscribe empties the list, whatever contracts it names.
				ArrayList<Quote> list = method.endsWith("UnSubscribe") ? new ArrayList<>() : contracts((String) a[3]);
				sSubscribers.put(i(a[0]), list);
				for (Quote q : list) {
					push(i(a[0]), q);
				}
				return 0;
			}
			case "PbHQService.HQQueryBaseData":
				return answer(i(a[0]), i(a[1]), i(a[2]), quotes(contracts((String) a[3])));
			case "PbHQService.HQQueryQuotation":
				return answer(i(a[0]), i(a[1]), FUNC_QUOTE, quotes(contracts((String) a[2])));
			case "PbHQService.HQQueryTrend":
			case "PbHQService.HQQueryTick":
			case "PbHQService.HQQueryHistory": {
				ArrayList<Quote> list = contracts((String) a[3]);
				if (list.isEmpty()) {
					return -1;
				}
				Quote q = list.get(0);
				String json = method.endsWith("Trend") ? trend(q) : method.endsWith("Tick") ? ticks(q) : kLines(q, i(a[4]));
				return answer(i(a[0]), i(a[1]), i(a[2]), json);
			}
			case "PbHQService.HQQueryContractRank": {
				// 排行：0 涨幅榜，1 跌幅榜，2 成交量，3 成交额；param 中 "5" 为市场
				int type = i(a[3]);
				JSONObject req = a[4] == null ? null : (JSONObject) JSONValue.parse((String) a[4]);
				ArrayList<Quote> list = new ArrayList<>();
				for (Quote q : sQuotes.values()) {
					if (req == null || req.get("5") == null || q.market == num(req, "5")) {
						list.add(q);
					}
				}
				String json = rank(list, type == 2 ? 35 : type == 3 ? 36 : 24, type != 1);
				sLastRank.put(i(a[2]), json);
				return answer(i(a[0]), i(a[1]), i(a[2]), json);
			}
			case "PbHQService.HQQueryGeneralData": {
				JSONObject req = (JSONObject) JSONValue.parse((String) a[3]);
				String json = rank(scope((String) a[3]), num(req, "3"), num(req, "2") == 1);
				sLastRank.put(i(a[2]), json);
				return answer(i(a[0]), i(a[1]), i(a[2]), json);
			}
			case "PbHQService.HQGetMarketInfo": {
				if (i(a[2]) == 0) {
					// 市场 0：全部市场的信息 {"Data":[…]}
					JSONObject all = new JSONObject();
					all.put("Data", data().get("markets"));
					return toBuffer(all.toJSONString(), a[0], i(a[1]));
				}
				JSONObject m = market(i(a[2]));
				return m == null ? -1 : toBuffer(m.toJSONString(), a[0], i(a[1]));
			}
			case "PbHQService.HQGetNameTable":
				return market(i(a[2])) == null ? -1 : toBuffer(nameTable(i(a[2])), a[0], i(a[1]));
			case "PbHQService.HQGetMarketStatus": {
				JSONObject status = new JSONObject();
				status.put("11", "" + i(a[2]));
				status.put("20", "" + today());
				status.put("80", "1");
				JSONArray list = new JSONArray();
				list.add(status);
				JSONObject o = new JSONObject();
				o.put("Data", list);
				return toBuffer(o.toJSONString(), a[0], i(a[1]));
			}
			case "PbHQService.HQGetQuotation":
			case "PbHQService.HQGetBaseData":
			case "PbHQService.HQGetTrend":
			case "PbHQService.HQGetTick":
			case "PbHQService.HQGetHistory": {
				Quote q = quote(i(a[2]), (String) a[3]);
				if (q == null) {
					return -1;
				}
				String json = method.endsWith("Trend") ? trend(q) : method.endsWith("Tick") ? ticks(q)
						: method.endsWith("History") ? kLines(q, i(a[4])) : q.record().toJSONString();
				return toBuffer(json, a[0], i(a[1]));
			}
			case "PbHQService.HQGetContractRank":
			case "PbHQService.HQGetGeneralData": {
				// These calls answer with the JSON of the last HQQueryContractRank or
				// HQQueryGeneralData run with the same function number, or -1 until one has run.
				// Nothing is recomputed.
				String json = sLastRank.get(i(a[2]));
				return json == null ? -1 : toBuffer(json, a[0], i(a[1]));
			}
			default:
				// Start, Stop, GetVersion, connection and queue calls: the local server is always there
				return 0;
		}
	}
}
