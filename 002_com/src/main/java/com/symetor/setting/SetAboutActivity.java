/*
 * Shows the About screen: a title, two buttons that pass a fixed service number and the
 * application's appCode to BitmapUtils2.dial, and a version label. Tapping the label opens a
 * one-button notice dialog. Its title combines a dotted version string with the installed
 * package's versionCode.
 */
package com.symetor.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.common.ui.DialogUtil;
import com.symetor.utils.BitmapUtils2;

/**
 * 关于手机银行
 * 
 */
public class SetAboutActivity extends CcbBaseAct {
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setContentView(R.layout.set_about_activity);
		context = this;
		setupTitle();
		bindClickListeners();
	}

	private void setupTitle() {
		String title = "关于";
		super.useDefaultTitle(title, false, false);
	}

	private void bindClickListeners() {
		// 拨打服务热线
		((Button) findViewById(R.id.serviceHotlineButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BitmapUtils2.dial("90000", ((CcbApplication) SetAboutActivity.this.getApplication()).appCode);
			}
		});

		// 拨打客服热线
		((Button) findViewById(R.id.serviceHotlineButton1)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BitmapUtils2.dial("400-000-0000", ((CcbApplication) SetAboutActivity.this.getApplication()).appCode);
			}
		});

		TextView tv = (TextView) findViewById(R.id.version);
		tv.setText("Android " + "3.5.1" + " 版");
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!"".equals("3.51003")) {
					String vCode = "3.51003";
					StringBuilder sb = new StringBuilder(vCode).insert(3, '.').insert(5, '.');
					String title = "Android" + sb.toString().trim();

					try {
						String pkName = SetAboutActivity.this.getPackageName();
						int versionCode = SetAboutActivity.this.getPackageManager().getPackageInfo(pkName, 0).versionCode;
						title += "(" + versionCode + ")";
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					String title1 = title + "版";
					String content = "自2018年4月起，我行不再为此版本客户端提供技术支持，请注意更新，详询90000。";
					DialogUtil.showDialog(CcbApplication.jsonResults().appCode, false, title1, null, content, null, null,
							"确定", new DialogUtil.DialogButtonListener() {
								// The single button only dismisses the dialog; confirming triggers
								// nothing else.
								@Override
								public void onDialogButtonClicked(Dialog dialog) {
									dialog.dismiss();
								}
							});
				}
			}
		});
	}

	/**
	 * This and the lifecycle overrides below only call the base class and add no behaviour of
	 * their own.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
