/*
 * Static formatting helpers for quote screens. They scale integer prices by PriceRate or
 * PriceDecimal, choose red, green or grey by sign, and build the text and color for display field
 * numbers. Both text and color measure the last price against PbDataTools.getLastBasePrice, and
 * show "----" or grey when a record has no usable last price. They also map order status codes to
 * names and colors, and provide date and screen-density helpers.
 */
package com.galrero.uimanager.data.tools;

import android.content.Context;
import android.util.DisplayMetrics;

import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;

import java.util.Calendar;

/**
 * 行情显示：价格格式、涨跌颜色、按显示字段号取值；委托状态名称与颜色
 *
 * 价格为整数，实际价格 = 整数 / PriceRate（PriceRate 不大于 0 时为 10 的 PriceDecimal 次方），显示 PriceDecimal 位小数。
 * 显示字段号：5 最新价、22 名称、24 涨幅、32 涨跌、308 到期日。
 */
public class PbViewTools {

	private static final String STRING_NONE = "----";

	/** 无风险利率，由全局参数设置 */
	public static float m_dRateWithoutRisk = 0;

	public static int getColor(double diff) {
		if (diff > 0) {
			return PbColorConstants.PB_COLOR1_RED;
		}
		if (diff < 0) {
			return PbColorConstants.PB_COLOR1_GREEN;
		}
		return PbColorConstants.PB_COLOR1_EQUAL;
	}

	private static double toValue(int price, int priceDecimal, int priceRate) {
		// A positive PriceRate wins over PriceDecimal. 12345 with rate 100 gives 123.45; with rate
		// 0 and 3 decimals it gives 12.345.
		return priceRate > 0 ? (double) price / priceRate : price / Math.pow(10, priceDecimal);
	}

	private static String format(double value, int priceDecimal) {
		// A negative decimal count is clamped to 0. No Locale is passed, so the default locale
		// chooses the decimal separator.
		return String.format("%." + Math.max(priceDecimal, 0) + "f", value);
	}

	/**
	 * 格式化价格 price；now 为 0 或无效（未成交）时为 "----"
	 */
	public static String getStringByPrice(int price, int now, int priceDecimal, int priceRate) {
		// now only decides whether anything is shown; the value formatted is price. Any price
		// therefore shows as "----" while the last price is 0 or invalid.
		if (now == 0 || now == PbHQDataManager.HQ_INVALID_PRICE || price == PbHQDataManager.HQ_INVALID_PRICE) {
			return STRING_NONE;
		}
		return format(toValue(price, priceDecimal, priceRate), priceDecimal);
	}

	/**
	 * 格式化已换算的价格，priceRate 大于 0 时先除以它
	 */
	public static String getStringByFloatPrice(float price, int priceRate, int priceDecimal) {
		// Unlike getStringByPrice, there is no invalid-price check here. A rate of 0 leaves the
		// value unscaled instead of applying PriceDecimal.
		return format(priceRate > 0 ? price / priceRate : price, priceDecimal);
	}

	private static boolean hasPrice(PbStockRecord record) {
		return record != null && record.HQRecord != null && record.HQRecord.nLastPrice != 0
				&& record.HQRecord.nLastPrice != PbHQDataManager.HQ_INVALID_PRICE;
	}

	/**
	 * 显示字段 fieldNo 的值（目前只有 5 最新价），没有行情时为 0
	 */
	public static float getPriceByFieldNo(int fieldNo, PbStockRecord record) {
		// Any other field number also returns 0, which cannot be told apart from missing quotes.
		if (fieldNo != 5 || !hasPrice(record)) {
			return 0;
		}
		return (float) toValue(record.HQRecord.nLastPrice, record.PriceDecimal, record.PriceRate);
	}

	/**
	 * 显示字段 fieldId 的文字，没有数据时为 "----"
	 */
	public static String getStringByFieldID(PbStockRecord record, int fieldId) {
		if (record == null) {
			return STRING_NONE;
		}
		if (fieldId == 22) {
			return record.ContractName;
		}
		if (fieldId == 308) {
			if (record.OptionRecord == null || record.OptionRecord.StrikeDate <= 0) {
				return STRING_NONE;
			}
			return String.valueOf(record.OptionRecord.StrikeDate);
		}
		// The name and the expiry date are returned before this check, so they are shown even when
		// there is no trade.
		if (!hasPrice(record)) {
			return STRING_NONE;
		}
		int now = record.HQRecord.nLastPrice;
		int base = PbDataTools.getLastBasePrice(record);
		switch (fieldId) {
			case 5:
				return getStringByPrice(now, now, record.PriceDecimal, record.PriceRate);
			case 32:
				// The change is now minus base, scaled like a price. For example, 1050 and 1000
				// with rate 100 give 0.50.
				return format(toValue(now - base, record.PriceDecimal, record.PriceRate), record.PriceDecimal);
			case 24:
				// The percentage uses the raw integers, so the scale cancels out: (1050 - 1000) *
				// 100 / 1000 = 5.00%.
				return base == 0 ? STRING_NONE : String.format("%.2f%%", (now - base) * 100.0 / base);
			default:
				return STRING_NONE;
		}
	}

	/**
	 * 显示字段 fieldId 的颜色：按最新价相对基准价涨跌
	 */
	public static int getColorByFieldID(PbStockRecord record, int fieldId) {
		if (!hasPrice(record)) {
			return PbColorConstants.PB_COLOR1_EQUAL;
		}
		return getColor(record.HQRecord.nLastPrice - PbDataTools.getLastBasePrice(record));
	}

	/** 委托状态（字段 156）的名称 */
	public static String getWtztName(String status) {
		String[] names = {"未报", "已报", "部分成交", "全部成交", "部成部撤", "已撤", "废单"};
		// Only single-character codes map to a name. "3" gives index 3, which is 全部成交, while null,
		// "10" or "7" give an empty string.
		int index = status == null || status.length() != 1 ? -1 : status.charAt(0) - '0';
		return index >= 0 && index < names.length ? names[index] : "";
	}

	/** 委托状态的颜色：成交红、撤单与废单绿、其它灰 */
	public static int getWtztColor(String status) {
		if ("2".equals(status) || "3".equals(status)) {
			return PbColorConstants.PB_COLOR1_RED;
		}
		if ("4".equals(status) || "5".equals(status) || "6".equals(status)) {
			return PbColorConstants.PB_COLOR1_GREEN;
		}
		return PbColorConstants.PB_COLOR1_EQUAL;
	}

	/**
	 * 今天到日期 date（yyyyMMdd）的天数，已过为负
	 */
	public static int getDaysDruationFromToday(int date) {
		Calendar today = Calendar.getInstance();
		Calendar day = Calendar.getInstance();
		// yyyyMMdd is split by division. One is subtracted from the month because Calendar months
		// are 0-based.
		day.set(date / 10000, date / 100 % 100 - 1, date % 100);
		today.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.HOUR_OF_DAY, 0);
		// Only the hour is reset, so both calendars share nearly the same minutes and seconds and
		// the difference is close to whole days. Rounding also absorbs a daylight-saving hour.
		return (int) Math.round((day.getTimeInMillis() - today.getTimeInMillis()) / 86400000.0);
	}

	public static DisplayMetrics getScreenSize(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static int px2dip(Context context, float px) {
		// Adding 0.5 before the int cast rounds positive values to the nearest dip.
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
