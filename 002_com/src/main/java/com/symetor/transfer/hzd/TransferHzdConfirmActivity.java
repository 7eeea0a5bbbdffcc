/*
 * Confirmation screen for moving money from a current account into a fixed or notice deposit.
 * onCreate reads the transfer details from the intent extras and fills the views, and onStartConn,
 * the base class hook, sends a pre-check request chosen by type: "1" is answered by
 * depositCallback and "2" by remainderCallback. Those callbacks store the fee, rate, period and
 * verification values that submitTransfer later sends, and they start the resend countdown. tagZb
 * "0" shows code entry and a security-tool choice, while "1" hides it and makes the payee the
 * payer's own account. submitCallback opens a result page based on the server's reply.
 */
package com.symetor.transfer.hzd;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.comm.ui.ButtonValidationBinder;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.prefs.PrefsEditor;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.common.ui.ViewUtil;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活转定确认页面
 */
public class TransferHzdConfirmActivity extends CcbBaseAct implements View.OnClickListener {
	/**
	 * Filled from extras in onCreate; when tagZb is "1" the payee fields are copied from the payer
	 * fields instead of read from extras.
	 */
	private String accountNo,  accBBranchCode,  payeeAccount, subAccCash, 
			payeeName, curDesc, inBBranchDesc,  
			accCount, subAccAmount, payeeCode;
	/**
	 * Several of these start as extras but are overwritten by the pre-check callbacks (feeInfo,
	 * percent, valFlag, feeCode, codeFlow, inAccBBranchCode, and for type "2" also periodCode and
	 * periodCodeSuffix), and submitTransfer sends whatever values they hold at that point.
	 */
	private String amount, savingCode, accCurryType, feeInfo, curFlag, percent, 
			codeFlow, periodCode, feeCode, payerName, 
			accountSeq, inAccBBranchCode, activity, subAccCode, subAccFlag, openAccFlag, periodCodeSuffix, tagZb, accBranchCode;
	private LinearLayout codeLayout;
	private EditText codeEditText;
	private PrefsEditor preferenceEditor;
	/**
	 * Reads the "transfer_verify" preference file, where onClick stores the last chosen safeType
	 * so a later "MYD" response can default to it.
	 */
	private PrefsReader preferenceManager;

	TextView accountNoView, cardNumView, payeeNameView, amountView, infoView,
			rateView, subTypeView, typeView, curDescView, inBranchView;
	/** 短信验证提示 */
	private TextView smsTitleView;

	ImageView helpImage;

	Button confirmButton;
	RelativeLayout inBranchLayout;
	/** 利率展示布局 */
	RelativeLayout rateLayout;
	/** 分隔线 */
	View divider1, divider2;

	/** 短信验证码序号 */
	String smsIndexStr;

	/**
	 * Sequence number of the current verification code, set from the pre-check response and raised
	 * by one on each resend before it is sent and shown.
	 */
	private int smsIndex = 0;
	/**
	 * Counts resends: with the check sendCount > 3, taps one to four send a code (sendCount 0 to 3
	 * beforehand) and the fifth tap, at 4, shows the logout dialog instead.
	 */
	private int sendCount = 0;
	
	/**
	 * maxTime holds the countdown length in seconds as text, codeFlowStr is the flow number sent
	 * with resend requests, and safeType ends up "ADS" for token mode or "SMS" for code mode once
	 * resolved.
	 */
	private String type, chuzhong, codeFlowStr, valFlag, maxTime, safeType, lingCunTag;
	
	/**
	 * Starts as "" so the type label gets an empty period when type is not "1"; for type "1" it is
	 * replaced by the extra, which may be null.
	 */
	private String  periodTag = "";

