package com.galrero.uimanager.data;

/**
 * 一个已连接的交易账户
 */
public class PbUser {

	public String a = "";	// 营业部（券商）编号
	public String b = "";	// 账号
	public String c = "";	// 登录类型
	public String d = "";	// 账号类型
	public String e = "";	// 交易服务器地址
	public String f = "";	// 交易服务器名称
	public String g = "";	// 席位类别
	public Integer h = 0;	// 交易连接 cid

	public PbUser(String cityNo, String account, String loginType, String accountType, Integer cid) {
		a = cityNo;
		b = account;
		c = loginType;
		d = accountType;
		h = cid;
	}

	public Integer getCid() {
		return h;
	}

	public String getAccount() {
		return b;
	}

	public String getLoginType() {
		return c;
	}

	public String getAccountType() {
		return d;
	}

	public String getTradeServerIP() {
		return e;
	}

	public void setTradeServerIP(String ip) {
		e = ip;
	}

	public String getTradeServerName() {
		return f;
	}

	public String getXwlb() {
		return g;
	}
}
