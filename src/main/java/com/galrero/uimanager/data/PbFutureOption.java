/*
 * Mutable bean for one futures or option position row; setters store values as given with no
 * checks, and getters return them unchanged.
 */
package com.galrero.uimanager.data;

/**
 * 期货（期权）持仓行
 */
public class PbFutureOption {

	/**
	 * String fields start as empty strings, so their getters return null only after a setter was
	 * handed null.
	 */
	private String mTradeMarket = "";	// 交易市场
	private String mTradeCode = "";	// 交易代码
	/**
	 * Kept separately from the trade market and code; it is a short, the same type as
	 * PbCodeInfo.MarketID.
	 */
	private short mHqMarket;	// 行情市场
	private String mHqCode = "";	// 行情代码
	private short mGroupFlag;
	private String mHyName = "";	// 合约名称
	private boolean mQHQQ;	// 是否期货期权
	private boolean mMMBZ;	// 买卖标志：多头
	private String mTBBZ = "";	// 投保标志
	/**
	 * An int, unlike the string quantities beside it, and 0 until set.
	 */
	private int mMSSL;	// 合约乘数
	/**
	 * Quantities and prices are held as strings, so any arithmetic needs parsing first.
	 */
	private String mCcNum = "";	// 持仓量
	private String mKyNum = "";	// 可用量
	private String mAveragePrice = "";	// 均价
	private String mOriginalAveragePrice = "";	// 原始均价
	private String mNowPrice = "";	// 最新价
	private String mFDYK = "";	// 浮动盈亏
	private String mBaoZJ = "";	// 保证金
	private String mDueDate = "";	// 到期日
	/**
	 * mDays and mDueDays are independent; setting one does not update the other.
	 */
	private int mDays;	// 剩余天数
	private String mDueDays = "";	// 剩余天数文字
	/**
	 * The three image fields are plain ints and stay 0 until set.
	 */
	private int mImage_one;	// 多空/权利义务图标
	private int mImage_two;	// 期权图标
	private int mImage_three;	// 图标三

	public void setTradeMarket(String value) {
		mTradeMarket = value;
	}

	public void setTradeCode(String value) {
		mTradeCode = value;
	}

	public short getHqMarket() {
		return mHqMarket;
	}

	public void setHqMarket(short value) {
		mHqMarket = value;
	}

	public String getHqCode() {
		return mHqCode;
	}

	public void setHqCode(String value) {
		mHqCode = value;
	}

	public void setGroupFlag(short value) {
		mGroupFlag = value;
	}

	public String getHyName() {
		return mHyName;
	}

	public void setHyName(String value) {
		mHyName = value;
	}

	public boolean isQHQQ() {
		return mQHQQ;
	}

	public void setQHQQ(boolean value) {
		mQHQQ = value;
	}

	/**
	 * A boolean exposed through a get-prefixed accessor rather than an is-prefixed one.
	 */
	public boolean getMMBZ() {
		return mMMBZ;
	}

	public void setMMBZ(boolean value) {
		mMMBZ = value;
	}

	public void setTBBZ(String value) {
		mTBBZ = value;
	}

	public int getMSSL() {
		return mMSSL;
	}

	public void setMSSL(int value) {
		mMSSL = value;
	}

	public String getCcNum() {
		return mCcNum;
	}

	public void setCcNum(String value) {
		mCcNum = value;
	}

	public String getKyNum() {
		return mKyNum;
	}

	public void setKyNum(String value) {
		mKyNum = value;
	}

	public String getAveragePrice() {
		return mAveragePrice;
	}

	public void setAveragePrice(String value) {
		mAveragePrice = value;
	}

	/**
	 * The original average is stored apart from mAveragePrice; setting one leaves the other
	 * unchanged.
	 */
	public String getOriginalAveragePrice() {
		return mOriginalAveragePrice;
	}

	public void setOriginalAveragePrice(String value) {
		mOriginalAveragePrice = value;
	}

	public String getNowPrice() {
		return mNowPrice;
	}

	public void setNowPrice(String value) {
		mNowPrice = value;
	}

	public String getFDYK() {
		return mFDYK;
	}

	public void setFDYK(String value) {
		mFDYK = value;
	}

	public String getBaoZJ() {
		return mBaoZJ;
	}

	public void setBaoZJ(String value) {
		mBaoZJ = value;
	}

	public void setDueDate(String value) {
		mDueDate = value;
	}

	public int getDays() {
		return mDays;
	}

	public void setDays(int value) {
		mDays = value;
	}

	public void setDueDays(String value) {
		mDueDays = value;
	}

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
}
