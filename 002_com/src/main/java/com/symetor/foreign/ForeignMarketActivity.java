/*
 * Shows the market detail page of one foreign-exchange product: the product arrives in the intent,
 * the shared MarketView supplies the chart layout and follow star, and a 30-day chart request
 * starts at creation. Chart requests run on a worker thread and post their JSON to resultHandler,
 * which draws it and may chain a one-day request. Follow state is fetched with NFOC03 when
 * connecting starts and changed with NFOC01; followLabel and followOperation carry the state
 * between the click handler, the response handler and onActivityResult. Buy, sell and
 * pending-order buttons open their pages with the display name.
 */
package com.symetor.foreign;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.MainActivity;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.http.HttpRequester;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.prefs.PageFileStore;
import com.symetor.common.config.UrlConfig;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.foreign.details.ForeginPendingOrderActivity;
import com.symetor.foreign.details.ForeginSellActivity;
import com.symetor.foreign.details.ForeignBuyActivity;
import com.symetor.mpcnewtouch.bean.QuoteInfo;
import com.symetor.mpcnewtouch.bean.TradingData;
import com.symetor.mpcnewtouch.myviews.MarketView;
import com.symetor.mpcnewtouch.util.LanguageStore;
import com.symetor.setting.RequestHelper;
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
 * 外汇各个品种的行情页面
 * 
 * 
 */
public class ForeignMarketActivity extends CcbBaseAct {
	
	private int pendingCount = 0;

	private QuoteInfo foreignProduct;

	/**
	 * Day count of the chart request in flight; resultHandler compares it with oneMonth and oneDay
	 * to choose how to draw the result, so it must be set before each requestChartData call.
	 */
	private int currentPeriod;
	
	/**
	 * Period lengths in days, passed to buildDateRange to build the date list of a chart request.
	 */
	private final int oneDay = 1;

	private final int oneWeek = 7;

	private final int oneMonth = 30;
	
	private final int threeMonths = 90;
	
	private final int sixMonths = 180;
	
	private final int oneYear = 365;

	/**
	 * Last parsed chart result; null after a parse failure.
	 */
	private ArrayList<TradingData> quoteList = null;

	private Vibrator vibrator;

	private SensorManager sensorManager;
	
	private ImageView followButton;
	
	private ResponseParser queryInfo;
	
	private Context context;
	
	private String imageName;
	
	private boolean loading = false;
	private boolean backEnabled = false;
	
	private LinearLayout container;
	
	private WapViewController chartHelper;

	private CcbApplication app;

	private PageFileStore netHelper;
	
	/**
	 * Session fields read from the application in initChart: branch, session keys and user id.
	 */
	private HashMap<String, String> requestParams;
	
	/**
	 * "关注" means the product is not followed and "取消关注" means it is; the star's click handler
	 * derives the operation from this label.
	 */
	String followLabel = "关注";
	/**
	 * Operation sent as NFOC01 "operation": "0" to follow, "1" to unfollow; kept in a field so
	 * onActivityResult can resend it.
	 */
	private String followOperation = "0";
	
	private ForeignTradingMarketActivity tradingActivity;
	
	/**
	 * Created at the end of onCreate; showToast uses it to close prompts after a delay.
	 */
	private  Handler delayHandler;
	
	/**
	 * Stays true until a non-empty one-day result arrives. While it is true, each chart result
	 * except an empty one-day result triggers one more one-day request.
	 */
	private Boolean firstRequest = true;

