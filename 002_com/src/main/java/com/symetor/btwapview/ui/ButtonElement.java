/*
 * Renders a button node as an Android Button and, on click, ends or resets the current page flow.
 * draw splits the href into a base URL and query parameters and merges in values from postfield
 * children. It takes the label from a textNode child and adds the button to the parent, with a
 * layout chosen by the action and by the islogout and layout attributes. The fields set in draw
 * (parameters, showLogout, rebindFlag) are read later by handleClick, so draw must run before any
 * click. handleClick then takes one of three paths from the controller's flags: return data
 * through the pay request and broadcast a close, clear history and maybe rebind, or reset the page
 * stack and maybe rebind.
 */
package com.symetor.btwapview.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.symetor.base.CcbApplication;
import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.domain.BTCKeyValuePair;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.common.listener.DisplayUtils;
import com.symetor.mobile_pay.PayRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * btwap 元素渲染接口实现类 处理button元素
 */
public class ButtonElement implements ElementRenderer {
	private ElementNode node;
	private Context context;
	// href中的url部分
	private String baseUrl;
	// href中的参数
	private HashMap<String, String> queryParams;
	// 是否显示登出
	private boolean showLogout = true;
	// 是否全宽显示按钮
	private boolean fullWidth = false;
	// 页面控制器
	private WapViewController controller;
	/**
	 * Raw needrebind attribute; rebind acts only when it equals "yes".
	 */
	private String rebindFlag;

	public ButtonElement(Context context, ElementNode node,
			WapViewController controller) {
		this.context = context;
		this.node = node;
		this.controller = controller;
	}

