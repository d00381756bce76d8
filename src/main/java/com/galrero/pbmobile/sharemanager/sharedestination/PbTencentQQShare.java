/*
 * Shares to QQ through the Tencent SDK, using the values in a QQDataBean. doShare creates a
 * Tencent instance for the bean's app id and checks that the QQ package is installed. If it is,
 * sendToQQ builds and sends the share request; otherwise a toast asks the user to install QQ.
 * Every request goes through one lazily created listener.
 */
package com.galrero.pbmobile.sharemanager.sharedestination;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.sharemanager.PbScreenUtils;
import com.galrero.pbmobile.sharemanager.PbShareDataInterface;
import com.galrero.pbmobile.sharemanager.PbShareInterface;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.List;

public class PbTencentQQShare implements PbShareInterface<PbShareDataInterface.QQDataBean> {

    private PbShareDataInterface.QQDataBean dataBean;

    private Tencent tencent;

    private IUiListener uiListener;

    public PbTencentQQShare(PbShareDataInterface.QQDataBean data) {
        this.dataBean = data;
    }

    @Override
    public void doShare() {
        // The Tencent instance is recreated on every call, so sendToQQ and shareToQzone depend on
        // doShare having run first.
        tencent = Tencent.createInstance(dataBean.appid, dataBean.activity);
        if (isQQClientAvailable(dataBean.activity)) {
            sendToQQ();
        } else {
            Toast.makeText(dataBean.activity, "请先安装QQ软件!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public PbShareDataInterface.QQDataBean getDataBean() {
        return dataBean;
    }

    // 有链接且内容类型为"0"时分享图文链接，否则分享截屏图片
    private void sendToQQ() {
        Bundle params = new Bundle();
        // A link share needs both a non-empty shareUrl and contentType "0". For example,
        // contentType "1", or "0" with an empty URL, falls to the screenshot branch.
        if ((!TextUtils.isEmpty(dataBean.shareUrl)) && "0".equals(dataBean.contentType)) {
            params.putInt("req_type", 1);
            params.putString("title", dataBean.title);
            params.putString("summary", dataBean.content);
            params.putString("targetUrl", dataBean.shareUrl);
            params.putString("appName", dataBean.activity.getResources().getString(R.string.IDS_APP_NAME));
            tencent.shareToQQ(dataBean.activity, params, getUiListener());
        } else {
            params.putInt("req_type", 5);
            params.putString("title", dataBean.title);
            // Takes a fresh screenshot and passes its file path as the local image. The title,
            // summary and target URL are sent as well.
            params.putString("imageLocalUrl", PbScreenUtils.screenshot());
            params.putString("targetUrl", dataBean.shareUrl);
            params.putString("summary", dataBean.content);
            tencent.shareToQQ(dataBean.activity, params, getUiListener());
        }
    }

    private void shareToQzone() {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", dataBean.title);
        params.putString("summary", dataBean.content);
        params.putString("targetUrl", dataBean.shareUrl);
        // The images here come from the bean's list of local paths, not from a screenshot.
        params.putStringArrayList("imageUrl", dataBean.imageLocalPath);
        tencent.shareToQzone(dataBean.activity, params, getUiListener());
    }


    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        // Walks every installed package and matches the QQ package name exactly. A null list is
        // treated as not installed.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    private IUiListener getUiListener() {
        // Built once per instance and then reused. All three callbacks are empty, so success,
        // error and cancel produce no feedback.
        if (uiListener == null) {

            uiListener = new IUiListener() {
                @Override
                public void onComplete(Object o) {
                }

                @Override
                public void onError(UiError uiError) {
                }

                @Override
                public void onCancel() {
                }
            };
        }
        return uiListener;
    }

    public boolean doShareCallback(int type, int resultCode, Intent data) {
        // Returns true for any type, result code or intent.
        return true;
    }
}
