/*
 * One connected trading account. The constructor fills the login identity and the connection cid,
 * and the server address is set afterwards through setTradeServerIP. Server name and seat category
 * keep their empty defaults unless the public fields are assigned.
 */
package com.galrero.uimanager.data;

/**
 * 一个已连接的交易账户
 */
public class PbUser {

	public String cityNo = "";	// 营业部（券商）编号
	public String account = "";	// 账号
	public String loginType = "";	// 登录类型
	public String accountType = "";	// 账号类型
	public String tradeServerIP = "";	// 交易服务器地址
	public String tradeServerName = "";	// 交易服务器名称
	public String xwlb = "";	// 席位类别
	public Integer cid = 0;	// 交易连接 cid

	/**
	 * Arguments are stored as given, so passing null replaces the empty-string defaults with null.
	 */
	public PbUser(String cityNo, String account, String loginType, String accountType, Integer cid) {
		this.cityNo = cityNo;
		this.account = account;
		this.loginType = loginType;
		this.accountType = accountType;
		this.cid = cid;
	}

	public Integer getCid() {
		return cid;
	}

	public String getAccount() {
		return account;
	}

	public String getLoginType() {
		return loginType;
	}

	public String getAccountType() {
		return accountType;
	}

	public String getTradeServerIP() {
		return tradeServerIP;
	}

	public void setTradeServerIP(String ip) {
		tradeServerIP = ip;
	}

	public String getTradeServerName() {
		return tradeServerName;
	}

	public String getXwlb() {
		return xwlb;
	}
}
