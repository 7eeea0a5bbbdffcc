/*
 * Drives a current-to-current transfer input screen. It loads the user's signed accounts and their
 * sub-accounts, collects the payee card number, name and amount, and forwards them to a
 * confirmation screen, or to a first-activation screen when the account is not yet activated.
 * onStartConn submits the NP0001 account list. handleAccountList fills accountCache and picks a
 * default account, and resetCurrentAccount copies that account into fields, then either loads
 * cached sub-accounts or sends an NH0001 query whose callback fills subAccountCache and calls
 * resetCurrentAccount again. The confirm handler packs those shared fields into a ParceableMap.
 */
package com.symetor.biz.transfer.hzh;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonUtils;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.transfer.ButtonPopup;
import com.symetor.biz.transfer.MultiColumnPicker;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.biz.transfer.fast.PayeeListActV2;
import com.symetor.comm.ui.ButtonValidationBinder;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.ViewUtil;
import com.symetor.common.ui.edit2.MbsEditText;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.utils.AppHelper;
import com.symetor.utils.CardNumberFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferHzhInput extends CcbBaseAct {

	private ButtonPopup accountSelector;
	private TextView accAliasView;
	private TextView subAccountView;
	private MbsEditText amountEdit;
	private MbsEditText cardNoEdit;
	private MbsEditText nameEdit;
	private TransferSelector mainAccountSelector;
	private MultiColumnPicker subAccountSelector;
	/**
	 * Copied from the account's accCpwFlag. "0" sends confirm to TransferHzhConfirm; any other
	 * value, including null before an account loads, goes to TransferHzhFirstActive.
	 */
	private String activeStatus;
	/**
	 * Set by resetCurrentAccount and sent as accNo and outAccNo, and as outAcc to the payee list
	 * screens.
	 */
	private String accountNo;
	private String payeeName;
	/**
	 * Holds digits without spaces: the confirm handler strips them, and onResult stores the raw
	 * inAccNo before formatting it for display.
	 */
	private String cardNo;
	/**
	 * Displayed amount text, whereas amount holds getRealText once the field is non-empty; both
	 * are forwarded.
	 */
	private String money;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CcbApplication.jsonResults().registerActivity("活期转活期", this);
		setContentView(R.layout.transfer_hzh_input);
		
		initTitle();
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so focus moves back to this view after returning from the payee
		// list, confirm or activation screens.
		findViewById(R.id.companyName).requestFocus();
	}

	private void initTitle() {
		super.useDefaultTitle("活期转活期", false, true);
	}
	
	private void initViews() {
		amountEdit = ((MbsEditText)findViewById(R.id.transferFastInputActTransferAmountEdit));
		cardNoEdit = ((MbsEditText)findViewById(R.id.TransferHzh_input_cardnum));
		nameEdit = (MbsEditText)this.findViewById(R.id.transferFastInputActNameEdit);
		subAccountView = (TextView)this.findViewById(R.id.accountNewCode);//子账户
		
		TextAlignHelper.apply(this);
		
		ViewUtil.bindLayoutFocus(this.findViewById(R.id.TransferFastInputActIcardLayout), cardNoEdit);
		SecureKeyboard.attach(cardNoEdit, null, null, "");
		SecureKeyboard.attach(amountEdit,null,null,"");
		
		// The card field may show grouping spaces, as onResult inserts them, which is why the
		// confirm handler removes every space before use.
		final CardNumberFormatter anumFormatter = new CardNumberFormatter();
		anumFormatter.addFormatter(cardNoEdit);
		
		//子账户，点击弹出子账户下拉框
		subAccountView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// subAccountList stays null until loadSubAccounts runs for the current account, so
				// taps before sub-accounts are known do nothing.
				if(subAccountList!=null){
					subAccountSelector.show(mContext,accAliasView);
				}
			}
		});
		
		final Button confirmButton = (Button)findViewById(R.id.TransferHzh_input_confirmButton);
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only shows the hint; the handler goes on to read the values and navigate either
				// way.
				if(!amountEdit.isInputValid()){
					amountEdit.showInvalidHint();
				}
				// An empty field leaves amount as the empty string; otherwise the real text from
				// the edit is used.
				if(null==amountEdit.getText().toString().trim()||"".equals(amountEdit.getText().toString().trim())){
					amount = amountEdit.getText().toString().trim();
				}else{
					amount = amountEdit.getRealText().toString();
				}
				money=amountEdit.getText().toString().trim();
				
				if(!cardNoEdit.isInputValid()){
					cardNoEdit.showInvalidHint();
				}
				//卡号需要去空格
				if(null==cardNoEdit.getText().toString().trim()||"".equals(cardNoEdit.getText().toString().trim())){
					// Example: a displayed "6222 0000 1111 2222" becomes "6222000011112222" after
					// replaceAll.
					cardNo = cardNoEdit.getText().toString().trim().replaceAll(" ", "");
				}else{
					cardNo = cardNoEdit.getRealText().toString().trim().replaceAll(" ", "");
				}
				
				if(!nameEdit.isInputValid()){
					nameEdit.showInvalidHint();
				}
				if(null==nameEdit.getText().toString().trim()||"".equals(nameEdit.getText().toString().trim())){
					payeeName = nameEdit.getText().toString().trim();
				}else{
					
					payeeName = nameEdit.getRealText().toString();
				}
				//已激活
				if("0".equalsIgnoreCase(activeStatus)){
					Logger.info("");
					// arg goes into the bundle before its values are added; the later entries
					// still travel because the bundle keeps the map object until the intent is
					// sent.
					Bundle bundle = new Bundle();
					ParceableMap arg = new ParceableMap();
					bundle.putParcelable("data_to_send", arg);
					
					Intent intentToConfirm = new Intent(mContext,TransferHzhConfirm.class);
					
					// Several values go under two keys for the next screen: accBranchCode as
					// branchID, accountNo as accNo and outAccNo, payeeName as inAccName and
					// inName, subCurType as curFlag and curType.
					arg.putValue("continueTransfer", TransferHzhInput.class.getName());
					arg.putValue("accBranchCode", accBranchCode);
					arg.putValue("branchID", accBranchCode);
					arg.putValue("message", "");
					arg.putValue("accName", accountFlag);
					arg.putValue("inAccName", payeeName);
					arg.putValue("accNo", accountNo);
					arg.putValue("outAccNo", accountNo);
					arg.putValue("bBranchCode", bBranchCode);
					// subAccountKey is the comma-joined sub-account description built in
					// refreshSubAccountView.
					arg.putValue("selSubAccMsg", subAccountKey);
					arg.putValue("curFlag", subCurType);
					arg.putValue("amount", amount);
					arg.putValue("money", money);
					arg.putValue("inAccNo", cardNo);
					arg.putValue("inName", payeeName);
					arg.putValue("accType", accountCode);
					arg.putValue("subCurDes", subCurDes);
					arg.putValue("curType", subCurType);
					arg.putValue("transType", transType);
					arg.putValue("inBank", bankName);
					arg.putValue("subAccCash", subAccCash);
					intentToConfirm.putExtra("extra", bundle);
					Logger.info(""+arg.toString());
					startActivity(intentToConfirm);
				}else{
					Logger.error("");
					Bundle bundle = new Bundle();
					ParceableMap arg = new ParceableMap();
					bundle.putParcelable("data_to_send", arg);
					
					Intent intentToFirstActive = new Intent(mContext,TransferHzhFirstActive.class);
					
					// Carries the same transfer data as the confirm branch, plus the class to open
					// after activation succeeds and the modelId.
					arg.putValue("act_after_active_succ", TransferHzhConfirm.class.getName());
					arg.putValue("continueTransfer", TransferHzhInput.class.getName());
					arg.putValue("modelId", "addAccountDeposit");
					arg.putValue("accName", accountFlag);
					arg.putValue("inAccName", payeeName);
					arg.putValue("inName", payeeName);
					arg.putValue("accNo", accountNo);
					arg.putValue("outAccNo", accountNo);
					
					arg.putValue("accType", accountCode);
					arg.putValue("inAccNo", cardNo);
					arg.putValue("accBranchCode", accBranchCode);
					arg.putValue("branchID", accBranchCode);
					
					arg.putValue("bBranchCode", bBranchCode);
					arg.putValue("subCurDes", subCurDes);
					arg.putValue("curType", subCurType);
					arg.putValue("amount", amount);
					
					arg.putValue("money", money);
					arg.putValue("message", "");
					arg.putValue("selSubAccMsg", subAccountKey);
					
					arg.putValue("transType", transType);
					arg.putValue("curFlag", subCurType);
					arg.putValue("inBank", bankName);
					arg.putValue("subAccCash", subAccCash);
					
					intentToFirstActive.putExtra("extra", bundle);
					Logger.info(""+arg.toString());
					startActivity(intentToFirstActive);
				}
			}
		});
		
		//主账户
		accAliasView = (TextView)this.findViewById(R.id.TransferFastInputActCardMeng);
		mainAccountSelector = new TransferSelector(false);
		mainAccountSelector.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
			
			@Override
			public void onItemSelected(String label, Object value) {
				// value is one of the account JSON objects passed to setData in handleAccountList,
				// and its accNo is the key used in accountCache. If it cannot be read, the key
				// becomes null and resetCurrentAccount only logs.
				JSONObject accountJson = (JSONObject)value;
				try {
					currentAccountKey = accountJson.getString("accNo");
				} catch (JSONException e) {
					currentAccountKey = null;
					Logger.error(e.toString());
				}
				// true makes resetCurrentAccount query the sub-accounts over the network when none
				// are cached for this account.
				resetCurrentAccount(true);
			}
		});
		
		findViewById(R.id.TransferFastInputActCardTongLayout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mainAccountSelector.show(mContext,accAliasView);
			}
		});
		//子账户默认第一个
		subAccountSelector = new MultiColumnPicker();
		subAccountSelector.setOnConfirmListener(new MultiColumnPicker.ConfirmListener() {			
			@Override
			public void onConfirm(String label, Object value) {
				if(value==null){
					AppHelper.showWarningDialog(accountRequest.context, "请先选择子账户");
				} else {
					try{
						JSONObject jsonObj = (JSONObject)value;
						// Replacing the selection and refreshing recomputes the sub-account fields
						// and subAccountKey that the confirm button forwards.
						currentSubAccount = jsonObj;
						refreshSubAccountView();
					}
					catch(Exception e){
						Logger.error(e.toString());
					}
				}
			}
		});
		
		// 用于管理该页面的按钮选择器
		final Button selectorButton = ((Button)findViewById(R.id.transferFastInputActAddressBookButton));
		accountSelector = new ButtonPopup();
		// Both entries open PayeeListActV2 with tranType "1" and the current accountNo as outAcc;
		// flag "0" lists registered accounts and "1" the payee roster.
		accountSelector.setPositiveButton("我的注册账户", new OnClickListener() {
			@Override
			public void onClick(View v) {
				accountSelector.dismiss();
				Intent intent = new Intent(mContext, PayeeListActV2.class);
				intent.putExtra("title", "我的注册账户");
				intent.putExtra("tranType", "1");
				intent.putExtra("flag", "0");
				intent.putExtra("outAcc", accountNo);
				startActivity(intent);
			}
		});
		
		accountSelector.setNeutralButton("收款人名册", new OnClickListener() {
			@Override
			public void onClick(View v) {
				accountSelector.dismiss();
				Intent intent = new Intent(mContext, PayeeListActV2.class);
				intent.putExtra("title", "收款人名册");
				intent.putExtra("tranType", "1");
				intent.putExtra("flag", "1");
				intent.putExtra("outAcc", accountNo);
				startActivity(intent);
			}
		});
		selectorButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				accountSelector.show(mContext, selectorButton);
			}
		});
		
		// The confirm button starts disabled, and the binder is given all three input fields to
		// manage its state.
		final ButtonValidationBinder validationBinder = new ButtonValidationBinder();
		validationBinder.setButtonEnabled(confirmButton, false);
		
		validationBinder.bindEditText(amountEdit, confirmButton);
		validationBinder.bindEditText(cardNoEdit, confirmButton);
		validationBinder.bindEditText(nameEdit, confirmButton);
	}

	@Override
	public void onResult(Object result) {
		Logger.info("onResult");
		// Two kinds of result are handled: the string "active_success" and an Intent carrying
		// payee JSON under "json".
		if(result != null) {
			if("active_success".equals(result)) {
				try {
					// Marks the current account activated so the next confirm goes straight to the
					// confirmation screen.
					activateAccount();
				} catch (JSONException e) {
					Logger.error(e.toString());
				}
			} else if(result instanceof Intent) {
				Intent data = (Intent)result;
				String extra = data.getStringExtra("json");
				if(extra != null) {
					Logger.debug("TransferFastInput::onResult" + extra);
					try {
						JSONObject jObj = new JSONObject(extra);
						// getString throws when a key is missing, so cardNo can already be
						// replaced when reading inAccName fails; the exception is only logged.
						cardNo = jObj.getString("inAccNo");
						payeeName = jObj.getString("inAccName");
						// getDimensionPixelSize already returns pixels, hence COMPLEX_UNIT_PX
						// below so the size is not scaled again.
						float textSize = getResources().getDimensionPixelSize(R.dimen.ccb_txt_size_small);
						nameEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
						nameEdit.setText(payeeName);
						cardNoEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
						// Inserts a space after each four-digit group that is not at the end:
						// "6222000011112222" becomes "6222 0000 1111 2222", and "123456" becomes
						// "1234 56".
						cardNoEdit.setText(cardNo.replaceAll("\\d{4}(?!$)", "$0 "));
					} catch (JSONException e) {
						e.printStackTrace();
						Logger.debug(e.toString());
					}
				}
			}
		}
	}
	/**
	 * Fixed transfer type and default payee bank, sent as transType and inBank on both branches.
	 */
	final private String transType="1";
	final private String bankName = "中国建设银行";//默认转账至同行
	private String accountCode;
	private String accBranchCode;
	private String bBranchCode;
	private String accountFlag;
	private String amount;
	/**
	 * Parallel lists: the alias and the account JSON at the same index are handed together to the
	 * main account selector.
	 */
	private List<String> accAliasList = null;
	private List<Object> accountJsonList = null;
	//子账户
	private List<String> subAccountLabels =null;
	private List<Object> subAccountList = null;
	private JSONObject currentSubAccount = null;
	//json中的值
	private String subCurDes =null;
	private String subCurType =null;
	private String subSavingDes =null;
	private String subAmount =null;
	private String subAccountKey =null;
	private String subAccCode =null;
	private String subAccCash =null;
	private String subAccFlag =null;
	

	/**
	 * Keyed by accNo; filled from NH0001 responses whose id equals that key.
	 */
	private Map<String/*account key*/,JSONArray/*sub accounts*/> subAccountCache = new HashMap<String, JSONArray>();
	/**
	 * Keyed by accNo; filled from the NP0001 account list and read whenever an account becomes
	 * current.
	 */
	private Map<String,JSONObject> accountCache = new HashMap<String,JSONObject>();
	
	private String currentAccountKey = null;

	/**
	 * With no sub-account selected it clears the fields and shows a hint. Otherwise it reads seven
	 * keys; a missing key throws and leaves the earlier fields already updated.
	 */
	private void refreshSubAccountView() throws JSONException{
		if(currentSubAccount==null){
			subCurDes =null;
			subSavingDes =null;
			subAmount =null;
			subAccCode =null;
			subCurType =null;
			subAccCash =null;
			subSavingDes =null;
			subAccFlag =null;
			subAccountView.setText("");
			subAccountView.setHint("请选择子账户");
		} else {
			subCurDes =currentSubAccount.getString("subCurDes");
			subSavingDes =currentSubAccount.getString("subSavingDes");
			subAmount =currentSubAccount.getString("subAmount");
			subAccCode =currentSubAccount.getString("subAccCode");
			subCurType =currentSubAccount.getString("subCurType");
			subAccCash =currentSubAccount.getString("subAccCash");
			subAccFlag =currentSubAccount.getString("subAccFlag");

			// Example: code "S1", type "01", cash "0", flag "1" and description "D" give
			// "S1,01,0,1,D".
			subAccountKey = subAccCode+","+subCurType+","+subAccCash+","+subAccFlag+","+subCurDes;
			String cashLabel="";
			// subAccCash "0" gives the label 钞, any other non-empty value gives 汇, and null or
			// empty gives no label.
			if(subAccCash!=null && !"".equals(subAccCash)){
				if("0".equals(subAccCash)){
					cashLabel="钞";
				}else{
					cashLabel="汇";
				}
			}

			// For the 人民币 description the cash label is left out; for others it is appended when
			// present.
			if(subCurDes!=null && "人民币".equals(subCurDes)){
				subAccountView.setText(subCurDes+"，"+subSavingDes+"，"+subAmount);
			} else{
				//cashLabel可空
				if(!"".equals(cashLabel)){
					subAccountView.setText(subCurDes+"，"+subSavingDes+"，"+subAmount+"，"+cashLabel);
				}else{
					subAccountView.setText(subCurDes+"，"+subSavingDes+"，"+subAmount);
				}
			}
		}
	}
	/**
	 * Loads the account under currentAccountKey into the shared fields, then shows its cached
	 * sub-accounts or clears the sub-account state. isMandandory is true for user selection and
	 * the initial load. The NH0001 callback passes false, so when the current account is still
	 * uncached after a response, no further query is sent.
	 */
	private void resetCurrentAccount(boolean isMandandory) {
		if(currentAccountKey == null) {
			Logger.error("resetCurrAcc::当前选中账户为空");
		} else {
			JSONObject j = accountCache.get(currentAccountKey);
			Logger.info("当前选中账户:"+j);
			Logger.info("读取主账户信息, 置为当前变量");
			try {
				accountNo = j.getString("accNo");
				accAliasView.setText(j.getString("accAlias"));
				accountNo=j.getString("accNo");
				accountCode=j.getString("accType");
				accBranchCode=j.getString("accBranchCode");
				bBranchCode=j.getString("accBBranchCode");
				activeStatus=j.getString("accCpwFlag");
				accountFlag=j.getString("accName");
			} catch (JSONException e1) {
				Logger.error("parse Account info error:\t" + e1.toString());
				// Returning here leaves the previous sub-account lists and selection untouched.
				return;
			}
			Logger.info("查找当前账户的子账户");
			JSONArray subAccounts = subAccountCache.get(currentAccountKey);
			if(subAccounts == null) {
				Logger.info("当前账户子账户为null,需要实时获取");
				// Clearing these keeps the picker closed and the confirm data empty until the
				// query answers.
				subAccountLabels = null;
				subAccountList = null;
				currentSubAccount = null;
				try {
					refreshSubAccountView();
				} catch (Exception e) {
					Logger.error(e.toString());
				}
				if(isMandandory) {
					queryAccountDetail(currentAccountKey);
				}
			} else {
				try {
					loadSubAccounts(subAccounts);
				} catch (JSONException e) {
					Logger.error(e.toString());
				}
			}
		}
	}
	
	/**
	 * Builds one label and one JSON entry per sub-account, hands both to the picker, and selects
	 * the first. An empty array makes getJSONObject(0) throw after the picker receives empty
	 * lists.
	 */
	private void loadSubAccounts(JSONArray subAccounts) throws JSONException {
		Logger.info("重置当前子账户信息");
		subAccountLabels = new ArrayList<String>();
		subAccountList = new ArrayList<Object>();
		int count = subAccounts.length();
		for(int i = 0; i < count; i++) {
			JSONObject sub = (JSONObject)subAccounts.get(i);
			// These shared fields are overwritten on every pass; refreshSubAccountView below sets
			// them again from the first sub-account.
			subCurDes = sub.getString("subCurDes");
			subSavingDes = sub.getString("subSavingDes");
			subAmount = sub.getString("subAmount");
			subAccCash = sub.getString("subAccCash");
			String cashLabel="";
			if(subAccCash!=null && !"".equals(subAccCash)){
				if("0".equals(subAccCash)){
					cashLabel="钞";
				}else{
					cashLabel="汇";
				}
			}
			if(subCurDes!=null && "人民币".equals(subCurDes)){
				subAccountLabels.add(subCurDes+"，"+subSavingDes+"，"+subAmount);
			} else{
				//cashLabel可空
				if(!"".equals(cashLabel)){
					subAccountLabels.add(subCurDes+"，"+subSavingDes+"，"+subAmount+"，"+cashLabel);
				}else{
					subAccountLabels.add(subCurDes+"，"+subSavingDes+"，"+subAmount);
				}
			}
			subAccountList.add(sub);
		}
		subAccountSelector.setData(subAccountLabels, subAccountList);
		currentSubAccount = subAccounts.getJSONObject(0);
		refreshSubAccountView();
	}
	
	/**
	 * Shared by the account list request; its context is also used for the warning dialogs.
	 */
	private RequestInfo accountRequest = new RequestInfo();
	private EbsBaseHandler accountListCallback = new EbsBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject resJson) throws JSONException {
			boolean hasAccount = handleAccountList(resJson);
			doAfter200(hasAccount);
		}
	};
 	@Override
	public void onStartConn() {
		// Sends a single NP0001 transaction with type "1"; the reply goes to accountListCallback
		// and then to handleAccountList.
		accountRequest.handler = accountListCallback;
		Map<String, Object> body = new HashMap<String, Object>();
		
		body.put("txCode", "NP0001");
		body.put("id", "idNP0001");
		body.put("type", "1");
		
		accountRequest.body = body;
		RequestQueue.getInstance().submit(accountRequest);
	}
	//获取主账户方法
	private boolean handleAccountList(JSONObject resJson) throws JSONException {
		Logger.info("");
		JSONArray multiResp = resJson.getJSONArray("response");
		JSONObject trans = CommonUtils.findTransactionJson("NP0001", null, multiResp);
		//如果发生错误则交由回调的默认错误处理
		if(trans.toString().contains("errCode")){
			accountListCallback.handleDefaultErr(resJson);
		} else {
			boolean hasError = false;
			JSONObject result = trans.getJSONObject("result");
			JSONArray accArray = null;
			if(!result.has("accList")) {
				hasError = true;
			} else {
				accArray = result.getJSONArray("accList");
				if(accArray.length()==0){
					hasError = true;
				}
			}
			if(hasError == true){
				AppHelper.showWarningDialog(accountRequest.context, "您没有可用于转账的签约储蓄账户，请先到柜台签约或者通过建行网银进行渠道互动签约。");
				return false;
			}
			accAliasList = new ArrayList<String>();
			accountJsonList = new ArrayList<Object>();
			boolean mandandoryLoad = false;
			for(int i = 0, l = accArray.length(); i < l; i++) {
				JSONObject acc = (JSONObject)accArray.get(i);
				String accKey = acc.getString("accNo");
				accountCache.put(accKey, acc);
				
				accAliasList.add(acc.getString("accAlias"));
				accountJsonList.add(acc);
				
				// Example: flags 0, 1, 1 set the key to the first account, then the second, and
				// the third is not checked, so the second stays current. With no "1", only index 0
				// sets the key.
				if(mandandoryLoad == false) {
					mandandoryLoad = "1".equals(acc.getString("isDefaultAcc"));
					
					if(mandandoryLoad || i == 0) {
						currentAccountKey = accKey;
					}
				}
			}
			mainAccountSelector.setData(accAliasList, accountJsonList);
			resetCurrentAccount(true);
			return true;
		}
		return false;
	}
	
	private RequestInfo payeeRequest = new RequestInfo();
	/**
	 * Handles one NH0001 result per queried account, matched by id. Successful results are cached
	 * for any account, but errors are shown only for the current account; it then re-applies the
	 * current account.
	 */
	private EbsBaseHandler payeeListCallback = new EbsBaseHandler() {
		
		@Override
		protected void handleRightJson(JSONObject resJson)
				throws JSONException {
			Logger.info("");
			JSONArray multiResp = resJson.getJSONArray("response");
			for(int i = 0, l = multiResp.length(); i < l; i++){
				JSONObject jo = (JSONObject)multiResp.get(i);
				String reqID = jo.getString("id");
				JSONObject result = jo.getJSONObject("result");
				if(result.has("errCode")) {
					// Errors for accounts other than the current one are dropped silently.
					if(reqID.equals(currentAccountKey)) {
						StringBuilder errorMsg = new StringBuilder();
						errorMsg.append(result.getString("errCode"));
						if(result.has("errMessage")) {
							String msg = result.getString("errMessage");
							if(msg != null && !"".equals(msg)) {
								errorMsg.append("\n" + msg);
							}
						}
						AppHelper.showWarningDialog(
								CcbApplication.jsonResults().context, 
								errorMsg.toString());
					}
				} else {
					JSONArray subAcc = result.getJSONArray("subAccList");
					subAccountCache.put(reqID, subAcc);
					Logger.info(""+reqID+""+accountCache.get(reqID)+""+jo);
				}
			}
			resetCurrentAccount(false);
		}
	};
	// 查询所给账户的子账户
	private void queryAccountDetails(List<String> requestList){
		payeeRequest.handler = payeeListCallback;
		List<Object> receivers = new ArrayList<Object>();
		new HashMap<String, Object>();
		for(String s : requestList) {
			Map<String, Object> body = new HashMap<String, Object>();
			try {
				JSONObject accJson = accountCache.get(s);
				body.put("txCode", "NH0001");
				body.put("accAlias", accJson.getString("accAlias"));
				body.put("accNo", accJson.getString("accNo"));
				body.put("accType", accJson.getString("accType"));
				body.put("bBranchCode", accJson.getString("accBBranchCode"));
				body.put("branchID",accJson.getString("accBranchCode"));
				body.put("accName", accJson.getString("accName"));
				body.put("curFlag", accJson.getString("curFlag"));
				body.put("id", s);
			} catch (JSONException e) {
				Logger.error(e.toString());
			}
			receivers.add(body);
		}
		payeeRequest.body = receivers;
		RequestQueue.getInstance().submit(payeeRequest);
	}
	
	/**
	 * Wraps a single key in a list for queryAccountDetails.
	 */
	private void queryAccountDetail(String accKey) {
		List<String> list = new ArrayList<String>();
		list.add(accKey);
		queryAccountDetails(list);
	}
		
	/**
	 * Also rewrites accCpwFlag in the cached account JSON, because resetCurrentAccount reads
	 * activeStatus from the cache each time the account is reselected.
	 */
	private void activateAccount() throws JSONException{
		activeStatus = "0";
		JSONObject accJson = accountCache.get(currentAccountKey);
		// Removing first matters: accumulate on an existing key would turn the value into an array
		// instead of replacing it.
		accJson.remove("accCpwFlag");
		accJson.accumulate("accCpwFlag", "0");
	}
}
