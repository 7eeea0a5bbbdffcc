/*
 * Collects a deposit period and an amount for a lump-sum deposit, then either forwards everything
 * to TransferHzdConfirmActivity or posts an interest trial request. onCreate copies account,
 * branch, currency and sub-account values from the launching Intent's extras into fields and gives
 * the period names and data to a TransferSelector. The selector's callback records the chosen
 * period's name, code and suffix, which onClick later puts into the next screen's Bundle.
 * requestTransfer builds a query string and starts HttpPostTask on a new thread with mHandler,
 * which closes the loading dialog and handles the reply by message code.
 */
package com.symetor.transfer.hzd;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.common.config.UrlConfig;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.btwapview.config.StringDecoder;
import com.symetor.comm.ui.ButtonValidationBinder;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.mobile_ccbwebview.WebViewLauncher;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 存一笔时输入存期和金额的页面
 *
 */
public class TransferHzdLumpActivity extends CcbBaseAct implements View.OnClickListener{

	private EditText amountInput;
	private Dialog dialog;
	private TextView periodView;
	private TextView interestView;
	private TransferSelector transferBiz;
	private String periodName;
	private String periodCode;
	/**
	 * The default lets onCreate call equals on it when no extras were passed.
	 */
	private String hintText="";//金额输入提示
	private String hintMessage;
	
	private String curDesc;
	private String phoneNumber;//手机号码
	

	private String accBranchCode;
	private String accBBranchCode;
	
	private String extraF;
	private String extraL;
	private String extraN;
	/**
	 * In onCreate, "0" takes firstTag, secondTag and thirdTag from the inAcc* extras and "1"
	 * copies them from the source account. In onClick, only "0" forwards them.
	 */
	private String tagZb;
	private String secondTag;
	private String thirdTag;
	private String firstTag;
	
	/**
	 * Period labels for the selector. The matching data objects come from the application; each
	 * selected one is read as a JSONObject.
	 */
	private List<String> periods;
	private List<Object> periodData;
	
