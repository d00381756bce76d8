/*
 * The home page sets its layout, starts the launch query for unread notices and, when the launch
 * intent comes from a cloud-notice notification, opens the page that notice points to.
 */
package com.galrero.pbmobile.home;

import android.content.Intent;
import android.os.Bundle;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.pbytzui.PbYTZLaunchQuery;
import com.galrero.pbmobile.customui.pbytzui.PbYTZUtils;
import com.galrero.pbmobile.ytz.PbYTZNotificationReceiver;
import com.galrero.uimanager.data.PbStockRecord;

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
        openYunNotice(getIntent());
    }

    /**
     * 点击云通知的通知栏消息进入（参数见 PbYTZNotificationReceiver.buildLaunchIntent）时打开该通知的页面：
     * 消息详情或图片网页，条件单、止盈止损单列表，类型5的合约行情详情
     */
    private void openYunNotice(Intent intent) {
        // The constant is the receiver of equals, so a missing extra compares as not equal and the
        // method returns instead of throwing.
        if (!PbYTZNotificationReceiver.FROM_YUN_NOTICE_VALUE.equals(intent.getStringExtra(PbYTZNotificationReceiver.FROM_YUN_NOTICE_KEY))) {
            return;
        }
        // When a "url" extra exists it is used even if its value is null, and the receiver's URL
        // extra is then not read.
        String url = intent.hasExtra("url") ? intent.getStringExtra("url") : intent.getStringExtra(PbYTZNotificationReceiver.FROM_YUN_NOTICE_URL);
        String tradeType = intent.getStringExtra("yunTradeType");
        // Only one page opens: a URL first, then the condition-order list for a trade type, then
        // the contract detail for message type 5.
        if (url != null) {
            PbYTZUtils.startWebPage(this, url, null);
        } else if (tradeType != null) {
            PbYTZUtils.checkAndStartConditionListPage(this, tradeType, "8");
        } else if ("5".equals(intent.getStringExtra("yunMsgType"))) {
            PbYTZUtils.turnToDetailPage(this, (PbStockRecord) intent.getSerializableExtra("yunTradeBean"));
        }
    }
}
