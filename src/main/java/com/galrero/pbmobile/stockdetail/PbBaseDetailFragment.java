/*
 * Subclasses only pass their ordered field names and may override hasFQ; all the behaviour lives
 * here. initView builds the label/value grid, the trend view and the K-line row. initData fetches
 * the quote service, registers the handler and calls updateView. updateView requests data only
 * when the contract key changes. On every response or push, onData rereads the stock record, hands
 * it to the host activity and calls updateView again, which rewrites every field. The host
 * activity must implement PbOnStockDetailFragmentListener, because onData casts to it without a
 * check.
 */
package com.galrero.pbmobile.stockdetail;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbKLineView;
import com.galrero.pbmobile.customui.PbLandScapeKLineView;
import com.galrero.pbmobile.customui.Pb_LandScape_Ctrl_Kline_RightPanel;
import com.galrero.pbmobile.customui.Pb_Portrait_KLine_IndexSelectionPanel;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbHQRecord;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIManager;

import net.minidev.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 合约详情Fragment的共同部分：上部报价区列出该类合约的字段，下部在分时与日K线间切换；
 * 日K线旁放指标面板（竖屏Pb_Portrait_KLine_IndexSelectionPanel，横屏Pb_LandScape_Ctrl_Kline_RightPanel）。
 * 行情取自PbHQDataManager，收到推送后刷新并通知宿主页面（PbOnStockDetailFragmentListener）。
 */
public abstract class PbBaseDetailFragment extends PbBaseFragment implements RadioGroup.OnCheckedChangeListener {

    /** 详情页的页面ID */
    private static final int PAGE_ID = 801001;
    /** 指标设置页返回的请求码，见两个指标面板 */
    private static final int REQUEST_INDICATOR_SETTING = 100;
    /** 没有数据的字段 */
    private static final String NONE = "----";

    /**
     * Set only through updateStockData; while it is null both updateView and onData do nothing.
     */
    private PbStockRecord mStockRecord;
    /**
     * The order fixes the grid order, and fieldValues[i] is the value cell for fields[i].
     */
    private final String[] fields;
    private TextView[] fieldValues;
    private TrendView trendView;
    private PbKLineView.KLine kLine;
    private View indexPanel;
    private LinearLayout kLineRow;
    private PbHQService hqService;
    /**
     * Key of the last contract requested, built as MarketID + "|" + ContractID, for example market
     * 10 and contract "A1" give "10|A1". It is null until the first request.
     */
    private String requestedContract;
    /**
     * These stay -1 until requestData runs. onData compares each response's number against them to
     * tell trend data from K-line data.
     */
    private int trendRequestNo = -1, kLineRequestNo = -1;

    /**
     * @param fields 报价区字段名，依次排列，见fieldText
     */
    protected PbBaseDetailFragment(String... fields) {
        // The varargs array is kept as passed.
        this.fields = fields;
    }

    /**
     * 横屏K线面板是否用带复权按钮的布局（Pb_LandScape_Ctrl_Kline_RightPanel的gpLayout为false）。
     */
    protected boolean hasFQ() {
        // The panels receive the negation of this value, so the default false gives gpLayout true.
        return false;
    }

    public void updateStockData(PbStockRecord stockRecord) {
        // Only stores the record; the caller must call updateView to show it.
        mStockRecord = stockRecord;
    }

    @Override
    public View initView() {
        // The page id also serves as owner and receiver of quote requests, so their responses are
        // routed to this page's handler.
        mPagerId = PAGE_ID;
        mOwner = mPagerId;
        mReceiver = mPagerId;
        // Every message from the quote layer goes to onData.
        mBaseHandler = new Handler(this::onData);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pb_detail_fragment, null);
        GridLayout grid = (GridLayout) view.findViewById(R.id.gl_detail_fields);
        fieldValues = new TextView[fields.length];
        // Each field adds two cells to the grid, a label and then a value that starts as "----".
        for (int i = 0; i < fields.length; i++) {
            addText(grid, fields[i], R.color.pb_detail_label);
            fieldValues[i] = addText(grid, NONE, R.color.pb_detail_text);
        }

