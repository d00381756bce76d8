/*
 * Shows an options screener: it reads a saved filter condition from preferences, loads the option
 * records that match it from the HQ data manager, and lists them with horizontally scrolling
 * columns. onPreCreated builds the long-press menu and the views. onResume then reads the
 * condition, loads the list and subscribes to quotes for the listed contracts. Quotes are
 * unsubscribed while the user drags the list or the screen pauses, and resubscribed when scrolling
 * stops. A long-press opens a quick menu whose first item adds the pressed contract to, or removes
 * it from, the self-selected list; handler messages either reload the list or go to the pop-window
 * handler.
 */
package com.galrero.pbmobile.hq;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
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
import com.galrero.pbmobile.customui.PbQuickTradeMenuItem;
import com.galrero.pbmobile.customui.PbQuickTradeMenuWindow;
import com.galrero.pbmobile.customui.PbTListView;
import com.galrero.pbmobile.hq.adapter.PbCustomOptionListAdapter;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbOptionFilterCondition;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

/**
 * Acts as its own click listener for the title-bar buttons and as the callback for the long-press
 * quick menu.
 */
public class PbHQSaiXuanActivity extends PbBaseActivity implements View.OnClickListener, PbQuickTradeMenuWindow.MenuClickCallback
{
    /**
     * Tag used when logging a failed quote subscription.
     */
    protected static final String TAG                   = "PbHQSaiXuanActivity";

    private ImageView btnBack, btnUpdate;
    private TextView  tvTitle;
    private View headerView;
    private View titleBar;

    private PbCHScrollView headerScrollView;
    private PbTListView                     listView;

    private PbModuleObject       hqModule;
    /**
     * Single slot holding the last HQSubscribe return code; a negative value is logged as an
     * error.
     */
    private int[]                subscribeResult;
    /**
     * The same list is read by the adapter, the subscription builder and the long-press lookup;
     * loadData replaces it wholesale.
     */
    private ArrayList<PbStockRecord> datas;
    private PbCustomOptionListAdapter  adapter;
    /**
     * Rebuilt from preferences by readDetailScreen on every onResume, and used by both
     * loadOptionRecords and updateFilterText.
     */
    private PbOptionFilterCondition   gCondition;
    private TextView              tvCurrent;
    /**
     * Set on each long-press; it decides whether menu item 100 deletes or adds the contract.
     */
    private boolean isSelfStock = false;
    private PbQuickTradeMenuWindow quickTradeMenuWindow;
    private ArrayList<PbQuickTradeMenuItem> menuItems;
    /**
     * One reusable object, overwritten with the pressed row's contract fields before the menu
     * opens.
     */
    private PbCodeInfo selectCode;

    /**
     * Texts and ids are paired by index; only the first item's text changes later, switching
     * between delete and add per row.
     */
    private static final String[] menuTexts = new String[] {"删自选", "快买", "快卖", "预警", "条件单"};
    private static final int[] menuIds = new int[] {100, 101, 102, 103, 104};

    @Override
    public void onPreCreated()
    {
        super.onPreCreated();

        setContentView(R.layout.pb_qq_saixuan_activity);
        mPagerId = 801201;
        // Instance field initializers run before this method, so mHandler already exists when it
        // is handed to the base class here.
        mBaseHandler = mHandler;

        // One slot is enough because only the latest subscription result is kept.
        subscribeResult = new int[1];
        selectCode = new PbCodeInfo();
        menuItems = new ArrayList<>(menuTexts.length);
        // Bounded by both arrays, so a surplus entry in either one is ignored rather than read out
        // of range.
        for (int i = 0; i < menuTexts.length && i < menuIds.length; ++i) {
            PbQuickTradeMenuItem menuItem = new PbQuickTradeMenuItem();
            menuItem.menuText = menuTexts[i];
            menuItem.menuBGId = R.drawable.pb_quick_trade_btn_selector;
            menuItem.menuId = menuIds[i];
            menuItem.menuTextColor = getResources().getColor(R.color.pb_color15);
            // The dimension comes back in pixels and is converted to dip for the menu item.
            menuItem.menuTextSize = PbViewTools.px2dip(PbHQSaiXuanActivity.this, getResources().getDimension(R.dimen.pb_font_13));
            menuItems.add(menuItem);
        }
        // The menu window is created once here; showItemMenu only recreates it if it has become
        // null.
        quickTradeMenuWindow = new PbQuickTradeMenuWindow(PbHQSaiXuanActivity.this, menuItems);
        quickTradeMenuWindow.setMenuClickCallback(PbHQSaiXuanActivity.this);
        // initTitleBar ends by calling initListView, so all view setup chains from this call.
        initTitleBar();
    }

