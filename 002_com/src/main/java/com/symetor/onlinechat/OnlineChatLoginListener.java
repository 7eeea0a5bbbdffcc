package com.symetor.onlinechat;

import android.content.Context;
import android.content.Intent;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.base.CcbApplication;
import com.symetor.onlinechat.act.OnlineMainActivity;

/**
 * 登录后进入在线客服
 */
class OnlineChatLoginListener extends AnnuityLoginListener {
	final Context context;

	OnlineChatLoginListener(Context listenerContext, Context context) {
		super(listenerContext);
		this.context = context;
	}

	@Override
	protected void doTransfer() {
		Intent intent = new Intent(context, OnlineMainActivity.class);
		CcbApplication.jsonResults().currentActivity.startActivity(intent);
	}
}
