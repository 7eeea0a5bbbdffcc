/*
 * Drives the app's server version check and acts on its answer. checkUpdate opens the "version"
 * preference store, seeds the application's transaction-code list and starts UpdateCheckRunnable
 * on a new thread, returning at once. parseVersionXml walks a wml document into this instance's
 * fields and copies them into a new VersionInfo, writing the switch setting and the transaction
 * codes as side effects. handleCheckResult then chooses, by mode, between an update dialog, an
 * update confirmation, or skin and shoot-list synchronisation. Dialogs are posted to the main
 * looper and downloads run on their own threads. The package-level static helpers at the end let
 * the runnables, handlers and listeners read and set the private state, including the class-wide
 * progress dialog and cached URL.
 */
package com.symetor.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.symetor.base.CcbApplication;
import com.symetor.btwapview.prefs.PrefsStore;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.btwapview.xml.BtwapXmlNode;
import com.symetor.btwapview.xml.BtwapXmlParser;
import com.symetor.btwapview.xml.BtwapXmlReader;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.utils.Base64Codec;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VersionChecker{
	/**
	 * 上下文环境
	 */
	private Context context;
	/**
	 * 临时存放环境
	 */
	private SharedPreferences prefs;
	/**
	 * 持久存放版本更新的必要信息
	 */
	private PrefsStore versionStore;
	/**
	 * 全局变量
	 */
	private CcbApplication app;
	
	/**
	 * 最新版本
	 */
	private String latestVersion;
	/**
	 * 更新类型
	 */
	private String updateType;
	/**
	 * 更新标题
	 */
	private String title;
	/**
	 * 更新内容
	 */
	private String content;
	/**
	 * 下载地址
	 */
	private String url;
	/**
	 * 编码类型
	 */
	private String encodeType;
	/**
	 * 校验的模式
	 */
	private int mode;
	
	private Dialog dialog = null;
	/**
	 * 拍照列表版本信息
	 */
	private String shootListVersionValue;
	/**
	 * 拍照列表存储信息
	 */
	private PrefsStore shootListPrefs;
	/**
	 * 服务端菜单版本号
	 */
	private String menuVersion;
	/**
	 * 交易码
	 */
	private String txCodes;
	
	private VersionInfo versionInfo;
	/** 广告活动ID列表 */
	private String adIds;
	
	/** 广告活动地址 */
	private String adUrl;
	
	private String updateUrl;
	
	private SettingManager listStore;
	
	/** 皮肤相关url */
	private String skinUrl;
	
	/** 皮肤更新信息 */
	private String skinIds;
	
	private String switchValue;
	
	
	/**
	 * checkUpdate, parseVersionXml and handleCheckResult all use context, so an instance that runs
	 * them must be built with this constructor.
	 */
	public VersionChecker(Context context){
		this.context = context;
	}
	
	/**
	 * Leaves context null; the instance methods that call context.getApplicationContext() need the
	 * other constructor.
	 */
	public VersionChecker(){
		
	}

	/**
	 * 检查服务端的更新
	 */
	public void check(){
		checkUpdate();
	}

	public void checkUpdate(){
		// handleCheckResult mode 1 reads the last stored version from this store, so versionStore
		// must be set, here or through setVersionStore, before that branch runs.
		versionStore = new PrefsStore(
				context, "version", 0);
		app = (CcbApplication)context.getApplicationContext();
		// Seeds a default semicolon-separated code list before the check starts, so a list is in
		// place even if the check never finishes. parseVersionXml later overwrites it with the
		// server's txcodes parameter, or writes this same default again.
		app.setTxCodes("S70020;S70021;SU7020;SM7021;SM7020;NR0002;SR5020;S50020;NH0003;NHZD04;STZ410;NDZH05;SEP003;SJ0005;NT0505;NT0512;NR0002;SR5020;S50020;S50020;SPA003;S50020;S50021;S50200;S50306;S50020;S50021;SP4004;SP4011;NEHZH3;NPTKH2;NEDZH5;NLPS02;");
		// The check runs off the calling thread, and this method does not wait for it.
		new Thread(new UpdateCheckRunnable(this)).start();
	}
	
	/**
	 * 在服务器中检查更新
	 */
	private Handler updateHandler = new UpdateCheckHandler(this);
	
	/**
	 * 版本检查结果处理
	 */
	private Handler adHandler = new AdHandler(this);
	
/**
 * Expects the shape wml > version(latest, update) > info > title, content and url(encode), plus
 * wml > params > param(key, value), and returns the values in a new VersionInfo. At each level
 * only START_TAG children are inspected. Parse errors are logged, not thrown, so a broken document
 * still yields a VersionInfo. It holds whatever fields were set before the error, including values
 * left on this instance by an earlier call.
 */
public VersionInfo parseVersionXml(InputStream wml) {
		
		// app is assigned here as well, so the txCodes update below works even when checkUpdate
		// never ran on this instance.
		app = (CcbApplication)context.getApplicationContext();
		
		BtwapXmlParser parser = new BtwapXmlParser();
		try {
		
			parser.setInput(wml, "UTF-8");
			BtwapXmlReader reder = new BtwapXmlReader();
			try {
				// An IOException is only logged, and whatever root element the reader holds is
				// still examined below.
				reder.parse(parser);
			} catch (IOException e) {
				Logger.error(e.toString());
			}
			BtwapXmlNode root = reder.getRootElement();
			// Any root other than wml skips all parsing, but the switch and transaction-code steps
			// after the try block still run on the fields as they stand.
			if ( root != null && "wml".equals(root.getName()) ) {
				for ( int i = 0; i < root.getChildCount(); i++ ) {
					if ( XmlPullParser.START_TAG == root.getType(i) ) {
						BtwapXmlNode node = root.getElement(i);
						// A null element ends the scan of the remaining root children through
						// break. The version and info levels below behave the same way.
						if ( null == node ) break;
						if ( "version".equals(node.getName()) ) {
							for ( int j = 0; j < node.getAttributeCount(); j++ ) {
								String name = node.getAttributeName(j);
								if ( "latest".equals(name) ) {
									latestVersion = node.getAttributeValue(j);
								} 
								else if ( "update".equals(name)) {
									updateType = node.getAttributeValue(j);
								} 
							}
							
							for ( int j = 0; j < node.getChildCount(); j++ ) {
								if ( XmlPullParser.START_TAG == node.getType(j) ) {
									BtwapXmlNode innerNode = node.getElement(j);
									if ( null == innerNode ) break;
									if ( "info".equals(innerNode.getName()) ){
										for ( int k = 0; k < innerNode.getChildCount(); k++ ) {
											if ( XmlPullParser.START_TAG == innerNode.getType(k) ) {
												BtwapXmlNode valueNode = innerNode.getElement(k);
												if ( null == valueNode ) break;
												if ( "title".equals(valueNode.getName()) ) {
													for ( int m = 0; m < valueNode.getChildCount(); m++ ) {
														if ( XmlPullParser.TEXT == valueNode.getType(m) ) {
															// Each text child overwrites the previous one, so
															// with several text parts the last one wins. The
															// same holds for content and url.
															title = valueNode.getText(m);
														}
													}
												} 
												else if ( "content".equals(valueNode.getName()) ) {
													for ( int m = 0; m < valueNode.getChildCount(); m++ ) {
														if ( XmlPullParser.TEXT == valueNode.getType(m) ) {
															content = valueNode.getText(m);
														}
													}
												}
											}
										}
									} 
									else if( "url".equals(innerNode.getName()) ) {
										for ( int k = 0; k < innerNode.getAttributeCount(); k++ ) {
											String name = innerNode.getAttributeName(k);
											if ( "encode".equals(name) ) {
												// The value "Base64" makes handleCheckResult and the
												// settings screen decode the url text before using
												// it.
												encodeType = innerNode.getAttributeValue(k);
											}
										}
										for ( int k = 0; k < innerNode.getChildCount(); k++ ) {
											if ( XmlPullParser.TEXT == innerNode.getType(k) ) {
												url = innerNode.getText(k);
											}
										}
									}
								}
							}
						} else if ( "params".equals(node.getName()) ) {
							Map<String,String> paramsMap = new HashMap<String, String>();
							for ( int j = 0; j < node.getChildCount(); j++ ) {
								if ( XmlPullParser.START_TAG == node.getType(j) ) {
									BtwapXmlNode paramNode = node.getElement(j);
									// Unlike the version branch, a null or non-param child is
									// skipped with continue, so later params are still read.
									if ( null == paramNode || !"param".equals(paramNode.getName())) continue;
									String key = null;
									String value = null;
									for ( int k = 0; k < paramNode.getAttributeCount(); k++ ) {
										if ( "key".equals(paramNode.getAttributeName(k)) ) {
											key = paramNode.getAttributeValue(k);
										}
										else if ( "value".equals(paramNode.getAttributeName(k)) ) {
											value = paramNode.getAttributeValue(k);
										}
									}
									// A param without a key is stored under the null key, which
									// HashMap accepts. A repeated key keeps its last value.
									// Example: key "switch" with value "1", then key "switch" with
									// value "0", leaves "0".
									paramsMap.put(key, value);
								}
							}
							
							// Only these eight keys are taken and any other param is dropped. A
							// missing key gives null, which overwrites any earlier value in these
							// fields.
							skinIds = paramsMap.get("skinIDs");
							skinUrl = paramsMap.get("skinUrl");
							txCodes = paramsMap.get("txcodes");
							shootListVersionValue = paramsMap.get("shootListVersion");
							switchValue = paramsMap.get("switch");
							adIds= paramsMap.get("adIDs");
							adUrl = paramsMap.get("adUrl");
							menuVersion = paramsMap.get("mVersion");
						}
					}
				}
			}
		} catch (XmlPullParserException e) {
			Logger.error(e.toString());
		}
		
		
		// The result carries these nine string values plus the menu numbers below. adIds and adUrl
		// stay on this instance only.
		VersionInfo result = new VersionInfo();
		result.setLatestVersion(latestVersion);
		result.setUpdateFlag(updateType);
		result.setTitle(title);
		result.setContent(content);
		result.setUrl(url);
		result.setEncodeType(encodeType);
		result.setSkinIds(skinIds);
		result.setSkinUrl(skinUrl);
		result.setShootListVersion(shootListVersionValue);
		
		//保存开关配置
		if(!BtwapUtils.isEmpty(switchValue)){
			// A non-empty switch value is stored encoded in the "switchfor12bitmap" store under
			// "switchfor360embedded" and committed. An empty or missing value leaves the stored
			// one untouched.
			new PrefsStore(context, "switchfor12bitmap", 0).getEditor()
					.putEncoded("switchfor360embedded", switchValue).commit();
		}
		// Without a txcodes param the default list is written again, so a list from an earlier
		// answer is replaced rather than kept.
		if(txCodes == null){
			app.setTxCodes("S70020;S70021;SU7020;SM7021;SM7020;NR0002;SR5020;S50020;NH0003;NHZD04;STZ410;NDZH05;SEP003;SJ0005;NT0505;NT0512;NR0002;SR5020;S50020;S50020;SPA003;S50020;S50021;S50200;S50306;S50020;S50021;SP4004;SP4011;NEHZH3;NPTKH2;NEDZH5;NLPS02;");
		}else{
			app.setTxCodes(txCodes);
		}
		
		// -1 marks a missing or non-numeric mVersion. Example: "12" sets both menuVersion and
		// versionCode to 12. "abc" is logged, menuVersion keeps its int default of 0, and
		// versionCode becomes -1.
		int mVersion = -1;
		if(menuVersion != null) {
			try {
				mVersion = Integer.parseInt(menuVersion);
				result.setMenuVersion(mVersion);
			} catch (Exception e) {
				Logger.error("服务端菜单版本号 value="
						+ menuVersion
						+ ",不是正整数");
			}
		}
		result.setVersionCode(mVersion);
		
		return result;
	}
	
	/**
	 * 处理检查更新结果
	 * @param latestVersion 最新版本
	 * @param mode 检查模式
	 * @param tip 提示标题
	 * @param content 更新内容
	 * @param sourceUrl 下载地址
	 * @param encodeType 地址编码类型
	 */
	private void handleCheckResult(String latestVersion,int mode,String tip,String content,String sourceUrl,String encodeType){
		// A new SettingManager is built on every call and handed to syncShootList.
		listStore = new SettingManager(context);
		// versionInfo must already be set through setVersionInfo, since it is dereferenced before
		// any branch.
		String skinInfo = versionInfo.getSkinIds();
		
		// Only the exact string "Base64" triggers decoding. If decoding throws, the undecoded text
		// is used as is. new String(bytes) uses the platform default charset.
		if("Base64".equals(encodeType)) {//URL Base64加密
			try {
				byte[] urlBytes = Base64Codec.decode(sourceUrl);
				sourceUrl = new String(urlBytes);
				
			} catch (Exception e) {
				Logger.error(e.toString());
			}
		}
		// Mode 1 posts the update dialog when the server version differs from the stored one, then
		// syncs skins. Mode 2 posts the confirmation and skips skin and shoot-list work. Mode 0
		// and any other value sync skins and then check the shoot-list version.
		switch (mode) {
		case 1:
			PrefsStore prefs = versionStore;
			boolean isNewerVersion = true;
			// The stored version is read decoded and defaults to "1.00" when absent.
			String oldVersion = prefs.getDecoded("version","1.00");
			// An empty version on either side counts as newer. latestVersion must not be null
			// here.
			if(latestVersion.length() < 1 || oldVersion.length() < 1){
				isNewerVersion = true;
			}else{
				// Versions are compared as floats, and only equality counts as up to date, so a
				// lower server version also prompts. Example: stored "1.00" and latest "1.0" both
				// give 1.0f, so no dialog; latest "0.9" gives a dialog. Text that is not a float
				// throws NumberFormatException out of this method.
				float oldV = Float.valueOf(oldVersion);
				float lastV = Float.valueOf(latestVersion);
				if(lastV == oldV){
					isNewerVersion = false;
				}else{
					isNewerVersion = true;
				}
			}
			if (isNewerVersion) {
				//在主线程显示dialog
				Handler handle = new Handler(Looper.getMainLooper());
				// The dialog has to be built on the main thread, so it is posted to the main
				// looper from whichever thread runs this.
				handle.post(new ShowUpdateDialogRunnable(this, tip, content, latestVersion, sourceUrl));
			}
			// Skin sync runs whether or not a dialog was posted.
			syncShootList(listStore, skinInfo);
			break;
		case 2:
			Handler handle = new Handler(Looper.getMainLooper());
			handle.post(new ShowUpdateConfirmRunnable(this, tip, content, sourceUrl));
			break;
		case 0:
		default:
			syncShootList(listStore, skinInfo);
			// Only this branch checks the shoot-list version.
			checkShootListVersion();//拍照列表更新
			
			break;
		}
	}
	
	/**
	 * 皮肤信息同步
	 */
	public void syncShootList(SettingManager holder, String skinInfo){
		// An empty skin list releases the holder. Otherwise the list is written, the holder is
		// initialised and refreshed in that order, and the URL it reports for this list, if
		// non-empty, is downloaded on a new thread.
		if(BtwapUtils.isEmpty(skinInfo)){
			holder.release();
		} else {
			holder.writeSetting(skinInfo);
			holder.init();
			holder.refresh();
			String url = holder.readSetting(skinInfo);
			if(!BtwapUtils.isEmpty(url))
				new Thread(new SkinDownloadRunnable(this, holder, url)).start();
		}
	}
	
	/**
	 * 更新提示
	 * @param tip
	 * @param content
	 * @param version
	 * @param sourceUrl
	 */
	private void showUpdateDialog(String tip, String content, String version, String sourceUrl) {
		// The dialog is shown only when context is an Activity; with any other context this method
		// does nothing.
		if ( context instanceof Activity ) {
			// Only the "update now" listener gets the URL, and only the "no more reminder"
			// listener gets the version.
			DialogUtil.showThreeButtonDialog(context,
					tip,
					content, 
					null, "立即更新", new UpdateNowListener(this, sourceUrl),
					"暂不更新", new UpdateLaterListener(this),
					"不再提示", new NoMoreReminderListener(this, version));
		}
	}
	
	/**
	 * 更新确认提示
	 * @param tip
	 * @param content
	 * @param sourceUrl
	 */
	private void showUpdateConfirm(String tip,String content,String sourceUrl) {
		// As with the update dialog, a non-Activity context shows nothing.
		if ( context instanceof Activity ) {
			DialogUtil.showConfirmDialog(context, 
					true,
					tip, 
					null, 
					content,
					"取消", new UpdateCancelListener(this),
					"更新", new UpdateConfirmListener(this, sourceUrl));
		}
	}
	
	/**
	 * 检查拍照列表版本
	 */
	private void checkShootListVersion() {
		// Both the stored and the server value treat "0" the same as empty, meaning no version.
		shootListPrefs = new PrefsStore(context, "shootListVersion", 0);
		String oldShootListVersion = shootListPrefs.getDecoded("shootListVersion", "0");
		if("0".equals(oldShootListVersion)) {
			oldShootListVersion = "";
		}
		String newShootListVersion = versionInfo.getShootListVersion()== null? "" : versionInfo.getShootListVersion();
		if("0".equals(newShootListVersion)) {
			newShootListVersion = "";
		}
		//判断版本号
		//考虑oldShootListVersion 可能为null或者空而newShootListVersion已经有值的情况
		if((BtwapUtils.isEmpty(oldShootListVersion) && !BtwapUtils.isEmpty(newShootListVersion))
				|| (!BtwapUtils.isEmpty(oldShootListVersion) && !BtwapUtils.isEmpty(newShootListVersion)
						&& BtwapUtils.compareDates(oldShootListVersion, newShootListVersion) == -1)) {
			// A download starts when the server has a version and none is stored, or when
			// compareDates returns -1 for stored versus server. Example: stored "0" with any
			// server value other than "" or "0" starts one. An empty or "0" server value never
			// does. The raw stored value, "0" included, is passed on rather than the blanked local
			// copy.
			downloadShootList(shootListPrefs.getDecoded("shootListVersion", "0"));
		}
		
	}
	private void downloadShootList(String oldShootListVersion) {
		new Thread(new ShootListDownloadRunnable(this, oldShootListVersion)).start();
	}
	
	private Handler shootListHandler = new ShootListHandler(this);
	
	
	/**
	 * Static, so it works without an instance. It shows a progress dialog on the application's
	 * current activity, keeps it in the class-wide progressDialog and starts
	 * UpdateDownloadRunnable. A later call replaces the stored dialog reference.
	 */
	public static void showProgress() {
		progressDialog = DialogUtil.showProgressDialog(CcbApplication.jsonResults().currentActivity);
		new Thread(new UpdateDownloadRunnable()).start();
		
	}
	
	private static  Dialog progressDialog;
	
	private static  String cachedUrl;
	
	private static  Handler sharedHandler = new UpdateDownloadHandler();

	/**
	 * The static helpers from here on let package classes read or write this class's private and
	 * static state. Each setter returns the value it stored.
	 */
	static int setMode(VersionChecker checker, int mode) {
		checker.mode = mode;
		return mode;
	}

	static Dialog setProgressDialog(Dialog dialog) {
		progressDialog = dialog;
		return dialog;
	}

	static Context contextOf(VersionChecker checker) {
		return checker.context;
	}

	static SharedPreferences setPrefs(VersionChecker checker, SharedPreferences prefs) {
		checker.prefs = prefs;
		return prefs;
	}

	static PrefsStore setVersionStore(VersionChecker checker, PrefsStore versionStore) {
		checker.versionStore = versionStore;
		return versionStore;
	}

	static VersionInfo setVersionInfo(VersionChecker checker, VersionInfo versionInfo) {
		checker.versionInfo = versionInfo;
		return versionInfo;
	}

	static String setLatestVersion(VersionChecker checker, String latestVersion) {
		checker.latestVersion = latestVersion;
		return latestVersion;
	}

	static String setCachedUrl(String url) {
		cachedUrl = url;
		return url;
	}

	/**
	 * Gives package classes access to the private handleCheckResult on a given checker.
	 */
	static void handleCheckResult(VersionChecker checker, String latestVersion, int mode, String tip, String content,
			String sourceUrl, String encodeType) {
		checker.handleCheckResult(latestVersion, mode, tip, content, sourceUrl, encodeType);
	}

	static void showUpdateConfirm(VersionChecker checker, String tip, String content, String sourceUrl) {
		checker.showUpdateConfirm(tip, content, sourceUrl);
	}

	static void showUpdateDialog(VersionChecker checker, String tip, String content, String version, String sourceUrl) {
		checker.showUpdateDialog(tip, content, version, sourceUrl);
	}

	static Handler updateHandlerOf(VersionChecker checker) {
		return checker.updateHandler;
	}

	static String setTitle(VersionChecker checker, String title) {
		checker.title = title;
		return title;
	}

	static Handler getSharedHandler() {
		return sharedHandler;
	}

	static VersionInfo versionInfoOf(VersionChecker checker) {
		return checker.versionInfo;
	}

	static String setContent(VersionChecker checker, String content) {
		checker.content = content;
		return content;
	}

	static Dialog getProgressDialog() {
		return progressDialog;
	}

	static String latestVersionOf(VersionChecker checker) {
		return checker.latestVersion;
	}

	static String setUrl(VersionChecker checker, String url) {
		checker.url = url;
		return url;
	}

	static CcbApplication appOf(VersionChecker checker) {
		return checker.app;
	}

	static String getCachedUrl() {
		return cachedUrl;
	}

	static String setEncodeType(VersionChecker checker, String encodeType) {
		checker.encodeType = encodeType;
		return encodeType;
	}

	static String updateTypeOf(VersionChecker checker) {
		return checker.updateType;
	}

	static String setUpdateUrl(VersionChecker checker, String updateUrl) {
		checker.updateUrl = updateUrl;
		return updateUrl;
	}

	static String titleOf(VersionChecker checker) {
		return checker.title;
	}

	static String contentOf(VersionChecker checker) {
		return checker.content;
	}

	static String urlOf(VersionChecker checker) {
		return checker.url;
	}

	static String encodeTypeOf(VersionChecker checker) {
		return checker.encodeType;
	}

	static SharedPreferences prefsOf(VersionChecker checker) {
		return checker.prefs;
	}

	static int modeOf(VersionChecker checker) {
		return checker.mode;
	}

	static String updateUrlOf(VersionChecker checker) {
		return checker.updateUrl;
	}

	static Handler adHandlerOf(VersionChecker checker) {
		return checker.adHandler;
	}

	static void checkShootListVersion(VersionChecker checker) {
		checker.checkShootListVersion();
	}

	static PrefsStore versionStoreOf(VersionChecker checker) {
		return checker.versionStore;
	}

	static Handler shootListHandlerOf(VersionChecker checker) {
		return checker.shootListHandler;
	}

	static PrefsStore shootListPrefsOf(VersionChecker checker) {
		return checker.shootListPrefs;
	}
}
