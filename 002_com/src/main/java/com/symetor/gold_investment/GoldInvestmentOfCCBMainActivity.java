/*
 * Home screen for gold investment: it shows a time-sharing chart kept current by polling the chart
 * server, and click routes to the buy, redeem and query screens. loadChartData fetches on a worker
 * thread and posts the result to a main-thread Handler, which feeds the chart and schedules the
 * next fetch 30 seconds later, and onDestroy breaks this loop. A loading dialog is shown once and
 * dismissed on the first reply, whether it succeeds or fails.
 */
package com.symetor.gold_investment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.http.HttpRequester;
import com.symetor.common.config.UrlConfig;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.gold_investment.buy_actual.BuyActualMainAct;
import com.symetor.gold_investment.buy_investment.BuyInvestmentMainAct;
import com.symetor.gold_investment.integrated_query.IntegratedQueryMenu;
import com.symetor.gold_investment.redeem.RedeemMainAct;
import com.symetor.mpcnewtouch.activity.AbstractKlinePanel;
import com.symetor.setting.RequestHelper;

import java.util.Map;

/** 易存金首页 **/
public class GoldInvestmentOfCCBMainActivity extends CcbBaseAct {

	private Context activityContext;

	private AbstractKlinePanel chartView;
	private Handler handler;
	/**
	 * Set in onDestroy. A fetch already running can still post its result after that, so message
	 * 10 checks this flag before touching the chart.
	 */
	private boolean destroyed;

	/**
	 * The chart source is a GET endpoint of the chart server (UrlConfig) for one security's
	 * time-sharing data.
	 */
	private final String chartUrl = UrlConfig.getTrendChartUrl() + "/webtran/static/trendchart/getAccountData.gsp"
			+ "?dateType=timeSharing&sec_code=291000001_BUY";
	private String chartData; // 行情获取的数据
	private Dialog loadingDialog; // 进度框
	/**
	 * Makes sure the loading dialog is dismissed only once, whichever of message 1 or 10 arrives
	 * first.
	 */
	private Boolean showLoading = true; // 是否加载进度框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_glod_investment_main);

		activityContext = GoldInvestmentOfCCBMainActivity.this;

		setupTitle();

		initViews();
	}

	private void setupTitle() {
		
		super.useDefaultTitle(RequestHelper.getString2(R.string.gold_investment_ccb_title), false, true);
	}

	public void initViews() {
		// 显示进度框
		loadingDialog = DialogUtil.showLoading(CcbApplication.jsonResults().currentContext);

		// Whenever the panel calls initPeriods, a new fetch is started, so the chart triggers its
		// own loading.
		chartView = new AbstractKlinePanel() {

			@Override
			protected void initPeriods() {

				loadChartData();
			}
		};

		LinearLayout layout = (LinearLayout) findViewById(R.id.ll_jingshang_trend_container);

		// Created on the main thread in onCreate, so handleMessage runs there even though messages
		// come from the fetch thread. what 1 marks a failed fetch, and what 10 carries the decoded
		// chart text.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// A failure only clears the dialog and schedules no retry, so polling ends after a
				// failed fetch.
				case 1:
					if (showLoading) {
						loadingDialog.dismiss();
						showLoading = false;
					}
					break;
				case 10:
					if (destroyed) {
						break;
					}
					if (showLoading) {
						loadingDialog.dismiss();
						showLoading = false;
					}
					chartData = (String) msg.obj;
					chartView.loadQuote(chartData);
					Logger.info("易存金分线数据 result=" + chartData);

					// 30秒后重新加载
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							loadChartData();
						}
					}, 30 * 1000);
					break;
				default:
					break;
				}
			}
		};

		// Runs after handler is assigned, so a fetch started during panel setup has a handler to
		// post to.
		chartView.initView(this);
		layout.addView(chartView.getRootView());// 加载图表数据
	}

	@Override
	protected void onResume() {
		if (parent != null
				&& (parent instanceof CategoryActivity)
				&& ((CategoryActivity) parent).logBackStack()) {
			Intent intent = new Intent("close_slider_menu");
			activityContext.sendBroadcast(intent);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (parent != null
				&& (parent instanceof CategoryActivity)
				&& ((CategoryActivity) parent).logBackStack()) {
			Intent intent = new Intent("open_slider_menu");
			activityContext.sendBroadcast(intent);
		}
		destroyed = true;
		// Drops any queued reload runnable so no further fetches start after the screen is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 加载展示易存金--分线图信息
	 */
	public void loadChartData() {
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					BTCRequest billRequest = new BTCRequest();
					billRequest.setUrl(chartUrl);
					billRequest.setMethod("get");
					HttpRequester requester = new HttpRequester(activityContext);
					requester.setTimeout(45 * 1000);
					requester.setMustParamEnabled(false);
					// 向服务器发送请求
					Map<String, Object> responseMap = requester.requestForString(billRequest);

					chartData = (String) responseMap.get("RESULT_VALUE");
					// Takes the platform-default bytes of the response string and decodes them
					// again as GBK.
					chartData = new String(chartData.getBytes(), "GBK");

					Message msg = handler.obtainMessage(10, chartData);
					handler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = handler.obtainMessage(1, null);
					handler.sendMessage(msg);
					Logger.error(e.toString());
				}
			}
		}).start();
	}

	public void click(View view) {
		switch (view.getId()) {
		case R.id.gold_ccb_buy_actual:
			startActivity(new Intent(this, BuyActualMainAct.class));
			break;
		case R.id.gold_ccb_buy_investment:
			startActivity(new Intent(this, BuyInvestmentMainAct.class));
			break;
		case R.id.gold_ccb_redeem:
			Intent intent = new Intent(this, RedeemMainAct.class);
			// Only the redeem screen receives an extra, with type set to "1".
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		case R.id.gold_ccb_integrated_query:
			startActivity(new Intent(this, IntegratedQueryMenu.class));
			break;
		default:
			break;
		}
	}

}
