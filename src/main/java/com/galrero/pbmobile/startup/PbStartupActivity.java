/*
 * Only passes through: it forwards the launching intent's extras to PbFirstMainActivity and
 * finishes, so this activity does not stay on the back stack.
 */
package com.galrero.pbmobile.startup;

import android.content.Intent;
import android.os.Bundle;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.home.PbFirstMainActivity;

/**
 * 启动页：模块已由PbMobileApplication启动，带着收到的参数进入首页
 */
public class PbStartupActivity extends PbBaseActivity {

    @Override
    public void onSuccessfulCreate(Bundle savedInstanceState) {
        super.onSuccessfulCreate(savedInstanceState);
        Intent intent = new Intent(this, PbFirstMainActivity.class);
        // putExtras(Intent) copies every extra of the launching intent, so parameters reach the
        // home page unchanged.
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
    }
}
