/*
 * Ten fields: price moves, previous close, open, high, low, average price, volume and turnover.
 */
package com.galrero.pbmobile.stockdetail;

/**
 * 现货详情
 */
public class PbXianHuoDetailFragment extends PbBaseDetailFragment {

    public PbXianHuoDetailFragment() {
        super("最新", "涨跌", "涨幅", "昨收", "开盘", "最高", "最低", "均价", "成交量", "成交额");
    }
}
