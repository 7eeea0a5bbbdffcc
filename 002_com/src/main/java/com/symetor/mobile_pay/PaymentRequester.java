/*
 * Sends the payment order request for a logged-in user on a background thread and turns the reply
 * into UI on the thread that created this object. sendRequest checks the login token, adds TXCODE,
 * builds the request through FormDataResolver in card mode and shows a connecting dialog. It then
 * posts the HTTP result to messageHandler as what 200 with the response map, or 201 when there is
 * no response. The handler renders the reply through WapViewController, and either draws an alert
 * card, opens BTCBankActivity after storing the result on the application, or starts login with
 * request code 700. The constructor creates requestSettings and dialogHelper, which both paths
 * share.
 */
package com.symetor.mobile_pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.biz.MainActivity;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.domain.QueryResult;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.http.HttpRequester;
import com.symetor.btwapview.http.RequestUtils;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.ui.BTCBankActivity;
import com.symetor.btwapview.ui.BTCElementFactory;
import com.symetor.btwapview.ui.FormDataResolver;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.login.LoginLauncher;
import com.symetor.mobile.security.UserTokenChecker;
import com.symetor.setting.RequestHelper;

import java.util.HashMap;
import java.util.Map;

public class PaymentRequester {

	// Receive network request messages
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				@SuppressWarnings("unchecked")
				Map<String, String> map = (Map<String, String>) msg.obj;

				// The outer what 200 only means a response arrived; the server outcome is the
				// RESULT_CODE inside the map.
				if ("200".equals(map.get("RESULT_CODE"))) {
					String value = map.get("RESULT_VALUE");
					try {
						QueryResult result = requestSettings
								.loadAndRender(value);
						if (result == null) {
							dialogHelper
									.showMessageDialog(context
											.getResources()
											.getString(
													R.string.exception_message));
							return;
						}
						// Traverse the nodes, and find the card-type nodes
						ElementNode targetElement = null;
						// Takes the first non-null node of type "card". If there is none, the
						// method returns and shows nothing.
						for (ElementNode elementNode : result.getRows()) {
							if (elementNode != null
									&& "card".equals(elementNode.getType())) {
								targetElement = elementNode;
								break;
							}
						}

						if (targetElement != null) {
							// A card whose params say type "alert" is drawn as a dialog on the
							// current screen instead of opening a new one.
							if (targetElement.getParams() != null
									&& "alert"
											.equals(targetElement.getParams()
													.get("type"))) {

								BTCElementFactory
										.create(context, targetElement,
												requestSettings)
										.draw(FormDataResolver.MODE_ALERT,
												FormDataResolver.ACTION_DIALOG,
												null, 0, null);
							} else {
								// Save to the application
								CcbApplication ccb = (CcbApplication) context
										.getApplicationContext();
								// The result and controller are put on the shared application
								// object; the intent below carries no extras.
								ccb.setQueryResult(result);
								ccb.setWapViewController(requestSettings);

								Intent intent = new Intent();
								// The instance is created only to obtain its class for the intent.
								BTCBankActivity act = new BTCBankActivity();
								intent.setClass(context, act.getClass());
								activity.startActivity(intent);
							}
						}
						return;
					} catch (Exception e) {
						Logger.error(e.toString());
						// If an error is thrown, show warning dialog
						dialogHelper.showMessageDialog(context.getResources()
								.getString(R.string.exception_message));
						return;
					}
				}
				// 702 and 701 both prompt login with request code 700 and differ only in the
				// boolean passed. CCBPay_MainActivity retries the payment when 700 returns
				// RESULT_OK.
				if ("702".equals(map.get("RESULT_CODE"))) {
					LoginLauncher loginLauncher = new LoginLauncher(context,
							700);
					loginLauncher.promptLogin((Activity) context, false);
					return;
				}

				if ("701".equals(map.get("RESULT_CODE"))) {
					LoginLauncher loginLauncher = new LoginLauncher(context,
							700);
					loginLauncher.promptLogin((Activity) context, true);
					return;
				}

				// Reached for any other RESULT_CODE, including a missing one.
				dialogHelper.showMessageDialog(context.getResources()
						.getString(R.string.exception_message));
				break;

