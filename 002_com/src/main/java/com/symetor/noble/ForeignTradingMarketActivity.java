/*
 * Builds a rate list screen. onCreate inflates the foreign_list layout, sets the title bar, and
 * fills three empty row maps that it hands to ForeignRateAdapter. It then writes the header
 * captions, date line and unit line from string resources. Two clickable tabs act as a pair:
 * clicking one gives it the highlighted background and clears the other's, while a third tab is
 * hidden. Sensor and vibrator services are fetched, and the sensor callbacks have empty bodies.
 */
package com.symetor.noble;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ForeignTradingMarketActivity extends CcbBaseAct implements
		SensorEventListener {

	private Context context;
	private ForeignRateAdapter adapter;
	private ListView listView;
	private LinearLayout leftTab, rightTab, hiddenTab;
	private SensorManager sensorManager;
	private Vibrator vibrator;
	private TextView dateText, statusText;

	private ArrayList<HashMap<String, String>> rows;// 用于排列listView中的元素
	private ArrayList<Object> items = null;

	private int tradeUnit = 2;// 交易单位
	private boolean autoRefresh = true;
	private boolean vibrating = false;
	private boolean shakeEnabled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foreign_list);
		setupTitleBar();

		// The literals "sensor" and "vibrator" match Context.SENSOR_SERVICE and
		// Context.VIBRATOR_SERVICE.
		sensorManager = (SensorManager) getSystemService("sensor");
		vibrator = (Vibrator) getSystemService("vibrator");// 初始化震动提醒

		context = this;

		rows = new ArrayList<HashMap<String, String>>();
		// i runs from 1 to 3, giving three empty maps and so three rows; the adapter ignores what
		// the maps hold.
		for (int i = 1; i < 4; i++) {
			HashMap<String, String> mapList = new HashMap<String, String>();
			rows.add(mapList);
		}
		adapter = new ForeignRateAdapter(context, rows);
		listView = (ListView) findViewById(R.id.trading_list);
		listView.setAdapter(adapter);

		// 表头文字
		TextView title_name = (TextView) findViewById(R.id.currency_name);
		title_name.setText(context.getResources().getString(R.string.trading_market_currency_name));
		title_name.setTextSize(18);
		TextView title_buy_price = (TextView) findViewById(R.id.buy_price);
		title_buy_price.setText(context.getResources().getString(
				R.string.trading_market_buy_price));
		title_buy_price.setTextSize(18);
		TextView title_sell_price = (TextView) findViewById(R.id.sell_price);
		title_sell_price.setText(context.getResources().getString(
				R.string.trading_market_sell_price));
		title_sell_price.setTextSize(18);

		dateText = (TextView) findViewById(R.id.trading_date);
		dateText.setText(context.getResources().getString(
				R.string.trading_market_date));
		statusText = (TextView) findViewById(R.id.trading_status);
		// With tradeUnit at its default of 2, the line reads the prefix string, then "2", then the
		// suffix string.
		statusText.setText(context.getResources().getString(
				R.string.trading_market_unit_prefix)
				+ tradeUnit
				+ context.getResources().getString(R.string.trading_market_unit_suffix));

		rightTab = (LinearLayout) findViewById(R.id.without_tip_tab);
		// The listener reads leftTab at click time, after onCreate has assigned it below, so the
		// forward reference is not null when used.
		rightTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rightTab.setBackgroundResource(R.drawable.noble_but_bg);
				leftTab.setBackgroundDrawable(null);
			}
		});
		hiddenTab = (LinearLayout) findViewById(R.id.with_tip_tab);
		// The with_tip_tab view is hidden here, leaving two visible tabs.
		hiddenTab.setVisibility(View.GONE);

		leftTab = (LinearLayout) findViewById(R.id.with_tip_tab_tips);
		leftTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				leftTab.setBackgroundResource(R.drawable.noble_but_bg);
				rightTab.setBackgroundDrawable(null);
			}
		});
	}

	private void setupTitleBar() {
		super.useDefaultTitle("外汇行情", false, true);
		// The left title button ends the screen through the base class's finish(null).
		findViewById(com.symetor.common.R.id.ccb_title_left_btn).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						finish(null);
					}
				});
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
}
