/*
 * Holds the refresh settings screen, with two layouts chosen by the config value
 * "whitelist_accountprodcuts". When that value is 1, it shows an interval picker with three
 * choices stored under "acc_commodity_white" and a day/night skin picker stored through
 * SkinManager as "dzsp_skin". Any other value shows an auto-update toggle, stored as the string
 * "acc_commodity_set", and an interval picker with eleven choices stored under "acc_commodity". In
 * every picker each value is the option's position, so the stored int is an index into that option
 * list.
 */
package com.symetor.account_commodity.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.mpcnewtouch.util.SkinManager;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.symetor.utils.ConfigManager;

import java.util.ArrayList;
import java.util.List;
import com.brinolin.main.R;

/**
 * 自动更新频率设置
 *
 */
public class AccCommodityAutoUpdateSettingAct extends CcbBaseAct implements View.OnClickListener {

	private RelativeLayout toggleLayout;
	private RelativeLayout skinLayout;
	private View toggleDivider;
	private View skinDivider;

	private TextView intervalText = null;
	private TransferSelector intervalPicker = null;
	private List<String> intervalOptions = null;
	private List<Integer> intervalValues = null;

	private PrefsReader prefs = null;

	private boolean whitelisted = false;
	private int skinIndex = 0;
	private int intervalIndex = 0;

	private SkinManager skinPref = null;

	private TextView skinText = null;
	private TransferSelector skinPicker = null;
	private List<String> skinOptions = null;
	private List<Integer> skinValues = null;

