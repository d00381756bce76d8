/*
 * Single process-wide holder that reads two INI files unpacked under the app's files directory and
 * keeps the logged-in market-data user in memory. It also stores browse history and
 * cloud-certification tokens in preferences. Each INI file is opened lazily on first use and then
 * reused, so every config getter reads through the cached PbIniFile. List values are '|'-separated
 * and checked by exact string match. A few methods reach into PbJYDataManager to change trade
 * accounts, and others query the package manager and network interfaces for device facts.
 */
package com.galrero.uimanager.data;

import android.content.Context;
import android.os.Build;

import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbMobileApplication;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 全局数据：pbres 配置（由 PbPlatMainController.copyPbresConf 解压到 files/pbres）、行情登录用户与云认证信息、应用设置
 *
 * 交易配置 PbTradeCfg.ini：
 * [TradeMarket] 交易市场=行情市场编号（'|' 分隔），如 SHQQ-A=1020|1090；
 * [CodeMapRule] 行情市场编号=代码映射规则（正则，空格分隔），见 PbDataTools.mapTradeCode；
 * [XHMarket] SupportJZ=支持交收的现货市场编号（'|' 分隔）。
 *
 * 系统配置 PbSysCfg.ini（列表都以 '|' 分隔，代码写作 市场编号:代码）：
 * [Support] HQ=支持的行情类型，Trade=支持的交易登录类型，CloudTrade=支持云交易的市场编号，RegLoginPages=游客需注册的页面号；
 * [Trade] WtTimeout=委托列表刷新间隔（秒）；
 * [Org] JGID、PoboNumber、WXAppID、QQAppID、BaiduSdkAppKey、KaiHuBrokerId、KaiHuQudao、KaiHuYYB、PhoneNum；
 * [URL] CloudTrade、CloudCertify、PayEgis、OcrServer、TradeJSD、RiskTest、PoboChannelMgr、QualeRexServer；
 * [ThirdApp1] [ThirdApp2] [StockApp] PackageName、NoticeInfo、DownloadUrl；
 * [HQList] GPTitle、GPZSTitle=列（字段号:列名:排序字段号），GuZhiQQ、GNZhiGZQH=代码，BK_<板块代码>=板块成分代码；
 * [GPMarket] Market1、Market2…=市场名;菜单名=规则,…;菜单名=…，规则为 类别/市场编号/分组代码或合约代码（见 PbCUserMarketMenuRule）
 */
public class PbGlobalData {

	/**
	 * Directory under getFilesDir() that holds both INI files; getPbresConfPathWithFileName adds a
	 * '/' after it before the file name.
	 */
	public static final String CONF_PATH = "/pbres";

	/** 第三方应用 */
	public static class PbThirdApp {
		/**
		 * Filled by thirdApp from one INI section; a missing key gives an empty string, never
		 * null, because sysCfg reads with an empty default.
		 */
		public String packageName;
		public String noticeInfo;
		public String downloadUrl;
	}

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static PbGlobalData instance;

	/** 行情列表当前的合约（详情页左右切换用） */
	public ArrayList<PbNameTableItem> mCurrentStockArray = new ArrayList<PbNameTableItem>();

	/**
	 * Each INI object is built on first access under the instance lock and is never rebuilt
	 * afterwards.
	 */
	private PbIniFile mTradeCfgIni;
	private PbIniFile mSysCfgIni;

	/**
	 * Held in memory only: set by setHQUserInfo and lost when the process ends; an empty name
	 * means guest, see isGuestLogin.
	 */
	private String mLoginName = "";
	private String mLoginPwd = "";
	private boolean mRememberPwd;
	private int mLoginType;

	/**
	 * Lazy singleton; synchronized so two threads calling it first at the same time still share
	 * one instance.
	 */
	public static synchronized PbGlobalData getInstance() {
		if (instance == null) {
			instance = new PbGlobalData();
		}
		return instance;
	}

	public Context getContext() {
		return PbMobileApplication.getInstance();
	}

