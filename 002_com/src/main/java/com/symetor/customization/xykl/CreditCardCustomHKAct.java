/*
 * Lets the user turn repayment reminder options on or off and submits the choice as an SJXM02
 * request built from the shared CustomizationHomeAct.fundResponse object. onCreate runs
 * loadSettings before initViews because initViews sets each checkbox from the flag strings that
 * loadSettings splits out of the four-character PyBk_Rmd_Map. Each box's listener keeps its flag
 * in step, with "0" for on and "1" for off. Confirming first checks the stored phone number, then
 * hands a login listener to setPendingTransfer, and that listener builds and sends the parameters.
 * On SUCCESS the callback writes the rebuilt map back into the shared object.
 */
package com.symetor.customization.xykl;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.edittext.MbsListeneredEditTextV2;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.customization.CustomizationHomeAct;
import com.symetor.customization.sxzhl.AccountChangeSuccessAct;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应还款信息提醒设置
 *
 */
public class CreditCardCustomHKAct extends CcbBaseAct {
	/**
	 * Filled with dueDate, the Ord_PyBk_Rmd_Dt value from the shared response, and given
	 * SecureKeyboard in initViews; its text is not read back when the request is built.
	 */
	private MbsListeneredEditTextV2 amountEditText;// 金额输入框

	/**
	 * Each box maps to one character of PyBk_Rmd_Map in the order sms, due date, statement, email,
	 * which is also the order the flags are joined in.
	 */
	private CheckBox checkBoxSms;
	private CheckBox checkBoxDueDate;
	private CheckBox checkBoxStatement;
	private CheckBox checkBoxEmail;
	/**
	 * Shown or hidden together with maskedPhoneText and the two phone views whenever the SMS box
	 * turns on or off.
	 */
	private LinearLayout phoneLayout;

	private TextView maskedPhoneText;// 电话号
	private View phoneHintView;
	private View phoneInputView;

	private String dueDate;
	private String phoneNumber;// 手机号码
	/**
	 * Each flag holds "0" for a checked box and "1" for an unchecked one; the "1" defaults stay
	 * when the stored map cannot be used.
	 */
	private String smsFlag = "1";// 短信标志
	private String dueDateFlag = "1";// 到期日标志
	private String statementFlag = "1";// 账单标志
	private String emailFlag = "1";// 电子邮标志

	private EbsBaseHandler responseCallback = new CcbBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			// getBoolean throws if SUCCESS is absent, so the exception leaves this method before
			// doAfter200 runs.
			if (json.getBoolean("SUCCESS")) {
				StringBuffer  sb = new StringBuffer();
				// Joined in the same order loadSettings splits it; with sms and statement checked
				// and the others off this gives "0101".
				sb.append(smsFlag).append(dueDateFlag);
				sb.append(statementFlag).append(emailFlag );
				String Bill_SndMod = sb.toString();
				// The new map goes into the shared object, so code that later reads PyBk_Rmd_Map
				// from it, including loadSettings here, sees the saved choice.
				CustomizationHomeAct.fundResponse.put("PyBk_Rmd_Map", Bill_SndMod);
				// 交易成功后跳转相关页面
				Intent intent = new Intent(CreditCardCustomHKAct.this,
						AccountChangeSuccessAct.class);
				intent.putExtra("title", "应还款信息提醒定制");
				intent.putExtra("content", "应还款信息提醒定制设置成功");
				intent.putExtra("type", 2);
				startActivity(intent);
			} else {
				handleDefaultErr(json);
			}
			// Runs on both branches, after the success page is started or the error is handled.
			doAfter200(true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ca_accounts_changes_hk);

		super.useDefaultTitle("应还款信息提醒定制", false, true);

