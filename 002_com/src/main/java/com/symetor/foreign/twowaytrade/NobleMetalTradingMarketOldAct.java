/*
 * Shows the bank's two-way precious metal quote list and keeps it refreshed. onCreate sets up the
 * views and calls loadQuotes, which sends the quote request on a worker thread and hands the
 * response to dataHandler on the main thread. That handler parses the response with the shared
 * ResponseParser, rebuilds the list and, for a refreshMode 0 load, starts the refresh thread. The
 * refresh thread sleeps for the interval read in onResume and then calls fetchQuotes, whose result
 * goes to refreshHandler. onDestroy clears autoRefresh and interrupts that thread to end the loop,
 * and the bottom tabs open other screens.
 */
package com.symetor.foreign.twowaytrade;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.http.HttpRequester;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.config.UrlConfig;
import com.symetor.common.listener.DisplayUtils;
import com.symetor.common.log.Logger;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.common.ui.DialogUtil;
import com.symetor.foreign.ResponseParser;
import com.symetor.foreign.twowaytrade.margin.NobleMetalMarginMainAct;
import com.symetor.foreign.twowaytrade.mixquery.NobleMetalMixQueryAct;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我行交易价格
 */
public class NobleMetalTradingMarketOldAct extends CcbBaseAct {

	/**
	 * This header line shows the report date and contract period of the last response shown.
	 */
	private TextView marketTimeView = null;
	/**
	 * Shows the refresh interval, or a dash placeholder while auto-refresh is off.
	 */
	private TextView refreshIntervalView = null;

	private Context context = null;
	private ListView quoteList = null;
	private PreciousMetalListAdapter quoteAdapter = null;
	private ArrayList<NobleMetalQuote> quotes = null;

	/**
	 * The refresh interval in minutes, replaced in onResume from the "metal" preference and
	 * converted to milliseconds on each loop pass, so 0.5 means 30000 ms.
	 */
	private float refreshMinutes = 2;
	/**
	 * One parser serves both handlers; showQuoteList and the retry dialogs read its
	 * getResponseInfo right after a parse.
	 */
	private ResponseParser tradeService = null;

	private PrefsReader prefs = null;

	private LinearLayout marginButtonLayout = null;
	private LinearLayout queryButtonLayout = null;
	private LinearLayout settingButtonLayout = null;
	private LinearLayout noticeButtonLayout = null;

	/**
	 * Every loadQuotes call passes 0; only a load with 0 starts the refresh thread once rows
	 * arrive.
	 */
	private int refreshMode;
	/**
	 * The code of the last tapped row, which refreshHandler uses to find that quote in each new
	 * list.
	 */
	private String selectedCode;

	private static TextView latestPriceView = null;
	private static ImageView latestPriceArrow = null;

	private static TextView changeView = null;
	private static ImageView changeArrow = null;

