/*
 * Shows one agreement article, passed as the serializable PayProtocol extra, with its numbered
 * heading and a scrollable body.
 */
package com.symetor.netbankphonepay;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.common.R;
import com.vellarex.accountpayment.pay.bean.KeyValueBean;

public class AccountPayOpenServiceAgreementDetailAct extends CcbBaseAct{
	
	private TextView titleText;
	private TextView contentText;
	
	private KeyValueBean protocol;
	/**
	 * Indexed by the article key minus one, so key "1" maps to the first label and "7" to the
	 * last.
	 */
	private String[] sectionNames = {"第一条","第二条","第三条","第四条","第五条","第六条","第七条"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_payaccount_protocal_detail);
		setupTitle();
		initViews();
	}
	
	private void setupTitle() {
		TextView vTitle = (TextView) findViewById(R.id.ccb_title_text);
		vTitle.setText(getResources().getString(R.string.title_payaccount_pro_set));
		findViewById(R.id.ccb_title_right_btn).setVisibility(View.GONE);
	}
	
	private void initViews(){
		protocol = (KeyValueBean) getIntent().getSerializableExtra("PayProtocol");
		
		titleText = (TextView) findViewById(R.id.protocol_title);
		contentText = (TextView) findViewById(R.id.protocol_content);
		
		// Example: key "3" gives heading "第三条 " followed by the value. A non-numeric key throws
		// NumberFormatException, and a key outside 1 to 7 throws ArrayIndexOutOfBoundsException.
		titleText.setText(sectionNames[Integer.parseInt(protocol.getKey()) - 1] + " " + protocol.getValue());
		contentText.setText(protocol.getRemark());
		// ScrollingMovementMethod lets the TextView itself scroll long article text.
		contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ccb_title_left_btn:
			finish(null);
			break;

		default:
			break;
		}
	}
}
