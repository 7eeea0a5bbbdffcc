/*
 * Shows the result screen after a phone top-up, lists the recharge details, can show a promotion
 * icon and a one-time popup, and submits a fee order when the button is pressed. onCreate reads
 * the payment request, promotion model and summary model from intent extras, then builds the views
 * and the popup. The submit button gathers intent extras into submitParams and runs
 * RechargeSubmitTask, which calls FeeService.submitBill off the UI thread and stores submitResult.
 * Back-navigation finishes every activity in the shared activityStack.
 */
package com.vellarex.mobilepayment.ysh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.symetor.base.CcbApplication;
import com.symetor.common.listener.MapConsumer;
import com.symetor.common.listener.SessionManager;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.region.City;
import com.vellarex.accountpayment.pay.utils.JumpUtils;
import com.vellarex.accountpayment.pay.utils.NetBankResult;
import com.vellarex.mobilepayment.ysh.billing.FeeService;
import com.vellarex.mobilepayment.ysh.customfee.CustomFeeAddFeeSuccessActivity;
import com.vellarex.mobilepayment.ysh.model.BillItem2;
import com.vellarex.mobilepayment.ysh.model.OrderInfo;
import com.vellarex.mobilepayment.ysh.model.PaymentRequest;
import com.vellarex.mobilepayment.ysh.model.ResponseResult;
import com.vellarex.mobilepayment.ysh.view.CommonItemView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import com.brinolin.main.R;

public class PhoneRechargeSuccessActivity extends BaseActivity {
	/**
	 * Intent extra keys for the promotion and summary models read in onCreate.
	 */
	public static String resultKey = "ny0008model";
	public static String summaryKey = "a26336model";

	protected OrderInfo billMerchant;

	private City city;
	private HashMap<String, String> submitParams;

	// 提交按钮
	private Button submitButton;

	/**
	 * Written on the background thread in requestRecharge and read on the UI thread in
	 * goToAddFeeSuccess after onPostExecute; null leads to the generic failure message.
	 */
	ResponseResult submitResult;

	protected FeeService rechargeHelper;

	private Button backButton;

	private Dialog loadingDialog;

	private PaymentRequest rechargeInfo;

	private PopupWindow shakePopup;

	private ImageView popupCloseIcon;
	private ImageView anchorImage;
	private LinearLayout popupContent;

	private NetBankResult.NY0008Model promoInfo;

	private NetBankResult.A26336Model summaryInfo;

	private ImageView shakeIcon;
	/**
	 * Down and up timestamps of a touch on the promotion icon, used with dragged to tell a drag
	 * from a tap.
	 */
	long touchDownTime;
	long touchUpTime;

	private boolean dragged = false;

	/**
	 * Screen size in pixels, read in onCreate, used for the popup offset and the drag bounds.
	 */
	private int screenHeight = 0;
	private int screenWidth = 0;

