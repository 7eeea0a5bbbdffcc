/*
 * Lets the user pick how bills are sent and submits the choice as an SJXM02 request built from the
 * shared CustomizationHomeAct.fundResponse object. loadSettings splits the five-character
 * Bill_SndMod_Cd_Map into five flag strings before initViews uses them to set the boxes, so
 * onCreate must call them in that order. Four checkboxes drive four of the flags, "0" for checked
 * and "1" for unchecked, and the second flag has no box. Confirming hands a login listener to
 * setPendingTransfer whose doTransfer builds and sends the parameters, and on SUCCESS the callback
 * stores the rebuilt map in the shared object.
 */
package com.symetor.customization.xykl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.brinolin.main.R;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.log.Logger;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.customization.CustomizationHomeAct;
import com.symetor.customization.sxzhl.AccountChangeSuccessAct;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账单发送方式定制
 * 
 *
 */
public class CreditCardCustomZDAct extends CcbBaseAct {

	/**
	 * Boxes do not follow map order: email uses sendModeOne, SMS uses sendModeFour, post uses
	 * sendModeThree and app uses sendModeFive.
	 */
	private CheckBox checkBoxEmailBill;
	private CheckBox checkBoxSmsBill;
	private CheckBox checkBoxPostBill;
	private CheckBox checkBoxAppBill;

	/**
	 * One flag per map position, "0" meaning on; sendModeTwo has no box, so it keeps its loaded or
	 * default value and is sent back unchanged.
	 */
	private String sendModeOne = "1";
	private String sendModeTwo = "1";
	private String sendModeThree = "1";
	private String sendModeFour = "1";
	private String sendModeFive = "1";

	private EbsBaseHandler responseCallback = new CcbBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			if (json.getBoolean("SUCCESS")) {
				StringBuffer  sb = new StringBuffer ();
				// Joined in map order; with email and post checked and SMS and app off this gives
				// "01011".
				sb.append(sendModeOne).append(sendModeTwo);
				sb.append(sendModeThree).append(sendModeFour).append(sendModeFive);
				String sendMode = sb.toString();
				// Storing the map in the shared object lets later requests that copy
				// Bill_SndMod_Cd_Map from it send the new value.
				CustomizationHomeAct.fundResponse.put("Bill_SndMod_Cd_Map",
						sendMode);

				// 交易成功后跳转相关页面
				Intent intent = new Intent(CreditCardCustomZDAct.this,
						AccountChangeSuccessAct.class);
				intent.putExtra("title", "账单发送方式设置");
				intent.putExtra("content", "账单发送方式定制设置成功");
				intent.putExtra("type", 2);
				startActivity(intent);
			} else {
				handleDefaultErr(json);
			}
			// Runs on both outcomes, after the success page starts or the error is handled.
			doAfter200(true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ca_accounts_changes_zd);

		super.useDefaultTitle("账单发送方式定制", false, true);

		// 从设置中加载数据
		loadSettings();
		// 初始化控件
		initViews();
	}

	/**
	 * Reads only Bill_SndMod_Cd_Map; if the shared response is null or the key is missing, all
	 * five flags keep "1".
	 */
	private void loadSettings() {
		if (CustomizationHomeAct.fundResponse == null) {
			return;
		}

		JSONObject setting = CustomizationHomeAct.fundResponse;
		String sendMode = "";
		try {
			sendMode = setting.getString("Bill_SndMod_Cd_Map");// 账单发送方式
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A map shorter than five characters leaves every mode off, so the boxes start unchecked.
		if (TextUtils.isEmpty(sendMode) || sendMode.length() < 5) {
			return;
		}

		// Characters past the fifth are ignored; "01010" sets One "0", Two "1", Three "0", Four
		// "1", Five "0", which checks the email, post and app boxes.
		this.sendModeOne = sendMode.substring(0, 1);
		this.sendModeTwo = sendMode.substring(1, 2);
		this.sendModeThree = sendMode.substring(2, 3);
		this.sendModeFour = sendMode.substring(3, 4);
		this.sendModeFive = sendMode.substring(4, 5);
	}

	private void initViews() {
		checkBoxEmailBill = (CheckBox) findViewById(R.id.check_box_email_bill);
		checkBoxSmsBill = (CheckBox) findViewById(R.id.check_box_sms_bill);
		checkBoxPostBill = (CheckBox) findViewById(R.id.check_box_post_bill);
		checkBoxAppBill = (CheckBox) findViewById(R.id.check_box_app_bill);

		// The boxes are set before their listeners are attached, so these calls leave the flags as
		// loaded.
		if ("0".equals(sendModeOne)) {
			checkBoxEmailBill.setChecked(true);
		} else {
			checkBoxEmailBill.setChecked(false);
		}

		if ("0".equals(sendModeFour)) {
			checkBoxSmsBill.setChecked(true);
		} else {
			checkBoxSmsBill.setChecked(false);
		}

		if ("0".equals(sendModeThree)) {
			checkBoxPostBill.setChecked(true);
		} else {
			checkBoxPostBill.setChecked(false);
		}

		if ("0".equals(sendModeFive)) {
			checkBoxAppBill.setChecked(true);
		} else {
			checkBoxAppBill.setChecked(false);
		}

		// 监听多选框
		checkBoxEmailBill
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							sendModeOne = "0";
						} else {
							sendModeOne = "1";
						}
					}
				});

		checkBoxSmsBill
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							sendModeFour = "0";
						} else {
							sendModeFour = "1";
						}
					}
				});

		checkBoxPostBill
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							sendModeThree = "0";
						} else {
							sendModeThree = "1";
						}
					}
				});

		checkBoxAppBill
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							sendModeFive = "0";
						} else {
							sendModeFive = "1";
						}
					}
				});

	}

	/**
	 * 确定按钮
	 */
	public void doZdConfirm(View v) {
		Logger.debug("===doZdConfirm===");
		// The request is built and sent only inside doTransfer of the listener passed to
		// setPendingTransfer; no phone check comes first.
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				HashMap<String, String> params = new HashMap<String, String>();
				try {
					params = buildRequestParams();
				} catch (JSONException e) {
					e.printStackTrace();
					// A missing key in the shared response ends doTransfer here, so nothing is
					// sent.
					return;
				}

				AnnuitySmsHelper.sendRequest(CreditCardCustomZDAct.this,
						responseCallback, params, true, AnnuityUrls.url);
			}
		});
	}

	/**
	 * 构建请求的参数
	 */
	private HashMap<String, String> buildRequestParams() throws JSONException {
		HashMap<String, String> params = new HashMap<String, String>();
		// TXCODE is always present; with a null shared response it is the only parameter.
		params.put("TXCODE", "SJXM02");

		if (CustomizationHomeAct.fundResponse != null) {
			String Cst_ID = CustomizationHomeAct.fundResponse
					.getString("Cst_ID");
			// Only Bill_SndMod_Cd_Map comes from this screen's flags; the other values are copied
			// from the shared response, and getString throws if any of them is absent.
			StringBuffer  sb = new StringBuffer();
			sb.append(sendModeOne).append(sendModeTwo);
			sb.append(sendModeThree).append(sendModeFour).append(sendModeFive);
			String Bill_SndMod_Cd_Map =sb.toString();
			String Ord_PyBk_Rmd_Dt = CustomizationHomeAct.fundResponse
					.getString("Ord_PyBk_Rmd_Dt");
			String PyBk_Rmd_Map = CustomizationHomeAct.fundResponse
					.getString("PyBk_Rmd_Map");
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
}
