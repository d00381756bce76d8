/*
 * Keeps one process-wide list of held positions, built from the hold rows of the current trade
 * data. Each position carries its quote market and code, display name, images, prices and a
 * floating profit string. A single instance is created lazily, and its constructor builds the list
 * at once. initStockList can later rebuild the list in place, updateStockList reprices each
 * position from cached quotes and reports changed indexes to a listener, and
 * calculateSumGainLosses adds the profits to the account's field 102. Handler messages are
 * filtered and handed to one background thread, and the three methods that touch the list are
 * synchronized on the instance, so they never interleave.
 */
package com.galrero.pbmobile.trade.tradedetailpages.datamanager;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.runnables.PushedDataProcessorRunnable;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.runnables.StockInfoUpdateRunnable;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnDataPushProcessedListener;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Registers itself as a listener on the trade detail handler; most callbacks are empty, and only
 * pushes and bulk returns with specific ids lead to any work.
 */
public class StockDataManager implements OnHandlerMsgListener {

    /**
     * Volatile, so the unlocked null check in getInstance sees a fully built instance once another
     * thread has published it.
     */
    private static volatile StockDataManager instance;
    private final PbHQService hqService;
    /**
     * A single worker thread, so runnables submitted from here run one at a time and in submission
     * order.
     */
    private final ExecutorService executor;
    private OnDataPushProcessedListener dataPushProcessedListener;
    private TradeDetailHandler tradeHandler;
    /**
     * Rebuilt by initStockList, repriced by updateStockList and read by calculateSumGainLosses;
     * all three are synchronized on this instance.
     */
    private List<PbFutureOption> stockList;
    private boolean stockListUpdated;
    /**
     * Written only by calculateSumGainLosses and stays null until a sum finds a money row.
     */
    private String totalFloating;

