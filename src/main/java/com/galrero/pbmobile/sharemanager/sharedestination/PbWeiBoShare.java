/*
 * Shares to Weibo through the Sina Weibo SDK, using a WeiboDataBean. doShare creates and registers
 * the API object, then builds one message. It sends a web page with an optional thumbnail when a
 * link exists and type is 0, plain text when type is 1, and a fresh screenshot image otherwise.
 * The request is sent whether or not the Weibo app is installed. If the app is missing, a download
 * listener is registered first, and its onCancel shows a toast.
 */
package com.galrero.pbmobile.sharemanager.sharedestination;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.galrero.pbmobile.sharemanager.PbScreenUtils;
import com.galrero.pbmobile.sharemanager.PbShareDataInterface;
import com.galrero.pbmobile.sharemanager.PbShareInterface;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

import java.io.ByteArrayOutputStream;

public class PbWeiBoShare implements PbShareInterface<PbShareDataInterface.WeiboDataBean> {

    IWeiboShareAPI weiboApi;
    Context context;
    PbShareDataInterface.WeiboDataBean dataBean;
    private static final int THUMB_SIZE = 150;

    public PbWeiBoShare(PbShareDataInterface.WeiboDataBean mDataBean) {
        this.dataBean = mDataBean;
        // The context is taken from the bean once, at construction, and is used for the API and
        // for toasts.
        this.context = dataBean.context;
    }

    @Override
    public void doShare() {
        // A new API object is created on every share, and registerApp runs only when
        // checkEnvironment(true) passes.
        weiboApi = WeiboShareSDK.createWeiboAPI(context, dataBean.appid);
        if (weiboApi.checkEnvironment(true)) {
            weiboApi.registerApp();
        }
        if(!weiboApi.isWeiboAppInstalled()){
            weiboApi.registerWeiboDownloadListener(new IWeiboDownloadListener() {
                @Override
                public void onCancel() {
                    Toast.makeText(context, "download WeiBo Please!", Toast.LENGTH_SHORT).show();
                }
            });
        }
        // 1. 初始化微博的分享消息
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        // 2. 初始化从第三方到微博的消息请求
        WeiboMessage weiboMessage = new WeiboMessage();
        // A web page needs both conditions. Type 0 with an empty or null shareUrl falls through to
        // the screenshot branch, as does any type other than 0 or 1.
        if((dataBean.shareUrl != null && !dataBean.shareUrl.isEmpty()) && dataBean.type == 0){
            WebpageObject mediaObject = new WebpageObject();
            // A fresh GUID identifies each web-page object. The link goes into actionUrl, and the
            // title is also used as the default text.
            mediaObject.identify = Utility.generateGUID();
            mediaObject.title = dataBean.title;
            mediaObject.description = dataBean.content;

            // 设置缩略图
            Bitmap bitmap = (dataBean.imageLocalPath == null || dataBean.imageLocalPath.isEmpty())
                    ? null : BitmapFactory.decodeFile(dataBean.imageLocalPath.get(0));
            // The thumbnail comes from the first entry of imageLocalPath and is left out when that
            // entry is missing or not decodable. It is scaled to 150x150 whatever its aspect ratio.
            if (bitmap != null) {
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                bitmap.recycle();
                mediaObject.setThumbImage(thumbBmp);
            }
            mediaObject.actionUrl = dataBean.shareUrl;
            mediaObject.defaultText = dataBean.title;
            weiboMessage.mediaObject = mediaObject;
        }else if(dataBean.type == 1){
            TextObject textObject = new TextObject();
            textObject.text = dataBean.content;
            weiboMessage.mediaObject = textObject;
        }else {
            ImageObject imageObject = new ImageObject();
            // Sends the current screen as a bitmap decoded from the screenshot file.
            String filePath = PbScreenUtils.screenshot();
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            imageObject.setImageObject(bitmap);
            weiboMessage.mediaObject = imageObject;
        }
        // 3. 发送请求消息到微博，唤起微博分享界面
        request.message = weiboMessage;
        weiboApi.sendRequest(request);
    }

    @Override
    public PbShareDataInterface.WeiboDataBean getDataBean() {
        return dataBean;
    }

    /**
     * 获取 bitmap 的字节数组
     *
     * @param bmp        bitmap
     * @param needRecycle 是否需要回收该 bitmap
     * @return byte[]
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Encodes as PNG, a lossless format for which the quality value 100 has no effect. The
        // bytes are read out after the optional recycle, because compress has already filled the
        // stream.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
