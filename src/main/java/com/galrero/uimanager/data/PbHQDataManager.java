/*
 * Keeps the app's quote (行情) state in one lazily created singleton: market info, one name (code)
 * table per market, and three quote caches, one for option markets, one for futures-option markets
 * and one for every other market. The parse methods turn server JSON into these structures. The
 * code-table and option parsers copy market codes, MaxNumber and group data out of marketInfo, so
 * market info is expected to be parsed before them; when a lookup finds nothing, those fields are
 * left unfilled. Push and quotation records go to a cache chosen by PbDataTools market checks. The
 * trend, K-line, detail and self-stock parsers return new lists and change no shared state, and
 * the two deal-list builders turn tick lists into display rows.
 */
package com.galrero.uimanager.data;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbHQDataManager {

    private final static String TAG = "PbHQDataManager";

    /**
     * Sentinel written into prices, volumes, amounts, open interest and order-book slots of a
     * freshly parsed quote before the JSON is read, so a key the server left out stays at -9999
     * and can be told apart from a real zero.
     */
    public static int HQ_INVALID_PRICE = -9999;

    /**
     * Set once by getInstance and never reset, so every caller of getInstance shares the caches
     * and tables below.
     */
    private static PbHQDataManager instance = null;
    /**
     * Filled one market at a time by parseMarketInfoData and updated by parseMarketStatusRecord.
     * It is the lookup source for market codes, MaxNumber, group info and trade-time slots used by
     * the code-table, option and push parsers.
     */
    private PbMarketInfo marketInfo = new PbMarketInfo();
    /**
     * Name tables keyed by the market id read from each table, not by the request tag. Entries are
     * put only after a table is fully built, and a later table for the same market id replaces the
     * earlier one.
     */
    private ConcurrentHashMap<Short, PbNameTable> nameTableMaps = new ConcurrentHashMap<Short, PbNameTable>();

    /**
     * One stock record per int market id, written and read only through
     * saveHqMarketListPbStockRecord and getPbStockRecord; a second save for the same id replaces
     * the first.
     */
    private HashMap<Integer,PbStockRecord> stockRecords = new HashMap<Integer,PbStockRecord>();

    /**
     * Cache for markets where PbDataTools.isStockQiQuan / isQiQuanMarket holds; it also keeps
     * underlying (标的) records added by parseOptionInfoData.
     */
    private PbHQDataQiQuan hqDataQQ = new PbHQDataQiQuan();
    /**
     * Cache for futures-option markets (isQHQiQuanMarket / isStockQHQiQuan), with its own
     * underlying list filled by the futures-option branch of parseOptionInfoData.
     */
    private PbHQDataQiQuan hqDataQHQQ = new PbHQDataQiQuan();
    /**
     * Cache for every market that is neither kind of option market; parseHQPushData adds new
     * records here when updateHQData does not accept a quote.
     */
    private PbHQDataOther hqDataOther = new PbHQDataOther();

    /**
     * Synchronized, so two threads making the first call still end up sharing one instance; later
     * calls just return the stored reference.
     */
    public static final synchronized PbHQDataManager getInstance() {
        if (null == instance) {
            instance = new PbHQDataManager();
        }
        return instance;
    }

    /*
     * 获取市场信息
     */
    public PbMarketInfo getMarketInfo() {
        return marketInfo;
    }
    public PbHQDataQiQuan getHQData_QQ() {
        return hqDataQQ;
    }
    public PbHQDataQiQuan getHQData_QHQQ() {
        return hqDataQHQQ;
    }
    public PbHQDataOther getHQData_Other() {
        return hqDataOther;
    }

    /*
     * 获取指定市场、代码行情数据
     */
    public boolean getHQData(PbStockRecord temp, short marketId, String contractId, boolean bWithBS)
    {
        // Picks one of the three caches and hands all four arguments to its getData, returning
        // that result. The name table for the market must already be loaded, otherwise the method
        // returns false. The contract's GroupFlag is needed because the futures-option test
        // depends on both the market and the group, while the plain option test uses only the
        // market.
        boolean isOtherMarket, isQQMarket, isQHQQMarket;

        PbNameTable nameTable = getNameTable(marketId);
        if (nameTable == null) {
            return false;
        }
        // The item is filled by getItemData, and the boolean that call returns is not checked
        // here. The GroupFlag used below is whatever the item holds after the call.
        PbNameTableItem nameTableItem = new PbNameTableItem();
        nameTable.getItemData(nameTableItem, marketId, contractId);
        if (nameTableItem == null) {
            return false;
        }
        // The futures-option check comes first in the routing below. A contract for which both
        // checks are true is therefore served from the futures-option cache.
        isQHQQMarket = PbDataTools.isStockQHQiQuan(marketId, nameTableItem.GroupFlag);
        isQQMarket = PbDataTools.isStockQiQuan(marketId);
        isOtherMarket = !isQQMarket && !isQHQQMarket;

        if (isOtherMarket)
        {
            return getInstance().getHQData_Other().getData(temp, marketId, contractId, bWithBS);
        }
        else
        {
            PbHQDataQiQuan hqDataQiQuan;
            if (isQHQQMarket) {
                hqDataQiQuan = getInstance().getHQData_QHQQ();
            }
            else
            {
                hqDataQiQuan = getInstance().getHQData_QQ();
            }
            return hqDataQiQuan.getData(temp, marketId, contractId, bWithBS);
        }
    }

    /**
     * Unlike getHQData, this honours the lookup result: it returns a newly filled item only when
     * the table exists and getItemData reports success, and null in every other case.
     */
    public PbNameTableItem getNameTableItem(short marketID,String code) {
        PbNameTable nameTable = getNameTable(marketID);
        if (nameTable != null)
        {
            PbNameTableItem item = new PbNameTableItem();
            boolean bSucc = nameTable.getItemData(item, marketID, code);
            if (bSucc)
            {
                return item;
            }
        }
        return null;
    }

    /*
     * 获取代码表
     */
    public ConcurrentHashMap<Short, PbNameTable> getNameTableMaps() {
        return nameTableMaps;
    }

    /**
     * The short argument is autoboxed to Short, which matches the key type of nameTableMaps. The
     * result is null until a table for that market has been stored.
     */
    public PbNameTable getNameTable(short marketId) {
        if (nameTableMaps != null) {
            return nameTableMaps.get(marketId);
        }
        return null;
    }

    /**
     * Reports only whether a table has been stored under the market id. It does not check whether
     * that table holds any items.
     */
    public boolean isNameTableExist(short marketId) {
        if (nameTableMaps != null) {
            return nameTableMaps.containsKey(marketId);
        }
        return false;
    }

    /**
     * Linear scan over the loaded market entries, comparing the int argument with each entry's
     * MarketId. Null entries are skipped, and the method returns false when no markets are loaded.
     */
    public boolean isMarketInfoExist(int marketid) {
        if (marketInfo != null) {
            int nMarketNum = marketInfo.getNum();
            for (int i = 0; i < nMarketNum; i++) {
                PbMarketBasicInfo nameTableItem = marketInfo.getItem(i);
                if (nameTableItem != null) {
                    if (marketid == nameTableItem.MarketId) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Accepts either a wrapper whose "Data" array holds several status records or a single bare
     * record. The result is true if at least one record cleared cached data. For example, with
     * three records where only the second one clears a market, the method returns true.
     */
    public boolean parseMarketStatusData(JSONObject responseObject) {
        PbLog.i(TAG, "Start parseMarketStatusData");
        boolean bSucc = false;
        if (responseObject == null) {
            PbLog.e(TAG, "Start parseMarketStatusData no data recieved");
            return bSucc;
        }

        // The cast assumes that "Data", when present, is a JSON array. A missing key sends the
        // whole object to parseMarketStatusRecord as one record.
        JSONArray dataArray = (JSONArray) responseObject.get("Data");
        if (dataArray != null) {
            int nArraySize = dataArray.size();
            for (int i = 0; i < nArraySize; i++) {
                JSONObject marketStatusObject=(JSONObject)dataArray.get(i);
                boolean bRet = parseMarketStatusRecord(marketStatusObject);
                if (bRet)
                {
                    bSucc = true;
                }
            }
        }
        else {
            boolean bRet = parseMarketStatusRecord(responseObject);
            if (bRet)
            {
                bSucc = true;
            }
        }

        return bSucc;
    }

    /**
     * Reads the market id from key "11", the trade date from "20" and the trade status from "80".
     * It returns true only when a market's cached quotes were cleared. Records with a market id of
     * 0 or less, markets not in marketInfo, and a null stored or incoming date all return false
     * without changing anything.
     */
    private boolean parseMarketStatusRecord(JSONObject marketStatusObject) {
        if (marketStatusObject==null)
            return false;

        boolean bSucc = false;
        final int marketId = PbSTD.StringToInt(marketStatusObject.getAsString("11"));
        if (marketId > 0)
        {
            String tradeDate = marketStatusObject.getAsString("20");
            int tradeStatus = PbSTD.StringToInt(marketStatusObject.getAsString("80"));

            PbMarketBasicInfo marketInfo = this.marketInfo.getItemByMarket(marketId);
            if (marketInfo == null)
                return bSucc;

            String lastTradeDate = marketInfo.TradeDate;
            int lastTradeStatus = marketInfo.TradeStatus;
            if (lastTradeDate==null)
                return bSucc;
            if (tradeDate==null)
                return bSucc;

            // 清空上一交易日数据
            while(true)
            {
                // An empty stored date means no status has been seen yet for this market. The new
                // date and status are stored and nothing is cleared, so the first status after
                // market info loads never wipes data.
                if (lastTradeDate.isEmpty()) {
                    this.marketInfo.updateMarketTradeStatus(marketId, tradeDate, tradeStatus);
                    return bSucc;
                }
                // The date comparison ignores case. On any change of trade date, the new date and
                // status are stored and the market is cleared from exactly one cache, chosen by
                // the same market checks used elsewhere. The method then returns before the
                // status-only update below.
                if (!lastTradeDate.equalsIgnoreCase(tradeDate)) {
                    //若交易日发生变化，则更新交易状态并清空该市场数据
                    this.marketInfo.updateMarketTradeStatus(marketId, tradeDate, tradeStatus);
                    if (PbDataTools.isQiQuanMarket(marketId))
                    {
                        this.hqDataQQ.clearwithMarket(marketId);
                    }
                    else if (PbDataTools.isQHQiQuanMarket(marketId))
                    {
                        this.hqDataQHQQ.clearwithMarket(marketId);
                    }
                    else
                    {
                        this.hqDataOther.clearwithMarket(marketId);
                    }
                    return true;
                }

                // 清空上一盘中数据
                if (!(lastTradeStatus == 1 &&
                        tradeStatus > lastTradeStatus &&
                        tradeStatus < 6)) {
                    break;
                }

                // Reached only on the same trade date when the stored status was 1 and the new
                // status is 2, 3, 4 or 5. For example, 1 to 3 clears the market's cached quotes,
                // while 1 to 6, 2 to 3 and 3 to 3 do not.
                bSucc = true;
                if (PbDataTools.isQiQuanMarket(marketId))
                {
                    this.hqDataQQ.clearwithMarket(marketId);
                }
                else if (PbDataTools.isQHQiQuanMarket(marketId))
                {
                    this.hqDataQHQQ.clearwithMarket(marketId);
                }
                else
                {
                    this.hqDataOther.clearwithMarket(marketId);
                }
                break;
            }

            // 市场交易状态发生变化
            if (lastTradeStatus != tradeStatus)
            {
                this.marketInfo.updateMarketTradeStatus(marketId, tradeDate, tradeStatus);
            }
        }

        return bSucc;
    }

    /**
     * Builds one PbMarketBasicInfo, including its groups and trading periods, from a single market
     * object and appends it to the shared marketInfo. It returns false only for null input.
     * Numeric fields go through PbSTD.StringToInt and are then narrowed.
     */
    public boolean parseMarketInfoData(JSONObject marketInfoObject,int requestId) {
        PbLog.i(TAG, "******Start parseMarketInfoData*******%d"+requestId);
        if (marketInfoObject==null)
            return false;

        PbMarketBasicInfo marketInfo = new PbMarketBasicInfo();

        // The casts to short and byte keep only the low bits. For example, an id string of 70000
        // would be stored as 4464.
        marketInfo.MarketId = (short) PbSTD.StringToInt(marketInfoObject.getAsString("ID"));
        marketInfo.MarketAttr = (byte) PbSTD.StringToInt(marketInfoObject.getAsString("Attr"));
        // Name and Code are only assigned when the key exists, so an absent key keeps whatever the
        // new object starts with.
        if (marketInfoObject.get("Name") != null) {
            marketInfo.Name = marketInfoObject.getAsString("Name");
        }

        if (marketInfoObject.get("Code") != null) {
            marketInfo.Code = marketInfoObject.getAsString("Code");
        }
        marketInfo.TimeZone = (short) PbSTD.StringToInt(marketInfoObject.getAsString("TimeZone"));
        marketInfo.MaxNumber = (short) PbSTD.StringToInt(marketInfoObject.getAsString("MaxNumber"));
        marketInfo.StartTime = (short) PbSTD.StringToInt(marketInfoObject.getAsString("Start"));
        marketInfo.EndTime = (short) PbSTD.StringToInt(marketInfoObject.getAsString("End"));

        // Each element of "Group" becomes one PbMarketGroupInfo. Later lookups find a group by
        // market id and group offset through searchMarketGroupInfo.
        JSONArray dataArray = (JSONArray) marketInfoObject.get("Group");
        if (dataArray != null) {
            int nArraySize = dataArray.size();
            for (int i = 0; i < nArraySize; i++) {
                JSONObject groupObject=(JSONObject)dataArray.get(i);

                PbMarketBasicInfo.PbMarketGroupInfo groupInfo = new PbMarketBasicInfo.PbMarketGroupInfo();

                if (groupObject.get("Code") != null) {
                    groupInfo.Code = groupObject.getAsString("Code");
                }
                if (groupObject.get("Name") != null) {
                    groupInfo.Name = groupObject.getAsString("Name");
                }
                groupInfo.Flag = (short) PbSTD.StringToInt(groupObject.getAsString("Flag"));
                groupInfo.FlagAskBid = (byte) PbSTD.StringToInt(groupObject.getAsString("FlagAskBid"));

                JSONArray dataArray2 = (JSONArray) groupObject.get("TradeTime");

                // TradeFields counts the trading periods stored in Start and End. It is reset to 0
                // so a group without a "TradeTime" array reports no periods.
                groupInfo.TradeFields = 0;
                if (dataArray2 != null) {
                    // The period count is clamped to the shorter of the JSON array, Start and End.
                    // For example, with 4-slot arrays and 6 periods in the JSON, only the first 4
                    // are stored and TradeFields becomes 4.
                    int nArraySize2 = Math.min(dataArray2.size(), Math.min(groupInfo.Start.length, groupInfo.End.length));
                    groupInfo.TradeFields = (byte) nArraySize2;
                    for (int j = 0; j < nArraySize2; j++) {
                        JSONObject tradeTimeObject=(JSONObject)dataArray2.get(j);
                        // A null period entry is skipped but still counted in TradeFields, so its
                        // slot keeps the array's existing value.
                        if (tradeTimeObject!=null) {
                            groupInfo.Start[j] = (short) PbSTD.StringToInt(tradeTimeObject.getAsString("Start"));
                            groupInfo.End[j] = (short) PbSTD.StringToInt(tradeTimeObject.getAsString("End"));
                        }
                    }
                }

                marketInfo.addGroup(groupInfo);
            }
        }

        // The market entry is appended only after all its groups are attached. Code-table parsing
        // that follows can then find both the market and its groups.
        this.marketInfo.addItem(marketInfo);

        PbLog.i(TAG, "******End parseMarketInfoData*******%d"+requestId);
        return true;
    }

    /**
     * Builds a whole PbNameTable from one code-table response and stores it under the market id
     * from key "11". When tag is an option or futures-option market, it also seeds one static
     * PbStockRecord per contract into the matching cache. It returns false only for null input.
     */
    public boolean parseCodeTableData(JSONObject codeTableObject, int tag) {
        PbLog.i(TAG, "Start parseCodeTableData" + tag);

        if (codeTableObject==null)
        {
            PbLog.e(TAG, "Start parseCodeTableData no data recieved");
            return false;
        }

        if (nameTableMaps != null) {
            if (nameTableMaps.containsKey(tag))
            {
                return true;
            }
            PbNameTable nameTable = new PbNameTable();
            nameTable.MarketID = (short) PbSTD.StringToInt(codeTableObject.getAsString("11"));

            PbMarketBasicInfo marketInfo = this.marketInfo.getItemByMarket(nameTable.MarketID);
            if (marketInfo!=null)
            {
                nameTable.MaxNumber = marketInfo.MaxNumber;
            }
            // The table takes MaxNumber from the market's basic info. When the market is unknown
            // or reports 0, it falls back to 10000.
            if (nameTable.MaxNumber == 0) {
                nameTable.MaxNumber = 10000;
            }

            nameTable.UpdateDate = PbSTD.StringToInt(codeTableObject.getAsString("21"));
            nameTable.UpdateTime = PbSTD.StringToInt(codeTableObject.getAsString("22"));

            nameTable.NameTableCRC = PbSTD.StringToInt(codeTableObject.getAsString("100"));
            nameTable.NameTableUpdate = (byte) PbSTD.StringToInt(codeTableObject.getAsString("101"));


            // Contracts are listed under "TableSize". Each element becomes one PbNameTableItem
            // tagged with the table's market id.
            JSONArray dataArray = (JSONArray) codeTableObject.get("TableSize");
            if (dataArray!=null)
            {
                int nArraySize = dataArray.size();
                for (int i = 0; i < nArraySize; i++) {
                    JSONObject itemObject=(JSONObject)dataArray.get(i);
                    PbNameTableItem item = new PbNameTableItem();

                    item.MarketID = nameTable.MarketID;
                    // ContractID is guarded through getAsString, while the name and exchange code
                    // are guarded through get. In all three cases an absent key leaves the item's
                    // own default.
                    if (itemObject.getAsString("10")!=null)
                    {
                        item.ContractID = itemObject.getAsString("10");
                    }
                    if (itemObject.get("2")!=null)
                    {
                        item.ExchContractID = itemObject.getAsString("2");
                    }
                    if (itemObject.get("3")!=null)
                    {
                        item.ContractName = itemObject.getAsString("3");
                    }
                    item.GroupOffset = (short)PbSTD.StringToInt(itemObject.getAsString("17"));
                    item.PriceDecimal = (short)PbSTD.StringToInt(itemObject.getAsString("14"));
                    item.VolUnit = (short) PbSTD.StringToInt(itemObject.getAsString("15"));
                    item.PriceRate = PbSTD.StringToInt(itemObject.getAsString("16"));
                    item.ContractCRC = (short)PbSTD.StringToInt(itemObject.getAsString("18"));
                    item.ContractUpdate = (short)PbSTD.StringToInt(itemObject.getAsString("102"));
                    item.Multiplier = PbSTD.StringToInt(itemObject.getAsString("19"));

                    // The group is found by market id and group offset, passing null for the code.
                    // When no group matches, GroupCode and GroupFlag stay at the item's defaults,
                    // which affects later routing in getHQData.
                    PbMarketBasicInfo.PbMarketGroupInfo groupInfo = this.marketInfo.searchMarketGroupInfo(item.MarketID,null,item.GroupOffset);
                    if (groupInfo != null)
                    {
                        item.GroupCode = groupInfo.Code;
                        item.GroupFlag = groupInfo.Flag;
                    }

                    // The item is stored first and its group code is registered afterwards, so the
                    // table's group list follows the order in which contracts arrive.
                    nameTable.add(item);
                    nameTable.addGroup(item.GroupCode);

                    // The test uses tag, not the market id read from the JSON. Only option and
                    // futures-option code tables pre-create stock records, which carry static
                    // contract data and no quote fields.
                    if (PbDataTools.isQiQuanMarket(tag) || PbDataTools.isQHQiQuanMarket(tag)) {
                        PbStockRecord record = new PbStockRecord();
                        record.ContractID = item.ContractID;
                        record.MarketID = item.MarketID;
                        record.ContractName = item.ContractName;
                        record.GroupOffset = item.GroupOffset;
                        record.GroupCode = item.GroupCode;
                        record.GroupFlag = item.GroupFlag;
                        record.Multiplier = item.Multiplier;
                        record.PriceDecimal = item.PriceDecimal;
                        record.PriceRate = item.PriceRate;
                        record.VolUnit = item.VolUnit;
                        record.ExchContractID = item.ExchContractID;
                        if (marketInfo != null)
                        {
                            record.MarketCode = marketInfo.Code;
                        }
                        if (groupInfo != null)
                        {
                            record.TradeFields = groupInfo.TradeFields;
                            // Copies 4 trading-period slots from the group into the record's Start
                            // and End arrays, together with the group's TradeFields count.
                            PbSTD.memcpy(record.Start , groupInfo.Start, 4);
                            PbSTD.memcpy(record.End , groupInfo.End, 4);
                            record.GroupFlag = groupInfo.Flag;
                        }
                        // The futures-option test is made first, so a tag matching both checks
                        // feeds the futures-option cache.
                        if (PbDataTools.isQHQiQuanMarket(tag)) {
                            this.hqDataQHQQ.updateData(record, true);
                        }
                        else
                        {
                            this.hqDataQQ.updateData(record, true);
                        }
                    }
                }

            }

            // Stores the finished table under its own MarketID, replacing any earlier table for
            // that market.
            nameTableMaps.put(nameTable.MarketID, nameTable);
        }

        PbLog.i(TAG, "End parseCodeTableData" + tag);
        return true;
    }

    /**
     * 设置由原生层传入的代码表
     */
    public boolean setCodeTableDataFromNative(PbNameTable nameTable, int tag) {
        // Same post-processing as parseCodeTableData, but for a table already filled outside Java.
        // Its items are changed in place: market id, group code and flag are set, and groups are
        // registered. For option markets a stock record is seeded per item. The table is stored
        // under its MarketID.
        if (nameTableMaps != null) {
            if (nameTableMaps.containsKey(tag))
            {
                return true;
            }
            PbMarketBasicInfo marketInfo = this.marketInfo.getItemByMarket(nameTable.MarketID);
            if (marketInfo!=null)
            {
                nameTable.MaxNumber = marketInfo.MaxNumber;
            }
            if (nameTable.MaxNumber == 0) {
                nameTable.MaxNumber = 10000;
            }

            // When the table holds no item list for tag, the method returns true without storing
            // the table in nameTableMaps.
            if(nameTable.getData(tag)==null){
                return true;
            }

            // Items are not re-added, because they already sit in the table. Only their fields and
            // the table's group list are updated.
            for (PbNameTableItem item: nameTable.getData(tag)) {
                item.MarketID = nameTable.MarketID;

                PbMarketBasicInfo.PbMarketGroupInfo groupInfo = this.marketInfo.searchMarketGroupInfo(item.MarketID,null,item.GroupOffset);
                if (groupInfo != null)
                {
                    item.GroupCode = groupInfo.Code;
                    item.GroupFlag = groupInfo.Flag;
                }
                nameTable.addGroup(item.GroupCode);

                if (PbDataTools.isQiQuanMarket(tag) || PbDataTools.isQHQiQuanMarket(tag)) {
                    PbStockRecord record = new PbStockRecord();
                    record.ContractID = item.ContractID;
                    record.MarketID = item.MarketID;
                    record.ContractName = item.ContractName;
                    record.GroupOffset = item.GroupOffset;
                    record.GroupCode = item.GroupCode;
                    record.GroupFlag = item.GroupFlag;
                    record.Multiplier = item.Multiplier;
                    record.PriceDecimal = item.PriceDecimal;
                    record.PriceRate = item.PriceRate;
                    record.VolUnit = item.VolUnit;
                    record.ExchContractID = item.ExchContractID;
                    if (marketInfo != null)
                    {
                        record.MarketCode = marketInfo.Code;
                    }
                    if (groupInfo != null)
                    {
                        record.TradeFields = groupInfo.TradeFields;
                        PbSTD.memcpy(record.Start , groupInfo.Start, 4);
                        PbSTD.memcpy(record.End , groupInfo.End, 4);
                        record.GroupFlag = groupInfo.Flag;
                    }
                    if (PbDataTools.isQHQiQuanMarket(tag)) {
                        this.hqDataQHQQ.updateData(record, true);
                    }
                    else
                    {
                        this.hqDataQQ.updateData(record, true);
                    }
                }
            }

            nameTableMaps.put(nameTable.MarketID, nameTable);
        }

        return true;
    }

    /**
     * Each element's key "1" is read as a percentage, divided by 100 and written into
     * PbViewTools.m_dRateWithoutRisk, so the last element wins. For example, "2.5" gives 0.025.
     * Float.valueOf throws when the value is absent or not numeric, and the exception propagates
     * out of this method.
     */
    public boolean parseGlobalParamInfoData(JSONObject globalParamInfoObject) {
        JSONArray dataArray = (JSONArray) globalParamInfoObject.get("Data");
        if (dataArray != null) {
            int nArraySize = dataArray.size();
            for (int i = 0; i < nArraySize; i++)
            {
                JSONObject riskfreerateObject=(JSONObject)dataArray.get(i);

                double riskfreerate = Float.valueOf(riskfreerateObject.getAsString("1"))/100;
                PbViewTools.m_dRateWithoutRisk = (float) riskfreerate;
            }
        }
        return true;
    }

    /**
     * Parses stock fundamentals from the "Data" array into PbStockBaseInfoRecord objects and
     * stores them in the general cache. It returns false only for null input.
     */
    public boolean parseStockInfoData(JSONObject stockInfoObject) {
        PbLog.e(TAG, "Start parseStockInfoData");
        if (stockInfoObject==null)
        {
            PbLog.e(TAG, "Start parseStockInfoData no data received");
            return false;
        }

        int nRecordCount = 0;

        JSONArray dataArray = (JSONArray) stockInfoObject.get("Data");
        if (dataArray != null) {
            int nArraySize = dataArray.size();
            for (int i = 0; i < nArraySize; i++)
            {
                JSONObject stockInfoOR=(JSONObject)dataArray.get(i);
                PbStockBaseInfoRecord stockInfoRecord = new PbStockBaseInfoRecord();

                stockInfoRecord.ContractID = stockInfoOR.getAsString("10");
                stockInfoRecord.MarketID = (short) PbSTD.StringToInt(stockInfoOR.getAsString("11"));
                stockInfoRecord.StopFlag = (byte) PbSTD.StringToInt(stockInfoOR.getAsString("1002"));
                stockInfoRecord.Avg5Volume = PbSTD.StringToDouble(stockInfoOR.getAsString("1003"));
                stockInfoRecord.TotalCapital = PbSTD.StringToDouble(stockInfoOR.getAsString("1010"));
                stockInfoRecord.FlowCapital = PbSTD.StringToDouble(stockInfoOR.getAsString("1011"));
                stockInfoRecord.AvgNetAssets = PbSTD.StringToDouble(stockInfoOR.getAsString("1012"));
                stockInfoRecord.LastAvgProfit = PbSTD.StringToDouble(stockInfoOR.getAsString("1013"));
                stockInfoRecord.ForecastAvgProfit = PbSTD.StringToDouble(stockInfoOR.getAsString("1014"));
                stockInfoRecord.NetProfit = PbSTD.StringToDouble(stockInfoOR.getAsString("1015"));
                stockInfoRecord.TotalAssets = PbSTD.StringToDouble(stockInfoOR.getAsString("1016"));
                stockInfoRecord.TotalDebt = PbSTD.StringToDouble(stockInfoOR.getAsString("1017"));

                // The count includes records that are then skipped as duplicates, so the logged
                // total is the number parsed, not the number added.
                nRecordCount++;
                // The first record seen for a market and contract wins. Later ones with the same
                // key are dropped rather than merged.
                if (!this.hqDataOther.isStockBaseInfoAdded(stockInfoRecord.MarketID, stockInfoRecord.ContractID))
                {
                    this.hqDataOther.addStockBaseInfo(stockInfoRecord);
                }
            }
        }

        PbLog.e(TAG, "End parseStockInfoData,nRecordCount="+nRecordCount);
        return true;
    }

    /**
     * For each option record in "Data", this parses strike, expiry and greeks and stores them in
     * the option or futures-option cache. It then creates, at most once per underlying, a
     * PbStockRecord for the underlying by searching that market's name table. It returns false
     * only for null input.
     */
    public boolean parseOptionInfoData(JSONObject optionInfoObject) {
        PbLog.e(TAG, "Start parseOptionInfoData");
        if (optionInfoObject==null)
        {
            PbLog.e(TAG, "Start parseOptionInfoData no data recieved");
            return false;
        }

        int nRecordCount = 0;
        JSONArray dataArray = (JSONArray) optionInfoObject.get("Data");
        if (dataArray != null) {
            int nArraySize = dataArray.size();

            for (int i = 0; i < nArraySize; i++)
            {
                JSONObject optionInfoOR=(JSONObject)dataArray.get(i);

                PbOptionRecord optionRecord = new PbOptionRecord();

                optionRecord.ContractID = optionInfoOR.getAsString("10");
                optionRecord.MarketID = (short) PbSTD.StringToInt(optionInfoOR.getAsString("11"));
                if (optionInfoOR.get("3001")!=null)
                {
                    optionRecord.TargetSymbol = optionInfoOR.getAsString("3001");
                }

                // TargetSymbol is split on '.' by PbSTD.GetValue. Part 1 becomes the underlying's
                // code and part 2 its market code.
                optionRecord.StockCode = PbSTD.GetValue(optionRecord.TargetSymbol, 1, '.');
                optionRecord.StockMarketCode = PbSTD.GetValue(optionRecord.TargetSymbol, 2, '.');

                //	如果不带市场编号，则使用期权的市场编号
                optionRecord.StockMarket = optionRecord.MarketID;
                // An empty market code leaves the underlying in the option's own market. Otherwise
                // the code is resolved to a market id through the loaded market info.
                if (optionRecord.StockMarketCode.length() > 0) {
                    optionRecord.StockMarket = this.marketInfo.getMarketId(optionRecord.StockMarketCode);
                }

                optionRecord.OptionAttr = (byte) PbSTD.StringToInt(optionInfoOR.getAsString("3002"));
                optionRecord.OptionType = (byte) PbSTD.StringToInt(optionInfoOR.getAsString("3003"));
                optionRecord.StrikePrice = PbSTD.StringToValue(optionInfoOR.getAsString("3004"));

                optionRecord.StrikeDate = PbSTD.StringToInt(optionInfoOR.getAsString("3005"));
                // Keeps the strike date without its last two digits; for example 987654 becomes
                // 9876.
                optionRecord.StrikeDateNoDay = optionRecord.StrikeDate / 100;
                optionRecord.StrikeUnit = PbSTD.StringToInt(optionInfoOR.getAsString("3006"));
                optionRecord.OptionCP = (byte) PbSTD.StringToInt(optionInfoOR.getAsString("3007"));
                optionRecord.OptionAdjust = (byte) PbSTD.StringToInt(optionInfoOR.getAsString("3014"));
                optionRecord.OptionLife = (byte) PbSTD.StringToInt(optionInfoOR.getAsString("3015"));
                optionRecord.OpenLimit = (byte) PbSTD.StringToInt(optionInfoOR.getAsString("3016"));

                optionRecord.HisVolatility = PbSTD.StringToValue(optionInfoOR.getAsString("6"));
                optionRecord.ImpliedVolatility = PbSTD.StringToValue(optionInfoOR.getAsString("3008"));
                optionRecord.Delta = PbSTD.StringToValue(optionInfoOR.getAsString("3009"));

                optionRecord.Gamma = PbSTD.StringToValue(optionInfoOR.getAsString("3010"));
                optionRecord.Rho = PbSTD.StringToValue(optionInfoOR.getAsString("3011"));
                optionRecord.Theta = PbSTD.StringToValue(optionInfoOR.getAsString("3012"));
                optionRecord.Vega = PbSTD.StringToValue(optionInfoOR.getAsString("3013"));
                optionRecord.AllowTactics = (short) PbSTD.StringToInt(optionInfoOR.getAsString("3017"));
                optionRecord.AutoSplitDate = PbSTD.StringToInt(optionInfoOR.getAsString("3018"));

                PbLog.i(TAG, "OptionData[" + nRecordCount + "] marketId=" + optionRecord.MarketID + " Code=" + optionRecord.ContractID+ " TargetSymbol="+optionRecord.TargetSymbol);
                nRecordCount++;

                boolean bRet = false;
                // The cache is picked by the option's own market id. A failed updateOptionData is
                // only logged, and the underlying step below still runs.
                if (PbDataTools.isQHQiQuanMarket(optionRecord.MarketID))
                {
                    bRet = this.hqDataQHQQ.updateOptionData(optionRecord);
                }
                else
                {
                    bRet = this.hqDataQQ.updateOptionData(optionRecord);
                }
                if (!bRet) {
                    PbLog.e(TAG, "ERROR: PbDataHQ QQ updateOptionData failed");
                }

                //	添加标的股行情
                if (!PbDataTools.isQHQiQuanMarket(optionRecord.MarketID))
                {
                    // The underlying is built only once per market and code in the option cache.
                    // If the name table has no case-insensitive ContractID match, the record keeps
                    // just the code and market id set here.
                    if (!this.hqDataQQ.isBiaoDiAdded(optionRecord.StockMarket, optionRecord.StockCode)) {
                        PbStockRecord biaodiInfo = new PbStockRecord();
                        biaodiInfo.ContractID = optionRecord.StockCode;
                        biaodiInfo.MarketID = optionRecord.StockMarket;

                        PbNameTable nameTable = nameTableMaps.get(optionRecord.StockMarket);
                        if (nameTable != null) {
                            //	在代码表中查找标的合约
                            for (int k = 0; k < nameTable.getNum(optionRecord.StockMarket); k++) {
                                // The scan walks index 0 to getNum(...) − 1 and stops at the first
                                // item whose market id and ContractID match. A miss leaves the
                                // defaults of the new record in place.
                                PbNameTableItem tempItem = nameTable.getItemData(k);
                                //	合约存在，则处理退出
                                if (tempItem != null) {
                                    if (tempItem.MarketID == optionRecord.StockMarket) {
                                        if (optionRecord.StockCode.equalsIgnoreCase(tempItem.ContractID)) {
                                            biaodiInfo.PriceDecimal = tempItem.PriceDecimal;
                                            biaodiInfo.PriceRate = tempItem.PriceRate;
                                            biaodiInfo.VolUnit = tempItem.VolUnit;
                                            biaodiInfo.Multiplier = tempItem.Multiplier;

                                            biaodiInfo.ContractName = tempItem.ContractName;
                                            biaodiInfo.ContractID = tempItem.ContractID;
                                            biaodiInfo.MarketID = tempItem.MarketID;
                                            biaodiInfo.GroupCode = tempItem.GroupCode;
                                            biaodiInfo.ExchContractID = tempItem.ExchContractID;
                                            biaodiInfo.GroupOffset = tempItem.GroupOffset;
                                            biaodiInfo.GroupFlag = tempItem.GroupFlag;
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // Group and market lookups run even when the table scan found nothing. In
                        // that case the default GroupOffset is used, and a missing group is logged
                        // as an error.
                        PbMarketBasicInfo.PbMarketGroupInfo groupInfo = this.marketInfo.searchMarketGroupInfo(biaodiInfo.MarketID,null,biaodiInfo.GroupOffset);
                        PbMarketBasicInfo marketInfo = this.marketInfo.getItemByMarket(biaodiInfo.MarketID);

                        if (marketInfo!=null)
                        {
                            biaodiInfo.MarketCode = marketInfo.Code;
                        }
                        if (groupInfo != null) {
                            biaodiInfo.TradeFields = groupInfo.TradeFields;
                            PbSTD.memcpy(biaodiInfo.Start , groupInfo.Start, 4);
                            PbSTD.memcpy(biaodiInfo.End , groupInfo.End, 4);
                            biaodiInfo.GroupFlag = groupInfo.Flag;
                        } else {
                            PbLog.e(TAG, "ERROR: MarketInfo.search failed,marketId=" + biaodiInfo.MarketID + ",code=" + biaodiInfo.ContractID);
                        }


                        // Added only after every field is filled, so the cache sees the final
                        // copy.
                        this.hqDataQQ.addBiaoDi(biaodiInfo); //	加入缓存
                    }
                }
                else if (PbDataTools.isQHQiQuanMarket(optionRecord.MarketID)) {
                    // For futures options, the underlying can match the table's ContractID or
                    // ExchContractID. The option record's stored code is then rewritten to the
                    // table's ContractID.
                    if (!this.hqDataQHQQ.isBiaoDiAdded(optionRecord.StockMarket, optionRecord.StockCode))
                    {
                        PbStockRecord biaodiInfo = new PbStockRecord();
                        biaodiInfo.ContractID = optionRecord.StockCode;
                        biaodiInfo.MarketID = optionRecord.StockMarket;

                        //	该市场配置了代码映射规则时，按映射规则匹配合约代码
                        ArrayList<String> codeMapRules = PbGlobalData.getInstance().getMarketCodeMapRules(optionRecord.StockMarket);
                        // Map rules are used only when the market has a non-null, non-empty rule
                        // list. An empty list falls back to plain case-insensitive comparison.
                        boolean bUseMapRules = false;
                        if (codeMapRules != null) {
                            if(!codeMapRules.isEmpty()) {
                                bUseMapRules = true;
                            }
                        }

                        PbNameTable nameTable = nameTableMaps.get(optionRecord.StockMarket);
                        if (nameTable != null) {
                            //	在代码表中查找标的合约
                            for (int k = 0; k < nameTable.getNum(optionRecord.StockMarket); k++) {
                                PbNameTableItem tempItem = nameTable.getItemData(k);
                                //	合约存在，则处理退出
                                if (bUseMapRules) {
                                    if (tempItem != null) {
                                        // With rules, PbDataTools.mapTradeCode decides the match
                                        // for either code of the table item instead of a plain
                                        // string comparison.
                                        if (tempItem.MarketID == optionRecord.StockMarket &&
                                                (PbDataTools.mapTradeCode(tempItem.ContractID, optionRecord.StockCode, codeMapRules) ||
                                                        PbDataTools.mapTradeCode(tempItem.ExchContractID, optionRecord.StockCode, codeMapRules))) {
                                            biaodiInfo.PriceDecimal = tempItem.PriceDecimal;
                                            biaodiInfo.PriceRate = tempItem.PriceRate;
                                            biaodiInfo.VolUnit = tempItem.VolUnit;
                                            biaodiInfo.Multiplier = tempItem.Multiplier;

                                            biaodiInfo.ContractName = tempItem.ContractName;
                                            biaodiInfo.ContractID = tempItem.ContractID;
                                            biaodiInfo.MarketID = tempItem.MarketID;
                                            biaodiInfo.GroupCode = tempItem.GroupCode;
                                            biaodiInfo.ExchContractID = tempItem.ExchContractID;
                                            biaodiInfo.GroupOffset = tempItem.GroupOffset;
                                            biaodiInfo.GroupFlag = tempItem.GroupFlag;

                                            //	使用代码表中的合约代码替换
                                            optionRecord.StockCode = tempItem.ContractID;
                                            this.hqDataQHQQ.updateOptionData(optionRecord);
                                            break;
                                        }
                                    }
                                } else {
                                    if (tempItem != null) {
                                        // Without rules, a match is a case-insensitive equality of
                                        // the underlying code with either ContractID or
                                        // ExchContractID, within the same market.
                                        if ((tempItem.MarketID == optionRecord.StockMarket)
                                                && (optionRecord.StockCode.equalsIgnoreCase(tempItem.ContractID)
                                                || optionRecord.StockCode.equalsIgnoreCase(tempItem.ExchContractID))) {
                                            biaodiInfo.PriceDecimal = tempItem.PriceDecimal;
                                            biaodiInfo.PriceRate = tempItem.PriceRate;
                                            biaodiInfo.VolUnit = tempItem.VolUnit;
                                            biaodiInfo.Multiplier = tempItem.Multiplier;

                                            biaodiInfo.ContractName = tempItem.ContractName;
                                            biaodiInfo.ContractID = tempItem.ContractID;
                                            biaodiInfo.MarketID = tempItem.MarketID;
                                            biaodiInfo.GroupCode = tempItem.GroupCode;
                                            biaodiInfo.ExchContractID = tempItem.ExchContractID;
                                            biaodiInfo.GroupOffset = tempItem.GroupOffset;
                                            biaodiInfo.GroupFlag = tempItem.GroupFlag;

                                            //	使用代码表中的合约代码替换
                                            optionRecord.StockCode = tempItem.ContractID;
                                            this.hqDataQHQQ.updateOptionData(optionRecord);
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // Fills the market code and trading periods the same way as in the option
                        // branch. A missing group is logged and leaves the slots unset.
                        PbMarketBasicInfo.PbMarketGroupInfo groupInfo = this.marketInfo.searchMarketGroupInfo(biaodiInfo.MarketID,null,biaodiInfo.GroupOffset);
                        PbMarketBasicInfo marketInfo = this.marketInfo.getItemByMarket(biaodiInfo.MarketID);
                        if (marketInfo!=null)
                        {
                            biaodiInfo.MarketCode = marketInfo.Code;
                        }
                        if (groupInfo != null) {
                            biaodiInfo.TradeFields = groupInfo.TradeFields;
                            PbSTD.memcpy(biaodiInfo.Start , groupInfo.Start, 4);
                            PbSTD.memcpy(biaodiInfo.End , groupInfo.End, 4);
                            biaodiInfo.GroupFlag = groupInfo.Flag;
                        } else {
                            PbLog.e(TAG, "ERROR: MarketInfo.search failed,marketId=" + biaodiInfo.MarketID + ",code=" + biaodiInfo.ContractID);
                        }

                        // Added at most once, guarded by isBiaoDiAdded on the futures-option
                        // cache.
                        this.hqDataQHQQ.addBiaoDi(biaodiInfo); //	加入缓存
                    }
                }
            }
        }

        PbLog.e(TAG, "End parseOptionInfoData,nRecordCount="+nRecordCount);
        return true;
    }

    /**
     * Parses one quote record into a new PbStockRecord and returns it without touching any cache.
     * It returns null only for null input. A record with TID 16 gets an IndexRecord, and any other
     * record gets order-book and trade fields. Unlike parseHQPushData, a missing volume here
     * becomes 0 rather than the sentinel.
     */
    public PbStockRecord parseHQPushDataWithJSON(JSONObject hqRecordObject) {
        if (hqRecordObject==null)
            return null;

        PbStockRecord pstockRecord = new PbStockRecord();

        pstockRecord.HQRecord = new PbHQRecord();
        // Pre-setting the sentinel lets each conditional read below leave it in place when the key
        // is absent.
        pstockRecord.HQRecord.nLastClose = HQ_INVALID_PRICE;
        pstockRecord.HQRecord.nLastClear = HQ_INVALID_PRICE;
        pstockRecord.HQRecord.nOpenPrice = HQ_INVALID_PRICE;
        pstockRecord.HQRecord.nHighPrice = HQ_INVALID_PRICE;
        pstockRecord.HQRecord.nLowPrice = HQ_INVALID_PRICE;
        pstockRecord.HQRecord.nLastPrice = HQ_INVALID_PRICE;
        pstockRecord.HQRecord.nUpperLimit = HQ_INVALID_PRICE;
        pstockRecord.HQRecord.nLowerLimit = HQ_INVALID_PRICE;
        pstockRecord.HQRecord.nAveragePrice = HQ_INVALID_PRICE;
        pstockRecord.HQRecord.nClearPrice = HQ_INVALID_PRICE;
        pstockRecord.HQRecord.nClosePrice = HQ_INVALID_PRICE;
        pstockRecord.HQRecord.volume = HQ_INVALID_PRICE;
        pstockRecord.HQRecord.amount = HQ_INVALID_PRICE;
        pstockRecord.HQRecord.dOpenInterest = HQ_INVALID_PRICE;

        pstockRecord.HQRecord.ContractID = hqRecordObject.getAsString("10");
        pstockRecord.HQRecord.MarketID = (short) PbSTD.StringToInt(hqRecordObject.getAsString("11"));
        pstockRecord.HQRecord.nTradeDate = PbSTD.StringToInt(hqRecordObject.getAsString("20"));
        pstockRecord.HQRecord.nUpdateDate = PbSTD.StringToInt(hqRecordObject.getAsString("21"));
        pstockRecord.HQRecord.nUpdateTime = PbSTD.StringToInt(hqRecordObject.getAsString("22"));
        if (hqRecordObject.getAsString("23") != null) {
            pstockRecord.HQRecord.nLastClose = PbSTD.StringToInt(hqRecordObject.getAsString("23"));
        }
        if (hqRecordObject.getAsString("24") != null) {
            pstockRecord.HQRecord.nLastClear = PbSTD.StringToInt(hqRecordObject.getAsString("24"));
        }
        // A missing or zero previous settlement is replaced by the previous close. For example,
        // with "24" absent and "23" = 1050, nLastClear becomes 1050. If both are absent, both stay
        // at −9999.
        if ((pstockRecord.HQRecord.nLastClear == 0)
                || (pstockRecord.HQRecord.nLastClear == PbHQDataManager.HQ_INVALID_PRICE)) {
            pstockRecord.HQRecord.nLastClear = pstockRecord.HQRecord.nLastClose;
        }
        // Read without a presence check, so an absent key yields whatever PbSTD.StringToDouble
        // returns for null.
        pstockRecord.HQRecord.dLastOpenInterest = PbSTD.StringToDouble(hqRecordObject.getAsString("25"));
        if (hqRecordObject.getAsString("26") != null) {
            pstockRecord.HQRecord.nOpenPrice = PbSTD.StringToInt(hqRecordObject.getAsString("26"));
        }
        if (hqRecordObject.getAsString("27") != null) {
            pstockRecord.HQRecord.nHighPrice = PbSTD.StringToInt(hqRecordObject.getAsString("27"));
        }
        if (hqRecordObject.getAsString("28") != null) {
            pstockRecord.HQRecord.nLowPrice = PbSTD.StringToInt(hqRecordObject.getAsString("28"));
        }
        if (hqRecordObject.getAsString("29") != null) {
            pstockRecord.HQRecord.nLastPrice = PbSTD.StringToInt(hqRecordObject.getAsString("29"));
        }
        if (hqRecordObject.getAsString("30") != null) {
            pstockRecord.HQRecord.nUpperLimit = PbSTD.StringToInt(hqRecordObject.getAsString("30"));
        }
        if (hqRecordObject.getAsString("31") != null) {
            pstockRecord.HQRecord.nLowerLimit = PbSTD.StringToInt(hqRecordObject.getAsString("31"));
        }
        if (hqRecordObject.getAsString("32") != null) {
            pstockRecord.HQRecord.nAveragePrice = PbSTD.StringToInt(hqRecordObject.getAsString("32"));
        }
        if (hqRecordObject.getAsString("33") != null) {
            pstockRecord.HQRecord.nClearPrice = PbSTD.StringToInt(hqRecordObject.getAsString("33"));
        }
        if (hqRecordObject.getAsString("34") != null) {
            pstockRecord.HQRecord.nClosePrice = PbSTD.StringToInt(hqRecordObject.getAsString("34"));
        }
        if (hqRecordObject.getAsString("35") != null) {
            pstockRecord.HQRecord.volume = PbSTD.StringToDouble(hqRecordObject.getAsString("35"));
        } else {
            pstockRecord.HQRecord.volume = 0;
        }
        if (hqRecordObject.getAsString("36") != null) {
            pstockRecord.HQRecord.amount = PbSTD.StringToDouble(hqRecordObject.getAsString("36"));
        }
        if (hqRecordObject.getAsString("39") != null) {
            pstockRecord.HQRecord.dOpenInterest = PbSTD.StringToDouble(hqRecordObject.getAsString("39"));
        }

        // TID 16 is the only value that selects the index-statistics branch. Trade ticks,
        // direction, liquidity and the order book are read only for other records.
        if (PbSTD.StringToInt(hqRecordObject.getAsString("TID")) == 16) {
            pstockRecord.IndexRecord = new PbIndexRecord();
            pstockRecord.IndexRecord.CalcNum = (short)PbSTD.StringToInt(hqRecordObject.getAsString("6003"));
            pstockRecord.IndexRecord.RaiseNum = (short)PbSTD.StringToInt(hqRecordObject.getAsString("6001"));
            pstockRecord.IndexRecord.DownNum = (short)PbSTD.StringToInt(hqRecordObject.getAsString("6002"));
            if (hqRecordObject.get("6004")!=null) {
                pstockRecord.IndexRecord.LeadStock = hqRecordObject.getAsString("6004");
            }
            pstockRecord.IndexRecord.AvgRaiseRate = PbSTD.StringToValue(hqRecordObject.getAsString("6005"));
            pstockRecord.IndexRecord.AvgUpIntens = PbSTD.StringToValue(hqRecordObject.getAsString("6011"));
            pstockRecord.IndexRecord.AvgFallIntens = PbSTD.StringToValue(hqRecordObject.getAsString("6012"));
            pstockRecord.IndexRecord.QuickRaiseNum = (short)PbSTD.StringToInt(hqRecordObject.getAsString("6013"));
            pstockRecord.IndexRecord.QuickDownNum = (short)PbSTD.StringToInt(hqRecordObject.getAsString("6014"));
            pstockRecord.IndexRecord.QuickRaiseDifP = PbSTD.StringToInt(hqRecordObject.getAsString("6015"));
            pstockRecord.IndexRecord.QuickDownDifP = PbSTD.StringToInt(hqRecordObject.getAsString("6016"));
            pstockRecord.IndexRecord.QuickRaiseTO = PbSTD.StringToDouble(hqRecordObject.getAsString("6017"));
            pstockRecord.IndexRecord.QuickDownTO = PbSTD.StringToDouble(hqRecordObject.getAsString("6018"));
            pstockRecord.IndexRecord.EnergyDiff = PbSTD.StringToDouble(hqRecordObject.getAsString("6019"));

            pstockRecord.IndexRecord.LeadStockPrice = PbSTD.StringToInt(hqRecordObject.getAsString("6006"));			//领涨股最新价格
            pstockRecord.IndexRecord.LeadStockUpRate = PbSTD.StringToValue(hqRecordObject.getAsString("6007"));
        }
        else {

            pstockRecord.HQRecord.nTradeTicks = PbSTD.StringToInt(hqRecordObject.getAsString("44"));
            pstockRecord.HQRecord.nTradeDirect = PbSTD.StringToInt(hqRecordObject.getAsString("45"));
            // Current volume, 5-minute average volume and dWPL keep the sentinel unless their keys
            // are present.
            pstockRecord.HQRecord.nCurrentVolume = HQ_INVALID_PRICE;
            if (hqRecordObject.getAsString("47") != null) {
                pstockRecord.HQRecord.nCurrentVolume = PbSTD.StringToInt(hqRecordObject.getAsString("47"));
            }
            pstockRecord.HQRecord.dLiquidity = PbSTD.StringToValue(hqRecordObject.getAsString("48"));
            if (hqRecordObject.getAsString("64") != null) {
                pstockRecord.HQRecord.Min5UpRate = PbSTD.StringToValue(hqRecordObject.getAsString("64"));
            }
            pstockRecord.HQRecord.Avg5Volume = HQ_INVALID_PRICE;
            if (hqRecordObject.getAsString("1003") != null) {
                pstockRecord.HQRecord.Avg5Volume = PbSTD.StringToDouble(hqRecordObject.getAsString("1003"));
            }
            pstockRecord.HQRecord.dWPL = HQ_INVALID_PRICE;
            if (hqRecordObject.getAsString("37") != null) {
                pstockRecord.HQRecord.dWPL = PbSTD.StringToValue(hqRecordObject.getAsString("37"));
            }
            pstockRecord.HQRecord.TradingStatus = (byte) PbSTD.StringToInt(hqRecordObject.getAsString("7"));

            //买盘
            JSONArray buyhqDataArray = (JSONArray) hqRecordObject.get("BidSize");
            // Five bid slots are reset to the sentinel before filling, so levels the server does
            // not send read as invalid.
            for (int i = 0; i < 5; i++) {
                pstockRecord.HQRecord.buyPrice[i] = HQ_INVALID_PRICE;
                pstockRecord.HQRecord.buyVolume[i] = HQ_INVALID_PRICE;
            }
            if (buyhqDataArray != null) {
                // Levels are clamped to the shorter of the JSON array and the price and volume
                // arrays. For example, with 5-slot arrays and 10 levels sent, only the first 5 are
                // kept.
                int nArraySize = Math.min(buyhqDataArray.size(),
                        Math.min(pstockRecord.HQRecord.buyPrice.length, pstockRecord.HQRecord.buyVolume.length));
                for (int i = 0; i < nArraySize; i++) {
                    JSONObject buyhqDataOR=(JSONObject)buyhqDataArray.get(i);
                    pstockRecord.HQRecord.buyPrice[i] = PbSTD.StringToInt(buyhqDataOR.getAsString("40"));
                    pstockRecord.HQRecord.buyVolume[i] = PbSTD.StringToInt(buyhqDataOR.getAsString("41"));
                }
            }
            //卖盘
            JSONArray sellhqDataArray = (JSONArray) hqRecordObject.get("AskSize");
            for (int i = 0; i < 5; i++) {
                pstockRecord.HQRecord.sellPrice[i] = HQ_INVALID_PRICE;
                pstockRecord.HQRecord.sellVolume[i] = HQ_INVALID_PRICE;
            }
            // Ask levels follow the same clamp as bids, using keys "42" and "43" for price and
            // volume.
            if (sellhqDataArray != null) {
                int nArraySize = Math.min(sellhqDataArray.size(),
                        Math.min(pstockRecord.HQRecord.sellPrice.length, pstockRecord.HQRecord.sellVolume.length));
                for (int i = 0; i < nArraySize; i++) {
                    JSONObject sellhqDataOR=(JSONObject)sellhqDataArray.get(i);
                    pstockRecord.HQRecord.sellPrice[i] = PbSTD.StringToInt(sellhqDataOR.getAsString("42"));
                    pstockRecord.HQRecord.sellVolume[i] = PbSTD.StringToInt(sellhqDataOR.getAsString("43"));
                }
            }
        }
        return pstockRecord;
    }

    /**
     * Parses one pushed quote into a standalone PbHQRecord, plus a PbIndexRecord for TID 16, using
     * the same key layout as parseHQPushDataWithJSON. It then routes the quote into the caches.
     * The method returns true for any non-null input, whether or not a cache accepted the update.
     */
    public boolean parseHQPushData(JSONObject responseObject) {
        PbLog.i(TAG, "Start parseHQPushData");
        if (responseObject==null)
        {
            PbLog.e(TAG, "Start parseHQPushData no data recieved");
            return false;
        }

        PbHQRecord hqRecord = new PbHQRecord();

        hqRecord.nLastClose = HQ_INVALID_PRICE;
        hqRecord.nLastClear = HQ_INVALID_PRICE;
        hqRecord.nOpenPrice = HQ_INVALID_PRICE;
        hqRecord.nHighPrice = HQ_INVALID_PRICE;
        hqRecord.nLowPrice = HQ_INVALID_PRICE;
        hqRecord.nLastPrice = HQ_INVALID_PRICE;
        hqRecord.nUpperLimit = HQ_INVALID_PRICE;
        hqRecord.nLowerLimit = HQ_INVALID_PRICE;
        hqRecord.nAveragePrice = HQ_INVALID_PRICE;
        hqRecord.nClearPrice = HQ_INVALID_PRICE;
        hqRecord.nClosePrice = HQ_INVALID_PRICE;
        // Here a missing volume keeps the −9999 sentinel, whereas parseHQPushDataWithJSON sets it
        // to 0.
        hqRecord.volume = HQ_INVALID_PRICE;
        hqRecord.amount = HQ_INVALID_PRICE;
        hqRecord.dOpenInterest = HQ_INVALID_PRICE;

        hqRecord.ContractID = responseObject.getAsString("10");
        hqRecord.MarketID = (short) PbSTD.StringToInt(responseObject.getAsString("11"));
        hqRecord.nTradeDate = PbSTD.StringToInt(responseObject.getAsString("20"));
        hqRecord.nUpdateDate = PbSTD.StringToInt(responseObject.getAsString("21"));
        hqRecord.nUpdateTime = PbSTD.StringToInt(responseObject.getAsString("22"));
        if (responseObject.getAsString("23")!=null) {
            hqRecord.nLastClose = PbSTD.StringToInt(responseObject.getAsString("23"));
        }
        if (responseObject.getAsString("24")!=null) {
            hqRecord.nLastClear = PbSTD.StringToInt(responseObject.getAsString("24"));
        }
        if ((hqRecord.nLastClear == 0) || (hqRecord.nLastClear == PbHQDataManager.HQ_INVALID_PRICE)) {
            hqRecord.nLastClear = hqRecord.nLastClose;
        }
        hqRecord.dLastOpenInterest = PbSTD.StringToDouble(responseObject.getAsString("25"));
        if (responseObject.getAsString("26")!=null) {
            hqRecord.nOpenPrice = PbSTD.StringToInt(responseObject.getAsString("26"));
        }
        if (responseObject.getAsString("27")!=null) {
            hqRecord.nHighPrice = PbSTD.StringToInt(responseObject.getAsString("27"));
        }
        if (responseObject.getAsString("28")!=null) {
            hqRecord.nLowPrice = PbSTD.StringToInt(responseObject.getAsString("28"));
        }
        if (responseObject.getAsString("29")!=null) {
            hqRecord.nLastPrice = PbSTD.StringToInt(responseObject.getAsString("29"));
        }
        if (responseObject.getAsString("30")!=null) {
            hqRecord.nUpperLimit = PbSTD.StringToInt(responseObject.getAsString("30"));
        }
        if (responseObject.getAsString("31")!=null) {
            hqRecord.nLowerLimit = PbSTD.StringToInt(responseObject.getAsString("31"));
        }
        if (responseObject.getAsString("32")!=null) {
            hqRecord.nAveragePrice = PbSTD.StringToInt(responseObject.getAsString("32"));
        }
        if (responseObject.getAsString("33")!=null) {
            hqRecord.nClearPrice = PbSTD.StringToInt(responseObject.getAsString("33"));
        }
        if (responseObject.getAsString("34")!=null) {
            hqRecord.nClosePrice = PbSTD.StringToInt(responseObject.getAsString("34"));
        }
        if (responseObject.getAsString("35")!=null) {
            hqRecord.volume = PbSTD.StringToDouble(responseObject.getAsString("35"));
        }
        if (responseObject.getAsString("36")!=null) {
            hqRecord.amount = PbSTD.StringToDouble(responseObject.getAsString("36"));
        }
        if (responseObject.getAsString("39")!=null) {
            hqRecord.dOpenInterest = PbSTD.StringToDouble(responseObject.getAsString("39"));
        }

        // Stays null for non-index records. The cache update calls below receive null in that
        // case.
        PbIndexRecord indexRecord = null;
        if (PbSTD.StringToInt(responseObject.getAsString("TID")) == 16) {
            indexRecord = new PbIndexRecord();
            indexRecord.CalcNum = (short)PbSTD.StringToInt(responseObject.getAsString("6003"));
            indexRecord.RaiseNum = (short)PbSTD.StringToInt(responseObject.getAsString("6001"));
            indexRecord.DownNum = (short)PbSTD.StringToInt(responseObject.getAsString("6002"));
            if (responseObject.get("6004")!=null) {
                indexRecord.LeadStock = responseObject.getAsString("6004");
            }
            indexRecord.AvgRaiseRate = PbSTD.StringToValue(responseObject.getAsString("6005"));
            indexRecord.AvgUpIntens = PbSTD.StringToValue(responseObject.getAsString("6011"));
            indexRecord.AvgFallIntens = PbSTD.StringToValue(responseObject.getAsString("6012"));
            indexRecord.QuickRaiseNum = (short)PbSTD.StringToInt(responseObject.getAsString("6013"));
            indexRecord.QuickDownNum = (short)PbSTD.StringToInt(responseObject.getAsString("6014"));
            indexRecord.QuickRaiseDifP = PbSTD.StringToInt(responseObject.getAsString("6015"));
            indexRecord.QuickDownDifP = PbSTD.StringToInt(responseObject.getAsString("6016"));
            indexRecord.QuickRaiseTO = PbSTD.StringToDouble(responseObject.getAsString("6017"));
            indexRecord.QuickDownTO = PbSTD.StringToDouble(responseObject.getAsString("6018"));
            indexRecord.EnergyDiff = PbSTD.StringToDouble(responseObject.getAsString("6019"));

            indexRecord.LeadStockPrice = PbSTD.StringToInt(responseObject.getAsString("6006"));			//领涨股最新价格
            indexRecord.LeadStockUpRate = PbSTD.StringToValue(responseObject.getAsString("6007"));
        }
        else
        {
            hqRecord.nTradeTicks = PbSTD.StringToInt(responseObject.getAsString("44"));
            hqRecord.nTradeDirect = PbSTD.StringToInt(responseObject.getAsString("45"));
            hqRecord.nCurrentVolume = HQ_INVALID_PRICE;
            if (responseObject.getAsString("47")!=null) {
                hqRecord.nCurrentVolume = PbSTD.StringToInt(responseObject.getAsString("47"));
            }
            hqRecord.dLiquidity = PbSTD.StringToValue(responseObject.getAsString("48"));
            if (responseObject.getAsString("64")!=null) {
                hqRecord.Min5UpRate = PbSTD.StringToValue(responseObject.getAsString("64"));
            }
            hqRecord.Avg5Volume = HQ_INVALID_PRICE;
            if (responseObject.getAsString("1003")!=null) {
                hqRecord.Avg5Volume = PbSTD.StringToDouble(responseObject.getAsString("1003"));
            }
            hqRecord.dWPL = HQ_INVALID_PRICE;
            if (responseObject.getAsString("37")!=null) {
                hqRecord.dWPL = PbSTD.StringToValue(responseObject.getAsString("37"));
            }
            hqRecord.TradingStatus = (byte) PbSTD.StringToInt(responseObject.getAsString("7"));

            //买盘
            JSONArray buyhqDataArray = (JSONArray) responseObject.get("BidSize");
            for (int i = 0; i < 5; i++) {
                hqRecord.buyPrice[i] = HQ_INVALID_PRICE;
                hqRecord.buyVolume[i] = HQ_INVALID_PRICE;
            }
            if (buyhqDataArray != null) {
                int nArraySize = Math.min(buyhqDataArray.size(),
                        Math.min(hqRecord.buyPrice.length, hqRecord.buyVolume.length));
                for (int i = 0; i < nArraySize; i++) {
                    JSONObject responseOR=(JSONObject)buyhqDataArray.get(i);
                    hqRecord.buyPrice[i] = PbSTD.StringToInt(responseOR.getAsString("40"));
                    hqRecord.buyVolume[i] = PbSTD.StringToInt(responseOR.getAsString("41"));
                }
            }
            //卖盘
            JSONArray sellhqDataArray = (JSONArray) responseObject.get("AskSize");
            for (int i = 0; i < 5; i++) {
                hqRecord.sellPrice[i] = HQ_INVALID_PRICE;
                hqRecord.sellVolume[i] = HQ_INVALID_PRICE;
            }
            if (sellhqDataArray != null) {
                int nArraySize = Math.min(sellhqDataArray.size(),
                        Math.min(hqRecord.sellPrice.length, hqRecord.sellVolume.length));
                for (int i = 0; i < nArraySize; i++) {
                    JSONObject responseOR=(JSONObject)sellhqDataArray.get(i);
                    hqRecord.sellPrice[i] = PbSTD.StringToInt(responseOR.getAsString("42"));
                    hqRecord.sellVolume[i] = PbSTD.StringToInt(responseOR.getAsString("43"));
                }
            }
        }

        // Option-market quotes go only to the option cache, and futures-option quotes only to the
        // futures-option cache. Every other quote takes the middle branch.
        if (PbDataTools.isQiQuanMarket(hqRecord.MarketID)) {
            if (!this.hqDataQQ.updateHQData(hqRecord, indexRecord, true)) {//		期权实时更新行情
                PbLog.e(TAG, "qiquan update hq data fail");
            }
        } else if (!PbDataTools.isQHQiQuanMarket(hqRecord.MarketID)) {
            // A quote from a non-option market is offered to both option caches as possible
            // underlying data before the general cache is updated. These calls pass false where
            // the option-market updates pass true.
            this.hqDataQQ.updateBiaoDiHQData(hqRecord, indexRecord, false);
            this.hqDataQHQQ.updateBiaoDiHQData(hqRecord, indexRecord, false);

            // When the general cache does not accept the quote, a new PbStockRecord is built
            // around a copy of it. It gets static fields from the name table and trading periods
            // from market info, and is then added to the general cache.
            if (!this.hqDataOther.updateHQData(hqRecord, indexRecord, false))//实时更新行情
            {
                PbLog.e(TAG, "ERROR: PbHQDataOther::updateHQData failed");
                //	加入其它市场
                {
                    PbStockRecord record = new PbStockRecord();
                    // Guards the case where a new PbStockRecord starts without an HQRecord, so
                    // copyData always has a target.
                    if (record.HQRecord == null) {
                        record.HQRecord = new PbHQRecord();
                    }
                    record.HQRecord.copyData(hqRecord);
                    // The copied quote is flagged as newly updated before it enters the cache.
                    record.HQRecord.bNewUpdated = true;
                    if (indexRecord != null) {
                        if (record.IndexRecord == null) {
                            record.IndexRecord = new PbIndexRecord();
                        }
                        record.IndexRecord.copyData(indexRecord);
                    }

                    // Linear scan of the market's name table for a case-insensitive ContractID
                    // match. Without a match, the record keeps only the quote and default static
                    // fields.
                    PbNameTable nameTable = nameTableMaps.get(record.HQRecord.MarketID);
                    if (nameTable != null) {
                        for (int k = 0; k < nameTable.getNum(record.HQRecord.MarketID); k++) {
                            PbNameTableItem tempItem = nameTable.getItemData(k);
                            //	合约存在，则处理退出
                            if (tempItem != null) {
                                if (tempItem.MarketID == record.HQRecord.MarketID) {
                                    if (record.HQRecord.ContractID.equalsIgnoreCase(tempItem.ContractID)) {
                                        record.PriceDecimal = tempItem.PriceDecimal;
                                        record.PriceRate = tempItem.PriceRate;
                                        record.VolUnit = tempItem.VolUnit;
                                        record.Multiplier = tempItem.Multiplier;

                                        record.ContractName = tempItem.ContractName;
                                        record.ContractID = tempItem.ContractID;
                                        record.MarketID = tempItem.MarketID;
                                        record.GroupCode = tempItem.GroupCode;
                                        record.ExchContractID = tempItem.ExchContractID;
                                        record.GroupOffset = tempItem.GroupOffset;
                                        record.GroupFlag = tempItem.GroupFlag;
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // Uses record.GroupOffset, which is still the default when the table scan
                    // found nothing. A missing group is logged and the trading slots stay unset.
                    PbMarketBasicInfo.PbMarketGroupInfo groupInfo = this.marketInfo.searchMarketGroupInfo(record.HQRecord.MarketID,null,record.GroupOffset);
                    PbMarketBasicInfo marketInfo = this.marketInfo.getItemByMarket(record.HQRecord.MarketID);

                    if (marketInfo!=null)
                    {
                        record.MarketCode = marketInfo.Code;
                    }
                    if (groupInfo != null) {
                        record.TradeFields = groupInfo.TradeFields;
                        PbSTD.memcpy(record.Start, groupInfo.Start, 4);
                        PbSTD.memcpy(record.End, groupInfo.End, 4);
                        record.GroupFlag = groupInfo.Flag;
                    } else {
                        PbLog.e(TAG, "ERROR: MarketInfo.search failed,marketId=" + record.HQRecord.MarketID + ",code=" + record.HQRecord.ContractID);
                    }

                    this.hqDataOther.addRecord(record, false);
                }
            }
        } else {
            if (!this.hqDataQHQQ.updateHQData(hqRecord, indexRecord, true)) {
                PbLog.e(TAG, "qiquan update hq data fail");
            }
        }

        PbLog.i(TAG, "***********End parseHQPushData********");
        return true;
    }

    /**
     * Routes each element of "Data", or the object itself when "Data" is absent, through
     * parseHQPushData. Per-record results are ignored, so any non-null input returns true.
     */
    public boolean parseHQQuotationData(JSONObject hqDetailObject, int tag) {
        PbLog.i(TAG, "Start parseHQQuotationData");
        if (hqDetailObject==null)
        {
            PbLog.e(TAG, "Start parseHQQuotationData no data recieved");
            return false;
        }

        JSONArray dataArray = (JSONArray) hqDetailObject.get("Data");
        if (dataArray != null) {
            int nArraySize = dataArray.size();

            for (int i = 0; i < nArraySize; i++)
            {
                JSONObject responseOR=(JSONObject)dataArray.get(i);
                this.parseHQPushData(responseOR);
            }
        }
        else
        {
            this.parseHQPushData(hqDetailObject);
        }

        PbLog.i(TAG, "***********End parseHQQuotationData********");
        return true;
    }

    /**
     * Builds the intraday trend from the first "Data" element that has a "TrendSize" array.
     * Cumulative volume and amount are turned into per-point increments, and at most 1500 points
     * are kept. Out-of-range averages are blanked, and missing prices and open interest are filled
     * from neighbouring points or from stkRecord. It returns null for null input, a missing
     * "Data", or no element with "TrendSize".
     */
    public ArrayList<PbTrendRecord> parseHQTrendData(JSONObject trendObject, PbStockRecord stkRecord) {
        PbLog.i(TAG, "Start parseHQTrendData");
        if (trendObject==null)
        {
            PbLog.e(TAG, "Start parseHQTrendData no data recieved");
            return null;
        }

        ArrayList<PbTrendRecord> trendReocrds = null;
        int nClosePrice = 0;
        int nClearPrice = 0;

        JSONArray dataArray = (JSONArray) trendObject.get("Data");
        if (dataArray != null) {
            int nArraySize = dataArray.size();
            for (int i = 0; i < nArraySize; i++)
            {
                JSONObject responseOR=(JSONObject)dataArray.get(i);
                // Previous close and settlement are overwritten for each element until one with
                // trend data ends the loop. The values used later therefore come from that
                // element.
                nClosePrice = PbSTD.StringToInt(responseOR.getAsString("23"));
                nClearPrice = PbSTD.StringToInt(responseOR.getAsString("24"));

                JSONArray trendDataArray = (JSONArray) responseOR.get("TrendSize");
                if (trendDataArray != null) {
                    int nTrendArraySize = trendDataArray.size();
                    trendReocrds = new ArrayList<PbTrendRecord>(nTrendArraySize);

                    int nTrendNum = 0;
                    double oldVolume = 0.0, oldAmount = 0.0, tmpVolume = 0.0, tmpAmount = 0.0;
                    for (int j = 0; j < nTrendArraySize; j++) {
                        JSONObject trendOR=(JSONObject)trendDataArray.get(j);
                        PbTrendRecord tempTrendRecord = new PbTrendRecord();

                        tempTrendRecord.date = PbSTD.StringToInt(trendOR.getAsString("21"));
                        tempTrendRecord.time = PbSTD.StringToInt(trendOR.getAsString("22"));
                        tempTrendRecord.now = PbSTD.StringToInt(trendOR.getAsString("29"));
                        tempTrendRecord.ccl = PbSTD.StringToDouble(trendOR.getAsString("39"));
                        tempTrendRecord.volume = PbSTD.StringToDouble(trendOR.getAsString("35"));
                        tempTrendRecord.amount = PbSTD.StringToDouble(trendOR.getAsString("36"));
                        tempTrendRecord.volSell = PbSTD.StringToDouble(trendOR.getAsString("37"));
                        tempTrendRecord.open = PbSTD.StringToInt(trendOR.getAsString("26"));
                        tempTrendRecord.high = PbSTD.StringToInt(trendOR.getAsString("27"));
                        tempTrendRecord.low = PbSTD.StringToInt(trendOR.getAsString("28"));
                        tempTrendRecord.average = PbSTD.StringToInt(trendOR.getAsString("32"));
                        tempTrendRecord.AvgRaiseRate = PbSTD.StringToValue(trendOR.getAsString("6005"));
                        tempTrendRecord.AvgUpIntens = PbSTD.StringToValue(trendOR.getAsString("6011"));
                        tempTrendRecord.AvgFallIntens = PbSTD.StringToValue(trendOR.getAsString("6012"));

                        // The counter is incremented before the check, so the 1501st point
                        // triggers the break and at most 1500 points are added.
                        if ((++nTrendNum) > 1500) {
                            PbLog.e("nTrendNum > MAX_TREND_NUM");
                            break;
                        }

                        //将成交量转换为增量
                        tmpVolume = oldVolume;
                        // Example of the increment step: cumulative volumes 100, 250, then a point
                        // with price 0 and volume 0, then 400 give 100, 150, 0 and 150. The empty
                        // point does not move oldVolume, because only positive volumes update it.
                        if(tempTrendRecord.volume>0.0)
                        {
                            oldVolume = tempTrendRecord.volume;
                        }
                        if( tempTrendRecord.now==0 && tempTrendRecord.volume==0.0)
                        {
                            tempTrendRecord.volume = 0.0;
                        }
                        else
                        {
                            tempTrendRecord.volume = tempTrendRecord.volume - tmpVolume;
                        }

                        //将成交额转换为增量
                        tmpAmount = oldAmount;
                        // Amount follows the same rule as volume, with its own running baseline in
                        // oldAmount.
                        if (tempTrendRecord.amount > 0.0) {
                            oldAmount = tempTrendRecord.amount;
                        }
                        if( tempTrendRecord.now==0 && tempTrendRecord.amount==0.0)
                        {
                            tempTrendRecord.amount = 0.0;
                        }
                        else
                        {
                            tempTrendRecord.amount = tempTrendRecord.amount - tmpAmount;
                        }

                        //确保价格在正常范围之内
                        if ((Math.abs (tempTrendRecord.average - tempTrendRecord.now)) >= (tempTrendRecord.now * 0.3)) {
                            // An average that differs from the price by 30% or more is reset to 0.
                            // For example, with now = 1000 and average = 1350 the difference 350
                            // is at least 300, so the average is dropped. With now = 0 every
                            // average is dropped, since the limit is 0.
                            tempTrendRecord.average = 0;
                        }

                        trendReocrds.add (j, tempTrendRecord);
                    }

                    // Only the first element carrying trend data is used; any later elements are
                    // ignored.
                    break;
                }
            }
        }
        else
        {
            PbLog.e(TAG, "end parseHQTrendData no data recieved");
            return null;
        }

        PbLog.i(TAG, "end parseHQTrendData");

        if (trendReocrds == null) {
            return null;
        }

        PbTrendRecord tempTrendRecord;
        int arraySize = trendReocrds.size();

        if (arraySize > 0) {
            PbTrendRecord trendRecord = (PbTrendRecord) trendReocrds.get(0);
            // The first point's open interest comes from stkRecord when the server sent none.
            // getdLastOpenInterest is called on stkRecord.HQRecord without a null check.
            if ((trendRecord.ccl <= 0) && (stkRecord != null)) {
                trendRecord.ccl = stkRecord.HQRecord.getdLastOpenInterest();
            }
        }
        for (int i = 0; i < arraySize; i++) {
            tempTrendRecord = (PbTrendRecord) trendReocrds.get(i);

            // A point with a price gets any zero high, low or open filled with that price, so
            // every such point has a complete bar.
            if (tempTrendRecord.now != 0) {
                if (tempTrendRecord.high == 0) {
                    tempTrendRecord.high = tempTrendRecord.now;
                }

                if (tempTrendRecord.low == 0) {
                    tempTrendRecord.low = tempTrendRecord.now;
                }

                if (tempTrendRecord.open == 0) {
                    tempTrendRecord.open = tempTrendRecord.now;
                }

            } else {
                // When the first point has no price and stkRecord is null, the list is returned at
                // once. The rest of the points then skip the fill-in below.
                if (i == 0) {
                    if (stkRecord == null) {
                        return trendReocrds;
                    }
                    if (stkRecord.HQRecord == null) {
                        stkRecord.HQRecord = new PbHQRecord();
                    }

                    // The base price is the previous close, or the previous settlement for markets
                    // where isBaseOnLastClear holds. It falls back to the other one, then to
                    // getLastBasePrice. For example, with close 0, settlement 980 and a
                    // close-based market, the first point gets 980.
                    int yestPrice = nClosePrice;
                    int otherPrice = nClearPrice;
                    if (PbDataTools.isBaseOnLastClear(stkRecord.HQRecord.MarketID,stkRecord.GroupFlag)) {
                        yestPrice = nClearPrice;
                        otherPrice = nClosePrice;
                    }
                    if (yestPrice == 0) {
                        yestPrice = otherPrice;
                    }
                    if (yestPrice == 0) {
                        yestPrice = PbDataTools.getLastBasePrice(stkRecord);
                    }

                    tempTrendRecord.now = yestPrice;

                    tempTrendRecord.high = tempTrendRecord.now;
                    tempTrendRecord.low = tempTrendRecord.now;
                    tempTrendRecord.open = tempTrendRecord.now;
                } else {
                    //无成交时，取上一笔成交价
                    tempTrendRecord.now = trendReocrds.get(i-1).now;
                    tempTrendRecord.high = tempTrendRecord.now;
                    tempTrendRecord.low = tempTrendRecord.now;
                    tempTrendRecord.open = tempTrendRecord.now;
                }
            }

            // Zero or negative open interest is carried forward from the previous point, but only
            // when that point's value is positive.
            if (tempTrendRecord.ccl <= 0) {
                if ((i > 0) && (trendReocrds.get(i-1).ccl > 0.0)) {
                    tempTrendRecord.ccl = trendReocrds.get(i-1).ccl;
                }
            }
        }

        return trendReocrds;
    }

    /**
     * Reads the first "Data" element that has a "KLineSize" array into K-line records without any
     * adjustment. Volume and amount go through StringToLong, not StringToDouble. It returns null
     * for null input, a missing "Data", or no element with K-line data.
     */
    public ArrayList<PbKLineRecord> parseHQKLineData(JSONObject kLineObject) {
        PbLog.i(TAG, "Start parseHQKLineData");
        if (kLineObject==null)
        {
            PbLog.e(TAG, "Start parseHQKLineData no data recieved");
            return null;
        }

        ArrayList<PbKLineRecord> kLineRecords = null;

        JSONArray dataArray = (JSONArray) kLineObject.get("Data");
        if (dataArray != null) {
            int nDataArraySize = dataArray.size();
            for (int i = 0; i < nDataArraySize; i++) {
                JSONObject dataItem = (JSONObject) dataArray.get(i);

                JSONArray klineArray = (JSONArray) dataItem.get("KLineSize");

                if (klineArray != null) {
                    int nKlineArraySize = klineArray.size();
                    kLineRecords = new ArrayList<PbKLineRecord>(nKlineArraySize);

                    for (int j = 0; j < nKlineArraySize; j++)
                    {
                        JSONObject klineItem = (JSONObject) klineArray.get(j);
                        PbKLineRecord tempKLine = new PbKLineRecord();

                        tempKLine.date = PbSTD.StringToInt(klineItem.getAsString("21"));
                        tempKLine.time = PbSTD.StringToInt(klineItem.getAsString("22"));
                        tempKLine.open = PbSTD.StringToInt(klineItem.getAsString("26"));
                        tempKLine.high = PbSTD.StringToInt(klineItem.getAsString("27"));
                        tempKLine.low = PbSTD.StringToInt(klineItem.getAsString("28"));
                        tempKLine.close = PbSTD.StringToInt(klineItem.getAsString("34"));
                        tempKLine.volume = PbSTD.StringToLong(klineItem.getAsString("35"));
                        tempKLine.amount = PbSTD.StringToLong(klineItem.getAsString("36"));
                        tempKLine.ccl = PbSTD.StringToDouble(klineItem.getAsString("39"));
                        tempKLine.clearPrice = PbSTD.StringToInt(klineItem.getAsString("33"));
                        tempKLine.volSell = PbSTD.StringToDouble(klineItem.getAsString("37"));
                        tempKLine.raiseNum = PbSTD.StringToInt(klineItem.getAsString("6001"));
                        tempKLine.fallNum = PbSTD.StringToInt(klineItem.getAsString("6002"));

                        kLineRecords.add(j, tempKLine);
                    }

                    // Stops after the first element with K-line data, so any further elements are
                    // ignored.
                    break;
                }
            }
        }
        else
        {
            PbLog.e(TAG, "end parseHQKLineData no data recieved");
            return null;
        }

        PbLog.i(TAG, "end parseHQKLineData");

        if (kLineRecords == null) {
            return null;
        }

        return kLineRecords;
    }

    /**
     * Reads tick-by-tick deals from the first "Data" element with a "TickSize" array. Cumulative
     * volume is turned into per-tick increments in the same way as parseHQTrendData. It returns
     * null in the same cases as the K-line parser.
     */
    public ArrayList<PbDealRecord> parseHQDetailData(JSONObject detailObject) {
        PbLog.i(TAG, "Start parseHQDetailData");
        if (detailObject==null)
        {
            PbLog.e(TAG, "Start parseHQDetailData no data recieved");
            return null;
        }

        ArrayList<PbDealRecord> dealRecords = null;

        JSONArray dataArray = (JSONArray) detailObject.get("Data");
        if (dataArray != null) {
            int nArraySize = dataArray.size();
            for (int i = 0; i < nArraySize; i++)
            {
                JSONObject responseOR=(JSONObject)dataArray.get(i);

                JSONArray tickDataArray = (JSONArray) responseOR.get("TickSize");
                if (tickDataArray != null) {
                    int nTickArraySize = tickDataArray.size();
                    dealRecords = new ArrayList<PbDealRecord>(nTickArraySize);

                    double oldVolume = 0.0;

                    for (int j = 0; j < nTickArraySize; j++)
                    {
                        JSONObject tickOR=(JSONObject)tickDataArray.get(j);

                        PbDealRecord tempDealRecord = new PbDealRecord();

                        tempDealRecord.date = PbSTD.StringToInt(tickOR.getAsString("21"));
                        tempDealRecord.time = PbSTD.StringToInt(tickOR.getAsString("22"));
                        tempDealRecord.now = PbSTD.StringToInt(tickOR.getAsString("29"));
                        tempDealRecord.ccl = PbSTD.StringToDouble(tickOR.getAsString("39"));
                        tempDealRecord.volume = PbSTD.StringToDouble(tickOR.getAsString("35"));
                        tempDealRecord.inoutflag = (byte) PbSTD.StringToInt(tickOR.getAsString("45"));
                        // The raw cumulative volume is kept in totalVolume before volume is
                        // rewritten as an increment. The deal-list builders use totalVolume for
                        // the first row, which has no earlier tick.
                        tempDealRecord.totalVolume = tempDealRecord.volume;

                        //将成交量转换为增量
                        double tmpVolume = oldVolume;
                        // Only positive volumes move the baseline. A tick with both price and
                        // volume 0 is stored with volume 0 and does not disturb the next
                        // increment.
                        if(tempDealRecord.volume>0.0)
                        {
                            oldVolume = tempDealRecord.volume;
                        }
                        if( tempDealRecord.now==0 && tempDealRecord.volume==0.0)
                        {
                            tempDealRecord.volume = 0.0;
                        }
                        else
                        {
                            tempDealRecord.volume = tempDealRecord.volume - tmpVolume;
                        }

                        dealRecords.add(j, tempDealRecord);
                    }

                    break;
                }
            }
        }
        else
        {
            PbLog.e(TAG, "end parseHQDetailData no data recieved");
            return null;
        }
        PbLog.i(TAG, "end parseHQDetailData");

        if (dealRecords == null) {
            return null;
        }

        return dealRecords;
    }

    /**
     * Turns parsed ticks into display rows holding a formatted price, a color from the sign of
     * price minus the last base price, volume in VolUnit lots, an open-interest change and an
     * open/close label. The rows are reversed so the last tick comes first, and at most size rows
     * are kept. It returns null for a null record.
     */
    public ArrayList<PbCJListData> getFilterDealList(PbStockRecord record,ArrayList<PbDealRecord>  deals,int size) {
        if (record==null)
            return null;

        ArrayList<PbCJListData> dataList=new ArrayList<PbCJListData>();
        ArrayList<PbCJListData>  newList=new ArrayList<PbCJListData>();

        int i=0;
        for (i=0;i<deals.size();i++){
            PbDealRecord dealRecord=deals.get(i);
            PbCJListData cjListData=new PbCJListData();
            cjListData.date = dealRecord.date;
            cjListData.time = dealRecord.time;
            cjListData.now = PbViewTools.getStringByPrice(dealRecord.now,dealRecord.now, record.PriceDecimal, record.PriceRate);

            int lastClear = record.HQRecord.nLastPrice;
            // The color reference is PbDataTools.getLastBasePrice(record), and the sign of price
            // minus that value picks the color through PbViewTools.getColor.
            lastClear = PbDataTools.getLastBasePrice(record);
            cjListData.color = PbViewTools.getColor(dealRecord.now - lastClear);
            // Global indexes get no volume or label. xianshou is set to −1 and kaiping is left
            // empty.
            if (PbDataTools.isGlobalIndex(record.MarketID)) {
                cjListData.xianshou = -1;
                cjListData.kaiping = "";
            }
            else {
                // The first row uses totalVolume because it has no earlier tick to difference
                // against. Lots are truncated by the int cast; for example, a volume of 250 with
                // VolUnit 100 shows 2.
                cjListData.xianshou = (int) ((i == 0 ? dealRecord.totalVolume : dealRecord.volume) / record.VolUnit);
                // The first row's open-interest change is measured against the record's
                // previous-day open interest, and each later row against the previous tick.
                double optionIncrement = dealRecord.ccl - (i > 0 ? deals.get(i - 1).ccl : record.HQRecord.dLastOpenInterest);
                cjListData.zengcang = (int)optionIncrement;

                // Labels, checked in order: FX markets get none. No change in open interest gives
                // 多换 or 空换 by inoutflag. A change equal to the lot count gives 双开, and one equal
                // to its negative gives 双平. Otherwise positive gives 多开 or 空开, and negative gives
                // 空平 or 多平. Example: 10 lots with +10 gives 双开; +4 with inoutflag 1 gives 多开.
                if (PbDataTools.isStockWH(record.MarketID,record.GroupFlag)) {
                    cjListData.kaiping = "";
                }
                else if (optionIncrement == 0) {
                    cjListData.kaiping = deals.get(i).inoutflag == 1 ? "多换" : "空换";
                }
                else if (optionIncrement == cjListData.xianshou) {
                    cjListData.kaiping = "双开";
                }
                else if (optionIncrement == (-cjListData.xianshou)) {
                    cjListData.kaiping = "双平";
                }
                else if (optionIncrement > 0) {
                    cjListData.kaiping = deals.get(i).inoutflag == 1 ? "多开" : "空开";
                }
                else {
                    cjListData.kaiping = deals.get(i).inoutflag == 1 ? "空平" : "多平";
                }
            }
            dataList.add (cjListData);
        }
        // After reversal, the first size rows are the latest ticks. For example, with 8 ticks and
        // size 5 the result is ticks 8 to 4. When size is at least the row count, the reversed
        // list itself is returned.
        Collections.reverse (dataList);
        newList.clear();
        if (size >= dataList.size()) {
            newList = dataList;
        }
        else {
            for (i = 0; i < dataList.size (); i++) {
                if (i < size) {
                    newList.add(dataList.get (i));
                }
            }
        }
        return newList;
    }

    /**
     *
     * @param record	合约数据
     * @param deals	成交明细数据
     * @param size	显示数量
     * @return	成交明细数据
     */
    public ArrayList<PbCJListData> getGeguDealList(PbStockRecord record,ArrayList<PbDealRecord>  deals,int size) {
        // Same row building, ordering and size limit as getFilterDealList, without open interest.
        // The label is simply 买 when inoutflag is 1 and 卖 otherwise, and global indexes are not
        // treated specially.
        if (record==null)
            return null;

        ArrayList<PbCJListData> dataList=new ArrayList<PbCJListData>();
        ArrayList<PbCJListData>  newList=new ArrayList<PbCJListData>();

        int i=0;
        for (i=0;i<deals.size();i++){
            PbDealRecord dealRecord=deals.get(i);

            PbCJListData cjListData=new PbCJListData();
            cjListData.date = dealRecord.date;
            cjListData.time = dealRecord.time;
            cjListData.now = PbViewTools.getStringByPrice(dealRecord.now,dealRecord.now, record.PriceDecimal, record.PriceRate);
            int lastClear = record.HQRecord.nLastPrice;
            lastClear = PbDataTools.getLastBasePrice(record);
            cjListData.color = PbViewTools.getColor(dealRecord.now - lastClear);
            // As in getFilterDealList, the first row's lots come from totalVolume and the others
            // from the per-tick increment, divided by VolUnit and truncated.
            cjListData.xianshou = (int)((i==0 ? dealRecord.totalVolume : dealRecord.volume)/record.VolUnit);
            cjListData.kaiping = deals.get(i).inoutflag==1?"买":"卖";
            dataList.add(cjListData);
        }
        Collections.reverse (dataList);
        newList.clear();
        if(size >= dataList.size()){
            newList = dataList;
        }
        else{
            for(i=0;i<dataList.size();i++){
                if(i < size){
                    newList.add(dataList.get(i));
                }
            }
        }
        return newList;
    }

    /**
     * Reads the self-selected list from the lowercase "data" key, one PbCodeInfo per element with
     * "market" and "code". An empty array gives an empty list, while a missing key or null input
     * gives null.
     */
    public ArrayList<PbCodeInfo> parseSelfStockData(JSONObject selfStockObject) {
        PbLog.i(TAG, "Start parseSelfStockData");
        if (selfStockObject==null)
        {
            PbLog.e(TAG, "Start parseSelfStockData no data recieved");
            return null;
        }

        ArrayList<PbCodeInfo> selfInfos = null;

        JSONArray dataArray = (JSONArray) selfStockObject.get("data");
        if (dataArray != null) {
            int nArraySize = dataArray.size();
            selfInfos = new ArrayList<PbCodeInfo>(nArraySize);

            for (int i = 0; i < nArraySize; i++) {
                JSONObject responseOR=(JSONObject)dataArray.get(i);

                PbCodeInfo tempRecord = new PbCodeInfo();
                tempRecord.MarketID = (short)PbSTD.StringToInt(responseOR.getAsString("market"));
                tempRecord.ContractID = responseOR.getAsString("code");

                selfInfos.add (i, tempRecord);
            }
        }

        PbLog.i(TAG, "end parseSelfStockData");

        if (selfInfos == null) {
            return null;
        }

        return selfInfos;
    }

    /**
     * Reads the same "data" layout as parseSelfStockData but returns name-table items. Each item
     * starts with only market and code and is filled from that market's table when it exists. The
     * lookup result is not checked, so items not found in the table keep just those two fields.
     */
    public ArrayList<PbNameTableItem> getNameTableItems(JSONObject selfStockObject) {
        PbLog.i(TAG, "Start parseSelfStockData");
        if (selfStockObject==null)
        {
            PbLog.e(TAG, "Start parseSelfStockData no data recieved");
            return null;
        }

        ArrayList<PbNameTableItem> items = null;

        JSONArray dataArray = (JSONArray) selfStockObject.get("data");
        if (dataArray != null) {
            int nArraySize = dataArray.size();
            items = new ArrayList<PbNameTableItem>(nArraySize);

            for (int i = 0; i < nArraySize; i++) {
                JSONObject responseOR=(JSONObject)dataArray.get(i);

                short marketID = (short)PbSTD.StringToInt(responseOR.getAsString("market"));
                String contractID = responseOR.getAsString("code");
                PbNameTable nameTable = getNameTable (marketID);
                PbNameTableItem tempItem = new PbNameTableItem();
                tempItem.MarketID = marketID;
                tempItem.ContractID = contractID;
                if (nameTable!=null) {
                    nameTable.getItemData(tempItem, marketID, contractID);
                }
                items.add (i, tempItem);
            }
        }

        PbLog.i(TAG, "end parseSelfStockData");

        if (items == null) {
            return null;
        }

        return items;
    }

    /**
     * Stores the record under its market id; a second call for the same id replaces the first.
     */
    public void saveHqMarketListPbStockRecord(int marketId, PbStockRecord pstock) {
        stockRecords.put(marketId, pstock);
    }

    public PbStockRecord getPbStockRecord(int marketId) {
        return stockRecords.get(marketId);
    }

    /**
     * Delegates to the shared market info, which resolves the group offset from the market id and
     * contract code.
     */
    public int getMarketGroupOffset(short marketId, String code) {
        return this.marketInfo.getMarketGroupOffset(marketId, code);
    }
}
