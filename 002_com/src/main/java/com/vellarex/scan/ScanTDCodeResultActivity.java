/*
 * Shows the scanned bill code together with a captcha row and looks up the receipt for that code.
 * A captcha loads when the screen opens and again whenever its button is tapped; CaptchaLoadTask
 * keeps the image and id in fields. Tapping the query button checks that a captcha was loaded and
 * typed, then QueryReceiptTask calls the receipt request. On success it opens the result screen
 * with the captcha, bill code and result. The two tasks share the progressDialog field.
 */
package com.vellarex.scan;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.symetor.base.CcbApplication;
import com.symetor.common.R;
import com.symetor.common.ui.DialogUtil;
import com.vellarex.accountpayment.pay.utils.EditTextHelper;
import com.vellarex.list.view.FormBuilder;
import com.vellarex.list.view.FormRow;
import com.vellarex.scan.data.ScanConfig;
import com.vellarex.scan.data.ScanModels;
import com.vellarex.scan.data.ScanModels.CaptchaResult;
import com.vellarex.scan.data.ScanModels.QueryResult;

import java.util.ArrayList;
import java.util.List;

public class ScanTDCodeResultActivity extends BaseScanActivity {

	private Context context;

	private Button captchaButton;

	/**
	 * Each task's onPreExecute replaces this dialog and its onPostExecute dismisses it.
	 */
	Dialog progressDialog;


	// ************ form parts ***********
	View formView;

	LinearLayout container;

	private EditText captchaInput;

	// ************ /form parts ***********

	String email = "";

	/**
	 * email and decryptPassword are never assigned in this class, so the receipt query always
	 * sends them empty.
	 */
	String decryptPassword = "";

	String billCode = "";

	String captcha = "";

	CaptchaLoadTask captchaTask;

	CaptchaResult captchaInfo;

	String captchaId = "";

	/**
	 * Non-null only after a captcha load; validateInput refuses to query while it is null.
	 */
	Drawable captchaImage = null;

