/*
 * A plain row object for one option position line. The trade market and code, the quote market and
 * code, and the underlying's quote market and code are three separate pairs and need not match.
 * Prices, profit and loss, quantities and margin are kept as display strings, while the three
 * images, the multiplier and the remaining days are ints. String fields start empty and ints at 0,
 * so an unset field reads as blank or zero.
 */
package com.galrero.uimanager.data;

/**
 * 期货期权行权/放弃的持仓行
 */
public class PbOption {

	public String tradeMarket = "";	// 交易市场
	public String treadeCode = "";	// 交易代码
	public short hqMarket;	// 行情市场
	public String hqCode = "";	// 行情代码
	public short targetHqMarket;	// 标的行情市场
	public String targetHqCode = "";	// 标的行情代码
	private int mImage_one;	// 权利/义务/备兑图标
	private int mImage_two;	// 期权图标
	private int mImage_three;	// 备兑/保证金图标
	private boolean mBDBZ;	// 备兑标志
	private boolean mMMBZ;	// 买卖标志：权利方
	private String mMchicang = "";	// 持仓
	private String mMname = "";	// 名称
	private String mAverateprice = "";	// 均价
	private String mMlatestprice = "";	// 最新价
	private int mMSSL;	// 合约乘数
	private String mFudongyk = "";	// 浮动盈亏
	private String mMtruegangganlv = "";	// 真实杠杆率
	private String mMgangganlv = "";	// 杠杆率
	private String mDueTime = "";	// 到期日
	private String mMcangcha = "";	// 可行权数量
	/**
	 * mDays and mMoldtime are set independently; setDays does not update the text, so a caller
	 * that changes one must also set the other.
	 */
	private int mDays;	// 剩余天数
	private String mMoldtime = "";	// 剩余天数文字
	private String mBaoZJ = "";	// 保证金
	private String mWTSL = "";	// 委托数量

	public int getImage_one() {
		return mImage_one;
	}

	public void setImage_one(int value) {
		mImage_one = value;
	}

	public int getImage_two() {
		return mImage_two;
	}

	public void setImage_two(int value) {
		mImage_two = value;
	}

	public int getImage_three() {
		return mImage_three;
	}

	public void setImage_three(int value) {
		mImage_three = value;
	}

	public void setBDBZ(boolean value) {
		mBDBZ = value;
	}

	public void setMMBZ(boolean value) {
		mMMBZ = value;
	}

	public String getMchicang() {
		return mMchicang;
	}

	public void setMchicang(String value) {
		mMchicang = value;
	}

	public String getMname() {
		return mMname;
	}

	public void setMname(String value) {
		mMname = value;
	}

	public void setAverateprice(String value) {
		mAverateprice = value;
	}

	public String getMlatestprice() {
		return mMlatestprice;
	}

	public void setMlatestprice(String value) {
		mMlatestprice = value;
	}

	public int getMSSL() {
		return mMSSL;
	}

	public void setMSSL(int value) {
		mMSSL = value;
	}

	public String getFudongyk() {
		return mFudongyk;
	}

	public void setFudongyk(String value) {
		mFudongyk = value;
	}

	public void setMtruegangganlv(String value) {
		mMtruegangganlv = value;
	}

	public void setMgangganlv(String value) {
		mMgangganlv = value;
	}

	public void setmDueTime(String value) {
		mDueTime = value;
	}

	public String getMcangcha() {
		return mMcangcha;
	}

	public void setMcangcha(String value) {
		mMcangcha = value;
	}

	public int getDays() {
		return mDays;
	}

	public void setDays(int value) {
		mDays = value;
	}

	public void setMoldtime(String value) {
		mMoldtime = value;
	}

	public String getBaoZJ() {
		return mBaoZJ;
	}

	public void setBaoZJ(String value) {
		mBaoZJ = value;
	}

	public String getWTSL() {
		return mWTSL;
	}

}
