package com.symetor.mpcnewtouch.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.common.config.UrlConfig;
import com.symetor.mpcnewtouch.adapter.MainTabAdapter;
import com.symetor.mpcnewtouch.listener.ItemSelectListener;
import com.symetor.mpcnewtouch.model.Candle;
import com.symetor.mpcnewtouch.myviews.MinDataBuffer;
import com.symetor.mpcnewtouch.myviews.dtjKlineChart;
import com.symetor.mpcnewtouch.myviews.dtjMinChart;
import com.symetor.mpcnewtouch.util.QuoteParser;
import com.symetor.mpcnewtouch.view.navigate.FixedIndicatorView;
import com.symetor.mpcnewtouch.view.navigate.IndicatorStyleBuilder;
import com.symetor.mpcnewtouch.view.navigate.OnItemSelectListener;
import com.jalnerix.app.quote.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Panel holding the minute chart and the day/week/month kline chart; subclasses supply periods
 * through initPeriods.
 */
public abstract class AbstractKlinePanel implements ItemSelectListener {
	// dtjKlineChart
	private dtjKlineChart klineChart;
	// dtjMinChart
	private dtjMinChart minChart;

	private TextView openText;
	private TextView highText;
	private TextView lowText;
	private TextView closeText;
	private TextView nameText;
	private TextView upCloseText;
	private TextView upDownPercentText;
	private NamedThread dayLoader;
	private NamedThread weekLoader;
	private NamedThread monthLoader;
	private Handler handler;
	/** classes for Indicator **/
	private FixedIndicatorView indicatorView;
	private MainTabAdapter indicatorAdapter;

	private QuoteParser dataParser;

	private Context context;
	private View rootView;

	private DisplayMetrics metrics;
	private int screenWidth;
	private int screenHeight;
	private RelativeLayout titleLayout;
	private LinearLayout klineLayout;
	private LinearLayout minuteLayout;

	/**
	 * Period names map to ids 1 to 4; the handler compares msg.what against these ids to choose
	 * which kline list to draw.
	 */
	private HashMap<String, Integer> periodMap = new HashMap<String, Integer>();

	private boolean minChartLoaded;

	protected abstract void initPeriods();

