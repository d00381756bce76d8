/*
 * Shares to WeChat through the WeChat open SDK, using a WxDataBean. doShare makes sure the static
 * API object exists and stops with a toast if WeChat is absent. It then picks chat or timeline
 * from desType, and sendMessage builds an image, text or web-page message from contentType and
 * sends it. Image shares take a fresh screenshot, while web shares use the app icon as the
 * thumbnail. Thumbnails go through bmpToByteArray as 150-pixel-square JPEGs.
 */
package com.galrero.pbmobile.sharemanager.sharedestination;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.sharemanager.PbScreenUtils;
import com.galrero.pbmobile.sharemanager.PbShareDataInterface;
import com.galrero.pbmobile.sharemanager.PbShareInterface;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class PbTencentWXShare implements PbShareInterface<PbShareDataInterface.WxDataBean> {
    // 微信分享的scene, 0：分享到会话（聊天界面，默认），1：朋友圈
    private int scene = SendMessageToWX.Req.WXSceneSession;

    private PbShareDataInterface.WxDataBean dataBean;

    /**
     * The API object is static, so the first call creates and registers it with that bean's appid.
     * Every later instance reuses it, even one with a different appid.
     */
    private static IWXAPI wxApi;

    private static final int THUMB_SIZE = 150;

    public PbTencentWXShare(PbShareDataInterface.WxDataBean dataBean) {
        this.dataBean = dataBean;
    }

    @Override
    public void doShare() {
        initApi(dataBean.activity);
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(dataBean.activity, "请先安装微信!", Toast.LENGTH_SHORT).show();
            return;
        }
        // desType "0" selects chat and "1" selects the timeline. Any other value leaves scene as
        // it was, which on a new instance is chat. This string switch throws NullPointerException
        // if desType is null.
        switch (dataBean.desType){
            case "0": //微信好友
                scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case "1": //朋友圈
                scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            default:

                break;

        }
        sendMessage();
}

    @Override
    public PbShareDataInterface.WxDataBean getDataBean() {
        return dataBean;
    }

    private void initApi(Activity activity){
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(activity, dataBean.appid, true);
            wxApi.registerApp(dataBean.appid);
        }
    }

    private void sendMessage() {
        WXMediaMessage msg = new WXMediaMessage();
        int m;
        // contentType "0" becomes web page (2), "3" becomes text (1), and "1" or any other
        // non-null value becomes image (0). A null contentType throws NullPointerException in this
        // switch.
        switch (dataBean.contentType) {
            case "0"://网页分享
                m = 2;
                break;
            case "3"://文字分享
                m = 1;
                break;
            case "1"://图片分享
            default:
                m = 0;
                break;

        }
        switch (m) {
            case 0: //图片分享
                String filePath = PbScreenUtils.screenshot();
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                // If the screenshot cannot be decoded, the method returns without sending anything
                // or showing any message.
                if (bitmap == null) {
                    return;
                }
                WXImageObject imgObj = new WXImageObject(bitmap);
                msg.mediaObject = imgObj;
                // The thumbnail is scaled to 150 by 150 pixels whatever the original aspect ratio.
                // bmpToByteArray then encodes it as JPEG and also recycles it.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                bitmap.recycle();
                msg.thumbData = bmpToByteArray(thumbBmp, true);
                int l = msg.thumbData.length;
                break;
            case 1: //文字分享
                WXTextObject textObj = new WXTextObject();
                textObj.text = dataBean.content;
                msg.mediaObject = textObj;
                msg.description = dataBean.content;
                break;
            case 2: //网页分享
                // An empty link stops the share with a toast. Otherwise the title falls back to
                // the URL when empty, and the description falls back to a fixed prompt.
                if(TextUtils.isEmpty(dataBean.webShareUrl)){
                    Toast.makeText(dataBean.activity, "网页连接不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = dataBean.webShareUrl;
                msg.mediaObject = webpage;
                msg.title = TextUtils.isEmpty(dataBean.title) ? dataBean.webShareUrl : dataBean.title;
                msg.description = TextUtils.isEmpty(dataBean.content) ? "点击查看" : dataBean.content;
                Bitmap bitmapw = BitmapFactory.decodeResource(dataBean.activity.getResources(),R.drawable.pb_icon);
                Bitmap thumb = Bitmap.createScaledBitmap(bitmapw, THUMB_SIZE, THUMB_SIZE, true);
                bitmapw.recycle();
                msg.thumbData = bmpToByteArray(thumb, true);
                break;
            default:

                break;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id for this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        // When sendReq returns false, the user sees a failure toast.
        if (!wxApi.sendReq(req)) {
            Toast.makeText(dataBean.activity, "分享失败，请稍后再试!", Toast.LENGTH_SHORT).show();
        }
    }

    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // JPEG at quality 50 keeps the thumbnail bytes small. The bytes are read out after the
        // recycle, which works because compress has already written them into the stream.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, output);
        if (needRecycle) {
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
