/*
 * Runs a transfer-input screen that moves money from a sub-account of the selected e-account into
 * the account bound to it, then hands every collected value to EAccountTransferHzhConfirmAct.
 * onStartConn sends one batched request; accountCallback parses the account list, which fills
 * accMap and picks a default account, then parses the bindings, which fill bindAccMap and call
 * refreshBindAccount. refreshBindAccount loads the account and its binding into fields and calls
 * resetCurrentAccount, which shows cached sub-accounts or requests them through
 * subAccountCallback, and that callback calls resetCurrentAccount again once the cache is filled.
 * The Next button reads whatever values the callbacks, pickers and the bank broadcast receiver
 * last left in the shared fields.
 */
package com.symetor.account.eaccount.transfer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.CommonUtils;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.transfer.MultiColumnPicker;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.edit2.MbsEditText;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the current account, its binding and its sub-account as plain mutable fields, so the order
 * in which callbacks and listeners run decides what the Next button sends.
 */
public class EAccountTransferHzhInputAct extends CcbBaseAct{
	
	private String accAlias;         // 当前账户:账户别名
	private String accStatus; 		// 当前账户:账户状态
	private String currentAccCode; 		// 当前账户:账户类型
	private String accBranchCode; 		// 当前账户:账户所在分行
	private String accBBranchCode;		// 当前账户:账户所在支行
	private String accFlag; 			// 当前账户:账户标志
	private ScrollView scrollView;
	private EbsBaseHandler accountCallback;

	private RequestInfo request;
	private List<Object> subAccList;        	// 子账户列表
	/**
	 * Keyed by account number; an entry exists only after a successful sub-account response for
	 * that account, and resetCurrentAccount uses its presence to decide between showing cached
	 * data and sending a query.
	 */
	private Map<String, JSONArray> subAccArrays;    // 缓存的所有子账户列表
	private Map<String, JSONObject> accMap;     	// 账户列表
	/**
	 * The account number of the current account, used as the key into accMap, bindAccMap and
	 * subAccArrays alike.
	 */
	private String selectedAccKey;              	// 当前被选中的账户
	private List<String> subAccLabels;          	// 子账户显示数据
	private JSONObject currentSubAcc;           	// 选中的子账户
	private String currentAccNo;                  	// 当前账户的账号	
	private String subAccFlag;                  	// 子账户标志
	private String subAccCode;                    	// 当前子账户的账号
	private String bindAcct;                	// 绑定关系账号
	private String custName;                     	// 客户姓名
	private String custNameText;                     	// 客户姓名
	private String bindAcctFormat;                 // 格式化绑定账号
	private String bindAcctNo;                 // 格式化绑定账号
	/**
	 * A non-null value puts the screen in other-bank mode: sub-accounts are filtered to RMB, the
	 * bank info views are shown, and Next requires an RMB sub-account.
	 */
	private String uBankCode; //他行签约机构号
	private String uBankName; //他行签约机构名称
	private final String defaultFlag = "1";
	private final String inBankName = "中国建设银行";

	/**
	 * Keyed by the binding's acctNo, which must match an accNo from the account list for a binding
	 * to be found.
	 */
	private Map<String, JSONObject> bindAccMap;    //绑定账户信息Map
	private BankResultReceiver bankReceiver;

	private TextView accAliasView, subAccountView; 	//当前账户view, 子账户view
	private TextView bindAcctView, custNameView;
	private MbsEditText amountInput;                
	private TransferSelector accountPicker;    
	private MultiColumnPicker subAccountPicker;

	private String subAccSummary;                 //子账户概要信息
	private String curType;                              //币种
	private String subCurDes;                   //币种描述
	private String subAccCash;                   //钞汇标志
	private String subSavingDes;              //存期
	private String subAmount;                  //子账户的余额
	private String amount; 
	private String moneyText;
	private String transferType = "2";                //转账方式
	private TextView subAccountTipView;
	
