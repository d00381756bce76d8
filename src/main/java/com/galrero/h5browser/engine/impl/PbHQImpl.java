/*
 * Bridges the HQ service into a WebView: every public method carries @JavascriptInterface so page
 * scripts can call it, and each first checks isModuleAvailable, returning "" for strings, -1 for
 * ints or doing nothing for void methods when that fails. Connection calls and void query methods
 * forward to the PbHQService registered as "PbModuleHQ", and the queries also pass the engine's
 * mOwner and mReceiver. The hqGet string getters copy native data into byte arrays by probing with
 * a fixed buffer and then refetching at the reported length. Price, date and browsing helpers read
 * PbLocalDataAccess, while name and trade-code lookups go through the HQ and trade data managers.
 */
package com.galrero.h5browser.engine.impl;

import android.support.annotation.Nullable;
import android.webkit.JavascriptInterface;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.interfaces.hq.HQInterface;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;

import net.minidev.json.JSONObject;

public class PbHQImpl extends PbBaseModule<PbHQService> implements HQInterface
{
    /**
     * Gates hqSubscribe and hqUnSubscribe only: while it is false, both return without reaching
     * the service. It is public so outside code can toggle it, and no method here writes it.
     */
    public boolean mbPagerShow = true;
    /**
     * Size in bytes of the first buffer that each hqGet string getter offers to the native call
     * before any refetch at the reported length.
     */
    private final int bufferSize = 3000;
    private final PbHQService hqService;

    protected PbHQImpl(PbEngine engine)
    {
        super(engine);
        // Looked up once and fixed for the object's lifetime. If something other than a
        // PbHQService is registered under this name, the cast throws ClassCastException here.
        hqService = (PbHQService) PbH5Utils.queryModule("PbModuleHQ");
    }

    @JavascriptInterface
    @Override
    public String hqGetModuleName()
    {
        if(isModuleAvailable()){
            return hqService.GetModulName();
        }
        return "";
    }

    @JavascriptInterface
    @Override
    public int hqGetModuleVersion()
    {
        if(isModuleAvailable()){
            return hqService.GetVersion();
        }
        return -1;
    }

    @JavascriptInterface
    @Override
    public int hqGetRunStatus()
    {
        if(isModuleAvailable()){
            return hqService.GetRunStatus();
        }
        return -1;
    }

    @JavascriptInterface
    @Override
    public String hqGetConnectionInfo()
    {
        if(isModuleAvailable()){
            // Works in two passes: the first call into a bufferSize array yields a length, and if
            // that is positive, a new array one byte longer is filled by a second call. The second
            // buffer therefore follows the reported size rather than the fixed 3000; for example,
            // a reported 4500 gives a 4501-byte buffer.
            byte[] param = new byte[bufferSize];
            int length = hqService.HQGetConnectionInfo(param,bufferSize);
            if(length>0){
                param = new byte[length+1];
                hqService.HQGetConnectionInfo(param,length+1);
                return PbH5Utils.getValidStr(param);
            }
            // Reached when the reported length is zero or negative; the first 3000-byte buffer, as
            // the native call left it, is converted instead.
            return PbH5Utils.getValidStr(param);
        }
        return "";
    }

    @JavascriptInterface
    @Override
    public int hqConnect(int marketId, String param)
    {
        if(isModuleAvailable()){
            // Returns the service's own code unchanged; the -1 below is produced here only when
            // isModuleAvailable fails.
            return hqService.HQConnect(marketId, param);
        }
        return -1;
    }

    @JavascriptInterface
    @Override
    public int hqReConnect(int marketId)
    {
        if(isModuleAvailable()){
            return hqService.HQReConnect(marketId);
        }
        return -1;
    }

    @JavascriptInterface
    @Override
    public int hqDisconnect(int marketId)
    {
        if(isModuleAvailable()){
            return hqService.HQDisconnect(marketId);
        }
        return -1;
    }

    @JavascriptInterface
    @Override
    public int hqCheckActive(int marketId){
        if(isModuleAvailable()){
            return hqService.HQCheckActive(marketId);
        }
        return -1;
    }

