/*
 * Shows a list of two-way precious-metal quotes and keeps it current. onCreate calls
 * loadMarketData, which fetches quotes on a background thread and posts the response text to
 * uiHandler on the main thread. uiHandler parses it with ResponseParser, fills the ListView,
 * starts the periodic refresh thread and passes the codes and names to the shared
 * QuoteListManager, which then drives a live quote view. The refresh thread calls
 * refreshMarketData at each interval, and refreshHandler rebuilds the list and updates the
 * statically bound price views for the last tapped quote. onDestroy stops the loop and
 * unsubscribes the manager.
 */
package com.symetor.foreign.twowaytrade;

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
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.http.HttpRequester;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.listener.DisplayUtils;
import com.symetor.common.log.Logger;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.symetor.foreign.MarketUpdateSettingAct;
import com.symetor.foreign.ResponseParser;
import com.symetor.foreign.twowaytrade.margin.NobleMetalMarginMainAct;
import com.symetor.foreign.twowaytrade.mixquery.NobleMetalMixQueryAct;
import com.symetor.mpcnewtouch.activity.QuoteListManager;
import com.symetor.mpcnewtouch.util.SkinManager;
import com.symetor.mpcnewtouch.util.TradeConfig;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;

public class NobleMetalTradingMarketAct extends CcbBaseAct {

	private TextView statusText = null;
	private TextView updateTimeText = null;

	private Context hostContext = null;
	private ListView listView = null;
	private PreciousMetalListAdapter listAdapter = null;

	/**
	 * Replaced on every parse; itemCodes and itemNames are parallel lists built from it, so index
	 * i in each refers to the same quote.
	 */
	private ArrayList<NobleMetalQuote> paperGoldItems = null;
	private ArrayList<String> itemCodes = null;
	private ArrayList<String> itemNames = null;

	/**
	 * The refresh loop sleeps 60 * 1000 * 2.0 = 120000 ms, two minutes, between fetches.
	 */
	private float refreshIntervalMinutes = 2.0F;
	/**
	 * Set by startRefreshThread and cleared by onDestroy; the worker loop reads it once per pass
	 * to decide whether to continue.
	 */
	private boolean autoRefreshRunning;
	/**
	 * Set by loadMarketData; only 0 starts auto refresh, and every call shown here passes 0.
	 */
	private int mode;

	private ResponseParser dataService = null;
	/**
	 * Set when a list row is tapped; refreshHandler uses it to find which refreshed quote to push
	 * into the bound price views.
	 */
	private String selectedCode;
	private PrefsReader settings = null;
	private LinearLayout marginLayout = null;
	private LinearLayout queryLayout = null;
	private LinearLayout settingLayout = null;
	private LinearLayout noticeLayout = null;

	/**
	 * Static, so views bound through bindPriceViews are shared by every instance; they stay null
	 * until bound, and updatePriceRow checks each pair before use.
	 */
	private static TextView goldPriceText = null;
	private static ImageView goldPriceArrow = null;
	private static TextView goldChangeText = null;
	private static ImageView goldChangeArrow = null;
	private static TextView goldNoteText = null;
	private Thread refreshThread = null;

