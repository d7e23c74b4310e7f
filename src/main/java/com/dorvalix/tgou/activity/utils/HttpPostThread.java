/*
 * Sends a JSON body by POST and reports the outcome to a Handler as a single message. obj holds
 * the reply text, and what is the caller's code when the reply is non-empty. It is 401 when the
 * server answers with that status, and REQUEST_OUT_TIME on timeout, exception or empty reply, in
 * which case obj is null. Callers wrap it in a new Thread and start that, so run executes on the
 * wrapping thread, and the message reaches the Handler's thread.
 */
package com.dorvalix.tgou.activity.utils;

import android.os.Handler;
import android.util.Log;

import com.dorvalix.tgou.constants.Constants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;

import net.sf.json.JSONObject;

/**
 * POST请求：回复文本放在msg.obj，超时/无回复为Constants.REQUEST_OUT_TIME，未登录为401
 */
public class HttpPostThread extends Thread {

	static {
		// 全进程共用的cookie(登录的会话)
		if (CookieHandler.getDefault() == null) {
			// The CookieManager is installed only if none is set yet. Because it is process-wide,
			// the session cookie from the login request goes with every later request.
			CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
		}
	}

	private String url;
	private JSONObject json;
	private Handler handler;
	private int what;

	public HttpPostThread(String url, JSONObject json, Handler handler) {
		this(url, json, handler, Constants.REQUEST_OK);
	}

	public HttpPostThread(String url, JSONObject json, Handler handler, int what) {
		this.url = url;
		this.json = json;
		this.handler = handler;
		this.what = what;
	}

	@Override
	public void run() {
		// The default is the failure code, so any exception or empty body leaves REQUEST_OUT_TIME
		// and text stays null.
		int code = Constants.REQUEST_OUT_TIME;
		String text = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connect and read each time out after 10 s, and either one lands in the catch.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json");
			OutputStream out = conn.getOutputStream();
			out.write(json.toString().getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			// For 401 the body is not read, so obj is null.
			if (status == Constants.NOT_LOGIN) {
				code = Constants.NOT_LOGIN;
			} else {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				int n;
				while ((n = in.read(b)) != -1) {
					buf.write(b, 0, n);
				}
				in.close();
				text = buf.toString("UTF-8");
				// A body that is only whitespace counts as no reply, and is sent as
				// REQUEST_OUT_TIME with that text.
				if (text.trim().length() > 0) {
					code = what;
				}
			}
		} catch (Exception e) {
			Log.w("HttpPostThread", url + " : " + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Exactly one message is sent per run, after the connection is closed, whatever the
		// outcome.
		handler.sendMessage(handler.obtainMessage(code, text));
	}
}
