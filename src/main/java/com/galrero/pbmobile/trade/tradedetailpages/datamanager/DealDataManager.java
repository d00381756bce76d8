/*
 * Turns the current trade data's GetDRCJ result into display-ready deal rows. updateDealListData
 * takes its "data" array and, for each record, derives a name, a row height, a formatted price and
 * quantity, a time, and direction text and colour. It writes these into that same record under the
 * Keys names. Nothing is cached, so each call re-reads PbJYDataManager's current trade data.
 */
package com.galrero.pbmobile.trade.tradedetailpages.datamanager;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class DealDataManager
{
    private static volatile DealDataManager instance;

    private DealDataManager()
    {

    }

    /**
     * 获取DealDataManager的单例
     */

    public static DealDataManager getInstance()
    {

        // Double-checked locking on the volatile field: the re-check under the class lock stops
        // two racing threads from each creating an instance.
        DealDataManager temp = instance;
        if (temp == null)
        {
            synchronized (DealDataManager.class)
            {
                temp = instance;
                if (temp == null)
                {
                    temp = new DealDataManager();
                    instance = temp;
                }
            }
        }
        return temp;

    }

    /**
     * Returns null when there is no GetDRCJ object or its "data" array is empty; otherwise returns
     * the same array with each element enriched in place. The do/while(false) lets each failed
     * check break to the single return.
     */
    public JSONArray updateDealListData()
    {
        OptionStockUtils.checkIfMainThread("updateDealListData called on main");

        JSONArray dataList = null;

        // 取成交数据
        JSONObject jsonData = this.getTradeData().GetDRCJ();
        do 
        {
            if(null == jsonData)
                break;
            dataList = (JSONArray) jsonData.get("data");
            if(OptionStockUtils.isEmpty(dataList))
            {
                dataList = null;
                break;
            }
            for (JSONObject dealInfoMap : (Iterable<JSONObject>) (Iterable) dataList) {
                StringBuffer hqCode = new StringBuffer();
                StringBuffer contractName = new StringBuffer();
                // Fills hqCode and contractName as out-parameters and returns the market id; the
                // id and the code together set how many decimals the price keeps.
                int marketId = PbTradeDetailUtils.getMarketInfoFromTradeInfo(dealInfoMap, hqCode, contractName);
                int mValidNum = PbTradeDetailUtils.getMarketReservedDecimal(marketId, hqCode.toString());
                String displayName = contractName.toString().trim();
                // The name falls back in this order: the trimmed contract name, then key "64",
                // then key "63".
                if (TextUtils.isEmpty(displayName))
                {
                    displayName = dealInfoMap.getAsString("64");
                }
                if (TextUtils.isEmpty(displayName)) {
                    displayName = dealInfoMap.getAsString("63");
                }

                // LIST_HEIGHT gets either this dimension resource id or
                // ViewGroup.LayoutParams.WRAP_CONTENT for names split over two lines.
                int listHeight = R.dimen.pb_newtrade_singleline_list_height;
                // Only the first dash is split, so "X1-C-5" becomes "X1\r\n-C-5".
                if(displayName.indexOf("-") != -1)
                {
                    displayName = displayName.replaceFirst("-","\r\n-");
                    listHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                // Runs even after the dash split. An SR name breaks before its first C and then
                // its first P, so "SR9C5" becomes "SR9\r\nC5".
                if(displayName.startsWith("SR")){
                    displayName = displayName.replaceFirst("C",
                            "\r\nC").replaceFirst("P", "\r\nP");
                    listHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                dealInfoMap.put(Keys.CONTRACT_NAME, displayName);
                dealInfoMap.put(Keys.LIST_HEIGHT, listHeight);
                String price = dealInfoMap.getAsString("114");
                String dealQuantity = dealInfoMap.getAsString("113");
                String dealTime = dealInfoMap.getAsString("116");

                //买涨买跌  价格颜色
                String strBuySell = PbTradeDetailUtils.getTradeDirection(dealInfoMap);
                int buySecColor = PbTradeDetailUtils.getTradeDirectionColor(dealInfoMap);

                // The price keeps mValidNum decimals, while the quantity is formatted with none.
                price = PbTradeDetailUtils.formatWithDigits(price, mValidNum);
                dealQuantity = PbTradeDetailUtils.formatWithDigits(dealQuantity, 0);
                dealInfoMap.put(Keys.PRICE, price);
                dealInfoMap.put(Keys.DEAL_QUANTITY, dealQuantity);
                dealInfoMap.put(Keys.DEAL_TIME, dealTime);
                dealInfoMap.put(Keys.TRADE_DIRECTION, strBuySell);
                dealInfoMap.put(Keys.TRADE_COLOR, buySecColor);
            }
        }while(false);
        return dataList;
    }
    
    
    private PbTradeData getTradeData()
    {
        return PbJYDataManager.getInstance().getCurrentTradeData();
    }

    public interface Keys
    {
        String CONTRACT_NAME = "contractName";
        String LIST_HEIGHT = "listHeight";
        String PRICE = "price";
        String DEAL_QUANTITY = "dealQuantity";
        String DEAL_TIME = "dealTime";
        String TRADE_DIRECTION = "tradeDirection";
        String TRADE_COLOR = "tradeColor";
    }
}
