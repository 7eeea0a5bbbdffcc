/*
 * Shows a titled empty screen and, after a 500 ms delay, starts a query. The query displays a
 * loading dialog and, 500 ms later, dismisses it and opens ScanCaptureActivity for a result with
 * request code 1. When the scan returns RESULT_OK, the "BILL_2DCODE" text is forwarded to
 * ScanTDCodeResultActivity. queryInProgress is true from onCreate until the capture activity is
 * launched, and a click on no_btn starts a new query only while it is false.
 */
package com.vellarex.scan;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.symetor.base.CcbApplication;
import com.brinolin.main.R;

/**
 * 人民币对公账户电子回单
 * 
 * 
 */
public class ScanReceiptQueryActivity extends BaseScanActivity {
	private Context context;
	Handler handler;

	private Dialog dialog;
	private boolean queryInProgress = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ip_activity_empty_container);
		this.context = this;
		super.useDefaultTitle("对公电子回单查询", true, true);

		queryInProgress = true;
		handler = new Handler();
		// The first query is delayed by 500 ms rather than run inside onCreate.
		handler.postDelayed(queryRunnable, 500);
	}

	/**
	 * 返回对应操作的处理
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Removes only the first pending query; the inner runnable posted by startQuery is not
		// cancelled here.
		handler.removeCallbacks(queryRunnable);
	}

	Runnable queryRunnable = new Runnable() {
		@Override
		public void run() {
			startQuery();
		}

	};

	private void startQuery() {
		queryInProgress = true;
		showLoadingDialog();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// dismiss loading  
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				Intent intent = new Intent();
				intent.setClass(context, ScanCaptureActivity.class);
				ScanReceiptQueryActivity.this.startActivityForResult(intent, 1);
				// Clearing the flag here is what lets a later no_btn click start another scan.
				queryInProgress = false;
			}

		}, 500);

	}

	// ActivityResult 结果处理
	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		super.handleActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// ScanCaptureActivity always attaches an intent when it reports RESULT_OK, so data is
			// non-null on that path.
			Bundle extras = data.getExtras();
			String raw2D = extras.getString("BILL_2DCODE");

			Intent intent = new Intent();
			intent.putExtra("BILL_2DCODE", raw2D);
			//  完成结果处理跳转
			intent.setClass(context, ScanTDCodeResultActivity.class);
			context.startActivity(intent);

		}

	}

	// 显示加载对话框
	public void showLoadingDialog() {
		//获取布局
		View layoutView = CcbApplication.jsonResults().regionBackground.getLayoutInflater().inflate(
				R.layout.ip_dia_progress, null);//加载布局
		//创建dialog

		dialog = new Dialog(CcbApplication.jsonResults().regionBackground, R.style.TransDialogActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐去标题
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.addContentView(layoutView, params);
		dialog.show();//显示dialog

	}

	// 点擊事件響應
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.no_btn) {

			if (!queryInProgress)
				startQuery();
		}

		super.onClick(view);
	}

}
