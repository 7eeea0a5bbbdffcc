/*
 * Gathers what the confirmation screen needs for signing: the stored user name, card type, card id
 * and mobile, plus an account chosen from the user's list. When the connection starts, an NP0001
 * query of type "17" fills three index-aligned lists, using only accounts whose accSignStatus is
 * "C". showAccounts then picks the first account, records its branch code in the application,
 * fills the fields, and enables the selector when more than one account exists. The confirm button
 * checks the mobile length and forwards everything to the confirmation activity.
 */
package com.symetor.account_commodity.signment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.account_commodity.CommodityFormatter;
import com.symetor.android.mif.R;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.btwapview.config.StringTable;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccCommoditySignSelectActivity extends CcbBaseAct{
	private CcbApplication app;
	private Context context;
 	private TextView userNameText;
	private TextView cardTypeText;
	private TextView cardIdText; 
	private TextView aliasText;
	private EditText mobileEdit;
	private ImageView arrowImage;
	private Button confirmButton;
	 
	/**
	 * mobile holds either the stored number or whatever the user typed into mobileEdit.
	 */
	private String userName,cardType,cardId,mobile,selectedAccountNo;
	private JSONArray accountArray; 
	private List<String> aliasList; 
	private List<String> accountNoList;  
	/**
	 * These three lists are kept in step: index i of each describes the same account, and the
	 * selector position is used to read the branch code.
	 */
	private List<String> branchCodeList;
	private TransferSelector accountSelector = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acc_commodity_sign_select);
		TextAlignHelper.apply(this);
		setupTitle();
		initViews();
	}	
	private void setupTitle(){
	 	super.useDefaultTitle(com.symetor.setting.RequestHelper.getString2(R.string.investment_services_agreement), false, true);
	}
	
	private void initViews(){
		context = this;
		app = CcbApplication.jsonResults();
		userName = app.getUserInfo("USERNAME").toString();
		cardType = app.getUserInfo("CARD_TYPE").toString();
		cardId = app.getUserInfo("CARD_ID").toString();
		mobile = app.getUserInfo("MOBILENO").toString();
		accountSelector = new TransferSelector(false); 

		userNameText = (TextView) findViewById(R.id.userNameText);
		cardTypeText = (TextView) findViewById(R.id.cardTypeText);
		cardIdText = (TextView) findViewById(R.id.cardIdText);
		aliasText = (TextView) findViewById(R.id.accountNoText);
		mobileEdit = (EditText) findViewById(R.id.mobileEdit);
		confirmButton = (Button) findViewById(R.id.confirmBtn);
		arrowImage = (ImageView) findViewById(R.id.imageView_arraw_down);
		
		aliasList = new ArrayList<String>();
		accountNoList = new ArrayList<String>();
		branchCodeList = new ArrayList<String>();
		 
    	InputControl inputControl;
 		// The mobile field is driven by the secure keyboard with the CharLayer.DIG layer.
 		inputControl = new InputControl(-1, false, false, false, true, false, CharLayer.DIG);
        SecureKeyboard.attach(mobileEdit, null,inputControl);
		 
		mobileEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				// The text is cleared on every focus change, gaining or losing, so the masked
				// number from showAccounts disappears once the field is touched.
				mobileEdit.setText("");
			} 
		});
		
		mobileEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				if (!(mobileEdit.getText().equals(s.toString()))) {
					// The typed text is copied into mobile, which the confirm click then
					// validates.
					mobile = s.toString();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
	} 
 	@Override
 	public void onStartConn(){
		// Accounts are queried each time the base class starts a connection, and this data drives
		// the rest of the page.
		queryAccounts();
 	}
 	
    private EbsBaseHandler queryListener = new EbsBaseHandler(){
  		@Override
		protected void handleRightJson(JSONObject operator) throws JSONException {
  			// Success means the reply text contains no "errCode" anywhere.
  			boolean success = !operator.toString().contains("errCode");
 			if (success) {
 				JSONArray responseArray = operator.getJSONArray("response");	        	    		
     			JSONObject response = null;
         		for (int i = 0; i < responseArray.length(); i++) {
         			response = (JSONObject) responseArray.get(i);
         			JSONObject result = response.getJSONObject("result");
         			if(!result.has("accList")){
 	        				return;
         			}
         			accountArray =result.getJSONArray("accList"); 
         			for(int j=0;j<accountArray.length();j++){
         				JSONObject account = (JSONObject) accountArray.get(j);
         				// Only accounts with status "C" are listed. An empty accAlias falls back
         				// to the masked accNo for display, while the lists still store the raw
         				// accNo and accBranchCode.
         				if(account.getString("accSignStatus").equals("C")){
         					if(!(account.getString("accAlias").equals(""))){
         						aliasList.add(account.getString("accAlias"));}else{
         						aliasList.add(AppHelper.maskMiddleDigits(account.getString("accNo")));
         					}
         					accountNoList.add(account.getString("accNo"));
         					branchCodeList.add(account.getString("accBranchCode"));
         				}
         			}
         		}              					
         		// showAccounts runs once, after the entries from all response items are collected.
         		showAccounts();
 			}else{
 				handleDefaultErr(operator);
 			}
 			doAfter200(success);
		}
 	};
 	
 	private void queryAccounts(){
		// The endpoint is the StringTable app key followed by a decoded table entry.
		String urlNP0001 = StringTable.getAppKey()+StringTable.decode(StringTable.encodedTable3);
 	    HashMap<String, String> paramsmap = new HashMap<String, String>();
	    paramsmap.put("txCode", "NP0001");  
	    paramsmap.put("USERID", app.getLoginUserId());
		paramsmap.put("BRANCHID", app.getUserBranchId());
	    paramsmap.put("SKEY", app.getSessionKey());
	    paramsmap.put("MBSKEY", app.getMbsKey());  
 		paramsmap.put("type", "17");
 		AnnuitySmsHelper.sendJsonRequest(context, paramsmap, 0, queryListener, true, urlNP0001);
	}
  

 	private void showAccounts(){
 		// With no eligible account, only a warning dialog is shown; the fields stay unfilled and
 		// the confirm button gets no listener.
 		if(accountNoList==null || accountNoList.isEmpty()){
			showWarningDialog(app.appContext);
			return;
		}
 		// The first account is the default, and its branch code is set in the application to
 		// match.
 		selectedAccountNo = accountNoList.get(0).toString(); // Default is the first account
 		app.setBranchCode(branchCodeList.get(0).toString());
		userNameText.setText(userName);
		// Only card type "01" sets a label; other codes leave the layout's default text.
		if(cardType.equals("01")){
			cardTypeText.setText("身份证");
		}
 		cardIdText.setText(AppHelper.maskMiddleDigits(cardId));
  		aliasText.setText(aliasList.get(0).toString());
  		// The field shows the masked number, but mobile still holds the full stored number until
  		// the user edits the field.
  		mobileEdit.setText(AppHelper.maskMiddleDigits(mobile));

 		// The drop-down arrow and selector data are only used when there is more than one account
 		// to choose from.
 		if(aliasList.size()>1){
 			accountSelector.setData(aliasList, accountNoList);
	 		arrowImage.setVisibility(View.VISIBLE);
 		}else{
	 		arrowImage.setVisibility(View.GONE);
 		}
  		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
 				// A value that is not 11 characters long is rejected. Text that equals the masked
 				// stored number is replaced by the real stored number, so an untouched display
 				// sends the full number on.
 				if(mobile.length()!=11){
					CommodityFormatter.showErrorDialog(context.getString(R.string.mobile_should_be_11));
 				}else{
 					String mobile_app = app.getUserInfo("MOBILENO").toString();
 					if(mobile.equals(AppHelper.maskMiddleDigits(mobile_app))){
 						mobile = mobile_app;
 					 }
 					Intent intent = new Intent(context,AccCommoditySignConfirmActivity.class);
					intent.putExtra("USER_NAME", userName);
					intent.putExtra("CARD_TYPE", cardType);
					intent.putExtra("CARD_ID", cardId);
					intent.putExtra("ACCT_NO", selectedAccountNo);
					intent.putExtra("MOBILE", mobile);
					context.startActivity(intent);
 				}
			}
		});
	} 
	private void showWarningDialog(Context context) {
		DialogUtil.showDialog(context, true, null,
				context.getResources().getDrawable(R.drawable.warning), 
				com.symetor.setting.RequestHelper.getString2(R.string.title_msg), 
				com.symetor.setting.RequestHelper.getString2(R.string.title_no_single_account), 
				new DialogUtil.DialogButtonListener(){
					@Override
					public void onDialogButtonClicked(Dialog arg0) {
						arg0.dismiss();
					}
				}, null, null);
		}
 
	public void onClick(View v){
		switch(v.getId()){
		case R.id.accountSelectLayout:
			// A choice updates the shown alias and selectedAccountNo from the account-number list,
			// and sets the branch code at the selector position.
			if(aliasList.size()>1){
		        accountSelector.show(context, aliasText);
		        accountSelector.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener(){
					@Override
					public void onItemSelected(String key, Object arg1) {
						aliasText.setText(key);
						selectedAccountNo = arg1.toString();
						app.setBranchCode(branchCodeList.get(accountSelector.getPosition()).toString());
					}    
		        });
	        }
			break;
		} 
	}
	
	 
}