		// 从设置中加载数据
		loadSettings();
		// 初始化控件
		initViews();
	}

	/**
	 * Each key is read in its own try, so a missing key leaves only that field unset and the rest
	 * still load; a null shared response skips all reads and every flag stays "1".
	 */
	private void loadSettings() {
		if (CustomizationHomeAct.fundResponse == null) {
			return;
		}

		JSONObject settings = CustomizationHomeAct.fundResponse;
		try {
			dueDate = settings.getString("Ord_PyBk_Rmd_Dt");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			phoneNumber = settings.getString("CrdHldr_MblPh_No");// 获取手机号码
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String py_rmb = "";
		try {
			py_rmb = settings.getString("PyBk_Rmd_Map");// 获取还款提醒标志
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A map shorter than four characters leaves every flag off, so every box starts
		// unchecked.
		if (TextUtils.isEmpty(py_rmb) || py_rmb.length() < 4) {
			return;
		}

		// Only the first four characters count; a stored "01011" gives sms "0", due date "1",
		// statement "0", email "1".
		this.smsFlag = py_rmb.substring(0, 1);
		this.dueDateFlag = py_rmb.substring(1, 2);
		this.statementFlag = py_rmb.substring(2, 3);
		this.emailFlag = py_rmb.substring(3, 4);
	}

	/**
	 * Finds the views, fills the amount field, sets each box from its flag, and only then attaches
	 * the listeners that update the flags from that point on.
	 */
	private void initViews() {
		checkBoxSms = (CheckBox) findViewById(R.id.check_box_sms);
		checkBoxDueDate = (CheckBox) findViewById(R.id.check_box_due_date);
		checkBoxStatement = (CheckBox) findViewById(R.id.check_box_statement);
		checkBoxEmail = (CheckBox) findViewById(R.id.check_box_email);
		amountEditText = (MbsListeneredEditTextV2) findViewById(R.id.edittext_amount);
		SecureKeyboard.attach(amountEditText, null, null);

		amountEditText.setText(this.dueDate);// 赋值金额到控件
		phoneHintView = findViewById(R.id.phone_hint_view);
		phoneInputView = findViewById(R.id.phone_input_view);
		phoneLayout = (LinearLayout) findViewById(R.id.layout_phone_hk);
		maskedPhoneText = (TextView) findViewById(R.id.text_masked_phone);

		// Boxes are set before their listeners are attached, so these initial states do not run
		// the listener code; the phone views for an initially selected SMS box are set here.
		if ("0".equals(smsFlag)) {
			checkBoxSms.setChecked(true);
			phoneLayout.setVisibility(View.VISIBLE);
			maskedPhoneText.setText(AppHelper.maskMiddleDigits(phoneNumber));
			phoneInputView.setVisibility(View.VISIBLE);
			phoneHintView.setVisibility(View.GONE);
		} else {
			checkBoxSms.setChecked(false);
		}

		if ("0".equals(dueDateFlag)) {
			checkBoxDueDate.setChecked(true);
		} else {
			checkBoxDueDate.setChecked(false);
		}

		if ("0".equals(statementFlag)) {
			checkBoxStatement.setChecked(true);
		} else {
			checkBoxStatement.setChecked(false);
		}

		if ("0".equals(emailFlag)) {
			checkBoxEmail.setChecked(true);
		} else {
			checkBoxEmail.setChecked(false);
		}
		// 监听多选框
		checkBoxSms
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking shows the phone layout with the masked number and the input
						// view and hides the hint; unchecking reverses this; both set smsFlag, so
						// the next request carries the change.
						if (isChecked) {
							phoneLayout.setVisibility(View.VISIBLE);
							maskedPhoneText.setText(AppHelper
									.maskMiddleDigits(phoneNumber));
							phoneInputView.setVisibility(View.VISIBLE);
							phoneHintView.setVisibility(View.GONE);
							smsFlag = "0";
						} else {
							phoneLayout.setVisibility(View.GONE);
							phoneInputView.setVisibility(View.GONE);
							phoneHintView.setVisibility(View.VISIBLE);
							smsFlag = "1";
						}
					}
				});
		// These three listeners only switch their own flag and change no views.
		checkBoxDueDate
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							dueDateFlag = "0";
						} else {
							dueDateFlag = "1";
						}
					}
				});
		checkBoxStatement
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							statementFlag = "0";
						} else {
							statementFlag = "1";
						}
					}
				});
		checkBoxEmail.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					emailFlag = "0";
				} else {
					emailFlag = "1";
				}
			}
		});
	}

	/**
	 * 确定按钮
	 */
	public void doHKConfirm(View v) {

		// 校验手机号的正确性，不正确则弹框提示用户
		if (!isValidPhoneNumber(phoneNumber)) {
			// Any number failing isValidPhoneNumber stops the request, whether or not the SMS box
			// is checked; the dialog's single button only dismisses it.
			DialogUtil.showConfirmDialog(CcbApplication.jsonResults().currentActivity,
					true, null, null, "您的手机号不合法，请去网点柜台更改", null, null, "确定",
					new DialogUtil.DialogButtonListener() {

						@Override
						public void onDialogButtonClicked(Dialog dlg) {
							dlg.dismiss();
						}
					});
		} else {
			// The parameters are built and sent only inside doTransfer of the listener passed to
			// setPendingTransfer; when doTransfer runs depends on that helper.
			AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
				@Override
				protected void doTransfer() {
					HashMap<String, String> params = new HashMap<String, String>();
					try {
						// If a key is missing, buildRequestParams throws and no request is
						// sent.
						params = buildRequestParams();
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}

					// The reply goes to responseCallback, which updates the shared map only when
					// SUCCESS is true.
					AnnuitySmsHelper.sendRequest(CreditCardCustomHKAct.this,
							responseCallback, params, true, AnnuityUrls.url);
				}
			});
		}
	}

	/**
	 * 构建请求的参数
	 */
	private HashMap<String, String> buildRequestParams() throws JSONException {
		HashMap<String, String> params = new HashMap<String, String>();
		// TXCODE is always sent; when the shared response is null it is the only parameter.
		params.put("TXCODE", "SJXM02");

		if (CustomizationHomeAct.fundResponse != null) {

			// All values except PyBk_Rmd_Map are copied as stored, so the bill send mode, due
			// date, charge amount, charge map and FLAG are resent unchanged; only the reminder map
			// comes from this screen.
			String Cst_ID = CustomizationHomeAct.fundResponse
					.getString("Cst_ID");
			String Bill_SndMod_Cd_Map = CustomizationHomeAct.fundResponse
					.getString("Bill_SndMod_Cd_Map");
			String Ord_PyBk_Rmd_Dt = CustomizationHomeAct.fundResponse
					.getString("Ord_PyBk_Rmd_Dt");
			StringBuffer buffer = new StringBuffer();
			buffer.append(smsFlag).append(dueDateFlag);
			buffer.append(statementFlag).append(emailFlag);
			String PyBk_Rmd_Map = buffer.toString();
			String Crd_Chg_Amt = CustomizationHomeAct.fundResponse
					.getString("Crd_Chg_Amt");
			String Crd_Chg_Map = CustomizationHomeAct.fundResponse
					.getString("Crd_Chg_Map");
			String FLAG = CustomizationHomeAct.fundResponse.getString("FLAG");

			params.put("Cst_ID", Cst_ID);
			params.put("Bill_SndMod_Cd_Map", Bill_SndMod_Cd_Map);
			params.put("Ord_PyBk_Rmd_Dt", Ord_PyBk_Rmd_Dt);
			params.put("PyBk_Rmd_Map", PyBk_Rmd_Map);
			params.put("Crd_Chg_Amt", Crd_Chg_Amt);
			params.put("Crd_Chg_Map", Crd_Chg_Map);
			params.put("FLAG", FLAG);
		}
		return params;
	}

	/**
	 * 电话号码校验
	 */
	private boolean isValidPhoneNumber(String phone) {
		// Requires a non-empty value that starts with 1, passes AppHelper.isDigitsOnly and is
		// exactly 11 characters long: "12345678901" passes, "1234567890" fails on length and
		// "22345678901" fails on the first digit.
		if (TextUtils.isEmpty(phone)) {
			return false;
		}
		if (phone.startsWith("1") && AppHelper.isDigitsOnly(phone)) {
			if (phone.length() == 11) {
				return true;
			}
		}
		return false;
	}
}
