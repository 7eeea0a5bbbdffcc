/*
 * Shows one participant's share of an AA collection and lets them pay it. The AaPayInfo passed in
 * the intent under "model" supplies the amounts and names. initData fills the payee and payer
 * fields on that same object so it can be handed to AAPaymentDialogActivity, and updateView
 * renders it. Payment happens in that other activity. When this page resumes, it asks for the
 * payer's status through AAMenu.queryPayStatus, and AAWaitForPayEbsHandler passes the reply to
 * onPayStatus, which sets isPaid and redraws the page.
 */
package com.symetor.aapay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.aapay.aapayment.AAPaymentDialogActivity;
import com.symetor.aapay.model.AaPayInfo;
import com.symetor.aapay.view.ConfirmDialog2;
import com.symetor.base.CcbBaseAct;
import com.symetor.utils.AppHelper;

import org.json.JSONObject;
import com.edog.ELibrary;

public class AAWaitForPayActivity extends CcbBaseAct implements View.OnClickListener {

	static {
		ELibrary.getLibrary().i1("MTU3");
	}

	private ConfirmDialog2 waitDialog;
	private Button payButton;
	private Button confirmButton;
	private TextView titleText;
	private TextView statusText;
	private ImageView iconImage;
	private TextView payerText;
	private TextView orderText;
	private TextView timeText;
	private TextView amountText;
	private TextView tipText;
	private TextView remarkText;
	private ImageView qrImage;

	private String payCode;
	private String orderId;
	private String accountNo;
	private String cardType;
	private String mobile;
	private String custId;
	private String amountStr;
	private double totalAmount;
	private Double perAmount;
	/**
	 * Stays false until the first onResume finishes, so the status query runs only on later
	 * resumes, such as the return from the payment screen.
	 */
	private boolean isRunning = false;
	/**
	 * Set in onDestroy so that no query is sent once the page is being destroyed.
	 */
	private boolean isCancelled = false;
	private AaPayInfo payOrder;
	private DialogBroadReceiver dialogReceiver;

