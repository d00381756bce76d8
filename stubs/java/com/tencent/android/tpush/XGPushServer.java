package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Tencent XG push server: a text message pushed to this device reaches the app as
 * the SDK hands it on, a PUSH_MESSAGE broadcast to the app's XGPushBaseReceiver.
 */
public class XGPushServer {

	public static void pushTextMessage(Context context, String title, String content, String customContent) {
		Intent intent = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(XGPushBaseReceiver.EXTRA_TITLE, title);
		intent.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, content);
		intent.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent);
		context.sendBroadcast(intent);
	}
}
