/*
 * Gives every multi-column page the same owner, page and receiver id, so HQ replies are delivered
 * back to these pages.
 */
package com.galrero.pbmobile.selfstock.multicolumn.widgets;

import com.galrero.pbmobile.trade.personalinfo.bases.PbAsyncBaseActivity;

/**
 * 多股同列页面的基类：应答经 TradeDetailHandler 分发到 onDataAllReturn/onDataPush，post 的工作在线程池里执行。
 * 页面号 PAGE_ID 同时是行情请求的 Owner 和 Receiver，应答因此回到本页面。
 */
public class BaseActivity extends PbAsyncBaseActivity {
	public static final int PAGE_ID = 801000;

	@Override
	protected int getOwner() {
		return PAGE_ID;
	}

	@Override
	protected int getPagerId() {
		return PAGE_ID;
	}

	@Override
	protected int getReceiver() {
		return PAGE_ID;
	}
}
