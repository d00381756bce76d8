/*
 * Lets the user pick an instrument, enter a quantity and send a lock ('3') or unlock ('4')
 * request, under two tabbed lists: holding rows and filtered entrust records. All results return
 * through the one handler and are dispatched by function number. 6106 fills the holding list, 6103
 * the entrust list, 6104 the two available amounts and 6105 reports a submission. There are two
 * selection modes keyed off positionList: when it is empty, choices come from the market-data
 * target list in bdccList; otherwise they come from positionList itself. selectedIndex indexes
 * whichever list is active, so each later step re-checks positionList.size() to know which list
 * that is.
 */
package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbBottomTargetListDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.systembartint.PbSystemBarEngine;
import com.galrero.pbmobile.trade.adapter.PbTradeBDListViewAdapter;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Activity that owns every view, request and response for the lock/unlock screen; it also acts as
 * the click and radio listener for its widgets.
 */
public class PbQqBdsdActivity extends PbBaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {
    // 持仓
    public static final int VIEW_BDCC = 0;
    // 委托
    public static final int VIEW_BDWT = 1;

    private ImageView backImage;
    private TextView titleText;
    private TextView optionChooseText;  //选择标的
    private TextView canLockAmountText; //可锁定数量
    private TextView canUnlockAmountText; //可解锁数量
    private EditText amountEdit;        //数量
    private LinearLayout reduceAmountLayout;
    private LinearLayout addAmountLayout;
    private Button lockButton;
    private Button unlockButton;
    private RadioGroup radioGroup;
    private RadioButton positionRadio; //备兑持仓
    private RadioButton entrustRadio; //备兑委托
    private LinearLayout positionHeaderLayout; //持仓表头
    private LinearLayout entrustHeaderLayout; //委托表头
    private ListView positionListView; //持仓列表
    private ListView entrustListView;   //委托列表

    /**
     * Holding rows from the last 6106 response, after rows whose key "54" is "SZQQ-A" are dropped;
     * it is cleared on each response and shared with positionAdapter by reference.
     */
    private ArrayList<JSONObject> positionList = new ArrayList<JSONObject>();

    /**
     * Filled from the market-data target list only when positionList is empty; it then serves as
     * the selection source, and selectedIndex indexes it.
     */
    private ArrayList<JSONObject> bdccList;   //标的列表

    /**
     * Entrust rows from the last 6103 response whose key "261" passes PbDataTools.isFJYWTSDJS,
     * sorted newest time first before display.
     */
    private ArrayList<JSONObject> entrustList = new ArrayList<JSONObject>();
    private PbTradeBDListViewAdapter positionAdapter; //持仓Adapter
    private PbTradeBDListViewAdapter entrustAdapter; //委托Adapter

    /**
     * Rebuilt on every tap of the chooser over whichever list is active, so it never outlives one
     * dialog.
     */
    private PbBDCCDialogSelectAdapter dialogSelectAdapter;


    /**
     * Request numbers returned by Request_BDSL; slot 2 holds the '3' query and slot 3 the '4'
     * query, so a 6104 reply can be matched to its query by requestNO.
     */
    private int[] requestNos;
    private Dialog progressDialog;

    private Context context;

    private PbAlertDialog alertDialog;
    private PbModuleObject moduleObject;

    /**
     * Slot 0 is filled from the reply to the '3' query and shown as the lockable amount; slot 1
     * comes from the '4' query and is shown as the unlockable amount.
     */
    public String[] mKDJJDSL; //可锁定解锁数量

    /**
     * Starts on the holding tab, so the first onResume requests 6106; switchView changes it only
     * when the tab actually changes.
     */
    private int currentView = VIEW_BDCC;
    private PbBottomTargetListDialog targetListDialog;

    /**
     * -1 means nothing is chosen; any other value indexes positionList or bdccList, depending on
     * which one was offered in the chooser.
     */
    private int selectedIndex = -1;
    private String selectedCode = null;
    private short selectedMarket = 0;