	/**
	 * Builds <filesDir>/pbres/<fileName>, e.g. PbSysCfg.ini becomes <filesDir>/pbres/PbSysCfg.ini;
	 * it does not check that the file exists.
	 */
	public String getPbresConfPathWithFileName(String fileName) {
		return getContext().getFilesDir().getAbsolutePath() + CONF_PATH + "/" + fileName;
	}

	public synchronized PbIniFile getTradeCfgIni() {
		if (mTradeCfgIni == null) {
			mTradeCfgIni = new PbIniFile(getPbresConfPathWithFileName("PbTradeCfg.ini"));
		}
		return mTradeCfgIni;
	}

	/**
	 * Every system-config getter goes through here; the empty default means a missing section or
	 * key comes back as "", which callers treat as not configured.
	 */
	private synchronized String sysCfg(String section, String key) {
		if (mSysCfgIni == null) {
			mSysCfgIni = new PbIniFile(getPbresConfPathWithFileName("PbSysCfg.ini"));
		}
		return mSysCfgIni.ReadString(section, key, "");
	}

	/**
	 * Exact, case-sensitive match against each '|' field; the bar is escaped because split takes a
	 * regex. Example: list "1000|1090" with value "1090" gives true, with "109" gives false. An
	 * empty list splits into one empty field, so only an empty value would match it.
	 */
	private static boolean inList(String list, String value) {
		for (String item : list.split("\\|")) {
			if (item.equals(value)) {
				return true;
			}
		}
		return false;
	}

	public String getAppPreferenceName() {
		return "pbmobile";
	}

	// ---------------- 交易配置 ----------------

	/**
	 * 交易市场对应的行情市场编号串（'|' 分隔），未配置时为 null
	 */
	public String getQhTradeMarkets(String tradeMarket) {
		// Passing null as the default keeps an absent entry distinguishable from an empty value.
		return getTradeCfgIni().ReadString("TradeMarket", tradeMarket, null);
	}

	/**
	 * 行情市场的代码映射规则，未配置时为空表
	 */
	public ArrayList<String> getMarketCodeMapRules(int hqMarket) {
		ArrayList<String> rules = new ArrayList<String>();
		// Trimmed first so leading blanks do not produce an empty first rule; "r1  r2" splits on
		// any run of whitespace into [r1, r2].
		String value = getTradeCfgIni().ReadString("CodeMapRule", String.valueOf(hqMarket), "").trim();
		if (!value.isEmpty()) {
			Collections.addAll(rules, value.split("\\s+"));
		}
		return rules;
	}

	/** 现货市场是否支持交收 */
	public boolean isXHMarketSuppportJZ(int hqMarket) {
		// The market number is compared as its decimal text, e.g. 1001 against "1000|1001" is
		// true.
		return inList(getTradeCfgIni().ReadString("XHMarket", "SupportJZ", ""), String.valueOf(hqMarket));
	}

	// ---------------- 系统配置 ----------------

	public boolean isHQSupport(String type) {
		return inList(sysCfg("Support", "HQ"), type);
	}

	/** 股票期权行情 */
	public boolean isHQSupportGPQQ() {
		return isHQSupport("6");
	}

	public boolean isTradeSupport(String loginType) {
		return inList(sysCfg("Support", "Trade"), loginType);
	}

	/** 是否支持云交易：market 为 -1 时问是否有任何市场支持 */
	public boolean checkCloudTradeSupport(int market, int groupFlag) {
		String markets = sysCfg("Support", "CloudTrade");
		// With -1, any non-empty CloudTrade entry counts as support; otherwise the market must
		// appear exactly in the list.
		return market == -1 ? !markets.isEmpty() : inList(markets, String.valueOf(market));
	}

	/** 游客打开页面 pageId 前是否需注册登录，未配置时为 defValue */
	public boolean isNeedCheckRegLogin(String pageId, boolean defValue) {
		String pages = sysCfg("Support", "RegLoginPages");
		// An empty RegLoginPages means nothing is configured, so the caller's default decides;
		// otherwise only listed page ids need registration.
		return pages.isEmpty() ? defValue : inList(pages, pageId);
	}

	/** 委托列表刷新间隔（秒），未配置时 10 */
	public int getWtTimeout() {
		int timeout = PbSTD.StringToInt(sysCfg("Trade", "WtTimeout"));
		// Any value that parses to zero or less, such as "0" or "-3", falls back to 10 seconds.
		return timeout > 0 ? timeout : 10;
	}

