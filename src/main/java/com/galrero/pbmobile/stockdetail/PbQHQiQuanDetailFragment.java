package com.galrero.pbmobile.stockdetail;

/**
 * 期货期权详情：字段同期权。
 */
public class PbQHQiQuanDetailFragment extends PbQiQuanDetailFragment {
}
