/*
 * Collects the amount for a notice deposit and forwards it to TransferHzdConfirmActivity, together
 * with the account, branch, currency and sub-account values received from the launching Intent.
 * onCreate copies the extras into fields, hides the period row, and puts the amount hint either in
 * the field or in a separate text view, depending on its length. onClick either builds the next
 * screen's Bundle from those fields or opens the deposit-rate web page.
 */
package com.symetor.transfer.hzd;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.btwapview.config.StringDecoder;
import com.symetor.comm.ui.ButtonValidationBinder;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.mobile_ccbwebview.WebViewLauncher;
import com.symetor.utils.AppHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferHzdNoticeDepositActivity extends CcbBaseAct  implements View.OnClickListener{
	private EditText amountInput;
	private Button confirm;
	/**
	 * The default lets onCreate call equals on it when no extras were passed.
	 */
	private String hintMessage="";
	private RequestInfo request=new RequestInfo();
	/**
	 * If the reply text contains errCode anywhere, handling goes to handleDefaultErr. Otherwise it
	 * reads response[0].result and shows it in a rate dialog.
	 */
	private EbsBaseHandler getRateHandler=new EbsBaseHandler(request){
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
	
	private String accBranchCode;
	private String accBBranchCode;
	
	private String extraF;
	private String extraS;
	private String extraT;
	private String tagZb;
	private String branchCode;
	private String extraJ;
	private String extraK;
	private String extraH;
	
	private String openAccFlag;
	private String savingCode;
	private String curFlag;
	private String outFlag;
	private String currencyType;
	private String subAccountCash;
	private String subAccountCode;
	private String subAccountFlag;
	private String curDesc;
	
	
	private ImageView rateIcon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle navData = getIntent().getExtras();
		// Every field stays null when the Intent carries no extras.
		if (navData != null) {
			hintMessage = navData.getString("hintMsg");
			curDesc = navData.getString("curDesc");
			accBranchCode = navData.getString("accBranchCode");
			savingCode = navData.getString("savingCode");
			curFlag = navData.getString("curFlag");
			extraF = navData.getString("accType");
			
			accBBranchCode = navData.getString("accBBranchCode");
			extraH = navData.getString("accNo");
			extraT = navData.getString("accName");
			openAccFlag = navData.getString("kaihuBiaoShi");
			
			outFlag = navData.getString("chuzhong");
			currencyType=navData.getString("accCurryType");
			subAccountCash = navData.getString("subAccCash");
			subAccountCode = navData.getString("subAccCode");
			subAccountFlag = navData.getString("subAccFlag");
			
			tagZb = navData.getString("tagZb");
			if(tagZb!=null){
				// Only tagZb "1" fills branchCode, extraJ, extraK and extraS, each copied from the
				// matching source-account field.
				if("1".equals(tagZb)){
					branchCode=accBBranchCode;
					extraJ=extraT;
					extraK=extraH;
					extraS=extraF;
				}
			}
		}
		setContentView(R.layout.transfer_hzd_notice_deposit);
		mContext = this;
		// 设置标题
		super.useDefaultTitle("通知存款", false, true);
		amountInput = (EditText) findViewById(R.id.amount_input);
		TextView hintTextView=(TextView)findViewById(R.id.id_amount_input_hint);
		// The separate hint view starts hidden and is shown only for long hints.
		hintTextView.setVisibility(View.GONE);
		TextAlignHelper.apply(this); 
		SecureKeyboard.attach(amountInput, null, null,
				"");
		rateIcon = (ImageView) findViewById(R.id.lilv_ImageView);
		rateIcon.setOnClickListener(this);
		// A hint of up to 10 characters goes into the field itself, and the field's text colour
		// and size change as well. A 12-character hint, for example, goes into hintTextView, and
		// the field keeps its layout hint.
		if(!hintMessage.equals("")){
			if(hintMessage.length()<=10){
				amountInput.setHint(hintMessage);
				amountInput.setTextColor(Color.parseColor("#aaaaaa"));
				amountInput.setTextSize(11);
			}else{
				hintTextView.setVisibility(View.VISIBLE);
				hintTextView.setText(hintMessage);
			}
		}
		confirm = (Button) findViewById(R.id.btn_next);
		confirm.setOnClickListener(this);
		//隐藏期限选择布局
		RelativeLayout relativeLayout=(RelativeLayout)findViewById(R.id.layout_lc);
		relativeLayout.setVisibility(View.GONE);
		
		ButtonValidationBinder validationBinder = new ButtonValidationBinder();
		// The confirm button starts disabled and is linked only to the amount field, since this
		// screen picks no period.
		validationBinder.setButtonEnabled(confirm, false);
		validationBinder.bindEditText(this.amountInput, confirm);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			String amount=amountInput.getText().toString().trim();
			Intent intentNext = new Intent(mContext,
					TransferHzdConfirmActivity.class);
			Bundle nextDatas = new Bundle();
			// This screen sends type "2"; the lump-sum screen sends "1".
			nextDatas.putString("type", "2");
			nextDatas.putString("accBranchCode", accBranchCode);
			nextDatas.putString("curDesc", curDesc);
			nextDatas.putString("activity", "TransferHzdNoticeDepositActivity");
			// tagZb is forwarded only when present. For "0", the incoming-account extras are sent
			// as empty strings.
			if(tagZb!=null){
				nextDatas.putString("tagZb",tagZb);
				if("0".equals(tagZb)){
					nextDatas.putString("inAccName","");
					nextDatas.putString("inAccNo","");
					nextDatas.putString("inAccType","");
				}
			}
			nextDatas.putString("savingCode", savingCode);
			nextDatas.putString("curFlag", curFlag);
			nextDatas.putString("accType",extraF);
			nextDatas.putString("accBBranchCode", accBBranchCode);
			nextDatas.putString("accNo",extraH);
			nextDatas.putString("amount", amount);
			nextDatas.putString("openAccFlag", openAccFlag);
			nextDatas.putString("chuzhong", outFlag);
			nextDatas.putString("accCurryType", currencyType);
			nextDatas.putString("subAccCash", subAccountCash);
			nextDatas.putString("subAccCode", subAccountCode);
			nextDatas.putString("subAccFlag", subAccountFlag);
			nextDatas.putString("accName",extraT);
			intentNext.putExtras(nextDatas);
			startActivity(intentNext);
			break;
		case R.id.lilv_ImageView:
			// The soft keyboard is hidden before the rate page opens over this screen.
			AppHelper.hideSoftKeyboard(mContext,amountInput);
			WebViewLauncher launcher = new WebViewLauncher(this);
			launcher.setTitle("人民币存款利率");
			launcher.setShowTitle(true);
			launcher.open(StringDecoder.decode(StringDecoder.encodedStrings5), true, true);
			break;
		default:
			break;
		}
	}
	

}