	private String openAccFlag;
	private String savingCode;
	private String curFlag;
	private String outFlag;
	private String currencyType;
	private String subAccountCash;
	private String subAccountCode;
	private String subAccountFlag;
	private String periodExtra;
	
	
	private RequestInfo request=new RequestInfo();
	
	
	/**
	 * If the reply text contains errCode anywhere, handling goes to handleDefaultErr. Otherwise it
	 * reads response[0].result and shows it in a rate dialog.
	 */
	private EbsBaseHandler getRateHandler= new EbsBaseHandler(request){
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			String result=json.toString();
			if(result.contains("errCode")){
				handleDefaultErr(json);
			}else{
				JSONArray list = json.getJSONArray("response");
				JSONObject data = (JSONObject) list.get(0);
				JSONObject object = data.getJSONObject("result");
				if(object!=null){
					AppHelper.createRateDialog("", object);
				}
				
			}
		};
	};
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed first, whatever the message code, so the loading dialog from
			// requestTransfer closes on success and on failure.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			switch (msg.what) {
			// Code 1 carries the reply text in msg.obj. It must parse as JSON with SUCCESS set to
			// "true" or "false"; any other value changes nothing.
			case 1:
				String returnMsg= null;
				try {
					returnMsg= msg.obj.toString();
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					
					final String SUCCESS=jsonObject.getString("SUCCESS");
					if(SUCCESS.equals("true")){
						String INT_OPAC_AMT = jsonObject.getString("INT_OPAC_AMT");
						interestView.setText(INT_OPAC_AMT);
					}else if(SUCCESS.equals("false")){
						String errorcode=jsonObject.getString("ERRORCODE");
						String errormsg=jsonObject.getString("ERRORMSG");
						DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity,
								false, null, CcbApplication.jsonResults().currentActivity.getResources().getDrawable(R.drawable.warning), 
								errorcode+"\n"+errormsg, null,null, "确定", new DialogUtil.DialogButtonListener() {
							//重写按钮点击监听事件
							@Override
							public void onDialogButtonClicked(Dialog dialog) {
								dialog.dismiss();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// If the reply is not valid JSON, the interest is cleared and the error code
					// and message are cut out of the raw text by hand.
					interestView.setText("");
					if(returnMsg==null||"".equals(returnMsg)){
					}else{
						//根据,逗号分隔字符串
						String[] str = returnMsg.split(",");   
						//取得ERRORCODE对应的值
						String strErrorCode="";
						//取得ERRORMSG对应的值
						String strErrorMsg="";
						// Example: the segment "ERRORCODE":"E1"} keeps what follows its first
						// colon, "E1"}, then drops the trailing brace, leaving "E1" with its
						// quotes. A segment with no colon is kept whole, because indexOf gives -1.
						// If neither key appears, the dialog shows two empty lines.
						for(int i = 0;  i < str.length;i++){
							if(str[i].contains("ERRORCODE")){
								//取得: 所在的下标值
								int index=str[i].indexOf(":");
								strErrorCode=str[i].substring(index+1);
								//如果最后一个字符串为"}"，则过滤掉
								if(strErrorCode.endsWith("}")){
									strErrorCode=strErrorCode.substring(0,strErrorCode.length()-1);
								}
							}
							if(str[i].contains("ERRORMSG")){
								//取得: 所在的下标值
								int index=str[i].indexOf(":");	
								strErrorMsg=str[i].substring(index+1);
								//如果最后一个字符串为"}"，则过滤掉
								if(strErrorMsg.endsWith("}")){
									strErrorMsg=strErrorMsg.substring(0,strErrorMsg.length()-1);
								}
							}
						}
						DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity,
								false, null, CcbApplication.jsonResults().currentActivity.getResources().getDrawable(R.drawable.warning), 
								strErrorCode+"\n"+strErrorMsg, null,null, "确定", new DialogUtil.DialogButtonListener() {
							//重写按钮点击监听事件
							@Override
							public void onDialogButtonClicked(Dialog dialog) {
								dialog.dismiss();
							}
						});
					}
					
				}
				
				break;
			// Codes 3 and 4 show fixed messages; any other code only closes the dialog.
			case 3:
				RequestHelper.showMessageDialog("","Error 404--Not Found");
				break;
			case 4:
				RequestHelper.showMessageDialog("","您的网络环境不给力，请重试！");
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle navData = getIntent().getExtras();
		if (navData != null) {
			hintText = navData.getString("hintMsg");
			accBranchCode = navData.getString("accBranchCode");
			tagZb = navData.getString("tagZb");
			extraF = navData.getString("accNo");
			extraL = navData.getString("accName");
			extraN = navData.getString("accType");
			accBBranchCode = navData.getString("accBBranchCode");
			curDesc = navData.getString("curDesc");
			phoneNumber = navData.getString("phone");
			// Any tagZb other than "0" or "1" leaves all three tags null.
			if (tagZb != null) {
				if ("0".equals(tagZb)) {
					secondTag = navData.getString("inAccName");
					thirdTag = navData.getString("inAccType");
					firstTag = navData.getString("inAccNo");
				} else if ("1".equals(tagZb)) {
					firstTag = extraF;
					thirdTag = extraN;
					secondTag = extraL;
				}
			}
			periods = navData.getStringArrayList("cunqiNames");
			CcbApplication application=(CcbApplication)getApplication();
			// periodData is set only when the application's list is non-empty; otherwise it stays
			// null and the selector gets null data.
			if(application.getPeriodData().size()>0){
				periodData =application.getPeriodData();
				
			}
			hintMessage = navData.getString("hintMsg");
			openAccFlag = navData.getString("kaihuBiaoShi");
			
			savingCode = navData.getString("savingCode");
			curFlag = navData.getString("curFlag");
			outFlag = navData.getString("chuzhong");
			currencyType=navData.getString("accCurryType");
			subAccountCash = navData.getString("subAccCash");
			subAccountCode = navData.getString("subAccCode");
			subAccountFlag = navData.getString("subAccFlag");
			
		}
		setContentView(R.layout.transfer_hzd_lump);
		mContext = this;
		// 设置标题
		super.useDefaultTitle(getResources().getString(R.string.deposit_type_lump), false, true);
		transferBiz = new TransferSelector(false);
		if(periods!=null){
			transferBiz.setData(periods, periodData);
		}
		amountInput = (EditText) findViewById(R.id.amount_input);
		if(!hintText.equals("")){
			amountInput.setHint(hintText);
		}
		interestView = (TextView) findViewById(R.id.predictedInterestText);
		//利率图标
		ImageView interestImage = (ImageView) findViewById(R.id.lilv_ImageView);
		interestImage.setOnClickListener(this);
		TextAlignHelper.apply(this);
		
		SecureKeyboard.attach(amountInput, null,
				null, "");
		
		final LinearLayout linePeriod = (LinearLayout) findViewById(R.id.lc_layout);

		periodView = (TextView) findViewById(R.id.lc_period);
		linePeriod.setOnClickListener(this);
		
		// The selected period's values are kept for onClick. If a key is missing, the error is
		// only logged, and fields not yet assigned in this call keep their earlier values.
		transferBiz.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
			@Override
			public void onItemSelected(String text, Object data) {
				periodView.setText(text);
				AppHelper.applySmallTextStyle(periodView);
				
				// Each data object must be a JSONObject, because this cast sits outside the try.
				JSONObject info = (JSONObject) data;
				try {
					periodName = info.getString("periodName");
					periodCode = info.getString("periodCode");
					periodExtra = info.getString("periodCodeSuffix");
				} catch (Exception e) {
					Logger.error(e.toString());
				}
			}
		});
		
		Button next = (Button) findViewById(R.id.btn_next);
		next.setOnClickListener(this);
		
		Button confirm = (Button) findViewById(R.id.btn_confirm);
		confirm.setOnClickListener(this);
		
		// Next starts disabled, and the binder links it to both the period label and the amount
		// field.
		ButtonValidationBinder validationBinder = new ButtonValidationBinder();
		validationBinder.setButtonEnabled(next, false);
		validationBinder.bindTextView(this.periodView, next);
		validationBinder.bindEditText(this.amountInput, next);
	}
	
	@Override
	public void onClick(View v) {
		// Both values are read on every click, before the switch, so each case sees the current
		// period label and the trimmed amount.
		String periodText = periodView.getText().toString();
		String amount = amountInput.getText().toString().trim();
		
		switch (v.getId()) {
		case R.id.btn_next:
			Intent intentNext = new Intent(mContext,
					TransferHzdConfirmActivity.class);
			Bundle nextDatas = new Bundle();
			// This screen sends type "1"; the notice deposit screen sends "2".
			nextDatas.putString("type", "1");
			nextDatas.putString("tagZb", tagZb);
			nextDatas.putString("accBranchCode", accBranchCode);
			nextDatas.putString("curDesc", curDesc);
			nextDatas.putString("activity", "TransferHzdLumpActivity");
			if(tagZb!=null){
				if("0".equals(tagZb)){
					nextDatas.putString("inAccName",secondTag);
					nextDatas.putString("inAccType",thirdTag);
					nextDatas.putString("inAccNo",firstTag);
				}
			}
			nextDatas.putString("accName",extraL);
			nextDatas.putString("accType",extraN);
			nextDatas.putString("periodCode", periodCode);
			nextDatas.putString("accBBranchCode", accBBranchCode);
			nextDatas.putString("accNo",extraF);
			nextDatas.putString("amount", amount);
			nextDatas.putString("savingCode", savingCode);
			nextDatas.putString("curFlag", curFlag);
			nextDatas.putString("openAccFlag", openAccFlag);
			nextDatas.putString("chuzhong", outFlag);
			if(periodView.getText().toString()==null||"".equals(periodView.getText().toString())){
				nextDatas.putString("periodTag", "");
			}else{
				nextDatas.putString("periodTag", periodText);
			}
			nextDatas.putString("accCurryType", currencyType);
			nextDatas.putString("periodCodeSuffix", periodExtra);
			nextDatas.putString("subAccCash", subAccountCash);
			nextDatas.putString("subAccCode", subAccountCode);
			nextDatas.putString("subAccFlag", subAccountFlag);
			nextDatas.putString("LingCunTag", "0");
			intentNext.putExtras(nextDatas);
			startActivity(intentNext);
			break;
		case R.id.lc_layout:
			// The selector opens only when more than one period exists; with one period the row
			// does nothing.
			if (periods.size() > 1)
				this.transferBiz.show(mContext, periodView);
			break;
		case R.id.lilv_ImageView:
			WebViewLauncher launcher = new WebViewLauncher(this);
			launcher.setTitle("人民币存款利率");
			launcher.setShowTitle(true);
			launcher.open(StringDecoder.decode(StringDecoder.encodedStrings5), true, true);
			break;
		case R.id.btn_confirm:
			// Both checks return before any request, so requestTransfer gets a non-empty period
			// label and amount.
			if(periodText.equals("")||periodText==null){
				RequestHelper.showMessageDialog("","请选择存期！");
				return;
			}
			if(amount.equals("")||amount==null){
				RequestHelper.showMessageDialog("","转账金额不能为空！");
				return;
			}
			requestTransfer(periodText,amount);
	        break;
		default:
			break;
		}
	}
	private void requestTransfer(String periodText, String amount){
		// The loading dialog is kept in dialog so that mHandler can close it when the reply
		// arrives.
		dialog =DialogUtil.showLoadingDialog(CcbApplication.jsonResults().currentActivity);
		
		//交易码
		String txCode="410228";
		// branchId
		String branchId="110000000";
		//手机号码,币种
		String curr_iden=subAccountCash;
		String ShouJiHaoMa=phoneNumber;
		// 定期期限
		String Term="";
		// Turns the period label into days at 30 days a month. For example, "一年" gives 360 and
		// "三年" gives 1080. A label not in this list leaves Term empty.
		if(periodText!=null){
		if("三个月".equals(periodText)){
			Term="90";
		}else if("六个月".equals(periodText)){
			Term="180";
		}else if("一年".equals(periodText)){
			Term="360";
		}else if("二年".equals(periodText)){
			Term="720";
		}else if("三年".equals(periodText)){
			Term="1080";
		}else if("五年".equals(periodText)){
			Term="1800";
		}else if("八年".equals(periodText)){
			Term="2880";
		}else if("一个月".equals(periodText)){
			Term="30";
		}
		}
		String Amt=amount;
	     
	    
	    // Fixed version, style, transaction code and branch come first, followed by the phone
	    // number, subAccountCash as CURR_IDEN, the term, curFlag as CURR_COD and the amount.
	    String ExtField_Args="CCB_IBSVersion=V5&PT_STYLE=2&"+"&TXCODE="+txCode+"&"+"BRANCHID="+branchId+"&"+"MOBILE_NO="+ShouJiHaoMa+"&"+"CURR_IDEN="+curr_iden+"&TERM="+Term+"&CURR_COD="+curFlag+"&AMT="+Amt;
	    
	    // mHandler was created during construction on the main thread, so replies from the worker
	    // thread are handled on the main thread.
	    new Thread(new HttpPostTask(CcbApplication.jsonResults().currentActivity,mHandler, UrlConfig.getIbsUrl() + "/app/main", ExtField_Args)).start(); 
	}
}
