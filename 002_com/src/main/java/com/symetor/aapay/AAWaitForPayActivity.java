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

import com.symetor.aapay.model.AaPayInfo;
import com.symetor.aapay.view.ConfirmDialog2;
import com.symetor.base.CcbBaseAct;
import com.edog.ELibrary;

/**
 * Screen shown while an AA payment is pending. It holds the order's identifiers, amounts and the
 * running, cancelled and paid flags for that order.
 */
public class AAWaitForPayActivity extends CcbBaseAct implements View.OnClickListener {

	static {
		// Runs once when the class is loaded, before any instance is created or any lifecycle
		// method is called.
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
	private boolean isRunning = false;
	private boolean isCancelled = false;
	private AaPayInfo payOrder;
	private DialogBroadReceiver dialogReceiver;

	/**
	 * Starts false, so a new screen treats the order as unpaid until something sets this flag.
	 */
	private boolean isPaid = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

	}

	private void initViews() {

	}

	private void initData() {

	}

	private void initListeners() {

	}

	private void showPayDialog() {

	}

	@Override
	protected void onPause() {

	}

	@Override
	protected void onDestroy() {

	}

	@Override
	public boolean handleBack(String tag, int keyCode, KeyEvent event) {
		// Returning false leaves the back key unconsumed by this screen.
		return false;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Inner (non-static) receiver, so each instance is tied to an enclosing activity instance.
	 */
	public class DialogBroadReceiver extends BroadcastReceiver {

		static {
			// Runs once when the receiver class is loaded.
			ELibrary.getLibrary().i1("MTU2");
		}

		@Override
		public void onReceive(Context context, Intent intent) {

		}
	}

	private void registerReceiver() {

	}

	private void queryOrder() {

	}

	private void updateView() {

	}
}
