/*
 * Sets the hideflag extra before super.onPreCreated runs, so the parent's setup already finds it.
 */
package com.galrero.pbmobile.stockdetail;

/**
 * 单个合约的详情页：与PbMarketDetailActivity相同，但不显示前后切换箭头。
 */
public class PbOneStockMarketDetailActivity extends PbMarketDetailActivity {

    @Override
    public void onPreCreated() {
        getIntent().putExtra("hideflag", "1");
        super.onPreCreated();
    }
}
