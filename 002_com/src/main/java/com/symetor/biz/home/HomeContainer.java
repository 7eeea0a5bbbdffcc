/*
 * Shows the home screen inside this activity group. It sets up a title-less window with a frame
 * container, then starts HomeActivity as a child activity.
 */
package com.symetor.biz.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.FrameLayout;

import com.symetor.base.CcbActGroup;
import com.brinolin.main.R;

public class HomeContainer extends CcbActGroup {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws at runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_container);
		container = (FrameLayout) findViewById(R.id.activity_container);
		startChildActivity(new Intent(context, HomeActivity.class), null, null,
				null);
	}
}
