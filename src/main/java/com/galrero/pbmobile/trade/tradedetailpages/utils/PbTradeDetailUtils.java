/*
 * Static helpers for trade detail pages. They format numeric strings to a set number of decimals,
 * using DecimalFormat instances cached per digit count, and compute day differences between
 * yyyy-MM-dd strings. They turn trade JSON records, read by numeric string keys, into direction
 * text, color resources, price labels and quote-market codes. They also compute floating gain with
 * BigDecimal. The format cache and date formatter are lazily created static fields shared by every
 * caller.
 */
package com.galrero.pbmobile.trade.tradedetailpages.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.ColorRes;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbJYDefine;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 工具类
 *
 */

public final class PbTradeDetailUtils {

    public static final int PUSHED_DATA_PROCESSED_FIN = -555;
    public static final int STOCK_INFO_UPDATED = -666;
    /**
     * Cache of DecimalFormat instances keyed by digit count, filled on demand by getDecimalFormat.
     */
    static SparseArray<DecimalFormat> decimalFormats;
    /**
     * Single yyyy-MM-dd formatter created by initDateFormat and reused by both getDaysFromDates
     * overloads.
     */
    private static SimpleDateFormat dateFormat;

    private PbTradeDetailUtils() {
    }

    /**
     * Null and zero-size lists both count as empty.
     */
    public static boolean isListEmpty(List list) {
        return list == null || list.size() < 1;
    }

    public static boolean isListEmpty(Object[] objects) {
        return objects == null || objects.length == 0;
    }

    /**
     * Maps the trade market and code to a quote market and code through PbTradeData, then checks
     * the name-table group flag. Returns false when that market has no name table. Only
     * isStockQHQiQuan decides the result.
     */
    public static boolean isFutureOrOption(String szMarket, String szCode) {
        PbNameTableItem nameDataItem = new PbNameTableItem();
        StringBuffer hqCode = new StringBuffer();
        int market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(szMarket, szCode, hqCode, null);
        PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable((short) market);
        if (nameTable == null) return false;
        nameTable.getItemData(nameDataItem, market, hqCode.toString());
        return PbDataTools.isStockQHQiQuan(market, nameDataItem.GroupFlag);
    }

    /**
     * Checks run in order: empty input gives ""; a negative digit count or non-numeric text comes
     * back unchanged; a zero value gives "0.00" whatever digits is. Example: "3.14159" with 2
     * digits uses pattern "0.00" and gives "3.14". With 0 digits roundDecimal cuts "7.9" to "7".
     * Any formatting exception returns the input.
     */
    public static String formatWithDigits(String value, int digits) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        if (digits < 0 || !isNumeric(value)) {
            return value;
        }

        if (value.equalsIgnoreCase("null")) {
            return value;
        }
        if (PbSTD.StringToValue(value) == 0) {
            return "0.00";
        }
        try {
            return digits == 0 ? roundDecimal(value) : getDecimalFormat(digits).format(PbSTD.StringToDouble(value));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Builds the pattern "0." followed by one zero per digit, e.g. 3 gives "0.000", and stores it
     * so each digit count is built only once.
     */
    private static DecimalFormat getDecimalFormat(int decimal) {
        if (decimalFormats == null) {
            decimalFormats = new SparseArray<>();
        }
        DecimalFormat decimalFormat = decimalFormats.get(decimal);
        if (decimalFormat != null) return decimalFormat;

        String pattern = "0.";

        for (int i = 0; i < decimal; i++) {
            pattern += "0";
        }

        decimalFormat = new DecimalFormat(pattern);
        decimalFormats.put(decimal, decimalFormat);
        return decimalFormat;
    }

    /**
     * Sorts the array in place through PbDataTools.sortListByKey, with field key 116 as the first
     * key and 66 as the second.
     */
    public static void sortDealListByTime(JSONArray jsonArray) {
        sortByKeys(jsonArray, "116", "66");
    }

    private static void sortByKeys(JSONArray jsonArray, String key1, String key2) {
        PbDataTools.sortListByKey(jsonArray, key1, key2);
    }

    private static void sortWithComparator(JSONArray jsonArray, Comparator<Object> c) {
        Collections.sort(jsonArray, c);
    }

    /**
     * Returns date1 minus date2 in whole days. The millisecond gap is divided by 86,400,000 and
     * truncated toward zero, so date1 five days after date2 gives 5. Returns -1 when either string
     * fails to parse as yyyy-MM-dd.
     */
    public static int getDaysFromDates(String date1, String date2) {
        try {
            initDateFormat();
            Date d1 = dateFormat.parse(date1);
            Date d2 = dateFormat.parse(date2);

            return -(int) ((d2.getTime() - d1.getTime()) / (1000 * 60 * 60 * 24));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Today is formatted and reparsed, so its time of day is dropped before comparing. The result
     * is positive when the given date lies in the future.
     */
    public static int getDaysFromDates(String date) {
        initDateFormat();
        // 获取当前日期
        String currentDate = dateFormat.format(new Date());
        return getDaysFromDates(date, currentDate);
    }

    private static void initDateFormat() {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        }
    }

    /**
     * Accepts text that starts with an optional minus and at least one digit, after which the
     * pattern lets any characters follow. "12.50" and "-3" match; ".5", "abc" and "" do not.
     */
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) return false;

        Pattern pattern = Pattern.compile("-?[0-9]+.*[0-9]*");
        Matcher match = pattern.matcher(str);
        return match.matches();
    }

