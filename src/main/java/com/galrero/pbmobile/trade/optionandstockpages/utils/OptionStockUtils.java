/*
 * Static helpers shared by the stock and option pages. They cover null-or-empty checks, a
 * main-thread guard for slow work, mapping config pos strings to Gravity, reading a record's shown
 * price, totalling stock floating gain, formatting entrust prices by market precision, and
 * subscribing to quotes for held contracts. The quote subscription must run off the main thread,
 * or the guard throws.
 */
package com.galrero.pbmobile.trade.optionandstockpages.utils;

import android.os.Looper;
import android.view.Gravity;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 股票、期权页面共用的工具方法
 */
public class OptionStockUtils {

    /**
     * Null counts as empty, so callers need no separate null check; a minidev JSONArray also
     * resolves to this overload.
     */
    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map map) {
        return map == null || map.isEmpty();
    }

    /**
     * 耗时的计算只能在工作线程中调用, 在主线程调用时抛出异常
     */
    public static void checkIfMainThread(String msg) {
        // A thread without a Looper has a null myLooper, which differs from the main looper, so
        // plain worker threads pass.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(msg);
        }
    }

    /**
     * 配置中的位置: left, right, 其余居中
     */
    public static int getGravity(String pos) {
        // The comparison ignores case ("LEFT" also matches), and null or any other value falls
        // through to CENTER.
        if ("left".equalsIgnoreCase(pos)) {
            return Gravity.LEFT;
        }
        if ("right".equalsIgnoreCase(pos)) {
            return Gravity.RIGHT;
        }
        return Gravity.CENTER;
    }

    /**
     * 行情显示的最新价, 无最新价时取昨收等基准价
     */
    public static String getShownStockNowPrice(PbStockRecord record) {
        // The text of field 5 is used as long as it parses as a number.
        String price = PbViewTools.getStringByFieldID(record, 5);
        if (!PbTradeDetailUtils.isNumeric(price)) {
            // Otherwise the record's last base price is formatted with its own PriceDecimal and
            // PriceRate, both as the value and as the reference.
            int basePrice = PbDataTools.getLastBasePrice(record);
            price = PbViewTools.getStringByPrice(basePrice, basePrice, record.PriceDecimal, record.PriceRate);
        }
        return price;
    }

    public static BigDecimal getStockNowPrice(PbStockRecord record) {
        String price = getShownStockNowPrice(record);
        // Non-numeric text becomes ZERO, so a caller gets a number in every case.
        return PbTradeDetailUtils.isNumeric(price) ? new BigDecimal(price) : BigDecimal.ZERO;
    }

    /**
     * 股票持仓总浮动盈亏: 各持仓 (最新价 - 成本价139) * 持仓数量135 之和; 没有一项有行情时为空串
     */
    public static String calStockFloatingGainTotal(JSONArray holdStocks) {
        // Null or an empty array gives "" rather than "0".
        if (isEmpty(holdStocks)) {
            return "";
        }
        // Stays null until one holding is priced, so "" (no data) can be told apart from a real
        // total of 0.
        BigDecimal total = null;
        for (Object obj : holdStocks) {
            JSONObject hold = (JSONObject) obj;
            PbNameTableItem item = PbTradeData.GetNameTableItemFromTradeMarketAndCode(hold.getAsString("54"), hold.getAsString("63"));
            PbStockRecord record = new PbStockRecord();
            // The holding's trade market 54 and code 63 are mapped to a name-table item; a holding
            // with no item or no quote for that contract is skipped and not counted as zero.
            if (item == null || !PbHQDataManager.getInstance().getHQData_Other().getData(record, item.MarketID, item.ContractID, false)) {
                continue;
            }
            // Example: now price 10.50, cost 9.80, quantity 1000 gives 0.70 × 1000 = 700.00; a
            // second holding at 5.00 against cost 5.20 with 500 shares adds -100.00, total 600.00.
            BigDecimal gain = getStockNowPrice(record).subtract(new BigDecimal(hold.getAsString("139")))
                    .multiply(new BigDecimal(hold.getAsString("135")));
            total = total == null ? gain : total.add(gain);
        }
        // toPlainString avoids exponent notation, so 600.00 prints as written.
        return total == null ? "" : total.toPlainString();
    }

    /**
     * 委托价格129, 按市场的价格精度显示
     */
    public static CharSequence getPrice(JSONObject entrust) {
        StringBuffer hqCode = new StringBuffer();
        StringBuffer name = new StringBuffer();
        // Fills hqCode and name as out-parameters and returns the market id, so the decimal lookup
        // below depends on this call coming first.
        int marketId = PbTradeDetailUtils.getMarketInfoFromTradeInfo(entrust, hqCode, name);
        int decimal = PbTradeDetailUtils.getMarketReservedDecimal(marketId, hqCode.toString());
        // Field 129 is formatted with that market and code's decimal count, for example "3.5" with
        // 3 digits.
        return PbTradeDetailUtils.formatWithDigits(entrust.getAsString("129"), decimal);
    }

    public static CharSequence getStockPrice(JSONObject entrust) {
        // Same result as getPrice; entrust prices for stocks need no separate handling.
        return getPrice(entrust);
    }

    /**
     * 订阅持仓合约的行情推送, 返回请求号; 行情服务不可用时返回-9
     */
    public static int requestPositionHQPushData(PbHQService hqService, int owner, int receiver) {
        // The guard runs before the null check, so a main-thread call throws even when hqService
        // is null.
        checkIfMainThread("requestPositionHQPushData can not be called from main thread");
        if (hqService == null) {
            return -9;
        }
        JSONObject holdStock = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
        PbJSONArray array = new PbJSONArray();
        // Missing holdings or a missing "data" entry leave the array empty, and the subscription
        // is still sent.
        JSONArray data = holdStock == null ? null : (JSONArray) holdStock.get("data");
        if (data != null) {
            for (Object obj : data) {
                JSONObject hold = (JSONObject) obj;
                PbNameTableItem item = PbTradeData.GetNameTableItemFromTradeMarketAndCode(hold.getAsString("54"), hold.getAsString("63"));
                // Holdings that do not map to a name-table item are left out of the request.
                if (item == null) {
                    continue;
                }
                PbJSONObject object = new PbJSONObject();
                // Each entry pairs market id under "2" with contract id under "3".
                object.put("2", PbSTD.IntToString(item.MarketID), false);
                object.put("3", item.ContractID, false);
                array.add(object.getString());
            }
        }
        PbJSONObject json = new PbJSONObject();
        json.put("1", array.getString(), true);
        // All entries go under key "1" in a single HQSubscribe call; its return value is passed
        // straight back.
        return hqService.HQSubscribe(owner, receiver, 0, json.toJSONString());
    }
}
