/*
 * Screen that takes the text of a scanned code and acts on it. The text comes from the intent's
 * "qr_code" extra, from a scanner reply on request 1 with result 200, or from an image picked
 * through FileManagerActivity on request 100 and decoded with ZXing. handleScanText then refuses
 * the text, offers to open a link in the in-app web view, or sends it to the server through
 * startTransaction. That request runs on a worker thread, and its reply comes back through
 * handler. handler renders the returned page, asks for login on request 700, or shows an error.
 * The "scan" extra read in onCreate sets both the titles and the transaction code.
 */
package com.symetor.scan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.MainActivity;
import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.domain.QueryResult;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.ui.BTCBankActivity;
import com.symetor.btwapview.ui.BTCElementFactory;
import com.symetor.btwapview.ui.FormDataResolver;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.btwapview.util.SessionProxy;
import com.symetor.btwapview.util.SignatureChecker;
import com.symetor.common.listener.DisplayUtils;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.login.LoginLauncher;
import com.symetor.mobile_ccbwebview.WebViewLauncher;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * 扫描二维码界面 通过扫描二维码链接生成组件
 */
public class ScanVolidateBtwActivity extends CcbBaseAct {
	private Context context;
	private FormDataResolver controller;
	private TextView resultText;
	private Button refreshButton;
	private Button fileButton;
	private Dialog dialog;
	/**
	 * Read once in onCreate. "payment" and "receivables" pick the title, the hint text and the
	 * TXCODE sent by startTransaction; any other value leaves all three at their defaults.
	 */
	private String scanType;
	/**
	 * Last text handed to startTransaction or decoded from an image file; it is sent again when
	 * login returns OK on request 700.
	 */
	private String decodedText;
	/**
	 * Link cut out of the scanned text by handleScanText and opened by the confirm dialog's OK
	 * button.
	 */
	private String qrUrl;
	private CcbApplication app;
	// 业务引擎
	private WapViewController service;