        trendView = new TrendView(mActivity);
        ((LinearLayout) view.findViewById(R.id.ll_detail_trend)).addView(trendView, new LinearLayout.LayoutParams(-1, -1));

        kLineRow = (LinearLayout) view.findViewById(R.id.ll_detail_kline);
        int panelWidth;
        // Orientation is read once, when the view is built; a landscape layout gets the landscape
        // K-line and its right panel.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            PbLandScapeKLineView.KLine landKLine = new PbLandScapeKLineView.KLine(mActivity);
            kLine = landKLine;
            indexPanel = new Pb_LandScape_Ctrl_Kline_RightPanel(mActivity, landKLine, !hasFQ());
            // 80 dp converted to pixels, for example 240 px at density 3.
            panelWidth = (int) (80 * getResources().getDisplayMetrics().density);
        } else {
            kLine = new PbKLineView.KLine(mActivity);
            Pb_Portrait_KLine_IndexSelectionPanel panel = new Pb_Portrait_KLine_IndexSelectionPanel(mActivity, kLine, !hasFQ());
            indexPanel = panel;
            panelWidth = panel.getTotalWidth();
        }
        // Width 0 with weight 1 gives the K-line whatever width the panel leaves.
        kLineRow.addView(kLine, new LinearLayout.LayoutParams(0, -1, 1));
        kLineRow.addView(indexPanel, new LinearLayout.LayoutParams(panelWidth, -1));

        ((RadioGroup) view.findViewById(R.id.rg_detail_chart)).setOnCheckedChangeListener(this);
        return view;
    }

    private TextView addText(GridLayout grid, String text, int colorId) {
        TextView textView = new TextView(mActivity);
        textView.setText(text);
        textView.setTextColor(getResources().getColor(colorId));
        // Padding is given in raw pixels, not dp.
        textView.setPadding(16, 6, 16, 6);
        grid.addView(textView);
        return textView;
    }

    @Override
    public void initData() {
        PbModuleObject hqObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqObject);
        hqService = (PbHQService) hqObject.mModuleObj;
        // The handler is registered before updateView sends queries, so the responses have
        // somewhere to land.
        registerHandler();
        updateView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment does not register, so it never takes over pushes from the visible one.
        if (!isHidden()) {
            registerHandler();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            registerHandler();
            // Redraws from the stored record; a contract unchanged since the last request is not
            // requested again.
            updateView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters on every pause; onResume or onHiddenChanged registers again.
        PbUIManager.getInstance().getUIListener(mPagerId).unRegHandler();
    }

    /**
     * 推送只发给最后登记为栈顶的页面，所以显示中的详情Fragment把自己登记为栈顶。
     */
    private void registerHandler() {
        // Pushes go only to the page last registered as top, so the fragment on screen registers
        // itself as top.
        PbUIManager.getInstance().registerTop(mPagerId);
        PbUIManager.getInstance().getUIListener(mPagerId).regHandler(mBaseHandler);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than the trend button shows the K-line.
        boolean trend = checkedId == R.id.rb_detail_trend;
        ((View) trendView.getParent()).setVisibility(trend ? View.VISIBLE : View.GONE);
        kLineRow.setVisibility(trend ? View.GONE : View.VISIBLE);
    }

    /**
     * 指标设置返回后，面板与K线按新的指标重新列出。
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and results arriving before initView has built the panel, are
        // ignored.
        if (requestCode != REQUEST_INDICATOR_SETTING || indexPanel == null) {
            return;
        }
        if (indexPanel instanceof Pb_Portrait_KLine_IndexSelectionPanel) {
            ((Pb_Portrait_KLine_IndexSelectionPanel) indexPanel).updateData();
        } else {
            ((Pb_LandScape_Ctrl_Kline_RightPanel) indexPanel).updateAdatper();
        }
        // Redraws the K-line so it picks up the new indicators.
        kLine.invalidate();
    }

    /**
     * 显示当前合约的行情；合约换了（或第一次显示）时先订阅它的推送并查询分时与日K线。
     */
    public void updateView() {
        // Does nothing until both a record has been set and initView has built the cells.
        if (mStockRecord == null || fieldValues == null) {
            return;
        }
        String contract = mStockRecord.MarketID + "|" + mStockRecord.ContractID;
        // Before initData, hqService is null, so requestedContract stays unset and the first
        // updateView after initData sends the request.
        if (!contract.equals(requestedContract) && hqService != null) {
            requestedContract = contract;
            requestData();
        }
        // Every field is rewritten on each call, even when the contract has not changed.
        for (int i = 0; i < fields.length; i++) {
            fieldValues[i].setText(fieldText(mStockRecord, fields[i]));
        }
    }

    public void clearDetailScreen() {
        clearDetailScreen(true);
    }

    /**
     * 清空报价区；withCharts为true时连分时与K线一起清空。
     */
    public void clearDetailScreen(boolean withCharts) {
        for (TextView value : fieldValues) {
            value.setText(NONE);
        }
        // When false, the charts keep their current data.
        if (withCharts) {
            resetBottomViewsData();
        }
    }

    /**
     * 清空下部的分时与K线，等新合约的数据。
     */
    public void resetBottomViewsData() {
        // Empty lists, not null, so both views draw nothing.
        trendView.setDatas(new ArrayList<>());
        kLine.setDatas(new ArrayList<>());
    }

    private void requestData() {
        // The contract is described by key "2" (market id as a string) and key "3" (contract id).
        // The subscription wraps it in an array under "1".
        PbJSONObject code = new PbJSONObject();
        code.put("2", PbSTD.IntToString(mStockRecord.MarketID), false);
        code.put("3", mStockRecord.ContractID, false);
        PbJSONArray codes = new PbJSONArray();
        codes.add(code.getString());
        PbJSONObject subscribe = new PbJSONObject();
        subscribe.put("1", codes.getString(), true);
        // Subscribes first, then queries trend and history, and keeps both request numbers so
        // onData can route the responses.
        hqService.HQSubscribe(mOwner, mReceiver, 0, subscribe.toJSONString());
        String param = code.toJSONString();
        trendRequestNo = hqService.HQQueryTrend(mOwner, mReceiver, (short) 0, param, null);
        kLineRequestNo = hqService.HQQueryHistory(mOwner, mReceiver, (short) 0, param, 0, null);
    }

    /**
     * 分时、K线的应答画到图上；每条应答与推送都重取当前合约的行情。
     */
    private boolean onData(Message msg) {
        // Only what 1000 and 1002 are handled. A 1000 with a matching request number feeds a
        // chart; a 1002, or any other 1000, only refreshes the quote.
        if (mStockRecord == null || (msg.what != 1000 && msg.what != 1002)) {
            return true;
        }
        Bundle data = msg.getData();
        JSONObject jData = (JSONObject) data.getSerializable("jData");
        int requestNo = data.getInt("requestNO");
        if (msg.what == 1000 && requestNo == trendRequestNo) {
            ArrayList<PbTrendRecord> trend = PbHQDataManager.getInstance().parseHQTrendData(jData, mStockRecord);
            // A null parse result is drawn as an empty chart rather than keeping the old data.
            trendView.setDatas(trend == null ? new ArrayList<>() : trend);
        } else if (msg.what == 1000 && requestNo == kLineRequestNo) {
            ArrayList<PbKLineRecord> kLines = PbHQDataManager.getInstance().parseHQKLineData(jData);
            kLine.setDatas(kLines == null ? new ArrayList<>() : kLines);
        }
        // A fresh record is filled from the cache and passed on only when it is found and has an
        // HQRecord, so a missing quote leaves the display as it was.
        PbStockRecord record = new PbStockRecord();
        if (PbHQDataManager.getInstance().getHQData(record, mStockRecord.MarketID, mStockRecord.ContractID, true)
                && record.HQRecord != null) {
            ((PbOnStockDetailFragmentListener) mActivity).updateStockData(record);
            // Rewrites the fields from the record that updateStockData has just stored; the same
            // contract triggers no new request.
            updateView();
        }
        // Returning true marks every message as handled.
        return true;
    }

    /**
     * 报价区字段的文字，没有行情时为"----"。价格按合约的小数位显示，量为整数。
     */
    static String fieldText(PbStockRecord r, String field) {
        PbHQRecord hq = r.HQRecord;
        // With no HQRecord every field shows "----", including the ones that do not come from it,
        // such as strike price.
        if (hq == null) {
            return NONE;
        }
        // Open, high, low and average prices pass the last price as the second argument. The
        // previous close, previous settlement, settlement and limit prices pass their own value
        // instead.
        int now = hq.nLastPrice;
        switch (field) {
            case "最新": return PbViewTools.getStringByFieldID(r, 5);
            case "涨跌": return PbViewTools.getStringByFieldID(r, 32);
            case "涨幅": return PbViewTools.getStringByFieldID(r, 24);
            case "开盘": return PbViewTools.getStringByPrice(hq.nOpenPrice, now, r.PriceDecimal, r.PriceRate);
            case "最高": return PbViewTools.getStringByPrice(hq.nHighPrice, now, r.PriceDecimal, r.PriceRate);
            case "最低": return PbViewTools.getStringByPrice(hq.nLowPrice, now, r.PriceDecimal, r.PriceRate);
            case "昨收": return PbViewTools.getStringByPrice(hq.nLastClose, hq.nLastClose, r.PriceDecimal, r.PriceRate);
            case "昨结": return PbViewTools.getStringByPrice(hq.nLastClear, hq.nLastClear, r.PriceDecimal, r.PriceRate);
            case "结算": return PbViewTools.getStringByPrice(hq.nClearPrice, hq.nClearPrice, r.PriceDecimal, r.PriceRate);
            case "均价": return PbViewTools.getStringByPrice(hq.nAveragePrice, now, r.PriceDecimal, r.PriceRate);
            case "涨停": return PbViewTools.getStringByPrice(hq.nUpperLimit, hq.nUpperLimit, r.PriceDecimal, r.PriceRate);
            case "跌停": return PbViewTools.getStringByPrice(hq.nLowerLimit, hq.nLowerLimit, r.PriceDecimal, r.PriceRate);
            case "成交量": return amount(hq.volume);
            case "成交额": return amount(hq.amount);
            case "持仓量": return amount(hq.dOpenInterest);
            // Day change is open interest minus the previous open interest, for example 1200 −
            // 1000 gives "200". It shows "----" when the current open interest is invalid.
            case "日增": return hq.dOpenInterest == PbHQDataManager.HQ_INVALID_PRICE ? NONE : amount(hq.dOpenInterest - hq.dLastOpenInterest);
            case "上涨家数": return r.IndexRecord == null ? NONE : String.valueOf(r.IndexRecord.RaiseNum);
            case "下跌家数": return r.IndexRecord == null ? NONE : String.valueOf(r.IndexRecord.DownNum);
            // The strike price is formatted from a float using the contract's PriceDecimal.
            case "行权价": return r.OptionRecord == null ? NONE
                    : PbViewTools.getStringByFloatPrice(r.OptionRecord.StrikePrice, 0, r.PriceDecimal);
            case "到期日": return PbViewTools.getStringByFieldID(r, 308);
            // A name not listed here shows "----", so a misspelled field in a subclass fails
            // silently.
            default: return NONE;
        }
    }

    /** 量、额：无效值为"----"，否则取整 */
    private static String amount(double value) {
        // %.0f rounds half up in Java, so 1234.5 gives "1235", and it uses the default locale.
        return value == PbHQDataManager.HQ_INVALID_PRICE ? NONE : String.format("%.0f", value);
    }

    /**
     * 分时图：当日各分钟最新价连成的折线。
     */
    private static class TrendView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Empty until the first setDatas, so nothing is drawn before data arrives.
         */
        private double[] prices = new double[0];

        TrendView(Context context) {
            super(context);
            paint.setColor(Color.WHITE);
        }

        void setDatas(List<PbTrendRecord> trend) {
            // Only each record's now price is copied; the list itself is not kept.
            prices = new double[trend.size()];
            for (int i = 0; i < prices.length; i++) {
                prices[i] = trend.get(i).now;
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Redraws from the copied prices on every invalidate, across the full view height.
            PbKLineView.drawPolyline(canvas, paint, prices, 0, getHeight());
        }
    }
}
