package com.galrero.uimanager.data;

/**
 * 一条资金记录
 */
public class PbTradeZJRecord {
}
