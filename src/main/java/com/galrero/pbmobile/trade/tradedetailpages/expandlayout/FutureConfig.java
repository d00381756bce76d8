/*
 * Fills the inherited BaseConfig fields with the futures detail page's resource ids: the views to
 * disable, the expanding container and its button, the views to measure, the two layout anchors
 * and the button drawables.
 */
package com.galrero.pbmobile.trade.tradedetailpages.expandlayout;

import com.galrero.pbmobile.R;

/**
 * 期货交易明细页: 持仓/委托/成交面板向上展开, 盖住自选合约列表
 */
public class FutureConfig extends BaseConfig
{
    public FutureConfig()
    {
        ViewsNeedToBeDisabled = new int[]{R.id.llayout_qh_self};
        expandingContentId = R.id.llayout_qh_detail_content;
        btnExpanding = R.id.btn_qh_detail_expand;
        heightCounting = new int[]{R.id.tv_qh_detail_title};
        afterExpandBelow = R.id.tv_qh_detail_title;
        beforeExpandBelow = R.id.llayout_qh_self;
        // The collapse drawable is paired with the state before expanding and the expand drawable
        // with the state after.
        btnBackgroundBeforeExpanding = R.drawable.pb_qh_detail_collapse;
        btnBackgroundAfterExpanding = R.drawable.pb_qh_detail_expand;
    }
}
