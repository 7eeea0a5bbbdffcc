/*
 * Collects a mobile number and an SMS notice text for a current-to-fixed transfer, then forwards
 * them to MessageNoticeGetterSuccess. onStartConn sends txCode NP0006 with the amount.
 * responseHandler turns the returned msgList into suggested texts, adds a fixed "仅提示对方查收" option,
 * and renders them through a LoanOptionPanel inside resultContainer. Tapping an option or the OK
 * button sets the shared content field and calls submitNotice. submitNotice checks the phone
 * number and passes the transfer extras on together with tel, content and inFlag "0". The contact
 * button and onActivityResult share request code 43605 to fill the phone field from the address
 * book.
 */
package com.symetor.transfer.hzd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.MainActivity;
import com.symetor.biz.transfer.LoanOptionPanel;
import com.symetor.comm.ui.ViewLayoutParams;
import com.symetor.common.contacts.ContactPicker;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.edit2.MbsEditText;
import com.symetor.common.ui.DialogUtil;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

/**
 * 选择活期设置为定期输入起息短信通知活转定界面
 *
 */
public class MessageNoticeGetter extends CcbBaseAct {

	/**
	 * Filled by hand or from the contact picker; submitNotice forwards only when isValid() passes.
	 */
	private MbsEditText telEdit;
	private Button contactButton;
	private ViewGroup resultContainer;
	private EditText contentEdit;
	private LoanOptionPanel contentPicker;
	/**
	 * Rebuilt on each successful response; its last entry is always the fixed "仅提示对方查收" label.
	 */
	private List<String> msgList;
	
	private String amount;
	private String outAccNo;
	private String inAccNo;
	private String inName;
	private String inBank;
	private String curType;
	/**
	 * Text forwarded as the notice; it stays "" when the fixed option is chosen or the edit box is
	 * left blank.
	 */
	private String content = "";
	
