package com.symetor.mobile_pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.symetor.base.CcbApplication;
import com.symetor.common.log.Logger;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.apache.http.util.EncodingUtils;

/**
 * The parameters sent by a third-party payment interface
 * 
 */
public class PayRequest {
	//Use 1 indicates the current third-party order details, with return value
	//Use 2 indicates that there are wap views, return the third-party URL directly without the return value
	//Use 0 indicates there neither exists current payment command nor wap views 

	private int state = 0;
	// Screen to return to
	private Class<? extends Activity> activityClass = null;
	//Screen to be shown
	private WebView webView = null;

	// Set the WebView 
	public PayRequest(Context context, String queryString,WebView showWebView) {
		
		// This constructor always starts in state 2, so postReturnUrl posts and sendPayResult only
		// clears.
		state = 2;
		
		webView = showWebView;
		
		// The query string becomes the application's pay params, which CCBPay_MainActivity parses.
		this.context = context;
		((CcbApplication) this.context.getApplicationContext())
				.setPayParams(queryString);
	}
	
	private Context context;

	// Open the interface class of payment plugin
	public void openPayActivity() {
		// Registered before the payment screen opens so the result callback can find this request
		// through getPayRequest. The runOnUiThread cast requires the context to be an Activity.
		CcbApplication application = (CcbApplication) context
				.getApplicationContext();
		
		// Save the interface class of payment plugin
		application.setPayRequest(this);
		
		Logger.info("支付插件JAR包接口，进行订单数据处理和绑定信息校验。");
		
		// Go to the bound payment plugin
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(context,
						CCBPay_MainActivity.class);
				((Activity) context).startActivity(intent);
			}

		});
	}
	
	public void postReturnUrl(Context context,String url){
		// Only state 2 posts. The state is cleared in every case, so a later result finds no
		// request.
		if(state==2){

	        String orgParam=AppHelper.getQueryString(url);
	        if (!AppHelper.isNullOrEmpty(orgParam)) {
	        	webView.postUrl(AppHelper.getUrlWithoutQuery(url), EncodingUtils.getBytes(orgParam, "UTF-8"));
			}else {
				webView.postUrl(AppHelper.getUrlWithoutQuery(url), null);	
			}
		}
		clearState();
	}
	
	/**
	 * Send the payment result
	 * 
	 * @param context
	 * @param paymentInfo
	 *            {CHANNEL,MERCHANTID,POSID,BRANCHID,ORDERID,PAYMENT,
	 *            REMARK1,REMARK2,BJOURNAL,DN,SUCCESS,SIGNBANK}
	 */
	public void sendPayResult(Context context,
			HashMap<String, String> paymentInfo) {
		// Launches the result screen only in state 1; any other state just resets.
		if(state==1){
			Intent intent = new Intent();
			intent.putExtra("CHANNEL", paymentInfo.get("CHANNEL"));
			intent.putExtra("MERCHANTID", paymentInfo.get("MERCHANTID"));
			intent.putExtra("POSID", paymentInfo.get("POSID"));
			intent.putExtra("BRANCHID", paymentInfo.get("BRANCHID"));
			intent.putExtra("ORDERID", paymentInfo.get("ORDERID"));
			intent.putExtra("PAYMENT", paymentInfo.get("PAYMENT"));
			intent.putExtra("REMARK1", paymentInfo.get("REMARK1"));
			intent.putExtra("REMARK2", paymentInfo.get("REMARK2"));
			intent.putExtra("BJOURNAL", paymentInfo.get("BJOURNAL"));
			intent.putExtra("DN", paymentInfo.get("DN"));
			intent.putExtra("SUCCESS", paymentInfo.get("SUCCESS"));
			intent.putExtra("SIGNBANK", paymentInfo.get("SIGNBANK"));
			if (activityClass != null) {
				intent.setClass(context, activityClass);
			}
			context.startActivity(intent);
		}
		state = 0;
		clearState();
	}

	// Empty the class
	private void clearState() {
		// Clearing both values ends the payment: later reads of getPayParams and getPayRequest
		// return null.
		final CcbApplication application = (CcbApplication) context
				.getApplicationContext();
		application.setPayParams(null);
		application.setPayRequest(null);
	}

}
