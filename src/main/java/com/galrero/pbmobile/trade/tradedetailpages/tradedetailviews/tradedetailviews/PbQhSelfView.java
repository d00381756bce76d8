/*
 * Inflates a layout holding a list view and fills its adapter with name-table items built from the
 * code list that PbSelfStockManager returns. Only entries that PbDataTools.isStockQH or
 * isStockQHQiQuan accepts are kept. updateData rebuilds the shared items list and hands the
 * adapter update to ExpandingUtils. setupLayoutListener registers with the parent expanding layout
 * so the same list is pushed to the adapter again when an expand or collapse ends. initView, run
 * from the constructor, creates items and adapter, which every later refresh and listener callback
 * relies on.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbQhSelfListViewAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.ExpandingUtils;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 自选股模块
 *
 */
public class PbQhSelfView extends LinearLayout implements AdapterView.OnItemClickListener {
    protected Context mContext;
    private View layoutView;
    private ListView listView;
    private PbQhSelfListViewAdapter adapter;
    /**
     * Working copy of the manager's list; created on the first load, then cleared and refilled on
     * each later one.
     */
    private ArrayList<PbCodeInfo> selfStocks;
    /**
     * Created once in initView; every load clears and refills this same list object, and it is the
     * list passed to adapter.setDatas from every path.
     */
    private ArrayList<PbNameTableItem> items;
    /**
     * Size of selfStocks at the last load, used as the loop bound in loadSelfStocks.
     */
    private int count = 0;
    private Handler handler;
    private DisplayMetrics screenMetrics;
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public PbQhSelfView(Context context, Handler handler) {
        super(context);
        mContext = context;
        this.handler = handler;
        initScreenSize();
        initView(context);
    }

    private IExpandingListLayout expandingLayout;

    /**
     * Looks up the expanding parent for this view's context; when ExpandingUtils returns null,
     * nothing is registered and the method returns quietly.
     */
    public void setupLayoutListener() {
        expandingLayout = ExpandingUtils.getParentDelegate(getContext());
        if (expandingLayout == null) {
            return;
        }
        expandingLayout.setOnExpandingFinishedListener(new IExpandingListLayout.OnExpandingListener() {
            @Override
            public void onExpandingStart() {

            }

            @Override
            public void onExpandingEnd() {
                // Reapplies the current items once expansion ends, so the list reflects any load
                // made while the parent was animating.
                adapter.setDatas(items);
            }

            @Override
            public void onCollapseStart() {

            }

            @Override
            public void onCollapseEnd() {
                adapter.setDatas(items);
            }
        });
    }

    /***
     * 获取屏幕宽高信息
     */
    private void initScreenSize() {
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a root, so the layout params below must be set by hand for the child to
        // fill this view.
        layoutView = inflater.inflate(R.layout.pb_jy_qh_self_view, null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutView.setLayoutParams(lp);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        // Guards creation so the list view, items list and adapter are built and wired only once.
        if (listView == null) {
            listView = (ListView) layoutView
                    .findViewById(R.id.pb_qq_trade_cc_listview);
            listView.setOnItemClickListener(this);
            items = new ArrayList<>();
            adapter = new PbQhSelfListViewAdapter(mContext, handler);
            listView.setAdapter(adapter);
        }
        addView(layoutView);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void refreshData() {
        loadSelfStocks();
        // The adapter update is passed as a method reference so ExpandingUtils decides whether to
        // run it now, based on the parent's expanding state.
        ExpandingUtils.notifyDataChangedIfNotExpanding(getContext(), this::notifyAdapter);
    }

    private void notifyAdapter() {
        adapter.setDatas(items);
    }

    /**
     * 加载自选股列表
     */
    private void loadSelfStocks() {
        // Both lists are emptied first, so a manager that returns null or an empty list leaves the
        // view with no rows.
        items.clear();
        if (selfStocks == null) {
            selfStocks = new ArrayList<>();
        }
        selfStocks.clear();
        ArrayList<PbCodeInfo> stocks = PbSelfStockManager.getInstance().getSelfStockList();//获取自选股列表
        if (stocks != null && stocks.size() > 0) {
            selfStocks.addAll(stocks);
        }
        count = selfStocks.size();
        // Example: three stored codes, one in a market with no name table and one whose group flag
        // neither check accepts, leave a single item in items.
        for (int i = 0; i < count; i++) {//过滤期货、期权
            PbCodeInfo codeInfo = selfStocks.get(i);
            PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(codeInfo.MarketID);
            if (null != nameTable) {
                PbNameTableItem pbNameTableItem = new PbNameTableItem();
                // getItemData fills the freshly created item in place from the market's name
                // table, using the stored market and contract ids.
                nameTable.getItemData(pbNameTableItem, codeInfo.MarketID, codeInfo.ContractID);
                if (null != pbNameTableItem && (PbDataTools.isStockQH(pbNameTableItem.MarketID, pbNameTableItem.GroupFlag)
                        || PbDataTools.isStockQHQiQuan(pbNameTableItem.MarketID, pbNameTableItem.GroupFlag))) {
                    items.add(pbNameTableItem);
                }
            }
        }
    }

    public void updateData() {
        refreshData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
