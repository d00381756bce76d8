/*
 * Twelve fields, including average price, turnover and limit prices, in this grid order; hasFQ
 * returns true.
 */
package com.galrero.pbmobile.stockdetail;

/**
 * 股票详情：横屏K线面板带复权按钮。
 */
public class PbGeGuDetailFragment extends PbBaseDetailFragment {

    public PbGeGuDetailFragment() {
        super("最新", "涨跌", "涨幅", "昨收", "开盘", "最高", "最低", "均价", "成交量", "成交额", "涨停", "跌停");
    }

    @Override
    protected boolean hasFQ() {
        return true;
    }
}
