package com.symetor.foreign.twowaytrade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.common.prefs.PrefsReader;
import com.brinolin.main.R;

/**
 * 贵金属双向交易设置与帮助：行情刷新间隔的选择（存于 "noble_metal" 的 metal_zhgjssxjy，行情页按它刷新），
 * 以及刷新间隔说明。
 */
public class NobleMetalSetAndHelpMainAct extends CcbBaseAct implements View.OnClickListener {

	private static final String[] INTERVAL_LABELS = { "实时", "30秒", "1分钟" };
	private static final String[] INTERVAL_VALUES = { "0", "0.5", "1" };

	private PrefsReader prefs;
	private TextView intervalView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kng_noble_metal_set_help_main);
		super.useDefaultTitle(getString(R.string.kng_set_help_title), false, true);
		prefs = new PrefsReader(this, "noble_metal", Context.MODE_PRIVATE);
		intervalView = (TextView) findViewById(R.id.tv_set_interval);
		intervalView.setText(INTERVAL_LABELS[prefs.getInt("metal_zhgjssxjy_position", 0)]);
		findViewById(R.id.ll_set_interval).setOnClickListener(this);
		findViewById(R.id.ll_interval_help).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_set_interval) {
			new AlertDialog.Builder(this).setTitle(R.string.kng_set_interval)
					.setSingleChoiceItems(INTERVAL_LABELS, prefs.getInt("metal_zhgjssxjy_position", 0),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									prefs.openEditor().putString("metal_zhgjssxjy", INTERVAL_VALUES[which])
											.putInt("metal_zhgjssxjy_position", which).commit();
									intervalView.setText(INTERVAL_LABELS[which]);
									dialog.dismiss();
								}
							}).show();
		} else if (v.getId() == R.id.ll_interval_help) {
			Intent intent = new Intent(this, NobleMetalSetAndHelpTimeDesAct.class);
			intent.putExtra("type", 0);
			startActivity(intent);
		}
	}
}
