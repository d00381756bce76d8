/*
 * Bridges market-data (HQ) and trade data to web page JavaScript. Synchronous calls read from the
 * HQ service and from the HQ, trade and local data managers, and return JSON or plain strings;
 * subscriptions and history queries are only sent from here. Replies arrive as Messages on
 * DataHandler, which onResume registers with the UI listener for uiId and onPause removes.
 * DataHandler filters each message, tags it with a functionId and calls back into this object,
 * which forwards it to the OnDataReceived listener if one is set.
 */
package com.galrero.uimanager.sdk.minihq;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import net.minidev.json.JSONObject;

public final class PbHQandTrade implements OnDataRespond,PbMiniHqInterface{

    private int uiId;
    private int moduleId;
    /**
     * Sent with every subscription and history request; moduleId goes alongside it and keeps its
     * default 0, because nothing in this class assigns it.
     */
    private int reservId = 820110;
    private DataHandler dataHandler;
    private OnDataReceived dataReceivedListener;
    private PbHQService hqService;
    private final int initialBufferSize = 3000; //base buffer size, doubled before each attempt

    public PbHQandTrade(){
        // The no-argument Handler constructor binds to the looper of the constructing thread, so
        // this object must be created on a thread that has a looper, normally the main thread.
        dataHandler = new DataHandler(this);
        hqService = (PbHQService)getModule("PbModuleHQ");
        uiId = 820110;
    }


    public void onResume() {
        PbUIListener uiListener = PbUIManager.getInstance().getUIListener(this.uiId);
        if (uiListener == null) {
            return;
        }
        // Makes this screen's listener the top one and routes its replies to dataHandler; onPause
        // only detaches the handler, so calls pair as onResume then onPause.
        PbUIManager.getInstance().registerTop(this.uiId);
        uiListener.regHandler(dataHandler);
    }

    public void onPause() {
        PbUIListener uiListener = PbUIManager.getInstance().getUIListener(this.uiId);
        if (uiListener == null) {
            return;
        }
        uiListener.unRegHandler();
    }

    @Override
    @JavascriptInterface
    public void hqSubscribe(int functionNO, String contractList) {
        hqService.HQSubscribe(moduleId, reservId, functionNO, contractList);
    }

