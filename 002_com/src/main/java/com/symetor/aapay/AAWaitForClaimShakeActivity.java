package com.symetor.aapay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.aapay.device.ShakeDetector;
import com.symetor.aapay.model.AaPayInfo;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AA收款待领取：摇一摇（或点击）领取应付金额，领取后进入待付款页面
 */
public class AAWaitForClaimShakeActivity extends CcbBaseAct {

	/** ShakeDetector 通知摇一摇的消息 */
	private static final int MSG_SHAKE = 4097;

	private AaPayInfo payInfo;
	private ShakeDetector shakeDetector;
	private boolean claiming = false;

	private Handler shakeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SHAKE) {
				claim();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aapay_wait_for_claim);
		mContext = this;
		useDefaultTitle("待领取", false, true);

		payInfo = (AaPayInfo) getIntent().getSerializableExtra("model");
		TextView topicText = (TextView) findViewById(R.id.aapay_claim_topic);
		TextView initiatorText = (TextView) findViewById(R.id.aapay_claim_initiator);
		topicText.setText(payInfo.getTopicName());
		initiatorText.setText(payInfo.getInitiatorName() + "向您发起了AA收款");

		Button claimButton = (Button) findViewById(R.id.aapay_claim_button);
		claimButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				claim();
			}
		});
		shakeDetector = new ShakeDetector(this, shakeHandler);
	}

	@Override
	protected void onResume() {
		super.onResume();
		shakeDetector.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		shakeDetector.stop();
	}

	/**
	 * 领取：把付款状态由待领取(0)改为待付款(1)
	 */
	private void claim() {
		if (claiming) {
			return;
		}
		claiming = true;
		EbsBaseHandler handler = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				claiming = false;
				if (json.toString().contains("errCode")) {
					handleDefaultErr(json);
					return;
				}
				Intent intent = new Intent(mContext, AAWaitForPayActivity.class);
				intent.putExtra("model", payInfo);
				intent.putExtra("isNeedSendP6Client", true);
				intent.putExtra("isFromAABlankActivity", getIntent().getBooleanExtra("isFromAABlankActivity", false));
				startActivity(intent);
				finish();
			}
		};
		new AAMenu().submitPayStatus(this, payInfo.getMobile(), "1", "", "", "0", handler);
	}
}