	public String getJGID() {
		return sysCfg("Org", "JGID");
	}

	public String getPoboNumber() {
		return sysCfg("Org", "PoboNumber");
	}

	public String getWXAppID() {
		return sysCfg("Org", "WXAppID");
	}

	public String getQQAppID() {
		return sysCfg("Org", "QQAppID");
	}

	public String getBaiduSdkAppKey() {
		return sysCfg("Org", "BaiduSdkAppKey");
	}

	public String getKaiHuBrokerId() {
		return sysCfg("Org", "KaiHuBrokerId");
	}

	public String getKaiHuQudao() {
		return sysCfg("Org", "KaiHuQudao");
	}

	public String getKaiHuYYB() {
		return sysCfg("Org", "KaiHuYYB");
	}

	public String getPhoneNum() {
		return sysCfg("Org", "PhoneNum");
	}

	public String getCloudTradeUrl() {
		return sysCfg("URL", "CloudTrade");
	}

	public String getCloudCertifyURL() {
		return sysCfg("URL", "CloudCertify");
	}

	public String getPayEgisURL() {
		return sysCfg("URL", "PayEgis");
	}

	public String getOcrServerURL() {
		return sysCfg("URL", "OcrServer");
	}

	public String getTradeJSDURL() {
		return sysCfg("URL", "TradeJSD");
	}

	public String getRiskTestUrl() {
		return sysCfg("URL", "RiskTest");
	}

	public String getPoboChannelMgrURL() {
		return sysCfg("URL", "PoboChannelMgr");
	}

	public String getQualeRexServer() {
		return sysCfg("URL", "QualeRexServer");
	}

	private PbThirdApp thirdApp(String section) {
		// A new object on every call, so a caller may change it without affecting later reads.
		PbThirdApp app = new PbThirdApp();
		app.packageName = sysCfg(section, "PackageName");
		app.noticeInfo = sysCfg(section, "NoticeInfo");
		app.downloadUrl = sysCfg(section, "DownloadUrl");
		return app;
	}

	public PbThirdApp getThirdApp1() {
		return thirdApp("ThirdApp1");
	}

	public PbThirdApp getThirdApp2() {
		return thirdApp("ThirdApp2");
	}

	public PbThirdApp getStockApp() {
		return thirdApp("StockApp");
	}

	// ---------------- 行情列表配置 ----------------

	private ArrayList<PbMyTitleSetting> titleSettings(String key) {
		ArrayList<PbMyTitleSetting> list = new ArrayList<PbMyTitleSetting>();
		// 标题设置（PbTitleSettingActivity）所选的列，未设置时为配置的全部列
		String value = PbPreferenceEngine.getInstance().getString("MySettingConfig", "TitleSetting_" + key, sysCfg("HQList", key));
		// A saved preference replaces the INI list entirely; the INI value is only the default.
		// Fields are read by 1-based index until one comes back empty, so an empty field ends the
		// list early. Each field is id:name:sortType, e.g. "5:A:5|24:B:24" gives two settings with
		// ids 5 and 24.
		for (int i = 1; !PbSTD.GetValue(value, i, '|').isEmpty(); i++) {
			String item = PbSTD.GetValue(value, i, '|');
			PbMyTitleSetting setting = new PbMyTitleSetting();
			setting.id = PbSTD.GetValue(item, 1, ':');
			setting.name = PbSTD.GetValue(item, 2, ':');
			setting.sortType = PbSTD.GetValue(item, 3, ':');
			list.add(setting);
		}
		return list;
	}

	public ArrayList<PbMyTitleSetting> getGPTitleSettingArray_DZ() {
		return titleSettings("GPTitle");
	}

	public ArrayList<PbMyTitleSetting> getGPZSTitleSettingArray_DZ() {
		return titleSettings("GPZSTitle");
	}

