/*
 * Runs a form where the user enters an email address, a six-digit unzip password and a captcha to
 * have a receipt, identified by the scanned bill code from the launching intent, sent by email.
 * The captcha is fetched when the screen opens and again when the captcha button is tapped;
 * CaptchaLoadTask stores the image and id in activity fields. Tapping the send button validates
 * the fields, saves the email in secure preferences so it is prefilled next time, then runs
 * SubmitEmailTask. Both tasks share the progressDialog field and relabel the captcha button while
 * they run.
 */
package com.vellarex.scan;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.symetor.base.CcbApplication;
import com.symetor.common.R;
import com.symetor.common.prefs.SecurePreferences;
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

public class ScanSetEmailActivity extends BaseScanActivity {

	private Context context;

	private Button captchaButton;

	/**
	 * Shared by both tasks: each onPreExecute replaces it and the matching onPostExecute dismisses
	 * it.
	 */
	Dialog progressDialog;


	// ************ form parts ***********
	View formView;

	LinearLayout container;

	private EditText emailInput;

	private EditText decryptPwdInput;

	private EditText captchaInput;

	// ************ /form parts ***********

	String email = "";

	String decryptPassword = "";

	String billCode = "";

	/**
	 * First filled from the PT_CONFIRM_PWD extra, then replaced by the typed captcha when send is
	 * tapped.
	 */
	String captcha = "";

	String lastEmail = "";

	CaptchaLoadTask captchaTask;

	CaptchaResult captchaInfo;

	String captchaId = "";

	/**
	 * Non-null only after a captcha load; validateInput refuses to submit while it is null, and
	 * showCaptchaError resets it.
	 */
	Drawable captchaImage = null;

