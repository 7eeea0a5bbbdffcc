/*
 * Runs the QR-code withdrawal screen: a 60-second countdown asks the user to scan the ATM's code
 * in time, and the scan result is sent to the server. A static TimeoutTimer, shared across
 * instances, lowers the static remainingMillis each tick and posts step or finish messages to
 * resultHandler, which redraws the countdown text or shows a timeout dialog. After a scan,
 * onActivityResult builds a request from the QR fields; the handler's case 1 decodes the server
 * reply and either opens ErWeiMaScanOK or shows an error dialog.
 */
package com.symetor.mobilepay.erweima;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.helper.DialogHelper;
import com.symetor.helper.LoadingDialog;
import com.symetor.mobilepay.BaseActivity;
import com.symetor.mobilepay.R;
import com.symetor.mobilepay.dependent.logging.Logger;
import com.symetor.mobilepay.message.AppConfig;
import com.symetor.mobilepay.message.PosRequestSender;
import com.symetor.mobilepay.message.QrXmlBuilder;
import com.symetor.mobilepay.message.XmlResponseParser;
import com.symetor.payment.PaymentSettings;
import com.vellarex.scan.ScanCaptureActivity;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/***
 * 启动倒计时，提示用户在规定时间内前往自动柜员机扫描二维码
 */
public class ErWeiMaOK extends BaseActivity {
	Button okButton = null;
	Button editButton = null;
	TextView countdownText = null;