	QueryResult queryResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_tdcode_receipt_query);
		context = this;

		initTitleBar("对公电子回单查询", null);

		captchaTask = new CaptchaLoadTask(context);

		readIntentExtras();
		initViews();
	}

	private void readIntentExtras() {

		billCode = this.getIntent().getStringExtra("BILL_2DCODE");
	}


	private void initViews() {

		container = (LinearLayout) findViewById(R.id.container);

		formView = FormBuilder.buildForm(context, buildFormItems());
		container.addView(formView);
		captchaInput = (EditText) formView.findViewById(40961);
		// These ids must match the ones given to the captcha FormRow in buildFormItems.
		captchaButton = (Button) formView.findViewById(40962);

		captchaButton.setText("");
		captchaButton.setTextColor(getResources().getColor(R.color.textBlue)); // 白色背景、直到显示图片的时候
		captchaButton.setBackgroundResource(R.color.white);
		// Starts the first captcha load; this task instance cannot be executed again.
		captchaTask.execute(); // 执行附加码加载

		Handler handler = new  Handler();
		// Defers keyboard and focus setup until onCreate and the current main-thread message have
		// finished.
		handler.post(new Runnable() {
			@Override
			public void run() {
				EditTextHelper edit = new EditTextHelper();
				edit.setKeyboardType(captchaInput, -1);
				edit.requestFocusOn(ScanTDCodeResultActivity.this);
			}
		});
	}

	private List<FormRow> buildFormItems() {
		List<FormRow> list = new ArrayList<FormRow>();

		// A display-only row showing the bill code read from the intent, so readIntentExtras must
		// run before this.
		list.add(new FormRow("二维码编号", this.billCode));
		list.add(new FormRow("附加码:", "", "请输入右侧图片中的字符", "", 40961, 40962, false, true, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A finished task cannot restart, so a new one is created; taps while a load runs
				// are ignored.
				if(captchaTask.getStatus() != AsyncTask.Status.RUNNING) {  // 仅避免重复执行，非正常情况不需要提示
					captchaTask = new CaptchaLoadTask(context);
					captchaTask.execute();
				}
			}
		}));
		return list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.query_button:
			captcha = captchaInput.getText().toString();
			if(validateInput()) {
				// 查询回单
				QueryReceiptTask queryTask = new QueryReceiptTask(context);
				queryTask.execute();
			}
			break;
		default:
			break;
		}
		// The base class receives every click, including the query button.
		super.onClick(v);
	}

	private void showMessage(String content) {
		// 错误提示框
		DialogUtil.showAlert(CcbApplication.jsonResults().currentActivity, true, null, getResources().getDrawable(
				com.brinolin.main.R.drawable.ysh_metion), content, null, null, "确定",
				new DialogUtil.DialogButtonListener() {

					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * First requires a loaded captcha image, then non-empty typed text; only the first failing
	 * check is shown.
	 */
	private boolean validateInput() {
		boolean ret = false;

		if(this.captchaImage == null) {
			showMessage("请先获取附加码！");
		}
		else if(TextUtils.isEmpty(captcha)) {
			showMessage("附加码不能为空！");
		}
		else {
			ret = true;
		}

		return ret;
	}

	public void showQueryError(QueryResult result) {
		String message = "";
		// When the result is non-null but has neither error code nor error message, the message stays empty.
		if(result != null) {
			String errCode = result.errorCode;
			String errMsg = result.errorMessage;
			if(!TextUtils.isEmpty(errCode) || !TextUtils.isEmpty(errMsg)) {
				message = errCode + "\n" + errMsg;
			}
		} else {
			// A null result gets a fixed message saying the captcha was wrong and no receipt was
			// found.
			message = "附加码输入错误，未查询到该二维码所对应的回单信息。";
		}

		// 错误提示框
		DialogUtil.showAlert(CcbApplication.jsonResults().currentActivity, true, null, getResources().getDrawable(
				com.brinolin.main.R.drawable.ysh_metion), message, null, null, "确定",
				new DialogUtil.DialogButtonListener() {

					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
					}
				});
	}

	public void showCaptchaError(CaptchaResult result) {
		String message = "";
		if(result != null) {
			String errCode = result.errorCode;
			String errMsg = result.errorMessage;
			if(!TextUtils.isEmpty(errCode) || !TextUtils.isEmpty(errMsg)) {
				// Shows only the message when the code is empty; otherwise the code, a newline,
				// then the message.
				message = TextUtils.isEmpty(errCode) ? errMsg : errCode + "\n" + errMsg;
			}
			message += "  附加码获取失败。";
		} else {
			message = "附加码获取失败。";
		}

		// Clearing these makes validateInput block the query until a captcha loads again.
		captchaImage = null;
		captchaId = "";
		captchaButton.setBackgroundResource(R.color.white);
		captchaButton.setText("点击获取附加码");
		// 错误提示框
		DialogUtil.showAlert(CcbApplication.jsonResults().currentActivity, true, null, getResources().getDrawable(
				com.brinolin.main.R.drawable.ysh_metion), message, null, null, "确定",
				new DialogUtil.DialogButtonListener() {

					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
					}
				});
	}

	// 附加码加载异步任务
	class CaptchaLoadTask extends AsyncTask<String, Integer, CaptchaResult> {

		Context context;

		public CaptchaLoadTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = DialogUtil.showProgress(CcbApplication.jsonResults().currentActivity);
			progressDialog.setCancelable(false);
			captchaButton.setText("加载中…");
			super.onPreExecute();
		}

		@Override
		protected CaptchaResult doInBackground(String... params) {
			captchaInfo = ScanConfig.fetchCaptcha(this.context);
			if(captchaInfo != null) {
				// The image is fetched only when the info call returned something, using its
				// captchaId.
				captchaImage = ScanConfig.loadCaptchaImage(this.context, captchaInfo.captchaId);
			}

			return captchaInfo;
		}

		@Override
		protected void onPostExecute(CaptchaResult result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			captchaButton.setText(""); // 清除加载中…
			if(result != null) {
				if(result.success == true) {
					// The id is kept only on success, and the image becomes the button background.
					captchaId = result.captchaId;
					// 附加码图片作为按钮背景显示
					captchaButton.setBackgroundDrawable(captchaImage);
				} else {
					showCaptchaError(result);
				}
			} else {
				showCaptchaError(result);
			}
		}
	}

	// 获取回单信息异步任务
	class QueryReceiptTask extends AsyncTask<String, Integer, ScanModels.QueryResult> {

		Context context;

		public QueryReceiptTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = DialogUtil.showProgress(CcbApplication.jsonResults().currentActivity);
			progressDialog.setCancelable(false);
			super.onPreExecute();
		}

		@Override
		protected ScanModels.QueryResult doInBackground(String... params) {
			// Sends the typed captcha and scanned bill code; email and password stay empty here.
			queryResult = ScanConfig.requestReceipt(this.context, email, decryptPassword, billCode, captcha);

			return queryResult;
		}

		@Override
		protected void onPostExecute(ScanModels.QueryResult result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if(result != null) {
				if(result.success == true) {
					// 跳转页面,显示回单列表
					Intent intent = new Intent();

					// Forwards the same PT_CONFIRM_PWD and BILL_2DCODE keys that
					// ScanSetEmailActivity reads.
					intent.putExtra("PT_CONFIRM_PWD", captcha);
					intent.putExtra("BILL_2DCODE", billCode);

					intent.setClass(context, ScanReceiptQueryResultActivity.class);

					// The query result is passed on under the NM0010Model key, along with
					// finishPrevious set to true.
					intent.putExtra("NM0010Model", result);
					intent.putExtra("finishPrevious",true);


					context.startActivity(intent);
				} else {
					// A failure result and a null result both show the query error; the user stays
					// on this screen.
					showQueryError(result);
				}
			} else {
				showQueryError(result);
			}
		}
	}
}
