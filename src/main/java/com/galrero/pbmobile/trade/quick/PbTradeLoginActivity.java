/*
 * Hosts the quick-trade login screen: on creation it sets the layout and the status-bar tint, then
 * shows a PbTradeLoginFragment configured from the launching intent. When gotoTradeGuideFragment
 * is called, the activity finishes and calls loginSuccess on PbQuickTradeManager.
 */
package com.galrero.pbmobile.trade.quick;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbOnTradeFragmentListener;
import com.galrero.pbmobile.systembartint.PbSystemBarEngine;
import com.galrero.pbmobile.trade.PbTradeLoginFragment;

public class PbTradeLoginActivity extends PbBaseActivity implements PbOnTradeFragmentListener {

    private Context					appContext;

    private FragmentManager fragmentManager2;

    // 子页面
    private PbTradeLoginFragment loginFragment;

    @Override
    public void onPreCreated()
    {
        super.onPreCreated();

        appContext = getApplicationContext();
        setContentView(R.layout.pb_activity_quick_trade_login);
        new PbSystemBarEngine(this).setBlueStatusBarTint();

        showLoginFragment();
    }

    private void showLoginFragment() {
        Intent intent = getIntent();

        FragmentTransaction transaction;

//获取管理器
        if (fragmentManager2 == null) {
            fragmentManager2 = getSupportFragmentManager();
        }

        // 登入
        if (loginFragment == null) {
            // Looks the fragment up by its class-name tag first, so a fragment the manager already
            // holds is reused instead of being added twice.
            loginFragment = (PbTradeLoginFragment) fragmentManager2.findFragmentByTag(PbTradeLoginFragment.class.getName());
        }
        if (loginFragment == null) {
            loginFragment = new PbTradeLoginFragment();
        }

        String loginType = intent.getStringExtra("LOGINTYPE");
        // USE_LOGINTYPE is false when the extra is absent, and LOGINTYPE is null in that case.
        boolean useLoginType = intent.getBooleanExtra("USE_LOGINTYPE", false);
        loginFragment.setLoginType(loginType, useLoginType);
        loginFragment.setQuickTrade(true);

        String tag = loginFragment.getClass().getName();
//开启事务
        transaction = fragmentManager2.beginTransaction();

        // An already added fragment is only shown; otherwise it is added under the same tag used
        // for the lookup above.
        if (loginFragment.isAdded()) {
            transaction.show(loginFragment);
        } else {
            transaction.add(R.id.flayout_content, loginFragment, tag);
        }
        // commitAllowingStateLoss does not throw if the activity's state has already been saved,
        // though the transaction can then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void gotoTradeGuideFragment(String loginType) {
        finish();
        PbQuickTradeManager.getInstance().loginSuccess();
    }

    @Override
    public void gotoLoginFragment() {
    }
}
