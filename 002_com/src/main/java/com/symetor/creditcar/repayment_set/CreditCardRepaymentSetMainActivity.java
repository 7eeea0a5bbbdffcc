/*
 * Lets the user pick a bound account and one of its bill types, then asks the server whether a
 * directed repayment is already set and opens the matching next screen. onStartConn sends the
 * account-list query answered in accountListRequest, which fills the account picker, shows the
 * default account and sends one card query per account with ids id0, id1 and so on.
 * cardListRequest caches each card result by id and loads bill types for the picked account.
 * loadBillTypes and selectBillType keep selectedAccNo, currentOrg and selectedBillType in step
 * with the shown bill type, and the confirm button sends these to submitRequest, which routes on
 * the result's isSet value.
 */
package com.symetor.creditcar.repayment_set;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.common.param.CommonParam;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.setting.RequestHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信用卡 -- 定向还款设定
 */
public class CreditCardRepaymentSetMainActivity extends CcbBaseAct {
	//查询到的账户列表，保存为成员变量
	private JSONArray accountArray;
	//记录还款账号
	private TransferSelector accountPicker;
	//记录外围类型
	private TransferSelector billTypePicker;
	// 信用卡列表信息查询回调
	private EbsBaseHandler cardListRequest = null;
	//接口传递的机构号码
	private String currentOrg = "";
	//账号列表
	private List<Object> accountList = null;
	//外围类型列表
	private List<String> billTypeList;
	//用户代号
	private String userCode = "";
	/**
	 * Shows the chosen account alias; the confirm button treats empty text as no account chosen.
	 */
	private TextView accountAliasView = null;
	/**
	 * Shows the chosen bill type; empty text blocks submission.
	 */
	private TextView billTypeView = null;
	
	private String defaultAccNo = "";
	/**
	 * Account number mapped from the chosen bill type and sent as cardHolder on submit; it is null
	 * when the title has no entry in accountByBillType.
	 */
	private String selectedAccNo = "";
	//外围类型 映射 机构号
	private HashMap<String, String> orgByBillType;
	//外围类型 映射 账号
	private HashMap<String, String> accountByBillType;
	//按ID缓存的信用卡查询结果
	private HashMap<String, JSONObject> accountsById;
	
	/**
	 * Title of the chosen bill type, forwarded to the next screen as "billType".
	 */
	private String selectedBillType = "";
	
	//默认账号缓存数据
	private JSONObject defaultAccount;
	//查询用户账户信息
	private EbsBaseHandler accountListRequest;
	private EbsBaseHandler submitRequest;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The page is registered with the application under its title unless it was opened with
		// isFromAdv set to true.
		if(!this.getIntent().getBooleanExtra("isFromAdv", false)){
			CcbApplication.jsonResults().registerPage(RequestHelper.getString2(R.string.creditcar_repayment_setting),this);
		}
		setContentView(R.layout.creditcarrepaymentsetmain);
		// The three maps and accountList must exist before initViews, because the handlers and
		// listeners created there write into them.
		orgByBillType = new HashMap<String, String>();
		accountByBillType = new HashMap<String, String>();
		accountsById = new HashMap<String, JSONObject>();
		accountList=new ArrayList<Object>();
		initTitle();
		this.userCode = CcbApplication.jsonResults().getUserCode();
		// Created before initViews because initViews sets its listener; accountPicker, by
		// contrast, is created only when the account list reply arrives.
		billTypePicker = new TransferSelector(false);
		initViews();
		
