/*
 * Shows a list of options filtered by a saved condition and keeps the quotes of the visible rows
 * fresh. On every resume, readDetailScreen loads the pipe-separated condition from preferences
 * (writing a default the first time), filterContracts picks the matching underlyings into
 * contractList, and loadData queries their option lists on an RxJava single thread before
 * installing a new adapter on the main thread. Quote subscription follows list scrolling: it is
 * sent when the list goes idle and cleared on touch scroll and on pause. Push messages reach
 * FilterHandler, which re-renders visible rows through a single-thread executor. A long press
 * fills the shared selectedCode and opens a quick-trade menu whose actions read it.
 */
package com.galrero.pbmobile.hq;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.customui.PbQuickTradeMenuItem;
import com.galrero.pbmobile.customui.PbQuickTradeMenuWindow;
import com.galrero.pbmobile.customui.PbTListView;
import com.galrero.pbmobile.customui.pbytzui.PbYTZUtils;
import com.galrero.pbmobile.hq.adapter.PbCustomQHOptionListAdapter;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbOptionFilterCondition;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbViewTools;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONObject;

/**
 * Besides being the screen, the activity receives horizontal scroll events from the row scroll
 * views and click callbacks from the long-press menu.
 */
public class PbQHQQSaiXuanActivity extends PbBaseActivity implements View.OnClickListener, PbObserverCHScrollView.ScrollViewListener, PbQuickTradeMenuWindow.MenuClickCallback {
    protected static final String TAG = "PbHQSaiXuanActivity";
    //titleBar
    private View titleBarView;
    private ImageView backButton;
    private TextView titleText;

    private PbCHScrollView horizontalScrollView;
    private View headView;
    private PbTListView listView;

    /**
     * One-element holder for the return code of the last HQSubscribe call; a negative code is only
     * logged.
     */
    private int[] subscribeResult;
    /**
     * Replaced as a whole reference on the main thread in onOptionsLoaded and read from the
     * executor thread in fetchVisibleQuotes, so volatile makes the newest list visible to that
     * thread.
     */
    private volatile ArrayList<PbStockRecord> optionRecords = new ArrayList<>();
    /**
     * Underlyings chosen by filterContracts; cleared and refilled each time readDetailScreen runs.
     */
    private ArrayList<PbCodeInfo> contractList;
    private PbCustomQHOptionListAdapter optionAdapter;
    /**
     * Rebuilt by readDetailScreen; queryOptions overwrites its ContractID and MarketID once per
     * underlying while querying.
     */
    private PbOptionFilterCondition filterCondition;
    private TextView conditionText;
    private ImageView updateButton;
    private MyTask queryTask;

    //选项菜单
    private static final String[] menuLabels = {"删自选", "快买", "快卖", "预警", "条件单"};
    /**
     * Parallel to menuLabels by index; 103 and 104 are also hidden or enabled directly by id in
     * showItemMenu, and all five are dispatched in onMenuItemClick.
     */
    private static final int[] menuIds = {100, 101, 102, 103, 104};
    private PbQuickTradeMenuWindow quickTradeMenu;
    private ArrayList<PbQuickTradeMenuItem> menuItems;
    /**
     * One reused instance that every long press overwrites; the menu callbacks read it afterwards.
     */
    private PbCodeInfo selectedCode;

    private ImageView leftArrow;
    private ImageView rightArrow;

