/*
 * Runs the in-app update flow on the Android UI. checkVersion and promptUpdate post the app-list
 * query on a worker thread, and a Handler receives the HttpResult and parses it through
 * AppUpdateInfo. If the parsed version name maps above 143, the handler moves on to fetchAppInfo,
 * either directly or after the user confirms. fetchAppInfo opens the progress dialog and queries
 * again; startDownload then fetches the APK through DownloadManager and updates the dialog's
 * views, and installApk launches the installer. The view fields are only set by
 * showProgressDialog, so everything that writes to them depends on it having run first.
 */
package com.symetor.atms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.common.http.HttpRequest;
import com.symetor.common.http.HttpResult;
import com.symetor.common.http.RequestType;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.symetor.download.DownloadCallback;
import com.symetor.download.DownloadManager;
import com.symetor.utils.AppHelper;

import java.io.File;
import java.text.DecimalFormat;

public class AppUpdater {
	private Context context = null;
	private Display display = null;

	private Dialog checkDialog = null;
	private Dialog progressDialog = null;

	/**
	 * The display is used only to size the progress dialog.
	 */
	public AppUpdater(Context context, Display display) {
		this.context = context;
		this.display = display;
	}

	public void fetchAppInfo() {
		HttpRequest request = new HttpRequest(true, context);
		request.setUrl(AppUpdateInfo.getQueryUrl());
		request.setMethod("POST");
		request.setCharset("GBK");
		request.setParams(AppUpdateInfo.buildQueryParams(context));

		// Runs before the request so that statusText and sizeText exist when queryHandler answers.
		showProgressDialog();

		// The request runs off the UI thread; the result goes back through the Handler so views
		// are only touched on the Handler's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpResult result = request.execute(RequestType.DEFAULT);
				Message msg = queryHandler.obtainMessage(1, result);
				queryHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Built with the no-argument constructor, so it delivers on the looper of the thread that
	 * constructs AppUpdater.
	 */
	private Handler queryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				HttpResult hresult = (HttpResult) msg.obj;
				String body = hresult.getBody();
				boolean sucess = AppUpdateInfo.parseAppList(body);
				if (sucess) {
					startDownload();
				} else {
					// On a failed parse the progress dialog stays open and shows the failure text.
					statusText.setText(R.string.app_update_download_failure);
				}
			}
		}
	};

	private final String externalDir = Environment
			.getExternalStorageDirectory().getPath();
	/**
	 * Placeholder path; startDownload replaces it with a versioned name before any download.
	 */
	private String apkPath = externalDir + File.separator + "ccb"
			+ File.separator + "download" + File.separator + "CCBClient.apk";

	private void startDownload() {
		// For name "1.4.3" and code 12 this gives ".../ccb/download/MobilePay_B_V1.4.3_VC12.apk"
		// under external storage.
		apkPath = externalDir + File.separator + "ccb" + File.separator
				+ "download" + File.separator + "MobilePay_B_V"
				+ AppUpdateInfo.getVersionName() + "_VC"
				+ AppUpdateInfo.getVersionCode() + ".apk";
		// The reply's fileSize must be a plain numeric byte count for this parse.
		sizeText.setText(Formatter.formatFileSize(context,
				Long.parseLong(AppUpdateInfo.getFileSize())));

		DownloadManager.getInstance().download(AppUpdateInfo.getDownloadUrl(),
				AppUpdateInfo.getLatestAppId(), apkPath, false,
				new DownloadCallback<File>() {

					@Override
					public void onSuccess(final File file) {
						// The action button is rewired to install, and the installer is also
						// launched at once; the button lets the user start it again.
						statusText.setText(R.string.app_update_download_success);
						actionButton.setText(R.string.app_update_aciton_install);
						actionButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								installApk(file);
							}
						});
						installApk(file);
					}

					public void onLoading(long total, long cur) {
						// A zero total skips the update, so the progress bar never gets a maximum
						// of 0.
						if (total != 0) {
							statusText
									.setText(R.string.app_update_status_downloading);
							progressBar.setMax((int) total);
							progressBar.setProgress((int) cur);
							// The percentage is measured against the reported fileSize, not total;
							// 2621440 of "5242880" gives 0.5, shown as "50.00%".
							double percent = cur
									/ Double.parseDouble(AppUpdateInfo
											.getFileSize());
							DecimalFormat fmt = new DecimalFormat("0.00%");
							actionButton.setText(fmt.format(percent));
						}
					}

					@Override
					public void onFailure(Throwable t, int strMsg, String errorMsgm) {
						super.onFailure(t, strMsg, errorMsgm);
						Logger.info("=====onFailure======" + t.getMessage());
						statusText.setText(R.string.app_update_download_failure);
					}
				});
	}

	public void checkVersion() {
		HttpRequest request = new HttpRequest(true, context);
		request.setUrl(AppUpdateInfo.getQueryUrl());
		request.setMethod("POST");
		request.setCharset("GBK");
		request.setParams(AppUpdateInfo.buildQueryParams(context));

		// The loading dialog is kept in checkDialog so that the handler can dismiss it.
		checkDialog = DialogUtil.showLoadingDialog(context);

		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpResult result = request.execute(RequestType.DEFAULT);
				Message msg = checkHandler.obtainMessage(1, result);
				checkHandler.sendMessage(msg);
			}
		}).start();
	}

	private Handler checkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				HttpResult hresult = (HttpResult) msg.obj;
				String body = hresult.getBody();
				boolean sucess = AppUpdateInfo.parseAppList(body);
				if (sucess) {
					// The loading dialog is dismissed on both branches before any message dialog
					// is shown.
					if (checkDialog != null && checkDialog.isShowing()) {
						checkDialog.dismiss();
					}
					String versionName = AppUpdateInfo.getVersionName();

					Logger.error("=======Atms version:" + versionName);
					// versionName like "1.4.3" is compared as 143
					if (versionName.length() == 5) {
						StringBuffer sb = new StringBuffer();
						String atmsVersion = sb
								.append(versionName.charAt(0))
								.append(versionName.charAt(2))
								.append(versionName.charAt(4)).toString();
						// Only versions above 1.4.3 go on; "1.5.0" gives 150 and starts
						// fetchAppInfo. A name such as "1.10.2" has length 6 and gets the message
						// instead.
						if (Integer.parseInt(atmsVersion) > 143) {
							fetchAppInfo();
						} else {
							DialogUtil.showMessage(context, "此功能尚未开放，敬请期待");
						}
					} else {
						DialogUtil.showMessage(context, "此功能尚未开放，敬请期待");
					}

				} else {
					if (checkDialog != null && checkDialog.isShowing()) {
						checkDialog.dismiss();
					}

					DialogUtil.showMessage(context, "下载地址获取失败");

				}

			}
		}
	};
	/**
	 * 弹出对话框，提示更新
	 */

	public void promptUpdate() {
		// Same query as checkVersion, but promptHandler asks the user before downloading.
		HttpRequest request = new HttpRequest(true, context);
		request.setUrl(AppUpdateInfo.getQueryUrl());
		request.setMethod("POST");
		request.setCharset("GBK");
		request.setParams(AppUpdateInfo.buildQueryParams(context));

		checkDialog = DialogUtil.showLoadingDialog(context);

		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpResult result = request.execute(RequestType.DEFAULT);
				Message msg = promptHandler.obtainMessage(1, result);
				promptHandler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * Applies the same version gate as checkHandler, but shows a confirm dialog. Cancel only
	 * closes it; the update button closes it and calls fetchAppInfo.
	 */
	private Handler promptHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				HttpResult hresult = (HttpResult) msg.obj;
				String body = hresult.getBody();
				boolean sucess = AppUpdateInfo.parseAppList(body);
				if (sucess) {
					if (checkDialog != null && checkDialog.isShowing()) {
						checkDialog.dismiss();
					}
					String versionName = AppUpdateInfo.getVersionName();

					Logger.error("=======Atms version:" + versionName);
					if (versionName.length() == 5) {
						StringBuffer sb = new StringBuffer();
						String atmsVersion = sb
								.append(versionName.charAt(0))
								.append(versionName.charAt(2))
								.append(versionName.charAt(4))
								.toString();
						if (Integer.parseInt(atmsVersion) > 143) {
							String content = "您的随芯用版本过低，请更新";
							DialogUtil.showConfirmDialog(context, null, false, null, null,
									content, "取消",
									new DialogButtonListener() {
										@Override
										public void onDialogButtonClicked(
												Dialog dialog) {
											dialog.dismiss();
										}
									}, "更新", new DialogButtonListener() {
										@Override
										public void onDialogButtonClicked(
												Dialog dialog) {
											dialog.dismiss();
											fetchAppInfo();
										}
									});
						} else {
							DialogUtil.showMessage(context, "此功能尚未开放，敬请期待");
						}
					} else {
						DialogUtil.showMessage(context, "此功能尚未开放，敬请期待");
					}

				} else {

					if (checkDialog != null && checkDialog.isShowing()) {
						checkDialog.dismiss();
					}
					DialogUtil.showMessage(context, "下载地址获取失败");

				}
			}
		}
	};

	/**
	 * Opens the APK through ACTION_VIEW with the package-archive MIME type. The context is cast to
	 * Activity, so it must be one. A child activity launches through MainActivity's instance
	 * instead.
	 */
	private void installApk(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (AppHelper.isChildActivity((Activity) context)) {
			MainActivity.getInstance().startActivity(intent);
		} else {
			context.startActivity(intent);
		}

	}

	/**
	 * These stay null until showProgressDialog inflates the layout.
	 */
	private TextView statusText = null;
	private TextView sizeText = null;
	private Button actionButton = null;
	private ProgressBar progressBar = null;
	private RelativeLayout dialogLayout = null;
	ImageView closeButton = null;

	/**
	 * Always returns true. show() comes before setContentView on the window, because AlertDialog
	 * installs its own content when it is first shown.
	 */
	public boolean showProgressDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		progressDialog = builder.create();
		progressDialog.show();
		progressDialog.setCancelable(false);
		View view = LayoutInflater.from(context).inflate(
				R.layout.atms_app_update_dialog, null);
		dialogLayout = (RelativeLayout) view
				.findViewById(R.id.app_update_dialog);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dialogLayout.getLayoutParams();
		// The width is 5/6 of the screen and the height 1.5 times that; a 1080-pixel-wide display
		// gives 900 by 1350.
		params.width = display.getWidth() * 5 / 6;
		params.height = params.width * 15 / 10;
		dialogLayout.setLayoutParams(params);
		
		statusText = (TextView) view.findViewById(R.id.app_update_status_text);
		sizeText = (TextView) view.findViewById(R.id.app_update_size_text);
		actionButton = (Button) view
				.findViewById(R.id.app_update_action_button);
		progressBar = (ProgressBar) view.findViewById(R.id.app_update_progress);
		closeButton = (ImageView) view.findViewById(R.id.app_update_close);
		// Closing both dismisses the dialog and cancels the current download.
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				progressDialog.dismiss();
				DownloadManager.getInstance().cancel();
			}
		});
		progressDialog.getWindow().setContentView((view));
		return true;
	}
}