		TextAlignHelper.apply(this);
	}
	
	private void initTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.creditcar_repayment_setting),
						false, true);
	}
	
	@Override
	public void onStartConn() {
		// Sends the account-list query; its reply in accountListRequest starts the rest of the
		// chain.
		Map<String, String> accountParam = new HashMap<String, String>();
		accountParam.put("txCode", "NP0001");//查询绑定账号信息
		accountParam.put("type", "9");
		accountParam.put("id", "id2");
		RequestHelper.sendRequest(this, accountListRequest, accountParam);
	}
	
	private void initViews() {
		cardListRequest = new EbsBaseHandler(){
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				if(null != json){
					// The bill type list is created here, on the card reply, so loadBillTypes,
					// which clears it, can only run after this point.
					billTypeList = new ArrayList<String>();
					JSONArray json2 = json.getJSONArray("response");
					// Ids tie results to picker positions: the account at index n was queried as
					// "id"+n, so the account at position 2 finds its card result under "id2".
					for(int i = 0;i < json2.length();i++){
						JSONObject child = json2.getJSONObject(i);
						//按ID缓存相应的JSON对象，对象包含子节点。
						accountsById.put(child.getString("id"), child);
					}
					if(accountsById.size()<=0){
						RequestHelper.showMessageDialog(null, RequestHelper.getString2(R.string.creditcar_repayment_setting_search_cardnumber_typbblank));
					}else{
						// Bill types shown first come from the account at the picker position, which
						// is the default account chosen earlier.
						JSONObject jsonObject = accountsById.get("id"+accountPicker.getPosition());
						// The lookup may return null if the server sent no entry for that id;
						// loadBillTypes ignores a null object.
						loadBillTypes(jsonObject);
						doAfter200(true);
					}
				}
			}
		};
		accountListRequest = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				int num = 0;
				// Only the first response element is read; a missing key raises JSONException out
				// of this method.
				JSONObject response = json.getJSONArray("response").getJSONObject(0);
				JSONObject result =response.getJSONObject("result");
				if("01".equals(response.getString("status"))){
					// A new picker is made for each successful reply, replacing any earlier one.
					accountPicker = new TransferSelector(false);
				//若查询此用户没有账户，则以提示的形式告知
					if(result.isNull("accList") || result.getJSONArray("accList").length() == 0){
						// The configured tip may be a JSON string, in which case its
						// noSignedCreditAccount field is shown; if parsing fails the raw value is
						// shown instead.
						String tips = CommonParam.getParamValue("CreditCardEmptyListTips");
						if(!TextUtils.isEmpty(tips)){
							try {
								tips = new JSONObject(tips).getString("noSignedCreditAccount");
							} catch (JSONException e) {
								Logger.error(e.toString());
							}
						}
						RequestHelper
								.showMessageDialog(null, tips);
						doAfter200(false);
					}else{
						//获取到账号列表，并保存为成员变量
						accountArray = result.getJSONArray("accList");
						
						//遍历账号列表，选出默认账号
						defaultAccount = null;
						// If several accounts have isDefaultAcc "1", the last one wins for both
						// defaultAccount and the picker position.
						for(int i = 0; i < accountArray.length() ; i++){
							JSONObject jsonObject = (JSONObject) accountArray.get(i);
							if("1".equals(jsonObject.getString("isDefaultAcc"))){
								//这里要保存默认账号
								defaultAccount = jsonObject;
								//并且将选择器位置设为默认账号
								accountPicker.setPosition(i);
							}
							accountList.add(jsonObject);
						}
						//若没有默认账号，取第一个账号
						if(defaultAccount == null  && accountList.size() >= 0){
							// With no flagged account the first one is used as the default; the
							// picker position is not set in that case.
							defaultAccount = (JSONObject) accountList.get(0);
						}
						
						//在页面显示账号别名
						defaultAccNo = defaultAccount.getString("accNo");
						accountAliasView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ccb_txt_size_small));
						accountAliasView.setText(defaultAccount.getString("accAlias"));
						
						//转换信用卡查询需要的参数
						List<Map<String, String>> orderParame = new ArrayList<Map<String, String>>();
						// Builds one NS0001 query per account, id "id"+index and cardHolder set to
						// its accNo, and sends them together in one request answered by
						// cardListRequest.
						for(num = 0; num < accountArray.length(); num++){
							Map<String, String> paramter = new HashMap<String, String>();
							JSONObject accountVo = accountArray.getJSONObject(num);
							paramter.put("txCode", "NS0001");
							paramter.put("id", "id"+num);
							paramter.put("cardHolder", accountVo.getString("accNo"));
							orderParame.add(paramter);
						}
						//查询各账号下的信用卡信息
						RequestHelper.sendRequest(CreditCardRepaymentSetMainActivity.this,
								cardListRequest, orderParame);
						
						// Titles are the aliases and data the account objects, in accountArray
						// order, so a picker position matches the index used in the card query
						// ids.
						accountPicker.setData(extractAliases(accountArray), accountList);
						accountPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
							
							@Override
							public void onItemSelected(String title, Object data) {
								accountAliasView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ccb_txt_size_small));
								accountAliasView.setText(title);
								//修改账号后，刷新外围类型列表
								JSONObject jsonObject = accountsById.get("id"+accountPicker.getPosition());
								loadBillTypes(jsonObject);
							}
						});
					}
				}else{//加载失败，提示错误信息
					RequestHelper.showErrorDialog(result);
				}
			}
		};
		submitRequest = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				if (null != json) {
					JSONObject response = json.getJSONArray(
							"response").getJSONObject(0);
					JSONObject result = response
							.getJSONObject("result");
					if ("01".equals(response
							.getString("status"))) {
						// currentOrg is replaced by the org the server returns before either next
						// screen is opened.
						currentOrg = result.getString("org");
						//是否设定了定向还款。若设定了，跳转到修改定向还款的界面
						if("1".equals(result.getString("isSet"))){
							Intent intent = new Intent();
							intent.setClass(mContext, CreditCardRepaymentSetActivity.class);
							// The whole account list goes to the next screen as a JSON string
							// under the key "achDbNmer".
							intent.putExtra("achDbNmer", accountArray.toString());
							intent.putExtra("accNo", selectedAccNo);
							intent.putExtra("cardHolder", accountAliasView.getText().toString());
							intent.putExtra("org", currentOrg);
							intent.putExtra("org1", billTypeView.getText().toString());
							intent.putExtra("billType", selectedBillType);
							
							startActivity(intent);
							
						}else if("0".equals(result.getString("isSet"))){
						//如果没设定，跳转到另一设定页面
							Intent intent = new Intent();
							intent.setClass(mContext, CreditCardRepaymentSetOtherActivity.class);
							// Here the account list travels under "intent_achDbNmer" while
							// "achDbNmer" carries the server's value; the next screen forwards the
							// list back under "achDbNmer".
							intent.putExtra("intent_achDbNmer", accountArray.toString());
							intent.putExtra("accNo", selectedAccNo);
							intent.putExtra("cardHolder", accountAliasView.getText().toString());
							intent.putExtra("achDbNmer", result.getString("achDbNmer"));
							intent.putExtra("achFlag", result.getString("achFlag"));
							intent.putExtra("userCode3", result.getString("userCode3"));
							intent.putExtra("org", result.getString("org"));
							intent.putExtra("org1", billTypeView.getText().toString());
							intent.putExtra("billType", selectedBillType);
							startActivity(intent);
						}
					} else {
						//提示错误信息
						RequestHelper.showErrorDialog(result);
					}
				}
			}
		};
		
		//账户
		accountAliasView = (TextView) findViewById(R.id.creditcar_repayment_set_main_accountAlias);
		RelativeLayout accountLayout = (RelativeLayout) findViewById(R.id.creditcar_repayment_set_main_accountLayout);
		accountLayout.setClickable(true);
		accountLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The account picker stays null until the account list arrives, so taps before
				// then do nothing.
				if(accountPicker != null){
					accountPicker.show(mContext, accountAliasView);
				}
			}
		});
		
		//外围类型
		billTypeView = (TextView) findViewById(R.id.creditcar_repayment_set_main_org);
		RelativeLayout billTypeLayout = (RelativeLayout) findViewById(R.id.creditcar_repayment_set_main_orgLayout);
		billTypeLayout.setClickable(true);
		billTypeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until the card reply has created billTypeList, a tap on the bill type row opens
				// the account picker instead.
				if(null == billTypeList || billTypeList.size() < 0){
					if(accountPicker != null){
						accountPicker.show(mContext, accountAliasView);
					}
				}else{
					billTypePicker.show(mContext, billTypeView);
				}
			}
		});
		//设置选择结果监听
		billTypePicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
			
			@Override
			public void onItemSelected(String title, Object data) {
				selectBillType(title);
			}
		});
		
		
		Button confirmbtn = (Button) findViewById(R.id.btnConfirm);
		confirmbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//点击提交后，校验输入并将信息发送至服务器
				if("".equals(accountAliasView.getText().toString())){
					RequestHelper.showMessageDialog(null, RequestHelper.getString2(R.string.creditcar_repayment_setting_tips));
				}else if("".equals(billTypeView.getText().toString())){
					if(null == billTypeList || billTypeList.size() < 0){
						accountPicker.show(mContext, accountAliasView);
					}else{
						RequestHelper.showMessageDialog(null, RequestHelper.getString2(R.string.creditcar_repayment_setting_account_empty));
					}
				}else{
					Map<String, String> submit = new HashMap<String, String>();
					submit.put("txCode", "NS0002");
					submit.put("id", "id1");
					// selectedAccNo and currentOrg here are the values set by the last
					// selectBillType call.
					submit.put("cardHolder", selectedAccNo);
					submit.put("org", currentOrg);
					RequestHelper.sendRequest(CreditCardRepaymentSetMainActivity.this,submitRequest,submit);
				}
			}
		});
	}
	
	/**
	 * Reads up to four slots, billType1 to billType4, from a card result; each one that is present
	 * and not empty maps to its org and account with the same number, so billType1 "A" with
	 * billType2 "" lists only "A". The two maps are not cleared, so entries from other accounts
	 * stay and a repeated title is overwritten.
	 */
	private void loadBillTypes(JSONObject jsonObject) {
		if(jsonObject!= null){
			billTypeList.clear();
			try {
				JSONObject result = jsonObject.getJSONObject("result");
				if("01".equals(jsonObject.getString("status"))){
					for(int cnt = 1; cnt <= 4; cnt ++){
						String billType = "billType"+cnt;
						if(!result.isNull(billType)){
							if(!"".equals(result.getString(billType))){
								orgByBillType.put(result.getString(billType), result.getString("org"+cnt));
								accountByBillType.put(result.getString(billType), result.getString("account"+cnt));
								billTypeList.add(result.getString(billType));
							}
						}
					}
					//刷新外围页面
					billTypePicker.setData(billTypeList,null);
					// The first bill type is selected automatically; with none listed, the
					// previous selection and its view text stay.
					if(billTypeList.size() > 0){
						//页面显示时，自动选定第一个外围。
						selectBillType(billTypeList.get(0));
					}
				}else{
					// For any status other than "01" the selection is reset to an empty title and
					// the picker emptied before the error is shown.
					selectBillType("");
					billTypePicker.setData((List<String>)null,(List<Object>)null);
					RequestHelper.showErrorDialog(result);
				}
			} catch (JSONException e) {
				// A JSON error is only logged at debug level, and the list keeps whatever was
				// added before it.
				Logger.debug(e.toString());
			}
		}
	}

	/**
	 * Updates the view and looks up account and org by title; for "" or an unknown title both
	 * lookups give null unless that key was stored.
	 */
	private void selectBillType(String title){
		billTypeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ccb_txt_size_small));
		billTypeView.setText(title);
		selectedAccNo = accountByBillType.get(title);
		currentOrg = orgByBillType.get(title);
		selectedBillType = title;
	}
	/**
	 * Builds the picker titles from accAlias; an entry whose alias cannot be read is logged and
	 * left out.
	 */
	public List<String> extractAliases(JSONArray accountArray) {
		List<String> list = new ArrayList<String>();
		for(int i = 0 ; i < accountArray.length() ; i++){
			//定义为String类型，只用于显示列表
			try {
				list.add(accountArray.getJSONObject(i).getString("accAlias"));
			} catch (JSONException e) {
				Logger.debug(e.toString());
			}
		}
		return list;
	}
}
