/*
 * Shows the collection plan assembled on earlier screens and submits it after SMS verification.
 * onCreate copies the intent extras into fields before initViews, which displays them and turns
 * the collection_method label into collectionType. initViews also shows only the amount rows that
 * method uses and binds the SMS code layout to sign data built from the accounts and the method.
 * The confirm button calls submitCollection, which sends all fields plus the entered code through
 * submitCollectionPlan; a successful reply opens CollectionSuccess and broadcasts update_list. In
 * the title bar, the left button closes the page and the right button returns home.
 */
package com.symetor.transfer.interbankfundcollection;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.MbsAnnuitySmsCodeLayout;
import com.symetor.creditcar.cash_installments.CashInstallmentApi;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 归集确认页
 */
public class CollectionConfirm extends CcbBaseAct implements View.OnClickListener{

   /***************************还款账户*********************************/
   private TextView              repayAccountText,                      //卡号   
                                                  repayAccountNameText;  //户名
   private String                repayAccount,                    //还款账户
                                                  repayAccountName; //还款账户名称
   private String                 repayAccType;                    //还款账户类型

   /***************************归集账户*********************************/
   private TextView              payAccountText,                        //收款卡号   
                                                  payAccountNameText,                //收款户名
                                                  depositBankText;                   //开户行
   private String                payAccount,                            //收款账户
                                                  payAccountName;                    //收款账户名称
   private String                depositBank;                           //开户行

   /***************************归集方式*********************************/
   private TextView              collectionMethodText ,
                                                  collectionPeriodText;
   /**
    * collectionType is not an extra: initViews derives it from collectionMethod, and it stays null
    * if the label matches none of the three handled methods.
    */
   private String                collectionMethod ,
                                                 collectionPeriodContent,
                                                 collectionPeriodNo,
                                                 collectionType;
   
   /***************************保底归集*********************************/
   private View                  guaranteedSection;
   private RelativeLayout        guaranteedLayout;
   /**
    * Amounts arrive as strings and are submitted unchanged; only their display passes through
    * normalizeAmount and formatMoney.
    */
   private String                transactionAmount;//保底金额
   private TextView              transactionAmountText;
   
  /***************************双向归集*********************************/
   private View                  bidirectionalSection;
   private RelativeLayout        bidirectionalCapLayout;
   private String                balanceCap,                     //余额上限
                                                  balanceLowerLimit;              //余额下限
   private TextView              balanceCapText,                               //余额上限
                                                  balanceLowerLimitText;                    //余额下限
   
   /***************************全额归集*********************************/
   private View                  fullSection;
   private RelativeLayout        fullLayout;
   
   private Button                confirmButton;
   /**
    * A new handler is assigned on every confirm press, replacing the previous one.
    */
   private CcbBaseHandler        confirmCallback;
   CashInstallmentApi            installmentService = new CashInstallmentApi();
   /**
    * Apart from the start and end times, these extras are only forwarded to submitCollectionPlan
    * and never displayed.
    */
   private String                custNo,                 //客户号
                                                   collectionPeriod,                    //归集周期
                                                   accBranchCode,
                                                   repayOpenBankName,
                                                   clearingInsNo,
                                                   openBranch,
                                                   payProtocolNo,
                                                   checkProtocolNo,
                                                   startTime,
                                                   endTime;
   private TextView startTimeText,endTimeText;     
   /*输入短信验证码**/
   private MbsAnnuitySmsCodeLayout   mSmsCodeLayout;
   
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Every extra is read before setContentView and initViews, because initViews both displays
	// these fields and builds the SMS sign data from them.
	payAccount = getIntent().getStringExtra("pay_acc");
	payAccountName = getIntent().getStringExtra("pay_acc_name");
	repayAccount = getIntent().getStringExtra("repay_acc");
	repayAccountName = getIntent().getStringExtra("repay_acc_name");
	repayAccType = getIntent().getStringExtra("repay_acc_type");
	depositBank = getIntent().getStringExtra("deposit_bank");
	
