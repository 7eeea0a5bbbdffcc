/*
 * Runs the account-activation screen, where the user gives the account password and the SMS code.
 * On connection start it submits NP0010 with modelId. The reply sets the shared fields smsFlowNo,
 * num, timeStr and currentIndex, starts the resend countdown and sets the code hint. A resend
 * press reuses those fields to submit NP0008. The confirm button validates both inputs, adds them
 * to sendData and starts TransferHzhFirstSucc. The query reply must arrive before resend or
 * confirm, or those requests carry null fields.
 */
package com.symetor.biz.transfer.hzh;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.ViewUtil;
import com.symetor.common.ui.edit2.MbsEditText;
import com.symetor.common.ui.input.SecureKeyboard;
import com.brinolin.main.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 激活界面，验证密码，输入短信验证码
 *
 */
public class TransferHzhFirstActive extends CcbBaseAct{
	/**
	 * Read at creation for modelId and branchCode; the confirm button later adds the code,
	 * password, flag, flow number and this screen's id to it before passing it on.
	 */
	private ParceableMap sendData;
	private MbsEditText checkCodeEdit;//验证码
	private MbsEditText pwdEdit;//密码
	private Button getCodeButton;//重新获取
	private TextView tipView;//短信提示
	
	/**
	 * Only resend presses change this count. Presses one to four see 0..3, which is not above 3,
	 * so each increments it and sends a request. The fifth press sees 4 and shows the dialog
	 * instead.
	 */
	private int failCount = 0;//失败次数
	private String smsFlowNo = null;//短信流水号
	private String modelId = null;
	private String num = null;
	private String msgIndex = null;//短信发送序号
	/**
	 * Seeded from msgIndex by the query reply and incremented before each resend. It is then sent
	 * as msgIndex and shown in the hint, so the request and the hint name the same SMS.
	 */
	private int currentIndex = 0;
	/**
	 * Countdown length in seconds from the query reply; when it is null or empty, neither the
	 * query reply nor a resend starts a countdown.
	 */
	private String timeStr;
	private String branchCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取数据
		Intent intent = this.getIntent();
		Bundle extra = intent.getBundleExtra("extra");
		// When the bundle or the map is missing, the screen only logs it; modelId and branchCode
		// stay null and go into the requests as null.
		if (extra != null) {
			// 上下文传递过来的数据
			sendData = (ParceableMap) extra
					.getParcelable("data_to_send");
			if (sendData != null) {
				modelId = sendData.getValue("modelId");
				branchCode =  sendData.getValue("branchCode");
				Logger.info("传递过来的数据" + sendData.toString());
			} else {
				Logger.error("未传递过来的数据1");
			}
		} else {
			Logger.error("未传递过来的数据2");
		}
		setContentView(R.layout.transfer_hzh_active);
		initTitle();
		initViews();
	}
	
	private void initTitle() {
		super.useDefaultTitle("账户激活", false, true);
	}
	
	private void initViews() {
		tipView = (TextView) findViewById(com.symetor.android.mif.R.id.tv_checkcode_info);
		checkCodeEdit = (MbsEditText) findViewById(com.symetor.android.mif.R.id.et_checkcode);
		pwdEdit = (MbsEditText) findViewById(R.id.transfer_cardinfo_password_edit);
		SecureKeyboard.attach(pwdEdit, null, null);
		pwdEdit.setSafePassword(true);
		TextAlignHelper.applyTextAlign(this);
		ViewUtil.linkViews(findViewById(R.id.tv_checkcode_title), tipView);
		getCodeButton = (Button) findViewById(R.id.bt_getcheckcode);
		
		//重新获取
		getCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the field so a code typed for the previous SMS is not kept after a new
				// one is requested.
				checkCodeEdit.setText("");
				if(timeStr != null && !"".equals(timeStr)){
					// Starts one second below the query value, so "60" first shows (59). This runs
					// before the failCount check, so it also runs when the limit dialog appears.
					countdownHandler.sendEmptyMessage(Integer.parseInt(timeStr)-1);//开启验证码倒计时
				}
				if(failCount > 3){//超出3次
					DialogUtil.showConfirmDialog(CcbApplication.jsonResults().mainActivity, false, null, 
							TransferHzhFirstActive.this.getResources().getDrawable(com.symetor.android.mif.R.drawable.warning), 
							TransferHzhFirstActive.this.getString(R.string.transfer_dzh_tip002),
							TransferHzhFirstActive.this.getString(R.string.ok), new DialogUtil.DialogButtonListener() {
						@Override
						public void onDialogButtonClicked(Dialog d) {
							d.dismiss();
							//触发退出流程
							CcbApplication.jsonResults().setLoggedIn(false);
						}
					}, TransferHzhFirstActive.this.getString(R.string.return_main), new DialogUtil.DialogButtonListener() {	
						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							dialog.dismiss();
							// 直接finish
							TransferHzhFirstActive.this.finish(null);
						}
					});

				}else{
					// Both counters rise before the request, so NP0008 carries the next sequence
					// number. The hint changes only when the reply's retValue is "0".
					failCount++;
					currentIndex++;
					sendSmsRequest();
				}
				
			}
		});
		//确定按钮
		final Button button = (Button) findViewById(R.id.btn_affirm);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//检查密码
				if(!pwdEdit.isInputValid()){
					pwdEdit.showInputError();
					return;
				}
				//获取密码
				String pwd = pwdEdit.getVisibilitext().toString();
				//检查验证码
				if(!checkCodeEdit.isInputValid()){
					checkCodeEdit.showInputError();
					return;
				}
				String valCode = checkCodeEdit.getText().toString();
				Intent intent = new Intent(TransferHzhFirstActive.this.mContext, TransferHzhFirstSucc.class);
				sendData.putValue("valCode", valCode);//验证码
				sendData.putValue("accPsw", pwd);//密码
				sendData.putValue("flag", "0");//标识
				sendData.putValue("smsFlowNo", smsFlowNo);//短信流水号
				// The success screen splits finishId on commas and closes those activities, which
				// includes this screen.
				sendData.putValue("finishId", TransferHzhFirstActive.this.getId());//需要关闭的界面的id
				// Forwards the original extra bundle with data_to_send replaced by the updated
				// map, so any other entries in it also reach the next screen.
				Bundle oldExtra = TransferHzhFirstActive.this.getIntent().getBundleExtra("extra");//原来传递过来的数据
				intent.putExtra("extra", oldExtra);
				oldExtra.putParcelable("data_to_send", sendData);
				Logger.info("传递数据");
				TransferHzhFirstActive.this.startActivity(intent);
			}
		});
	}
	
	/**
	 * Each message's what value is the seconds left. While it is 0 or more, the button is disabled
	 * and gray, shows the count, and i-1 is posted after 1000 ms. At -1 the button is restored.
	 * Starting at 3 shows (3), (2), (1), (0), then normal text about four seconds later.
	 */
	private Handler countdownHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int i = msg.what;
			if (i >= 0) {
				getCodeButton.setClickable(false);
				getCodeButton.setText("重新获取" + "(" + i + ")");
				getCodeButton.setBackgroundResource(R.drawable.input_small_button_normal_gray);
				countdownHandler.sendEmptyMessageDelayed(i - 1, 1000);
			} else {
				getCodeButton.setClickable(true);
				getCodeButton.setText("重新获取");
				getCodeButton.setBackgroundResource(R.drawable.input_small_button_style);
			}
		}
	};
	private RequestInfo sendRequest = new RequestInfo();//发送验证码
	private EbsBaseHandler sendCallback = new EbsBaseHandler(){
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			// Any reply whose text contains "errCode" goes to the default error handling, wherever
			// that key appears.
			if(json.toString().contains("errCode")){
				this.handleDefaultErr(json);
			}else{
				JSONObject result = ((JSONObject) json.getJSONArray("response").get(0))
						.getJSONObject("result");
				String retValue = result.getString("retValue");
				if("0".equals(retValue)){
					updateCodeHint(currentIndex);
					Logger.debug("---------------------------->>>重发短信成功");
				}
			}
		};
	};
	private void sendSmsRequest() {
		sendRequest.handler = sendCallback;
		sendRequest.showDialog = false;
		sendRequest.parserClass = CommonOperation.class.getName();
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("txCode", "NP0008");
		body.put("branchCode", branchCode);
		body.put("num", num);
		body.put("msgIndex", currentIndex+"");//短信发送序号
		body.put("smsFlowNo", smsFlowNo);//短信流水号
		sendRequest.body = body;
		RequestQueue.getInstance().submit(sendRequest);
	}
	
	/**根据当前序号更新验证码提示信息*/
	private void updateCodeHint(int seq){
		// Pads to two digits: 5 gives "05" and 12 gives "12".
		String seqStr = seq > 9 ? "" : "0";
		seqStr += seq;
		checkCodeEdit.setHint("请输入序号为" +seqStr+"的验证码");
	}
	
	/** 查询短信流水号 */
	private RequestInfo queryRequest = new RequestInfo();
	
	/**
	 * Sets the fields in reply order, parses msgIndex into currentIndex and calls doAfter200 with
	 * true only when no errCode was found. A missing key throws JSONException before doAfter200 is
	 * reached.
	 */
	private EbsBaseHandler queryCallback = new EbsBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			boolean isError = json.toString().contains("errCode");
			if(isError){
				handleDefaultErr(json);
			}else{
				JSONObject result = ((JSONObject) json.getJSONArray("response").get(0))
						.getJSONObject("result");
				smsFlowNo = result.getString("smsFlowNo");
				num = result.getString("num");
				msgIndex = result.getString("msgIndex");
				tipView.setText(result.getString("tip"));//短信提示
				timeStr = result.getString("timeStr");//重新获取按钮倒计时秒数
				if(timeStr != null && !"".equals(timeStr)){
					countdownHandler.sendEmptyMessage(Integer.parseInt(timeStr));//开启验证码倒计时
				}
				currentIndex = Integer.parseInt(msgIndex);
				updateCodeHint(currentIndex);
			}
			doAfter200(!isError);
		}
	};
	
	/**
	 * Unlike sendRequest, this request leaves showDialog at the RequestInfo default.
	 */
	@Override
	public void onStartConn() {
		//查询流水号
		queryRequest.handler = queryCallback;
		queryRequest.parserClass = CommonOperation.class.getName();
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("txCode", "NP0010");
		body.put("modelId", modelId);
		queryRequest.body = body;
		RequestQueue.getInstance().submit(queryRequest);
	}
}
