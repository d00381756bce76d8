/*
 * Keeps a process-wide cache of undone conditional orders fetched through PbBindAccountManager,
 * and filters them by contract and direction. queryYunConditions replaces the cache asynchronously
 * and then posts a message to a shared static UI Handler. Callers then read the cache with
 * getYunTradeZSZYJArrayWithCC. The single instance is created lazily. The Handler can be swapped
 * by any getInstance call that passes one, or by setUIHandler. If no Handler is set, results are
 * cached but nobody is told.
 */
package com.galrero.pbmobile.trade.yun;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;

import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbYunJYManager {
    private String cloudTradeUrl;
    private Context context;
    private JSONArray conditions;
    private static PbYunJYManager instance = null;
    private static final String TAG = "PbYunJYManager";

    /**
     * A null handler keeps the current one, so callers that only need the instance pass null
     * without clearing the registered Handler.
     */
    public static synchronized PbYunJYManager getInstance(PbHandler handler) {
        if (instance == null) {
            instance = new PbYunJYManager();
        }
        if (handler != null) {
            uiHandler = handler;
        }

        return instance;
    }

    /**
     * Static, so it is shared by every caller and overwritten by the most recent registration.
     */
    private static Handler uiHandler = null;

    private PbYunJYManager() {
        // The URL is read once when the singleton is built. An empty value here disables every
        // later queryYunConditions call.
        cloudTradeUrl = PbGlobalData.getInstance().getCloudTradeUrl();
        this.context = PbMobileApplication.getInstance().getApplicationContext();
        this.conditions = new JSONArray();
    }

    /**
     * Each cached condition holds its details as a JSON string in "conditionValue". It is parsed,
     * and only the first "AttachObject" entry is compared. The entry matches when
     * Contract.ExchangeCode, Contract.ContractCode and Direction all equal the arguments. Entries
     * whose string is missing or unparsable, or that have no attach objects, are skipped rather
     * than failing the search. The result holds the original condition objects, not the parsed
     * ones, and is empty when nothing matches.
     */
    public JSONArray getYunTradeZSZYJArrayWithCC(String exchangeCode, String contractCode, String direction, String todayFlag){
        JSONArray result = new JSONArray();
        if(this.conditions==null){
            return null;
        }
        int count = this.conditions.size();
        for(int i=0;i<count;i++){
            JSONObject obj = (JSONObject)this.conditions.get(i);
            if(obj==null){
                continue;
            }
            String conditionValue = obj.getAsString("conditionValue");
            JSONObject conditionObj = null;
            if(conditionValue!=null&&!conditionValue.isEmpty()){
                try{
                    conditionObj = (JSONObject) JSONValue.parse(conditionValue);
                } catch (Exception e){
                    conditionObj = null;
                }
            }
            JSONArray attachobjs = null;
            if(conditionObj!=null){
                attachobjs = (JSONArray)conditionObj.get("AttachObject");
            }
            if(attachobjs==null || attachobjs.isEmpty()){
                continue;
            }
            JSONObject attachObj = (JSONObject)attachobjs.get(0);
            if(attachObj==null){
                continue;
            }
            JSONObject conObj = (JSONObject)attachObj.get("Contract");
            // These "" defaults apply when "Contract" is absent. Such an entry then matches only
            // if the caller passes "" as both codes.
            String exCode = "";
            String conCode = "";
            if(conObj!=null){
                exCode = conObj.getAsString("ExchangeCode");
                conCode = conObj.getAsString("ContractCode");
            }
            String dir = attachObj.getAsString("Direction");
            String todayFlag1 = attachObj.getAsString("TodayFlag");

            boolean isEqualExCode = false;
            if(exCode!=null && exCode.equals(exchangeCode)){
                isEqualExCode = true;
            }
            boolean isEqualConCode = false;
            if(conCode!=null && conCode.equals(contractCode)){
                isEqualConCode = true;
            }
            boolean isEqualDirect = false;
            if(dir!=null && dir.equals(direction)){
                isEqualDirect = true;
            }
            if(isEqualExCode && isEqualConCode && isEqualDirect){
                result.add(obj);
            }
        }

        return result;
    }

    public synchronized void setUIHandler(Handler handler) {
        uiHandler = handler;
    }

    /**
     * A type of 1 queries condition type "1", and any other value queries "2". The original type
     * travels back to the UI in the message's arg1.
     */
    public void queryYunConditions(final int type){
        if (cloudTradeUrl.isEmpty()) {
            return;
        }
        String conditionType = "";
        if (type==1){
            conditionType = "1";
        } else {
            conditionType = "2";
        }
        PbBindAccountManager.getInstance().queryUnDoneZSZY(new PbBindAccountManager.OnQueryInterface() {
            @Override
            public void onQueryOver(List<Object> orders) {
                // The whole cache is replaced with this result, not merged, so the latest query
                // wins whatever type it was for.
                PbYunJYManager.this.conditions = (JSONArray)orders;
                sendHandlerMessage(0x1389,
                        PbSTD.StringToInt("1005"), null, type);
            }

            @Override
            public void onQueryError(Throwable error) {
                // Errors are only logged: the cache keeps its previous contents and no message is
                // sent.
                if(error.getMessage()!=null){
                    PbLog.e(error.getMessage());
                }
            }
        }, conditionType);
    }

    /**
     * The Bundle always carries "functionNO" and carries "jData" only when one is given.
     * queryYunConditions passes null, so its messages hold just the function number.
     */
    private void sendHandlerMessage(int what, int functionNo,JSONObject jData, int type) {
        if (uiHandler != null) {
            Message msg = uiHandler.obtainMessage();
            msg.what = what;
            msg.arg1 = type;
            Bundle data = new Bundle();
            data.putInt("functionNO", functionNo);
            if (jData != null) {
                data.putSerializable("jData", jData);
            }

            msg.setData(data);
            uiHandler.sendMessage(msg);
        }
    }
}