    /**
     * Groups thousands and keeps at most two decimals, e.g. "1234567.891" gives "1,234,567.89".
     */
    public static String formatCurrency(String value) {
        DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
        return decimalFormat.format(PbSTD.StringToDouble(value));
    }

    /**
     * Hides the keyboard for the given field only when the input method manager reports it is
     * active.
     */
    public static void hideSoftInputMethod(EditText editText, Activity mActivity) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Returns 0 when either output buffer is null or when key 63 or 54 is empty. Otherwise it
     * returns PbTradeData's market result, which also fills hqCode and hqName.
     */
    public static int getMarketInfoFromTradeInfo(JSONObject item, StringBuffer hqCode, StringBuffer hqName) {
        if (hqCode == null || hqName == null) {
            return 0;
        }

        String tradeCode = item.getAsString("63");//商品
        String tradeMarket = item.getAsString("54");//市场

        if (TextUtils.isEmpty(tradeCode)) {
            return 0;
        }

        if (TextUtils.isEmpty(tradeMarket)) {
            return 0;
        }

        return PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, hqCode, hqName);
    }

    /**
     * '0', '1' and '2' map to 开, 平 and 平今; any other value, including null, gives an empty suffix.
     */
    public static String getTransactionType(String direction) {
        if (String.valueOf('0').equalsIgnoreCase(direction)) {
            return "开";
        } else if (String.valueOf('1').equalsIgnoreCase(direction)) {
            return "平";
        } else if (String.valueOf('2').equalsIgnoreCase(direction)) {
            return "平今";
        }
        return "";
    }

    public static void setTextViewDirection(TextView view, JSONObject item) {
        if (view == null) return;
        if (item == null) return;

        CharSequence direction = getTradeDirection(item, view.getContext());
        view.setText(direction);
    }

    /**
     * Key 112 equal to "0" means buy with pb_color2; any other value, missing included, means sell
     * with pb_color3. Example: 112 "0" and 117 "1" give "买平", colored across its whole length.
     */
    public static CharSequence getTradeDirection(JSONObject item, Context context) {
        String buyOrSell = item.getAsString("112");//买卖
        String hopeOpenOrClose = item.getAsString("117");//开平

        hopeOpenOrClose = getTransactionType(hopeOpenOrClose);

        boolean isBuy;
        String text;
        isBuy = false;

        if (String.valueOf('0').equalsIgnoreCase(buyOrSell)) {
            text = "买";
            isBuy = true;
        } else {
            text = "卖";
        }

        int color;
        if (isBuy) {
            color = context.getResources().getColor(R.color.pb_color2);
        } else {
            color = context.getResources().getColor(R.color.pb_color3);
        }

        text = text + hopeOpenOrClose;
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new ForegroundColorSpan(color), 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return ss;
    }

    /**
     * Same text rule as the colored overload, returned as a plain String.
     */
    public static String getTradeDirection(JSONObject item) {
        String buyOrSell = item.getAsString("112");//买卖
        String hopeOpenOrClose = item.getAsString("117");//开平

        String text;

        if (String.valueOf('0').equalsIgnoreCase(buyOrSell)) {
            text = "买";
        } else {
            text = "卖";
        }
        hopeOpenOrClose = getTransactionType(hopeOpenOrClose);

        text = text + hopeOpenOrClose;

        return text;
    }

    /**
     * Returns the color resource id, not a resolved color, using the same "0" test on key 112.
     */
    public static int getTradeDirectionColor(JSONObject item){
        String buyOrSell = item.getAsString("112");//买卖

        if (String.valueOf('0').equalsIgnoreCase(buyOrSell)) {
            return R.color.pb_color2;
        }else{
            return R.color.pb_color3;
        }
    }

    /**
     * Appends the direction text to the caller's builder and returns the matching color resource
     * id. Returns -1 and appends nothing when the builder is null.
     */
    @ColorRes
    public static int
    getTradeDirection(JSONObject item, StringBuilder direction) {
        if (direction == null) return -1;
        String buyOrSell = item.getAsString("112");//买卖
        String hopeOpenOrClose = item.getAsString("117");//开平

        hopeOpenOrClose = getTransactionType(hopeOpenOrClose);

        boolean isBuy;
        String text;
        isBuy = false;

        if (String.valueOf('0').equalsIgnoreCase(buyOrSell)) {
            text = "买";
            isBuy = true;
        } else {
            text = "卖";
        }

        int color;
        if (isBuy) {
            color = R.color.pb_color2;
        } else {
            color = R.color.pb_color3;
        }

        direction.append(text);
        direction.append(hopeOpenOrClose);

        return color;
    }

    /**
     * Scans the market's code table in order and returns the PriceDecimal of the first entry whose
     * market and contract both match. Returns 0 when the table is missing or nothing matches.
     */
    public static int getMarketReservedDecimal(int market, String contract) {
        PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable((short) market);
        if (nameTable == null) {
            return 0;
        }
        for (int i = 0; i < nameTable.mCodeTableList.size(); i++) {
            PbNameTableItem item = nameTable.mCodeTableList.get(i);

            if (item.MarketID != market) continue;

            if (item.ContractID.equals(contract)) {
                return item.PriceDecimal;
            }
        }
        return 0;
    }

    /**
     * 根据委托类型显示价格/市价/FOK等信息
     */
    public static String getPrice(JSONObject entrustInfo, int priceDecimal) {
        // Decides in this order: a null record gives "----". The key 129 price is formatted when
        // priceDecimal is 0 or more. An empty key 40 returns that price, and any key 40 other than
        // "2" returns 市价. Otherwise IOC with CV adds " FOK", IOC with AV adds " FAK", and other
        // combinations return the bare price.
        if (entrustInfo == null) {
            return "----";
        }

        String priceType = entrustInfo.getAsString("40");
        String price = entrustInfo.getAsString("129");
        if (priceDecimal > -1) {
            price = PbTradeDetailUtils.formatWithDigits(price, priceDecimal);
        }

        if (TextUtils.isEmpty(priceType)) {
            return price;
        }

        String contingentConditions = entrustInfo.getAsString("41");
        String orderCharacteristic = entrustInfo.getAsString("42");

        if (!priceType.equalsIgnoreCase(String.valueOf('2'))) {
            return "市价";
        }

        boolean isIOC = String.valueOf(PbJYDefine.POBO_TRADE_TC_IOC).equalsIgnoreCase(contingentConditions);
        boolean isCV = String.valueOf(PbJYDefine.POBO_TRADE_VC_CV).equalsIgnoreCase(orderCharacteristic);
        if (isIOC && isCV) {
            return price + " FOK";
        }
        boolean isAV = String.valueOf(PbJYDefine.POBO_TRADE_VC_AV).equalsIgnoreCase(orderCharacteristic);
        if (isIOC && isAV) {
            return price + " FAK";
        }

        return price;
    }

    /**
     * Cuts off everything from the first dot rather than rounding, so "12.99" gives "12". Empty or
     * non-numeric input gives "----".
     */
    public static String roundDecimal(String value) {
        if (TextUtils.isEmpty(value) || !isNumeric(value)) {
            value = "----";
        } else {
            if (value.indexOf(".") > 0) {
                String[] splitedValue = value.split("\\.");
                value = splitedValue[0];
            }
        }
        return value;
    }

    /**
     * Exact BigDecimal arithmetic: (new − cost) for long, (cost − new) for short, times volume
     * times contract unit. Example: long, new 105, cost 100, volume 2, unit 10 gives "100"; short
     * gives "-100". Any parse failure gives "--".
     */
    public static String calFloatingGain(boolean isLong, String newPrice, String costPrice, String volume, String contractUnit) {
        try {
            BigDecimal bd_newPrice = new BigDecimal(newPrice);
            BigDecimal bd_costPrice = new BigDecimal(costPrice);
            BigDecimal bd_volume = new BigDecimal(volume);
            BigDecimal bd_contractUnit = new BigDecimal(contractUnit);
            return (isLong ? bd_newPrice.subtract(bd_costPrice) : bd_costPrice.subtract(bd_newPrice))
                    .multiply(bd_volume).multiply(bd_contractUnit).toPlainString();
        } catch (Exception e) {
            return "--";
        }
    }

    /**
     * Same formula with an int volume, done by negating the long difference for short positions.
     * There is no catch here, so non-numeric price or unit strings throw NumberFormatException to
     * the caller.
     */
    public static String calFloatingGain(boolean isLong, String newPrice, String costPrice, int volume, String contractUnit) {
        BigDecimal bd_result = new BigDecimal(newPrice)
                .subtract(new BigDecimal(costPrice));

        return (isLong ? bd_result : bd_result.negate())
                .multiply(new BigDecimal(volume)).multiply(new BigDecimal(contractUnit)).toPlainString();
    }

    /**
     * Percent of cost, rounded half-up to two places; a zero cost gives "-". Example: long, cost
     * 80, new 90 gives 10 × 100 / 80 = "12.50".
     */
    public static String calFloatingGainPercent(boolean isLong, String newPrice, String costPrice) {
        BigDecimal bd_costPrice = new BigDecimal(costPrice);

        if (bd_costPrice.compareTo(BigDecimal.ZERO) == 0) return "-";

        BigDecimal bd_newPrice = new BigDecimal(newPrice);

        BigDecimal bd_result = (isLong ? bd_newPrice.subtract(bd_costPrice) : bd_costPrice.subtract(bd_newPrice))
                .multiply(new BigDecimal(100));

        return bd_result.divide(bd_costPrice, 2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
