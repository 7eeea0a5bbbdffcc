/*
 * Shared base for channel API clients: it holds the app credentials and offers helpers for a web
 * login flow, multipart form bodies and URL encoding. DefaultWebAuthListener turns web view events
 * into AuthCallback calls: it takes over any URL that starts with the credential tag, parses that
 * URL's fragment into a Bundle, and reports success, cancel or failure. appendFormField writes
 * plain parts and writeFormFile writes the file part plus the closing boundary, so fields must go
 * first and the file part last.
 */
package com.symetor.mbs.i_share_core.nt.android.share.channel;

import android.os.Bundle;
import android.webkit.WebViewClient;

import com.solvodor.framework.util.Logger;
import com.symetor.mbs.i_share_core.nt.android.share.api.DetailedShareException;
import com.symetor.mbs.i_share_core.nt.android.share.api.ShareError;
import com.symetor.mbs.i_share_core.nt.android.share.auth.AppCredentials;
import com.symetor.mbs.i_share_core.nt.android.share.auth.AuthCallback;
import com.symetor.mbs.i_share_core.nt.android.share.auth.WebAuthListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.StringTokenizer;

/**
 * 频道接入的抽象类
 */
public abstract class AbstractChannelApi {

	protected String tag = "nt_share_AbstractChannelApi";

	/**
	 * Creation time in milliseconds, captured once in the constructor.
	 */
	protected long startTime;

	protected AppCredentials config;

	public AbstractChannelApi(AppCredentials config) {
		if (config == null) {
			throw new IllegalArgumentException("Parameter config can not be null");
		}
		this.config = config;
		this.startTime = System.currentTimeMillis();
	}

	public class DefaultWebAuthListener implements WebAuthListener {

		private final AuthCallback listener;

		public DefaultWebAuthListener(AuthCallback listener) {
			this.listener = listener;
		}

		@Override
		public boolean shouldOverrideUrl(String url) {
			// Only redirects to the configured tag are intercepted; ShareConfig fills the tag from
			// each channel's redirectUrl setting.
			return url != null && url.startsWith(config.getTag());
		}

		@Override
		public void onUrlLoaded(String url) {
			if (listener != null) {
				if (url == null
						|| url.length() == 0
						|| url.indexOf("#") == -1) {
					// 认证失败
					listener.onFailure(new Exception("Invalid response"));
					return;
				}

				// Parameters are read from the fragment after the first '#', split on '&' and then
				// on '='; a token without '=' is skipped. Example:
				// tag#access_token=abc&expires_in=3600 yields two keys and leads to onSuccess.
				String urlParam = url.substring(url.indexOf("#") + 1);
				Bundle bundle = new Bundle();
				StringTokenizer st = null;
				st = new StringTokenizer(urlParam, "&");
				while (st.hasMoreElements()) {
					String token = st.nextToken();
					String[] tokenParts = token.split("=");
					if (tokenParts.length >= 2) {
						bundle.putString(tokenParts[0], tokenParts[1]);
					}
				}

				if (bundle.containsKey("access_token")) {
					listener.onSuccess(bundle);
				} else {
					// A parsed fragment without access_token is reported as completion, which the
					// share adapter treats as a user cancel.
					listener.onComplete();
				}
			}
		}

		@Override
		public void onError(int errorCode, String description, String failingUrl) {
			Logger.debug(tag, String.format("code[%s], desc[%s]", errorCode, description));
			if (listener != null) {
				DetailedShareException error;
				// The five connection-level web view errors map to a network-unavailable error
				// that keeps the web view's description; any other code becomes a generic system
				// error.
				switch (errorCode) {
				case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
				case WebViewClient.ERROR_TIMEOUT:
				case WebViewClient.ERROR_IO:
				case WebViewClient.ERROR_CONNECT:
				case WebViewClient.ERROR_HOST_LOOKUP:
					error = new DetailedShareException(ShareError.NETWORK_NOT_AVAILABLE.getCode(), 
							description, ShareError.NETWORK_NOT_AVAILABLE.getDisplayMessage());
					break;
				default:
					error = new DetailedShareException(ShareError.SYSTEM_ERROR, "null");
					break;
				}
				listener.onFailure(error);
			}
		}

		@Override
		public void onCancel() {
			// 用户取消认证
			if (listener != null) {
				listener.onComplete();
			}
		}
	}

	/**
	 * Writes one form part and its trailing CRLF but no closing boundary, so a later part or
	 * writeFormFile must end the body.
	 */
	protected void appendFormField(StringBuilder sb, String key, String value) {
		/**
		 * <pre>
		 * 我是一个form表单的运行的示例，其中：boundary值为7cd4a6d158c
		 * --7cd4a6d158c
		 * Content-Disposition: form-data; name="txt_a"
		 * 
		 * me
		 * --7cd4a6d158c
		 * Content-Disposition: form-data; name="txt_b"
		 * 
		 * you
		 * --7cd4a6d158c--
		 * </pre>
		 */
		sb.append("--7cd4a6d158c").append("\r\n");
		sb.append("Content-Disposition: form-data; name=\"").append(key).append("\"").append("\r\n");
		sb.append("\r\n");
		sb.append(value).append("\r\n");
	}

	/**
	 * A null path writes nothing. The part header is sent only after the file opens, so a missing
	 * file throws before any bytes reach the stream; the file is copied in 50 KB chunks, always
	 * labelled image/png, and then the closing boundary is written, so this must be the last part.
	 */
	protected void writeFormFile(OutputStream os, String path, String key, String imageName) throws Exception {
		// 写上传文件的头
		if (path != null) {
			StringBuilder sb = new StringBuilder();
			sb.append("--7cd4a6d158c").append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"").append(key)
					.append("\"; filename=\"").append(imageName).append("\"")
					.append("\r\n");
			sb.append("Content-Type: ").append("image/png").append("\r\n");
			sb.append("\r\n");

			byte[] sbBytes = sb.toString().getBytes("UTF-8");

			FileInputStream is = null;
			try {
				is = new FileInputStream(path);

				int readByte;
				byte[] buffer = new byte[50 * 1024];
				os.write(sbBytes);
				while ((readByte = is.read(buffer)) != -1) {
					os.write(buffer, 0, readByte);
				}
				os.write("\r\n".getBytes("UTF-8"));
				os.write("--7cd4a6d158c--".getBytes("UTF-8"));
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}
	
	protected String urlEncode(String value) {
		String ret = "";
		try {
			// Returns an empty string if the encoding is reported unsupported; urlDecode below
			// does the same.
			ret = URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return ret;
	}
	
	protected String urlDecode(String value) {
		String ret = "";
		try {
			ret = URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return ret;
	}
}
