/*
 * Lets the user set account change reminders, a charged reminder option, two send modes and an
 * amount, and submits them as an SJXM02 request. loadSettings reads FLAG, Crd_Chg_Amt, the phone
 * number, the fee detail and the three-character Crd_Chg_Map from the shared
 * CustomizationHomeAct.fundResponse before initViews sets the boxes and the fee views from them.
 * Listeners keep checkedFlag and the three mode flags in step with the boxes. Confirming hands a
 * login listener to setPendingTransfer whose doTransfer builds the parameters from the amount
 * field and the flags and sends them to responseCallback's request.
 */
package com.symetor.customization.xykl;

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
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.common.ui.edittext.MbsListeneredEditTextV2;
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
 * 账户变动提醒定制
 */
public class CreditCardCustomZHAct extends CcbBaseAct {
	/**
	 * Starts with Crd_Chg_Amt; its current text is what goes into the request and, on success,
	 * back into the shared response.
	 */
	private MbsListeneredEditTextV2 amountEditText;// 设定金额文本框

	/**
	 * checkBoxFee drives sendModeOne and the fee views; the two send mode boxes drive sendModeTwo
	 * and sendModeThree.
	 */
	private CheckBox checkBoxAccountChange;
	private CheckBox checkBoxFee;
	private CheckBox checkBoxSendModeOne;
	private CheckBox checkBoxSendModeTwo;

	private TextView chargeAmountText;
	private TextView feeText;// 收费信息
	private LinearLayout feeLayout;// 收费layout
	private View feeInfoView;
	private View noFeeView;

	/**
	 * Uses the opposite sense to the mode flags: "1" means the account change box is checked and
	 * "0" means unchecked.
	 */
	private String checkedFlag;
	/**
	 * All three stay null when the shared response is null; initViews then leaves their boxes
	 * unchecked because it tests with "0".equals.
	 */
	private String sendModeOne;// 提醒收费
	private String sendModeTwo;// 发送方式1
	private String sendModeThree;// 发送方式2
	private String chargeAmount;

	private String phoneNumber;// 收费手机号
	private String chargeDetail;

	private EbsBaseHandler responseCallback = new CcbBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			// The map, amount and FLAG sent in the request are written back to the shared response.
			if (json.getBoolean("SUCCESS")) {
				// 交易成功后本地化存储数据
				StringBuffer  sb = new StringBuffer ();
				// Joined in load order; with the fee box off and both send modes on this gives
				// "100".
				sb.append(sendModeOne).append(sendModeTwo);
				sb.append(sendModeThree);
				String Crd_Chg_Map = sb.toString();
				CustomizationHomeAct.fundResponse
						.put("Crd_Chg_Map", Crd_Chg_Map);
				CustomizationHomeAct.fundResponse.put("Crd_Chg_Amt",
						amountEditText.getText().toString());
				CustomizationHomeAct.fundResponse.put("FLAG", checkedFlag);

				// 交易成功后跳转相关页面
				Intent intent = new Intent(CreditCardCustomZHAct.this,
						AccountChangeSuccessAct.class);
				intent.putExtra("title", "应还款信息提醒定制");
				intent.putExtra("content", "应还款信息提醒定制设置成功");
				intent.putExtra("type", 2);
				startActivity(intent);
			} else {
				handleDefaultErr(json);
			}
			// Runs on both outcomes.
			doAfter200(true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ca_accounts_changes_zh);

		super.useDefaultTitle("账户变动提醒定制", false, true);

