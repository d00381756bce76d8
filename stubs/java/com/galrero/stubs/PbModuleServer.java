package com.galrero.stubs;

import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Stand-in for the general, update, YunTZ and trade-speed parts of the broker's native SDK
 * (libPoboGeneral*, libPoboUpdateData*, libPoboYTZData*, libPoboTradeSpeed*): the JNI shims of
 * their Native* classes (stubs/native/Pobo*JNI.c) call call(). A module's Init keeps its callback,
 * Start registers its service with the platform under the module's name (through the
 * Native*Module's RegModule) and Stop removes it; the services report their name, version and run
 * status; the update check answers that there is no version newer than the one given; the trade
 * speed service lists the trade servers of the configuration (PbTradeCfg.ini [TradeServer]) and
 * keeps the one last set (in a file beside the configuration), which the trade stand-in's logins
 * connect to; the YunTZ service holds the
 * messages of stubs/data/ytzmsg.json: the history query answers a type's messages, the unread query
 * gives those not yet marked read (text longer than CUT_LENGTH cut, the full text by message id) and
 * the latest message of a type is the newest one read (msgid 0 when none; read marks last while
 * the module runs).
 */
public class PbModuleServer {

	private static final int VERSION = 1;

	private static final HashMap<String, PbModuleCallbackInterface> sCallbacks = new HashMap<>();
	private static final HashMap<String, Integer> sModuleIds = new HashMap<>();
	private static final HashSet<String> sStarted = new HashSet<>();

	/** files/pbres, the config path handed to the trade speed module's Init */
	private static String sConfPath = "";
	/** the server last set by TSP_SetConLastServer ("地址:端口") */
	private static String sLastServer = "";

