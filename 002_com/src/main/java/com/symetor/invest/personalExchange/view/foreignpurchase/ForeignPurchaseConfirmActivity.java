/*
 * Shows the summary for a foreign exchange purchase, sends the purchase request, and gives the
 * user 30 seconds to continue to the success screen. initData reads the user's choices from the
 * launching intent and fills the fixed views. onStartConn calls submitTransfer, whose response
 * handler stores the returned amounts and trade number, updates the views and starts the
 * countdown. A Timer thread posts a tick each second to countdownHandler, which lowers
 * remainingSeconds on the main thread and goes back at zero. The confirm button forwards the
 * inputs and response fields to ForeignPurchaseSuccessActivity only while time remains.
 */
package com.symetor.invest.personalExchange.view.foreignpurchase;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbActGroup;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.invest.personalExchange.view.model.AccountInfo;
import com.symetor.invest.personalExchange.view.model.ExchangeUtils;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结售汇 外汇购买 （外汇，人民币）汇总确认页面
 */
public class ForeignPurchaseConfirmActivity extends CcbBaseAct {

	
	private TextView accountNoView;//结算账号、购汇账号
	private TextView moneyTypeView;//外汇币种
	private TextView amountView;//购汇金额
	private TextView presourceView;//参考汇率
	private TextView commitRateView;//约定购汇汇率
	private TextView depAmtView;//人民币金额
	private TextView custPrePointView;//享受优惠点头
	private TextView cashTypeView;//钞汇类
	private Button confirmButton;
	
