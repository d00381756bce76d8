/*
 * Compared with futures, this page shows average price instead of limit prices and puts settlement
 * last.
 */
package com.galrero.pbmobile.stockdetail;

/**
 * 贵金属详情
 */
public class PbGuiJinShuDetailFragment extends PbBaseDetailFragment {

    public PbGuiJinShuDetailFragment() {
        super("最新", "涨跌", "涨幅", "昨结", "开盘", "最高", "最低", "均价", "成交量", "持仓量", "日增", "结算");
    }
}