    //即时订阅
    @JavascriptInterface
    @Override
    public void hqSubscribe(int requestId, String param)
    {
        if(isModuleAvailable()) {
            // Checked after availability, so with the module available but mbPagerShow false, the
            // subscription is dropped and the caller gets no return value or other signal.
            if(!mbPagerShow) {
                return;
            }
            hqService.HQSubscribe(engine.mOwner, engine.mReceiver, requestId, param);
        }
    }

    //取消即时订阅
    @JavascriptInterface
    @Override
    public void hqUnSubscribe(int requestId, String param)
    {
        if(isModuleAvailable()){
            if(!mbPagerShow) {
                return;
            }
            // Uses the same flag as hqSubscribe, so an unsubscribe made while mbPagerShow is false
            // is also dropped.
            hqService.HQUnSubscribe(engine.mOwner, engine.mReceiver, requestId, param);
        }
    }

    @JavascriptInterface
    @Override
    public void hqQueryBaseData(int requestId, String param)
    {
        if(isModuleAvailable()){
            // The method is void, so nothing the service produces for requestId comes back through
            // this call.
            hqService.HQQueryBaseData(engine.mOwner, engine.mReceiver, requestId, param);
        }
    }

    @JavascriptInterface
    @Override
    public void hqQueryQuotation(String param)
    {
        if(isModuleAvailable()){
            // Unlike the other queries, this one passes no request id.
            hqService.HQQueryQuotation(engine.mOwner, engine.mReceiver, param);
        }
    }

    @JavascriptInterface
    @Override
    public void hqQueryTrend(int requestId, String param, String addParam)
    {
        if(isModuleAvailable()){
            // requestId is narrowed to short, so values outside -32768..32767 wrap; for example,
            // 40000 becomes -25536. The tick and history queries below narrow it the same way.
            hqService.HQQueryTrend(engine.mOwner, engine.mReceiver, (short) requestId, param, addParam);
        }
    }

    @JavascriptInterface
    @Override
    public void hqQueryTick(int requestId, String param,@Nullable String addParam)
    {
        if(isModuleAvailable()){
            // addParam may be null, per @Nullable, and is forwarded as is.
            hqService.HQQueryTick(engine.mOwner, engine.mReceiver,(short)requestId,param,addParam);
        }
    }

    @JavascriptInterface
    @Override
    public void hqQueryHistory(int requestId, String param,int timePeriod,@Nullable String addParam)
    {
        if(isModuleAvailable()){
            // timePeriod goes through as an int, unnarrowed, alongside the short requestId.
            hqService.HQQueryHistory(engine.mOwner, engine.mReceiver,(short)requestId,param,timePeriod,addParam);
        }
    }

    @JavascriptInterface
    @Override
    public void hqQueryContractRank(int requestId,int rankType,@Nullable String param)
    {
        if(isModuleAvailable()){
            // Here requestId stays an int; only the trend, tick and history queries narrow it.
            hqService.HQQueryContractRank(engine.mOwner, engine.mReceiver,requestId,rankType,param);
        }
    }

    @JavascriptInterface
    @Override
    public void hqQueryConfigFile(String cmd, String param1, String param2)
    {
        if(isModuleAvailable()){
            hqService.HQQueryConfigFile(engine.mOwner, engine.mReceiver,cmd,param1,param2);
        }
    }

    @JavascriptInterface
    @Override
    public void hqQueryGeneralData(int requestId, String param)
    {
        if(isModuleAvailable()){
            hqService.HQQueryGeneralData(engine.mOwner, engine.mReceiver,requestId,param);
        }
    }

    @JavascriptInterface
    @Override
    public void hqClearQueryQueue()
    {
        if(isModuleAvailable()){
            // Passes only the owner and receiver, with no request id, so what gets cleared is
            // decided by the service.
            hqService.HQClearQueryQueue(engine.mOwner, engine.mReceiver);
        }
    }

    @JavascriptInterface
    @Override
    public String hqGetMarketInfo(int marketId)
    {
        if(isModuleAvailable()){
            byte[] param = new byte[bufferSize];
            // marketId is narrowed to short in both passes, so a value above 32767 wraps the same
            // way each time.
            int length = hqService.HQGetMarketInfo(param,bufferSize,(short)marketId);
            if(length>0){
                param = new byte[length+1];
                hqService.HQGetMarketInfo(param,length+1,(short)marketId);
                return PbH5Utils.getValidStr(param);
            }
            return PbH5Utils.getValidStr(param);
        }
        return "";
    }