	/**
	 * Must run after rootView is inflated, since initView calls it before binding the title views;
	 * only the day loader is started here, week and month loaders are started when their tab is
	 * first picked.
	 */
	public void initData() {

		AbstractKlinePanel.this.dataParser = new QuoteParser();
		periodMap.put("min", 1);
		periodMap.put("day", 2);
		periodMap.put("week", 3);
		periodMap.put("month", 4);

		minuteData = new ArrayList<Candle>();
		dayData = new ArrayList<Candle>();
		weekData = new ArrayList<Candle>();
		monthData = new ArrayList<Candle>();
		minChartLoaded = false;
		dayLoader = new NamedThread(this,
				UrlConfig.getTrendChartUrl() + "/waihui/trendchart/day/291000001_BUY.js",
				"day");
		weekLoader = new NamedThread(this,
				UrlConfig.getTrendChartUrl() + "/waihui/trendchart/week/291000001_BUY.js",
				"week");
		monthLoader = new NamedThread(this,
				UrlConfig.getTrendChartUrl() + "/waihui/trendchart/month/291000001_BUY.js",
				"month");

		// Created on the thread that runs initData, so handleMessage runs on that thread; the
		// loader threads post the period id as msg.what to get the chart redrawn there.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// a period loaded while another tab is shown is drawn when its tab is picked
				if (selectedPeriod != null && msg.what != periodMap.get(selectedPeriod))
					return;
				// show the kline data of the period that has been loaded
				ArrayList<Candle> data;
				// periodMap.get returns an Integer that is unboxed for the comparison; any what
				// other than 3 or 4, including "min" (1), falls back to the day data.
				if (msg.what == periodMap.get("week"))
					data = weekData;
				else if (msg.what == periodMap.get("month"))
					data = monthData;
				else
					data = dayData;
				// openLabels is passed as the price change array for every period.
				setKlineData(data, openLabels);
			}
		};

		dayLoader.start();
	}

	/**
	 * Two fixed decimals, so 1.5 shows as "1.50".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");
	String selectedPeriod = null;
	ArrayList<Candle> minuteData;

	private ArrayList<Candle> dayData;

	private ArrayList<Candle> weekData;

	private ArrayList<Candle> monthData;
	String lastQuoteTime = null;
	String lastStockName = null;
	String lastPriceText = null;
	ArrayList<String> openLabels = new ArrayList<String>();
	ArrayList<String> highLabels = new ArrayList<String>();
	ArrayList<String> closeLabels = new ArrayList<String>();
	ArrayList<String> timeLabels = new ArrayList<String>();

	public void initView(Context context) {
		this.context = context;
		rootView = View.inflate(context, R.layout.kline_dtj, null);
		nameText = (TextView) rootView.findViewById(R.id.kline_name);
		metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		minChart = (dtjMinChart) rootView.findViewById(R.id.minChart);
		// Chart type 2 is passed as is to the minute chart.
		minChart.setChartType(2);

		klineChart = (dtjKlineChart) rootView.findViewById(R.id.chartKline);
		// The screen width in pixels sizes the kline chart until it is laid out; then it uses
		// its own width.
		klineChart.setWid(screenWidth);// width
		klineChart.setListener(this);

		ViewTreeObserver vto = klineChart.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
			}
		});

		titleLayout = (RelativeLayout) rootView.findViewById(R.id.kline_title);
		klineLayout = (LinearLayout) rootView.findViewById(R.id.ll_kline);
		minuteLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_minutekline);
		// initData must come before bindTitleViews and before loadQuote, which use dataParser and
		// the candle lists it creates.
		this.initData();
		bindTitleViews();
		// the subclass's first load, once the page that holds the panel has finished its setup
		handler.post(new Runnable() {
			@Override
			public void run() {
				initPeriods();
			}
		});

		indicatorView = (FixedIndicatorView) rootView
				.findViewById(R.id.tabmain_indicator_botton);
		indicatorAdapter = new MainTabAdapter(context);
		indicatorView.setAdapter(indicatorAdapter);
		// Tab 1 is the day period, matching the day loader started in initData.
		indicatorView.setCurrentItem(1);

		// Selected and unselected tabs share one color, so the transition shows no color change.
		int selectColor = Color.parseColor("#aaaaaa");
		int unSelectColor = selectColor;

		IndicatorStyleBuilder styleBuild = new IndicatorStyleBuilder();

		indicatorView.setOnTransitionListener(styleBuild.build(
				selectColor, unSelectColor));
		indicatorView.setOnItemSelectListener(new OnItemSelectListener() {
			@Override
			public void onItemSelect(int selectItemPosition) {
				// Tabs 0 and 4 both show the minute chart; positions outside 0 to 4 leave the view
				// unchanged.
				switch (selectItemPosition) {
				case 0:
					selectedPeriod = "min";
					showMinuteWith(minuteLayout);
					break;
				case 1: // day
					selectedPeriod = "day";
					showKlineOnly(klineLayout);
					loadPeriod(dayLoader);
					break;
				case 2:// week
					selectedPeriod = "week";
					showKlineOnly(klineLayout);
					loadPeriod(weekLoader);
					break;
				case 3:// month
					selectedPeriod = "month";
					showKlineOnly(klineLayout);
					loadPeriod(monthLoader);
					break;
				case 4:// minute
					selectedPeriod = "min";
					showMinuteWith(minuteLayout);
					break;
				}
			}

		});
	}

	public static AtomicInteger sequence = new AtomicInteger(1);

	/**
	 * Synchronized so loader callbacks and the UI do not replace chart data at the same time; a
	 * null list leaves the chart as it was.
	 */
	protected synchronized void setKlineData(List<Candle> data,
			ArrayList<String> priceChgArray) {
		if (data != null) {
			MinDataBuffer minBuffer = new MinDataBuffer();
			int size = data.size();
			minBuffer.size = size;
			// The chart gets an array copy, so later changes to the source list do not reach it.
			minBuffer.items = new Candle[size];
			Object[] arr = data.toArray();
			System.arraycopy(arr, 0, minBuffer.items, 0, size);

			klineChart.setPricechgArray(priceChgArray);
			klineChart.setData(minBuffer, df);
		}
	}

	public View getRootView() {
		return rootView;
	}

	/**
	 * hide minuteTimeChart and kLineChart, then display the given layout
	 */
	private void showKlineOnly(LinearLayout rootView) {
		// The given layout is made visible last, so it stays shown even if it is one of the two
		// just hidden.
		minuteLayout.setVisibility(View.GONE);
		klineLayout.setVisibility(View.GONE);
		rootView.setVisibility(View.VISIBLE);
	}

	/**
	 * hide kLineChart , display minuteTimeChart and the given layout
	 */
	private void showMinuteWith(LinearLayout rootView) {
		minuteLayout.setVisibility(View.VISIBLE);
		klineLayout.setVisibility(View.GONE);
		rootView.setVisibility(View.VISIBLE);
		// the minute chart takes the minute points from now on
		minChartLoaded = true;
		loadQuote(stockCode);
	}

	/**
	 * Starts the period's loader the first time its tab is picked, else draws what it loaded.
	 */
	private void loadPeriod(NamedThread loader) {
		if (loader.getState() == Thread.State.NEW) {
			loader.start();
		} else {
			handler.sendEmptyMessage(periodMap.get(selectedPeriod));
		}
	}

	private String stockCode;

	@Override
	public void onItemSelected(int currentIndex, String selectedDate) {
	}

	/**
	 * parse the quote of the given code into the minute data and time
	 * labels, and refresh the minute chart once it is loaded.
	 */
	public void loadQuote(String stockCode) {
		this.stockCode = stockCode;
		minuteData.clear();
		timeLabels.clear();
		ArrayList<Candle> d = null;
		if (this.stockCode != null) {
			d = dataParser.bindViews(this.stockCode, upCloseText, openText,
					highText, lowText, closeText, upDownPercentText);
		}
		for (int i = 0; d != null && i < d.size(); i++) {
			minuteData.add(d.get(i));
			// Time labels come from getCodes by the same index, so that list must be at least as
			// long as the parsed data.
			timeLabels.add(dataParser.getCodes().get(i));
		}
		// Chart is refreshed only when minChartLoaded is set and there is at least one candle;
		// initData sets the flag to false, showing the minute tab sets it.
		if ((this.minChartLoaded) && (minuteData.size() > 0)) {
			minChart.setData(minuteData, this.timeLabels);
		}
	}

	public void bindTitleViews() {
		openText = (TextView) rootView.findViewById(R.id.new_open);
		highText = (TextView) rootView.findViewById(R.id.new_high);
		upCloseText = (TextView) rootView.findViewById(R.id.up_close);
		lowText = (TextView) rootView.findViewById(R.id.new_low);
		closeText = (TextView) rootView.findViewById(R.id.new_close);
		upDownPercentText = (TextView) rootView.findViewById(R.id.new_up_down_p);
	}

	/**
	 * Loads one period's trend file (day, week or month), parses it into candles and posts the
	 * period id to the panel's handler so the chart is redrawn on its thread.
	 */
	private static class NamedThread extends Thread {
		private final AbstractKlinePanel panel;
		private final String url;
		private final String period;

		NamedThread(AbstractKlinePanel panel, String url, String period) {
			super(period);
			this.panel = panel;
			this.url = url;
			this.period = period;
		}

		@Override
		public void run() {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				StringBuilder text = new StringBuilder();
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
					String line;
					while ((line = reader.readLine()) != null) {
						text.append(line).append('\n');
					}
				} finally {
					if (reader != null) {
						reader.close();
					}
					connection.disconnect();
				}
				ArrayList<Candle> candles = panel.dataParser.parseItems(text.toString());
				ArrayList<Candle> target = "week".equals(period) ? panel.weekData
						: "month".equals(period) ? panel.monthData : panel.dayData;
				synchronized (panel) {
					target.clear();
					if (candles != null) {
						target.addAll(candles);
					}
				}
				panel.handler.sendEmptyMessage(panel.periodMap.get(period));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