	@Override
	public Object draw(String gParent, final int action, View parent,
			int position, final Dialog dialog) {
		// Nothing is drawn and no listener is set when the node or its child list is null. The
		// parameter map is rebuilt on every draw, so pairs from an earlier draw do not carry over.
		if (node != null && node.getChildren() != null) {
			// 解析HREF属性，生成访问的url地址及其参数
			queryParams = new HashMap<String, String>();
			baseUrl = node.getAttributes().get("href");
			if (baseUrl != null) {
				// Example: "home.do?a=1&b=2" gives baseUrl "home.do" and {a=1, b=2}. Without '?'
				// the whole href stays as baseUrl and the map stays empty. Text after a second '?'
				// is ignored.
				String[] linkChunks = baseUrl.split("\\?");
				if (linkChunks != null && linkChunks.length > 1) {
					baseUrl = linkChunks[0];
					String[] paramsString = linkChunks[1].split("\\&");
					if (paramsString != null) {
						for (int i = 0; i < paramsString.length; i++) {
							// A pair without '=' yields fewer than two parts and is dropped; "x="
							// gives an empty value, and a value that itself holds '=' is kept
							// whole.
							String[] kv = paramsString[i].split("\\=", 2);
							if (kv != null && kv.length > 1) {
								queryParams.put(kv[0], kv[1]);
							}
						}
					}
				}
			}
			// 是否显示退出
			String sl = node.getAttributes().get("islogout");
			// Only the exact value "false" turns logout off; a missing attribute leaves it on.
			showLogout = false == "false".equals(sl);
			// 是否全宽显示按钮 true全宽显示
			String layoutWidth = node.getAttributes().get("layout");
			// Full width only for the exact value "true"; anything else, including no attribute,
			// is false.
			fullWidth = true == "true".equals(layoutWidth);
			// grey灰色按钮,其他蓝色
			String btnbg = node.getAttributes().get("btnbg");
			// 是否重新绑定
			rebindFlag = node.getAttributes().get("needrebind");
			String buttonText = "";

			List<ElementNode> children = node.getChildren();
			for (ElementNode child : children) {
				if (child != null) {
					// 如果是postfield类型，则解析后加入到queryParams中，作为参数传递
					if ("postfield".equals(child.getName())) {
						// Each postfield child is rendered through the factory and must return a
						// BTCKeyValuePair. Its pair replaces any href parameter with the same key.
						BTCKeyValuePair kvp = (BTCKeyValuePair) BTCElementFactory
								.create(context, child, controller).draw(
										gParent, action, parent, position,
										dialog);
						if (kvp != null) {
							queryParams.put(kvp.getKey(), kvp.getValue());
						}
					} else if ("textNode".equals(child.getName())) {
						// If several text nodes exist, the last one sets the label.
						buttonText = child.getText();
					}
				}
			}
			Button gButton = new Button(context);
			gButton.setText(buttonText);
			gButton.setGravity(Gravity.CENTER);
			if ("grey".equals(btnbg)) {
				gButton.setBackgroundResource(LayoutConfig.bigButtonGreyDrawable);
			} else {
				gButton.setBackgroundResource(LayoutConfig.bigButtonDrawable);
			}
			// Only the dialog and navigate actions add the button to the parent. In the dialog it
			// takes an equal weighted share of the row at tab height.
			if (FormDataResolver.ACTION_DIALOG == action) {
				gButton.setTextColor(LayoutConfig.highlightColor);
				gButton.setTextSize(DisplayUtils.scaleTextSize(context,
						LayoutConfig.valueTextSize));
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LayoutConfig.tabHeight, 1.0f);
				((ViewGroup) parent).addView(gButton, lp);
			} else if (FormDataResolver.ACTION_NAVIGATE == action) {
				gButton.setTextColor(LayoutConfig.defaultBackgroundColor);
				gButton.setTextSize(DisplayUtils.scaleTextSize(context,
						LayoutConfig.bodyTextSize));

				// With logout off the button has zero width and weight 2, so it splits the row
				// with weighted siblings; layout="true" makes it fill the width instead.
				if (false == showLogout) {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							0, LayoutConfig.imageHeight, 2.0f);
					if (fullWidth) {
						lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LayoutConfig.imageHeight, 1.0f);
					}
					lp.setMargins(0, LayoutConfig.edgePaddingA, 0,
							LayoutConfig.edgePaddingB);
					((ViewGroup) parent).addView(gButton, lp);
				} else {
					// 显示成常规按钮
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LayoutConfig.imageHeight);
					lp.setMargins(0, LayoutConfig.edgePaddingA, 0,
							LayoutConfig.edgePaddingB);
					((ViewGroup) parent).addView(gButton, lp);
				}

			}
			gButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The dialog is dismissed before the click is handled, so a dialog-hosted
					// button closes it even when handleClick finds nothing to do.
					if (dialog != null) {
						dialog.dismiss();
					}
					handleClick();
				}
			});
		}

		return null;
	}

	/**
	 * Reads the state left by draw. The long-timeout path returns data and broadcasts a close
	 * without rebinding. The other two paths clear the page stack and session data and may then
	 * call rebind.
	 */
	private void handleClick() {

		if (controller != null && controller.getLongTimeout()) {
			CcbApplication app = (CcbApplication) context
					.getApplicationContext();
			PayRequest gPayRequest = app.getPayRequest();
			if (showLogout && controller.getCacheEnabled()) {
				controller.removeParams((String[]) null);
				// 如果点击按钮(回到首页)，首页不管是否有cache都需要加载，所以需要清除cache标志
				app.clearCacheFlag();
				app.resetHomePage();
			}
			// When the launch parameters carry thirdAppFlag, the map goes back as a pay result;
			// otherwise it is rebuilt into a URL and posted. Either way nothing is sent if the map
			// is empty or there is no pay request.
			if (app.getLaunchParams() != null && app.getLaunchParams().contains("thirdAppFlag")) {
				// 点击回单位
				if (queryParams != null && queryParams.size() > 0
						&& gPayRequest != null) {
					gPayRequest.sendPayResult(context, queryParams);
				}
			} else {
				if (queryParams != null && queryParams.size() > 0
						&& gPayRequest != null) {
					StringBuffer params = new StringBuffer();
					params.append(baseUrl);
					if (queryParams != null && queryParams.size() > 0) {
						params.append("?");
						Set<Entry<String, String>> entries = queryParams
								.entrySet();
						for (Map.Entry<String, String> entry : entries) {
							params.append(entry.getKey()).append("=")
									.append(entry.getValue()).append("&");
						}
						// Drops the trailing '&'. For example, baseUrl "ret" with {a=1} gives
						// "ret?a=1". Pairs follow HashMap iteration order.
						params.deleteCharAt(params.length() - 1);
					}
					gPayRequest.postReturnUrl(context, params.toString());
				}
			}
			// The close broadcast is sent on this path whether or not any data was sent.
			Intent intent = new Intent();
			intent.setAction("com.brinolin.pay.CLOSE_CCBPAY");
			context.sendBroadcast(intent);
			if (controller != null) {
				if (controller.pageStack != null) {
					controller.removeParams((String[]) null);
					controller.pageStack.clear();
					controller.clearSessionData();
				}
			}

		} else if (controller != null && controller.getKeepHistory()) {
			if (controller.pageStack != null) {
				// Stored parameters are removed only for a logout-style button, but the stack and
				// session data are always cleared here.
				if (showLogout) {
					controller.removeParams((String[]) null);
				}
				controller.pageStack.clear();
				controller.clearSessionData();
			}
			if (controller.getCacheEnabled() && showLogout) {
				CcbApplication app = (CcbApplication) context
						.getApplicationContext();
				// 如果点击按钮(回到首页)，首页不管是否有cache都需要加载，所以需要清除cache标志
				app.clearCacheFlag();
				app.resetHomePage();
			}
			rebind();
		} else {
			// Nothing happens without a controller and page stack, and rebind runs only in that
			// case.
			if (controller != null && controller.pageStack != null) {
				if (showLogout) {
					controller.removeParams((String[]) null);
					CcbApplication app = (CcbApplication) context
							.getApplicationContext();
					// 如果点击按钮(回到首页)，首页不管是否有cache都需要加载，所以需要清除cache标志
					app.clearCacheFlag();
					app.resetHomePage();
				}
				controller.pageStack.clear();
				controller.clearSessionData();
				rebind();
			}
		}

	}

	private void rebind() {
		if ("yes".equals(rebindFlag)) {
			// The context must be an Activity here, since it is cast to reach the application's
			// bindManager.
			Activity _activity = (Activity) context;
			((CcbApplication) _activity.getApplication()).bindManager.rebind();
		}
	}

}
