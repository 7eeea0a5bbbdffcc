/*
 * Lets a signed-in user view and change a subscription to foreign-exchange quote notifications.
 * onStartConn queues an SJMS08 query whose callback sets the app, WeChat and SMS checkboxes from a
 * three-character flag string, fills in the phone number and fee account, and records the
 * subscribed product codes; it then requests SJZX03, whose callback builds one checkbox per
 * currency pair. Checking SMS either shows the account and phone area or first loads payment
 * accounts through NP0001 into a TransferSelector. doConfirm validates the input, asks before
 * cancelling, and submitSubscription sends SJMS09 from the shared fields, opening a result screen
 * on success.
 */
package com.symetor.customization.jrzxl;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.customization.CustomizationHomeAct;
import com.symetor.customization.model.SettingItem;
import com.symetor.customization.sxzhl.AccountChangeSuccessAct;
import com.symetor.customization.sxzhl.AccountChangeWeixinAct;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinanceForeignAct extends CcbBaseAct {

	private TextView textPhone;
	private EditText editPhone;
	private CheckBox checkBoxSms;
	private CheckBox checkBoxApp;
	private CheckBox checkBoxWeixin;
	private LinearLayout layoutPayAccount;
	private TransferSelector accountPicker;
	private TextView textPayAccount;

	/**
	 * SJZX03 records kept by the filter in foreignTypeCallback; addForeignCheckBoxes creates one
	 * row per entry in list order.
	 */
	private List<JSONObject> foreignItems = new ArrayList<JSONObject>();
	/**
	 * Filled in the same order as foreignItems; each tag holds the record's FOREIGNTYPE, which
	 * submitSubscription sends as prod_code.
	 */
	private List<CheckBox> foreignCheckBoxes = new ArrayList<CheckBox>();
	/**
	 * Last successful SJMS08 response, null until then; doConfirm reads its REC_CHANL and
	 * submitSubscription writes the submitted phone and fee account back into it.
	 */
	private JSONObject serviceInfo;
	/**
	 * prod_code values from SJMS08, used to pre-check currency rows; it is assigned before
	 * loadForeignTypes is called, so addForeignCheckBoxes sees it set.
	 */
	private List<String> selectedProdCodes;
	/**
	 * Flags in app, WeChat, SMS order, rebuilt on each submit and forwarded as CURR_ITEM to the
	 * success screen.
	 */
	private StringBuffer channelFlags;
	private String mobileNo;
	private String payAccountNo;

	/**
	 * Set only when NP0001 returns at least one account, so an empty or failed load makes the next
	 * SMS check request again.
	 */
	private boolean accountsLoaded;
	/**
	 * Cleared when the queried number matches SMS_MOBIL_NO1 of the cached sjms02Response; no shown
	 * code sets it back to true.
	 */
	private boolean phoneEditable = true;
	/**
	 * Refreshed by updatePayAccountState just before the SMS listener reads it.
	 */
	private boolean payAccountEmpty = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finance_foreign);
		super.useDefaultTitle("外汇行情通知", false, true);
		initViews();
	}

	private View viewSignTip;
	private RelativeLayout layoutSignTip;

	/**
	 * Wires views and the SMS listener, then applies the WeChat sign status; the account picker is
	 * created last and gets data only from loadPayAccounts.
	 */
	private void initViews() {
		viewSignTip = findViewById(R.id.view_sign_tip);
		layoutSignTip = (RelativeLayout) findViewById(R.id.rel_sign_tip);
		// The sign tip is hidden only for status "0"; if the cached response is null or lacks the
		// key, the status stays empty and the tip remains visible.
		if (CustomizationHomeAct.sjms01Response != null){
			String mobSignStatus = "";
			try {
				mobSignStatus = CustomizationHomeAct.sjms01Response.getString("MOB_SGN_STATUS");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("0".equals(mobSignStatus)){
				viewSignTip.setVisibility(View.GONE);
				layoutSignTip.setVisibility(View.GONE);
			}
		}

		textPhone = (TextView) findViewById(R.id.txt_text_sms_no);
		editPhone = (EditText) findViewById(R.id.txt_edit_sms_no);
		checkBoxSms = (CheckBox) findViewById(R.id.checkbox_sms_notice);
		checkBoxApp = (CheckBox) findViewById(R.id.checkbox_app_notice);
		checkBoxWeixin = (CheckBox) findViewById(R.id.checkbox_weixin_notice);
		layoutPayAccount = (LinearLayout) findViewById(R.id.layout_pay_account);

		// setChecked calls from code also reach this listener, so restoring the SMS flag in
		// queryCallback or unchecking it after a failed account load runs these branches too.
		checkBoxSms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					updatePayAccountState();
					// An account is known either from a loaded list or from FEE_ACCT_NO in the
					// SJMS08 reply; with neither, accounts are fetched and a failure unchecks SMS
					// again.
					if (accountsLoaded || !payAccountEmpty) {
						layoutPayAccount.setVisibility(View.VISIBLE);
						if (phoneEditable) {
							editPhone.setVisibility(View.VISIBLE);
							textPhone.setVisibility(View.GONE);
							editPhone.setEnabled(true);
							textPhone.setClickable(false);
						} else {
							editPhone.setVisibility(View.GONE);
							textPhone.setVisibility(View.VISIBLE);
							editPhone.setEnabled(false);
							textPhone.setClickable(false);
						}
					} else {
						loadPayAccounts(true);
					}
				} else {
					layoutPayAccount.setVisibility(View.GONE);
					editPhone.setVisibility(View.GONE);
					textPhone.setVisibility(View.GONE);
				}
			}
		});

		// A JSONException is only logged, leaving the WeChat views as the layout defines them.
		try {
			updateSignStatusViews();
		} catch (JSONException e) {
			Logger.error(e.toString());
		}

		textPayAccount = (TextView) findViewById(R.id.txt_pay_account);
		accountPicker = new TransferSelector(false);
	}

	/**
	 * Sends NP0001 with type "1" and fills the picker from the first response entry when its
	 * status is "01". Each account adds one name and one number, so the list index matches i. The
	 * first account with isDefaultAcc "1" is selected, otherwise index 0. Example: accounts A (no
	 * alias) and B (alias "Pay", default) give names [A's accNo434, "Pay"] and select B at index
	 * 1.
	 */
	private void loadPayAccounts(final boolean uncheckOnError) {
		EbsBaseHandler handler = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
                // A null reply is ignored, leaving the SMS box and views unchanged.
                if (json != null) {
                    JSONObject topObject = json.getJSONArray("response").getJSONObject(0);
                    JSONObject objResult = topObject.getJSONObject("result");
                    String status = topObject.getString("status");
                    if ("01".equals(status)) {
                        JSONArray accounts = objResult.getJSONArray("accList");
                        ArrayList<String> accountNames = new ArrayList<String>();
                        ArrayList<String> accountNumbers = new ArrayList<String>();
                        boolean hasDefault = false;

                        int count = accounts.length();
                        Logger.debug("===newPayAccount" + payAccountNo);
                        for (int i = 0; i < count; i++) {
                            JSONObject accountInfo = accounts.getJSONObject(i);
                            if (!TextUtils.isEmpty(accountInfo.getString("accAlias"))) {
                                accountNames.add(accountInfo.getString("accAlias"));
                                accountNumbers.add(accountInfo.getString("accNo"));
                            }else {
                                accountNames.add(accountInfo.getString("accNo434"));
                                accountNumbers.add(accountInfo.getString("accNo"));
                            }
                            // Once a default is found, later accounts are not checked, so only the
                            // first default counts.
                            if (!hasDefault) {
                                    hasDefault = "1".equals(accountInfo.getString("isDefaultAcc"));
                                    if (hasDefault) {
                                        payAccountNo = accountInfo.getString("accNo");
                                        textPayAccount.setText(accountNames.get(i));
                                        accountPicker.setPosition(i);
                                    }
                            }
                        }

                        // Unchecking here runs the listener's unchecked branch, hiding the account
                        // and phone views before the warning.
                        if (accountNames.size() <= 0) {
                            checkBoxSms.setChecked(false);
                            DialogUtil.showWarning(CcbApplication.jsonResults().currentActivity, "暂无缴费账户");
                        } else {
                            layoutPayAccount.setVisibility(View.VISIBLE);
                            accountPicker.setData(accountNames, accountNumbers);
                            if (!hasDefault) {
                                payAccountNo = accountNumbers.get(0);
                                textPayAccount.setText(accountNames.get(0));
                                accountPicker.setPosition(0);
                            }
                            // The picker returns the number at the chosen position from
                            // accountNumbers, kept in step with accountNames above.
                            accountPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
                                @Override
                                public void onItemSelected(String text, Object accountNo) {
                                    textPayAccount.setText(text);
                                    payAccountNo = (String) accountNo;
                                }
                            });
                            accountsLoaded = true;
                        }
                    } else {
                        // Only callers that passed true have SMS unchecked when the status is not
                        // "01"; the error itself is always handed to handleDefaultErr.
                        if (uncheckOnError) {
                            checkBoxSms.setChecked(false);
                        }
                        handleDefaultErr(json);
                    }
                }
            }
		};
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("txCode", "NP0001");
		requestParams.put("type", "1");
		RequestHelper.sendRequest(this, handler, requestParams);
	}

	@Override
	public void onStartConn() {
		// The SJMS08 query is built inside doTransfer of the pending login listener, from session
		// identity values plus fixed channel and service type, and its reply goes to
		// queryCallback.
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				Map<String, String> requestParams = new HashMap<String, String>();
				requestParams.put("TXCODE", "SJMS08");
				requestParams.put("CHANL_CUST_NO", CcbApplication.jsonResults().getSessionValue("USERID"));
				requestParams.put("CERT_ID", CcbApplication.jsonResults().getSessionValue("CARD_ID"));
				requestParams.put("CERT_TYPE", CcbApplication.jsonResults().getSessionValue("CARD_TYPE"));
				requestParams.put("CUST_NAME", CcbApplication.jsonResults().getSessionValue("USERNAME"));
				requestParams.put("CHANL_NO", "02");
				requestParams.put("service_type", "W");
				AnnuitySmsHelper.sendRequest(FinanceForeignAct.this, queryCallback, requestParams, true, AnnuityUrls.url);
			}
		});
	}

	/**
	 * Restores the saved subscription and then chains loadForeignTypes; on failure the error is
	 * handled and doAfter200 gets false.
	 */
	private EbsBaseHandler queryCallback = new CcbBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			Logger.debug("===sjms08===" + json.toString());
			if (json.getBoolean("SUCCESS")) {
				serviceInfo = json;
				String payAccNo = json.getString("FEE_ACCT_NO");
				// Assigned before the checkboxes change, so when the SMS box is checked below, the
				// listener sees a non-empty account and shows the account area without calling
				// NP0001.
				payAccountNo = payAccNo;
				String channel = json.getString("REC_CHANL");
				// Characters 0, 1 and 2 map to app, WeChat and SMS, so "101" checks app and SMS
				// only. A shorter string throws and is caught part way: "1" checks app and leaves
				// the other two boxes as they were.
				try {
					if ("1".equals(channel.substring(0, 1))) {
						checkBoxApp.setChecked(true);
					} else {
						checkBoxApp.setChecked(false);
					}
					if ("1".equals(channel.substring(1, 2))) {
						checkBoxWeixin.setChecked(true);
					} else {
						checkBoxWeixin.setChecked(false);
					}
					if ("1".equals(channel.substring(2, 3))) {
						// At this point phoneEditable still has its earlier value; the phone views
						// are set again below once it is recomputed.
						checkBoxSms.setChecked(true);
					} else {
						checkBoxSms.setChecked(false);
					}
				} catch (Exception e) {
					Logger.error(e.toString());
				}
				String mobileNo = json.getString("MOBILE_NO");
				// An empty MOBILE_NO falls back to the application's own mobile number.
				if (TextUtils.isEmpty(mobileNo)) {
					mobileNo = CcbApplication.jsonResults().getMobileNo();
					FinanceForeignAct.this.mobileNo = mobileNo;
				} else {
					FinanceForeignAct.this.mobileNo = mobileNo;
				}
				if (CustomizationHomeAct.sjms02Response != null) {
					// A number equal to the cached SMS_MOBIL_NO1 is shown only in masked,
					// read-only form.
					if (FinanceForeignAct.this.mobileNo.equals(CustomizationHomeAct.sjms02Response.getString("SMS_MOBIL_NO1"))) {
						phoneEditable = false;
					}
				}
				// The edit field keeps the full number and the text view its masked form;
				// doConfirm reads the edit field only while the text view is hidden.
				editPhone.setText(mobileNo);
				String maskedMobileNo = AppHelper.maskMiddleDigits(mobileNo);
				textPhone.setText(maskedMobileNo);
				if (phoneEditable) {
					editPhone.setVisibility(View.VISIBLE);
					textPhone.setVisibility(View.GONE);
				} else {
					editPhone.setVisibility(View.GONE);
					textPhone.setVisibility(View.VISIBLE);
				}
				// Must be filled before loadForeignTypes, whose callback pre-checks rows against
				// it.
				selectedProdCodes = new ArrayList<String>();
				JSONArray subscribed = json.getJSONArray("prod_array");
				int count = subscribed.length();
				for (int i = 0; i < count; i++) {
					selectedProdCodes.add(subscribed.getJSONObject(i).getString("prod_code"));
				}
				loadForeignTypes();
			} else {
				handleDefaultErr(json);
				doAfter200(false);
			}
		}
	};

	/**
	 * An empty FOREIGNTYPE is sent with SJZX03; the list comes back in foreignTypeCallback.
	 */
	private void loadForeignTypes() {
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("TXCODE", "SJZX03");
		requestParams.put("FOREIGNTYPE", "");
		AnnuitySmsHelper.sendRequest(this, foreignTypeCallback, requestParams, true, AnnuityUrls.url);
	}

	/**
	 * Keeps records whose FOREIGNTYPE has '=' at index 3, for example "ABC=DEF" but not "ABCD" or
	 * "AB"; kept records are appended to foreignItems before the rows are built.
	 */
	private EbsBaseHandler foreignTypeCallback = new CcbBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			boolean success = json.getBoolean("SUCCESS");
			if (success) {
				JSONArray types = json.getJSONArray("RECORD");
				int count = types.length();
				String foreignType;
				for (int i = 0; i < count; i++) {
					foreignType = types.getJSONObject(i).getString("FOREIGNTYPE");
					if (!TextUtils.isEmpty(foreignType)) {
						if (foreignType.length() >= 4 && "=".equals(foreignType.substring(3, 4))) {
							foreignItems.add(types.getJSONObject(i));
						}
					}
				}
				addForeignCheckBoxes();
			} else {
				handleDefaultErr(json);
			}
			// Called on both paths, with the request's SUCCESS value.
			doAfter200(success);
		}
	};

	/**
	 * Appends a row to layout_foreigns for each entry in foreignItems, labelled with FOREIGNNAME,
	 * tagged with FOREIGNTYPE, and checked when that type is among the subscribed prod_code
	 * values.
	 */
	private void addForeignCheckBoxes() throws JSONException {
		LinearLayout layoutForeigns = (LinearLayout) findViewById(R.id.layout_foreigns);
		View checkboxItem;
		CheckBox itemCheckbox;
		int count = foreignItems.size();
		for (int i = 0; i < count; i++) {
			// Inflated without a parent and then added, so the row takes the container's default
			// layout params.
			checkboxItem = LayoutInflater.from(this).inflate(R.layout.layout_foreign_item, null);
			layoutForeigns.addView(checkboxItem);
			itemCheckbox = (CheckBox) checkboxItem.findViewById(R.id.checkbox_item);
			foreignCheckBoxes.add(itemCheckbox);
			itemCheckbox.setText(foreignItems.get(i).getString("FOREIGNNAME"));
			itemCheckbox.setTag(foreignItems.get(i).getString("FOREIGNTYPE"));
			if (selectedProdCodes.contains(foreignItems.get(i).getString("FOREIGNTYPE"))) {
				itemCheckbox.setChecked(true);
			}
			if (i == count - 1) {
				// hide the divider line below the last item
				checkboxItem.findViewById(R.id.img_divider).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The trimmed button label decides the action: "全选" checks every currency and switches the
	 * label, any other label unchecks every currency and restores "全选".
	 */
	public void doSelectForeign(View v) {
		if ("全选".equals(((Button) v).getText().toString().trim())) {
			for (CheckBox cb : foreignCheckBoxes) {
				cb.setChecked(true);
			}
			((Button) v).setText("取消选择");
		} else {
			for (CheckBox cb : foreignCheckBoxes) {
				cb.setChecked(false);
			}
			((Button) v).setText("全选");
		}
	}

	/**
	 * Shows the notice and message string resources in a dialog whose single button only dismisses
	 * it.
	 */
	public void doSMSFreeInstruction(View v) {
		Logger.verbose("---------------------- 免费短信说明");
		DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, false,
				RequestHelper.getString(R.string.msg_notice), null, RequestHelper.getString(R.string.msg_message), null,
				null, "确定", new DialogUtil.DialogButtonListener() {
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * Swaps the masked text view for the edit field attached to the secure keyboard, reinserting
	 * the trimmed number.
	 */
	public void doEditPhoneNumber(View v) {
		Logger.info("doEditPhoneNumber");

		final String phone = editPhone.getText().toString().trim();
		textPhone.setVisibility(View.GONE);
		SecureKeyboard.attach(editPhone, null, new InputControl(11, false, false, false, true, false, CharLayer.DIG));
		editPhone.setVisibility(View.VISIBLE);
		editPhone.setText(phone);
		// Posted so focus and caret placement happen after the visibility change, putting the
		// caret at the end of the number.
		editPhone.post(new Runnable() {
			@Override
			public void run() {
				editPhone.requestFocus();
				editPhone.setSelection(phone.length());
			}
		});
	}

	public void doSelectPayAccount(View v) {
		// Shows whatever data loadPayAccounts last put into the picker.
		accountPicker.show(this, textPayAccount);
	}

	/**
	 * Rejects an empty or non-11-character number while the edit field is in use (a 10-character
	 * entry fails), requires a fee account only when SMS is checked, and routes the no-channel
	 * case to a confirmation or warning.
	 */
	public void doConfirm(View v) {
		if (textPhone.getVisibility() == View.GONE) {
			String newPhone = editPhone.getText().toString().trim();
			if (TextUtils.isEmpty(newPhone)) {
				AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, "手机号码不能为空");
				return;
			} else {
				if (newPhone.length() != 11) {
					DialogUtil.showWarning(CcbApplication.jsonResults().currentActivity, "手机号格式错误");
					return;
				}
				mobileNo = newPhone;
			}
		}

		// payAccountNo may come from SJMS08 or the picker; either source satisfies this check.
		if (checkBoxSms.isChecked() && TextUtils.isEmpty(payAccountNo)) {
			DialogUtil.showWarning(CcbApplication.jsonResults().currentActivity, "缴费账号不能为空");
			return;
		}

		// 注销操作,弹窗提示
		if (!checkBoxSms.isChecked() && !checkBoxWeixin.isChecked() && !checkBoxApp.isChecked()) {
			// Cancellation is offered only if REC_CHANL from SJMS08 has a '1'; "000" or no
			// successful query gives the set-a-channel warning instead. A missing REC_CHANL is
			// logged and nothing is sent.
			try {
				if (serviceInfo != null && serviceInfo.getString("REC_CHANL").contains("1")) {
					DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity,
							null,
							false,
							null,
							getResources().getDrawable(R.drawable.warning),
							"确定注销外汇行情通知服务？",
							"取消",
							new DialogUtil.DialogButtonListener() {
								@Override
								public void onDialogButtonClicked(Dialog dialog) {
									dialog.dismiss();
								}
							},
							"确定",
							new DialogUtil.DialogButtonListener() {
								@Override
								public void onDialogButtonClicked(Dialog dialog) {
									dialog.dismiss();
									submitSubscription();
								}
							});
				} else {
					AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, "请设置通知方式。");
				}
			} catch (JSONException e) {
				Logger.error(e.toString());
			}
			return;
		}
		submitSubscription();
	}

	/**
	 * Queued behind the login listener like the query. REC_CHANL is built in the same app, WeChat,
	 * SMS order that queryCallback parses, so app and SMS checked gives "101"; a confirmed
	 * cancellation goes out as "000" with OPER_TYPE still "1".
	 */
	private void submitSubscription() {
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				Map<String, String> requestParams = new HashMap<String, String>();
				requestParams.put("TXCODE", "SJMS09");
				requestParams.put("CHANL_CUST_NO", CcbApplication.jsonResults().getSessionValue("USERID"));
				requestParams.put("CERT_ID", CcbApplication.jsonResults().getSessionValue("CARD_ID"));
				requestParams.put("CERT_TYPE", CcbApplication.jsonResults().getSessionValue("CARD_TYPE"));
				requestParams.put("CUST_NAME", CcbApplication.jsonResults().getSessionValue("USERNAME"));
				requestParams.put("CHANL_NO", "02");
				requestParams.put("service_type", "W");
				channelFlags = new StringBuffer();
				if (checkBoxApp.isChecked()) {
					channelFlags.append("1");
				} else {
					channelFlags.append("0");
				}
				if (checkBoxWeixin.isChecked()) {
					channelFlags.append("1");
				} else {
					channelFlags.append("0");
				}
				if (checkBoxSms.isChecked()) {
					channelFlags.append("1");
				} else {
					channelFlags.append("0");
				}
				requestParams.put("REC_CHANL", channelFlags.toString());
				requestParams.put("OPER_TYPE", "1");
				try {
					requestParams.put("MOBILE_NO", mobileNo);
					requestParams.put("charg_acct", payAccountNo);
					if (serviceInfo != null) {
						// Keeps the cached response in step with the values just submitted.
						serviceInfo.put("MOBILE_NO", mobileNo);
						serviceInfo.put("FEE_ACCT_NO", payAccountNo);
					}
					Logger.debug("MOBILE_NO "+mobileNo);
					Logger.debug("FEE_ACCT_NO "+payAccountNo);
				} catch (Exception e) {
					Logger.error(e.toString());
				}
				List<HashMap<String, String>> cParams = new ArrayList<HashMap<String,String>>();
				HashMap<String, String> params;
				// Each checked currency row becomes one map holding its URL-encoded tag, and the
				// list is serialized into ccbParam.
				for (CheckBox checkBox : foreignCheckBoxes) {
					if (checkBox.isChecked()) {
						params = new HashMap<String, String>();
						params.put("prod_code", URLEncoder.encode((String) checkBox.getTag()));
						cParams.add(params);
					}
				}
				// The check also applies when every channel is unchecked, so a cancellation still
				// needs at least one currency checked; nothing is sent otherwise.
				if (cParams.size() <= 0) {
					DialogUtil.showWarning(CcbApplication.jsonResults().currentActivity, "请选择外汇币种");
					return;
				}
				requestParams.put("ccbParam", AnnuitySmsHelper.buildQueryStringList(cParams));
				AnnuitySmsHelper.sendRequest(FinanceForeignAct.this, submitCallback, requestParams, true, AnnuityUrls.url);
			} 
		});
	}
	
	/**
	 * On success, copies the SJMS16 JSON passed in the launching intent, sets CURR_ITEM to the
	 * submitted flags, and opens AccountChangeSuccessAct with type 3; doAfter200 gets the outcome
	 * either way.
	 */
	private EbsBaseHandler submitCallback = new CcbBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			boolean success = json.getBoolean("SUCCESS");
			if (success) {
				JSONObject sjms16Json = new JSONObject(getIntent().getStringExtra("_jsonObjectSJMS16"));
				sjms16Json.put("CURR_ITEM", channelFlags);
				Intent intent = new Intent(FinanceForeignAct.this, AccountChangeSuccessAct.class);
	    		intent.putExtra("title", "外汇行情通知");
	    		intent.putExtra("content", "外汇行情通知定制成功！");
	    		intent.putExtra("source", "financeForeign");
				intent.putExtra("_jsonObjectSJMS16", sjms16Json.toString());
				intent.putExtra("type", 3);
				startActivity(intent);
			} else {
				handleDefaultErr(json);
			}
			doAfter200(success);
		}
	};

	/**
	 * A null or empty payAccountNo sets the flag to true; anything else sets it to false.
	 */
	private void updatePayAccountState() {
		Logger.debug("===newPayAccount===" + payAccountNo);
		if (!TextUtils.isEmpty(payAccountNo)) {
			payAccountEmpty = false;
		} else {
			payAccountEmpty = true;
		}
	}

	/**
	 * A SNS_SGN_STATUS containing '1' shows the WeChat checkbox and hides the warning; otherwise,
	 * including a missing cached response, the checkbox is hidden and the warning shown. The
	 * bind-success text is hidden in both cases.
	 */
	private void updateSignStatusViews() throws JSONException {
		TextView textWeixinWarning = (TextView) findViewById(R.id.txt_weixin_warning);
		TextView textWeixinBind = (TextView) findViewById(R.id.txt_bind_weixin_succ);
		String snsSuccess = "";
		if (CustomizationHomeAct.sjms01Response != null) {
			snsSuccess = CustomizationHomeAct.sjms01Response.getString("SNS_SGN_STATUS");
		}
		if (snsSuccess.contains("1")) {
			textWeixinWarning.setVisibility(View.GONE);
			textWeixinBind.setVisibility(View.GONE);
			checkBoxWeixin.setVisibility(View.VISIBLE);
		} else {
			textWeixinWarning.setVisibility(View.VISIBLE);
			textWeixinBind.setVisibility(View.GONE);
			checkBoxWeixin.setVisibility(View.GONE);
		}
	}

	public void doOpenWeiXin(View v) {
		// Opens the WeChat binding screen with from set to 3.
		Intent it = new Intent(this, AccountChangeWeixinAct.class);
		it.putExtra("from", 3);
		startActivity(it);
	}

	@Override
	public void onResult(final Object o) {
		super.onResult(o);
		CheckBox checkBoxWeixin = (CheckBox) findViewById(R.id.checkbox_weixin_notice);
		TextView textWxWarning = (TextView) findViewById(R.id.txt_weixin_warning);
		String snsStatus;
		if (o instanceof SettingItem) {
			SettingItem item = (SettingItem) o;
			item.getValue();
			final String subwxerrorcode = item.getCode();
			snsStatus = item.getName();
			if (!TextUtils.isEmpty(subwxerrorcode)) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, subwxerrorcode);
					}
				}, 500);
			}
			if (snsStatus.contains("1")) {
				textWxWarning.setVisibility(View.GONE);
				findViewById(R.id.txt_bind_weixin_succ).setVisibility(View.GONE);
				checkBoxWeixin.setVisibility(View.VISIBLE);
				checkBoxWeixin.setChecked(false);
			} else {
				findViewById(R.id.txt_weixin_warning).setVisibility(View.VISIBLE);
				checkBoxWeixin.setVisibility(View.GONE);
				findViewById(R.id.txt_bind_weixin_succ).setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public boolean handleBack(String from, int record, KeyEvent event) {
		Intent intent = new Intent("com.symetor.customization.action");
		intent.putExtra("type", 43);
		sendBroadcast(intent);
		return super.handleBack(from, record, event);
	}

}
