/*
 * Shows a dialog that downloads an app package over HTTP and then opens the system installer for
 * it. start runs a background task that posts the app id to a fixed address and streams a 200
 * response into an APK file in the app's external files directory. While it runs, the task
 * publishes percentages that are shown in the dialog's progress bar and label. When it ends the
 * dialog is dismissed, and only a result of 100 leads to the install intent.
 */
package com.symetor.mobilepay.appupdate;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.mobilepay.dependent.logging.Logger;
import com.symetor.payment.PaymentSettings;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class UpdateAppDialog extends Dialog {
	static final int PACKAGELEN = 8192;
	private UpdateAppDialog dialog = null;
	private final String url = "http://appstore.example/mcmsfe/downloadForEBank.gsp";
	public static final String SD_CARD = Environment.getExternalStorageDirectory().getPath() + File.separator;
	/**
	 * Set in a field initializer, which runs after super(context), so getContext() is already
	 * available; every download writes to this same file name.
	 */
	private final String FILE_PATH = getContext().getExternalFilesDir(null) + File.separator + "demo.apk";
	private final ProgressBar bar;
	private final TextView tv;
	private String appId = "";
	HttpPost mHttpPost;

	public UpdateAppDialog(Context context, String strAppId) {
		super(context);
		setContentView(R.layout.dialogforapp);
		bar = (ProgressBar) findViewById(R.id.pb);
		tv = (TextView) findViewById(R.id.tv_progress);
		appId = strAppId;
		dialog = this;
	}

	public void start() {
		new DownLoadTask(mBackHandler).execute();
	}

	/**
	 * Posts appId, osType "Android" and an empty custId as form fields. An encoding failure leaves
	 * the request without a body, and an I/O or protocol failure is printed and yields null.
	 */
	private HttpResponse sendRequest() {
		HttpClient httpClient = new DefaultHttpClient();
		mHttpPost = new HttpPost(url);

		List<NameValuePair> paralist = new ArrayList<NameValuePair>();
		paralist.add(new BasicNameValuePair("appId", appId));
		paralist.add(new BasicNameValuePair("osType", "Android"));
		paralist.add(new BasicNameValuePair("custId", ""));

		try {
			mHttpPost.setEntity(new UrlEncodedFormEntity(paralist));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpResponse response = null;
		try {
			Logger.logInfo("正在获取APP数据。。。" + mHttpPost.getURI());
			response = httpClient.execute(mHttpPost);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}

	private class DownLoadTask extends AsyncTask<Object, Integer, Integer> {
		private RequestCallBackHandler mBackHandler;

		public DownLoadTask(RequestCallBackHandler backHandler) {
			mBackHandler = backHandler;
		}

		@Override
		protected Integer doInBackground(Object... params) {
			int progress = 0;
			// progress stays 0 for a null response, a status other than 200, or an IOException
			// while copying, and that 0 makes onPostExecute skip the install.
			HttpResponse httpResponse = sendRequest();
			FileDownloadHandler downloadHandler = new FileDownloadHandler();
			if (httpResponse != null) {
				int status = httpResponse.getStatusLine().getStatusCode();
				try {
					if (status == 200) {
						// The false flag truncates any file already at FILE_PATH instead of
						// appending to it.
						handleEntity(httpResponse.getEntity(), FILE_PATH, false, this);
						progress = 100;
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			return progress;
		}

		// 下载文件并按百分比发布进度
		private void handleEntity(HttpEntity httpEntity, String targetFilePath, boolean isLoadBreakPointFile,
				DownLoadTask task) throws IOException {
			if (httpEntity != null && !TextUtils.isEmpty(targetFilePath)) {
				File file = new File(targetFilePath);
				// 若文件或者文件所在目录不存在，创建文件
				if (!file.exists()) {
					File parentFile = file.getParentFile();
					if (parentFile.exists() || parentFile.mkdirs()) {
						file.createNewFile();
					}
				}
				long curLen = 0; // 已经下载的长度（含断点续传时已有的部分）
				BufferedInputStream bis = null;
				BufferedOutputStream bos = null;
				try {
					FileOutputStream fileOutputStream;
					if (isLoadBreakPointFile) {
						curLen = file.length();
						fileOutputStream = new FileOutputStream(targetFilePath, true);
					} else {
						fileOutputStream = new FileOutputStream(targetFilePath);
					}
					Logger.logInfo("收到   " + httpEntity.getContentLength() + "  长度的报文");
					// totallen is -1 when the server sends no length, and then no percentage is
					// published. With a length of 2000 and 500 bytes read, 100L * 500 / 2000 gives
					// 25; multiplying first in long arithmetic keeps the percentage from
					// collapsing to 0.
					long totallen = httpEntity.getContentLength() < 0 ? -1 : httpEntity.getContentLength() + curLen; // 文件的总长度
					Logger.logInfo("totallen = " + totallen);
					bis = new BufferedInputStream(httpEntity.getContent());
					bos = new BufferedOutputStream(fileOutputStream);
					byte[] buffer = new byte[4096];
					int i;
					while ((i = bis.read(buffer)) != -1) {
						bos.write(buffer, 0, i);
						bos.flush();
						curLen += i;
						if (totallen > 0) {
							task.publishProgress((int) (100L * curLen / totallen));
						}
					}
					bos.flush();
				} finally {
					if (bis != null) {
						bis.close();
					}
					if (bos != null) {
						bos.close();
					}
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onPostExecute(progress[0]);
			/* 更新进度 */
			bar.setMax(100);
			bar.setProgress(progress[0]);
			tv.setText(progress[0] + "%");
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the result is checked, so it closes on failure as
			// well as on success.
			dialog.dismiss();
			if (result != 100) {
				return;
			}
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(new File(FILE_PATH)), "application/vnd.android.package-archive");
			PaymentSettings.baseContext.startActivity(install);
		}
	}

	/**
	 * Given to each DownLoadTask. When isRead is false it sets the bar's maximum and position to
	 * the raw byte counts cast to int, and returns true only if the bar exists. When isRead is
	 * true it dismisses the dialog and returns false.
	 */
	RequestCallBackHandler mBackHandler = new RequestCallBackHandler() {
		@Override
		public boolean updateProgress(long totallen, long curlen, boolean isRead) {
			if (!isRead) {
				if (bar != null) {
					bar.setMax((int) totallen);
					bar.setProgress((int) curlen);
					return true;
				}
				return false;
			} else {
				dialog.dismiss();
			}
			return false;
		}
	};
}