	private static ArrayList<PbCodeInfo> codes(String value, char separator) {
		ArrayList<PbCodeInfo> list = new ArrayList<PbCodeInfo>();
		// Same stop-at-empty rule; each entry is market:code with the market cast to short, e.g.
		// "1000:600000|1001:000001" gives two PbCodeInfo.
		for (int i = 1; !PbSTD.GetValue(value, i, separator).isEmpty(); i++) {
			String item = PbSTD.GetValue(value, i, separator);
			list.add(new PbCodeInfo((short) PbSTD.StringToInt(PbSTD.GetValue(item, 1, ':')), PbSTD.GetValue(item, 2, ':')));
		}
		return list;
	}

	public ArrayList<PbCodeInfo> getGuZhiQQArray() {
		return codes(sysCfg("HQList", "GuZhiQQ"), '|');
	}

	public ArrayList<PbCodeInfo> getGNZhiGZQHArray() {
		return codes(sysCfg("HQList", "GNZhiGZQH"), '|');
	}

	public ArrayList<PbCodeInfo> getZQBKStocks(String bkCode) {
		// The key is "BK_" followed by bkCode; a block with no entry yields an empty list.
		return codes(sysCfg("HQList", "BK_" + bkCode), '|');
	}

	/**
	 * 个股行情的市场设置，未配置时为 null
	 */
	public ArrayList<PbCUserMarket> getGPsettingList() {
		// Stays null until Market1 is found, so a file without Market1 returns null rather than an
		// empty list.
		ArrayList<PbCUserMarket> markets = null;
		for (int i = 1; ; i++) {
			String value = sysCfg("GPMarket", "Market" + i);
			// MarketN keys are read in order and the first missing or empty one ends the scan, so
			// with a gap (Market1, Market3) everything after the gap is dropped.
			if (value.isEmpty()) {
				return markets;
			}
			if (markets == null) {
				markets = new ArrayList<PbCUserMarket>();
			}
			PbCUserMarket market = new PbCUserMarket();
			// The first ';' field is the market name; each further field is a menu of form
			// name=rule,rule. E.g. "M;X=a/1/g1,a/2/g2" gives market M with menu X holding two
			// rules.
			market.mName = PbSTD.GetValue(value, 1, ';');
			for (int j = 2; !PbSTD.GetValue(value, j, ';').isEmpty(); j++) {
				String menuValue = PbSTD.GetValue(value, j, ';');
				PbCUserMarketMenu menu = new PbCUserMarketMenu();
				menu.mName = PbSTD.GetValue(menuValue, 1, '=');
				String rules = PbSTD.GetValue(menuValue, 2, '=');
				for (int k = 1; !PbSTD.GetValue(rules, k, ',').isEmpty(); k++) {
					String rule = PbSTD.GetValue(rules, k, ',');
					PbCUserMarketMenuRule menuRule = new PbCUserMarketMenuRule();
					menuRule.mCategory = PbSTD.GetValue(rule, 1, '/');
					menuRule.mMarketID = PbSTD.GetValue(rule, 2, '/');
					menuRule.mGroupCode = PbSTD.GetValue(rule, 3, '/');
					// Both mCode and mGroupCode get the third '/' field, since that one slot holds
					// either a group code or a contract code.
					menuRule.mCode = menuRule.mGroupCode;
					menu.mRules.add(menuRule);
				}
				market.getMarketMenuList().add(menu);
			}
			markets.add(market);
		}
	}

	/**
	 * 交易状态（行情字段 7）的名称
	 */
	public String getTradeStatus(String status, boolean bWithBracket) {
		String[] names = {"未开盘", "集合竞价", "交易中", "休市", "已收盘", "停牌"};
		// index is the char value of the single character; null or a string of any other length
		// gives -1. Only char values 0 to 5 land inside names, and all others return an empty
		// string.
		int index = status == null || status.length() != 1 ? -1 : status.charAt(0);
		if (index < 0 || index >= names.length) {
			return "";
		}
		return bWithBracket ? "(" + names[index] + ")" : names[index];
	}

	// ---------------- 最近浏览 ----------------

	/** 保存的最近浏览个数，未保存过为 -1 */
	public int Read_Home_Browse_The_Lastly() {
		String saved = PbPreferenceEngine.getInstance().getString(getAppPreferenceName(), "home_browse", null);
		// Gives -1 only when the preference was never written; saved text that does not parse as a
		// JSON array counts as 0 entries, via getHOMEScanArray.
		return saved == null ? -1 : getHOMEScanArray().size();
	}