    /**
     * Single callback for trade replies; onPreCreated installs it as mBaseHandler, and onResume
     * registers it with PbJYDataManager while a trade login is active.
     */
    private PbHandler handler = new PbHandler()
    {
        public void handleMessage(Message msg)
        {
            Bundle DataBundle = msg.getData();

            // The base class may consume or reject the message first; nothing below runs unless it
            // returns true.
            if(!preHandleMessage(msg))
                return;

            // Every reply carries its payload, function number and reserved id in the Bundle, so
            // these are read once and shared by all cases.
            JSONObject jData = (JSONObject)DataBundle.get("jData");
            int FunctionNo = DataBundle.getInt("functionNO");
            int rid = DataBundle.getInt("reservId");
            switch (msg.what) {
                case 1000:
                {
                    if (jData == null) {
                        return;
                    }
                    // Key "1" carries the result code; any negative value is treated as failure,
                    // and key "2" then supplies the text shown to the user.
                    String result = jData.getAsString("1");
                    int err = PbSTD.StringToInt(result);
                    int reqno = DataBundle.getInt("requestNO");
                    // Holding query reply: on success the list data is replaced first and then the
                    // adapter is notified, so the ListView always reads a list that is already
                    // complete.
                    if(FunctionNo == 6106)
                    {
                        closeProgress();
                        if(err < 0){
                            String strMsg = (String)jData.get("2");

                            PbAlertDialog mVerifyDialog = new PbAlertDialog(PbQqBdsdActivity.this);
                            mVerifyDialog.builder().setTitle("提示").setMsg(strMsg)
                                    .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                                    .show();
                            return;
                        }
                        JSONArray data = (JSONArray)jData.get("data");
                        updateBDZQCCListData(data);
                        updateBDZQCCListView();
                    }else if(FunctionNo == 6103){
                        closeProgress();
                        if(err < 0){
                            String strMsg = (String)jData.get("2");

                            PbAlertDialog mVerifyDialog = new PbAlertDialog(PbQqBdsdActivity.this);
                            mVerifyDialog.builder().setTitle("提示").setMsg(strMsg)
                                    .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                                    .show();
                            return;
                        }
                        JSONArray dataArray = (JSONArray) jData.get("data");
                        entrustList.clear();
                        if(dataArray!=null){
                            int count = dataArray.size();
                            for (int i = 0; i < count; i++) {
                                JSONObject data = (JSONObject) dataArray.get(i);
                                String status = data.getAsString("261");
                                // Keeps only rows whose status in key "261" is accepted by
                                // isFJYWTSDJS; the rest are dropped before sorting.
                                if (PbDataTools.isFJYWTSDJS(status)) {
                                    entrustList.add(data);
                                }
                            }
                        }
                        updateBDSDWTListView();
                    }else if(FunctionNo == 6105){
                        closeProgress();
                        if(err < 0){
                            String strMsg = (String)jData.get("2");

                            PbAlertDialog mVerifyDialog = new PbAlertDialog(PbQqBdsdActivity.this);
                            mVerifyDialog.builder().setTitle("提示").setMsg(strMsg)
                                    .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                                    .show();
                            return;
                        }
                        JSONArray dataArray = (JSONArray) jData.get("data");
                        if(dataArray!=null){
                            int count = dataArray.size();
                            for (int i = 0; i < count; i++) {
                                JSONObject data = (JSONObject) dataArray.get(i);
                                String message = String.format("委托编号：%s", data.getAsString("65"));
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            }
                        }
                        requestPositionList();
                        requestEntrustList();
                        cleanBDSLCXView();
                    }else if(FunctionNo == 6104){
                        closeProgress();
                        if(err < 0){
                            canLockAmountText.setText("0");
                            canUnlockAmountText.setText("0");
                            return;
                        }
                        JSONArray dataArray = (JSONArray) jData.get("data");
                        if(dataArray!=null && dataArray.size() > 0){
                            JSONObject data = (JSONObject) dataArray.get(0);

                            // The two 6104 queries are sent back to back with the same function
                            // number, so only the stored request number tells the lockable reply
                            // from the unlockable one; a reply that matches neither slot still
                            // triggers a redisplay of both.
                            if (requestNos[2] == reqno) {
                                mKDJJDSL[0] = data.getAsString("250");
                            }else if (requestNos[3] == reqno) {
                                mKDJJDSL[1] = data.getAsString("250");
                            }

                            updateBDKDJJDSL();
                        }
                    }
                    break;
                }
                // Session-timeout code: the user is sent to log in again.
                case 504: {
                    showReloginDialog();
                }
                break;
                // These codes are received but need no action on this screen.
                case 1001:
                case 1003:
                case 1004:
                case 56005:
                {
                    break;
                }
                case 1002:
                {
                    // Only a 1002 carrying function 56005 is forwarded to the base-class popup
                    // handling, together with its reserved id.
                    if(FunctionNo == 56005)
                    {
                        processPopWindow(jData, rid);
                    }
                    break;
                }
                default:
                    return;
            }
        }
    };

