/*
 * Shows the success screen after a current-to-current transfer. onCreate reads the transfer data
 * from the "extra" bundle under "data_to_send", then builds the title bar and two buttons.
 * onStartConn sends an NH0003 request carrying every transfer entry plus flag "1". The response
 * handler reads outAccAfterBalance, stores it back into transferData and shows it with two
 * decimals. transferData is shared by the request, the handler and the return button, so
 * onStartConn depends on onCreate having found it.
 */
package com.symetor.biz.transfer.hzh;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.symetor.base.CcbActGroup;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.CommonUtils;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.setting.ThemeManager;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活转活交易成功页面
 */
public class TransferHzhSucc extends CcbBaseAct{

	/** 存取前一次页面的Bundle传递过来的值 */
	private ParceableMap transferData;
	/**
	 * Bound in onCreate; the response handler writes the formatted balance into it.
	 */
	private TextView balanceText;//流转后的余额
	/**
	 * Replaced by a fresh RequestInfo on every onStartConn call.
	 */
	private RequestInfo request = new RequestInfo();
	
	private EbsBaseHandler responseHandler = new EbsBaseHandler() {

		// Calls doAfter200 in both branches, passing false when the error path was taken.
		@Override
		protected void handleRightJson(JSONObject root) throws JSONException {
			/**
			 * JSON解析
			 */
			//执行流转以后，查询该子账户
			boolean flag = true;
			// This is a substring test on the whole JSON text, so "errCode" appearing anywhere, as
			// a key or inside a value, sends the reply to the default error handling.
			if(root.toString().contains("errCode")){
				handleDefaultErr(root);
				flag = false;
			}else{
				Logger.info(tag + "::handleMessage===" + "cmdNH0003");
				// Picks the NH0003 entry out of the "response" array; a missing "result" object or
				// balance field throws JSONException out of the handler.
				JSONObject transObj = CommonUtils.findTransactionJson("NH0003", null, root.getJSONArray("response"));
				JSONObject resultObj = transObj.getJSONObject("result");
				String outAccAfterBalance = resultObj.getString("outAccAfterBalance");
				transferData.putValue("outAccAfterBalance", outAccAfterBalance);
				// The balance is parsed as a decimal before formatting to two decimals, so large
				// amounts keep their cents.
				BigDecimal balance = new BigDecimal(outAccAfterBalance.trim());
				// Example: "1234.5" becomes "1234.50"; a value that is not numeric throws
				// NumberFormatException before anything is shown.
				DecimalFormat format = new DecimalFormat("0.00");
				String outBal =format.format(balance);
				balanceText.setText(outBal);
			}
			doAfter200(flag);
		}
	};
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取Bundle传递过来的参数
		Bundle bundle = getIntent().getBundleExtra("extra");
		// A missing bundle or missing data is only logged, and transferData stays null.
		if(bundle != null){
			transferData = bundle.getParcelable("data_to_send");
			if(transferData != null){
				Logger.info("传递过来的数据" + transferData.toString());
			}else{
				Logger.error("未传递过来的数据1");
			}
		}else{
			Logger.error("未传递过来的数据2");
		}
		
		setContentView(R.layout.transfer_hzh_succ);
		initTitleBar();
		balanceText = (TextView) findViewById(R.id.balance);
		findViewById(R.id.btn_cfm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Coming from the sidebar returns to it; otherwise the shared jsonResults flag is
				// cleared. TransferHzhInput is started in both cases.
				if (((CcbActGroup) parent).isFromSidebar()) {
					Logger.info("侧边栏进入");
					((CcbActGroup) parent).returnToSidebar();
				} else {
					Logger.info("非侧边栏进入");
					CcbApplication.jsonResults().setFlag(false);
				}
				Intent intent = new Intent(mContext,
						TransferHzhInput.class);
				startActivity(intent);
			}
		});
		findViewById(R.id.btn_return_transfer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
    			// Sends transferData onward in the same "extra"/"data_to_send" shape it arrived
    			// in, now including outAccAfterBalance if the reply was parsed.
    			Intent intent = new Intent(mContext, TransferHzhInform.class);
    			CcbApplication.jsonResults().resetTransferFlow();
    			intent.putExtra("title", "活期转活期");
    			Bundle bundle = new Bundle();
    			bundle.putParcelable("data_to_send", transferData);
    			intent.putExtra("extra", bundle);
    			startActivity(intent);
			}
		});
	}

	private void initTitleBar() {
		((TextView) findViewById(R.id.ccb_title_text)).setText("活期转活期");
		//获取自定义样式中的资源id 左侧返回按钮的背景资源
					View leftBtn = findViewById(R.id.ccb_title_left_btn);
					//默认的背景资源设置
					leftBtn.setBackgroundResource(com.brinolin.main.R.drawable.ccb_title_left_btn_back);
					//根据自定义样式文件获取的资源id 设置背景资源
					int backId = ThemeManager.getInstance().resolveAttrId(R.attr.ccb_title_left_back,
							this);
					// -1 means the theme attribute did not resolve, so the default back drawable
					// set just above stays.
					if (backId != -1) {
						leftBtn.setBackgroundResource(backId);
						Log.e("themelog", "success render left back btn in " + this);
					}
					leftBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Does the same thing as the hardware back key in handleBack.
							CcbApplication.jsonResults().goBack();
							
						}
					});
		findViewById(R.id.ccb_title_right_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((CcbApplication) getApplication()).appManager.exitApp();
					}
				});
	}
	
	//请求网络
	@Override
	public void onStartConn() {
		/**
		 * 网络请求
		 */
		request = new RequestInfo();
		request.handler = responseHandler;
		request.parserClass = CommonOperation.class.getName();

		// The body starts with txCode and branchID, then every transferData entry is copied over
		// it. An entry with the same key replaces the earlier value, so an entry named "txCode"
		// would overwrite "NH0003".
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("txCode", "NH0003");
		
		body.put("branchID", transferData.getValue("branchID"));

		HashMap<String, String> paramMap = transferData.getEntries();
		paramMap.put("flag", "1");
		Set<String> keys = paramMap.keySet();
		for (String key : keys) {
			body.put(key, paramMap.get(key));
		}

		request.body = body;
        // 提交请求
		RequestQueue.getInstance().submit(request);
	}

	@Override
	public boolean handleBack(String title, int id, KeyEvent event) {
		CcbApplication.jsonResults().goBack();
		// Returning true marks the key as handled after navigating back.
		return true;
	}
}