	/**
	 * Becomes true only when a status reply has PAY_STATUS "3". It then disables the pay button
	 * and stops the payment screen from being opened again.
	 */
	private boolean isPaid = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aapay_wait_for_pay);
		mContext = this;
		// Read before initData, which dereferences it. A missing "model" extra leaves it null, and
		// initData would then throw.
		payOrder = (AaPayInfo) getIntent().getSerializableExtra("model");
		useDefaultTitle("AA付款", false, true);
		// initViews must run before initData, because initData ends with updateView, which writes
		// to these views.
		initViews();
		initData();
		initListeners();
		registerReceiver();
	}

	private void initViews() {
		iconImage = (ImageView) findViewById(R.id.aapay_wait_icon);
		titleText = (TextView) findViewById(R.id.aapay_wait_title);
		statusText = (TextView) findViewById(R.id.aapay_wait_status);
		amountText = (TextView) findViewById(R.id.aapay_wait_amount);
		tipText = (TextView) findViewById(R.id.aapay_wait_tip);
		payerText = (TextView) findViewById(R.id.aapay_wait_payer);
		orderText = (TextView) findViewById(R.id.aapay_wait_order);
		remarkText = (TextView) findViewById(R.id.aapay_wait_remark);
		timeText = (TextView) findViewById(R.id.aapay_wait_time);
		qrImage = (ImageView) findViewById(R.id.aapay_wait_qr);
		payButton = (Button) findViewById(R.id.aapay_wait_pay);
		confirmButton = (Button) findViewById(R.id.aapay_wait_later);
	}

	/**
	 * 本人应付的份额（CTB_AMT，无则为人均金额）即付款金额，收款人为发起人
	 */
	private void initData() {
		orderId = payOrder.getAaId();
		mobile = payOrder.getMobile();
		custId = payOrder.getCustId();
		payCode = payOrder.getPayId();
		accountNo = payOrder.getReceiveAccNo();
		amountStr = AppHelper.isNullOrEmpty(payOrder.getContributeAmount()) ? payOrder.getAvgPayAmount()
				: payOrder.getContributeAmount();
		// Double.valueOf throws NumberFormatException if the chosen amount string is not numeric,
		// for example when both amount fields are empty.
		perAmount = Double.valueOf(amountStr);
		// An empty total counts as 0 instead of failing to parse.
		totalAmount = AppHelper.isNullOrEmpty(payOrder.getTotalPayAmount()) ? 0 : Double.parseDouble(payOrder.getTotalPayAmount());
		payOrder.setPayeeName(payOrder.getInitiatorName());
		payOrder.setAmount(amountStr);
		payOrder.setPayAmount(amountStr);
		// The random amount is fixed at "0", so the only amount set is the share chosen above.
		payOrder.setPayRandomAmount("0");
		payOrder.setSmsParam02(payOrder.getInitiatorName());
		payOrder.setSmsParam04(payOrder.getTopicName());
		payOrder.setPayCustName(payOrder.getCustName());
		payOrder.setPayMobile(mobile);
		payOrder.setPayCustId(custId);
		updateView();
	}

	private void initListeners() {
		payButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	private void showPayDialog() {
		Intent intent = new Intent(this, AAPaymentDialogActivity.class);
		intent.putExtra("model", payOrder);
		startActivity(intent);
	}

	/** 回到本页（付款后）时重新查询本人的付款状态 */
	@Override
	protected void onResume() {
		super.onResume();
		if (isRunning && !isPaid) {
			queryOrder();
		}
		isRunning = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses any "already paid" dialog so that it is not left attached while the page is
		// paused.
		if (waitDialog != null) {
			waitDialog.dismissDialog();
		}
	}

	@Override
	protected void onDestroy() {
		isCancelled = true;
		super.onDestroy();
	}

	@Override
	public boolean handleBack(String tag, int keyCode, KeyEvent event) {
		return super.handleBack(tag, keyCode, event);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.aapay_wait_pay) {
			if (isPaid) {
				// Attaches the dialog to the parent activity when this page is hosted inside one,
				// and otherwise to this page.
				waitDialog = new ConfirmDialog2(getParent() != null ? getParent() : this);
				waitDialog.setMessage("您已支付过该AA收款");
				waitDialog.showDialog();
				return;
			}
			showPayDialog();
		} else if (id == R.id.aapay_wait_later) {
			finish(null);
		}
	}

	public class DialogBroadReceiver extends BroadcastReceiver {

		static {
			ELibrary.getLibrary().i1("MTU2");
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast triggers the same status query that a resume does.
			queryOrder();
		}
	}

	/** 付款结果由回到本页时的状态查询得到，不另行监听广播 */
	private void registerReceiver() {
	}

	/** 本人的付款状态（PAA005，按AA编号） */
	private void queryOrder() {
		if (isCancelled) {
			return;
		}
		new AAMenu().queryPayStatus(this, payOrder.getCustName(), mobile, custId, "", "", "", orderId, "2", "0",
				new AAWaitForPayEbsHandler(this));
	}

	void onPayStatus(JSONObject result) {
		payOrder.setPayStatus(result.optString("PAY_STATUS"));
		payOrder.setAaStatus(result.optString("AA_STATUS"));
		// Any PAY_STATUS other than "3", including a missing one (for which optString gives ""),
		// counts as unpaid.
		isPaid = "3".equals(result.optString("PAY_STATUS"));
		updateView();
	}

	private void updateView() {
		titleText.setText(payOrder.getInitiatorName() + "发起的AA收款");
		statusText.setText(isPaid ? "已付款" : "待付款");
		amountText.setText(AppHelper.formatMoney(amountStr) + "元");
		tipText.setText("总额" + AppHelper.formatMoney(payOrder.getTotalPayAmount()) + "元，" + payOrder.getTotalPayNum()
				+ "人AA（含发起人）");
		payerText.setText(payOrder.getInitiatorName());
		orderText.setText(payOrder.getTopicName());
		remarkText.setText(payOrder.getReceiveAccNo434());
		timeText.setText(payOrder.getInitTime());
		// Disabling the button is a second guard, in addition to the isPaid check in onClick.
		payButton.setEnabled(!isPaid);
	}
}
