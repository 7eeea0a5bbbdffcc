/*
 * Shows the paper-gold notice page under a title read from resources; its next button closes the
 * page through the base class's finish(null).
 */
package com.symetor.foreign;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.symetor.base.CcbBaseAct;
import com.symetor.setting.RequestHelper;
import com.brinolin.main.R;

public class PaperGoldNoticeMainAct extends CcbBaseAct
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paper_gold_notice_main);
		
		initTitle();
		Button btn_next = (Button) findViewById(R.id.next);
		btn_next.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				// The base class's finish(String) is called with null instead of
				// Activity.finish().
				finish(null);
			}
		});
	}
	
	/** 初始化标题 */
	private void initTitle() 
	{
		super.useDefaultTitle(RequestHelper.getString2(R.string.message_paper_gold_notice), false, true);
	}
}
