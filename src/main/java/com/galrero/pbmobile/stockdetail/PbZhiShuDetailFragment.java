/*
 * Ends with advancing and declining counts, which show "----" when the record has no IndexRecord.
 */
package com.galrero.pbmobile.stockdetail;

/**
 * 指数详情
 */
public class PbZhiShuDetailFragment extends PbBaseDetailFragment {

    public PbZhiShuDetailFragment() {
        super("最新", "涨跌", "涨幅", "昨收", "开盘", "最高", "最低", "成交量", "成交额", "上涨家数", "下跌家数");
    }
}
