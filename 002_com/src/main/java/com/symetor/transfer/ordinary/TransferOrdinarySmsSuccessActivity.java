/*
 * Confirms that the SMS notice was sent. The "transfer_title" extra picks both the heading and
 * which transfer main screen the more button opens: ordinary, phone-to-phone or dzh. Before
 * navigating, the more button either closes the side bar, if the hosting group was entered from
 * it, or turns side-bar mode off. The return button only turns side-bar mode off, and the title
 * back button and handleBack flush pending tags.
 */
package com.symetor.transfer.ordinary;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.symetor.base.CcbActGroup;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.setting.RequestHelper;
import com.symetor.transfer.dzh.TransferDzhMainActivity;
import com.symetor.transfer.phonetophone.TransferPhoneToPhoneMainActivity;

public class TransferOrdinarySmsSuccessActivity extends CcbBaseAct {
	// 上个页面的标题
	private String transferTitle = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_transfer_ordinary_sms_success);
		// 初始化界面
		initView();
		RequestHelper.addPendingTag(getId());
	}

	// 从上个界面获取数据，并设置标题
	private void initView() {
		// getExtras() must not be null. An unknown key keeps the default title, and the more
		// button then only adjusts the side bar without starting any screen.
		transferTitle = getIntent().getExtras().getString("transfer_title");
		if ("transfer_phone_to_phone".equals(transferTitle)) {
			super.useDefaultTitle(RequestHelper.getString2(R.string.transfer_phone_to_phone_title), false, true);
		} else if ("transfer_ordinary".equals(transferTitle)) {
			super.useDefaultTitle(RequestHelper.getString2(R.string.transfer_ordinay_title), false, true);
		} else if ("transfer_dzh".equals(transferTitle)) {
			super.useDefaultTitle(RequestHelper.getString2(R.string.transfer_dzh_title), false, true);
		}
		// 标题栏返回按钮
		findViewById(R.id.ccb_title_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RequestHelper.flushPendingTags();
			}
		});
		Button moreButton = (Button) findViewById(R.id.secret_more_btn);
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// parent is the hosting activity group and is cast to CcbActGroup, so this screen
				// must run inside one.
				if (((CcbActGroup) parent).isSideBarEntry()) {
					Logger.info("侧边栏进入");
					((CcbActGroup) parent).closeSideBar();
				} else {
					Logger.info("非侧边栏进入");
					CcbApplication.jsonResults().setSideBarMode(false);
				}
				if ("transfer_ordinary".equals(transferTitle)) {
					Intent intent = new Intent(TransferOrdinarySmsSuccessActivity.this, TransferOrdinaryMainActivity.class);
					startActivity(intent);
				} else if ("transfer_phone_to_phone".equals(transferTitle)) {
					Intent intent = new Intent(TransferOrdinarySmsSuccessActivity.this, TransferPhoneToPhoneMainActivity.class);
					startActivity(intent);
				} else if ("transfer_dzh".equals(transferTitle)) {
					Intent intent = new Intent(TransferOrdinarySmsSuccessActivity.this, TransferDzhMainActivity.class);
					startActivity(intent);
				}

			}
		});

		Button returnButton = (Button) findViewById(R.id.help_return);
		// The label is set in code, so the text in the layout does not show.
		returnButton.setText("返回");
		returnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CcbApplication.jsonResults().setSideBarMode(false);
			}
		});
	}

	/**
	 * 标题栏返回按钮处理
	 */
	@Override
	public boolean handleBack(String actionId, int keyCode, KeyEvent event) {
		RequestHelper.flushPendingTags();
		return false;
	}

}
