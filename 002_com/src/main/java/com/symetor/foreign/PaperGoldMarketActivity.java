/*
 * Shows the account precious-metal market screen: onCreate builds the layout, embeds the market
 * view from AppConfigHolder and sets up the shared request state through initParams. Clicking the
 * buy, sell or chart tab (the inquiry tab is hidden) highlights that tab, writes a transaction
 * code and flag into the shared params map, and posts it from a worker thread. messageHandler then
 * reads the reply and either prompts a login, shows an alert, draws a server-sent dialog or opens
 * BTCBankActivity. A star icon follows or unfollows the product through RequestHelper, and
 * focusFlag mirrors the star. onActivityResult repeats a request once a login it triggered
 * succeeds.
 */
package com.symetor.foreign;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.MainActivity;
import com.symetor.biz.drawer.CategoryActivity;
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
import com.symetor.common.listener.DisplayUtils;
import com.symetor.common.log.Logger;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.common.ui.DialogUtil;
import com.symetor.login.LoginLauncher;
import com.symetor.mpcnewtouch.activity.AppConfigHolder;
import com.symetor.setting.RequestHelper;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are declared after the methods; params, responseParser and ccbApp must be set in
 * initParams before any tab click or handler message uses them.
 */
public class PaperGoldMarketActivity extends CcbBaseAct{
	/** 重力感应器 */
	private SensorManager sensorManager;
	/** 手机震动 */
	private Vibrator vibrator;

	// 用处：作为存储系统信息的处理类
	private PrefsReader sysInfoStore;
	// 上下文变量声明
	private Context context;
	// 解析服务器的报文
	private ResponseParser helper;
	/**
	 * Root content layout; onCreate gives it a gray background.
	 */
	private LinearLayout el;
	// 客户买入价的图标
	private ImageView fourPageImgBuyOut;
	// 客户买入价的文字
	private TextView fourPageTextBuyIn;
	// 客户买入时间文字
	private TextView fourPageTextBuyInTime;
	// 客户卖出价文字
	private TextView fourPageTextBuyOutTime;
	// 客户卖出价图片
	private ImageView fourPageImgBuyIn;

	// 去涨跌幅的图标
	private ImageView fourPageImgPrice;
	// 去涨跌幅文字
	private TextView fourPageTextPrice;
	// 去涨（跌）幅文字
	private TextView fourPageTextPriceDow;

