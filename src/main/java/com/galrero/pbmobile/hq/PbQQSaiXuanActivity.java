/*
 * Shows an option screener: a saved filter condition is read from preferences and turned into a
 * list of option contracts. The list is shown in rows that scroll sideways together. On resume,
 * readDetailScreen rebuilds filterCondition, an Rx pipeline loads the matching options off the
 * main thread, and showOptionList installs a fresh adapter and then subscribes to quotes for those
 * contracts and their underlyings on a single-thread executor. Snapshot messages reaching
 * FilterHandler redraw only the visible rows. A long press opens a quick menu that adds or removes
 * the contract from the self-stock list or starts a quick buy or sell, and onPause sends an empty
 * subscription.
 */
package com.galrero.pbmobile.hq;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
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
import com.galrero.pbmobile.hq.adapter.PbSaiXuanQQListAdapter;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbOptionFilterCondition;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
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

/** 期权 筛选页面 **/
public class PbQQSaiXuanActivity extends PbBaseActivity  implements View.OnClickListener,
        PbObserverCHScrollView.ScrollViewListener, PbQuickTradeMenuWindow.MenuClickCallback{

    /**
     * Log tag; subscribeCodes logs under the same literal rather than through this constant.
     */
    protected static final String TAG = "PbHQSaiXuanActivity";

    //头布局
    private View titleBar;
    private TextView titleText;
    private ImageView backButton, updateButton;

    // scrollview
    private PbCHScrollView hScrollView;
    private View headView;

    // 列表
    private PbTListView listView;
    private PbSaiXuanQQListAdapter adapter;
    /**
     * Written on the main thread by showOptionList and read on the executor thread by
     * subscribeCodes and refreshVisibleRecords, hence volatile; readers copy the reference once
     * and work on that list.
     */
    private volatile ArrayList<PbCodeInfo> codeList;

    //左右侧滑按钮
    private ImageView leftArrow, rightArrow;
    //筛选条件
    private PbOptionFilterCondition filterCondition;
    private TextView conditionText;
    private MyTask task;

    /**
     * One-slot holder for the last HQSubscribe return code; a negative value is only logged.
     */
    private int[] subscribeResults;

    /**
     * Lazily filled handle to the "PbModuleHQ" module, shared by subscribeCodes and
     * unsubscribeCodes; when the query leaves mModuleObj null, both return without sending
     * anything.
     */
    private PbModuleObject moduleObject;

    /**
     * Single thread, so subscription requests and visible-row refreshes run one at a time in
     * submission order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Set once a list has been shown; FilterHandler ignores snapshot messages until then.
     */
    private boolean dataLoaded = false;

    private PbQuickTradeMenuWindow menuWindow;
    private ArrayList<PbQuickTradeMenuItem> menuItems;

    /**
     * Paired by index with menuIds; entry 0 is relabelled between 删自选 and 加自选 on each long press.
     */
    private static final String[] menuTexts = new String[] { "删自选","快买", "快卖"};
    private static final int[] menuIds = new int[] { 100, 101, 102};

    /**
     * One reused instance: each long press overwrites its fields with the pressed row's contract,
     * and the menu actions read it afterwards.
     */
    private PbCodeInfo selectedCode;
    /**
     * Set on each long press from the self-stock lookup; it decides whether menu id 100 deletes or
     * adds.
     */
    private boolean inSelfStock = false;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_qq_saixuan_activity);
        // 801201 is also the id pair passed to HQSubscribe in subscribeCodes and unsubscribeCodes.
        mPagerId = 801201;
        mBaseHandler = new FilterHandler(this);
        subscribeResults = new int[1];
        initTitleBar();
        // initListView must run before initMenuWindow, which attaches the long-press listener to
        // listView.
        initListView();
        initMenuWindow();
    }

    private void initMenuWindow(){
        this.selectedCode = new PbCodeInfo();

        this.menuItems = new ArrayList<PbQuickTradeMenuItem>(menuTexts.length);
        // Bounded by both arrays, so a length mismatch drops the unmatched entries instead of
        // indexing past the end.
        for(int i = 0; i < menuTexts.length && i < menuIds.length; i++){
            PbQuickTradeMenuItem item = new PbQuickTradeMenuItem();
            item.menuText = menuTexts[i];
            item.menuBGId = R.drawable.pb_quick_trade_btn_selector;
            item.menuId = menuIds[i];
            item.menuTextColor = this.getResources().getColor(R.color.pb_color15);
            // The dimension resource is in pixels and is converted to dip before being stored as
            // the menu text size.
            item.menuTextSize = PbViewTools.px2dip(this, this.getResources().getDimension(R.dimen.pb_font_13));
            menuItems.add(item);
        }
        this.menuWindow = new PbQuickTradeMenuWindow(this, menuItems);
        this.menuWindow.setMenuClickCallback(this);
        listView.setOnItemLongClickListener(this::onItemLongPressed);
    }

    private boolean onItemLongPressed(AdapterView<?> adapterView, View view, int pos, long l) {
        // Any non-empty list shifts the adapter position down by one to index codeList, the same
        // one-row offset that refreshVisibleRecords and updateItemView apply.
        if(codeList.size() >= 1) {
            pos = pos - 1;
        }

        // Copies only these five fields into selectedCode, so the menu actions see the pressed
        // contract without holding the list element itself.
        selectedCode.ContractID = codeList.get(pos).ContractID;
        selectedCode.ContractName = codeList.get(pos).ContractName;
        selectedCode.MarketID = codeList.get(pos).MarketID;
        selectedCode.GroupFlag = codeList.get(pos).GroupFlag;
        selectedCode.GroupOffset = codeList.get(pos).GroupOffset;

        if(this.menuWindow == null) {
            this.menuWindow = new PbQuickTradeMenuWindow(this, menuItems);
            this.menuWindow.setMenuClickCallback(this);
        }

        this.menuWindow.setOutsideTouchable(true);
        // The first menu entry follows current self-stock membership, so the same slot reads 删自选
        // or 加自选 and inSelfStock tells onMenuItemClick which path to take.
        if(PbSelfStockManager.getInstance().isStockExist(selectedCode.ContractID, selectedCode.MarketID)){
            inSelfStock = true;
            this.menuWindow.setMenuItemText(0, "删自选");
        } else {
            inSelfStock = false;
            this.menuWindow.setMenuItemText(0, "加自选");
        }

        int[] location = new int[2] ;
        view.getLocationOnScreen(location);
        // Despite its name, xPos holds location[1], the row's vertical screen position.
        int xPos=location[1];
        // Places the menu one row height above the pressed row, nudged down 5 pixels: a row at y
        // 600 with height 120 puts the menu top at 485.
        this.menuWindow.showAtLocation(view, Gravity.LEFT | Gravity.TOP,0, (xPos - view.getHeight() + 5));
        return true;
    }

    private void initTitleBar(){
        this.titleBar = findViewById(R.id.incl_head_titlebar);
        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getText(R.string.IDS_qiquansaixuan));
        conditionText = findViewById(R.id.tv_current);
        updateButton = findViewById(R.id.btn_update);
        updateButton.setOnClickListener(this);
    }

    private void initListView(){
        // hscrollView
        hScrollView = (PbCHScrollView) findViewById(R.id.horizontalScrollView1);
        headView = findViewById(R.id.hv_head);

        int screenWidth = PbViewTools.getScreenSize(this).widthPixels;
        View item1 =  findViewById(R.id.item1);
        ViewGroup.LayoutParams params = item1.getLayoutParams();
        // The first column takes three sevenths of the screen and every other column two sevenths:
        // at 1080 pixels wide that is 462 and 308 after integer division.
        params.width = screenWidth * 3 / 7;
        item1.setLayoutParams(params);

        // i runs 1 to 18, so the ids looked up are item2 through item19 inside the header view.
        for (int i = 1; i < 19; i++) {
            String item = String.format("item%d", i + 1);
            int resID = this.getResources().getIdentifier(item,
                    "id", this.getPackageName());
            View tempItem = headView.findViewById(resID);

            ViewGroup.LayoutParams tepmParams = tempItem.getLayoutParams();
            tepmParams.width = screenWidth * 2 / 7;
            tempItem.setLayoutParams(tepmParams);
        }

        leftArrow = (ImageView) findViewById(R.id.pb_qq_market_left_arrow);
        rightArrow = (ImageView) findViewById(R.id.pb_qq_market_right_arrow);
        leftArrow.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.VISIBLE);

        if (listView == null) {
            listView = (PbTListView) findViewById(R.id.hotoption_listView1);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                    // Calls unRegHandler when a finger drag starts and regHandler when scrolling
                    // goes idle; a fling state changes neither.
                    if (i == SCROLL_STATE_IDLE) {
                        regHandler();
                    } else if (i == SCROLL_STATE_TOUCH_SCROLL) {
                        unRegHandler();
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                }
            });
        }
        listView.setonRefreshListener(refreshListener);

        // The header scroll view is registered first, so addHViews finds it at index 0 and aligns
        // new rows to its offset.
        if(!mHScrollViews.contains(hScrollView)){
            mHScrollViews.add(hScrollView);
        }
    }

    /*按筛选条件加载期权列表*/
    public void filterOptionCodeList() {
        // The load runs on the Rx single scheduler and the result is delivered on the main thread
        // with a 100-item buffer. No error consumer is supplied.
        Observable.<List>create(this::loadOptionList)
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread(), false,100)
                .subscribe(this::showOptionList);
    }

    private void loadOptionList(ObservableEmitter emitter) throws Exception {
        ArrayList<PbCodeInfo> list = new ArrayList<>();
        // Copies into a new list so the list later stored as codeList is owned by this activity.
        list.addAll(PbHQDataManager.getInstance().getHQData_QQ().getOptionList(filterCondition));
        emitter.onNext(list);
        emitter.onComplete();
    }

    private void showOptionList(List qqList) throws Exception {
        // The emitted list replaces codeList wholesale and gets a new adapter instead of being
        // mutated in place, so executor tasks that already copied the old reference keep a
        // consistent list.
        codeList = (ArrayList<PbCodeInfo>) qqList;
        adapter = new PbSaiXuanQQListAdapter(this, qqList, headView);
        listView.setAdapter(adapter);
        dataLoaded = true;
        if(qqList.size() <= 0) {
            Toast.makeText(this, "当前筛选条件暂无合约", Toast.LENGTH_SHORT).show();
        } else {
            // Quote subscription only starts when there is at least one contract; an empty result
            // shows a toast and subscribes nothing.
            executor.execute(this::subscribeCodes);
        }
    }

    private void scheduleVisibleRecordsRefresh(){
        // Snapshot messages can arrive before the first load has built the adapter; those are
        // dropped here.
        if(listView == null || adapter == null) {
            return ;
        }
        executor.execute(this::refreshVisibleRecords);
    }

    /**
     * Runs on the single executor thread and holds the activity lock while it walks the visible
     * rows, so two snapshot passes never overlap. The loop stops at codeList.size(): with first
     * visible 3, 8 children and 10 codes it reads indexes 2 through 9.
     */
    private void refreshVisibleRecords()  {
        synchronized (this) {
            List<PbCodeInfo> list = codeList;
            int top = listView.getFirstVisiblePosition() - 1;
            int first = Math.max(top, 0);
            int last = Math.min(top + listView.getChildCount(), list.size());
            for (int i = first; i < last; i++) {
                PbCodeInfo item = list.get(i);
                PbStockRecord stockRecord = new PbStockRecord();
                    PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, item.MarketID, item.ContractID,
                            true);
                int finalI = i;
                runOnUiThread(() -> updateItemView(stockRecord, finalI));
            }
        }
    }

    private void updateItemView(PbStockRecord stockRecord, int index) {
        synchronized (this) {
            if(stockRecord.HQRecord != null && stockRecord.HQRecord.isbNewUpdated()) {
                int firstvisibleItem = listView.getFirstVisiblePosition();
                // The child index subtracts the first visible position and adds the one-row
                // offset: for index 5 with first visible 3, child 3 is rebound in place by passing
                // it to adapter.getView as the convert view.
                View view = listView.getChildAt(index + 1 - firstvisibleItem);
                adapter.getView(index, view, listView);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The condition must be read before filterOptionCodeList, whose background load passes
        // filterCondition to getOptionList.
        loadFilterCondition();
        filterOptionCodeList();
    }

    @Override
    protected void onPause() {
        // Sends an empty subscription before the activity pauses; onResume reloads and subscribes
        // again.
        unsubscribeCodes();
        super.onPause();
    }

    private void loadFilterCondition(){
        readDetailScreen();
        updateFilterText();
    }

    private void updateFilterText() {

        String period = null;
        // Filter periods 0 to 5 map to short, medium and long term for a rise, then the same three
        // for a fall.
        if (filterCondition.getFilterPeriod() == 0) {
            period = "短期看涨" + " " + "看涨幅度";
        } else if (filterCondition.getFilterPeriod() == 1) {
            period = "中期看涨" + " " + "看涨幅度";
        } else if (filterCondition.getFilterPeriod() == 2) {
            period = "长期看涨" + " " + "看涨幅度";
        } else if (filterCondition.getFilterPeriod() == 3) {
            period = "短期看跌" + " " + "看跌幅度";
        } else if (filterCondition.getFilterPeriod() == 4) {
            period = "中期看跌" + " " + "看跌幅度";
        } else if (filterCondition.getFilterPeriod() == 5) {
            period = "长期看跌" + " " + "看跌幅度";
        }

        String lever = null;
        // Lever ids 0 to 3 map to below 10, 10 to 20, above 20 and all; the default condition uses
        // 3.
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

        // The rise or fall threshold is stored as a fraction and shown as a truncated percent: the
        // default 0.05 becomes "5%".
        conditionText.setText(filterCondition == null ? "获取出错" : filterCondition.getContractName()
                + " " + period + " " + (int)(filterCondition.getZDF() * 100) + "%\n" + lever + " " + vitality);
    }

    //订阅列表中合约及其标的的行情
    private void subscribeCodes() {
        // Called from the executor and from the refresh listener; either way the work is queued
        // onto the single executor, so it runs after any refresh already waiting there.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if(moduleObject == null){
                    moduleObject = new PbModuleObject();
                }

                if(moduleObject.mModuleObj == null) {
                    PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
                }

                if(moduleObject.mModuleObj == null){
                    return ;
                }

                if(codeList == null || codeList.isEmpty()){
                    return ;
                }
                ArrayList<PbCodeInfo> subscribeCodeList = new ArrayList<>();
                subscribeCodeList.addAll(codeList);
                // The underlying stocks of the listed options are appended, so one request covers
                // both the options and their underlyings.
                subscribeCodeList.addAll(PbHQDataManager.getInstance().getHQData_QQ().getStockListByOptionList(subscribeCodeList));
                PbJSONObject data = null;
                PbJSONArray codeArray = new PbJSONArray();
                PbCodeInfo code;
                // Each contract becomes an object with key "2" for the market id as a string and
                // key "3" for the contract id; the serialized objects are gathered into an array
                // stored under key "1".
                for (int i = 0; i < subscribeCodeList.size(); i++) {
                    code = subscribeCodeList.get(i);
                    data = new PbJSONObject();
                    data.put("2", PbSTD.IntToString(code.MarketID), false);
                    data.put("3", code.ContractID, false);
                    codeArray.add(data.getString());
                }
                data = new PbJSONObject();
                data.put("1", codeArray.getString(), true);
                String content = data.toJSONString();
                // Uses the same id 801201 as mPagerId for both id arguments, so unsubscribeCodes
                // can replace this subscription with an empty one.
                subscribeResults[0] = ((PbHQService) moduleObject.mModuleObj).HQSubscribe(801201, 801201, 0, content);
                if (subscribeResults[0] < 0) {
                    PbLog.e("PbHQSaiXuanActivity", "HQSubscribe Errorcode=" + subscribeResults[0]);
                }
            }
        });
    }

    private void unsubscribeCodes() {
        if (moduleObject == null) {
            moduleObject = new PbModuleObject();
        }

        if (moduleObject.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
        }

        if (moduleObject.mModuleObj == null) {
            return;
        }

        // Same request shape as subscribeCodes with an empty code array under key "1".
        String unsubscribeContent = "{\"1\":[]}";
        ((PbHQService) moduleObject.mModuleObj).HQSubscribe(801201, 801201, 0, unsubscribeContent);
    }

    public void readDetailScreen() {
        // The condition is persisted as one pipe-separated string with seven fields: contract id,
        // market id, contract name, period, threshold, lever id and vitality.
        String savedCondition = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance()
                .getAppPreferenceName(),"hq_query_condition","");
        filterCondition = new PbOptionFilterCondition();
        // The first run writes the default "All|0|全部标的|0|0.05|3|0" back to preferences, so later
        // reads take the parsing path below.
        if(savedCondition.isEmpty()){
            filterCondition.setContractID("All");
            filterCondition.setMarketID((short) 0);
            filterCondition.setContractName("全部标的");
            filterCondition.setFilterPeriod((short) 0);
            filterCondition.setZDF(0.05f);
            filterCondition.setLeverId((short) (3));
            filterCondition.setVitality((short) 0);
            savedCondition = filterCondition.getContractID() + "|"
                    + filterCondition.getMarketID() + "|"
                    + filterCondition.getContractName() + "|"
                    + filterCondition.getFilterPeriod() + "|"
                    + filterCondition.getZDF() + "|"
                    + filterCondition.getLeverId() + "|"
                    + filterCondition.getVitality();
            PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance()
                    .getAppPreferenceName(),"hq_query_condition", savedCondition);
            return ;
        }

        // Fields are read by position 1 through 7 in the same order they are written above; the
        // string must keep that order.
        filterCondition.setContractID(PbSTD.GetValue(savedCondition,1,'|'));
        filterCondition.setMarketID((short) PbSTD.StringToInt(PbSTD.GetValue(savedCondition,2,'|')));
        filterCondition.setContractName(PbSTD.GetValue(savedCondition,3,'|'));
        filterCondition.setFilterPeriod((short) PbSTD.StringToInt(PbSTD.GetValue(savedCondition,4,'|')));
        filterCondition.setZDF(PbSTD.StringToValue(PbSTD.GetValue(savedCondition,5,'|')));
        filterCondition.setLeverId((short)PbSTD.StringToInt(PbSTD.GetValue(savedCondition,6,'|')));
        filterCondition.setVitality((short) PbSTD.StringToInt(PbSTD.GetValue(savedCondition,7,'|')));
    }

    private class MyTask extends AsyncTask<PbOptionFilterCondition, Void, String> {

        @Override
        protected void onPreExecute(){
            if(codeList == null) {
                codeList = new ArrayList<PbCodeInfo>();
            }
        }

        @Override
        protected String doInBackground(PbOptionFilterCondition... params) {
            return loadOptionsInBackground(params);
        }

        protected String loadOptionsInBackground(PbOptionFilterCondition... params) {
            codeList.clear();
            codeList.addAll(PbHQDataManager.getInstance().getHQData_QQ().getOptionList(params[0]));
            return null;
        }

        @Override
        protected void onPostExecute(final String s) {
            onTaskResult(s);
        }

        protected void onTaskResult(final String s) {
            if(codeList.size() <= 0) {
                Toast.makeText(PbQQSaiXuanActivity.this, "当前筛选条件暂无合约", Toast.LENGTH_SHORT).show();
            } else {
                subscribeCodes();
            }

            adapter.setDatas(codeList);
            dataLoaded = true;
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Every row and the header are scrolled to the new offset except mTouchView, the one the
        // user is dragging; moving it too would feed scroll events back into this loop.
        for (PbCHScrollView scrollView : mHScrollViews) {
            if(scrollView == null) {
                // A null entry stops the whole pass, so views registered after it are not synced
                // for this event.
                return;
            }
            //防止重复滑动
            if (mTouchView != scrollView){
                scrollView.smoothScrollTo(l, t);
            }
        }
    }

    @Override
    public void onScrollChanged(
            com.galrero.pbmobile.customui.PbObserverCHScrollView.ScrollType scrollType) {
    }

    @Override
    public void onScrollStoped() {

    }

    @Override
    public void addHViews(final PbCHScrollView hScrollView) {
        // Adds nothing when the list is empty; it depends on initListView having registered the
        // header first.
        if (!mHScrollViews.isEmpty()) {
            PbCHScrollView scrollView = mHScrollViews.get(0);
            if (scrollView != null) {
                final int scrollX = scrollView.getScrollX();
                // 新加入的行同步到当前的横向滚动位置
                if (scrollX != 0) {
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            hScrollView.scrollTo(scrollX, 0);
                        }
                    });
                }
            }
            mHScrollViews.add(hScrollView);
            // Only observer scroll views report stops back to this activity.
            if (hScrollView instanceof PbObserverCHScrollView) {
                ((PbObserverCHScrollView) hScrollView).setOnScrollStopListner(this);
            }
        }
    }

    private PbTListView.OnRefreshListener refreshListener = new PbTListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Waits one second in the background, queues a fresh subscription, then on the main
            // thread ends the pull-to-refresh animation and redraws the current rows; the code
            // list itself is not reloaded.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    return loadData(voids);
                }

                @Override
                protected void onPostExecute(Void result) {
                    onLoaded(result);
                }

                protected Void loadData(Void... voids) {
                    try {
                        Thread.sleep( 1000 );
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    subscribeCodes();
                    return null;
                }

                protected void onLoaded(Void result) {
                    listView.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                }

            }.execute();
        }
    };

    /**
     * Holds a strong reference to the activity; onDestroy clears pending messages and drops
     * mBaseHandler so no later message reaches a finished activity.
     */
    private static class FilterHandler extends PbHandler {
        private PbQQSaiXuanActivity owner;

        public FilterHandler(PbQQSaiXuanActivity owner){
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message msg) {

            // preHandleMessage can veto a message before any dispatch below.
            if(!preHandleMessage(msg)) {
                return;
            }
            switch (msg.what) {
                case 1002:
                    Bundle b = msg.getData();
                    if (b == null) {
                        return;
                    }
                    //要处理的功能号
                    int functionNO = b.getInt("functionNO");
                    //从reservId里面获取pagerID
                    int reservId = b.getInt("reservId");
                    // functionNO 0xDAC5 routes the JSON payload to processPopWindow with the page
                    // id taken from reservId; any other function number is treated as a possible
                    // quote push.
                    switch (functionNO) {
                        case 0xDAC5:
                            JSONObject jo = (JSONObject) b.get("jData");
                            owner.processPopWindow(jo, reservId);
                            break;
                        default:
                            int moduleId = b.getInt("moduleId");
                            if (owner.dataLoaded){
                                // Only pushes from module 90000 after the first load trigger a
                                // visible-row refresh, which is queued on the executor.
                                if(moduleId == 90000){//快照更新，遍历更新列表
                                    owner.scheduleVisibleRecordsRefresh();
                                }
                            }
                            break;
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        int id = view.getId();
        if (id == R.id.img_public_head_left_back) {
            finish();
        } else if (id == R.id.btn_update) {
            // Opens the filter settings; when this screen resumes, onResume rereads the saved
            // condition and filters again.
            intent.setClass(this, PbSaiXuanSettingActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onMenuItemClick(int menuId) {
        // The menu is closed before any action, including actions that return early.
        if(this.menuWindow !=null && this.menuWindow.isShowing()){
            this.menuWindow.dismiss();
        }

        switch (menuId) {
            case 100:{
                String toastMsg = "" ;
                if(inSelfStock) {
                    int selfStockIndex = -1;
                    int selfStockCount = PbSelfStockManager.getInstance().getSelfStockNum();
                    // Finds the position of the selected contract in the self-stock list by
                    // case-insensitive contract id and equal market id; if no entry matches, the
                    // index stays -1.
                    for (int i = 0; i < selfStockCount; i++){
                        PbCodeInfo selfStockCodeInfo = PbSelfStockManager.getInstance().getSelfStockByIndex(i);
                        if (selfStockCodeInfo != null && selectedCode.ContractID.equalsIgnoreCase(selfStockCodeInfo.ContractID) && selectedCode.MarketID == selfStockCodeInfo.MarketID) {
                            selfStockIndex = i;
                            break;
                        }
                    }

                    PbCodeInfo selfStockCodeInfo = PbSelfStockManager.getInstance().getSelfStockByIndex(selfStockIndex);
                    int delCount = PbSelfStockManager.getInstance().delSelfStock(mOwner,mReceiver,
                            "3",selfStockCodeInfo);
                    // A negative delete result returns before inSelfStock changes and before any
                    // toast.
                    if (delCount < 0){
                        return ;
                    }
                    inSelfStock = false;
                    toastMsg = "该自选已删除！" ;
                }else {
                    ArrayList<PbCodeInfo> addCodeInfoList = new ArrayList<PbCodeInfo>(1);
                    PbCodeInfo codeInfo = selectedCode;
                    addCodeInfoList.add(codeInfo);
                    int ret = PbSelfStockManager.getInstance().addSelfStock(mOwner,mReceiver,
                            "3",addCodeInfoList);

                    // addSelfStock results: zero or more is success, -1 means the contract is
                    // already saved, -2 means the limit is reached; any other negative value
                    // returns silently.
                    if (ret >= 0) {
                        inSelfStock = true;
                        toastMsg = "已添加到自选！" ;
                    } else if (ret == -1) {// 自选已存在
                        toastMsg = "自选已存在！" ;
                    } else if (ret == -2) {// 自选超最大限制
                        toastMsg = "自选超过最大限制！" ;
                    }else {
                        return ;
                    }
                }
                Toast.makeText(this, toastMsg, Toast.LENGTH_SHORT).show();
            }
            break ;
            case 101:
            {
                // Token-less visitors are sent to the register page when the 802000 check asks for
                // it, and the trade is not started.
                if(PbRegisterManager.getInstance().isVisitorWithoutToken()){
                    if(PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)) {
                        PbRegisterManager.getInstance().showRegisterPage(false);
                        return;
                    }
                }

                PbStockRecord stockRecord = new PbStockRecord();
                // Option markets are looked up in the option quote data and all other markets in
                // the general data before the record is handed to quick trade.
                if(PbDataTools.isStockQiQuan(selectedCode.MarketID))
                {
                    PbHQDataManager.getInstance().getHQData_QQ().search(stockRecord, selectedCode.MarketID, selectedCode.ContractID);
                }
                else
                {
                    PbHQDataManager.getInstance().getHQData_Other().search(stockRecord, selectedCode.MarketID, selectedCode.ContractID);
                }
                // true for the 快买 entry; the 快卖 branch below is identical except it passes false.
                PbQuickTradeManager.getInstance().quickTrade(true, stockRecord, this.mPagerId);
            }
            break ;
            case 102:
            {
                if(PbRegisterManager.getInstance().isVisitorWithoutToken()){
                    if(PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)) {
                        PbRegisterManager.getInstance().showRegisterPage(false);
                        return;
                    }
                }

                PbStockRecord stockRecord = new PbStockRecord();
                if(PbDataTools.isStockQiQuan(selectedCode.MarketID))
                {
                    PbHQDataManager.getInstance().getHQData_QQ().search(stockRecord, selectedCode.MarketID, selectedCode.ContractID);
                }
                else
                {
                    PbHQDataManager.getInstance().getHQData_Other().search(stockRecord, selectedCode.MarketID, selectedCode.ContractID);
                }
                PbQuickTradeManager.getInstance().quickTrade(false, stockRecord, this.mPagerId);
            }
            break ;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBaseHandler != null) {
            // Drops queued quote and snapshot messages so none are handled after destruction.
            mBaseHandler.removeCallbacksAndMessages(null);
            mBaseHandler = null;
        }
    }

    @Override
    public void onScrollToLeftEdge() {
        // The edge callbacks show only the arrows for directions that can still scroll; the middle
        // position shows both.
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
}