	/**
	 * Static so a running countdown survives a new instance of this screen; null means no
	 * countdown is running, and onFinish sets it back to null.
	 */
	static TimeoutTimer timer = null;
	/**
	 * Decremented by onTick rather than set from the timer. onResume calls resetTimeout before it
	 * starts a new timer, so the countdown begins at the full budget.
	 */
	static long remainingMillis = 0;
	private Handler resultHandler = null;
	/**
	 * Set true on creation and false on a successful reply or when the countdown ends.
	 */
	public static boolean scanning = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_erweima_ok);
		okButton = (Button) findViewById(R.id.erweima_ok_button);
		editButton = (Button) findViewById(R.id.qx);

		countdownText = (TextView) findViewById(R.id.erweima_countdown_text);
		countdownText.setVisibility(View.VISIBLE);
		Logger.logInfo("ErWeiMaOK on create");

		this.initViews();

		initResultHandler();
		this.titleView.setText("二维码取款");
		
		ErWeiMaOK.scanning = true;
		
		TextView amountPop = (TextView) this.findViewById(R.id.yearsText); 
        amountPop.setText(PaymentSettings.cardStatus+"元");
		
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 扫描自动柜员机上的二维码，结果在onActivityResult中处理
				Intent intent = new Intent(ErWeiMaOK.this, ScanCaptureActivity.class);
				launchActivity(intent, true, 1);
			}
		});

		editButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent2= new Intent(ErWeiMaOK.this,ErWeiMa_xiugai.class);
				launchActivity(intent2, false, 0);
				finish();
			}

		});
	}

	private void initResultHandler(){
		resultHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				
				super.handleMessage(msg);
				// Every message, including each countdown step, dismisses the loading dialog
				// first.
				LoadingDialog.dismissLoading();
				
				switch(msg.what){
				case 1:
					String vh = PosRequestSender.parseResponseField(ErWeiMaOK.this, (String) msg.obj);
					// An empty or missing field ends here with nothing shown beyond the dismissed
					// dialog.
					if (vh != null && !vh.isEmpty()) {
						Logger.logInfo("vh明文为 " + new String(Base64.decode(vh, Base64.NO_WRAP)));
						String str = new String(Base64.decode(vh, Base64.NO_WRAP));
						// The first four characters of the decoded text are skipped before XML
						// parsing.
						str = str.substring(4, str.length());
						
						XmlResponseParser parser = new XmlResponseParser();
						ByteArrayInputStream inputstream = new ByteArrayInputStream(
								str.getBytes());
						try {
							HashMap<String, String> hashtable = parser
									.parse2(inputstream);
							String rspCode = hashtable.get("xym");
							// A missing xym entry makes this call throw inside the try, so it ends
							// in the generic refusal dialog below.
							if (rspCode.equals("00")) {
								
								//交易成功，直接跳转
								ErWeiMaOK.scanning = false;
								Intent intent = new Intent(ErWeiMaOK.this,ErWeiMaScanOK.class);
								launchActivity(intent, false, 0);
			                    finish();
									
							} else {
								String  showMsg = ResultMessages.getErrorMessage(rspCode);

								DialogHelper.show(ErWeiMaOK.this, showMsg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							DialogHelper.show(ErWeiMaOK.this, "系统拒绝您的交易！");
						}
					}
					
					break;
					
				case TimeoutTimer.MSG_COUNTDOWN_STEP:
					updateCountdownText();
					break;
					
				case TimeoutTimer.MSG_COUNTDOWN_OVER:
					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//选择确定，做关闭操作
							dialog.dismiss();
							finish();
							
							
						}
					};
					DialogHelper.showWithCallback(ErWeiMaOK.this, "由于您长时间没有操作，本次二维码取款交易已经取消", listener);
			
					break;
				default:
					DialogHelper.show(ErWeiMaOK.this, "系统拒绝您的交易！");
				}
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.logInfo("ErWeiMaOk on resume");
		// Only a missing timer starts a new 60-second countdown with 1-second ticks; otherwise the
		// running one continues and is just pointed at this instance's handler.
		if(timer == null){
			resetTimeout();
			timer = new TimeoutTimer(60*1000, 1000);
			timer.start();
		}
		timer.setHandler(resultHandler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
	    case 1:
	        if (resultCode == Activity.RESULT_OK) {
	        	String scanResult = data.getStringExtra("BILL_2DCODE");
	            Logger.logInfo("二维码：" + scanResult);
	            if(scanResult != null){
	            	
	    	         // split takes a regex, so the pipe is escaped.
	    	         String[] qrCodeInfo = scanResult.split("\\|");
	    	         // At least three fields are needed and the second must hold 12 characters for
	    	         // the substring below; for "B|123456789012|N" branchCode is B, time14 is
	    	         // 123456789012 and qrCodeNo is N.
	    	         if (qrCodeInfo.length < 3 || qrCodeInfo[1].length() < 12) {
	    	        	 DialogHelper.show(this, "二维码格式错误，请重新扫描");
	    	        	 break;
	    	         }
	    	         String imei = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	                 String branchCode = qrCodeInfo[0];
	                 SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	                 SimpleDateFormat sdf2 = new SimpleDateFormat("HHmmss");
	                 Date now = new Date();
	                 String date = sdf.format(now);
	                 String time = sdf2.format(now);
	                 String mwgdtpbs = PaymentSettings.currentCardInfo.typeFlag;
	                 String djzh = PaymentSettings.currentCardInfo.cardNo;
	                 String kahaochangdu = "" + PaymentSettings.currentCardInfo.cardNo.length();
	                 String kahao = PaymentSettings.currentCardInfo.cardNo;
	                 String jrxh = PaymentSettings.currentCardInfo.cardSeqNo;
	                 String time14 = qrCodeInfo[1].substring(0, 12);
	                 String qrCodeNo = qrCodeInfo[2];
	                 String devTime = ErWeiMa_xiugai.lastTransTime;
	                 // Cleared after reading so the stored value goes into one request only.
	                 ErWeiMa_xiugai.lastTransTime = "";
	                 
	                 String xml = QrXmlBuilder.buildQrRecordXml(branchCode, imei, date, time, time14, devTime, qrCodeNo, "", "");
	    	        PosRequestSender.sendPosRequestWithBranch(this, AppConfig.getServerAddress(),PaymentSettings.merchantId, xml, "540000000", resultHandler);
	    	        // This dialog is dismissed by resultHandler when any message arrives.
	    	        LoadingDialog.showDialog(this, "扫描成功，正在通知ATM请稍候...", false);
	            }
	            
	            
	         
	        }
	        break;
	    default:
	        break;
	    }
	}

	private void updateCountdownText(){
		Logger.logInfo("剩余时间" + remainingMillis);
		String timeStr = "";
		
		// Clamps to zero and ends the timer at once; onFinish nulls timer and posts the timeout
		// message, and the text below then shows 0秒.
		if (remainingMillis <= 0) {
			remainingMillis = 0;
			timer.cancel();
			timer.onFinish();
		
		}
		
		// Hours appear only from 3,600,000 ms up and minutes only from 60,000 ms up; seconds
		// always appear. For 61,000 ms: no hours, minutes = 61,000 / 60,000 = 1, seconds = (61,000
		// - 60,000) / 1000 = 1, giving 1分1秒.
		if (remainingMillis / (60 * 60 * 1000) > 0) {
			timeStr = remainingMillis / (60 * 60 * 1000) + "时";
		}
		if (remainingMillis / (60 * 1000) > 0) {
			timeStr += (remainingMillis - remainingMillis / (60 * 60 * 1000)
					* 60 * 60 * 1000)
					/ (1000 * 60) + "分";
		}
		timeStr += (remainingMillis - remainingMillis / (60 * 1000) * 60 * 1000) / 1000 + "秒";
		String str = "请您在" + timeStr + "内前往我行自动柜员机扫描二维码进行取款";
		SpannableStringBuilder styledText = new SpannableStringBuilder(str);
		// The red span starts at 3, the length of the fixed prefix 请您在, and covers exactly
		// timeStr.
		styledText.setSpan(new ForegroundColorSpan(Color.RED), 3, 3 + timeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		countdownText.setText(styledText);
	}
	@Override
	protected void onDestroy(){
		super.onDestroy() ;
		if (timer != null) {
			// The static timer keeps running after this screen closes; clearing its handler stops
			// posts to this instance's handler until the next onResume sets one.
			timer.setHandler(null);
		}
		Logger.logError("ErWeiMaOK finish");
	}
	
	/**
	 * Static nested class, so it holds no reference to an activity and reaches the outer static
	 * fields directly.
	 */
	static class TimeoutTimer extends CountDownTimer {
		/**
		 * 4096 and 4097 differ from the 1 used for server replies, so both sources can share one
		 * handler.
		 */
		static final int MSG_COUNTDOWN_OVER = 4097;
		static final int MSG_COUNTDOWN_STEP = 4096;
		private Handler handler;
		public void setHandler(Handler handler){
			this.handler = handler; 
		}
 
		public TimeoutTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish(){
			// Clears the shared state even when no screen is attached; a null handler just skips
			// the timeout message.
			remainingMillis = 0;			
			timer = null;
			scanning = false;
			if (handler != null) {
				handler.sendEmptyMessage(MSG_COUNTDOWN_OVER);
			}
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick subtracts 1000, so 55 ticks after a reset leave 5,000 ms, shown as 5秒.
			remainingMillis -= 1000;
			if (handler != null) {
				handler.sendEmptyMessage(MSG_COUNTDOWN_STEP);
			}
		}
	}
	
	public static void resetTimeout(){
		// Matches the 60*1000 ms total passed to the new timer in onResume.
		remainingMillis = 60 * 1000;
		Logger.logWarning("超时时间被重置为" + remainingMillis);
	}
}