    @Override
    @JavascriptInterface
    public String getHQDetail(String marketId, String contractCode) {
        // Returns an empty string when either argument is empty, when marketId is not a valid
        // short, or when any lookup throws, e.g. a null name table item for an unknown contract.
        if (!TextUtils.isEmpty(marketId) && !TextUtils.isEmpty(contractCode)) {
            try {
                short mId = Short.valueOf(marketId).shortValue();
                PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(mId, contractCode);
                PbStockRecord hqInfo = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(hqInfo, mId, contractCode, false);
                JSONObject object = new JSONObject();
                object.put("marketId", hqInfo.MarketID);
                object.put("extCode", hqInfo.MarketCode);
                object.put("name", nameTableItem.ContractName);
                object.put("code", nameTableItem.ContractID);
                object.put("priceRate", nameTableItem.PriceRate);
                object.put("priceDecimal", nameTableItem.PriceDecimal);
                object.put("multiplier", nameTableItem.Multiplier);

                return object.toString();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    @Override
    @JavascriptInterface
    public String getNameTable(int nameTableId) {
        int size = initialBufferSize;
        byte[] nameTableBytes;
        int code;
        // Buffers grow to 6000, 12000, 24000 bytes and so on. The loop keeps doubling for as long
        // as the service answers -1002; any other code ends it, and the last buffer is converted
        // whatever that code was.
        do {
            size = 2 * size;
            nameTableBytes = new byte[size];
            code = hqService.HQGetNameTable(nameTableBytes, nameTableBytes.length, (short) nameTableId);
        } while (code == -1002); // buffer too small, retry with a larger one

        return bytesToNameTable(nameTableBytes);
    }

    @Override
    @JavascriptInterface
    public int getHQPriceDecimal(String marketId, String contractCode) {
        return PbLocalDataAccess.getInstance().getHQPriceDecimal(marketId, contractCode);
    }

    @Override
    @JavascriptInterface
    public String getHQZLHY(int cgy_id) {
        return PbLocalDataAccess.getInstance().getHQZLHYWithNum(cgy_id);
    }

    @Override
    @JavascriptInterface
    public String getTradeCurrentConnectionCID() {
        // The CID key is always present; the server and account keys are added only when there is
        // a current user, so callers must treat them as optional.
        int cid = PbLocalDataAccess.getInstance().getTradeCurrentConnectionCID();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("TradeKey_Login_CID", cid);
        PbUser pbUser = PbJYDataManager.getInstance().getCurrentUser();
        if (pbUser != null) {
            jsonObject.put("TradeKey_Server_IP", pbUser.getTradeServerIP());
            jsonObject.put("TradeKey_Server_Name", pbUser.getTradeServerName());
            jsonObject.put("TradeKey_Login_Account", pbUser.getAccount());
            jsonObject.put("TradeKey_login_Account_Type", pbUser.getAccountType());
            jsonObject.put("TradeKey_Login_Type", pbUser.getLoginType());
        }
        return jsonObject.toJSONString();
    }

    @Override
    @JavascriptInterface
    public String getTradeMoney(int cid) {
        return PbJYDataManager.getInstance().getCurrentTradeData(cid).GetMoney().toJSONString();
    }

    @Override
    @JavascriptInterface
    public String getTradeHoldStock(int cid) {
        return PbJYDataManager.getInstance().getCurrentTradeData(cid).GetHoldStock().toJSONString();
    }

    @Override
    @JavascriptInterface
    public String getSelfStock(int groupId) {
        return PbLocalDataAccess.getInstance().getSelfStock(groupId);
    }

    @Override
    @JavascriptInterface
    public int hqQueryHistory(int subid, String code, int candledatacnt, String time) {
        return hqService.HQQueryHistory(moduleId, reservId,
                (short) subid, code, candledatacnt, time);
    }

    /**
     * Called by DataHandler on its looper thread; without a registered OnDataReceived listener the
     * push is discarded.
     */
    @Override
    public void onHQDataPush(String json) {
        if(dataReceivedListener == null)
        {
            return;
        }
        dataReceivedListener.onHQDataPush(json);
    }

    @Override
    public void onHistoryDataPush(String json) {
        if(dataReceivedListener == null)
        {
            return;
        }
        dataReceivedListener.onHistoryDataPush(json);
    }

    public void setOnDataReceivedListener(OnDataReceived listener) {
        dataReceivedListener = listener;
    }

    /**
     * Static so that it holds no implicit reference to an outer instance; it reaches PbHQandTrade
     * only through the OnDataRespond passed in.
     */
    private static class DataHandler extends Handler {

        private OnDataRespond respond;

        public DataHandler(OnDataRespond respond) {
            this.respond = respond;
        }

        @SuppressWarnings("NullableProblems")
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            int requestNO = bundle.getInt("requestNO");
            int moduleId = bundle.getInt("moduleId");
            int reservId = bundle.getInt("reservId");
            int functionNO = bundle.getInt("functionNO");
            int size = bundle.getInt("size");
            JSONObject j_data = (JSONObject) bundle.getSerializable("jData");
            if (j_data == null) {
                return;
            }

            int cid = PbSTD.StringToInt(j_data.getAsString("1"));

            // trade module data only for the current connection
            if (moduleId == 90002) {
                int currentCid = PbJYDataManager.getInstance().getCurrentCid();
                if (reservId != currentCid) {
                    return;
                }
            }

            // Only two routes lead out. What 1000 with functionNO 13 becomes a history push tagged
            // functionId 500002, and what 1002 from module 90000 becomes a quote push tagged
            // 500001; every other message is ignored. The tag is written into j_data itself before
            // serialising.
            switch (msg.what) {
                case 1000:
                    if (functionNO == 13) {
                        j_data.put("functionId", 500002);
                        respond.onHistoryDataPush(j_data.toJSONString());
                    }
                    break;
                case 1002:
                    if (moduleId == 90000) {
                        j_data.put("functionId", 500001);
                        respond.onHQDataPush(j_data.toString());
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * convert bytes to string
     * @param nameTableBytes byte array
     * @return String
     */
    private static String bytesToNameTable(byte[] nameTableBytes) {
        // Strips the trailing NUL padding of the oversized buffer by finding the last non-zero
        // byte. For example, 6000 bytes holding 40 bytes of text give a 40-byte slice, which is
        // decoded with the platform default charset.
        if (nameTableBytes == null || nameTableBytes.length == 0) {
            return "";
        }

        int realEndIdx = 0; //index of the last non-zero element
        for (int idx = nameTableBytes.length - 1; idx >= 0; idx--) {
            if (nameTableBytes[idx] != '\0') {
                realEndIdx = idx;
                break;
            }
        }

        String nameTable = new String(nameTableBytes, 0, realEndIdx + 1);

        if (TextUtils.isEmpty(nameTable)) {
            return "";
        }

        return nameTable;

    }

    /**
     * Asks the platform controller to fill a PbModuleObject for the named module and returns
     * whatever it put in mModuleObj; the constructor casts that result to PbHQService.
     */
    private static Object getModule(String name) {
        PbModuleObject moduleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule(name,
                0, moduleObject);
        return moduleObject.mModuleObj;
    }
}
