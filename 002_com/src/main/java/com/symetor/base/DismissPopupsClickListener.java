package com.symetor.base;

import android.view.View;

import com.symetor.shake_everyday.lottery.ShakeHelper;
import com.symetor.utils.AppHelper;

/**
 * Click handler that clears transient UI before anything else happens.
 */
class DismissPopupsClickListener implements View.OnClickListener
{
	final CcbBaseAct activity;
	
	DismissPopupsClickListener(CcbBaseAct activity)
	{
		this.activity = activity;
	}
	@Override
	public void onClick(View v)
	{
		//收起键盘
		AppHelper.hideSoftKeyboardFromFocus(activity);
		
		//关闭所有弹出
		((CcbApplication)activity.getApplication()).popupController.dismissAll();
		// The keyboard is hidden first, then the application popups, then the shake dialogs.
		ShakeHelper.hideAllDialogs();
	}
}
