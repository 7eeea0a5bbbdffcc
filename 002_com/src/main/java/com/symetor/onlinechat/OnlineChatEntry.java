/*
 * Opens the online customer-service chat, either through a login check or by starting
 * OnlineMainActivity straight away.
 */
package com.symetor.onlinechat;

import android.content.Context;
import android.content.Intent;

import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.base.CcbApplication;
import com.symetor.onlinechat.act.OnlineMainActivity;
import com.solvodor.framework.util.Logger;

public class OnlineChatEntry {

    /* 进入在线客服的入口 */
	public static void openChat(Context context, int length) {
		// Only a length of exactly 999 takes the login-check path. Every other value, including 0
		// or a negative, opens the chat screen directly.
		if (999 == length) {
		    Logger.log("OnlineChatAPI", "入口有小红点，先判登录");
			AnnuitySmsHelper.checkLogin(new OnlineChatLoginListener(context, context));
		} else {
            Logger.log("OnlineChatAPI", "入口无小红点，无需判登录");
		    Intent intent = new Intent(context, OnlineMainActivity.class);
			// The intent is started from the application's current activity, not from the context
			// that was passed in.
			CcbApplication.jsonResults().currentActivity.startActivity(intent);
		}
	}
}
