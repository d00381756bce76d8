/*
 * Builds the market groups for the my-quotes settings from the quote server's market list and the
 * saved selection, and keeps them in a singleton created on first use. initMyHqSettingData sorts
 * the markets into per-type default lists, rebuilds the ordered selection from the saved ids, and
 * derives each group's unselected list. saveMyHqSettingData writes the ids and runs the rebuild
 * again. The getters return the built lists; the selection is returned as a copy.
 */
package com.galrero.pbmobile.hq.myhq.data;

import android.util.SparseArray;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbMarketBasicInfo;
import com.galrero.uimanager.data.PbMarketInfo;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;

/**
 * 我的行情设置的数据：行情服务的各市场按类分组（股票 0、期货 1、股票期权 2、外盘 3、现货 4、国际市场 5、期货期权 7），
 * 用户选中的市场按顺序以市场号 "m1,m2,…" 存在偏好 mine_hq_markets；从未保存过时选中全部股票市场。
 * 各组未选中的市场为该组减去选中的；一组（含选中的）没有市场时给出一个空占位项。
 */
public class PbMineHQDataManager {
	private static final String KEY = "mine_hq_markets";
	public static final int GP = 0, QH = 1, GPQQ = 2, WP = 3, XH = 4, GJS = 5, QHQQ = 7;
	private static final int[] TYPES = {GP, QH, GPQQ, WP, XH, GJS, QHQQ};

	private static PbMineHQDataManager instance;

	private final SparseArray<ArrayList<PbMineHQModel>> defaults = new SparseArray<ArrayList<PbMineHQModel>>();
	private final SparseArray<ArrayList<PbMineHQModel>> unselected = new SparseArray<ArrayList<PbMineHQModel>>();
	private final ArrayList<PbMineHQModel> userSelected = new ArrayList<PbMineHQModel>();

	public static synchronized PbMineHQDataManager getInstance() {
		if (instance == null) {
			instance = new PbMineHQDataManager();
			instance.initMyHqSettingData();
		}
		return instance;
	}

	/** 市场所属的组，不属于任何组时为 -1 */
	static int marketType(int market) {
		// The checks run in this order and the first match wins, so a market that passes several
		// tests gets the earliest group; market 3000 is also put in XH.
		if (PbDataTools.isStockZQ(market)) return GP;
		if (PbDataTools.isStockQiQuan(market)) return GPQQ;
		if (PbDataTools.isQHQiQuanMarket(market)) return QHQQ;
		if (PbDataTools.isStockQH(market, 0)) return QH;
		if (PbDataTools.isStockWH(market, 0)) return WP;
		if (PbDataTools.isStockXH(market, 0) || market == 3000) return XH;
		if (PbDataTools.isGlobalIndex(market) || PbDataTools.isStockGJSXH(market, 0)) return GJS;
		return -1;
	}

	private static String preference() {
		return PbGlobalData.getInstance().getAppPreferenceName();
	}

	/**
	 * 按行情服务当前的市场和保存的选择重建各组
	 */
	public synchronized void initMyHqSettingData() {
		userSelected.clear();
		for (int type : TYPES) {
			// New lists are made each time, so lists handed out before a rebuild keep their old
			// contents.
			defaults.put(type, new ArrayList<PbMineHQModel>());
		}
		PbMarketInfo info = PbHQDataManager.getInstance().getMarketInfo();
		for (int i = 0; i < info.getNum(); i++) {
			PbMarketBasicInfo market = info.getItem(i);
			int type = marketType(market.MarketId);
			if (type >= 0) {
				defaults.get(type).add(new PbMineHQModel(market.MarketId, market.Name));
			}
		}

		String saved = PbPreferenceEngine.getInstance().getString(preference(), KEY, null);
		if (saved == null) {
			// A missing key selects all stock markets. An empty saved string, written when nothing
			// was selected, splits into one blank id and so selects nothing.
			userSelected.addAll(defaults.get(GP));
		} else {
			for (String id : saved.split(",")) {
				PbMineHQModel model = find(id);
				// Ids that match no market in the current lists are skipped.
				if (model != null) {
					userSelected.add(model);
				}
			}
		}
		for (int type : TYPES) {
			ArrayList<PbMineHQModel> others = new ArrayList<PbMineHQModel>(defaults.get(type));
			// userSelected holds the same objects taken from defaults, so removeAll takes them out
			// of this copy.
			others.removeAll(userSelected);
			unselected.put(type, withPlaceholder(others));
		}
	}

