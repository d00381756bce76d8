/*
 * Sorts each HTTP result into success or failure on the worker thread, then delivers it on the
 * main thread. sendResponse packs status, type, body and error into one message. handleMessage
 * unpacks it, and handleSuccess and handleFailure decode the body as UTF-8 for the overridable
 * callbacks.
 */
package com.galrero.commutils.httputils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.nio.charset.Charset;

/**
 * 异步请求的应答处理：请求线程发来的结果经主线程的 Handler 回到 handleMessage，再分发到
 * onSuccess / onFailure
 */
public class PbAsyncHttpResponseHandler {

	protected static final int SUCCESS_MESSAGE = 0;
	protected static final int FAILURE_MESSAGE = 1;

	private final Handler mHandler;

	public PbAsyncHttpResponseHandler() {
		// Bound explicitly to the main looper, so the handler can be built on any thread and
		// callbacks still run on the main thread.
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				PbAsyncHttpResponseHandler.this.handleMessage(msg);
			}
		};
	}

	public void onSuccess(String content) {
	}

	public void onFailure(Throwable error) {
	}

	public void onFailure(Throwable error, String content) {
		onFailure(error);
	}

	/**
	 * Called on the request's thread; the answer reaches handleMessage on the main thread.
	 */
	void sendResponse(int statusCode, String contentType, byte[] body, Throwable error) {
		// Any non-2xx status without an exception becomes a failure. For example, 404 gives the
		// error 'HTTP 404', and the error body is still passed along.
		if (error == null && (statusCode < 200 || statusCode >= 300)) {
			error = new Exception("HTTP " + statusCode);
		}
		Message msg = mHandler.obtainMessage(error == null ? SUCCESS_MESSAGE : FAILURE_MESSAGE,
				new Object[] { statusCode, contentType, body, error });
		mHandler.sendMessage(msg);
	}

	protected void handleMessage(Message msg) {
		Object[] response = (Object[]) msg.obj;
		if (msg.what == SUCCESS_MESSAGE) {
			handleSuccess((Integer) response[0], (String) response[1], (byte[]) response[2]);
		} else {
			handleFailure((Throwable) response[3], (byte[]) response[2]);
		}
	}

	void handleSuccess(int statusCode, String contentType, byte[] body) {
		onSuccess(new String(body, Charset.forName("UTF-8")));
	}

	void handleFailure(Throwable error, byte[] body) {
		onFailure(error, body == null ? null : new String(body, Charset.forName("UTF-8")));
	}
}
