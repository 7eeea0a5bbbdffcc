/*
 * Shows and stores three display settings for the foreign market screens: interface language
 * through LanguageStore, refresh interval in the "systeminfo_v2" preferences under key "foreign",
 * and buy/sell panel mode through SkinManager under "ForeignBuySellHF". initViews reads each
 * stored value to preset its text and picker, and each picker's listener writes the new choice
 * straight back. The language row opens through show(View); the interval and mode rows open
 * through onClick.
 */
package com.symetor.foreign.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.R;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.mpcnewtouch.util.LanguageStore;
import com.symetor.mpcnewtouch.util.SkinManager;
import com.symetor.shop.common.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ForeignMarketSettingActivity extends CcbBaseAct implements
		View.OnClickListener {

	// 间隔时间设定
	private TextView intervalText = null;
	private TransferSelector intervalPicker = null;
	private List<String> intervalDisplayNames = null;
	private List<String> intervalValues = null;
	private PrefsReader settingsStore = null;

	// 语言设定
	private TextView languageText = null;
	private TransferSelector languagePicker = null;
	private List<String> languageDisplayNames = null;
	private List<String> languageValues = null;
	private String currentInterval = "0";

	// 买卖盘口文字蓝黑
	private TextView modeText;
	private TransferSelector modePicker = null;
	private List<String> modeDisplayNames = null;
	private List<Integer> modeValues = null;
	private int currentMode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_fc_marketsetting);
		setupTitle();
		// On every create, a broadcast with action com.chinawrold.autoRefush and data "0" is sent
		// before any view is set up.
		Intent intent = new Intent();
		intent.putExtra("data", "0");
		intent.setAction("com.chinawrold.autoRefush");
		this.sendBroadcast(intent);
		// 刷新频率设置保存文件
		settingsStore = new PrefsReader(mContext, "systeminfo_v2",
				Context.MODE_PRIVATE);
		initViews();
	}

	private void setupTitle() {
		super.useDefaultTitle("设置及帮助", false, true);
	}

	private void initViews() {
		TextAlignHelper.apply(this);

		intervalText = (TextView) findViewById(R.id.anc_refush_interval_text);
		LinearLayout soundItem = (LinearLayout) findViewById(R.id.anc_sound_item);

		// 语言设置
		languageText = (TextView) findViewById(R.id.anc_language_text);

		// 加载数据
		int language = LanguageStore.getLanguage(mContext);
		languagePicker = new TransferSelector(false);
		languageDisplayNames = new ArrayList<String>();
		languageValues = new ArrayList<String>();
		languageDisplayNames.add("中文");
		languageDisplayNames.add("英文");
		languageValues.add("0");
		languageValues.add("1");
		languagePicker.setData(languageDisplayNames, languageValues);
		languagePicker
				.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
					@Override
					public void onItemSelected(String displayName, Object val) {
						languageText.setText(displayName);

						String language = languageValues.get(languagePicker
								.getPosition());
						// Only "1" selects English; any other value stores Chinese, which matches
						// the 0/1 scheme used for the default below.
						if ("1".equals(language))
							LanguageStore.setLanguage(mContext, 1);
						else
							LanguageStore.setLanguage(mContext, 0);
					}
				});

		// 显示默认值: 0中文, 1英文
		if (language == 0) {
			languageText.setText(languageDisplayNames.get(0));
			languagePicker.selectPosition(0);
		} else {
			languageText.setText(languageDisplayNames.get(1));
			languagePicker.selectPosition(1);
		}

		// 刷新频率设置
		String currentInterval = settingsStore.getString("foreign", "1");
		if ("0".equals(currentInterval)) {
			intervalText.setText("6秒");
		} else if ("1".equals(currentInterval)) {
			intervalText.setText("30秒");
		} else {
			intervalText.setText("1分钟");
		}

		// 加载数据
		intervalPicker = new TransferSelector(false);
		intervalDisplayNames = new ArrayList<String>();
		intervalDisplayNames.add("6秒");
		intervalDisplayNames.add("30秒");
		intervalDisplayNames.add("1分钟");
		intervalValues = new ArrayList<String>();
		// Each value equals its list index, so the stored string parsed below also serves as the
		// picker position; for example, "2" selects 1分钟. A stored value that is not a number makes
		// Integer.valueOf throw NumberFormatException.
		intervalValues.add("0");
		intervalValues.add("1");
		intervalValues.add("2");

		intervalPicker.setData(intervalDisplayNames, intervalValues);
		intervalPicker.selectPosition(Integer.valueOf(currentInterval));
		intervalPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
			@Override
			public void onItemSelected(String displayName, Object value) {
				intervalText.setText(displayName);
				// The picked value string ("0" to "2") is stored, not the label, and the editor is
				// committed at once.
				settingsStore.openEditor().putString("foreign",
						value.toString()).commit();
			}
		});

		// 买卖盘口文字蓝黑
		SkinManager.getInstance(this);
		int hf = SkinManager.getSkinValue("ForeignBuySellHF");
		modeText = (TextView) findViewById(R.id.modeText);

		modePicker = new TransferSelector();
		modeDisplayNames = new ArrayList<String>();
		modeValues = new ArrayList<Integer>();
		modeDisplayNames.add("白天");
		modeDisplayNames.add("黑夜");
		modeValues.add(0);
		modeValues.add(1);
		modePicker.setData(modeDisplayNames, modeValues);
		// An hf value other than 0 or 1 leaves the text and picker unset. In every case
		// currentMode ends up equal to hf, so the listener compares new choices against the stored
		// skin value.
		if (hf == 0) {
			currentMode = modeValues.get(0);
			modeText.setText(modeDisplayNames.get(0));
			modePicker.selectPosition(0);
		} else if (1 == hf) {
			currentMode = modeValues.get(1);
			modeText.setText(modeDisplayNames.get(1));
			modePicker.selectPosition(1);
		}
		currentMode = hf;
		modePicker.setTitle("");
	}

	public void show(View view) {
		switch (view.getId()) {
		case R.id.anc_language_item:
			languagePicker.show(mContext, languageText);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.anc_refush_interval_item:
			intervalPicker.show(this, intervalText);
			break;
		case R.id.anc_help_item:
			ToastUtil.show(this, "无法帮助你");
			break;
		case R.id.modeLayout:
			modePicker
					.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
						@Override
						public void onItemSelected(String displayName, Object val) {
							modeText.setText(displayName);
							int mode = modeValues.get(modePicker.getPosition());
							// The mode is saved only when it differs from currentMode, so
							// reselecting the current mode writes nothing.
							if (currentMode != mode) {
								currentMode = mode;
								saveBuySellMode(mode);
							}
						}
					});
			modePicker.show(mContext, modeText);
			break;
		default:
			break;
		}
	}

	/**
	 * The parameter shadows the field, and the value passed in is what gets stored.
	 */
	public void saveBuySellMode(int currentMode) {
		SkinManager.getInstance(this);
		SkinManager.putSkinValue("ForeignBuySellHF", currentMode);
	}
}