    private StockDataManager() {
        hqService = (PbHQService) PbH5Utils.queryModule("PbModuleHQ");
        executor = Executors.newSingleThreadExecutor();
        // The list is built during construction, so the current trade data and its hold data must
        // already exist at the first getInstance call; initStockList reads both without null
        // checks.
        initStockList();
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second
     * check stops two racing threads from each building one.
     */
    public static StockDataManager getInstance() {
        if (instance == null) {
            synchronized (StockDataManager.class) {
                if (instance == null) {
                    instance = new StockDataManager();
                }
            }
        }
        return instance;
    }


    /**
     * The handler is stored even when null; updateStockList then sends no listener notifications,
     * because they also require a handler.
     */
    public void setHandler(TradeDetailHandler mHandler) {
        this.tradeHandler = mHandler;
        if (null == this.tradeHandler) {
            return;
        }

        // The contains check keeps this instance from being added more than once to the same
        // handler's listeners.
        if (this.tradeHandler.contains(this)) {
            return;
        }

        this.tradeHandler.addOnMsgListeners(this, 0);
    }

    public TradeDetailHandler getHandler() {
        return tradeHandler;
    }

    @Override
    public boolean onPreProcessMsg(@Nullable JSONObject param, int module_type, int param_key, int param_iSubMsgID, int iRequestID, int ret_code, int param_iDataSetCount) {
        return true;
    }

    @Override
    public void onDataPush(JSONObject param, int module_type, int param_key, int param_iSubMsgID, int iRequestID, int ret_code, int param_iDataSetCount) {
        // Only module type 90000 with sub-message 10 is processed; the work runs on the worker
        // thread with the current handler, so it leaves the calling thread and keeps arrival
        // order.
        if (module_type == 90000
                && param_iSubMsgID == 10) {
            executor.submit(new PushedDataProcessorRunnable(tradeHandler, param));
        }
    }

    @Override
    public void onDataAllReturn(JSONObject param, int iModuleType, int iKey,
                                int param_iSubMsgID, int iRequestID, int iRetCode, int param_iDataSetCount) {
        // Only sub-message 56014 is handled; it shares the single worker thread with the push
        // runnables, so it never runs at the same time as one of them.
        if(param_iSubMsgID == 56014){
            executor.submit(new StockInfoUpdateRunnable(tradeHandler, param));
        }
    }

    @Override
    public void onDataRepReturn(JSONObject param, int iModuleType, int iKey, int param_iSubMsgID, int iRequestID, int iRetCode, int param_iDataSetCount) {

    }

    @Override
    public void onDataTimeOut(@Nullable JSONObject param, int module_type, int param_key, int param_iSubMsgID, int iRequestID, int ret_code, int param_iDataSetCount) {

    }

    @Override
    public void onModuleCurrentStatus(Bundle bundle, JSONObject param, int module_type, int param_key, int param_iSubMsgID, int iRequestID, int ret_code, int param_iDataSetCount) {

    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject param, int module_type, int param_key, int param_iSubMsgID, int iRequestID, int ret_code, int param_iDataSetCount) {

    }

    /**
     * Sums the FDYK strings that isNumeric accepts and adds field 102 of the first money row.
     * Example: FDYK values 100.00 and -30.50 with field 102 equal to 200 give 269.5, stored
     * through String.valueOf. When the money data is empty, the previous total is kept.
     */
    synchronized public void calculateSumGainLosses() {
        List<PbFutureOption> stockList = getAllStockList();
        double sum = 0;
        for (int i = 0; i < stockList.size(); i++) {
            // Every position that initStockList adds has FDYK set, either to a two-decimal number
            // or to the placeholder ----, so toString has a value to work on.
            String fdyk = stockList.get(i).getFDYK().toString();
            if (PbTradeDetailUtils.isNumeric(fdyk)) {
                double fdykD = PbSTD.StringToDouble(fdyk);
                sum += fdykD;
            }
        }
        JSONObject money = getMoney();
        JSONArray data = (JSONArray) money.get("data");
        if (!PbTradeDetailUtils.isListEmpty(data)) {
            JSONObject moneyObj = (JSONObject) data.get(0);
            if (null != moneyObj) {
                String yl = moneyObj.getAsString("102");

                // The zero fallback applies only when the value is empty and isNumeric also
                // rejects it; any other string goes to StringToDouble as it is.
                double ykD = PbSTD.StringToDouble(TextUtils.isEmpty(yl) && !PbTradeDetailUtils.isNumeric(yl) ? "0" : yl);
                double totalParsed = ykD + sum;
                totalFloating = String.valueOf(totalParsed);
            }
        }

    }

    private PbTradeData currentTradeData() {
        return PbJYDataManager.getInstance().getCurrentTradeData();
    }

    /**
     * Field 97 of the first money row, formatted to the given number of digits; firstDataItem
     * needs that row to exist.
     */
    public String getCurrentEquity(int digit) {
        return PbTradeDetailUtils.formatWithDigits(firstDataItem(getMoney()).getAsString("97"), digit);
    }

    /**
     * Same path as getCurrentEquity, reading field 152.
     */
    public String getUsedMargin(int digit) {
        return PbTradeDetailUtils.formatWithDigits(firstDataItem(getMoney()).getAsString("152"), digit);
    }

    /**
     * Same path as getCurrentEquity, reading field 111.
     */
    public String getFreeMargin(int digit) {
        return PbTradeDetailUtils.formatWithDigits(firstDataItem(getMoney()).getAsString("111"), digit);
    }


    public JSONObject getMoney() {
        return currentTradeData().GetMoney();
    }

    /**
     * 订阅最新的行情数据
     *
     * @return requestID
     */
    public int subscribeLatestMarketInfo(List<PbFutureOption> stockList, int requestId, int subscribeType) {
        // An empty list returns -1 and sends nothing to the service.
        if (PbTradeDetailUtils.isListEmpty(stockList)) {
            return -1;
        }
        PbJSONArray dataList = new PbJSONArray();
        for (int i = 0; i < stockList.size(); i++) {
            PbFutureOption futureOption = stockList.get(i);
            // Null entries are skipped, so the request can hold fewer entries than the list.
            if (null == futureOption) {
                continue;
            }
            PbJSONObject obj = new PbJSONObject();
            // Each entry carries the quote market under key 2 and the quote code under key 3, both
            // as strings.
            obj.put("2", PbSTD.IntToString(futureOption.getHqMarket()), false);
            obj.put("3", futureOption.getHqCode(), false);
            dataList.add(obj.getString());
        }
        PbJSONObject json = new PbJSONObject();
        // The entries are wrapped under key 1, and the resulting JSON text is the subscription
        // payload.
        json.put("1",dataList.getString(),true);
        String hqSub = json.toJSONString();
        // requestId and subscribeType pass through unchanged, and the service's return value goes
        // back to the caller.
        return hqService.HQSubscribe(requestId, subscribeType, 0, hqSub);
    }

    /**
     * update stock list from new market info.
     *
     * @param json data pushed by service
     */
    synchronized public void updateStockList(JSONObject json) {
        List<PbFutureOption> stockList = getAllStockList();
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        JSONObject hold = tradeData != null && tradeData.GetHoldStock() != null ? tradeData.GetHoldStock() : null;
        // Without hold data the table stays null, so findHoldRow matches nothing and every
        // position is priced with MSSL 1. queryQuantityPerHand first rewrites field 244 of the
        // hold rows from dealt records.
        JSONArray dataJson = hold != null ? queryQuantityPerHand() : null;
        if (!PbTradeDetailUtils.isListEmpty(stockList)) {
            for (int i = 0; i < stockList.size(); i++) {
                PbFutureOption futureOption = stockList.get(i);
                boolean isQHQQ = futureOption.isQHQQ();
                boolean isLong = futureOption.getMMBZ();
                short HQMarket = futureOption.getHqMarket();
                String code = futureOption.getHqCode();

                PbStockRecord record = new PbStockRecord();
                // The raw field 136 value is parsed here, not the display string that was rounded
                // to PriceDecimal + 1 places.
                float originalAveragePrice = PbSTD.StringToValue(futureOption.getOriginalAveragePrice().toString());
                float ccNum = PbSTD.StringToValue(futureOption.getCcNum().toString());
                int MSSL = 1;
                JSONObject obj;
                // The hold row with the same quote market and code as stock i is taken, and its
                // field 244 becomes MSSL; with no such row MSSL stays 1, so the profit below is
                // price difference times position count only.
                if ((obj = findHoldRow(dataJson, HQMarket, code)) != null) {
                    String value_str = obj.getAsString("244");
                    float fmssl = PbSTD.StringToValue(value_str);
                    MSSL = (int) fmssl;
                }

                // MSSL is saved on the option whether or not a quote record is found below.
                futureOption.setMSSL(MSSL);
                if (isQHQQ) {
                    // Reads the cached option quote for this market and code; when nothing is
                    // found, the option keeps its previous price and profit and no notification is
                    // sent.
                    if (PbHQDataManager.getInstance().getHQData_QHQQ().getData(record, HQMarket, code, true)) {

                        // Price field 5 of the record is taken as the current price.
                        float nowPrice = PbViewTools.getPriceByFieldNo(5, record);
                        futureOption.setNowPrice(Float.toString(nowPrice));
                        double fdyk = 0;
                        // Without option details the profit is stored as 0.00 instead of being
                        // computed.
                        if (null != record.OptionRecord) {
                            double p = isLong ? (nowPrice - originalAveragePrice) : (originalAveragePrice - nowPrice);
                            // Example: long, now 105, average 100, MSSL 10, ccNum 2 gives (105 -
                            // 100) * 10 * 2 = 100, stored as 100.00; the same position held short
                            // gives -100.00.
                            fdyk = p * MSSL * ccNum;
                        }
                        futureOption.setFDYK(String.format("%.2f", fdyk));
                        if (null != dataPushProcessedListener && tradeHandler != null) {
                            // The index passed is the position's index in the shared list.
                            dataPushProcessedListener.onDataPushProcessed(i);
                        }
                    }

                } else {
                    // Non-option positions read the other-markets cache, and their profit is
                    // computed whenever the record is found, with no option-detail condition.
                    if (PbHQDataManager.getInstance().getHQData_Other().getData(record, HQMarket, code, true)) {
                        final float nowPrice = PbViewTools.getPriceByFieldNo(5, record);
                        futureOption.setNowPrice(Float.toString(nowPrice));
                        double fdyk = isLong ? (nowPrice - originalAveragePrice) : (originalAveragePrice - nowPrice);
                        futureOption.setFDYK(String.format("%.2f", fdyk * MSSL * ccNum));
                        /**通知主线程刷新UI*/
                        if (null != dataPushProcessedListener && tradeHandler != null) {
                            dataPushProcessedListener.onDataPushProcessed(i);
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears and refills the same list object, so a reference obtained from getAllStockList sees
     * the rebuilt contents. Option rows whose quote record is not cached are left out; every other
     * row is added.
     */
    synchronized public void initStockList() {
        JSONObject stockHoldedJson = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
        // Each element of the hold data array becomes one candidate position.
        JSONArray dataJson = (JSONArray) stockHoldedJson.get("data");
        if (stockList == null) {
            stockList = new ArrayList<>();
        } else {
            stockList.clear();
        }
        for (int i = 0; i < dataJson.size(); i++) {
            PbFutureOption futureOption = new PbFutureOption();
            JSONObject object = (JSONObject) dataJson.get(i);

            String tradeCode = object.getAsString("63");
            String tradeMarket = object.getAsString("54");

            futureOption.setTradeCode(tradeCode);
            futureOption.setTradeMarket(tradeMarket);
            StringBuffer hqCodeBuffer = new StringBuffer();
            StringBuffer nameBuffer = new StringBuffer();
            // Converts the trade market and code into the quote market and code, filling the
            // buffers with the quote code and the contract name.
            int HQMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, hqCodeBuffer, nameBuffer);
            String code = hqCodeBuffer.toString();
            String hyName = nameBuffer.toString();

            futureOption.setHqMarket((short) HQMarket);
            futureOption.setHqCode(code);
            PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable((short) HQMarket);
            short groupFlag = 0;
            // Without a name table the group flag stays 0, and that value feeds the option test
            // below.
            if (nameTable != null) {
                PbNameTableItem nameItem = new PbNameTableItem();
                nameTable.getItemData(nameItem, HQMarket, code);
                futureOption.setGroupFlag(nameItem.GroupFlag);
                groupFlag = nameItem.GroupFlag;
            }

            String mssl = object.getAsString("244");
            float fmssl = PbSTD.StringToValue(mssl);
            // Field 244 is parsed as a float and truncated, so 10.0 gives 10.
            int MSSL = (int) fmssl;
            futureOption.setMSSL(MSSL);

            // The quote market and group flag decide which of the two branches below builds the
            // position.
            boolean bStockQHQiQuan = PbDataTools.isStockQHQiQuan(HQMarket, groupFlag);
            futureOption.setQHQQ(bStockQHQiQuan);

            String tbbz = object.getAsString("119");
            if(tbbz != null && !tbbz.isEmpty()){
                futureOption.setTBBZ(tbbz);
            }

            /**getHYName*/
            String name = "";
            // Name fallback order: the converted contract name, then field 64, then field 63.
            if (!hyName.isEmpty()) {
                name = hyName;
            }
            if (name.isEmpty()) {
                name = object.getAsString("64");
            }
            if (null == name || name.isEmpty()) {
                name = object.getAsString("63");
            }
            if (bStockQHQiQuan) {
                StringBuilder stringBuilder = new StringBuilder();
                ArrayList<String> listsInfo = new ArrayList<String>();
                // When the name splits, only the first two parts are kept, joined with nothing
                // between them; otherwise the full name stays.
                if (PbDataTools.separateStringByCP(name, listsInfo)) {
                    stringBuilder.append(listsInfo.get(0));
                    stringBuilder.append(listsInfo.get(1));
                    name = stringBuilder.toString();
                }
            }
            futureOption.setHyName(name);

            String CCBZ = object.getAsString("112");
            float fccbz = PbSTD.StringToValue(CCBZ);
            // Field 112 equal to 0 marks the position long; any other parsed value marks it short.
            boolean isLong = fccbz == 0;
            futureOption.setMMBZ(isLong);
            if (bStockQHQiQuan) {
                // Long options get one first image; short ones get a different first image plus a
                // third image, which is set only for them.
                int image_one = 0, image_three = 0;
                if (isLong) {
                    image_one = R.drawable.pb_position_quanli;
                } else {
                    image_one = R.drawable.pb_position_yiwu;
                    image_three = R.drawable.pb_position_bao;
                    futureOption.setImage_three(image_three);
                }
                futureOption.setImage_one(image_one);
                String CCL = object.getAsString("135");
                // Field 135 is truncated to an integer string, so 3.0 becomes 3; this count
                // multiplies the profit.
                String ccl = PbSTD.IntToString((int) PbSTD.StringToValue(CCL));
                futureOption.setCcNum(ccl);
                PbStockRecord record = new PbStockRecord();

                // Options are added to the list only when this cached quote lookup succeeds.
                if (PbHQDataManager.getInstance().getHQData_QHQQ().getData(record, (short) HQMarket, code, false)) {
                    int PriceDecimal = record.PriceDecimal;
                    float price = 0;
                    String averagePrice = "";
                    try {
                        price = PbSTD.StringToValue(object.getAsString("136"));
                        // The format string is built first: with PriceDecimal 2 it becomes %.3f,
                        // so a price of 100.5 shows as 100.500. On failure the display price stays
                        // empty.
                        averagePrice = String.format(String.format("%%.%df", PriceDecimal + 1), price);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    futureOption.setAveragePrice(averagePrice);
                    // origin average price.
                    futureOption.setOriginalAveragePrice(object.getAsString("136"));
                    float nowPrice = PbViewTools.getPriceByFieldNo(5, record);
                    // ccl
                    float ccNum = PbSTD.StringToValue(ccl);
                    double fdyk = 0;
                    if (null != record.OptionRecord) {
                        // Same profit rule as updateStockList, with the parsed field 136 as the
                        // average price.
                        double p = isLong ? (nowPrice - price) : ((price) - nowPrice);
                        fdyk = p * MSSL * ccNum;
                    }
                    String fdyk_final = String.format("%.2f", fdyk);
                    futureOption.setFDYK(fdyk_final);
                    futureOption.setImage_two(R.drawable.pb_position_qi);
                    // due date
                    String dueDate = "";
                    if (null != record.OptionRecord) {
                        // The due date comes from field 308 of the record and stays empty without
                        // option details.
                        dueDate = PbViewTools.getStringByFieldID(record, 308);
                    }

                    futureOption.setDueDate(dueDate);

                    // ky num
                    String ky_num = object.getAsString("137");
                    // When field 137 holds -99999999, the available count is rebuilt as field 135
                    // minus the count GetDJSL returns, floored at 0: 5 held and 7 returned give 0.
                    if (ky_num.equalsIgnoreCase("-99999999")) {
                        String fxbz = object.getAsString("125");
                        // Field 125, parsed as an int, is the type passed to GetDJSL.
                        int bzType = PbSTD.StringToInt(fxbz);
                        int dislock_num = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(tradeCode, tradeMarket, isLong, bzType);
                        int calc_ky_num = PbSTD.StringToInt(object.getAsString("135")) - dislock_num;
                        if (calc_ky_num < 0) {
                            calc_ky_num = 0;
                        }
                        ky_num = PbSTD.IntToString(calc_ky_num);
                    }
                    futureOption.setKyNum(PbSTD.IntToString((int) PbSTD.StringToValue(ky_num)));
                    int day_durtion = 0;
                    if (null != record.OptionRecord) {
                        int strikeDate = record.OptionRecord.StrikeDate;
                        // Days from today to the strike date; without option details the value
                        // stays 0.
                        day_durtion = PbViewTools.getDaysDruationFromToday(strikeDate);
                    }
                    futureOption.setDays(day_durtion);
                    // Positive days use the day-count label, exactly zero uses a fixed text that
                    // differs for long and short, and negative days give an empty label.
                    final String duration_h = day_durtion > 0 ? String.format("剩余%d天", day_durtion) :
                            (day_durtion == 0 ? (isLong ? "剩余0天" : "等待权利方行权") : "");
                    futureOption.setDueDays(duration_h);

                    String baoZJ_s = object.getAsString("152");
                    double baoZJ = PbSTD.StringToValue(baoZJ_s);
                    // Field 152 is reformatted to two decimals, so 1234.5 becomes 1234.50.
                    baoZJ_s = String.format("%.2f", baoZJ);
                    futureOption.setBaoZJ(baoZJ_s);
                    /**加入股票列表*/
                    stockList.add(futureOption);
                }
            } else {
                PbStockRecord record = new PbStockRecord();

                // This lookup result decides both the price decimals and whether a profit is
                // computed for the row.
                boolean isGetFutureData = PbHQDataManager.getInstance().getHQData_Other().getData(record, (short) HQMarket, code, false);
                // 是否是平今支持交易所
                boolean isPingJinSupport = PbTradeData.IsTradeMarketSupportPingJin(tradeMarket);
                // 1: today's position, 2: yesterday's position, otherwise a plain position
                int ttt = 2;
                // On markets that IsTradeMarketSupportPingJin accepts, field 503 picks ttt: 1
                // gives 1, 2 or a missing field keeps 2, and any other value gives 0. Other
                // markets use 0.
                if (isPingJinSupport) {
                    // 期货交易所需要使用数据推送的平仓规则，确定图片
                    String fxbz = object.getAsString("503");
                    int closeType = 2;
                    if (null != fxbz) {
                        closeType = PbSTD.StringToInt(fxbz);
                    }
                    if (closeType != 2) {
                        ttt = closeType == 1 ? 1 : 0;
                    }
                } else {
                    ttt = 0;
                }
                int right_ImageRes = 0;
                // Long and short each have three images, and ttt picks among them.
                if (isLong) {
                    switch (ttt) {
                        case 1:
                            right_ImageRes = R.drawable.pb_duojin_qh;
                            break;
                        case 2:
                            right_ImageRes = R.drawable.pb_duozuo_qh;
                            break;
                        default:
                            right_ImageRes = R.drawable.pb_duocang_qh;
                            break;
                    }
                } else {
                    switch (ttt) {
                        case 1:
                            right_ImageRes = R.drawable.pb_kongjin_qh;
                            break;
                        case 2:
                            right_ImageRes = R.drawable.pb_kongzuo_qh;
                            break;
                        default:
                            right_ImageRes = R.drawable.pb_kongcang_qh;
                            break;
                    }
                }
                futureOption.setImage_one(right_ImageRes);
                String CCL = object.getAsString("135");
                String ccl = PbSTD.IntToString((int) PbSTD.StringToValue(CCL));
                futureOption.setCcNum(ccl);
                String kyl = object.getAsString("137");
                String kyl_s = PbSTD.IntToString((int) PbSTD.StringToValue(kyl));
                futureOption.setKyNum(kyl_s);
                // Without a cached quote, PriceDecimal stays 0, so the price shows one decimal
                // place.
                short PriceDecimal = 0;
                if (isGetFutureData) {
                    PriceDecimal = record.PriceDecimal;
                }

                String openPrice = "";
                try {
                    openPrice = object.getAsString("136");
                    float openPrice_f = PbSTD.StringToValue(openPrice);
                    // Example: PriceDecimal 0 formats 3050 as 3050.0; a failure leaves an empty
                    // display price.
                    openPrice = String.format(String.format("%%.%df", PriceDecimal + 1), openPrice_f);
                } catch (Exception e) {
                    e.printStackTrace();
                    openPrice = "";
                }
                futureOption.setAveragePrice(openPrice);
                futureOption.setOriginalAveragePrice(object.getAsString("136"));
                // The placeholder stays when no quote record was found, so such rows carry no
                // computed profit.
                String FDYK = "----";
                if (isGetFutureData) {
                    float fPrice;
                    if (ttt == 1) {
                        fPrice = PbSTD.StringToValue(object.getAsString("136"));
                    } else {
                        fPrice = PbSTD.StringToValue(object.getAsString("136"));
                    }

                    // ccl is already an integer string, so StringToInt reads it directly.
                    int ccl_i = PbSTD.StringToInt(ccl);
                    float fNow = PbViewTools.getPriceByFieldNo(5, record);
                    float p = isLong ? (fNow - fPrice) : (fPrice - fNow);
                    // Example: now 3060, open 3050, MSSL 10 and 2 held give 200 for a long
                    // position, stored as 200.00.
                    p *= MSSL;
                    p *= ccl_i;
                    FDYK = String.format("%.2f", p);
                }
                futureOption.setFDYK(FDYK);
                /**加入股票列表*/
                stockList.add(futureOption);
            }
        }
    }

    /**
     * Returns the shared list itself, so callers see later rebuilds and price updates.
     */
    public List<PbFutureOption> getAllStockList() {
        return stockList;
    }

    /**
     * Converts each row's fields 54 and 63 to a quote market and code and compares them with the
     * given pair; null rows are skipped, the first match is returned, and a null array gives null.
     */
    private JSONObject findHoldRow(JSONArray dataJson, short hqMarket, String hqCode) {
        if (dataJson == null) {
            return null;
        }
        for (int j = 0; j < dataJson.size(); j++) {
            JSONObject row = (JSONObject) dataJson.get(j);
            if (row == null) {
                continue;
            }
            StringBuffer hqCodeBuffer = new StringBuffer();
            StringBuffer nameBuffer = new StringBuffer();
            int market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(row.getAsString("54"), row.getAsString("63"), hqCodeBuffer, nameBuffer);
            if ((short) market == hqMarket && hqCodeBuffer.toString().equals(hqCode)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Writes field 244 of the first dealt record with the same code and market (case-insensitive)
     * into each hold row that has one. The rows changed are the trade data's own hold rows, and that same array
     * is returned; the clone only serves the emptiness check. Returns null when hold data, dealt
     * data or hold rows are missing.
     */
    public JSONArray queryQuantityPerHand() {
        JSONObject mHoldStockJson = currentTradeData().GetHoldStock();
        if (mHoldStockJson != null) {
            JSONObject mHoldDataJson = (JSONObject) mHoldStockJson.clone();
            JSONArray holdArray = (JSONArray) mHoldStockJson.get("data");
            if (holdArray != null) {
                JSONObject mStockStepDealedJson = PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList();
                JSONArray dealedArray_org = (JSONArray) mStockStepDealedJson.get("data");
                if (dealedArray_org != null) {
                    // Only the dealt records are copied into a new array before the scan.
                    JSONArray dealedArray = new JSONArray();
                    if (dealedArray_org.size() > 0) {
                        dealedArray.addAll(dealedArray_org);
                    }
                    JSONArray holdDataArray = (JSONArray) mHoldDataJson.get("data");
                    if (holdDataArray == null || holdDataArray.size() <= 0) {
                        return null;
                    }
                    // sls keeps the last parsed value between rows, but it is written only at a
                    // match.
                    int sls = 0;
                    String stock_code;
                    String market;
                    for (int i = 0; i < holdArray.size(); i++) {
                        JSONObject holdOneOrder = (JSONObject) holdArray.get(i);
                        stock_code = holdOneOrder.getAsString("63");
                        market = holdOneOrder.getAsString("54");
                        int dealedCount = dealedArray.size();
                        if (dealedCount > 0) {
                            for (int j = 0; j < dealedCount; j++) {
                                JSONObject dealedObj = (JSONObject) dealedArray.get(j);
                                String dealedCode = dealedObj.getAsString("63");
                                String dealedMarket = dealedObj.getAsString("54");
                                if (dealedCode.equalsIgnoreCase(stock_code) && dealedMarket.equalsIgnoreCase(market)) {
                                    sls = PbSTD.StringToInt(dealedObj.getAsString("244"));
                                    // Written only when a matching dealt record is found.
                                    holdOneOrder.put("244", String.valueOf(sls));
                                    break;
                                }
                            }
                        }
                    }
                    return holdArray;
                }
            }
        }
        return null;
    }

    public boolean isStockListUpdated() {
        return stockListUpdated;
    }

    public String getTotalFloating() {
        return totalFloating;
    }

    public void setOnDataPushProcessedListener(OnDataPushProcessedListener listener) {
        this.dataPushProcessedListener = listener;
    }


    /**
     * Parses the locally stored quote info text for this trade market and code as JSON and returns
     * its HQName entry; the text must parse to a JSON object.
     */
    public String getMarketNameFromTradeInfo(String tradeCode, String tradeMarket) {
        PbLocalDataAccess localData = PbLocalDataAccess.getInstance();
        String hq_info = localData.getHQInfo(tradeMarket, tradeCode);
        JSONObject hqInfo = (JSONObject) JSONValue.parse(hq_info);
        String marketName = hqInfo.getAsString("HQName");
        return marketName;
    }

    private int queryTradeMssl(String code, String tradeMarket) {
        return PbLocalDataAccess.getInstance().getTradeMSSL(code, tradeMarket);
    }

    /**
     * Field 136 formatted to two decimals, so 3050.456 gives 3050.46; a null info object returns
     * null.
     */
    public String getAverageBidPrice(JSONObject pb_info) {
        if (pb_info != null) {
            String price = pb_info.getAsString("136");
            return String.format("%.2f", PbSTD.StringToDouble(price));
        }
        return null;
    }

    /**
     * Returns the first row of the data array; a missing array or an empty one makes this throw.
     */
    private JSONObject firstDataItem(JSONObject data) {
        return (JSONObject) ((JSONArray) data.get("data")).get(0);
    }
}