	/**
	 * Built with no looper while the activity is constructed, so it uses the main looper and
	 * handleMessage runs on the UI thread. The worker in startTransaction sends what=200 with the
	 * reply map, or what=201 when the reply is null.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				@SuppressWarnings("unchecked")
				Map<String, Object> jsonResult = (Map<String, Object>) msg.obj;
				// RESULT_CODE inside the reply picks the branch: "200" renders RESULT_VALUE, "701"
				// and "702" prompt for login with a different flag, and any other value shows the
				// parse-failed error.
				if ("200".equals(jsonResult.get("RESULT_CODE"))) {
					String xmlResponse = (String)  jsonResult.get("RESULT_VALUE");
					try {
						QueryResult result = null;
						// If loadAndRender returns null, nothing is shown.
						result = service.loadAndRender(xmlResponse);
						if (result != null) {
							ElementNode tmp = null;
							// Only the first non-null "card" node is used; a reply without one is
							// treated as a failed query.
							for (ElementNode node : result.getRows()) {
								if (node != null
										&& "card".equals(node
												.getType())) {
									tmp = node;
									break;
								}
							}
							if (tmp == null) {
								showError(context.getResources().getString(
										R.string.aa_pay_query_failed));
							} else {
								// An "alert" card is drawn as a dialog on top of this screen,
								// which stays open. Any other card opens BTCBankActivity, and this
								// screen finishes.
								if ("alert".equals(tmp.getParams().get(
										"type"))) {
									BTCElementFactory.create(context, tmp, service).draw("card",
											FormDataResolver.ACTION_DIALOG, null, 0, null);
								} else {
									Intent intent = new Intent();
									// Stored before startActivity so the values are already in
									// place when the next screen starts.
									app.setQueryResult(result);
									// 登录后应用上的业务引擎已释放，结果页用本页的引擎
									app.setWapViewController(service);
									intent.setClass(
											ScanVolidateBtwActivity.this.context,
											new BTCBankActivity().getClass());
									// 处理本地的节点
									String title = new SessionProxy(service)
											.getPageTitle();
									// A page with a null or empty title is popped from the page
									// stack before leaving.
									if (title == null || "".equals(title)) {
										service.pageStack.removeTop();
									}
									if (tmp.getParams() != null
											&& "reset".equals(tmp.getParams()
													.get("nav"))) {
										// "nav"="reset" clears the page stack and session data and
										// omits the back-button extra; otherwise "haveBackButton"
										// is passed as the string "true".
										service.pageStack.reset();
										service.clearSessionData();
									} else {
										intent.putExtra("haveBackButton",
												"true");
									}
									ScanVolidateBtwActivity.this.context
											.startActivity(intent);
									ScanVolidateBtwActivity.this.finish();
								}
							}
						}

					} catch (Exception e) {
						// Any exception while rendering ends in the query-failed error instead of
						// escaping the handler.
						showError(context.getResources().getString(R.string.aa_pay_query_failed));
						Logger.error(e.toString());
					}
				} else if ("701".equals(jsonResult.get("RESULT_CODE"))) {
					//未登陆
					LoginLauncher launcher = new LoginLauncher(context,
							700);
					// Both login prompts use request code 700, which onActivityResult catches to
					// resend decodedText after a successful login.
					launcher.promptLogin(ScanVolidateBtwActivity.this, false);
				} else if ("702".equals(jsonResult.get("RESULT_CODE"))) {
					//过期
					LoginLauncher launcher = new LoginLauncher(context,
							700);
					launcher.promptLogin(ScanVolidateBtwActivity.this, true);
				} else {
					showError(context.getResources().getString(R.string.btw_page_parse_failed));
				}
				break;
			case 201:// 网络不通
				// Default text for a failed connection; only the two SSL cases below replace it.
				String msgString = context.getResources().getString(R.string.btw_page_parse_failed);
				if (msg.obj != null) {
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) msg.obj;
					Exception exception = (Exception) map
							.get("connect_exception");
					if (exception != null
							&& exception instanceof SSLHandshakeException) {
						// A handshake failure counts as a certificate problem only when its text
						// contains "Could not validate certificate"; other handshake errors keep
						// the default message.
						msgString = exception
								.toString()
								.contains("Could not validate certificate") ? context
								.getResources().getString(
										R.string.ssl_certificate_invalid)
								: msgString;
					} else if (exception != null
							&& exception instanceof SSLPeerUnverifiedException) {
						msgString = context.getResources().getString(
								R.string.ssl_certificate_invalid);
					}
				}
				showError(msgString);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.scan_volidate_activity);
		context = this;
		app = (CcbApplication) context.getApplicationContext();
		// 业务引擎
		service = app.getWapViewController();
		controller = new FormDataResolver(context, service);
		
		// 获取类型
		scanType = this.getIntent().getExtras().getString("scan");
		// The launching intent must carry an extras bundle, because getExtras() is dereferenced
		// directly. A missing "scan" value becomes "", so no title or TXCODE branch matches.
		if (scanType == null) {
			scanType = "";
		}
		
		//如果已经不正常了，直接退出登陆
		if (SignatureChecker.signatureValid
				&& "false".equals(new SignatureChecker(context)
						.checkAppSignature())) {
			// Runs only when signature checking is on and the check returns the string "false".
			// After 500 ms it broadcasts the close action, clears the login state and exits the
			// client, while the rest of onCreate still runs.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					CcbApplication context = (CcbApplication) ScanVolidateBtwActivity.this.context.getApplicationContext();
					Intent intent = new Intent();
					intent.setAction("com.brinolin.main.CLOSE_CLENT");
					ScanVolidateBtwActivity.this.context.sendBroadcast(intent);
					context.setLoginState(false);
					context.exitClient();
				}
			}, 500);
		}


		super.useDefaultTitle(context.getResources().getString(
				R.string.scan_validate_title), false, true);
		resultText = (TextView) findViewById(R.id.resultText);
		resultText.setTextColor(context.getResources().getColor(
				LayoutConfig.buttonLayoutId));
		resultText
				.setTextSize(DisplayUtils.scaleTextSize(this, LayoutConfig.captionTextSize));
		
		if ("payment".equals(scanType)) {
			this.useDefaultTitle(context.getResources().getString(R.string.scan_validate_payment_title), false, true);
			resultText.setText(this.getResources().getString(R.string.scan_validate_payment_result));
		} else if ("receivables".equals(scanType)) {
			this.useDefaultTitle(context.getResources().getString(R.string.scan_validate_receivables_title), false,true);
			resultText.setText(this.getResources().getString(R.string.scan_validate_receivables_result));
		}

		fileButton = (Button) findViewById(R.id.fileButton);
		fileButton.setBackgroundResource(LayoutConfig.primaryButtonBackground);
		fileButton.setTextColor(LayoutConfig.defaultBackgroundColor);
        fileButton.setTextSize(DisplayUtils.scaleTextSize(this, LayoutConfig.bodyTextSize));
		fileButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picking an image file needs mounted external storage; otherwise a message dialog
				// is shown instead.
				if (BtwapUtils.isSdCardMounted()) {
					Intent intent = new Intent(ScanVolidateBtwActivity.this,
							FileManagerActivity.class);
					// Request code 100 is matched in onActivityResult to decode the chosen image.
					startActivityForResult(intent, 100);// 100目录文件扫描
				} else {
					controller.showMessageDialog(getResources().getString(
							R.string.scan_validate_no_sdcard));
				}
			}
		});

		refreshButton = (Button) findViewById(R.id.refreshButton);
		refreshButton.setBackgroundResource(LayoutConfig.primaryButtonBackground);
		refreshButton.setTextColor(LayoutConfig.defaultBackgroundColor);
        refreshButton.setTextSize(DisplayUtils.scaleTextSize(this, LayoutConfig.bodyTextSize));
		refreshButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
					}
				}, 1000);
			}
		});

		// 一拍享购扫码页带来的识别结果
		String scannedText = getIntent().getStringExtra("qr_code");
		// Text passed in the intent is handled at once, before any user action.
		if (scannedText != null) {
			handleScanText(scannedText);
		}
	}

	// 扫描解码结束
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// The three controls are made visible on every result, whichever request returned.
		resultText.setVisibility(View.VISIBLE);
		refreshButton.setVisibility(View.VISIBLE);
		fileButton.setVisibility(View.VISIBLE);
		// 处理二维码扫描结果
		if (requestCode == 1 && resultCode == 200) {
			// 扫描完成 获取文本
			String encodeText = result.getExtras().getString("qr_code");
			// Request 1 with result code 200 is the scanner's reply; result and its extras must be
			// non-null here.
			this.handleScanText(encodeText);
		}
		// 目录文件扫描
		if (resultCode == RESULT_OK && requestCode == 100) {
			String filepath = result.getExtras().getString("scan_file");
			if (filepath != null) {
				// decodeFile returns null for an unreadable file. decodeQrCode then fails inside
				// its try, shows the decode-failed dialog and returns null, so nothing further
				// runs.
				Bitmap bitmap = BitmapFactory.decodeFile(filepath);
				decodedText = this.decodeQrCode(bitmap);
				if (decodedText != null) {
					this.handleScanText(decodedText);
				}
			}
		}
		// Login returned OK, so the saved decodedText goes to the server again with the
		// now-current session values.
		if (resultCode == RESULT_OK && requestCode == 700) {
			this.startTransaction(decodedText);
		}
		super.onActivityResult(requestCode, resultCode, result);
	}
	/**
	 * 处理二维码扫描后的数据，进行相应的业务处理
	 * @param encodeText
	 */
	private void handleScanText(String encodeText) {
		// Null or empty text shows the unknown-code error.
		if(!BtwapUtils.isEmpty(encodeText)){
			// Text starting with the plain-text marker is refused. Text starting with the
			// transaction marker is sent to the server without a confirm dialog.
			if (encodeText.startsWith("[CCB]")) {//文本内容
				this.controller.showMessageDialog(context.getResources().getString(R.string.scan_validate_not_support));
			} else if (encodeText.startsWith("[CCB_TRANS]")) {
				this.startTransaction(encodeText);
			} else {
				boolean booVal = false;
				if(encodeText.indexOf("http://") != -1 ){
					qrUrl = encodeText.substring(encodeText.indexOf("http://"), encodeText.length()).trim();
					booVal = true;
				}
				if(encodeText.indexOf("https://") != -1){
					qrUrl = encodeText.substring(encodeText.indexOf("https://"), encodeText.length()).trim();
					booVal = true;
				}
				// The dialog shows the whole scanned text, not only qrUrl. Without a link it only
				// informs, and its OK button opens nothing.
				if(booVal){
					String msg = getResources().getString(R.string.scan_open_url_prefix) + encodeText
							+ getResources().getString(R.string.scan_open_url_suffix);
					this.showConfirm(booVal,msg);
				} else {
					String msg = getResources().getString(R.string.scan_open_url_prefix)
							+ encodeText;
					this.showConfirm(booVal,msg);
				}
			}
		} else {
			this.showError(this.getResources().getString(R.string.scan_validate_unknown_code));
		}
	}

