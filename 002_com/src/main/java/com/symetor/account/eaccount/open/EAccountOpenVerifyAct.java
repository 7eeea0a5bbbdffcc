/*
 * Second step of e-account opening. It shows the customer's masked details, requests an SMS code
 * with JFA008, and passes the entered code on to EAccountOpenSuccessAct. The send button stays
 * disabled behind a 60-second countdown driven by countdownHandler messages. countdownRunning
 * tells resultCallback whether it may re-enable the button when a reply arrives. Each reply stores
 * FLOWID, which is sent with the next code request and forwarded as SMSFlowId.
 */
package com.symetor.account.eaccount.open;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonHandler;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.ui.ViewUtil;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.tran.TranSender;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开户验证页
 */
public class EAccountOpenVerifyAct extends CcbBaseAct {

	private TextView nameView;
	private TextView idView;
	private TextView accountView;
	private TextView phoneView;
	private EditText codeInput;
	private Button sendCodeBtn;
	private Button nextBtn;
	private TextView codeTip;
	private String name;
	private String idNumber;
	private String account;
	private String phone;
	private String city;
	private String imageCode;
	private String cardValidDate;
	private String occupation;
	private String address;
	private String startValidDate;

	/**
	 * countdown is never changed. The first value shown is countdown - 1 = 59, so each run lasts
	 * 60 one-second steps.
	 */
	private int countdown = 60;
	private boolean countdownRunning = false;
	int isSending = 0;

	/**
	 * Stays empty until the first JFA008 reply. The first request sends it empty, and later
	 * requests send the last FLOWID returned.
	 */
	private String flowId = "";

