/*
 * Prompts the user to download one of two apps: the cockpit app when the intent's "appName" is
 * "cockpit", and the store app otherwise. In the store case it also shows a QR code for the
 * store's web page. The buttons are disabled when the app is already installed or the customer
 * does not qualify. Pressing download posts a query for the package on a worker thread, and
 * downloadHandler receives the result on the main thread. The handler picks the newest listed
 * version, builds its download URL and hands it to the system DownloadManager.
 */
package com.symetor.store;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.common.config.UrlConfig;
import com.symetor.common.http.HttpRequest;
import com.symetor.common.http.HttpResult;
import com.symetor.common.http.RequestType;
import com.symetor.common.log.Logger;
import com.symetor.common.param.CommonParam;
import com.symetor.common.ui.DialogUtil;
import com.symetor.shop.common.ShopAppHelper;
import com.symetor.smb.VoiceprintMessages;
import com.symetor.smb.whitelist.WhiteCustTypeChecker;
import com.symetor.store.bitmap.BitmapUtils;
import com.brinolin.main.R;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class KXNotifyAct_CCBStoreDownload extends CcbBaseAct {
	private String appName;
	private String appTitle;
	private String packageName;
	private String displayName;
	private final String storePackage = "com.symetor.store";
	private final String cockpitPackage = "com.symetor.cockpit";
	private final String storeDisplayName = "移动金融服务平台";
	private final String cockpitDisplayName = "网络金融驾驶舱";
	
	private Context appContext;
	private Dialog loadingDialog;
	/**
	 * Static, so the store URL is read once when the class is first loaded, unlike appListUrl,
	 * which is read for each instance.
	 */
	private static String downloadUrlPrefix = UrlConfig.getStoreUrl() + "/mcmsfe/downloadForEBank.gsp?appId=";
	private final String appListUrl = UrlConfig.getStoreUrl() + "/mcmsfe/queryAppList.gsp";
	/**
	 * Created on the main thread during construction, so handleMessage runs on the main looper and
	 * may touch views and dialogs.
	 */
	private Handler downloadHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0x01:
				// The loading dialog is dismissed before parsing, so it also closes on the error
				// paths.
				dismissLoading();
				HttpResult result = (HttpResult) msg.obj;
				String resultBody = "";
				String downloadUrl = "";
				// Any exception here, including a null result or malformed JSON, ends in the
				// network-busy prompt and no download.
				try{
					resultBody = result.getBody();
					downloadUrl = parseDownloadUrl(resultBody);
				} catch (Exception e) {
					Logger.error(e.toString());
					showDownloadError();
					return;
				}
				if(TextUtils.isEmpty(downloadUrl)) {
					showDownloadError();
				} else {
					Logger.debug("downloadUrl : " + downloadUrl);
					CcbApplication application = CcbApplication.jsonResults();
					DownloadManager downloadManager = 
							(DownloadManager)application.getSystemService(Context.DOWNLOAD_SERVICE);
					Uri uri = Uri.parse(downloadUrl);
					DownloadManager.Request request = new DownloadManager.Request(uri);
					request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE|DownloadManager.Request.NETWORK_WIFI);//设置可用的网络类型
					request.setVisibleInDownloadsUi(true);//是否在系统下载管理界面显示，默认就是true
					request.setShowRunningNotification(true);//是否显示notification
					request.setMimeType("application/vnd.android.package-archive");
					request.setTitle(displayName);
					// The directory is created first; the file is saved in the public external
					// "ccb/download" folder as the display name plus ".apk".
					String path = "ccb" + File.separator + "download";
					File apkFile = Environment.getExternalStoragePublicDirectory(path); 
					apkFile.mkdirs();
					request.setDestinationInExternalPublicDir(path, displayName + ".apk");
					// Enqueueing returns at once; the returned download id is not kept, so
					// progress is visible only through the system download UI and notification.
					downloadManager.enqueue(request);
				}
				
				break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kxnofify_act_ccbstoredownload);
		useDefaultTitle("消息", false, false);
		appContext = CcbApplication.jsonResults().context;
		showStoreInfo();
		
	}

	private void showStoreInfo() {
		try{
			Intent intent = getIntent();
			appName = intent.getStringExtra("appName");
			// Any value other than "cockpit", including a missing extra, selects the store app; an
			// exception while reading also falls back to the store values.
			if("cockpit".equals(appName)) {
				appTitle = getResources().getString(R.string.first_cockpitlogin);
				packageName = cockpitPackage;
				displayName = cockpitDisplayName;
			}else {
				initStoreInfo();
			} 
		}catch(Exception e){
			e.printStackTrace();
			initStoreInfo();
		}
		// Runs after appTitle is set, since initAppInfo displays it.
		initAppInfo();
		updateButtons();
	}
	
	/**
	 * 平台app已安装或不满足下载条件时，禁用按钮
	 */
	private void updateButtons() {
		Button cancel;
		Button download;
		if("cockpit".equals(appName)) {
			// The cockpit buttons stay active only when the cockpit app is not installed and
			// isWhiteCustTypeAt(3) holds.
			if(!ShopAppHelper.isAppInstalled(this, cockpitPackage) 
					&& WhiteCustTypeChecker.isWhiteCustTypeAt(3)){
				//不执行后面的路径
			}else{
				cancel = (Button) findViewById(R.id.btn_cancel);
				download = (Button) findViewById(R.id.btn_download);
				cancel.setClickable(false);
				download.setClickable(false);
				download.setBackgroundResource(R.drawable.button_gray_style);
			}
		}else {
			// The store buttons stay active only when the store app is not installed and either
			// isWhiteCustTypeAt(1) holds or store download is enabled in the application.
			if(!ShopAppHelper.isAppInstalled(this, storePackage) 
					&& (WhiteCustTypeChecker.isWhiteCustTypeAt(1) || CcbApplication.jsonResults().isStoreDownloadEnabled())){
				return;
			}
			cancel = (Button) findViewById(R.id.btn_cancel);
			download = (Button) findViewById(R.id.btn_download);
			// As in the cockpit branch, both buttons become unclickable and the download button is
			// greyed; nothing in this screen re-enables them.
			cancel.setClickable(false);
			download.setClickable(false);
			download.setBackgroundResource(R.drawable.button_gray_style);
		}
	}

	private void initStoreInfo() {
		appTitle = getResources().getString(R.string.first_loginstore);
		packageName = storePackage;
		displayName = storeDisplayName;
		// The QR code is generated only when the parameter has a value; otherwise the image view
		// is left as the layout defines it.
		String ccbStoreUrl = CommonParam.getParamValue("CcbStoreWebPageURL");
		Logger.debug("CcbStoreWebPageURL : " + ccbStoreUrl);
		if(!TextUtils.isEmpty(ccbStoreUrl)) {
			generateQrCode(ccbStoreUrl, "qr_ccbStore.jpg");
		}
	}
	
	private void generateQrCode(final String qrcodeUrl, final String qrcodeFileName) {
		ImageView iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
		// The image file goes into the directory chosen by getStorageDir under the name
		// "qr_ccbStore.jpg".
		String path = getStorageDir(appContext);
		final String filePath = path + File.separator + qrcodeFileName;
		Logger.debug("filePath : " + filePath);
		// Bitmap decoding and saving run off the main thread; only the display task is posted back
		// with runOnUiThread.
		Thread generateQrCodeThread = new Thread(new Runnable() {
			@Override
			public void run() {
				boolean success = false;
				Bitmap logoBm = BitmapFactory.decodeResource(getResources(), R.drawable.ccb_logo_on_qrcode);
				// Passes the URL, an 800 by 800 size, the logo and the target path to
				// BitmapUtils.saveBitmap; only a true result leads to display, and a failure shows
				// nothing.
				success = BitmapUtils.saveBitmap(qrcodeUrl, 800,
						800, logoBm, filePath);
				Logger.debug("generateQrcode success : " +success);
				if(success) {
					runOnUiThread(new QrCodeDisplayTask(iv_qrcode, filePath));
				} 
			}
		});
		generateQrCodeThread.start();
	}
	
	
	
	private String getStorageDir(Context context) {
		// Uses the app-specific external files directory when external storage is mounted and that
		// directory exists; otherwise it falls back to the internal files directory.
		if(Environment.getExternalStorageState().equals(Environment. MEDIA_MOUNTED)) {
			File externalFilesDir = context.getExternalFilesDir(null);
			if (externalFilesDir != null) {
				return externalFilesDir.getAbsolutePath();
			}
		}
		//Return the path of directory holding internal data in your app's normal operation.
		return context.getFilesDir().getAbsolutePath();
	}

	private void initAppInfo() {
		// The views are null-checked, so a layout without them does not crash this screen.
		Button mDownLoad = (Button) findViewById(R.id.btn_download);
		if (mDownLoad != null) {
			mDownLoad.setText("立即下载");
		}
		TextView mMessage = (TextView) findViewById(R.id.tv_message);
		if (mMessage != null) {
			mMessage.setText(appTitle);
		}
		
	}

	/**
	 * 以后不再提示
	 */
	public void noMorePrompt(View v){
		// The dismissal is recorded for the app this screen was opened for, and then the screen
		// closes.
		if("cockpit".equals(appName)){
			CcbApplication.jsonResults().dismissCockpitNotice();
		}else {
			CcbApplication.jsonResults().dismissStoreNotice();
		}
		finish(null);
	}
	
	/**
	 * 立即下载
	 */
	public void confirm(View v){
		//第一步，判断网络状态，用请求结果判断
		//第二步，请求应用的下载地址
		requestAppList();
	}

	/**
	 * 请求应用列表
	 */
	private void requestAppList(){
		// The loading dialog is shown on the calling thread before the worker starts, and
		// downloadHandler dismisses it when the reply arrives.
		final HttpRequest request = new HttpRequest(true, appContext);
		request.setUrl(appListUrl);
		request.setMethod("POST");
		request.setCharset("GBK");
		// The parameters are built from packageName, which showStoreInfo set during onCreate.
		request.setParams(buildQueryParams(appContext));
		loadingDialog = DialogUtil.showLoading(appContext);
		Runnable listListener = new Runnable() {
			@Override
			public void run() {
				// The blocking POST runs on this worker thread, and its result, whatever it is, is
				// posted as message 0x01.
				HttpResult result = request.execute(RequestType.POST);
				Message msg = downloadHandler.obtainMessage(0x01, result);
				downloadHandler.sendMessage(msg);
			}
		};
		Thread mThread = new Thread(listListener);
		mThread.start();
	}
	
	/**
	 * 撤销loading
	 */
	protected void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 提示API调取失败
	 */
	protected void showDownloadError() {
		DialogUtil.showMessage(CcbApplication.jsonResults().context, VoiceprintMessages.networkBusyPrompt);
	}
	
	/**
	 * 对请求到的适当类型的app获取下载地址
	 */
	protected String parseDownloadUrl(String networkResultBody) throws Exception{
		// Picks the entry whose appVersion parses to the largest number; unparseable versions
		// count as 0. For versions "3.1/45", "3.2(47)" and "3.0（40）", the codes are 45, 47 and 40,
		// so entry 1 wins. A missing or empty "apps" array makes the JSON calls throw, which the
		// handler turns into the error prompt.
		Logger.debug("ccbStore : " + networkResultBody);
		JSONObject obj = new JSONObject(networkResultBody);
		JSONArray array = obj.getJSONArray("apps");
		int appNumber = array.length();
		int maxIndex = 0;
		int currentVersion;
		int maxVersion = 0;
		for(int i = 0; i < appNumber; i++) {
			JSONObject appObj = array.getJSONObject(i);
			String appVersionCurrent = appObj.getString("appVersion");
			// The first entry seeds the maximum, so a later entry must be strictly greater to
			// replace it, and ties keep the earliest entry.
			if (i == 0) {
				maxIndex = 0;
				maxVersion = parseVersionCode(appVersionCurrent);
			}else {
				currentVersion = parseVersionCode(appVersionCurrent);
				if (currentVersion > maxVersion) {
					maxIndex = i;
					maxVersion = currentVersion;
				}
			}
		}
		// The chosen entry's appId is appended to the download prefix, followed by the fixed
		// osType and custId parameters.
		return downloadUrlPrefix + array.getJSONObject(maxIndex).getString("appId") + "&osType=Android&custId=";
	}
	
	/**
	 * 解析商城传来的版本号
	 * @param inputVersionName versionName的表现形式有:
	 * * 1.xxx/versionCode
	 * * 2.xxx(versionCode) 或 xxx（versionCode）
	 * * 需要兼容以上形式，返回versionName对应的versionCode
	 * @return versionCode，解析失败时为0
	 */
	private int parseVersionCode(String inputVersionName) {
		int versionCodeInt = 0;
		if (inputVersionName != null) {
			Logger.debug("appVersionFromNet : " + inputVersionName);
			int length;
			String versionCode = null; 
			// In the slash form the second segment is used: "3.1/45" gives 45 and "a/12/b" gives
			// 12, while "3.1/" has no second segment and gives 0.
			if (inputVersionName.contains("/")) {//兼容说明1
				try{
					versionCode = inputVersionName.split("/")[1];
					versionCodeInt = Integer.parseInt(versionCode);
				} catch(NumberFormatException e) {
					Logger.error(e.toString());
				} catch(ArrayIndexOutOfBoundsException e){
					//或条件长度不够
					Logger.error(e.toString());
				}
			}else {
				length = inputVersionName.length();
				int start = inputVersionName.indexOf("(");
				int end = inputVersionName.indexOf(")");
				// Takes the text between the first "(" and the first ")", so "3.2(47)" gives "47";
				// with no brackets, versionCode stays null and parseInt throws, which leaves 0.
				if(start >= 0 && start < length && end >= 0 && end < length) {
					versionCode = inputVersionName.substring(start + 1, end);
				}
				Logger.debug("versionCode : " + versionCode);
				try{
					versionCodeInt = Integer.parseInt(versionCode);
				} catch(NumberFormatException e) {
					Logger.error(e.toString());
				}
				// A zero result, from a failed parse or a literal "(0)", triggers a second try
				// with full-width brackets, so "3.0（40）" gives 40. If those brackets are absent,
				// versionCode keeps its earlier value and the result stays 0.
				if(versionCodeInt == 0) {//兼容说明2
					start = inputVersionName.indexOf("（");//中文格式的版本号
					end = inputVersionName.indexOf("）");
					if(start >= 0 && start < length && end >= 0 && end < length) {
						versionCode = inputVersionName.substring(start + 1, end);
					}
					try{
						versionCodeInt = Integer.parseInt(versionCode);
					} catch(NumberFormatException e) {
						Logger.error(e.toString());
					}
				}
				Logger.debug("versionCodeInt : " + versionCodeInt);
			}
		}
		return versionCodeInt;
	}
	
	/**
	 * 应用列表请求参数
	 */
	private HashMap<String, String> buildQueryParams(Context context){
		HashMap<String,String> params = new HashMap<String, String>();
		// Only the package chosen in showStoreInfo is queried, with a fixed Android OS type.
		params.put("appPkgs", packageName);
		params.put("osType", "ANDROID");
		return params;
	}
}
