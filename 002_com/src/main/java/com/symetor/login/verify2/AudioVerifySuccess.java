/*
 * Shows the success page after voice-fingerprint device verification and decides where the user
 * goes next. If the submit button is pressed with passUpFlag "0" or "1", the page forwards its
 * parameters to the password-update page. Otherwise it registers the login, submits collected data
 * and, when the "whitelist_15to18" switch is 1, checks whether a 15-digit ID card needs upgrading.
 * The result reaches IdVerifier through jsonCallback, and the pending callback then finishes the
 * page with RESULT_OK. The back key is swallowed, so the page can only be left through these
 * paths.
 */
package com.symetor.login.verify2;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbCommBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.dataCollection.entity.LoginType;
import com.symetor.login.IncreaseDigitActivity;
import com.symetor.login.UpdatePasswordActivity;
import com.symetor.login.verify.IdVerifier;
import com.symetor.msgcenter.util.YXLoginInOut;
import com.symetor.setting.RequestHelper;
import com.symetor.setting.ThemeBackgroundHelper;
import com.symetor.smb.SmbPreferences;
import com.symetor.utils.AppHelper;
import com.symetor.utils.ConfigManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音指纹验证成功页面
 */
public class AudioVerifySuccess extends CcbCommBaseAct {
	// 最近一次登录的身份证号
	private String cardId;