	/**
	 * 进入页面初始化界面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		name = intent.getStringExtra("name");
		idNumber = intent.getStringExtra("ID_number");
		account = intent.getStringExtra("account");
		phone = intent.getStringExtra("phone");
		city = intent.getStringExtra("city");
		imageCode = intent.getStringExtra("imagecode");

		// These may be empty. initView shows the address block only if address or occupation is
		// non-empty.
		cardValidDate = BtwapUtils.getDrawableId(this, "cardidValiday");
		occupation = BtwapUtils.getDrawableId(this, "professional");
		address = BtwapUtils.getDrawableId(this, "detailaddress");
		startValidDate = BtwapUtils.getDrawableId(this, "startValiday");

		setContentView(R.layout.add_e_accout_code_input);
		mContext = this;
		setupTitle();
		initView();
	}

	/**
	 * Change the face of the title bar
	 */
	private void setupTitle() {

		super.useDefaultTitle("e账户开户", false, true);
	}
	private void initView() {
		nameView = ((TextView) findViewById(R.id.tv_user_name));
		nameView.setText(name);
		idView = ((TextView) findViewById(R.id.tv_id_number));
		// Only the name is shown in full; the ID, account and phone pass through maskMiddleDigits.
		idView.setText(AppHelper.maskMiddleDigits(idNumber));
		accountView = ((TextView) findViewById(R.id.tv_account_no));
		accountView.setText(AppHelper.maskMiddleDigits(account));
		phoneView = ((TextView) findViewById(R.id.tv_phone_no));
		phoneView.setText(AppHelper.maskMiddleDigits(phone));

		codeTip = (TextView) findViewById(com.symetor.android.mif.R.id.tv_checkcode_info);
		codeInput = (EditText) findViewById(com.symetor.android.mif.R.id.et_checkcode);

		TextAlignHelper.init(this);

		View nameInfoSep = findViewById(R.id.v_auth_info_separator);
		View codeTipLine = findViewById(R.id.v_checkcode_info_line);
		ViewUtil.linkViews(nameInfoSep, codeTipLine);

		codeTip.setText("已向您" + AppHelper.maskMiddleDigits(phone) + "的手机发送验证码");
		ViewUtil.linkViews(codeTipLine, codeTip);
		SecureKeyboard.attach(codeInput, null, null);

		sendCodeBtn = (Button) findViewById(com.symetor.android.mif.R.id.btn_checkcode);
		sendCodeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap disables the button at once, requests a new code with showFlare false
				// (onStartConn uses true), clears any typed code and restarts the countdown from
				// 59.
				sendCodeBtn.setBackgroundResource(R.drawable.input_small_button_normal_gray);
				sendCodeBtn.setEnabled(false);
				requestSmsCode(false);
				codeInput.setText("");
				countdownHandler.sendEmptyMessage(countdown - 1);
			}
		});
		sendCodeBtn
				.setBackgroundResource(R.drawable.input_small_button_normal_gray);
		sendCodeBtn.setEnabled(false);
		// The countdown starts when the page is created, before the first code reply arrives, so
		// the button stays disabled for the first 60 seconds.
		countdownHandler.sendEmptyMessage(countdown - 1);
		nextBtn = (Button) findViewById(R.id.btn_next);
		nextBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Made unclickable to block repeat taps. onResume makes it clickable again when
				// the user returns to this page.
				nextBtn.setClickable(false);
				String checkCodeString = codeInput.getText().toString().trim();
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						EAccountOpenSuccessAct.class);
				intent.putExtra("checkcode", checkCodeString);
				intent.putExtra("SMSFlowId", flowId);
				// The incoming extras are copied after checkcode and SMSFlowId, so an incoming
				// extra with either key would overwrite them. The rest, including cityCode, which
				// this page never reads, reach the success page unchanged.
				intent.putExtras(EAccountOpenVerifyAct.this.getIntent()
						.getExtras());
				startActivity(intent);
			}
		});

		LinearLayout layoutAddress = (LinearLayout) findViewById(R.id.titlePro);
		TextView address_title = (TextView) findViewById(R.id.verifytextinfo);
		TextView address_start = (TextView) findViewById(R.id.address2);
		TextView address_end = (TextView) findViewById(R.id.address4);
		TextView address_end_project = (TextView) findViewById(R.id.textaddress);
		TextView address_detail = (TextView) findViewById(R.id.tv_detail_address);
		LinearLayout dateInfo = (LinearLayout) findViewById(R.id.linverify);
		// The whole block is hidden only when both address and occupation are empty.
		if (TextUtils.isEmpty(address) && TextUtils.isEmpty(occupation)) {
			layoutAddress.setVisibility(View.GONE);
		} else {
			layoutAddress.setVisibility(View.VISIBLE);
			// cardValidDate must be non-null here. Exactly the string 99991231 selects the
			// verifytextinfo title and hides the date row; any other value is shown as the end
			// date.
			if (cardValidDate.equals("99991231")) {
				address_title.setText(getResources().getString(
						R.string.verifytextinfo));
				dateInfo.setVisibility(View.GONE);
			} else {
				address_title.setText(getResources().getString(
						R.string.verifytextinfo2));
				dateInfo.setVisibility(View.VISIBLE);
				address_end.setText(cardValidDate);
			}
			address_start.setText(startValidDate);

			address_end_project.setText(occupation);
			address_detail.setText(address);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		nextBtn.setClickable(true);
	}

	@Override
	public void onStartConn() {
		requestSmsCode(true);
	}

	private CommonHandler resultCallback = new CommonHandler() {
		@Override
		protected void handleRightJson(JSONObject data) throws JSONException {
			// While the countdown runs, the button stays disabled, and the handler re-enables it
			// once it reaches -1.
			if (!countdownRunning) {
				sendCodeBtn.setEnabled(true);
				sendCodeBtn
						.setBackgroundResource(R.drawable.input_small_button_style);
			}
			// If FLOWID is missing, getString throws, leaving flowId unchanged and skipping
			// doAfter200.
			flowId = data.getString("FLOWID");
			doAfter200(true);
		}

		@Override
		protected void onFinished() {
			// This override of CommonHandler's onFinished sends the com.symetor.refreshimgcode
			// broadcast action.
			sendBroadcast(new Intent("com.symetor.refreshimgcode"));
		};
	};

	void requestSmsCode(boolean showFlare) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("TXCODE", "JFA008");
		params.put("FLOWID", flowId);
		params.put("SMS_TEMP_FLAG", "E_ACCOUNT_REG");
		params.put("MOBILE", phone);
		// PT_CONFIRM_PWD carries the imagecode extra received from the previous page.
		params.put("PT_CONFIRM_PWD", imageCode);

		TranSender.sendRequestDefaultUrl(this, resultCallback, params, showFlare);
	}

	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what holds the seconds remaining. A value of 59 shows 重新获取(59) and schedules 58
			// one second later. At 0 it schedules -1, and -1, reached at 60 seconds, re-enables
			// the button and ends the chain.
			int count = msg.what;
			if (count >= 0) {
				countdownRunning = true;
				sendCodeBtn.setEnabled(false);
				sendCodeBtn.setText("重新获取(" + count + ")");
				sendCodeBtn
						.setBackgroundResource(R.drawable.input_small_button_normal_gray);
				countdownHandler.sendEmptyMessageDelayed(count - 1, 1000);
			} else {
				countdownRunning = false;
				sendCodeBtn.setEnabled(true);
				sendCodeBtn.setText("重新获取");

				sendCodeBtn
						.setBackgroundResource(R.drawable.input_small_button_style);

			}
		}
	};

	@Override
	public boolean handleBack(String page, int step, KeyEvent event) {
		finish("code");
		return true;
	}

	@Override
	protected void onDestroy() {
		// Drops the pending delayed countdown message, so the handler no longer updates the button
		// after the activity is destroyed.
		countdownHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