    /**
     * Builds the screen before it is shown: it sets the page id 802208, which is also passed as
     * the first two arguments of every request here, and installs the handler.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_jy_qq_bdsd_activity);
        PbSystemBarEngine systemBarEngine = new PbSystemBarEngine(this);
        systemBarEngine.setBlueStatusBarTint();
        mPagerId = 802208;
        mBaseHandler = handler;
        // context must be set before initViews, because the title text is read through
        // context.getString.
        context = this;
        // Built once up front so onPause and onDestroy can dismiss it; the lock/unlock buttons
        // reuse and clear it.
        alertDialog = new PbAlertDialog(this).builder();
        initViews();
        // Creates moduleObject, requestNos and mKDJJDSL; every request method and the 6104 branch
        // dereference them, so this must run before any request is sent.
        initTradeModule();
    }

    /**
     * Refreshes only the list of the visible tab each time the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        switch (currentView){
            case VIEW_BDCC:
                requestPositionList();
                break;
            case VIEW_BDWT:
                requestEntrustList();
                break;
            default:
                break;
        }

        // The handler is attached only while a trade session is logged in; otherwise replies are
        // not routed here.
        if (PbJYDataManager.getInstance().getCurrentTradeData() != null && PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
            PbJYDataManager.getInstance().setHandler(handler);
        }
    }

    /**
     * Drops any open dialogs and detaches the handler, so replies that arrive while paused are not
     * delivered to this screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        closeProgress();
        if(alertDialog != null){
            alertDialog.dismiss();
        }

        PbJYDataManager.getInstance().setHandler(null);
    }


    /**
     * Closes dialogs again in case the activity is destroyed without a preceding onPause closing
     * them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeProgress();
        if(alertDialog != null){
            alertDialog.dismiss();
        }
    }

    private void initViews(){
        initTitleBar();
        initContentViews();
    }

    /**
     * Also creates bdccList; the chooser and dialog callback call methods on it, so it must exist
     * before any click can arrive.
     */
    private void initTitleBar(){
        bdccList = new ArrayList<>();
        backImage = (ImageView)findViewById(R.id.img_public_head_left_back);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(context.getString(R.string.IDS_BeiDuiSuoDingJieSuo));
    }
    /**
     * Looks up the form, the action buttons, the tab group and both list/header pairs, and routes
     * clicks to onClick and tab changes to onCheckedChanged.
     */
    private void initContentViews(){
        optionChooseText = (TextView)findViewById(R.id.tv_bdsd_option_choose);
        canLockAmountText = (TextView)findViewById(R.id.tv_bdsd_can_lock_amount);
        canUnlockAmountText = (TextView)findViewById(R.id.tv_bdsd_can_unlock_amount);
        amountEdit = (EditText)findViewById(R.id.et_bdsd_amount);
        reduceAmountLayout = (LinearLayout)findViewById(R.id.bdsd_reduceamount);
        addAmountLayout = (LinearLayout)findViewById(R.id.bdsd_addamount);

        optionChooseText.setOnClickListener(this);
        reduceAmountLayout.setOnClickListener(this);
        addAmountLayout.setOnClickListener(this);

        lockButton = (Button)findViewById(R.id.btn_suoding);
        unlockButton = (Button)findViewById(R.id.btn_jiesuo);
        lockButton.setOnClickListener(this);
        unlockButton.setOnClickListener(this);

        radioGroup = (RadioGroup)findViewById(R.id.rg_bdsd);
        radioGroup.setOnCheckedChangeListener(this);
        radioGroup.setFocusable(true);
        positionRadio = (RadioButton)findViewById(R.id.rb_bdcc);
        entrustRadio = (RadioButton)findViewById(R.id.rb_bdwt);

        positionHeaderLayout = (LinearLayout)findViewById(R.id.llayout_zqcc_header);
        entrustHeaderLayout = (LinearLayout)findViewById(R.id.llayout_sdwt_header);
        positionListView = (ListView)findViewById(R.id.lv_bdzqcc);
        entrustListView = (ListView)findViewById(R.id.lv_bdsdwt);

    }

