/*
 * Second step of the transfer. It receives the chosen payment account and its prefiltered repay
 * accounts through the intent, lets the user pick one repay account and enter an amount and a
 * note, and then forwards everything to the confirm screen. The repay list from the intent feeds a
 * selector. Its selection listener copies fields from the chosen JSON entry into the fields below,
 * and onClick reads those fields. The next button is tied to the amount field, and the note field
 * is capped by ByteLengthFilter.
 */
package com.symetor.transfer.othertoccb;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.comm.ui.ButtonValidationBinder;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.creditcar.cash_installments.CashInstallmentApi;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class TransferOtherToCCBRepayActivity extends CcbBaseAct implements View.OnClickListener{
	
	/**
	 * This initial value is replaced by the cust_no extra in onCreate.
	 */
	private String custNo = CcbApplication.jsonResults().getCustNo();
	private String payAccNo; 
	private String payAccName;
	private String payAccType;
	private String payAccOpenBank;
	private String payAccOpenBankNo;
	private EditText transferAccountEdit;
	private EditText transferTipsEdit;
	private Button nextButton;
	private String repayAccNo;
	private TextView repayAccountNameView;
	private TextView repayAccountNoView;
	private LinearLayout repayAccountLayout;
	/**
	 * These two lists are replaced by the intent extras and stay index-aligned, because the
	 * previous screen built them together.
	 */
	private List<Object> repayObjectList = new ArrayList<Object>();
    private List<String> repayAccNoList = new ArrayList<String>();
	private TextView repayLabelView;
	private TransferSelector accountSelector = new TransferSelector(false);
	private String branchCode;
	private String repayOpenBankName;
	private String repayModeOfPayment;
	CashInstallmentApi cashInstallmentsApi = new CashInstallmentApi();
	private List<String> selectedAccNos = new ArrayList<String>();
 
	 @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must be read before initViews, since initViews hands the lists to the
        // selector.
        payAccNo = getIntent().getStringExtra("pay_acc_no");
        payAccName = getIntent().getStringExtra("pay_acc_name");
        payAccType = getIntent().getStringExtra("pay_acc_type");
        payAccOpenBank = getIntent().getStringExtra("pay_acc_open_bank");
        payAccOpenBankNo = getIntent().getStringExtra("pay_acc_open_bank_no");
        custNo = getIntent().getStringExtra("cust_no");
        repayObjectList = (ArrayList<Object>) getIntent().getSerializableExtra("repay_object_list");
        repayAccNoList = (List<String>) getIntent().getSerializableExtra("repay_list");
        setContentView(R.layout.transfer_other_to_ccb_repay_activity);
        initTitle();
        initViews();
    }
    

    private void initViews() {
    	
    	repayAccountLayout = (LinearLayout)findViewById(R.id.ll_repay_spinner_layout);
    	// This listener only matters with one repay account; with several,
    	// enableRepayAccountSelect replaces it with one that opens the picker.
    	repayAccountLayout.setOnClickListener(this);
    	nextButton = (Button)this.findViewById(R.id.btn_next);
    	nextButton.setOnClickListener(this);
    	repayAccountNoView = (TextView)findViewById(R.id.repay_acc_no_txt);
    	repayAccountNameView = (TextView)findViewById(R.id.repay_account_name);
    	transferAccountEdit = (EditText)findViewById(R.id.transferAccountEdit);
    	SecureKeyboard.attach(transferAccountEdit, null, null);
    	transferTipsEdit = (EditText)findViewById(R.id.transferTipsEdit);
    	repayLabelView = (TextView) findViewById(R.id.repay_acc_label);
    	
    	// The note may use at most 30 units, where each character in the common CJK range counts
    	// as two.
    	InputFilter[] filters = { new ByteLengthFilter(30) }; 
    	transferTipsEdit.setFilters(filters);
    	ButtonValidationBinder btnValidation = new ButtonValidationBinder();
    	btnValidation.setButtonEnabled(nextButton, false);
    	// The next button's enabled state follows the amount field.
    	btnValidation.bindTextView((TextView) transferAccountEdit, nextButton);
        // The selector shows the masked numbers and returns the matching raw JSON entry on
        // selection.
        accountSelector.setData(repayAccNoList, repayObjectList);
        accountSelector.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {

            @Override
            public void onItemSelected(String value, Object data) {
                JSONObject baseinfo = (JSONObject) data;
                repayAccountNoView.setText(AppHelper
                        .maskMiddleDigits(baseinfo
                                .optString("RcvPymt_AccNo")));
                repayAccountNameView.setText(baseinfo.optString("RcvPymtPs_Nm"));
                // The raw repay number is kept for the confirm screen; only the masked form is
                // displayed.
                repayAccNo = baseinfo.optString("RcvPymt_AccNo");
                branchCode = baseinfo.optString("RPPDBnk_BrNo");
                repayOpenBankName = baseinfo.optString("RPPDBnk_Nm");
                repayModeOfPayment = baseinfo.optString("Ahn_Py_Bsn_Ctlg_ECD");
               
            }
        });
        // A single repay account gets a label with a colon and no arrow, and its layout click
        // falls through to onClick, which ignores it.
        if(repayAccNoList.size() == 1){
            repayLabelView.setText(getResources().getString(R.string.lb_repay_account_no)+"：");
            repayAccountNoView
            .setCompoundDrawables(
                    null,
                    null,
                    null,
                    null);
        } else
            enableRepayAccountSelect();
        TextAlignHelper.alignLabels(TransferOtherToCCBRepayActivity.this);
        // Selecting the first entry after the listener is set fills the repay fields before the
        // user acts.
        accountSelector.selectPosition(0);
    }

    private void initTitle() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.menu_item_7),
                false, true);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			 // The amount and the note are read from the fields at click time; the repay fields
			 // come from the last selection.
			 Intent intent_confirm = new Intent(mContext,TransferOtherToCCBConfirmActivity.class);
			 intent_confirm.putExtra("pay_acc_no", payAccNo);
			 intent_confirm.putExtra("pay_acc_name", payAccName);
			 intent_confirm.putExtra("pay_acc_type", payAccType);
		     intent_confirm.putExtra("pay_acc_open_bank", payAccOpenBank);
		     intent_confirm.putExtra("pay_acc_open_bank_no", payAccOpenBankNo);
			 intent_confirm.putExtra("repay_acc_no", repayAccNo);
			 intent_confirm.putExtra("repay_acc_name", repayAccountNameView.getText().toString());
			 intent_confirm.putExtra("acc_branch_code", branchCode);
   	    	 intent_confirm.putExtra("repay_mode_of_payment", repayModeOfPayment);
			 intent_confirm.putExtra("transfer_account",transferAccountEdit.getText().toString());
			 intent_confirm.putExtra("repay_open_bank_name",repayOpenBankName);
			 intent_confirm.putExtra("transfer_tips", transferTipsEdit.getText().toString());
			 intent_confirm.putExtra("cust_no", custNo);
			 mContext.startActivity(intent_confirm);
			 break;
		default:
			break;
		}
	}
	
    private void enableRepayAccountSelect(){
	    Drawable drawable = getResources().getDrawable(
	            R.drawable.arrow);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        repayAccountNoView
                .setCompoundDrawables(
                        null,
                        null,
                        drawable,
                        null);
	    repayLabelView.setText(getResources().getString(R.string.lb_repay_account_no));
	    repayAccountLayout.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 accountSelector.show(mContext, repayAccountNoView);
             }
         });
	}
    
    // 限制输入长度，中文字符按两个长度计算
    private class ByteLengthFilter implements InputFilter {
        /**
         * Matches one character in the range U+4E00 to U+9FA5.
         */
        String chineseCharPattern = "[\\u4e00-\\u9fa5]";
        int maxLength;

        public ByteLengthFilter(int maxLength) {
            this.maxLength = maxLength;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                Spanned dest, int dstart, int dend) {
            // Measures dest without the range dstart..dend being replaced, so a
            // replacement is checked against the text that remains.
            String kept = dest.subSequence(0, dstart).toString()
                    + dest.subSequence(dend, dest.length()).toString();
            int destLen = kept.length();
            int inputLen = source.toString().length();
            int destLen4Chinese = countChineseChars(kept);
            int inputLen4Chinese = countChineseChars(source.toString());
            // A kept text of 2 CJK and 4 other characters counts 6+2=8; an input of 11 CJK
            // characters counts 11+11=22; the total of 30 is accepted, while one more CJK
            // character makes 32 and the whole input is rejected.
            if(inputLen + destLen + inputLen4Chinese + destLen4Chinese > maxLength)
                return "";
            else
                return source;

        }

        /**
         * Counts the characters in str that match the CJK pattern.
         */
        private int countChineseChars(String str) {
            Pattern p = Pattern.compile(chineseCharPattern);
            Matcher m = p.matcher(str);
            int len = 0;
            while (m.find()) {
                // The pattern has no groups, so groupCount is 0 and each match adds exactly one.
                for (int i = 0; i <= m.groupCount(); i++) {
                    len++;
                }
            }
            return len;
        }

    }

}
