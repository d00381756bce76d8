/*
 * Requests parse their JSON on the caller's thread and return -1 at once for bad input. Valid ones
 * go through post, which hands out a request number and queues one task on the single worker that
 * lazily loads the file, snapshots the list, applies the change, syncs with the cloud when
 * enabled, then rolls back or saves. Each task ends by sending the whole list to the callback,
 * tagged with the number the caller already received.
 */
package com.galrero.pbselfstock.service;

import android.content.Context;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.pbselfstock.bean.PbTagCodeInfo;
import com.galrero.pbselfstock.constant.PbSelfStockConstants;
import com.galrero.uimanager.data.cloudtrade.httputils.BaseHttpBuilder;
import com.galrero.uimanager.data.cloudtrade.httputils.PbHttpUtils;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 自选股服务（以 "PbModuleSelfStock" 注册到平台）。
 * 自选股列表保存在应用文件目录的 selfstock.json，为 {"market","code"} 的数组。
 * 增删改查在模块自己的线程里执行，完成后经 DataAllReturn 返回整个列表 {"plateid","data":[…]}，
 * Owner/Receiver 为请求时的 reqid/reqType，请求号为函数返回值；参数不是合法 JSON 时返回 -1。
 * 云端模式（不是只用本地，且有云认证 token）下列表也保存在云端服务 PbSelfStockConstants.SelfSTOCK_PATH_YUN：
 * 增删改与 updateLocaltoCloud 把整个列表传上去，sycSelfStock 取回云端列表替换本地列表；
 * 云端拒绝（token 不对）或连不上时本地列表不变，返回的错误码为 -1。
 */
public class PbSelfStockService {

	private static final String TAG = "PbSelfStockService";
	private static final String FILE_NAME = "selfstock.json";

	private static PbSelfStockService instance;

	/**
	 * One thread runs tasks in submission order, so mStocks and the cloud parameters need no lock
	 * and a parameter change applies to every later request.
	 */
	private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
	private Context mContext;
	private int mModuleId;
	private PbModuleCallbackInterface mCallback;
	private int mReqNo = 0;
	/** 内存中的列表，第一次使用时从文件读出；只在 mWorker 线程里访问 */
	private JSONArray mStocks;
	/** 云端参数（modifySelfStockParam）；只在 mWorker 线程里访问 */
	private boolean mLocalOnly;
	private String mToken = "";
	private String mUserId = "";

	public static synchronized PbSelfStockService getInstance() {
		if (instance == null) {
			instance = new PbSelfStockService();
		}
		return instance;
	}

	/**
	 * Must run before any request: queued tasks read mContext to load and save, and with a null
	 * callback replies are dropped.
	 */
	public void init(Context context, int moduleId, PbModuleCallbackInterface callback, boolean localOnly) {
		mContext = context;
		mModuleId = moduleId;
		mCallback = callback;
		mLocalOnly = localOnly;
	}

