package com.symetor.base;

import android.view.View;

class TitleBackClickListener implements View.OnClickListener
{
	final CcbBaseAct activity;
	
	TitleBackClickListener(CcbBaseAct activity)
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
