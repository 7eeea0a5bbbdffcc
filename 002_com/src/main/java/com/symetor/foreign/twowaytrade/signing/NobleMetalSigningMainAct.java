/*
 * Entry page of the precious-metal signing flow. It registers itself with the application under
 * the signing title. It enables the next button only while the agreement box is checked. It
 * forwards the acctNo and mobile extras unchanged to NobleMetalSigningConfirmAct.
 */
package com.symetor.foreign.twowaytrade.signing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.R;
import com.symetor.setting.RequestHelper;

/**
 * 贵金属签约主页面
 *
 */
public class NobleMetalSigningMainAct extends CcbBaseAct {

	private CheckBox agreeCheckBox = null;
	private Button nextButton = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foreign_twowaytrade_signing_main_act);
		// The registration is keyed by the signing title string, the same title the page shows.
		CcbApplication.jsonResults().addActivity(RequestHelper.getString2(R.string.title_foreign_gold_noblemetal_signing), NobleMetalSigningMainAct.this);

		initTitle();
		initViews();
	}

	private void initTitle(){
		super.useDefaultTitle(RequestHelper.getString2(R.string.title_foreign_gold_noblemetal_signing), false, true);
	}
	private void initViews() {
		// Both values are final so the click listener below can capture them.
		final String acctNo = BtwapUtils.getStringExtra(this, "acctNo");
		// 从上一界面获取的预留手机号
		final String mobile = BtwapUtils.getStringExtra(this, "mobile");
		agreeCheckBox = (CheckBox) findViewById(R.id.sign_main_check_box);
		// The listener uses nextButton, which is assigned a few lines later; that works because it
		// runs only on a later check change.
		agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// The enabled state and the background are switched together, so the button
					// looks disabled whenever it cannot be pressed.
					nextButton.setEnabled(true);
					nextButton.setBackgroundResource(R.drawable.btn_bg);
				}else {
					nextButton.setEnabled(false);
					nextButton.setBackgroundResource(com.brinolin.main.R.drawable.button_gray_style);
				}
			}
		});
		nextButton = (Button) findViewById(R.id.sign_main_next_btn);
		// The handler does not look at the checkbox again; it relies on the enabled state that the
		// checkbox listener sets.
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, NobleMetalSigningConfirmAct.class);
				intent.putExtra("acctNo", acctNo);
				intent.putExtra("mobile", mobile);
				startActivity(intent);
				
			}
		});
	}
	
	
}
