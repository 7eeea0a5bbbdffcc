/*
 * Shows a two-way trading quote page for the current product, with a header that carries a follow
 * star and three trade-entry areas. Tapping an entry records its trade type and view. Depending on
 * the stock-card flag, it then runs a card-registration query (SJ7048) or goes straight to a
 * signing query (SJ7003); each is queued through AnnuitySmsHelper.setPendingTransfer behind a
 * login listener. A signed result opens the trade page with that response attached. The star is
 * toggled through NFOC01 and synced through NFOC03, with followStatus carrying the current state
 * between them. A Handler parses price-bar JSON into items and rebuilds the chart through
 * refreshList.
 */
package com.symetor.foreign.twowaytrade;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.btwapview.prefs.PageFileStore;
import com.symetor.common.listener.ConfigStore;
import com.symetor.common.log.Logger;
import com.symetor.foreign.QuoteChartBuilder;
import com.symetor.foreign.ResponseParser;
import com.symetor.foreign.twowaytrade.gd.GoldTwowayTradeGuaDanActivity;
import com.symetor.foreign.twowaytrade.ktkc.GoldTwowayTradeKTKCActivity;
import com.symetor.mpcnewtouch.activity.AppConfigHolder;
import com.symetor.mpcnewtouch.bean.TradingData;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 双向交易行情页面，提供交易入口与关注功能。
 */
public class ForeignTwowayMarketActivity extends CcbBaseAct {
	/**
	 * Price bars parsed by messageHandler case 10 and read by refreshList; if parsing throws, the
	 * previous list stays in place.
	 */
	private ArrayList<TradingData> items = null;
	
	/**
	 * 查询天数描述
	 */
	private final int oneDay = 1;
	private final int sevenDays = 7;
	private final int thirtyDays = 30;
	private final int ninetyDays = 90;
	private final int halfYearDays = 180;
	private final int oneYearDays = 365;
	
	private PageFileStore webViewHelper;
	private ProgressBar progressBar;
	/**
	 * String form of the latest SJ7003 response, forwarded by openTradePage as the "jsonData"
	 * extra.
	 */
	private String lastResponseJson;
	/**
	 * 图表容器。
	 */
	private LinearLayout listContainer;
	private Context context;
	
	/** 标记是否锁定查询。 */
	private boolean loading = false;
	/** 标记是否可以查询或等待查询后刷新。 */
	private boolean canRefresh = true;
	
	private ResponseParser parser;
	/**
	 * Chart range passed to createChartView; onCreate sets it to oneDay.
	 */
	private int viewType;
	private int selectedTab = 0; // 默认选择第一个Tab选项卡。


	private LinearLayout rootLayout;
	private ImageView headerImage;
	@SuppressWarnings("unused")
	private TextView firstText, secondText;
	@SuppressWarnings("unused")
	private ImageView firstIcon;
	@SuppressWarnings("unused")
	private TextView thirdText;
	@SuppressWarnings("unused")
	private ImageView secondIcon;
	@SuppressWarnings("unused")
	private TextView fourthText, fifthText;

	private Button submitButton = null;

	private ArrayList<TextView> tabViews;

	/**
	 * 是否有正在进行的查询事务。
	 */
	private boolean pending = false;
	
	/**
	 * Set to 1, 2 or 3 from the tapped area's id; openTradePage uses it to pick the target
	 * activity and extras.
	 */
	private int selectedTradeType;
	/**
	 * Kept so onActivityResult can replay the same tab click once login succeeds.
	 */
	private View clickedView;

	private ImageView favoriteIcon = null;
	private EbsBaseHandler followCallback = null;
	/**
	 * "0" means not followed and "1" means followed; it is sent as "operation" to NFOC01. Example:
	 * starting at "0", a tap sends operation 0, and an opt_flag of "0" in the reply turns it to
	 * "1".
	 */
	private String followStatus = "0";
	
