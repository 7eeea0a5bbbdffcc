/*
 * Finishes account activation. onCreate reads the account number, password, flag, SMS code, flow
 * number and valFlag from data_to_send, and onStartConn submits them as NP0002. The reply opens
 * the returned "sql" URL when it is not empty. An isSimplePsw of "0" reports success; any other
 * value shows a failure dialog that finishes the screen and reports failure. The back button
 * closes the activities listed in finishId, finishes with "active_success" and sends the user on
 * by the class name in act_after_active_succ.
 */
package com.symetor.biz.transfer.hzh;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.transfer.dzh.TransferDzhMainActivity;
import com.symetor.transfer.phonetophone.TransferPhoneToPhoneMainActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户激活成功界面
 *
 */
public class TransferHzhFirstSucc extends CcbBaseAct{
	private ParceableMap sendData;
	private String accNo;//账号
	/**
	 * Comma-separated activity ids, read from sendData only when the back button is pressed.
	 */
	private String finishId;//需要关闭的Activity的id
	private String accPsw;//密码
	private String flag;//标识
	private String valCode;//短信验证码
	private String smsFlowNo;//短信流水号
	private String valFlag;
	private Button backButton;
	/**
	 * Stays "0" until a reply replaces it with the server's value.
	 */
	private String isSimplePsw = "0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取数据
		final Intent intent = this.getIntent();
		Bundle extra = intent.getBundleExtra("extra");
		if (extra != null) {
			// 上下文传递过来的数据
			sendData = (ParceableMap) extra
					.getParcelable("data_to_send");
			if (sendData != null) {
				Logger.info("传递过来的数据");
				accNo = sendData.getValue("accNo");
				accPsw = sendData.getValue("accPsw");
				flag = sendData.getValue("flag");
				valCode = sendData.getValue("valCode");
				smsFlowNo = sendData.getValue("smsFlowNo");
				valFlag = sendData.getValue("valFlag");
			} else {
				Logger.error("未传递过来的数据1");
			}
		} else {
			Logger.error("未传递过来的数据2");
		}
		setContentView(R.layout.transfer_hzh_active_succ);
		super.useDefaultTitle("账户激活", false, true);
		backButton = (Button) findViewById(R.id.transfer_with_btn_submit);
		backButton.setText("返回");
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read at click time; the activation screen put its own id here, so that screen is
				// closed along with any others listed.
				finishId = sendData.getValue("finishId");
				closeFinishedActivities();
				//成功跳回
				TransferHzhFirstSucc.this.finish("active_success");
				
				//激活成功后，跳转到页面
				String callbackName  = sendData.getValue("act_after_active_succ");
				// Two known target classes are reached only by broadcast. Any other name is loaded
				// by reflection and started with the same extra bundle, sendData and an
				// active_success flag of true.
				try {
					if(TransferPhoneToPhoneMainActivity.class.getName().equals(callbackName)){
						//手机号返回初始界面只能发广播
						Intent phoneToPhoneIntent = new Intent("com.startnm0001");
						sendBroadcast(phoneToPhoneIntent);
					}else if(TransferDzhMainActivity.class.getName().equals(callbackName)){
						//电子账户
						Intent dzhIntent = new Intent("com.startdzh02");
						sendBroadcast(dzhIntent);
					}else{
						Class<?> backClass = Class.forName(callbackName);
						Intent resultIntent = new Intent(mContext, backClass);
						Bundle bundle = intent.getBundleExtra("extra");
						resultIntent.putExtra("extra", bundle);
						resultIntent.putExtra("active_success", true);
						bundle.putParcelable("data_to_send", sendData);
						startActivity(resultIntent);
					}
				} catch (ClassNotFoundException e) {
					// An unknown class name is only logged, so nothing is started after this
					// screen has already finished.
					Logger.error("激活后跳转，未找到类:" + callbackName);
				}
				
				
			}
		});
	}
	
	/** 关闭之前的Activity */
	private void closeFinishedActivities() {
		if (finishId != null) {
			Logger.info("finishId=" + finishId);
			// "12,34" gives the ids "12" and "34"; a value with no comma gives a single id.
			String[] ids = finishId.split(",");
			ArrayList<String> list = new ArrayList<String>();
			for (String i : ids) {
				list.add(i);
			}
			CcbApplication.jsonResults().closeActivities(list);
		}
	}
	/**激活提交*/
	private RequestInfo submitRequest = new RequestInfo();
	
	private EbsBaseHandler submitCallback = new EbsBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			if (json.toString().contains("errCode")) {
				this.handleDefaultErr(json);
			} else {
				// 解析
				JSONObject response = json.getJSONArray("response")
						.getJSONObject(0);
				if (response != null) {
					JSONObject result = response.getJSONObject("result");
					String sql = result.getString("sql");
					isSimplePsw = result.getString("isSimplePsw");
					// An empty "sql" string skips opening the page; status handling below runs
					// either way.
					if(!"".equals(sql)){
						BtwapUtils.openUrl(sql, TransferHzhFirstSucc.this.mContext);
					}
					// Only "0" counts as success; any other value, for example "1", shows the
					// dialog with the two failure reasons.
					if("0".equals(isSimplePsw)){
						//成功
						doAfter200(true);
					}else{
						//弹窗
						DialogUtil.showConfirmDialog(CcbApplication.jsonResults().mainActivity, true, null, 
								CcbApplication.jsonResults().mainActivity.getResources().getDrawable(R.drawable.warning), 
								"激活操作不成功，为以下原因造成\n1.您输入的账户密码有误。\n2.您输入的账户密码过于简单或与证件部分号码相同，为保障您的资金安全，请到柜台或ATM修改后重新激活。",//激活失败原因
								null, null, 
								"重新输入",
								new DialogUtil.DialogButtonListener() {
									
									@Override
									public void onDialogButtonClicked(Dialog arg0) {
										arg0.dismiss();
										//返回原来的界面
										TransferHzhFirstSucc.this.finish();
										doAfter200(false);
									}
								});
					}
					
				}
			}
		};
	};
	@Override
	public void onStartConn() {
		// The body uses the values read once in onCreate, so it carries exactly what the
		// activation screen passed.
		submitRequest.handler = submitCallback;
		submitRequest.parserClass = CommonOperation.class.getName();
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("txCode", "NP0002");
		body.put("accNo", accNo);//账号
		body.put("accPsw", accPsw);//密码
		body.put("flag", flag);//标识
		body.put("valCode", valCode);//短信验证码
		body.put("smsFlowNo", smsFlowNo);//短信流水号
		body.put("valFlag", valFlag);
		submitRequest.body = body;
		RequestQueue.getInstance().submit(submitRequest);
	}
}