	private ToggleButton autoUpdateToggle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.acc_commodity_auto_update_view);

		initTitle();

		// This has to be set before initViews, which picks the layout from it.
		whitelisted = (1 == ConfigManager.getInstance().getInt("whitelist_accountprodcuts"));

		// Prefs is created before initViews because both setup methods read it and write to it.
		prefs = new PrefsReader(mContext, "acc_commodity", 0);
		initViews();
	}

	private void initTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.acc_commodity_set_frequency), false, true);
	}

	private void initViews() {
		toggleLayout = (RelativeLayout) this.findViewById(R.id.acc_commodity_auto_update_toggle_layout);
		skinLayout = (RelativeLayout) this.findViewById(R.id.acc_commodity_skin_layout);

		toggleDivider = this.findViewById(R.id.acc_commodity_auto_update_toggle_divider);
		skinDivider = this.findViewById(R.id.acc_commodity_skin_layout_divider);

		intervalText = (TextView) findViewById(R.id.acc_commodity_auto_update_value_text);

		if (whitelisted) {
			toggleLayout.setVisibility(View.GONE);
			skinLayout.setVisibility(View.VISIBLE);

			toggleDivider.setVisibility(View.GONE);
			skinDivider.setVisibility(View.VISIBLE);

			setupWhitelistSettings();
		} else {
			toggleLayout.setVisibility(View.VISIBLE);
			skinLayout.setVisibility(View.GONE);

			toggleDivider.setVisibility(View.VISIBLE);
			skinDivider.setVisibility(View.GONE);

			setupNormalSettings();
		}

		TextAlignHelper.apply(this);
	}

	private void setupWhitelistSettings() {
		intervalIndex = prefs.getInt("acc_commodity_white", 0);
		intervalOptions = new ArrayList<String>();
		intervalOptions.add("实时");
		intervalOptions.add("30秒");
		intervalOptions.add("1分钟");// 60秒

		// An out-of-range stored index falls back to 0: a stored 5 with three options shows "实时".
		intervalIndex = intervalIndex < 0 ? 0 : intervalIndex;
		intervalIndex = intervalIndex >= intervalOptions.size() ? 0 : intervalIndex;
		intervalText.setText(intervalOptions.get(intervalIndex));

		// The values run 0 to n-1, so the value the picker returns equals the option's position,
		// and the label, the stored int and selectPosition all refer to the same entry.
		intervalValues = new ArrayList<Integer>();
		for (int i = 0; i < intervalOptions.size(); i++) {
			intervalValues.add(i);
		}
		intervalPicker = new TransferSelector(false);
		intervalPicker.setData(intervalOptions, intervalValues);
		intervalPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {

			@Override
			public void onItemSelected(String key, Object value) {
				intervalText.setText(key);
				intervalIndex = (Integer) value;
				// Each choice is saved as soon as it is made, so no separate save step is needed
				// when the screen closes.
				prefs.openEditor().putInt("acc_commodity_white", intervalIndex).commit();
			}
		});
		intervalPicker.selectPosition(intervalIndex);

		skinText = (TextView) findViewById(R.id.acc_commodity_skin_value_text);
		skinOptions = new ArrayList<String>();

		skinOptions.add("白天");
		skinOptions.add("黑夜");
		skinValues = new ArrayList<Integer>();
		skinValues.add(0);
		skinValues.add(1);
		skinPref = SkinManager.getInstance(this);
		// The stored skin value is used directly as the picker position, so it has to be 0 for day
		// or 1 for night.
		skinIndex = SkinManager.getSkinValue("dzsp_skin");
		skinPicker = new TransferSelector(false);
		skinPicker.setData(skinOptions, skinValues);
		skinPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {

			@Override
			public void onItemSelected(String key, Object value) {
				skinText.setText(key);
				skinIndex = (Integer) value;
				// The skin is written through SkinManager rather than prefs, so it stays separate
				// from the interval keys.
				SkinManager.putSkinValue("dzsp_skin", skinIndex);
			}
		});
		skinPicker.selectPosition(skinIndex);
	}

	private void setupNormalSettings() {
		autoUpdateToggle = (ToggleButton) findViewById(R.id.acc_commodity_auto_update_toggle_button);

		String value = prefs.getString("acc_commodity_set", "");
		// On the first visit there is no stored value, so auto-update starts on and "true" is
		// saved, which lets later reads find a value.
		if (AppHelper.isNullOrEmpty(value)) {
			autoUpdateToggle.setChecked(true);

			prefs.openEditor().putString("acc_commodity_set", "true").commit();
		} else if ("false".equals(value)) {
			autoUpdateToggle.setChecked(false);
		} else {
			autoUpdateToggle.setChecked(true);
		}
		autoUpdateToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.openEditor().putString("acc_commodity_set", isChecked ? "true" : "false").commit();
			}
		});

		// The stored index is a position in the eleven options below: 0 means 30秒, 1 means 1分钟 and
		// 10 means 10分钟.
		intervalIndex = prefs.getInt("acc_commodity", 0);
		intervalOptions = new ArrayList<String>();
		intervalOptions.add("30秒");
		intervalOptions.add("1分钟");// 60秒
		intervalOptions.add("2分钟");
		intervalOptions.add("3分钟");
		intervalOptions.add("4分钟");
		intervalOptions.add("5分钟");
		intervalOptions.add("6分钟");
		intervalOptions.add("7分钟");
		intervalOptions.add("8分钟");
		intervalOptions.add("9分钟");
		intervalOptions.add("10分钟");
		intervalValues = new ArrayList<Integer>();
		for (int i = 0; i < intervalOptions.size(); i++) {
			intervalValues.add(i);
		}
		intervalPicker = new TransferSelector(false);
		intervalPicker.setData(intervalOptions, intervalValues);
		intervalPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {

			@Override
			public void onItemSelected(String key, Object value) {
				intervalText.setText(key);
				intervalIndex = (Integer) value;
				prefs.openEditor().putInt("acc_commodity", intervalIndex).commit();
			}
		});
		intervalPicker.selectPosition(intervalIndex);

	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.acc_commodity_auto_update_time_layout:
			// intervalPicker is built in both branches, so the interval row works in either mode.
			intervalPicker.show(this, intervalText);
			break;
		case R.id.acc_commodity_help_layout:
			startActivity(new Intent(mContext, AccCommodityHelpActivity.class));
			break;
		// skinPicker exists only after setupWhitelistSettings has run, and the skin row is visible
		// only in that mode.
		case R.id.acc_commodity_skin_layout:
			skinPicker.show(this, skinText);
			break;
		}
	}
}
