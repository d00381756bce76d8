/*
 * Stateless static rules that classify an instrument by market number and GroupFlag bits, pick the
 * reference price for change calculations, interpret order status codes, sort order lists, and
 * match or split contract codes and names. The market checks build on each other: the futures
 * range feeds the futures-option test, which in turn excludes options from isStockQH.
 * isBaseOnLastClear combines several of these checks for getLastBasePrice.
 */
package com.galrero.uimanager.data.tools;

import com.galrero.uimanager.data.PbStockRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 市场分类、委托状态与代码处理
 *
 * 行情市场编号：1000 上海证券、1001 深圳证券；1020/1090 上海股票期权、1021/1091 深圳股票期权；
 * 2000-2499 与 21000-22999 国内期货（2000-2499 中尾数 90 的为期货期权市场）；3000 上海黄金；
 * 12000 贵金属现货；31000-31999 现货；5000-5999 境外股票；6000-6999 境外期货；8000 外汇；9000 全球指数。
 * 分组标志 GroupFlag：GROUP_INDEX 指数、GROUP_OPTION 期货市场中的期权分组、GROUP_BK 板块指数、GROUP_TD 黄金延期。
 * 委托状态（字段 156）：'0' 未报、'1' 已报、'2' 部分成交、'3' 全部成交、'4' 部成部撤、'5' 已撤、'6' 废单。
 * 非交易委托类型（字段 261）：'1' 行权、'2' 放弃、'3' 锁定、'4' 解锁。
 */
public class PbDataTools {

	/**
	 * These are bit flags tested with &, so one GroupFlag can carry several of them; for example,
	 * 0x05 is both index and sector.
	 */
	public static final int GROUP_INDEX = 0x01;
	public static final int GROUP_OPTION = 0x02;
	public static final int GROUP_BK = 0x04;
	public static final int GROUP_TD = 0x08;

	// ---------------- 市场分类 ----------------

	public static boolean isStockZQ(int market) {
		return market == 1000 || market == 1001;
	}

	/** 证券个股（非指数） */
	public static boolean isStockZQ(int market, int groupFlag) {
		// Both index bits are masked. With groupFlag 0x04 the result is false; with 0x02 it stays
		// true.
		return isStockZQ(market) && (groupFlag & (GROUP_INDEX | GROUP_BK)) == 0;
	}

	public static boolean isStockIndex(int market, int groupFlag) {
		return isStockZQ(market) && (groupFlag & GROUP_INDEX) != 0;
	}

	public static boolean isStockBKIndex(int market, int groupFlag) {
		return isStockZQ(market) && (groupFlag & GROUP_BK) != 0;
	}

	public static boolean isQiQuanMarket(int market) {
		return market == 1020 || market == 1021 || market == 1090 || market == 1091;
	}

	public static boolean isStockQiQuan(int market) {
		return isQiQuanMarket(market);
	}

	private static boolean isQHMarket(int market) {
		// The upper bounds are exclusive: 2499 and 22999 count as futures, but 2500 and 23000 do
		// not.
		return (market >= 2000 && market < 2500) || (market >= 21000 && market < 23000);
	}

	public static boolean isQHQiQuanMarket(int market) {
		// Only markets in 2000-2499 ending in 90 qualify. So 2090 and 2190 match, but 2095 and
		// 21090 do not.
		return market >= 2000 && market < 2500 && market % 100 == 90;
	}

	/** 期货期权：期货期权市场，或期货市场中的期权分组 */
	public static boolean isStockQHQiQuan(int market, int groupFlag) {
		return isQHQiQuanMarket(market) || (isQHMarket(market) && (groupFlag & GROUP_OPTION) != 0);
	}

	public static boolean isStockQH(int market, int groupFlag) {
		// A futures-range market counts as plain futures only when the option test fails. So 2090,
		// or a record there with GROUP_OPTION set, is never counted as futures.
		return isQHMarket(market) && !isStockQHQiQuan(market, groupFlag);
	}

	/** 指数或股指期货（中金所） */
	public static boolean isStockIndexOrIndexFuture(PbStockRecord record) {
		// Market 2300 counts only when isStockQH holds for it, so a 2300 record with GROUP_OPTION
		// set is excluded.
		return isStockIndex(record.MarketID, record.GroupFlag) || isGlobalIndex(record.MarketID)
				|| (record.MarketID == 2300 && isStockQH(record.MarketID, record.GroupFlag));
	}

	public static boolean isGlobalIndex(int market) {
		return market == 9000;
	}

	/**
	 * groupFlag is not used by this check, nor by isStockGJSXH, isStockXH or isStockCash_QH.
	 */
	public static boolean isStockWH(int market, int groupFlag) {
		return market == 8000;
	}

	public static boolean isStockSHGoldXH(int market, int groupFlag) {
		return market == 3000 && (groupFlag & GROUP_TD) == 0;
	}

	public static boolean isStockSHGoldTD(int market, int groupFlag) {
		return market == 3000 && (groupFlag & GROUP_TD) != 0;
	}

	public static boolean isStockGJSXH(int market, int groupFlag) {
		return market == 12000;
	}

	public static boolean isStockXH(int market, int groupFlag) {
		return market >= 31000 && market < 32000;
	}

	public static boolean isStockCash_GuPiao(int market) {
		return market >= 5000 && market < 6000;
	}

	public static boolean isStockCash_QH(int market, int groupFlag) {
		return market >= 6000 && market < 7000;
	}

	/** 涨跌以昨结算为基准的品种（期货、期权、黄金延期），其余以昨收为基准 */
	public static boolean isBaseOnLastClear(int market, int groupFlag) {
		// Futures-option markets such as 2090 also lie inside the futures range, so they too are
		// measured against the previous settlement.
		return isQiQuanMarket(market) || isQHMarket(market) || isStockSHGoldTD(market, groupFlag)
				|| isStockCash_QH(market, groupFlag);
	}

