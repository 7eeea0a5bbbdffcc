/*
 * Builds signed parameter lists for IC card transactions and sends them through
 * PlatformController, reporting each reply to the caller's Handler as a Message whose what is the
 * caller's request code. Password check, account query and transaction query compute a signature
 * on a background thread, append it as SIGNDATA and hand a PendingRequest to mainHandler.
 * mainHandler either posts the request directly (what 2) or first resolves the branch (what 3).
 * Payment submission arrives already signed and goes straight to branch resolution, which may run
 * a password check with an empty password to learn the branch number before rewriting open_bran
 * and trad_bran. PaymentSettings.appContext and cardChannel must be set before the class loads,
 * because the static fields read them.
 */
package com.symetor.mobilepay.message;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.symetor.mobile.platform.PlatformController;
import com.symetor.mobilepay.dependent.common.CardInfo;
import com.symetor.mobilepay.dependent.a.a.c.pboc.PbocBsp;
import com.symetor.mobilepay.dependent.a.a.c.pboc.PbocBspFactory;
import com.symetor.mobilepay.dependent.logging.Logger;
import com.symetor.payment.CardManager;
import com.symetor.payment.PaymentSettings;
import com.symetor.helper.AmountFormat;
import com.symetor.helper.DialogHelper;
import com.symetor.platform.LocalDataStore;
import CCB.NETBANK.SAFE.SafeManager;
import security.sign.SignUtil;

