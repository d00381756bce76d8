package com.galrero.uimanager.data;

/**
 * 交易代码搜索列表中的一项
 */
public class PbStockSearchDataItem {
}
