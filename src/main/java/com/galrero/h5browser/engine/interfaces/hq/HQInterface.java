/*
 * Declares the quote operations a page can call through the HQ bridge object. The int methods
 * report module status and manage per-market connections. The void query methods return nothing,
 * so no result comes back from the call itself. The String getters return their data directly.
 */
package com.galrero.h5browser.engine.interfaces.hq;

import android.support.annotation.Nullable;

/**
 * H5 页面可调用的行情接口（PbHQImpl 实现）
 */
public interface HQInterface {
    String hqGetModuleName();

    int hqGetModuleVersion();

    int hqGetRunStatus();

    String hqGetConnectionInfo();

    int hqConnect(int marketId, String param);

    int hqReConnect(int marketId);

    int hqDisconnect(int marketId);

    int hqCheckActive(int marketId);

    void hqSubscribe(int requestId, String param);

    void hqUnSubscribe(int requestId, String param);

    void hqQueryBaseData(int requestId, String param);

    void hqQueryQuotation(String param);

    void hqQueryTrend(int requestId, String param, String addParam);

    /**
     * addParam may be null here and for history; for contract rank it is param that may be null.
     */
    void hqQueryTick(int requestId, String param, @Nullable String addParam);

    void hqQueryHistory(int requestId, String param,int timePeriod, @Nullable String addParam);

    void hqQueryContractRank(int requestId,int rankType, @Nullable String param);

    void hqQueryConfigFile(String cmd, String param1, String param2);

    void hqQueryGeneralData(int requestId, String param);

    void hqClearQueryQueue();

    String hqGetMarketInfo(int marketId);

    String hqGetNameTable(int marketId);

    String hqGetMarketStatus(int marketId);

    /**
     * These getters take marketId first, as an int. The group from hqGetPriceRate onward takes
     * recv and then marketId, both as strings, so argument order differs between the two groups.
     */
    String hqGetQuotation(int marketId,String recv,String reserved);

    String hqGetBaseData(int marketId, String recv, int arg, String reserved);

    String hqGetTrend(int marketId, String recv, String reserved);

    String hqGetTick(int marketId, String recv, String reserved);

    String hqGetHistory(int marketId, String recv, int type, String reserved);

    /**
     * Unlike the other getters, these two are keyed by requestId, not by a market.
     */
    String hqGetContractRank(int requestId, int rankType, String reserved);

    String hqGetGeneralData(int requestId, String reserved);

    int hqGetPriceRate(String recv, String marketId);

    String hqGetDueDate(String recv, String marketId);

    int hqGetPriceDecimal(String recv, String marketId);

    int hqGetGroupFlag(String recv, String marketId);

    String hqGetZDInfo(String recv, String marketId);

    String hqGetNowPrice(String recv, String marketId);

    String hqGetLastBasePrice(String recv, String marketId);

    int hqGetOptionStrikeUnit(String recv, String marketId);

    String getHQDetailRecentBrowe(int limit);

    String getHQZLHY(int limit);

    String getHQInfo(String recv, String marketId);

    /**
     * Also takes a cid in addition to the contract and market.
     */
    String hqGetWTInfo(String recv, String marketId, int cid);

    int hqGetHqType(String recv, String marketId, int groupFlag);
}
