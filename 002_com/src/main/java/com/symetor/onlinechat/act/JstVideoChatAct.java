/*
 * Video chat screen for customer service. Both title buttons are hidden, so tapping the bottom
 * menu area or pressing back is the only way to close it.
 */
package com.symetor.onlinechat.act;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.symetor.base.CcbBaseAct;
import com.symetor.common.R;
import com.solvodor.framework.util.Logger;

/**
 * 客服视频聊天界面
 */
public class JstVideoChatAct extends CcbBaseAct {

	private static final String TAG = JstVideoChatAct.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before super.onCreate and setContentView add
		// content.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jst_activity_video_chat);
		super.useDefaultTitle("视频客服", false, false);
		// With the left title button hidden, the bottom menu area and the back key are the only
		// exits.
		findViewById(R.id.ccb_title_left_btn).setVisibility(View.GONE);
		findViewById(R.id.ccb_title_right_btn).setVisibility(View.GONE);
		findViewById(R.id.llt_bottom_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    finish();
			}
		});
		Logger.log(TAG, "进入视频聊天");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity, and the event still goes on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean handleBack(String arg0, int arg1, KeyEvent arg2) {
		// Returns true without calling super, like the other video screens.
		return true;
	}
}
