/*
 * Collects a phone number and message content for the next step. Once the connection starts it
 * submits NP0006 with the amount from sendData. The reply builds a list of message texts, adds a
 * fixed "仅提示对方查收" choice at the end, and shows them in a LoanOptionPanel inside the container.
 * Picking an option sends inFlag "0" and the chosen text; the submit button sends inFlag "1" and
 * the typed text. Both paths require a valid phone number and open TransferHzhInformSucc with the
 * title and sendData. The contact picker fills the phone field, and the back key exits the app.
 */
package com.symetor.biz.transfer.hzh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.MainActivity;
import com.symetor.biz.transfer.LoanOptionPanel;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.comm.ui.ViewLayoutParams;
import com.symetor.common.contacts.ContactPicker;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.edit2.MbsEditText;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息录入界面
 *
 */
public class TransferHzhInform extends CcbBaseAct{
	private ParceableMap sendData;
	private String title;
	private EditText contentEdit;//短信内容
	private MbsEditText telEdit;//短信接收号码
	private ViewGroup container;//短信内容选择器容器
	private Button submitButton;//确定按钮
	private LoanOptionPanel msgPicker;//短信内容选择器
	private List<String> msgList;//短信列表
	private Button pickContactButton;//选择联系人按钮
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.transfer_hzh_inform);
		//接收数据
		Intent intent = this.getIntent();
		title = intent.getStringExtra("title");
		Bundle extra = intent.getBundleExtra("extra");
		if (extra != null) {
			// 上下文传递过来的数据
			sendData = (ParceableMap) extra
					.getParcelable("data_to_send");
			if (sendData != null) {
				Logger.info("传递过来的数据" + sendData.toString());
			} else {
				Logger.error("未传递过来的数据1");
			}
		} else {
			Logger.error("未传递过来的数据2");
		}
		// A missing title falls back to a fixed placeholder so the title bar always has text.
		if(title == null){
			title = "未传递标题";
		}
		this.useDefaultTitle(title, false, true);
		contentEdit = (EditText) findViewById(R.id.transfer_hzh_content);
		submitButton = (Button) findViewById(R.id.transfer_hzh_btn_submit);
		pickContactButton = (Button) findViewById(R.id.transfer_hzh_pick_contact);
		telEdit = (MbsEditText) findViewById(R.id.transfer_hzh_tel_edit);
		pickContactButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same request code is matched in onActivityResult to read the picked contact.
				ContactPicker.startPicker((Activity) mContext,
						43605);
			}
		});
		
		container = (ViewGroup) findViewById(R.id.transfer_hzh_inform_msg_container);
		
		
		msgPicker = new LoanOptionPanel();//短信内容选择器
		msgPicker.setOnOptionClickListener(new LoanOptionPanel.OnOptionClickListener() {
			@Override
			public void onClick(View v, String label) {
				if(!telEdit.isInputValid()){
					telEdit.showInputError();
					return;
				}
				String tel = telEdit.getText().toString();
				sendData.putValue("tel", tel);
				
				// The fixed option sends empty content. An empty or null label leaves any content
				// already in sendData as it was.
				if(label != null && !"".equals(label)){
					if("仅提示对方查收".equals(label)){
						sendData.putValue("content", "");
					}else{
						sendData.putValue("content", label);
					}
				}
				sendData.putValue("inFlag", "0");//输入标识    0-下拉列表选择   1-手动输入
				//跳转
				Intent resultIntent = new Intent(TransferHzhInform.this.mContext, TransferHzhInformSucc.class);
				resultIntent.putExtra("title", title);
				// Unlike the activation screen, a new bundle is built, so only data_to_send
				// reaches the next screen.
				Bundle bundle = new Bundle();
				bundle.putParcelable("data_to_send", sendData);
				resultIntent.putExtra("extra", bundle);
				TransferHzhInform.this.mContext.startActivity(resultIntent);
			}
		});
		
		/**点击提交按钮*/
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!telEdit.isInputValid()){
					telEdit.showInputError();
					return;
				}
				String tel = telEdit.getText().toString();
				sendData.putValue("tel", tel);//短信接收
				String content = contentEdit.getText().toString();
				sendData.putValue("content", content);//短信内容
				sendData.putValue("inFlag", "1");//输入标识    0-下拉列表选择   1-手动输入
				//跳转
				Bundle data = new Bundle();
				data.putParcelable("data_to_send", sendData);
				Intent resultIntent = new Intent(TransferHzhInform.this.mContext, TransferHzhInformSucc.class);
				resultIntent.putExtra("title", title);
				resultIntent.putExtra("extra", data);
				TransferHzhInform.this.mContext.startActivity(resultIntent);
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
		Logger.debug(tag + "::" + "onActivityResult" + "::" + "requestCode="+requestCode+",responseCode"+responseCode);
		// Only results for the picker request code with RESULT_OK are handled; all others are
		// ignored apart from the log line.
		if(requestCode == 43605 && Activity.RESULT_OK == responseCode){
			ContactPicker.Contact contact = ContactPicker.readContact((Activity)mContext, data);
			MainActivity context = CcbApplication.jsonResults().mainActivity;
			if(contact == null){
				AppHelper.showWarningDialog(context, getResources().
						getString(R.string.setting_contact_no_available));
			}else{
				List<String> list = contact.phoneNumbers;
				int size = list.size();
				// With no numbers a toast is shown, with one number the field is filled directly,
				// and with several a list dialog lets the user choose one into telEdit.
				if(size == 0){
					Toast.makeText(mContext, getResources().getString(
							R.string.setting_no_phone_is_set), Toast.LENGTH_LONG).show();
				}else if(size == 1){
					telEdit.setText(list.get(0));
				}else{
					DialogUtil.showListDialog(list, context, telEdit);
				}
			}
		}
	}
	
	private RequestInfo msgRequest = new RequestInfo();
	
	private EbsBaseHandler msgCallback = new EbsBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			boolean isSuccess = !json.toString().contains("errCode");
			if (!isSuccess) {
				this.handleDefaultErr(json);
			} else {
				//短信列表
				JSONObject response = (JSONObject) json.getJSONArray("response")
						.get(0);
				JSONObject result = response.getJSONObject("result");
				//获取短信数组
				JSONArray msgArray = result.getJSONArray("msgList");
				msgList = new ArrayList<String>();
				int length = msgArray.length();
				for(int i=0;i<length;i++){
					JSONObject msg = (JSONObject) msgArray.get(i);
					String content;
					// The lowercase key is used first and the uppercase one is the fallback. If
					// neither exists, getString throws JSONException and doAfter200 is not called.
					if(msg.has("content")){
						content = msg.getString("content");
					}else{
						content = msg.getString("CONTENT");
					}
					if(content != null){
						msgList.add(content);
					}
				}
				//仅提示对方查收
				msgList.add("仅提示对方查收");
				msgPicker.setLabels(msgList);
				View view = msgPicker.createView(mContext);
				//添加到容器中
				container.addView(view, ViewLayoutParams.defaultParams);
			}
			// Because && stops at a false isSuccess, msgList is only read on the success path,
			// where it was just rebuilt.
			doAfter200(isSuccess &&  msgList.size() != 0);
		}
	};
	
	@Override
	public void onStartConn() {
		msgRequest.handler = msgCallback;
		msgRequest.parserClass = CommonOperation.class.getName();
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("txCode", "NP0006");
		// The amount comes from the map passed in; the screen sends no other field with this
		// request.
		String amount = sendData.getValue("amount");
		body.put("amount", amount);
		msgRequest.body = body;
		RequestQueue.getInstance().submit(msgRequest);
	}
	
	@Override
	public boolean handleBack(String mark, int keyCode, KeyEvent event) {
		// Returning true marks the back key as handled after the app exit is started, so the key
		// does nothing else.
		CcbApplication.jsonResults().exitApp();
		return true;
	}
	
}
