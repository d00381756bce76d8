/*
 * Keeps an in-memory list of watchlist contracts and forwards every change to a service module
 * fetched from the platform controller under the name "PbModuleSelfStock". The list is filled only
 * by parseSelfStock, which rebuilds it from a JSON record. During that rebuild it also asks the
 * service to delete entries that have a bad market or are missing from a loaded quote name table.
 * The add, delete, update, upload and sync methods turn their arguments into JSON strings and pass
 * them to the service, returning its result. Those forwarding methods are not synchronized, while
 * the list accessors and the parser lock on the instance.
 */
package com.galrero.uimanager.data;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbselfstock.service.PbSelfStockService;
import com.galrero.platform.PbPlatMainController;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbSelfStockManager
{
    private static final String TAG = "PbSelfStockManager";

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static PbSelfStockManager instance;

    //自选股数据
    private ArrayList<PbCodeInfo> selfStocks;

    /**
     * The resolved service sits in mModuleObj. Each forwarding method queries the controller again
     * while it is still null, so a module registered after construction is picked up on the next
     * call.
     */
    private PbModuleObject moduleObject;

    public static final synchronized PbSelfStockManager getInstance()
    {
        if (instance == null)
        {
            instance = new PbSelfStockManager();
        }

        return instance;
    }

    /**
     * Tries to resolve the module right away. If that fails, the later calls retry instead of
     * failing for good.
     */
    public PbSelfStockManager()
    {
        if (selfStocks == null)
        {
            selfStocks = new ArrayList<PbCodeInfo>();
        }
        if (moduleObject == null)
        {
            moduleObject = new PbModuleObject();
        }
        if (moduleObject.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleSelfStock", 0, moduleObject);
        }
    }

    /**
     * Returns the live list, not a copy, so callers see later rebuilds by parseSelfStock and
     * iterate it outside this lock.
     */
    public synchronized ArrayList<PbCodeInfo> getSelfStockList()
    {
        return selfStocks;
    }

    public synchronized int getSelfStockNum()
    {
        return selfStocks != null ? selfStocks.size(): 0;
    }

    public synchronized PbCodeInfo getSelfStockByIndex(int index)
    {
        PbCodeInfo item = null;

        // An out-of-range index, including any index when the list is empty, gives null instead of
        // throwing.
        if(index >= 0 && index < getSelfStockNum())
        {
            item = selfStocks.get(index);
        }

        return item;
    }

    /**
     * 修改自选配置
     * @param localonly : true 说明是纯本地模式，只有本地自选。
     */
    public synchronized void modifySelfStockParam(boolean localonly, String token, long userid)
    {
        // Does nothing and reports nothing when the module cannot be resolved. Otherwise it sends
        // one JSON object whose values are all strings: a null token becomes an empty string,
        // userid becomes its decimal text, and localonly becomes "true" or "false".
        if (moduleObject == null)
        {
            moduleObject = new PbModuleObject();
        }
        if (moduleObject.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleSelfStock", 0, moduleObject);
        }
        if (moduleObject.mModuleObj != null)
        {
            String safeToken = token == null ? "":token;
            JSONObject json = new JSONObject();
            json.put("token", safeToken);
            json.put("userid", PbSTD.LongtoString(userid));
            json.put("localonly", localonly?"true":"false");
            String paramJson = json.toJSONString();

            ((PbSelfStockService)(moduleObject.mModuleObj)).modifySelfStockParam(paramJson);
        }
    }

    /**
     * 检查该合约是否已经在自选列表中
     */
    public synchronized boolean isStockExist(String ContractID,int marketId)
    {
        // Linear scan matching both code and market, so the same code under two markets counts as
        // two entries. The ContractID argument must be non-null because String.compareTo
        // dereferences it.
        int count = getSelfStockNum();
        for (int i = 0;i < count;i++)
        {
            PbCodeInfo localSelfStock = selfStocks.get(i);
            if (localSelfStock.ContractID.compareTo(ContractID)==0&&localSelfStock.MarketID == marketId)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns -1 when the module is unavailable and -2 for a null or empty list. Otherwise it
     * returns the service's code for a JSON array holding one {"market","code"} object per
     * contract, with the market sent as decimal text.
     */
    public int addSelfStock(int reqid, int reqType, String token, ArrayList<PbCodeInfo> contracts){
        if (moduleObject == null)
        {
            moduleObject = new PbModuleObject();
        }
        if (moduleObject.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleSelfStock", 0, moduleObject);
        }
        if (moduleObject.mModuleObj == null)
            return -1;
        int retCode =-2;
        if (contracts != null){
            if (contracts.size()<=0)
                return retCode;
            int count = contracts.size();
            JSONArray jsonArray = new JSONArray();
            for (int i=0;i<count;i++){
                PbCodeInfo code = contracts.get(i);
                JSONObject contractItem = new JSONObject();
                contractItem.put("market", PbSTD.IntToString(code.MarketID));
                contractItem.put("code", code.ContractID);
                jsonArray.add(contractItem);
            }
            String contractJson = jsonArray.toJSONString();
            retCode = ((PbSelfStockService)(moduleObject.mModuleObj)).addSelfStock(reqid,reqType,token,contractJson);
        }
        return retCode;
    }

    /**
     * Sends a single JSON object, not an array. It returns -1 when the module is unavailable and
     * -2 for a null contract.
     */
    public int delSelfStock(int reqid, int reqType, String token, PbCodeInfo contract){
        if (moduleObject == null)
        {
            moduleObject = new PbModuleObject();
        }
        if (moduleObject.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleSelfStock", 0, moduleObject);
        }
        if (moduleObject.mModuleObj == null)
            return -1;
        if (contract == null)
            return -2;
        JSONObject contractItem = new JSONObject();
        contractItem.put("market", PbSTD.IntToString(contract.MarketID));
        contractItem.put("code", contract.ContractID);
        String contractJson = contractItem.toJSONString();
        return  ((PbSelfStockService)(moduleObject.mModuleObj)).delSelfStock(reqid,reqType,token,contractJson);
    }

    /**
     * Passes the market text through unparsed, which lets parseSelfStock delete entries whose
     * market string does not give a positive ID. It returns -2 when either string is null.
     */
    public int delSelfStock(int reqid, int reqType, String token, String contractMarket, String contractCode){
        if (moduleObject == null)
        {
            moduleObject = new PbModuleObject();
        }
        if (moduleObject.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleSelfStock", 0, moduleObject);
        }
        if (moduleObject.mModuleObj == null)
            return -1;
        int retCode = -2;
        if (contractMarket != null){
            if (contractCode == null)
                return retCode;
            JSONObject contractItem = new JSONObject();
            contractItem.put("market", contractMarket);
            contractItem.put("code", contractCode);
            String contractJson = contractItem.toJSONString();
            retCode = ((PbSelfStockService)(moduleObject.mModuleObj)).delSelfStock(reqid,reqType,token,contractJson);
        }
        return retCode;
    }

    /**
     * A null list sends an empty string for its side, while an empty list sends "[]". This lets a
     * caller add without deleting, or the reverse, in one request.
     */
    public int updateSelfStock(int reqid, int reqType, String token, ArrayList<PbNameTableItem> addItems, ArrayList<PbNameTableItem> delItems){
        if (moduleObject == null)
        {
            moduleObject = new PbModuleObject();
        }
        if (moduleObject.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleSelfStock", 0, moduleObject);
        }
        if (moduleObject.mModuleObj == null)
            return -1;
        String addCodeJson ="";
        String delCodeJson ="";
        //add
        if (addItems != null){
            int count = addItems.size();
            JSONArray jsonArray = new JSONArray();
            for (int i=0;i<count;i++){
                PbNameTableItem code = addItems.get(i);
                JSONObject contractItem = new JSONObject();
                contractItem.put("market", PbSTD.IntToString(code.MarketID));
                contractItem.put("code", code.ContractID);
                jsonArray.add(contractItem);
            }
            addCodeJson = jsonArray.toJSONString();
        }
        //delete
        if (delItems != null){
            int count = delItems.size();
            JSONArray jsonArray = new JSONArray();
            for (int i=0;i<count;i++){
                PbNameTableItem code = delItems.get(i);
                JSONObject contractItem = new JSONObject();
                contractItem.put("market", PbSTD.IntToString(code.MarketID));
                contractItem.put("code", code.ContractID);
                jsonArray.add(contractItem);
            }
            delCodeJson = jsonArray.toJSONString();
        }
        return  ((PbSelfStockService)(moduleObject.mModuleObj)).updateSelfStock(reqid,reqType,token,addCodeJson,delCodeJson);
    }

    public int updateLocaltoCloud(int reqid, int reqType, String token){
        if (moduleObject == null)
        {
            moduleObject = new PbModuleObject();
        }
        if (moduleObject.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleSelfStock", 0, moduleObject);
        }
        if (moduleObject.mModuleObj == null)
            return -1;
        // Forwards only the token; the service decides what local data is uploaded.
        return ((PbSelfStockService)(moduleObject.mModuleObj)).updateLocaltoCloud(reqid,reqType,token);
    }

    public int sycSelfStock(int reqid, int reqType){
        if (moduleObject == null)
        {
            moduleObject = new PbModuleObject();
        }
        if (moduleObject.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleSelfStock", 0, moduleObject);
        }
        if (moduleObject.mModuleObj == null)
            return -1;

        // Needs no token or contract data; only the request identifiers are passed on.
        return ((PbSelfStockService)(moduleObject.mModuleObj)).sycSelfStock(reqid,reqType);
    }

    //解析自选股数据
    public synchronized boolean parseSelfStock(JSONObject records)
    {
        // Rebuilds the list from records.data under the instance lock. Each element is kept,
        // dropped, or dropped and deleted on the server, according to its market and the quote
        // name table.
        JSONArray jsonArr;
        JSONObject item;

        if (records == null)
        {
            return false;
        }

        // The value is read and then discarded.
        records.getAsString("plateid");

        jsonArr = (JSONArray)records.get("data");

        // Without a "data" array the previous list is left unchanged, yet the method still returns
        // true.
        if (jsonArr != null)
        {
            int total_count = jsonArr.size();
            selfStocks.clear();
            for (int i = 0; i < total_count; i++)
            {
                item = (JSONObject)jsonArr.get(i);
                if (item != null)
                {
                    PbCodeInfo nameTableItem = new PbCodeInfo();

                    String market      = (String) item.getAsString("market");//u8
                    String strCode = item.getAsString("code");//u8
                    // The parsed market is cast to short, so a number outside the short range
                    // wraps. For example, 40000 becomes -25536 and then falls into the delete
                    // branch below.
                    nameTableItem.MarketID =(short)PbSTD.StringToInt(market);
                    nameTableItem.ContractID = strCode;

                    // A market of zero or less cannot be looked up in a name table. The entry is
                    // skipped and a delete is sent using the original market text with request ID
                    // -1, request type -1 and token "3".
                    if(nameTableItem.MarketID <= 0)
                    {
                        delSelfStock(-1,-1,"3",market,strCode);
                        continue;
                    }

                    boolean bExist = false;
                    PbNameTableItem stdData = null;
                    // Only contracts found in the quote name table for their market are kept. When
                    // no name table is loaded for that market, the contract is kept locally as is
                    // and is not deleted.
                    PbNameTable nametable = PbHQDataManager.getInstance().getNameTable(nameTableItem.MarketID);
                    if (nametable != null)
                    {
                        stdData = new PbNameTableItem();
                        // getItemData fills stdData and reports whether the code exists in that
                        // market's name table.
                        bExist = nametable.getItemData(stdData, nameTableItem.MarketID, nameTableItem.ContractID);
                    }
                    else
                    {
                        selfStocks.add(nameTableItem);
                        continue;
                    }

                    //判断合约是否存在
                    if(bExist)
                    {
                        // Copies the group flag from the name-table record, so kept entries carry
                        // the quote side's grouping.
                        nameTableItem.GroupFlag = stdData.GroupFlag;
                        selfStocks.add(nameTableItem);
                    }
                    else
                    {
                        // A contract missing from a loaded name table is left out of the list and
                        // deleted on the server, using the same -1 identifiers and token "3".
                        delSelfStock(-1,-1,"3",nameTableItem);
                    }
                }
            }
        }

        PbLog.e(TAG, "End parseOptionInfoData,nRecordCount=" + 0 );

        // Returns true for any non-null record, even when every entry was dropped.
        return true;
    }
}