	private EbsBaseHandler queryFollowCallback = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foreign_main_noinformation);
		initTitle();
		context = this;
		parser = new ResponseParser();
		webViewHelper = new PageFileStore(context);
		rootLayout = (LinearLayout) findViewById(R.id.form_layout);

		headerImage = (ImageView) findViewById(R.id.header_image);

		firstText = (TextView) findViewById(R.id.foreign_two_way_middle_first_text);
		secondText = (TextView) findViewById(R.id.foreign_two_way_middle_second_text);
		firstIcon = (ImageView) findViewById(R.id.foreign_two_way_middle_first_icon);
		thirdText = (TextView) findViewById(R.id.foreign_two_way_middle_third_text);
		secondIcon = (ImageView) findViewById(R.id.foreign_two_way_middle_second_icon);
		fourthText = (TextView) findViewById(R.id.foreign_two_way_middle_fourth_text);
		fifthText = (TextView) findViewById(R.id.foreign_two_way_middle_fifth_text);
		submitButton = (Button) findViewById(R.id.form_submit_button);

		// Both loops below iterate this list, so they act only on TextViews it holds; while it is
		// empty they do nothing.
		tabViews = new ArrayList<TextView>();
		setTabsClickable(true);
		highlightTab(selectedTab);

		((LinearLayout) findViewById(R.id.linearLayout_1)).setOnClickListener(tabClickListener);
		((LinearLayout) findViewById(R.id.linearLayout_2)).setOnClickListener(tabClickListener);
		((LinearLayout) findViewById(R.id.linearLayout_3)).setOnClickListener(tabClickListener);
		progressBar = (ProgressBar) findViewById(R.id.chart_progressBar);
		listContainer = (LinearLayout) findViewById(R.id.chart_container);
		listContainer.setBackgroundColor(Color.GRAY);
		viewType = oneDay;
		
		LinearLayout view = (LinearLayout) findViewById(R.id.header_layout);
		// Registers the application's current product with the shared holder before the header
		// view is created; later getProductCode calls read from the same holder.
		AppConfigHolder.getInstance().setCurrentProduct(CcbApplication.jsonResults().currentProduct);
		View header = AppConfigHolder.getInstance().createHeaderView(true, 10000);
		view.addView(header);
		
		// The star is looked up inside the inflated header rather than the activity layout.
		favoriteIcon = (ImageView) header.findViewById(R.id.favorite_icon);
		favoriteIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleFollow();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When hosted in a CategoryActivity whose logBackStack() is true, this sends
		// "close_slider_menu"; calledOnStop sends "open_slider_menu" under the same test, so the
		// two bracket this page being visible.
		if (parent != null && parent instanceof CategoryActivity) {
			if (((CategoryActivity) parent).logBackStack()) {
				Intent in = new Intent("close_slider_menu");
				context.sendBroadcast(in);
			}
		}
	}

	/**
	 * 初始化标题。
	 */
	private void initTitle() {
		super.useDefaultTitle(getResources().getString(R.string.foreign_two_way_trading_title), false, true);
	}

	/**
	 * 设置选项卡是否可点击。
	 *
	 * @param clickable
	 *            可点击状态。
	 */
	public void setTabsClickable(boolean clickable) {
		for (int i = 0; i < tabViews.size(); i++) {
			TextView tv = tabViews.get(i);
			tv.setClickable(clickable);
		}
	}

	/**
	 * 选中选项卡。
	 *
	 * @param i
	 *            选中的选项卡索引。
	 */
	public void highlightTab(int i) {
		// The tab whose index equals i gets the drawable background and black text, and every
		// other tab becomes transparent with white text; an index outside the list leaves all tabs
		// unselected.
		for (int z = 0; z < tabViews.size(); z++) {
			if (z == i) {
				tabViews.get(z).setBackgroundResource(R.drawable.foreign34);
				tabViews.get(z).setTextColor(

                Color.BLACK);
			} else {
				tabViews.get(z).setBackgroundColor(Color.TRANSPARENT);
				tabViews.get(z).setTextColor(Color.WHITE);
			}
		}
	}

	
	/**
	 * 组织图表，并更新到listContainer中。
	 */
	public void refreshList(boolean success) {
		// The chart replaces the container's content only when building succeeds and returns a
		// view; otherwise the progress bar and old content stay. The flags below are reset in
		// every case.
		if (success) {
			QuoteChartBuilder pcb = new QuoteChartBuilder(this);
			View chartView = pcb.createChartView(items, viewType);
			if(chartView != null){
				progressBar.setVisibility(View.GONE);
				listContainer.removeAllViews(); // 清除所有的内容。
				listContainer.addView(chartView);
			}
		}
		canRefresh = true; // 基本处理完成，允许刷新。
		setTabsClickable(true); // 允许点击。
		
		loading = false; // 为下次刷新重置标志。
	}

	/**
	 * 选项卡点击监听器。
	 */
	private final View.OnClickListener tabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// An unknown id leaves selectedTradeType at its previous value.
			switch (v.getId()) {
			case R.id.linearLayout_1:
				selectedTradeType = 1;
				break;
			case R.id.linearLayout_2:
				selectedTradeType = 2;
				break;
			case R.id.linearLayout_3:
				selectedTradeType = 3;
				break;
			default:
				break;
			}
			
			clickedView = v;
			
			// Flag "1" checks card registration first; "0" and any other value, including null, go
			// straight to the signing query.
			if("0".equals(CcbApplication.jsonResults().getStockCardFlag())){
				queryBranch();
			} else if("1".equals(CcbApplication.jsonResults().getStockCardFlag())){
				queryStockCard();
			} else{
				queryBranch();
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 65280 is the login request; after a successful login the stored tab click is replayed.
		// If clickedView is still null no tab click is replayed.
		if(resultCode == RESULT_OK && requestCode == 65280){
			if (CcbApplication.jsonResults().loginModule() && clickedView != null) {
				// 已登录时重新执行选项卡点击
				tabClickListener.onClick(clickedView);
			}
		} else if(resultCode == RESULT_OK && requestCode == 100){
			// 100 is the request code toggleFollow passes to sendRequest, so an OK result repeats
			// the toggle with followStatus unchanged.
			toggleFollow();
		} else if(resultCode == RESULT_OK && requestCode == 200){
			// 200 matches the request code used by queryFollowStatus.
			queryFollowStatus();
		}
	}
	
	/**
	 * 查询证券卡登记信息。
	 */
	private void queryStockCard(){
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {

			@Override
			protected void doTransfer() {
				HashMap<String, String> rqParam = new HashMap<String, String>();
				rqParam.put("TXCODE", "SJ7048");
				// The stored CARD_TYPE is mapped through TradeDictionary.CardTypeMap; a type with
				// no entry puts null into the request map.
				rqParam.put("SEND_ID_TYPE", TradeDictionary.CardTypeMap.get(ConfigStore.getValueWithFlag("CARD_TYPE",true)));
				rqParam.put("SEND_ID_NUM", ConfigStore.getValueWithFlag("CARD_ID",true));
				
				AnnuitySmsHelper.sendRequest(ForeignTwowayMarketActivity.this, stockCardCallback, rqParam, true, AnnuityUrls.url);
				
			}
		});
	}
	
	/**
	 * 查询证券卡登记信息回调。
	 */
	private EbsBaseHandler stockCardCallback = new CcbBaseHandler() {
		
		@Override
		protected void handleRightJson(JSONObject obj) throws JSONException {
			Logger.error(obj.toString());
			// JSONObject.getBoolean throws JSONException when SUCCESS is missing or not boolean.
			boolean isSuccessful = obj.getBoolean("SUCCESS");
			Logger.error(isSuccessful + "---------------------------------");
			if(isSuccessful){
				// Saved so that queryBranch sends this code as BRANCHID instead of the general
				// branch id.
				String branchId = obj.getString("branchCode");
				CcbApplication.jsonResults().setStockBranchCode(branchId);
				String stockCardCode = obj.getString("stock_card_code");
				// An empty card code shows a failure dialog, and no signing query follows.
				if(!"".equals(stockCardCode)){
					queryBranch();
				} else {
					RequestHelper.showMessageDialog(null, "证券登记失败");
				}
			} else{
				handleDefaultErr(obj);
			}
		}
	};

	/**
	 * 查询是否签约
	 */
	private void queryBranch() {
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {

			@Override
			protected void doTransfer() {
				HashMap<String, String> rqParam = new HashMap<String, String>();
				rqParam.put("TXCODE", "SJ7003");
				// The branch from card registration wins when present; otherwise the account's
				// branch id is sent.
				if(!AppHelper.isNullOrEmpty(CcbApplication.jsonResults().getStockBranchCode())){
					rqParam.put("BRANCHID", CcbApplication.jsonResults().getStockBranchCode());
				} else{
					rqParam.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
				}
				
				AnnuitySmsHelper.sendRequest(ForeignTwowayMarketActivity.this, branchCallback, rqParam, true, AnnuityUrls.url);
			}
		});
	}
	
	/**
	 * 查询服务器网点信息与签约状态回调
	 */
	private EbsBaseHandler branchCallback = new CcbBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject obj) throws JSONException {
			Logger.error(obj.toString());
			// Stored before the success check, so a failed response also replaces the previous
			// value.
			lastResponseJson = obj.toString();
			
			boolean isSuccessful = obj.getBoolean("SUCCESS");
			Logger.error(isSuccessful + "---------------------------------");

			// Two specific error codes get their own dialogs, and any other goes to
			// handleDefaultErr; the return stops a failure from reaching the sign-status check.
			if (!isSuccessful) {
				String errorCode = obj.getString("ERRORCODE");
				if ("0450EPM00007".equals(errorCode)) {
					SigningWarning.showSigningWarning(context, CcbApplication.jsonResults().getAccountNo(), ConfigStore.getValueWithFlag("MOBILENO",true));
				} else if("0130Z1109213".equals(errorCode)){
					RequestHelper.showMessageDialog(null, getResources().getString(R.string.foreign_two_way_member_warning));
				} else{
					handleDefaultErr(obj);
				}
				return;
			}
			
			String signStatus = obj.getString("SIGN_STAT");
			// Only SIGN_STAT "00" opens the trade page; any other status shows the signing warning
			// with the account and mobile from this response.
			if (!"00".equals(signStatus)) {		// 账户状态不正常（签约状态）。
				String accountNumber = obj.getString("ACCT_NO1");
				String mobileNumber = obj.getString("MOBILE1");
				SigningWarning.showSigningWarning(context, accountNumber, mobileNumber);
			}else{
				openTradePage();
			}
		}
	};

	/**
	 * 跳转到下一页。
	 */
	void openTradePage() {
		Intent intent = null;
		// Types 1 and 2 both open the KTKC page and differ only in TRADETYPE ("1" vs "0"). Type 3
		// opens the GuaDan page with the code under "goldCode" and registers this activity under a
		// name.
		if(selectedTradeType == 1){
			intent = new Intent(context, GoldTwowayTradeKTKCActivity.class);
			intent.putExtra("gold", AppConfigHolder.getInstance().getProductCode());
			intent.putExtra("TRADETYPE", "1");
		} else if(selectedTradeType == 2){
			intent = new Intent(context, GoldTwowayTradeKTKCActivity.class);
			intent.putExtra("gold", AppConfigHolder.getInstance().getProductCode());
			intent.putExtra("TRADETYPE", "0");
		} else if(selectedTradeType == 3){
			intent = new Intent(context, GoldTwowayTradeGuaDanActivity.class);
			intent.putExtra("goldCode", AppConfigHolder.getInstance().getProductCode());
			CcbApplication.jsonResults().registerActivity("挂单", this);
		}
		intent.putExtra("jsonData", lastResponseJson);
		startActivity(intent);
	}
	
	@Override
	protected void calledOnStop() {
		super.calledOnStop();
		if (parent != null && parent instanceof CategoryActivity) {
			if (((CategoryActivity) parent).logBackStack()) {
				Intent in = new Intent("open_slider_menu");
				context.sendBroadcast(in);
			} 
		}
	}
	
	private void toggleFollow(){
		// A new handler is built on each call. Status "01" reads opt_flag: "0" and "2" mark
		// followed, "1" and "3" mark unfollowed, and any other flag leaves the icon and status
		// alone. doAfter200(true) runs after success and error alike.
		followCallback = new EbsBaseHandler() {
			
			@Override
			protected void handleRightJson(JSONObject jsonObject)
					throws JSONException {
				if (jsonObject != null) {
					JSONArray responseArr = jsonObject.getJSONArray("response");
					// Only the first element of the response array is read.
					JSONObject response = responseArr.getJSONObject(0);
					JSONObject result = response.getJSONObject("result");
					String status = response.getString("status");
					if ("01".equals(status)) {// 成功
						String opt_flag = result.getString("opt_flag");
						if ("0".equals(opt_flag)) {
							RequestHelper.showMessageDialog(null, "关注成功");
							favoriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.fivestar_yellow));
							followStatus = "1";
						} else if ("1".equals(opt_flag)) {
							RequestHelper.showMessageDialog(null, "取消关注成功");
							favoriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.fivestar_gray));
							followStatus = "0";
						} else if ("2".equals(opt_flag)) {
							RequestHelper.showMessageDialog(null, "该产品为已关注产品");
							favoriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.fivestar_yellow));
							followStatus = "1";
						} else if ("3".equals(opt_flag)) {
							RequestHelper.showMessageDialog(null, "该产品已取消关注");
							favoriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.fivestar_gray));
							followStatus = "0";
						}
					} else {
						RequestHelper.showErrorDialog(result);
					}
					doAfter200(true);
				}
			}
		};
		HashMap<String, String> rqParam = new HashMap<String, String>();
		rqParam.put("txCode", "NFOC01");
		rqParam.put("product_code", AppConfigHolder.getInstance().getProductCode());
		rqParam.put("product_type", "4");
		rqParam.put("operation", followStatus);
		// Request code 100 is what lets onActivityResult re-run this toggle.
		RequestHelper.sendRequest(this, followCallback, rqParam, 100);
	}
	
	@Override
	public void onStartConn() {
		// 根据登陆状态，判断是否查询关注状态
		if (CcbApplication.loginModule()) {
			queryFollowStatus();
		} else {
			super.onStartConn();
		}
	}
	
	private void queryFollowStatus() {
		queryFollowCallback = new EbsBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject jsonObject)
					throws JSONException {
				if (jsonObject != null) {
					JSONArray responseArr = jsonObject.getJSONArray("response");
					JSONObject response = responseArr.getJSONObject(0);
					JSONObject result = response.getJSONObject("result");
					String status = response.getString("status");
					if ("01".equals(status)) {// 成功
						// Only "1" counts as followed; any other value shows the gray star and
						// sets followStatus to "0".
						String foc_status = result.getString("foc_status");
						if ("1".equals(foc_status)) {
							favoriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.fivestar_yellow));
							followStatus = "1";
						} else {
							favoriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.fivestar_gray));
							followStatus = "0";
						}
					} else {
						RequestHelper.showErrorDialog(result);
					}
					doAfter200(true);
				}
			}
		};
		HashMap<String, String> rqParam = new HashMap<String, String>();
		rqParam.put("txCode", "NFOC03");
		rqParam.put("product_code", AppConfigHolder.getInstance().getProductCode());
		rqParam.put("product_type", "4");
		RequestHelper.sendRequest(this, queryFollowCallback, rqParam, 200);
	}
	/**
	 * 处理行情数据查询结果。
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 signals a failed query; what 10 carries the response JSON string in msg.obj.
			switch (msg.what) {
			case 1:
				refreshList(false); // 刷新或处理线程失败。
				break;
			case 10:
				String retJsonStr = (String) msg.obj;
				try {
					items = parser.parsePriceBars(retJsonStr);
				} catch (Exception e) {
					Logger.error(e.toString());
				}
				// 更新表格，显示所有数据。
				canRefresh = true; // 允许重新查询。
				// An empty or null list calls refreshList(false), which keeps the current chart
				// but still re-enables refreshing.
				if (items == null || items.size() == 0)
					refreshList(false);
				else
					refreshList(true);

				break;
			default:
				break;
			}
		}
	};
}
