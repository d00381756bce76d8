/*
 * Base for the trade detail child pages. initData looks up the trade module and keeps it as
 * mTrade. Whenever the page becomes visible, it registers mPagerId as the top page and attaches
 * mBaseHandler to that page's UI listener, so data for that ID reaches this page's handler.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.uicontroll.PbUIManager;

/**
 * 交易明细页(持仓/委托/成交)的基类: 取交易服务, 页面显示时把自己的页面ID登记为栈顶页面,
 * 模块数据和推送由当时的 mBaseHandler 收到
 */
public abstract class PbTradeDetailBaseFragment<VIEWHOLDER extends BaseViewHolder> extends PbTradeBaseFragment<VIEWHOLDER>
{
    protected PbTradeRequestService mTrade;

    @Override
    public void initData()
    {
        super.initData();
        PbModuleObject tradeObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, tradeObject);
        // If the query leaves mModuleObj null, the cast gives a null mTrade without failing.
        mTrade = (PbTradeRequestService) tradeObject.mModuleObj;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        registerPage();
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        registerPage();
    }

    private void registerPage()
    {
        // Hidden pages skip registration. Among sibling pages switched with hide and show, only
        // the visible one takes the top slot; an early call before mBaseHandler exists also does
        // nothing.
        if (isHidden() || mBaseHandler == null)
        {
            return;
        }
        PbUIManager.getInstance().registerTop(mPagerId);
        PbUIManager.getInstance().getUIListener(mPagerId).regHandler(mBaseHandler);
    }
}