	private String moneyType;
	private String presource;
	private String amount;
	private String bankBookNo;
	/**
	 * Defaults to "0", but initData overwrites it with the intent extra, which is null when that
	 * extra is absent.
	 */
	private String cashType = "0";
	private String rate;//点头优惠
	private AccountInfo accountInfo;//账户信息
	/**
	 * Compared with the RMB-amount and foreign-amount labels in submitTransfer to decide whether
	 * amount is sent as DEP_AMT or DRW_AMT.
	 */
	private String mountLocation;//金额位置
	//请求返回的参数
	private String custPrePoint;//客户预约点头
	private String custPreAmt;//优惠金额
	private String busnTxNo;//业务交易号
	private String intAmt;//外汇金额
	private String part;// 部分成交金额
	private String usdIntAmt;//美元汇总金额
	private String rmbAcctNo;//人民币账号
	private String foreAcctNo;//外汇账号
	private String drwPrAmt;//成功页面的drwPrAmt
	private String drwAmt;//成功页面的drwAmt
	private String depAmt;//成功页面的depAmt
	private String commitRate;//约定购汇汇率  成功页面的commitRate
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invest_personalexchange_foreignpurchase_confirm);
		initTitle();
		initData();
		
		TextAlignHelper.apply(this);
		RequestHelper.getString2(getId()); 
		// confirmButton is assigned here, after initData. It is read by countdownHandler, which
		// only runs once a response has started the timer.
		confirmButton = (Button)findViewById(R.id.foreign_purchase_confirm_submit_button);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		//user input data
		Intent intent = getIntent();
		moneyType = intent.getStringExtra("moneyType");
		presource = intent.getStringExtra("presource");
		amount = intent.getStringExtra("amount");
		accountInfo = (AccountInfo)intent.getSerializableExtra("ACCTYPE");
		bankBookNo = intent.getStringExtra("bankBookNo");
		cashType = intent.getStringExtra("cashType");
		rate = intent.getStringExtra("rate");
		mountLocation = intent.getStringExtra("mountLocation");
		
		accountNoView = (TextView)findViewById(R.id.foreign_purchase_confirm_account_no_tv);
		moneyTypeView = (TextView)findViewById(R.id.foreign_purchase_confirm_money_type_tv);
		amountView = (TextView)findViewById(R.id.foreign_purchase_confirm_rmb_moneys_tv);
		presourceView =(TextView)findViewById(R.id.foreign_purchase_confirm_value_date_tv);
		
		commitRateView = (TextView)findViewById(R.id.foreign_purchase_confirm_commit_rate_tv);
		depAmtView = (TextView)findViewById(R.id.foreign_purchase_confirm_rmb_moneys_rmb_tv);
		custPrePointView = (TextView)findViewById(R.id.foreign_purchase_confirm_custPrePoint_tv);
		cashTypeView = (TextView)findViewById(R.id.foreign_purchase_confirm_cash_tv);
		// Only "1" shows the 现汇 label. Any other value, including null, shows 现钞.
		if("1".equals(cashType)){
			cashTypeView.setText("现汇");
		}else{
			cashTypeView.setText("现钞");
		}
		// accountInfo must be present in the intent under "ACCTYPE". If that extra is missing, it
		// stays null and this call throws.
		accountNoView.setText(AppHelper.maskMiddleDigits(accountInfo.getAccountNo()));
		moneyTypeView.setText(moneyType);
		amountView.setText(AppHelper.formatMoney(amount));
		// Only the first comma-separated part of presource is shown. splitCsv returns null for a
		// null or empty presource, so a value must be supplied.
		presourceView.setText(ExchangeUtils.splitCsv(presource)[0]);
		
		// Uses the same view id as confirmButton, so this listener is the confirm button's
		// listener.
		Button cancelButton = (Button)findViewById(R.id.foreign_purchase_confirm_submit_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(remainingSeconds>0){//倒计时未结束才进入下个页面
					if(countdownTimer != null){
						countdownTimer.cancel();//取消计时器
						countdownTimer = null;
					}
					// Zeroing the counter makes further taps do nothing and lets countdownTask
					// stop the timer on its next run.
					remainingSeconds = 0;
					Intent intent = new Intent(ForeignPurchaseConfirmActivity.this,ForeignPurchaseSuccessActivity.class);
					intent.putExtra("ppose", presource);
					intent.putExtra("amount", amount);
					intent.putExtra("CUST_PRE_POINT", custPrePoint);
					intent.putExtra("CUST_PRE_AMT", custPreAmt);
					intent.putExtra("BUSN_TX_NO", busnTxNo);
					intent.putExtra("INT_AMT", intAmt);
					intent.putExtra("PART", part);
					intent.putExtra("USD_INT_AMT", usdIntAmt);
					intent.putExtra("RMB_ACCT_NO", rmbAcctNo);
					intent.putExtra("FORE_ACCT_NO", foreAcctNo);
					intent.putExtra("moneyType", moneyType);
					intent.putExtra("accBBNO", accountInfo.getBankBookNo());
					intent.putExtra("DRW_AMT", drwAmt);
					intent.putExtra("DEP_AMT", depAmt);
					intent.putExtra("mountLocation", mountLocation);
					intent.putExtra("accNO", accountInfo.getAccountNo());
					intent.putExtra("commit_rate", commitRate);
					intent.putExtra("accBNO", accountInfo.getBranchNo());
					intent.putExtra("DRW_PR_AMT", drwPrAmt);
					startActivity(intent);
				}
			}
		});
		
	}
	@Override
	public void onStartConn() {
		//在这里执行异步请求
		submitTransfer();
	}

	/**
	 * Looked up only when the countdown starts. The handler writes the remaining time into it.
	 */
	TextView countdownView = null;
	/**
	 * Volatile because the Timer thread reads it while the main thread changes it. A value of 0
	 * means no countdown is running.
	 */
	volatile int remainingSeconds = 0;
	/**
	 * Runs on the main thread and owns the display. Each tick lowers remainingSeconds by one and
	 * shows it as 00:SS, padding single digits by hand: 30 becomes 00:29, and 9 shows 00:09. At
	 * zero it grays the confirm button and asks the parent to go back. Because of the cast, this
	 * requires the activity to be hosted in a CcbActGroup.
	 */
	@SuppressLint("HandlerLeak")
	Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// countdownTask sets the same message code, so only its ticks are counted here.
			case 01 + 1637:
				remainingSeconds--;
				if (remainingSeconds < 10) {
					countdownView.setText("00:0" + remainingSeconds);
					if (remainingSeconds == 0) {
						confirmButton.setBackgroundResource(R.drawable.big_btn_bg_gray_normal);
						((CcbActGroup) getParent()).goBack(
								getId(), null, null);
					}
				} else {
					countdownView.setText("00:" + remainingSeconds);
				}
				
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Created with the activity but started only by a successful response. It is set to null once
	 * cancelled by the task, the click handler or onDestroy.
	 */
	volatile Timer countdownTimer = new Timer();
	/**
	 * Runs on the Timer thread. It only posts a message while time remains and leaves the
	 * decrement to the handler. Once remainingSeconds reaches zero, it cancels the timer on its
	 * next run.
	 */
	TimerTask countdownTask = new TimerTask() {
		@Override
		public void run() {
			if (remainingSeconds > 0) {
				Message message = new Message();
				message.what = 01 + 1637;
				countdownHandler.sendMessage(message);
			} else {
				// Copies the field first so that another thread setting it to null cannot cause a
				// null dereference between the check and the call.
				Timer t = countdownTimer;
				if (t != null) {
					t.cancel();
				}
				countdownTimer = null;
			}
		}
	};
	
	/**
	 * 购汇
	 */
	public void submitTransfer() {
		// 外汇购买
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {

			// Builds the SJH009 request map and sends it. It runs from the listener registered
			// with setPendingTransfer, not directly from submitTransfer.
			@Override
			protected void doTransfer() {
				HashMap<String, String> mRequestParams = new HashMap<String, String>();
				mRequestParams.put("TXCODE","SJH009");

				mRequestParams.put("BRANCHID",accountInfo.getBranchNo());		//机构号

				mRequestParams.put("FUND_COD", "1");			//资金代码

				mRequestParams.put("BUSN_TYP", "21");
				mRequestParams.put("PRICE_TYP", "1");

				// When mountLocation matches neither label, neither DRW_AMT nor DEP_AMT is put in
				// the map.
				if("人民币金额".equals(mountLocation)){
					mRequestParams.put("DRW_AMT",  "");   //外币金额
					mRequestParams.put("DEP_AMT",  amount);		//人民币金额
				}
				else if("外币金额".equals(mountLocation)){
					mRequestParams.put("DRW_AMT",  amount);   //外币金额
					mRequestParams.put("DEP_AMT",  "");		//人民币金额
				}
				mRequestParams.put("COut_CcyCd",ExchangeUtils.currencyNameToCode(moneyType));


				mRequestParams.put("AccEntr_CcyCd",ExchangeUtils.currencyNameToCode("人民币"));

					mRequestParams.put("TX_TYP", "04");


				// Starts empty and is replaced when the account type code is in one of the lists
				// below. The lists and single codes do not overlap, so at most one value applies:
				// "22" gives "2", "23" gives "3", "" gives "4" and "00" gives "5". getTypeCode
				// must not be null, since equals is called on it.
				mRequestParams.put("DRW_CR_BK_FLAG","");
				String[] accountArr0 = {"02","14", "16", "30", "61", "66", "68", "81"};//借方，账户
				for(int i =0;i<accountArr0.length;i++){
					if(accountInfo.getTypeCode().equals(accountArr0[i])){
						mRequestParams.put("DRW_CR_BK_FLAG","1");
					}
				}
				String[] accountArr1 = {"13", "22", "67"};//借方，账户
				for(int i =0;i<accountArr1.length;i++){
					if(accountInfo.getTypeCode().equals(accountArr1[i])){
						mRequestParams.put("DRW_CR_BK_FLAG","2");
					}
				}

				if(accountInfo.getTypeCode().equals("23")){
					mRequestParams.put("DRW_CR_BK_FLAG","3");
				}
				else if(accountInfo.getTypeCode().equals("")){
					mRequestParams.put("DRW_CR_BK_FLAG","4");
				}
				else if(accountInfo.getTypeCode().equals("00")){
					mRequestParams.put("DRW_CR_BK_FLAG","5");

				}

				// cashType must be numeric text: "0" sends "1" and "1" sends "2". Null or other
				// text throws NumberFormatException.
				mRequestParams.put("CshEx_Cd",String.valueOf(Integer.parseInt(cashType) + 1)); //钞汇标志	(0现钞,1现汇)+1

				mRequestParams.put("RMB_ACCT_NO", accountInfo.getAccountNo());

				// Uses a different mapping from DRW_CR_BK_FLAG. Type "23" gives "2" here instead
				// of "3", "00" gives "3", and an empty type code leaves the flag empty.
				mRequestParams.put("DEP_CR_BK_FLAG","");
				String[] accountArrS0 = {"02","14", "16", "30", "61", "66", "68", "81"};//贷方，账户
				for(int i =0;i<accountArrS0.length;i++){
					if(accountInfo.getTypeCode().equals(accountArrS0[i])){
						mRequestParams.put("DEP_CR_BK_FLAG","1");
					}
				}
				String[] accountArrS1 = {"13", "22", "67", "23"};//贷方，账户
				for(int i =0;i<accountArrS1.length;i++){
					if(accountInfo.getTypeCode().equals(accountArrS1[i])){
						mRequestParams.put("DEP_CR_BK_FLAG","2");
					}
				}

				if(accountInfo.getTypeCode().equals("00")){
					mRequestParams.put("DEP_CR_BK_FLAG","3");
				}

				// RMB_ACCT_NO and FORE_ACCT_NO both carry the same selected account number.
				mRequestParams.put("FORE_ACCT_NO",  accountInfo.getAccountNo());//结算账号

				mRequestParams.put("Vchr_TpCd",  "0503"); //凭证类型代码
				mRequestParams.put("PASS", "0X88");
				mRequestParams.put("SEC_MT_CON", "0X88");
				mRequestParams.put("THD_MT_CON", "0X88");
				mRequestParams.put("BNK_BOK_NO", bankBookNo);//账户序号
				mRequestParams.put("BACK_FLAG",  "N");//	是否补登标志 N 或 Y
				mRequestParams.put("Crdt_TpCd",  "1010");//客户身份证件类型   1010
				mRequestParams.put("CERT_ID_20",  CcbApplication.jsonResults().getValue("CARD_ID"));

				mRequestParams.put("NATY_COD",  "CHN");//国籍代码 CHN
				mRequestParams.put("CUST_NAME", CcbApplication.jsonResults().getValue("USERNAME"));


				mRequestParams.put("COMMIT_RATE",  "0");//约定汇率 0
				mRequestParams.put("Smy_Cd",  "");//成交汇率
				mRequestParams.put("PART", "");//未成交金额
				mRequestParams.put("TOP_PABK_PRT_NO", "");//无折可打印标记
				mRequestParams.put("VRSN_NO", "");//记录技术版本号
				mRequestParams.put("PSBK_SQ_NO",  "");//折行序号
				mRequestParams.put("ADV_NO", "");//交易成功凭证

				// Added last, so these shared keys replace any same-named entries set above.
				ExchangeUtils.fillCommonRequestParams(mRequestParams);

				CcbBaseHandler handler = new CcbBaseHandler() {

					@Override
					protected void handleRightJson(JSONObject json)
							throws JSONException {
						// Any occurrence of the text ERRORMSG in the response, whether in a key or
						// a value, sends it down the error path instead of reading the fields.
						boolean isDefault =  json.toString().contains("ERRORMSG");
						if (isDefault) {
							handleDefaultErr(json);
						}else{
							/**客户预约点头优惠*/
							custPrePoint = json.getString("CUST_PRE_POINT");
							/**用户预约点头优惠品种*/
							custPreAmt = json.getString("CUST_PRE_AMT");
							/** 业务交易号*/
							busnTxNo = json.getString("BUSN_TX_NO");
							/**乙方汇总金额*/
							intAmt = json.getString("INT_AMT");
							/** 部分成交金额*/
							part = json.getString("PART");
							/**美元汇总金额*/
							usdIntAmt = json.getString("USD_INT_AMT");
							/** 人民币账号*/
							rmbAcctNo = json.getString("RMB_ACCT_NO");
							/** 外汇账号*/
							foreAcctNo = json.getString("FORE_ACCT_NO");
							custPrePointView.setText(custPrePoint);

							// Each getString throws JSONException if its key is missing. That
							// leaves the later fields and views unchanged and skips starting the
							// countdown.
							drwAmt = json.getString("DRW_AMT");
							depAmt = json.getString("DEP_AMT");
							drwPrAmt  = json.getString("DRW_PR_AMT");


						if(mountLocation.contains("外币"))
						{
							amountView.setText(AppHelper.formatMoney(drwPrAmt));
							depAmtView.setText(AppHelper.formatMoney(depAmt)+"元");

						}
						else
						{
							amountView.setText(AppHelper.formatMoney(drwPrAmt));
							depAmtView.setText(AppHelper.formatMoney(depAmt)+"元");
						}

						commitRate = json.getString("COMMIT_RATE");
							commitRateView.setText(commitRate);

							//开始计时
							countdownView = (TextView)findViewById(R.id.foreign_purchase_confirm_countdown_tv);
							// The 30-second window starts only here. A remainingSeconds above zero
							// is what lets the confirm button proceed.
							remainingSeconds = 30;
							// Starts at once and repeats every 1000 ms. java.util.Timer refuses a
							// TimerTask that was already scheduled and a Timer that was cancelled,
							// so this can succeed only once per activity instance.
							countdownTimer.schedule(countdownTask, 0, 1000);

						}
						// Called for both outcomes, with true only when no ERRORMSG was found.
						doAfter200(!isDefault);
					}

				};
				// The request is built and sent inside doTransfer, so nothing is sent until the
				// listener invokes it.
				AnnuitySmsHelper.sendRequest(ForeignPurchaseConfirmActivity.this, handler,
						mRequestParams, true, AnnuityUrls.url);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the Timer thread so it cannot post ticks to a destroyed activity.
		Timer t = countdownTimer;
		if(t != null){
			t.cancel();
			countdownTimer = null;
		}
		// Broadcasts data "1" under this action on every destroy, whether or not a purchase was
		// made, to any receiver registered for it.
		Intent intent = new Intent();
		intent.putExtra("data", "1");
		intent.setAction("com.chinawrold.foreignRate");
		this.sendBroadcast(intent);
	}
	private void initTitle() {
		String title = RequestHelper.getString(R.string.foreign_purchase_confirm_title);
		super.useDefaultTitle(title, false, true);
	}
}
