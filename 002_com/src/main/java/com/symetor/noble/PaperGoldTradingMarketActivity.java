/*
 * Builds the metal price screen on the same foreign_list layout the rate screen uses. onCreate
 * sets the title bar and creates eight empty row maps for PaperGoldRateAdapter. It then writes the
 * header captions, a date line ending in a fixed time, and the unit line. Three tabs form a group
 * in which a click highlights the clicked tab and clears the other two's backgrounds. Sensor and
 * vibrator services are fetched, and the sensor callbacks are empty.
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

public class PaperGoldTradingMarketActivity extends CcbBaseAct implements SensorEventListener{

	private Context context;
	private PaperGoldRateAdapter adapter;
	private ListView listView;
	private LinearLayout leftTab,middleTab,rightTab;
	private SensorManager sensorManager; 
	private Vibrator vibrator;
	private TextView dateText,statusText;
	private ArrayList<HashMap<String,String>> rows;//用于排列listView中的元素
	
	private int tradeUnit = 2;//交易单位
	private boolean autoRefresh = true;
	private boolean vibrating = false;
	private boolean shakeEnabled = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foreign_list);
		setupTitleBar();
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);//初始化震动提醒 
		
		context = this;
		
		rows = new ArrayList<HashMap<String,String>>();
		// i runs from 1 to 8, so there are eight rows; the adapter renders positions 0 to 4 as
		// silver and 5 to 7 as gold.
		for(int i=1;i<9;i++){
			HashMap<String,String> mapList = new HashMap<String,String>();
			rows.add(mapList);
		}
		
		adapter = new PaperGoldRateAdapter(context, rows);
		listView = (ListView)findViewById(R.id.trading_list);
		listView.setAdapter(adapter);
		
		//表头文字
		TextView title_name = (TextView)findViewById(R.id.currency_name);
		title_name.setText(context.getResources().getString(R.string.paper_gold_market_currency_name));
		title_name.setTextSize(18);
		TextView title_buy_price = (TextView)findViewById(R.id.buy_price);
		title_buy_price.setText(context.getResources().getString(R.string.trading_market_buy_price));
		title_buy_price.setTextSize(18);
		TextView title_sell_price = (TextView)findViewById(R.id.sell_price);
		title_sell_price.setText(context.getResources().getString(R.string.trading_market_sell_price));
		title_sell_price.setTextSize(18);
		
		dateText = (TextView)findViewById(R.id.trading_date);
		// The time is a fixed string appended to the date caption, not read from the clock.
		dateText.setText(context.getResources().getString(R.string.trading_market_date)+"17:58:30");
		statusText = (TextView)findViewById(R.id.trading_status);
		// With the default tradeUnit of 2, the line is the prefix string, then "2", then the
		// suffix.
		statusText.setText(context.getResources().getString(R.string.trading_market_unit_prefix)+tradeUnit+context.getResources().getString(R.string.trading_market_unit_suffix));
		
		middleTab = (LinearLayout)findViewById(R.id.without_tip_tab);
		// leftTab and rightTab are assigned further down but are read only when a click happens,
		// after onCreate returns.
		middleTab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each handler sets its own tab and clears both others, leaving only the clicked
				// tab highlighted; adding a tab means clearing it in every handler.
				middleTab.setBackgroundResource(R.drawable.noble_but_bg);
				leftTab.setBackgroundDrawable(null);
				rightTab.setBackgroundDrawable(null);
			}
		});
		
		// Unlike the rate screen, with_tip_tab stays visible here and becomes the third tab.
		rightTab = (LinearLayout)findViewById(R.id.with_tip_tab);
		rightTab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rightTab.setBackgroundResource(R.drawable.noble_but_bg);
				leftTab.setBackgroundDrawable(null);
				middleTab.setBackgroundDrawable(null);
			}
		});
		
		leftTab = (LinearLayout)findViewById(R.id.with_tip_tab_tips);
		leftTab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				leftTab.setBackgroundResource(R.drawable.noble_but_bg);
				middleTab.setBackgroundDrawable(null);
				rightTab.setBackgroundDrawable(null);
			}
		});
	}
	/**
	 * Called right after setContentView so the title button exists; its click ends the screen
	 * through finish(null).
	 */
	private void setupTitleBar() {
		super.useDefaultTitle("贵金属行情", false, true);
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
