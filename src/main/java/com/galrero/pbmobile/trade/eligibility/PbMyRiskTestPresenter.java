/*
 * Observable presenter for the my risk test screen. A refresh call turns the server's rating name,
 * level and expiry date into the display strings. notifyChange then makes every bound getter read
 * again. The button handler either leaves the screen or opens the risk test.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.app.Activity;
import android.content.Intent;
import android.databinding.BaseObservable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbWebViewNoNativeTitleActivity;
import com.galrero.uimanager.data.PbGlobalData;

//我的风险测评: 测评结果(评级名称, 等级, 有效期)及重新测评
public class PbMyRiskTestPresenter extends BaseObservable {

    private final Activity activity;
    private String testResult;
    private String testDeadline;
    private String testHint;
    private boolean tested;

    public PbMyRiskTestPresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Example: an empty review gives "未测评", the button "开始测评" and color pb_color47; a non-empty
     * one gives "重新测评" and pb_color1. All the getters return null before the first refresh.
     */
    public void refreshWithResponse(String review, String level, String date) {
        tested = !TextUtils.isEmpty(review);
        testResult = tested ? review : "未测评";
        testHint = TextUtils.isEmpty(level) ? "您的风险承受能力" : "风险承受能力等级: " + level;
        testDeadline = TextUtils.isEmpty(date) ? "" : "有效期至: " + date;
        notifyChange();
    }

    public void refreshWithPJMC(String pjmc) {
        // Only the rating name is known here, so the hint and expiry fall back to their defaults.
        refreshWithResponse(pjmc, null, null);
    }

    public String getTestResult() {
        return testResult;
    }

    public String getTestDeadline() {
        return testDeadline;
    }

    public String getTestHint() {
        return testHint;
    }

    public String getTestBtn() {
        return tested ? "重新测评" : "开始测评";
    }

    public Drawable getImg_src() {
        return new ColorDrawable(activity.getResources().getColor(tested ? R.color.pb_color1 : R.color.pb_color47));
    }

    public void onBtnClick(View v) {
        if (v.getId() == R.id.pb_ib_back_my_eligibility_test) {
            activity.finish();
            return;
        }
        // A configured URL opens in an outside viewer; otherwise the bundled test page opens in
        // PbWebViewNoNativeTitleActivity.
        String url = PbGlobalData.getInstance().getRiskTestUrl();
        if (TextUtils.isEmpty(url)) {
            Intent intent = new Intent(activity, PbWebViewNoNativeTitleActivity.class);
            intent.putExtra("url", "web0/modules/PbRiskEvaluatingPage/page.html");
            activity.startActivity(intent);
        } else {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
