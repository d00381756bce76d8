/*
 * A mutable record. The constructor sets the login type, entrust number and auto-cancel flag; time
 * starts at 0 and is left for the caller to advance.
 */
package com.galrero.pbmobile.stockdetail;

/**
 * 快捷交易下单后等待自动撤单的一笔委托：登录类型、委托编号、已等待的半秒数、是否自动撤单。
 */
public class PbEntrustNum {
    public String loginType;
    public String wtbh;
    public int time;
    public boolean isZDCD;

    public PbEntrustNum(String loginType, String wtbh, boolean isZDCD) {
        this.loginType = loginType;
        this.wtbh = wtbh;
        this.isZDCD = isZDCD;
    }
}
