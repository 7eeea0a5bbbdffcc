/*
 * Gates entry behind a typed code and a network-time expiry check. The launching intent supplies
 * the expected code ("content") and an expiry date ("time") in yyyy-MM-dd form. When the code
 * matches, a worker thread reads the Date header of a web response and posts it to handler.
 * Handler turns it into a calendar date and compares it with the expiry date. A date before expiry
 * submits the TVCONT request with responseHandler and finishes this activity. An expired date, a
 * wrong code or a failed fetch shows a dialog whose OK button finishes the activity and broadcasts
 * the close action.
 */
package com.symetor.biz;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbCommBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.common.http.HttpResult;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;

import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogActivity extends CcbCommBaseAct {

	/**
	 * Set to this activity in onCreate, before the click listener or any dialog uses it.
	 */
	protected Context context;

	/**
	 * Raw "time" extra; isExpired parses it with the yyyy-MM-dd pattern.
	 */
	private String expiryDate;

	/**
	 * Raw "content" extra, compared case-insensitively with the typed code.
	 */
	private String expectedContent;
	private EditText codeInput;
	private Dialog progressDialog;

	/**
	 * One request object is reused; its handler and body are filled in just before it is
	 * submitted.
	 */
	private RequestInfo request = new RequestInfo();

	/**
	 * Built on the thread that constructs the activity, so messages sent from the worker thread
	 * are handled on the UI thread, where dialogs may be touched. A what of 200 carries the server
	 * time in msg.obj, and 45000 marks a failed fetch.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				// The millisecond time is cut down to a local date. Calendar months start at 0, so
				// month index 2 becomes 3. Parsing the text back with yyyy-MM-dd gives midnight of
				// that day, so the expiry comparison ignores the time of day.
				long t = (Long) msg.obj;
				Date date = new Date(t);
				Calendar ca = Calendar.getInstance();
				ca.setTime(date);// 把当前时间赋给日历
				int year = ca.get(Calendar.YEAR); // 年
				int m = ca.get(Calendar.MONTH) + 1; // 年中的月份（0-11）
				int day = ca.get(Calendar.DATE); // 月份中的某一天
				String currentTime = String.valueOf(year) + "-"
						+ String.valueOf(m) + "-" + String.valueOf(day);

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// If parsing fails, the device's current time is used instead.
				Date fromDate = new Date();
				try {
					fromDate = sdf.parse(currentTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				boolean isExpired = isExpired(fromDate);
				if (isExpired) {
					showExpiredDialog("版本已失效，请下载使用正式版！");
				} else {
					// Only a date before expiry reaches the server request. The activity finishes
					// right after submitting, so the reply is handled without this screen.
					request.handler = responseHandler;
					Map<String, String> map = new HashMap<String, String>();
					map.put("txCode", "TVCONT");
					request.body = map;
					RequestQueue.getInstance().submit(request);
					finish();
				}
				break;
			case 45000:
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				showExpiredDialog("版本已失效，请下载使用正式版！");
				break;
			default:
				break;
			}
		}
	};

	// 时间是否过期
	boolean isExpired(Date fromDate) {
		// Returns true when fromDate is the expiry day or later; with both at midnight, the expiry
		// day itself already counts as expired. If expiryDate fails to parse, toDate keeps the
		// current instant.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date toDate = new Date();
		try {
			toDate = sdf.parse(expiryDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return fromDate.compareTo(toDate) >= 0;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		// Without extras, both expiryDate and expectedContent stay null.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			expiryDate = b.getString("time");
			expectedContent = b.getString("content");
		}

		setContentView(R.layout.mbs_comm_edit_dlg_2);
		context = this;

		Display display = getWindowManager().getDefaultDisplay();

		// The frame gets content width and the full display height, so the dialog layout fills the
		// screen vertically.
		FrameLayout.LayoutParams para = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				display.getHeight());

		findViewById(R.id.vFrameLayout).setLayoutParams(para);

		Button leftBtn = (Button) findViewById(R.id.dlg_left_btn);
		// Only the right button is used on this screen.
		leftBtn.setVisibility(View.GONE);

		codeInput = (EditText) findViewById(R.id.code_input);

		Button rightBtn = (Button) findViewById(R.id.dlb_right_btn);
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String codeStr = codeInput.getText().toString();
				if (codeStr == null && "".equals(codeStr)) {
					showExpiredDialog("版本已失效，请下载使用正式版！");
				} else if (expectedContent.equalsIgnoreCase(codeStr)) {
					// A matching code shows a progress dialog and fetches the time off the UI
					// thread; handler dismisses the dialog on either outcome.
					progressDialog = DialogUtil.showProgressDialog(context);
					new Thread(new Runnable() {
						@Override
						public void run() {
							Message msg = new Message();
							try {
								URL url = new URL("http://bjtime.cn");
								URLConnection uc = url.openConnection();// 生成连接对象
								uc.connect();// 发出连接
								// getDate returns the response's Date header in milliseconds, or 0
								// when the header is absent.
								long ld = uc.getDate();
								msg.what = 200;
								msg.obj = ld;
								handler.sendMessage(msg);
							} catch (Exception e) {
								// Any exception, including a failed connection, is reported as
								// 45000, which leads to the expiry dialog.
								msg.what = 45000;
								handler.sendMessage(msg);
								Logger.error(e.toString());
							}
						}
					}).start();
				} else {
					// A code that does not match shows the same expiry dialog.
					showExpiredDialog("版本已失效，请下载使用正式版！");
				}
			}
		});
	}

	/**
	 * The OK button finishes this activity and broadcasts the close action through context.
	 */
	private void showExpiredDialog(String message) {
		DialogUtil.showDialog(
				context,
				true,
				null,
				context.getResources().getDrawable(R.drawable.warning), message,
				null, null, context.getResources().getString(R.string.dialog_ok_button),
				new DialogUtil.DialogButtonListener() {
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						finish();
						Intent it = new Intent();
						it.setAction("com.brinolin.main.CLOSE_CLENT");
						context.sendBroadcast(it);
					}
				});
	}

	/**
	 * Receives the reply to the TVCONT request submitted from handler.
	 */
	private EbsBaseHandler responseHandler = new EbsBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			if (json == null) {
				return;
			}
			// Only the first element of the response array is read. Status "01" shows nothing; any
			// other status shows errCode and errMessage on two lines.
			JSONArray tpParse = json.getJSONArray("response");
			JSONObject message = tpParse.getJSONObject(0);
			String status = message.getString("status");
			if (!"01".equals(status)) {

				StringBuilder sb = new StringBuilder();
				JSONObject result = message.getJSONObject("result");
				String errCode = result.getString("errCode");
				String errMsg = result.getString("errMessage");
				if (errCode != null) {
					sb.append(errCode);
				}
				if (errMsg != null) {
					sb.append("\n" + errMsg);
				}
				showErrorDialog(sb.toString());
			}
		};

		@Override
		protected void handle200TopCommonErr(JSONObject jStrutsParse)
				throws JSONException {
			JSONObject errMsgJson = jStrutsParse.getJSONObject("error");
			String errCode = errMsgJson.getString("errCode");
			String message = errCode + "\n"
					+ errMsgJson.getString("errMessage");

			// The three listed codes get showErrorDialog, which closes the client on OK. Any other
			// code gets a dialog whose button only dismisses it.
			Context activity = CcbApplication.jsonResults().currentContext;
			if ("0760S0139001".equals(errCode)
					|| "0760S0139002".equals(errCode)
					|| "0760S0139003".equals(errCode)) {
				showErrorDialog(message);
			} else {
				DialogUtil.showDialog(
						activity,
						false,
						null,
						activity.getResources().getDrawable(
								R.drawable.warning), message, null, null,
						"确定", new DialogUtil.DialogButtonListener() {
							@Override
							public void onDialogButtonClicked(Dialog dialog) {
								dialog.dismiss();
							}
						});
			}
		};

		@Override
		protected void handleConnException(HttpResult hr) {
			// The message starts as the generic connection-failure text. It becomes the
			// certificate-invalid text for an unverified peer, or for a handshake failure whose
			// text contains the certificate-validation string.
			Resources resources = DialogActivity.this.context.getResources();
			String message = resources.getString(R.string.connection_failed);
			Exception exception = hr.getException();
			if (exception instanceof SSLHandshakeException) {
				if (exception.toString()
						.contains(
								context.getResources().getString(
										R.string.ssl_validate_certificate_text))) {
					message = context
							.getResources()
							.getString(R.string.ssl_certificate_invalid);
				}

			} else if (exception instanceof SSLPeerUnverifiedException) {
				message = context.getResources().getString(
						R.string.ssl_certificate_invalid);
			}

			// The error is shown only when the current command asks for a dialog.
			if (currHandleCmd.showDialog) {
				DialogActivity.this.showErrorDialog(message);
			}

		};
	};

	private void showErrorDialog(String error) {
		// Uses the application's current context rather than this activity, since replies arrive
		// after finish() has been called. OK still calls finish() and broadcasts the close action.
		final Context activity = CcbApplication.jsonResults().currentContext;
		DialogUtil.showDialog(activity, true, null,
				activity.getResources().getDrawable(R.drawable.warning),
				error, null, null,
				activity.getResources().getString(R.string.dialog_ok_button),
				new DialogUtil.DialogButtonListener() {
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						finish();
						Intent it = new Intent();
						it.setAction("com.brinolin.main.CLOSE_CLENT");
						activity.sendBroadcast(it);
					}
				});
	}

	/**
	 * The back key only logs and skips super, so it cannot leave this screen.
	 */
	@Override
	public void onBackPressed() {
		Logger.debug("------------------>>>返回键");
	}
}
