/*
 * Lets the user send an SMS notice for a finished transfer. onCreate reads the transfer map from
 * the "intentdata" extra and builds the views and handlers in initView. onStartConn then asks for
 * selectable phrases; the reply fills optionList and may enable a length-limited custom message
 * field. Tapping a phrase or the send button builds an NP0007 request from transferData plus
 * either the phrase or the typed text. On success it opens TransferOrdinarySmsSuccessActivity with
 * the same title key. The title key also sets transType, which decides whether the phone number
 * comes from the input field or from transferData.
 */
package com.symetor.transfer.ordinary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.MainActivity;
import com.symetor.btwapview.ui.widget.LinearLayoutForListView;
import com.symetor.btwapview.ui.widget.MapListAdapter;
import com.symetor.common.contacts.ContactPicker;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferOrdinarySendSmsActivity extends CcbBaseAct {
	private LinearLayout tipLayout = null;
	private Button contactButton = null;
	private EditText phoneEdit = null;
	private TextView phoneView = null;

	private EbsBaseHandler transferCallback = null;
	private EbsBaseHandler msgListCallback = null;

	/**
	 * Transfer details from the previous screen; the keys read are amount, mobile, accNo, inAccNo,
	 * inAccName, bankName and curFlag.
	 */
	private HashMap<String, String> transferData;
	private LinearLayoutForListView optionList;

	// 支持短信场景
	private String showFlag = "";
	/**
	 * Server-given maximum length of the custom message; it is applied only when showFlag is "1".
	 */
	private int wordNum = 0;
	private LinearLayout wordNumLayout = null;
	// 自定义文本信息
	private EditText messageEdit;

	// 上个页面的标题
	private String transferTitle;

	private Context context;

	/**
	 * Set from the title key to "6", "2" or "4", and left "" for any other key. Only "6" takes the
	 * phone number from transferData instead of requiring phoneEdit.
	 */
	private String transType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_transfer_ordinary_sendsms);
		// The extra must be a HashMap<String, String> and must be present, since onStartConn and
		// both send paths read from transferData without a null check.
		transferData = (HashMap<String, String>) getIntent().getSerializableExtra("intentdata");
		context = this;
		initView();
		// Registers this screen's id; the back paths below call RequestHelper.flushPendingTags.
		RequestHelper.addPendingTag(getId());
	}

	/**
	 * Uses msgListCallback, which exists only after initView has run in onCreate; the request
	 * carries the transfer amount so the server can choose phrases for it.
	 */
	@Override
	public void onStartConn() {
		// 发送查询可选短语请求
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("txCode", "NP0006");
		parameters.put("amount", transferData.get("amount"));
		RequestHelper.sendRequest(this, msgListCallback, parameters);
	}

	@SuppressLint("NewApi") 
	private void initView() {
		// Reads only the first element of "response"; status "01" counts as success, and any other
		// status shows the error from "result".
		msgListCallback = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject rightJsonObj) throws JSONException {
				if (rightJsonObj != null) {
					JSONArray response = rightJsonObj.getJSONArray("response");// 返回值对象数组
					JSONObject jo = response.getJSONObject(0);
					JSONObject result = jo.getJSONObject("result");// 状态码对象
					List<Map<String, Object>> msgComList = new ArrayList<Map<String, Object>>();// 可选短语列表
					if ("01".equals(jo.getString("status"))) {// 请求成功
						JSONArray msgList = result.getJSONArray("msgList");
						showFlag = result.getString("showFlag");
						wordNum = result.getInt("wordNum");
						if ("1".equals(showFlag)) {
							wordNumLayout.setVisibility(View.VISIBLE);
							// Example: wordNum 50 caps messageEdit at 50 characters and makes the
							// hint "50" followed by the description string.
							messageEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(wordNum) });
							messageEdit.setHint(wordNum + RequestHelper.getString2(R.string.transfer_ordinay_desc));
						} else {
							wordNumLayout.setVisibility(View.GONE);
						}
						for (int i = 0; i < msgList.length(); i++) {
							Map<String, Object> mapT = new HashMap<String, Object>();
							JSONObject jsonObject = msgList.getJSONObject(i);
							mapT.put("itemName", jsonObject.getString("content"));
							msgComList.add(mapT);
						}
						//设置listView的最后一项
						Map<String, Object> mapT = new HashMap<String, Object>();
						mapT.put("itemName", RequestHelper.getString2(R.string.transfer_ordinay_desc_last));
						msgComList.add(mapT);
						MapListAdapter adapter = new MapListAdapter(context, msgComList, R.layout.simple_subview_linelayout_select_item, new String[] { "itemName" }, new int[] { R.id.tv_desc });
						optionList.setAdapter(adapter);
						doAfter200(true);
					} else {// 请求失败
						doAfter200(false);
						RequestHelper.showErrorDialog(result);
					}
				}
			}
		};

		transferCallback = new EbsBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject rightJsonObj) throws JSONException {
				if (rightJsonObj != null) {
					JSONArray response = rightJsonObj.getJSONArray("response");
					JSONObject jsonObject = response.getJSONObject(0);
					JSONObject result = jsonObject.getJSONObject("result");// 状态码对象
					if ("01".equals(jsonObject.getString("status"))) {// 请求成功
						// Passes the title key on so the success screen picks the matching heading
						// and main screen.
						Intent intent = new Intent(TransferOrdinarySendSmsActivity.this, TransferOrdinarySmsSuccessActivity.class);
						intent.putExtra("transfer_title", transferTitle);
						startActivity(intent);
					} else {// 请求失败
						RequestHelper.showErrorDialog(result);
					}
				}
			}
		};
		// getExtras() must not be null here. An unrecognised key leaves the default title and an
		// empty transType, which then behaves like the non-"6" cases and requires a typed phone
		// number.
		transferTitle = getIntent().getExtras().getString("transfer_title");
		tipLayout = (LinearLayout) findViewById(R.id.ll_tip2);
		wordNumLayout = (LinearLayout) findViewById(R.id.ll_wordnum);//设置字数提示
		if ("transfer_phone_to_phone".equals(transferTitle)) {
			super.useDefaultTitle(RequestHelper.getString2(R.string.transfer_phone_to_phone_title), false, true);
			transType = "6";
		} else if ("transfer_ordinary".equals(transferTitle)) {
			super.useDefaultTitle(RequestHelper.getString2(R.string.transfer_ordinay_title), false, true);
			tipLayout.setVisibility(View.VISIBLE);
			transType = "2";
		} else if ("transfer_dzh".equals(transferTitle)) {
			super.useDefaultTitle(RequestHelper.getString2(R.string.transfer_dzh_title), false, true);
			tipLayout.setVisibility(View.VISIBLE);
			transType = "4";
		}
		messageEdit = (EditText) findViewById(R.id.et_message);
		LinearLayout editListLayout = (LinearLayout) findViewById(R.id.editlist_layout);
		contactButton = (Button) findViewById(R.id.contacts_btn);
		phoneEdit = (EditText) findViewById(R.id.message_et);//收款人手机号
		SecureKeyboard.attach(phoneEdit, null, null);
		phoneView = (TextView) findViewById(R.id.tv_phone);
		contactButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 43605: 选择联系人的请求码
				ContactPicker.startPicker((Activity) context, 43605);
			}
		});
		// Tapping the phone label moves focus to the phone input through AppHelper.enableFocus.
		phoneView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppHelper.enableFocus((View) phoneEdit);
			}
		});
		// The title back button flushes pending tags, matching handleBack.
		findViewById(com.symetor.common.R.id.ccb_title_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RequestHelper.flushPendingTags();
			}
		});
		// 选择短信列表
		optionList = new LinearLayoutForListView(context);
		optionList.setScrollContainer(false);
		optionList.setDivider(com.brinolin.main.R.drawable.bar_full_line, 0);
		optionList.setVerticalScrollBarEnabled(false);
		optionList.setPadding(0, 6, 0, 6);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		editListLayout.addView(optionList, lp);

		optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Except for transType "6", an empty phone field shows an error and stops before
				// any request is built.
				if (!"6".equals(transType) && "".equals(phoneEdit.getText().toString())) {
					RequestHelper.showMessageDialog(null, RequestHelper.getString2(R.string.transfer_sendsms_mob_error));
					return;
				}
				HashMap<String, String> parameters = new HashMap<String, String>();
				parameters.put("txCode", "NP0007");
				if (!"6".equals(transType)) {
					parameters.put("tel", phoneEdit.getText().toString());
				} else {
					parameters.put("tel", transferData.get("mobile"));
				}
				// MapListAdapter rows were built as HashMap<String, Object> holding only String
				// values, so this cast succeeds at runtime because of generic erasure.
				HashMap<String, String> map = (HashMap<String, String>) optionList.getAdpater().getItem(position);
				parameters.put("amount", AppHelper.formatTwoDecimals(transferData.get("amount")));
				parameters.put("outAccNo", transferData.get("accNo"));
				parameters.put("inAccNo", transferData.get("inAccNo"));
				parameters.put("content", map.get("itemName"));
				// Example: with three server phrases the count is 4, and position 3 is the fixed
				// custom entry, so "content" is overwritten with "".
				if (position == (optionList.getAdpater().getCount() - 1)) {
					parameters.put("content", "");
				}
				// inFlag "0" marks a phrase chosen from the list; the send button uses "1" for
				// typed text.
				parameters.put("inFlag", "0");
				parameters.put("inName", transferData.get("inAccName"));
				parameters.put("transType", transType);
				parameters.put("inBank", transferData.get("bankName"));
				// A missing curFlag falls back to currency type "01".
				parameters.put("curType", transferData.get("curFlag") == null ? "01" : transferData.get("curFlag"));
				RequestHelper.sendRequest(TransferOrdinarySendSmsActivity.this, transferCallback, parameters);
			}
		});
		// 发送短信按钮
		Button sendButton = (Button) findViewById(R.id.send_btn);
		// Follows the same checks and fields as a phrase tap, but takes content from messageEdit,
		// which may be empty, and sets inFlag to "1".
		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!"6".equals(transType) && "".equals(phoneEdit.getText().toString())) {
					RequestHelper.showMessageDialog(null, RequestHelper.getString2(R.string.transfer_sendsms_mob_error));
					return;
				}
				HashMap<String, String> parameters = new HashMap<String, String>();
				parameters.put("txCode", "NP0007");
				if (!"6".equals(transType)) {
					parameters.put("tel", phoneEdit.getText().toString());
				} else {
					parameters.put("tel", transferData.get("mobile"));
				}
				parameters.put("amount", AppHelper.formatTwoDecimals(transferData.get("amount")));
				parameters.put("outAccNo", transferData.get("accNo"));
				parameters.put("inAccNo", transferData.get("inAccNo"));
				parameters.put("content", messageEdit.getText().toString());
				parameters.put("inFlag", "1");
				parameters.put("inName", transferData.get("inAccName"));
				parameters.put("transType", transType);
				parameters.put("inBank", transferData.get("bankName"));
				parameters.put("curType", transferData.get("curFlag") == null ? "01" : transferData.get("curFlag"));
				RequestHelper.sendRequest(TransferOrdinarySendSmsActivity.this, transferCallback, parameters);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
		super.onActivityResult(requestCode, responseCode, data);
		Logger.debug(this.tag + "::onActivityResult::requestCode=" + requestCode + ",responseCode" + responseCode);
		// 43605: 选择联系人的请求码
		if (requestCode == 43605 && responseCode == Activity.RESULT_OK) {
			ContactPicker.Contact contact = ContactPicker.readContact((Activity) context, data);
			MainActivity topAct = CcbApplication.jsonResults().mainActivity;
			// A null contact shows a warning on the main activity. Zero numbers show a toast, one
			// number fills phoneEdit directly, and several are handed with phoneEdit to
			// DialogUtil.showPhoneNumberDialog.
			if (contact == null) {
				AppHelper.showWarningDialog(topAct, this.getResources().getString(R.string.phone_number_contact_not_found));
			} else {
				List<String> phoneList = contact.phoneNumbers;
				int numLen = phoneList.size();
				if (numLen == 0) {
					Toast.makeText(context, this.getResources().getString(R.string.phone_number_not_found), Toast.LENGTH_LONG).show();
				} else if (numLen == 1) {
					phoneEdit.setText(phoneList.get(0));
				} else {
					DialogUtil.showPhoneNumberDialog(phoneList, topAct, phoneEdit);
				}
			}
		}
	}

	@Override
	public boolean handleBack(String actionId, int keyCode, KeyEvent event) {
		// Clears the pending tags registered in onCreate when going back.
		RequestHelper.flushPendingTags();
		return false;
	}

}