    @JavascriptInterface
    @Override
    public String hqGetNameTable(int marketId)
    {
        if(isModuleAvailable()){
            byte[] param = new byte[bufferSize];
            int length = hqService.HQGetNameTable(param,bufferSize,(short)marketId);
            if(length>0){
                param = new byte[length+1];
                // Both calls take identical arguments apart from the buffer and its size. Changing
                // one call without the other would make the probe's length describe different data
                // from what the refetch copies.
                hqService.HQGetNameTable(param,length+1,(short)marketId);
                return PbH5Utils.getValidStr(param);
            }
            return PbH5Utils.getValidStr(param);
        }
        return "";
    }

    @JavascriptInterface
    @Override
    public String hqGetMarketStatus(int marketId){
        if(isModuleAvailable()){
            byte[] param = new byte[bufferSize];
            int length = hqService.HQGetMarketStatus(param,bufferSize,(short)marketId);
            if(length>0){
                param = new byte[length+1];
                hqService.HQGetMarketStatus(param,length+1,(short)marketId);
                return PbH5Utils.getValidStr(param);
            }
            return PbH5Utils.getValidStr(param);
        }
        return "";
    }

    @JavascriptInterface
    @Override
    public String hqGetQuotation(int marketId,String recv,String reserved)
    {
        if(isModuleAvailable()){
            byte[] param = new byte[bufferSize];
            // recv and reserved are forwarded unchanged to both the probe and the refetch.
            int length = hqService.HQGetQuotation(param,bufferSize,(short)marketId,recv,reserved);
            if(length>0){
                param = new byte[length+1];
                hqService.HQGetQuotation(param,length+1,(short)marketId,recv,reserved);
                return PbH5Utils.getValidStr(param);
            }
            return PbH5Utils.getValidStr(param);
        }
        return "";
    }

    @JavascriptInterface
    @Override
    public String hqGetBaseData(int marketId, String recv, int arg, String reserved)
    {
        if(isModuleAvailable()){
            byte[] param = new byte[bufferSize];
            int length = hqService.HQGetBaseData(param,bufferSize,(short)marketId,recv,arg,reserved);
            if(length>0){
                param = new byte[length+1];
                hqService.HQGetBaseData(param,length+1,(short)marketId,recv,arg,reserved);
                return PbH5Utils.getValidStr(param);
            }
            return PbH5Utils.getValidStr(param);
        }
        return "";
    }

    @JavascriptInterface
    @Override
    public String hqGetTrend(int marketId, String recv, String reserved)
    {
        if(isModuleAvailable()){
            byte[] param = new byte[bufferSize];
            int length = hqService.HQGetTrend(param,bufferSize,(short)marketId,recv,reserved);
            if(length>0){
                param = new byte[length+1];
                hqService.HQGetTrend(param,length+1,(short)marketId,recv,reserved);
                return PbH5Utils.getValidStr(param);
            }
            return PbH5Utils.getValidStr(param);
        }
        return "";
    }

    @JavascriptInterface
    @Override
    public String hqGetTick(int marketId, String recv, String reserved)
    {
        if(isModuleAvailable()){
            byte[] param = new byte[bufferSize];
            int length = hqService.HQGetTick(param,bufferSize,(short)marketId,recv,reserved);
            if(length>0){
                param = new byte[length+1];
                hqService.HQGetTick(param,length+1,(short)marketId,recv,reserved);
                return PbH5Utils.getValidStr(param);
            }
            return PbH5Utils.getValidStr(param);
        }
        return "";
    }

    @JavascriptInterface
    @Override
    public String hqGetHistory(int marketId, String recv, int type, String reserved)
    {
        if(isModuleAvailable()){
            byte[] param = new byte[bufferSize];
            // type, like arg in hqGetBaseData, is passed as an int, while only marketId is
            // narrowed.
            int length = hqService.HQGetHistory(param,bufferSize,(short)marketId,recv,type,reserved);
            if(length>0){
                param = new byte[length+1];
                hqService.HQGetHistory(param,length+1,(short)marketId,recv,type,reserved);
                return PbH5Utils.getValidStr(param);
            }
            return PbH5Utils.getValidStr(param);
        }
        return "";
    }

