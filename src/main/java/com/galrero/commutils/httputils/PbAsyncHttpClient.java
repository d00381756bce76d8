/*
 * Runs each GET or POST on a shared cached thread pool through HttpURLConnection. It reports the
 * status, content type and full body, or the exception, to the handler's sendResponse. The public
 * methods only prepare the body and content type, and send does all network work off the caller's
 * thread. A normal finish and every caught exception each end in one sendResponse call.
 */
package com.galrero.commutils.httputils;

import android.content.Context;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步 HTTP 客户端：请求在线程池里经 HttpURLConnection 发出，应答交给 handler
 */
public class PbAsyncHttpClient {

	/**
	 * Applied separately to connecting and to each read, so a slow response can take well over 10
	 * seconds in total.
	 */
	private static final int TIMEOUT = 10 * 1000;
	private static final ExecutorService sThreadPool = Executors.newCachedThreadPool();

	public void get(String url, PbAsyncHttpResponseHandler handler) {
		send("GET", url, null, null, handler);
	}

	public void post(String url, PbRequestParams params, PbAsyncHttpResponseHandler handler) {
		// A null params object still posts, with an empty body.
		byte[] body = params == null ? new byte[0] : params.toString().getBytes();
		send("POST", url, body, "application/x-www-form-urlencoded", handler);
	}

	/**
	 * A null entity posts an empty body.
	 */
	public void post(Context context, String url, HttpEntity entity, String contentType,
			PbAsyncHttpResponseHandler handler) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			if (entity != null) {
				entity.writeTo(body);
			}
		} catch (Exception e) {
			// A body that cannot be written out is reported as a failure with status 0, and no
			// request is sent.
			handler.sendResponse(0, null, null, e);
			return;
		}
		send("POST", url, body.toByteArray(), contentType, handler);
	}

	private void send(final String method, final String url, final byte[] body, final String contentType,
			final PbAsyncHttpResponseHandler handler) {
		sThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setRequestMethod(method);
					// GET passes a null body, so only POST opens the output stream; an empty POST
					// body still sets doOutput.
					if (body != null) {
						conn.setDoOutput(true);
						if (contentType != null) {
							conn.setRequestProperty("Content-Type", contentType);
						}
						OutputStream out = conn.getOutputStream();
						out.write(body);
						out.close();
					}
					int status = conn.getResponseCode();
					// Statuses of 400 and above are read from the error stream. That stream may be
					// null, which leaves an empty body, and the handler then reports a failure.
					InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
					ByteArrayOutputStream content = new ByteArrayOutputStream();
					if (in != null) {
						byte[] buf = new byte[4096];
						int n;
						while ((n = in.read(buf)) != -1) {
							content.write(buf, 0, n);
						}
						in.close();
					}
					handler.sendResponse(status, conn.getContentType(), content.toByteArray(), null);
				} catch (Exception e) {
					handler.sendResponse(0, null, null, e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}
}
