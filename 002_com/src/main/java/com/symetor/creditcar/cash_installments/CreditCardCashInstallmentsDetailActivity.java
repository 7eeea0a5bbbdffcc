/*
 * Drives the credit card cash installment application screen: it loads installment terms from the
 * server, checks what the user enters, and either shows a fee trial or moves on to the
 * confirmation screen. When the connection starts, queryInstallmentInfo fills the period list, the
 * amount bounds and the fund uses. The fee button and the submit button both call submitApply; its
 * handler stores the fee fields and then calls showFeeDialog or goToConfirm. goToConfirm checks
 * the receiving account and passes everything gathered to the confirm activity. The validation in
 * submitApply reads minAmount, maxAmount and limitAmount, so it relies on the server values that
 * queryInstallmentInfo stored first.
 */
package com.symetor.creditcar.cash_installments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.biz.MainActivity;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.ButtonValidationBinder;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.ViewUtil;
import com.symetor.common.ui.edit2.MbsEditText;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.symetor.utils.CardNumberFormatter;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all form state in fields that the server callbacks and click listeners share, so it only
 * runs on the UI thread that delivers these callbacks.
 */
public class CreditCardCashInstallmentsDetailActivity extends CcbBaseAct {
	private TextView accountView;// 还款账户
	private TextView minAmountView;// 最低可分期金额
	private TextView maxAmountView;// 最高可分期金额view
	private TextView periodView;// 分期期数View
	private TextView fundUseView;// 资金用途View
	private Button chooseAccountButton;// 还款账户选择按钮
	/**
	 * Set from the launching intent, masked for display, and sent as the card account in every
	 * request.
	 */
	private String acctNo;// 信用卡账号
	private Button feeButton;// 试算手续费
	private Button agreeButton;// 同意代扣委托
	/**
	 * Handed to the button binder as the starting state of the agree toggle; nothing else on this
	 * screen changes it.
	 */
	private boolean agreed = false;// 是否同意标志
	private LinearLayout periodLayout;// 期数布局
	private Button submitButton;// 提交申请按钮
	private LinearLayout protocolLayout;// 协议布局
	private MbsEditText amountEdit;// 分期金额
	private MbsEditText cardNoEdit;// 收款账号
	/**
	 * Filled once in initViews and again from a result in onResult; the requests read the edit
	 * field directly instead.
	 */
	private String cardNo;// 信用卡账号
	private TransferSelector periodPicker = new TransferSelector(false);// 期数picker
	/**
	 * Holds display labels such as "3期" or "12期", built from the server term table.
	 */
	private List<String> periodList = new ArrayList<String>();// 期数信息
	private String feeMethod;// 手续费支付方式
	private String feeType;// 计费方式
	private String feeScale;// 手续费比例
	/**
	 * Stores the raw FEE string; showFeeDialog formats it as money.
	 */
	private String collectFee;// 手续费金额
	private String collectFeeAll;// 分期手续费总额
	/**
	 * Forwarded to the confirm screen as revertPrincipal, and lastPaymentAmount goes as
	 * lastPrincipal.
	 */
	private String monthlyInstallment;// 每期分期本金
	private String lastPaymentAmount;// 最后一期分期本金
	private LinearLayout fundUseLayout;// 资金用途布局
	private TransferSelector fundUsePicker = new TransferSelector(false);// 资金用途picker
	private List<String> fundUseList = new ArrayList<String>();// 资金用途信息
	/**
	 * Maps a fund use description to its FUND_TYPE code, so the label chosen in the picker can be
	 * turned back into the code sent onward.
	 */
	private HashMap<String, String> fundUseCodes = new HashMap<String, String>();// 资金用途代码
	/**
	 * The amount bounds are kept as server strings and parsed with Double.valueOf each time
	 * submitApply validates.
	 */
	private String minAmount;// 最小分期金额
	private String maxAmount;// 最大分期金额
	private String limitAmount;// 限制金额
	CashInstallmentApi cashInstallmentService = new CashInstallmentApi();// 锦囊业务接口
	/**
	 * Always two digits when set, for example "06" or "12", because the picker listener and the
	 * initial selection both pad to two digits.
	 */
	private String period;// 最终发送到后台的分期期数
	int groupSize = 4;// 信用卡号格式化

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initViews, because initViews masks this value into accountView.
		acctNo = getIntent().getStringExtra("accNo");// 信用卡账号
		setContentView(R.layout.creditcar_cash_installments_detail);
		setupTitle();
		initViews();
	}

	private void setupTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.creditcard_cash_installments), false, true);
	}

	/**
	 * The first server query runs here rather than in onCreate.
	 */
	@Override
	public void onStartConn() {
		queryInstallmentInfo();// 获取期数及其他信息
	}

	private void initViews() {
		TextAlignHelper.alignText(this);
		// 收款账号
		cardNoEdit = (MbsEditText) findViewById(R.id.creditcard_edit);
		ViewUtil.attachClearButton(findViewById(R.id.creditcard_clear), cardNoEdit); // 撤销按钮
		// Both inputs are forced onto the secure keyboard when the keyboard is not already active.
		SecureKeyboard.attach(cardNoEdit, null, null, "");// 收款账户键盘按钮
		new CardNumberFormatter().addFormatter(cardNoEdit);// 初始化格式化器
		if (cardNoEdit.isSecureKeyboardOn())
			;
		else
			cardNoEdit.switchToSecureKeyboard();
		// 分期金额
		amountEdit = (MbsEditText) findViewById(R.id.amount_edit);
		ViewUtil.attachClearButton(findViewById(R.id.amount_clear), amountEdit); // 撤销按钮
		SecureKeyboard.attach(amountEdit, null, null, "");// 分期金额键盘按钮

		if (amountEdit.isSecureKeyboardOn())
			;
		else
			amountEdit.switchToSecureKeyboard();

		// An empty field gives an empty cardNo; otherwise the unformatted real text is used, with
		// the spaces from the four-digit grouping removed.
		if ((cardNoEdit.getText().toString().trim() == null)
				|| ("".equals(cardNoEdit.getText().toString().trim())))
			cardNo = cardNoEdit.getText()
					.toString().trim().replaceAll(" ", "");
		else
			cardNo = cardNoEdit.getRealText().toString().trim().replaceAll(" ", "");

		accountView = (TextView) findViewById(R.id.account_tv);
		accountView.setText(AppHelper.maskMiddleDigits(acctNo));// 信用卡账号掩码处理
		minAmountView = (TextView) findViewById(R.id.least_ammount);
		maxAmountView = (TextView) findViewById(R.id.max_ammount);
		periodView = (TextView) findViewById(R.id.period_tv);
		agreeButton = (Button) findViewById(R.id.agree_btn);
		agreeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// 分期期数
		periodLayout = (LinearLayout) findViewById(R.id.period_linearlayout);
		periodLayout.setClickable(true);
		periodLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				periodPicker.show(
						mContext,
						periodView);
			}
		});
		// Drops the last character, the "期" suffix, and pads to two digits: "6期" becomes "6" and
		// then "06", while "12期" stays "12".
		periodPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
			@Override
			public void onItemSelected(String text,
					Object value) {
				periodView.setText(text);
				period = text.substring(0, text.length() - 1);
				if (period.length() == 1)
					period = "0" + period;
			}
		});

		feeButton = (Button) findViewById(R.id.fee_btn);
		feeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The fee trial sends the same request as submit, so the same validation applies;
				// only the fee flag decides what the response leads to.
				submitApply(amountEdit.getText().toString(), period, true);
			}
		});
		// 选择账户
		chooseAccountButton = (Button) findViewById(R.id.choose_account_btn);
		chooseAccountButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), CreditCardCashInstallmentsChooseAccountActivity.class);
				intent.putExtra("accNo", acctNo);
				startActivity(intent);
			}
		});
		// 资金用途
		fundUseView = (TextView) findViewById(R.id.fund_use_tv);
		fundUseLayout = (LinearLayout) findViewById(R.id.fund_use_linearlayout);
		fundUseLayout.setClickable(true);
		fundUseLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fundUsePicker.show(
						mContext,
						fundUseView);
			}
		});
		fundUsePicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
			@Override
			public void onItemSelected(String text,
					Object value) {
				fundUseView.setText(text);
			}
		});
		// 代扣授权
		protocolLayout = (LinearLayout) findViewById(R.id.agree_btn_layout);
		protocolLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CreditCardCashInstallmentsDetailActivity.this, CreditCardCashInstallmentsProtocolActivity.class);
				startActivity(intent);
			}
		});

		submitButton = (Button) findViewById(R.id.submit_btn);
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitApply(amountEdit.getText().toString(), period, false);
			}
		});

		// 监听按钮是否可点击
		ButtonValidationBinder bvb = new ButtonValidationBinder();
		// Submit starts disabled and is bound to the amount, card number, period text and agree
		// toggle; the binder's rules decide when it becomes enabled.
		bvb.setButtonEnabled(submitButton, false);
		bvb.bindEditText(amountEdit, submitButton);
		bvb.bindEditText(cardNoEdit, submitButton);
		bvb.bindTextView(periodView, submitButton);
		bvb.bindToggleButton(agreeButton,
				submitButton,
				agreed,
				R.drawable.ysh_wuhan_check_btn_off,
				R.drawable.ysh_wuhan_check_btn_on);
	}

	// 账户的回显
	@Override
	public void onResult(Object result) {
		// The result is cast straight to JSONObject; optString gives an empty string when
		// "inAccNo" is missing.
		super.onResult(result);
		JSONObject res = (JSONObject) result;

		if (res != null) {
			cardNo = res.optString("inAccNo");
			// 信用卡号
			if (cardNo != null)
				cardNoEdit.setText(AppHelper.insertSeparator(cardNo, ' ', 4));
		}
	}

	/** 查询最高最低金额、期数表及资金用途 */
	private void queryInstallmentInfo() {
		CcbBaseHandler h = new CcbBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject json)
					throws JSONException {
				if (json != null) {
					// A failed response reports the error and calls doAfter200(false) without
					// touching any field.
					if (json.optBoolean("SUCCESS") == false) {

						handleDefaultErr(json);
						Logger.error(json.toString());

						doAfter200(false);
						// 后台返回错误信息
					} else {
						// TERM_TABLE is a comma-separated list, and an entry with a leading zero
						// is cut to its second character. "03,06,12" becomes "3期", "6期" and "12期".
						if(BtwapUtils.isEmpty(json.getString("TERM_TABLE")))
						{
							;
						}
						else{
							String term_table = json.getString("TERM_TABLE");
							String[] strs = term_table.split(",");
							
							for(int i = 0; i < strs.length; i++) {
								if (strs[i].startsWith("0"))
									strs[i] = strs[i].substring(1, 2);
								periodList.add(strs[i] + "期");
							}
						}
								
						periodPicker.setData(periodList,
									null);
							// The first period is preselected and converted to the two-digit
							// period in the same way as the picker listener.
							if (!periodList.isEmpty()) {
								periodView.setText(periodList
										.get(0));
								period = periodList
										.get(0).substring(
												0,
												periodList
														.get(0)
														.length() - 1);
								if (period.length() == 1)
									period = "0" + period;
							}
								periodView.setHint(getResources()
										.getString(
												R.string.tv_cash_installments_hint));

						minAmount = json.getString("MIN_AMT");
						maxAmount = json.getString("MAX_AMT");
						limitAmount = json.getString("LIMIT_AMT");
						minAmountView.setText(AppHelper.formatMoney(minAmount) + "");
						maxAmountView.setText(AppHelper.formatMoney(maxAmount) + "");

						// The condition holds only when minAmount is greater than maxAmount. For
						// example, min 5000 and max 3000 shows the dialog and stops before the
						// fund uses are parsed.
						if (!(Double.valueOf(minAmount) < Double
								.valueOf(maxAmount))
								&& (Double.valueOf(minAmount).doubleValue() != Double
										.valueOf(maxAmount).doubleValue())) {
							showDialog(
									null,
									getResources().getString(
											R.string.creditcard_jinnang_1)
											+ minAmount
											+ getResources().getString(
													R.string.creditcard_jinnang_2),
									getResources()
											.getDrawable(
													com.symetor.android.mif.R.drawable.warning));

							doAfter200(false);
							return;
						}

						// Success is signalled before the fund-use array is read.
						doAfter200(true);
						JSONArray jsonArray = json
								.getJSONArray("ARRAY_SJ5000");
						// An entry joins the picker only when it has a non-empty FUND_DESC, and
						// its code is mapped only when FUND_TYPE is also non-empty.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray
									.getJSONObject(i);
							if (!BtwapUtils.isEmpty(jsonObject
									.getString("FUND_DESC"))) {
								fundUseList
										.add(jsonObject
												.getString("FUND_DESC"));
								if (!BtwapUtils.isEmpty(jsonObject
										.getString("FUND_TYPE")))
									fundUseCodes
											.put(jsonObject
													.getString("FUND_DESC"),
													jsonObject
															.getString("FUND_TYPE"));
							}
						}

						fundUsePicker
								.setData(fundUseList,
										null);
						fundUseView
								.setText(fundUseList
										.get(0));
					}
				}
			}
		};
		// The same API is called as in submitApply, but with period "00" and an empty amount,
		// which asks for terms rather than a calculation.
		cashInstallmentService.submitInstallmentPlan(this,
				"0205",
		        "169",
		        "9",
          		"00",
		        "",
		        "000", 
		        acctNo,
		        h);
	}

	/** 提交申请或提交分期试算 */
	private void submitApply(String editAmount, String applyPeriod,
                             boolean fee) {
		CcbBaseHandler h = new CcbBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject json)
					throws JSONException {

				if (json != null) {
					if (json.optBoolean("SUCCESS") == false) {

						handleDefaultErr(json);
						Logger.error(json.toString());

						// 后台返回错误信息
					} else {
						// The FEE_METHOD code is turned into a display name through the service's
						// repay type map. The fee rate is normalised through Double, so "0.60" is
						// stored as "0.6".
						feeMethod = cashInstallmentService
								.getRepayTypeNames().get(
										json.getString("FEE_METHOD"));
						feeType = json.getString("FEE_TYPE");
						feeScale = String.valueOf(Double.valueOf(json
								.getString("FEE_RATE")));
						collectFee = json.getString("FEE");
						collectFeeAll = json
								.getString("FEE_TOT");
						monthlyInstallment = json
									.getString("MON_INSTL");
						lastPaymentAmount = json
									.getString("LAST_PAYMNET_AMT");

						// The fee trial only shows the results; the submit path goes on to the
						// account check.
						if (fee == true) {
							showFeeDialog();
						} else {
							goToConfirm();
						}
					}
				}
			}
		};

		// Empty inputs are checked first, with one message for each combination, before any number
		// is parsed.
		if (BtwapUtils.isEmpty(editAmount) || BtwapUtils.isEmpty(applyPeriod)) {
			if (BtwapUtils.isEmpty(editAmount)
					&& BtwapUtils.isEmpty(applyPeriod)) {
				// 金额和分期期数都为空
				showDialog(null, getResources()
						.getString(R.string.creditcard_edit_zero),
						getResources().getDrawable(com.symetor.android.mif.R.drawable.warning));
			} else if (BtwapUtils.isEmpty(editAmount)) {
				showDialog(null, getResources()
						.getString(R.string.creditcard_amount_zero),
						getResources().getDrawable(com.symetor.android.mif.R.drawable.warning));
			} else if (BtwapUtils.isEmpty(applyPeriod)) {
				showDialog(null, getResources()
						.getString(R.string.creditcard_period_zero),
						getResources().getDrawable(com.symetor.android.mif.R.drawable.warning));

			}
		}

		else {
			// The checks run in order: below the minimum, above the maximum, above the limit, not
			// a multiple of 100. With min 1000, max 50000 and limit 20000, 30000 hits the limit
			// message, 15050 fails the hundred check (15050 % 100 = 50), and 15000 is sent.
			if ((Double.valueOf(editAmount)) < (Double.valueOf(minAmount)))
				showDialog(null, getResources().getString(
								R.string.creditcard_cash_installments_amount_less),
						getResources().getDrawable(com.symetor.android.mif.R.drawable.warning));

			else if ((Double.valueOf(maxAmount)) < (Double
					.valueOf(editAmount)))
				showDialog(null, getResources().getString(
								R.string.creditcard_cash_installments_amount_more),
						getResources().getDrawable(com.symetor.android.mif.R.drawable.warning));
			else if (((Double.valueOf(limitAmount)) < (Double
					.valueOf(editAmount)))
					&& ((Double.valueOf(editAmount)) <= (Double
							.valueOf(maxAmount)))) {
				showDialog(
						null,
						getResources().getString(R.string.creditcard_jinnang_3)
								+ limitAmount
								+ getResources().getString(
										R.string.creditcard_jinnang_4),
						getResources().getDrawable(com.symetor.android.mif.R.drawable.warning));
			}
			else if(Double.valueOf(editAmount)%100!=0){
				showDialog(null,
						getResources().getString(R.string.creditcard_jinnang_5),
						getResources().getDrawable(com.symetor.android.mif.R.drawable.warning));
			}
			else {
				// Only an amount that passes every check reaches the server, together with the
				// two-digit period.
				cashInstallmentService.submitInstallmentPlan(this,
						"0205",
				        "169",
				        "9",
		          		applyPeriod,
				        editAmount, 
				        "000", 
				        acctNo,
				        h);
			}
		}
	}

	/** 提交申请，进入确认页面 */
	private void goToConfirm() {
		// The receiving number is sent without spaces to queryAccount, and its handler builds the
		// confirm screen data.
		CcbBaseHandler h = new CcbBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject json)
					throws JSONException {

				if (json != null) {
					if (json.optBoolean("SUCCESS") == false) {

						handleDefaultErr(json);
						Logger.error(json.toString());

						// 后台返回错误信息
					} else {
						Bundle bundle = new Bundle();
						ParceableMap data = new ParceableMap();
						// The map goes into the bundle before it is filled; the bundle keeps the
						// object itself, so later puts are still carried when the intent is sent.
						bundle.putParcelable("data_to_send", data);
						Intent intent = new Intent(mContext,
								CreditCardCashInstallmentsConfirmActivity.class);

						data.putValue("accNo", acctNo);
						// A CARD_FLAG of "1" sends the number as recvAccNo, and any other flag
						// sends it as recvNo; the other key is always set to an empty string.
						if (json.getString("CARD_FLAG").equals(
								"1")) {
							data.putValue("recvAccNo",
									cardNoEdit.getText().toString()
											.replace(" ", ""));
							data.putValue("recvNo", "");
						} else {
							data.putValue("recvNo",
									cardNoEdit.getText().toString()
											.replace(" ", ""));
							data.putValue("recvAccNo", "");
						}
						data.putValue("applyAmount",
								amountEdit.getText().toString());
						
						// The optional fee fields are forwarded only when the last submitApply
						// response set them.
						if(!BtwapUtils.isEmpty(period))
							data.putValue("applyPeriod", period);
						if (feeMethod != null)
							data.putValue("feeMethod", feeMethod);
						if (feeScale != null)
							data.putValue("feeScale", feeScale);
						if (collectFee != null)
							data.putValue("collectFee", collectFee);
						if (collectFeeAll != null)
							data.putValue("collectFeeAll",
									collectFeeAll);
						if (monthlyInstallment != null)
							data.putValue("revertPrincipal",
									monthlyInstallment);
						if (lastPaymentAmount != null)
							data.putValue("lastPrincipal",
									lastPaymentAmount);
						// fundUseNo may be null when the chosen description had no FUND_TYPE code.
						if (!BtwapUtils.isEmpty(fundUseView.getText()
								.toString())) {
							data.putValue("fundUse",
									fundUseView.getText().toString());
							data.putValue(
									"fundUseNo",
									fundUseCodes.get(fundUseView.getText()
											.toString()));
						}
						// getString throws JSONException when OPEN_BUSN is missing, which ends the
						// handler before the activity starts.
						data.putValue("openBusn",
				                json.getString("OPEN_BUSN"));

						intent.putExtra("extra", bundle);
						mContext.startActivity(intent);
					}
				}
			}
		};

		cashInstallmentService.queryAccount(this,
				cardNoEdit.getText().toString().replace(" ", ""), h);
	}

	/** 试算手续费 */
	private void showFeeDialog() {
		String str = "";
		if (feeMethod != null)
			str = str + getResources().getString(R.string.fee_methods) + feeMethod
					+ "\n";
		// Fee types "02" and "04" show the fee amount after the scale label with no line break.
		// Other types show the rate followed by "%" and a newline.
		if (feeType.equals("02") || feeType.equals("04")) {
			if (feeScale != null)
				str = str
						+ getResources().getString(R.string.fee_scale) + AppHelper.formatMoney(collectFee) + "";
		} else {
			if (feeScale != null)
				str = str
						+ getResources().getString(R.string.fee_scale) + feeScale + "%"
						+ "\n";
		}
		
		if(period != null) {
			// Removes the padding again for display, so period "06" shows as "6".
			if (period.startsWith("0"))
				str = str + getResources().getString(R.string.periods) + period.substring(1, 2) + "";
			else
				str = str + getResources().getString(R.string.periods) + period + "";
		}

		if (collectFeeAll != null)
			str = str + getResources().getString(R.string.tv_collect_fee_all)
					+ AppHelper.formatMoney(collectFeeAll) + "";

		// The collected fee line is added only when feeMethod is an empty string.
		if (collectFee != null && feeMethod.equals(""))
			str = str + getResources().getString(R.string.tv_collect_fee_no)
					+ AppHelper.formatMoney(collectFee) + "";

		if (monthlyInstallment != null) {
			str = str + getResources().getString(R.string.fee_every_periods)
					+ AppHelper.formatMoney(monthlyInstallment) + "";
		}
		
		str = str +"\n" + getResources().getString(R.string.last_periods);

		showDialog(getResources().getString(R.string.dialog_title_fee_detail), str, null);
	}

	/** 重复的dialog */
	private void showDialog(String title, String message, Drawable drawable) {
		// Every dialog here is shown on MainActivity's instance rather than on this activity, and
		// its only button dismisses it.
		DialogUtil.show(MainActivity.getInstance(),
				false,
				title,
				drawable,
				message,
				null,
				null,
				getResources().getString(R.string.ok),
				new DialogUtil.DialogButtonListener() {
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
					}
				});
	}
}
