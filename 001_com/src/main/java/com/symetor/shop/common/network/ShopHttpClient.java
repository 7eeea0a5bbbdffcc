package com.symetor.shop.common.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.symetor.common.config.UrlConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * 善融商城服务器的 HTTP 客户端。请求参数对象的公开字段连同交易名 TXCODE（参数类名）
 * 以表单发往商城服务器，应答（JSON）交给 ShopResponseHandler。
 */
public class ShopHttpClient {

	private static ShopHttpClient instance;

	private final Context context;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private ShopHttpClient(Context context) {
		this.context = context;
	}

	public static synchronized ShopHttpClient getInstance(Context context) {
		if (instance == null) {
			instance = new ShopHttpClient(context);
		}
		return instance;
	}

	public void post(final Object params, final ShopResponseHandler<?> handler) {
		final StringBuilder body = new StringBuilder("TXCODE=" + params.getClass().getSimpleName());
		for (Map.Entry<String, JsonElement> e : new Gson().toJsonTree(params).getAsJsonObject().entrySet()) {
			try {
				body.append('&').append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue().getAsString(), "UTF-8"));
			} catch (java.io.UnsupportedEncodingException ex) {
				throw new IllegalStateException(ex);
			}
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				int status = 0;
				Header[] headers = new Header[0];
				byte[] reply = null;
				Throwable error = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(UrlConfig.getStoreUrl()).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(body.toString().getBytes("UTF-8"));
					out.close();
					status = conn.getResponseCode();
					headers = headersOf(conn);
					InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
					reply = in == null ? new byte[0] : readAll(in);
					conn.disconnect();
				} catch (Exception e) {
					error = e;
				}
				deliver(handler, status, headers, reply, error);
			}
		});
	}

	private void deliver(final ShopResponseHandler<?> handler, final int status, final Header[] headers,
			final byte[] reply, final Throwable error) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (error == null && status == HttpURLConnection.HTTP_OK) {
					handler.onSuccess(status, headers, reply);
				} else {
					handler.onFailure(status, headers, reply, error);
				}
			}
		});
	}

	private static Header[] headersOf(HttpURLConnection conn) {
		List<Header> list = new ArrayList<Header>();
		for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
			if (e.getKey() != null) {
				for (String v : e.getValue()) {
					list.add(new BasicHeader(e.getKey(), v));
				}
			}
		}
		return list.toArray(new Header[list.size()]);
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toByteArray();
	}
}
