package com.symetor.dataCollection;

import com.symetor.common.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 数据采集的 HTTP 发送：在后台线程 POST，结果交给 IListener
 */
public class HttpClientUtil {

	/** 请求失败 */
	public static class VolleyError extends Exception {
		private static final long serialVersionUID = 1L;

		public VolleyError(String message, Throwable cause) {
			super(message, cause);
		}
	}

	public static void post(final String url, final byte[] body, final String contentType, final IListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String reply = postSync(url, body, contentType);
					if (listener != null) {
						listener.onListen(reply);
					}
				} catch (Exception e) {
					Logger.error("data collection post failed: " + e.toString());
					if (listener != null) {
						listener.onError(new VolleyError(e.toString(), e));
					}
				}
			}
		}).start();
	}

	public static String postSync(String url, byte[] body, String contentType) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