		// 从设置中加载数据
		loadSettings();
		// 初始化控件
		initViews();
	}

	/**
	 * Each key is read in its own try, so a missing key leaves that field null while the others
	 * still load.
	 */
	private void loadSettings() {
		if (CustomizationHomeAct.fundResponse == null) {
			return;
		}

		JSONObject settings = CustomizationHomeAct.fundResponse;
		try {
			chargeAmount = settings.getString("Crd_Chg_Amt");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			checkedFlag = settings.getString("FLAG");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		try {
			phoneNumber = settings.getString("CrdHldr_MblPh_No");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			chargeDetail = settings.getString("Charg_Dtl");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String crd_chg = "";
		try {
			crd_chg = settings.getString("Crd_Chg_Map");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A map shorter than three characters sets every send mode to "1", so the boxes start
		// unchecked.
		if (TextUtils.isEmpty(crd_chg) || crd_chg.length() < 3) {
			this.sendModeOne = "1";
			this.sendModeTwo = "1";
			this.sendModeThree = "1";
			return;
		}

		// Only the first three characters count; "010" turns the fee box on, the first send mode
		// off and the second send mode on.
		this.sendModeOne = crd_chg.substring(0, 1);
		this.sendModeTwo = crd_chg.substring(1, 2);
		this.sendModeThree = crd_chg.substring(2, 3);

	}

	private void initViews() {
		checkBoxAccountChange = (CheckBox) findViewById(R.id.check_box_account_change);
		checkBoxFee = (CheckBox) findViewById(R.id.check_box_fee);
		checkBoxSendModeOne = (CheckBox) findViewById(R.id.check_box_send_mode_one);
		checkBoxSendModeTwo = (CheckBox) findViewById(R.id.check_box_send_mode_two);
		amountEditText = (MbsListeneredEditTextV2) findViewById(R.id.edittext_account_change_amount);
		SecureKeyboard.attach(amountEditText, null, null);
		amountEditText.setText(this.chargeAmount);// 赋值金额到控件

		feeLayout = (LinearLayout) findViewById(R.id.fee_layout);
		chargeAmountText = (TextView) findViewById(R.id.text_charge_amount);
		feeText = (TextView) findViewById(R.id.text_fee);

		// A FLAG that is null or anything other than "1" leaves the account change box unchecked.
		if ("1".equals(checkedFlag)) {
			checkBoxAccountChange.setChecked(true);
		} else {
			checkBoxAccountChange.setChecked(false);
		}

		// Like the account change box, these are set before any listener exists, so the mode flags
		// are not rewritten here.
		if ("0".equals(sendModeOne)) {
			checkBoxFee.setChecked(true);
		} else {
			checkBoxFee.setChecked(false);
		}

		if ("0".equals(sendModeTwo)) {
			checkBoxSendModeOne.setChecked(true);
		} else {
			checkBoxSendModeOne.setChecked(false);
		}

		if ("0".equals(sendModeThree)) {
			checkBoxSendModeTwo.setChecked(true);
		} else {
			checkBoxSendModeTwo.setChecked(false);
		}

		// 监听多选框
		checkBoxAccountChange
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							checkedFlag = "1";
						} else {
							checkedFlag = "0";
						}
					}
				});

		// These views are set after the boxes were checked, and no listener was attached then. So
		// the first view is chosen here from the stored fee flag.
		boolean feeOn = checkBoxFee.isChecked();
		feeInfoView = findViewById(R.id.fee_info_view);
		feeInfoView.setVisibility(feeOn ? View.VISIBLE : View.GONE);
		noFeeView = findViewById(R.id.fee_view);
		noFeeView.setVisibility(feeOn ? View.GONE : View.VISIBLE);
		// Fills the same masked phone and monthly fee text as the listener's checked branch; an
		// unchecked start leaves feeLayout as the layout file defines it.
		if (feeOn) {
			feeLayout.setVisibility(View.VISIBLE);
			chargeAmountText.setText(AppHelper.maskMiddleDigits(phoneNumber));
			feeText.setText("收费：" + chargeDetail + "元/月");
		}

		checkBoxFee.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking shows the fee info, the masked phone and the monthly fee from
				// chargeDetail and sets sendModeOne to "0"; unchecking hides them, sets the fee
				// text to zero and sets sendModeOne to "1".
				if (isChecked) {
					noFeeView.setVisibility(View.GONE);// 已收费
					feeInfoView.setVisibility(View.VISIBLE);
					feeLayout.setVisibility(View.VISIBLE);
					chargeAmountText.setText(AppHelper
							.maskMiddleDigits(phoneNumber));
					feeText.setText("收费：" + chargeDetail + "元/月");
					sendModeOne = "0";
				} else {
					noFeeView.setVisibility(View.VISIBLE);
					feeInfoView.setVisibility(View.GONE);
					feeLayout.setVisibility(View.GONE);
					feeText.setText("收费：0元/月");
					sendModeOne = "1";
				}
			}
		});

		checkBoxSendModeOne
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							sendModeTwo = "0";
						} else {
							sendModeTwo = "1";
						}
					}
				});

		checkBoxSendModeTwo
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

	}

	/**
	 * 确定按钮
	 */
	public void doZHConfirm(View v) {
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
					return;
				}
				AnnuitySmsHelper.sendRequest(CreditCardCustomZHAct.this,
						responseCallback, params, true, AnnuityUrls.url);
			}
		});
	}

	/**
	 * 构建请求的参数
	 */
	private HashMap<String, String> buildRequestParams() throws JSONException {
		HashMap<String, String> params = new HashMap<String, String>();
		// TXCODE is always sent; a null shared response leaves it as the only entry.
		params.put("TXCODE", "SJXM02");

		if (CustomizationHomeAct.fundResponse != null) {

			// Four values are copied from the shared response, and getString throws if any of them
			// is missing; the amount, map and FLAG come from this screen.
			String Cst_ID = CustomizationHomeAct.fundResponse
					.getString("Cst_ID");
			String Bill_SndMod_Cd_Map = CustomizationHomeAct.fundResponse
					.getString("Bill_SndMod_Cd_Map");
			String Ord_PyBk_Rmd_Dt = CustomizationHomeAct.fundResponse
					.getString("Ord_PyBk_Rmd_Dt");
			String PyBk_Rmd_Map = CustomizationHomeAct.fundResponse
					.getString("PyBk_Rmd_Map");
			StringBuffer  sb = new StringBuffer ();
			sb.append(sendModeOne).append(sendModeTwo);
			sb.append(sendModeThree);
			String Crd_Chg_Map = sb.toString();

			params.put("Cst_ID", Cst_ID);
			params.put("Bill_SndMod_Cd_Map", Bill_SndMod_Cd_Map);
			params.put("Ord_PyBk_Rmd_Dt", Ord_PyBk_Rmd_Dt);
			params.put("PyBk_Rmd_Map", PyBk_Rmd_Map);
			// Sends the field text as typed; the stored Crd_Chg_Amt is not read here.
			params.put("Crd_Chg_Amt", amountEditText.getText().toString());
			params.put("Crd_Chg_Map", Crd_Chg_Map);
			// checkedFlag is null here if FLAG was not loaded and the account change box was never
			// toggled.
			params.put("FLAG", checkedFlag);
		}
		return params;
	}

}
