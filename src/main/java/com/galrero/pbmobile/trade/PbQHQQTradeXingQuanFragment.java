package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.adapter.PbQHQQTradeXQCDListViewAdapter;
import com.galrero.pbmobile.trade.adapter.PbQHQQTradeXQListViewAdapter;
import com.galrero.pbmobile.trade.adapter.PbTradeFQXQListViewAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbOption;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Listens to the radio group so a checked button switches the visible tab through onCheckedChanged
 * and switchTab.
 */
public class PbQHQQTradeXingQuanFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
    /**
     * Values held by mCurrentViewType. onCheckedChanged maps the radio button ids to them, and
     * onResume, onHiddenChanged and the handler decide what to refresh by comparing against them.
     */
    public final static int VIEW_XQ = 0;
    public final static int VIEW_FQXQ = 1;
    public final static int VIEW_XQCD = 2;

    /**
     * Sent under key 261 by requestXQorFQ. GetXQDJSL counts an order as an exercise order when its
     * key 261 parses to 1, so TYPE_EXEC must keep that value for frozen-quantity counts to match.
     */
    public final static String TYPE_EXEC = "1";
    public final static String TYPE_FQ = "2";

    private View mView;
    /**
     * Set by a row's click handler just before requestKXQSL and the confirm dialogs run. calcXQJZ
     * and the confirm methods read it without a null check, so a row must be tapped first.
     */
    private PbStockRecord mCurRecord;
    /**
     * requestKXQSL and requestXQorFQ return without sending when this is null, so no order can go
     * out before a row has been tapped.
     */
    private JSONObject mCurHoldStock;
    /**
     * Both routing ids are copied from mPagerId in initData and passed with every trade request,
     * the quote subscription and the timeout message.
     */
    private int mOwner;
    private int mReceiver;
    /**
     * Built eagerly in initView and rebuilt lazily where found null. onHiddenChanged and onDestroy
     * dismiss each one so no dialog outlives the visible page.
     */
    private PbAlertDialog mXQDialog;
    private PbAlertDialog mFQDialog;
    private PbAlertDialog mConfirmDialog;
    private Dialog mProgressDialog;

    /**
     * Kept index-aligned with mXQHoldStockList: getHoldStock_XQ appends to both in the same step.
     * The click handler indexes the holdings list while confirmToXQ indexes this list with the
     * same position, so both must be changed together.
     */
    private ArrayList<PbOption> mXQOptionList;
    private ArrayList<JSONObject> mXQHoldStockList;

    /**
     * Same pairing as the exercise lists: getHoldStock_FQXQ fills both with the same indexes,
     * which confirmToFQXQ and the row click handler rely on.
     */
    private ArrayList<PbOption> mFQOptionList;
    private ArrayList<JSONObject> mFQHoldStockList;

    /**
     * Deep copy of the trade data's holdings taken by updateHoldData. mHoldStockArray is its
     * "data" array, so writes to keys 244 and 138 land in this copy.
     */
    private JSONObject mHoldStockData;
    private JSONArray mHoldStockArray;
    /**
     * Replaced wholesale by getXQWT. The cancel handler indexes into whatever array this field
     * holds at that moment.
     */
    private JSONArray mXQWTArray;
    private RadioGroup mRadioGroup;
    private LinearLayout mXqccHeader;
    private LinearLayout mFqxqHeader;
    private LinearLayout mXqwtHeader;
    private ListView mXqccListView;
    private ListView mFqxqListView;
    private ListView mXqwtListView;

    private PbTradeFQXQListViewAdapter mFqxqAdapter;
    private PbQHQQTradeXQCDListViewAdapter mXqwtAdapter;
    private PbQHQQTradeXQListViewAdapter mXqccAdapter;
    private PbTradeRequestService mTradeService;
    private PbHQService mHQService;

    /**
     * Cleared by showProgress and set as soon as a 6100 or 6101 reply arrives. The timeout
     * runnable reads it to decide whether to report a missing reply.
     */
    private boolean mResponseReceived;

    /**
     * Replaced by each showProgress call, which cancels the previous timer first so that only the
     * latest order's timeout stays pending.
     */
    private Timer mTimeoutTimer = null;

    @Override
    public View initView()
    {
        mView = LayoutInflater.from(mActivity).inflate(R.layout.pb_jy_qhqq_xingquan_frag, null);
        // mPagerId is set here, before initData runs, because initData copies it into mOwner and
        // mReceiver for request routing.
        mPagerId = PbTradeDetailActivity.PAGE_QHQQ_XINGQUAN;
        mBaseHandler = mHandler;

        mXQDialog = new PbAlertDialog(mActivity).builder();
        mFQDialog = new PbAlertDialog(mActivity).builder();
        mConfirmDialog = new PbAlertDialog(mActivity).builder();

        // The lists are created only when absent and then kept, because the adapters built in
        // initViews hold these same instances until setDatas hands them new ones.
        if (mXQOptionList == null)
        {
            mXQOptionList = new ArrayList<>();
        }

        if (mFQOptionList == null)
        {
            mFQOptionList = new ArrayList<>();
        }

        if (mXQHoldStockList == null)
        {
            mXQHoldStockList = new ArrayList<>();
        }

        if (mFQHoldStockList == null)
        {
            mFQHoldStockList = new ArrayList<>();
        }

        if (mHoldStockArray == null)
        {
            mHoldStockArray = new JSONArray();
        }

        // Runs after the lists exist, because the adapters are constructed around them.
        initViews();

        return mView;
    }

    @Override
    public void initData()
    {
        mOwner = mPagerId;
        mReceiver = mPagerId;

        PbModuleObject tradeObject = new PbModuleObject();
        // queryModule fills the holder's mModuleObj, which is cast to the service type.
        // mTradeService is used without a null check in the request methods, so initData has to
        // run before any row can be tapped.
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, tradeObject);
        mTradeService = (PbTradeRequestService) tradeObject.mModuleObj;

        PbModuleObject hqObject = new PbModuleObject();
        // mHQService is null-checked in subscribeHoldQuotes, so the quote subscription is skipped
        // rather than failing if this lookup gives nothing.
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqObject);
        mHQService = (PbHQService) hqObject.mModuleObj;

        requestData();
    }

    private void requestData()
    {
        requestXQWT();
        requestHoldStock();
    }

    private void initViews()
    {
        // Tab changes go through onCheckedChanged, which translates the checked button id into a
        // view type.
        mRadioGroup = (RadioGroup) mView.findViewById(R.id.rg_xq);
        mRadioGroup.setOnCheckedChangeListener(this);
        initXqccList();//期货期权行权持仓
        initFqxqList();//期货期权放弃行权持仓
        initXqwtList();//期货期权行权委托
    }

    private void initXqccList()
    {
        mXqccHeader = (LinearLayout) mView.findViewById(R.id.llayout_xqcc_header);
        // The exercise header starts visible, matching the initial mCurrentViewType of VIEW_XQ.
        // switchTab also shows this same header for the abandon tab.
        mXqccHeader.setVisibility(View.VISIBLE);

        if (mXqccListView == null)
        {
            mXqccListView = (ListView) mView.findViewById(R.id.lv_xqcc);

            mXqccAdapter = new PbQHQQTradeXQListViewAdapter(mActivity, mXQOptionList);
            mXqccAdapter.setOnXingQuanButtonClickListener(new PbQHQQTradeXQListViewAdapter.onXingQuannButtonClickListener() {
                @Override
                public void onClickXingQuan(final int position) {
                    // The position comes from the adapter. This check keeps a tap on a stale row
                    // from indexing past the end after the lists were rebuilt.
                    if (mXQHoldStockList != null && position < mXQHoldStockList.size()) {
                        JSONObject holdStock = mXQHoldStockList.get(position);
                        final String contractCode = holdStock.getAsString("63");
                        String marketCode = holdStock.getAsString("54");
                        StringBuffer contractID = new StringBuffer();
                        // Turns the holding's trade market and code (keys 54 and 63) into a quote
                        // market id, and writes the quote-side code into contractID. The name
                        // buffer is not needed here.
                        int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, contractCode, contractID, new StringBuffer());

                        PbStockRecord curRecord = new PbStockRecord();
                        // Fills curRecord from the cached option quote for that market and code.
                        // The record then becomes mCurRecord for the dialog and calcXQJZ.
                        PbHQDataManager.getInstance().getHQData_QHQQ().getData(curRecord, (short) hqMarket, contractID.toString(), false);

                        mCurRecord = curRecord;
                        mCurHoldStock = holdStock;

                        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                        JSONObject kxqslVulumeObj = new JSONObject();
                        // Puts an empty object in place of the stored KXQSL value before asking
                        // again, so a figure from the previously tapped contract is not left
                        // behind while the 6102 request is pending.
                        tradeData.SetKXQSL(kxqslVulumeObj);
                        requestKXQSL();//获取可行权数量

                        // Opens the dialog right away, without waiting for the 6102 reply. Its
                        // default quantity comes from the row's cangcha value built in
                        // getHoldStock_XQ.
                        confirmToXQ(position);//执行行权操作
                    }
                }
            });
            mXqccListView.setAdapter(mXqccAdapter);
            mXqccListView.setVisibility(View.VISIBLE);
        }
    }

    private void initFqxqList()
    {
        if (mFqxqListView == null)
        {
            mFqxqListView = (ListView) mView.findViewById(R.id.lv_fqxq);

            mFqxqAdapter = new PbTradeFQXQListViewAdapter(mActivity, mFQOptionList);
            mFqxqAdapter.setOnFangQiXQClickListener(new PbTradeFQXQListViewAdapter.onFangQiXQClickListener() {
                @Override
                public void onClickFangQiXQ(int position) {
                    // Same guard and lookup as the exercise list. The position indexes
                    // mFQHoldStockList, which getHoldStock_FQXQ keeps aligned with mFQOptionList.
                    if (mFQHoldStockList != null && position < mFQHoldStockList.size()) {
                        JSONObject holdStock = mFQHoldStockList.get(position);

                        final String contractCode = holdStock.getAsString("63");
                        String marketCode = holdStock.getAsString("54");
                        StringBuffer contractID = new StringBuffer();
                        int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, contractCode, contractID, new StringBuffer());

                        PbStockRecord curRecord = new PbStockRecord();
                        PbHQDataManager.getInstance().getHQData_QHQQ().getData(curRecord, (short) hqMarket, contractID.toString(), false);

                        mCurRecord = curRecord;
                        mCurHoldStock = holdStock;

                        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                        JSONObject kxqslVulumeObj = new JSONObject();
                        tradeData.SetKXQSL(kxqslVulumeObj);
                        requestKXQSL();//获取可行权数量

                        // The dialog that opens depends on the row's trade market string.
                        // confirmToFQXQ handles the "DCE" case differently from the others.
                        confirmToFQXQ(position);//执行放弃行权操作
                    }
                }
            });
            mFqxqListView.setAdapter(mFqxqAdapter);
            // Stays hidden until switchTab selects VIEW_FQXQ.
            mFqxqListView.setVisibility(View.GONE);
        }
    }

    private void initXqwtList()
    {
        mXqwtHeader = (LinearLayout) mView.findViewById(R.id.llayout_xqwt_header);
        mXqwtHeader.setVisibility(View.GONE);

        if (mXqwtListView == null)
        {
            mXqwtListView = (ListView) mView.findViewById(R.id.lv_xqwt);
            // Starts as an empty array so the adapter has data before the first getXQWT. The
            // adapter gets mHandler; the handler's case 100011 reads arg1 as a row index into
            // mXQWTArray and opens the cancel confirmation.
            mXQWTArray = new JSONArray();
            mXqwtAdapter = new PbQHQQTradeXQCDListViewAdapter(mActivity, mXQWTArray, mHandler);
            mXqwtListView.setAdapter(mXqwtAdapter);
            mXqwtListView.setVisibility(View.GONE);
        }
    }

    private void confirmCancelOrder(int position)
    {
        // Ignores positions past the end of the current order array. It also does nothing when the
        // order's key 156 status does not pass isCDStatusEnabled, so no dialog appears for rows
        // that cannot be cancelled.
        if (mXQWTArray != null && position < mXQWTArray.size()) {
            final JSONObject order = (JSONObject) mXQWTArray.get(position);
            String cdzt = order.getAsString("156");
            if (PbDataTools.isCDStatusEnabled(cdzt)) {
                // Reuses the shared confirm dialog: it is dismissed and cleared first so buttons
                // and text from a previous prompt do not carry over.
                if (mConfirmDialog != null) {
                    mConfirmDialog.dismiss();
                } else {
                    mConfirmDialog = new PbAlertDialog(mActivity).builder();
                }
                mConfirmDialog.clear();
                mConfirmDialog.setMsg("是否确定要进行撤单？")
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Sends the cancel for the order captured when the dialog was
                                // built, even if mXQWTArray has been replaced since then.
                                requestXQCD(order);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        // When the page becomes visible again, the holding tabs are rebuilt from the trade data,
        // or the order list is reloaded. When it is hidden, the open dialogs are closed. The
        // superclass call comes last in both cases.
        if (!hidden)
        {
            if (mCurrentViewType == VIEW_XQ || mCurrentViewType == VIEW_FQXQ)
            {
                updateAllHoldList(true);
            }
            else if (mCurrentViewType == VIEW_XQCD)
            {
                updateXQCDList();
            }
        }
        else
        {
            if (mConfirmDialog != null)
            {
                mConfirmDialog.dismiss();
            }

            if (mXQDialog != null)
            {
                mXQDialog.dismiss();
            }

            if (mFQDialog != null)
            {
                mFQDialog.dismiss();
            }
        }

        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume()
    {
        // Refreshes only while the page is not hidden. The handler is registered afterwards, so
        // pushes start arriving once the lists are current. onPause sets it back to null.
        if (!isHidden())
        {
            if (mCurrentViewType == VIEW_XQ || mCurrentViewType == VIEW_FQXQ)
            {
                updateAllHoldList(true);
            }
            else if (mCurrentViewType == VIEW_XQCD)
            {
                updateXQCDList();
            }
        }
        PbJYDataManager.getInstance().setHandler(mHandler);
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        // Closes the progress dialog and the three alert dialogs before the superclass tears down
        // the fragment.
        dissmissProgress();

        if (mConfirmDialog != null)
        {
            mConfirmDialog.dismiss();
        }

        if (mXQDialog != null)
        {
            mXQDialog.dismiss();
        }

        if (mFQDialog != null)
        {
            mFQDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        // Unregisters the handler so replies and pushes are not delivered while paused. onResume
        // registers it again.
        PbJYDataManager.getInstance().setHandler(null);
        super.onPause();
    }

    // 订阅持仓合约的相关行情信息
    private void subscribeHoldQuotes() {
        // Builds a list of quote codes with no duplicates: each holding's option contract, plus
        // its underlying when the option quote is cached and has OptionRecord. Two entries match
        // when the market ids are equal and the codes are equal ignoring case. For example, two
        // holdings on different options of the same underlying give three entries.
        ArrayList<PbCodeInfo> tempCodeList = new ArrayList<PbCodeInfo>();
        if (null != mHoldStockArray && null != mHoldStockArray) {
            JSONArray holdStockList = mHoldStockArray;

            if (holdStockList != null) {
                int length = holdStockList.size();
                for (int i = 0; i < length; i++) {
                    JSONObject holdStock = (JSONObject) holdStockList.get(i);
                    String marketCode = holdStock.getAsString("54");
                    String contractCode = holdStock.getAsString("63");
                    StringBuffer contractID = new StringBuffer();
                    int marketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, contractCode, contractID, new StringBuffer());

                    boolean isnew = true;
                    for (int j = 0; j < tempCodeList.size(); j++) {
                        if (marketID == tempCodeList.get(j).MarketID && contractID.toString().equalsIgnoreCase(tempCodeList.get(j).ContractID)) {
                            isnew = false;
                            break;
                        }
                    }
                    if (isnew == true) {
                        tempCodeList.add(new PbCodeInfo((short) marketID, contractID.toString()));
                    }

                    // Looks up the underlying only when the option quote is cached. Holdings
                    // without a cached quote contribute just the option code.
                    PbStockRecord stockRecord = new PbStockRecord();
                    boolean isbRet = PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, (short) marketID, contractID.toString(), false);
                    PbStockRecord biaoDiRecord = new PbStockRecord();
                    if (isbRet && stockRecord.OptionRecord != null) {
                        isbRet = PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(biaoDiRecord, stockRecord.OptionRecord.StockMarket, stockRecord.OptionRecord.StockCode);
                        if (isbRet) {
                            //检查合约列表
                            isnew = true;
                            for (int j = 0; j < tempCodeList.size(); j++) {
                                if (biaoDiRecord.MarketID == tempCodeList.get(j).MarketID && biaoDiRecord.ContractID.equalsIgnoreCase(tempCodeList.get(j).ContractID)) {
                                    isnew = false;
                                    break;
                                }
                            }
                            if (isnew == true) {
                                tempCodeList.add(new PbCodeInfo(biaoDiRecord.MarketID, biaoDiRecord.ContractID));
                            }
                        }
                    }
                }
            }
        }

        //订阅
        PbJSONArray subArray = new PbJSONArray();
        for (int i = 0; i < tempCodeList.size(); i++) {
            PbCodeInfo temp = tempCodeList.get(i);
            PbJSONObject subObject = new PbJSONObject();
            subObject.put("2", PbSTD.IntToString(temp.MarketID), false);
            subObject.put("3", temp.ContractID, false);
            subArray.add(subObject.getString());
        }

        PbJSONObject jsOuter = new PbJSONObject();
        jsOuter.put("1", subArray.getString(), true);
        String requestString = jsOuter.toJSONString();
        // With an empty holdings array the request still goes out, carrying an empty list.
        if (mHQService != null) {
            mHQService.HQSubscribe(mOwner, mReceiver, 0, requestString);
        }
    }

    public void requestHoldStock()
    {

    }

    public void requestKXQSL()
    {
        // Does nothing unless the account is logged in and a row has been tapped. The account and
        // branch values are looked up from the holding's market, then function 6102 is sent for
        // the current cid. The handler calls handleKxqslResult only when the reply's error code is
        // not negative.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null || !tradeData.mTradeLoginFlag || mCurHoldStock == null)
        {
            return;
        }

        String contractCode = "";
        String marketCode = "";
        if (mCurHoldStock != null)
        {
            contractCode = mCurHoldStock.getAsString("63");
            marketCode = mCurHoldStock.getAsString("54");
        }

        String tradeAccount = tradeData.GetGDZHFromMarket(marketCode);
        String branchCode = tradeData.GetXWHFromMarket(marketCode);

        JSONObject object = new JSONObject();
        object.put("63", contractCode);
        object.put("54", marketCode);
        object.put("52", tradeAccount);
        object.put("161", branchCode);
        mTradeService.WTRequest(mOwner, mReceiver, tradeData.cid, 6102, object.toJSONString());
    }

    /**
     * Sends function 6100 for the tapped holding. The amount is passed through as given: the raw
     * dialog text for exercise, a truncated integer for abandon, or "0" for the "DCE"
     * auto-exercise cancel. Keys 117 and 119 are fixed at "1". The progress dialog and its timeout
     * start after the send.
     */
    public void requestXQorFQ(String amount, String type)
    {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null || !tradeData.mTradeLoginFlag || mCurHoldStock == null)
        {
            return;
        }

        String contractCode = "";
        String marketCode = "";
        if (mCurHoldStock != null)
        {
            contractCode = mCurHoldStock.getAsString("63");
            marketCode = mCurHoldStock.getAsString("54");
        }

        String gdzh = tradeData.GetGDZHFromMarket(marketCode);
        String xwh = tradeData.GetXWHFromMarket(marketCode);

        JSONObject object = new JSONObject();
        object.put("54", marketCode);
        object.put("63", contractCode);
        object.put("230", amount);
        object.put("52", gdzh);
        object.put("161", xwh);
        object.put("261", type);
        object.put("117", "1");
        object.put("119", "1");
        mTradeService.WTRequest(mOwner, mReceiver, tradeData.cid, 6100, object.toJSONString());
        showProgress();
    }

    public void requestXQWT()
    {

    }

    /**
     * Builds a 6101 request from the order's own keys. Key 44 is included only when the order has
     * it. Unlike the other senders, this checks only that trade data exists, not the login flag.
     */
    public void requestXQCD(JSONObject order) {
        String marketCode = order.getAsString("54");
        String wth = order.getAsString("65");
        String lsh = order.getAsString("162");
        String remark = order.getAsString("44");

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();

        if (tradeData != null) {
            String gdzh = tradeData.GetGDZHFromMarket(marketCode);
            String xwh = tradeData.GetXWHFromMarket(marketCode);

            JSONObject object = new JSONObject();
            object.put("54", marketCode);
            object.put("65", wth);
            object.put("162", lsh);
            object.put("52", gdzh);
            object.put("161", xwh);
            if (remark != null)
            {
                object.put("44", remark);
            }
            mTradeService.WTRequest(mOwner, mReceiver, tradeData.cid, 6101, object.toJSONString());
            showProgress();
        }
    }

    /**
     * Runs on the main thread for replies (what 1000), pushes (what 1002) and the adapter's cancel
     * message (what 100011). preHandleMessage in the base class can veto a message. Messages from
     * module 90002 carrying another account's cid are dropped, so switching accounts does not mix
     * data.
     */
    private PbHandler mHandler = new PbHandler()
    {
        @Override
        public void handleMessage(final Message msg)
        {
            if (!preHandleMessage(msg))
            {
                return;
            }

            Bundle data = msg.getData();
            int moduleID = data.getInt("moduleId");
            int reservID = data.getInt("reservId");
            data.getInt("requestNO");
            int functionNo = data.getInt("functionNO");
            // jData can be null; only the 1000 branch checks this before reading it.
            JSONObject object = (JSONObject) data.getSerializable("jData");

            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (tradeData == null)
            {
                return;
            }

            //过滤不属于当前账户的消息
            if (moduleID == 90002 && reservID != tradeData.cid)
            {
                return;
            }

            switch (msg.what)
            {
                case 1000:
                {
                    if (object == null)
                    {
                        return;
                    }

                    // The reply's key "1" becomes an int error code; a negative value means
                    // failure, and the text under key "2" is then shown in a dialog.
                    int error = PbSTD.StringToInt(object.getAsString("1"));

                    // A successful 6014 reply rebuilds the holding lists from the trade data.
                    if (functionNo == 6014)
                    {
                        if (error < 0) {
                            String errmsg = (String) object.get("2");
                            new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg(errmsg)
                                    .setCancelable(false).setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    })
                                    .show();
                        } else {
                            updateAllHoldList(true);
                        }
                    }
                    else if (functionNo == 6102)
                    {
                        if (error >= 0) {
                            handleKxqslResult();
                        }
                    }
                    else if (functionNo == 6100)
                    {
                        // The received flag is set before anything else, so a timeout that fires
                        // later will not report a missing reply. On success, a one-shot timer
                        // waits 1000 ms, calls requestHoldStock on the timer thread, and then
                        // posts the list rebuild back to the handler, because views may only be
                        // touched on the main thread.
                        mResponseReceived = true;
                        dissmissProgress();
                        if (error < 0) {
                            String errmsg = (String) object.get("2");
                            new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg(errmsg)
                                    .setCancelable(false).setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    })
                                    .show();
                        }else {
                            Timer timer = new Timer();
                            TimerTask task = new TimerTask() {
                                @Override
                                public void run() {
                                    cancel();
                                    requestHoldStock();
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateAllHoldList(true);
                                        }
                                    });
                                }
                            };
                            timer.schedule(task, 1000);
                        }
                    }
                    else if (functionNo == 6103) {
                        if (error < 0) {
                            String errmsg = (String) object.get("2");
                            new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg(errmsg)
                                    .setCancelable(false).setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    })
                                    .show();
                        } else {
                            updateXQCDList();
                        }
                    }
                    else if (functionNo == 6101) {
                        // Same pattern as 6100, but after the 1000 ms delay it calls requestXQWT
                        // and then reloads the order list on the main thread.
                        mResponseReceived = true;
                        dissmissProgress();
                        if (error < 0) {
                            String errmsg = (String) object.get("2");
                            new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg(errmsg)
                                    .setCancelable(false).setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    })
                                    .show();
                        } else {
                            Timer timer = new Timer();
                            TimerTask task = new TimerTask() {
                                @Override
                                public void run() {
                                    cancel();
                                    requestXQWT();
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateXQCDList();
                                        }
                                    });
                                }
                            };
                            timer.schedule(task, 1000);
                        }
                    }
                    break;
                }
                case 1001:
                {
                    break;
                }
                case 1002:
                {
                    // A quote push from module 90000 refreshes the holding tabs. Function 17
                    // rebuilds the rows completely; any other function number only patches prices
                    // and values in place through refreshXQListView or refreshFQXQListView.
                    if (moduleID == 90000)
                    {
                        boolean needRefresh = functionNo == 17;
                        if (mCurrentViewType == VIEW_XQ || mCurrentViewType == VIEW_FQXQ)
                        {
                            updateAllHoldList(needRefresh);
                        }
                    }
                    else
                    {
                        switch (functionNo)
                        {
                            // Key 223 of the pushed object decides the action: 5 refreshes only
                            // the holding tabs, 1, 3 or 7 refresh whichever tab is showing, and
                            // other values change nothing.
                            case 56004:
                            {
                                int cpbz = PbSTD.StringToInt(object.getAsString("223"));
                                if (cpbz == 5)
                                {
                                    if (mCurrentViewType == VIEW_XQ || mCurrentViewType == VIEW_FQXQ)
                                    {
                                        updateAllHoldList(true);
                                    }
                                }
                                else if (cpbz == 1 || cpbz == 3 || cpbz == 7)
                                {
                                    if (mCurrentViewType == VIEW_XQ || mCurrentViewType == VIEW_FQXQ)
                                    {
                                        updateAllHoldList(true);
                                    }
                                    else if (mCurrentViewType == VIEW_XQCD)
                                    {
                                        updateXQCDList();
                                    }
                                }
                                break;
                            }
                            case 56005:
                            case 56006:
                            case 56103:
                            case 56014:
                            case 56019:
                            {
                                // Of the five push types handled here, 56005 and 56103 are also
                                // passed to the activity's processPopWindow with the account cid
                                // before the lists refresh.
                                if (functionNo == 56005 || functionNo == 56103)
                                {
                                    ((PbBaseActivity) mActivity).processPopWindow(object, reservID);
                                }

                                if (mCurrentViewType == VIEW_XQ || mCurrentViewType == VIEW_FQXQ)
                                {
                                    updateAllHoldList(true);
                                }
                                else if (mCurrentViewType == VIEW_XQCD)
                                {
                                    updateXQCDList();
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    break;
                }
                case 1003:
                {
                    break;
                }
                case 1004:
                {
                    break;
                }
                case 100011:
                {
                    // arg1 is the row index in the order list, passed straight to the cancel
                    // confirmation.
                    int position = msg.arg1;
                    confirmCancelOrder(position);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Starts on the exercise tab, matching the initial visibility set in initXqccList and
     * initXqwtList. Field initializers run in order, but the handler reads this field only when
     * messages arrive.
     */
    private int mCurrentViewType = VIEW_XQ;

    /**
     * With bResetDatas true, the rows are rebuilt from mHoldStockArray and handed to the adapter.
     * With false, only the prices and values of existing rows are patched.
     */
    public void updateXQList(boolean bResetDatas)
    {
        if (bResetDatas)
        {
            getHoldStock_XQ();

            // When the rebuild yields nothing, the adapter gets a fresh empty list, and
            // mXQOptionList now points at that new instance for later rebuilds.
            if (mXQOptionList != null && !mXQOptionList.isEmpty())
            {
                mXqccAdapter.setDatas(mXQOptionList);
            }
            else
            {
                mXQOptionList = new ArrayList<>();
                mXqccAdapter.setDatas(mXQOptionList);
            }
            mXqccAdapter.notifyDataSetChanged();
        }
        else
        {
            refreshXQListView();
        }
    }

    public void updateFQXQList(boolean bResetDatas)
    {
        if (bResetDatas)
        {
            getHoldStock_FQXQ();

            if (mFQOptionList != null && !mFQOptionList.isEmpty())
            {
                mFqxqAdapter.setDatas(mFQOptionList);
            }
            else
            {
                mFQOptionList = new ArrayList<>();
                mFqxqAdapter.setDatas(mFQOptionList);
            }
            mFqxqAdapter.notifyDataSetChanged();
        }
        else
        {
            refreshFQXQListView();
        }
    }

    /**
     * Reloads the holdings from the trade data only on a reset, then updates just the holding tab
     * that is showing. On the order tab this changes nothing.
     */
    public void updateAllHoldList(boolean bResetDatas) {
        if (bResetDatas) {
            updateHoldData();
        }

        if (mCurrentViewType == VIEW_XQ)
        {
            updateXQList(bResetDatas);
        }
        else if (mCurrentViewType == VIEW_FQXQ)
        {
            updateFQXQList(bResetDatas);
        }
    }

    /**
     * Acts only while the order tab is showing. getXQWT swaps in the trade data's array, and an
     * empty result gives the adapter a fresh empty array.
     */
    public void updateXQCDList()
    {
        if (mCurrentViewType == VIEW_XQCD)
        {
            getXQWT();

            if (mXQWTArray != null && !mXQWTArray.isEmpty())
            {
                mXqwtAdapter.setDatas(mXQWTArray);
            }
            else
            {
                mXQWTArray = new JSONArray();
                mXqwtAdapter.setDatas(mXQWTArray);
            }
            mXqwtAdapter.notifyDataSetChanged();
        }
    }

    /**
     * For each holding in the copied data, finds the step dealed entry with the same code and
     * market (ignoring case) and writes that entry's key 244 value, as a string, into the
     * holding's key 244. If the step list has entries but none match, "0" is written; if the step
     * list is empty, holdings are left as they are. Example: a match carrying "10" writes "10".
     */
    public void detailHoldListJustMSSL()
    {
        if (mHoldStockData == null) {
            return;
        }

        JSONArray holdStocks = (JSONArray) mHoldStockData.get("data");
        if (holdStocks == null)
        {
            return;
        }

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();

        JSONObject stepDealedList = tradeData.GetStepOptionDealedList();
        JSONArray optionDataAraay = (JSONArray) stepDealedList.get("data");
        if (optionDataAraay == null) {
            return;
        }

        JSONArray stepDealArray = new JSONArray();
        if (optionDataAraay.size() > 0)
        {
            stepDealArray.addAll(optionDataAraay);
        }
        int ssl = 0;

        for (int i = 0; i < holdStocks.size(); i++)
        {
            JSONObject holdStockObject = (JSONObject)holdStocks.get(i);
            String code = holdStockObject.getAsString("63");
            String marketID = holdStockObject.getAsString("54");
            int cnt = stepDealArray.size();
            if (cnt > 0)
            {
                for (int j = 0; j < cnt; j++)
                {
                    JSONObject optionObj = (JSONObject)stepDealArray.get(j);
                    String optionMarketID = optionObj.getAsString("54");
                    String optionCode = optionObj.getAsString("63");
                    // The else branch resets ssl on every mismatch, so the value written is the
                    // match's value when found, and 0 otherwise, whatever the previous holding
                    // set.
                    if (optionCode.equalsIgnoreCase(code) && optionMarketID.equalsIgnoreCase(marketID))
                    {
                        ssl = PbSTD.StringToInt(optionObj.getAsString("244"));
                        break;
                    }
                    else
                    {
                        ssl = 0;
                    }
                }
                holdStockObject.put("244", String.valueOf(ssl));
            }
        }
    }

    /**
     * The order matters: the key 244 values must be filled in before mHoldStockArray is taken from
     * the copy, because getHoldStock_XQ and getHoldStock_FQXQ read key 244 from these same
     * objects. If the copy has no "data", mHoldStockArray becomes null and both builders return 0.
     */
    public void updateHoldData()
    {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null)
        {
            return;
        }

        mHoldStockData = PbTradeData.deepCopy(tradeData.GetHoldStock());
        detailHoldListJustMSSL();
        if(mHoldStockArray == null){
            mHoldStockArray = new JSONArray();
        }
        mHoldStockArray = (JSONArray) mHoldStockData.get("data");
        subscribeHoldQuotes();
    }

    /**
     * Clears both exercise lists and rebuilds them in step. A holding is added only when its
     * option quote is cached, its underlying is found, key 112 reads 0 and its quantity under key
     * 135 is above 0. Returns the number of rows added.
     */
    public int getHoldStock_XQ()
    {
        mXQOptionList.clear();
        mXQHoldStockList.clear();

        if (mHoldStockArray != null)
        {
            int count = 0;
            int length = mHoldStockArray.size();
            for (int i = 0; i < length; i++)
            {
                PbOption pbOption = new PbOption();

                JSONObject holdStock = (JSONObject) mHoldStockArray.get(i);

                // bdbz is true when key 125 parses exactly to 1. It chooses the icons and whether
                // a margin is shown.
                boolean bdbz = PbSTD.StringToValue(holdStock.getAsString("125")) == 1.0f;
                pbOption.setImage_three(bdbz ? R.drawable.pb_position_bei : R.drawable.pb_position_bao);
                pbOption.setBDBZ(bdbz);

                boolean mmbz = PbSTD.StringToValue(holdStock.getAsString("112")) == 0.0f;
                pbOption.setImage_one(bdbz ? R.drawable.pb_position_beidui : mmbz ? R.drawable.pb_position_quanli : R.drawable.pb_position_yiwu);
                pbOption.setMMBZ(mmbz);

                //持仓
                String chicangString = holdStock.getAsString("135");
                // The quantity is shown truncated to an int, so "3.0" displays as "3". chicangSL
                // keeps the float for the final filter.
                pbOption.setMchicang(PbSTD.IntToString((int) PbSTD.StringToValue(chicangString)));
                float chicangSL = PbSTD.StringToValue(chicangString);

                PbStockRecord optionRecord = new PbStockRecord();
                String code = holdStock.getAsString("63");
                String marketID = holdStock.getAsString("54");
                StringBuffer optionContractCode = new StringBuffer();
                StringBuffer optionContractName = new StringBuffer();
                // Name fallback: first the name from the market conversion, then key 64, then key
                // 63. The first check only turns a missing name into an empty string.
                int optionMarketCode = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketID, code, optionContractCode,optionContractName);
                String showName = optionContractName.toString();
                if (showName == null || showName.isEmpty()) {
                    showName = "";
                }
                if (showName == null || showName.isEmpty()) {
                    showName = holdStock.getAsString("64");
                }


                if (showName == null || showName.isEmpty()) {
                    showName = holdStock.getAsString("63");
                }
                pbOption.setMname(showName);

                pbOption.tradeMarket = marketID;
                pbOption.treadeCode = code;
                pbOption.hqMarket = (short)optionMarketCode;
                pbOption.hqCode = optionContractCode.toString();

                boolean isbRet = PbHQDataManager.getInstance().getHQData_QHQQ().getData(optionRecord, pbOption.hqMarket, pbOption.hqCode, false);

                if (isbRet) {
                    int decimalCount = optionRecord.PriceDecimal;
                    // Uses one more decimal than the quote's price precision: PriceDecimal 2 gives
                    // "%.3f", so an average of 12.5 shows as "12.500". A parsing or formatting
                    // failure leaves it blank.
                    String format = String.format("%%.%df", decimalCount + 1);
                    String pjcbj = "";
                    try {
                        float pjcbjfloat = PbSTD.StringToValue(holdStock.getAsString("136"));
                        pjcbj = String.format(format, pjcbjfloat);
                    } catch (Exception e) {
                        pjcbj = "";
                        e.printStackTrace();
                    }
                    pbOption.setAverateprice(pjcbj);

                    //最新价
                    PbViewTools.getPriceByFieldNo(5, optionRecord);
                    String zxj = PbViewTools.getStringByFieldID(optionRecord, 5);
                    // Writes the formatted latest price into key 138 of the copied holding, so
                    // later readers of mHoldStockArray see the quote price.
                    holdStock.put("138", zxj);//将行情最新价写回持仓数据
                    pbOption.setMlatestprice(zxj);

                    int mssl = (int)PbSTD.StringToValue(holdStock.getAsString("244"));
                    pbOption.setMSSL(mssl);

                    boolean bBBRet = false;
                    PbStockRecord biaoDiRecord = new PbStockRecord();
                    if (optionRecord.OptionRecord != null)
                    {
                        bBBRet = PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(biaoDiRecord, optionRecord.OptionRecord.StockMarket, optionRecord.OptionRecord.StockCode);
                    }

                    if (bBBRet)
                    {
                        pbOption.targetHqMarket = biaoDiRecord.MarketID;
                        pbOption.targetHqCode = biaoDiRecord.ContractID;

                        float spotPrice = PbViewTools.getPriceByFieldNo(5, biaoDiRecord);
                        float strikePrice = optionRecord.OptionRecord.StrikePrice;
                        double fudongyingka = 0;
                        if (optionRecord.OptionRecord.OptionCP == 0) {
                            fudongyingka = (spotPrice - strikePrice);
                        } else if (optionRecord.OptionRecord.OptionCP == 1) {
                            fudongyingka = (strikePrice - spotPrice);
                        }

                        // Intrinsic value: OptionCP 0 gives spot minus strike, OptionCP 1 gives
                        // strike minus spot, and anything else gives 0. This is multiplied by key
                        // 244 and by the held quantity. Example: call strike 3000, spot 3100, key
                        // 244 equal to 10, quantity 2 gives 2000.00. refreshXQListView later uses
                        // the quote's Multiplier instead.
                        fudongyingka = mssl * fudongyingka * PbSTD.StringToValue(chicangString);

                        String str = String.format("%.2f", fudongyingka);
                        pbOption.setFudongyk(str);
                        pbOption.setMtruegangganlv("");
                        pbOption.setMgangganlv("");
                        pbOption.setImage_two(R.drawable.pb_position_qi);

                        String mDueTime = "";
                        if (optionRecord.OptionRecord != null)
                        {
                            mDueTime = PbViewTools.getStringByFieldID(optionRecord, 308);
                        }
                        pbOption.setmDueTime(mDueTime);

                        String cangcha = holdStock.getAsString("137");

                        //仓差为无效值时，用持仓减去行权冻结数量重新计算
                        if (cangcha.equalsIgnoreCase("-99999999")) {
                            // Runs a blocking trade query through GetXQDJSL for each such row.
                            // Example: holding "5" with 2 frozen gives "3"; with 7 frozen the
                            // negative result is raised to "0".
                            int dongjiesl = GetXQDJSL(code, marketID, (int)PbSTD.StringToValue(holdStock.getAsString("125")), true);
                            int placang = (int)PbSTD.StringToValue(holdStock.getAsString("135")) - dongjiesl;
                            if (placang < 0) {
                                placang = 0;
                            }
                            cangcha = PbSTD.IntToString(placang);
                        }

                        pbOption.setMcangcha(PbSTD.IntToString((int) PbSTD.StringToValue(cangcha)));
                        String baozjin = holdStock.getAsString("152");

                        int tDaysRemain = 0;
                        if (optionRecord.OptionRecord != null)
                        {
                            tDaysRemain = PbViewTools.getDaysDruationFromToday(optionRecord.OptionRecord.StrikeDate);
                        }
                        pbOption.setDays(tDaysRemain);
                        // More than 0 days shows "剩余N天". Exactly 0 shows "剩余0天" when key 112 read
                        // 0, otherwise the waiting text. Negative days, or a record without
                        // OptionRecord, leave it blank or at 0.
                        pbOption.setMoldtime(tDaysRemain > 0 ? String.format("剩余%d天", tDaysRemain) :
                                tDaysRemain == 0 ?
                                        (mmbz ? "剩余0天" : "等待权利方行权") :
                                        "");

                        // Margin from key 152 is shown only for holdings where bdbz is false.
                        if (bdbz == false)
                        {
                            pbOption.setBaoZJ(baozjin);
                        }
                        else
                        {
                            pbOption.setBaoZJ("");
                        }

                        // The filter runs last, so rows that fail it still had their holding's key
                        // 138 updated above.
                        if (mmbz && chicangSL > 0) {
                            count++;
                            mXQOptionList.add(pbOption);
                            mXQHoldStockList.add(holdStock);
                        }
                    }
                }
            }

            return count;
        }
        return 0;
    }

    /*
     * 获取行权冻结的数量
     */
    public synchronized int GetXQDJSL(String code,String market,int isBinding,boolean isXQ) {
        int cid = PbJYDataManager.getInstance().getCurrentCid();
        PbTradeRequestService tradeService = mTradeService;
        // Starts with a 500000-byte reply buffer and the same length as the request size.
        byte replyBuffer[] = new byte[500000];
        int buflen = 500000;
        /*查询行权委托，缓冲区不足时按返回长度加倍后重新查询*/
        while (buflen != 0) {
            buflen = tradeService.WTRequestRe(cid, 6103, buflen, replyBuffer);
            // A zero return ends the loop, and replyBuffer then holds the reply. A negative return gives
            // up and reports 0 frozen. For example, a return of 600000 reallocates 1,200,000 bytes
            // and queries again.
            if (buflen == 0) {
                break;
            } else if (buflen < 0) {
                return 0;
            } else {
                buflen = buflen * 2;
                replyBuffer = new byte[buflen];
            }
        }
        /*记录请求返回的数据*/
        JSONObject jsonObject = null;
        try {
            // A reply that fails to parse is logged, and the method then reports 0 frozen.
            jsonObject = (JSONObject) JSONValue.parse(replyBuffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int xqsl = 0;
        /*计算行权冻结的数量*/
        if (jsonObject != null) {
            JSONArray array = (JSONArray) jsonObject.get("data");
            if (array != null) {
                int size = array.size();
                for (int i = 0; i < size; i++) {
                    JSONObject messageObj = (JSONObject) array.get(i);
                    String cdzt = messageObj.getAsString("156");
                    String zjbz = messageObj.getAsString("117");
                    // Orders whose key 117 is not "1", or whose status fails isCDStatusEnabled,
                    // are skipped before any matching.
                    if ((String.valueOf('1').equalsIgnoreCase(zjbz))) {
                        if (!PbDataTools.isCDStatusEnabled(cdzt)) {
                            continue;
                        }
                    } else {
                        continue;
                    }
                    String hyh = messageObj.getAsString("63");
                    String orderMarket = messageObj.getAsString("54");
                    String cp = messageObj.getAsString("125");
                    int icp = 0;
                    // A non-numeric key 125 is logged and leaves icp at 0, so such an order can
                    // only match when isBinding is 0.
                    if (cp != null) {
                        try {
                            icp = Integer.valueOf(cp);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    String yhlx = messageObj.getAsString("261");
                    boolean isXQOrder = true;
                    // Key 261 is parsed as a float and truncated. 1 marks an exercise order; any
                    // other value, including a missing key, marks it as not an exercise order.
                    int yhlxi = (int)PbSTD.StringToValue(yhlx);
                    switch (yhlxi) {
                        case 1:
                            isXQOrder = true;
                            break;
                        default:
                            isXQOrder = false;
                            break;
                    }
                    if (code.equalsIgnoreCase(hyh) && market.equalsIgnoreCase(orderMarket)
                            && isXQOrder == isXQ && icp == isBinding) {
                        String dqwtsl = messageObj.getAsString("130");
                        String dqmmpc = messageObj.getAsString("113");
                        xqsl = xqsl + (int)PbSTD.StringToValue(dqwtsl) - (int)PbSTD.StringToValue(dqmmpc);
                    }
                }
            }
        }
        return xqsl;
    }

    /**
     * Builds the abandon-tab rows with the same rules as getHoldStock_XQ, including the key 112
     * and quantity filter. Two things differ: the rights icon, and the quantity shown is always
     * key 137 minus the abandon-type frozen quantity (isXQ false), raised to 0 if negative.
     */
    public int getHoldStock_FQXQ()
    {
        mFQOptionList.clear();
        mFQHoldStockList.clear();

        if (mHoldStockArray != null) {

            int count = 0;
            int length = mHoldStockArray.size();
            for (int i = 0; i < length; i++) {
                PbOption pbOption = new PbOption();

                JSONObject holdStock = (JSONObject) mHoldStockArray.get(i);

                boolean bdbz = PbSTD.StringToValue(holdStock.getAsString("125")) == 1.0f;
                pbOption.setImage_three(bdbz ? R.drawable.pb_position_bei : R.drawable.pb_position_bao);
                pbOption.setBDBZ(bdbz);

                boolean mmbz = PbSTD.StringToValue(holdStock.getAsString("112")) == 0.0f;
                pbOption.setImage_one(bdbz ? R.drawable.pb_position_beidui : mmbz ? R.drawable.pb_position_quanli_new : R.drawable.pb_position_yiwu);
                pbOption.setMMBZ(mmbz);

                //持仓
                String chicangString = holdStock.getAsString("135");
                pbOption.setMchicang(PbSTD.IntToString((int) PbSTD.StringToValue(chicangString)));
                float chicangSL = PbSTD.StringToValue(chicangString);

                PbStockRecord optionRecord = new PbStockRecord();
                String code = holdStock.getAsString("63");
                String marketID = holdStock.getAsString("54");
                StringBuffer optionContractCode = new StringBuffer();
                StringBuffer optionContractName = new StringBuffer();
                int optionMarketCode = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketID, code, optionContractCode,optionContractName);
                String showName = optionContractName.toString();
                if (showName == null || showName.isEmpty()) {
                    showName = "";
                }
                if (showName == null || showName.isEmpty()) {
                    showName = holdStock.getAsString("64");
                }
                if (showName == null || showName.isEmpty()) {
                    showName = holdStock.getAsString("63");
                }
                pbOption.setMname(showName);

                pbOption.tradeMarket = marketID;
                pbOption.treadeCode = code;
                pbOption.hqMarket = (short)optionMarketCode;
                pbOption.hqCode = optionContractCode.toString();

                boolean isbRet = PbHQDataManager.getInstance().getHQData_QHQQ().getData(optionRecord, pbOption.hqMarket, pbOption.hqCode, false);

                if (isbRet)
                {
                    int decimalCount = optionRecord.PriceDecimal;
                    String format = String.format("%%.%df", decimalCount + 1);
                    String pjcbj = "";
                    try { //设置均价
                        float pjcbjfloat = PbSTD.StringToValue(holdStock.getAsString("136"));
                        pjcbj = String.format(format, pjcbjfloat);
                    } catch (Exception e) {
                        pjcbj = "";
                        e.printStackTrace();
                    }
                    pbOption.setAverateprice(pjcbj);

                    //最新价
                    PbViewTools.getPriceByFieldNo(5, optionRecord);
                    String zxj = PbViewTools.getStringByFieldID(optionRecord, 5);
                    holdStock.put("138", zxj);//将行情最新价写回持仓数据
                    pbOption.setMlatestprice(zxj);

                    int mssl = (int)PbSTD.StringToValue(holdStock.getAsString("244"));
                    pbOption.setMSSL(mssl);

                    boolean bBBRet = false;
                    PbStockRecord biaoDiRecord = new PbStockRecord();
                    if (optionRecord.OptionRecord != null)
                    {
                        bBBRet = PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(biaoDiRecord, optionRecord.OptionRecord.StockMarket, optionRecord.OptionRecord.StockCode);
                    }

                    if (bBBRet)
                    {
                        pbOption.targetHqMarket = biaoDiRecord.MarketID;
                        pbOption.targetHqCode = biaoDiRecord.ContractID;

                        float spotPrice = PbViewTools.getPriceByFieldNo(5, biaoDiRecord);
                        float strikePrice = optionRecord.OptionRecord.StrikePrice;
                        double fudongyingka = 0;
                        if (optionRecord.OptionRecord.OptionCP == 0)
                        {
                            fudongyingka = (spotPrice - strikePrice);
                        }
                        else if (optionRecord.OptionRecord.OptionCP == 1)
                        {
                            fudongyingka = (strikePrice - spotPrice);
                        }

                        fudongyingka = mssl * fudongyingka * PbSTD.StringToValue(chicangString);

                        String str = String.format("%.2f", fudongyingka);
                        pbOption.setFudongyk(str);
                        pbOption.setMtruegangganlv("");
                        pbOption.setMgangganlv("");
                        pbOption.setImage_two(R.drawable.pb_position_qi);

                        String mDueTime = "";
                        if (optionRecord.OptionRecord != null)
                        {
                            mDueTime = PbViewTools.getStringByFieldID(optionRecord, 308);
                        }
                        pbOption.setmDueTime(mDueTime);

                        // Example: key 137 "4" with 1 frozen gives "3"; with 6 frozen the result
                        // is raised to "0". Round-tripping through text leaves the integer
                        // unchanged.
                        int dongjiesl = GetXQDJSL(code, marketID, (int)PbSTD.StringToValue(holdStock.getAsString("125")), false);
                        int placang = (int)PbSTD.StringToValue(holdStock.getAsString("137")) - dongjiesl;
                        if (placang < 0) {
                            placang = 0;
                        }
                        pbOption.setMcangcha(PbSTD.IntToString((int) PbSTD.StringToValue(PbSTD.IntToString(placang))));
                        String baozjin = holdStock.getAsString("152");

                        int tDaysRemain = 0;
                        if (optionRecord.OptionRecord != null)
                        {
                            tDaysRemain = PbViewTools.getDaysDruationFromToday(optionRecord.OptionRecord.StrikeDate);
                        }
                        pbOption.setDays(tDaysRemain);
                        pbOption.setMoldtime(tDaysRemain > 0 ? String.format("剩余%d天", tDaysRemain) :
                                tDaysRemain == 0 ?
                                        (mmbz ? "剩余0天" : "等待权利方行权") :
                                        "");

                        if (bdbz == false)
                        {
                            pbOption.setBaoZJ(baozjin);
                        }
                        else
                        {
                            pbOption.setBaoZJ("");
                        }

                        if (mmbz && chicangSL > 0)
                        {
                            count++;
                            mFQOptionList.add(pbOption);
                            mFQHoldStockList.add(holdStock);
                        }
                    }
                }
            }
            return count;
        }
        return 0;
    }

    /**
     * Patches rows in place after a quote push. For each row it fetches the option quote, and the
     * underlying from arrStocks if an earlier row already loaded it. A row is skipped when neither
     * record reports a new update or the underlying cannot be loaded. Otherwise it resets the
     * latest price and value, then rebinds the row's on-screen view.
     */
    public void refreshXQListView()
    {
        ArrayList<PbStockRecord> arrStocks = new ArrayList<>();
        if (mXQOptionList != null)
        {
            if (!mXQOptionList.isEmpty())
            {
                int count = mXQOptionList.size();
                PbOption pbOption = null;
                boolean bCurUpdate = false;
                boolean bBDUpdate = false;
                for (int i = 0; i < count; i++) {
                    pbOption = mXQOptionList.get(i);
                    if (pbOption == null)
                    {
                        continue;
                    }

                    PbStockRecord curRecord = new PbStockRecord();
                    PbStockRecord biaoDiRecord = new PbStockRecord();
                    boolean isbRet = PbHQDataManager.getInstance().getHQData_QHQQ().getData(curRecord, pbOption.hqMarket, pbOption.hqCode, true);

                    if (isbRet) {
                        bCurUpdate = curRecord.HQRecord.isbNewUpdated();
                        boolean isExit = false;
                        int txCount = arrStocks.size();
                        for (int j = 0; j < txCount; j++) {
                            PbStockRecord tempStock = arrStocks.get(j);
                            // Rows sharing an underlying reuse the first loaded record, so each
                            // underlying is fetched once per call.
                            if (tempStock.MarketID == pbOption.targetHqMarket && tempStock.ContractID.equalsIgnoreCase(pbOption.targetHqCode)) {
                                isExit = true;
                                biaoDiRecord = tempStock;
                                break;
                            }
                        }
                        if (isExit && biaoDiRecord != null)
                        {
                            bBDUpdate = biaoDiRecord.HQRecord.isbNewUpdated();
                        }
                        else
                        {
                            isbRet = PbHQDataManager.getInstance().getHQData_QHQQ().getBiaoDiData(biaoDiRecord, pbOption.targetHqMarket, pbOption.targetHqCode, true);
                            if (isbRet)
                            {
                                bBDUpdate = biaoDiRecord.HQRecord.isbNewUpdated();
                                arrStocks.add(biaoDiRecord);
                            }
                            else
                            {
                                continue;
                            }
                        }

                        if (!bCurUpdate && !bBDUpdate)
                        {
                            continue;
                        }

                        //更新数据源 PbOption
                        String zxj = PbViewTools.getStringByFieldID(curRecord, 5);
                        pbOption.setMlatestprice(zxj);


                        float spotPrice = PbViewTools.getPriceByFieldNo(5, biaoDiRecord);
                        float strikePrice = curRecord.OptionRecord.StrikePrice;
                        double fudongyingka = 0;
                        if (curRecord.OptionRecord.OptionCP == 0)
                        {
                            fudongyingka = (spotPrice - strikePrice);
                        }
                        else if (curRecord.OptionRecord.OptionCP == 1)
                        {
                            fudongyingka = (strikePrice - spotPrice);
                        }

                        // Uses the quote's Multiplier. Example: put strike 3000, spot 2950,
                        // multiplier 10, shown quantity "2" gives 1000.00.
                        int multiple = curRecord.Multiplier;
                        fudongyingka = multiple * fudongyingka * PbSTD.StringToValue(pbOption.getMchicang().toString());
                        String str = String.format("%.2f", fudongyingka);
                        pbOption.setFudongyk(str);

                        //可视化Item更新
                        int firstVisibleID = mXqccListView.getFirstVisiblePosition();
                        View currentView = mXqccListView.getChildAt(i - firstVisibleID);
                        mXqccAdapter.getView(i, currentView, mXqccListView);
                    }
                }
            }
        }
    }

    /**
     * Same in-place patch as refreshXQListView, applied to the abandon-tab rows and their list
     * view.
     */
    public void refreshFQXQListView()
    {
        ArrayList<PbStockRecord> arrStocks = new ArrayList<>();
        if (mFQOptionList != null)
        {
            if (!mFQOptionList.isEmpty())
            {
                int count = mFQOptionList.size();
                PbOption pbOption = null;
                boolean bCurUpdate = false;
                boolean bBDUpdate = false;
                for (int i = 0; i < count; i++) {
                    pbOption = mFQOptionList.get(i);
                    if (pbOption == null)
                    {
                        continue;
                    }

                    PbStockRecord curRecord = new PbStockRecord();
                    PbStockRecord biaoDiRecord = new PbStockRecord();
                    boolean isbRet = PbHQDataManager.getInstance().getHQData_QHQQ().getData(curRecord, pbOption.hqMarket, pbOption.hqCode, true);
                    if (isbRet) {
                        bCurUpdate = curRecord.HQRecord.isbNewUpdated();
                        boolean isExit = false;
                        int txCount = arrStocks.size();
                        for (int j = 0; j < txCount; j++) {
                            PbStockRecord tempStock = arrStocks.get(j);
                            if (tempStock.MarketID == pbOption.targetHqMarket && tempStock.ContractID.equalsIgnoreCase(pbOption.targetHqCode)) {
                                isExit = true;
                                biaoDiRecord = tempStock;
                                break;
                            }
                        }
                        if (isExit && biaoDiRecord != null)
                        {
                            bBDUpdate = biaoDiRecord.HQRecord.isbNewUpdated();
                        }
                        else
                        {
                            isbRet = PbHQDataManager.getInstance().getHQData_QHQQ().getBiaoDiData(biaoDiRecord, pbOption.targetHqMarket, pbOption.targetHqCode, true);
                            if (isbRet)
                            {
                                bBDUpdate = biaoDiRecord.HQRecord.isbNewUpdated();
                                arrStocks.add(biaoDiRecord);
                            }
                            else
                            {
                                continue;
                            }
                        }

                        if (!bCurUpdate && !bBDUpdate)
                        {
                            continue;
                        }

                        //更新数据源 PbOption
                        String zxj = PbViewTools.getStringByFieldID(curRecord, 5);
                        pbOption.setMlatestprice(zxj);
                        float spotPrice = PbViewTools.getPriceByFieldNo(5, biaoDiRecord);
                        float strikePrice = curRecord.OptionRecord.StrikePrice;
                        double fudongyingka = 0;
                        if (curRecord.OptionRecord.OptionCP == 0)
                        {
                            fudongyingka = (spotPrice - strikePrice);
                        }
                        else if (curRecord.OptionRecord.OptionCP == 1)
                        {
                            fudongyingka = (strikePrice - spotPrice);
                        }

                        int multiple = curRecord.Multiplier;
                        fudongyingka = multiple * fudongyingka * PbSTD.StringToValue(pbOption.getMchicang().toString());
                        String str = String.format("%.2f", fudongyingka);
                        pbOption.setFudongyk(str);

                        //可视化Item更新
                        int firstVisibleID = mFqxqListView.getFirstVisiblePosition();
                        View currentView = mFqxqListView.getChildAt(i - firstVisibleID);
                        mFqxqAdapter.getView(i, currentView, mFqxqListView);
                    }
                }
            }
        }
    }

    /**
     * Replaces the array reference with the trade data's exercise-order list. Without trade data
     * the old array is kept.
     */
    public void getXQWT() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null)
        {
            mXQWTArray = tradeData.GetFJYWT_XQWT();
        }
    }

    /**
     * Opens the exercise dialog for a row. The default quantity is the row's cangcha value,
     * falling back to WTSL, and the row name replaces the quote name. An empty quantity shows as
     * "--" with an empty edit field. Positions out of range return without a dialog.
     */
    public void confirmToXQ(int position)
    {
        if (mXQOptionList != null && !mXQOptionList.isEmpty() && position >= 0)
        {
            if (position >= mXQOptionList.size())
            {
                return;
            }
            PbStockRecord curRecord = mCurRecord;
            PbOption option = mXQOptionList.get(position);
            String keXingQuanNum = "";
            String mstallID = curRecord.HQRecord.ContractID;
            int hqMarket = curRecord.HQRecord.MarketID;
            String codeName = curRecord.ContractName;

            if (option != null)
            {
                keXingQuanNum = option.getMcangcha().toString();
                if (keXingQuanNum == null || keXingQuanNum.isEmpty()) {
                    keXingQuanNum = option.getWTSL().toString();
                }
                codeName = option.getMname().toString();
            }

            String showNum = keXingQuanNum;
            if (keXingQuanNum == null || keXingQuanNum.isEmpty())
            {
                showNum = "--";
                keXingQuanNum = "";
            }

            String strPrompt = String.format("%s\n可行权数量：%s", codeName, showNum);
            if (mXQDialog == null)
            {
                mXQDialog = new PbAlertDialog(mActivity).builder();
            }
            mXQDialog.clear();
            mXQDialog.setMsg(strPrompt);
            mXQDialog.setEdit(keXingQuanNum);
            mXQDialog.setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认行权", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String editString = mXQDialog.getEditText();
                            // The entry is checked as a float. calcXQJZ receives StringToInt of
                            // the same text, and requestXQorFQ sends the text itself.
                            float xingquanSL = PbSTD.StringToValue(editString);
                            if (xingquanSL <= 0)
                            {
                                new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("行权数量不能为小于或等于0 ")
                                        .setCancelable(false).setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        })
                                        .show();
                            } else {
                                int mssl = option.getMSSL();
                                double supplement = calcXQJZ(PbSTD.StringToInt(editString), mssl);
                                // A negative exercise value opens a second confirmation that shows
                                // the amount with two decimals. Zero or positive values are sent
                                // at once.
                                if (supplement < 0) {
                                    String promptMessage = String.format("当前合约价值为%.2f小于0，若您行权会给您带来损失，是否继续行权？", supplement);

                                    if (mConfirmDialog != null) {
                                        mConfirmDialog.dismiss();
                                    } else {
                                        mConfirmDialog = new PbAlertDialog(mActivity).builder();
                                    }
                                    mConfirmDialog.clear();
                                    mConfirmDialog.setTitle("提示").setMsg(promptMessage)
                                            .setCancelable(false).setCanceledOnTouchOutside(false)
                                            .setPositiveButton("继续行权", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    requestXQorFQ(editString, TYPE_EXEC);
                                                }
                                            })
                                            .setNegativeButton("取消", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                }
                                            }).show();
                                } else {
                                    requestXQorFQ(editString, TYPE_EXEC);
                                }
                            }
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
        }
    }

    /**
     * Chooses the dialog by the row's trade market string. For "DCE" it asks a yes or no question
     * with no quantity entry. "CZCE" and all other markets get the same quantity-entry abandon
     * dialog, prefilled with the row's cangcha value.
     */
    public void confirmToFQXQ(int position)
    {
        if (mFQOptionList != null && !mFQOptionList.isEmpty() && position >= 0)
        {
            if (position >= mFQOptionList.size())
            {
                return;
            }

            PbOption option = mFQOptionList.get(position);
            String fangqiQuanNum = "";
            PbStockRecord curRecord = mCurRecord;
            String mstallID = curRecord.HQRecord.ContractID;
            int hqMarket = curRecord.HQRecord.MarketID;
            String codeName = curRecord.ContractName;

            if (option != null)
            {
                fangqiQuanNum = option.getMcangcha().toString();
                if (fangqiQuanNum == null || fangqiQuanNum.isEmpty()) {
                    fangqiQuanNum = option.getWTSL().toString();
                }
                codeName = option.getMname().toString();
            }

            String showNum = fangqiQuanNum;
            if (fangqiQuanNum == null || fangqiQuanNum.isEmpty())
            {
                fangqiQuanNum = "";
                showNum = "--";
            }


            if (mFQDialog == null)
            {
                mFQDialog = new PbAlertDialog(mActivity).builder();
            }
            mFQDialog.clear();
            String platWay = option.tradeMarket;
            if("DCE".equalsIgnoreCase(platWay)){//大连：取消自动行权
                String strPrompt = String.format("%s\n是否取消自动行权", codeName);
                mFQDialog.setMsg(strPrompt);
                confirmCancelAutoExercise(fangqiQuanNum);
                return;
            }
            else if("CZCE".equalsIgnoreCase(platWay)){//郑州
                String strPrompt = String.format("%s\n可放弃行权数量：%s", codeName, showNum);
                mFQDialog.setMsg(strPrompt);
                mFQDialog.setEdit(fangqiQuanNum);
                confirmAbandon(strPrompt, fangqiQuanNum);
                return;
            }
            String strPrompt = String.format("%s\n可放弃行权数量：%s", codeName, showNum);
            mFQDialog.setMsg(strPrompt);
            mFQDialog.setEdit(fangqiQuanNum);
            confirmAbandon(strPrompt,fangqiQuanNum);
        }
    }

    //大连：取消自动行权
    private void confirmCancelAutoExercise(final String maxAbandoneNum){
        // The caller has already set the message. Choosing yes sends quantity "0" as an
        // exercise-type 6100 request, which the Chinese comment describes as cancelling automatic
        // exercise.
        mFQDialog.setCanceledOnTouchOutside(false)
                .setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestXQorFQ("0", TYPE_EXEC);//数量为0，取消自动行权
                    }
                })
                .setNegativeButton("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    //放弃行权
    private void confirmAbandon(final String strPrompt, final String maxAbandoneNum){
        // The entered text is parsed as a float and truncated, so "3.9" sends 3, while "0.5"
        // becomes 0 and brings up the error dialog instead of sending.
        mFQDialog.setCanceledOnTouchOutside(false)
                .setPositiveButton("确认放弃", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int mAbandoneNum = (int)PbSTD.StringToValue(mFQDialog.getEditText());
                        PbSTD.StringToValue(maxAbandoneNum);

                        if (mAbandoneNum <=0){
                            if (mConfirmDialog != null) {
                                mConfirmDialog.dismiss();
                            } else {
                                mConfirmDialog = new PbAlertDialog(mActivity).builder();
                            }
                            mConfirmDialog.clear();
                            mConfirmDialog.setTitle("提示").setMsg("放弃行权数量不能小于或等于0")
                                    .setCancelable(false).setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) { }
                                    }).show();
                        } else {
                            requestXQorFQ(String.valueOf(mAbandoneNum), TYPE_FQ);
                        }
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    /**
     * Computes the same intrinsic value as the list builders for mCurRecord, using the given
     * quantity. It returns 0.0 when the record has no OptionRecord or the underlying is not found,
     * and confirmToXQ treats that as non-negative and sends without a warning.
     */
    public double calcXQJZ(int quantity, int mssl)//行权价值
    {
        double z = 0.0;
        PbStockRecord biaoDiRecord = new PbStockRecord();
        boolean bBBRet = false;
        if (mCurRecord.OptionRecord != null)
        {
            bBBRet = PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(biaoDiRecord, mCurRecord.OptionRecord.StockMarket, mCurRecord.OptionRecord.StockCode);
        }
        if (bBBRet)
        {
            float zhanpan = PbViewTools.getPriceByFieldNo(5, biaoDiRecord);
            float yjdsj = mCurRecord.OptionRecord.StrikePrice;
            if (mCurRecord.OptionRecord.OptionCP == 0)
            {
                z = (zhanpan - yjdsj);
            }
            else if (mCurRecord.OptionRecord.OptionCP == 1)
            {
                z = (yjdsj - zhanpan);
            }
            // Worked example: for a put with strike 3000 and underlying 3050, the difference is
            // -50. With mssl 10 and quantity 2 the value is -1000.00, and the warning is shown.
            z = mssl * z * quantity;
        }
        return z;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An unknown button id leaves viewId at -1, which switchTab ignores.
        int viewId = -1;
        if (checkedId == R.id.rb_xqcc) {
            viewId = VIEW_XQ;
        } else if (checkedId == R.id.rb_fqxq){
            viewId = VIEW_FQXQ;
        } else if (checkedId == R.id.rb_xqwt){
            viewId = VIEW_XQCD;
        }

        switchTab(viewId);
    }

    /**
     * Does nothing when the tab is already current. mCurrentViewType is set before the list
     * update, because updateAllHoldList and updateXQCDList decide what to rebuild by reading it.
     */
    private void switchTab(int viewId) {
        if (viewId == VIEW_XQ)
        {
            if (mCurrentViewType != viewId) {
                requestHoldStock();
                updateTabIndicator(VIEW_XQ);
                mCurrentViewType = viewId;
                mXqccHeader.setVisibility(View.VISIBLE);
                mXqwtHeader.setVisibility(View.GONE);
                mXqccListView.setVisibility(View.VISIBLE);
                mFqxqListView.setVisibility(View.GONE);
                mXqwtListView.setVisibility(View.GONE);
                updateAllHoldList(true);
            }
        }
        else if (viewId == VIEW_FQXQ)
        {
            if (mCurrentViewType != viewId) {
                requestHoldStock();
                updateTabIndicator(VIEW_FQXQ);
                mCurrentViewType = viewId;
                // The abandon tab shows the exercise header above its own list.
                mXqccHeader.setVisibility(View.VISIBLE);
                mXqwtHeader.setVisibility(View.GONE);
                mXqccListView.setVisibility(View.GONE);
                mFqxqListView.setVisibility(View.VISIBLE);
                mXqwtListView.setVisibility(View.GONE);
                updateAllHoldList(true);
            }
        }
        else if (viewId == VIEW_XQCD)
        {
            if (mCurrentViewType != viewId) {
                requestXQWT();
                updateTabIndicator(VIEW_XQCD);
                mCurrentViewType = viewId;
                mXqccHeader.setVisibility(View.GONE);
                mXqwtHeader.setVisibility(View.VISIBLE);
                mXqccListView.setVisibility(View.GONE);
                mFqxqListView.setVisibility(View.GONE);
                mXqwtListView.setVisibility(View.VISIBLE);
                updateXQCDList();
            }
        }
    }


    private void updateTabIndicator(int viewId) {
        // Assumes the radio group's first three children are the three tab buttons in tab order.
        // The selected one gets a bottom bar drawable; the abandon tab uses the long variant.
        RadioButton xqcc = (RadioButton) mRadioGroup.getChildAt(0);
        RadioButton fqxq = (RadioButton) mRadioGroup.getChildAt(1);
        RadioButton xqwt = (RadioButton) mRadioGroup.getChildAt(2);
        if (viewId == VIEW_XQ) {
            xqcc.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.pb_xingquan_selected_shortbar);
            fqxq.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            xqwt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (viewId == VIEW_FQXQ) {
            xqcc.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            fqxq.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.pb_xingquan_selected_long_bar);
            xqwt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (viewId == VIEW_XQCD) {
            xqwt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.pb_xingquan_selected_shortbar);
            fqxq.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            xqcc.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * 委托进度条展示
     */
    protected void showProgress() {
        // Closes any previous progress dialog and clears the received flag before showing a new
        // one. The dialog is built on the current top activity from PbActivityStack. The timer
        // fires after getWtTimeout() seconds and then posts a further 500 ms, so a timeout of 30
        // acts at about 30.5 s. If no reply arrived by then, a -1 message is dispatched for the
        // current cid.
        dissmissProgress();
        mResponseReceived = false;
        if (mProgressDialog == null) {
            mProgressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            mProgressDialog.setContentView(R.layout.pb_send_loading);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();

        if (mTimeoutTimer != null) {
            mTimeoutTimer.cancel();
        }
        mTimeoutTimer = null;

        mTimeoutTimer = new Timer();
        mTimeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mHandler != null) {
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // The delayed runnable does nothing if the activity is gone, finishing
                            // or destroyed, so no dialog work touches a dead window.
                            if (null == getActivity() || getActivity().isFinishing()) {
                                return;
                            }
                            if (getActivity().isDestroyed()) {
                                return;
                            }

                            dissmissProgress();

                            if (!mResponseReceived) {
                                //委托已发出，但是响应超时
                                mHandler.dispatchNetMsg(-1, mOwner, mReceiver, PbJYDataManager.getInstance().getCurrentTradeData().cid);
                            }
                        }
                    }, 500);
                }
            }
        }, PbGlobalData.getInstance().getWtTimeout() * 1000);
    }

    //关闭委托进度对话框
    protected void dissmissProgress() {
        // Acts only when the dialog is showing. The field is then nulled, so the next showProgress
        // builds a dialog on whatever activity is current.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


    private void handleKxqslResult()
    {

    }
}
