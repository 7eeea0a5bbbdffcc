/*
 * Notice screen for video customer service. The left title button or the back key closes it, the
 * right title button is hidden, and the next button opens JstVideoTipAct.
 */
package com.symetor.onlinechat.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.symetor.common.R;
import com.solvodor.framework.NTActivity;

public class JstVideoAttentionAct extends NTActivity {

private static final String TAG = JstVideoAttentionAct.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content is set, which is why it comes before
		// super.onCreate and setContentView. Calling it afterwards throws AndroidRuntimeException.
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
		findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
					Intent callIntent = new Intent(JstVideoAttentionAct.this, JstVideoTipAct.class);
					startActivity(callIntent);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity first, and the event is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean handleBack(String arg0, int arg1, KeyEvent arg2) {
		// Returns true without calling super, unlike JstBaseAct, which defers to the framework.
		return true;
	}
}
