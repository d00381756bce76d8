/*
 * Implemented by the host activity; PbBaseDetailFragment casts to it and calls it on each refresh.
 */
package com.galrero.pbmobile.stockdetail;

import com.galrero.uimanager.data.PbStockRecord;

/**
 * 详情Fragment收到新行情后通知宿主页面刷新标题栏。
 */
public interface PbOnStockDetailFragmentListener {
    void updateStockData(PbStockRecord stockRecord);
}
