/*
 * Shows one of three reserved SMS phone slots, chosen by the "position" extra, and lets the user
 * edit or cancel it through three request and callback pairs. The JSON record from the intent
 * (mobileInfo) is parsed once in initView and fills oldPhoneNumber; the callbacks later change
 * that record and hand it back through finish. When the connection starts, the slot's number is
 * queried and the reply replaces the list adapter. Editing runs doEdit, doConfirm, the confirm
 * dialog, updatePhoneNumber and then updateCallback; cancelling runs doCancel, showCancelDialog,
 * cancelSmsNotify and then logoutCallback. Cancelling also decrements the static boundPhoneCount
 * on AccountSetPhoneNumberAct, which decides both the dialog text and whether the whole service is
 * closed.
 */
package com.symetor.customization.sxzhl;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.symetor.customization.CustomizationHomeAct;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 变更预留手机号
 *
 */
public class AccountEditPhoneNumberAct extends CcbBaseAct {

	/**
	 * Shows the masked number until doEdit enables it and puts in the full number.
	 */
	private EditText phoneEdit;
	/**
	 * The three buttons are switched as a group: view mode shows edit, plus logout for slots 1 and
	 * 2, and edit mode shows only confirm.
	 */
	private Button logoutButton;
	private Button editButton;
	private Button confirmButton;

	private ListView phoneListView;
	/**
	 * Reply of the SJMS13 query; null until queryCallback succeeds, so the first adapter is built
	 * over null.
	 */
	private JSONObject listData;
	private AccountListAdapter listAdapter;

