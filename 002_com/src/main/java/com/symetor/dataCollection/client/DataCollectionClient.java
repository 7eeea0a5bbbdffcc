package com.symetor.dataCollection.client;

import android.content.Context;

import com.symetor.dataCollection.HttpClientUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 按地址取数据（有参数时 POST），结果交给 BaseBtDataHandler
 */
public class DataCollectionClient {

	public void sendRequest(Context context, final String url, final Map<String, String> params,
			final BaseBtDataHandler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String body;
					if (params == null || params.isEmpty()) {
						body = get(url);
					} else {
						StringBuilder form = new StringBuilder();
						for (Map.Entry<String, String> entry : params.entrySet()) {
							if (form.length() > 0) {
								form.append('&');
							}
							form.append(entry.getKey()).append('=')
									.append(java.net.URLEncoder.encode(entry.getValue(), "UTF-8"));
						}
						body = HttpClientUtil.postSync(url, form.toString().getBytes("UTF-8"),
								"application/x-www-form-urlencoded");
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							handler.success(body);
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							handler.error(e.toString());
						}
					});
				}
			}
		}).start();
	}

	private static String get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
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