	collectionMethod = getIntent().getStringExtra("collection_method");
	collectionPeriodContent = getIntent().getStringExtra("collection_period_content");
	collectionPeriodNo = getIntent().getStringExtra("collection_period_no");
	balanceCap = getIntent().getStringExtra("balance_cap");
	balanceLowerLimit = getIntent().getStringExtra("balance_lower_limit");
	transactionAmount = getIntent().getStringExtra("transaction_amount");
	
	custNo = getIntent().getStringExtra("cust_no");
	collectionPeriod = getIntent().getStringExtra("collection_period");
	accBranchCode = getIntent().getStringExtra("acc_branch_code");   
	repayOpenBankName = getIntent().getStringExtra("repay_acc_open_bank_name");
	openBranch = getIntent().getStringExtra("open_bran");
	payProtocolNo = getIntent().getStringExtra("pay_protocol_no");
	clearingInsNo= getIntent().getStringExtra("Clrg_InsNo");    //归集账户行所
	checkProtocolNo =  getIntent().getStringExtra("check_protocol_no");

	// The time window is optional: the views are filled only for non-empty values, and
	// submitCollection passes a null time through as null.
	startTime = getIntent().getStringExtra("start_time");			//拜访时间的开始时间
	endTime =  getIntent().getStringExtra("end_time");				//拜访时间的结束时间
	
	
	setContentView(R.layout.collection_confirm);
	initTitle();
	initViews();
    }
    

    
    
    private void initViews() {
	TextAlignHelper.alignAll(this);
	confirmButton = (Button) findViewById(R.id.button_ok);
	confirmButton.setOnClickListener(this);
	/***************************还款账户*********************************/
	repayAccountText = (TextView) findViewById(R.id.repay_amount);
	repayAccountNameText = (TextView) findViewById(R.id.repaying_account);
	payAccountText = (TextView) findViewById(R.id.payin_account);//收款卡号
	payAccountNameText = (TextView) findViewById(R.id.payin_account_name);//收款户名
	collectionMethodText = (TextView) findViewById(R.id.account_method);//归集方式
	depositBankText = (TextView) findViewById(R.id.deposit_bank_text);//开户行
	startTimeText = (TextView) findViewById(R.id.tv_start_time);
	endTimeText = (TextView) findViewById(R.id.tv_end_time);
	if(!BtwapUtils.isEmpty(startTime))
	startTimeText.setText(startTime);
	if(!BtwapUtils.isEmpty(endTime))
	endTimeText.setText(endTime);
	collectionPeriodText = (TextView) findViewById(R.id.account_cycle);
	
	repayAccountText.setText(AppHelper.maskMiddleDigits(repayAccount));  //还款卡号
	repayAccountNameText.setText(repayAccountName);                                                //还款户名
	// The pay-in rows are filled only for a non-empty payAccount; otherwise they keep the layout's
	// own text.
	if(!BtwapUtils.isEmpty(payAccount)){
		payAccountText.setText(AppHelper.maskMiddleDigits(payAccount))  ;  //收款卡号
		payAccountNameText.setText(payAccountName);                                                    //收款户名
	   	depositBankText.setText(depositBank);                                                         //开户行
	}
	collectionMethodText.setText(collectionMethod); 
	// The period is displayed from collection_period_content, while the code that is sent comes
	// from collection_period through getCycleCodes.
	collectionPeriodText.setText(collectionPeriodContent); 

	guaranteedSection = findViewById(R.id.warranty_divider);
	guaranteedLayout = (RelativeLayout) findViewById(R.id.warranty_layout);
	bidirectionalSection = findViewById(R.id.bidirect_divider);
	bidirectionalCapLayout = (RelativeLayout) findViewById(R.id.bidirect_layout);
	fullSection = findViewById(R.id.full_divider);	
	fullLayout = (RelativeLayout) findViewById(R.id.full_layout);
	transactionAmountText = (TextView) findViewById(R.id.warranty_accounnt_amount);
	balanceCapText = (TextView) findViewById(R.id.bidirect_accounnt_ceb);
	balanceLowerLimitText = (TextView) findViewById(R.id.full_accounnt_amount);
	
	// collection_method must be present, since equals is called on it. Each label sets the code
	// sent as collectionType: 保底归集 gives 1, 全额归集 gives 3 and 双向归集 gives 4.
	if(collectionMethod.equals("保底归集")){
		collectionType = "1";
		guaranteedSection.setVisibility(View.VISIBLE);
		guaranteedLayout.setVisibility(View.VISIBLE);
		bidirectionalSection.setVisibility(View.GONE);
		bidirectionalCapLayout.setVisibility(View.GONE);
		fullSection.setVisibility(View.GONE);
		fullLayout.setVisibility(View.GONE);
		// An amount of .5 becomes 0.5 before formatMoney and is suffixed with 元, while the
		// submitted value stays the raw .5.
		if(!BtwapUtils.isEmpty(transactionAmount))
			transactionAmountText.setText(AppHelper.formatMoney(normalizeAmount(transactionAmount))+"元");                       //显示保底金额
	}else if(collectionMethod.equals("双向归集")){
		collectionType = "4";
		guaranteedSection.setVisibility(View.GONE);
		guaranteedLayout.setVisibility(View.GONE);
		bidirectionalSection.setVisibility(View.VISIBLE);
		bidirectionalCapLayout.setVisibility(View.VISIBLE);
		// The full row is shown here too, because balanceLowerLimitText is the amount view inside
		// the full layout, so the lower limit appears there.
		fullSection.setVisibility(View.VISIBLE);
		fullLayout.setVisibility(View.VISIBLE);
		if(!BtwapUtils.isEmpty(balanceCap))
			balanceCapText.setText(AppHelper.formatMoney(normalizeAmount(balanceCap))+"元");              //双向归集_余额上限
		if(!BtwapUtils.isEmpty(balanceLowerLimit))
			balanceLowerLimitText.setText(AppHelper.formatMoney(normalizeAmount(balanceLowerLimit))+"元");  //双向归集_余额下限
	}else if(collectionMethod.equals("全额归集")){
		// This method carries no amount, so all three optional rows are hidden.
		collectionType = "3";
		guaranteedSection.setVisibility(View.GONE);
		guaranteedLayout.setVisibility(View.GONE);
		bidirectionalSection.setVisibility(View.GONE);
		bidirectionalCapLayout.setVisibility(View.GONE);
		fullSection.setVisibility(View.GONE);
		fullLayout.setVisibility(View.GONE);
	}
	//短信验证码
	mSmsCodeLayout = (MbsAnnuitySmsCodeLayout) findViewById(R.id.sms_layout);
	mSmsCodeLayout.setCheckCodeHint(getResources().getString(R.string.ccb_setting_used_for_enhanced_security));
	// The sign data is three entries, each ending in |, carrying the unmasked repayment account,
	// the unmasked pay-in account and the method label in their SI fields.
	String signData = "SH=\"1\";SN=\"主账户\";IN=\"0\";SI=\"" + repayAccount + "\";|" +     //这个是否需要脱敏
	                                    "SH=\"1\";SN=\"归集账户\";IN=\"0\";SI=\"" + payAccount + "\";|" +
	                                    "SH=\"1\";SN=\"归集方式\";IN=\"1\";SI=\"" + collectionMethod + "\";|";
	
	// The layout is bound with the constant SJ4573 and this sign data; the code the user types is
	// read later, when submitCollection runs.
	AnnuitySmsHelper.bindSmsCodeLayoutWithSignData("SJ4573", mSmsCodeLayout, this, signData);
    }
    
    private void initTitle() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.jt_interbank_auto_transfer_titile), false, true); //初始化titile
        // Both title buttons use this activity as their listener, so onClick handles them
        // alongside the confirm button.
        findViewById(com.symetor.common.R.id.ccb_title_left_btn).setOnClickListener(this);   //左按钮
        findViewById(com.symetor.common.R.id.ccb_title_right_btn).setOnClickListener(this);  //右按钮
    }
    
    @Override
	public void onClick(View v) {
		switch(v.getId()) {
		case com.symetor.common.R.id.ccb_title_left_btn:
		    finish(null);
		    break;
		// The right title button returns to the home page through the application's page manager.
		case com.symetor.common.R.id.ccb_title_right_btn:
		    ((CcbApplication)getApplication()).pageManager.backToHome();
		    break;
			case R.id.button_ok:          //确定
				 submitCollection();
			break;
		}
	}
    
	/*****
	 * 提交归集
	 */
    private void submitCollection() {
      
		// On a failed reply the error is handled and logged, and the user stays on this page; only
		// a successful reply moves on.
		confirmCallback = new CcbBaseHandler(){
		    @Override
                    protected void handleRightJson(JSONObject json) throws JSONException {
                	if (json != null) {
                	    if (!json.optBoolean("SUCCESS")) {
                		handleDefaultErr(json);
                                Logger.error(json.toString());
                            }else{
							  // Success opens CollectionSuccess through mContext and then sends a
							  // broadcast with action update_list; this page itself is not
							  // finished.
							  if (json.getString("SUCCESS").equals("true")) {
							                Intent intent = new Intent(mContext, CollectionSuccess.class);
					                        mContext.startActivity(intent);
					                      
					                      //向界面发送广播
				    					    Intent intent1 = new Intent();
				    					    intent1.setAction("update_list");
				    					    //发送广播
				    					    sendBroadcast(intent1);
							            }
                            }
                        }
                    }
                };
                
        // totalTime and delayTime are read from the zijinguiji_query_other_acc entry with 30 and 2
        // as the third argument, then sent as strings.
        String totalTime = String.valueOf((installmentService.readJsonInt("zijinguiji_query_other_acc", "totalTime", 30)));
        String delayTime = String.valueOf((installmentService.readJsonInt("zijinguiji_query_other_acc", "delayTime", 2)));
        // The argument order must match submitCollectionPlan. The period code is looked up from
        // the collection_period text, the constant 105100000017 and an empty string fill two
        // positions, and the login user id comes from the application. Slashes are stripped from
        // the times, so a/b goes out as ab, and the SMS code is read at the moment of submitting.
        installmentService.submitCollectionPlan(this, custNo,
		installmentService.getCycleCodes().get(collectionPeriod),
		    collectionPeriodNo, 
		    repayAccount, repayAccountName, repayAccType, repayOpenBankName, clearingInsNo, "105100000017", CcbApplication.jsonResults().getLoginUserId(), 
		    payAccount, payAccountName, depositBank, openBranch, payProtocolNo,checkProtocolNo, 
		    collectionType, transactionAmount, balanceLowerLimit , balanceCap, "", accBranchCode,
		    startTime == null ? null : startTime.replace("/", ""), endTime == null ? null : endTime.replace("/", ""),
		    totalTime,delayTime,
		    mSmsCodeLayout.getCheckCodeText(),collectionMethod,
		    confirmCallback);
    }




    /**
     * @param amount 金额
     * @return  以.开头的金额前补0
     */
    private String normalizeAmount(String amount) {
        // Prefixes a zero only when the string starts with a dot: .75 becomes 0.75, while 12.5 and
        // 0.75 are returned as given; every caller checks the amount with BtwapUtils.isEmpty
        // first.
        if (amount.startsWith(".")) {
           return "0" + amount;
        }
        return amount;
    }
}
