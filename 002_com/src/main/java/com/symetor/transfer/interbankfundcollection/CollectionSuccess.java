/*
 * Success screen shown after a fund collection; its confirm button returns the app to the home
 * page through the application's backToHome call.
 */
package com.symetor.transfer.interbankfundcollection;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.setting.RequestHelper;
import com.brinolin.main.R;

/**
 * Uses the shared collection title; only the confirm button is handled in onClick.
 */
public class CollectionSuccess extends CcbBaseAct implements View.OnClickListener{
	
	private Button confirmButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_success);
		initTitle();
		initButton();
	}
	
	/**
	 * 初始化按钮
	 */
	private void initButton() {
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(this);
	}

	/**
	 * 初始化title
	 */
	private void initTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.collection_title), false, true);
	}

	@Override
	public void onClick(View v) {

		switch(v.getId()) {
		case R.id.btn_confirm:
			// backToHome is called on the application object, not just a finish of this screen.
			CcbApplication.jsonResults().backToHome();
			break;
		}
	}
}