	private static TextView updateTimeView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.noble_metal_market);

		initTitle();

		context = this;
		// The private "noble_metal" preferences supply the interval and the on/off switch read in
		// onResume.
		prefs = new PrefsReader(context, "noble_metal",
				Context.MODE_PRIVATE);

		tradeService = new ResponseParser();

		TextView ycjj = (TextView) findViewById(R.id.ycjj);
		TextView ycbd = (TextView) findViewById(R.id.ycbd);
		TextView scgxsj = (TextView) findViewById(R.id.scgxsj);
		ycjj.setTextSize(DisplayUtils.getScaledTextSize(this, LayoutConfig.captionTextSize));
		ycbd.setTextSize(DisplayUtils.getScaledTextSize(this, LayoutConfig.captionTextSize));
		scgxsj.setTextSize(DisplayUtils.getScaledTextSize(this, LayoutConfig.captionTextSize));

		// The first load uses refreshMode 0, so a response with rows also starts auto-refresh.
		loadQuotes(context, 0);

		Button refresh = (Button) this.findViewById(R.id.noble_refresh);
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadQuotes(context, 0);
			}
		});

		marketTimeView = (TextView) findViewById(R.id.noble_update_time);
		marketTimeView.setText(context.getResources().getString(
				R.string.market_time));

		refreshIntervalView = (TextView) findViewById(R.id.noble_refreshinterval);
		refreshIntervalView.setText(context.getResources().getString(
				R.string.refresh_interval)
				+ " - - ");

		marginButtonLayout = (LinearLayout) findViewById(R.id.margin_button_layout);
		marginButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				highlightTab(marginButtonLayout);
				// 跳转到融资交易
				Intent goToNobleMetalMarginMainAct = new Intent(context,
						NobleMetalMarginMainAct.class);
				startActivity(goToNobleMetalMarginMainAct);
				// 防止用户手抖频繁点击跳转界面
				marginButtonLayout.setEnabled(false);
				// This Handler is created on the main thread, so the re-enable runs there after
				// 500 ms.
				Handler closeButton = new Handler();
				closeButton.postDelayed(new Runnable() {
					@Override
					public void run() {
						marginButtonLayout.setEnabled(true);
					}
				}, 500);
			}
		});

		queryButtonLayout = (LinearLayout) findViewById(R.id.query_button_layout);
		queryButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				highlightTab(queryButtonLayout);
				// 跳转到混合查询
				Intent goToNobleMetalMixQueryAct = new Intent(context,
						NobleMetalMixQueryAct.class);
				startActivity(goToNobleMetalMixQueryAct);
			}
		});

		settingButtonLayout = (LinearLayout) findViewById(R.id.setting_button_layout);
		settingButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				highlightTab(settingButtonLayout);
				// 跳转到设置与帮助主界面
				Intent goToNobleMetalSetAndHelpMainAct = new Intent(context,
						NobleMetalSetAndHelpMainAct.class);
				startActivity(goToNobleMetalSetAndHelpMainAct);
			}
		});

		noticeButtonLayout = (LinearLayout) findViewById(R.id.notice_button_layout);
		noticeButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				highlightTab(noticeButtonLayout);

				// 跳转到公告信息
				Intent goToNobleMetalNoticeMainAct = new Intent(context,
						NobleMetalNoticeMainAct.class);
				startActivity(goToNobleMetalNoticeMainAct);
			}
		});
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		String title2 = RequestHelper.getString2(R.string.noble_metal);
		super.useDefaultTitle(title2, false, true);
	}

	/**
	 * The arrays share the order margin, query, notice, setting, so index i names one tab's layout
	 * and label. The tapped tab gets the clicked background and white text; the rest get a
	 * transparent background and black text.
	 */
	private void highlightTab(View v) {
		LinearLayout[] linearLayouts = new LinearLayout[] {
				marginButtonLayout, queryButtonLayout, noticeButtonLayout,
				settingButtonLayout };
		ImageButton margin = (ImageButton) findViewById(R.id.margin_button);
		ImageButton query = (ImageButton) findViewById(R.id.query_button);
		ImageButton notice = (ImageButton) findViewById(R.id.notice_button);
		ImageButton setting = (ImageButton) findViewById(R.id.setting_button);
		ImageButton[] imageButtons = new ImageButton[] { margin, query, notice,
				setting };
		TextView marginText = (TextView) findViewById(R.id.margin_button_text);
		TextView queryText = (TextView) findViewById(R.id.query_button_text);
		TextView noticeText = (TextView) findViewById(R.id.notice_button_text);
		TextView settingText = (TextView) findViewById(R.id.setting_button_text);
		TextView[] textViews = new TextView[] { marginText, queryText,
				noticeText, settingText };
		for (int i = 0; i < linearLayouts.length; i++) {
			if (v.getId() == linearLayouts[i].getId()) {
				linearLayouts[i]
						.setBackgroundResource(R.drawable.foreign_background_click);
				textViews[i].setTextColor(Color.WHITE);
			} else {
				linearLayouts[i].setBackgroundColor(0);
				textViews[i].setTextColor(context.getResources().getColor(
						com.symetor.common.R.color.black));
			}
		}

		// Icons are switched by explicit id checks outside the loop, each to its clicked or plain
		// drawable.
		if (v.getId() == marginButtonLayout.getId()) {
			imageButtons[0].setImageResource(R.drawable.noble_margin_click);
		} else {
			imageButtons[0].setImageResource(R.drawable.noble_margin);
		}
		if (v.getId() == queryButtonLayout.getId()) {
			imageButtons[1].setImageResource(R.drawable.noble_query_click);
		} else {
			imageButtons[1].setImageResource(R.drawable.noble_query);
		}
		if (v.getId() == noticeButtonLayout.getId()) {
			imageButtons[2].setImageResource(R.drawable.noble_notice_click);
		} else {
			imageButtons[2].setImageResource(R.drawable.noble_notice);
		}
		if (v.getId() == settingButtonLayout.getId()) {
			imageButtons[3].setImageResource(R.drawable.noble_setting_click);
		} else {
			imageButtons[3].setImageResource(R.drawable.noble_setting);
		}
	}

	private void loadQuotes(final Context context, int refreshMode) {
		this.refreshMode = refreshMode;
		// The loading dialog belongs to whatever activity the application reports as current, and
		// it is dismissed in finally whether the request worked or not.
		final Dialog dialog = DialogUtil.showLoadingDialog(CcbApplication.jsonResults().currentActivity);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					BTCRequest request = new BTCRequest();
					request.setUrl(UrlConfig.marketTrendUrl);
					request.setMethod("post");
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("bondType", "2");
					request.setParams(params);
					HttpRequester requester = new HttpRequester(
							NobleMetalTradingMarketOldAct.this.context);
					// A timeout of 45 * 1000 gives 45000 ms.
					requester.setTimeout(45 * 1000);
					requester.setMustParamEnabled(false);
					String responseStr = (String) requester
							.requestForString(request).get("RESULT_VALUE");
					// A message with what 10 carries the response string, and what 1 means
					// failure; dataHandler switches on these codes.
					Message msg = dataHandler.obtainMessage(10, responseStr);

					dataHandler.sendMessage(msg);
				} catch (Exception ex) {
					Message msg = dataHandler.obtainMessage(1, null);
					dataHandler.sendMessage(msg);
					Logger.error(ex.toString());
				} finally {
					if (dialog != null) {
						dialog.dismiss();
						dialog.cancel();
					}
				}
			}
		});

		thread.start();
	}

	/**
	 * Each value view and arrow pair is updated only when both are non-null. A direction of "1"
	 * sets one arrow drawable and red text, "-1" sets the other drawable and green text, and
	 * anything else clears the arrow and uses black text.
	 */
	private void bindQuote(NobleMetalQuote quote) {

		if (latestPriceView != null && latestPriceArrow != null) {
			// This view is filled from getChange, while changeView below is filled from getPrice.
			latestPriceView.setText(AppHelper.formatNumber(quote.getChange()));

			if ("1".equals(quote.getDirection())) {
				latestPriceArrow.setBackgroundResource(R.drawable.foreign31);
				latestPriceView.setTextColor(getResources().getColor(
						R.color.red));
			} else if ("-1".equals(quote.getDirection())) {
				latestPriceArrow.setBackgroundResource(R.drawable.foreign32);
				latestPriceView.setTextColor(getResources().getColor(
						R.color.green));
			} else {
				latestPriceArrow.setBackgroundResource(0);
				latestPriceView.setTextColor(getResources().getColor(
						R.color.black));
			}
		}

		if (changeView != null && changeArrow != null) {
			changeView.setText(AppHelper.formatNumber(quote.getPrice()));
			if ("1".equals(quote.getChangeDirection())) {
				changeArrow.setBackgroundResource(R.drawable.foreign31);
				changeView.setTextColor(getResources().getColor(R.color.red));
			} else if ("-1".equals(quote.getChangeDirection())) {
				changeArrow.setBackgroundResource(R.drawable.foreign32);
				changeView.setTextColor(getResources()
						.getColor(R.color.green));
			} else {
				changeArrow.setBackgroundResource(0);
				changeView.setTextColor(getResources()
						.getColor(R.color.black));
			}
		}

		if (updateTimeView != null) {
			// updateTimeView shows the quote's volume field.
			updateTimeView.setText(quote.getVolume());
		}
	}

	/**
	 * Each call builds a new adapter over the given list and registers the row click listener
	 * again.
	 */
	private void showQuoteList(final String statusCode,final Context context,
			ArrayList<NobleMetalQuote> quotes) {
		quoteList = (ListView) findViewById(R.id.noble_gold_list);
		quoteList.setCacheColorHint(0);
		quoteList.setDividerHeight(2);
		quoteAdapter = new PreciousMetalListAdapter(statusCode,context, quotes);
		// 将adapter加入到list当中
		quoteList.setAdapter(quoteAdapter);

		quoteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//只有状态码为200时才可以跳转牌价详情页
				if("200".equals(statusCode)) {
					NobleMetalQuote quote = (NobleMetalQuote) quoteList
							.getAdapter().getItem(position);
					// This code is remembered so later refreshes can update the detail views for
					// this row.
					selectedCode = quote.getCode();

					// 跳转到我行交易双向
					Intent intent = new Intent(context,
							ForeignTwowayMarketOldAct.class);
					Bundle bundle = new Bundle();
					// The whole quote travels to the next screen under the key "paperGold", which
					// requires the quote type to be Serializable.
					bundle.putSerializable("paperGold", quote);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

		// A missing report date or contract period becomes an empty string, so the header never
		// shows "null".
		String reportDate = tradeService.getResponseInfo().getReportDate();
		if (BtwapUtils.isEmpty(reportDate))
			reportDate = "";
		String contractPeriod = tradeService.getResponseInfo().getContractPeriod();
		if (BtwapUtils.isEmpty(contractPeriod))
			contractPeriod = "";
		marketTimeView.setText(context.getResources().getString(
				R.string.market_time)
				+ reportDate + " " + contractPeriod);
	}

	// 刷新的相关设置
	private boolean autoRefresh;
	private Thread refreshThread = null;

	@SuppressLint("HandlerLeak")
	private Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:// 请求失败
				showMessage(getResources().getString(
						R.string.connect_network_fail));
				break;
			case 10:// 获取我行交易牌价数据
				String reponseStr = (String) msg.obj;

				// An empty response offers a retry; a parsed list with no rows shows the response
				// status code and message instead.
				if (BtwapUtils.isEmpty(reponseStr)) {
					showRetryDialog(context.getResources().getString(
							R.string.error_empty));
					break;
				}

				try {
					// 解析牌价数据
					quotes = tradeService.parseTwoWayQuotes(reponseStr);
					if (quotes.size() == 0) {
						showRetryDialog(tradeService.getResponseInfo().getStatusCode()
								+ "\n"
								+ tradeService.getResponseInfo().getMessage());
						break;
					}

					String statusCode = tradeService.getResponseInfo().getStatusCode();
					// With a non-200 status the list is still shown, but rows ignore taps and a
					// retry dialog follows.
					showQuoteList(statusCode,context, quotes);

					if (!"200".equals(statusCode)) {
						showRetryDialog(statusCode
								+ "\n"
								+ tradeService.getResponseInfo().getMessage());
					}

					// This is reached only after rows were parsed, so auto-refresh starts after a
					// first non-empty response; startRefreshThread ignores repeat calls while the
					// thread is alive.
					if (refreshMode == 0) {
						startRefreshThread();
					}
				} catch (Exception e) {
					// A parse failure is only logged, and no dialog is shown.
					Logger.error(e.toString());
				}
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 10 is handled; the what 1 failure message from fetchQuotes matches no
			// case, so a failed refresh leaves the old list on screen.
			switch (msg.what) {
			case 10:// 获取牌价
				String responseStr = (String) msg.obj;

				// An empty response or an empty list leaves the shown list as it was.
				if (!BtwapUtils.isEmpty(responseStr)) {
					quotes = tradeService.parseTwoWayQuotes(responseStr);
					if (quotes.size() != 0) {

						// After a row was tapped, the quote with the same code is bound into the
						// detail views; if none matches, they are left unchanged.
						if (!BtwapUtils.isEmpty(selectedCode)) {
							NobleMetalQuote quote = null;
							for (int i = 0, size = quotes.size(); i < size; i++) {
								NobleMetalQuote temp = quotes.get(i);
								if (selectedCode.equals(temp.getCode())) {
									quote = temp;
									break;
								}
							}

							if (quote != null) {
								bindQuote(quote);
							}
						}
						String statusCode = tradeService.getResponseInfo()
								.getStatusCode();
						showQuoteList(statusCode,context, quotes);
					}

				}
				break;
			}
		}
	};

	/**
	 * This blocking network call runs on the refresh thread. It sends the same request as
	 * loadQuotes but shows no loading dialog and sends its result to refreshHandler.
	 */
	public void fetchQuotes() {
		try {
			BTCRequest request = new BTCRequest();
			request.setUrl(UrlConfig.marketTrendUrl);
			request.setMethod("post");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("bondType", "2");
			request.setParams(params);
			HttpRequester requester = new HttpRequester(context);
			requester.setTimeout(45 * 1000);
			requester.setMustParamEnabled(false);
			String responseStr = (String) requester
					.requestForString(request).get("RESULT_VALUE");
			Message msg = refreshHandler.obtainMessage(10, responseStr);

			refreshHandler.sendMessage(msg);
		} catch (Exception ex) {
			Message msg = refreshHandler.obtainMessage(1, null);
			refreshHandler.sendMessage(msg);
			Logger.error(ex.toString());
		}
	}

	/**
	 * The first button only closes the dialog; the second closes it and runs a full load with
	 * refreshMode 0.
	 */
	private void showRetryDialog(String message) {
			DialogUtil.showAlertDialog(CcbApplication
							.jsonResults().currentActivity, true, null,
					context.getResources().getDrawable(com.symetor.android.mif.R.drawable.warning),
					message,
					RequestHelper.getString2( R.string.wait),
					new DialogUtil.DialogButtonListener() {
						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							dialog.dismiss();
						}
					},
					RequestHelper.getString2(	R.string.refresh),
					new DialogUtil.DialogButtonListener() {
						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							dialog.dismiss();
							loadQuotes(context, 0);
						}
					});
	}

	/**
	 * A thread that is still alive is kept, so repeated loads do not start a second loop.
	 */
	private void startRefreshThread() {
		if (refreshThread == null || !refreshThread.isAlive()) {
			refreshThread = new Thread(new Runnable() {
				public void run() {
					// The loop ends when autoRefresh is false at the top. The interval is
					// recomputed on each pass, so a changed preference applies at the next sleep.
					while (autoRefresh) {
						int minInterval = (int) (refreshMinutes * 60000.0F);
						try {
							Thread.sleep(minInterval);
							if (autoRefresh) {
								fetchQuotes();
							} else {
								// Inside run the current thread is refreshThread, so this holds
								// the monitor that wait needs; onResume's notifyAll or an
								// interrupt wakes it.
								synchronized (Thread.currentThread()) {
									refreshThread.wait();
								}
							}
						} catch (InterruptedException ex) {
							// An interrupt from onDestroy lands here; the loop then sees
							// autoRefresh false and exits.
							Logger.error(ex.toString());
						}
					}
				}
			});
			refreshThread.start();
		} else {
			Logger.debug("--------------线程已经存在-----------");
		}
	}

	@Override
	protected void onResume() {
		try {
			// A preference that is not a number keeps the previous interval, which is 2 minutes at
			// first.
			refreshMinutes = Float.valueOf(prefs.getString("metal", "2"));
		} catch (Exception ex) {
			Logger.error(ex.toString());
		}

		// Auto-refresh is on unless "metal_set" is exactly "false", and it is on by default.
		autoRefresh = !"false".equals(prefs.getString("metal_set",
				"true"));
		if (autoRefresh) {
			// Wakes the refresh loop if it is waiting after being paused.
			if (refreshThread != null) {
				synchronized (refreshThread) {
					refreshThread.notifyAll();
				}
			}
			// Exactly half a minute gets a seconds label; any other value shows the stored
			// preference text as minutes.
			if (this.refreshMinutes == 0.5) {
				refreshIntervalView.setText(context.getResources().getString(
						R.string.refresh_interval)
						+ "30秒");
			} else {
				refreshIntervalView.setText(context.getResources().getString(
						R.string.refresh_interval)
						+ prefs.getString("metal", "2")
						+ "分钟");
			}
		} else {
			refreshIntervalView.setText(context.getResources().getString(
					R.string.refresh_interval)
					+ " - - ");
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Ends the refresh loop. The thread is interrupted so that a sleep or wait ends at once.
		autoRefresh = false;
		if (refreshThread != null) {
			refreshThread.interrupt();
		}
		super.onDestroy();
	}


	/**
	 * 显示提示信息
	 * 
	 * @param message
	 */
	public void showMessage(String message) {
		DialogUtil
				.showAlertDialog(CcbApplication.jsonResults().currentActivity, false, null, context
								.getResources().getDrawable(
										com.symetor.android.mif.R.drawable.warning),
						message, null, null, RequestHelper.getString2(R.string.ok),
						new DialogUtil.DialogButtonListener() {
							@Override
							public void onDialogButtonClicked(Dialog dialog) {
								dialog.dismiss();
							}
						});
	}
}
