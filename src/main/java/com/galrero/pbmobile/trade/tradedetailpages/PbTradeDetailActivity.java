/*
 * Hosts one trade page chosen by the "pageId" extra, which defaults to PAGE_QH_DETAIL.
 * onPreCreated sets the layout, status bar tint, back button and title, then loads the current
 * account's positions, orders and deals from the trade module and requests funds, and finally adds
 * the page fragment once. createPage and getPageTitle map the same page IDs to a fragment and a
 * title string, and any ID they do not list falls to the futures detail page and its title.
 * setOrderPageChecked sends the current contract to a UI command.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.systembartint.PbSystemBarEngine;
import com.galrero.pbmobile.trade.PbQHQQTradeXingQuanFragment;
import com.galrero.pbmobile.trade.optionandstockpages.options.PbQQTradeChengJiaoFragment;
import com.galrero.pbmobile.trade.optionandstockpages.options.PbQQTradeChiCangFragment;
import com.galrero.pbmobile.trade.optionandstockpages.options.PbQQTradeWTFragment;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.PbZQTradeChiCangFragment;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.PbZQTradeWTFragment;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

/**
 * 交易明细页: 按 Intent 的 "pageId" 显示一个交易页面(期货持仓委托成交, 期货期权行权,
 * 股票持仓/委托, 期权持仓/委托/成交), 页面各自接收数据
 */
public class PbTradeDetailActivity extends PbBaseActivity implements View.OnClickListener
{
    /**
     * PbQHTradeDetailFragment also returns this value as its owner, pager and receiver ID.
     */
    public static final int PAGE_QH_DETAIL = 902300;
    public static final int PAGE_QHQQ_XINGQUAN = 802310;

    @Override
    public void onPreCreated()
    {
        super.onPreCreated();
        setContentView(R.layout.pb_trade_detail_activity);
        new PbSystemBarEngine(this).setBlueStatusBarTint();
        // mPagerId has to be set here, before the title, the funds request and the page fragment,
        // because all three use it.
        mPagerId = getIntent().getIntExtra("pageId", PAGE_QH_DETAIL);
        mBaseHandler = new PbHandler();

        View back = findViewById(R.id.img_public_head_left_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_public_head_middle)).setText(getPageTitle(mPagerId));

        // 期货账户的持仓、委托、成交由交易模块保存, 页面打开时先读出并查询资金, 各页再按推送刷新
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // With no current trade data, the cached lists are not loaded and funds are not requested,
        // but the page is still added.
        if (tradeData != null)
        {
            tradeData.SetHoldStockWithModuleRe();
            tradeData.SetDRWTWithModuleRe();
            tradeData.SetDRCJWithModuleRe();
            PbJYDataManager.getInstance().Request_Money(tradeData.cid, mPagerId, mPagerId);
        }

        // After the activity is recreated, the fragment manager restores the earlier page into the
        // container. A new page is added only when the container is empty; otherwise two pages
        // would stack.
        if (getSupportFragmentManager().findFragmentById(R.id.flayout_trade_detail) == null)
        {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.flayout_trade_detail, createPage(mPagerId))
                    .commitAllowingStateLoss();
        }
    }

    private static Fragment createPage(int pageId)
    {
        switch (pageId)
        {
            case PAGE_QHQQ_XINGQUAN:
                return new PbQHQQTradeXingQuanFragment();
            case 902104:
                return new PbZQTradeChiCangFragment();
            case 902103:
                return new PbZQTradeWTFragment();
            case 902206:
                return new PbQQTradeChiCangFragment();
            case 902203:
                return new PbQQTradeWTFragment();
            case 902202:
                return new PbQQTradeChengJiaoFragment();
            // Any ID not listed, PAGE_QH_DETAIL included, gives the futures detail page.
            default:
                return new PbQHTradeDetailFragment();
        }
    }

    private static int getPageTitle(int pageId)
    {
        switch (pageId)
        {
            case PAGE_QHQQ_XINGQUAN:
                return R.string.IDS_XingQuan;
            case 902104:
            // The stock and option pages share the futures title strings.
            case 902206:
                return R.string.IDS_QH_ChiCang;
            case 902103:
            case 902203:
                return R.string.IDS_QH_WeiTuo;
            case 902202:
                return R.string.IDS_QH_ChengJiao;
            default:
                return R.string.IDS_QH_JiaoYiMingXi;
        }
    }

    /**
     * 转到当前合约的下单: index 0 买入, 1 卖出. 下单在合约的行情详情页进行
     */
    public void setOrderPageChecked(int index)
    {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // With no trade data or no current contract, the method returns and nothing happens.
        PbCodeInfo info = tradeData == null ? null : tradeData.getCurrentOption();
        if (info == null)
        {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("market", info.MarketID);
        intent.putExtra("code", info.ContractID);
        // The command gets only the market and code extras of the current contract.
        PbUIManager.getInstance().execUICommand(new PbUICommand(801001, this, intent, false));
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.img_public_head_left_back)
        {
            finish();
        }
    }
}
