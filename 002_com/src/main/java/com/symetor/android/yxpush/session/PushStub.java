package com.symetor.android.yxpush.session;

import android.content.Context;

/**
 * @ClassName: PushStub  
 */
public class PushStub {

	/**
	 * 空实现
	 * @Title: onEvent  
	 * @param @param context
	 * @param @param eventId
	 * @param @param i      
	 * @return void      
	 */
	public static void onEvent(Context context, String eventId,int i) {
	}
	
}