	/**
	 * 修改参数 {"token","userid","localonly"}，之后的请求按新参数使用云端或只用本地
	 */
	public void modifySelfStockParam(String paramJson) {
		Object obj = paramJson == null ? null : JSONValue.parse(paramJson);
		if (!(obj instanceof JSONObject)) {
			return;
		}
		final JSONObject param = (JSONObject) obj;
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				// Only the text true enables local-only; a JSON boolean true also passes because
				// getAsString returns its toString, but a missing key gives false.
				mLocalOnly = "true".equals(param.getAsString("localonly"));
				// A missing token becomes empty, which turns cloud sync off.
				mToken = param.getAsString("token") == null ? "" : param.getAsString("token");
				mUserId = param.getAsString("userid") == null ? "" : param.getAsString("userid");
			}
		});
	}

	/**
	 * 添加合约（JSON 数组），已在列表中的不重复添加，新的加在末尾
	 */
	public int addSelfStock(int reqid, int reqType, String plateId, String contractJson) {
		// Rejected before post, so the -1 uses no request number.
		final JSONArray adds = parseArray(contractJson);
		if (adds == null) {
			return -1;
		}
		return post(reqid, reqType, plateId, new Runnable() {
			@Override
			public void run() {
				addAll(adds);
			}
		}, false);
	}

	/**
	 * 删除一个合约（JSON 对象）
	 */
	public int delSelfStock(int reqid, int reqType, String plateId, String contractJson) {
		Object obj = JSONValue.parse(contractJson);
		if (!(obj instanceof JSONObject)) {
			return -1;
		}
		final JSONObject del = (JSONObject) obj;
		return post(reqid, reqType, plateId, new Runnable() {
			@Override
			public void run() {
				remove(del);
			}
		}, false);
	}

	/**
	 * 先删后加；空字符串表示该项没有
	 */
	public int updateSelfStock(int reqid, int reqType, String plateId, String addCodeJson, String delCodeJson) {
		// Example: list [A,B], add [A], delete [A] removes A and then re-adds it at the end,
		// giving [B,A].
		final JSONArray adds = addCodeJson.isEmpty() ? new JSONArray() : parseArray(addCodeJson);
		final JSONArray dels = delCodeJson.isEmpty() ? new JSONArray() : parseArray(delCodeJson);
		if (adds == null || dels == null) {
			return -1;
		}
		return post(reqid, reqType, plateId, new Runnable() {
			@Override
			public void run() {
				for (Object del : dels) {
					if (del instanceof JSONObject) {
						remove((JSONObject) del);
					}
				}
				addAll(adds);
			}
		}, false);
	}

	/**
	 * 本地列表同步到云端：云端模式下把本地列表传到云端，返回列表
	 */
	public int updateLocaltoCloud(int reqid, int reqType, String plateId) {
		// No change runs, so nothing is saved locally; in local-only mode this only returns the
		// list.
		return post(reqid, reqType, plateId, null, false);
	}

	/**
	 * 返回当前自选股列表；云端模式下先取回云端列表
	 */
	public int sycSelfStock(int reqid, int reqType) {
		return post(reqid, reqType, "", null, true);
	}

	private static JSONArray parseArray(String json) {
		Object obj = json == null ? null : JSONValue.parse(json);
		return obj instanceof JSONArray ? (JSONArray) obj : null;
	}

	/**
	 * 在模块线程里执行 change（可为 null），云端模式下再取回（fromCloud）或传上云端列表，
	 * 云端失败时恢复原列表，否则保存，然后返回整个列表；返回请求号
	 */
	private int post(final int reqid, final int reqType, final String plateId, final Runnable change,
			final boolean fromCloud) {
		final int reqNo;
		synchronized (this) {
			reqNo = ++mReqNo;
		}
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				load();
				JSONArray before = new JSONArray();
				// A shallow copy is enough for rollback because changes only add or remove entries
				// and never edit one in place.
				before.addAll(mStocks);
				if (change != null) {
					change.run();
				}
				long error = 0;
				// Cloud sync needs all three: not local-only, a token, and a configured service
				// path.
				if (!mLocalOnly && !mToken.isEmpty() && !PbSelfStockConstants.SelfSTOCK_PATH_YUN.isEmpty()) {
					error = fromCloud ? download() : upload();
				}
				if (error != 0) {
					// The rollback is in memory only; the file has not been written yet, and a
					// failed download never replaced mStocks.
					mStocks = before;
				} else if (change != null) {
					// Saved only when something changed; a successful download has already saved
					// inside download.
					save();
				}
				JSONObject result = new JSONObject();
				result.put("plateid", plateId);
				result.put("data", mStocks);
				String strData = result.toJSONString();
				if (mCallback != null) {
					// Runs on the worker thread; error is 0 or -1, the last-pack flag is always 1,
					// and the size is strData.length(), a character count.
					mCallback.DataAllReturn(mModuleId, 0, reqid, reqType, reqNo, 0, error, 1, strData.length(), strData);
				}
			}
		});
		return reqNo;
	}

	/** 云端服务的请求，带云认证的 token 与 userId */
	private BaseHttpBuilder cloud() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/json;charset=UTF-8");
		headers.put("token", mToken);
		headers.put("userId", mUserId);
		return PbHttpUtils.getHttpConn(PbSelfStockConstants.SelfSTOCK_PATH_YUN, headers);
	}

	/** 云端的应答 {"code","msg","data"}；code 不是 "0"（拒绝）或连不上时为 null */
	private static JSONObject accepted(String response) {
		Object obj = response == null ? null : JSONValue.parse(response);
		// The code is compared as text, so both {"code":0} and {"code":"0"} are accepted; anything
		// else, including a non-object reply, is logged and rejected.
		if (obj instanceof JSONObject && "0".equals(((JSONObject) obj).getAsString("code"))) {
			return (JSONObject) obj;
		}
		PbLog.e(TAG, "cloud refused: " + response);
		return null;
	}

	/** 整个列表传到云端，成功返回 0 */
	private long upload() {
		BaseHttpBuilder conn = cloud();
		JSONObject body = new JSONObject();
		body.put("data", mStocks);
		// A null connection or a rejected reply gives -1; the body holds the full list.
		return conn != null && accepted(conn.post(body.toJSONString(), null)) != null ? 0 : -1;
	}

	/** 取回云端列表替换本地列表并保存，成功返回 0 */
	private long download() {
		BaseHttpBuilder conn = cloud();
		JSONObject answer;
		try {
			answer = conn == null ? null : accepted(conn.get(null));
		} catch (InterruptedException e) {
			return -1;
		}
		Object data = answer == null ? null : answer.get("data");
		if (!(data instanceof JSONArray)) {
			return -1;
		}
		// The cloud array replaces the local list as received and is saved at once.
		mStocks = (JSONArray) data;
		save();
		return 0;
	}

	/** 列表中同一合约（PbTagCodeInfo 相等：市场相同、代码不分大小写）的位置 */
	private int indexOf(String market, String code) {
		// String.valueOf turns a null code into the text null before comparing; a linear scan
		// returns the first match.
		PbTagCodeInfo wanted = new PbTagCodeInfo(market, String.valueOf(code));
		for (int i = 0; i < mStocks.size(); i++) {
			JSONObject item = (JSONObject) mStocks.get(i);
			if (wanted.equals(new PbTagCodeInfo(item.getAsString("market"), String.valueOf(item.getAsString("code"))))) {
				return i;
			}
		}
		return -1;
	}

	private void addAll(JSONArray adds) {
		for (Object obj : adds) {
			if (!(obj instanceof JSONObject)) {
				continue;
			}
			JSONObject add = (JSONObject) obj;
			String market = add.getAsString("market");
			String code = add.getAsString("code");
			// Entries lacking market or code are skipped; each added item is visible to the next
			// indexOf, so duplicates inside one batch collapse as well.
			if (market != null && code != null && indexOf(market, code) < 0) {
				// Only market and code are copied, so any other fields on the input are dropped.
				JSONObject item = new JSONObject();
				item.put("market", market);
				item.put("code", code);
				mStocks.add(item);
			}
		}
	}

	private void remove(JSONObject del) {
		int index = indexOf(del.getAsString("market"), del.getAsString("code"));
		if (index >= 0) {
			mStocks.remove(index);
		}
	}

	private void load() {
		if (mStocks != null) {
			return;
		}
		String content = new PbFileService(mContext).readFileFromPath(new File(mContext.getFilesDir(), FILE_NAME).getPath());
		mStocks = parseArray(content);
		// A missing, unreadable or non-array file starts an empty list; the file appears only on
		// the first save.
		if (mStocks == null) {
			mStocks = new JSONArray();
		}
	}

	private void save() {
		try {
			FileOutputStream out = new FileOutputStream(new File(mContext.getFilesDir(), FILE_NAME));
			try {
				out.write(mStocks.toJSONString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// A write failure is only logged; the in-memory list keeps the change and the reply
			// still reports success.
			PbLog.e(TAG, e.toString());
		}
	}
}
