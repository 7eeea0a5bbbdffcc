/*
 * Shows the orders of a shop payment parsed from the PayParam intent string and, on confirm,
 * fetches the user's accounts and passes the orders and a filtered account list to
 * SelectAccNoActivity. onCreate runs initViews, parseParams and showOrderList in that order, so
 * the views and maps exist before rows are drawn. parseParams fills payMap, extraMap and
 * payInfoList, which both the row rendering and startSelectAccount read. The confirm button sends
 * a request whose reply passes a bind-flag check before parseAccounts and selectAccount run. A
 * broadcast with action com.chinaworld.shop_pay finishes the activity.
 */
package com.symetor.mobile_shop_pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.textview.TextViewHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.symetor.login.setquestion.BindFlagQuery;
import com.symetor.login.setquestion.ResultCallback;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电商付详情列表页
 */
public class CheckShopOrderActivity extends CcbBaseAct {


	
	/**
	 * Holds one inflated row view per entry of payInfoList, added by showOrderList.
	 */
	private LinearLayout orderContainer;
	private TextView  amountText; //存款金额
	
	private PayStatusReceiver statusReceiver = null;
	/**
	 * Raw intent string, kept so startSelectAccount can pass it on unchanged.
	 */
	private String payParam = "";
	/**
	 * Set when a BATCH_FLAG=Y pair is met; it makes buildPayInfo skip the single-order row.
	 */
	private boolean  batchFlag = false;
	/**
	 * Pairs read in the first pass of parseParams, up to and including BATCH_FLAG, or every pair
	 * when no batch flag occurs.
	 */
	private Map<String, String> payMap = new HashMap<String, String>();
	/**
	 * Pairs read in the second pass of parseParams; buildDetailMap splits their values on |.
	 */
	private Map<String, String> extraMap = new HashMap<String, String>();
	/**
	 * Each extraMap key mapped to its value split on |, e.g. ORDERNUM_B="a|b" becomes [a, b].
	 */
	private Map<String, ArrayList<String>> detailMap = new HashMap<String, ArrayList<String>>(); 
	/**
	 * Order numbers in row order, taken from ORDERNUM in the single-order case and from the
	 * ORDERNUM_B items.
	 */
	private ArrayList<String> orderNums = new ArrayList<String>();
	//订单详情
	private ArrayList<List<String>> payInfoList = new ArrayList<List<String>>();
	//支付金额
	private ArrayList<String> paymentList = new ArrayList<String>();
	//商户名称
	private ArrayList<String> merchantNames = new ArrayList<String>();
	//产品信息
	private ArrayList<String> proInfos = new ArrayList<String>();
	//收货人姓名
	private ArrayList<String>  fetchUserNames = new ArrayList<String>();
	//收货人地址
	private ArrayList<String> fetchAddresses = new ArrayList<String>();
	//可用账户列表
	private ArrayList<Map<String, String>> accountList = new ArrayList<Map<String, String>>();
	//特殊账户（账户类型30和70）
	private ArrayList<Map<String, String>> specialAccounts = new ArrayList<Map<String, String>>();
	//普通账户（除去账户类型30和70）
	private ArrayList<Map<String, String>> normalAccounts = new ArrayList<Map<String, String>>();
	