	private LinearLayout safeTypeLayout;
	private RadioGroup safeTypeGroup;
	private Button sendCodeButton;
	/**
	 * Created only when tagZb is "0"; useTokenMode and useSmsMode use it and are only reached on
	 * that path.
	 */
	private ButtonValidationBinder securityCodeHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	// All transfer data comes from the extras; without them every field stays null.
    	Bundle extras = getIntent().getExtras();
    	 if (extras != null) {  
    		activity = extras.getString("activity");
        	type = extras.getString("type");
        	tagZb = extras.getString("tagZb");
        	accBranchCode = extras.getString("accBranchCode");
        	// Period values are only needed by the type "1" pre-check, so they are read only for
        	// that type.
        	if (type != null && "1".equals(type)){
        		periodCode = extras.getString("periodCode");
        		periodCodeSuffix = extras.getString("periodCodeSuffix");
        		periodTag = extras.getString("periodTag");
        		lingCunTag = extras.getString("LingCunTag");
        		// lingCunTag "1" adds the account count and sub-account amount, which onStartConn
        		// sends in place of the combined period code.
        		if (lingCunTag != null && "1".equals(lingCunTag)){
        			accCount = extras.getString("accCount");
        			subAccAmount = extras.getString("subAccAmount"); 
        		}
        		
        	}
        	chuzhong = extras.getString("chuzhong");
        	accountNo = extras.getString("accNo");
            accBBranchCode = extras.getString("accBBranchCode");
            accountSeq = extras.getString("accType");
            payerName = extras.getString("accName");
            amount = extras.getString("amount");
            savingCode = extras.getString("savingCode");
            curFlag = extras.getString("curFlag");
            curDesc = extras.getString("curDesc");
            openAccFlag = extras.getString("openAccFlag");
            accCurryType = extras.getString("accCurryType");
            subAccCash = extras.getString("subAccCash");
            subAccCode = extras.getString("subAccCode");
            subAccFlag = extras.getString("subAccFlag");
            // tagZb "1" means transfer to the payer's own account, so branch, number, name and
            // account type are mirrored; any other non-null value reads a separate payee, and null
            // leaves the payee fields null.
            if (tagZb!= null){
            	if ("1".equals(tagZb)){
            		inAccBBranchCode = accBBranchCode;
            		payeeAccount = accountNo;
            		payeeName = payerName;
            		payeeCode = accountSeq;
            	}else{
            		payeeAccount= extras.getString("inAccNo");
                    payeeName= extras.getString("inAccName");
                    payeeCode= extras.getString("inAccType");
            	}
            }
          
    	 }

		// The layout is set only after the extras are read, and every findViewById below depends
		// on it.
		this.setContentView(R.layout.activity_transfer_hzd_confirm);
		mContext = this;
		super.useDefaultTitle("活期转定期", false, true);
		codeLayout = (LinearLayout) findViewById(com.symetor.common.R.id.code);
        confirmButton = (Button) findViewById(R.id.confirm_button);  
        preferenceManager = new PrefsReader(this, "transfer_verify", MODE_PRIVATE);
        confirmButton.setOnClickListener(this);

		smsTitleView = (TextView) findViewById(com.symetor.android.mif.R.id.tv_checkcode_info);
		codeEditText = (EditText) findViewById(com.symetor.android.mif.R.id.et_checkcode);
		TextAlignHelper.apply(this, true);
		ViewUtil.applyTo(findViewById(R.id.ll_checkCode), smsTitleView);
		// Attaches the secure keyboard to the code field so the code is typed through it.
		SecureKeyboard.attach(codeEditText, null, null, "");
		sendCodeButton = (Button) findViewById(R.id.btn_sendCheck);
		sendCodeButton.setOnClickListener(this);
        // For tagZb "0" the code section is shown and the confirm button starts disabled, bound to
        // the code field through ButtonValidationBinder; for "1" the section is hidden and the
        // button is left as laid out.
        if ("0".equals(tagZb)){
        	codeLayout.setVisibility(View.VISIBLE);
            securityCodeHelper = new ButtonValidationBinder();
            securityCodeHelper.setButtonEnabled(confirmButton, false);
            securityCodeHelper.bindEditText(codeEditText, confirmButton);
        }else if("1".equals(tagZb)){
        	codeLayout.setVisibility(View.GONE);
        }
		accountNoView = (TextView) findViewById(R.id.tv_AccountNo);
		// The payer number is masked, while the payee number below is shown in full but grouped.
		accountNoView.setText(AppHelper.maskMiddleDigits(accountNo));
		cardNumView = (TextView) findViewById(R.id.tv_cardNo);
		// Inserts a space after each run of four digits except one ending the string, so
		// "1234567890" becomes "1234 5678 90" and "12345678" becomes "1234 5678" with no trailing
		// space.
		cardNumView.setText(payeeAccount.replaceAll("\\d{4}(?!$)", "$0 "));
		payeeNameView = (TextView) findViewById(R.id.tv_name);
		payeeNameView.setText(payeeName);
		inBranchView = (TextView) findViewById(R.id.tv_inBranch);
		String money;
		amountView = (TextView) findViewById(R.id.tv_amount);
		// If formatMoney throws, the raw amount text is shown instead.
		try {
			money = AppHelper.formatMoney(amount);
			amountView.setText(money);
		} catch (Exception e) {
			amountView.setText(amount);
		}
	
		
		curDescView = (TextView) findViewById(R.id.tv_currencyDesc);
		infoView = (TextView) findViewById(R.id.tv_fee);
		helpImage = (ImageView) findViewById(R.id.img_feeHelp);
		helpImage.setOnClickListener(this);

