/*
 * Methods an H5 page calls for quotes, name tables, main contracts, trade account data and
 * self-selected stocks. Most return their result as a String. hqSubscribe returns nothing, and
 * hqQueryHistory returns only an int.
 */
package com.galrero.uimanager.sdk.minihq;

/**
 * 提供给 H5 页面的行情与交易查询接口
 */
public interface PbMiniHqInterface {

    void hqSubscribe(int functionNO, String contractList);

    String getHQDetail(String marketId, String contractCode);

    String getNameTable(int nameTableId);

    int getHQPriceDecimal(String marketId, String contractCode);

    String getHQZLHY(int cgy_id);

    String getTradeCurrentConnectionCID();

    String getTradeMoney(int cid);

    String getTradeHoldStock(int cid);

    String getSelfStock(int groupId);

    int hqQueryHistory(int subid, String code, int candledatacnt, String time);
}
