/*
 * Carries one card request's Activity, transaction code, reply Handler, parameter list, request
 * code and CardInfo as Message.obj from a signing thread to CardRequests.mainHandler. The list is
 * held by reference, so the SIGNDATA entry appended during signing and any branch entries
 * rewritten later change the same list that is finally posted.
 */
package com.symetor.mobilepay.message;

import android.app.Activity;
import android.os.Handler;

import com.symetor.mobilepay.dependent.common.CardInfo;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class PendingRequest {

	private Activity activity;
	private String txCode;
	private Handler handler;
	private ArrayList<NameValuePair> params;
	private int requestCode;
	private CardInfo cardInfo;
	
	public Activity getActivity() {
		return activity;
	}
	public String getTxCode() {
		return txCode;
	}
	public Handler getHandler() {
		return handler;
	}
	public ArrayList<NameValuePair> getParams() {
		return params;
	}
	public int getRequestCode() {
		return requestCode;
	}
	public CardInfo getCardInfo() {
		return cardInfo;
	}
	public PendingRequest(Activity activity, String txCode,
			Handler handler, ArrayList<NameValuePair> params, int requestCode, CardInfo cardInfo) {
		this.activity = activity;
		this.txCode = txCode;
		this.handler = handler;
		this.params = params;
		this.requestCode = requestCode;
		this.cardInfo = cardInfo;
	}

	
}