import java.io.ByteArrayInputStream;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CardRequests {

	/**
	 * SDK handle that signData releases before signing and resets afterwards; it is created once
	 * at class load from PaymentSettings.cardChannel.
	 */
	static PbocBsp crypto = PbocBspFactory.create(PaymentSettings.cardChannel );
    
	/**
	 * IC卡交易请求类
	 */
	
	static Handler mainHandler = new Handler(PaymentSettings.appContext.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			// Runs on the main looper, so postRequest and resolveBranchAndPost, including the
			// Handler that resolveBranchAndPost creates, run on the main thread; msg.obj is
			// expected to be the PendingRequest built before signAndSend.
			PendingRequest pendingRequest = (PendingRequest) msg.obj;
			switch (msg.what) {
			// checkCardPassword uses what 2, so the branch lookup that resolveBranchAndPost
			// performs through it cannot start another lookup.
			case 2: //签名完成后直接发起交易
				CardRequests.postRequest(pendingRequest.getActivity(), pendingRequest.getTxCode(), pendingRequest.getHandler(),
						pendingRequest.getParams(), pendingRequest.getRequestCode());
				break;
			case 3: //签名完成后先检查机构号再发起交易
				CardRequests.resolveBranchAndPost(pendingRequest.getActivity(), pendingRequest.getTxCode(), pendingRequest.getHandler(),
						pendingRequest.getParams(), pendingRequest.getRequestCode(), pendingRequest.getCardInfo());
				break;
			}
		}

	};
	/**
	 * Signs off the calling thread, then appends SIGNDATA to the PendingRequest's list before
	 * handing msg to mainHandler, so the posted parameters include the signature. If
	 * NoSuchProviderException is thrown, the message is never sent and the caller's handler
	 * receives no reply.
	 */
	private static void signAndSend(final String signDataSrc,final Message msg) {
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					
					String signData = signData(signDataSrc);
					PendingRequest pendingRequest = (PendingRequest) msg.obj;
					pendingRequest.getParams().add(new BasicNameValuePair("SIGNDATA", signData));
					mainHandler.sendMessage(msg);
				} catch (NoSuchProviderException e) {
					e.printStackTrace();
				}
			}
		}).start();
		
	}

	/** 服务点代码 */
	private static String getServerPointCode(boolean isSpecial){
		// true gives 971, used by submitPayment; false gives 972, used by the password check and
		// the transaction query.
		if(isSpecial) {
			return "971";
		}else{
			return "972";
		}
	}
	
	/**
	 * 交易密码校验
	 */
	public static void checkCardPassword(String cardPwd,CardInfo cardInfo,
			android.app.Activity activity,
			android.os.Handler handler,
			int requestCode){
		try{
			// A null PaymentSettings.requestIdSeq throws here, and the catch below swallows it, so
			// no request is sent and the handler gets no reply.
			padTo32(PaymentSettings.requestIdSeq);
			String transCode = "IC0154";
			String tm_Log_No = newLogNo();
			ArrayList<NameValuePair> params=new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("terminal_sn", PaymentSettings.merchantId));
			params.add(new BasicNameValuePair("TM_LOG_NO", tm_Log_No));
			params.add(new BasicNameValuePair("PSWD", cardPwd));
			params.add(new BasicNameValuePair("CRD_NO", cardInfo.cardNo));
			params.add(new BasicNameValuePair("EXPD_DT", getShortExpiry(cardInfo.expiryDate)));
			params.add(new BasicNameValuePair("CRD_SEQ_NO", cardInfo.cardSeqNo));
			
			params.add(new BasicNameValuePair("SERVER_POINT_CODE", getServerPointCode(false)));
			params.add(new BasicNameValuePair("IC_DATA", cardInfo.icData));
			params.add(new BasicNameValuePair("TXCODE", transCode));
			// Fixed branch values are sent here instead of cardInfo.branchNo, because this call
			// also serves resolveBranchAndPost's lookup when the branch is still unknown.
			params.add(new BasicNameValuePair("open_bran", "540000000"));
			params.add(new BasicNameValuePair("trad_bran", "540000000"));
			Message msg = new Message();
			msg.what = 2;
			msg.obj = new PendingRequest(activity, transCode, handler, params, requestCode, cardInfo);
			// The signed source is log number, terminal serial and card number, each followed by
			// '|', e.g. L|T|C|.
			String signDataSrc = tm_Log_No + "|" + PaymentSettings.merchantId + "|" + cardInfo.cardNo + "|";
			signAndSend(signDataSrc, msg);
		}catch(Exception e){e.printStackTrace();}
	}
	/**取有效期前4位*/
	private static String getShortExpiry(String longExpiry){
		// Empty input stays empty; otherwise the first four characters are kept, e.g. "123456"
		// gives "1234". Null input, or a string shorter than four, throws, and the callers' catch
		// blocks swallow it.
		return"".equals(longExpiry)?"":longExpiry.substring(0, 4);
	}
	/**
	 * 查询借记卡信息
	 */
	public static void queryAccountInfo(String cardNo,
			android.app.Activity activity,
			android.os.Handler handler,
			int requestCode,
			CardInfo cardInfo){
		try{
			padTo32(PaymentSettings.requestIdSeq);
			String transCode = "IC5315";
			String tm_Log_No = newLogNo();
			ArrayList<NameValuePair> params=new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("terminal_sn", PaymentSettings.merchantId));
			params.add(new BasicNameValuePair("TM_LOG_NO", tm_Log_No));
			// DCRD_NO comes from the cardNo argument, while the signature uses cardInfo.cardNo;
			// the two are not checked against each other.
			params.add(new BasicNameValuePair("DCRD_NO", cardNo));
			params.add(new BasicNameValuePair("TXCODE", transCode));
			String cardNO = cardInfo.cardNo;
			// Strips a parenthesised suffix for signing only, e.g. "1234(x)" is signed as "1234".
			if(cardInfo.cardNo.contains("(")){
				cardNO = cardInfo.cardNo.substring(0,cardNO.indexOf("("));
			}
			
			params.add(new BasicNameValuePair("open_bran", cardInfo.branchNo));
			params.add(new BasicNameValuePair("trad_bran", cardInfo.branchNo));
			Message msg = new Message();
			// what 3 routes through resolveBranchAndPost, so an empty branchNo is filled in before
			// posting.
			msg.what = 3;
			msg.obj = new PendingRequest(activity, transCode, handler, params, requestCode, cardInfo);
			String signDataSrc = tm_Log_No + "|" + PaymentSettings.merchantId + "|" + cardNO + "|";
			signAndSend(signDataSrc, msg);
		}catch(Exception e){e.printStackTrace();}
	}
	
	/**
	 * 提交消费交易
	 */
	public static void submitPayment(String traceNo, String reserved, String sign, String cardPwd,CardInfo cardInfo,String amt,
			android.app.Activity activity,
			android.os.Handler handler,
			final int requestCode,
			boolean isForBlack){
		try{
			String transCode = "IC1291";
			ArrayList<NameValuePair> params=new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("terminal_sn", PaymentSettings.merchantId));
			params.add(new BasicNameValuePair("TM_LOG_NO", traceNo));
			params.add(new BasicNameValuePair("PSWD", cardPwd));
			params.add(new BasicNameValuePair("CRD_NO", cardInfo.cardNo));
			// Any commas in the formatted amount are removed, so "1,234.50" becomes "1234.50".
			params.add(new BasicNameValuePair("AMT", AmountFormat.formatAmount(amt).replaceAll(",", "")));
			params.add(new BasicNameValuePair("EXPD_DT", getShortExpiry(cardInfo.expiryDate)));
			params.add(new BasicNameValuePair("CRD_SEQ_NO", cardInfo.cardSeqNo));
			
			// isForBlack overrides the server point code with 981; otherwise 971 is used.
			if( isForBlack ) {
				params.add(new BasicNameValuePair("SERVER_POINT_CODE", "981"));
			} else {
				params.add(new BasicNameValuePair("SERVER_POINT_CODE", getServerPointCode(true)));
			}
			
			params.add(new BasicNameValuePair("IC_DATA", cardInfo.icData));
			params.add(new BasicNameValuePair("TXCODE", transCode));
			
			// The signature is supplied by the caller, so no background signing step runs for
			// payments.
			params.add(new BasicNameValuePair("SIGNDATA", sign));
			
			params.add(new BasicNameValuePair("open_bran", cardInfo.branchNo));
			params.add(new BasicNameValuePair("trad_bran", cardInfo.branchNo));
			
			// Called on the caller's thread. The Handler created inside uses that thread's Looper,
			// so on a thread without one it throws, and the catch here swallows the error.
			resolveBranchAndPost(activity, transCode, handler, params,requestCode,cardInfo);
			
		}catch(Exception e){e.printStackTrace();}
	}
	
	/**
	 * 交易查询
	 */
	public static void queryTransaction(CardInfo cardInfo,
			android.app.Activity activity,
			android.os.Handler handler,
			int requestCode, String tx_log_no){
		try{
			String transCode = "IC1121";
			ArrayList<NameValuePair> params=new ArrayList<NameValuePair>();
			String txLogNo = tx_log_no;
			String terminalSn = PaymentSettings.merchantId;
			params.add(new BasicNameValuePair("terminal_sn", terminalSn));
			params.add(new BasicNameValuePair("TX_LOG_NO", txLogNo));
			
			params.add(new BasicNameValuePair("SERVER_POINT_CODE", getServerPointCode(false)));
			params.add(new BasicNameValuePair("IC_DATA", cardInfo.icData));
			params.add(new BasicNameValuePair("TXCODE", transCode));
			
			params.add(new BasicNameValuePair("open_bran", cardInfo.branchNo));
			params.add(new BasicNameValuePair("trad_bran", cardInfo.branchNo));
			Message msg = new Message();
			msg.what = 3;
			msg.obj = new PendingRequest(activity, transCode, handler, params, requestCode, cardInfo);
			// Transaction queries sign only the log number and terminal serial, with no card
			// number.
			String signDataSrc = txLogNo + "|" + terminalSn + "|";
			signAndSend(signDataSrc, msg);
		}catch(Exception e){e.printStackTrace();}
	}
	
	/** 
	 * 生成交易流水号
	 */
	private static String newLogNo(){
		return PaymentSettings.generateTraceNo();
	}

	/**
	 * Right-pads with '0' to 32 characters and cuts longer input to its first 32, e.g. "123"
	 * becomes "123" followed by 29 zeros. The loop bound uses seq's length, not the growing
	 * builder's.
	 */
	private static String padTo32(String seq){
		// 不足32位的流水，右边补零
		StringBuilder builder = new StringBuilder(seq);
		for(int i=0;i<32-seq.length();i++){
			builder.append("0");
		}
		return builder.toString().substring(0, 32);
	}
	
	private static void postRequest(Activity activity, String txCode, final Handler handler, ArrayList<NameValuePair> components, int requestCode) {
		postToPlatform(activity, txCode, handler, toParamMap(components), requestCode);
	}
	
	/**
	 * 将NameValuePairs转成HashMap
	 */
	private static HashMap<String,String> toParamMap(ArrayList<NameValuePair> components){
		HashMap<String,String> map = new HashMap<String,String>();
		// A later duplicate name overwrites an earlier one, so the last value wins.
		for(NameValuePair nvp : components){
			map.put(nvp.getName(), nvp.getValue());
		}
		return map;
	}
	private static void postToPlatform(final Activity activity, String txCode, final Handler handler, HashMap<String, String> params, final int requestCode) {
		new LocalDataStore(activity).init(activity);
		
		HashMap<String, String> plateFormRequestParams = new HashMap<String, String>();
		StringBuilder paramsValue = new StringBuilder();
		Logger.logInfo("参数----------");
		
		Logger.logInfo("params TXCODE " + txCode);
		// Every entry except TXCODE is joined as key=value&, in HashMap iteration order, so field
		// order is unspecified. PSWD is masked only in the log, not in the joined string.
		for( String key : params.keySet() ) {
			if(key.equals("TXCODE")){			
			}else{
				Logger.logInfo("params " + key + " " + ("PSWD".equals(key) ? "******" : params.get(key)));
				paramsValue.append(key)
				           .append("=")
				           .append(params.get(key))
				           .append("&");
			}
		}
		
		Logger.logInfo("参数---------");

		// Drops the trailing '&', e.g. "A=1&B=2&" becomes "A=1&B=2". If there is no entry other
		// than TXCODE, the builder is empty and this throws StringIndexOutOfBoundsException.
		paramsValue.deleteCharAt(paramsValue.length() - 1);
		String paramString = "";
		try {
			paramString = paramsValue.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The joined string travels as one encoded ccbParam field; TXCODE and the fixed system
		// fields below are separate entries beside it.
		plateFormRequestParams.put("ccbParam", SafeManager.toSafeString(paramString.getBytes()));
		
		plateFormRequestParams.put("TXCODE", txCode);
		plateFormRequestParams.put("SYS_CODE", "0130");
		plateFormRequestParams.put("MP_CODE", "01");
		plateFormRequestParams.put("APP_NAME", "com.symetor.atms.mobilepay_forsd");
		plateFormRequestParams.put("SEC_VERSION", "1.0");
		
		RequestUrlBuilder.buildRequestUrl(plateFormRequestParams);
		
		PlatformController.callInterface(activity, plateFormRequestParams,"CCB_MPREQUEST", new PlatformController.Callback() {
			@Override
			public void onFinished(boolean succeed, Object data) {
				// Each outcome sends one message with what = requestCode: the reply string on
				// success, the literal "Network Error!" on failure, so receivers tell them apart
				// by content.
				if (succeed) {
					Logger.logInfo("收到报文："+data);
					String result = (String) data;
					Message msg = new Message();
					msg.what = requestCode;
					msg.obj = result;
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = requestCode;
					msg.obj = "Network Error!";
					handler.sendMessage(msg);
				}
			}
		});
	}
	
	/**
	 * IC卡交易中检查机构号 
	 * 无密码查询机构号，查到机构号跟相关参数一起再组包重新发起交易
	 * @param cardInfo 账户信息
	 */
	private static void resolveBranchAndPost(final Activity activity, 
			final String txCode, 
			final Handler handler, 
			final ArrayList<NameValuePair> params,
			final int requestCode,
			final CardInfo cardInfo){
		
		// Bound to the calling thread's Looper; it receives the branch lookup reply, which
		// checkCardPassword delivers with request code 1.
		Handler branchHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:// 查询机构号
					try {
						//将xml格式数据转化成hashMap
						HashMap<String, String> xmlData = new XmlResponseParser()
								.parse2(new ByteArrayInputStream(((String) msg.obj).getBytes()));
						if( xmlData != null && xmlData.containsKey( "transaction_re" ) ) {
							// Only a transaction_re of twelve zeros counts as success. The
							// returned BRH_NO is stored on cardInfo and saved for the card number
							// before the parameters are rebuilt.
							if("000000000000".equals(xmlData.get("transaction_re"))){
								cardInfo.branchNo=xmlData.get("BRH_NO");
								CardManager.saveBranchNo(activity, cardInfo.cardNo, xmlData.get("BRH_NO"));
								NameValuePair trad_bran = null;
								NameValuePair open_bran = null;
								// Finds the open_bran and trad_bran entries, the last of each if
								// repeated, so they can be replaced by the looked-up branch.
								for (int i = 0; i < params.size(); i++) {
									if (params.get(i).getName().equals("trad_bran")) {
										trad_bran = params.get(i);
									}
									if (params.get(i).getName().equals("open_bran")) {
										open_bran = params.get(i);
									}
								}
								
								if (trad_bran != null) {
									params.remove(trad_bran);
								}
								if (open_bran != null) {
									params.remove(open_bran);
								}
								
								params.add(new BasicNameValuePair("open_bran", cardInfo.branchNo));
								params.add(new BasicNameValuePair("trad_bran", cardInfo.branchNo));
								//机构号更新成功，再发起原始请求
								postRequest(activity, txCode, handler, params,requestCode);
							}else{
								// Every failure path shows a dialog and sends an empty message
								// with the caller's request code, so the caller still gets one
								// reply, with obj null.
								DialogHelper.show(activity, "查询机构号，失败");
								handler.sendEmptyMessage(requestCode);
							}
						} else if( xmlData != null && xmlData.containsKey( "RETURN_MSG" ) ) {
							DialogHelper.show(activity, xmlData.get("RETURN_MSG"));
							handler.sendEmptyMessage(requestCode);
						} else {
							DialogHelper.show(activity, "查询机构号，失败");
							handler.sendEmptyMessage(requestCode);
						}
					} catch (Exception e) {
						// A "Network Error!" reply is not XML, so parsing throws and ends here
						// with the same dialog and empty reply.
						e.printStackTrace();
						DialogHelper.show(activity, "查询机构号，失败");
						handler.sendEmptyMessage(requestCode);
					}
					
					break;// 查询机构号
				}
			}
		};
		//判断机构号是否有值
		if( (cardInfo.cardType == 1 || cardInfo.cardType == 6)&&
				("".equals(cardInfo.branchNo)||cardInfo.branchNo==null)){		
			// Card types 1 and 6 without a branch run a password check with an empty password to
			// fetch the branch; its reply returns to branchHandler as what 1.
			checkCardPassword("", cardInfo, activity, branchHandler, 1);// 1:查询机构号的标识
		}else if(cardInfo.cardType == 0&&
				("".equals(cardInfo.branchNo)||cardInfo.branchNo==null)){
			//默认机构号 310210000
			cardInfo.branchNo = "310210000";
			// The type 0 default is also saved for this card, and the branch entries are then
			// replaced as in the lookup path.
			CardManager.saveBranchNo(activity, cardInfo.cardNo, "310210000");
			NameValuePair trad_bran = null;
			NameValuePair open_bran = null;
			for(int i=0;i<params.size();i++){
				if(params.get(i).getName().equals("trad_bran")){
					trad_bran = params.get(i);
				}
				if(params.get(i).getName().equals("open_bran")){
					open_bran = params.get(i);
				}
			}
			if(trad_bran!=null){
				params.remove(trad_bran);
			}
			if(open_bran!=null){
				params.remove(open_bran);
			}
			params.add(new BasicNameValuePair("open_bran", cardInfo.branchNo));
			params.add(new BasicNameValuePair("trad_bran", cardInfo.branchNo));
			//发起原始请求
			postRequest(activity, txCode, handler, params,requestCode);
		}else{
			//发起原始请求
			postRequest(activity, txCode, handler, params,requestCode);
		}
	}
	
	private static String signData(String signDataSource) throws NoSuchProviderException {
		// Signing is serialised on lock, so concurrent signAndSend threads never interleave the
		// SDK release and reset. A reset failure is only logged, and the signature is still
		// returned.
		synchronized(lock) {
			crypto.releaseSdk();
			long start = System.currentTimeMillis();
			Logger.logInfo("开始计算签名,     "+Thread.currentThread().getId());
			String signData = SignUtil.sign(signDataSource);
			try {
				crypto.resetSdk();
			} catch (Exception e) {
				Logger.logInfo(e.toString());
			}
			long end = System.currentTimeMillis();
			Logger.logInfo("完成计算签名,     "+Thread.currentThread().getId());
			Logger.logInfo("签名用时：     "+(end-start)+"ms");
			return signData;
		}
	}
	/**
	 * Static monitor for signData, initialised at class load before any signing thread can run.
	 */
	private static Object lock = new Object();

}
