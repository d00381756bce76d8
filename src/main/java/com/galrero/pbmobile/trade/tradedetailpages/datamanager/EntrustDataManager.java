/*
 * Builds display-ready order rows from the current trade data's GetDRWT result. updateEntrustData
 * takes its "data" array and, for each non-null record, derives a two-line name, an instrument
 * type, a formatted price and quantities, a status, a time, an order number, direction text and
 * colour, and whether the order can be cancelled. It writes these into the same record under the
 * Consts names. Nothing is cached, so each call re-reads PbJYDataManager's current trade data.
 */
package com.galrero.pbmobile.trade.tradedetailpages.datamanager;

import android.text.TextUtils;

import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class EntrustDataManager {

    private static volatile EntrustDataManager instance;

    private EntrustDataManager(){

    }

    /**
     * 获取EntrustDataManager的单例
     */

    public static EntrustDataManager getInstance(){

        // Double-checked locking on the volatile field: the re-check under the class lock stops
        // racing threads from each creating an instance.
        EntrustDataManager temp = instance;
        if (temp == null) {
            synchronized (EntrustDataManager.class) {
                temp = instance;
                if (temp == null) {
                    temp = new EntrustDataManager();
                    instance = temp;
                }
            }
        }
        return temp;

    }

    /**
     * Returns null when there is no current trade data, no GetDRWT object, or an empty "data"
     * array; otherwise returns the same array with each element enriched in place.
     */
    public JSONArray updateEntrustData() {
        JSONArray dataList = null;
        PbTradeData tradeData = getTradeData();
        if(tradeData == null)
            return dataList;
        JSONObject object = tradeData.GetDRWT();
        if(null == object)
            return dataList;
        dataList = (JSONArray) object.get("data");
        if(PbTradeDetailUtils.isListEmpty(dataList)){
            return null;
        }
        for (JSONObject entrustmentInfo : (Iterable<JSONObject>) (Iterable) dataList) {

            // Null elements stay in the returned array untouched rather than being removed.
            if(entrustmentInfo == null){
                continue;
            }
            StringBuffer hqCode = new StringBuffer();
            StringBuffer contractName = new StringBuffer();
            String entrustName = "";
            String entrustType = "";
            int marketId = PbTradeDetailUtils.getMarketInfoFromTradeInfo(entrustmentInfo, hqCode, contractName);
            entrustName = contractName.toString().trim();
            if (TextUtils.isEmpty(entrustName))
            {
                entrustName = entrustmentInfo.getAsString("64");
            }
            if (TextUtils.isEmpty(entrustName)) {
                entrustName = entrustmentInfo.getAsString("63");
            }
            // The name's shape picks the type, checked in this order. A dash means OPTION and
            // splits at the first dash ("X1-C-5" becomes "X1\r\n-C-5"). Otherwise a leading SR
            // means OPTION_SUGUAR and breaks before the first C and then the first P. Anything
            // else is FUTURE and stays on one line.
            if(entrustName.indexOf("-") != -1){
                entrustType = Consts.OPTION;
                entrustName = entrustName.replaceFirst("-","\r\n-");
            }else if(entrustName.startsWith("SR")){
                entrustType = Consts.OPTION_SUGUAR;
                entrustName = entrustName.replaceFirst("C",
                        "\r\nC").replaceFirst("P", "\r\nP");
            }else{
                entrustType = Consts.FUTURE;
            }
            // The decimal count comes from the market id and hq code filled in above, and getPrice
            // builds the price string from the record at that precision.
            int mValidNum = PbTradeDetailUtils.getMarketReservedDecimal(marketId, hqCode.toString());
            String price = PbTradeDetailUtils.getPrice(entrustmentInfo,mValidNum);
            // Both the deal quantity and the entrusted quantity are formatted with zero decimals.
            String dealQuantity = entrustmentInfo.getAsString("113");
            dealQuantity = PbTradeDetailUtils.formatWithDigits(dealQuantity, 0);
            String entrustQuantity = entrustmentInfo.getAsString("130");
            entrustQuantity = PbTradeDetailUtils.formatWithDigits(entrustQuantity, 0);
            String entrustStatus = entrustmentInfo.getAsString("156");
            String entrustTime = entrustmentInfo.getAsString("159");
            String orderNo = entrustmentInfo.getAsString("163");


            //买涨买跌  价格颜色
            StringBuilder strBuySell = new StringBuilder();
            int buySecColor = PbTradeDetailUtils.getTradeDirection(entrustmentInfo, strBuySell);
           
            //是否可以撤单
            boolean isCanCancel = PbDataTools.isCDStatusEnabled(entrustStatus);
            String strIsCancelStatusEnable = "false";
            if (PbDataTools.isCDStatusEnabled(entrustStatus))
            {
                strIsCancelStatusEnable = "true";
            }

            entrustmentInfo.put(Consts.ENTRUSTNAME,entrustName);
            entrustmentInfo.put(Consts.TRADEDIRECTION,strBuySell);
            entrustmentInfo.put(Consts.TRADEDIRECTIONCOLOR,buySecColor);
            entrustmentInfo.put(Consts.PRICE, price);
            entrustmentInfo.put(Consts.DEALQUANTITY,dealQuantity);
            entrustmentInfo.put(Consts.ENTRUSTQUANTITY,entrustQuantity);
            entrustmentInfo.put(Consts.ENTRUSTTIME,entrustTime);
            // The value of key "163", read as orderNo, is stored under EXTRA.
            entrustmentInfo.put(Consts.EXTRA,orderNo);
            entrustmentInfo.put(Consts.ENTRUSTSTATE,entrustStatus);
            entrustmentInfo.put(Consts.CANCELLABLE,isCanCancel);
            entrustmentInfo.put(Consts.ISCDSTATUSENABLE,strIsCancelStatusEnable);
            entrustmentInfo.put(Consts.ENTRUSTTYPE,entrustType);

        }

        return dataList;
    }


    private PbTradeData getTradeData()
    {
        return PbJYDataManager.getInstance().getCurrentTradeData();
    }

    public interface Consts{
        String OPTION = "option";
        String OPTION_SUGUAR = "option_sugar";
        String FUTURE = "future";
        String ENTRUSTNAME = "entrustName";
        String TRADEDIRECTION = "tradeDirection";
        String TRADEDIRECTIONCOLOR = "tradeDirectionColor";
        String PRICE = "price";
        String DEALQUANTITY = "dealQuantity";
        String ENTRUSTQUANTITY = "entrustQuantity";
        String ENTRUSTTIME = "entrustTime";
        String EXTRA = "extra";
        String ENTRUSTSTATE = "entrustState";
        String CANCELLABLE = "cancellable";
        String ISCDSTATUSENABLE = "isCancelStatusEnable";
        String ENTRUSTTYPE = "entrustType";
    }
}