	private String selectedCode;
	private List<String> accAliasList;          	// 账户显示数据
	private List<Object> accObjList;
	private TextView bankView; 	//他行开户行
	private LinearLayout bankInfoLayout;
	private View bindDivider;
	/**
	 * Set only by BankResultReceiver; bankCode and bankName stay null until the first broadcast
	 * arrives.
	 */
	private String bankCode;        		//机构号
	private String bankName;            	//机构名称
	private String areaCode = "";               	//地区代码
	private String areaName = "";               	//地区名称
	private String netCode = "";            	//联行号
	private String tempCode ="";
	
	/**
	 * A request object separate from request, so a sub-account query does not overwrite the
	 * handler and body of the account-list request.
	 */
	private RequestInfo subAccRequest = new RequestInfo();
	
	/**
	 * Builds both response handlers up front; they read and write this activity's fields and
	 * views, so they must only fire after initViews has run.
	 */
	public EAccountTransferHzhInputAct(){
		request = new RequestInfo();
		subAccList = null;
		subAccArrays = new HashMap<String, JSONArray>();
		accMap = new HashMap<String, JSONObject>();
		selectedAccKey = null;
		subAccLabels = null;
		currentSubAcc = null;
		subAccFlag = null;
		bindAcct = null;
		custName = null;
		bindAcctFormat = null;
		uBankCode = null;
		uBankName = null;
		bindAccMap = new HashMap<String, JSONObject>();

		subCurDes = null;
		subSavingDes = null;
		subAmount = null;
		subAccCash = null;
		transferType = "2";
		selectedCode =null;
		accAliasList = null;
		accObjList = null;
		bankReceiver = null;
		scrollView = null;
		
		// 当前账户列表回调函数
		accountCallback = new EbsBaseHandler(){
			// Receives the combined response of the two transactions sent in onStartConn.
			@Override
			protected void handleRightJson(JSONObject rightJson) throws JSONException {
				//1.解析账户列表
				boolean result = parseAccountList(rightJson);
				//2.关联账户信息
				if(result){
					// Bindings are parsed only after the account list succeeded, because
					// parseBindAccount compares against selectedAccKey, which parseAccountList
					// sets.
					result = parseBindAccount(rightJson);
				}
				// Passes whether both parses succeeded to the base class.
				doAfter200(result);
			}
		};
		
		//子账户余额回调函数
		subAccountCallback = new EbsBaseHandler(){
			// Handles the sub-account query; each response entry carries the account number that
			// requestAccountInfo sent as its id, so results map back to accounts.
			@Override
			protected void handleRightJson(JSONObject rightJson)
					throws JSONException {
				Logger.info("");
				JSONArray responseArray = rightJson.getJSONArray("response");
				int length = responseArray.length();
				for(int i = 0; i < length; i++){
					JSONObject rootJson = (JSONObject)responseArray.get(i);
					String accNo = rootJson.getString("id");
					JSONObject resultJson = rootJson.getJSONObject("result");
					// An error entry leaves no cache entry for its account; the dialog is shown
					// only when that account is the selected one, so errors for other accounts
					// stay silent.
					if(resultJson.has("errCode")){	//交易出错，只弹出错误提示
						if(accNo.equals(selectedAccKey)){    //只对当前选中账户的错误提示
							StringBuilder sb = new StringBuilder();
							sb.append(resultJson.getString("errCode"));
							if(resultJson.has("errMessage")){
								String errmsg = resultJson.getString("errMessage");
								if(errmsg!=null && !"".equals(errmsg)){
									sb.append("\n"+errmsg);
								}
							}
							AppHelper.showWarningDialog(CcbApplication.jsonResults().currentContext, sb.toString());
						}
						continue;
					}
					JSONArray subAccs= resultJson.getJSONArray("subAccList");
					// In other-bank mode only sub-accounts whose currency description is RMB are
					// cached; for example three sub-accounts in RMB, USD and RMB are stored as a
					// two-element array, and that filtered array is reused on later selections.
					if(uBankCode != null){
						JSONArray subArr = new JSONArray();
						int subAccLen = subAccs.length();
						for(int j= 0 ; j<subAccLen; j++){
							JSONObject subAcc = (JSONObject)subAccs.get(j);
							String acctCur = subAcc.getString("subCurDes");
							if("人民币".equals(acctCur)){
								subArr.put(subAcc);
							}
						}
						subAccArrays.put(accNo, subArr);
						Logger.info("他行过滤外币");
					}else{
						subAccArrays.put(accNo, subAccs);
					}
					Logger.info("" + accNo +"" + accMap.get(accNo) +"" +(rootJson));
				}
				// Passes false so that, when the selected account still has no cache entry (its
				// result was an error), no new query is sent and the request does not repeat in a
				// loop.
				resetCurrentAccount(false);
			}
		};
	}