    /**
     * Filled lazily through queryModule and shared by subscribeQuotes and unsubscribeQuotes.
     */
    private PbModuleObject moduleObject;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_qq_saixuan_activity);
        // Page id, also passed as both id arguments when adding or deleting self-selected stocks
        // and to the quick-trade calls.
        mPagerId = 801311;
        mBaseHandler = new FilterHandler(this);

        subscribeResult = new int[1];
        //筛选合约列表
        contractList = new ArrayList<>();

        // initListView must run before initMenu, because initMenu attaches the long-press listener
        // to listView, which is only looked up in initListView.
        initTitleBar();
        initListView();
        initMenu();
    }

    /**
     * Becomes true once a load has installed the adapter; FilterHandler checks it so quote pushes
     * that arrive earlier are ignored.
     */
    private boolean dataLoaded = false;
    /**
     * A single thread runs quote fetches and subscribe calls one at a time in submission order,
     * off the main thread.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    //刷新当前屏幕可见合约行情
    private void refreshVisibleQuotes() {
        if (listView == null) {
            return;
        }
        // The adapter only exists after the first onOptionsLoaded, so pushes before that are
        // dropped here.
        if (optionAdapter == null) {
            return;
        }

        executor.execute(() -> fetchVisibleQuotes());
    }

    private void fetchVisibleQuotes() {
        // Takes the list reference once so the whole pass uses one list even if onOptionsLoaded
        // swaps optionRecords meanwhile.
        List<PbStockRecord> records = optionRecords;
        // List position 0 is a header row, so data index = list position - 1; a first visible
        // position of 10 gives 9.
        int top = listView.getFirstVisiblePosition() - 1;
        // With the header on screen top is -1, and fetching starts from record 0.
        int position = Math.max(top, 0);
        // Clamped to the record count so a stale child count cannot read past optionRecords. With
        // first visible 10, 8 children and 12 records, rows 9 through 11 are fetched.
        int bottom = Math.min(top + listView.getChildCount(),
                records.size());

        for (int i = position; i < bottom; i++) {
            PbStockRecord quote = new PbStockRecord();
            PbStockRecord stockRecord = records.get(i);
            // Fills a fresh record from the cached quote data of this contract without touching
            // the list's own record.
            PbHQDataManager.getInstance().getHQData_QHQQ().getData(
                    quote, stockRecord.MarketID, stockRecord.ContractID, true);

            // Copied into an effectively final local so the UI lambda captures this row's index.
            int index = i;
            // Views may only be touched on the UI thread, so each row is handed back there.
            runOnUiThread(() -> {
                refreshRow(quote, index);
            });
        }
    }

    private void refreshRow(PbStockRecord quote, int index) {
        // Rows whose quote is not flagged as newly updated are left as they are, which avoids
        // rebinding unchanged rows.
        if (quote.HQRecord != null && quote.HQRecord.isbNewUpdated()) {
            // Converts the data index back to a child slot: index 9 is list position 10, and with
            // first visible 10 it is child 0.
            View child = listView.getChildAt((index + 1) - listView.getFirstVisiblePosition());
            // Passing the existing row as the convert view lets the adapter rebind that one row in
            // place instead of notifying the whole list.
            optionAdapter.getView(index, child, listView);
        }
    }

    //代码生成长按选项菜单
    private void initMenu() {
        selectedCode = new PbCodeInfo();

        menuItems = new ArrayList<>(menuLabels.length);
        // Bounded by both arrays, so labels and ids that differ in length cannot index past either
        // one.
        for (int i = 0; i < menuLabels.length && i < menuIds.length; i++) {
            PbQuickTradeMenuItem item = new PbQuickTradeMenuItem();

            item.menuText = menuLabels[i];
            item.menuBGId = R.drawable.pb_quick_trade_btn_selector;
            item.menuId = menuIds[i];
            item.menuTextColor = getResources().getColor(R.color.pb_color15);
            // The dimension is read in pixels and converted to dip for the menu item's text size.
            item.menuTextSize = PbViewTools.px2dip(this, getResources().getDimension(R.dimen.pb_font_13));
            menuItems.add(item);

        }
        quickTradeMenu = new PbQuickTradeMenuWindow(this, menuItems);
        //菜单点击的回调
        quickTradeMenu.setMenuClickCallback(this);
        //列表长按的回调
        listView.setOnItemLongClickListener((parent, view, position, id) -> showItemMenu(parent, view, position, id));
    }

    //当前合约是否已在自选股中
    private boolean isSelfStock = false;

    //列表长按，显示菜单
    private boolean showItemMenu(AdapterView<?> parent, View view, int position, long id) {
        // List positions include the header row, so the position is shifted down by one before
        // indexing optionRecords.
        if (optionRecords.size() >= 1) {
            position = position - 1;
        }
        // Copies the row's identity into selectedCode, which the menu actions later read.
        selectedCode.ContractID = optionRecords.get(position).ContractID;
        selectedCode.ContractName = optionRecords.get(position).ContractName;
        selectedCode.MarketID = optionRecords.get(position).MarketID;
        selectedCode.GroupFlag = optionRecords.get(position).GroupFlag;
        selectedCode.GroupOffset = optionRecords.get(position).GroupOffset;

        // Recreated here if it was dropped, with the same items and callback as in initMenu.
        if (quickTradeMenu == null) {
            quickTradeMenu = new PbQuickTradeMenuWindow(this, menuItems);
            quickTradeMenu.setMenuClickCallback(this);
        }

        quickTradeMenu.setOutsideTouchable(true);
        //根据当前是否是自选合约设置菜单按钮状态
        if (PbSelfStockManager.getInstance().isStockExist(selectedCode.ContractID, selectedCode.MarketID)) {
            isSelfStock = true;
            quickTradeMenu.setMenuItemText(0, "删自选");
        } else {
            isSelfStock = false;
            quickTradeMenu.setMenuItemText(0, "加自选");
        }

        // Where cloud trade is unsupported for this market and group, the alert and
        // conditional-order items are hidden; otherwise they are only enabled for self-selected
        // contracts whose feature check passes.
        if (!PbGlobalData.getInstance().checkCloudTradeSupport(selectedCode.MarketID, selectedCode.GroupFlag)) {
            ArrayList<Integer> menuIdList = new ArrayList<Integer>();
            menuIdList.add(103);
            menuIdList.add(104);
            quickTradeMenu.setItemGone(menuIdList);
        } else {
            //先判断是否是自选品种，预警和条件单是自选品种才可用
            if (isSelfStock) {
                //预警是否可用
                if (PbYTZUtils.isAlertEnable()) {
                    quickTradeMenu.setButtonEnable(103, true);
                } else {
                    quickTradeMenu.setButtonEnable(103, false);
                }

                //条件单是否可用
                if (PbYTZUtils.isConditionEnable(selectedCode.MarketID, selectedCode.GroupFlag)) {
                    quickTradeMenu.setButtonEnable(104, true);
                } else {
                    quickTradeMenu.setButtonEnable(104, false);
                }
            } else {
                quickTradeMenu.setButtonEnable(103, false);
                quickTradeMenu.setButtonEnable(104, false);
            }
        }

        //设置菜单显示位置
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int click_y = location[1];
        quickTradeMenu.showAtLocation(view, Gravity.LEFT | Gravity.TOP, 0, click_y - view.getHeight() + 5);

        return true;
    }

    private class MyTask extends AsyncTask<PbOptionFilterCondition, Integer, String> {
        @Override
        protected void onPreExecute() {
            if (optionRecords == null) {
                optionRecords = new ArrayList<PbStockRecord>();
            }

        }

        @Override
        protected String doInBackground(PbOptionFilterCondition... params) {
            //获取筛选标的对应的期权合约
            optionRecords.clear();
            for (int i = 0; i < contractList.size(); i++) {
                PbCodeInfo contractInfo = contractList.get(i);
                filterCondition.ContractID = contractInfo.ContractID;
                filterCondition.MarketID = contractInfo.MarketID;
                ArrayList<PbStockRecord> optionRecordsForents = PbHQDataManager.getInstance().getHQData_QHQQ().getOptionListWithHQ(filterCondition);
                optionRecords.addAll(optionRecordsForents);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (optionRecords.size() == 0) {
                Toast.makeText(PbQHQQSaiXuanActivity.this, "当前筛选条件暂无合约", Toast.LENGTH_SHORT).show();
            } else {
                //重新订阅行情
                subscribeQuotes();
            }
            //刷新数据
            optionAdapter.setDatas(optionRecords);
            optionAdapter.notifyDataSetChanged();
            dataLoaded = true;
        }
    }

    /**
     * Forwards platform messages to the activity. Only what 1002 is handled here; any other what
     * is ignored.
     */
    private static class FilterHandler extends PbHandler {
        private PbQHQQSaiXuanActivity activity;

        public FilterHandler(PbQHQQSaiXuanActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // A message is only processed when preHandleMessage returns true.
            if (!preHandleMessage(msg)) {
                return;
            }

            switch (msg.what) {
                case 1002:
                    Bundle bunleProc = msg.getData();
                    if (bunleProc == null) {
                        break;
                    }

                    int funcProc = bunleProc.getInt("functionNO");
                    int lReqId = bunleProc.getInt("reservId");
                    // Function 56005 opens the pop window with the attached JSON and reserve id.
                    // Any other function coming from module 90000 refreshes the visible quotes,
                    // but only after data has loaded.
                    if (funcProc == 56005) {
                        JSONObject jData = (JSONObject) bunleProc.get("jData");
                        activity.processPopWindow(jData, lReqId);
                    } else {
                        int moduleId = bunleProc.getInt("moduleId");
                        if (activity.dataLoaded && moduleId == 90000) {
                            activity.refreshVisibleQuotes();
                        }
                    }
                    break;
            }
        }
    }

    private void initTitleBar() {
        titleBarView = findViewById(R.id.incl_head_titlebar);
        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText((getResources().getText(R.string.IDS_qhqqsaixuan)));

        // Shows the text summary of the current filter, written by updateFilterCondition.
        conditionText = (TextView)findViewById(R.id.tv_current);
        updateButton = (ImageView)findViewById(R.id.btn_update);
        // Opens the settings screen through onClick.
        updateButton.setOnClickListener(this);
    }

    private void initListView() {
        horizontalScrollView = (PbCHScrollView) findViewById(R.id.horizontalScrollView1);
        headView = findViewById(R.id.hv_head);
        // The first column gets 3/7 of the screen and each other column 2/7, so the first column
        // plus two more fill the width: on 1080 px that is 462 and 308 px after integer division.
        int screenWidth = PbViewTools.getScreenSize(this).widthPixels;
        int width = screenWidth;
        View colum = findViewById(R.id.item1);
        ViewGroup.LayoutParams param = colum.getLayoutParams();
        param.width = width*3/7;
        colum.setLayoutParams(param);
        // i from 1 to 18 resolves item2 through item19 by name inside headView, so the header has
        // 19 columns in all.
        for (int i = 1; i < 19; i++) {
            String columName = String.format("item%d", i + 1);
            int id = this.getResources().getIdentifier(columName, "id", this.getPackageName());
            View view = headView.findViewById(id);
            ViewGroup.LayoutParams param1 = view.getLayoutParams();
            param1.width = width*2/7;
            view.setLayoutParams(param1);
        }

        //是否显示左右滚动箭头
        leftArrow = (ImageView)findViewById(R.id.pb_qq_market_left_arrow);
        rightArrow = (ImageView)findViewById(R.id.pb_qq_market_right_arrow);
        // The list starts scrolled to its left edge, so only the right arrow shows.
        leftArrow.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.VISIBLE);

        // The scroll listener is attached only on the first lookup of the list.
        if (listView == null) {
            listView = (PbTListView) findViewById(R.id.hotoption_listView1);
            //设置listview滚动监听
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Quotes are subscribed when scrolling stops and cleared when a touch drag
                    // begins; a fling state is not handled, so the subscription stays cleared
                    // until the list goes idle.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        //订阅行情
                        subscribeQuotes();
                    } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                        //清除行情
                        unsubscribeQuotes();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        }

        //listview下拉刷新回调
        listView.setonRefreshListener(refreshListener);

        // Prevents registering the header scroll view twice, since onScrollChanged walks every
        // entry of mHScrollViews.
        if (!mHScrollViews.contains(horizontalScrollView)) {
            mHScrollViews.add(horizontalScrollView);
        }
    }

    /**
     * Rebuilds contractList from the underlyings list for the given filter name.
     */
    private void filterContracts(String contractTag) {
        contractList.clear();
        // Entries are removed in place from the list this call returns.
        ArrayList<PbCodeInfo> biaodiList = PbHQDataManager.getInstance().getHQData_QHQQ().getBiaoDiListWithDeal();
        //1 移除市场ID为0，ContractID或ContractName为空的品种
        for (int i = 0; i < biaodiList.size(); i++) {
            PbCodeInfo codeInfo = biaodiList.get(i);
            if (codeInfo.MarketID == 0 ||
                    TextUtils.isEmpty(codeInfo.ContractID) ||
                    TextUtils.isEmpty(codeInfo.ContractName)) {
                biaodiList.remove(i);
                // Steps back so the element that shifted into slot i after the removal is checked
                // too.
                i--;
            }
        }

        //2 找出符合条件的品种
        for (int i = 0; i < biaodiList.size(); i++) {
            PbCodeInfo code = biaodiList.get(i);
            // The default name written by readDetailScreen keeps every valid underlying; any other
            // name must equal the contract name with its trailing digits removed.
            if (contractTag.equals("全部标的")) {
                contractList.add(code);
            } else {
                if (contractTag.equals(extractBaseName(code.ContractName))) {
                    contractList.add(code);
                }
            }
        }
    }

    /**
     * Strips a trailing run of digits. start is set at the first digit of each run and reset by
     * any non-digit, so after the loop it marks the final run only when the name ends in digits:
     * "ABC2409" gives start 3 and returns "ABC".
     */
    private String extractBaseName (String oldName) {
        String newName = null;
        char[] oldCharArr = oldName.toCharArray();
        if (oldName == null) {
            return oldName;
        }
        int start = -1;
        for (int i = 0; i < oldCharArr.length; i ++) {
            char c = oldCharArr[i];
            if (Character.isDigit(c) && start == -1) {
                start = i;
            } else if (Character.isDigit(c) == false) {
                start = -1;
            }
        }
        // start 0 means the whole name is digits, and -1 means no trailing digits; both return the
        // name unchanged.
        if (start > 0) {
            char[] removeDigitArray = new char[start];
            for (int i = 0; i < removeDigitArray.length; i ++) {
                removeDigitArray[i] = oldCharArr[i];
            }
            newName = String.valueOf(removeDigitArray);
        } else {
            newName = String.valueOf(oldCharArr);
        }
        return newName;
    }

    // 下拉刷新回调
    private PbTListView.OnRefreshListener refreshListener = new PbTListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // 做刷新数据的异步任务
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    //工作完成后，刷新页面
                    listView.onRefreshComplete();
                    optionAdapter.notifyDataSetChanged();
                }

            }.execute();
        }
    };

    public void loadData() {
        // One emission of the full result list is produced on the single scheduler thread and
        // delivered on the main thread.
        Observable.<List>create((emitter) -> queryOptions(emitter))
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(this::onOptionsLoaded);
    }

    private void queryOptions(ObservableEmitter emitter) throws Exception {
        // Collects into a new list instead of clearing optionRecords, so the list the adapter
        // shows is not changed off the main thread while it loads.
        ArrayList<PbStockRecord> records = new ArrayList<>();
        for (int i = 0; i < contractList.size(); i++) {
            PbCodeInfo contractInfo = contractList.get(i);
            filterCondition.ContractID = contractInfo.ContractID;
            filterCondition.MarketID = contractInfo.MarketID;
            ArrayList<PbStockRecord> optionRecordsForents =
                    PbHQDataManager.getInstance().getHQData_QHQQ()
                            .getOptionListWithHQ(filterCondition);
            records.addAll(optionRecordsForents);
        }

        // Emits the whole list once, then completes.
        emitter.onNext(records);
        emitter.onComplete();
    }


    private void onOptionsLoaded(List list) throws Exception {
        //刷新数据
        optionRecords = (ArrayList<PbStockRecord>) list;
        optionAdapter = new PbCustomQHOptionListAdapter(this, list, headView);
        listView.setAdapter(optionAdapter);
        dataLoaded = true;

        if (optionRecords.size() == 0) {
            Toast.makeText(PbQHQQSaiXuanActivity.this, "当前筛选条件暂无合约", Toast.LENGTH_SHORT).show();
        } else {
            //重新订阅行情
            executor.execute(() -> subscribeQuotes());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //读取筛选条件
        updateFilterCondition();

        //加载数据
        loadData();
    }

    @Override
    protected void onPause() {
        // Stops quote pushes while the screen is not in front; onResume subscribes again once the
        // new load finishes.
        unsubscribeQuotes();
        super.onPause();
    }

    private void updateFilterCondition(){
        readDetailScreen();
        // Periods 0 to 5 map to short, medium and long term rising, then falling; lever ids 0 to 3
        // and vitality 0 or 1 map in the same way below.
        int filterPeriod = filterCondition.getFilterPeriod();
        String period = null;
        if (filterPeriod == 0) {
            period = "短期看涨 看涨幅度";
        } else if (filterCondition.getFilterPeriod() == 1) {
            period = "中期看涨 看涨幅度";
        } else if (filterCondition.getFilterPeriod() == 2) {
            period = "长期看涨 看涨幅度";
        } else if (filterCondition.getFilterPeriod() == 3) {
            period = "短期看跌 看跌幅度";
        } else if (filterCondition.getFilterPeriod() == 4) {
            period = "中期看跌 看跌幅度";
        } else if (filterCondition.getFilterPeriod() == 5) {
            period = "长期看跌 看跌幅度";
        }

        String lever = null;
        if (filterCondition.getLeverId() == 0) {
            lever = "杠杆倍数<10";
        } else if (filterCondition.getLeverId() == 1) {
            lever = "杠杆倍数10~20";
        } else if (filterCondition.getLeverId() == 2) {
            lever = "杠杆倍数>20";
        } else if (filterCondition.getLeverId() == 3) {
            lever = "杠杆倍数全部";
        }

        String vitality = null;
        if (filterCondition.getVitality() == 0) {
            vitality = "活跃度-全部";
        } else if (filterCondition.getVitality() == 1) {
            vitality = "活跃度-活跃";
        }

        // ZDF is stored as a fraction and shown as a truncated percent: 0.05 displays as 5%.
        conditionText.setText(filterCondition == null ? "获取出错" : (filterCondition.getContractName() + " " + period + " " + (int)(filterCondition.getZDF() * 100) + "%" + "\n" + lever + " " + vitality));

    }

    private void subscribeQuotes() {
        if (moduleObject == null) {
            moduleObject = new PbModuleObject();
        }

        // The quote module is looked up at most until it is found; if it is still missing, nothing
        // is sent.
        if (moduleObject.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
        }

        if (moduleObject.mModuleObj == null) {
            return;
        }

        //订阅行情
        ArrayList<PbCodeInfo> codes = new ArrayList<PbCodeInfo>();
        // Every loaded option goes into the request, followed by the underlyings returned for
        // them, so underlying quotes are pushed as well.
        for (int i = 0; i < optionRecords.size(); i++) {
            codes.add(new PbCodeInfo(optionRecords.get(i).MarketID, optionRecords.get(i).ContractID,
                    optionRecords.get(i).GroupOffset,
                    optionRecords.get(i).ContractName,
                    optionRecords.get(i).GroupFlag));
        }

        ArrayList<PbCodeInfo> stocks = PbHQDataManager.getInstance().getHQData_QHQQ().getStockListByOptionList(codes);
        codes.addAll(stocks);

        PbJSONArray jsonArray = new PbJSONArray();
        for(int i = 0; i < codes.size(); i++) {
            PbCodeInfo codeInfo = codes.get(i);
            PbJSONObject jsonObject = new PbJSONObject();
            // Each entry carries the market id under key "2" and the contract id under key "3";
            // the array of entries goes under key "1".
            jsonObject.put("2", PbSTD.IntToString(codeInfo.MarketID), false);
            jsonObject.put("3", codeInfo.ContractID, false);
            jsonArray.add(jsonObject.getString());
        }

        PbJSONObject jsonObject = new PbJSONObject();
        jsonObject.put("1", jsonArray.getString(), true);
        String json = jsonObject.toJSONString();
        // The return code is kept in subscribeResult and checked just below.
        subscribeResult[0] = ((PbHQService)moduleObject.mModuleObj).HQSubscribe(801200, 801200, 0, json);

        if (subscribeResult[0] < 0) {
            PbLog.e(TAG, "HQSubscribe Errorcode=" + subscribeResult[0]);
        }
    }

    private void unsubscribeQuotes() {
        if (moduleObject == null) {
            moduleObject = new PbModuleObject();
        }

        if (moduleObject.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
        }

        if (moduleObject.mModuleObj == null) {
            return;
        }
        ((PbHQService)moduleObject.mModuleObj).HQSubscribe(801200, 801200, 0, "{\"1\":[]}");
    }

    /**
     * Reads the filter stored as seven pipe-separated fields:
     * ContractID|MarketID|ContractName|FilterPeriod|ZDF|LeverId|Vitality, read back with 1-based
     * indexes.
     */
    public void readDetailScreen() {
        String value = PbPreferenceEngine.getInstance().getString(
                PbGlobalData.getInstance().getAppPreferenceName(),
                "hq_qhqh_query_condition", "");
        filterCondition = new PbOptionFilterCondition();

        // The first time, a condition for all underlyings with 5% change and all lever ranges is
        // built and saved in the same seven-field format, so later runs take the parsing branch.
        if (value.isEmpty()) {
            //初始化
            filterCondition.setContractID("All");
            filterCondition.setMarketID((short)0);
            filterCondition.setContractName("全部标的");
            filterCondition.setFilterPeriod((short)0);
            filterCondition.setZDF((float) 0.05);
            filterCondition.setLeverId((short)3);
            filterCondition.setVitality((short)0);

            String defaultCondition = filterCondition.getContractID() + "|" + filterCondition.getMarketID()
                    + "|" + filterCondition.getContractName() + "|" + filterCondition.getFilterPeriod() + "|" + filterCondition.getZDF()
                    + "|" + filterCondition.getLeverId() + "|" + filterCondition.getVitality();

            PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(),
                    "hq_qhqh_query_condition",
                    defaultCondition);

        }else {
            filterCondition.setContractID((PbSTD.GetValue(value, 1, '|')));
            filterCondition.setMarketID((short)PbSTD.StringToInt(PbSTD.GetValue(value, 2, '|')));
            filterCondition.setContractName(PbSTD.GetValue(value, 3, '|'));
            filterCondition.setFilterPeriod((short)PbSTD.StringToInt(PbSTD.GetValue(value, 4, '|')));
            filterCondition.setZDF(PbSTD.StringToValue(PbSTD.GetValue(value, 5, '|')));
            filterCondition.setLeverId((short)PbSTD.StringToInt(PbSTD.GetValue(value, 6, '|')));
            filterCondition.setVitality((short)PbSTD.StringToInt(PbSTD.GetValue(value, 7, '|')));
        }

        // The contract name selects the underlyings, so contractList always matches the condition
        // just read.
        filterContracts(filterCondition.getContractName());
    }

    /**
     * Mirrors the scroll offset to every registered scroll view except mTouchView, the one being
     * dragged, so the views do not drive each other back. A null entry ends the loop.
     */
    @Override
    public void onScrollChanged(int x, int y, int oldx, int oldy) {
        for (PbCHScrollView scrollView : mHScrollViews) {
            if (scrollView == null) {
                break;
            }

            if (mTouchView != scrollView) {
                scrollView.smoothScrollTo(x, y);
            }
        }
    }

    @Override
    public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {

    }

    @Override
    public void onScrollStoped() {

    }

    /**
     * A newly created row scroll view is given the first view's current offset. The scroll is
     * posted so it applies after the row is laid out, and it is skipped when the offset is 0.
     */
    @Override
    public void addHViews(PbCHScrollView hScrollView) {
        if (!mHScrollViews.isEmpty()) {
            PbCHScrollView firstScrollView = mHScrollViews
                    .get(0);
            if (firstScrollView != null) {
                int scrollX = firstScrollView.getScrollX();
                //判断滑动位置
                if (scrollX != 0) {
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollHorizontalTo(hScrollView, scrollX);
                        }
                    });
                }
            }
            // Registers the view only when the list already holds at least one entry, and sets
            // this activity as its stop listener when it is an observer view.
            mHScrollViews.add(hScrollView);
            if (hScrollView instanceof PbObserverCHScrollView) {
                PbObserverCHScrollView observerScrollView = (PbObserverCHScrollView) hScrollView;
                observerScrollView.setOnScrollStopListner(this);
            }
        }
    }

    private static void scrollHorizontalTo(PbCHScrollView view, int x) {
        view.scrollTo(x, 0);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        int id = v.getId();
        if (id == R.id.img_public_head_left_back) {
            finish();
        } else if (id == R.id.btn_update) {
            intent.setClass(PbQHQQSaiXuanActivity.this, PbQHQQSaiXuanSettingActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onMenuItemClick(int menuId) {
        //关闭菜单
        if (quickTradeMenu != null && quickTradeMenu.isShowing()) {
            quickTradeMenu.dismiss();
        }
        switch (menuId) {
            //加删自选
            case 100: {
                String ts = null;
                if (isSelfStock) {
                    //确定选中的合约在自选股中的位置
                    int num = PbSelfStockManager.getInstance().getSelfStockNum();
                    int pos = -1;
                    for (int i = 0; i < num; i++) {
                        PbCodeInfo stock = PbSelfStockManager.getInstance().getSelfStockByIndex(i);
                        if (stock != null &&
                                selectedCode.ContractID.equalsIgnoreCase(stock.ContractID) && selectedCode.MarketID == stock.MarketID) {
                            pos = i;
                            break;
                        }
                    }
                    int ret = -1;
                    //删除
                    PbCodeInfo stock = PbSelfStockManager.getInstance().getSelfStockByIndex(pos);
                    // A negative result returns without any toast.
                    ret = PbSelfStockManager.getInstance().delSelfStock(mPagerId, mPagerId, "3", stock);
                    if (ret >= 0) {
                        isSelfStock = false;
                        ts = "该自选股已删除！";
                    } else {
                        return;
                    }
                } else {
                    //加入自选
                    ArrayList<PbCodeInfo> selfStocks = new ArrayList<>(1);
                    selfStocks.add(selectedCode);
                    int ret = -1;
                    ret = PbSelfStockManager.getInstance().addSelfStock(mPagerId, mPagerId, "3", selfStocks);
                    if (ret >= 0) {
                        //加入自选成功，重置自选股状态
                        isSelfStock = true;
                        ts = "已添加到自选股！";
                    } else {
                        // -1 means the contract is already present and -2 means the list is full;
                        // any other negative result returns silently.
                        if (ret == -1) {
                            ts = "自选股已存在！";
                        } else if (ret == -2) {
                            ts = "自选股超过最大限制！";
                        } else {
                            return;
                        }
                    }
                }
                Toast.makeText(PbQHQQSaiXuanActivity.this, ts, Toast.LENGTH_SHORT).show();
                break;
            }
            //快买
            case 101: {
                PbStockRecord stockRecord = new PbStockRecord();
                // Quick buy and quick sell take a snapshot of the selected contract's quote and
                // differ only in the boolean passed to quickTrade.
                PbHQDataManager.getInstance().getHQData(stockRecord, selectedCode.MarketID, selectedCode.ContractID, false);
                PbQuickTradeManager.getInstance().quickTrade(true, stockRecord, mPagerId);
                break;
            }
            //快卖
            case 102: {
                PbStockRecord stockRecord = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(stockRecord, selectedCode.MarketID, selectedCode.ContractID, false);
                PbQuickTradeManager.getInstance().quickTrade(false, stockRecord, mPagerId);
                break;
            }
            //预警
            case 103: {
                if (selectedCode != null) {
                    PbYTZUtils.startAlertSettingActivity(this, selectedCode.MarketID, selectedCode.ContractID);
                }
                break;
            }
            //条件单
            case 104: {
                PbStockRecord stockRecord = new PbStockRecord();
                // The conditional-order page is opened with the quote snapshot and the selected
                // market and contract.
                PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, selectedCode.MarketID, selectedCode.ContractID, false);
                PbQuickTradeManager.getInstance().checkLoginAndTurnToConditionPage(this, stockRecord, true, selectedCode.MarketID, selectedCode.ContractID,"web0/modules/condition/index.html#/setCon/3?", -1);
                break;
            }
            default:
                break;
        }
    }


    /**
     * The three edge callbacks show an arrow only on the side where more columns remain.
     */
    @Override
    public void onScrollToLeftEdge() {
        leftArrow.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollToRightEdge() {
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onScrollToMiddle() {
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending messages and drops the handler so no queued push calls into the destroyed
        // activity.
        if (mBaseHandler != null) {
            mBaseHandler.removeCallbacksAndMessages(null);
            mBaseHandler = null;
        }
    }
}