	ScanModels.QueryResult submitResult;

	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_set_email);
		context = this;

		initTitleBar("对公电子回单查询", null);

		captchaTask = new CaptchaLoadTask(context);

		// The preferences file and the single key it stores are both named LASTEMAIL.
		prefs = new SecurePreferences(context, "LASTEMAIL", 0);
		prefsEditor = prefs.edit();
		readIntentExtras();
		initViews();
	}

	private void readIntentExtras() {

		captcha = this.getIntent().getStringExtra("PT_CONFIRM_PWD");
		billCode = this.getIntent().getStringExtra("BILL_2DCODE");
	}


	private void initViews() {

		container = (LinearLayout) findViewById(R.id.container);

		formView = FormBuilder.buildForm(context, buildFormItems());
		container.addView(formView);
		// These ids are the ones handed to FormRow in buildFormItems, so the two places must
		// change together.
		emailInput = (EditText) formView.findViewById(45057);
		decryptPwdInput = (EditText) formView.findViewById(45058);
		captchaInput = (EditText) formView.findViewById(45059);
		captchaButton = (Button) formView.findViewById(45060);
		decryptPwdInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		decryptPwdInput.setEms(6);

		// 解压密码最多保留6位
		decryptPwdInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Cuts the input back to its first six characters, so typing 1234567 leaves
				// 123456; setTextKeepState fires this watcher again, but the length is then 6 and
				// the branch is skipped.
				if(s != null && s.length() > 6) {
					s = s.subSequence(0,6);
					decryptPwdInput.setTextKeepState(s);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		captchaButton.setText("");
		captchaButton.setTextColor(getResources().getColor(R.color.textBlue)); // 白色背景、直到显示图片的时候
		captchaButton.setBackgroundResource(R.color.white);
		// Loads the first captcha at once; an AsyncTask runs only once, so later reloads use new
		// instances.
		captchaTask.execute(); // 执行附加码加载

		lastEmail = prefs.getString("LASTEMAIL", "");

		// Inserts the saved email at the cursor; on first use the default is empty and nothing
		// changes.
		int insertPoint = emailInput.getSelectionStart();
		Editable edit = emailInput.getText();
		edit.insert(insertPoint,lastEmail);

		// Posting delays the keyboard and focus setup until the current main-thread message,
		// including onCreate, has finished.
		new  Handler().post(new Runnable() {
			@Override
			public void run() {
				EditTextHelper edit = new EditTextHelper();
				edit.setKeyboardType(emailInput, -1);
				edit.setKeyboardType(decryptPwdInput, -1);
				edit.setKeyboardType(captchaInput, -1);
				edit.requestFocusOn(ScanSetEmailActivity.this);
			}
		});
	}

	private List<FormRow> buildFormItems() {
		List<FormRow> list = new ArrayList<FormRow>();
		list.add(new FormRow("电子邮箱地址:", "", "请输入", 45057, false));
		list.add(new FormRow("设置解压密码:", "", "仅支持6位数字密码", 45058, false));
		list.add(new FormRow("附加码:", "", "请输入右侧图片中的字符", "", 45059, 45060, false, true, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A finished task cannot be executed again, so a fresh one is made; taps during a
				// load are ignored.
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
		case R.id.set_send_button:
			email = emailInput.getText().toString();
			decryptPassword = decryptPwdInput.getText().toString();
			captcha = captchaInput.getText().toString();
			if(validateInput()) {
				// clear drops every other key in this preferences file, and commit writes
				// synchronously, so the email is stored before the submit starts.
				prefsEditor.clear();
				prefsEditor.putString("LASTEMAIL", email);
				prefsEditor.commit();
				SubmitEmailTask submitEmailTask = new SubmitEmailTask(context);
				submitEmailTask.execute();
			}
			break;
		default:
			break;
		}
		// The base class still sees every click, including the send button.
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
	 * Checks run in a fixed order and only the first failure is shown: captcha loaded, email
	 * present, password exactly 6 characters, captcha typed, and finally an @ in the email. An
	 * address like abc passes the first check but fails the last one.
	 */
	private boolean validateInput() {
		boolean ret = false;

		if(this.captchaImage == null) {
			showMessage("请先获取附加码！");
		}
		else if(TextUtils.isEmpty(email)) {
			showMessage("邮件地址不能为空！");
		}
		else if(TextUtils.isEmpty(decryptPassword) || decryptPassword.length() != 6) {
			showMessage("请设置6位数字解压密码");
		}
		else if(TextUtils.isEmpty(captcha)) {
			showMessage("附加码不能为空！");
		}
		else if(email.contains("@") == false) {
			showMessage("请输入正确的邮箱地址！");
		}
		else {
			ret = true;
		}

		return ret;
	}

	public void showSubmitError(QueryResult result) {
		String message = "";
		if(result != null) {
			String errCode = result.errorCode;
			String errMsg = result.errorMessage;
			if(!TextUtils.isEmpty(errCode) || !TextUtils.isEmpty(errMsg)) {
				// For code E1 and message timeout this gives E1, a newline, timeout, then the
				// failure suffix.
				message = errCode + "\n" + errMsg;
			}
			message += "  设置电子邮件失败。";
		} else {
			message = "设置电子邮件失败。";
		}
		// 错误提示框
		DialogUtil.showAlert(CcbApplication.jsonResults().currentActivity, true, null, getResources().getDrawable(
				com.brinolin.main.R.drawable.ysh_metion), message, null, null, "确定",
				new DialogUtil.DialogButtonListener() {

					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
						// Closing this dialog also finishes the activity, so a failed submit ends
						// the screen.
						finish();
					}
				});
	}

	public void showCaptchaError(CaptchaResult result) {
		String message = "";
		if(result != null) {
			String errCode = result.errorCode;
			String errMsg = result.errorMessage;
			if(!TextUtils.isEmpty(errCode) || !TextUtils.isEmpty(errMsg)) {
				// Uses only the message when the code is empty; otherwise the code and message are
				// joined with no separator.
				message = TextUtils.isEmpty(errCode) ? errMsg : errCode + errMsg;
			}
			message += "  附加码获取失败。";
		} else {
			message = "附加码获取失败。";
		}

		// Clearing the image makes validateInput block sending until a reload succeeds.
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
			// The image is only requested when the info call returns something, using its
			// captchaId; both results are stored in activity fields.
			captchaInfo = ScanConfig.fetchCaptcha(this.context);
			if(captchaInfo != null) {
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
				// captchaId is kept only on success; on failure showCaptchaError clears the image
				// loaded in the background.
				if(result.success == true) {
					captchaId = result.captchaId;
					// 附加码图片作为按钮背景显示
					try {
						// The captcha image replaces the button's white background, so it is shown
						// on the button itself.
						captchaButton.setBackgroundDrawable(captchaImage);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					showCaptchaError(result);
				}
			} else {
				showCaptchaError(result);
			}
		}
	}

	// 设置电子邮件异步任务
	class SubmitEmailTask extends AsyncTask<String, Integer, ScanModels.QueryResult> {

		Context context;

		public SubmitEmailTask(Context context) {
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
		protected ScanModels.QueryResult doInBackground(String... params) {
			// Sends the values read in onClick together with the bill code from the launching
			// intent.
			submitResult = ScanConfig.requestReceipt(this.context, email, decryptPassword, billCode, captcha);

			return submitResult;
		}

		@Override
		protected void onPostExecute(ScanModels.QueryResult result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			captchaButton.setText(""); // 清除加载中…
			if(result != null) {
				if(result.success == true) {
					// 跳转
					Intent intent = new Intent();
					intent.setClass(context, ScanSetEmailSuccessActivity.class);
					intent.putExtra("finishPrevious",true);
					// Starts the success screen only when the server reports success; this
					// activity is not finished here.
					context.startActivity(intent);
				} else {
					// Both a failure result and a null result go to showSubmitError, which
					// finishes this screen once its dialog is dismissed.
					showSubmitError(result);
				}
			} else {
				showSubmitError(result);
			}
		}
	}
}