    @JavascriptInterface
    @Override
    public String hqGetContractRank(int requestId, int rankType, String reserved)
    {
        if(isModuleAvailable()){
            byte[] param = new byte[bufferSize];
            // Unlike the market-based getters, this getter and the next pass no marketId, and
            // requestId stays an int in both passes.
            int length = hqService.HQGetContractRank(param,bufferSize,requestId,rankType,reserved);
            if(length>0){
                param = new byte[length+1];
                hqService.HQGetContractRank(param,length+1,requestId,rankType,reserved);
                return PbH5Utils.getValidStr(param);
            }
            return PbH5Utils.getValidStr(param);
        }
        return "";
    }

    @JavascriptInterface
    @Override
    public String hqGetGeneralData(int requestId, String reserved)
    {
        if(isModuleAvailable()){
            byte[] param = new byte[bufferSize];
            int length = hqService.HQGetGeneralData(param,bufferSize,requestId,reserved);
            if(length>0){
                param = new byte[length+1];
                hqService.HQGetGeneralData(param,length+1,requestId,reserved);
                return PbH5Utils.getValidStr(param);
            }
            return PbH5Utils.getValidStr(param);
        }
        return "";
    }

    @JavascriptInterface
    @Override
    public int hqGetPriceRate(String recv, String marketId){
        if(isModuleAvailable()) {
            // This getter and the local-data getters after it never touch hqService, yet they
            // still require isModuleAvailable. They read PbLocalDataAccess with recv and marketId
            // as strings.
            return PbLocalDataAccess.getInstance().getHQPriceRate(recv, marketId);
        }
        return -1;
    }

    @JavascriptInterface
    @Override
    public String hqGetDueDate(String recv, String marketId)
    {
        if(isModuleAvailable()) {
            return PbLocalDataAccess.getInstance().getHQDueDate(recv, marketId);
        }
        return "";
    }

    @JavascriptInterface
    @Override
    public int hqGetPriceDecimal(String recv, String marketId)
    {
        if(isModuleAvailable()) {
            return PbLocalDataAccess.getInstance().getHQPriceDecimal(recv, marketId);
        }
        return -1;
    }

    @JavascriptInterface
    @Override
    public int hqGetGroupFlag(String recv, String marketId)
    {
        if(isModuleAvailable()) {
            return PbLocalDataAccess.getInstance().getHQGroupFlag(recv, marketId);
        }
        return -1;
    }

    @JavascriptInterface
    @Override
    public String hqGetZDInfo(String recv, String marketId)
    {
        if(isModuleAvailable()) {
            return PbLocalDataAccess.getInstance().getHQZDInfo(recv, marketId);
        }
        return "";
    }

    @JavascriptInterface
    @Override
    public String hqGetNowPrice(String recv, String marketId)
    {
        if(isModuleAvailable()) {
            return PbLocalDataAccess.getInstance().getHQNowPrice(recv, marketId);
        }
        return "";
    }

    @JavascriptInterface
    @Override
    public String hqGetLastBasePrice(String recv, String marketId)
    {
        if(isModuleAvailable()) {
            return PbLocalDataAccess.getInstance().getHQLastBasePrice(recv, marketId);
        }
        return "";
    }

    @JavascriptInterface
    @Override
    public int hqGetOptionStrikeUnit(String recv, String marketId)
    {
        if(isModuleAvailable()) {
            return PbLocalDataAccess.getInstance().getOptionStrikeUnit(recv, marketId);
        }
        return -1;
    }

    @JavascriptInterface
    @Override
    public String getHQDetailRecentBrowe(int limit)
    {
        // limit is passed through with no checks, so what zero or a negative value yields is up to
        // PbLocalDataAccess.
        if(isModuleAvailable()) {
            return PbLocalDataAccess.getInstance().getHQDetailRecentBrowsed(limit);
        }
        return "";
    }

    @JavascriptInterface
    @Override
    public  String getHQZLHY(int limit)
    {
        if(isModuleAvailable()) {
            return PbLocalDataAccess.getInstance().getHQZLHYWithNum(limit);
        }
        return "";
    }