			case 201:
				// Warning dialog
				dialogHelper.showMessageDialog(context.getResources().getString(
						R.string.common_network_exception));
				break;

			default:
				break;
			}
		}
	};
	private Context context;
	private Activity activity;

	public void sendRequest(final HashMap<String, String> params) {
		UserTokenChecker cc = new UserTokenChecker(context);
		// Without a valid login no request is sent; showWarningDialog offers the login instead.
		final boolean loginValid = cc.isLoginValid();
		if (loginValid) {
			final BTCRequest request = new BTCRequest();
			request.setUrl(StringTable.decode(StringTable.REQUEST_URL));
			// Set after the caller's parsing, so it replaces any TXCODE already in the parameters.
			params.put("TXCODE", "SP7080");
			request.setParams(RequestUtils.addMustParams(params, context));
			request.setMethod("post");
			final BTCRequest config = dialogHelper.buildRequest(request,
					FormDataResolver.MODE_CARD);
			Context tempContext = context;
			// The dialog should be displayed at top most of the current activity
			if (!(context instanceof MainActivity)) {
				Activity currActivity = (Activity) context;
				while (currActivity.getParent() != null) {
					currActivity = currActivity.getParent();
				}
				if (currActivity instanceof MainActivity) {
					tempContext = MainActivity.getInstance();
				}
			}
			final Dialog dialog = DialogUtil.showConnectingDialog(tempContext);
			new Thread(new Runnable() {
				@Override
				public void run() {
					HttpRequester requester = new HttpRequester(context);
					// 60 * 1000 ms = 60 seconds.
					requester.setTimeout(60 * 1000);
					Map<String, Object> map = requester
							.requestForString(config);
					// A null map means no response, which the handler shows as a network error
					// under what 201.
					if (map == null) {
						Message msg = messageHandler.obtainMessage(201, null);
						messageHandler.sendMessage(msg);
					} else {
						Message msg = messageHandler.obtainMessage(200, map);
						messageHandler.sendMessage(msg);
					}
					if (dialog != null) {
						dialog.dismiss();
						dialog.cancel();
					}
				}
			}).start();

		} else {
			showWarningDialog();
		}
	}

	public PaymentRequester(Context context,Activity activity) {
		this.context = context;
		this.activity = activity;

		// Enables the cache, keeps no history and uses the long timeout for the request rendered
		// by the handler.
		requestSettings = new WapViewController(this.context);
		// Set the cache
		requestSettings.setCacheEnabled(true);
		requestSettings.setKeepHistory(false);
		// Set long timeout to true
		requestSettings.setLongTimeout(true);
		// Built over the same controller, so request building, alert drawing and message dialogs
		// share its settings.
		dialogHelper = new FormDataResolver(this.context, requestSettings);
	}

	/**
	 * Uses the same host lookup as sendRequest. The first button only closes the dialog; the
	 * submit button starts login with request code 700 and then closes it.
	 */
	private void showWarningDialog() {
		Context tempContext = context;
		// The dialog should be displayed at top most of the current activity
		if (!(context instanceof MainActivity)) {
			Activity currActivity = (Activity) context;
			while (currActivity.getParent() != null) {
				currActivity = currActivity.getParent();
			}
			if (currActivity instanceof MainActivity) {
				tempContext = MainActivity.getInstance();
			}
		}
		DialogUtil.showDialog(tempContext, true, null, context.getResources()
				.getDrawable(R.drawable.warning), RequestHelper
				.getString2(R.string.common_submit_notice_title2),
				RequestHelper
						.getString2(R.string.common_submit_notice_not_login),
				new DialogUtil.DialogButtonListener() {
					@Override
					public void onDialogButtonClicked(Dialog d) {
						d.dismiss();
					}
				}, RequestHelper.getString2(R.string.common_dialog_submit),
				new DialogUtil.DialogButtonListener() {
					@Override
					public void onDialogButtonClicked(Dialog d) {
						LoginLauncher loginLauncher = new LoginLauncher(
								context, 700);
						loginLauncher.promptLogin((Activity) context, false);

						d.dismiss();
					}
				});
	}

	private WapViewController requestSettings;
	private FormDataResolver dialogHelper;
}