	/**
	 * Starts as this activity; several handlers replace it with the application's stored context
	 * when AppHelper.isInMainActivity reports true, and later code uses whichever value it last
	 * held.
	 */
	Context   context;
	/**
	 * 应用实例
	 */
	CcbApplication app;
	/***
	 * 操作处理按钮
	 */
	Button  submitButton;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_check_order_layout);
		statusReceiver = new PayStatusReceiver();
		registerReceiver(statusReceiver, new IntentFilter("com.chinaworld.shop_pay"));//中断当前页面流程时，关闭本页面
		// initViews sets context, amountText and orderContainer, which showOrderList writes into,
		// so it must come first.
		initViews();
		parseParams();
		showOrderList();
		bindSubmitButton();
	}
	
	/**
	 * Receives the NP0001 account reply. A reply whose text contains errCode anywhere goes to
	 * handleDefaultErr; any other reply first goes through BindFlagQuery, and only its onWarning
	 * callback goes on to parse and select accounts.
	 */
	private EbsBaseHandler responseCallback = new EbsBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject response) throws JSONException {
		
			if(response.toString().contains("errCode")){
				handleDefaultErr(response);
			}else{
				// Uses the application's stored context when AppHelper.isInMainActivity reports
				// true, so the dialogs below are shown on that context.
				context = AppHelper.isInMainActivity(((Activity) context)) ? CcbApplication
						.jsonResults().context : context;
				BindFlagQuery.getInstance().queryBindFlag(context, new ResultCallback() {
					
					@Override
					public void onWarning(String arg0) {
						
						// A parse failure here is logged, and the user is shown a message
						// instead of the account page.
						try {
							accountList.clear();
							parseAccounts(response);
							// A missing CARD_TYPE in payMap throws inside selectAccount and also
							// ends in the catch below.
							selectAccount();
						} catch (Exception e) {
							Logger.error("cj:--->parseAccounts failed:" + e);
							DialogUtil.showMessage(context, "获取账户信息失败，请稍后重试");
						}
					}
					
					@Override
					public void onResult(Object arg0) {
						// This branch ends the flow with a message; no accounts are parsed.
						DialogUtil.showMessage(context, "获取绑定状态失败，无法进行支付，请重新登录");
					}
					
					@Override
					public void onFailure(String arg0) {
						context = AppHelper.isInMainActivity(((Activity) context)) ? CcbApplication
								.jsonResults().context : context;
						DialogUtil.showConfirmDialog(context, false, null, null, "由于您已在其他设备上绑定，为保证您的资金安全，暂不支持在当前设备进行手机银行支付，您可以在原终端设备上确认设备绑定变更后再使用本终端进行支付。", null, null, context.getString(R.string.ccb_relogin_str), new DialogButtonListener() {
							
							@Override
							public void onDialogButtonClicked(Dialog dialog) {
								// Clears the login state before the broadcasts are sent and the
								// filter page is opened; the second button of showBackDialog runs
								// the same steps.
								CcbApplication.jsonResults().setLoggedIn(false);
								dialog.dismiss();
								ShopPayHelper.sendShopPayBroadcast(context);
								ShopPayHelper.sendCloseClientBroadcast(context);
								ShopPayHelper.openFilterActivity(context);

							}
						});
					}
				});
			}
			
		}
	};

	
	/**
	 * 初始化界面
	 */
	private void initViews(){
		
		this.context = this;
		this.app = CcbApplication.jsonResults();
		amountText = (TextView)findViewById(R.id.tv_totalprice);
		orderContainer = (LinearLayout)findViewById(R.id.linear_order_container);
        TextViewHelper.apply(CheckShopOrderActivity.this);
		
	}
	

	/**
	 * 解析请求页面传过来的参数
	 */
	private void parseParams(){
		
		// Precondition: the PayParam extra must be present, since a null string would fail at the
		// split below.
		payParam = getIntent().getStringExtra("PayParam");
		Logger.error("cj:--->payParam:" + payParam);
		// Pairs are separated by &, e.g. "DEP_AMT=10&BATCH_FLAG=Y&PAYMENT_B=3|7".
		String[] infoArray = payParam.split("&");
		int index;
		for (index = 0; index < infoArray.length ; index++) {
			Logger.error("cj:--->infoArray[" + index + "]:" + infoArray[index]);
			if (BtwapUtils.isEmpty(infoArray[index])) {
				continue;
			}
			// Only the first two parts are used: "A=" stores A with an empty value, and "A=b=c"
			// stores b.
			String[] stringArray = infoArray[index].split("=");
			if(stringArray.length > 1 && stringArray[0].equals("BATCH_FLAG") && stringArray[1].equals("Y")){
				//说明此时是多笔订单的支付
				batchFlag = true;
				payMap.put(stringArray[0], stringArray[1]);
		        Logger.error("cj:--->pay_map1:" + payMap);
				// index stays at the BATCH_FLAG pair, so the second pass starts right after it; in
				// the example payMap gets DEP_AMT and BATCH_FLAG and extraMap gets PAYMENT_B.
				break;
			}
			
			if(stringArray.length > 1){
				payMap.put(stringArray[0], stringArray[1]);
			     Logger.error("cj:--->pay_map2:" + payMap);
			}else{
				payMap.put(stringArray[0], "");
				Logger.error("cj:--->pay_map3:" + payMap);
			}
		}
		//未找到BATCH_FLAG时，下标回到开头
		if (index >= infoArray.length) {
			// Without a batch flag index becomes 0, so the second pass starts at the second pair
			// and copies every later pair into extraMap as well.
			index = 0;
		}

		// Runs between the two passes because it reads only payMap and batchFlag.
		buildPayInfo();

		for (index = index + 1; index < infoArray.length ; index++) {
			if (BtwapUtils.isEmpty(infoArray[index])) {
				continue;
			}
			String[] stringArray = infoArray[index].split("=");
			if(stringArray.length > 1){
				extraMap.put(stringArray[0], stringArray[1]);
			}else{
				extraMap.put(stringArray[0], "");
			}
		}

		// buildDetailMap must run before buildPayList, which reads only detailMap.
		buildDetailMap();
		buildPayList();
	}
	
	private void buildDetailMap(){
		
		 for(Map.Entry<String, String> entry:extraMap.entrySet()){
			 
		     String putKey = entry.getKey();
		     String[] values = null;
		     // The pipe is escaped because split takes a regex; trailing empty parts are dropped,
		     // so "a|b|" gives [a, b], while an empty value gives one empty item.
		     values = entry.getValue().split("\\|");
		     ArrayList<String> tempList = new ArrayList<String>();
		     
		     for(int i = 0; i < values.length; i++){
		    	 tempList.add(values[i]); 
		     }
		     
		     detailMap.put(putKey, tempList);
		 }
	}
	
	/**
	 * Builds the single-order row from payMap when no batch flag was found. Each key present is
	 * appended in the order ORDERNUM, PAYMENT, MERCHANTNAME, PROINFO, FETCHUSERNAME, FETCHADDRESS,
	 * DEP_AMT, so a missing key moves later values down one position; showOrderList reads
	 * positions 0 to 5.
	 */
	private void buildPayInfo(){
		
		if(!payMap.isEmpty() && !batchFlag){
			List<String> orderList = new ArrayList<String>();
			
			if(payMap.containsKey("ORDERNUM")){
				orderNums.add(payMap.get("ORDERNUM").toString());
				orderList.add(payMap.get("ORDERNUM").toString());
				
			}
			
		
			if(payMap.containsKey("PAYMENT")){
				orderList.add(payMap.get("PAYMENT").toString());
			}
			
			if(payMap.containsKey("MERCHANTNAME")){
				orderList.add(payMap.get("MERCHANTNAME").toString());
			}
			
			if(payMap.containsKey("PROINFO")){
				orderList.add(payMap.get("PROINFO").toString());
			}
			
			if(payMap.containsKey("FETCHUSERNAME")){
				orderList.add(payMap.get("FETCHUSERNAME").toString());
			}
			
			if(payMap.containsKey("FETCHADDRESS")){
				orderList.add(payMap.get("FETCHADDRESS").toString());
			}
			if(payMap.containsKey("DEP_AMT")){
				orderList.add(payMap.get("DEP_AMT").toString());
			}	
		
			payInfoList.add(orderList);
			Logger.error("cj:--->pay_info:" + payInfoList);
		}
		
	}
	
	/**
	 * Builds one row per PAYMENT_B item from the batch lists in detailMap; keys without the _B
	 * suffix are ignored here.
	 */
	private void buildPayList(){
		
		 for(Map.Entry<String, ArrayList<String>> entry:detailMap.entrySet()){
		     String key = entry.getKey();
		     ArrayList<String> valueList = entry.getValue();
		     
		     if(key.equals("ORDERNUM_B")){
		    	 
		    	 for(int i = 0; i < valueList.size(); i++){
		    		 orderNums.add(valueList.get(i).toString());
		    	 }
		     }
		     
		     if(key.equals("PAYMENT_B")){
		    	 // The detail lists are taken by reference from detailMap, not copied.
		    	 paymentList = valueList;
		     }
		     
		     if(key.equals("MERCHANTNAME_B")){
		    	 merchantNames = valueList;
		     }
		     
		     if(key.equals("PROINFO_B")){
		    	 proInfos = valueList;
		     }
		     
		     if(key.equals("FETCHUSERNAME_B")){
		    	 fetchUserNames = valueList;
		     }
		     
		     if(key.equals("FETCHADDRESS_B")){
		    	 fetchAddresses = valueList;
		     }			     
		 }
		 
		 // paymentList sets the row count: with PAYMENT_B="3|7" and MERCHANTNAME_B="X", row 1 gets
		 // payment 7 and an empty merchant name from itemAt.
		 for(int i = 0; i < paymentList.size(); i++){
			 
			 List<String> orderList = new ArrayList<String>(); 		 
			 orderList.add(itemAt(orderNums, i));		 
			 orderList.add(paymentList.get(i));
			 orderList.add(itemAt(merchantNames, i));
			 orderList.add(itemAt(proInfos, i));
			 orderList.add(itemAt(fetchUserNames, i));
			 orderList.add(itemAt(fetchAddresses, i));
			 payInfoList.add(orderList);
		 }
	}
	
	/**
	 * Returns "" for a null list or an index past its end, so shorter batch lists pad rows instead
	 * of throwing.
	 */
	private static String itemAt(List<String> list, int index){
		return (list != null && index < list.size()) ? list.get(index) : "";
	}
	
	/**
	 * 显示订单列表
	 */
	private void showOrderList(){
		
		// DEP_AMT must be in payMap; it is the total shown above the rows.
		amountText.setText(payMap.get("DEP_AMT").toString().trim());			
		for ( int i = 0; i < payInfoList.size(); i++) {

			View view = View.inflate(context, R.layout.shop_order_list_item_layout, null);
			// Each row view gets its list position as its id.
			view.setId(i);
			
			LinearLayout linear_order_title = (LinearLayout) view.findViewById(R.id.linear_order_title);
			final LinearLayout linear_order_details = (LinearLayout) view.findViewById(R.id.linear_order_details);
			final TextView text_ordernum = (TextView) view.findViewById(R.id.text_ordernum);
			final ImageView img_order = (ImageView) view.findViewById(R.id.img_order);
			TextView textProPay = (TextView) view.findViewById(R.id.text_pro_pay);
			TextView  textMerchantName = (TextView) view.findViewById(R.id.text_merchantname);
			TextView textProInfo =(TextView) view.findViewById(R.id.text_proinfo);
			TextView textFetchName = (TextView) view.findViewById(R.id.text_fetch_name);
			TextView textFtechAddress = (TextView) view.findViewById(R.id.text_contactsaddress);
			TextViewHelper.apply(view);
			// Only the first order starts expanded; the others start collapsed.
			if(i == 0){
				linear_order_details.setVisibility(View.VISIBLE);
				img_order.setImageResource(R.drawable.moblie_pay_right);
			}else{
				linear_order_details.setVisibility(View.GONE);
				img_order.setImageResource(R.drawable.moblie_pay_bottom);
			}
			
			// Each row must hold at least six strings, read as order number, payment, merchant,
			// product, receiver name and address.
			text_ordernum.setText(payInfoList.get(i).get(0).toString().trim());
			textProPay.setText(payInfoList.get(i).get(1).toString() + "元");
			textMerchantName.setText(payInfoList.get(i).get(2).toString());
			textProInfo.setText(payInfoList.get(i).get(3).toString());
			textFetchName.setText(payInfoList.get(i).get(4).toString());
			textFtechAddress.setText(payInfoList.get(i).get(5).toString());
			
			// Tapping a title flips only its own details panel and arrow icon.
			linear_order_title.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
				
					if(linear_order_details.getVisibility() == View.VISIBLE){
						linear_order_details.setVisibility(View.GONE);
						img_order.setImageResource(R.drawable.moblie_pay_bottom);
					}else{
						linear_order_details.setVisibility(View.VISIBLE);
						img_order.setImageResource(R.drawable.moblie_pay_right);
					}
			
					
				}
			});

			
			orderContainer.addView(view);
		}
			
	}

		
	
	private void bindSubmitButton(){
	submitButton = (Button)findViewById(R.id.confirm_btn);
	
	// Each tap sends a new account request, whose reply flows through responseCallback.
	submitButton.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			
			requestAccounts();
		}
	});
	
	}
	
	/**
	 * Sends NP0001 with the logged-in user's id, branch, both session keys and type 15; the reply
	 * is handled by responseCallback.
	 */
	private void requestAccounts(){
	 	
	 	// The service URL is the app key followed by an entry of StringTable's encoded table.
	 	String url  = StringTable.getAppKey()+StringTable.decode(StringTable.encodedTable3); 
		Map<String,String> parameterMap = new HashMap<String,String>();
        parameterMap.put("txCode","NP0001");
        parameterMap.put("USERID",app.getLoginUserId());
        parameterMap.put("BRANCHID", app.getBranchId());
        parameterMap.put("SKEY",app.getSessionKey());
        parameterMap.put("MBSKEY",app.getMbsKey());
        parameterMap.put("type", "15");
        AnnuitySmsHelper.sendJsonRequest(context, parameterMap,0,responseCallback,true, url);
	 
	 }
	
	/**
	 * Rebuilds the three account lists from the reply. Only accounts with accSignStatus C are
	 * kept; each is stored as a map of seven fields and added to specialAccounts or normalAccounts
	 * by accType, and to accountList in every case. A missing field makes getString throw
	 * JSONException, which the caller's catch turns into a message.
	 */
	private void parseAccounts(JSONObject response) throws JSONException{
		

		JSONArray  json = response.getJSONArray("response");
		
		specialAccounts.clear();
		normalAccounts.clear();
		accountList.clear();		
		for(int i = 0; i < json.length(); i++){
			JSONObject  jsonresonse  = (JSONObject) json.get(i);
			JSONObject  jsonResult = jsonresonse.getJSONObject("result");
			// The first result without accList stops the scan, so later entries of the response
			// array are not read.
			if (!jsonResult.has("accList")) {
				break;
			}
				JSONArray  accountArray =  jsonResult.getJSONArray("accList");
			for(int j = 0; j < accountArray.length(); j++){
			
				JSONObject  account = (JSONObject) accountArray.get(j);
				//只取签约状态为：C的.
				if(account.getString("accSignStatus").equals("C")){
					Map<String,String> aMap = new HashMap<String,String>();
				    aMap.put("accNo",account.getString("accNo"));
				    aMap.put("accType",account.getString("accType"));
				    aMap.put("accBranchCode",account.getString("accBranchCode"));
				    aMap.put("accSignStatus", account.getString("accSignStatus"));	
				    aMap.put("accCpwFlag", account.getString("accCpwFlag"));
					aMap.put("isDefaultAcc", account.getString("isDefaultAcc"));
					aMap.put("accAlias", account.getString("accAlias"));
				    
				    //账户类型为30或70时归为特殊账户
				    if(account.getString("accType").toString().equals("30") ||
				    		account.getString("accType").toString().equals("70")){
				    	specialAccounts.add(aMap);
				    }else{
				    	normalAccounts.add(aMap);//普通账户(除去账户类型30和70）
				    }
				    accountList.add(aMap); //包含所有签约状态为C的账户
				}
			}
			
		}
	}
	
	
	private void selectAccount(){
		context = AppHelper.isInMainActivity(((Activity) context)) ? CcbApplication
				.jsonResults().context : context;
		// The check on accountList comes first, so with no signed accounts the message shows
		// whatever CARD_TYPE is.
		if(accountList.isEmpty() ){
			DialogUtil.showMessage(context,getResources().getString(R.string.pay_none_account));
		}else {
			if(payMap.get("CARD_TYPE").toString().equals("2")){
				//特定卡支付，使用特殊账户
				if(specialAccounts.isEmpty()){
					DialogUtil.showMessage(context,getResources().getString(R.string.pay_none_account));
				}else{
					startSelectAccount(specialAccounts);
				}
			}else if(payMap.get("CARD_TYPE").toString().equals("1")){
				
				//普通卡支付，使用普通账户
				if(normalAccounts.isEmpty()){
					DialogUtil.showMessage(context,getResources().getString(R.string.pay_none_account));
				}else{
					startSelectAccount(normalAccounts);
				}
				
			}else{
				//其他CARD_TYPE：任意卡
				startSelectAccount(accountList);
			}	
		}
		
		
	}


	/**
	 * The parameter shadows the field of the same name, so the list chosen by selectAccount, not
	 * always the full one, goes into ShopPayData.
	 */
	private void startSelectAccount(ArrayList<Map<String, String>> accountList) {

		Intent intent = new Intent(context, SelectAccNoActivity.class);
		// Rows, payMap, extraMap and the chosen accounts travel together as one serializable extra
		// under tmp_object, beside the raw PayParam.
		ShopPayData shopPayData = new ShopPayData();
		shopPayData.setAccountRows(payInfoList);
		shopPayData.setDepositInfo(payMap);
		shopPayData.setOtherInfo(extraMap);
		shopPayData.setAccountList(accountList);
		Bundle bundle = new Bundle();
		bundle.putString("PayParam", payParam);
		bundle.putSerializable("tmp_object", shopPayData);
		intent.putExtras(bundle);
		context.startActivity(intent);

	}
	

	/**
	 * Only the title bar's left button is handled; it opens the same dialog as the back key.
	 */
	public void onClick(View v) {
		switch (v.getId()) {

		case com.symetor.common.R.id.ccb_title_left_btn:
			Logger.error("cj:onclick--->");
			showBackDialog();
			break;
	
		default:
			break;
		}
	}

	
	@Override
	public boolean handleBack(String intentName, int requestCode, KeyEvent event) {
		// Every back event shows the dialog and returns true.
		showBackDialog();
		return true;
	}
	
	

	//返回按钮
	private void showBackDialog() {
		Logger.error("cj:backtoshop");
		context = AppHelper.isInMainActivity(((Activity) context)) ? CcbApplication
				.jsonResults().context : context;
		// The first button only dismisses the dialog and stays on this page; the second logs the
		// user out, sends the two ShopPayHelper broadcasts and opens the filter page.
		DialogUtil.showConfirmDialog(context, false, null, null, context.getString(R.string.ccb_cancel_selectcard),
				context.getString(R.string.ccb_return_str),
				new DialogButtonListener() {
					
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();					

					}
				}, context.getString(R.string.ccb_relogin_str), new DialogButtonListener() {
					
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						CcbApplication.jsonResults().setLoggedIn(false);
						dialog.dismiss();
						ShopPayHelper.sendShopPayBroadcast(context);
						ShopPayHelper.sendCloseClientBroadcast(context);
						ShopPayHelper.openFilterActivity(context);
						
					
					
					}
				});	
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request code 2015 sends the account request again.
		if (requestCode == 2015 && resultCode == RESULT_OK) {
			requestAccounts();
		}
	}
	
	@Override
	protected void onDestroy() {
		if (statusReceiver != null) {
			// Pairs with the registration in onCreate; nulling the field makes a second call skip
			// the unregister.
			unregisterReceiver(statusReceiver);
			statusReceiver = null;
		}
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	

	/**
	 * Finishes this page when the broadcast registered in onCreate arrives; the action is checked
	 * again though the filter already limits it.
	 */
	class PayStatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null && "com.chinaworld.shop_pay".equals(action)) {
				finish();

			}
		}
	}
	
}
