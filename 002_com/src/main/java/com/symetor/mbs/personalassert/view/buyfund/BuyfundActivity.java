/*
 * Sets up the title bar shared by the order screens: it titles the page 执行订单, makes the left
 * button act as back, and makes the right button call submitOrder.
 */
package com.symetor.mbs.personalassert.view.buyfund;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvodor.framework.NTActivity;
import com.solvodor.framework.util.ResourceUtil2;

/**
 * 确认并执行订单界面
 * 
 */
public class BuyfundActivity extends NTActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are looked up by name through ResourceUtil2, so a layout with the title bar must
		// already be set; both subclasses call setContentView before super.onCreate for this
		// reason.
		TextView mTitlebarTitleTextView = (TextView) findViewById(ResourceUtil2
				.getId("lbl_titlebar_title"));
		mTitlebarTitleTextView.setText("执行订单");
		Button mRightButton = (Button) findViewById(ResourceUtil2
				.getId("btn_title_bar_right"));
		Button mLeftButton = (Button) findViewById(ResourceUtil2
				.getId("btn_title_bar_left"));
		mLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		mRightButton.setOnClickListener(new View.OnClickListener() {

			/**
			 * 提交
			 * 
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				submitOrder();
			}
		});
	}

}
