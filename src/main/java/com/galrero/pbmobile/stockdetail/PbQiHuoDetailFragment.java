/*
 * Thirteen fields, the most of any detail page, ending with upper and lower limit prices.
 */
package com.galrero.pbmobile.stockdetail;

/**
 * 期货详情
 */
public class PbQiHuoDetailFragment extends PbBaseDetailFragment {

    public PbQiHuoDetailFragment() {
        super("最新", "涨跌", "涨幅", "昨结", "开盘", "最高", "最低", "结算", "成交量", "持仓量", "日增", "涨停", "跌停");
    }
}
