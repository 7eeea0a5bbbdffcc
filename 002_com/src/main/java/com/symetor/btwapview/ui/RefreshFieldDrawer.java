/*
 * Draws a named value with a refresh button beside it, and on each click re-sends a request built
 * from the first "go" child on a background thread. draw stores the value under its name in the
 * controller's params and gives the TextView an id derived from the name, registering that id
 * through SessionProxy. The worker posts the reply to the handler, which updates the value text
 * and a separate field named by "refreshtimename". The handler also copies "setvar" and
 * "postfield" entries into the stored request for later refreshes. refresh and the click listener
 * need draw to have run first, since they use request and valueView.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.btwapview.util.SessionProxy;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.listener.DisplayUtils;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefreshFieldDrawer implements ElementRenderer {

	private Context context;
	private ElementNode node;
	private TextView valueView = null;
	private BTCRequest request = null;
	private WapViewController pageContext = null;
	private int viewId;
	private String refreshTimeName = null;

	public RefreshFieldDrawer(Context context, ElementNode node, WapViewController pageContext) {
		this.context = context;
		this.node = node;
		this.pageContext = pageContext;
	}

	@Override
	public Object draw(String message, int deep, View viewHolder, int paddingleft, Dialog dialog) {
		if (node != null && node.getParams() != null) {
			// A node without "name" draws nothing, because the name keys the stored value, the
			// view id and the session entry.
			if (node.getParams().get("name") == null) {
				return null;
			}

			HashMap<String, String> param = node.getParams();
			String name = param.get("name");
			String value = param.get("value");
			String color = param.get("fontcolor");
			refreshTimeName = param.get("refreshtimename");
			// 存值
			if (pageContext != null) {
				// Only this initial value is stored here; later refreshes change the TextView but
				// not this entry.
				pageContext.params.put(name, value);
			}
			// 获取请求
			List<ElementNode> elements = node.getChildren();
			if (elements != null) {
				for (ElementNode ele : elements) {

				}

				// Only the first "go" child is drawn. Its renderer's result becomes the request
				// that refresh reuses, and without one the request stays null.
				for (Iterator<ElementNode> iterator = elements.iterator(); iterator.hasNext();) {
					ElementNode ele = iterator.next();
					if (ele != null) {
						String type = ele.getType();
						if ("go".equals(type)) {
							ElementRenderer driver = BTCElementFactory.create(context, ele, pageContext);
							request = (BTCRequest) driver.draw(message, deep, viewHolder, paddingleft, dialog);
							break;
						}
					}
				}
			}

			// 创建控件
			valueView = new TextView(context);
			// Text size is scaled from the controller's getPageHeight() value.
			valueView.setTextSize(DisplayUtils.getScaledTextSize(context, pageContext.getPageHeight()));
			valueView.setTextColor(context.getResources().getColor(R.color.gray_day_47));
			// An unparsable fontcolor is logged and the default gray stays.
			if (color != null && color.length() > 0) {
				try {
					valueView.setTextColor(Color.parseColor(color));
				} catch (IllegalArgumentException e) {
					Logger.error(e.toString());
				}
			}
			valueView.setText(value);
			// hashCode can be negative, so the sign is dropped; for example, -42 becomes 42.
			// Integer.MIN_VALUE stays negative because its negation overflows.
			viewId = name.hashCode();
			viewId = viewId > 0 ? viewId : -viewId;
			valueView.setId(viewId);
			// 记录ID与控件的关系
			new SessionProxy(pageContext).putIntEntry(name, viewId);

			LinearLayout layout = new LinearLayout(context);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			// Width 0 with weight 1 lets the value take whatever space the button leaves.
			LinearLayout.LayoutParams valueParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
			layout.addView(valueView, valueParam);
			Button btn = new Button(context);
			btn.setBackgroundResource(R.drawable.refresh);
			btn.setOnClickListener(refreshListener);
			layout.addView(btn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			((ViewGroup) viewHolder).addView(layout);
		}
		return null;
	}

	/**
	 * FormDataResolver builds the outgoing request from the stored one and the message. Nothing is
	 * sent when that yields null or an empty URL.
	 */
	public void refresh(String message) {
		BTCRequest req = new FormDataResolver(context, pageContext).buildRequest(request,
				message);
		if (req != null) {
			if (!BtwapUtils.isEmpty(req.getUrl())) {
				sendRequest(req);
			}
		}
	}

	protected View.OnClickListener refreshListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Clicks always refresh in MODE_ALERT.
			refresh(FormDataResolver.MODE_ALERT);
		}
	};

	private void sendRequest(final BTCRequest request) {
		// The loading dialog is attached to the application's current activity and is dismissed in
		// finally, whether the request returned or threw.
		final Dialog progressDialog = DialogUtil.createLoadingDialog(CcbApplication
				.jsonResults().currentActivity);
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, Object> extraContent = pageContext.sendRequest(request,
							context);

					Object value = extraContent
							.get("RESULT_VALUE");

					// Message 10 carries RESULT_VALUE as its object. Any exception, including one
					// from a null extraContent, posts message 1 instead.
					Message msg = handler.obtainMessage(10, value);
					handler.sendMessage(msg);

				} catch (Exception e) {
					Message msg = handler.obtainMessage(1, null);
					handler.sendMessage(msg);
					Logger.error(e.toString());
				}finally{
					if(progressDialog != null){
						progressDialog.dismiss();
						progressDialog.cancel();
					}
				}
			}
		}).start();
	}

	/**
	 * Built in a field initializer, the handler uses the looper of the thread that constructs the
	 * drawer, so the view updates below run there and not on the worker.
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A failed request and an empty reply show the same page_error_code_5 warning.
			case 1:
				BtwapUtils.showWarnDialog(context, "",
						context.getResources().getString(R.string.page_error_code_5),
						context.getResources().getString(R.string.page_to_login),false);
				break;
			case 10:
				// The reply is cast to String without a check.
				String res = (String) msg.obj;
				JSONObject result_json;

				if (BtwapUtils.isEmpty(res)) {
					BtwapUtils.showWarnDialog(context, "",
							context.getResources().getString(R.string.page_error_code_5),
							context.getResources().getString(R.string.page_to_login),false);
					break;
				}

				try {
					result_json = new JSONObject(res);
					// A missing or empty refreshV leaves the current text unchanged.
					String refreshV = BtwapUtils.getJsonString(result_json, "refreshV");
					if(!AppHelper.isNullOrEmpty(refreshV)){
						valueView.setText(refreshV);
					}

				String refreshtimename = BtwapUtils.getJsonString(result_json, "refreshtimename");
					if(!AppHelper.isNullOrEmpty(refreshtimename)){
						setFieldText(refreshtimename);
					}

					// optJSONArray returns null when the key is missing, so a reply without
					// "setvar" still copies "postfield".
					JSONArray setvarArray = result_json.optJSONArray("setvar");
					// Each setvar element is an object whose keys go into the request's var map; a
					// later key overwrites an earlier one with the same name.
					if (setvarArray != null) {
						for (int i = 0; i < setvarArray.length(); i++) {
							JSONObject setvar = setvarArray.optJSONObject(i);
							Iterator<String> iterator = setvar.keys();
							while (iterator.hasNext()) {
								String next = iterator.next();
								request.getVarMap().put(next, setvar.optString(next));
							}
						}
					}

					// postfield keys are written straight into request.getParams(), so they become
					// part of the request the next refresh builds from.
					JSONArray postArray = result_json.optJSONArray("postfield");
					if (postArray != null) {
						Map<String, String> map = new HashMap<String, String>();
						for (int i = 0; i < postArray.length(); i++) {
							JSONObject post = postArray.optJSONObject(i);
							Iterator<String> iterator = post.keys();
							while (iterator.hasNext()) {
								String next = iterator.next();
								request.getParams().put(next, post.optString(next));
							}
						}
					}

				} catch (JSONException e) {
					Logger.error(e.toString());
				}

				break;
			default:
				break;
			}
		};
	};

	/**
	 * Looks up the view by the same absolute-hash id scheme used for valueView, so it finds the
	 * field only if that view was given that id.
	 */
	private void setFieldText(String value) {

		SessionProxy sessionProxy = new SessionProxy(pageContext);
		// refreshTimeName comes from the "refreshtimename" param; if that param was absent there
		// is no time field to set.
		if (refreshTimeName == null) {
			return;
		}
		int timeViewId = refreshTimeName.hashCode();
		timeViewId = timeViewId > 0 ? timeViewId : -timeViewId;

		View view = null;
		// The session's content view is searched first; without one, the page stack's current view
		// is used.
		if (sessionProxy.getContentView() != null) {
			view = sessionProxy.getContentView().findViewById(timeViewId);
		} else {
			view = pageContext.pageStack.getCurrentView().findViewById(timeViewId);
		}

		// Only an EditText is updated; any other view with that id is left alone.
		if (view != null && view instanceof EditText) {
			((EditText)view).setText(value);
		}
	}

}
