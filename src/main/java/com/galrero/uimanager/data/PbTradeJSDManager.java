/*
 * Decides whether to show the trade statement for the current login, and sends the statement query
 * and the confirmation. needShowJSD compares the trade date saved in preferences under a per-user
 * key with the latest trade date from the login result. saveLoginTradeDate stores that latest
 * date, so once it has run, needShowJSD returns false until the login result reports a different
 * date. When no trade date is known, shownKeys limits the prompt to one showing per user key for
 * the process lifetime.
 */
package com.galrero.uimanager.data;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;

import java.util.ArrayList;
import java.util.Calendar;

import net.minidev.json.JSONObject;

public class PbTradeJSDManager {
    private PbTradeJSDManager(){
        shownKeys = new ArrayList<>();
    }
    private static PbTradeJSDManager instance;
    public static final synchronized PbTradeJSDManager getInstance(){
        if (instance == null){
            instance = new PbTradeJSDManager();
        }
        return instance;
    }

    /**
     * Held only in memory and never cleared, so a user key shown once stays shown until the
     * process restarts.
     */
    private ArrayList<String> shownKeys;

    /**
     * Requires a current user, because getLoginType is called on it without a null check.
     */
    public boolean needShowJSD(){
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        boolean isJsd = isJsdLoginType(currentUser.getLoginType());
        if (!isJsd){
            return false;
        }
        String spTradeDate = getSavedTradeDate();
        String lastTradeDate = getLastTradeDate();
        // True when either date is empty or the two differ, ignoring case. For example, with no
        // saved value, any non-empty last trade date yields true.
        boolean isTradeDateChanged = TextUtils.isEmpty(spTradeDate) || TextUtils.isEmpty(lastTradeDate) || !spTradeDate.equalsIgnoreCase(lastTradeDate); //交易日有变化
        boolean isLoginFirstTime = false;
        // With no known trade date the comparison is ignored. The answer is true only on the first
        // call for this user key, and that call also marks the key as shown.
        if (TextUtils.isEmpty(lastTradeDate)){
            String userKey = getUserKey();
            if (!isShown(userKey)){
                //看看本次会话是否登陆过，如果最近一次的交易日是空，且本次会话没有显示过
                markShown(userKey);
                isLoginFirstTime = true;
            }
            return isLoginFirstTime;
        }
        return isTradeDateChanged;
    }

    private boolean isJsdLoginType(String loginType){
        // Only the exact string "8", compared without case, qualifies.
        return "8".equalsIgnoreCase(loginType);
    }
    //在上次登陆的时候如果保存了交易日，这里就读取出来。
    private String getSavedTradeDate(){
        return PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), getUserKey(), "");
    }
    //登陆用户的唯一key
    private String getUserKey(){
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser != null) {
            // The three parts are joined without a separator, and this key is also the preference
            // key under which the trade date is saved.
            return currentUser.getLoginType() + currentUser.getAccountType() + currentUser.getAccount();
        }
        return "";
    }
    //从交易登陆结果里面获取最近一次上一交易日的查询结果
    //如果没有这个字段，那么就用当前交易日
    private String getLastTradeDate(){
        // Prefers last_trade_date and falls back to trade_date when it is null or empty. The
        // result is empty when no trade data exists.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        String lastTradeDate = "";
        if (tradeData != null){
            if (null != tradeData.last_trade_date && !tradeData.last_trade_date.isEmpty()){
                lastTradeDate = tradeData.last_trade_date;
            } else {
                lastTradeDate = tradeData.trade_date;
            }
        }
        return lastTradeDate;
    }

    private void markShown(String key){
        shownKeys.add(key);
    }

    private boolean isShown(String key){
        return shownKeys.contains(key);
    }

    //发送查询交割单请求
    public int requestTradeStatements(int requestId){
        // The trade service is resolved on every call, and -1 is returned when it is unavailable.
        PbModuleObject moduleObj = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, moduleObj);
        PbTradeRequestService service = (PbTradeRequestService)(moduleObj.mModuleObj);
        if (null == service){
            return -1;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("229", "1");
        // Both range fields default to empty strings. They are replaced by last_trade_date with
        // its dashes removed when that date is present.
        jsonObject.put("171", "");
        jsonObject.put("172", "");
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null != tradeData && null != tradeData.last_trade_date && !tradeData.last_trade_date.isEmpty()){
            jsonObject.put("171", tradeData.last_trade_date.replaceAll("-",""));
            jsonObject.put("172", tradeData.last_trade_date.replaceAll("-",""));
        }

        // requestId is passed as both identifier arguments.
        return service.WTRequest(requestId, requestId, PbJYDataManager.getInstance().getCurrentCid(), 6072, jsonObject.toJSONString());
    }

    //确认交割单已查看
    public void confirmTradeStatements(int requestId){
        // Builds today's local date as year, month and day with zero-padded month and day. For
        // example, month 3, day 7 gives "03" and "07", which are then sent as "248:" followed by
        // that date.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DATE);
        String sMonth = month < 10?"0"+month:""+month;
        String sDay = day < 10?"0"+day:""+day;
        String value = String.format("%d%s%s", year, sMonth, sDay);
        String sParam = String.format("%s:%s", "248", value);
        PbJYDataManager.getInstance().Request_ListQuery(6071, requestId, requestId, -1, sParam);
    }

    /**
     * An empty trade date is not saved, so the earlier saved value remains.
     */
    public void saveLoginTradeDate(){
        String tradeDate = getLastTradeDate();
        if (!TextUtils.isEmpty(tradeDate)) {
            PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), getUserKey(), tradeDate);
        }
    }
}