		typeView = (TextView) findViewById(R.id.tv_type);
		subTypeView = (TextView) findViewById(R.id.tv_subType);
		/** 初始化计算当前类型 */
		if (chuzhong != null) {
			if (("整存整取").equals(chuzhong)) {
				typeView.setText(chuzhong + "/" + periodTag);
				subTypeView.setText("");
			} else if (("定活两便").equals(chuzhong)) {
				typeView.setText(chuzhong);
				subTypeView.setText("" );

			} else if (("通知存款一户通").equals(chuzhong)) {
				subTypeView.setText("");
				typeView.setText(chuzhong + "" );

			} else if (("通知存款").equals(chuzhong)) {
				subTypeView.setText("");
				typeView.setText(chuzhong);

			} else if (("存本取息").equals(chuzhong)) {
				subTypeView.setText("");
				typeView.setText(chuzhong);
				
			} else if (("零存整取").equals(chuzhong)) {
				typeView.setText(chuzhong + "/" + periodTag);
				subTypeView.setText("");
			}

		}

		rateView = (TextView) findViewById(R.id.tv_rate);

		inBranchLayout = (RelativeLayout) findViewById(R.id.rl_inBranch);
		rateLayout = (RelativeLayout) findViewById(R.id.rl_rateAll);

		// Both dividers start visible; the pre-check callbacks hide them depending on which rows
		// they show.
		divider1 = findViewById(R.id.div_1);
		divider1.setVisibility(View.VISIBLE);
		divider2 = findViewById(R.id.div_2);
		divider2.setVisibility(View.VISIBLE);
		// The security-tool chooser is only wired for tagZb "0"; picking the token button sets
		// "ADS" and hides code entry, any other button sets "SMS" and requires a typed code.
		if ("0".equals(tagZb)){
			safeTypeLayout = (LinearLayout) findViewById(R.id.ll_safeType);
			safeTypeGroup = (RadioGroup) findViewById(R.id.rg_safeType);
			safeTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (R.id.rbtn_otp == checkedId) {
						safeType = "ADS";
						useTokenMode();
					} else {
						safeType = "SMS";
						useSmsMode();
					}
				}
			});
			
		}
		
	}

	/**
	 * 转换利率
	 * @param value
	 */
	private String formatRate(String value) {
		// Keeps the first two decimals without rounding and adds "%" only when the value has more
		// than two decimals, so "3.2567" gives "3.25%" while "3.25" or "3" give "", which callers
		// treat as no rate to show.
		String percent = "";
		if (value.contains(".")) {
			int decimalNum = value.substring(value.indexOf(".") + 1).length();
			if (decimalNum > 2) {
				percent = value.subSequence(0, value.indexOf(".") + 3) + "%";
			}
		}

		return percent;
	}
    /**
     * 显示短信序号提示
     * @param smsindex_show
     */
    private void showSmsIndex(int smsindex_show){
    	// Pads single digits to two characters for the hint, so 5 shows as "05" and 12 as "12".
    	String smsIndex = "";
    	if(smsindex_show>9){
    		smsIndex += smsindex_show;
    	}else{
    		smsIndex = "0"+smsindex_show;
    	}
    	codeEditText.setHint("请输入序号为"+smsIndex+"的验证码");
    }

    						
	/**
	 * 发起确认前的校验请求
	 * 
	 * @see com.symetor.base.CcbBaseAct#onStartConn()
	 */
    @Override
    public void onStartConn() {
    	// Both pre-check variants reuse confirmRequest; type decides the handler and body, and for
    	// a null or other type the request goes out with no handler or body set here.
    	confirmRequest.parserClass = CommonOperation.class.getName();
    	if (type != null) {
    		if ("1".equals(type)) {
    			confirmRequest.handler = depositCallback;
    			HashMap<String, String> body = new HashMap<String, String>();
    			body.put("txCode", "NHZD03");
    			// The inbound branch is only sent for own-account transfers, where onCreate copied
    			// it from the payer branch.
    			if ("1".equals(tagZb)) {
    				body.put("inAccBBranchCode", inAccBBranchCode);}
    			// With lingCunTag "1" the plain periodCode is sent with count and amount; any
    			// other non-null tag sends "code,suffix", or "code," when the suffix is null, so
    			// periodCode "A" alone gives "A,"; a null tag sends no period at all.
    			if (lingCunTag  != null){
    				if("1".equals(lingCunTag)){
    					body.put("accCount", accCount);
            			body.put("subAccAmount", subAccAmount);
            			body.put("periodCode",periodCode);
        			}else{
        				if (periodCodeSuffix == null) {        				
        					body.put("periodCode",periodCode+ ","); 
        				}else{
            				body.put("periodCode", periodCode+"," + periodCodeSuffix);
        				}
        			}
    			}
    			
                if (accBranchCode != null) {
                    body.put("accBranchCode", accBranchCode);
                } else {
                    body.put("accBranchCode", "");
                }
    			body.put("accNo", accountNo);
    			body.put("accBBranchCode", accBBranchCode);
    			body.put("accType", accountSeq);
    			body.put("inAccNo", payeeAccount);
    			body.put("inAccName", payeeName);
    			body.put("amount", amount);
    			body.put("savingCode", savingCode);
    			body.put("curFlag", curFlag);
    			body.put("accBranchCode", accBranchCode);
    			// lingCunTag "1" forces openAccFlag to "0" instead of the value from the extras.
    			if("1".equals(lingCunTag)){
    				body.put("openAccFlag", "0");
    			}else{
    				 body.put("openAccFlag", openAccFlag);
    			}
    			body.put("tagZb", tagZb);
    			confirmRequest.body = body;	
    		} else if ("2".equals(type)) {
    			// The type "2" pre-check sends the payee account type and no period fields.
    			confirmRequest.handler = remainderCallback;
    			HashMap<String, String> body = new HashMap<String, String>();
    			body.put("txCode",  "NHZD05");
    			if ("1".equals(tagZb)) {
    				body.put("inAccBBranchCode", inAccBBranchCode);
    			}
    			body.put("savingCode", savingCode);
    			body.put("curFlag", curFlag);
    			body.put("accType", accountSeq);
    			body.put("accBBranchCode", accBBranchCode);
    			body.put("accBranchCode", accBranchCode);
    			body.put("accNo", accountNo);
    			body.put("amount", amount);
    			body.put("inAccName", payeeName);
    			body.put("inAccNo", payeeAccount); 
    			body.put("inAccType", payeeCode);
    			body.put("openAccFlag", openAccFlag);
    			confirmRequest.body = body;
    		} 
    	}	
    	RequestQueue.getInstance().submit(confirmRequest);
    }
    
    
	/**
	 * Field initializers run in textual order, so this must stay above the two handlers that take
	 * it, or they would be constructed with null.
	 */
	private RequestInfo confirmRequest = new RequestInfo();
	private EbsBaseHandler remainderCallback = new EbsBaseHandler(confirmRequest) {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			// Any occurrence of "errCode" in the serialized response, at any depth, is treated as
			// an error and handled by the base class.
			if (json.toString().contains("errCode")) {// 错误
				handleDefaultErr(json);
			} else {
				JSONArray arr = json.getJSONArray("response");
				JSONObject resultJson = (JSONObject) arr.get(0);
				JSONObject result = resultJson.getJSONObject("result");
					String retValue = result.getString("retValue");
					if (retValue != null) {
						// Codes "1", "2" and "6" only show a message, and each returns before
						// doAfter200 is reached.
						if ("1".equals(retValue)) {
							RequestHelper.showMessageDialog("", 
									"您的存款金额小于起存金额50000元人民币，请重新输入存款金额！");
							return;
						} else if ("2".equals(retValue)) {
							RequestHelper.showMessageDialog("", "您的存款金额超过可用余额，请重新输入存款金额！");
							return;
						} else if ("6".equals(retValue)) {//6.不是本人下签约的账号
							RequestHelper.showMessageDialog("",
									"通知存款转入账户必须是您本人名下且已追加至手机银行的注册账户（支持理财卡、龙卡通或定期一本通），请重新选择收款账户！");
							return;
						} else if ("3".equals(retValue) || "4".equals(retValue)) {
							maxTime = result.getString("maxTime");
							if (maxTime != null && !"".equals(maxTime)) {
								countdownHandler.sendEmptyMessage(Integer.parseInt(maxTime));
							}
							// The flow number is kept for resend requests; if smsIndex does not
							// parse, the error is logged and the previous index is shown.
							codeFlowStr = result.getString("codeFlow");
							smsIndexStr = result.getString("smsIndex");
							try {
								smsIndex = Integer.parseInt(smsIndexStr);
							} catch (NumberFormatException e) {
								Logger.error(e.toString());
							}
							showSmsIndex(smsIndex);
							
							curDescView.setText(curDesc);
							feeInfo = result.getString("fee");
							infoView.setText(feeInfo);
							// This variant hides the inbound-branch row, so inBBranchDesc stays
							// unset and the result pages receive it empty.
							inBranchLayout.setVisibility(View.GONE);//转入分行
							String rate = formatRate(result.getString("rate"));//利率
							// Notice deposits never show a rate; the two listed kinds show it only
							// when formatRate returned text, and other kinds leave the rate row as
							// it was.
							if ("通知存款".equals(chuzhong)||("通知存款一户通".equals(chuzhong))) {
								divider2.setVisibility(View.GONE);
								rateLayout.setVisibility(View.GONE);
							}else if("存本取息".equals(chuzhong)||("整存零取").equals(chuzhong)){
								if (rate == null || "".equals(rate)) {
									divider2.setVisibility(View.GONE);
									rateLayout.setVisibility(View.GONE);
								} else {
									divider2.setVisibility(View.VISIBLE);
									rateLayout.setVisibility(View.VISIBLE);
									rateView.setText(rate.toString());
								}
							}
							
							divider1.setVisibility(View.GONE);
							valFlag = result.getString("valFlag");
							percent = result.getString("percent");
							// The server's period values replace those from the extras and are the
							// ones submitTransfer sends.
							periodCode = result.getString("periodCode");
							periodCodeSuffix = result.getString("periodCodeSuffix");
							feeCode = result.getString("feeCode");
							codeFlow = result.getString("codeFlow");
							smsTitleView.setText(result.getString("smsTitle"));
							inAccBBranchCode  = result.getString("inAccBBranchCode");
							// A server safeType of "MYD" lets the user choose, so the chooser is
							// shown and the stored preference, default "ADS", decides the mode;
							// checking a radio button may also fire the group listener, which
							// applies the same mode.
							if ("0".equals(tagZb)){
								safeType = result.getString("safeType");
								if ("MYD".equals(safeType)) {
									safeTypeLayout.setVisibility(View.VISIBLE);
									safeType = preferenceManager.getString("safeType", "ADS");
								}
								if ("ADS".equals(safeType)) {
									if (safeTypeLayout.getVisibility() == View.VISIBLE) {
										safeTypeGroup.check(R.id.rbtn_otp);
									}
									useTokenMode();
								} else if ("SMS".equals(safeType)) {
									if (safeTypeLayout.getVisibility() == View.VISIBLE) {
										safeTypeGroup.check(R.id.rbtn_sms);
									}
									useSmsMode();
								}
							}
							
						}
					}
				// doAfter200 gets true after a non-error response is handled and false after the
				// error path.
				doAfter200(true);
				return;
			} 
			doAfter200(false);
		}
	};
	
	
	private EbsBaseHandler depositCallback = new EbsBaseHandler(confirmRequest) {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			if (json.toString().contains("errCode")) {// 错误
				handleDefaultErr(json);
			} else {
				JSONArray arr = json.getJSONArray("response");
				JSONObject resultJson = (JSONObject) arr.get(0);
				JSONObject result = resultJson.getJSONObject("result");
					String retValue = result.getString("retValue");
					if (retValue != null) {
						// Code "1" means below the minimum deposit and "2" means the amount is not
						// a whole multiple of the opening amount; both return before doAfter200.
						if ("1".equals(retValue)) {
							RequestHelper.showMessageDialog("","您的存款金额小于起存金额，请重新输入存款金额！");
							return;
						} else if ("2".equals(retValue)) {
							RequestHelper.showMessageDialog("","续存金额必须是开户金额的整数倍，请重新输入。");
							return;
						} else if ("0".equals(retValue)) {
							maxTime = result.getString("maxTime");
							if (maxTime != null && !"".equals(maxTime)) {
								countdownHandler.sendEmptyMessage(Integer.parseInt(maxTime));
							}
							codeFlowStr = result.getString("codeFlow");
							smsIndexStr = result.getString("smsIndex");
							try {
								smsIndex = Integer.parseInt(smsIndexStr);
							} catch (NumberFormatException e) {
								Logger.error(e.toString());
							}
							showSmsIndex(smsIndex);
							feeCode = result.getString("feeCode");
							percent = result.getString("percent");
							valFlag = result.getString("valFlag");
							feeInfo = result.getString("fee");
							infoView.setText(feeInfo);
							curDescView.setText(curDesc);
							inAccBBranchCode = result.getString("inAccBBranchCode");  //转入分行
							inBranchLayout.setVisibility(View.VISIBLE);
							inBranchView.setText(result.getString("inBBranchDesc"));
							inBBranchDesc= result.getString("inBBranchDesc");

							// Here the rate row depends only on whether formatRate produced text,
							// whatever the deposit kind.
							String rate = formatRate(result.getString("rate")); //利率
							if (rate == null || "".equals(rate)) {
								divider2.setVisibility(View.GONE);
								rateLayout.setVisibility(View.GONE);
							} else {
								divider2.setVisibility(View.VISIBLE);
								rateLayout.setVisibility(View.VISIBLE);
								rateView.setText(rate.toString());
							}
							codeFlow = result.getString("codeFlow");
							smsTitleView.setText(result.getString("smsTitle"));
							// Same security-tool resolution as in remainderCallback.
							if ("0".equals(tagZb)){
								safeType = result.getString("safeType");
								if ("MYD".equals(safeType)) {
									safeTypeLayout.setVisibility(View.VISIBLE);
									safeType = preferenceManager.getString("safeType", "ADS");
								}
								if ("ADS".equals(safeType)) {
									if (safeTypeLayout.getVisibility() == View.VISIBLE) {
										safeTypeGroup.check(R.id.rbtn_otp);
									}
									useTokenMode();
								} else if ("SMS".equals(safeType)) {
									if (safeTypeLayout.getVisibility() == View.VISIBLE) {
										safeTypeGroup.check(R.id.rbtn_sms);
									}
									useSmsMode();
								}
							}
							
						}
					}
				doAfter200(true);
				return;
			} 
			doAfter200(false);
		}
	};
    
    private RequestInfo feeRequest = new RequestInfo();
	private EbsBaseHandler feeCallback = new EbsBaseHandler(feeRequest) {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			// Shows the fee explanation text in a tip dialog, and reports success to doAfter200
			// only when no "errCode" appeared.
			boolean hasError = json.toString().contains("errCode");
			if (hasError) {// 错误
				handleDefaultErr(json);
			} else {
				JSONArray arr = json.getJSONArray("response");
				JSONObject resultJson = (JSONObject) arr.get(0);
				JSONObject result = resultJson.getJSONObject("result");
				AppHelper.showTipDialog("转账手续费说明", 
						result.getString("content"));
			} 
			doAfter200(!hasError);
		}
	};

	/**
	 * 提交转账请求的结果处理
	 */
	private RequestInfo submitRequest = new RequestInfo();
	private EbsBaseHandler submitCallback = new EbsBaseHandler(submitRequest) {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			// The savingCode and feeInfo read here are locals from the response, not the activity
			// fields of the same name.
			if (json.toString().contains("errCode")) {// 错误
				handleDefaultErr(json);
			} else {
				JSONArray arr = json.getJSONArray("response");
				JSONObject resultJson = (JSONObject) arr.get(0);
				JSONObject result = resultJson.getJSONObject("result");
				
				result.getString("cerditNo");
				String savingCode = result.getString("savingCode");
				String feeInfo = result.getString("fee");
				String flag = result.getString("flag");
				String smsFlag = result.getString("smsFlag");

				// savingCode "05" opens SuccsessPage with the transfer details; separately, flag
				// "1" opens TransferHzdSuccessActivity, so both pages open if both hold and
				// neither opens otherwise.
				if (savingCode != null && ("05").equals(savingCode)) {
					Intent intent = new Intent(mContext, SuccsessPage.class);
					Bundle bundle = new Bundle();
					bundle.putString("accBBranchCode", accBBranchCode);
					bundle.putString("inAccBBranchCode", inAccBBranchCode);
					bundle.putString("fee", feeInfo);
					bundle.putString("subAccCash", subAccCash);
					bundle.putString("activity", activity);
					bundle.putString("id", getId());			
					// smsFlag "0" passes "hide", any other non-null value "show", and null leaves
					// the key out.
					if (smsFlag != null) {
						if ("0".equals(smsFlag)) {
							bundle.putString("tag_next", "hide");
						} else {
							bundle.putString("tag_next", "show");
						}
					}
					bundle.putString("money", amount);
					bundle.putString("inAccNo", payeeAccount);
					bundle.putString("outAccNo", accountNo);
					bundle.putString("inName", payeeName);
					bundle.putString("inBank", inBBranchDesc);
					bundle.putString("curType", curFlag);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				// The second result page receives the same hide/show choice under its own key,
				// plus the amount and both account numbers.
				if (flag != null&&("1").equals(flag)) {
					Intent intent = new Intent(mContext, TransferHzdSuccessActivity.class);
					Bundle bundle = new Bundle();		
					bundle.putString("finishId", getId());
					bundle.putString("activity", activity);
					if (smsFlag != null) {
						if ("0".equals(smsFlag)) {
							bundle.putString("fuck", "hide");
						} else {
							bundle.putString("fuck", "show");
						}
					}
					bundle.putString("money", amount);
					bundle.putString("accNo", accountNo);
					bundle.putString("inAccNo", payeeAccount);
					bundle.putString("inName", payeeName);
					bundle.putString("inBank", inBBranchDesc);
					bundle.putString("curType", curFlag);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			} 
		}
	};

	private RequestInfo smsRequest = new RequestInfo();
	private EbsBaseHandler smsCallback = new EbsBaseHandler(smsRequest) {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			if (json.toString().contains("errCode")) {// 错误
				handleDefaultErr(json);
			} else {
				JSONArray arr = json.getJSONArray("response");
				JSONObject resultJson = (JSONObject) arr.get(0);
				JSONObject result = resultJson.getJSONObject("result");
				String retValue = result.getString("retValue");
				// Only a "0" result updates the hint, using smsIndex as already raised in onClick.
				if ("0".equals(retValue)) {
					showSmsIndex(smsIndex);
				}
			}
		}
	};

	/**
	 * 重新获取短信验证码
	 * 
	 * @param index
	 */
	private void requestSmsCode(int index) {
		// Sent without a progress dialog; the flow number comes from the pre-check, so it is null
		// if no pre-check has succeeded yet.
		smsRequest.handler = smsCallback;
		smsRequest.showDialog = false;
		smsRequest.parserClass = CommonOperation.class.getName();
		HashMap<String, String> body = new HashMap<String, String>();
		body.put("txCode", "NP0008");
		body.put("branchCode", ((CcbApplication) getApplication()).getBranchCode());
		body.put("smsFlowNo", codeFlowStr);
		body.put("msgIndex", index + "");
		smsRequest.body = body;
		RequestQueue.getInstance().submit(smsRequest);
	}

	/**
	 * 点击事件
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_button:
			// The chosen tool is stored before submitting so a later "MYD" response preselects it.
			if ("0".equals(tagZb)){
				preferenceEditor = preferenceManager.openEditor();
				preferenceEditor.putString("safeType", safeType); //安全工具
				preferenceEditor.commit();
			}
			// 提交转账申请
			submitTransfer();
			break;
		case R.id.img_feeHelp:
			// 查询手续费
			queryFee();
			break;
		case R.id.btn_sendCheck:
			// The resend button is unclickable while the countdown runs, so this runs after it
			// ends; the code field is cleared and the countdown restarts one second short, so
			// maxTime "60" starts at 59.
			codeEditText.setText("");
			if (maxTime != null && !"".equals(maxTime)) {
				countdownHandler
						.sendEmptyMessage(Integer.parseInt(maxTime) - 1);
			}
			// 重新获取短信验证码
			if (sendCount > 3) {
				RequestHelper.showLogoutDialog(TransferHzdConfirmActivity.this);
			} else {
				smsIndex++;
				requestSmsCode(smsIndex);
				sendCount++;
			}
			break;
		default:
			break;
		}
	}
	
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the seconds left; each value of 0 or more is shown and the next one
			// is posted a second later, so starting at 3 shows 3, 2, 1, 0 and the button is
			// enabled again at -1.
			int maxTime = msg.what;
			if (maxTime >= 0) {
				sendCodeButton.setClickable(false);
				sendCodeButton.setText("重新获取(" + maxTime + ")");
				sendCodeButton.setBackgroundResource(R.drawable.input_small_button_normal_gray);
				countdownHandler.sendEmptyMessageDelayed(maxTime - 1, 1000);
			} else {
				sendCodeButton.setClickable(true);
				sendCodeButton.setText("重新获取");
				sendCodeButton.setBackgroundResource(R.drawable.input_small_button_style);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Drops pending countdown messages so none arrives after the activity is destroyed.
		countdownHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 查询手续费
	 */
	private void queryFee() {
		feeRequest.parserClass = CommonOperation.class.getName();
		feeRequest.handler = feeCallback;
		HashMap<String, String> body = new HashMap<String, String>();
		// The fee request sends only its transaction code; feeCallback shows the returned content.
		body.put("txCode", "NP0017");
		feeRequest.body = body;
		RequestQueue.getInstance().submit(feeRequest);
	}

	/**
	 * 转账提交申请
	 */
	private void submitTransfer() {
		// Mixes values from the extras with values stored by the pre-check callbacks, so fee,
		// percent and valFlag are null unless a pre-check succeeded first.
		submitRequest.parserClass = CommonOperation.class.getName();
		submitRequest.handler = submitCallback;
		HashMap<String, String> body = new HashMap<String, String>();
		body.put("txCode", "NHZD04");  
		body.put("accBBranchCode", accBBranchCode);
		body.put("accBranchCode", accBranchCode);
		body.put("accCurryType", accCurryType);
		body.put("accNo", accountNo);
		body.put("accType", accountSeq);
		body.put("amount", amount);
		// codeFlow and feeCode are only added when a pre-check set them.
		if (codeFlow != null){
			body.put("codeFlow" , codeFlow);
		}
		body.put("curFlag", curFlag);
		body.put("fee", feeInfo);
		if (feeCode != null){
			body.put("feeCode", feeCode);
		}
		// Own-account transfers send an empty code and smsFlag "0"; otherwise the trimmed typed
		// code, the security tool and smsFlag "1" are sent; with a null tagZb neither secCode nor
		// smsFlag is added.
		if (tagZb != null){
			if ("1".equals(tagZb)){
				body.put("secCode", "");
			}else{
				body.put("secCode",codeEditText.getText().toString().trim());
				body.put("safeType", safeType);// 安全验证方式
			}
		}
		
			body.put("inAccBBranchCode", inAccBBranchCode);
			body.put("inAccName", payeeName);
			body.put("inAccNo", payeeAccount);
			body.put("periodCodeSuffix", periodCodeSuffix);
			body.put("percent", percent);
			body.put("periodCode", periodCode);
	
		body.put("savingCode", savingCode);
		if (tagZb != null) {
			if ("1".equals(tagZb))
				body.put("smsFlag", "0");
			else
				body.put("smsFlag", "1");
		}
		// The account count is only sent when it is non-empty, which onCreate allows only for type
		// "1" with lingCunTag "1".
		if (accCount != null && !"".equals(accCount)){
			body.put("accCount", accCount);
		}
		body.put("subAccCash", subAccCash);
		body.put("subAccCode", subAccCode);
		body.put("subAccFlag", subAccFlag);
		body.put("valFlag", valFlag);
		body.put("tagZb", tagZb);
		submitRequest.body = body;
		RequestQueue.getInstance().submit(submitRequest);
	}

	private void useTokenMode() {
		// Token mode stops the code field from driving the confirm button, enables the button, and
		// hides the same code section that codeLayout refers to.
		securityCodeHelper.unbindEditText(codeEditText, confirmButton);
		securityCodeHelper.setButtonEnabled(confirmButton, true);
		findViewById(com.symetor.common.R.id.code).setVisibility(View.GONE);
	}

	private void useSmsMode() {
		// SMS mode disables confirm until the bound code field allows it, and shows the code
		// section again.
		securityCodeHelper.setButtonEnabled(confirmButton, false);
		securityCodeHelper.bindEditText(codeEditText, confirmButton);
		findViewById(com.symetor.common.R.id.code).setVisibility(View.VISIBLE);
	}
}
