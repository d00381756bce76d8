/*
 * Host callbacks that switch between the trade page and the login page.
 */
package com.galrero.pbmobile.home;

/**
 * 交易登录页面的宿主: 登录成功后转到交易页, 或回到登录页
 */
public interface PbOnTradeFragmentListener {

    void gotoTradeGuideFragment(String loginType);

    void gotoLoginFragment();
}
