/*
 * Base screen for the order-query screens. It puts a fixed title in the title bar, sends the left
 * title-bar button to onBackPressed and sends the right one to onTitleBarRightClick. Subclasses
 * call setContentView before super.onCreate, because every lookup here needs the subclass layout
 * to be in place already.
 */
package com.symetor.mbs.personalassert.view.searchorder;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.solvodor.framework.NTActivity;
import com.solvodor.framework.util.ResourceUtil2;

public class SearchOrderActivity extends NTActivity {

	private final String title = "查询已完成订单";
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// If the subclass has not set a layout holding these title-bar ids, these lookups find
		// nothing and the setText or setOnClickListener calls below fail.
		final TextView titleView = (TextView) findViewById(ResourceUtil2.getId("lbl_titlebar_title"));
		titleView.setText(title);
		final Button rightButton = (Button) findViewById(ResourceUtil2.getId("btn_title_bar_right"));
		final Button backButton = (Button) findViewById(ResourceUtil2.getId("btn_title_bar_left"));
		backButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				SearchOrderActivity.this.onBackPressed();
			}
		});
		
		rightButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				SearchOrderActivity.this.onTitleBarRightClick();
			}
		});
	}

}
