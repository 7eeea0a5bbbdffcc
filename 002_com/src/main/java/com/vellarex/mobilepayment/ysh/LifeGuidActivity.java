package com.vellarex.mobilepayment.ysh;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.brinolin.main.R;

/**
 * 生活缴费首次使用的引导页
 */
public class LifeGuidActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ysh_life_guide);
		findViewById(R.id.ysh_guide_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