    private void initTitleBar()
    {
        titleBar = findViewById(R.id.incl_head_titlebar);
        tvTitle = (TextView) findViewById(R.id.tv_public_head_middle_name);
        btnBack = (ImageView) findViewById(R.id.img_public_head_left_back);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getResources().getText(R.string.IDS_qiquansaixuan));
        tvCurrent = (TextView) findViewById(R.id.tv_current);
        btnUpdate = (ImageView) findViewById(R.id.btn_update);
        btnUpdate.setOnClickListener(this);
        initListView();
    }

    private void initListView() {
        // 合约列表
        headerScrollView = (PbCHScrollView) findViewById(R.id.horizontalScrollView1);
        headerView = findViewById(R.id.hv_head);
        // The first column is 3/7 of the screen width and every other column 2/7, using integer
        // division; on a 1080 px screen that gives 462 px and 308 px.
        int width = PbViewTools.getScreenSize(this).widthPixels;
        TextView tvHead;
        tvHead = (TextView) findViewById(R.id.item1);
        ViewGroup.LayoutParams lp = tvHead.getLayoutParams();
        lp.width = width * 3 / 7;
        tvHead.setLayoutParams(lp);
        // i from 1 to 18 looks up item2 through item19 by name. Each must exist inside the header
        // view, because the result is used without a null check.
        for (int i = 1; i < 19; ++i) {
            String titleViewId = String.format("item%d", i + 1);
            int viewid = getResources().getIdentifier(titleViewId, "id", getPackageName());
            tvHead = (TextView) headerView.findViewById(viewid);
            lp = tvHead.getLayoutParams();
            lp.width = width * 2 / 7;
            tvHead.setLayoutParams(lp);
        }

        // The list and its adapter are wired only once; the refresh listener and header
        // registration below still run on every call.
        if (listView == null) {
            listView = (PbTListView) findViewById(R.id.hotoption_listView1);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int i) {
                    // Quotes are resubscribed when scrolling stops and dropped when a finger drag
                    // starts; fling state changes trigger neither.
                    if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        subscribeHQ();
                    } else if (i == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                        unsubscribeHQ();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int i, int i1, int i2) {

                }
            });
            listView.setOnItemLongClickListener(this::showItemMenu);
            if (datas == null) {
                datas = new ArrayList<>();
            }
            // The adapter receives the same list object and the header view, so the rows can match
            // the header columns.
            adapter = new PbCustomOptionListAdapter(this, datas, headerView);
            listView.setAdapter(adapter);
        }
        listView.setonRefreshListener(refreshListener);
        // Registering the header scroll view lets onScrollChanged keep it in step with the row
        // scroll views; the contains check prevents a duplicate entry.
        if (!mHScrollViews.contains(headerScrollView)) {
            mHScrollViews.add(headerScrollView);
        }
    }

    /**
     * The reported position counts one leading row before the data, so it is reduced by one to
     * index datas; for example, a long-press at position 3 reads datas[2].
     */
    private boolean showItemMenu(AdapterView<?> parent, View view, int position, long id) {
        if (datas.size() >= 1) {
            position -= 1;
        }
        selectCode.ContractID = datas.get(position).ContractID;
        selectCode.ContractName = datas.get(position).ContractName;
        selectCode.MarketID = datas.get(position).MarketID;
        selectCode.GroupFlag = datas.get(position).GroupFlag;
        selectCode.GroupOffset = datas.get(position).GroupOffset;
        if (quickTradeMenuWindow == null) {
            quickTradeMenuWindow = new PbQuickTradeMenuWindow(PbHQSaiXuanActivity.this, menuItems);
            quickTradeMenuWindow.setMenuClickCallback(PbHQSaiXuanActivity.this);
        }
        quickTradeMenuWindow.setOutsideTouchable(true);
        // The first menu item's text follows whether the contract is already self-selected, and
        // isSelfStock records the same answer for onMenuItemClick.
        if (PbSelfStockManager.getInstance().isStockExist(selectCode.ContractID, selectCode.MarketID)) {
            isSelfStock = true;
            quickTradeMenuWindow.setMenuItemText(0, "删自选");
        } else {
            isSelfStock = false;
            quickTradeMenuWindow.setMenuItemText(0, "加自选");
        }
        // The menu is placed using the row's screen position minus its height, plus 5 px, so it
        // appears roughly one row above the pressed row.
        int[] position2 = new int[2];
        view.getLocationOnScreen(position2);
        int y = position2[1];
        y = y - view.getHeight();
        quickTradeMenuWindow.showAtLocation(view, 51, 0, y + 5);
        return true;
    }

    /**
     * Messages without a bundle, or rejected by preHandleMessage, are dropped. For what 1002,
     * function 56005 passes its jData to processPopWindow, and every other function number reloads
     * the list.
     */
    public PbHandler mHandler = new PbHandler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            if (!preHandleMessage(msg)) {
                return;
            }

            int functionNo = bundle.getInt("functionNO");
            int reqId = bundle.getInt("reservId");

            switch (msg.what) {
                case 1002:
                    if (functionNo == 56005) {
                        JSONObject jData = (JSONObject) bundle.get("jData");
                        processPopWindow(jData, reqId);
                    } else {
                        loadData();
                    }
                    break;
            }
        }
    };

    /**
     * Copies the scroll offset to every registered scroll view except the one being touched, so
     * the touched view is not pushed back into itself. A null entry ends the loop, and later views
     * are then left unsynced.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        for (PbCHScrollView scrollView : mHScrollViews) {
            if (scrollView == null) {
                return ;
            }
            // 防止重复滑动
            if (mTouchView != scrollView)
                scrollView.smoothScrollTo(l, t);
        }
    }

    /**
     * A new row scroll view is registered only when the list already has an entry, which
     * initListView arranges by adding the header first. If the first entry is scrolled away from
     * 0, the new row is moved to the same offset.
     */
    @Override
    public void addHViews(final PbCHScrollView hScrollView) {
        if (!mHScrollViews.isEmpty()) {
            PbCHScrollView scrollView = mHScrollViews.get(0);
            if (scrollView != null) {
                final int scrollPos = scrollView.getScrollX();
                // 当滚动条已经移动至一定位置
                if (scrollPos != 0) {
                    // Posting to the list delays the scroll until after layout, so scrollTo acts
                    // on a measured view.
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollHeaderTo(hScrollView, scrollPos);
                        }
                    });
                }
            }
            mHScrollViews.add(hScrollView);
        }
    }

    private static void scrollHeaderTo(final PbCHScrollView hScrollView, final int scrollPos) {
        hScrollView.scrollTo(scrollPos, 0);
    }

    /**
     * The pull-to-refresh fetches nothing: it waits one second on a background thread, then on the
     * UI thread ends the refresh animation and redraws the current rows.
     */
    private PbTListView.OnRefreshListener refreshListener = new PbTListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... arg0) {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    listView.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                }
            }.execute();
        }
    };

    /**
     * Swaps in a fresh record list for the current condition. If loading throws, the adapter keeps
     * its previous list, but it is still told to redraw.
     */
    public void loadData() {
        try {
            datas = loadOptionRecords();
            adapter.setDatas(datas);
        }catch (Exception e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }

    private ArrayList<PbStockRecord> loadOptionRecords() {
        // The query uses gCondition, so readDetailScreen must have run first; a null result
        // becomes an empty list, so callers never see null.
        ArrayList<PbStockRecord> records = PbHQDataManager.getInstance().getHQData_QQ().getOptionListWithHQ(gCondition);
        if (records == null) {
            records = new ArrayList<>();
        }
        return records;
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadFilterCondition();
        loadData();
        if (datas == null || !(datas.size() > 0)) {
            Toast.makeText(this, "当前筛选条件暂无合约", Toast.LENGTH_SHORT).show();
        }
        subscribeHQ();
    }

    @Override
    protected void onPause() {
        // The subscription is dropped before the base class pauses.
        unsubscribeHQ();
        super.onPause();
    }



    private void loadFilterCondition() {
        readDetailScreen();
        updateFilterText();
    }

    /**
     * Each numeric code maps to a label; a code outside the listed values leaves that piece null.
     * For the default condition (period 4, ZDF 0.05, lever 3, vitality 0), the text reads 全部标的
     * 中期看跌 看跌幅度 5% and then 杠杆倍数全部 活跃度不活跃 on a second line.
     */
    private void updateFilterText() {
        String period = null;
        if (gCondition.getFilterPeriod() == 0) {
            period = "短期看涨 看涨幅度";
        } else if (gCondition.getFilterPeriod() == 1) {
            period = "中期看涨 看涨幅度";
        } else if (gCondition.getFilterPeriod() == 2) {
            period = "长期看涨 看涨幅度";
        } else if (gCondition.getFilterPeriod() == 3) {
            period = "短期看跌 看跌幅度";
        } else if (gCondition.getFilterPeriod() == 4) {
            period = "中期看跌 看跌幅度";
        } else if (gCondition.getFilterPeriod() == 5) {
            period = "长期看跌 看跌幅度";
        }
        String leverId = null;
        if (gCondition.getLeverId() == 0) {
            leverId = "杠杆倍数<10";
        } else if (gCondition.getLeverId() == 1) {
            leverId = "杠杆倍数10~20";
        } else if (gCondition.getLeverId() == 2) {
            leverId = "杠杆倍数>20";
        } else if (gCondition.getLeverId() == 3) {
            leverId = "杠杆倍数全部";
        }
        String vitality = null;
        if (gCondition.getVitality() == 0) {
            vitality = "活跃度不活跃";
        }  else if (gCondition.getVitality() == 1) {
            vitality = "活跃度一般";
        }  else if (gCondition.getVitality() == 2) {
            vitality = "活跃度活跃 ";
        }
        // ZDF is stored as a fraction and shown as a truncated whole percent, so 0.05 becomes 5%.
        tvCurrent.setText(gCondition==null?"获取出错":gCondition.getContractName() + " " + period + " " + (int)(gCondition.getZDF() * 100) + "%\n" + leverId + " " + vitality);
    }

    /**
     * The quote module is looked up lazily and cached in hqModule. If the lookup still yields
     * nothing, the method returns without subscribing.
     */
    private void subscribeHQ() {
        if (hqModule == null) {
            hqModule = new PbModuleObject();
        }

        if (hqModule.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0,
                    hqModule);
        }

        if (hqModule.mModuleObj == null) {
            return;
        }

        ArrayList<PbCodeInfo> codelist = new ArrayList<PbCodeInfo>();
        PbCodeInfo code;
        for (int i=0; i<datas.size(); i++) {
            // Market and contract come from each record's HQRecord, while the group flag and name
            // come from the record itself.
            code = new PbCodeInfo(datas.get(i).HQRecord.MarketID, datas.get(i).HQRecord.ContractID, datas.get(i).GroupFlag, datas.get(i).ContractName);
            codelist.add(code);
        }

        // The stock list the data manager returns for these options is appended, so those quotes
        // are subscribed in the same request.
        ArrayList<PbCodeInfo> stocklist = PbHQDataManager.getInstance().getHQData_QQ().getStockListByOptionList(codelist);
        if (stocklist.size() > 0) {
            codelist.addAll(stocklist);
        }

        // The request is an object whose key "1" holds an array of objects, each with the market
        // id as a string under "2" and the contract id under "3".
        PbJSONArray optionList = new PbJSONArray();

        for (int i=0; i<codelist.size(); i++) {
            code = codelist.get(i);

            PbJSONObject contract = new PbJSONObject();
            contract.put("2", PbSTD.IntToString(code.MarketID), false);
            contract.put("3", code.ContractID, false);

            optionList.add(contract.getString());
        }
        PbJSONObject contractList = new PbJSONObject();
        contractList.put("1", optionList.getString(), true);
        String strJson = contractList.toJSONString();

        subscribeResult[0] = ((PbHQService) hqModule.mModuleObj).HQSubscribe(801200, 801200, 0, strJson);
        if(subscribeResult[0] < 0){
            PbLog.e(TAG, "HQSubscribe Errorcode="+subscribeResult[0]);
            return;
        }
    }

    /**
     * Uses the same lazy module lookup as subscribeHQ, then sends the same request with an empty
     * array under key "1".
     */
    private void unsubscribeHQ() {
        if (hqModule == null) {
            hqModule = new PbModuleObject();
        }

        if (hqModule.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0,
                    hqModule);
        }

        if (hqModule.mModuleObj == null) {
            return;
        }

        String strJson = "{\"1\":[]}";
        ((PbHQService) hqModule.mModuleObj).HQSubscribe(801200, 801200, 0, strJson);
    }

    /**
     * The condition is stored as seven pipe-separated fields, read back at positions 1 to 7 in the
     * order they are written. With nothing saved, defaults are used and written back, for example
     * All|0|全部标的|4|0.05|3|0, so the next read takes the parse branch.
     */
    public void readDetailScreen() {
        String savedCondition = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "hq_query_condition", "");
        gCondition = new PbOptionFilterCondition();
        if (savedCondition.isEmpty()) {
            gCondition.setContractID("All");
            gCondition.setMarketID((short) 0);
            gCondition.setContractName("全部标的");
            gCondition.setFilterPeriod((short) 4);
            gCondition.setZDF(0.05f);
            gCondition.setLeverId((short) 3);
            gCondition.setVitality((short) 0);
            String data = gCondition.getContractID() + "|" + (int) gCondition.getMarketID() + "|" + gCondition.getContractName() + "|"
                    + gCondition.getFilterPeriod() + "|" + gCondition.getZDF() + "|" + gCondition.getLeverId() + "|"
                    + gCondition.getVitality();
            PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "hq_query_condition", data);
        } else {
            gCondition.setContractID(PbSTD.GetValue(savedCondition, 1, '|'));
            gCondition.setMarketID((short)PbSTD.StringToInt(PbSTD.GetValue(savedCondition, 2, '|')));
            gCondition.setContractName(PbSTD.GetValue(savedCondition, 3, '|'));
            gCondition.setFilterPeriod((short)PbSTD.StringToInt(PbSTD.GetValue(savedCondition, 4, '|')));
            gCondition.setZDF(PbSTD.StringToValue(PbSTD.GetValue(savedCondition, 5, '|')));
            gCondition.setLeverId((short)PbSTD.StringToInt(PbSTD.GetValue(savedCondition, 6, '|')));
            gCondition.setVitality((short)PbSTD.StringToInt(PbSTD.GetValue(savedCondition, 7, '|')));
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.img_public_head_left_back:
                finish();
                break;
            case R.id.btn_update:
                intent.setClass(PbHQSaiXuanActivity.this, PbSaiXuanSettingActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Any open menu is dismissed first. Item 100 acts on the contract captured at the last
     * long-press, and items 101 to 104 currently do nothing.
     */
    @Override
    public void onMenuItemClick(int menuId) {
        if (quickTradeMenuWindow != null) {
            if (quickTradeMenuWindow.isShowing()) {
                quickTradeMenuWindow.dismiss();
            }
        }
        switch (menuId) {
            case 100: {
                String msg;
                if (isSelfStock) {
                    int selfStockNum = PbSelfStockManager.getInstance().getSelfStockNum();
                    int selfStockIndex = -1;
                    // Finds the self-selected entry by comparing contract ids case-insensitively
                    // and market ids exactly.
                    for (int i = 0; i < selfStockNum; i++) {
                        PbCodeInfo tempCodeInfo = PbSelfStockManager.getInstance().getSelfStockByIndex(i);
                        if (tempCodeInfo != null) {
                            if (selectCode.ContractID.equalsIgnoreCase(tempCodeInfo.ContractID) && selectCode.MarketID == tempCodeInfo.MarketID) {
                                selfStockIndex = i;
                                break;
                            }
                        }
                    }
                    // If no entry matched, the index stays -1 and is passed on as is.
                    PbCodeInfo selfStockCodeByIndex = PbSelfStockManager.getInstance().getSelfStockByIndex(selfStockIndex);
                    int errNo = PbSelfStockManager.getInstance().delSelfStock(mOwner, mReceiver, "3", selfStockCodeByIndex);
                    if (errNo >= 0) { //删自选成功
                        isSelfStock = false;
                        msg = "该自选已删除！";
                    } else {
                        // On failure the switch is left without showing a toast.
                        break;
                    }
                } else {
                    ArrayList<PbCodeInfo> arraylistCodeInfo = new ArrayList<>(1);
                    arraylistCodeInfo.add(selectCode);
                    int errNo = PbSelfStockManager.getInstance().addSelfStock(mOwner, mReceiver, "3", arraylistCodeInfo);
                    if (errNo >= 0) {
                        isSelfStock = true;
                        msg = "已添加到自选！";
                    } else if (errNo == -1) {
                        msg = "自选已存在！";
                    } else if (errNo == -2) {
                        msg = "自选超过最大限制！";
                    } else {
                        break;
                    }
                }
                Toast.makeText(PbHQSaiXuanActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
            break;
            case 101:
                break;
            case 102:
                break;
            case 103:
                break;
            case 104:
                break;
        }
    }
}