	/**
	 * Created on the thread that builds the activity, so messages from the loader thread are
	 * handled on the UI thread; what 10 carries the response body and what 1 signals a failed
	 * request.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				String messages = (String) msg.obj;
				// An empty body shows the error dialog, whose retry button calls loadMarketData
				// again.
				if (BtwapUtils.isEmpty(messages)) {
					showErrorDialog(hostContext.getResources().getString(
							com.brinolin.main.R.string.qtwzsj));
					return;
				}
				try {
					paperGoldItems = dataService
							.parseTwoWayQuotes(messages);
					int length = paperGoldItems.size();
					// With no quotes parsed, the response code and message are shown and the
					// method returns before any refresh or manager setup.
					if (0 == length) {
						showErrorDialog(dataService.getResponseInfo().getCode()
								+ "\n"
								+ dataService.getResponseInfo()
										.getMessage());
						return;
					}
					String status = dataService.getResponseInfo().getCode();
					showListView(status, hostContext, paperGoldItems);
					// A non-200 status still shows the list, but with an error dialog, and the row
					// click listener ignores taps because it checks the same status.
					if (!"200".equals(status)) {
						showErrorDialog(status
								+ "\n"
								+ dataService.getResponseInfo()
										.getMessage());
					}
					// auto refresh only for mode 0
					if (mode == 0) {
						startRefreshThread();
					}
					// Rebuilt on each successful load so that a retry does not append duplicate
					// symbols.
					itemCodes = new ArrayList<String>();
					itemNames = new ArrayList<String>();
					for (int i = 0; i < length; i++) {
						itemCodes.add(paperGoldItems.get(i).getName());
						itemNames.add(paperGoldItems.get(i).getShortName());
						Logger.debug(paperGoldItems.get(i).getName());
					}

					// The manager is started, switched to mode 5 and attached to the status and
					// time views before the symbols are loaded, so the view it returns knows where
					// to report progress.
					QuoteListManager.getInstance().startRefresh();
					QuoteListManager.getInstance().setMode(5);
					TradeConfig.getInstance().setMarketType(5);

					QuoteListManager.getInstance().attach(NobleMetalTradingMarketAct.this,
							statusText, updateTimeText);

					LinearLayout linearLayout2 = (LinearLayout) NobleMetalTradingMarketAct.this
							.findViewById(R.id.fljsj);
					// The stored interval decides the live view's refresh period: "0" gives 1000
					// ms, "0.5" gives 30 * 1000 = 30000 ms, and any other value is read as whole
					// minutes, e.g. "5" gives 5 * 60 * 1000 = 300000 ms.
					String flag = settings.getString("metal_"
							+ "zhgjssxjy", "0");
					if ("0".equals(flag)) {
						linearLayout2.addView(QuoteListManager.getInstance()
								.obtainView(true, 1000));
						QuoteListManager.getInstance().setRefreshInterval(
								1000);
					} else {
						if ("0.5".equals(flag)) {
							linearLayout2.addView(QuoteListManager
									.getInstance()
									.obtainView(true, 30 * 1000));
							QuoteListManager.getInstance().setRefreshInterval(
									30 * 1000);
						} else {
							// Integer.parseInt expects a whole-number string here; only "0" and
							// "0.5" are handled as special cases above.
							linearLayout2.addView(QuoteListManager
									.getInstance()
									.obtainView(
											true,
											Integer.parseInt(flag) * 60 * 1000));
							QuoteListManager.getInstance().setRefreshInterval(
									Integer.parseInt(flag) * 60 * 1000);
						}
					}
					QuoteListManager.getInstance().loadSymbols(itemCodes,
							itemNames);
					QuoteListManager.getInstance().setAccount(
							"com.brinolin.main",
							"com.symetor.foreign.twowaytrade.ForeignTwowayMarketActivity");
				} catch (JsonSyntaxException e) {
					Logger.error(e.toString());
					showErrorDialog(hostContext.getResources().getString(
							com.brinolin.main.R.string.qtwzsj));
				}
				break;
			case 1:
				showMessageDialog(getResources().getString(R.string.btw_page_parse_failed));
				break;
			default:
			}
		}
	};

	/**
	 * Handles only successful refreshes (what 10); a what 1 message from a failed refresh matches
	 * no case and is dropped without any dialog.
	 */
	private Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				String messages = (String) msg.obj;
				if (!BtwapUtils.isEmpty(messages)) {
					paperGoldItems = dataService
							.parseTwoWayQuotes(messages);
					// An empty refresh result leaves the current list on screen.
					if (0 == paperGoldItems.size()) {
						return;
					}
					if (!BtwapUtils.isEmpty(selectedCode)) {
						int length = paperGoldItems.size();
						NobleMetalQuote item = null;
						// Linear search by code; item is reset to null on every miss, so it stays
						// null when no quote matches the selected code.
						for (int j = 0; j < length; j++) {
							item = paperGoldItems.get(j);
							if (selectedCode.equals(item.getCode())) {
								break;
							} else {
								item = null;
							}
						}
						if (item != null) {
							updatePriceRow(item);
						}
					}
					String status = dataService.getResponseInfo().getCode();
					// A new adapter is built on every refresh, which also re-registers the click
					// listener with the latest status.
					showListView(status, hostContext, paperGoldItems);
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noble_metal_trading_market);
		initTitle();
		hostContext = this;
		// Preferences file "noble_metal" holds the interval setting that uiHandler reads.
		settings = new PrefsReader(hostContext, "noble_metal",
				Context.MODE_PRIVATE);
		dataService = new ResponseParser();