	/**
	 * Kept so onResume can reapply the theme background each time the page returns.
	 */
	private View rootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_validate_success_activity_layout);
		// The login flag is set on creation and set again after data collection.
		CcbApplication.jsonResults().setLoginFlag("1");
		initViews();
	}

	private void initViews() {
		rootView = findViewById(R.id.root_layout);

		// 初始化标题
		TextView tv = (TextView) findViewById(R.id.ccb_title_text);
		tv.setText(getResources().getString(R.string.validate_finger_print_textView));
		findViewById(R.id.ccb_title_left_btn).setVisibility(View.GONE);
		findViewById(R.id.ccb_title_right_btn).setVisibility(View.GONE);

		// 设置提示信息
		TextView otherInfo = (TextView) findViewById(R.id.other_info);
		otherInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ccb_txt_size_small));
		otherInfo.setText("您的设备已验证通过，原设备绑定关系自动取消。");
		// 相关参数
		final String passUpFlag = BtwapUtils.getDrawableId(this, "passUpFlag");
		final String passUpMessage = BtwapUtils.getDrawableId(this, "passUpMessage");
		final String msgIndex = BtwapUtils.getDrawableId(this, "msgIndex");
		final String timeStr = BtwapUtils.getDrawableId(this, "timeStr");
		final String num = BtwapUtils.getDrawableId(this, "num");
		final String tip = BtwapUtils.getDrawableId(this, "tip");
		final String needFlag = BtwapUtils.getDrawableId(this, "needFlag");
		final String smsFlowNo = BtwapUtils.getDrawableId(this, "smsFlowNo");

		// passUpFlag 为 0 或 1 时跳转到修改密码页面
		final boolean canProceed = ("0".equals(passUpFlag) || "1".equals(passUpFlag));
		// 提交
		Button submit = (Button) findViewById(R.id.set_trans_annals_button);
		// canProceed was computed once when the views were set up. A null or other passUpFlag
		// makes it false and takes the data-collection path.
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canProceed) {
					// 跳转到修改密码页面
					Intent toUpdatePassword = new Intent(AudioVerifySuccess.this, UpdatePasswordActivity.class);
					toUpdatePassword.putExtra("passUpFlag", passUpFlag);
					toUpdatePassword.putExtra("passUpMessage", passUpMessage);
					toUpdatePassword.putExtra("msgIndex", msgIndex);
					toUpdatePassword.putExtra("timeStr", timeStr);
					toUpdatePassword.putExtra("num", num);
					toUpdatePassword.putExtra("tip", tip);
					toUpdatePassword.putExtra("needFlag", needFlag);
					toUpdatePassword.putExtra("smsFlowNo", smsFlowNo);
					// With FLAG_ACTIVITY_FORWARD_RESULT, the result UpdatePasswordActivity sets
					// goes to this page's caller instead of back here.
					toUpdatePassword.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
					// RESULT_OK is set before finish; the next page is started first so the
					// caller reference is still there to forward.
					setResult(RESULT_OK);
					startActivity(toUpdatePassword);
					finish();
				} else {
					collectDataAndFinish();
				}
			}
		});
	}

	/**
	 * Registers the login, clears SMB data, records and submits the mobile-bank login, then reads
	 * the card fields the ID upgrade check needs.
	 */
	private void collectDataAndFinish() {
		YXLoginInOut.registerYX(0);
		SmbPreferences.clearSmbData(this);

		// 进行数据采集成功登录的行为
		Logger.info("******数据归集开始******");
		CcbApplication.jsonResults().dataCollector.recordLogin(LoginType.MOBILE_BANK, CcbApplication.jsonResults().getLoginId());
		// A JSONException from submit is only printed, and the login continues.
		try {
			CcbApplication.jsonResults().dataCollector.submit();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Logger.info("******数据归集结束******");
		CcbApplication.jsonResults().setLoginFlag("1");

		String idCardType = CcbApplication.jsonResults().getLoginInfo("CARD_TYPE");
		String IDFlag = CcbApplication.jsonResults().getLoginInfo("IDCARD15TO18");
		cardId = CcbApplication.jsonResults().getLoginInfo("CARD_ID");

		// 15位身份证升级为18位的开关
		int policyFlag = ConfigManager.getInstance().getFlag("whitelist_15to18");
		Logger.error("15to18 policyFlag" + policyFlag);
		Logger.error("15to18 IDFlag:" + IDFlag + "  idCardType:" + idCardType);
		// Only a switch value of 1 runs the ID check; any other value finishes at once.
		if (policyFlag == 1) {
			// IdVerifier calls onResult through notifyCallback, which finishes the page with
			// RESULT_OK.
			verifyIdCardThen(IDFlag, idCardType, new IdVerifier.ResultCallback() {
				@Override
				public void onResult() {
					finishWithResult();
				}
			});
		} else {
			finishWithResult();
		}

	}

	private void finishWithResult() {
		setResult(RESULT_OK);
		finish();
	}

	private void verifyIdCardThen(String IDFlag, String idCardType, IdVerifier.ResultCallback resultCallback) {
		// The request is sent only for a 15-character ID with IDFlag "1" and card type "01".
		// Example: an 18-character ID, or type "02", finishes immediately instead.
		if (cardId == null || cardId.length() != 15 || !"1".equals(IDFlag) || (idCardType == null || !idCardType.equals("01"))) {
			finishWithResult();
			return;
		}
		// The server reply comes to jsonCallback; resultCallback stays with IdVerifier until
		// notifyCallback fires it.
		IdVerifier.getInstance().requestVerification(cardId, jsonCallback, this, resultCallback);
	}

	/**
	 * 身份证号码升级查询的回调
	 */
	EbsBaseHandler jsonCallback = new EbsBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			// Any reply whose text contains "errCode" is treated as having no new number, and the
			// upgrade page opens with the literal string "null".
			if (json.toString().contains("errCode")) {
				// 返回结果等同为空的处理，进行后续处理
				openIncreaseDigit("null");
			} else {
				handleVerifyResponse(json);
			}
		}

		@Override
		protected void handlerDefault(int statusCode) {
			// A non-success status code fires the pending callback, which still finishes the page
			// with RESULT_OK.
			IdVerifier.getInstance().notifyCallback();
		}
	};

	/**
	 * Status "01" opens the upgrade page; any other status fires the pending callback. getJSONArray and
	 * getString throw JSONException when a key is missing, and index 0 throws if the array is
	 * empty.
	 */
	void handleVerifyResponse(JSONObject json) throws JSONException {
		JSONArray array = json.getJSONArray("response");
		JSONObject dto = array.getJSONObject(0);
		String status = dto.getString("status");
		if ("01".equals(status)) {
			String newCardId = dto.getJSONObject("result").getString("Crdt_No");
			// An empty Crdt_No shows a dialog and still opens the upgrade page, passing "null".
			if (AppHelper.isNullOrEmpty(newCardId)) {
				RequestHelper.showMessageDialog("", "返回身份证为空！");
				openIncreaseDigit("null");
			} else {
				openIncreaseDigit(newCardId);
			}
		} else {
			IdVerifier.getInstance().notifyCallback();
		}
	}

	/**
	 * Sends the original 15-digit number and the new one. This page stays open and does not finish
	 * here.
	 */
	private void openIncreaseDigit(String newCardId) {
		Intent intent = new Intent();
		intent.putExtra("CARD_ID", cardId);
		intent.putExtra("NEW_CARD_ID", newCardId);
		intent.setClass(AudioVerifySuccess.this, IncreaseDigitActivity.class);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so it never closes this page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ThemeBackgroundHelper.applyHomeBackground(rootView, this);
	}
}
