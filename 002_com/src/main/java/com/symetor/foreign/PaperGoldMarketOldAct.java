/*
 * Shows one precious-metal quote passed in the launching Intent, draws its intraday or multi-day
 * price chart, and offers trade, favourite and refresh actions. Chart data is fetched on a worker
 * thread by loadChartData and handed to chartHandler, which parses it and calls updateChart.
 * Multi-day responses are also written to per-product files, and tabClickListener reuses them
 * while the date saved in prefs equals today. The loading, canRefresh and shakeTriggered flags,
 * together with setTabsEnabled, lock the tabs, shake refresh and the back key while a load runs;
 * updateChart and the end of the worker thread release them. Trade buttons fill queryParams and
 * call requestTradePage, whose result reaches tradeHandler; it either prompts login, which
 * onActivityResult replays, or renders the returned document.
 */
package com.symetor.foreign;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.MainActivity;
import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.domain.QueryResult;
import com.symetor.btwapview.http.HttpRequester;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.prefs.PageFileStore;
import com.symetor.btwapview.ui.BTCBankActivity;
import com.symetor.btwapview.ui.BTCElementFactory;
import com.symetor.btwapview.ui.FormDataResolver;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.listener.DisplayUtils;
import com.symetor.common.log.Logger;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.common.ui.DialogUtil;
import com.symetor.login.LoginLauncher;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能: 实物贵金属行情
 */