		TextView bpInfoOT = (TextView) findViewById(R.id.bpInfoOT);
		bpInfoOT.setTextSize(DisplayUtils.scaleTextSize(this, LayoutConfig.captionTextSize));
		((TextView) findViewById(R.id.buyTitleBPTV))
				.setTextSize(DisplayUtils.scaleTextSize(this, LayoutConfig.captionTextSize));
		((TextView) findViewById(R.id.askTitleBPTV))
				.setTextSize(DisplayUtils.scaleTextSize(this, LayoutConfig.captionTextSize));

		// The request starts before statusText and updateTimeText are assigned; this is fine
		// because uiHandler runs on the main thread, which finishes onCreate before handling the
		// message.
		loadMarketData(hostContext, 0);

		((Button) findViewById(R.id.btn_update))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						QuoteListManager.getInstance().pushCurrentTime();
					}
				});
		statusText = (TextView) findViewById(R.id.state);
		statusText.setText(hostContext.getResources().getString(
				com.brinolin.main.R.string.data_loading));
		updateTimeText = (TextView) findViewById(R.id.updateTime);
		marginLayout = (LinearLayout) findViewById(R.id.noble_margin);
		marginLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				highlightMenu(marginLayout);
				Intent intent = new Intent(hostContext,
						NobleMetalMarginMainAct.class);
				NobleMetalTradingMarketAct.this.startActivity(intent);
				// Disabling the entry for 500 ms stops quick repeated taps from opening several
				// margin screens.
				marginLayout.setEnabled(false);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						marginLayout.setEnabled(true);
					}
				}, 500);
			}
		});

		queryLayout = (LinearLayout) findViewById(R.id.noble_query);
		queryLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				highlightMenu(queryLayout);
				startActivity(new Intent(hostContext, NobleMetalMixQueryAct.class));
			}
		});

		settingLayout = (LinearLayout) findViewById(R.id.noble_setting);
		settingLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				highlightMenu(settingLayout);
				Intent intent = new Intent(hostContext,
						MarketUpdateSettingAct.class);
				// Extras type 0 and id 1 tell the settings screen which configuration to edit.
				intent.putExtra("type", 0);
				intent.putExtra("id", 1);
				NobleMetalTradingMarketAct.this.startActivity(intent);
			}
		});

		noticeLayout = (LinearLayout) findViewById(R.id.noble_notice);
		noticeLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				highlightMenu(noticeLayout);
				Intent intent = new Intent(hostContext,
						NobleMetalNoticeMainAct.class);
				NobleMetalTradingMarketAct.this.startActivity(intent);
			}
		});
	}

	private void initTitle() {
		super.useDefaultTitle(RequestHelper
				.getString(R.string.zhjs_main_title_text), false, true);
	}

	/**
	 * The four arrays are index-aligned (margin, query, notice, setting); the tapped entry gets
	 * the click background and white title, and the others are reset to no background and black
	 * text.
	 */
	private void highlightMenu(View clickView) {
		LinearLayout layouts[] = { marginLayout, queryLayout, noticeLayout,
				settingLayout };

		ImageButton images[] = { (ImageButton) findViewById(R.id.imgMargin),
				(ImageButton) findViewById(R.id.imgQuery),
				(ImageButton) findViewById(R.id.imgNotice),
				(ImageButton) findViewById(R.id.imgSetting) };
		TextView titles[] = { (TextView) findViewById(R.id.marginTitle),
				(TextView) findViewById(R.id.queryTitle),
				(TextView) findViewById(R.id.noticeTitle),
				(TextView) findViewById(R.id.settingTitle) };

		for (int i = 0; i < layouts.length; i++) {
			if (clickView.getId() == layouts[i].getId()) {
				layouts[i].setBackgroundResource(R.drawable.foreign_background_click);
				titles[i].setTextColor(Color.WHITE);
			} else {
				layouts[i].setBackgroundColor(0);
				titles[i].setTextColor(hostContext.getResources().getColor(
						com.symetor.common.R.color.black));
			}
		}
		// Icons are set one by one because each has its own normal and clicked drawable.
		if (clickView.getId() == marginLayout.getId()) {
			images[0].setImageResource(R.drawable.noble_margin_click);
		} else {
			images[0].setImageResource(R.drawable.noble_margin);
		}
		if (clickView.getId() == queryLayout.getId()) {
			images[1].setImageResource(R.drawable.noble_query_click);
		} else {
			images[1].setImageResource(R.drawable.noble_query);
		}
		if (clickView.getId() == noticeLayout.getId()) {
			images[2].setImageResource(R.drawable.noble_notice_click);
		} else {
			images[2].setImageResource(R.drawable.noble_notice);
		}
		if (clickView.getId() == settingLayout.getId()) {
			images[3].setImageResource(R.drawable.noble_setting_click);
		} else {
			images[3].setImageResource(R.drawable.noble_setting);
		}
	}

	/**
	 * Shows a progress dialog on the application object, then performs a POST with bondType 2 and
	 * a 45 s timeout on a new thread. The "RESULT_VALUE" entry of the result map is posted to
	 * uiHandler as what 10, and any exception is posted as what 1. The finally block closes the
	 * progress dialog on both paths.
	 */
	private void loadMarketData(Context context, int type) {
		mode = type;
		final Dialog progress = DialogUtil.showProgressDialog(CcbApplication
				.jsonResults().application);
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					BTCRequest request = new BTCRequest();
					request.setUrl(StringTable.decode(StringTable.encodedTable9));
					request.setMethod("post");
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("bondType", "2");
					request.setParams(params);
					HttpRequester requester = new HttpRequester(hostContext);
					requester.setTimeout(45000);
					requester.setMustParamEnabled(false);
					String responseMsg = (String) requester
							.requestForString(request).get("RESULT_VALUE");
					Message msg = uiHandler.obtainMessage(
							10, responseMsg);
					uiHandler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = uiHandler.obtainMessage(
							1, null);
					uiHandler.sendMessage(msg);
					Logger.error(e.toString());
				} finally {
					if (progress != null) {
						progress.dismiss();
						progress.cancel();
					}
				}
			}
		});
		thread.start();
	}

	/**
	 * Stores the given views statically so that whichever instance refreshes next can update them;
	 * passing null for a pair turns off that part of updatePriceRow.
	 */
	public static void bindPriceViews(TextView goldPriceText,
			ImageView goldPriceArrow, TextView goldChangeText,
			ImageView goldChangeArrow, TextView goldNoteText) {
		NobleMetalTradingMarketAct.goldPriceText = goldPriceText;
		NobleMetalTradingMarketAct.goldPriceArrow = goldPriceArrow;

		NobleMetalTradingMarketAct.goldChangeText = goldChangeText;
		NobleMetalTradingMarketAct.goldChangeArrow = goldChangeArrow;

		NobleMetalTradingMarketAct.goldNoteText = goldNoteText;
	}

	/**
	 * Colours by direction string: "1" sets foreign31 and red, "-1" sets foreign32 and green, and
	 * anything else, including null, clears the arrow and uses blue. The first pair follows
	 * getDirection, the second follows getChangeDirection, and the note text shows getVolume.
	 */
	private void updatePriceRow(NobleMetalQuote quote) {
		if ((goldPriceText != null) && (goldPriceArrow != null)) {
			goldPriceText.setText(AppHelper.formatMoney(quote.getChange()));
			if ("1".equals(quote.getDirection())) {
				goldPriceArrow
						.setBackgroundResource(R.drawable.foreign31);
				goldPriceText.setTextColor(getResources().getColor(
						R.color.red));
			} else if ("-1".equals(quote.getDirection())) {
				goldPriceArrow
						.setBackgroundResource(R.drawable.foreign32);
				goldPriceText.setTextColor(getResources().getColor(
						R.color.green));
			} else {
				goldPriceArrow.setBackgroundResource(0);
				goldPriceText.setTextColor(getResources().getColor(
						R.color.blue));
			}
		}

		if ((goldChangeText != null) && (goldChangeArrow != null)) {
			goldChangeText.setText(AppHelper.formatMoney(quote.getPrice()));
			if ("1".equals(quote.getChangeDirection())) {
				goldChangeArrow
						.setBackgroundResource(R.drawable.foreign31);
				goldChangeText.setTextColor(getResources().getColor(
						R.color.red));
			} else if ("-1".equals(quote.getChangeDirection())) {
				goldChangeArrow
						.setBackgroundResource(R.drawable.foreign32);
				goldChangeText.setTextColor(getResources().getColor(
						R.color.green));
			} else {
				goldChangeArrow.setBackgroundResource(0);
				goldChangeText.setTextColor(getResources().getColor(
						R.color.blue));
			}
		}

		if (goldNoteText != null) {
			goldNoteText.setText(quote.getVolume());
		}
	}

	/**
	 * The status is captured in the click listener, so taps work only when the response that built
	 * this adapter had code "200".
	 */
	private void showListView(final String status, final Context context,
			ArrayList<NobleMetalQuote> paperGoldItems) {
		listView = (ListView) findViewById(R.id.quotes);
		listView.setCacheColorHint(0);
		listView.setDividerHeight(2);
		listAdapter = new PreciousMetalListAdapter(status, context,
				paperGoldItems);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String falgCode = status;
				if ("200".equals(falgCode)) {
					NobleMetalQuote item = (NobleMetalQuote) listView
							.getAdapter().getItem(position);

					// Remembered so later refreshes can update the price views for this quote.
					selectedCode = item.getCode();
					Intent intent = new Intent(context,
							ForeignTwowayMarketActivity.class);
					Bundle bundle = new Bundle();
					// The chosen quote is passed whole, serialized under the key "paperGold".
					bundle.putSerializable("paperGold", item);
					intent.putExtras(bundle);
					NobleMetalTradingMarketAct.this.startActivity(intent);
				}
			}
		});
		if (BtwapUtils.isEmpty(dataService.getResponseInfo().getUpdateTime())) {
		}
		if (BtwapUtils.isEmpty(dataService.getResponseInfo().getStatusText())) {
		}
	}

	/**
	 * Sets the flag first so that a thread already alive keeps looping; a new thread is created
	 * only when none is alive, so repeated successful loads or retries do not start a second loop.
	 */
	private void startRefreshThread() {
		autoRefreshRunning = true;
		if (refreshThread != null && refreshThread.isAlive()) {
			Logger.debug("--------------线程已经存在-----------");
		} else {
			refreshThread = new Thread(new Runnable() {
				public void run() {
					// Each pass sleeps the full interval before fetching, so the first auto
					// refresh comes two minutes after the initial load.
					while (autoRefreshRunning) {
						int length = (int) (60 * 1000 * refreshIntervalMinutes);
						try {
							Thread.sleep(length);
							if (autoRefreshRunning) {
								// Runs the network request on this worker thread; results go back
								// to the UI through refreshHandler.
								refreshMarketData();
							} else {
								// park the thread once auto refresh is switched off
								synchronized (Thread.currentThread()) {
									refreshThread.wait();
								}
							}
						} catch (InterruptedException e) {
							// onDestroy interrupts the sleep; the flag is already false, so the
							// loop condition ends the thread on the next check.
							Logger.error(e.toString());
						}

					}
				}
			});
			refreshThread.start();
		}

	}

	/**
	 * Sends the same request as loadMarketData but runs synchronously, so it must be called off
	 * the main thread; it posts the body as what 10, or what 1 on any exception, to
	 * refreshHandler.
	 */
	public void refreshMarketData() {
		try {
			BTCRequest btcRequest = new BTCRequest();
			btcRequest.setUrl(StringTable.decode(StringTable.encodedTable9));
			btcRequest.setMethod("post");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("bondType", "2");

			btcRequest.setParams(params);
			HttpRequester httpClient = new HttpRequester(hostContext);
			httpClient.setTimeout(45000);
			httpClient.setMustParamEnabled(false);
			String responseMsg = (String) httpClient
					.requestForString(btcRequest).get("RESULT_VALUE");
			Message msg = refreshHandler.obtainMessage(
					10, responseMsg);
			refreshHandler.sendMessage(msg);
		} catch (Exception e) {
			Message msg = refreshHandler.obtainMessage(1,
					null);
			refreshHandler.sendMessage(msg);
			Logger.error(e.toString());
		}

	}

	/**
	 * Offers OK and retry; retry dismisses the dialog and repeats loadMarketData with mode 0,
	 * which can restart the refresh loop.
	 */
	private void showErrorDialog(String message) {

		DialogUtil.showAlertDialog(CcbApplication
				.jsonResults().application, true, null,
				hostContext.getResources().getDrawable(
						com.symetor.android.mif.R.drawable.warning),
				message, RequestHelper
						.getString(R.string.dialog_sure),
				new DialogButtonListener() {

					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
					}
				}, RequestHelper.getString(R.string.retry),
				new DialogButtonListener() {

					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
						loadMarketData(hostContext, 0);
					}
				});
	}

	@Override
	protected void onResume() {
		// Resets the shared manager's adapter before the base class resumes.
		QuoteListManager.getInstance().resetAdapter();
		super.onResume();
		SkinManager.getInstance(this);
		// Skin value 1 gives a black background; any other value gives white.
		int skin = SkinManager.getSkinValue("zhgjssxjy_skin");
		findViewById(R.id.root).setBackgroundColor(
				skin == 1 ? Color.BLACK : Color.WHITE);
	}

	@Override
	protected void onDestroy() {
		// Clearing the flag and interrupting the worker ends the refresh loop. The shared manager is
		// then deactivated and unsubscribed so it stops pushing quotes to this destroyed screen. A
		// NullPointerException from the manager is only logged.
		autoRefreshRunning = false;
		if (refreshThread != null) {
			refreshThread.interrupt();
		}
		try {
			QuoteListManager.getInstance().setActive(false);
			QuoteListManager.getInstance().sendUnsubscribe();
		} catch (NullPointerException e) {
			Logger.error(e.toString());
		}
		super.onDestroy();
	}

	/**
	 * Unlike showErrorDialog, offers a single acknowledge button that only dismisses, with no
	 * retry.
	 */
	public void showMessageDialog(String message) {
		DialogUtil.showAlertDialog(CcbApplication
				.jsonResults().application, false,
				null, hostContext
						.getResources()
						.getDrawable(
								com.symetor.android.mif.R.drawable.warning),
				message, null, null, RequestHelper
						.getString(R.string.known),
				new DialogButtonListener() {

					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
					}
				});
	}
}
