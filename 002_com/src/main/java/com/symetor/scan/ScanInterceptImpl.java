package com.symetor.scan;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.symetor.base.CcbApplication;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.ui.FormDataResolver;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.mobile_ccbwebview.InterceptContext;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanInterceptImpl {
	private String url;
	private Context context;
	private WapViewController settings;
	private FormDataResolver dialogHelper;

	/**
	 * Returns silently for a null object or a null URL. The object must be an InterceptContext, or
	 * the cast throws ClassCastException.
	 */
	public void doIntercept(Object object) {
		if (object == null) {
			return;
		}

		url = ((InterceptContext) object).getUrl();
		if (url == null) {
			return;
		}

		context = ((InterceptContext) object).getContext();

		// The controller is set for a long timeout, caching and no history, and is shared with
		// dialogHelper for the follow-up handling.
		settings = new WapViewController(context);
		settings.setKeepHistory(false);
		settings.setLongTimeout(true);
		settings.setCacheEnabled(true);
		dialogHelper = new FormDataResolver(context, settings);

		final BTCRequest req = new BTCRequest();
		req.setUrl(StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable2));

		HashMap<String, String> params = parseParams(url);

		// A URL without the prefix yields null, so only TXCODE is sent.
		if (params == null) {
			params = new HashMap<String, String>();
		}

		// Put after parsing, so it overrides any TXCODE pair that came from the URL.
		params.put("TXCODE", "SA7200");

		req.setParams(params);
		req.setMethod("post");

		final Dialog dialog = DialogUtil.createDialog(CcbApplication.jsonResults().topActivity);

		// 在后台线程发送请求，结果交给handler处理
		new Thread() {
			@Override
			public void run() {

				try {
					// Blocks this worker thread until the response text arrives; any exception
					// becomes a what 0 message.
					String xmlString = settings.requestSynchrous(req);
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = xmlString;
					handler.sendMessage(msg);
				} catch (Exception e) {
					Logger.error(e.toString());

					Message msg = handler.obtainMessage();
					msg.what = 0;
					handler.sendMessage(msg);
				} finally {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}
		}.start();
	}

	/**
	 * This Handler is created on the thread constructing the instance, which needs a Looper.
	 * Failure messages (what 0) and unreadable responses show a short notice to the user.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:// success
				// The string is the raw response; text that is not valid JSON ends in the catch
				// below.
				String x = (String) msg.obj;
				JSONObject jobj;
				try {
					jobj = new JSONObject(x);
					if (jobj.has("errCode")) {
						dialogHelper.handleTPlusFailure(jobj, null);
					} else {
						dialogHelper.doAfterSuccess(jobj);
					}
				} catch (JSONException e1) {
					Logger.error(e1.toString());
					Toast.makeText(context, "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
				break;
			case 0:// failure
				Toast.makeText(context, "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	};

	private HashMap<String, String> parseParams(String string) {
		HashMap<String, String> params = null;
		if (string != null && string.regionMatches(true, 0, "MBCBUY://", 0, "MBCBUY://".length())) {
			String paramString = string.substring("MBCBUY://".length());
			params = new HashMap<String, String>();
			String[] properties = paramString.split("&");
			for (String property : properties) {
				// A pair with no "=" is skipped; the value is used
				// as-is, without URL decoding.
				int index = property.indexOf("=");
				if (index < 0) {
					continue;
				}
				// Splits at the first "=", so "k=a=b" maps k to "a=b". A later duplicate key
				// overwrites an earlier one.
				params.put(property.substring(0, index), property.substring(
						(index + 1), property.length()));
			}
		}
		return params;
	}
}