    @JavascriptInterface
    @Override
    public String getHQInfo(String recv, String marketId)
    {
        if(isModuleAvailable()) {
            String name = "";
            PbNameTable mCurConfig;
            PbNameTableItem item = new PbNameTableItem();
            // marketId is parsed with PbSTD.StringToInt and narrowed to short for the name-table
            // lookup, while the unnarrowed int goes to getItemData.
            int market = PbSTD.StringToInt(marketId);
            mCurConfig = PbHQDataManager.getInstance().getNameTable((short) market);
            // When there is no name table for the market, name stays "" and the result is
            // {"name":""}.
            if (null != mCurConfig) {
                mCurConfig.getItemData(item, market, recv);
                name = item.ContractName;
            }
            JSONObject ret = new JSONObject();
            // Built with json-smart's JSONObject, so the page receives a one-field object as a
            // JSON string.
            ret.put("name", name);
            return ret.toJSONString();
        }
        return "";
    }

    @JavascriptInterface
    @Override
    public String hqGetWTInfo(String recv, String marketId, int cid)
    {
        if(isModuleAvailable()) {
            PbNameTableItem item = new PbNameTableItem();
            // The same parse feeds the name-table lookup, but the trade market below is derived
            // with Integer.valueOf, which throws NumberFormatException for a non-numeric marketId.
            int market = PbSTD.StringToInt(marketId);
            PbNameTable mCurConfig = PbHQDataManager.getInstance().getNameTable((short) market);
            // When no name table exists, item keeps its newly constructed field values, and those
            // are what the trade-code conversion receives.
            if (null != mCurConfig) {
                mCurConfig.getItemData(item, market, recv);
            }
            // cid selects which trade data performs the HQ-to-trade code conversion.
            PbTradeData _pbtradedata = PbJYDataManager.getInstance().getCurrentTradeData(cid);
            String _WTMarket = PbTradeData.GetTradeMarketFromHQMarket(Integer.valueOf(marketId), -1);
            String _WTCode = _pbtradedata.GetTradeCodeFromHQCode(item.ContractID, item.ExchContractID, item.MarketID);
            JSONObject ret = new JSONObject();
            ret.put("WTCode", _WTCode);
            ret.put("WTMarket", _WTMarket);
            // Both results go back as one JSON string keyed WTCode and WTMarket.
            return ret.toJSONString();
        }
        return "";
    }

    @JavascriptInterface
    @Override
    public int hqGetHqType(String recv, String marketId, int groupFlag)
    {
        if(isModuleAvailable()) {
            String subType = "-1";
            // Conditions are tried in order and the first match sets the type, so a market passing
            // several tests takes the earliest one. For example, a market that is both
            // isStockQiQuan and isStockZQ yields 6, not 0.
            if (PbDataTools.isStockQH(PbSTD.StringToInt(marketId), groupFlag) || PbDataTools.isStockQHQiQuan(PbSTD.StringToInt(marketId), groupFlag))//国内期货
            {
                subType = "8";
            } else if (PbDataTools.isStockQiQuan(PbSTD.StringToInt(marketId))) {
                subType = "6";//stock_hsqq
            } else if (PbDataTools.isStockZQ(PbSTD.StringToInt(marketId))) {
                subType = "0";
            } else if (PbDataTools.isStockXH(PbSTD.StringToInt(marketId), groupFlag)) {
                // Spot markets and the cash markets below share the value 10.
                subType = "10";
            } else if (PbDataTools.isStockSHGoldXH(PbSTD.StringToInt(marketId), groupFlag) || PbDataTools.isStockSHGoldTD(PbSTD.StringToInt(marketId), groupFlag)) {
                subType = "7";
            } else if (PbDataTools.isStockCash_GuPiao(PbSTD.StringToInt(marketId)) || PbDataTools.isStockCash_QH(PbSTD.StringToInt(marketId), groupFlag)) {
                subType = "10";
            } else//stock_gjqh
            {
                // Every branch assigns subType, so the initial "-1" is never returned; -1 comes
                // back only when the module is unavailable.
                subType = "9";
            }
            // The string is parsed back to an int, so the result is the number written in the
            // chosen branch, e.g. 8 for domestic futures.
            return PbSTD.StringToInt(subType);
        }
        return -1;
    }

    @Override
    protected PbMODULE_NAME getCurrentModuleEnum() {
        // Reports PbMODULE_NAME.HQ as this module's kind, for the PbBaseModule method it
        // overrides.
        return PbMODULE_NAME.HQ;
    }
}