    /**
     * Looks up the "PbModuleTrade" module into moduleObject; its mModuleObj is cast to
     * PbTradeRequestService for every WTRequest call.
     */
    private void initTradeModule(){
        moduleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, moduleObject);
        requestNos = new int[5];
        mKDJJDSL = new String[2];
    }

    /**
     * Sends function 6106 with no parameters for the current account; the reply lands in the
     * handler's 6106 branch.
     */
    private void requestPositionList(){
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null)
            return;
        int cid = tradeData.cid;

        PbTradeRequestService pbTradeService = (PbTradeRequestService) moduleObject.mModuleObj;
        pbTradeService.WTRequest(802208, 802208, cid, 6106, null);

    }

    /**
     * Asks for both available amounts of one bdccList entry by sending two Request_BDSL calls that
     * differ only in the trade type ('3' then '4'). Both return under function 6104, and their
     * request numbers are stored so the handler can tell them apart.
     */
    private void requestLockAmounts(int index){
        if (index < 0 || index >= bdccList.size()) {
            return;
        }

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null)
            return;

        JSONObject data = bdccList.get(index);
        String marketString = data.getAsString("market");
        String code = data.getAsString("63");
        short market =(short)PbSTD.StringToValue(marketString);

        String exchange = null;
        // Maps the numeric market to the exchange string: 1000 gives "SHQQ-A", 1001 gives
        // "SZQQ-A", and any other value leaves exchange null before the account lookups.
        if (market == 1000) {
            exchange = "SHQQ-A";
        } else if (market == 1001) {
            exchange = "SZQQ-A";
        }
        // The account and seat values are looked up per exchange from the logged-in trade data.
        String gdzh = tradeData.GetGDZHFromMarket(exchange);
        String xwh = tradeData.GetXWHFromMarket(exchange);

        requestNos[2] = PbJYDataManager.getInstance().Request_BDSL(
                tradeData.cid,
                802208,
                802208,
                exchange,
                code,
                null,
                '3',
                gdzh,
                xwh,
                6104);

        requestNos[3] = PbJYDataManager.getInstance().Request_BDSL(
                tradeData.cid,
                802208,
                802208,
                exchange,
                code,
                null,
                '4',
                gdzh,
                xwh,
                6104);
    }

    /**
     * Sends function 6103 with no parameters; the handler filters and sorts the reply.
     */
    private void requestEntrustList(){
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null)
            return;
        int cid = tradeData.cid;
        PbTradeRequestService pbTradeService = (PbTradeRequestService) moduleObject.mModuleObj;
        pbTradeService.WTRequest(802208, 802208, cid, 6103, null);
    }

    /**
     * Submits a lock or unlock for the selected holding row. The exchange is taken directly from
     * the row's key "54", and the request is sent as function 6105 with a JSON parameter string.
     */
    private void submitPositionBd(char tradeType,String amount){
        if (selectedIndex < 0 || selectedIndex >= positionList.size()) {
            return;
        }

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null)
            return;

        JSONObject data = positionList.get(selectedIndex);

        String code = data.getAsString("63");

        String exchange = data.getAsString("54");

        String gdzh = tradeData.GetGDZHFromMarket(exchange);
        String xwh = tradeData.GetXWHFromMarket(exchange);

        // Request fields: "54" exchange, "63" code, "130" quantity, "52" and "161" the
        // per-exchange account values, "252" the trade type as a one-character string, and "265"
        // sent empty.
        JSONObject params = new JSONObject();
        params.put("54", exchange);
        params.put("63", code);
        params.put("130", amount);
        params.put("52", gdzh);
        params.put("161", xwh);
        params.put("252", String.valueOf(tradeType));
        params.put("265", "");

        String buyRequestParams = params.toString();

        // The progress dialog is shown before sending and closed by the handler when the 6105
        // reply arrives.
        showProgress();
        //请求服务
        int cid = tradeData.cid;
        PbTradeRequestService pbTradeService = (PbTradeRequestService) moduleObject.mModuleObj;
        pbTradeService.WTRequest(802208, 802208, cid, 6105, buyRequestParams);
    }

    /**
     * Same submission as submitPositionBd, but for a bdccList entry, which carries a numeric
     * market instead of an exchange string; the exchange is derived with the same 1000/1001
     * mapping used by requestLockAmounts.
     */
    private void submitEntrustBd(char tradeType,String amount){
        if (selectedIndex < 0 || selectedIndex >= bdccList.size()) {
            return;
        }

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null)
            return;

        JSONObject data = bdccList.get(selectedIndex);
        String marketString = data.getAsString("market");
        String code = data.getAsString("63");
        short market =(short)PbSTD.StringToValue(marketString);

        String exchange = null;
        if (market == 1000) {
            exchange = "SHQQ-A";
        } else if (market == 1001) {
            exchange = "SZQQ-A";
        }
        String gdzh = tradeData.GetGDZHFromMarket(exchange);
        String xwh = tradeData.GetXWHFromMarket(exchange);

        JSONObject params = new JSONObject();
        params.put("54", exchange);
        params.put("63", code);
        params.put("130", amount);
        params.put("52", gdzh);
        params.put("161", xwh);
        params.put("252", String.valueOf(tradeType));
        params.put("265", "");

        String buyRequestParams = params.toString();

        showProgress();
        //请求服务
        int cid = tradeData.cid;
        PbTradeRequestService pbTradeService = (PbTradeRequestService) moduleObject.mModuleObj;
        pbTradeService.WTRequest(802208, 802208, cid, 6105, buyRequestParams);
    }

    /**
     * Rebuilds positionList from a 6106 reply, skipping rows whose key "54" equals "SZQQ-A"
     * ignoring case; a null array leaves the list empty.
     */
    protected void updateBDZQCCListData(JSONArray mDataArray) {
        positionList.clear();
        if (mDataArray == null) {
            return;
        }
        for (int i = 0; i < mDataArray.size(); i++) {
            JSONObject jo = (JSONObject)mDataArray.get(i);
            if (!jo.getAsString("54").equalsIgnoreCase("SZQQ-A")) {//不显示深圳期权
                positionList.add(jo);
            }
        }
    }

    /**
     * Shows whichever of the two fetched amounts is present; each value is normalised through
     * StringToValue and an int cast, then stored back, before being displayed.
     */
    public void updateBDKDJJDSL() {
        if (mKDJJDSL[0] != null) {
            mKDJJDSL[0] = PbSTD.IntToString((int)PbSTD.StringToValue(mKDJJDSL[0]));
            canLockAmountText.setText(mKDJJDSL[0]);
        }

        if (mKDJJDSL[1] != null) {
            mKDJJDSL[1] = PbSTD.IntToString((int)PbSTD.StringToValue(mKDJJDSL[1]));
            canUnlockAmountText.setText(mKDJJDSL[1]);
        }

    }

    /**
     * The adapter and its click listener are created on the first call only; later calls just
     * notify, because the adapter holds positionList by reference.
     */
    protected void updateBDZQCCListView() {
        if(positionAdapter == null){
            positionAdapter = new PbTradeBDListViewAdapter(context, positionList, true);
            positionListView.setAdapter(positionAdapter);
            positionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap in the holding list selects the same index that the chooser dialog
                    // would, and fills the form from that row.
                    selectedIndex = position;
                    updateBDSLCXView();
                }
            });
        }
        positionAdapter.notifyDataSetChanged();
    }

    /**
     * Sorts before notifying so the list shows the newest entrust time first; the adapter is
     * created once over entrustList.
     */
    protected void updateBDSDWTListView() {
        Collections.sort(entrustList,new sortBDSDWT());
        if(entrustAdapter == null){
            entrustAdapter = new PbTradeBDListViewAdapter(context,entrustList,false);
            entrustListView.setAdapter(entrustAdapter);
        }
        entrustAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the form from the selected holding row: key "64" becomes the chooser text, and keys
     * "267" and "268" become the lockable and unlockable amounts. The quantity field is cleared,
     * and an out-of-range selectedIndex leaves the form unchanged.
     */
    protected void updateBDSLCXView(){
        if(positionList == null){
            return;
        }
        if (selectedIndex < 0 || selectedIndex >= positionList.size()) {
            return;
        }
        JSONObject jo = positionList.get(selectedIndex);
        String securityName = jo.getAsString("64");
        String canLockAmount = jo.getAsString("267");
        String canUnlockAmount = jo.getAsString("268");
        optionChooseText.setText(securityName);
        canLockAmountText.setText(canLockAmount);
        canUnlockAmountText.setText(canUnlockAmount);

        amountEdit.setText("");
    }

    /**
     * Returns the form to the no-selection state after a submission; selectedIndex -1 makes the
     * +/- buttons inert and the lock/unlock buttons ask for a selection.
     */
    protected void cleanBDSLCXView(){
        selectedIndex = -1;
        optionChooseText.setText("");
        canLockAmountText.setText("");
        canUnlockAmountText.setText("");

        amountEdit.setText("");
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.img_public_head_left_back){
            finish();
        }else if(id == R.id.bdsd_reduceamount){
            //减数量
            if(selectedIndex == -1){
                return;
            }
            String amountText = amountEdit.getText().toString().trim();
            if(amountText.length() <= 0){
                return;
            }
            int amount = PbSTD.StringToInt(amountText);
            // A negative entry is reset to 0 instead of being decremented.
            if (amount < 0) {
                amountEdit.setText("0");
                return;
            }
            // Steps down by 100 and clamps at zero: 250 becomes 150, and 50 becomes 0.
            amount = amount - 100;
            if(amount < 0){
                amount = 0;
            }
            amountEdit.setText(String.valueOf(amount));
            // Keeps the cursor at the end of the rewritten number.
            amountEdit.setSelection(String.valueOf(amount).length());
        }else if(id == R.id.bdsd_addamount){
            //增数量
            if(selectedIndex == -1){
                return;
            }
            String amountText = amountEdit.getText().toString().trim();
            // An empty field counts as 0, so the first tap gives 100 and a second gives 200.
            int amount = 0;
            if(amountText.length() > 0){
                amount = PbSTD.StringToInt(amountText);
            }
            amount = amount + 100;
            amountEdit.setText(String.valueOf(amount));
            amountEdit.setSelection(String.valueOf(amount).length());
        }else if(id == R.id.btn_suoding){
            // The shared dialog is dismissed and cleared so no title, message or buttons from an
            // earlier prompt carry over.
            if (alertDialog != null) {
                alertDialog.dismiss();
            }else{
                alertDialog = new PbAlertDialog(context).builder();
            }
            alertDialog.clear();

            String amountText = amountEdit.getText().toString().trim();
            if(amountText.isEmpty()){
                alertDialog.setTitle("提示").setMsg("请输入锁定数量")
                        .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                        .show();
                return;
            }

            // positionList is tried first; bdccList is used only when the index is out of range
            // for positionList, which matches the mode the chooser was opened in.
            JSONObject data = null;
            if (selectedIndex >= 0 && selectedIndex < positionList.size()) {
                data = positionList.get(selectedIndex);
            }else if(selectedIndex >= 0 && selectedIndex < bdccList.size()){
                data = bdccList.get(selectedIndex);
            }
            // The quantity is re-read and passed through StringToInt, so the number shown for
            // confirmation is the same string that is submitted.
            String amount = String.valueOf(PbSTD.StringToInt(amountEdit.getText().toString().trim()));
            if (data != null) {
                final String strMsg = String.format("证券代码：%s\n证券名称：%s\n锁定数量：%s", data.getAsString("63"), data.getAsString("64"), amount);

                alertDialog
                        .setTitle("锁定确认").setMsg(strMsg)
                        .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认锁定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The submit path follows the selection mode: with no holdings the
                        // bdccList entry is submitted, otherwise the positionList row.
                        if(positionList.size() <= 0){
                            submitEntrustBd('3',amount);
                        }else{
                            submitPositionBd('3',amount);
                        }
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            } else {
                alertDialog.setTitle("提示").setMsg("请选择一支持仓合约")
                        .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                        .show();
            }
        }else if(id == R.id.btn_jiesuo){
            // Same flow as the lock button, but with trade type '4' and unlock wording.
            if (alertDialog != null) {
                alertDialog.dismiss();
            }else{
                alertDialog = new PbAlertDialog(context).builder();
            }
            alertDialog.clear();

            String amountText = amountEdit.getText().toString().trim();
            if(amountText.isEmpty()){
                alertDialog.setTitle("提示").setMsg("请输入解锁数量")
                        .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                        .show();
                return;
            }

            JSONObject data = null;
            if (selectedIndex >= 0 && selectedIndex < positionList.size()) {
                data = positionList.get(selectedIndex);
            }else if(selectedIndex >= 0 && selectedIndex < bdccList.size()){
                data = bdccList.get(selectedIndex);
            }
            String amount = String.valueOf(PbSTD.StringToInt(amountEdit.getText().toString().trim()));
            if (data != null) {
                final String strMsg = String.format("证券代码：%s\n证券名称：%s\n解锁数量：%s", data.getAsString("63"), data.getAsString("64"), amount);

                alertDialog
                        .setTitle("解锁确认").setMsg(strMsg)
                        .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认解锁", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(positionList.size() <= 0){
                            submitEntrustBd('4',amount);
                        }else{
                            submitPositionBd('4',amount);
                        }
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            } else {
                alertDialog.setTitle("提示").setMsg("请选择一支持仓合约")
                        .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                        .show();
            }

        }else if(id == R.id.tv_bdsd_option_choose){
            // Opens the bottom chooser. With no holdings it offers the market-data target list,
            // copied into bdccList only when that list is non-empty; otherwise it offers the
            // holding rows.
            targetListDialog = new PbBottomTargetListDialog(this);
            if(positionList.size() <= 0){
                ArrayList<JSONObject> binboList = getTargetList();
                if(binboList.size()>0){
                    bdccList.clear();
                    bdccList.addAll(binboList);
                }
                dialogSelectAdapter = new PbBDCCDialogSelectAdapter(this,bdccList);
                targetListDialog.setContent(dialogSelectAdapter);
                targetListDialog.setDialogCallback(dialogCallback);
                targetListDialog.show();
            }else{
                dialogSelectAdapter = new PbBDCCDialogSelectAdapter(this,positionList);
                targetListDialog.setContent(dialogSelectAdapter);
                targetListDialog.setDialogCallback(dialogCallback);
                targetListDialog.show();
            }

        }
    }

    /**
     * Maps the checked radio id to a tab constant; ids other than the two tab buttons are ignored.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int id = checkedId;
        int current = VIEW_BDWT;
        if (id == R.id.rb_bdcc) {
            current = VIEW_BDCC;
        } else if (id == R.id.rb_bdwt) {
            current = VIEW_BDWT;
        } else {
            return;
        }
        switchView(current);
    }

    /**
     * Acts only on a real tab change: it requests the new tab's data first, then swaps header and
     * list visibility.
     */
    private void switchView(int viewId) {
        if (viewId == VIEW_BDCC) {
            if (currentView != viewId) {
                requestPositionList();
                currentView = viewId;
                positionHeaderLayout.setVisibility(View.VISIBLE);
                entrustHeaderLayout.setVisibility(View.GONE);
                positionListView.setVisibility(View.VISIBLE);
                entrustListView.setVisibility(View.GONE);
            }
        } else if (viewId == VIEW_BDWT) {
            if (currentView != viewId) {

                requestEntrustList();

                currentView = viewId;
                positionHeaderLayout.setVisibility(View.GONE);
                entrustHeaderLayout.setVisibility(View.VISIBLE);
                positionListView.setVisibility(View.GONE);
                entrustListView.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * closeProgress nulls the dialog only when it is showing, so a visible dialog is replaced with
     * a fresh one, while a hidden one is reused.
     */
    protected void showProgress() {
        closeProgress();
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_hq_progress_list_loading);

            TextView textView = (TextView) progressDialog.findViewById(R.id.loading_text);
            textView.setText("请求中，请稍候......");
            progressDialog.setCancelable(true);

        }
        progressDialog.show();
    }

    /**
     * Nulls the reference so the next showProgress builds a new dialog.
     */
    protected void closeProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Shown for code 504; confirming runs UI command 802002 from this activity through
     * PbUIManager.
     */
    private void showReloginDialog() {
        closeProgress();
        PbAlertDialog alertDialog = new PbAlertDialog(context).builder();
        alertDialog
                .setTitle("提示").setMsg("在线时间超时，请重新登录")
                .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                PbUICommand uiCmd = new PbUICommand(802002, PbQqBdsdActivity.this, intent, false);
                PbUIManager.getInstance().execUICommand(uiCmd);
            }
        })
                .show();
    }


    /**
     * Returns a copy of the market-data target list when there are no holdings, and an empty list
     * otherwise; the caller keeps bdccList unchanged when the result is empty.
     */
    private ArrayList<JSONObject> getTargetList() {
        ArrayList<JSONObject> returnList = new ArrayList<>();
        if (positionList.size() <= 0) {
            ArrayList<JSONObject> hqdata = PbHQDataManager.getInstance().getHQData_QQ().getJsonObjectQQBiaodiDialogList();
            for (int i = 0; i < hqdata.size(); i++) {
                JSONObject data = hqdata.get(i);
                returnList.add(data);
            }
        }
        return returnList;
    }

    /**
     * 对话框中选中标的后的回调
     */
    PbBottomTargetListDialog.DialogcallbackTarget dialogCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(int position) {
            // position refers to the list the dialog was opened with, which is bdccList when
            // positionList is empty and positionList otherwise.
            selectedIndex = position;
            if(positionList.size() <= 0){
                // In target-list mode both available amounts are fetched from the server, because
                // bdccList rows do not carry them.
                requestLockAmounts(position);
            }
            if(positionList.size() <= 0){
                JSONObject data = null;
                if(bdccList != null){
                    data = bdccList.get(position);
                }
                // A null entry resets the chooser to the all-targets text and clears the stored
                // code and market.
                if(data == null){
                    optionChooseText.setText(getResources().getString(R.string.IDS_QuanBuBiaoDi));
                    selectedCode = "";
                    selectedMarket = 0;
                    return;
                }else{
                    if (position < 0 || position >= bdccList.size()) {
                        return;
                    }

                    // Shows key "64" as the name and remembers key "63" and the numeric market for
                    // the chosen target.
                    String name = data.getAsString("64");
                    optionChooseText.setText(name);
                    selectedCode = data.getAsString("63");
                    selectedMarket = (Short) data.getAsNumber("market");
                }
            }else{
                // In holding mode the amounts come straight from the row's keys "267" and "268",
                // with no request sent.
                if (position < 0 || position >= positionList.size()) {
                    return;
                }

                JSONObject data = positionList.get(position);
                String securityName = data.getAsString("64");
                String canLockAmount = data.getAsString("267");
                String canUnlockAmount = data.getAsString("268");
                optionChooseText.setText(securityName);
                canLockAmountText.setText(canLockAmount);
                canUnlockAmountText.setText(canUnlockAmount);
            }

            // Every selection clears any quantity typed for the previous choice.
            amountEdit.setText("");
        }
    };

    /**
     * Row source for the chooser dialog; it reads a list it does not copy, so changes to that list
     * show up on the next redraw.
     */
    public class PbBDCCDialogSelectAdapter extends BaseAdapter {

        private ArrayList<JSONObject> datas;
        private Context context;

        public PbBDCCDialogSelectAdapter(Context context, ArrayList<JSONObject> datas) {
            this.context = context;
            this.datas = datas;
        }

        public ArrayList<JSONObject> getDatas() {
            return datas;
        }

        public void setDatas(ArrayList<JSONObject> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a row and shows key "64" as the name and key "63" as the code.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.pb_jy_dialog_view_item, null);

            TextView tvName = (TextView) view.findViewById(R.id.tv_sheetnamedialdog);
            TextView tvCode = (TextView) view.findViewById(R.id.tv_sheetcodedialog);

            /*展示数据*/
            JSONObject data = datas.get(position);

            String name = data.getAsString("64");
            String code = data.getAsString("63");
            tvName.setText(name);
            tvCode.setText(code);
            return view;
        }
    }

    /**
     * Orders entrust rows by the "HH:mm:ss" time in key "159", latest first.
     */
    private class sortBDSDWT implements Comparator {
        public int compare(Object o1, Object o2) {
            return compareTime((JSONObject) o1, (JSONObject) o2);
        }

        /**
         * Parses both times on the same day and returns -1 when the first is later. For "10:15:00"
         * against "09:30:00" the first value is larger, so 10:15:00 sorts ahead.
         */
        public int compareTime(JSONObject data1, JSONObject data2) {
            // 注意：传过来的time是String类型！！！
            String time1 = data1.getAsString("159");
            String time2 = data2.getAsString("159");
            long millionSeconds1 = 0; // 毫秒
            long millionSeconds2 = 0;

            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            // 将时分秒,转换为时间
            try {
                millionSeconds1 = sdf.parse(time1).getTime();
                millionSeconds2 = sdf.parse(time2).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (millionSeconds1 == millionSeconds2) {
                return 0;
            }
            return millionSeconds1 > millionSeconds2 ? -1:1;
        }
    }
}
