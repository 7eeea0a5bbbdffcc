/*
 * Lets the user switch trading on or off and pick a refresh interval, for either foreign exchange
 * or precious metals as chosen by the "whichWay" intent extra. Both settings live in the
 * "systeminfo_v2" preferences: the switch under "foreign_set" or "metal_set", and the interval
 * index under "foreign" or "metal". The stored index is 1-based except in metalMode, where it is
 * 0-based and the choices come from the metal array. Each read and write therefore converts
 * between the stored value and the array position.
 */
package com.symetor.foreign;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.biz.MainActivity;
import com.symetor.common.log.Logger;
import com.symetor.common.prefs.PrefsReader;
import com.brinolin.main.R;

public class ForeignSettingActivity extends CcbBaseAct {

	private Context context;
	/**
	 * Stored interval value, 0-based in metalMode and 1-based otherwise. It stays 2 when whichWay
	 * matches neither mode or when parsing fails.
	 */
	private int selectedIndex = 2;
	private boolean switchOn = true;
	private PrefsReader settingStore;
	private String whichWay = null;// 外汇 or 贵金属设置
	private String[] choices;
	private TextView valueView;
	/**
	 * True only for metal settings while "refreshFlag" is not "1"; it selects the 0-based index
	 * and the metal_interval list.
	 */
	private boolean metalMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foreign_setting);
		context = this;

		this.whichWay = (String) this.getIntent().getSerializableExtra(
				"whichWay");

		settingStore = new PrefsReader(context, "systeminfo_v2",
				Context.MODE_PRIVATE);
		String switchSet = null;// 是否开启交易

		// 如果是外汇 进行数据的初始化
		if ("foreign".equals(this.whichWay)) {
			// If the stored value is not a number, the exception also skips the title call, and
			// selectedIndex keeps 2.
			try {
				selectedIndex = Integer.valueOf(settingStore.getString(
						"foreign", "2"));
				super.useDefaultTitle("外汇设置", false, true);
			} catch (Exception e) {
				Logger.error(e.toString());
			}
			switchSet = settingStore.getString("foreign_set", "true");// 开关状态
		} else if ("metal".equals(this.whichWay)) {
			if (!"1".equals(settingStore.getString("refreshFlag", "0"))) {
				metalMode = true;
			}

			try {
				if (metalMode) {
					selectedIndex = Integer.valueOf(settingStore.getString(
							"metal", "0"));
				} else {
					selectedIndex = Integer.valueOf(settingStore.getString(
							"metal", "2"));
					// Outside metalMode a stored 0 would give array position -1, so it falls back
					// to 2, which is position 1 of foreign_interval.
					if (selectedIndex == 0) {
						selectedIndex = 2;
					}
				}
				super.useDefaultTitle("贵金属设置", false, true);
			} catch (Exception e) {
				Logger.error(e.toString());
			}
			switchSet = settingStore.getString("metal_set", "true");
		}

		// Any value other than "true", including null when whichWay matches neither mode, shows
		// the switch as off.
		switchOn = "true".equals(switchSet);

		// 选择列表
		if (metalMode) {
			choices = getResources().getStringArray(R.array.metal_interval);
		} else {
			choices = getResources().getStringArray(R.array.foreign_interval);
		}

		// 选择开关 显示：开启
		final TextView statusView = (TextView) findViewById(R.id.textView1);
		Button choiceSwitch = (Button) findViewById(R.id.foreign_set);

		if (switchOn) {
			choiceSwitch.setBackgroundResource(R.drawable.foreign80);
			statusView.setText(getResources().getString(R.string.open));
		} else {
			choiceSwitch.setBackgroundResource(R.drawable.foreign79);
			statusView.setText(getResources().getString(R.string.close));
		}

		choiceSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				switchOn = !switchOn;
				String status = "false";
				// 切换 开启/关闭同时切换背景
				if (switchOn) {
					arg0.setBackgroundResource(R.drawable.foreign80);
					statusView.setText(getResources().getString(R.string.open));
					status = "true";
				} else {
					arg0.setBackgroundResource(R.drawable.foreign79);
					statusView
							.setText(getResources().getString(R.string.close));
				}

				// Each tap commits the new state at once; with an unknown whichWay the toggle only
				// changes the screen.
				if ("foreign".equals(whichWay)) {
					settingStore.openEditor().putString("foreign_set", status).commit();
				} else if ("metal".equals(whichWay)) {
					settingStore.openEditor().putString("metal_set", status).commit();
				}
			}

		});

		valueView = (TextView) findViewById(R.id.textView);
		if (metalMode) {
			valueView.setText(choices[selectedIndex]);
		} else {
			// The value is stored 1-based, so the default 2 shows choices[1].
			valueView.setText(choices[selectedIndex - 1]);
		}

		Button change = (Button) findViewById(R.id.button1);

		change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				showDialog(1);

			}

		});

	}

	/**
	 * Builds the interval picker for id 1. showDialog keeps the created dialog and reuses it on
	 * later calls from this activity, so this normally runs once for that id.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			if (context instanceof Activity) {
				
				Context dialogContext = context;
				if(!(context instanceof MainActivity)){
					Activity parent = (Activity) context;
					while(parent.getParent() != null){
						parent = parent.getParent();
					}
					if(parent instanceof MainActivity){
						dialogContext = MainActivity.getInstance();
					}
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(
						dialogContext);
				builder.setTitle(getResources().getString(R.string.choice));

				final ChoiceListener choiceListener = new ChoiceListener();

				if (metalMode) {
					builder.setSingleChoiceItems(R.array.metal_interval,
							selectedIndex, choiceListener);
					// Seeded with the current position, so confirming without tapping keeps the
					// current choice.
					choiceListener.setCheckedIndex(selectedIndex);
				} else {
					builder.setSingleChoiceItems(R.array.foreign_interval,
							selectedIndex - 1, choiceListener);
					choiceListener.setCheckedIndex(selectedIndex - 1);
				}

				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						valueView.setText(choices[choiceListener
								.getCheckedIndex()]);

						// Converts the tapped position back to its stored form, e.g. tapping the
						// third foreign item (which 2) saves "3".
						if (metalMode) {
							selectedIndex = choiceListener.getCheckedIndex();
						} else {
							selectedIndex = choiceListener.getCheckedIndex() + 1;
						}

						if ("foreign".equals(whichWay)) {
							settingStore
									.openEditor()
									.putString("foreign",
											String.valueOf(selectedIndex))
									.commit();
						} else if ("metal".equals(whichWay)) {
							settingStore.openEditor()
									.putString("metal", String.valueOf(selectedIndex))
									.commit();
						}
					}

				};

				builder.setPositiveButton(
						getResources().getString(R.string.choiceConfirm),
						listener);
				builder.setNegativeButton(
						getResources().getString(R.string.cancel), null);
				dialog = builder.create();
			}
			break;
		default:
			break;
		}

		return dialog;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Remembers the last tapped row. Cancel leaves selectedIndex unchanged, since only the
	 * positive button reads the index.
	 */
	private class ChoiceListener implements DialogInterface.OnClickListener {

		private int checkedIndex = 0;

		@Override
		public void onClick(DialogInterface dialog, int which) {
			checkedIndex = which;
		}

		public int getCheckedIndex() {
			return checkedIndex;
		}

		public void setCheckedIndex(int checkedIndex) {
			this.checkedIndex = checkedIndex;
		}

	}

}