	private List<BillItem2> detailItems = new ArrayList<BillItem2>();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_phone_recharge_success);

		anchorImage = (ImageView) findViewById(R.id.quick_event_img);

		rechargeHelper = FeeService.getInstance(this);
		// Any failure here, such as a missing payment extra, is printed and the screen is closed.
		try {
			rechargeInfo = (PaymentRequest) getIntent().getSerializableExtra(
					PhoneRechargeActivity.PAYMENT_INFO_EXTRA);
			promoInfo = (NetBankResult.NY0008Model) getIntent()
					.getSerializableExtra(resultKey);
			summaryInfo = (NetBankResult.A26336Model) getIntent()
					.getSerializableExtra(summaryKey);
			screenHeight = getResources().getDisplayMetrics().heightPixels;
			screenWidth = getResources().getDisplayMetrics().widthPixels;
			// A null payment request throws here and is caught below, which closes the screen.
			initTitleBar(rechargeInfo.getRequestId(), null);
			setupViews();
			// Registered so that back-navigation finishes this screen together with the rest of
			// the stack.
			activityStack.add(this);
			// Runs after setupViews but before its 400 ms delayed post fires on the same thread,
			// so shakePopup exists when showPopup runs.
			setupPopup();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	/**
	 * Shows at most once while the session flag is unset, then sets it; the y offset is a fifth of
	 * the screen height, e.g. 384 px above the bottom on a 1920 px screen.
	 */
	private void showPopup() {
		if (!SessionManager.isSessionActive()) {
			shakePopup.showAtLocation(anchorImage, Gravity.BOTTOM, 0,
					screenHeight / 5);
			SessionManager.setSessionFlag(true);
		}
	}

	private void setupPopup() {
		shakePopup = new PopupWindow(this);
		shakePopup.setWidth(LayoutParams.WRAP_CONTENT);
		shakePopup.setHeight(LayoutParams.WRAP_CONTENT);

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupContent = (LinearLayout) layoutInflater.inflate(
				R.layout.layout_shake_popup, null);
		shakePopup.setContentView(popupContent);
		shakePopup.setOutsideTouchable(true);
		shakePopup.setTouchable(true);
		shakePopup.setFocusable(true);
		shakePopup.setAnimationStyle(android.R.style.Animation_Dialog);
		shakePopup.setBackgroundDrawable(new BitmapDrawable());
		popupCloseIcon = (ImageView) popupContent
				.findViewById(R.id.shake_popup_close);
		popupCloseIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shakePopup.dismiss();

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and routed to onBackPressed instead of the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			onBackPressed();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void setupViews() {
		backButton = (Button) findViewById(R.id.prepaid_back_btn);
		backButton.setOnClickListener(this);

		submitButton = (Button) findViewById(R.id.prepaid_recharge_btn);
		submitButton.setOnClickListener(this);

		setBackEnabled(false);

		// The icon and the delayed popup appear only when the promotion model's marketCode is
		// "shake".
		if (promoInfo == null || !promoInfo.marketCode.equals("shake")) {
			findViewById(R.id.recharge_ad_icon).setVisibility(View.GONE);
		} else {
			findViewById(R.id.recharge_ad_icon).setVisibility(View.VISIBLE);

			final Handler popupHandler = new Handler();
			popupHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					showPopup();
				}

			}, 400);
		}

		// Detail rows are built only when a summary model was passed: the number from getOrderNo,
		// then the "amount" extra with color "-1".
		if (summaryInfo != null) {
			detailItems.add(createDetailItem("充值号码:",
					rechargeInfo.getOrderNo(), 3843, null));
			detailItems
					.add(createDetailItem("充值金额:",
							getIntent().getStringExtra("amount"),
							3843, "-1"));
			if (summaryInfo.items != null) {
				for (NetBankResult.SubA26336Model item : summaryInfo.items) {
					// Adds a row only for the item named "支付金额" whose amount differs from the
					// "amount" extra; e.g. "50.00" against "49.50" adds a row, while equal strings
					// add none.
					if (!TextUtils.isEmpty(item.minc.trim())
							&& !TextUtils.isEmpty(item.minc.trim())
							&& item.minc.equals("支付金额")
							&& !getIntent().getStringExtra("amount").equals(
									item.amount))
						detailItems.add(createDetailItem(item.minc + ":",
								item.amount, 3843, "-1"));
				}
			}

			View detailView = CommonItemView.buildDetailList(this, detailItems);
			LinearLayout bodyView = (LinearLayout) findViewById(R.id.lly_content);
			bodyView.addView(detailView);
		}
		shakeIcon = (ImageView) findViewById(R.id.recharge_ad_icon);
		shakeIcon.setOnClickListener(this);
		shakeIcon.setOnTouchListener(dragListener);
	}

	/**
	 * Returns null for a null or empty name; every caller here passes a non-empty label.
	 */
	private BillItem2 createDetailItem(String name, String value, int style,
			String color) {
		if (name == null || name.equals("")) {
			return null;
		} else {
			return new BillItem2(name, value, style, color);
		}
	}

	/**
	 * Index 0 holds the touch x inside the icon, index 1 the raw y minus the icon's top, so during
	 * a move the icon keeps the same point under the finger.
	 */
	int[] dragOffset = { 0, 0 };

	private void submitRecharge() {
		// A fresh map per submit; the "billMerchant" and "city" extras must be present, or the
		// reads below throw on the UI thread.
		submitParams = new HashMap<String, String>();

		// 收费
		billMerchant = (OrderInfo) getIntent().getSerializableExtra(
				"billMerchant");
		city = (City) getIntent().getSerializableExtra("city");
		String accNo = getIntent().getStringExtra("accNo");
		submitParams.put("branchCode", billMerchant.getPhone());
		// channel 提交缴费订单的渠道
		submitParams.put("channel", "3");
		submitParams.put("billMerchant", billMerchant.getAmount()); // 缴费企业代码
		submitParams.put("contractNo", rechargeInfo.getOrderNo()); // 缴费编号
		submitParams.put("billMerchantDesc", billMerchant.getDisplayName()); // 缴费企业中文说明
		submitParams.put("billItem", billMerchant.getOrderId()); // 缴费项目代码
		submitParams.put("itemDesc", rechargeInfo.getRequestId()); // 缴费项目中文说明
		submitParams.put("provCode", city.getAbbreviation());
		submitParams.put("cityCode", city.getId());
		submitParams.put("busnFlag", billMerchant.getStatus()); // 业务标志
		submitParams.put("funcCode", billMerchant.getTitle()); // 功能编码
		submitParams.put("amount", rechargeInfo.getFormattedAmount());
		// The bill date is the device's current date as four-digit year, month and day joined by
		// hyphens.
		submitParams.put("billDate", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
		submitParams.put("accNo", accNo);

		submitParams.put("remark1Content", "");
		submitParams.put("remark2Content", "");
		RechargeSubmitTask shareTask = new RechargeSubmitTask();

		// The string argument is not used; the task reads submitParams from the field.
		shareTask.execute(new String[] { "" });
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		if (view.getId() == R.id.prepaid_back_btn) {
			onBackPressed();
		} else if (view.getId() == R.id.prepaid_recharge_btn) {
			submitRecharge();
		} else if (view.getId() == R.id.recharge_ad_icon) {
			// Hides the icon and passes the promotion's news and awardMsg to
			// SessionManager.launchActivity with a consumer that does nothing; the icon is only
			// visible when promoInfo is non-null.
			findViewById(R.id.recharge_ad_icon).setVisibility(View.GONE);
			Map<String, String> jsJson = new HashMap<String, String>();
			jsJson.put("news", promoInfo.news);
			jsJson.put("awardMsg", promoInfo.awardMsg);
			SessionManager.launchActivity(
					CcbApplication.jsonResults().context, jsJson,
					new MapConsumer() {

						@Override
						public void consume(Map<?, ?> map) {

						}
					});
		}
	}

	class RechargeSubmitTask extends AsyncTask<Object, Void, String> {
		@Override
		protected String doInBackground(Object... params) {
			// The cast succeeds because execute received a String array, which arrives here as the
			// params array itself.
			return requestRecharge((String[])params);
		}

		@Override
		protected void onPostExecute(String result) {
			finishSubmit(result);
		}

		/**
		 * Dismisses the loading dialog first, then routes on submitResult.
		 */
		protected void finishSubmit(String result) {
			super.onPostExecute(result);
			loadingDialog.dismiss();
			goToAddFeeSuccess();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is only created on first use, and createDialog shows it. Later submits
			// show it again when it is not showing.
			if (loadingDialog == null) {
				loadingDialog = DialogUtil.createDialog(CcbApplication
						.jsonResults().context);
			} else if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}

		/**
		 * The returned empty string carries nothing; the outcome travels through the submitResult
		 * field.
		 */
		protected String requestRecharge(String... params) {
			String token = JumpUtils.getUserId();
			String time = ServerTimeSync.getServerTime();
			submitResult = rechargeHelper.submitBill(time, token, submitParams);
			return "";
		}

	}

	// 加费成功跳转
	private void goToAddFeeSuccess() {
		// A null result and an unsuccessful one both show a dialog and stay on this screen; only
		// success opens the add-fee success screen with "addFee" set to "1".
		if (submitResult == null) {
			showMessageDialog("请求失败，请重试", false);
			return;
		} else if (!submitResult.isSuccess()) {
			showMessageDialog(pickMessage(submitResult, "请求失败，请重试"), false);
			return;
		} else {

			Intent intent = new Intent();
			intent.putExtra("addFee", "1");
			intent.setClass(mContext, CustomFeeAddFeeSuccessActivity.class);
			startActivity(intent);
		}
	}

	// 拖动处理
	private OnTouchListener dragListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {

			final int action = event.getAction();

			final int x = (int) event.getRawX();
			final int y = (int) event.getRawY();

			final int _xDown = (int) event.getX();
			final int _yDown = (int) event.getY();

			// The masked action ignores the pointer index, so secondary pointers fall through to
			// return false.
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				touchDownTime = System.currentTimeMillis();
				dragged = false;
				dragOffset[0] = (int) event.getX();
				dragOffset[1] = y - view.getTop();
				break;
			}
			case MotionEvent.ACTION_MOVE:
				dragged = true;
				int left = 0;
				int top = 0;
				int right = 0;
				int bottom = 0;
				left = x - dragOffset[0];
				top = y - dragOffset[1];
				right = view.getWidth() + x - dragOffset[0];
				bottom = y - dragOffset[1] + view.getHeight();
				// Clamps keep the icon's left within 40 px of each side and its top between 40 px
				// and two thirds of the screen height; e.g. a 1080 px wide screen and 120 px icon
				// allow left from 40 to 920.
				if (top < 40) {
					top = 40;
					bottom = view.getHeight() + top;
				}
				if (left < 40) {
					left = 40;
					right = left + view.getWidth();
				}
				// Applied after the left-edge clamp, so on a screen too narrow for both margins
				// the right margin wins.
				if (left > screenWidth - view.getWidth() - 40) {
					left = screenWidth - view.getWidth() - 40;
					right = left + view.getWidth();
				}
				if (top > 2 * screenHeight / 3) {
					top = 2 * screenHeight / 3;
					bottom = top + view.getHeight();
				}
				view.layout(left, top, right, bottom);
				view.postInvalidate();
				break;
			case MotionEvent.ACTION_UP:
				touchUpTime = System.currentTimeMillis();
				// Returning true consumes the release so the click listener does not run; a tap,
				// or a drag shorter than 150 ms, returns false and the click still fires.
				if (dragged && touchUpTime - touchDownTime >= 150)
					return true;

				break;
			}

			return false;
		}

	};

	// 返回处理
	@Override
	public void onBackPressed() {
		// Finishes each still-running activity in the stack, including this one, instead of
		// calling the default back handling, then clears the list so stale references are dropped.
		for (Activity ay : activityStack) {
			if (ay != null && !ay.isFinishing()) {
				ay.finish();
			}
		}
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		activityStack.clear();
	}
}
