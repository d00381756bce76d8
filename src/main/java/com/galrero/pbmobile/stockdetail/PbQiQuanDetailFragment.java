/*
 * Its field list is inherited unchanged by PbQHQiQuanDetailFragment; it ends with strike price and
 * expiry date.
 */
package com.galrero.pbmobile.stockdetail;

/**
 * 期权详情
 */
public class PbQiQuanDetailFragment extends PbBaseDetailFragment {

    public PbQiQuanDetailFragment() {
        super("最新", "涨跌", "涨幅", "昨结", "开盘", "最高", "最低", "成交量", "持仓量", "日增", "行权价", "到期日");
    }
}
