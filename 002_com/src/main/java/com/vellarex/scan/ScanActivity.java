/*
 * Entry activity that works out a receipt type code from the launching intent and then opens
 * ScanReceiptQueryActivity with it. The type comes first from JumpUtils.getLifeAct(). If that is
 * empty, the "typecode" parameter is looked up in a static map, and T010 is the final fallback.
 * With useDirectMode set, the parameters are loaded on the main thread and the next screen is
 * opened in a posted callback. Otherwise ScanTask loads them in the background and opens the
 * screen in onPostExecute.
 */
package com.vellarex.scan;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.symetor.common.safe.SafeHelper;
import com.brinolin.main.R;
import com.vellarex.accountpayment.pay.utils.JumpUtils;
import com.vellarex.mobilepayment.ysh.ServerTimeSync;
import com.vellarex.mobilepayment.ysh.util.AppLogger;
import com.vellarex.scan.constant.ScanExtras;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * 对公电子回单入口
 * 
 * 
 */
public class ScanActivity extends BaseScanActivity {
	private boolean useDirectMode = true;
	private String receiptType = "T010";
	private String typeCode = null;

	private Intent intent;
	private static Map<String, String> typeCodeMap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogger.info(logTag,
				"activity CreditActivity is oncreate");
		SafeHelper.verify(this);
		// 初始化服务器时间
		ServerTimeSync.init(this.getApplicationContext());

		intent = getIntent();

		// Must come before startFlow, because loadParams reads typeCodeMap.
		initTypeMap();
		startFlow();
	}

	private void startFlow() {
		if (useDirectMode) {
			Log.d("-------------", "startToYSH----");
			loadParams();
			// 本页在业务分组中显示：待本页启动完成后再打开查询页，否则查询页被本页覆盖
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					openQueryScreen();
				}
			});
		} else {
			ScanTask task = new ScanTask();
			// executeOnExecutor exists from API 11, and on older versions the plain execute() call
			// is used instead.
			if (Build.VERSION.SDK_INT >= 11)
				task.executeOnExecutor(Executors.newCachedThreadPool());
			else
				task.execute();
		}
	}

	private class ScanTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			loadParams();
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			openQueryScreen();
			// 跳转页的动画效果
			ScanActivity.this.overridePendingTransition(R.anim.left_in2,
					R.anim.left_out2);

		}
	};

	private void loadParams() {
		// use params
		JumpUtils.storeIntentParams(this, intent);
		receiptType = JumpUtils.getLifeAct();
		typeCode = JumpUtils.getParam("typecode");
		// Example: with no life-act value and typecode "3", the map gives T030.
		if (TextUtils.isEmpty(receiptType))
			receiptType = typeCodeMap.get(typeCode);

		// On a map miss, a code longer than one character (for example "12") keeps its typecode
		// and gets T010. A missing or one-character code (for example "9") also gets T010, and
		// typecode is reset to "1".
		if (TextUtils.isEmpty(receiptType)) {// not find
			if ((!TextUtils.isEmpty(typeCode)) && typeCode.length() > 1)
				receiptType = "T010";
			else {
				receiptType = "T010";
				typeCode = "1";
			}
		}

		AppLogger.info(logTag,  "params crecact is " + receiptType
				+ " ,typecode is " + typeCode);
	}

	private void openQueryScreen() {
		Intent intent = new Intent();
		intent.setClass(this, ScanReceiptQueryActivity.class);
		 AppLogger.info(logTag,  "startActivity");
		// Only the receipt type is passed on; typeCode is used only for the lookup and the log
		// line.
		intent.putExtra(ScanExtras.EXTRA_RECEIPT_TYPE, receiptType);
		intent.putExtra("finishPrevious", true);
		startActivity(intent);
	}

	private void initTypeMap() {
		// The map is static, so it is created and filled once per process, and the size check
		// stops repeat activities from filling it again.
		if (typeCodeMap == null)
			typeCodeMap = new HashMap<String, String>();
		if (typeCodeMap.size() == 0) {
			typeCodeMap.put("1", "T010");
			typeCodeMap.put("2", "T020");
			typeCodeMap.put("3", "T030");
			typeCodeMap.put("4", "T040");
			typeCodeMap.put("5", "T050");
			typeCodeMap.put("6", "T060");

		}

	}

}
