/*
 * Turns connectivity broadcasts into a single connected-or-not boolean for one registered
 * listener.
 */
package com.galrero.pbmobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态监听：网络变化时把当前是否连通告诉页面
 */
public class PbBroadCastReceiver extends BroadcastReceiver {

    public interface NetworkConnectListener {
        void getNewConnectState(boolean connect);
    }

    private NetworkConnectListener listener;

    public void setNetworkConnectListener(NetworkConnectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before a listener is set are dropped, not queued.
        if (listener == null) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network counts as disconnected, and so does a network that is present but not
        // connected.
        listener.getNewConnectState(info != null && info.isConnected());
    }
}