	private RequestInfo request = new RequestInfo();
	private EbsBaseHandler responseHandler = new EbsBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject jo) throws JSONException {
			// An error is detected by the substring "errCode" anywhere in the serialized JSON, so
			// it can match either a key or a value.
			boolean hasErr = jo.toString().contains("errCode");
			if (hasErr) {
				handleDefaultErr(jo);
			} else {
				JSONArray results = jo.getJSONArray("response");
				JSONObject result = ((JSONObject)results.get(0)).getJSONObject("result");

				JSONArray msgList_JsonArray = result.getJSONArray("msgList");
				msgList = new ArrayList<String>();

				int msgNum = msgList_JsonArray.length();
				for(int i=0;i<msgNum;i++){
					// An entry may carry its text under "content" or "CONTENT"; if neither key is
					// present, getString throws JSONException.
					JSONObject tempObj = (JSONObject)msgList_JsonArray.get(i);
					String msg = null;
					if(tempObj.has("content")){
						msg = tempObj.getString("content");
					}else{
						msg = tempObj.getString("CONTENT");
					}
					if(msg!=null){
						msgList.add(msg);
					}
				}
				
				// Appended after the server texts; the option listener maps this label back to an
				// empty content.
				msgList.add("仅提示对方查收");

				contentPicker.setLabels(msgList);
				View view = contentPicker.createView(mContext);
				// Each successful response adds one more option view to the container.
				resultContainer.addView(view, ViewLayoutParams.defaultLayout);
			}
			
			// When hasErr is true the && short-circuits, so msgList is not read and may still be
			// null. On success the list holds at least the fixed entry, so the flag passed is
			// true.
			doAfter200(!hasErr&&msgList.size()!=0);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without extras, every transfer field stays null and is forwarded as null.
		Bundle b = getIntent().getExtras();
		if (b!=null) {
			amount = b.getString("amount");
			outAccNo = b.getString("outAccNo");
			inAccNo = b.getString("inAccNo");
			inName = b.getString("inName");
			inBank = b.getString("inBank");
			curType = b.getString("curType");
		}
		setContentView(R.layout.transfer_hzh_inform2);
		mContext = this;
		super.useDefaultTitle("活期转定期", false, true);

		// 手机号码
		telEdit = (MbsEditText) findViewById(R.id.tel_edit);
		// 常用联系人
		contactButton = (Button) findViewById(R.id.contact_button);
		contactButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 43605 is the request code that onActivityResult matches.
				ContactPicker.startPicker((Activity)mContext, 43605);
			}
		});

		// 容纳从服务器取回的内容的容器
		resultContainer = (ViewGroup) findViewById(R.id.result_container);
		
		// 其他内容
		contentEdit = (EditText) findViewById(R.id.content_edit);
		// 字符长度限定为20
		InputFilter[] filters = {new LengthLimitFilter(20)};
		// The limit counts each Chinese character as 2, so 20 allows at most 10 Chinese
		// characters.
		contentEdit.setFilters(filters);

		// 确定按钮
		Button okButton = (Button) findViewById(R.id.ok_button);
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The OK button sends the trimmed typed text, replacing any option chosen earlier;
				// a blank box sends "".
				content = contentEdit.getText().toString().trim();
				submitNotice();
			}
		});
		
		contentPicker = new LoanOptionPanel();
		contentPicker.setOnOptionClickListener(new LoanOptionPanel.OnOptionClickListener() {
			
			@Override
			public void onClick(View v, String text) {
				// A null or empty label leaves content unchanged, but the notice is still
				// submitted.
				if (text!=null&&!"".equals(text)) {//仅提示对方查收情况
					if("仅提示对方查收".equals(text)){
						content = "";
					}else{
						content = text;
					}
				}
				submitNotice();
			}
		});
	}

	@Override
	public void onStartConn() {
		request.handler = responseHandler;
		request.parserClass = CommonOperation.class.getName();

		// This request sends only the interface code and the amount; the texts it returns are
		// suggestions.
		HashMap bodyId03 = new HashMap<String, String>();
		bodyId03.put("txCode", "NP0006");//接口号码
		bodyId03.put("amount", amount);//交易金额
		request.body = bodyId03;

		RequestQueue.getInstance().submit((Object) request);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.debug(this.tag+"::onActivityResult::requestCode="+requestCode+",responseCode" + resultCode);
		// Only a successful return from the contact picker is handled; any other result is only
		// logged.
		if(requestCode == 43605 && resultCode == RESULT_OK) {//ID为43605 地址簿选号码
			ContactPicker.Contact contact = ContactPicker.readContact((Activity)mContext, data);
			MainActivity mainActivity = CcbApplication.jsonResults().mainActivity;
			if(contact == null) {
				AppHelper.showWarningDialog(mainActivity, this.getResources().getString(R.string.notice_contact_not_found));
			}else {
				List<String> phones = contact.phoneNumbers;
				// Zero numbers shows a toast, one number fills the field directly, and several
				// open a list that writes the chosen number into telEdit.
				int phoneSize = phones.size();
				if(phoneSize == 0) {//联系人没号码
					Toast.makeText(mContext, this.getResources().getString(R.string.notice_contact_no_phone), Toast.LENGTH_LONG).show();
				}else if(phoneSize == 1) {//一个联系人一个号码
					String selectedPhone = phones.get(0);
					telEdit.setText(selectedPhone);
				}else {//一个联系人多个号码
					DialogUtil.showOptionList(phones, mainActivity, telEdit);
				}
			}
		}
	}
	
	private void submitNotice() {
		// With an invalid number the error is shown and nothing is forwarded.
		if (!telEdit.isValid()) {
			telEdit.showError();
		} else {
			String tel = telEdit.getText().toString();
			Intent intent = new Intent(mContext, MessageNoticeGetterSuccess.class);
			Bundle b = new Bundle();
			b.putString("tel", tel);
			b.putString("amount", amount);//交易金额
			b.putString("content", content);//短信通知内容   若不填，传值为""
			// This screen always sends "0" as inFlag.
			b.putString("inFlag", "0");//是否发送短信通知  否—0
			b.putString("outAccNo", outAccNo);//转出账号
			b.putString("inAccNo", inAccNo); //转入账号
			b.putString("inName", inName);  //转入户名
			b.putString("inBank", inBank);//转入银行
			b.putString("curType", curType);//货币种类
			intent.putExtras(b);
			startActivity(intent);
		}
	}

	@Override
	public boolean handleBack(String keyCode, int duration, KeyEvent event) {
		// Back clears the side-bar entry flag and restarts the amount input screen; returning true
		// marks the key as handled.
		CcbApplication.jsonResults().setSideBarEntry(false);
		startActivity(new Intent(mContext, TransferHzdInputAmountActivity.class));
		return true;
	}
	
	
	
	
	/**
	 * 
	 * 
	 * 类描述：String类型字符长度限制过滤器
	 * 	
	 */
	private class LengthLimitFilter implements InputFilter {

		/**
		 * 中文的正则表达式
		 */
		String chinesePattern = "[\\u4e00-\\u9fa5]";
		/**
		 * 最大长度，中文字符计为2
		 */
		int maxLength;
		
		public LengthLimitFilter(int max) {
			this.maxLength = max;
		}

		/**
		 * The whole insertion is accepted or dropped, never cut short. For example, with "ab"
		 * already present (2) and two Chinese characters typed (4), the total is 6 and is accepted
		 * while 6 is at most 20. The replaced range dstart to dend is left out of the existing
		 * length, so replacing text is measured against the text that remains.
		 */
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// 计算已有文本长度
			String kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
			int destLen = kept.length() + countChineseChars(kept);
			// 计算加入的文本长度
			int sourceLen = source.toString().length() + countChineseChars(source.toString());
			// 如果超过则不允许加入
			if (destLen + sourceLen > maxLength)
				return "";

			// Returning source accepts the insertion unchanged. For example, 8 Chinese characters
			// already present (16) plus "abcde" typed (5) gives 21, which is over 20, so "" is
			// returned and nothing is inserted.
			return source;
		}

		/**
		 * 计算<code>zhString</code>中含有的中文字符的个数
		 */
		private int countChineseChars(String zhString) {
			// 统计中文字符的个数
			Pattern pattern = Pattern.compile(chinesePattern);
			// The pattern matches a single character in the range U+4E00 to U+9FA5, so each find()
			// consumes one Chinese character.
			Matcher m = pattern.matcher(zhString);
			// 找到一个中文字符时，总数+1
			int count = 0;
			while (m.find()) {
				// The pattern has no groups, so groupCount() is 0 and the loop adds exactly 1 per
				// match. For example, "中a文" gives 2.
				for (int i = 0; i <= m.groupCount(); i++) {
					count = count + 1;
				}
			}
			return count;

		}
	}

}
