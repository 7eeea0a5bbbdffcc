/*
 * Shows a message screen inviting the user to set a theme, using text from resources, and opens
 * SetThemeActivity when the confirm button is pressed.
 */
package com.symetor.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.setting.SetThemeActivity;
import com.brinolin.main.R;

public class KXNotifyAct_SetTheme extends CcbBaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kxnotify_act_ccbstoredownload);
		useDefaultTitle("消息", false, false);
		showMessageText();
	}
	
	private void showMessageText(){
		TextView mMessage = (TextView) findViewById(R.id.tv_message);
		// The null check keeps the screen working if the layout lacks the message view.
		if (mMessage != null) {
			mMessage.setText(getText(R.string.kxnotify_act_message_setTheme));
		}
	}
	
	/**
	 * 立即设置
	 */
	public void confirm(View v){
		Intent intent = new Intent(this,SetThemeActivity.class);
		// This screen is not finished, so it stays behind SetThemeActivity in the back stack.
		startActivity(intent);
	}

}