	private void startTransaction(String encodeText) {
		// 登录后（700）重发同一二维码
		decodedText = encodeText;
		BTCRequest request = new BTCRequest();
		request.setUrl(StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable2));
		HashMap<String, String> map = new HashMap<String, String>();
		// Any other scanType sends no TXCODE.
		if ("payment".equals(scanType)) {
			map.put("TXCODE", "SFK030");
		} else if ("receivables".equals(scanType)) {
			map.put("TXCODE", "SFK007");
		}
		// Session values from the application go along with the scanned text, which is sent as
		// TRANSQRC.
		map.put("USERID", app.getLoginUserId());
		map.put("MBSKEY", app.getMbsKey());
		map.put("SKEY", app.getSkey());
		map.put("BRANCHID", app.getBranchId());
		map.put("TRANSQRC", encodeText);
		request.setParams(map);
		request.setMethod("post");
		// The loading dialog is closed by the worker after the reply has been queued to handler.
		final Dialog progressDialog = DialogUtil.showLoading(CcbApplication.getInstance().dialog);
		final BTCRequest request1 = request;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> jsonResult = null;
				// sendRequest blocks, so it runs off the UI thread. A null return stands for a
				// failed connection and maps to message 201.
				jsonResult = ScanVolidateBtwActivity.this.service.sendRequest(
						request1, ScanVolidateBtwActivity.this.context);
				if (jsonResult == null) {
					Message msg = handler.obtainMessage(
							201, null);
					handler.sendMessage(msg);
				} else {
					Message msg = handler.obtainMessage(
							200, jsonResult);
					handler.sendMessage(msg);
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog.cancel();
				}
			}
		}).start();
	}

	// 显示错误消息
	private void showError(String msg) {
		// Shows nothing unless context is an Activity, which onCreate sets it to be.
		if (context instanceof Activity) {
			Context c;

			// The dialog is owned by MainActivity's instance when this screen or its topmost
			// parent activity is a MainActivity; otherwise this screen owns it.
			if (context instanceof MainActivity) {
				c = context;
			} else {
				// 查找最顶层的父Activity
				Activity activity = (Activity) context;
				while (activity.getParent() != null) {
					activity = activity.getParent();
				}

				if (activity instanceof MainActivity) {
					c = MainActivity.getInstance();
				} else {
					c = context;
				}
			}
			final Dialog dialog = new AlertDialog.Builder(c).create();
			// The dialog is shown first, and its window content is replaced at the end with the
			// inflated layout. Because it is not cancelable, only the OK button closes it.
			dialog.show();
			dialog.setCancelable(false);

			View view = LayoutInflater.from(context).inflate(
					R.layout.btw_alert_dialog, null);

			ImageView icon = (ImageView) view.findViewById(R.id.iconImage);
			icon.setPadding(0, 0, LayoutConfig.gapC, 0);
			icon.setImageResource(R.drawable.warning);

			LinearLayout contentLayout = (LinearLayout) view
					.findViewById(R.id.contentLayout);

			TextView tv = new TextView(context);
			tv.setText(msg);
			tv.setTextColor(context.getResources().getColor(
					LayoutConfig.whiteColorId));
			tv.setTextSize(DisplayUtils.scaleTextSize(this,
					LayoutConfig.summaryTextSize));
			contentLayout.addView(tv, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			LinearLayout buttonLayout = (LinearLayout) view
					.findViewById(com.symetor.common.R.id.buttonLayout);

			Button finishButton = new Button(context);
			finishButton.setText(R.string.dialog_ok);
			finishButton
					.setBackgroundResource(LayoutConfig.primaryButtonDrawable);
			finishButton.setTextColor(LayoutConfig.highlightColor);
			finishButton.setTextSize(DisplayUtils.scaleTextSize(this,
					LayoutConfig.valueTextSize));
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LayoutConfig.tabHeight);

			buttonLayout.addView(finishButton, layoutParams);
			finishButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}
			});

			android.view.Window window = dialog.getWindow();
			window.setContentView(view);
		}
	}

	// 解码二维码
	private String decodeQrCode(Bitmap bitmapToDecode) {
		String result = null;
		try {
			// Wraps the bitmap as grayscale; a null bitmap throws here and lands in the catch.
			LuminanceSource source = new BitmapLuminanceSource(bitmapToDecode);
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
			// The code's text is read as UTF-8. With no format hint, MultiFormatReader tries every
			// format it supports.
			hints.put(DecodeHintType.CHARACTER_SET, "UTF8");
			Result rawResult = new MultiFormatReader().decode(bitmap, hints);
			result = rawResult.getText();
		} catch (Exception e) {
			// ZXing throws when no code is found, so an image without a code shows the
			// decode-failed dialog and null is returned.
			this.controller.showMessageDialog(context.getResources().getString(R.string.scan_validate_decode_failed));
			Logger.error(e.toString());
		}
		return result;
	}

	/**
	 * Gives ZXing a grayscale copy of an Android bitmap, one byte per pixel in row-major order.
	 */
	private final class BitmapLuminanceSource extends LuminanceSource {

		private byte[] pixels;

		protected BitmapLuminanceSource(Bitmap bitmap) {
			super(bitmap.getWidth(), bitmap.getHeight());

			int[] argb = new int[bitmap.getWidth() * bitmap.getHeight()]; // 取得所有像素
			pixels = new byte[bitmap.getWidth() * bitmap.getHeight()]; // 创建存放灰度图像像素的数组
			bitmap.getPixels(argb, 0, getWidth(), 0, 0, getWidth(), getHeight());

			for (int i = 0; i < argb.length; i++) { // 像素处理
				// Luminance is (R + 2G + B) / 4. R=100, G=50, B=0 gives (100+100+0)/4 = 50, and
				// white gives 1020/4 = 255, stored as byte 0xFF.
				pixels[i] = (byte) ((((argb[i] >> 16) & 0xff) + 2 * ((argb[i] >> 8) & 0xff) + (argb[i] & 0xff)) / 4);
			}

		}
		@Override
		public byte[] getMatrix() {
			return pixels;
		}

		@Override
		public byte[] getRow(int y, byte[] row) {
			// Copies width bytes starting at y * width; row must already hold at least width
			// bytes.
			System.arraycopy(pixels, y * getWidth(), row, 0, getWidth());
			return row;
		}
	}

	/**
	 * With booVal true, OK opens qrUrl in the web view and a second cancel button is added; with
	 * booVal false, OK only closes the dialog.
	 */
	public void showConfirm(final boolean booVal, String msg) {
		if (context instanceof Activity) {
			Context c;

			if (context instanceof MainActivity) {
				c = context;
			} else {
				// 查找最顶层的父Activity
				Activity activity = (Activity) context;
				while (activity.getParent() != null) {
					activity = activity.getParent();
				}

				if (activity instanceof MainActivity) {
					c = MainActivity.getInstance();
				} else {
					c = context;
				}
			}
			final Dialog dialog = new AlertDialog.Builder(c).create();
			dialog.show();
			dialog.setCancelable(false);
			View view = LayoutInflater.from(context).inflate(
					R.layout.btw_alert_dialog, null);

			ImageView icon = (ImageView) view.findViewById(R.id.iconImage);
			icon.setPadding(0, 0, LayoutConfig.gapC, 0);
			icon.setImageResource(R.drawable.warning);

			LinearLayout contentLayout = (LinearLayout) view
					.findViewById(R.id.contentLayout);

			TextView tv = new TextView(context);
			tv.setText(msg);
			tv.setTextColor(context.getResources().getColor(
					LayoutConfig.whiteColorId));
			tv.setTextSize(DisplayUtils.scaleTextSize(this,
					LayoutConfig.summaryTextSize));
			contentLayout.addView(tv, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

			LinearLayout buttonLayout = (LinearLayout) view
					.findViewById(com.symetor.common.R.id.buttonLayout);

			Button finishButton = new Button(context);
			finishButton.setText(R.string.dialog_ok);
			finishButton
					.setBackgroundResource(LayoutConfig.primaryButtonDrawable);
			finishButton.setTextColor(LayoutConfig.highlightColor);
			finishButton.setTextSize(DisplayUtils.scaleTextSize(this,
					LayoutConfig.valueTextSize));
			// Weight 1 on these shared params gives the OK and cancel buttons equal widths when
			// both are present.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LayoutConfig.tabHeight, 1);

			buttonLayout.addView(finishButton, layoutParams);
			
			
			if(booVal){
				Button openAppButton = new Button(context);
				openAppButton.setText(R.string.dialog_cancel);
				openAppButton.setBackgroundResource(LayoutConfig.primaryButtonDrawable);
				openAppButton.setTextColor(LayoutConfig.highlightColor);
				openAppButton.setTextSize(DisplayUtils.scaleTextSize(this,LayoutConfig.valueTextSize));
				buttonLayout.addView(openAppButton, layoutParams);
				
				openAppButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
			
			finishButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if(booVal){
						// 在内置浏览器中打开扫描到的链接
						WebViewLauncher launcher = new WebViewLauncher(context);
						launcher.setTitle(getResources().getString(R.string.scan_web_title));
						// Opens the qrUrl set by the latest handleScanText call, titled with
						// scan_web_title.
						launcher.open(qrUrl,true, true);
					}
				}
			});

			android.view.Window window = dialog.getWindow();
			window.setContentView(view);
		}
	}
}
