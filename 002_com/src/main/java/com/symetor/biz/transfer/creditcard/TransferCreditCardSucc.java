/*
 * Shows the result screen of a transfer to a credit card and sends the transfer request behind it.
 * onCreate copies the transfer details from the launching intent's extras into fields, builds the
 * title bar and wires the return button. onStartConn later packs those same fields into an NR0002
 * request, and the callback handler reports success or failure through doAfter200. The
 * verification fields are read and sent only when flag is "1".
 */
package com.symetor.biz.transfer.creditcard;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.setting.ThemeManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferCreditCardSucc extends CcbBaseAct{
	/**
	 * Shared with callback, which is built from this instance; onStartConn fills it before
	 * submitting. It is declared above callback, so it is already set when callback's field
	 * initializer runs.
	 */
	private RequestInfo request = new RequestInfo();
	
	private String outAcc;
	private String inAcc;
	private String outAccType;
	private String outBranchId;
	private String amount;
	private String inBranchId;
	private String cardName;
	private String flag;
	private String valFlag;
	private String valCode;
	private String flowNo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null)
		{
			outAcc = bundle.getString("outAcc");
			inAcc = bundle.getString("inAcc");
			outAccType = bundle.getString("outAccType");
			outBranchId = bundle.getString("outBbranchId");
			amount = bundle.getString("amount");
			inBranchId = bundle.getString("inBbranchId");
			flag=bundle.getString("flag");
			// Verification extras are read only when flag is "1"; otherwise valFlag, valCode and
			// flowNo stay null and onStartConn leaves them out of the body.
			if(null!=flag&&"1".equals(flag)){
			valFlag=bundle.getString("valFlag");
			valCode=bundle.getString("valCode");
			flowNo=bundle.getString("flowNo");
			}
			cardName=bundle.getString("cardName");
		}
		setContentView(R.layout.transfer_creditcard_succ);
		mContext = this;
		initTitleBar();
		
		TextView successResultMess=(TextView)findViewById(R.id.txtv_result_mess);
		
		Button btnReturn=(Button)findViewById(R.id.btn_return);
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				// Return ends the whole flow through finishFlow(false) instead of stepping back
				// one screen like the title bar's left button.
				CcbApplication.getInstance().finishFlow(false);
			}
		});
		
	}

	private void initTitleBar()
	{
		TextView tv = (TextView) findViewById(R.id.ccb_title_text);
		tv.setText("向信用卡转账");
		View v = findViewById(R.id.ccb_title_left_btn);
		
		// 默认返回按钮
		v.setBackgroundResource(com.brinolin.main.R.drawable.ccb_title_left_btn_back);
		
		// 如果允许定制 则尝试获取左边返回按钮
		int dz = ThemeManager.getInstance().resolveAttrId(com.brinolin.main.R.attr.dz_main_title_left_back_img, this);
		// A result of -1 leaves the default back background set above in place; any other id
		// replaces it with the themed icon.
		if (dz != -1)
		{
			// 左边返回按钮icon替换
			v.setBackgroundResource(dz);
			Log.e("cyl", "success render left back btn in " + this);
		}
		v.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				CcbApplication.getInstance().goBack();
			}
		});
		
		v = findViewById(R.id.ccb_title_right_btn);
		v.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				((CcbApplication)(getApplication())).navigationManager.onRightButtonClick();
				
			}
		});
	}
	
	@Override
	public void onStartConn()
	{
		// The body keys mirror the extras read in onCreate; the branch ids go out under the same
		// outBbranchId and inBbranchId keys they arrived under.
		request.parserClass = CommonOperation.class.getName();
		request.handler = callback;
		Map<String, String> body = new HashMap<String, String>();
		body.put("txCode", "NR0002");
		body.put("id", "idNR0002");
		body.put("outAcc", outAcc);
		System.out.println("");
		Logger.debug("=================outAccType : "+outAccType);
		body.put("outAccType", outAccType);
		body.put("outBbranchId", outBranchId);
		body.put("amount", amount);
		body.put("inAcc", inAcc);
		body.put("inBbranchId", inBranchId);
		body.put("cardName", cardName);
		body.put("password","");
		body.put("hello", "");
		
		if(null!=flag&&"1".equals(flag)){
		body.put("valFlag",valFlag);
		body.put("valCode",valCode);
		body.put("flowNo",flowNo);
		}
		
		request.body = body;
		RequestQueue.getInstance().submit(request);
	}
	
	
	/**
	 * 网络请求的响应处理
	 */
	private EbsBaseHandler callback = new EbsBaseHandler(request) {
		
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			// Any occurrence of the text errCode in the serialized response, at any nesting level,
			// counts as an error. The default error handling runs first, and doAfter200 is called
			// in both cases, with true only when no errCode appears.
			boolean error = json.toString().contains("errCode");
			if (error) {
				handleDefaultErr(json);						
			} 
			
			// 响应中含有errCode时视为失败
			doAfter200(!error);
		};
	};
	
	@Override
	public boolean handleBack(String actvityId, int taskId, KeyEvent event)
	{
		// Hardware back is consumed (returns true) and handled the same way as the title bar's
		// left button.
		CcbApplication.getInstance().goBack();
		return true;
	}
}
