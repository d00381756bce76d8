/*
 * Main-thread handler base for page callbacks. preHandleMessage is a filter hook that lets every
 * message through by default, and dispatchNetMsg posts a 2001 error message back to this same
 * handler.
 */
package com.galrero.pbmobile.customui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 页面的数据回调Handler(主线程): 模块返回的数据以 what 1000~1004 到达, 数据在 Bundle 中
 * (moduleId、reservId、requestNO、functionNO、jData); 页面自己发出的网络错误为 2001.
 */
public class PbHandler extends Handler {

    public PbHandler() {
        super(Looper.getMainLooper());
    }

    /**
     * 子类处理消息前调用, 返回 false 时该消息不再处理. 没有数据包的消息(如 504 在线超时)也要放行.
     */
    public boolean preHandleMessage(Message msg) {
        return true;
    }

    /**
     * 发出网络错误消息 2001: err 为错误码, cid 放在 reservId 中, 数据为空
     */
    public void dispatchNetMsg(int err, int owner, int recver, int cid) {
        // obtainMessage targets this handler, so the message comes back here on the main thread.
        Message msg = obtainMessage(2001);
        Bundle bundle = new Bundle();
        bundle.putString("data", "");
        bundle.putInt("err", err);
        bundle.putInt("owner", owner);
        bundle.putInt("recver", recver);
        bundle.putInt("reservId", cid);
        msg.setData(bundle);
        sendMessage(msg);
    }

    /**
     * 交易页面的页面号为 802xxx
     */
    public static boolean isJYPage(int pageId) {
        // Integer division drops the last three digits: 802015 gives 802 and matches, while 8020
        // gives 8 and does not.
        return pageId / 1000 == 802;
    }
}