	private PbMineHQModel find(String id) {
		for (int type : TYPES) {
			for (PbMineHQModel model : defaults.get(type)) {
				if (String.valueOf(model.id).equals(id)) {
					return model;
				}
			}
		}
		return null;
	}

	/**
	 * Changes the given list itself and returns it.
	 */
	private static ArrayList<PbMineHQModel> withPlaceholder(ArrayList<PbMineHQModel> list) {
		if (list.isEmpty()) {
			list.add(PbMineHQModel.empty());
		}
		return list;
	}

	/**
	 * 保存选中的市场及其顺序（空占位项不存），再按它重建各组
	 */
	public synchronized void saveMyHqSettingData(ArrayList<PbMineHQModel> selected) {
		StringBuilder ids = new StringBuilder();
		for (PbMineHQModel model : selected) {
			if (!model.shortName.isEmpty()) {
				// E.g. the models with ids 10 and 20 plus a placeholder are saved as "10,20"; a
				// comma goes only between ids.
				ids.append(ids.length() == 0 ? "" : ",").append(model.id);
			}
		}
		PbPreferenceEngine.getInstance().saveString(preference(), KEY, ids.toString());
		// Rebuilding right away makes the getters match what was just saved.
		initMyHqSettingData();
	}

	public synchronized ArrayList<PbMineHQModel> getUserSelectedMarket() {
		// This is a copy, so edits made by the adapters do not reach userSelected until they are
		// saved.
		return withPlaceholder(new ArrayList<PbMineHQModel>(userSelected));
	}

	/**
	 * These return the manager's own lists, not copies, and the next rebuild replaces them.
	 */
	public ArrayList<PbMineHQModel> getUnSelectedMarketGP() { return unselected.get(GP); }
	public ArrayList<PbMineHQModel> getUnSelectedMarketQH() { return unselected.get(QH); }
	public ArrayList<PbMineHQModel> getUnSelectedMarketGPQQ() { return unselected.get(GPQQ); }
	public ArrayList<PbMineHQModel> getUnSelectedMarketWP() { return unselected.get(WP); }
	public ArrayList<PbMineHQModel> getUnSelectedMarketXH() { return unselected.get(XH); }
	public ArrayList<PbMineHQModel> getUnSelectedMarketGJS() { return unselected.get(GJS); }
	public ArrayList<PbMineHQModel> getUnSelectedMarketQHQQ() { return unselected.get(QHQQ); }

	/**
	 * The default lists are also returned directly, not copied.
	 */
	public ArrayList<PbMineHQModel> getDefaultMarketGP() { return defaults.get(GP); }
	public ArrayList<PbMineHQModel> getDefaultMarketQH() { return defaults.get(QH); }
	public ArrayList<PbMineHQModel> getDefaultMarketGPQQ() { return defaults.get(GPQQ); }
	public ArrayList<PbMineHQModel> getDefaultMarketWP() { return defaults.get(WP); }
	public ArrayList<PbMineHQModel> getDefaultMarketXH() { return defaults.get(XH); }
	public ArrayList<PbMineHQModel> getDefaultMarketGJS() { return defaults.get(GJS); }
	public ArrayList<PbMineHQModel> getDefaultMarketQHQQ() { return defaults.get(QHQQ); }
}