	private final String branchId = "*";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.foreign_market_activity);

		// 获取SensorManager负责管理传感器
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// 获取Vibrator震动服务
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// The serialized product under "foreign" is required: its remark is sent as imgCode and
		// product_code in every request here.
		foreignProduct = (QuoteInfo) getIntent().getSerializableExtra("foreign");
		String tempViewEN = getIntent().getExtras().getString("EN");
		String tempViewCN = getIntent().getExtras().getString("CN");
		// 多语言显示
		if (LanguageStore.getLanguage(context) == 0) {
			imageName = tempViewCN;
		}
		else {
			imageName = tempViewEN;
		}
		
		context = this;
		
		queryInfo = new ResponseParser();
		
		netHelper = new PageFileStore(context);
		tradingActivity = ((CcbApplication)getApplicationContext()).getForeignTradingMarketActivity();
		setupTitle();
		
		// MarketView is a shared instance: init returns the chart layout added to the container
		// below, and getStarIcon returns the follow star inside that layout.
		View chartLayout = MarketView.getInstance().init(this,
				CcbApplication.jsonResults().activityContext, tempViewCN, tempViewEN);

		followButton = MarketView.getInstance().getStarIcon();
		
		followButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("关注".equals( followLabel)) {
					followOperation = "0";
				}else if("取消关注".equals(followLabel)){
					followOperation = "1";
				}
				toggleFollow(followLabel, followOperation);
			}
		});
		
		container = (LinearLayout) findViewById(R.id.foreign_container);
		container.addView(chartLayout);
		
		initChart();
		
		// The first request covers the 30 days before today; resultHandler then chains a one-day
		// request while firstRequest is true.
		currentPeriod = oneMonth;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("imgCode", foreignProduct.getRemark());
		params.put("bondType", "1");
		params.put("days", buildDateRange(currentPeriod).replace(" ", ""));
		requestChartData(this, params);

		Intent intent = new Intent();
		intent.putExtra("data", "0");
		intent.setAction("com.chinawrold.autoRefush");
		sendBroadcast(intent);
		
		delayHandler = new Handler();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onStop: when hosted by a CategoryActivity whose logBackStack is true, the
		// slider menu is closed while this page is visible and reopened when it stops.
		if(null != parent && parent instanceof CategoryActivity) {
			if(((CategoryActivity)parent).logBackStack() ) {
				Intent intent = new Intent("close_slider_menu");
				context.sendBroadcast(intent);
			}
		}
	}

	/**
	 * Configures the chart controller and the session parameter map from the application; needs
	 * context set first.
	 */
	private void initChart() {
		
		chartHelper = new WapViewController(context);
		chartHelper.setKeepHistory(true);
		chartHelper.setLongTimeout(false);
		chartHelper.setCacheEnabled(true);
		
		app = (CcbApplication)(context.getApplicationContext());
		requestParams = new HashMap<String, String>();
		requestParams.put("BRANCHID", branchId);
		requestParams.put("SKEY", app.getSkey());
		requestParams.put("MBSKEY", app.getMbsKey());
		requestParams.put("USERID", app.getLoginUserId());
		
	}
	
	private void setupTitle() {
		super.useDefaultTitle( "外汇详情", false, true);
	}
	
	/**
	 * 打开买入、卖出或挂单页面
	 * @param view
	 */
	public void ShowNext(View view){
		switch(view.getId()) {
		case R.id.buy: {
				// 买入
				Intent intent = new Intent(this, ForeignBuyActivity.class);
				intent.putExtra("imagename", imageName);
				startActivity(intent);
			}
			break;
		case R.id.sell: {
				// 卖出
				Intent intent = new Intent(this, ForeginSellActivity.class);
				intent.putExtra("imagename", imageName);
				startActivity(intent);
			}
			break;
		case R.id.pendingorder:{
				// 挂单
				Intent intent = new Intent(this, ForeginPendingOrderActivity.class);
				intent.putExtra("imagename", imageName);
				startActivity(intent);
			}
			break;
		}
	}
	

	/**
	 * 关注状态查询
	 */
	@Override
	public void onStartConn() {
		// A logged-out user sees the unfollowed star without a server call.
		if (!CcbApplication.loginModule()) { //未登录
			 followLabel = "关注";
			followButton.setBackgroundResource(R.drawable.foreign_normal);
		}else {
			queryFollowStatus();
		}
		super.onStartConn();
	}

	/**
	 * 关注状态查询
	 */
	public void queryFollowStatus() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("txCode", "NFOC03");
		params.put("product_type", "1");
		params.put("product_code", foreignProduct.getRemark());
		
		RequestHelper.sendRequest(this,new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject result) throws JSONException{
				// An error is detected by the text "errCode" appearing anywhere in the JSON; on
				// error the star keeps its current state.
				Boolean isError = result.toString().contains("errCode");
				if(!isError){
					// Reads foc_status from the first element of "response": "0" shows not
					// followed, "1" followed, any other value leaves label and star unchanged.
					JSONArray jsons = result.getJSONArray("response");
					JSONObject json = (JSONObject) jsons.get(0);
					JSONObject object = json.getJSONObject("result");
					String status = object.getString("foc_status");
					if ("0".equals( status)) {
						followLabel = "关注";
						followButton.setBackgroundResource(R.drawable.foreign_normal);
					}else if("1".equals( status)){
						followLabel = "取消关注";
						followButton.setBackgroundResource(R.drawable.foreign_selected);
					}
					
				}
			}
		},params);
		
	}
	
	/**
	 * 关注外汇产品
	 * @param op
	 */
	public void toggleFollow(String status, String op) {
		// Sent with request code 100, which onActivityResult matches to repeat this call after a
		// successful result.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("txCode", "NFOC01");
		params.put("product_type", "1");
		params.put("product_code", foreignProduct.getRemark());
		params.put("operation", op);
		
		RequestHelper.sendRequestForResult(this,new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject result) throws JSONException{
				Boolean isError = result.toString().contains("errCode");
				if(isError){
					handleDefaultErr(result);
				}else{
					JSONArray jsons = result.getJSONArray("response");
					JSONObject json = (JSONObject) jsons.get(0);
					JSONObject object = json.getJSONObject("result");
					String flag = object.getString("opt_flag");
					// opt_flag 0 means added, 1 removed, 2 already followed, 3 already unfollowed;
					// each case sets label and star to the final state, so the next click sends
					// the opposite operation.
					if("0".equals(flag)){
						followLabel = "取消关注";
						followButton.setBackgroundResource(R.drawable.foreign_selected);
						showToast("已加入自选");
					}else if("1".equals(flag)){
						followLabel = "关注";
						followButton.setBackgroundResource(R.drawable.foreign_normal);
						showToast("已取消自选");
						
					}else if("2".equals(flag)){
						followLabel = "取消关注";
						followButton.setBackgroundResource(R.drawable.foreign_selected);
						showToast("该产品已为关注产品");
						
					}else if("3".equals(flag)){
						followLabel = "关注";
						followButton.setBackgroundResource(R.drawable.foreign_normal);
						showToast("该产品已取消关注");
						
					}
				}
			}
		},params,100);
	}
	
	public  void showToast(String message){
		// An empty or null message shows nothing; otherwise the prompt is dismissed 2000 ms later
		// through delayHandler.
		if(!TextUtils.isEmpty(message)){
				final Dialog dialog = DialogUtil.showPromptDialog(MainActivity.getInstance(),
						CcbApplication.jsonResults().activityContext, true, null, null, message, null,
						null, null, null);
				delayHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						dialog.dismiss();
					}
				}, 2000);
		
		}
	}
	
	/** 查询并展示图表数据 */
	private void requestChartData(final Context context, final HashMap<String, String> params) {
		// Shows a loading dialog, then runs the HTTP post on a new thread with a 45 s timeout; the
		// body goes to resultHandler as what 10, a failure as what 1 with no object, which
		// resultHandler does not handle, so failures are only logged.
		loading = true;
		
		final Dialog dialog = DialogUtil.showLoadingDialog(CcbApplication.jsonResults().activityContext); 

		new Thread(new Runnable() {
			public void run() {

				try {
					BTCRequest btcRequest = new BTCRequest();
					btcRequest.setUrl(UrlConfig.getMobileUrl() + "/mbs_web/invest_metal_marketTrendInfo8.do");
					btcRequest.setMethod("post");
					btcRequest.setParams(params);
					HttpRequester requester = new HttpRequester(ForeignMarketActivity.this.context);
					requester.setTimeout(45 * 1000);
					requester.setMustParamEnabled(false);
					Map<?, ?> map = requester.requestForString(btcRequest);
					
					// The response body is read from the "RESULT_VALUE" entry of the requester's
					// map.
					String result = (String) map.get("RESULT_VALUE");
					Message msg = resultHandler.obtainMessage(10, result);
					resultHandler.sendMessage(msg);
				}catch (Exception e) {
					Message msg = resultHandler.obtainMessage(1, null);
					resultHandler.sendMessage(msg);
					Logger.error(e.toString());
				}finally{
					if(dialog != null){
						dialog.dismiss();
						dialog.cancel();
					}
				}
			}
		}).start();
	}
	
	/**
	 * Returns yyyy-MM-dd dates joined by ";" without a trailing separator. prd 1 gives today
	 * alone; otherwise the dates run from 1 to prd days before today, so prd 3 gives three dates,
	 * yesterday first, and today is left out. prd 0 or less gives an empty string because the loop
	 * never runs.
	 */
	public String buildDateRange(int prd) {
		StringBuffer sb = new StringBuffer();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = null;
		if(prd == 1){
			c = Calendar.getInstance();
			c.add(Calendar.DATE, -0);
			sb.append(sdf.format(c.getTime()));
		}else{
			for (int i = 1; i < prd + 1; i++) {
				// A fresh Calendar each pass keeps each offset relative to today instead of
				// accumulating.
				c = Calendar.getInstance();
				c.add(Calendar.DATE, -i);
				sb.append(sdf.format(c.getTime()));
				if (i != prd) {
					sb.append(";");
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	private Handler resultHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
					String resultJson = (String) msg.obj;
					try {
						// A parse failure clears quoteList, so it is then treated as empty below.
						quoteList = queryInfo.parsePriceBars(resultJson);
					} catch (Exception e) {
						quoteList = null;
						Logger.error(e.toString());
					}
					if (quoteList != null && quoteList.size() > 0) {		
						// A 30-day result replaces the chart history and, on the first load, asks
						// for today's data.
						if(currentPeriod == ForeignMarketActivity.this.oneMonth){
							Logger.info("获取到ONEMONTH详情数据，准备加载View");
							MarketView.getInstance().clearData();
							MarketView.getInstance().setHistoryData(
									quoteList);
							
							if(firstRequest){
								Logger.info("请求oneDay的数据");
								currentPeriod = oneDay;
								HashMap<String, String> params = new HashMap<String, String>();
								params.put("imgCode", foreignProduct.getRemark());
								params.put("bondType", "1");
								params.put("days", buildDateRange(currentPeriod).replace(" ",
										""));
								requestChartData(ForeignMarketActivity.this, params);
							}
							
						}else{ 
							// A one-day result is added without clearing, so the 30-day history
							// stays, and firstRequest turns false, ending the chain.
							if(currentPeriod == oneDay){
								Logger.info("获取到详情一天的数据");
								MarketView.getInstance().setHistoryData(quoteList);
								MarketView.getInstance().bindQuote(foreignProduct);
								firstRequest = false;
								
							}else{
								// Any other period clears the chart, shows the quote alone and
								// still chains a one-day request on the first load.
								MarketView.getInstance().clearData();
								MarketView.getInstance().bindQuote(foreignProduct);
								Logger.info("详情数据无法ONEMONTH和ONEDAY的数据获取,无法显示走势图 ");
								if(firstRequest){
								Logger.info("请求oneDay的数据");
								currentPeriod = oneDay;
								HashMap<String, String> params = new HashMap<String, String>();
								params.put("imgCode", foreignProduct.getRemark());
								params.put("bondType", "1");
								params.put("days", buildDateRange(currentPeriod).replace(" ",
										""));
								requestChartData(ForeignMarketActivity.this, params);
								}
							}
						}
					} else {
						// An empty or unparsable result clears the chart and shows only the quote;
						// the one-day retry is skipped when the failed request was already
						// one-day, which stops the chain while firstRequest stays true.
						MarketView.getInstance().clearData();
						MarketView.getInstance().bindQuote(foreignProduct);
						Logger.info("详情数据无法获取,无法显示走势图 size<0");
						if(firstRequest && currentPeriod != oneDay){
							Logger.info("请求oneDay的数据");
							currentPeriod = oneDay;
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("imgCode", foreignProduct.getRemark());
							params.put("bondType", "1");
							params.put("days", buildDateRange(currentPeriod).replace(" ",
									""));
							requestChartData(ForeignMarketActivity.this, params);
						}
					}
				

				break;
			}
		};
	};
	
	/**
	 * 返回键处理
	 * @param keyCode
	 * @param event
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While backEnabled is true the back key is consumed and the page stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && backEnabled) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Code 100 is the request code of toggleFollow; the saved label and operation are
			// resent.
			case 100:
				toggleFollow(followLabel, followOperation);
				break;
			}
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(null != parent && parent instanceof CategoryActivity) {
			if(((CategoryActivity)parent).logBackStack()) {
				Intent intent = new Intent("open_slider_menu");
				context.sendBroadcast(intent);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shared MarketView outlives this page, so its listener is cleared here.
		MarketView.getInstance().clearListener();
	}
}
