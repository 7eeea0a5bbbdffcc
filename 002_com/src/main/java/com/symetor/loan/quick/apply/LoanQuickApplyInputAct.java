/*
 * Collects the amount, linked account, contact address and post code for a quick-loan application,
 * checks them, submits the application and then opens the confirmation screen. The input arrives
 * in applyParams from the previous screen. onStartConn asks for the account list, and its handler
 * filters the eligible accounts, fills the picker and prefills the address and post code,
 * sometimes after a branch-list request. Submitting runs a chain: queryAccountDetail, then
 * bankNameHandler, which stores the bank name and amount and calls submitQuickApply, then
 * submitHandler, which merges the reply into applyParams and starts LoanQuickApplyConfirmAct.
 * Three emptiness flags and the agreed flag, kept current by text watchers and the agree button,
 * decide whether submit is enabled.
 */
package com.symetor.loan.quick.apply;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.CommonUtils;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.common.log.Logger;
import com.symetor.common.param.CommonParam;
import com.symetor.loan.mylimit.LoanDisplayHelper;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoanQuickApplyInputAct extends CcbBaseAct{
	/**
	 * These three maps are static and are filled in initViews, and only their keys are read. A
	 * branch name found among the keys gets a suffix when it is turned into a contact address;
	 * putting the same keys again on a later screen just overwrites them.
	 */
	public static HashMap<String, String> municipalities = new HashMap<String, String>(); //直辖市
	public static HashMap<String, String> autonomousRegions = new HashMap<String, String>();//自治区
	public static HashMap<String, String> provinces = new HashMap<String, String>();//省
	private TextView zxLinkView, accountAliasView, creditAmountView, interestRateView, addressView;//征信链接，关联账户名称，授信额度，利率，联系地址，
	private TextView limitTipView, limitLabelView, accountLabelView; // 最高额度提醒，申请额度标题，关联账户标题
	private LinearLayout tipRow, infoRow, postCodeRow;//利率额度层，提醒层，邮政编码行
	private RelativeLayout addressInputLayout, postCodeInputLayout, addressLayout, rowOne, rowTwo;//联系地址输入框，邮政编码输入框布局，存单质押是否填写联系地址，申请额度行，支取账户行
	private View addressDivider, postCodeDivider, dividerOne, dividerTwo;//联系地址输入框，邮政编码输入框分割线，存单质押是否填写联系地址分割线
	private ImageView infoIcon;
	private EditText applyLimitEdit, addressEdit, postCodeEdit;//申请额度，联系地址，邮政编码
	private Button maxAmountButton, agreeButton, submitButton;//最高额度按钮，同意协议按钮，提交申请按钮	
	private TransferSelector accountPicker;
	/**
	 * Null until an account-list reply parses with at least one eligible account. From then on it
	 * runs parallel to accountList, index for index, and both lists are handed to the picker
	 * together.
	 */
	private List<String> accountAliases = null;
	private List<Object> accountList = null;
	private boolean agreed = false;
	private Map<String, String> channelMap = new HashMap<String, String>();
	private String xiaoFeiOrder="1"; //默认是1
	/**
	 * Keyed by account number and filled during parsing. refreshSelectedAccount looks up the JSON
	 * of selectedAccNo here to fill the current* fields.
	 */
	private Map<String, JSONObject> accountInfoMap = new HashMap<String, JSONObject>();
	private String currentAccNo; // 账户卡号
	private String currentAccType; // 账户类型
	private String currentBranchCode; // 开户机构
	private String currentBBranchCode; // 开户网点
	private String currentCpwFlag; // 钞汇标志
	private String currentAccName;// 当前账户的账户户名
	/**
	 * Set during parsing to the first eligible account, or to the first one marked as default, and
	 * changed later through the picker. It is sent both in the account-detail query and as
	 * AutoDbt_AccNo in the application.
	 */
	private String selectedAccNo = null;// 当前选中账户号，默认为默认账户或第一个可用账户
	/**
	 * addressEmpty and postCodeEmpty start true, while limitEmpty starts false. The three are
	 * updated only by the text watchers or by the continued-application setup, and are read
	 * together with agreed to decide whether submit is enabled.
	 */
	private boolean addressEmpty= true , postCodeEmpty = true, limitEmpty = false; //查看联系地址、邮政编码、额度是否为空
	/**
	 * Shared state for the whole flow. It is replaced in onCreate by the parcel from the previous
	 * screen, enriched by the handlers, and passed on under the same "extra"/"data_to_send" keys.
	 */
	private ParceableMap applyParams = new ParceableMap(); 	// 传递过来的申请信息
	private RequestInfo accountRequest = new RequestInfo(); //查账户
	private RequestInfo accountDetailRequest = new RequestInfo(); //查账户详情
	
	
	/**
	 * Read when the activity object is constructed, before onCreate runs. It holds whatever
	 * context the application held at that moment, and the two limit-range warnings are shown with
	 * it.
	 */
	public Context appContext= CcbApplication.jsonResults().currentContext;//应用上下文
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取传参（上个页面传递过来的）
		Bundle bundle = getIntent().getBundleExtra("extra");
		if (null != bundle) {
			applyParams = bundle.getParcelable("data_to_send");
			if (applyParams != null) {
				Logger.info("传递过来的数据" +  applyParams.toString());
			}else {
				Logger.error("未传递过来的数据1");
			}
		}else {
			Logger.error("未传递过来的数据2");
		}
		
		// The layout must be inflated before initViews calls findViewById. mContext is also set
		// first, because the click listeners and the picker use it.
		setContentView(R.layout.loan_quick_apply_input_act);
		mContext = this;
		setupTitle();
		initViews();
	}

	@Override
	public void onStartConn() {
		// The handler and parser class are set before submitting, so the reply to the account-list
		// query, type "0", reaches accountListHandler.
		accountRequest.handler = accountListHandler;
		accountRequest.parserClass = CommonOperation.class.getName();
		Map<String, String> data = new HashMap<String, String>();
		data.put("txCode", "NP0001");
		data.put("id", "idNP0001");
		data.put("type", "0");
		accountRequest.body = data;
		RequestQueue.getInstance().submit((Object) accountRequest);
	}
	
	// 获取个人ECIF关联账户列表回调
	private EbsBaseHandler accountListHandler  = new EbsBaseHandler(){
		@Override
		protected void handleRightJson(JSONObject body) throws JSONException{
			// parseAccountList shows its own warning dialogs and returns false when it fails. Only
			// the success path goes on to prefill the address and post code.
			boolean result = parseAccountList(body);
			if (result) {
				// A continued application already had its address and post code set in initViews,
				// so it stops right here.
				if (!TextUtils.isEmpty(applyParams.getValue("IS_CONTINUE")) && "true".equals(applyParams.getValue("IS_CONTINUE"))) {
					doAfter200(true);
				}else {
					// Setting the text here fires the post-code watcher, which updates
					// postCodeEmpty. Only a stored code exactly six characters long hides the
					// input; any other length stays editable.
					if (!TextUtils.isEmpty(CcbApplication.jsonResults().getUserInfo("postCode"))) {
						postCodeEdit.setText(CcbApplication.jsonResults().getUserInfo("postCode"));
						postCodeEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.symetor.common.R.dimen.ccb_txt_size_small));
						postCodeEdit.setTextColor(getResources().getColor(R.color.ccb_text_color));
						if (CcbApplication.jsonResults().getUserInfo("postCode").length() == 6) {
							postCodeInputLayout.setVisibility(View.GONE); // 邮政编码输入框隐藏
							postCodeDivider.setVisibility(View.GONE); // 邮政编码输入框分割线隐藏
						}
					}
					// With no stored address, a guess is derived from the branch of the current
					// user. When the branch table is not cached yet it is fetched first, and
					// branchListHandler then finishes the work and calls doAfter200 itself.
					if (TextUtils.isEmpty(CcbApplication.jsonResults().getUserInfo("postAddress"))) {
						if (LoanDisplayHelper.getDetailArray() == null) {
							requestBranchList();
						} else {
							// Scans the cached branch table for the node whose nodeCode equals the
							// user's branch code, and uses its nodeName as the address, with a
							// suffix. For example, "上海" becomes "上海市", "广西" becomes "广西区", "浙江"
							// becomes "浙江省", and any other name stays as it is. The post-code
							// input is shown so it can be completed.
							for (int i = 0; i < LoanDisplayHelper.getDetailArray().length(); i++) {
								JSONObject object = LoanDisplayHelper.getDetailArray().getJSONObject(i);
								if(object.getString("nodeCode").equals(CcbApplication.jsonResults().getBranchCode())){
									String instName = object.getString("nodeName");
									if (municipalities.containsKey(instName)) {
										instName = instName +"市";
									}else if (autonomousRegions.containsKey(instName)) {
										instName = instName + "区";
									}else if (provinces.containsKey(instName)) {
										instName = instName + "省";
									}
									addressEdit.setText(instName);
									addressEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.symetor.common.R.dimen.ccb_txt_size_small));
									addressEdit.setTextColor(getResources().getColor(R.color.ccb_text_color));
									postCodeInputLayout.setVisibility(View.VISIBLE); // 邮政编码输入框显示
									postCodeDivider.setVisibility(View.VISIBLE); // 邮政编码输入框分割线显示
									}
							}
							doAfter200(true);
						}
					}else { //查到联系地址时，屏蔽地址输入框
						// A stored address is used as it is, and its input is hidden, so the
						// submit check reads this text directly.
						addressEdit.setText(CcbApplication.jsonResults().getUserInfo("postAddress"));
						addressEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.symetor.common.R.dimen.ccb_txt_size_small));
						addressEdit.setTextColor(getResources().getColor(R.color.ccb_text_color));
						addressInputLayout.setVisibility(View.GONE); // 地址输入框隐藏
						postCodeDivider.setVisibility(View.GONE); //邮政编码分割线隐藏
						//查看邮政编码是否存在，若存在，行隐藏且输入框隐藏
						if (!TextUtils.isEmpty(postCodeEdit.getText().toString())) {
							if(postCodeEdit.getText().toString().length() == 6) {
								postCodeRow.setVisibility(View.GONE); // 邮政编码行隐藏
								postCodeDivider.setVisibility(View.GONE); // 邮政编码分割线隐藏
								postCodeInputLayout.setVisibility(View.GONE); // 邮政编码输入框隐藏
							}else {
								addressInputLayout.setVisibility(View.VISIBLE); // 地址输入框显示
								postCodeDivider.setVisibility(View.VISIBLE);
								postCodeInputLayout.setVisibility(View.VISIBLE); // 邮政编码输入框
								postCodeRow.setVisibility(View.VISIBLE);
							}
							
						}else {
							// With no stored code, a fixed six-digit value is filled in and the
							// row is hidden. The watcher then clears postCodeEmpty, and the
							// submit-time post-code checks are skipped because the input layout is
							// no longer visible.
							postCodeEdit.setText("000000");
							postCodeEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.symetor.common.R.dimen.ccb_txt_size_small));
							postCodeEdit.setTextColor(getResources().getColor(R.color.ccb_text_color));
							postCodeInputLayout.setVisibility(View.GONE); // 邮政编码输入框隐藏
							postCodeDivider.setVisibility(View.GONE); // 邮政编码分割线隐藏
							postCodeRow.setVisibility(View.GONE); // 邮政编码行隐藏
						}
						doAfter200(true);
					}
				}
			} else {
				doAfter200(false);
			}
		}
	};
	
	// 解析账户列表
	private boolean parseAccountList(JSONObject cJSONObject) throws JSONException {
		// Finds the account-list transaction inside the "response" array. Any "errCode" text in it
		// sends the reply to the default error handling and returns false; otherwise the accList
		// entries are filtered into the picker lists.
		Logger.info("handleNP0001＝＝开始");
		boolean result = false;
		JSONObject body = CommonUtils.findTransactionJson("NP0001", null, cJSONObject.getJSONArray("response"));
		if (body.toString().contains("errCode")) {
			accountListHandler.handleDefaultErr(cJSONObject);
		} else {
			body = body.getJSONObject("result");
			JSONArray results = null;
			// A missing accList and an empty accList are treated the same way: both show the
			// warning and return false.
			boolean accListIsNull = !body.has("accList");//账户列表响应报文中无accList元素
			if (!accListIsNull) {//账户列表响应报文中有accList元素
				results = body.getJSONArray("accList");
				accListIsNull = results.length() == 0; //accList元素为空时为true
			}
			
			if (accListIsNull) {// 如果accList 为空，则报错
				AppHelper.showWarningDialog(accountRequest.context, "您名下没有符合快贷要求的关联账户，您可前往我行网点办理一张储蓄卡并签约手机银行后回来继续申请。");
				result = false;// 不执行任何操作
			} else {
				accountAliases = new ArrayList<String>();
				accountList = new ArrayList<Object>();
				String lv1Br = "";  // 一级机构号
				int selectedAccountNum = 0;
				boolean foundAutoTransAcc = false; // 是否已找到默认账户
				// The level-one branch number from the previous screen is remapped before the
				// prefix comparisons below: "440" becomes "441", "210" becomes "211" and "422"
				// becomes "420". When the value is absent it stays "", and every branch code then
				// passes the startsWith test.
				if(applyParams.getValue("Lv1_Br_No") == null){
					lv1Br= "";
				}else{
					lv1Br= applyParams.getValue("Lv1_Br_No");
				}
				
				if("440".equals(lv1Br)){
					lv1Br = "441";
				}else if("210".equals(lv1Br)){
					lv1Br = "211";
				}else if ("422".equals(lv1Br)) {
					lv1Br = "420";
				}
				int length = results.length();
				for (int i = 0; i < length; i++) {
					JSONObject object = (JSONObject) results.get(i);
					//快贷不可关联621082和621083开头的账户
					if (object.getString("accNo").startsWith("621082") || object.getString("accNo").startsWith("621083")) {
						continue;
					}
					//Scm_StCd为2时要求一级机构相同
					if(!TextUtils.isEmpty(applyParams.getValue("Scm_StCd"))&& "2".equals(applyParams.getValue("Scm_StCd"))){
						if(!object.getString("accBranchCode").startsWith(lv1Br)){
							continue;//如果不一致，直接跳到下一个
						}
						//快贷只用12、16两类账户
						if(!("12".equals(object.getString("accType")) || "16".equals(object.getString("accType")))){
							continue;
						}
						//只用签约状态为C的账户
						if(!"C".equals(object.getString("accSignStatus"))){
							continue;
						}
						String accNo = object.getString("accNo");
						accountInfoMap.put(accNo, object);
						accountAliases.add(object.getString("accAlias"));
						accountList.add(object);
						// 选择默认账户
						if (!foundAutoTransAcc) {
							boolean isDefaultAcc = "1".equals(object.getString("isDefaultAcc"));
							if (isDefaultAcc || selectedAccountNum == 0) {
								selectedAccNo = accNo;
								foundAutoTransAcc = isDefaultAcc;
							}
						}
						selectedAccountNum++;
						continue;
					}
					//如果是继续申请，要求一级机构相同
					if(!TextUtils.isEmpty(applyParams.getValue("IS_CONTINUE")) && "true".equals(applyParams.getValue("IS_CONTINUE"))){
						if(!object.getString("accBranchCode").startsWith(lv1Br)){
							continue;//如果不一致，直接跳到下一个
						}
						//快贷只用12、16两类账户
						if(!("12".equals(object.getString("accType")) || "16".equals(object.getString("accType")))){
							continue;
						}
						//只用签约状态为C的账户
						if(!"C".equals(object.getString("accSignStatus"))){
							continue;
						}
						String accNo = object.getString("accNo");
						accountInfoMap.put(accNo, object);
						accountAliases.add(object.getString("accAlias"));
						accountList.add(object);
						// 选择默认账户
						if (!foundAutoTransAcc) {
							boolean isDefaultAcc = "1".equals(object.getString("isDefaultAcc"));
							if (isDefaultAcc || selectedAccountNum == 0) {
								selectedAccNo = accNo;
								foundAutoTransAcc = isDefaultAcc;
							}
						}
						selectedAccountNum++;
						continue;
					}
					//快贷只用12、16两类账户
					if(!("12".equals(object.getString("accType")) || "16".equals(object.getString("accType")))){
						continue;
					}
					//只用签约状态为C的账户
					if(!"C".equals(object.getString("accSignStatus"))){
						continue;
					}
					String accNo = object.getString("accNo");
					accountInfoMap.put(accNo, object);
					accountAliases.add(object.getString("accAlias"));
					accountList.add(object);
					// 选择默认账户
					if (!foundAutoTransAcc) {
						boolean isDefaultAcc = "1".equals(object.getString("isDefaultAcc"));
						if (isDefaultAcc || selectedAccountNum == 0) {
							selectedAccNo = accNo;
							foundAutoTransAcc = isDefaultAcc;
							String brCode = object.getString("accBranchCode").substring(0, 3);
							//如果是441一级机构，设置一级机构为440
							//如果是211一级机构，设置一级机构为210
							if("441".equals(brCode)){
								brCode = "440";
							}else if("211".equals(brCode)){
								brCode = "210";
							}else if(object.getString("accBranchCode").startsWith("420630000")){
								brCode = "422";
							}
							applyParams.putValue("Lv1_Br_No", brCode);
						}
					}
					selectedAccountNum++;
				}
				// Every listed account can be filtered out even when accList was not empty, so the
				// emptiness check is repeated on the filtered result.
				if (accountAliases.isEmpty()) {//如果筛选后账户List为空，则不执行任何操作
					AppHelper.showWarningDialog(accountRequest.context, "您名下没有符合快贷要求的关联账户，您可前往我行网点办理一张储蓄卡并签约手机银行后回来继续申请。");
					result = false;// 不执行任何操作
				}else {
					// With exactly one account the arrow is removed, and the click listener on the
					// account row will not open the picker.
					if (accountAliases.size() == 1) {
						//隐藏箭头
						accountAliasView.setCompoundDrawables(null, null, null, null);
					}
					Logger.debug("selectedAccountNum " + selectedAccountNum);
					// refreshSelectedAccount runs after the picker has data. It fills the alias
					// view and the current* fields from accountInfoMap, and it overwrites
					// Lv1_Br_No from the selected account in every mode.
					accountPicker.setData(accountAliases, accountList);
					refreshSelectedAccount(); // 联动相关账户列表刷新
					result = true;
				}
			}
		}
		return result;
	}
	
	//查询分行列表
	private void requestBranchList(){
		// Requests the branch list with flag "0". The reply goes to branchListHandler, which fills
		// in the address and calls doAfter200.
		Map<String, String> data = new HashMap<String, String>();
		data.put("txCode", "NP0009");
		data.put("flag", "0");
		RequestHelper.sendRequest(this, branchListHandler, data);
	}
	
	private EbsBaseHandler branchListHandler = new EbsBaseHandler(){
		@Override
		protected void handleRightJson(JSONObject cJSONObject) throws JSONException {
			try {
				if(cJSONObject == null){
					return;
				}
				// Only the first element of the response array is read. Status "01" counts as
				// success; any other status ends the request with false and shows the error dialog
				// from result.
				JSONObject resp = cJSONObject.getJSONArray("response").getJSONObject(0);
				JSONObject result = resp.getJSONObject("result");
				if ("01".equals(resp.getString("status"))) {
					if(result.length() == 0){
						RequestHelper.showMessageDialog("", "无分行列表信息");
						doAfter200(false);
					}else {
						// 所有分行机构号
						if (LoanDisplayHelper.getDetailArray() == null) {
							JSONArray temp = result.getJSONArray("nodeList");
							LoanDisplayHelper.setDetailArray(temp);
						}
						for (int i = 0; i < LoanDisplayHelper.getDetailArray().length(); i++) {
							JSONObject object = LoanDisplayHelper.getDetailArray().getJSONObject(i);
							if(object.getString("nodeCode").equals(CcbApplication.jsonResults().getBranchCode())){
								String instName = object.getString("nodeName");
								if (municipalities.containsKey(instName)) {
									instName = instName +"市";
								}else if (autonomousRegions.containsKey(instName)) {
									instName = instName + "区";
								}else if (provinces.containsKey(instName)) {
									instName = instName + "省";
								}
								addressEdit.setText(instName);
								addressEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.symetor.common.R.dimen.ccb_txt_size_small));
								addressEdit.setTextColor(getResources().getColor(R.color.ccb_text_color));
								postCodeInputLayout.setVisibility(View.VISIBLE); // 邮政编码输入框显示
								postCodeDivider.setVisibility(View.VISIBLE); // 邮政编码输入框分割线显示
								}
						}
						// doAfter200(true) is called whether or not the user's branch code matched
						// a node. When nothing matches, the address stays empty and must be typed
						// in.
						doAfter200(true);
					}
				}else {
					doAfter200(false);
					RequestHelper.showErrorDialog(result);
				}
			} catch (Exception e) {
				// Any exception, including a missing field, ends the request with false instead of
				// propagating out of the handler.
				doAfter200(false);
				Logger.error(e.toString());
			}
		}
	};
	
	//查询账户详情
	private EbsBaseHandler bankNameHandler  = new EbsBaseHandler(){
		@Override
		protected void handleRightJson(JSONObject cJSONObject) throws JSONException {
			Logger.info("handlerNA0001,"+cJSONObject.toString());
			// The whole response text is searched for "errCode". doAfter200 receives the negation
			// of this flag.
			boolean errCode = cJSONObject.toString().contains("errCode");
			if(errCode){
				//错误处理
				handleDefaultErr(cJSONObject);
			}else{
				// Only the bank name is taken from the detail reply. The account number and holder
				// name come from the current selection, so changing the account between tapping
				// submit and this reply changes what is sent.
				JSONObject jsonResult = CommonUtils.findTransactionJson("NA0001", null, cJSONObject.getJSONArray("response"));
				jsonResult = jsonResult.getJSONObject("result");
				applyParams.putValue("netBankName",jsonResult.getString("netBankName"));
				applyParams.putValue("accNo",selectedAccNo);
				applyParams.putValue("accName", currentAccName);
				try {
					// The stored amount loses its commas and any "元" suffix, then goes through
					// formatMoney, and has its commas stripped again. When formatMoney throws, the
					// stripped raw text is stored instead; for example, "50,000元" becomes "50000".
					applyParams.putValue("applyLimit",AppHelper.formatMoney(applyLimitEdit.getText().toString().trim().replaceAll("\\,", "").replace("元", "")).replaceAll("\\,", ""));
				} catch (Exception e) {
					Logger.error(e.getMessage());
					applyParams.putValue("applyLimit",applyLimitEdit.getText().toString().trim().replaceAll("\\,", "").replace("元", ""));
				}
				// submitQuickApply only registers a pending transfer. The actual request is built
				// in doTransfer, and its reply goes to submitHandler.
				submitQuickApply();
			}
			
			doAfter200(!errCode);
		}
	};
	
	private EbsBaseHandler submitHandler = new CcbBaseHandler(){
		@Override
		protected void handleRightJson(JSONObject cJSONObject) throws JSONException {
			Logger.error(cJSONObject.toString());
			// getBoolean throws when the "SUCCESS" key is missing, so every reply handled here
			// must carry that key.
			boolean success = cJSONObject.getBoolean("SUCCESS");
			if(!success){//已知失败的错误处理
				handleDefaultErr(cJSONObject);
			}else{
				// Sets a static flag on the main quick-loan screen class after every successful
				// submission.
				LoanQuickApplyMainAct.needsRefresh = true;
				//解析返回参数，并加入传参数据
				
				Iterator<String> it = cJSONObject.keys();
				while (it.hasNext()) {
					String key = it.next();
					applyParams.putValue(key, cJSONObject.optString(key, ""));
				}
				// Chnl_ID is looked up from channelMap by product ID. An ID missing from the map
				// stores null.
				applyParams.putValue("Chnl_ID",channelMap.get(applyParams.getValue("PD_ID")));//设置渠道信息
				applyParams.putValue("IdCst_CrLine",applyParams.getValue("applyLimit"));//申请额度放到IdCst_CrLine中以免传递出现歧义
				// Puts the screen into the same locked state a continued application uses, so
				// coming back from the confirmation screen shows the submitted amount as
				// read-only.
				applyLimitEdit.setEnabled(false);// 实际申请额度不可编辑
				limitTipView.setVisibility(View.GONE); //额度提示隐藏
				limitLabelView.setText("申请额度：");
				accountLabelView.setText("关联账户    ");
				if (!applyLimitEdit.getText().toString().endsWith("元")) {
					applyLimitEdit.setText(applyLimitEdit.getText().toString() + "元");
				}
				applyLimitEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.symetor.common.R.dimen.ccb_txt_size_small));
				applyLimitEdit.setTextColor(Color.parseColor("#be0000"));
				// 非继续申请流程时，屏蔽继续选择关联账户
				if (TextUtils.isEmpty(applyParams.getValue("IS_CONTINUE")) || !"true".equals(applyParams.getValue("IS_CONTINUE"))) {
					accountAliasView.setCompoundDrawables(null, null, null, null); //账户右箭头隐藏,禁用账户选择
					findViewById(R.id.account_alias_layout).setEnabled(false);
				}
				maxAmountButton.setVisibility(View.GONE); //最高申请额度按钮隐藏
				// 跳转下一步
				Bundle bundle = new Bundle();
				bundle.putParcelable("data_to_send", applyParams);
				Intent intent = new Intent(mContext,LoanQuickApplyConfirmAct.class);
				intent.putExtra("extra", bundle);
				Logger.info("传递数据:\n" + applyParams.toString());
				startActivity(intent);
			}
			
			// Called after the error handling or the navigation, with the SUCCESS flag as its
			// argument.
			doAfter200(success);
		}
	};

	
	private void setupTitle() {
		super.useDefaultTitle("申请快e贷", false, true);
	}
	
	private void initViews() {
		// channelMap is read from the "channel_map" object inside the "quick_loan" common
		// parameter. When that parameter is missing or empty, or the JSON fails to parse, a
		// built-in table of 11 product-to-channel pairs is used instead.
		if (CommonParam.hasParam2("quick_loan") && !TextUtils.isEmpty(CommonParam.getParamValue("quick_loan"))) {
			try {
				String channel_map = CommonParam.getParamValue("quick_loan");
				JSONObject  channelMapStr = new JSONObject(channel_map).getJSONObject("channel_map");
				Iterator<String> temp = channelMapStr.keys();
				while(temp.hasNext()){
					String key = temp.next();
					channelMap.put(key, channelMapStr.getString(key));
				}
				Logger.debug("快贷通用参数channelMap size：" + channelMap.size());
			} catch (Exception e) {
				// The map is cleared first because parsing may have failed after some entries had
				// already been added.
				channelMap.clear();
				channelMap.put("9410", "w1");
				channelMap.put("9420", "w2");
				channelMap.put("9430", "w3");
				channelMap.put("9440", "w4");
				channelMap.put("9450", "w5");
				channelMap.put("9510", "w6");
				channelMap.put("9520", "w7");
				channelMap.put("9530", "w8");
				channelMap.put("9540", "w9");
				channelMap.put("9550", "w10");
				channelMap.put("9570", "w13");
				Logger.debug("快贷非通用参数channelMap size：" + channelMap.size());
			}
		}else {
			channelMap.put("9410", "w1");
			channelMap.put("9420", "w2");
			channelMap.put("9430", "w3");
			channelMap.put("9440", "w4");
			channelMap.put("9450", "w5");
			channelMap.put("9510", "w6");
			channelMap.put("9520", "w7");
			channelMap.put("9530", "w8");
			channelMap.put("9540", "w9");
			channelMap.put("9550", "w10");
			channelMap.put("9570", "w13");
			Logger.debug("快贷非通用参数channelMap size：" + channelMap.size());
		}
		
		municipalities.put("北京", "");
		municipalities.put("重庆", "");
		municipalities.put("大连", "");
		municipalities.put("宁波", "");
		municipalities.put("青岛", "");
		municipalities.put("上海", "");
		municipalities.put("苏州", "");
		municipalities.put("深圳", "");
		municipalities.put("天津", "");
		municipalities.put("厦门", "");
		autonomousRegions.put("广西", "");
		autonomousRegions.put("内蒙古", "");
		autonomousRegions.put("宁夏", "");
		autonomousRegions.put("西藏", "");
		autonomousRegions.put("新疆", "");
		provinces.put("安徽", "");
		provinces.put("福建", "");
		provinces.put("甘肃", "");
		provinces.put("广东", "");
		provinces.put("贵州", "");
		provinces.put("海南", "");
		provinces.put("湖南", "");
		provinces.put("黑龙江", "");
		provinces.put("河北", "");
		provinces.put("河南", "");
		provinces.put("湖北", "");
		provinces.put("江西", "");
		provinces.put("江苏", "");
		provinces.put("吉林", "");
		provinces.put("辽宁", "");
		provinces.put("青海", "");
		provinces.put("山西", "");
		provinces.put("山东", "");
		provinces.put("陕西", "");
		provinces.put("四川", "");
		provinces.put("云南", "");
		provinces.put("浙江", "");
		// XiaoFeiOrder always starts as "1", because nothing changes xiaoFeiOrder before this put.
		applyParams.putValue("XiaoFeiOrder", xiaoFeiOrder);
		//各输入框赋值及逻辑处理
		infoRow = (LinearLayout) findViewById(R.id.info_row);//提醒及提醒图片行
		tipRow = (LinearLayout) findViewById(R.id.tipRow);//利率，授信额度及贷款用途布局
		
		limitTipView = (TextView) findViewById(R.id.limit_tips);//最高额度提醒
		limitLabelView = (TextView) findViewById(R.id.tv_limitLabel);//最高额度提醒标题（我要及申请额度）
		accountLabelView = (TextView) findViewById(R.id.account_label);//关联账户标题
		accountAliasView = (TextView) findViewById(R.id.account_alias);//支取账户输入框
		
		creditAmountView = (TextView) findViewById(R.id.credit_amount);//授信金额
		interestRateView = (TextView) findViewById(R.id.interest_rate);//利率
		infoIcon = (ImageView) findViewById(R.id.icon_info);//提醒图片
		
		addressView = (TextView) findViewById(R.id.tv_address);//联系地址内容
		addressLayout = (RelativeLayout) findViewById(R.id.address_layout);//联系地址信息行
		addressDivider = findViewById(R.id.address_divider);//联系地址输入框分割线
		addressEdit = (EditText) findViewById(R.id.address);//联系地址输入框
		
		postCodeEdit = (EditText) findViewById(R.id.post_code);//邮政编码输入框内容
		applyLimitEdit = (EditText) findViewById(R.id.apply_limit);//申请额度输入框内容
		postCodeRow = (LinearLayout) findViewById(R.id.postCodeRow);//邮政编（输入框、分割线及title）布局
		addressInputLayout = (RelativeLayout) findViewById(R.id.address_input); // 地址输入框布局
		postCodeInputLayout = (RelativeLayout) findViewById(R.id.post_code_input); // 邮政编码输入框布局
		postCodeDivider = findViewById(R.id.post_code_divider);//邮政编码输入框分割线
		rowOne = (RelativeLayout) findViewById(R.id.rowOne);//申请额度第一行布局
		rowTwo = (RelativeLayout) findViewById(R.id.rowTwo);//支取账户行布局
		dividerOne = findViewById(R.id.divider_one);//存单质押时，是否填写联系地址分割线
		dividerTwo = findViewById(R.id.divider_two);//可用、已用、最低申请额度、最高申请额度、申请额度等分割线（上方分割线）
		
		
		
		maxAmountButton = (Button) findViewById(R.id.max_amount);//最高申请额度按钮
		agreeButton = (Button) findViewById(R.id.btn_agree);//同意协议按钮
		submitButton = (Button) findViewById(R.id.btn_submit);//提交申请按钮
		
		//设置赋值
		if(!TextUtils.isEmpty(applyParams.getValue("CrGLn_Amt"))){
			// The credit amount is truncated to a whole number and grouped. For example,
			// "300000.50" becomes 300000, shown as "300,000元".
			String creditAmount = AppHelper.formatMoneyWithPattern(String.valueOf(Float.valueOf(applyParams.getValue("CrGLn_Amt")).intValue()), "#,###");
			creditAmountView.setText(creditAmount + "元");
		}
		if(!TextUtils.isEmpty(applyParams.getValue("Loan_Yr_IntRt"))){
			interestRateView.setText(applyParams.getValue("Loan_Yr_IntRt") + "%");
		}
		// ASSUINFO must be a JSON array. Its first object's Hs_Lo_Adr, or "" when absent, fills
		// the address row; a parse failure hides the row.
		if(!TextUtils.isEmpty(applyParams.getValue("ASSUINFO"))){
			//判断存单质押联系地址是否已存在并设置联系地址数据
			JSONObject myJson;
			try {
				myJson = new JSONArray(applyParams.getValue("ASSUINFO")).getJSONObject(0);
				addressView.setText(myJson.optString("Hs_Lo_Adr",""));//设置联系地址内容
				addressLayout.setVisibility(View.VISIBLE);//显示联系地址布局
				addressDivider.setVisibility(View.VISIBLE);//显示联系地址布局分割线
			} catch (JSONException e) {
				Logger.error(e.getMessage());
				addressLayout.setVisibility(View.GONE);//隐藏联系地址布局
				addressDivider.setVisibility(View.GONE);//隐藏联系地址布局分割线
			}
		}else {
			addressLayout.setVisibility(View.GONE);//联系地址信息行隐藏
			addressDivider.setVisibility(View.GONE);//联系地址输入框分割线隐藏
		}
		
		//判断此时是申请流程还是继续申请流程，如果是继续申请流程，需要从额度查询处获取的参数赋值
		if (!TextUtils.isEmpty(applyParams.getValue("IS_CONTINUE")) && "true".equals(applyParams.getValue("IS_CONTINUE"))) {
			limitLabelView.setText("申请额度："); //申请额度
			accountLabelView.setText("关联账户    ");//关联账户
			//最高申请额度按钮
			maxAmountButton.setVisibility(View.GONE); //最高额度按钮隐藏
			//联系地址及邮政编码
			addressEdit.setText(applyParams.getValue("Cst_Adr"));//联系地址
			addressEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.symetor.common.R.dimen.ccb_txt_size_small));
			addressEdit.setTextColor(getResources().getColor(R.color.ccb_text_color));//按文本色显示数据
			postCodeEdit.setText(applyParams.getValue("ZipECD"));//联系邮编
			postCodeEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.symetor.common.R.dimen.ccb_txt_size_small));
			postCodeEdit.setTextColor(getResources().getColor(R.color.ccb_text_color));//按文本色显示数据
			//继续申请流程设置申请额度
			String loanAmt = AppHelper.formatMoney(applyParams.getValue("Loan_Amt"));//申请额度
			if (loanAmt.endsWith(".00")) {
				loanAmt = loanAmt.substring(0, loanAmt.length() - 3);
			}
			applyLimitEdit.setText(loanAmt + "元");//申请额度
			limitTipView.setVisibility(View.GONE);//额度提示隐藏
			
			//设置状态
			if (!TextUtils.isEmpty(applyLimitEdit.getText().toString().trim())) {
				limitEmpty = false;//额度不为空
			}
			if (!TextUtils.isEmpty(addressEdit.getText().toString().trim())) {
				addressEmpty = false;//联系地址不为空
			}
			if (!TextUtils.isEmpty(postCodeEdit.getText().toString().trim())) {
				postCodeEmpty = false;//邮政编码不为空
			}
			//编辑状态设置
			applyLimitEdit.setEnabled(false);// 实际申请额度不可编辑
			applyLimitEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.symetor.common.R.dimen.ccb_txt_size_small));
			applyLimitEdit.setTextColor(Color.parseColor("#be0000"));
			// Each filled-in field hides its own input. Only when both are filled are the
			// post-code row and the address input hidden together.
			if (!TextUtils.isEmpty(addressEdit.getText().toString()) && !TextUtils.isEmpty(postCodeEdit.getText().toString())) {
				postCodeRow.setVisibility(View.GONE);//邮政编（输入框、分割线及title）布局
				addressInputLayout.setVisibility(View.GONE);//联系地址输入框布局
				postCodeDivider.setVisibility(View.GONE);//邮政编码输入框分割线
				postCodeInputLayout.setVisibility(View.GONE);//邮政编码输入框布局
			}else if (!TextUtils.isEmpty(addressEdit.getText().toString())) {
				postCodeDivider.setVisibility(View.GONE);//邮政编码输入框分割线隐藏
				addressInputLayout.setVisibility(View.GONE);//联系地址输入框布局隐藏
			}else if (!TextUtils.isEmpty(postCodeEdit.getText().toString())) {
				postCodeDivider.setVisibility(View.GONE);//邮政编码输入框分割线隐藏
				postCodeInputLayout.setVisibility(View.GONE);//邮政编码输入框布局隐藏
			}
			rowOne.setVisibility(View.GONE);//申请额度第一行布局隐藏
			rowTwo.setVisibility(View.GONE);//支取账户行布局隐藏
			dividerTwo.setVisibility(View.GONE);//循环利用、单笔支取、已用、最低申请额度、最高申请额度布局上方分割线隐藏
			dividerOne.setVisibility(View.GONE);//是否填写联系地址分割线隐藏
			infoRow.setVisibility(View.GONE);//提醒及提醒图片行隐藏
			tipRow.setVisibility(View.GONE);//利率，授信额度及贷款用途布局隐藏
		}else {
			//申请额度设置
			String applyLowLimit = AppHelper.formatMoneyWithPattern(String.valueOf(Float.valueOf(applyParams.getValue("TxnAmt_LwrLmt_Val")).intValue()), "#,###");
			String applyHighLimit = AppHelper.formatMoneyWithPattern(String.valueOf(Float.valueOf(applyParams.getValue("CrGLn_Amt")).intValue()), "#,###");
			// The amount field's maximum length is the length of the formatted credit amount with
			// its commas removed.
			applyLimitEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(AppHelper.formatMoney(applyParams.getValue("CrGLn_Amt")).replaceAll("\\,", "").length())});
			applyLimitEdit.setHint(applyLowLimit + "至" + applyHighLimit);
			rowOne.setVisibility(View.VISIBLE);//申请额度第一行布局显示
			rowTwo.setVisibility(View.VISIBLE);//支取账户行布局显示
			dividerTwo.setVisibility(View.VISIBLE);//循环利用、单笔支取、已用、最低申请额度、最高申请额度布局上方分割线显示
			dividerOne.setVisibility(View.VISIBLE);//是否填写联系地址分割线显示
		}
		//点击提醒图片弹框警告框
		infoIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppHelper.showWarningDialog(accountRequest.context, "该笔快贷无需办理抵押，但结清该笔关联房产的房贷时，需先结清该笔快贷。");
			}
		});
		//点击关联账户跳转到账户选择界面
		findViewById(R.id.account_alias_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 账户列表尚未加载时不弹出选择框
				if (accountAliases != null && accountAliases.size() != 1) {
					accountPicker.show(mContext, accountAliasView);
				}
			}
		});
		//最高额度按钮点击事件
		maxAmountButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fills the field with the whole-number credit amount, without commas. For
				// example, "300000.50" becomes "300000", and the cursor is put at the end.
				String highLimit = AppHelper.formatMoneyWithPattern(String.valueOf(Float.valueOf(applyParams.getValue("CrGLn_Amt")).intValue()), "#,###");
				applyLimitEdit.setText(highLimit.replaceAll("\\,", ""));//设置申请额度
				applyLimitEdit.setSelection(highLimit.replaceAll("\\,", "").length());//设置光标在输入框尾部
				applyLimitEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.symetor.common.R.dimen.ccb_txt_size_small));
				applyLimitEdit.setTextColor(getResources().getColor(R.color.ccb_text_color));//按文本色显示数据
			}
		});
		//同意协议按钮点击事件
		agreeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles agreed. Turning it off always disables submit; turning it on enables
				// submit only when none of the three emptiness flags is set.
				if (agreed) {
					agreed = false;
					agreeButton.setBackgroundResource(R.drawable.eaccount_not_accept);
					setSubmitEnabled(false);
				}else {
					agreed = true;
					agreeButton.setBackgroundResource(R.drawable.eaccount_accept);
					if (addressEmpty || postCodeEmpty || limitEmpty) { //三个单位中有一个为空时，提交按钮不可用
						
					}else {
						setSubmitEnabled(true);//所有输入框均不为空时，按钮可用
					}
				}
			}
		});
		//跳转征信授权路径
		zxLinkView = (TextView) findViewById(R.id.zx_link);
		zxLinkView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LoanQuickApplyInputAct.this, LoanQuickApplyZXAct.class);
				startActivity(intent);
			}
		});
		//提交申请按钮
		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Validation order: the amount is present and parses, the address is present, and
				// then, only while the post-code input is visible, the code is present, at least
				// six characters long and parses. Each failure shows a warning and stops.
				if (TextUtils.isEmpty(applyLimitEdit.getText().toString().trim())) {
					AppHelper.showWarningDialog(accountRequest.context, "请输入申请额度");
				}else {
					try {
						// formatMoney is called only for its exception: when the text without "元"
						// cannot be parsed as money, it throws and submission stops.
						AppHelper.formatMoney(applyLimitEdit.getText().toString().trim().replace("元", ""));
					} catch (Exception e) {
						Logger.error(e.getMessage());
						AppHelper.showWarningDialog(accountRequest.context, "输入申请额度格式不正确");
						return;
					}
					if (TextUtils.isEmpty(addressEdit.getText().toString().trim())) {
						AppHelper.showWarningDialog(accountRequest.context, "请输入联系地址");
					}else {
						// Post-code checks run only while its input layout is visible. Stored
						// codes that hide the input skip them.
						if (postCodeInputLayout.getVisibility() == View.VISIBLE) {
							if (TextUtils.isEmpty(postCodeEdit.getText().toString().trim())) {
								AppHelper.showWarningDialog(accountRequest.context, "请输入邮政编码");
								return;
							}
							// Only a minimum length is checked here. The field's maximum length
							// comes from the layout.
							if (postCodeEdit.getText().toString().trim().length() < 6) {
								AppHelper.showWarningDialog(accountRequest.context, "请输入6位邮政编码");
								return;
							}
							try {
								AppHelper.formatMoney(postCodeEdit.getText().toString().trim());
							} catch (Exception e) {
								Logger.error(e.getMessage());
								AppHelper.showWarningDialog(accountRequest.context, "输入邮政编码格式不正确");
								return;
							}
							
						}
						//添加申请额度判断
						if (TextUtils.isEmpty(applyParams.getValue("IS_CONTINUE")) || !"true".equals(applyParams.getValue("IS_CONTINUE"))) {//不是继续申请流程才需要判断额度
							String loanAmt = applyLimitEdit.getText().toString().trim().replaceAll("\\,", "").replace("元", "");//申请额度
							String loanHighAmt = applyParams.getValue("CrGLn_Amt").replaceAll("\\,", "");//最高额度
							String loanMinAmt = applyParams.getValue("TxnAmt_LwrLmt_Val").replaceAll("\\,", "");//最低额度
							// For example, with a CrGLn_Amt of "300000", an input of "300001"
							// exceeds the maximum and the submission stops.
							if (new BigDecimal(loanAmt).compareTo(new BigDecimal(loanHighAmt)) > 0) {
								AppHelper.showWarningDialog(appContext, "申请额度不能大于最高额度");
								return;
							}
							if (Float.valueOf(loanAmt) < Float.valueOf(loanMinAmt)) {
								AppHelper.showWarningDialog(appContext, "申请额度不能小于最低额度");
								return;
							}
						}
						// Starts the submit chain: the detail reply goes to bankNameHandler, which
						// builds applyParams and calls submitQuickApply.
						queryAccountDetail(currentAccType);
					}
				}
			}
		});
		
		// 关联账户选择器
		accountPicker = new TransferSelector(false);//切换账户
		accountPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
			@Override
			public void onItemSelected(String label, Object item) {
				// Each picker item is an account JSON object taken from accountList. A missing
				// accNo clears selectedAccNo, and refreshSelectedAccount is then skipped.
				JSONObject sel = (JSONObject) item;
				String accountNumber = null;
				try {
					accountNumber = sel.getString("accNo");
					selectedAccNo = accountNumber;
					refreshSelectedAccount();// 联动相关账户刷新
				} catch (JSONException e) {
					selectedAccNo = null;
					Logger.error(e.toString());
				}
			}
		});
		
		//查看联系地址文本框是否填写
		addressEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// Each of the three watchers follows the same rule: a blank field sets its flag
				// and disables submit, while a filled field clears its flag and enables submit
				// only when all three flags are clear and agreed is true.
				if (!TextUtils.isEmpty(s.toString().trim()) && s.toString().trim().length() > 0) {
					addressEmpty = false; //联系地址不为空
					if (addressEmpty || postCodeEmpty || limitEmpty || !agreed) { //三个单位中有一个为空时，提交按钮不可用
						
					}else {
						setSubmitEnabled(true);//所有输入款均不为空时，按钮可用
					}
				}else {
					addressEmpty = true; // 联系地址为空
					setSubmitEnabled(false);//提交按钮不可用
				}
			}
		});
		
		//查看邮政编码文本框是否填写
		postCodeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s.toString().trim()) && s.toString().trim().length() > 0) {
					postCodeEmpty = false; //邮政编码不为空
					if (addressEmpty || postCodeEmpty || limitEmpty || !agreed) { //三个单位中有一个为空时，提交按钮不可用
						
					}else {
						setSubmitEnabled(true);//所有输入款均不为空时，按钮可用
					}
				}else {
					postCodeEmpty = true; // 邮政编码为空
					setSubmitEnabled(false);//提交按钮不可用
				}
			}
		});
		
		//查看申请额度文本框是否填写
		applyLimitEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s.toString().trim()) && s.toString().trim().length() > 0) {
					limitEmpty = false; //申请额度不为空
					if (addressEmpty || postCodeEmpty || limitEmpty || !agreed) { //三个单位中有一个为空时，提交按钮不可用
						
					}else {
						setSubmitEnabled(true);//所有输入款均不为空时，按钮可用
					}
				}else {
					limitEmpty = true; // 申请额度为空
					setSubmitEnabled(false);//提交按钮不可用
				}
			}
		});
		// setOnClickListener makes a view clickable, so this call must come after the submit
		// listener is registered, or the disabled state would be lost.
		setSubmitEnabled(false);//提交按钮不可用
		
		// Runs after every listener and watcher is in place. The click sets agreed, and it enables
		// submit when the flags set earlier in this method are all clear.
		if (!TextUtils.isEmpty(applyParams.getValue("IS_CONTINUE")) && "true".equals(applyParams.getValue("IS_CONTINUE"))) {
			//继续申请流程默认勾选同意协议
			agreeButton.performClick();
		}
	}

	//提交申请
	public void submitQuickApply(){
		// The request is built inside doTransfer, so it reads the address, post code, account and
		// branch values as they are when the transfer runs, not when this method is called.
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				// Fields not entered on this screen come from applyParams or from the logged-in
				// user's info. Several others are sent as fixed literals.
				Map<String, String >applyParam = new HashMap<String, String>();
				applyParam.put("TXCODE","SJD923");
				applyParam.put("CrG_TLmt_ID", applyParams.getValue("CrG_TLmt_ID"));
				applyParam.put("Crdt_TpCd", "1010");
				applyParam.put("Crdt_No", CcbApplication.jsonResults().getUserInfo("CARD_ID"));
				applyParam.put("Cst_Nm", CcbApplication.jsonResults().getUserInfo("USERNAME"));
				applyParam.put("Scm_StCd",applyParams.getValue("Scm_StCd"));
				applyParam.put("Chnl_ID", "080");//默认以080执行
				applyParam.put("PLPM_AR_ID", applyParams.getValue("LnAR_ID"));
				applyParam.put("Loan_Cst_ID",applyParams.getValue("Loan_Cst_ID"));
				
				//修改申请额度字段
				applyParam.put("IdCst_CrLine",applyParams.getValue("applyLimit"));
				applyParam.put("PD_ID",applyParams.getValue("PD_ID"));
				// When the previous screen supplied no Chnl_Dfalt_Lmt_Ddl, "12" is sent.
				if (!TextUtils.isEmpty(applyParams.getValue("Chnl_Dfalt_Lmt_Ddl"))) {
					applyParam.put("Chnl_Dfalt_Lmt_Ddl",applyParams.getValue("Chnl_Dfalt_Lmt_Ddl"));
				}else {
					applyParam.put("Chnl_Dfalt_Lmt_Ddl", "12");//默认以12执行
				}
				applyParam.put("Loan_CcyCd",applyParams.getValue("Loan_CcyCd"));
				applyParam.put("HstBnk_InsNo",applyParams.getValue("HstBnk_InsNo"));
				applyParam.put("MblPh_No", CcbApplication.jsonResults().getMobileNo());
				applyParam.put("Cst_Adr", addressEdit.getText().toString().trim());
				applyParam.put("ZipECD", postCodeEdit.getText().toString().trim());
				applyParam.put("Email_Adr",applyParams.getValue("Email_Adr"));//邮箱地址
				applyParam.put("Fix_TelNo",applyParams.getValue("Fix_TelNo"));//固定电话
				applyParam.put("IP_Adr","192.168.1.1");//默认ip地址
				applyParam.put("Lv1_Br_No",applyParams.getValue("Lv1_Br_No"));//一级机构号
				applyParam.put("SrcSys_Cst_ID",applyParams.getValue("SrcSys_Cst_ID"));//账户ecif号
				// The account fields come from the current selection: its number, and the branch
				// code that refreshSelectedAccount set.
				applyParam.put("AutoDbt_AccNo", selectedAccNo);//银行账户
				applyParam.put("S_Branchid", currentBranchCode);//开户机构
				applyParam.put("Bbranch_code",applyParams.getValue("netBankName"));//开户行名称
				applyParam.put("TXN_ITT_CHNL_ID","0006");
				applyParam.put("TXN_ITT_CHNL_CGY","11010300");//要写死
				
				AnnuitySmsHelper.sendRequest(LoanQuickApplyInputAct.this,  submitHandler,
						applyParam, true, AnnuityUrls.url);
			}
		});

	}
	//查询账户详情
	public void queryAccountDetail(String acctype){
		// Uses its own request object, so the detail reply is routed to bankNameHandler rather
		// than to the account-list handler.
		accountDetailRequest.handler = bankNameHandler;
		accountDetailRequest.parserClass = CommonOperation.class.getName();
		Map<String, String> data = new HashMap<String, String>();
		data.put("txCode", "NA0001");
		// The selected account number is sent both as accNo and as the request id.
		data.put("accNo", selectedAccNo);
		data.put("accType", acctype);
		data.put("id", selectedAccNo);
		accountDetailRequest.body = data;
		RequestQueue.getInstance().submit((Object) accountDetailRequest);
	}
	
	/**
	 * 更新已选中的账户到界面
	 */
	private void refreshSelectedAccount() {
		// With no selection, nothing is updated and the previous current* values and Lv1_Br_No
		// stay as they were.
		if (selectedAccNo == null) {
			Logger.error("resetCurrAcc::当前选中账户为空");
		} else {
			JSONObject curAcc = accountInfoMap.get(selectedAccNo);
			Logger.info("当前选中账户:" + curAcc);
			Logger.info("读取主账户信息, 置为当前变量");
			try {
				currentAccNo = curAcc.getString("accNo");
				accountAliasView.setText(curAcc.getString("accAlias"));
				currentAccNo = curAcc.getString("accNo");
				currentAccType = curAcc.getString("accType");
				currentBranchCode = curAcc.getString("accBranchCode");
				currentBBranchCode = curAcc
						.getString("accBBranchCode");
				currentCpwFlag = curAcc.getString("accCpwFlag");
				currentAccName = curAcc.getString("accName");
				// The level-one number is derived with the same mapping parseAccountList uses. For
				// example, a branch code starting "441" gives "440", and one starting "420630000"
				// gives "422".
				String lv1Br = curAcc.getString("accBranchCode").substring(0, 3);
				
				lv1Br = "441".equals(lv1Br) ? "440"	: "211".equals(lv1Br) ? "210"
						: curAcc.getString("accBranchCode").startsWith("420630000") ? "422" : lv1Br;
				applyParams.putValue("Lv1_Br_No", lv1Br);
			} catch (JSONException e) {
				Logger.error("parse Account info error:\t" + e.toString());
			}
		}
	}
	
	/**
	 * 提交按钮设置可用或不可用
	 * @param enable 是否可用
	 */
	private void setSubmitEnabled(boolean enable) {
		// Changes only the background and clickability. The submit click handler still runs its
		// own checks when the button is clickable.
		if (enable) {
			submitButton.setBackgroundResource(com.symetor.common.R.drawable.btn_bg);
			submitButton.setClickable(enable);//可用
		}else {
			submitButton.setBackgroundResource(R.drawable.big_btn_bg_gray_normal);
			submitButton.setClickable(enable);//不可用
		}
		
	}
	
	}
