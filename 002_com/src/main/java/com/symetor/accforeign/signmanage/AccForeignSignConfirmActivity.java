/*
 * Confirms the sign-up details before submission. onCreate parses the account JSON text passed as
 * "selAccNoStr" and reads "mobile". initViews then shows the alias, a fixed hint, today's date and
 * the masked phone, and attaches the secure keyboard to the check-code field. When the submit view
 * is clicked, onClick forwards the account number, alias, branch code and mobile to
 * AccForeignSignSuccessActivity.
 */
package com.symetor.accforeign.signmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.mobile_shop_pay.BaseShopPayHandler;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.symetor.utils.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: AccForeignSignConfirmActivity
 * @Description：账户外汇--签约确认页面
 */
public class AccForeignSignConfirmActivity extends CcbBaseAct{
	private String selectedAccNoStr;
	private Context context;
	private CcbApplication app;
	private TextView hintText, aliasText, dateText, phoneText,checkCodeInfo;
	private String mobile;
	private EditText checkCodeEdit;
	/**
	 * Stays null if parsing fails; the later getString calls would then throw
	 * NullPointerException, which the JSONException catches do not cover.
	 */
	private JSONObject selectedAccount;
	private Button resendButton;
	private int countdown = 60;
	EbsBaseHandler callback = new BaseShopPayHandler() {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			// Reads "status" rather than "SUCCESS"; false goes to the default error handler, and
			// doAfter200 gets the flag either way.
			boolean flag = json.getBoolean("status");
			if(!flag){
				this.handleDefaultErr(json);
			}
			doAfter200(flag);
		}
	};

	private int counter = 0;
	private Handler countdownHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
          // msg.what is the number of seconds left. For 3, the button is disabled, labelled "(3)",
          // and 2 is posted after 1000 ms; the run continues down to 0, which enables the button
          // again.
          int count = msg.what;
          if (count > 0) {
              resendButton.setEnabled(false);
              resendButton.setText("重新获取(" + count + ")");
              countdownHandler.sendEmptyMessageDelayed(--count, 1000);
          } else {
              resendButton.setEnabled(true);
              resendButton.setText("重新获取(0)");
          }
      }
	};

	@Override
	protected void onDestroy() {
		// Drops pending countdown messages so none reaches the button after destroy.
		countdownHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acc_foreign_layout_activity_sign_confirm);
		TextAlignHelper.apply(this);
		// Requires extras on the intent; a missing key gives null, and new JSONObject(null) throws
		// NullPointerException, not JSONException.
		selectedAccNoStr = this.getIntent().getExtras().getString("selAccNoStr");
		try {
			selectedAccount = new JSONObject(selectedAccNoStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mobile = this.getIntent().getExtras().getString("mobile");
		setupTitle();
		initViews();
	}

	private void setupTitle() {
		super.useDefaultTitle(com.symetor.setting.RequestHelper.getString2(R.string.title_account_notification), false, true);
	}

	private void initViews() {
		context = this;
		app = CcbApplication.jsonResults();
		aliasText = (TextView) findViewById(R.id.btn_account);
		try {
			aliasText.setText(selectedAccount.getString("accAlias"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		hintText = (TextView) findViewById(R.id.tv_hint);
		hintText.setText(CcbApplication.jsonResults().getResources().getString(R.string.acc_foriegn_sign_accommit_text));
		
		dateText = (TextView) findViewById(R.id.tv_open_date);
		// Shows the device's current date, not a value from the server.
		dateText.setText(DateUtils.formatNow("yyyy/MM/dd"));
		
		phoneText = (TextView) findViewById(R.id.tv_phone);
		phoneText.setText(AppHelper.maskMiddleDigits(mobile));
		checkCodeInfo = (TextView) findViewById(R.id.tv_checkcode_info);

		checkCodeEdit = (EditText) findViewById(R.id.et_checkcode);

		resendButton = (Button) findViewById(R.id.btn_checkcode);
		SecureKeyboard.attach(checkCodeEdit , null, null);
	}

	public void onClick(View view) {
		if (view.getId() == R.id.btn_submit) {
			Intent intent = new Intent(context, AccForeignSignSuccessActivity.class);
			try {
				// If a key is missing, the extras put before it stay, and the intent is still
				// started.
				intent.putExtra("ACCT_NO", selectedAccount.getString("accNo"));
				intent.putExtra("accAlias", selectedAccount.getString("accAlias"));
				intent.putExtra("accBranchCode", selectedAccount.getString("accBranchCode"));
				intent.putExtra("mobile",mobile);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// context was set to this in initViews, so onClick relies on initViews having run.
			context.startActivity(intent);
		}

	}
}