	/**
	 * initViews must run before any response arrives, since it creates the pickers and views that
	 * the callbacks write to.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			accAlias = extras.getString("");
		}
		setContentView(R.layout.layout_eaccount_hzh_input);
		mContext = this;
		initTitle();
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		findViewById(R.id.root).requestFocus();
	}

	@Override
	protected void onDestroy() {
		// Balances the registration done in initViews.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(bankReceiver);
		super.onDestroy();
	}

	@Override
	public void onStartConn() {
		request.handler = accountCallback;
		request.parserClass = CommonOperation.class.getName();

		ArrayList<HashMap<String, String>> paramList = new ArrayList<HashMap<String,String>>();
		HashMap<String, String> param1 = new HashMap<String, String>();
		param1.put("txCode", "NP0001");
		param1.put("", "");
		param1.put("type", "12");
		paramList.add(param1);
		HashMap<String, String> param2 = new HashMap<String, String>();
		param2.put("txCode", "NA0035");
		param2.put("", "");
		paramList.add(param2);
		
		request.body = paramList;
		RequestQueue.getInstance().submit(request);
	}
	
	/** 
	 * 解析电子账户列表信息
	 * */
	private boolean parseAccountList(JSONObject rightJson) throws JSONException{
		// Returns true only when the NP0001 result has no error and holds a non-empty accList; on
		// that path it also fills accMap and the account picker, and chooses selectedAccKey.
		boolean result = false;
		Logger.info("");
		JSONArray transactionArray = rightJson.getJSONArray("response");
		JSONObject retJson = CommonUtils.findTransactionJson("NP0001", null, transactionArray);
		// Any occurrence of the text errCode anywhere in the serialized result is treated as an
		// error and handed to the handler's default error handling.
		if(retJson.toString().contains("errCode")){
			accountCallback.handleDefaultErr(rightJson);
		}else{
			JSONObject resultJson = retJson.getJSONObject("result");
			JSONArray accArray = null; 
			boolean isAccEmpty = true;
			// 判断返回的账户列表是否为空
			if(!resultJson.has("accList")){
				isAccEmpty = true;
			}else{
				accArray = resultJson.getJSONArray("accList");            	
				if(accArray.length() == 0){
					isAccEmpty = true;
				}else{
					//e账户列表不为空
					isAccEmpty = false;
				}		
			}

			if(isAccEmpty){
				AppHelper.showWarningDialog(request.context, "没有可操作的e账户，请先开立或追加至手机银行。");
			}else{
				// 账户之间的切换
				accAliasList = new ArrayList<String>();
				accObjList = new ArrayList<Object>();
				// The first account is taken as the selection until one is flagged isDefaultAcc
				// "1"; after that the selection is fixed. Example: A(0), B(1), C(1) selects A at
				// i=0, switches to B at i=1, and C is ignored.
				boolean isSet = false;
				int len = accArray.length();
				for(int i = 0; i < len; i++){
					JSONObject account = (JSONObject)accArray.get(i);
					String acctno = account.getString("accNo");
					accMap.put(acctno, account);
					accAliasList.add(account.getString("accAlias"));
					accObjList.add(account);
					if(isSet == false){
						isSet = "1".equals(account.getString("isDefaultAcc"));
						if(isSet || i==0){
							selectedAccKey = acctno;
						}
					}
				}
				// Labels and account objects are parallel lists, so the picker returns the object
				// at the same index as the chosen label.
				accountPicker.setData(accAliasList, accObjList);
				
				result = true;
			}			
		}
		return result;
	}
	
