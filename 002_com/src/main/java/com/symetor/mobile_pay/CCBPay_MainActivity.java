/*
 * Shows a two-row list of payment routes for the pay parameters held on the application, then
 * hands the chosen route off. Row 0 parses the stored comma-separated key=value string and passes
 * it to PaymentRequester, which may start a login that reports back through onActivityResult with
 * request code 700, so the payment is retried. Row 1 maps the same parsed keys to lowercase field
 * names for PaymentActivity and registers a callback. That callback passes the result to the
 * stored PayRequest, through sendPayResult or postReturnUrl, and then closes this screen. Two
 * broadcast actions also close it, and the receiver is unregistered in onDestroy.
 */
package com.symetor.mobile_pay;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.btwapview.ui.widget.LinearLayoutForListView;
import com.symetor.btwapview.ui.widget.MapListAdapter;
import com.symetor.common.R;
import com.symetor.common.listener.DisplayUtils;
import com.vellarex.accountpayment.pay.PaymentActivity;
import com.vellarex.accountpayment.pay.utils.MapCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

@SuppressLint("ResourceAsColor")
public class CCBPay_MainActivity extends CcbBaseAct {

	private Context context;
	/**
	 * Cached at creation for startPayment; the row 1 handler rereads it from the application and
	 * overwrites this field.
	 */
	private String payParams;
	private MyBroadReceiver receiver = null;
	private int padding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.btw_pay_main);
		useDefaultTitle("建行手机支付", false, false);
		context = this;
		padding = DisplayUtils.dpToPx(this, 5);

		// May be null when no payment is pending, and then neither route does anything.
		payParams = ((CcbApplication) context.getApplicationContext())
				.getPayParams();

		LinearLayout payinfosV_MP_MP_VERTICAL = (LinearLayout) findViewById(R.id.ccb_payinfos_v);
		final TextView promptText = new TextView(context);
		promptText.setText(R.string.ccbpay_prompt);
		promptText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ccb_txt_size_small));
		promptText.setTextColor(getResources().getColor(R.color.white));
		promptText.setPadding(padding, padding, padding, padding);
		payinfosV_MP_MP_VERTICAL.addView(promptText);

		final LinearLayoutForListView payWaysList = new LinearLayoutForListView(context);
		// The order of the rows fixes their positions: the native entry is index 0 and the wap
		// entry is index 1, which the click handler depends on.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> payinrmap = new HashMap<String, String>();
		payinrmap.put("display", context.getResources().getString(R.string.ccbpay_usenative));
		list.add(payinrmap);
		Map<String, String> waparmap = new HashMap<String, String>();
		waparmap.put("display", context.getResources().getString(R.string.ccbpay_usewap));
		list.add(waparmap);
		MapListAdapter mylist = new MapListAdapter(context, list,
				R.layout.ccbpay_list_item,
				new String[] { "display" }, new int[] { R.id.ccb_txt });
		payWaysList.setScrollContainer(false);
		payWaysList.setVerticalScrollBarEnabled(false);
		payWaysList.setDivider(com.brinolin.main.R.drawable.bar_dotted_line, 1);

		payWaysList.setAdapter(mylist);
		payWaysList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
				if (position == 0) {
					startPayment();
				} else if (position == 1) {
					CcbApplication ccbApp = (CcbApplication) context.getApplicationContext();
					payParams = ccbApp.getPayParams();
					if (payParams != null) {
						Map<String, String> params = new HashMap<String, String>();
						// Example: "ORDERID=12,PAYMENT=0.01,REMARK1=" gives ORDERID=12,
						// PAYMENT=0.01 and REMARK1 set to "", because split drops the trailing
						// empty part. A pair with a second '=' splits into three parts and is
						// skipped.
						String[] currPair = payParams.split(",");
						for (String str : currPair) {
							String[] item = str.split("=");
							if(item == null) {
								continue;
							} else if (item.length == 2) {
								params.put(item[0], item[1]);
							} else if (item.length == 1) {
								params.put(item[0], "");
							}
						}
						// These are set after parsing, so they replace any values for the same
						// keys from the stored string.
						params.put("ACCOUNTPAY", "Y");
						params.put("MBANKPAY", "N");
						// Renames the uppercase keys to the names PaymentActivity receives, for
						// example POSID to "postid" and MAGIC to "mac". A key missing from the
						// string is stored as null.
						HashMap<String, String> data = new HashMap<String, String>();
						data.put("amount", params.get("PAYMENT"));
						data.put("merchantid", params.get("MERCHANTID"));
						data.put("branchid", params.get("BRANCHID"));
						data.put("postid", params.get("POSID"));
						data.put("orderid", params.get("ORDERID"));
						data.put("ph_txcode", params.get("TXCODE"));
						data.put("mac", params.get("MAGIC"));
						if ("Y".equals(params.get("MBANKPAY"))) {
							data.put("txflag", "5");
						} else {
							data.put("txflag", "");
						}
						data.put("cur", params.get("CURCODE"));
						data.put("remark1", params.get("REMARK1"));
						data.put("remark2", params.get("REMARK2"));
						PaymentActivity.getInstance(context, data);
						PaymentActivity.setCallback(new MapCallback() {

							@Override
							public void onResult(HashMap<String, String> data) {
								CcbApplication ccb = (CcbApplication) context
										.getApplicationContext();
								PayRequest payRequest = ccb
										.getPayRequest();
								// The whole stored string is searched, so "thirdAppFlag" anywhere
								// in it selects the sendPayResult path instead of building a
								// return URL.
								if (ccb.getPayParams() != null && ccb.getPayParams()
										.contains("thirdAppFlag")) {
									if (data != null && data.size() > 0
											&& payRequest != null) {
										payRequest.sendPayResult(context,data);
									}
								} else {
									if (data != null && data.size() > 0
											&& payRequest != null) {
										// Builds RETURNURL, then "?", then every other entry as
										// key=value& in HashMap order, and removes the last
										// character. Example: RETURNURL=R, SUCCESS=Y gives
										// "R?SUCCESS=Y". When RETURNURL is the only entry, the
										// removed character is the "?", which leaves "R". Values
										// are not URL-encoded.
										StringBuffer url = new StringBuffer();
										url.append(data.get("RETURNURL"));
										if(data != null && data.size() > 0) {
											url.append("?");
											Set<Entry<String, String>> entries = data.entrySet();
											for (Entry<String, String> entry : entries) {
												if("RETURNURL".equals(entry.getKey())) {
													continue;
												}
												url.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
											}
											url.deleteCharAt(url.length()-1);
										}
										payRequest
												.postReturnUrl(
														context,
														url.toString());
									}
								}
								// Runs on every callback, including when the data is empty or no
								// PayRequest is stored.
								CCBPay_MainActivity.this.finish();
							}
						});
					}
				}
			}

		});
		payinfosV_MP_MP_VERTICAL.addView(payWaysList);

		TextView directionText = (TextView) findViewById(R.id.ccb_paydire);
		directionText.setText(R.string.ccbpay_paydirection);
		directionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ccb_txt_size_small));
		directionText.setTextColor(getResources().getColor(R.color.white));
		directionText.setPadding(padding, padding, padding, padding);

		// One receiver object is registered under both actions, so the single unregisterReceiver
		// in onDestroy removes both registrations.
		receiver = new MyBroadReceiver();
		registerReceiver(receiver, new IntentFilter(
				"com.brinolin.main.CLOSE_CLENT"));
		registerReceiver(receiver, new IntentFilter(
				"com.brinolin.pay.CLOSE_CCBPAY"));
	}

	/**
	 * Any matching broadcast closes the activity; the intent contents are ignored.
	 */
	public class MyBroadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context c, Intent i) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// 700 is the request code PaymentRequester gives LoginLauncher, so a successful login
			// re-runs the payment request.
			if (requestCode == 700) {
				// 登录成功
				startPayment();
			}
		}
	}

	/**
	 * Parses the cached string the same way as row 1, without the forced keys, and passes this
	 * activity as both the context and the activity.
	 */
	private void startPayment() {
		if (payParams != null) {
			// 进入支付画面
			PaymentRequester requester = new PaymentRequester(context,this);
			HashMap<String, String> params = new HashMap<String, String>();
			String[] currPair = payParams.split(",");
			for (String str : currPair) {
				String[] item = str.split("=");
				if (item.length == 2) {
					params.put(item[0], item[1]);
				} else if (item.length == 1) {
					params.put(item[0], "");
				}
			}
			requester.sendRequest(params);
		}
	}
}
