package com.symetor.base;

import android.view.View;

class CcbBaseActClosure2 implements View.OnClickListener
{
	final CcbBaseAct activity;
	
	CcbBaseActClosure2(CcbBaseAct activity)
	{
		this.activity = activity;
	}
	@Override
	public void onClick(View v)
	{
		// Sends a back request for this page's own id, with flag 0 and no key event.
		activity.handleBack(activity._id, 0, null);
		
	}
}
