/*
 * Reuses the video notice layout as a placeholder page. The next button is hidden and the content
 * text is replaced with a fixed message, leaving the left button and the back key to close it.
 */
package com.symetor.onlinechat.act;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.symetor.common.R;
import com.solvodor.framework.NTActivity;

public class JstVideoTipAct extends NTActivity {

	private static final String TAG = JstVideoTipAct.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jst_activity_video_attention);
		super.useDefaultTitle("视频客服", false, false);
		findViewById(R.id.ccb_title_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		findViewById(R.id.ccb_title_right_btn).setVisibility(View.GONE);
		// With next_btn hidden, this screen cannot move on to another step, unlike the notice
		// screen that opened it.
		findViewById(R.id.next_btn).setVisibility(View.GONE);
		((TextView)findViewById(R.id.tv_content)).setText("此功能正在开发中，敬请期待");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity, and the event is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean handleBack(String arg0, int arg1, KeyEvent arg2) {
		return true;
	}
}