	private ArrayList<Object> items = null;
	private int schedualeTime = 0;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paper_gold_market);
		initTitle();

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		context = this;

		// 初始化用来储存系统信息的对象
		sysInfoStore = new PrefsReader(context, "systeminfo_v2",
				Context.MODE_PRIVATE);
		// helper is a ResponseParser, while the field named responseParser is a WapViewController
		// created in initParams; the two are separate objects.
		helper = new ResponseParser();
		CcbApplication application = (CcbApplication) getApplicationContext();
		// The trading-market activity is taken from the application object here, not created.
		tradingMarket = application.getTradingMarketActivity();

		dataStore = new PageFileStore(context);
		
		// 设置贵金属页面页面 客户买入价与客户卖出价文字
		((TextView)findViewById(R.id.fourPageLabelBuyIn)).setText("客户买入价：");
		((TextView)findViewById(R.id.fourPageLabelBuyOut)).setText("客户卖出价：");

		// 设置五档行情和账户资金布局中第一行的图标，文字
		// 客户买入价
		fourPageImgBuyOut = (ImageView) findViewById(R.id.fourPageImgBuyOut);
		fourPageTextBuyIn = (TextView)findViewById(R.id.fourPageTextBuyIn);
		fourPageTextBuyInTime = (TextView)findViewById(R.id.fourPageTextBuyInTime);

		// 客户卖出价
		fourPageImgBuyIn = (ImageView) findViewById(R.id.fourPageImgBuyIn);
		fourPageTextBuyOutTime = (TextView) findViewById(R.id.fourPageTextBuyOutTime);


		// 设置行情哦滚动屏右面一行价格幅度文字，图标
		fourPageImgPrice = (ImageView) findViewById(R.id.fourPageImgPrice);
		fourPageTextPrice = (TextView) findViewById(R.id.fourPageTextPrice);
		fourPageTextPriceDow = (TextView) findViewById(R.id.fourPageTextPriceDow);


		//设置按钮

		buyButton = (Button) findViewById(R.id.btn_buy);

		
		// 设置滚动模块
		LinearLayout buyLayout = (LinearLayout) findViewById(R.id.layout_buy);
		// The icon and label are made non-clickable so a tap on them goes to the enclosing layout,
		// whose id is what tabClickListener switches on.
		findViewById(R.id.img_buy).setClickable(false);
		findViewById(R.id.txt_buy).setClickable(false);
		buyLayout.setOnClickListener(tabClickListener);
		

		LinearLayout sellLayout = (LinearLayout) findViewById(R.id.layout_sell);
		findViewById(R.id.img_sale).setClickable(false);
		findViewById(R.id.txt_sale).setClickable(false);
		sellLayout.setOnClickListener(tabClickListener);
		
		LinearLayout chartLayout = (LinearLayout)findViewById(R.id.layout_chart);
		findViewById(R.id.img_chart).setClickable(false);
		findViewById(R.id.txt_chart).setClickable(false);
		chartLayout.setOnClickListener(tabClickListener);
		

		LinearLayout inquiryLayout = (LinearLayout) findViewById(R.id.layout_inquiry);
		// The inquiry tab is hidden but still wired to the listener, so its branch only runs if
		// the layout is made visible again.
		inquiryLayout.setVisibility(View.GONE);
		findViewById(R.id.img_inquiry).setClickable(false);
		findViewById(R.id.txt_inquiry).setClickable(false);
		inquiryLayout.setOnClickListener(tabClickListener);
		
		progressBar = (ProgressBar) findViewById(R.id.loadprogress_market);
		el = (LinearLayout) findViewById(R.id.market_main_linearlayout);
		el.setBackgroundColor(Color.GRAY);

		// Must run before the market view is added and before any click, because sendRequest and
		// the handler read params and responseParser.
		initParams();
		
		LinearLayout ll = (LinearLayout) findViewById(R.id.market_main_linearlayout1);
		
		// The market view is built for whichever activity CcbApplication reports as current, so it
		// is bound before createMarketView is called.
		AppConfigHolder.getInstance().bindActivity(CcbApplication.jsonResults().currentActivity);
		
		View laout = AppConfigHolder.getInstance().createMarketView(true, 10000);
		ll.addView(laout);
		
		// The star is looked up inside the created market view, not the activity layout, so that
		// view must contain this id.
		favoriteIcon = (ImageView)laout.findViewById(R.id.market_five_favorite);
		favoriteIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toggleFollow();
			}
		});

	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		// When hosted in a CategoryActivity whose logBackStack() returns true, the slider menu is
		// told to close; calledOnStop sends the matching open broadcast.
		if (parent != null && parent instanceof com.symetor.biz.drawer.CategoryActivity) 
		{
			com.symetor.biz.drawer.CategoryActivity act = (CategoryActivity) parent;
			if (act.logBackStack()) 
			{
				Intent intent = new Intent("close_slider_menu");
				context.sendBroadcast(intent);
			} 
		}
	}

	/** 初始化标题 */
	private void initTitle() {
		super.useDefaultTitle("账户贵金属", false, true);
	}

	/** 初始参数 */
	private void initParams() {
		// The controller keeps page history, uses the short timeout and caches pages; the handler
		// also uses it to parse replies and passes it to BTCBankActivity.
		this.responseParser = new WapViewController(this.context);
		this.responseParser.setKeepHistory(true);
		this.responseParser.setLongTimeout(false);
		this.responseParser.setCacheEnabled(true);

		ccbApp = (CcbApplication) this.context.getApplicationContext();

		// params is the request map shared by every tab click; BRANCHID "*" stays fixed, and the
		// session keys put here are written again on each send.
		params = new HashMap<String, String>();
		this.responseParser.params.put(passwordKey, "");
		this.responseParser.params.put(titleKey, this.context.getResources().getString(R.string.paper_gold_title));
		params.put("BRANCHID", allBranchId);

		params.put("SKEY", this.ccbApp.getSkey());
		params.put("MBSKEY", this.ccbApp.getMbsKey());
		params.put("USERID", this.ccbApp.getLoginUserId());
	}

	/** 发送交易请求到服务端 */
	private void sendRequest() 
	{
		
		// Each call builds a new request; the URL is the app key joined to a decoded StringTable
		// entry.
		request = new BTCRequest();
		String url = StringTable.getAppKey()+ StringTable.decode(StringTable.encodedTable2);
		request.setUrl(url);
		// Session values are read again on every send, so a request repeated after a successful
		// login (request code 700) carries the current keys.
		params.put("SKEY", this.ccbApp.getSkey());
		params.put("MBSKEY", this.ccbApp.getMbsKey());
		params.put("USERID", this.ccbApp.getLoginUserId());
		// The request gets a copy of params, so a later tab click that changes params cannot alter
		// a request still running on the worker thread.
		request.setParams(new HashMap<String, String>(params));
		request.setMethod("post");
		final BTCRequest sentRequest = request;
		// The loading dialog is shown on the activity CcbApplication reports as current and is
		// closed by the worker thread after the result message is posted.
		final Dialog dialog = DialogUtil.showLoading(CcbApplication.jsonResults().currentActivity);
		new Thread(new Runnable() {
			public void run() {
				// 创建一个后台任务类
				HttpRequester httpRequester = new HttpRequester(context);
				// 设置超时时间
				httpRequester.setTimeout(45 * 1000);
				// 设置是否必要参数
				httpRequester.setMustParamEnabled(true);
				// httpRequester进行http请求的发做
				Map<String, Object> resultMap = httpRequester.requestForString(sentRequest);

				// Result codes fold into two messages: 200, 701 and 702 go on as what=200 with the
				// map, while a null map or any other code (for example "500") becomes what=201.
				if (resultMap == null) 
				{
					Message msg = messageHandler.obtainMessage(
							201, null);
					messageHandler.sendMessage(msg);
				}
				else if ("200".equals(resultMap.get("RESULT_CODE")) || "702".equals(resultMap.get("RESULT_CODE")) || "701".equals(resultMap.get("RESULT_CODE")))
				{
					Message msg = messageHandler.obtainMessage(
							200, resultMap);
					messageHandler.sendMessage(msg);
				} 
				else 
				{
					Message msg = messageHandler.obtainMessage(
							201, null);
					messageHandler.sendMessage(msg);
				}
				
				// Both dismiss and cancel run here on the worker thread, after the message is
				// queued, so the dialog may close before or after the handler runs.
				if (dialog != null)
				{
					dialog.dismiss();
					dialog.cancel();
				}
			}
		}).start();
	}

	/** 处理返回到前台页面的消息 */
	private Handler messageHandler = new Handler() {
		// The Handler is created when the activity object is built, so handleMessage runs on that
		// thread's looper, where the dialogs and startActivity are called.
		public void handleMessage(Message msg) 
		{
			Map<String, Object> map = null;

			switch (msg.what)
			{
				// A failed network call or an unrecognised result code ends here with the generic
				// peopertymessage2 alert.
				case 201:
				{
					String message = context.getResources().getString(R.string.peopertymessage2);
					showAlert(message);
					break;
				}
				case 200:
				{
					map = (Map<String, Object>)msg.obj;
					// Both login codes prompt a login with request code 700; they differ only in
					// the boolean given to promptLogin. A successful login comes back through
					// onActivityResult and calls sendRequest again.
					if ("702".equals(map.get("RESULT_CODE")))
					{
						LoginLauncher loginAssister = new LoginLauncher(context, 700);
						loginAssister.promptLogin((Activity) PaperGoldMarketActivity.this,false);
					}
					else if ("701".equals(map.get("RESULT_CODE")))
					{
						LoginLauncher loginAssister = new LoginLauncher(context, 700);
						loginAssister.promptLogin((Activity) PaperGoldMarketActivity.this,true);
					}
					else if ("200".equals(map.get("RESULT_CODE")))
					{
						String dataStr = (String) map.get("RESULT_VALUE");
						
						if (dataStr == null)
						{
							showAlert(getResources().getString(R.string.servicefailed));
							break;
						}
												
						// Anything before the XML declaration is dropped; for "xx<?xml ...>" only
						// "<?xml ...>" is parsed, and text without the declaration is passed on
						// unchanged.
						int xmlPos = dataStr.indexOf("<?xml");
						if (xmlPos > -1)
							dataStr = dataStr.substring(xmlPos);
						
						QueryResult result = null;
						try
						{
							// A parse exception is only logged; result then stays null and the
							// servicefailed alert below covers it.
							result = responseParser.loadAndRender(dataStr);
						}
						catch (Exception e)
						{
							Logger.error(e.toString());
						}
						
						if (result == null)
						{
							showAlert(getResources().getString(R.string.servicefailed));
							break;
						}
						
						
						// 解析和显示
						ElementNode rootElem = null;
						// The first non-null row of type "card" is taken as the page root. If
						// there is none, the method ends with no alert and no navigation.
						for (ElementNode elem : result.getRows())
						{
							if (elem == null)
								continue;

							if ("card".equals(elem.getType()))
							{
								rootElem = elem;
								break;
							}
						}
						
						// 弹出框
						if (rootElem != null)
						{
							Map<String, String> params = rootElem.getParams();
							// A card whose params set type "alert" is drawn as a dialog over this
							// screen, and no new activity is started.
							if (params != null && "alert".equals(params.get("type")))
							{
								BTCElementFactory.create(context, rootElem, responseParser)
										.draw(FormDataResolver.MODE_ALERT, FormDataResolver.ACTION_DIALOG, null, 0, null);
								break;
							}
							else
							{
								// The parsed result and controller are stored on the application
								// before BTCBankActivity is started; the intent carries no extras.
								ccbApp.setQueryResult(result);
								ccbApp.setWapViewController(responseParser);
								
								// The instance is made only to get its class for the explicit
								// intent.
								BTCBankActivity mainActivity1 = new BTCBankActivity();
								Intent intent = new Intent();
								intent.setClass(context, mainActivity1.getClass());
								context.startActivity(intent);
							}
						}
					}
					break;
				}
			}
		}
	};

	@Override
	protected void calledOnStop()
	{
		super.calledOnStop();
		if (parent != null && parent instanceof com.symetor.biz.drawer.CategoryActivity)
		{
			com.symetor.biz.drawer.CategoryActivity act = (CategoryActivity) parent;
			if (act.logBackStack())
			{
				Intent intent = new Intent("open_slider_menu");
				context.sendBroadcast(intent);
			}
		}
	}

	/**
	 * Dialogs are built on the top MainActivity when there is one. If this context is itself a
	 * MainActivity it is used directly. Otherwise the getParent chain is walked to the top, and
	 * MainActivity.getInstance() is used only when that top activity is a MainActivity.
	 */
	private void showAlert(String msg) 
	{
		Context ctx = null;
		
		if (this.context instanceof MainActivity)
			ctx = this.context;
		else
		{
			// 查找最顶层的父Activity
			Activity parent = (Activity)this.context;
			while (parent.getParent() != null)
				parent = parent.getParent();
			if (parent instanceof MainActivity)
				ctx = MainActivity.getInstance();
			else
				ctx = this.context;
		}
		
		// show() comes before getWindow().setContentView, because AlertDialog sets up its own
		// window content when first shown and would replace a view set earlier.
		final Dialog dialog = new AlertDialog.Builder(ctx).create();
		dialog.show();
		dialog.setCancelable(true);
		final View dialogView = LayoutInflater.from(ctx).inflate(R.layout.dialog, null);

		ImageView img = (ImageView) dialogView.findViewById(R.id.img_show);
		img.setPadding(0, 0, LayoutConfig.gapC, 0);
		img.setImageResource((com.symetor.android.mif.R.drawable.warning));

		LinearLayout msgLayout = (LinearLayout) dialogView.findViewById(R.id.dialog_msg_layout);
		// The message view and button are created with this activity's context even when the
		// dialog is built on MainActivity.
		TextView tv = new TextView(this.context);
		tv.setText(msg);
		tv.setTextColor(this.context.getResources().getColor(LayoutConfig.whiteColorId));
		tv.setTextSize(DisplayUtils.getScaledTextSize(this, LayoutConfig.summaryTextSize));
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		msgLayout.addView(tv, tvParams);

		LinearLayout btnLayout = (LinearLayout) dialogView.findViewById(com.symetor.common.R.id.buttonLayout);
		Button cancelButton = new Button(this.context);
		cancelButton.setText(R.string.makesure);
		cancelButton.setBackgroundResource(LayoutConfig.primaryButtonDrawable);
		cancelButton.setTextColor(LayoutConfig.highlightColor);
		cancelButton.setTextSize(DisplayUtils.getScaledTextSize(this, LayoutConfig.valueTextSize));
		LinearLayout.LayoutParams cancelBtnLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LayoutConfig.tabHeight);
		btnLayout.addView(cancelButton, cancelBtnLp);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// Pressing the single confirm button closes the dialog and sets canRequest back to
				// true.
				canRequest = true;
			}
		});

		dialog.getWindow().setContentView(dialogView);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The request codes pair with the calls that started them: 700 from the login prompts
		// repeats sendRequest, 100 repeats toggleFollow and 200 repeats queryFollowStatus. A
		// result other than RESULT_OK is ignored.
		if (resultCode == Activity.RESULT_OK && requestCode == 700)
		{
			sendRequest();
		}
		else if (resultCode == Activity.RESULT_OK && requestCode == 100)
		{
			toggleFollow();
		}
		else if (resultCode == Activity.RESULT_OK && requestCode == 200)
		{
			queryFollowStatus();
		}
	}

	/** 传递给BTCRequest的变量，需要传入url和参数列表 */
	private BTCRequest request;
	/** 引入原来项目中解析服务器端的报文类 */
	private WapViewController responseParser;
	private CcbApplication ccbApp;
	private HashMap<String, String> params;
	private PageFileStore dataStore;

	private final int rangeDay1 = 1;
	private final int rangeWeek = 7;
	private final int rangeMonth = 30;
	private final int rangeQuarter = 90;
	private final int rangeHalfYear = 180;
	private final int rangeYear = 365;

	private boolean loading = false;

	private boolean canRequest = true;

	private boolean isRequesting = false;

	private Button buyButton = null;

	private PaperGoldTradingMarketActivity tradingMarket;
	
	// 加载条
	private ProgressBar progressBar;

	/**
	 * Buy, sell and chart clicks send tradeTxCode; only the inquiry tab sends queryTxCode.
	 */
	private final String tradeTxCode = "SFC001";
	private final String allBranchId = "*";
	private final String queryTxCode = "SFC010";
	
	private final String passwordKey = "pwd";
	private final String titleKey = "TITLENAME";
	private final String secCodeKey = "secCode";
	private final String functionFlagKey = "FTIONFLAG";
	private final String typeKey = "TYPE";
	private ImageView favoriteIcon = null;
	private EbsBaseHandler followCallback = null;
	/**
	 * "0" means not followed (gray star) and "1" means followed (yellow star); toggleFollow sends
	 * the current value as the operation.
	 */
	private String focusFlag = "0";
	private EbsBaseHandler focusStatusCallback = null;
	
	
	
	/**
	 * Sends NFOC01 with the current focusFlag, and the reply's opt_flag sets the star and the
	 * flag. "0" and "2" mean followed, "1" and "3" mean not followed. For example, with focusFlag
	 * "0" and a reply of "0", the star turns yellow and focusFlag becomes "1", so the next tap
	 * asks to unfollow.
	 */
	private void toggleFollow() 
	{
		followCallback = new EbsBaseHandler() 
		{
			@Override
			protected void handleRightJson(JSONObject rootJson) throws JSONException
			{
				if (rootJson != null) 
				{
					// The reply must hold a "response" array with at least one object that has
					// "result" and "status"; if not, the JSON getters throw JSONException out of
					// handleRightJson.
					JSONArray arr = rootJson.getJSONArray("response");
					JSONObject obj = arr.getJSONObject(0);
					JSONObject result = obj.getJSONObject("result");
					if("01".equals(obj.getString("status")))
					{
						String opt_flag = result.getString("opt_flag");
						if("0".equals(opt_flag))
						{
							RequestHelper.showMessageDialog(null, "关注成功");
							favoriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.fivestar_yellow));
							focusFlag = "1";
						}
						else if("1".equals(opt_flag))
						{
							RequestHelper.showMessageDialog(null, "取消关注成功");
							favoriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.fivestar_gray));
							focusFlag = "0";
						}
						else if("2".equals(opt_flag))
						{
							RequestHelper.showMessageDialog(null, "该产品为已关注产品");
							favoriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.fivestar_yellow));
							focusFlag = "1";
						}
						else if("3".equals(opt_flag))
						{
							RequestHelper.showMessageDialog(null, "该产品已取消关注");
							favoriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.fivestar_gray));
							focusFlag = "0";
						}
					}
					else
					{
						// Any status other than "01" shows the server's result as an error, and
						// the star and flag keep their values.
						RequestHelper.showErrorDialog(result);
					}
					// doAfter200(true) runs after both the success and the error branch.
					doAfter200(true);
				}
				
			}
		};
		HashMap<String, String> requestParamsMap = new HashMap<String, String>();
		requestParamsMap.put("txCode","NFOC01");
		requestParamsMap.put("product_code",AppConfigHolder.getInstance().getProductCode());
		requestParamsMap.put("product_type","2");
		requestParamsMap.put("operation",focusFlag);
		// Request code 100 matches the onActivityResult branch that calls toggleFollow again.
		RequestHelper.sendRequest(this, followCallback, requestParamsMap, 100);
	}
	
	@Override
	public void onStartConn() {
		// When CcbApplication.loginModule() is true, the follow state is loaded instead of the
		// base connection behaviour.
		if(CcbApplication.loginModule())
		{
			queryFollowStatus();
		}
		else
			super.onStartConn();
	}


	/**
	 * Sends NFOC03 to read the follow state. A foc_status of "1" shows the yellow star and sets
	 * focusFlag to "1"; any other value shows the gray star and sets it to "0".
	 */
	private void queryFollowStatus() {
		focusStatusCallback = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject rootJson) throws JSONException
			{
				if (rootJson != null) 
				{
					JSONArray arr = rootJson.getJSONArray("response");
					JSONObject obj = arr.getJSONObject(0);
					JSONObject result = obj.getJSONObject("result");
					if("01".equals(obj.getString("status")))
					{
						String opt_flag = result.getString("foc_status");
						if("1".equals(opt_flag))
						{
							favoriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.fivestar_yellow));
							focusFlag = "1";
						}
						else
						{
							favoriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.fivestar_gray));
							focusFlag = "0";
						}
					}
					else
					{
						RequestHelper.showErrorDialog(result);
					}
					doAfter200(true);
				}
				
			}
		};
		HashMap<String, String> requestParamsMap = new HashMap<String, String>();
		requestParamsMap.put("txCode","NFOC03");
		requestParamsMap.put("product_code",AppConfigHolder.getInstance().getProductCode());
		requestParamsMap.put("product_type","2");
		// Request code 200 matches the onActivityResult branch that calls queryFollowStatus again.
		RequestHelper.sendRequest(this, focusStatusCallback, requestParamsMap, 200);
	}


	/**
	 * Each of the four blocks below highlights its own tab when it was clicked and resets it
	 * otherwise, so exactly one tab looks selected.
	 */
	private final View.OnClickListener tabClickListener = new View.OnClickListener() 
	{
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) 
		{
			int id = v.getId();

			//判断图标的样式
			if (id == R.id.layout_buy)
			{
				findViewById(R.id.img_buy).setBackgroundResource(R.drawable.foreign67);
				((TextView) findViewById(R.id.txt_buy)).setTextColor(Color.WHITE);
				((LinearLayout) findViewById(R.id.img_buy).getParent()).setBackgroundResource(
					R.drawable.foreignmarket_click_true);
			}
			else 
			{
				findViewById(R.id.img_buy).setBackgroundResource(R.drawable.foreign66);
				((TextView) findViewById(R.id.txt_buy)).setTextColor(Color.parseColor("#555555"));
				((LinearLayout) findViewById(R.id.img_buy).getParent()).setBackgroundColor(Color.TRANSPARENT);
			}

			if (id == R.id.layout_sell)
			{
				findViewById(R.id.img_sale).setBackgroundResource(R.drawable.foreign68);
				((TextView) findViewById(R.id.txt_sale)).setTextColor(Color.WHITE);
				((LinearLayout) findViewById(R.id.img_sale).getParent()).setBackgroundResource(R.drawable.foreignmarket_click_true);
			}
			else 
			{
				findViewById(R.id.img_sale).setBackgroundResource(R.drawable.foreign69);
				((TextView) findViewById(R.id.txt_sale)).setTextColor(Color.parseColor("#555555"));
				((LinearLayout) findViewById(R.id.img_sale).getParent()).setBackgroundColor(Color.TRANSPARENT);
			}

			if (id == R.id.layout_chart)
			{
				findViewById(R.id.img_chart).setBackgroundResource(R.drawable.foreign70);
				((TextView) findViewById(R.id.txt_chart)).setTextColor(Color.WHITE);
				((LinearLayout) findViewById(R.id.img_chart).getParent()).setBackgroundResource(
					R.drawable.foreignmarket_click_true);
			}
			else 
			{
				findViewById(R.id.img_chart).setBackgroundResource(R.drawable.foreign71);
				((TextView) findViewById(R.id.txt_chart)).setTextColor(Color.parseColor("#555555"));
				((LinearLayout) findViewById(R.id.img_chart).getParent()).setBackgroundColor(Color.TRANSPARENT);
			}

			if (id == R.id.layout_inquiry)
			{
				findViewById(R.id.img_inquiry).setBackgroundResource(R.drawable.foreign_inquiry);
				((TextView) findViewById(R.id.txt_inquiry)).setTextColor(Color.WHITE);
				((LinearLayout) findViewById(R.id.img_inquiry).getParent()).setBackgroundResource(
					R.drawable.foreignmarket_click_true);
			}
			else 
			{
				findViewById(R.id.img_inquiry).setBackgroundResource(R.drawable.foreign_inquiry_selected);
				((TextView) findViewById(R.id.txt_inquiry)).setTextColor(Color.parseColor("#555555"));
				((LinearLayout) findViewById(R.id.img_inquiry).getParent()).setBackgroundColor(Color.TRANSPARENT);
			}

			
			
			// params lasts between clicks and values are only added, never removed. An inquiry
			// click keeps the secCode and FTIONFLAG from an earlier trade click, and a trade click
			// keeps TYPE from an earlier inquiry.
			switch (id)
			{
				case R.id.layout_buy:
				{
					// The function flag tells the three trade tabs apart: "1" for buy, "2" for
					// sell, "3" for chart, all with the same product code.
					params.put("TXCODE", tradeTxCode);
					params.put(secCodeKey, AppConfigHolder.getInstance().getProductCode());
					params.put(functionFlagKey, "1");
					break;
				}
				case R.id.layout_sell:
				{
					params.put("TXCODE", tradeTxCode);
					params.put(secCodeKey, AppConfigHolder.getInstance().getProductCode());
					params.put(functionFlagKey, "2");
					break;
				}
				case R.id.layout_chart:
				{
					params.put("TXCODE", tradeTxCode);
					params.put(secCodeKey, AppConfigHolder.getInstance().getProductCode());
					params.put(functionFlagKey, "3");
					break;
				}
				case R.id.layout_inquiry:
				{
					params.put("TXCODE", queryTxCode);
					params.put(typeKey, "0");
					break;
				}
				default:
					break;
			}
			// A request is sent for every click, including ids that reach the default case, using
			// whatever params then holds.
			sendRequest();
			
		}
	};

}
