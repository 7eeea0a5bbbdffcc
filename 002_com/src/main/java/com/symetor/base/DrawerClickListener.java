package com.symetor.base;

import android.app.Activity;
import android.view.View;

import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.common.log.Logger;

/**
 * Click handler that asks the enclosing CategoryActivity to show the side drawer.
 */
class DrawerClickListener implements View.OnClickListener
{
	final CcbBaseAct activity;

	DrawerClickListener(CcbBaseAct activity)
	{
		this.activity = activity;
	}
	/** 通过父级CategoryActivity显示侧边栏 */
	@Override
	public void onClick(View v)
	{
		// The drawer can only be reached through the hosting parent activity; any other parent, or
		// none, just logs an error.
		Activity actGP = activity.getParent();
		if( actGP instanceof CategoryActivity)
		{
			CategoryActivity gloablAct = (CategoryActivity)actGP;
			gloablAct.onTopEntryLoaded();
		}
		else
		{
			
			Logger.error("不再CategoryActivity,无法调用显示侧边栏");
		}
	}
}
