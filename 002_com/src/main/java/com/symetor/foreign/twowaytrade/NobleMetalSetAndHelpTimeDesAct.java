package com.symetor.foreign.twowaytrade;

import android.os.Bundle;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.brinolin.main.R;

/**
 * 行情刷新间隔说明。"type" 与行情设置页相同：1 账户贵金属，2 代理贵金属，其余为贵金属双向交易。
 */
public class NobleMetalSetAndHelpTimeDesAct extends CcbBaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kng_noble_metal_time_des);
		super.useDefaultTitle(getString(R.string.kng_interval_help_title), false, true);
		int type = getIntent().getIntExtra("type", 0);
		String product;
		if (type == 1) {
			product = getString(R.string.kng_interval_product_zhgjs);
		} else if (type == 2) {
			product = getString(R.string.kng_interval_product_dlgjs);
		} else {
			product = getString(R.string.kng_interval_product_sxjy);
		}
		((TextView) findViewById(R.id.tv_time_des)).setText(getString(R.string.kng_interval_help_text, product));
	}
}
