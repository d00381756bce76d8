package com.galrero.pbmobile.home;

import android.os.Bundle;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.pbytzui.PbYTZLaunchQuery;

/**
 * 首页
 */
public class PbFirstMainActivity extends PbBaseActivity {

    @Override
    public void onSuccessfulCreate(Bundle savedInstanceState) {
        super.onSuccessfulCreate(savedInstanceState);
        setContentView(R.layout.pb_first_main_activity);
        // 启动时查询未读的公告通知
        PbYTZLaunchQuery.query();
    }
}