	/** 选定的服务器存在配置目录旁的文件 name 里（files/pbres 每次启动重新解压），没有时为空 */
	static String readChoice(String confPath, String name) {
		File file = new File(new File(confPath).getParentFile(), name);
		try {
			return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static void saveChoice(String confPath, String name, String value) {
		try {
			Files.write(new File(new File(confPath).getParentFile(), name).toPath(), value.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** PbTradeCfg.ini [TradeServer]: LoginType=类型|…，Name类型=节点名，Address类型=地址:端口|… */
	private static PbIniFile tradeCfg() {
		return new PbIniFile(sConfPath + "/PbTradeCfg.ini");
	}

	/** 交易服务器列表：{"LoginType":[类型],"LoginType_类型":{"NodeCount":1,"Node1":{"NodeName","AddressCount","Address1","Port1",…}}} */
	private static String tradeServers() {
		PbIniFile cfg = tradeCfg();
		JSONObject list = new JSONObject();
		JSONArray types = new JSONArray();
		for (String type : cfg.ReadString("TradeServer", "LoginType", "").split("\\|")) {
			String[] addresses = cfg.ReadString("TradeServer", "Address" + type, "").split("\\|");
			JSONObject node = new JSONObject();
			node.put("NodeName", cfg.ReadString("TradeServer", "Name" + type, ""));
			node.put("AddressCount", addresses.length);
			for (int k = 0; k < addresses.length; k++) {
				int colon = addresses[k].lastIndexOf(':');
				node.put("Address" + (k + 1), addresses[k].substring(0, colon));
				node.put("Port" + (k + 1), Integer.parseInt(addresses[k].substring(colon + 1)));
			}
			JSONObject nodes = new JSONObject();
			nodes.put("NodeCount", 1);
			nodes.put("Node1", node);
			types.add(type);
			list.put("LoginType_" + type, nodes);
		}
		list.put("LoginType", types);
		return list.toJSONString();
	}

	/** 该登录类型连接的服务器（"地址:端口"）：最近设置的那个属于该类型时是它，否则是该类型的第一个 */
	static synchronized String tradeServer(String loginType) {
		String addresses = tradeCfg().ReadString("TradeServer", "Address" + loginType, "");
		for (String address : addresses.split("\\|")) {
			if (address.equals(sLastServer)) {
				return address;
			}
		}
		return addresses.split("\\|")[0];
	}

	private static int regModule(Object self, String method, String module) {
		try {
			return (Integer) self.getClass().getMethod(method, String.class, int.class, Object.class)
					.invoke(self, module, 0, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 未读消息列表中正文截断的长度 */
	private static final int CUT_LENGTH = 40;
	private static final HashSet<String> sReadMsgIds = new HashSet<>();
	private static int sRequestNo;

	/** stubs/data/ytzmsg.json 的消息：msgid、type、title、cont */
	private static JSONArray ytzMessages() {
		File file = new File(System.getProperty("user.dir"), "stubs/data/ytzmsg.json");
		try {
			String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			return (JSONArray) ((JSONObject) JSONValue.parse(text)).get("messages");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject ytzMessage(String msgId) {
		for (Object o : ytzMessages()) {
			if (((JSONObject) o).getAsString("msgid").equals(msgId)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** 类型的最新已读消息 {"msgid"}，没有时 msgid 为 0 */
	private static String latestMsg(int type) {
		long latest = 0;
		for (Object o : ytzMessages()) {
			JSONObject m = (JSONObject) o;
			long id = Long.parseLong(m.getAsString("msgid"));
			if (i(m.get("type")) == type && sReadMsgIds.contains(m.getAsString("msgid")) && id > latest) {
				latest = id;
			}
		}
		return "{\"msgid\":\"" + latest + "\"}";
	}

	/** {"msgtypes":[{"类型":"上次最新的msgid",…}],"maxmsgcount":"n"} 的未读消息 {"Messages":[{msgid,title,cont,cut}]} */
	private static String unreadMsgs(String query) {
		JSONObject q = (JSONObject) JSONValue.parse(query);
		JSONObject types = (JSONObject) ((JSONArray) q.get("msgtypes")).get(0);
		int max = Integer.parseInt(q.getAsString("maxmsgcount"));
		JSONArray list = new JSONArray();
		for (Object o : ytzMessages()) {
			JSONObject m = (JSONObject) o;
			String after = types.getAsString(String.valueOf(i(m.get("type"))));
			String id = m.getAsString("msgid");
			if (after == null || Long.parseLong(id) <= Long.parseLong(after) || sReadMsgIds.contains(id) || list.size() >= max) {
				continue;
			}
			String cont = m.getAsString("cont");
			JSONObject item = new JSONObject();
			item.put("msgid", id);
			item.put("title", m.getAsString("title"));
			item.put("cont", cont.length() > CUT_LENGTH ? cont.substring(0, CUT_LENGTH) : cont);
			item.put("cut", cont.length() > CUT_LENGTH ? "1" : "0");
			list.add(item);
		}
		JSONObject reply = new JSONObject();
		reply.put("Messages", list);
		return reply.toJSONString();
	}

	/** 应答发给 owner 页面，请求号为返回值 */
	private static int ytzAnswer(int owner, int receiver, String json) {
		final int requestNo = ++sRequestNo;
		final PbModuleCallbackInterface callback = sCallbacks.get("PbModuleYunTZ");
		final int moduleId = sModuleIds.get("PbModuleYunTZ");
		PbHQServer.send(() -> callback.DataAllReturn(moduleId, 0, owner, receiver, requestNo, 0, 0, 1,
				json.length(), json));
		return requestNo;
	}

	private static int i(Object o) {
		return ((Number) o).intValue();
	}

	public static synchronized Object call(Object self, String method, Object[] a) {
		String cls = method.substring(0, method.indexOf('.'));
		String name = method.substring(cls.length() + 1);
		String module = cls.contains("General") ? "PbModuleGeneral" : cls.contains("Update") ? "PbModuleUpdate"
				: cls.contains("YunTZ") ? "PbModuleYunTZ" : "PbModuleTradeSpeed";
		if (cls.endsWith("Module")) {
			switch (name) {
				case "Init":
					if (module.equals("PbModuleTradeSpeed")) {
						sConfPath = (String) a[0];
						sLastServer = readChoice(sConfPath, "PbTradeSpeedLastServer");
					}
					if (module.equals("PbModuleYunTZ")) {
						// 已读标记只在服务运行期间保持
						sReadMsgIds.clear();
					}
					sModuleIds.put(module, i(a[1]));
					sCallbacks.put(module, (PbModuleCallbackInterface) a[3]);
					return 0;
				case "Start":
					sStarted.add(module);
					return regModule(self, "RegModule", module);
				case "Stop":
					sStarted.remove(module);
					return regModule(self, "UnRegModule", module);
				default:
					return 0;
			}
		}
		switch (name) {
			case "GetModulName":
				return module;
			case "GetVersion":
				return VERSION;
			case "GetRunStatus":
			case "IsServiceReady":
				return sStarted.contains(module) ? 1 : 0;
			case "GetModulInfo":
			case "GetRunStat": {
				JSONObject info = new JSONObject();
				info.put("Name", module);
				info.put("Version", VERSION);
				info.put("RunStatus", sStarted.contains(module) ? 1 : 0);
				return PbHQServer.toBuffer(info.toJSONString(), a[0], i(a[1]));
			}
			case "TSP_GetServerFromFile":
				return a[1] == null ? -1 : PbHQServer.toBuffer(tradeServers(), a[1], ((byte[]) a[1]).length);
			case "TSP_SetConLastServer": {
				// 只接受配置里有的服务器
				PbIniFile cfg = tradeCfg();
				for (String type : cfg.ReadString("TradeServer", "LoginType", "").split("\\|")) {
					if (("|" + cfg.ReadString("TradeServer", "Address" + type, "") + "|").contains("|" + a[1] + "|")) {
						sLastServer = (String) a[1];
						saveChoice(sConfPath, "PbTradeSpeedLastServer", sLastServer);
						return 0;
					}
				}
				return -1;
			}
			case "RequestVersionCheck": {
				// 服务端没有比所给版本更新的版本：应答的最新版本就是所给版本
				String version = a[2] == null ? "" : a[2].toString();
				JSONObject reply = new JSONObject();
				reply.put("1", "0");
				reply.put("2", "当前已是最新版本");
				reply.put("NewVersion", version);
				reply.put("NeedUpdate", "0");
				final String json = reply.toJSONString();
				final int client = i(a[0]), request = i(a[1]);
				final PbModuleCallbackInterface callback = sCallbacks.get(module);
				final int moduleId = sModuleIds.get(module);
				PbHQServer.send(() -> callback.DataAllReturn(moduleId, request, client, 0, request, client, 0, 1,
						json.length(), json));
				return 0;
			}
			case "GetLatestMsg":
				return PbHQServer.toBuffer(latestMsg(i(a[2])), a[0], i(a[1]));
			case "LoadUnReadMsgByTypes":
				return PbHQServer.toBuffer(unreadMsgs((String) a[2]), a[0], i(a[1]));
			case "UpdateReaded":
				sReadMsgIds.add(((JSONObject) JSONValue.parse((String) a[0])).getAsString("msgid"));
				return 0;
			case "HandleMsgHistoryQuery": {
				JSONArray list = new JSONArray();
				for (Object o : ytzMessages()) {
					if (i(((JSONObject) o).get("type")) == i(a[2])) {
						list.add(o);
					}
				}
				JSONObject reply = new JSONObject();
				reply.put("Messages", list);
				return ytzAnswer(i(a[0]), i(a[1]), reply.toJSONString());
			}
			case "GetMsgInfoById": {
				JSONObject m = ytzMessage((String) a[2]);
				if (m == null) {
					return -1;
				}
				JSONObject reply = new JSONObject();
				reply.put("2", m.getAsString("msgid"));
				reply.put("5", m.getAsString("cont"));
				return ytzAnswer(i(a[0]), i(a[1]), reply.toJSONString());
			}
			default:
				// 其余调用（参数、推送服务、消息读取等）：本地服务总是成功，没有消息
				return 0;
		}
	}
}
