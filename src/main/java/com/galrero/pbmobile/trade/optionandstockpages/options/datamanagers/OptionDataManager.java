/*
 * Loads and prepares option position data for the position list. requestMoneyAndStock queues fund
 * and holding requests on a single background thread, using the owner and receiver ids from
 * setOwnerAndReceiver, so that call must come first. refreshPositionData reads the held-stock JSON
 * from the current trade data, merges quote data into each item and writes the derived fields that
 * OptionPositionAdapter displays. calFloatingGain totals the recomputed 141 values, and
 * requestPositionHQPushData subscribes quote pushes for each distinct held contract. The refresh
 * and the total are synchronized on the singleton, so they cannot run at the same time.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class OptionDataManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private volatile static OptionDataManager instance;
    private final PbHQService hqService;
    /**
     * A single thread runs queued requests one at a time, in submission order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private Handler handler;
    /**
     * ownerId and receiverId are passed unchanged to the trade requests and to HQSubscribe. They
     * stay 0 until setOwnerAndReceiver is called.
     */
    private int ownerId;
    private int receiverId;

    private OptionDataManager() {
        // If this lookup leaves hqService null, requestPositionHQPushData returns -9.
        hqService = (PbHQService) PbH5Utils.queryModule("PbModuleHQ");
    }

    /**
     * These hold the values returned by the last Request_Money and Request_HoldStock calls, and
     * are written on the executor thread.
     */
    public int requestMoney;
    public int requestPosition;

    /**
     * Returns this, so it can be chained with setHandler after getInstance.
     */
    public OptionDataManager setOwnerAndReceiver(int ownerId, int receiverId) {
        this.ownerId = ownerId;
        this.receiverId = receiverId;
        return this;
    }

    public OptionDataManager setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    public static OptionDataManager getInstance() {
        if (instance == null) {
            synchronized (OptionDataManager.class) {
                if (instance == null) {
                    instance = new OptionDataManager();
                }
            }
        }
        return instance;
    }

    @WorkerThread
    public void requestMoneyAndStock() {
        // Returns at once; the money request and then the holdings request run later on the
        // executor.
        executor.execute(this::requestAccountData);
    }

    private void requestAccountData() {
        requestMoney = PbJYDataManager.getInstance().Request_Money(-1, ownerId, receiverId);
        requestPosition = PbJYDataManager.getInstance().Request_HoldStock(-1, ownerId, receiverId, "", "");
    }

    /**
     * Sums 141 over every item with BigDecimal, so decimal strings add exactly: "1.10" plus
     * "-0.35" gives "0.75". Returns "----" when OptionStockUtils.isEmpty reports the array empty.
     * The sum is meaningful only after refreshPositionData has rewritten 141.
     */
    public synchronized String calFloatingGain(JSONArray holdStockData) {
        OptionStockUtils.checkIfMainThread("calFloatingGain invoked in main thread");
        if (OptionStockUtils.isEmpty(holdStockData)) {
            return "----";
        }
        BigDecimal floatingGain = BigDecimal.ZERO;
        // The double cast views the raw JSONArray as JSONObject elements, so each element must be
        // a JSONObject.
        for (JSONObject item : (Iterable<JSONObject>) (Iterable) holdStockData) {
            floatingGain = floatingGain.add(new BigDecimal(item.getAsString("141")));
        }
        return floatingGain.toPlainString();
    }

    @WorkerThread
    public synchronized JSONArray refreshPositionData() {
        OptionStockUtils.checkIfMainThread("refreshPositionData invoked in main thread");
        JSONArray data = null;
        JSONObject holdstocks = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
        if (holdstocks != null) {
            data = (JSONArray) holdstocks.get("data");
            for (int i = 0; i < data.size(); i++) {
                JSONObject item = (JSONObject) data.get(i);
                float fQianBei = PbSTD.StringToValue(item.getAsString("125"));
                // 125 equal to 1 sets coverFlag, which picks the bei icon, the beidui type icon
                // and an empty 152. Otherwise 112 equal to 0 sets bQuanli, which picks quanli over
                // yiwu.
                boolean coverFlag = fQianBei == 1;
                item.put("bdbz", coverFlag ? R.drawable.pb_position_bei : R.drawable.pb_position_bao);
                fQianBei = PbSTD.StringToValue(item.getAsString("112"));
                boolean bQuanli = fQianBei == 0;
                item.put("mmbz", coverFlag ? R.drawable.pb_position_beidui : (bQuanli ? R.drawable.pb_position_quanli : R.drawable.pb_position_yiwu));

                String num = item.getAsString("135");
                float fNum = PbSTD.StringToValue(num);
                // currentNum is 135 truncated to an integer string, so "12.0" becomes "12".
                String currentNum = PbSTD.IntToString((int) fNum);
                item.put("currentNum", currentNum);
                PbStockRecord stockRecord = new PbStockRecord();
                String zqdm = item.getAsString("63");
                String jysID = item.getAsString("54");
                StringBuffer hqCodeBuffer = new StringBuffer();
                short marketType;
                StringBuffer nameBuffer = new StringBuffer();
                // hqCodeBuffer and nameBuffer are out-parameters that receive the quote code and
                // name for the trade market and code.
                marketType = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(jysID, zqdm, hqCodeBuffer, nameBuffer);
                String hqCode = hqCodeBuffer.toString();
                String displayName = nameBuffer.toString();
                // The display name falls back from the converted name to 64, then to 63. 64 is
                // overwritten below, so it must be read first.
                if (TextUtils.isEmpty(displayName)) {
                    displayName = item.getAsString("64");
                }
                if (TextUtils.isEmpty(displayName)) {
                    displayName = item.getAsString("63");
                }
                displayName = displayName.trim();
                // Fills stockRecord from the quote data manager. Its PriceDecimal, OptionRecord
                // and price fields feed every value computed below.
                PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, marketType, hqCode, false);
                item.put("reservedDecimal", stockRecord.PriceDecimal);
                item.put("64", displayName);

                // Quote field 5 is used as the latest price. When it is not numeric, the last base
                // price formatted with the record's decimals and rate is used instead.
                String strNewPrice = PbViewTools.getStringByFieldID(stockRecord, 5);
                if (!PbTradeDetailUtils.isNumeric(strNewPrice)) {
                    int newPirce = PbDataTools.getLastBasePrice(stockRecord);
                    strNewPrice = PbViewTools.getStringByPrice(newPirce, newPirce, stockRecord.PriceDecimal, stockRecord.PriceRate);
                }
                item.put("138", strNewPrice);

                // Without an OptionRecord there is no strike unit, so 141 stays "0".
                String dwhl = "0";
                if (stockRecord.OptionRecord != null) {
                    String cbj = item.getAsString("136");
                    dwhl = PbTradeDetailUtils.calFloatingGain(bQuanli, strNewPrice, cbj, stockRecord.OptionRecord.StrikeUnit, num);
                }
                item.put("141", dwhl);

                // 1010 gets a percentage only for bQuanli rows with a nonzero 136. Otherwise it
                // stays "-", which the adapter shows in black without a sign or "%".
                dwhl = "-";
                if (stockRecord.OptionRecord != null) {
                    if (bQuanli) {
                        String cbj = item.getAsString("136");
                        float fcbj = PbSTD.StringToValue(cbj);
                        if (fcbj != 0) {
                            dwhl = PbTradeDetailUtils.calFloatingGainPercent(bQuanli, strNewPrice, cbj);
                        }
                    }
                }
                item.put("1010", dwhl);
                item.put("optionType", R.drawable.pb_position_qi);
                // dueDate is quote field 308 as text, or empty when there is no OptionRecord.
                dwhl = "";
                if (stockRecord.OptionRecord != null) {
                    dwhl = PbViewTools.getStringByFieldID(stockRecord, 308);
                }
                item.put("dueDate", dwhl);
                // This is the same derivation as OptionPositionAdapter.getAvailableNum. The
                // -99999999 marker in 137 is replaced by 135 minus the frozen quantity, floored at
                // 0: 5 held with 2 frozen stores "3".
                String availableNum = item.getAsString("137");
                if (availableNum.equalsIgnoreCase("-99999999")) {
                    int directionFlag = Integer.valueOf(item.getAsString("125"));
                    int frozenQty = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(zqdm, jysID, bQuanli, directionFlag);
                    num = item.getAsString("135");
                    float totalNum = PbSTD.StringToValue(num);
                    int available = (int) totalNum - frozenQty;
                    if (available < 0) {
                        available = 0;
                    }
                    availableNum = PbSTD.IntToString(available);
                }
                item.put("137", availableNum);
                String strNotes = item.getAsString("152");
                // daysLeft comes from the strike date. With no OptionRecord it stays 0 and takes
                // the zero-day branch below.
                int daysLeft = 0;
                if (stockRecord.OptionRecord != null) {
                    daysLeft = PbViewTools.getDaysDruationFromToday(stockRecord.OptionRecord.StrikeDate);
                }
                item.put("daysLeft", daysLeft);
                // A positive count is put into a format string. At zero, a bQuanli row and other
                // rows get different fixed texts. A negative count gets an empty string.
                if (daysLeft > 0) {
                    String expression = String.format("剩余%d天", daysLeft);
                    item.put("daysExpression", expression);
                } else if (daysLeft == 0) {
                    item.put("daysExpression", bQuanli ? "剩余0天" : "等待权利方行权");
                } else {
                    item.put("daysExpression", "");
                }
                if (coverFlag) {
                    strNotes = "";
                }
                item.put("152", strNotes);
            }
        }
        return data;
    }

    /**
     * Does nothing until setHandler has supplied a handler.
     */
    private void sendMessage(int msgID, Object obj) {
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = msgID;
        msg.obj = obj;
        msg.sendToTarget();
    }

    @WorkerThread
    public int requestPositionHQPushData() {
        OptionStockUtils.checkIfMainThread("requestPositionHQPushData can not be called from main thread");
        if (hqService == null) {
            return -9;
        }
        ArrayList<PbCodeInfo> codeInfoList = new ArrayList<PbCodeInfo>();
        JSONObject holdstocks = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
        if (holdstocks != null) {
            JSONArray data = (JSONArray) holdstocks.get("data");
            if (data != null) {
                for (int i = 0; i < data.size(); i++) {
                    JSONObject item = (JSONObject) data.get(i);
                    String jysID = item.getAsString("54");
                    String zqdm = item.getAsString("63");

                    StringBuffer code = new StringBuffer();
                    // null is passed for the name buffer because only the market and code are
                    // needed here.
                    int marketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(jysID, zqdm, code, null);
                    // A linear scan matches on market id and case-insensitive code, so several
                    // positions in one contract produce a single subscription entry.
                    boolean isNewCode = true;
                    for (int j = 0; j < codeInfoList.size(); j++) {
                        if (marketID == codeInfoList.get(j).MarketID && code.toString().equalsIgnoreCase(codeInfoList.get(j).ContractID)) {
                            isNewCode = false;
                            break;
                        }
                    }
                    if (isNewCode) {
                        codeInfoList.add(new PbCodeInfo((short) marketID, code.toString()));
                    }
                }
            }
        }
        // Each entry is an object with key "2" holding the market id as text and key "3" holding
        // the contract code. The serialized entries go into the array stored under key "1".
        PbJSONArray array = new PbJSONArray();
        for (int i = 0; i < codeInfoList.size(); i++) {
            PbJSONObject object = new PbJSONObject();
            object.put("2", PbSTD.IntToString(codeInfoList.get(i).MarketID), false);
            object.put("3", codeInfoList.get(i).ContractID, false);
            array.add(object.getString());
        }

        PbJSONObject json = new PbJSONObject();
        json.put("1", array.getString(), true);
        String cmd = json.toJSONString();

        // The subscription is sent even when no positions were found, in which case the array is
        // empty.
        int result = hqService.HQSubscribe(ownerId, receiverId, 0, cmd);
        return result;
    }
}
