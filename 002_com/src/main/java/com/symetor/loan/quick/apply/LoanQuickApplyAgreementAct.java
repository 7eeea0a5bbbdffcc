/*
 * Shows the loan service agreement text, filled in with the customer's and bank's details.
 * onCreate takes the ParceableMap passed under extra/data_to_send, then sets the layout and title.
 * When the base activity calls onStartConn, requestAgreement sends an SJD924 request built from
 * that map. On success, requestCallback merges the response into the same map and calls
 * showAgreementText. That method reads a template from the app assets and fills it from the map
 * and the logged-in user's info.
 */
package com.symetor.loan.quick.apply;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.common.log.Logger;
import com.brinolin.main.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开“借贷通”服务协议展示页面
 */
public class LoanQuickApplyAgreementAct extends CcbBaseAct {

	private TextView titleView;
	private TextView contentView;
	
	/**
	 * Starts empty; onCreate replaces it with the map passed under data_to_send, and a successful
	 * response is later merged into it.
	 */
	private ParceableMap dataMap = new ParceableMap();
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getIntent().getBundleExtra("extra");
		if(null != bundle){
			//界面跳转传递数据
			dataMap = (ParceableMap)bundle.getParcelable("data_to_send");
			if(dataMap != null){
				Logger.info("传递过来的数据" + dataMap.toString());
			}else {
				Logger.error("未传递过来的数据1");
			}
		}else{
			Logger.error("未传递过来的数据2");
		}
		
		setContentView(R.layout.activity_agreement_text);
		context = this;
		
		setupTitle();
		initData();
	}
	
	private void setupTitle() {
		// 设置标题
		super.useDefaultTitle("“借贷通”服务协议", false, true);
	}
	
	private void initData() {}
	
	private void showAgreementText(){
		titleView = (TextView)findViewById(R.id.textView_guize_title);
		contentView = (TextView)findViewById(R.id.textView_guize_content);
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		InputStream is = null;
		try {
			is = getAssets().open("loan/loan_agreement.txt");
			
			int i = -1;
			byte[] b = new byte[1024];
			// Copies the asset in chunks of up to 1024 bytes until read returns -1. Only the i
			// bytes actually read are written, because the last chunk is usually shorter.
			while ((i = is.read(b,0,b.length)) != -1) {
				baos.write(b,0,i);
			}
			baos.flush();
			// The bytes are decoded with the platform default charset.
			String tmp = new String(baos.toByteArray());
			
			// Fills the template's placeholders in order with ten values. Several are two map
			// values joined by a full-width comma, such as address and postcode, and the fifth is
			// an empty string. A placeholder and argument mismatch throws and ends in the catch
			// below.
			String content = String.format(tmp, CcbApplication.jsonResults().getInfo("USERNAME"), "身份证，"+CcbApplication.jsonResults().getInfo("CARD_ID"),
					dataMap.getValue("CUSTADDR") + "，"  + dataMap.getValue("CUSTPOST"),dataMap.getValue("CUSTMOBILE") + "，"  + dataMap.getValue("CUSTTEL"),""
					,dataMap.getValue("LOAN_BANKNAME"),dataMap.getValue("BANKNAME"),dataMap.getValue("BANKADDR") + "，"  + dataMap.getValue("BANKPOST")
					,dataMap.getValue("BANKTEL"),dataMap.getValue("accNo"));
			
			contentView.setText(content);
			
		} catch (Exception e) {
			// Any read or format failure is only logged, and the content view keeps whatever it
			// showed before.
			Logger.error(e.getMessage());
		}finally{
			if(is != null){
				try {
					is.close();
				} catch (Exception e2) {
					Logger.error(e2.getMessage());
				}
			}
			if(baos != null){
				try {
					baos.close();
				} catch (Exception e2) {
					Logger.error(e2.getMessage());
				}
			}
		}
	}

	@Override
	public void onStartConn() {
		requestAgreement();
	}
	
	private EbsBaseHandler requestCallback = new CcbBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject data) throws JSONException {
			Logger.error(data.toString());
			// 判断是否交易成功
			boolean success = data.getBoolean("SUCCESS");
			if (!success) {
				handleDefaultErr(data);
			} else {
				// 保存返回的所有字段
				@SuppressWarnings("unchecked")
				Iterator<String> keys = data.keys();
				// Copies every top-level response field into dataMap as a string, since optString
				// turns numbers and booleans into text. showAgreementText can then read them
				// alongside the passed values.
				while (keys.hasNext()) {
					String key = keys.next();
					String value = data.optString(key, "");
					dataMap.putValue(key, value);
				}
				
				//显示协议内容
				showAgreementText();
			}
			// Runs for both outcomes, after the error is handled or the text is shown.
			doAfter200(success);
		}

	};

	public void requestAgreement() {
		// The outer call takes a login listener whose doTransfer builds the request, and the inner
		// call sends it with requestCallback.
		AnnuitySmsHelper.sendRequest(new AnnuityLoginListener(this) {

			@Override
			protected void doTransfer() {
					//参数：Map
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("TXCODE", "SJD924");
					//额度编号
					map.put("ECREDID", dataMap.getValue("CrG_TLmt_ID"));
					//来源系统客户标识
					map.put("T26_CHAR_BYTE", dataMap.getValue("SrcSys_Cst_ID"));
					//客户编号（借款人客户标识）
					map.put("T9_CUSTID", dataMap.getValue("Loan_Cst_ID"));
					//一级分行号
					map.put("S_BRANID", dataMap.getValue("Lv1_Br_No"));
					//借款人归属省（行政区号）
					map.put("MRG_COND_RVL", dataMap.getValue("Blng_Prvc_ID"));
					//借款人归属地（城市名称）
					map.put("CITYNAME",dataMap.getValue("Blng_Urbn_ECD"));
					//联系地址（邮寄通讯地址）=联系地址+邮政编码
					map.put("CONN_ADDR", dataMap.getValue("Cst_Adr"));
					map.put("CONTACT_POSTCOD", dataMap.getValue("ZipECD"));
					//手机号码
					map.put("MBTELNO", dataMap.getValue("MblPh_No"));
					//发送请求，结果由requestCallback处理
					AnnuitySmsHelper.sendRequest(LoanQuickApplyAgreementAct.this, requestCallback, map, true, AnnuityUrls.url);
				}
		});

			
	}

}