	/** 
	 * 解析绑定账户信息
	 * */
	private boolean parseBindAccount(JSONObject rightJson) throws JSONException{
		// Returns true only when the NA0035 result has no error, its list is non-empty, and it
		// holds a binding for the selected account; only then is the screen filled through
		// refreshBindAccount.
		boolean result = false;
		Logger.info("");
		JSONArray transactionArray = rightJson.getJSONArray("response");
		JSONObject retJson = CommonUtils.findTransactionJson("NA0035", null, transactionArray);
		if(retJson == null){
			AppHelper.showWarningDialog(request.context, "");
		}else if(retJson.toString().contains("errCode")){
			accountCallback.handleDefaultErr(rightJson);
		}else{
			JSONObject resultJson = retJson.getJSONObject("result");
			JSONArray bindAccArray = null;
			boolean isBindAccEmpty = true;
			if(!resultJson.has("subAccList")){
				isBindAccEmpty = true;
			}else{
				bindAccArray = resultJson.getJSONArray("subAccList");
				if(bindAccArray.length() == 0){
					isBindAccEmpty = true;
				}else{
					//绑定账户列表不为空
					isBindAccEmpty = false;
				}		
			}
			if(isBindAccEmpty){
				AppHelper.showWarningDialog(request.context, "您的e账户没有绑定活期签约账户。");
			}else{
				int len = bindAccArray.length();
				boolean isSet = false;
				for(int i = 0; i < len; i++){
					JSONObject account = (JSONObject)bindAccArray.get(i);
					String acctno = account.getString("acctNo");
					bindAccMap.put(acctno, account);
					// selectedAccKey is non-null here because this method runs only after
					// parseAccountList returned true.
					if(selectedAccKey.equals(acctno)){
						isSet = true;
					}
				}
				if(!isSet){
					//当前账户没有绑定记录
					AppHelper.showWarningDialog(request.context, "您的e账户没有绑定活期签约账户。");
				}else{
					// Passes true so that, when the selected account has no cached sub-accounts
					// yet, a sub-account query is sent.
					refreshBindAccount(true);
					result = true;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Assigned in the constructor, where its handler is built.
	 */
	private EbsBaseHandler subAccountCallback;


	private void initTitle() {
		super.useDefaultTitle("活期转账", false, true);
	}

	private void initViews() {
		scrollView = (ScrollView) findViewById(R.id.centerlayout);
		amountInput = (MbsEditText)findViewById(R.id.layout_input);
		accAliasView = (TextView) findViewById(R.id.layout_real_account_outter_text);
		subAccountView = (TextView) findViewById(R.id.text_child_account);
		bindAcctView = (TextView) findViewById(R.id.text_account);
		custNameView = (TextView) findViewById(R.id.text_name);
		bankInfoLayout = (LinearLayout) findViewById(R.id.indirect_bank_info);
		bankView = (TextView) findViewById(R.id.cbb_userbind_choose_bank);
		bindDivider = findViewById(R.id.bind_account_bottom_divider);
		subAccountTipView = (TextView) findViewById(R.id.echeck_userbind_bank_tip);
		
		//加载密码键盘
		SecureKeyboard.attach(amountInput, null, null, "");
		
		Button button = (Button) findViewById(R.id.next_btn);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				// Formats the input first so the raw and displayed values read below agree with
				// each other.
				if(!amountInput.isValueFormatted()){
					amountInput.formatValue();
				}
				if(amountInput.getText().toString().trim() != null && !"".equals(amountInput.getText().toString().trim())){
					amount = amountInput.getRawValue().toString();
				}else{
					amount = amountInput.getText().toString().trim();
				}
				moneyText =  amountInput.getText().toString().trim();
				
				if(bindAcctView.getText().toString().trim() != null && !"".equals(bindAcctView.getText().toString().trim())){
					bindAcctNo =  bindAcctView.getText().toString().trim();
				}
				if(custNameView.getText().toString().trim() != null && !"".equals(custNameView.getText().toString().trim())){
					custNameText =  custNameView.getText().toString().trim();
				}
				// Other-bank bindings need a sub-account to be selected and to be in RMB before
				// moving on; same-bank bindings skip both checks.
				if (uBankCode != null) {
					if (subCurDes == null) {
						AppHelper.showWarningDialog(request.context, "目前您名下的账户中暂无可供转出的活期存款");
						return;
					}
					if(!"人民币".equals(subCurDes)){
						AppHelper.showWarningDialog(request.context, "请选择人民币子账户");
						return;
					}
				}
				Logger.info("");
				// Every value travels in a ParceableMap inside the extra bundle; several are sent
				// under two keys, such as accBranchCode and branchID, accNo and outAccNo,
				// inAccName and inName, curFlag and curType.
				Bundle sendBundle = new Bundle();
				ParceableMap map = new ParceableMap();
				sendBundle.putParcelable("data_to_send", map);
				Intent intent = new Intent(mContext, EAccountTransferHzhConfirmAct.class);
				map.putValue("continueTransfer", EAccountTransferHzhConfirmAct.class.getName());
				map.putValue("accBranchCode", accBranchCode);
				map.putValue("branchID", accBranchCode);
				map.putValue("message", "");
				// accStatus holds the account's accName field (set in refreshBindAccount and
				// resetCurrentAccount), so the account name is what is sent here.
				map.putValue("accName", accStatus);
				map.putValue("inAccName", custName);
				map.putValue("accNo", currentAccNo);
				map.putValue("outAccNo", currentAccNo);
				map.putValue("bBranchCode", accBBranchCode);
				map.putValue("selSubAccMsg", subAccSummary);
				map.putValue("curFlag", curType);
				map.putValue("amount", amount);
				map.putValue("money", moneyText);
				map.putValue("inAccNo", bindAcct);
				map.putValue("inName", custName);
				map.putValue("accType", currentAccCode);
				map.putValue("subCurDes", subCurDes);
				map.putValue("curType", curType);
				map.putValue("transType", "1");
				map.putValue("inBank", "中国建设银行");
				map.putValue("subAccCash", subAccCash);
				map.putValue("", transferType);
				map.putValue("uBankCode", uBankCode);
				map.putValue("uBankName", uBankName);
				
				map.putValue("areaCode", areaCode);
				map.putValue("bankCode", bankCode);  //他行开户行机构代码
				map.putValue("bankName", bankName);     //他行开户行机构名称
				map.putValue("netCode", netCode); //联行号
				
				intent.putExtra("extra", sendBundle);
				Logger.info("" + map.toString());
				startActivity(intent);
			}
		});
		
		// 选择当前账户
		accountPicker = new TransferSelector(false);
		accountPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {	
			@Override
			public void onItemSelected(String itemName, Object data) {
				JSONObject accountJson = (JSONObject) data;
				try {
					selectedAccKey = accountJson.getString("accNo");
				} catch (JSONException e1) {
					selectedAccKey = null;
					Logger.error(e1.toString());
				}
				refreshBindAccount(true);
			}
		});;
		findViewById(R.id.layout_real_account_outter).setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {					
				accountPicker.show(mContext, accAliasView);
			}
		});
		
		//选择子账户
		subAccountPicker = new MultiColumnPicker();
		// Confirming a sub-account makes it current and copies its fields for display and for the
		// Next button.
		subAccountPicker.setOnConfirmListener(new MultiColumnPicker.ConfirmListener() {		
			@Override
			public void onConfirm(String displayName, Object data) {
				if(data == null){
					AppHelper.showWarningDialog(request.context, "请先选择子账户");
				}else{
					try {
						JSONObject json = (JSONObject) data;
						currentSubAcc = json;
						refreshSubAccount();
					} catch (Exception e) {
						Logger.error(e.toString());
					}
				}
			}
		});
		findViewById(R.id.layout_children_account).setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				// Opens only after resetSubAccounts has loaded a list for the current account.
				if(subAccList != null){
					subAccountPicker.show(mContext, subAccountView);
				}
				
			}
		});
		/**
		 * 添加“全部转出”的按钮点击事件
		 */
		findViewById(R.id.id_account_all).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Fills the amount with the whole sub-account balance with its commas removed, so
				// "1,234.50" becomes "1234.50"; the button is hidden in other-bank mode.
				if(!TextUtils.isEmpty(subAmount)){
					amountInput.setText((subAmount).replaceAll("\\,", ""));
				}
			}
		});
		
		bankView.setClickable(true);
		bankView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The chosen bank comes back through the local broadcast that BankResultReceiver
				// listens for, not as an activity result.
				Intent intent = new Intent(EAccountTransferHzhInputAct.this, EAccountTransferHzhChooseBankActivity.class);
				startActivity(intent);	
			}
		});
		
		bankReceiver = new BankResultReceiver();
		IntentFilter filter = new IntentFilter("com.symetor.backdata");
		LocalBroadcastManager.getInstance(this).registerReceiver(bankReceiver, filter);
	}
	
	/**
	 * Copies the bank chooser's extras into the bank fields; a backdata value of "clear" scrolls
	 * the form to the top instead of showing a bank name.
	 */
	private class BankResultReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null){
				bankCode = intent.getStringExtra("backdatabankCode");
				areaCode = intent.getStringExtra("backdataareaCode");
				bankName = intent.getStringExtra("backdata");
				netCode = intent.getStringExtra("backdatanetCode");
				areaName = intent.getStringExtra("backdataareaName");
			}
			if("clear".equals(intent.getStringExtra("backdata"))){
				scrollView.scrollTo(0, 0);
			}else{
				// Switches the bank view from its placeholder look to the small, dark text style
				// before showing the chosen name.
				bankView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(com.symetor.common.R.dimen.ccb_txt_size_small));
				bankView.setTextColor(getResources().getColor(R.color.black_333));
				bankView.setText(bankName);	
			}
		}
	}
	
	/**
	 * 变更当前账户
	 */
	private void resetCurrentAccount(boolean isRefresh) {
		if(selectedAccKey == null){
			Logger.error("resetCurrAcc::当前选中账户为空");	
		}else{
			JSONObject curAcc = accMap.get(selectedAccKey);
			Logger.info("当前选中账户:" + curAcc);
			Logger.info("读取主账户信息, 置为当前变量");
			try {
				currentAccNo = curAcc.getString("accNo");
				accAliasView.setText(curAcc.getString("accAlias"));
				currentAccNo = curAcc.getString("accNo");
				currentAccCode = curAcc.getString("accType"); //账户类型
				accBranchCode = curAcc.getString("accBranchCode");
				accBBranchCode= curAcc.getString("accBBranchCode");
				accFlag = curAcc.getString("accCpwFlag");
				accStatus = curAcc.getString("accName");				
			} catch (JSONException e) {
				Logger.error("parse Account info error:\t" + e.toString());
				return;
			}
			Logger.info("查找当前账户的子账户");
			// Null means the account has not been fetched yet or its last fetch returned an error.
			JSONArray subAccs = subAccArrays.get(selectedAccKey);
			// 查找子账户
			if(subAccs == null){
				Logger.info("当前账户子账户为null,需要实时获取");
				subAccLabels = null;
				subAccList =null;

				currentSubAcc = null;
				try {
					// With currentSubAcc null, this clears the sub-account fields and view, so the
					// previous account's sub-account is not sent by Next.
					refreshSubAccount();
				} catch (Exception e) {
					Logger.error(e.toString());
				}
				if(isRefresh){
					queryAccountInfo(selectedAccKey);
				}
			}else{
				try {
					resetSubAccounts(subAccs);
				} catch (JSONException e) {
					Logger.error(e.toString());
				}
			}
		}
	}
	
	/**
	 * 刷新子账户信息
	 * @throws JSONException 
	 */
	private void refreshSubAccount() throws JSONException {
		if(currentSubAcc == null){
			subCurDes = null;
			subSavingDes = null;
			subAmount =  null;
			subAccCode = null;
			curType = null;
			subAccCash = null;
			subSavingDes = null;
			subAccFlag = null;
			
			subAccountView.setText("");
			subAccountView.setHint("");
		}else{
			subCurDes = currentSubAcc.getString("subCurDes");
			subSavingDes = currentSubAcc.getString("subSavingDes");
			subAmount = currentSubAcc.getString("subAmount");
			subAccCode = currentSubAcc.getString("subAccCode");
			curType = currentSubAcc.getString("subCurType");
			subAccCash = currentSubAcc.getString("subAccCash");
			subAccFlag = currentSubAcc.getString("subAccFlag");
			subAccSummary = subAccCode+","+curType+","+subAccCash+","+subAccFlag+","+subCurDes;
			String subAccCashString = "";
			if (subAccCash != null && !"".equals(subAccCash)) {
				if ("0".equals(subAccCash)) {
					subAccCashString = "";
				} else {
					subAccCashString = "";
				}
			}
			if(subCurDes != null && "".equals(subCurDes)){
				subAccountView.setText(subCurDes + "" + subSavingDes + "" + subAmount);
			}else if (!"".equals(subAccCashString)){
				subAccountView.setText(subCurDes+"" + subSavingDes+"" + subAmount+""+subAccCashString);
			}else{
				subAccountView.setText(subCurDes+"" + subSavingDes+"" + subAmount);
			}
		}
		
	}

	/**
	 * 刷新绑定账户信息
	 */
	private void refreshBindAccount(boolean isRefresh) {
		if(selectedAccKey == null){
			Logger.error("resetCurrAcc::当前选中账户为空");	
		}else{
			uBankCode = null;
			uBankName = null;
			JSONObject curAcc = accMap.get(selectedAccKey);
			Logger.info("当前选中账户:" + curAcc);
			Logger.info("读取主账户信息, 置为当前变量");
			try {
				currentAccNo = curAcc.getString("accNo");
				accAliasView.setText(curAcc.getString("accAlias"));
				currentAccNo = curAcc.getString("accNo");
				currentAccCode = curAcc.getString("accType");
				accBranchCode = curAcc.getString("accBranchCode");
				accBBranchCode= curAcc.getString("accBBranchCode");
				accFlag = curAcc.getString("accCpwFlag");
				accStatus = curAcc.getString("accName");				
			} catch (JSONException e) {
				Logger.error("parse Account info error:\t" + e.toString());
				return;
			}
			
			JSONObject bindAccount = bindAccMap.get(selectedAccKey);
			Logger.info("当前选中绑定账户:" + bindAccount);
			if(bindAccount==null){
				AppHelper.showWarningDialog(request.context, "您的e账户没有绑定活期签约账户。");				
				clearBindAccount();
			}else{
				Logger.info("读取绑定账户信息, 置为当前变量");
				try {
					custName = bindAccount.getString("custName");
					bindAcct = bindAccount.getString("bindAcct");
					bindAcctFormat = bindAccount.getString("bindAcctFormat");
					// A non-empty uBankCode enables other-bank mode: the bank info and divider are
					// shown and the transfer-all button is hidden; otherwise the reverse, and the
					// sub-account tip is hidden too.
					if(bindAccount.getString("uBankCode") != null && !"".equals(bindAccount.getString("uBankCode"))){
						uBankCode = bindAccount.getString("uBankCode");
						uBankName = bindAccount.getString("uBankName");
						bankInfoLayout.setVisibility(View.VISIBLE);
						bindDivider.setVisibility(View.VISIBLE);
						findViewById(R.id.id_account_all).setVisibility(View.GONE);
					}else{
						uBankCode = null;
						uBankName = null;
						bankInfoLayout.setVisibility(View.GONE);
						subAccountTipView.setVisibility(View.GONE);
						bindDivider.setVisibility(View.GONE);
						findViewById(R.id.id_account_all).setVisibility(View.VISIBLE);
					}
					custNameView.setText(custName);
					bindAcctView.setText(bindAcctFormat);
					// Runs after uBankCode is settled, so resetSubAccounts shows the tip and
					// subAccountCallback applies the RMB filter according to the current binding.
					resetCurrentAccount(true);
				} catch (JSONException e) {
					Logger.error("parse Account info error:\t" + e.toString());
				}
			}
		}
	}
	
	/**
	 * Clears only the binding fields and views; the caller has already reset uBankCode, and the
	 * sub-account state is left unchanged.
	 */
	private void clearBindAccount(){
		custName  = null;
		bindAcct = null;
		bindAcctFormat = null;
		custNameView.setText("");
		bindAcctView.setText("");
		bankInfoLayout.setVisibility(View.GONE);
		bindDivider.setVisibility(View.GONE);
	}
	
	/**
	 * 查询子账户列表
	 * @param accKey
	 */	
	private void queryAccountInfo(String accKey){
		List<String> accKeyList = new ArrayList<String>();
		accKeyList.add(accKey);
		requestAccountInfo(accKeyList);	
	}
	
	/**
	 * 发送子账户等信息请求
	 * @param accKeyList
	 */
	private void requestAccountInfo(List<String> accKeyList) {
		subAccRequest.handler = subAccountCallback;
		ArrayList<HashMap<String, String>> paramList = new ArrayList<HashMap<String,String>>();
		HashMap<String, String> param1 = new HashMap<String, String>();
		for (String accKey: accKeyList) {
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				JSONObject json = accMap.get(accKey);
				map.put("txCode", "NH0001");
				map.put("accAlias", json.getString("accAlias"));
				map.put("accNo", json.getString("accNo"));
				map.put("accType", json.getString("accType"));
				map.put("bBranchCode", json.getString("accBBranchCode"));
				map.put("branchID", json.getString("accBranchCode"));
				map.put("accName", json.getString("accName"));
				map.put("id", accKey);
			} catch (JSONException e) {
				Logger.error(e.toString());
			}
			paramList.add(map);
		}
		
		subAccRequest.body = paramList;
		RequestQueue.getInstance().submit(subAccRequest);
	}
	
	/**
	 * 重置子账户列表数据
	 * @param subAccs
	 * @throws JSONException
	 */
	private void resetSubAccounts(JSONArray subAccs) throws JSONException {
		Logger.info("重置当前子账户信息");
		subAccLabels = new ArrayList<String>();
		subAccList = new ArrayList<Object>();
		
		int len = subAccs.length();
		for(int j= 0 ; j<len; j++){
			JSONObject subAcc = (JSONObject) subAccs.get(j);
			subCurDes = subAcc.getString("subCurDes");
			subSavingDes = subAcc.getString("subSavingDes");
			subAmount = subAcc.getString("subAmount");
			subAccCash = subAcc.getString("subAccCash");
			String subAccCashString = "";
			if (subAccCash != null && !"".equals(subAccCash)) {
				if ("0".equals(subAccCash)) {
					subAccCashString = "";
				} else {
					subAccCashString = "";
				}
			}
			if(subCurDes != null && "".equals(subCurDes)){
				subAccLabels.add(subCurDes + "" + subSavingDes + "" + subAmount);
			}else if (!"".equals(subAccCashString)){
				subAccLabels.add(subCurDes+"" + subSavingDes+"" + subAmount+""+subAccCashString);
			}else{
				subAccLabels.add(subCurDes+"" + subSavingDes+"" + subAmount);
			}
			subAccList.add(subAcc);
		}
		subAccountPicker.setData(subAccLabels, subAccList);
		
		// With an empty array, for example after the RMB filter removed every entry, this throws
		// JSONException, which resetCurrentAccount catches and logs after the picker has been
		// given empty lists.
		currentSubAcc = subAccs.getJSONObject(0);
		refreshSubAccount();
		// The sub-account tip is shown only in other-bank mode; refreshBindAccount hides it when
		// the binding is at the same bank.
		if(uBankCode != null){
			subAccountTipView.setVisibility(View.VISIBLE);
		}
	}
}