	public JSONArray getHOMEScanArray() {
		// A missing preference defaults to "[]"; any non-array parse result becomes a new empty
		// array, so callers never get null.
		Object saved = JSONValue.parse(PbPreferenceEngine.getInstance().getString(getAppPreferenceName(), "home_browse", "[]"));
		return saved instanceof JSONArray ? (JSONArray) saved : new JSONArray();
	}

	public void Save_Home_Browse_The_Lastly(JSONArray array) {
		// Replaces the whole saved history; getHQDetailRecentBrowsed treats the last element as
		// the newest.
		PbPreferenceEngine.getInstance().saveString(getAppPreferenceName(), "home_browse", array.toJSONString());
	}

	// ---------------- 用户 ----------------

	/**
	 * 行情（云认证）登录用户；loginType 为登录方式
	 */
	public void setHQUserInfo(String userId, String password, boolean rememberPwd, int loginType) {
		// Stored as given, so a null userId also makes isGuestLogin true.
		mLoginName = userId;
		mLoginPwd = password;
		mRememberPwd = rememberPwd;
		mLoginType = loginType;
	}

	public String getLoginName() {
		return mLoginName;
	}

	public String getLoginPwd() {
		return mLoginPwd;
	}

	/** 密码是否以加密方式保存：记住密码时为 true */
	public boolean getLoginPwdSecure() {
		return mRememberPwd;
	}

	public int getLoginType() {
		return mLoginType;
	}

	public String getCloudUser() {
		return mLoginName;
	}

	public String getCloudMM() {
		return mLoginPwd;
	}

	/** 未以行情用户登录 */
	public boolean isGuestLogin() {
		return mLoginName == null || mLoginName.isEmpty();
	}

	/**
	 * 保存云认证返回的 token 与 userId
	 */
	public void setCloudCertifyTokenInfo(JSONObject loginUser) {
		// Missing keys are saved as empty strings so later reads never see null; both values
		// overwrite what was stored before.
		String token = loginUser.getAsString("token");
		String userId = loginUser.getAsString("userId");
		PbPreferenceEngine.getInstance().saveString(getAppPreferenceName(), "cloud_token", token == null ? "" : token);
		PbPreferenceEngine.getInstance().saveString(getAppPreferenceName(), "cloud_userid", userId == null ? "" : userId);
	}

	public String getCloudCertifyToken() {
		return PbPreferenceEngine.getInstance().getString(getAppPreferenceName(), "cloud_token", "");
	}

	public long getCloudCertifyUserId() {
		return PbSTD.StringToLong(PbPreferenceEngine.getInstance().getString(getAppPreferenceName(), "cloud_userid", ""));
	}

	/** 当前交易账户选中的合约 */
	public void setCurrentOption(PbCodeInfo info) {
		// Does nothing when no trade account is current.
		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if (tradeData != null) {
			tradeData.setCurrentOption(info);
		}
	}

	/** 去掉交易连接 cid 的账户与交易数据 */
	public void removeCid(int cid) {
		PbJYDataManager jy = PbJYDataManager.getInstance();
		// Walks backwards so removing an entry does not shift the next unchecked one into the slot
		// just tested. Every account with that cid is removed, then the cid's trade data.
		for (int i = jy.mUserArray.size() - 1; i >= 0; i--) {
			if (jy.mUserArray.get(i).cid.intValue() == cid) {
				jy.mUserArray.remove(i);
			}
		}
		jy.mTradeDataMap.remove(cid);
	}

	// ---------------- 设备 ----------------

	public String getAppVersion() {
		try {
			// Any failure in the package lookup yields an empty string.
			return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public String getAndroidInfo() {
		return "Android " + Build.VERSION.RELEASE;
	}

	/** 本机第一个非回环 IPv4 地址，没有时为 "" */
	public String getLocalIpAddress() {
		try {
			// Takes the first address in enumeration order that is not loopback and has a 4-byte
			// address, which is IPv4; IPv6 addresses are 16 bytes and are skipped.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// 无网络接口
		}
		return "";
	}
}