	/**
	 * Unmasked number of the selected slot; stays null if parsing fails or position is not 0 to 2,
	 * and then onStartConn sends no query.
	 */
	private String oldPhoneNumber;
	private String newPhoneNumber;
	/**
	 * Record parsed from the "_jsonObjectSJMS15" extra; the callbacks write into it and return it
	 * through finish.
	 */
	private JSONObject mobileInfo;
	/**
	 * Slot index 0, 1 or 2, mapping to SMS_MOBIL_NO1, NO2 and NO3; it is 0 when the extra is
	 * absent.
	 */
	private int position;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_edit_phone_number_act);
		super.useDefaultTitle("设置手机号", false, true);
		initView();
	}

	private void initView() {
		// 设置列表
		Intent intent = getIntent();
		TextView title = (TextView) findViewById(R.id.phone_type_title);
		phoneEdit = (EditText) findViewById(R.id.phone_edit);
		logoutButton = (Button) findViewById(R.id.logout_button);
		editButton = (Button) findViewById(R.id.doEdit_button);
		confirmButton = (Button) findViewById(R.id.doConfirm_button);

		try {
			// If the extra is not valid JSON or the slot key is missing, the catch below only
			// logs, so the fields set here can stay null.
			mobileInfo = new JSONObject(intent.getStringExtra("_jsonObjectSJMS15"));
			position = intent.getIntExtra("position", 0);

			// Each case shows the slot's number through maskMiddleDigits. Slot 0 gets no logout
			// button in view mode, while slots 1 and 2 show both logout and edit.
			switch (position) {
			case 0:
				title.setText(getResources().getString(
						R.string.first_mobile_change_listener));
				oldPhoneNumber= mobileInfo.getString("SMS_MOBIL_NO1");
				phoneEdit.setText(AppHelper.maskMiddleDigits(oldPhoneNumber));
				logoutButton.setVisibility(View.GONE);
				editButton.setVisibility(View.VISIBLE);
				confirmButton.setVisibility(View.GONE);
				break;
			case 1:
				title.setText(getResources().getString(R.string.second_mobile_change_listener));
				oldPhoneNumber = mobileInfo.getString("SMS_MOBIL_NO2");
				phoneEdit.setText(AppHelper.maskMiddleDigits(oldPhoneNumber));
				logoutButton.setVisibility(View.VISIBLE);
				editButton.setVisibility(View.VISIBLE);
				confirmButton.setVisibility(View.GONE);
				break;
			case 2:
				title.setText(getResources().getString(R.string.third_mobile_change_listener));
				oldPhoneNumber = mobileInfo.getString("SMS_MOBIL_NO3");
				phoneEdit.setText(AppHelper.maskMiddleDigits(oldPhoneNumber));
				logoutButton.setVisibility(View.VISIBLE);
				editButton.setVisibility(View.VISIBLE);
				confirmButton.setVisibility(View.GONE);
				break;
			// Any other position leaves the title, the field and the buttons as the layout defines
			// them.
			default:
				break;
			}
		} catch (JSONException e) {
			Logger.error(e.toString());
		}

		phoneListView = (ListView) findViewById(R.id.phone_change_listener);
		// listData is still null at this point; queryCallback later installs a new adapter built
		// from the server reply.
		listAdapter = new AccountListAdapter(this, listData);
		phoneListView.setAdapter(listAdapter);
	}

	/**
	 * 取消编辑并销户
	 */
	public void doCancel(View view) {
		// Entry point for the logout button; a request is sent only if the user confirms the
		// dialog that showCancelDialog picks.
		showCancelDialog();
	}

	/*
	 * 修改手机号
	 */
	public void doEdit(View v) {
		// Edit mode replaces the masked text with the full number and puts the cursor at its end;
		// oldPhoneNumber must be non-null because its length is read.
		phoneEdit.setEnabled(true);
		phoneEdit.requestFocus();
		phoneEdit.setText(oldPhoneNumber);
		phoneEdit.setSelection(oldPhoneNumber.length());
		editButton.setVisibility(View.GONE);
		logoutButton.setVisibility(View.GONE);
		confirmButton.setVisibility(View.VISIBLE);
	}

	/*
	 * 确认修改
	 */
	public void doConfirm(View v) {
		// The trimmed input is compared with the unmasked old number, so an old number "123" and
		// the input " 123 " count as unchanged and only a warning is shown.
		newPhoneNumber = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(newPhoneNumber)) {
			DialogUtil.showMessage(CcbApplication
					.jsonResults().currentActivity, "请输入手机号");
			return;
		} else if (oldPhoneNumber.equals(newPhoneNumber)) {
			AppHelper.showWarningDialog(CcbApplication
					.jsonResults().currentActivity, "您修改的手机号与之前相同");
			return;
		}
		String dialogMessage = "您确定将手机号" + oldPhoneNumber + "修改为"
				+ newPhoneNumber + "？";
		// Nothing is sent until the user presses 确定; either button disables the field again.
		DialogUtil.showConfirmDialog(CcbApplication
				.jsonResults().currentActivity, null, false, null, getResources()
				.getDrawable(R.drawable.warning), dialogMessage, "取消",
				new DialogButtonListener() {

					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						// 点击取消按钮
						dialog.dismiss();
						// Cancelling restores view mode, with the unmasked old number left in the
						// field.
						phoneEdit.setEnabled(false);
						phoneEdit.setText(oldPhoneNumber);
						logoutButton.setVisibility(View.VISIBLE);
						editButton.setVisibility(View.VISIBLE);
						confirmButton.setVisibility(View.GONE);

					}
				}, "确定", new DialogButtonListener() {

					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						// 点击确定按钮
						dialog.dismiss();
						phoneEdit.setEnabled(false);
						// mobileInfo itself is changed only in updateCallback, after the server
						// reports SUCCESS.
						phoneEdit.setText(newPhoneNumber);
						updatePhoneNumber();
					}
				});
	}

	@Override
	public void onStartConn() {
		super.onStartConn();
		if (!TextUtils.isEmpty(oldPhoneNumber)) {
			querySmsInfo();
		}
	}

	@Override
	public boolean handleBack(String xml, int backFlag, KeyEvent key) {
		return super.handleBack(xml, backFlag, key);
	}

	/**
	 * A reply whose SUCCESS is false goes to handleDefaultErr and leaves the list as it is;
	 * getBoolean throws JSONException if SUCCESS is absent.
	 */
	private CcbBaseHandler queryCallback = new CcbBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject jsonResult)
				throws JSONException {
			if (!jsonResult.getBoolean("SUCCESS")) {
				// 相应码返回错误
				handleDefaultErr(jsonResult);
				return;
			}
			listData = jsonResult;
			// A fresh adapter over the reply replaces the one created in initView.
			listAdapter = new AccountListAdapter(
						AccountEditPhoneNumberAct.this, listData);
			phoneListView.setAdapter(listAdapter);

		}
	};

	/**
	 * Handles the SJMS19 cancellation reply; on SUCCESS false it only reports the error and
	 * changes no counter or record.
	 */
	private CcbBaseHandler logoutCallback = new CcbBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject jsonResult)
				throws JSONException {
			if (!jsonResult.getBoolean("SUCCESS")) {
				handleDefaultErr(jsonResult);
				return;
			}
			// The counter is a static field of AccountSetPhoneNumberAct, so this decrement is also
			// seen by that screen and by showCancelDialog. For example, with 2 bound phones it
			// drops to 1 and the else branch below runs.
			AccountSetPhoneNumberAct.boundPhoneCount
					= AccountSetPhoneNumberAct.boundPhoneCount - 1;
			// When the last phone is cancelled, the cached home response is set back to status
			// "0", a broadcast of type 31 is sent, and finishNoJson runs 500 ms later.
			if (AccountSetPhoneNumberAct.boundPhoneCount == 0) {
				if (null != CustomizationHomeAct.sjms01Response) {
					CustomizationHomeAct.sjms01Response.put("SMS_SGN_STATUS", "0"); //销户需还原状态。
				}

				// 发送广播
				Intent intent = new Intent(
						"com.symetor.customization.action");
				intent.putExtra("type", 31);
				AccountEditPhoneNumberAct.this.sendBroadcast(intent);

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						CcbApplication.jsonResults().finishNoJson();
					}
				}, 500);

			} else {

				// Otherwise the record is tagged with position, and the slot is blanked only for
				// positions 1 and 2 before the record is returned through finish.
				mobileInfo.put("position" , position);
				if (position == 1) {
					mobileInfo.put("SMS_MOBIL_NO2", "");
				} else if (position == 2) {
					mobileInfo.put("SMS_MOBIL_NO3", "");
				}
				AccountEditPhoneNumberAct.this.finish(mobileInfo);
			}
		}
	};

	/**
	 * Handles the SJMS14 update reply; on SUCCESS false nothing changes and handleDefaultErr
	 * reports the error.
	 */
	private EbsBaseHandler updateCallback = new CcbBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject jsonResult)
				throws JSONException {

			if (!jsonResult.getBoolean("SUCCESS")) {
				handleDefaultErr(jsonResult);
				return;
			}
			// The edited slot is written back with the new number.
			mobileInfo.put("position" , position);
			if (position == 0) {
				mobileInfo.put("SMS_MOBIL_NO1", newPhoneNumber);
			} else if (position == 1) {
				mobileInfo.put("SMS_MOBIL_NO2", newPhoneNumber);
			} else if (position == 2) {
				mobileInfo.put("SMS_MOBIL_NO3", newPhoneNumber);
			}

			AccountEditPhoneNumberAct.this.finish(mobileInfo);
		}
	};

	/*
	 * 查询信息
	 */
	private void querySmsInfo() {
		// The parameters are built inside doTransfer of the listener given to setPendingTransfer,
		// so the session values CARD_ID, CARD_TYPE and USERNAME are read when that transfer runs;
		// MOBILE_NO carries the old number.
		AnnuitySmsHelper
				.setPendingTransfer(new AnnuityLoginListener(AccountEditPhoneNumberAct.this) {

					@Override
					protected void doTransfer() {
						HashMap<String, String> params = new HashMap<String, String>();
						// 非固定参数填入hashMap中-->
						params.put("TXCODE", "SJMS13");
						params.put("CHANL_NO", "02");
						params.put("MOBILE_NO", oldPhoneNumber);
						params.put("CERT_ID", CcbApplication.jsonResults().getSessionValue("CARD_ID"));
						params.put("CERT_TYPE",
								CcbApplication.jsonResults().getSessionValue("CARD_TYPE"));
						params.put("CUST_NAME", CcbApplication.jsonResults().getSessionValue("USERNAME"));
						// 固定参数以下，后续参数加在上面
						AnnuitySmsHelper.sendRequest(
								AccountEditPhoneNumberAct.this,
								queryCallback, params, true, AnnuityUrls.SERVICE_URL);
					}
				});
	}

	/*
	 * 申请取消短信金融服务
	 */
	private void cancelSmsNotify() {
		// Uses the same parameters as querySmsInfo but with TXCODE SJMS19, and the reply goes to
		// logoutCallback.
		AnnuitySmsHelper
				.setPendingTransfer(new AnnuityLoginListener(AccountEditPhoneNumberAct.this) {

					@Override
					protected void doTransfer() {
						HashMap<String, String> params = new HashMap<String, String>();
						// 非固定参数填入hashMap中-->
						params.put("TXCODE", "SJMS19");
						params.put("CHANL_NO", "02");
						params.put("MOBILE_NO", oldPhoneNumber);
						params.put("CERT_ID", CcbApplication.jsonResults()
								.getSessionValue("CARD_ID"));
						params.put("CERT_TYPE", CcbApplication.jsonResults()
								.getSessionValue("CARD_TYPE"));
						params.put("CUST_NAME", CcbApplication.jsonResults()
								.getSessionValue("USERNAME"));
						// 固定参数以下，后续参数加在上面
						AnnuitySmsHelper.sendRequest(
								AccountEditPhoneNumberAct.this,
								logoutCallback, params, true, AnnuityUrls.SERVICE_URL);
					}
				});
	}

	/*
	 * 修改预留手机号
	 */
	private void updatePhoneNumber() {

		// Sends the current three slots as SMS_MOBIL_NO1 to NO3 and the proposed set as MOBIL_NO1
		// to NO3. For example, at position 1 with slots A, B, C and a new number N, the request
		// carries A, B, C and then A, N, C.
		AnnuitySmsHelper
				.setPendingTransfer(new AnnuityLoginListener(AccountEditPhoneNumberAct.this) {

					@Override
					protected void doTransfer() {
						// A missing key in mobileInfo, such as FEE_ACCT_NO, SMS_TRACE_TYPE or a
						// slot, throws inside this try, so the error is logged and no request is
						// sent.
						try {
							HashMap<String, String> params = new HashMap<String, String>();
							// 非固定参数填入hashMap中-->
							params.put("TXCODE", "SJMS14");
							params.put("CHANL_CUST_NO",
									CcbApplication.jsonResults().getSessionValue("USERID"));
							params.put("CERT_ID", CcbApplication.jsonResults()
									.getSessionValue("CARD_ID"));
							params.put("CERT_TYPE", CcbApplication.jsonResults()
									.getSessionValue("CARD_TYPE"));
							params.put("CUST_NAME", CcbApplication.jsonResults()
									.getSessionValue("USERNAME"));
							params.put("CHANL_NO", "02");
							params.put("FEE_ACCT_NO",
									mobileInfo.getString("FEE_ACCT_NO"));
							params.put("SMS_TRACE_TYPE",
									mobileInfo.getString("SMS_TRACE_TYPE"));

							params.put("SMS_MOBIL_NO1",
									mobileInfo.getString("SMS_MOBIL_NO1"));
							params.put("SMS_MOBIL_NO2",
									mobileInfo.getString("SMS_MOBIL_NO2"));
							params.put("SMS_MOBIL_NO3",
									mobileInfo.getString("SMS_MOBIL_NO3"));

							// The new number goes into MOBIL_NO1, MOBIL_NO2 or MOBIL_NO3 by
							// position; the other slots are sent as they stand.
							params.put("MOBIL_NO1", position == 0 ? newPhoneNumber
									: mobileInfo.getString("SMS_MOBIL_NO1"));
							// For a position outside 0 to 2, neither MOBIL_NO2 nor MOBIL_NO3 is
							// put into the request.
							if (position == 0) {
								params.put("MOBIL_NO2", mobileInfo.getString("SMS_MOBIL_NO2"));
								params.put("MOBIL_NO3", mobileInfo.getString("SMS_MOBIL_NO3"));
							} else if (position == 1) {
								params.put("MOBIL_NO2", newPhoneNumber);
								params.put("MOBIL_NO3", mobileInfo.getString("SMS_MOBIL_NO3"));
							} else if (position == 2) {
								params.put("MOBIL_NO2", mobileInfo.getString("SMS_MOBIL_NO2"));
								params.put("MOBIL_NO3", newPhoneNumber);
							}
							AnnuitySmsHelper.sendRequest(
									AccountEditPhoneNumberAct.this,
									updateCallback, params, true, AnnuityUrls.SERVICE_URL);
						} catch (Exception e) {
							Logger.error("消息服务定制"
									+ "　消息服务客户信息查询"
									+ "　返回数据有问题！");
						}
					}
				});
	}

	/**
	 * Picks the text from boundPhoneCount and position. With more than one phone at slot 0, it
	 * asks to cancel the notices tied to this number; with more than one at slot 1 or 2, it asks
	 * to cancel the number and its notices; with exactly one, it asks to cancel the whole SMS
	 * service. A count of 0 or below shows no dialog. Each 确定 button calls cancelSmsNotify, and
	 * each 取消 button only dismisses.
	 */
	private void showCancelDialog() {
		if (AccountSetPhoneNumberAct.boundPhoneCount > 1 && 0 == position) {
			DialogUtil
					.showConfirmDialog(CcbApplication
									.jsonResults().currentActivity,
							null,
							false,
							null,
							getResources().getDrawable(
									R.drawable.warning),
							"是否注销此手机号码所定制的所有储蓄账户变动通知服务？",
							"取消", new DialogButtonListener() {

								@Override
								public void onDialogButtonClicked(
										Dialog dialog) {
									dialog.dismiss();
								}
							}, "确定", new DialogButtonListener() {

								@Override
								public void onDialogButtonClicked(
										Dialog dialog) {
									dialog.dismiss();
									cancelSmsNotify();
								}
							});
		} else if (AccountSetPhoneNumberAct.boundPhoneCount > 1 && 0 != position) {
			DialogUtil
					.showConfirmDialog(CcbApplication
									.jsonResults().currentActivity,
							null,
							false,
							null,
							getResources().getDrawable(
									R.drawable.warning),
							"是否注销此手机号及其对应的所有储蓄账户变动通知服务？",
							"取消", new DialogButtonListener() {

								@Override
								public void onDialogButtonClicked(
										Dialog dialog) {
									dialog.dismiss();
								}
							}, "确定", new DialogButtonListener() {

								@Override
								public void onDialogButtonClicked(
										Dialog dialog) {
									dialog.dismiss();
									cancelSmsNotify();
								}
							});
		} else if (AccountSetPhoneNumberAct.boundPhoneCount == 1) {
			DialogUtil
					.showConfirmDialog(CcbApplication
									.jsonResults().currentActivity,
							null,
							false,
							null,
							getResources().getDrawable(
									R.drawable.warning),
							"您将注销本人名下所有账户的短信金融服务，确定注销？",
							"取消", new DialogButtonListener() {

								@Override
								public void onDialogButtonClicked(
										Dialog dialog) {
									dialog.dismiss();

								}
							}, "确定", new DialogButtonListener() {

								@Override
								public void onDialogButtonClicked(
										Dialog dialog) {
									dialog.dismiss();
									cancelSmsNotify();

								}
							});
		}

	}

}
