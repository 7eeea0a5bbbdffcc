/*
 * Shows the payment amount and the user's accounts, lets the user pick one and forwards the order
 * data with the chosen account to the next screen. onCreate runs four steps in a fixed order:
 * views and receiver, then data from a serialized ShopPayData in the intent, then expandable rows
 * built from accountRows, then the picker filled from accountList with the default card
 * preselected. selectedAcc starts at the picker's position and changes through the picker's
 * listener. The confirm button sends it on to IdentifyCodeActivity or ActiveAccActivity depending
 * on accCpwFlag, and a shop-pay broadcast closes the screen.
 */
package com.symetor.mobile_shop_pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectAccNoActivity extends CcbBaseAct{
	private Context context;
	private CcbApplication app;
	//标题
	private TextView titleView;
	//金额
	private TextView amountView;	
	/**
	 * Receives the rows built by buildAccountRows, one per accountRows entry.
	 */
	private LinearLayout accountContainer;
	private Button confirmButton = null;
	//广播接收器
	private ShopPayReceiver receiver = null;
	//从节点变量获得引导信息
	private Map<String,String> depositInfo = new HashMap<String, String>();
	//订单信息
	private Map<String,String> otherInfo = new HashMap<String, String>();
	//账户信息
	private ArrayList<List<String>> accountRows = new ArrayList<List<String>>();
	//所有账户信息
	private ArrayList<Map<String, String>> accountList = new ArrayList<Map<String, String>>();
	//当前所选账户信息
	private Map<String, String> selectedAcc = new HashMap<String, String>();
	//默认卡账户map
	private Map<String, String> defaultAcc = new HashMap<String, String>();
	//支付参数，传给下一个页面
	private String payParam = "";
	/**
	 * Its position indexes accAliasList, accNoList and accountList alike, since setupAccountPicker
	 * fills all three in one loop.
	 */
	private TransferSelector accountPicker = null;
	private TextView selectedAccView;
	private ImageView arrowView;
	private LinearLayout selectorLayout;
	/**
	 * One display name per accountList entry: the alias, or the formatted account number when the
	 * alias is empty.
	 */
	private List<String> accAliasList;
	/**
	 * Account numbers in the same order, used to find the default card's position.
	 */
	private List<String> accNoList;
	/**
	 * Number chosen last in the picker; empty until the user picks.
	 */
	private String selectedAccNo = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectacc_activity);
		// Order matters: loadIntentData writes into amountView, so the views must exist first, and
		// the last two steps read the lists that loadIntentData replaces.
		initViews();
		loadIntentData();
		buildAccountRows();
		setupAccountPicker();
	}
	private void initViews(){
		context=this;
		app=CcbApplication.jsonResults();
		receiver = new ShopPayReceiver();
		// Paired with the unregister in onDestroy; the action matches the one sent by
		// ShopPayHelper.sendShopPayBroadcast.
		registerReceiver(receiver, new IntentFilter("com.chinaworld.shop_pay"));
		
		accountPicker = new TransferSelector(false);
		titleView=(TextView) findViewById(R.id.ccb_title_text);
		amountView = (TextView)findViewById(R.id.deposit_amt);
		accountContainer = (LinearLayout)findViewById(R.id.accountlist_con);		
		confirmButton = (Button)findViewById(R.id.btn_first);
		selectedAccView = (TextView)findViewById(R.id.selected_acc_view);
		arrowView = (ImageView)findViewById(R.id.operate_img_id);
		selectorLayout = (LinearLayout)findViewById(R.id.selector_layout);		
		accAliasList = new ArrayList<String>();
		accNoList = new ArrayList<String>();
		titleView.setText(mContext.getString(R.string.ddzf_txt1));
	}
	private void loadIntentData(){
		// Requires the extras "tmp_object" holding a ShopPayData and "PayParam", and a DEP_AMT
		// entry in depositInfo; without them these lines throw NullPointerException.
		Bundle bundle = this.getIntent().getExtras();
		//从intent里获得对象数据，需要Serializable化数据类
		ShopPayData dataA=(ShopPayData) bundle.get("tmp_object");
		// These assignments replace the empty collections created at the field declarations with
		// the sender's objects.
		accountList=dataA.getAccountList();
		accountRows=dataA.getAccountRows();
		depositInfo=dataA.getDepositInfo();
		otherInfo=dataA.getOtherInfo();
		payParam=bundle.getString("PayParam");				
		amountView.setText(depositInfo.get("DEP_AMT").toString().trim());
	}
	private void buildAccountRows(){
		for(int i=0; i<accountRows.size();i++){
			View viewRow= View.inflate(mContext, R.layout.myaccountitem, null);
			viewRow.setId(i);			
			final LinearLayout rowLayout = (LinearLayout)viewRow.findViewById(R.id.myaccount_item_layout);
			final LinearLayout rowDetailsView = (LinearLayout)viewRow.findViewById(R.id.details_layout);
			TextView rowNumber = (TextView)viewRow.findViewById(R.id.acc_num_value_id);			
			final ImageView rowOpreateBtn = (ImageView)viewRow.findViewById(R.id.operate_img_id);
			TextView rowBalanceView = (TextView)viewRow.findViewById(R.id.balance_view);
			TextView rowAmountView = (TextView)viewRow.findViewById(R.id.account_amount_view);// 账户金额
			
			TextAlignHelper.align(viewRow);
			// The first row opens expanded with the right arrow; every other row starts collapsed
			// with the down arrow.
			if (i==0){
				rowDetailsView.setVisibility(View.VISIBLE);
				rowOpreateBtn.setImageResource(com.brinolin.main.R.drawable.moblie_pay_right);
			}else{
				rowDetailsView.setVisibility(View.GONE);
				rowOpreateBtn.setImageResource(com.brinolin.main.R.drawable.moblie_pay_bottom);
			}	
			
			// Each accountRows entry is read by position and needs at least three items: 0 is the
			// account number, 1 the balance shown with 元 appended, 2 the amount.
			rowNumber.setText(accountRows.get(i).get(0).toString().trim());
			rowBalanceView.setText(accountRows.get(i).get(1).toString()+"元");
			rowAmountView.setText(accountRows.get(i).get(2).toString());
			// The listener captures this row's own views, so a tap toggles only this row's details
			// and arrow.
			rowLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rowDetailsView.getVisibility() == View.VISIBLE){
						rowDetailsView.setVisibility(View.GONE);
						rowOpreateBtn.setImageResource(com.brinolin.main.R.drawable.moblie_pay_bottom);
					}else{
						rowDetailsView.setVisibility(View.VISIBLE);
						rowOpreateBtn.setImageResource(com.brinolin.main.R.drawable.moblie_pay_right);
					}	
				}
			});	
			accountContainer.addView(viewRow);
		}
	}
	private void setupAccountPicker(){
		for (int i=0; i<accountList.size(); i++){
			Map<String, String> map = accountList.get(i);
			// Every accountList entry needs accAlias and accNo keys, or toString throws
			// NullPointerException.
			if(!"".equals(map.get("accAlias").toString())){
				accAliasList.add(map.get("accAlias").toString());	
			}else{
				accAliasList.add(AppHelper.formatAccountNo(map.get("accNo").toString()));
			}
			// If several entries are flagged "1", the last one becomes the default.
			if("1".equals(map.get("isDefaultAcc"))){//默认卡
				defaultAcc=accountList.get(i);
			}
			accNoList.add(map.get("accNo"));
		}
		Logger.error("cj:oneAcc:"+defaultAcc.toString());
		Logger.error("cj:showAccList:"+accAliasList.toString());
		Logger.error("cj:accList:"+accNoList.toString());
        //多个账户
		if ( accAliasList.size() > 1){
			accountPicker.setData(accAliasList, null);
			arrowView.setVisibility(View.VISIBLE);
			if(defaultAcc.isEmpty()){
				selectedAccView.setText(accAliasList.get(0).toString());
				accountPicker.selectPosition(0);
			}else{
				// An empty alias shows the raw account number here, while the picker list shows
				// the formatted one.
				if(defaultAcc.get("accAlias").toString().equals("")){
					selectedAccView.setText(defaultAcc.get("accNo").toString());
				}else{
					selectedAccView.setText(defaultAcc.get("accAlias").toString());
				}
				//把账户列表中的默认卡设置为默认选中
				accountPicker.selectPosition(accNoList.indexOf(defaultAcc.get("accNo")));
			}
		//一个账户
		}else{
			arrowView.setVisibility(View.GONE);
			selectedAccView.setText(accAliasList.get(0).toString());
		}
		// Initial selection from the picker's current position, so confirming without opening the
		// picker uses the default card or the first account.
		selectedAcc = accountList.get(accountPicker.getPosition());	
	}
	/**
	 * Dispatches on the view id: the selector opens the picker only when there is more than one
	 * account, the confirm button moves on, and the title's left button closes the screen.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if (id==R.id.selector_layout){
			if (accAliasList.size()>1){
				accountPicker.show(mContext, selectedAccView);
				// The listener is set again on each tap, replacing the previous one.
				accountPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
					@Override
					public void onItemSelected(String item, Object data) {						
						selectedAccNo = accNoList.get(accountPicker.getPosition()).toString();
						selectedAccView.setText(accAliasList.get(accountPicker.getPosition()).toString());
						// The selection is looked up by account number, not by position; with
						// repeated numbers the first match wins.
						for (int i = 0; i < accountList.size(); i++) {
							Map<String, String> acc_info = accountList.get(i);
							if (selectedAccNo.equals(acc_info.get("accNo").toString())) {
								selectedAcc = accountList.get(i);
								break;
							}
						}
					}
				}); 				
			}
		}
		else if (id == R.id.btn_first) {
			goToIdentifyCode();									
		}else if (id==R.id.ccb_title_left_btn){
			finish(null);
		}
	}
	private void goToIdentifyCode() {
		Logger.error("cj:acc_info------>"+selectedAcc.toString());
		Logger.error("cj:acc_info_accCpwFlag------>"+selectedAcc.get("accCpwFlag").toString());
		// Only accCpwFlag "0" goes to identify-code entry; any other value goes to account
		// activation, and a missing flag throws NullPointerException.
		if(selectedAcc.get("accCpwFlag").toString().equals("0")){
			Intent identifyCard = new Intent(context,IdentifyCodeActivity.class);
			Bundle b = new Bundle();
			ShopPayData dataA = new ShopPayData();
			// Only rows, deposit info, order info and the selected account are passed on;
			// accountList stays null in the new ShopPayData.
			dataA.setAccountRows(accountRows);
			dataA.setDepositInfo(depositInfo);
			dataA.setOtherInfo(otherInfo);
			dataA.setSelectedAcc(selectedAcc);
			b.putSerializable("tmp_object", dataA);
			b.putString("PayParam", payParam);
			identifyCard.putExtras(b);
			context.startActivity(identifyCard);
		}else{
			goToActiveAccount();
		}
	}
	private void goToActiveAccount(){
		Intent activeAccount = new Intent(context,ActiveAccActivity.class);
		Bundle b = new Bundle();
		ShopPayData dataA = new ShopPayData();
		dataA.setAccountRows(accountRows);
		dataA.setDepositInfo(depositInfo);
		dataA.setOtherInfo(otherInfo);
		dataA.setSelectedAcc(selectedAcc);
		b.putSerializable("tmp_object", dataA);
		b.putString("PayParam", payParam);
		activeAccount.putExtras(b);
		context.startActivity(activeAccount);
	}
	@Override
	public void finish() {
		super.finish();
	}
	/**
	 * Activity销毁时注销广播接收器
	 */
	@Override
	protected void onDestroy(){
		// Clearing the field after unregistering keeps a second onDestroy from unregistering
		// again.
		if (receiver!=null){
			unregisterReceiver(receiver);
			receiver=null;
		}
		super.onDestroy();
	}
	class ShopPayReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// getAction can return null, so it is checked before comparing.
			if(null!=action){
				if("com.chinaworld.shop_pay".equals(action)){
					finish();
				}
			}
		}
	}
}
