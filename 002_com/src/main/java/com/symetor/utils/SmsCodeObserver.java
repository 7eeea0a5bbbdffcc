/*
 * Reacts to change notifications by reading the newest SMS from one fixed sender. It passes the
 * first six-digit run in the body to the handler given at construction as msg.obj, or "" when none
 * is found. lastSmsId keeps repeated notifications for the same message from posting it twice.
 */
package com.symetor.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.symetor.common.log.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sms短信观察者类
 */
public class SmsCodeObserver extends ContentObserver {
	private Context context;
	private int lastSmsId = -1;
	private Handler handler;

	public SmsCodeObserver(Context context, Handler handler) {
		super(handler);
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		String phoneMobile = "95533";
		Cursor cur = context.getContentResolver().query(
				Uri.parse("content://sms/"), null, "address=?",
				new String[] { phoneMobile }, "_id desc");// 按短信id降序，则第一条记录就是最新的短信
		long curDate = System.currentTimeMillis();
		if (cur.getCount() > 0 && cur.moveToFirst()) {
			long id = cur.getLong(cur.getColumnIndex("_id"));// 获取id号
			String number = cur.getString(cur.getColumnIndex("address"));
			String body = cur.getString(cur.getColumnIndex("body"));

			if (phoneMobile.equals(number)) {
				long date = cur.getLong(cur.getColumnIndex("date"));
				// Skips a message already handled or dated after now; the id is narrowed to int
				// when stored.
				if (id != lastSmsId && curDate >= date) {
					lastSmsId = (int) id;
					extractVerificationCode(body); // 获取验证码
				} else {
					Logger.info("curDate" + curDate + "          data" + date);
				}
			}
		}
		cur.close();

	}

	private void extractVerificationCode(String str) {
		// find() takes the first six consecutive digits anywhere in the body, so a longer run
		// yields its first six digits.
		Pattern pattern = Pattern.compile("[\\d]{6}");
		Matcher matcher = pattern.matcher(str);
		String token = matcher.find() ? matcher.group() : "";
		Message msg = handler.obtainMessage();
		msg.obj = token;
		this.handler.sendMessage(msg);
	}
}