	/**
	 * 涨跌的基准价：昨结算或昨收（见 isBaseOnLastClear），为 0 时取另一个；没有行情时为 0
	 */
	public static int getLastBasePrice(PbStockRecord record) {
		if (record == null || record.HQRecord == null) {
			return 0;
		}
		// Previous close is the default base, with settlement as the fallback. The pair is swapped
		// for settlement-based markets.
		int base = record.HQRecord.nLastClose;
		int other = record.HQRecord.nLastClear;
		if (isBaseOnLastClear(record.MarketID, record.GroupFlag)) {
			base = record.HQRecord.nLastClear;
			other = record.HQRecord.nLastClose;
		}
		// A zero base falls back to the other price. For example, futures with nLastClear 0 and
		// nLastClose 3500 give 3500. If both are zero the result is 0, which PbViewTools treats as
		// having no base.
		return base != 0 ? base : other;
	}

	// ---------------- 委托状态 ----------------

	/** 可撤单：未报、已报、部分成交 */
	public static boolean isCDStatusEnabled(String status) {
		// null, or any code other than these three, returns false.
		return "0".equals(status) || "1".equals(status) || "2".equals(status);
	}

	/** 全部成交 */
	public static boolean isTradeSucceed(String status) {
		return "3".equals(status);
	}

	/** 非交易委托列表显示的类型：行权、放弃、锁定、解锁 */
	public static boolean isFJYWTEnabled(String type) {
		return "1".equals(type) || "2".equals(type) || isFJYWTSDJS(type);
	}

	/** 锁定或解锁 */
	public static boolean isFJYWTSDJS(String type) {
		return "3".equals(type) || "4".equals(type);
	}

	/**
	 * 按 timeKey 再按 subKey 倒序（新的在前）排列
	 */
	public static void sortListByKey(JSONArray list, final String timeKey, final String subKey) {
		// Sorts the list in place. Every element must be a JSONObject, or the cast throws
		// ClassCastException.
		Collections.sort(list, new Comparator<Object>() {
			@Override
			public int compare(Object lhs, Object rhs) {
				JSONObject l = (JSONObject) lhs;
				JSONObject r = (JSONObject) rhs;
				// The arguments are swapped (r before l) to get descending order. subKey is
				// consulted only when the timeKey values compare equal.
				int ret = compareValue(r.getAsString(timeKey), l.getAsString(timeKey));
				return ret != 0 ? ret : compareValue(r.getAsString(subKey), l.getAsString(subKey));
			}
		});
	}

	/** 数字按数值比较，其它按字符串（如 HH:MM:SS）比较，null 最小 */
	private static int compareValue(String a, String b) {
		if (a == null || b == null) {
			// null ranks below every value. Because the comparison is reversed, rows that lack the
			// key sort last.
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		try {
			// Numeric strings are compared by value, so "9" comes before "10". If either side is
			// not numeric, String.compareTo is used, which still orders zero-padded times such as
			// "09:30:00" before "10:00:00".
			return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		} catch (NumberFormatException e) {
			return a.compareTo(b);
		}
	}

	// ---------------- 代码 ----------------

	/**
	 * 行情代码与交易代码是否对应：相同（不分大小写），或按某条映射规则（正则）去掉各自匹配部分后相同
	 */
	public static boolean mapTradeCode(String code, String tradeCode, ArrayList<String> rules) {
		if (code == null || tradeCode == null) {
			return false;
		}
		if (code.equalsIgnoreCase(tradeCode)) {
			return true;
		}
		if (rules != null) {
			for (String rule : rules) {
				// Each rule is a regular expression whose matches are removed from both codes
				// before the comparison. The first rule that makes the codes equal wins, and an
				// invalid pattern throws PatternSyntaxException.
				if (code.replaceAll(rule, "").equalsIgnoreCase(tradeCode.replaceAll(rule, ""))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 把期权名称在“购”或“沽”之后拆成两段，如“50ETF购3月2500”拆成“50ETF购”“3月2500”；否则按 separateStringByCP
	 */
	public static boolean separateStringByGouGuorCP(String name, ArrayList<String> parts) {
		if (name == null) {
			return false;
		}
		// The loop stops before the last character, so the second part is never empty. A name
		// whose only 购 or 沽 is its last character goes on to the C/P split.
		for (int i = 0; i < name.length() - 1; i++) {
			char c = name.charAt(i);
			if (c == '购' || c == '沽') {
				// parts is cleared only when a split is found. If no split is found, the list is
				// left untouched, here and in separateStringByCP.
				parts.clear();
				parts.add(name.substring(0, i + 1));
				parts.add(name.substring(i + 1));
				return true;
			}
		}
		return separateStringByCP(name, parts);
	}

	/**
	 * 把期货期权名称在紧跟数字或 '-' 的 C/P 之前拆成两段，如“豆粕1905-C-2500”拆成“豆粕1905-”“C-2500”
	 */
	public static boolean separateStringByCP(String name, ArrayList<String> parts) {
		if (name == null) {
			return false;
		}
		// The loop starts at index 1 because the preceding character is needed, and stops before
		// the end so the tail is never empty. "SC2005" is not split at its C, because an 'S'
		// precedes it.
		for (int i = 1; i < name.length() - 1; i++) {
			char c = name.charAt(i);
			char prev = name.charAt(i - 1);
			if ((c == 'C' || c == 'P') && (Character.isDigit(prev) || prev == '-')) {
				parts.clear();
				parts.add(name.substring(0, i));
				parts.add(name.substring(i));
				return true;
			}
		}
		return false;
	}
}
