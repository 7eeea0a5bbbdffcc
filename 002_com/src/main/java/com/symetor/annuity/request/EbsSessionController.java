package com.symetor.annuity.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.symetor.annuity.login.ResultCallback;
import com.symetor.base.CcbApplication;
import com.symetor.base.net.RequestInfo;
import com.symetor.common.http.CookieJar;
import com.symetor.common.http.HeaderCache;
import com.symetor.common.http.HttpResult;
import com.symetor.common.listener.ResponseListener;
import com.symetor.common.listener.SessionController;
import com.symetor.common.listener.SessionManager;
import com.symetor.utils.AppHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网银会话：手机银行登录后经 SJ1001 取得网银会话（ECTIP_SKEY），SessionManager 以此判断空闲期与会话是否可用。
 */
public class EbsSessionController implements SessionController {

	/** last activity (login, session start, resume), SystemClock.elapsedRealtime */
	private long lastActive = 0;

	private boolean paused = false;

	private final HashMap<String, String> headers = new HashMap<String, String>();

	@Override
	public HashMap<String, String> getHeaders() {
		CcbApplication app = CcbApplication.jsonResults();
		synchronized (headers) {
			putIfSet("SKEY", app.getSkey());
			putIfSet("MBSKEY", app.getMbsKey());
			putIfSet("USERID", app.getLoginUserId());
			putIfSet("BRANCHID", app.getBranchId());
			putIfSet("EBANK_SKEY", app.getEctipSkey());
		}
		return headers;
	}

	private void putIfSet(String key, String value) {
		if (!AppHelper.isNullOrEmpty(value)) {
			headers.put(key, value);
		}
	}

	@Override
	public void start(final Context ctx, boolean withFlag) {
		AnnuitySmsHelper.loadSessionInfo(ctx, new ResultCallback() {
			@Override
			public void onResult(final Object result) {
				// 回调先于应答解析执行，会话键保存之后再通知等待的交易
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						finishStart(ctx, result);
					}
				});
			}
		}, withFlag);
	}

	private void finishStart(Context ctx, Object result) {
		ResponseListener l = SessionManager.getListener();
		if (l == null) {
			return;
		}
		String body = null;
		if (result instanceof RequestInfo && ((RequestInfo) result).result instanceof HttpResult) {
			body = ((HttpResult) ((RequestInfo) result).result).getBody();
		}
		if (!AppHelper.isNullOrEmpty(CcbApplication.jsonResults().getEctipSkey())) {
			lastActive = SystemClock.elapsedRealtime();
			JSONObject json;
			try {
				json = new JSONObject(body);
			} catch (Exception e) {
				json = new JSONObject();
			}
			l.onSuccess(json);
		} else {
			l.onError(ctx, new IllegalStateException("网银会话建立失败"));
		}
	}

	@Override
	public boolean isConfigured() {
		return true;
	}

	@Override
	public void pause() {
		paused = true;
	}

	@Override
	public void resume() {
		paused = false;
		lastActive = SystemClock.elapsedRealtime();
	}

	/** the mobile-banking login has ended (or never happened) */
	@Override
	public boolean isExpired() {
		return !CcbApplication.isLoggedIn();
	}

	/** a net-bank session is open for the logged-in customer */
	@Override
	public boolean isForeground() {
		return !paused && CcbApplication.isLoggedIn()
				&& !AppHelper.isNullOrEmpty(CcbApplication.jsonResults().getEctipSkey());
	}

	/** the latest of the last session activity and the last reply, on the elapsedRealtime clock */
	@Override
	public long getIdleTime() {
		long lastReply = Math.max(CookieJar.getInstance().getTimestamp(), HeaderCache.getInstance().getTimestamp());
		long replyElapsed = lastReply == 0 ? 0
				: SystemClock.elapsedRealtime() - (System.currentTimeMillis() - lastReply);
		return Math.max(lastActive, replyElapsed);
	}

	@Override
	public void setHeaders(Map<String, List<String>> responseHeaders) {
		if (responseHeaders == null) {
			return;
		}
		synchronized (headers) {
			for (Map.Entry<String, List<String>> e : responseHeaders.entrySet()) {
				String name = e.getKey();
				if (name != null && name.startsWith("HEAD_") && e.getValue() != null && !e.getValue().isEmpty()) {
					headers.put(name.substring(5), e.getValue().get(0));
				}
			}
		}
	}
}