public class PaperGoldMarketOldAct extends CcbBaseAct implements
		SensorEventListener {

	private ImageView productIcon;// 产品图标
	private TextView productNameText;// 产品名称
	private TextView buyPriceText;// 买入价
	private ImageView buyTrendIcon;// 买入价涨跌标志
	private TextView sellPriceText;// 卖出价
	private ImageView sellTrendIcon;// 卖出价涨跌标志
	private TextView highText;// 最高价
	private TextView lowText;// 最低价
	private ArrayList<ForeignOrder> priceRecords = null;
	private ArrayList<TextView> tabViews;// 时间范围页签
	/** 当前选中的时间段索引 */
	private int selectedTab = 0;
	/**
	 * Day counts stored in rangeDays; they choose the chart URL, the length of the date list from
	 * buildDateRange and the cache file name in loadChartData. Only 1 is treated as intraday.
	 */
	private final int RANGE_ONE_DAY = 1; // 分时
	private final int RANGE_ONE_WEEK = 7; // 日线
	private final int RANGE_ONE_MONTH = 30; // 月线
	private final int RANGE_THREE_MONTH = 90;
	private final int RANGE_SIX_MONTH = 180;
	private final int RANGE_ONE_YEAR = 365;

	/**
	 * Set by loadChartData and cleared by updateChart; while true, a click on the refresh button
	 * is ignored.
	 */
	private boolean loading = false;
	private ProgressBar progressBar;
	private LinearLayout chartContainer;
	private Button tradeButton = null;
	private ImageView favoriteIcon = null;
	private EbsBaseHandler favoriteToggleHandler = null;
	/**
	 * Follow state sent as "operation" by toggleFavorite: "0" while not followed, "1" while
	 * followed, updated from the server's replies.
	 */
	private String favoriteFlag = "0";
	private final String TX_CODE_TRADE = "SFC001";
	private final String BRANCH_ALL = "*";
	private final String TX_CODE_FAVORITE = "SFC010";
	private EbsBaseHandler favoriteQueryHandler = null;
	// 交易中心相关
	private Context context;
	private HashMap<String, String> queryParams;
	private BTCRequest request;
	private WapViewController docParser;
	private CcbApplication app;
	private PageFileStore dataStore;
	private StockQuote paperGold;
	private ResponseParser paperGoldParser;
	private ArrayList<StockQuote> paperGoldList;
	/**
	 * canRefresh gates shake detection and is cleared on a shake until the chart finishes or an
	 * error dialog is confirmed; shakeTriggered blocks the back key until the chart worker thread
	 * ends.
	 */
	private boolean canRefresh = true,shakeTriggered = false;//检测手机是否摇一摇
	private PrefsReader prefs;
	/**
	 * Read by the loadChartData worker when it runs, not when it is started, so it must not change
	 * while a load is in progress; the tabs are locked then to keep it stable.
	 */
	private int rangeDays;//时间范围
	/**
	 * Parameters of the first chart load and of each shake refresh; tab clicks build their own
	 * map.
	 */
	private  HashMap<String, String> paramMap;//实物贵金属数据分时k线数据参数
	/**
	 * Taken from the application object, so it may belong to another screen; listHandler pushes
	 * each refreshed quote list to it.
	 */
	private PaperGoldTradingMarketOldAct marketActivity;//实物贵金属列表Activity
	private SensorManager sensorManager;//摇一摇传感器
	private Vibrator vibrator;//震动

	/**
	 * 功能: Tab页签及刷新按钮点击监听器
	 */
	private final View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Maps the clicked view to a tab index and day range, plus the cache key "code/range"
			// for multi-day tabs. The refresh button gives index -1, keeps the current range and
			// also reloads the quote list. Then the chart is reloaded, from the day's cache file
			// when possible, otherwise from the network.
			int tabTag = -1;
			String id = null;
			switch (v.getId()) {
			case R.id.assetTab1:
				tabTag = 0;
				rangeDays = RANGE_ONE_DAY;
				break;
			case R.id.assetTab2:
				tabTag = 1;
				rangeDays = RANGE_ONE_WEEK;// 日线
				id = paperGold.getCode() + "/" + "oneWeek";
				break;
			case R.id.assetTab3:
				tabTag = 2;
				rangeDays = RANGE_ONE_MONTH;
				id = paperGold.getCode() + "/" + "oneMonth";
				break;
			case R.id.assetTab4:
				tabTag = 3;
				rangeDays = RANGE_THREE_MONTH;
				id = paperGold.getCode() + "/" + "threeMonth";
				break;
			case R.id.assetTab5:
				tabTag = 4;
				rangeDays = RANGE_SIX_MONTH;
				id = paperGold.getCode() + "/" + "sixMonth";
				break;
			case R.id.assetTab6:
				tabTag = 5;
				rangeDays = RANGE_ONE_YEAR;
				id = paperGold.getCode() + "/" + "oneYear";
				break;
			case R.id.buy_btn:
				tabTag = -1;
				// 刷新行情
				id = null;
				// Refresh wipes every cached chart file so the reload below and later tab clicks
				// fetch fresh data.
				dataStore.deleteRecursive("/data/data/com.brinolin.main/files/papergoldTradingData");
				loadPaperGoldList();
				break;
			default:
				break;
			}
			// 选中当前点击的标签
			if (tabTag >= 0) {
				// Only real tabs move the selection; the refresh button redraws whatever tab was
				// already selected.
				if (selectedTab != tabTag) {
					selectedTab = tabTag;
				}
			}

			// 如果正在加载图表，就取消本次点击
			if (tabTag == -1 && loading) {
				// Only the refresh button is stopped here; tab clicks during a load are already
				// blocked because setTabsEnabled(false) made the tabs unclickable.
				return;
			}

			// Tabs are locked before any work; both the cached path and the network path end in
			// updateChart, which unlocks them.
			highlightTab(selectedTab);
			// 加载分时图数据
			setTabsEnabled(false);// 暂时锁定ALL Tab标签
			// 删掉旧的图表
			chartContainer.removeAllViews();
			// Built before the cache check so the network request below uses the range just
			// chosen.
			String days = buildDateRange(rangeDays);// 生成表示日期范围的字符
			// 判断时间段，进行相应的操作
			if (rangeDays != RANGE_ONE_DAY) {
				// The cache applies only to multi-day tabs picked by the user; the refresh button
				// (index -1) on a multi-day range always goes to the network, and the intraday tab
				// has no cache key.
				if (tabTag > 0) {
					// The date of the last multi-day fetch, kept in the "systeminfo_v2" prefs; it
					// decides whether files written on that day can still be used.
					String systemdate = prefs.getString("papegoldSystemdate",
							null);// 获取上次记录的日期
					// 得到当前日期
					Calendar cal = Calendar.getInstance();
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					cal.add(Calendar.DATE, 0);// 今天的日期
					String currentDate = format.format(cal.getTime());
					// A null stored date, as on the first run, counts as a different day.
					if (systemdate != null && systemdate.equals(currentDate)) {
						// 相等，表示在同一天，直接从文件中读取该时间段对应的数组
						dataStore = new PageFileStore(context);
						String historyBarResponse = dataStore.readGoldFile(id,
								context);
						// The cached text goes through the same what=10 message as a network
						// reply, so parsing and drawing stay in one place.
						if (!BtwapUtils.isEmpty(historyBarResponse)) {// 从文件中读取该时间段对应的数据
							Message msg = chartHandler.obtainMessage(10,
									historyBarResponse);
							chartHandler.sendMessage(msg);
							return;
						}
					} else {
						// 不相等，先清空文件，然后更新记录的日期
						dataStore.deleteRecursive("/data/data/com.brinolin.main/files/papergoldTradingData");
						// Storing today's date after clearing means later tabs on the same day
						// read the files that the following requests write.
						prefs.openEditor()
								.putString("papegoldSystemdate",
										currentDate).commit();
					}
				}
			}
			// imgCode comes from getRemark(), bondType 2 marks precious metals, and spaces are
			// stripped from the date list before sending.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("imgCode", paperGold.getRemark());
			params.put("bondType", "2");// 贵金属2
			params.put("days", days.replace(" ", ""));
			loadChartData(PaperGoldMarketOldAct.this, params);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Setup order matters: prefs, the parser, dataStore and the views must exist before the
		// product is bound and before the first chart load, which uses chartContainer and
		// progressBar.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.papergold_market_layout);
		setupTitleBar();
		// 获取服务
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		context = this;
		// The same prefs file holds the cache date ("papegoldSystemdate") and the list refresh
		// flag ("refreshFlag").
		prefs = new PrefsReader(context, "systeminfo_v2", Context.MODE_PRIVATE);
		paperGoldParser = new ResponseParser();
		// The list screen is not created here; it is fetched from the application.
		marketActivity = ((CcbApplication) getApplicationContext()).getPaperGoldTradingMarketOldAct();
		dataStore = new PageFileStore(context);
		// 找到各种控件
		((TextView) findViewById(R.id.buyPrice)).setText("客户买入价：");
		((TextView) findViewById(R.id.sellPrice)).setText("客户卖出价：");

		productIcon = (ImageView) findViewById(R.id.productIcon);
		productNameText = (TextView) findViewById(R.id.productNameText);
		buyPriceText = (TextView) findViewById(R.id.buyPriceText);
		buyTrendIcon = (ImageView) findViewById(R.id.buyTrendIcon);
		sellPriceText = (TextView) findViewById(R.id.sellPriceText);
		sellTrendIcon = (ImageView) findViewById(R.id.sellTrendIcon);
		highText = (TextView) findViewById(R.id.highlowtext1);
		lowText = (TextView) findViewById(R.id.highlowtext2);
		tradeButton = (Button) findViewById(R.id.buy_btn);
		// 绑定产品数据
		paperGold = (StockQuote) getIntent().getSerializableExtra("paperGold");
		// The product arrives as a Serializable extra named "paperGold"; its fields fill the
		// header and, later, every request.
		if (paperGold != null) {
			bindPaperGold(paperGold);
			PaperGoldTradingMarketActivity.bindPriceViews(buyPriceText,
					buyTrendIcon, sellPriceText, sellTrendIcon, highText);
		}
		// The order of tabViews matches the indices used by highlightTab and tabClickListener:
		// intraday, week, month, three months, six months, year.
		tabViews = new ArrayList<TextView>();
		// 初始化Tab标签
		TextView tab = (TextView) findViewById(R.id.assetTab1);// 分时
		tab.setId(R.id.assetTab1);
		tab.setOnClickListener(tabClickListener);
		tabViews.add(tab);

		tab = (TextView) findViewById(R.id.assetTab2);// 日线
		tab.setId(R.id.assetTab2);
		tab.setOnClickListener(tabClickListener);
		tabViews.add(tab);

		tab = (TextView) findViewById(R.id.assetTab3);// 月线
		tab.setId(R.id.assetTab3);
		tab.setOnClickListener(tabClickListener);
		tabViews.add(tab);

		tab = (TextView) findViewById(R.id.assetTab4);// 3月线
		tab.setId(R.id.assetTab4);
		tab.setOnClickListener(tabClickListener);
		tabViews.add(tab);

		tab = (TextView) findViewById(R.id.assetTab5);// 6月线
		tab.setId(R.id.assetTab5);
		tab.setOnClickListener(tabClickListener);
		tabViews.add(tab);

		tab = (TextView) findViewById(R.id.assetTab6);// 年线
		tab.setId(R.id.assetTab6);
		tab.setOnClickListener(tabClickListener);
		tabViews.add(tab);

		// Enabled here, then locked again straight away by the first loadChartData call below.
		setTabsEnabled(true);
		highlightTab(selectedTab);

		LinearLayout buy = (LinearLayout) findViewById(R.id.buy);
		findViewById(R.id.buy_img).setClickable(false);
		findViewById(R.id.buy_txt).setClickable(false);
		buy.setOnClickListener(actionClickListener);

		LinearLayout sell = (LinearLayout) findViewById(R.id.sell);
		findViewById(R.id.sell_img).setClickable(false);
		findViewById(R.id.sell_txt).setClickable(false);
		sell.setOnClickListener(actionClickListener);

		LinearLayout preciousaccnt = (LinearLayout) findViewById(R.id.preciousaccnt);
		findViewById(R.id.preciousaccnt_img).setClickable(false);
		findViewById(R.id.preciousaccnt_txt).setClickable(false);
		preciousaccnt.setOnClickListener(actionClickListener);

		LinearLayout inquiry = (LinearLayout) findViewById(R.id.inquiry);
		// The inquiry entry gets a listener but is hidden, so it cannot be clicked from this
		// layout.
		inquiry.setVisibility(View.GONE);
		findViewById(R.id.inquiry_img).setClickable(false);
		findViewById(R.id.inquiry_txt).setClickable(false);
		inquiry.setOnClickListener(actionClickListener);

		// 找到进度条和图表所在的View
		progressBar = (ProgressBar) findViewById(R.id.chartProgress);
		chartContainer = (LinearLayout) findViewById(R.id.chartContainer);
		chartContainer.setBackgroundColor(Color.GRAY);// 灰色
		// Must run before any trade click, since actionClickListener and requestTradePage write to
		// queryParams and read app.
		initQueryParams();
		// 默认显示分时数据
		rangeDays = RANGE_ONE_DAY;
		// 初始化一次查询，加载分时数据
		paramMap = new HashMap<String, String>();
		// The first load always uses the intraday range and skips the file cache.
		paramMap.put("imgCode", paperGold.getRemark());
		paramMap.put("bondType", "2");
		String days = buildDateRange(rangeDays);// 生成表示日期范围的字符串
		paramMap.put("days", days.replace(" ", ""));
		// The first load is intraday. loadChartData locks the tabs and sets loading until it ends.
		loadChartData(this, paramMap);
		// 刷新按钮点击事件
		tradeButton.setOnClickListener(tabClickListener);
		// 关注
		favoriteIcon = (ImageView) findViewById(R.id.foc_img);
		// Each tap sends a follow or unfollow request, chosen by the current favoriteFlag.
		favoriteIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 收藏
				toggleFavorite();
			}
		});
	}

	private void setupTitleBar() {
		// 设置标题栏
		super.useDefaultTitle("贵金属详情", false, true);
	}

	/**
	 * 根据产品代码设置产品图标
	 * 
	 * @param code 产品代码
	 * @param img 产品图标
	 */
	private void setTradeIcon(String code, ImageView img) {
		// Maps a product code to one of three icons; a code not listed leaves the view's
		// background unchanged. bindPaperGold passes getRemark() as the code.
		if ("019999".equals(code)) {
			img.setBackgroundResource(R.drawable.foreign53);
		} else if ("020001".equals(code)) {
			img.setBackgroundResource(R.drawable.foreign55);
		} else if ("030001".equals(code)) {
			img.setBackgroundResource(R.drawable.foreign54);
		}else if ("019995".equals(code)) {
			img.setBackgroundResource(R.drawable.foreign53);
		} else if ("010002".equals(code)) {
			img.setBackgroundResource(R.drawable.foreign53);
		} else if ("010003".equals(code)) {
			img.setBackgroundResource(R.drawable.foreign53);
		} else if ("020002".equals(code)) {
			img.setBackgroundResource(R.drawable.foreign55);
		} else if ("020003".equals(code)) {
			img.setBackgroundResource(R.drawable.foreign55);
		} else if ("030002".equals(code)) {
			img.setBackgroundResource(R.drawable.foreign54);
		} else if ("030003".equals(code)) {
			img.setBackgroundResource(R.drawable.foreign54);
		}

	}

	private void initQueryParams() {
		// docParser keeps history, uses cache and the normal timeout; it later renders the trade
		// page document and goes to the next screen via the application object.
		docParser = new WapViewController(context);
		docParser.setKeepHistory(true);
		docParser.setLongTimeout(false);
		docParser.setCacheEnabled(true);
		// 输入密码标志为空
		app = (CcbApplication) context.getApplicationContext();
		queryParams = new HashMap<String, String>();
		docParser.params.put("pwd", "");
		docParser.params.put("TITLENAME", context.getResources().getString(
				R.string.title_forex_trading_activity));
		// Branch "*" and the session keys go into every trade request; requestTradePage rewrites
		// the three session keys before each send.
		queryParams.put("BRANCHID", BRANCH_ALL);
		queryParams.put("SKEY", app.getSkey());
		queryParams.put("MBSKEY", app.getMbsKey());
		queryParams.put("USERID", app.getLoginUserId());
	}

	/**
	 * 设置Tab状态
	 */
	public void setTabsEnabled(boolean enabled) {
		// Only clickability changes; highlighting is left as it is.
		for (int i = 0; i < tabViews.size(); i++) {
			tabViews.get(i).setClickable(enabled);
		}
	}

	public void highlightTab(int index) {
		// Exactly one tab, the one at index, gets the selected background and black text; all
		// others become transparent with white text. An index out of range clears every tab.
		for (int i = 0; i < tabViews.size(); i++) {
			if (i == index) {
				tabViews.get(i).setBackgroundResource(R.drawable.foreign34);
				tabViews.get(i).setTextColor(Color.BLACK);
			} else {
				tabViews.get(i).setBackgroundColor(
						Color.TRANSPARENT);
				tabViews.get(i).setTextColor(Color.WHITE);
			}
		}
	}

	/**
	 * 生成时间范围字符串
	 * 
	 * @param rangeDays 天数
	 * @return 以分号分隔的日期串
	 */
	public String buildDateRange(int rangeDays) {
		// A new Calendar is made for each date, so each offset is counted from now and not added
		// up.
		String days = null;// 日期范围字符串
		StringBuffer daydate = new StringBuffer();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		// 生成日期范围字符串，格式如：yyyy-MM-dd;yyyy-MM-dd;yyyy-MM-dd，是分钟数据的，就只要当天的日期，不用拼接根据范围拼接数据
		if (rangeDays == 1) {
			// 得到当前日期
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DATE, 0);// 今天的日期
			daydate.append(format.format(cal.getTime()));
			days = daydate.toString();
		} else {
			// Multi-day ranges start at yesterday. For rangeDays 3 the loop yields the dates 1, 2
			// and 3 days back, newest first, joined as "d1;d2;d3". Today is never included.
			for (int i = 1; i < rangeDays + 1; i++) {
				// 得到前第i天的日期
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DATE, -i);
				daydate.append(format.format(cal.getTime()));
				// Skipping the separator after the last date means the string never ends in ";".
				if (i != rangeDays) {
					daydate.append(";");
				}
			}
			days = daydate.toString();
		}
		return days;
	}

	/**
	 * 在后台线程中发送请求，加载图表数据
	 * 
	 * @param activity
	 *            请求的Activity
	 */
	private void loadChartData(final Context activity,
			final HashMap<String, String> paramMap) {
		// Clears the old chart, shows the progress bar and sets loading before the thread starts,
		// so the UI is locked even if the reply comes back fast.
		chartContainer.removeAllViews();// 删除之前的图表
		progressBar.setVisibility(View.VISIBLE);
		loading = true;// 标识正在加载
		setTabsEnabled(false);// 加载期间锁定Tab标签

		// 开启新线程进行后台请求
		new Thread(new Runnable() {
			public void run() {
				String historyBarResponse = null;
				try {
					BTCRequest request = new BTCRequest();
					// 1天分时的数据请求
					String imgCodeurl = null;

					// Intraday and multi-day data use different service addresses taken from
					// StringTable.
					if (rangeDays == 1) {
						imgCodeurl = StringTable.decode(StringTable.encodedTable10);
					} else {

						imgCodeurl = StringTable.decode(StringTable.encodedTable12);
					}
					request.setUrl(imgCodeurl);
					request.setMethod("post");
					request.setParams(paramMap);
					final HttpRequester requester = new HttpRequester(context);
					requester.setTimeout(1000 * 45);
					requester.setMustParamEnabled(false);
					Map<String, Object> responseObj = requester
							.requestForString(request);
					historyBarResponse = (String) responseObj
							.get("RESULT_VALUE");
					// An empty or missing reply sends what=1, so updateChart(false) unlocks the
					// tabs without drawing a chart.
					if (BtwapUtils.isEmpty(historyBarResponse)) {
						chartHandler.sendEmptyMessage(1);
						return;
					}
					// Each range from 7 to 365 days is written under "code/oneWeek" through
					// "code/oneYear", the same keys tabClickListener reads. Intraday replies are
					// not cached.
					dataStore = new PageFileStore(context);
					// 按时间段缓存k线数据
					if (rangeDays == 7) {// 日线
						dataStore.writeGoldFile(paperGold.getCode()+"/" + "oneWeek",
								historyBarResponse, context);
					} else if (rangeDays == 30) {// 月线
						dataStore.writeGoldFile(paperGold.getCode()+"/" + "oneMonth",
								historyBarResponse, context);
					} else if (rangeDays == 90) {
						dataStore.writeGoldFile(paperGold.getCode()+"/"
								+ "threeMonth", historyBarResponse, context);
					} else if (rangeDays == 180) {
						dataStore.writeGoldFile(paperGold.getCode()+"/" + "sixMonth",
								historyBarResponse, context);
					} else if (rangeDays == 365) {
						dataStore.writeGoldFile(paperGold.getCode()+"/" + "oneYear",
								historyBarResponse, context);
					}
					// The raw reply goes to the UI thread, because parsing, drawing and view
					// changes are done in chartHandler.
					Message msg = chartHandler.obtainMessage(10,
							historyBarResponse);
					chartHandler.sendMessage(msg);

				} catch (Exception e) {
					// Any exception, including a null response map, ends as what=1, which unlocks
					// the tabs without a chart.
					Message msg = chartHandler.obtainMessage(1, null);
					chartHandler.sendMessage(msg);
					Logger.error(e.toString());
				} finally {
					// 隐藏进度条
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The bar is hidden on the UI thread whether the request worked or
							// not. After this block the thread clears shakeTriggered, which frees
							// the back key again.
							progressBar.setVisibility(View.GONE);
						}
					});
				}
				//将shakeTriggered变量置为false
				shakeTriggered = false;
			}
		}).start();
	}

	/**
	 * 主线程更新图表数据
	 */
	public void updateChart(boolean hasData) {
		// 创建图表View
		if (hasData) {
			// The chart is built from priceRecords, which chartHandler has just filled, with
			// rangeDays choosing the chart type. A null view leaves the container empty.
			QuoteChartBuilder chartBuilder = new QuoteChartBuilder(this);
			View chartView = chartBuilder.createChartViewFromHistory(
					priceRecords, rangeDays);
			if (chartView != null) {
				progressBar.setVisibility(View.GONE);

				chartContainer.removeAllViews();
				// 显示图表
				chartContainer.addView(chartView);
			}
		}

		// Runs whether or not data arrived, so every load, cached or network, good or failed,
		// frees shake refresh, the tabs and the refresh button.
		canRefresh = true;
		setTabsEnabled(true);// 恢复Tab标签
		loading = false;// 标识加载已完成
	}

	/**
	 * 发送交易请求
	 */
	private void requestTradePage() {
		// Each call replaces the request field; a final copy is captured for the worker thread.
		request = new BTCRequest();
		String decodeURL2 = null;
		// The full address is the app key followed by a decoded StringTable entry.
		String url = StringTable.getAppKey();
		decodeURL2 = StringTable.decode(StringTable.encodedTable2);
		url += decodeURL2;
		request.setUrl(url);
		// The session keys are read again on every send, so a request replayed after login through
		// onActivityResult carries the current values.
		queryParams.put("SKEY", app.getSkey());
		queryParams.put("MBSKEY", app.getMbsKey());
		queryParams.put("USERID", app.getLoginUserId());
		// The worker gets a copy of the map, so later clicks that change queryParams do not affect
		// a request already sent.
		request.setParams(new HashMap<String, String>(queryParams));
		request.setMethod("post");
		final BTCRequest sentRequest = request;
		// The loading dialog is attached to the application's current activity and closed by the
		// worker thread when the request ends.
		final Dialog testdialog = DialogUtil.showLoadingDialog(CcbApplication.getInstance().currentActivity);
		// 开启新线程请求数据
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpRequester submitor = new HttpRequester(context);
				submitor.setTimeout(1000 * 45);
				submitor.setMustParamEnabled(true);
				Map<String, Object> result = submitor.requestForString(sentRequest);
				// Codes 200, 701 and 702 pass the whole result map to tradeHandler as what=200; a
				// null result or any other code becomes what=201, the generic packet error.
				if (result == null) {
					Message msg = tradeHandler.obtainMessage(201, null);
					tradeHandler.sendMessage(msg);
				} else if ("200".equals(result.get("RESULT_CODE"))
						|| "702".equals(result.get("RESULT_CODE"))
						|| "701".equals(result.get("RESULT_CODE"))) {
					Message msg = tradeHandler.obtainMessage(200, result);
					tradeHandler.sendMessage(msg);
				} else {
					Message msg = tradeHandler.obtainMessage(201, null);
					tradeHandler.sendMessage(msg);
				}
				// Dismissed after the message is posted, whatever the outcome.
				if (testdialog != null) {
					testdialog.dismiss();
					testdialog.cancel();
				}
			}

		}).start();
	}

	/**
	 * 显示错误信息对话框
	 * 
	 * @param errorInfo 错误信息
	 */
	private void showErrorDialog(String errorInfo) {
		// Starting from this activity, it walks up the parent chain; when the top is MainActivity,
		// that instance hosts the dialog, otherwise this context does.
		Context mContext = this.context;
		if (!(this.context instanceof MainActivity)) {
			Activity mActivity = (Activity) this.context;
			while (mActivity.getParent() != null)
				mActivity = mActivity.getParent();
			if (mActivity instanceof MainActivity) {
				mContext = MainActivity.getInstance();
			}
		}
		final Dialog dialog = new AlertDialog.Builder(mContext).create();
		// Shown before the custom view is set on its window below; the content built here replaces
		// the default alert layout.
		dialog.show();
		dialog.setCancelable(true);

		// 获取错误信息对话框的View
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.layout_error_dialog, null);

		ImageView errorIcon = (ImageView) view.findViewById(R.id.errorIcon);
		errorIcon.setPadding(0, 0, LayoutConfig.gapC, 0);
		errorIcon.setImageResource(com.symetor.android.mif.R.drawable.warning);

		LinearLayout mainLayout = (LinearLayout) view
				.findViewById(R.id.mainLayout);

		// 添加错误信息文本
		TextView errorMessage = new TextView(this.context);
		errorMessage.setText(errorInfo);
		errorMessage.setTextColor(this.context.getResources().getColor(
				LayoutConfig.whiteColorId));
		errorMessage.setTextSize(DisplayUtils.scaleTextSize(this,
				LayoutConfig.summaryTextSize));

		mainLayout.addView(errorMessage, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout buttonContainer = (LinearLayout) view
				.findViewById(com.symetor.common.R.id.buttonLayout);

		Button confirmButton = new Button(this.context);
		confirmButton.setText(R.string.confirm);
		confirmButton.setBackgroundResource(LayoutConfig.primaryButtonDrawable);
		confirmButton.setTextColor(LayoutConfig.highlightColor);
		confirmButton.setTextSize(DisplayUtils.scaleTextSize(this,
				LayoutConfig.valueTextSize));

		buttonContainer.addView(confirmButton, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LayoutConfig.tabHeight));

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				 // Confirming the error also lets shake refresh work again.
				 canRefresh = true;
			}
		});

		// The inflated view, with the message and the single confirm button added, becomes the
		// whole dialog content.
		Window window = dialog.getWindow();
		window.setContentView(view);

	}

	/**
	 * 功能: 交易Handler
	 */
	private Handler tradeHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(android.os.Message msg) {

			// what=200 carries the result map from requestTradePage; what=201 shows the generic
			// packet error.
			switch (msg.what) {
			case 200:
				Map<String, Object> result = (Map<String, Object>) msg.obj;

				if ("702".equals(result.get("RESULT_CODE"))) {
					// Both login results use request code 700, so a successful login comes back
					// through onActivityResult and repeats the trade request with the queryParams
					// already set. The boolean passed to promptLogin is the only difference between
					// 702 and 701.
					LoginLauncher launcher = new LoginLauncher(context,
							700);
					launcher.promptLogin(PaperGoldMarketOldAct.this, false);
				} else if ("701".equals(result.get("RESULT_CODE"))) {
					LoginLauncher launcher = new LoginLauncher(context,
							700);
					launcher.promptLogin(PaperGoldMarketOldAct.this, true);

				} else if ("200".equals(result.get("RESULT_CODE"))) {
					// A null page or a document docParser cannot render both end in the "page
					// empty" error dialog.
					String resultDoc = (String) result.get("RESULT_VALUE");
					if (resultDoc == null) {
						showErrorDialog(getResources().getString(
								R.string.dialog_bocoperation_page_empty));
						return;
					}
					// 如果resultDoc中含有是xml前面非xml部分则去掉
					int index = resultDoc.indexOf("<?xml");
					// Any text before the XML declaration is cut off, so the parser gets a
					// document starting at "<?xml".
					if (index > -1)
						resultDoc = resultDoc.substring(index);

					QueryResult queryResult = null;
					try {
						// A parse exception is only logged; the null check below turns it into the
						// error dialog.
						queryResult = docParser.loadAndRender(resultDoc);
					} catch (Exception e) {
						Logger.error(e.toString());
					}
					if (queryResult == null) {
						showErrorDialog(getResources().getString(
								R.string.dialog_bocoperation_page_empty));
						return;
					}
					// 遍历card 看是否为alert
					ElementNode cardNode = null;
					// Only the first "card" row counts; if there is none, nothing further happens
					// for this reply.
					for (ElementNode row : queryResult.getRows()) {
						if (row != null && "card".equals(row.getName())) {
							cardNode = row;
							break;
						}
					}

					if (cardNode != null) {
						if (cardNode.getAttributes() != null
								&& "alert".equals(cardNode.getAttributes().get("type"))) {
							// 弹出alert错误信息
							BTCElementFactory
									.create(context, cardNode, docParser)
									.draw(FormDataResolver.MODE_ALERT,
									FormDataResolver.ACTION_DIALOG, null, 0,
									null);
						} else {
							// 其他的就跳转到新页面
							app.setQueryResult(queryResult);
							// The rendered result and its controller are stored on the application
							// for BTCBankActivity to pick up once it starts.
							app.setWapViewController(docParser);
							BTCBankActivity bocActivity = new BTCBankActivity();
							Intent intent = new Intent();
							intent.setClass(context, bocActivity.getClass());
							context.startActivity(intent);
						}
					}

				}
				break;
			// Reached for a null result or an unexpected RESULT_CODE.
			case 201:
				String s = context.getResources().getString(
						R.string.dialog_packet_error_msg);
				showErrorDialog(s);
				break;
			}
		};
	};

	/**
	 * 重写onActivityResult方法
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 *      android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each request code maps to one action to replay once the user is logged in: 700 is the
		// trade page, and 100 and 200 are the numbers passed to RequestHelper.sendRequest by
		// toggleFavorite and queryFavorite. Results other than RESULT_OK do nothing.
		super.onActivityResult(requestCode, resultCode, data);
		// login
		if (resultCode == RESULT_OK && requestCode == 700) {
			requestTradePage();
		} else if (resultCode == RESULT_OK && requestCode == 100) {
			// 关注
			toggleFavorite();
		} else if (resultCode == RESULT_OK && requestCode == 200) {
			// 登录后获取关注状态
			queryFavorite();
		}
	}

	/**
	 * 关注/取消关注
	 */
	private void toggleFavorite() {
		// The handler expects a "response" array whose first item has "status" and "result".
		// Status "01" is success, and its opt_flag decides the message and icon: 0 and 2 mean
		// followed, 1 and 3 mean not followed. Any other status shows the server's result as an
		// error.
		favoriteToggleHandler = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject result)
					throws JSONException {
				if (result != null) {
					JSONArray array = result.getJSONArray("response");
					JSONObject reponse = array.getJSONObject(0);
					JSONObject msgObj = reponse.getJSONObject("result");
					if ("01".equals(reponse.getString("status"))) {
						String op_flag = msgObj.getString("opt_flag");
						if ("0".equals(op_flag)) {
							RequestHelper.showMessageDialog(null, "关注成功");
							favoriteIcon.setImageDrawable(getResources()
									.getDrawable(R.drawable.fivestar_yellow));
							favoriteFlag = "1";
						} else if ("1".equals(op_flag)) {
							RequestHelper.showMessageDialog(null, "取消关注成功");
							favoriteIcon.setImageDrawable(getResources()
									.getDrawable(R.drawable.fivestar_gray));
							favoriteFlag = "0";
						} else if ("2".equals(op_flag)) {
							RequestHelper.showMessageDialog(null, "该产品为已关注产品");
							favoriteIcon.setImageDrawable(getResources()
									.getDrawable(R.drawable.fivestar_yellow));
							favoriteFlag = "1";
						} else if ("3".equals(op_flag)) {
							RequestHelper.showMessageDialog(null, "该产品已取消关注");
							favoriteIcon.setImageDrawable(getResources()
									.getDrawable(R.drawable.fivestar_gray));
							favoriteFlag = "0";
						}
					} else {
						// 其他异常
						RequestHelper.showErrorDialog(msgObj);
					}
					doAfter200(true);
				}
			}
		};
		// The product_code value is taken from getPrice(); operation sends the current
		// favoriteFlag, so repeated taps switch between follow and unfollow.
		HashMap<String, String> biiParams = new HashMap<String, String>();
		biiParams.put("txCode", "NFOC01");
		biiParams.put("product_code", paperGold.getPrice());
		biiParams.put("product_type", "2");
		biiParams.put("operation", favoriteFlag);
		RequestHelper.sendRequest(this, favoriteToggleHandler, biiParams, 100);
	}

	/**
	 * 已登录时查询关注状态
	 * 
	 * @see com.symetor.base.CcbBaseAct#onStartConn()
	 */
	@Override
	public void onStartConn() {
		// The follow state is only queried for a logged-in session; otherwise the base class
		// connection logic runs.
		if (CcbApplication.isLoggedIn()) {
			queryFavorite();
		} else {
			super.onStartConn();
		}
	}

	/**
	 * 查询产品是否已关注
	 */
	private void queryFavorite() {
		// A "foc_status" of "1" shows the yellow star and sets favoriteFlag to "1"; any other
		// value shows the gray star and sets it to "0", so the next tap sends the matching
		// operation.
		favoriteQueryHandler = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject result)
					throws JSONException {
				if (result != null) {
					JSONArray array = result.getJSONArray("response");
					JSONObject reponse = array.getJSONObject(0);
					JSONObject msgObj = reponse.getJSONObject("result");
					if ("01".equals(reponse.getString("status"))) {
						String op_flag = msgObj.getString("foc_status");
						// 1 已关注，其他 未关注
						if ("1".equals(op_flag)) {
							favoriteIcon.setImageDrawable(getResources()
									.getDrawable(R.drawable.fivestar_yellow));
							favoriteFlag = "1";
						} else {
							favoriteIcon.setImageDrawable(getResources()
									.getDrawable(R.drawable.fivestar_gray));
							favoriteFlag = "0";
						}
					} else {
						// 其他异常
						RequestHelper.showErrorDialog(msgObj);
					}
					doAfter200(true);
				}
			}
		};
		HashMap<String, String> biiParams = new HashMap<String, String>();
		biiParams.put("txCode", "NFOC03");
		biiParams.put("product_code", paperGold.getPrice());
		biiParams.put("product_type", "2");
		RequestHelper.sendRequest(this, favoriteQueryHandler, biiParams, 200);
	}

	/**
	 * Keys written into queryParams by actionClickListener.
	 */
	private final String KEY_PWD = "pwd";
	private final String KEY_TITLE = "TITLENAME";
	private final String KEY_SEC_CODE = "secCode";
	private final String KEY_FUNCTION_FLAG = "FTIONFLAG";
	private final String KEY_TYPE = "TYPE";

	/**
	 * 功能: 买入卖出监听器
	 */
	private final View.OnClickListener actionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Each click first redraws all four action buttons, selecting only the clicked one,
			// then sets the transaction fields in queryParams and requests the trade page.
			if (v.getId() == R.id.buy) {
				findViewById(R.id.buy_img).setBackgroundResource(
						R.drawable.foreign67);
				((TextView) findViewById(R.id.buy_txt)).setTextColor(Color.WHITE);
				((LinearLayout) findViewById(R.id.buy_img).getParent())
						.setBackgroundResource(R.drawable.foreignmarket_click_true);
			} else {
				findViewById(R.id.buy_img).setBackgroundResource(
						R.drawable.foreign66);
				((TextView) findViewById(R.id.buy_txt)).setTextColor(Color
						.parseColor("#555555"));
				((LinearLayout) findViewById(R.id.buy_img).getParent())
						.setBackgroundColor(Color.TRANSPARENT);

			}
			if (v.getId() == R.id.sell) {
				findViewById(R.id.sell_img).setBackgroundResource(
						R.drawable.foreign68);
				((TextView) findViewById(R.id.sell_txt)).setTextColor(Color.WHITE);
				((LinearLayout) findViewById(R.id.sell_img).getParent())
						.setBackgroundResource(R.drawable.foreignmarket_click_true);
			} else {
				findViewById(R.id.sell_img).setBackgroundResource(
						R.drawable.foreign69);
				((TextView) findViewById(R.id.sell_txt)).setTextColor(Color
						.parseColor("#555555"));
				((LinearLayout) findViewById(R.id.sell_img).getParent())
						.setBackgroundColor(Color.TRANSPARENT);

			}
			if (v.getId() == R.id.preciousaccnt) {
				findViewById(R.id.preciousaccnt_img).setBackgroundResource(
						R.drawable.foreign70);
				((TextView) findViewById(R.id.preciousaccnt_txt))
						.setTextColor(Color.WHITE);
				((LinearLayout) findViewById(R.id.preciousaccnt_img)
						.getParent()).setBackgroundResource(R.drawable.foreignmarket_click_true);
			} else {
				findViewById(R.id.preciousaccnt_img).setBackgroundResource(
						R.drawable.foreign71);
				((TextView) findViewById(R.id.preciousaccnt_txt))
						.setTextColor(Color.parseColor("#555555"));
				((LinearLayout) findViewById(R.id.preciousaccnt_img)
						.getParent()).setBackgroundColor(Color.TRANSPARENT);

			}
			if (v.getId() == R.id.inquiry) {
				findViewById(R.id.inquiry_img).setBackgroundResource(
						R.drawable.foreign_inquiry);
				((TextView) findViewById(R.id.inquiry_txt)).setTextColor(Color.WHITE);
				((LinearLayout) findViewById(R.id.inquiry_img).getParent())
						.setBackgroundResource(R.drawable.foreignmarket_click_true);
			} else {
				findViewById(R.id.inquiry_img).setBackgroundResource(
						R.drawable.foreign_inquiry_selected);
				((TextView) findViewById(R.id.inquiry_txt)).setTextColor(Color
						.parseColor("#555555"));
				((LinearLayout) findViewById(R.id.inquiry_img).getParent())
						.setBackgroundColor(Color.TRANSPARENT);

			}

			// Buy, sell and the account entry share one transaction code and differ only in
			// FTIONFLAG 1, 2 and 3. The keys stay in queryParams across clicks, because each case
			// overwrites only its own keys.
			switch (v.getId()) {
			case R.id.buy:
				// 买入
				queryParams.put("TXCODE", TX_CODE_TRADE);
				queryParams.put(KEY_SEC_CODE, paperGold.getPrice());
				queryParams.put(KEY_FUNCTION_FLAG, "1");
				break;
			case R.id.sell:
				// 卖出
				queryParams.put("TXCODE", TX_CODE_TRADE);
				queryParams.put(KEY_SEC_CODE, paperGold.getPrice());
				queryParams.put(KEY_FUNCTION_FLAG, "2");
				break;
			case R.id.preciousaccnt:
				queryParams.put("TXCODE", TX_CODE_TRADE);
				queryParams.put(KEY_SEC_CODE, paperGold.getPrice());
				queryParams.put(KEY_FUNCTION_FLAG, "3");
				break;
			// Inquiry sends a different transaction code with TYPE "0", and it leaves the secCode
			// and FTIONFLAG of earlier clicks in place.
			case R.id.inquiry:
				// 查询
				queryParams.put("TXCODE", TX_CODE_FAVORITE);
				queryParams.put(KEY_TYPE, "0");
				break;
			default:
				break;
			}
			// 请求交易界面
			requestTradePage();

		}
	};

	/**
	 * 功能: 图表数据Handler
	 */
	private Handler chartHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// what=1 means no data and only unlocks the UI; what=10 carries a raw chart reply,
			// from the network or the file cache.
			switch (msg.what) {
			case 1:
				updateChart(false);
				break;
			case 10:
				String historyBarResponse = (String) msg.obj;
				try {
					// 解析k线数据
					priceRecords = paperGoldParser
							.parseHistoryBars(historyBarResponse);

				} catch (Exception e) {
					// A reply that cannot be parsed is treated like an empty one.
					priceRecords = null;
					Logger.error(e.toString());
				}
				// Set again inside updateChart as well; it is set here before drawing.
				canRefresh = true;
				// 根据响应的数据来更新图表
				if (priceRecords == null || priceRecords.size() == 0) {
					// An empty record list still goes through updateChart so the tabs and flags
					// are released.
					updateChart(false);
				} else {
					updateChart(true);
				}
				break;
			}
		}
	};
	/**
	 * 功能: 实物贵金属数据处理Handler
	 */
	private Handler listHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Only what=10 is handled; the what=1 sent by loadPaperGoldList on an exception falls
			// through the switch with no effect.
			switch (msg.what) {
			case 10:
				// 实物贵金属的实时报价
				String quoteResponse = (String) msg.obj;
				if (!BtwapUtils.isEmpty(quoteResponse)) {
					try {
						// Parsing also fills the parser's response info, whose refresh flag is
						// stored in prefs right after.
						paperGoldList = paperGoldParser
								.parseQuoteList(quoteResponse);
						// 刷新时间标示
						prefs.openEditor()
								.putString("refreshFlag",
										paperGoldParser.getResponseInfo().getRefreshFlag())
								.commit();
						// An empty list changes nothing on this screen or the list screen.
						if(paperGoldList.size()!=0){
							// 更新绑定页面控件上数据
							if(!BtwapUtils.isEmpty(paperGold.getCode())){//不为空
								// Finds the entry whose code matches the shown product and rebinds
								// the header with its new prices; if the product is missing, the
								// old values stay.
								StockQuote updateGold = null;
								for (StockQuote stockQuote : paperGoldList) {
									if(paperGold.getCode().equals(stockQuote.getCode())){
										updateGold =  stockQuote;
										break;
									}
								}
								//更新当前产品的数据
								if(updateGold!=null){
									bindPaperGold(updateGold);
								}
							}
							// The list screen gets the whole new list, whether or not the current
							// product was found.
							marketActivity.showQuoteList(
									context,paperGoldList);
						}

					} catch (Exception e) {
						Logger.error(e.toString());
					}
				}
				break;
			}
		}
	};

	/**
	 * 实物贵金属数据更新方法
	 * @param paperGold 产品数据
	 */
	private void bindPaperGold(StockQuote paperGold) {
		// Header fields come from these getters: the icon from getRemark, the name from getVolume,
		// the buy price from getLow with its trend in getMarketCap, the sell price from getChange
		// with its trend in getPeRatio, and the high and low from getClose and getPbRatio.
		setTradeIcon(paperGold.getRemark(), productIcon);
		productNameText.setText(paperGold.getVolume());
		productNameText.getPaint().setFakeBoldText(true);
		buyPriceText.setText(AppHelper.formatMoney(paperGold
				.getLow()));
		// 1 涨，-1跌，其他平
		if ("1".equals(paperGold.getMarketCap())) {
			// Trend "1" shows the up icon with green text, "-1" the down icon with red text; any
			// other value, null included, hides the icon and uses white text.
			buyTrendIcon.setVisibility(View.VISIBLE);
			buyTrendIcon.setBackgroundResource(R.drawable.foreign31);
			buyPriceText.setTextColor(getResources().getColor(
					R.color.green_deep));
		} else if ("-1".equals(paperGold.getMarketCap())) {
			buyTrendIcon.setVisibility(View.VISIBLE);
			buyTrendIcon.setBackgroundResource(R.drawable.foreign32);
			buyPriceText.setTextColor(getResources().getColor(R.color.red_deep));
		} else {
			buyTrendIcon.setVisibility(View.INVISIBLE);
			buyPriceText.setTextColor(getResources().getColor(R.color.white));
		}
		// The sell side follows the same trend rules as the buy side, using its own flag.
		sellPriceText.setText(AppHelper.formatMoney(paperGold
				.getChange()));
		// 1 涨，-1跌，其他平
		if ("1".equals(paperGold.getPeRatio())) {
			sellTrendIcon.setVisibility(View.VISIBLE);
			sellTrendIcon.setBackgroundResource(R.drawable.foreign31);
			sellPriceText.setTextColor(getResources().getColor(
					R.color.green_deep));
		} else if ("-1".equals(paperGold.getPeRatio())) {
			sellTrendIcon.setVisibility(View.VISIBLE);
			sellTrendIcon.setBackgroundResource(R.drawable.foreign32);
			sellPriceText.setTextColor(getResources().getColor(R.color.red_deep));
		} else {
			sellTrendIcon.setVisibility(View.INVISIBLE);
			sellPriceText.setTextColor(getResources().getColor(R.color.white));
		}
		// High and low are shown as given, without the money formatting used for the prices.
		highText.setText(paperGold
				.getClose());
		lowText.setText(paperGold.getPbRatio());
	
	}
	
	@Override
	protected void onResume() {
		// Clears any leftover shake lock so the back key works after returning to the screen.
		shakeTriggered = false;
		//注册感应器
		int sensorType = Sensor.TYPE_ACCELEROMETER;
		// Listening starts at the normal sensor rate; onPause and onStop remove the listener, so
		// shakes are only seen while the screen is in front.
		sensorManager.registerListener(this,sensorManager
		.getDefaultSensor(sensorType), SensorManager.SENSOR_DELAY_NORMAL);
		super.onResume();
	}
	
	
	/**
	 * 后台加载实物贵金属列表数据
	 */
	public void loadPaperGoldList() {
		// 开启新线程进行后台请求
		new Thread(new Runnable() {
			public void run() {
				String quoteResponse = null;
				try {
					// Fetches the full quote list with only bondType 2; the reply is handed to
					// listHandler on the UI thread.
					BTCRequest request = new BTCRequest();
					// 实物贵金属列表请求url与参数
					String imgCodeurl = StringTable.decode(StringTable.encodedTable9);
					request.setUrl(imgCodeurl);
					request.setMethod("post");
					HashMap<String, String> imggetL = new HashMap<String, String>();
					imggetL.put("bondType", "2");
					request.setParams(imggetL);

					final HttpRequester requester = new HttpRequester(context);
					requester.setTimeout(1000 * 45);
					requester.setMustParamEnabled(false);
					Map<String, Object> responseObj = requester
							.requestForString(request);
					// A null or empty reply is still sent as what=10; listHandler skips it.
					quoteResponse = (String) responseObj.get("RESULT_VALUE");

					Message msg = listHandler.obtainMessage(10,
							quoteResponse);
					listHandler.sendMessage(msg);
 	
				} catch (Exception e) {
					// Also raised when the response map is null, since get is called on it.
					Message msg = listHandler.obtainMessage(1, null);
					listHandler.sendMessage(msg);
					Logger.error(e.toString());
				}
			}
		}).start();
	}
	

	/**
	 * Accuracy changes are not used.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		
		// 传感器信息改变时执行该方法
		int sensorType = event.sensor.getType();
		float[] values = event.values;
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// A shake is any axis reading above 14 in absolute value, in the accelerometer's m/s²
			// units. Clearing canRefresh right away means the burst of events from one shake
			// starts only one refresh.
			if (canRefresh
					&& (Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14 || Math
							.abs(values[2]) > 14)) {
				shakeTriggered = true;
				canRefresh = false;
				vibrator.vibrate(500);// 震动500的毫秒
				Message msg = refreshHandler.obtainMessage();
				// The refresh runs 600 ms later, just after the 500 ms vibration has ended.
				refreshHandler.sendMessageDelayed(msg, 600);
			}
		}
	}
	
	/**
	 * 刷新
	 */
	private void refreshChart() {
		// Reloads both the quote list and the chart for the range already selected, skipping the
		// file cache; canRefresh stays false until the chart load ends.
		canRefresh = false;
		//更新实物贵金属列表数据
		loadPaperGoldList();
		// 重新加载当前时间段的分时或k线数据
		paramMap = new HashMap<String, String>();
		paramMap.put("imgCode", paperGold.getRemark());
		paramMap.put("bondType", "2");// 贵金属2
		String days = buildDateRange(rangeDays);// 生成表示日期范围的字符串
		paramMap.put("days", days.replace(" ", ""));
		loadChartData(this, paramMap);
	}
	
	/**
	 * 刷新Handler
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Every message on this handler, whatever its what value, starts a refresh.
			refreshChart();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 摇一摇刷新期间屏蔽返回键
		if (keyCode == KeyEvent.KEYCODE_BACK && shakeTriggered) {
			// The back key is swallowed from the shake until the chart worker thread ends.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStop() {
		// Unregistering again after onPause is harmless.
		sensorManager.unregisterListener(this);
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		// The listener is removed as soon as the screen leaves the front, so shakes in other
		// screens do not trigger a refresh.
		sensorManager.unregisterListener(this);
		super.onPause();
	}
	

}
