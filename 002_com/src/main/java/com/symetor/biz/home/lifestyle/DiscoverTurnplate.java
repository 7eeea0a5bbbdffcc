/*
 * Builds the icon buttons for a home-screen turntable panel and supplies its fixed title and
 * subtitle. getViews reads the current theme's entry from a bundled JSON asset and resolves each
 * icon name to a drawable id by reflection on R.drawable. It then wires each button's click to
 * open a page, usually by parking an Intent in CategoryActivity.launchIntent and asking
 * MainActivity to open CategoryActivity. One button hands off to a separately installed app with
 * an AES-encrypted parameter string; when the login module reports true,
 * launchMobilePayWithAccounts first fetches the account list and adds MD5 hashes of the account
 * numbers. A remote parameter picks the branch-lookup page, and a config flag decides whether the
 * consumption-report button appears.
 */
package com.symetor.biz.home.lifestyle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;

import com.symetor.aapay.AABindPhoneDialogActivity;
import com.symetor.aapay.AAMainActivity;
import com.symetor.aapay.device.AAPayConfig;
import com.symetor.aapay.device.AAPayDevice;
import com.symetor.atms.AesCipher;
import com.symetor.atms.AppUpdater;
import com.symetor.atms.Md5Util;
import com.symetor.base.CcbApplication;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.CommonUtils;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.MainActivity;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.comm.ui.turnplate.PlateButton;
import com.symetor.comm.ui.turnplate.Turnplate;
import com.symetor.common.log.Logger;
import com.symetor.common.param.CommonParam;
import com.symetor.consumption_report.ConsumptionReportMainActivity;
import com.symetor.login.LoginLauncher;
import com.symetor.mobile.security.UserTokenChecker;
import com.symetor.mbs.booking_v2.view.menu.BookingV2Menu;
import com.symetor.mbs.wandianditu.mapquery.CCBBranchMapMainActivity;
import com.symetor.mobile.shake.ShakeForBalanceActivity;
import com.symetor.mobilepay.appupdate.AppDetail;
import com.symetor.scan.zxing.SweepMainAct;
import com.symetor.setting.ThemeManager;
import com.symetor.smb.whitelist.WhiteCustTypeChecker;
import com.symetor.utils.AppHelper;
import com.symetor.utils.ConfigManager;
import com.brinolin.main.R;
import com.solvodor.framework.log.FrameworkLog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverTurnplate implements Turnplate {

	private List<Map<String, String>> entries = new ArrayList<>();
	private Context context;

	public DiscoverTurnplate(Context context){
		this.context = context;
	}
	
	@Override
	public String getTitle() {
		return "发现";
	}

	@Override
	public String getSubtitle() {
		return "二维码理财、支付、下载客户端、摇一摇转账……享受时尚新生活！";
	}

	/**
	 * Shared by every instance and overwritten on each getViews call; holds the parsed themes
	 * asset, whose "themes" array is indexed by the current theme id.
	 */
	private static JSONObject themeJson = null;

	@Override
	public ArrayList<View> getViews() throws Exception {
		// Keys read from the theme object; each value names a drawable field. The variable names
		// below do not follow the key order: for example, key "home_scan_5" feeds item5Name, then
		// the field home_scan_3, which gives the shake button its icon.
		String strs[] = new String[]{"home_scan_2","sweep_home_style","home_scan_5","home_yue_4","home_scan_report","home_atms","home_code_pay","home_scan_aa"};
		int themeId = ThemeManager.getInstance().getThemeId();
		themeJson = DiscoverTurnplate.loadJson("themes/themes.json");
		// The theme id is an index into the "themes" array, so a missing key or an id past the
		// array's end throws JSONException out of getViews.
		String item1Name = themeJson.getJSONArray("themes").getJSONObject(themeId).getString(strs[0]);
		String item2Name = themeJson.getJSONArray("themes").getJSONObject(themeId).getString(strs[1]);
		String item5Name = themeJson.getJSONArray("themes").getJSONObject(themeId).getString(strs[2]);
		String item3Name = themeJson.getJSONArray("themes").getJSONObject(themeId).getString(strs[3]);
		String item6Name = themeJson.getJSONArray("themes").getJSONObject(themeId).getString(strs[4]);
		String item7Name = themeJson.getJSONArray("themes").getJSONObject(themeId).getString(strs[5]);
		String item8Name = themeJson.getJSONArray("themes").getJSONObject(themeId).getString(strs[6]);
		String item9Name = themeJson.getJSONArray("themes").getJSONObject(themeId).getString(strs[7]);

		// getField throws NoSuchFieldException if the theme names a drawable absent from
		// R.drawable; getInt(null) later reads the static int, which is the resource id.
		final Field home_scan_1 = R.drawable.class.getField(item1Name);
		final Field home_scan_2 = R.drawable.class.getField(item2Name);
		final Field home_scan_3 = R.drawable.class.getField(item5Name);
		final Field home_yue_4 = R.drawable.class.getField(item3Name);
		final Field home_scan_5 = R.drawable.class.getField(item6Name);
		final Field home_atms = R.drawable.class.getField(item7Name);
		final Field home_code_pay = R.drawable.class.getField(item8Name);
		final Field home_scan_aa = R.drawable.class.getField(item9Name);

		PlateButton button1 = new PlateButton("扫一扫",home_scan_2.getInt(null),
				new OnClickListener(){
					@Override
					public void onClick(View arg0) {
						// The Intent is stored in the static CategoryActivity.launchIntent first,
						// and only then is openPage called; several buttons below repeat this
						// pattern with isShowDrawer set to false.
						Intent intent = new Intent(CcbApplication.jsonResults(), SweepMainAct.class);
						intent.putExtra("isShowDrawer",false);
						CategoryActivity.launchIntent = intent;
						MainActivity.getInstance().openPage(CategoryActivity.class);
					}
				});
		PlateButton button5 = new PlateButton("AA收款",home_scan_aa.getInt(null),
				new OnClickListener(){
					@Override
					public void onClick(View arg0) {
						Intent intent;
						boolean isLogin = new UserTokenChecker(CcbApplication.jsonResults().context).isLoginValid();
						// Three outcomes. If the user is logged in or AAPayDevice.deviceId is set,
						// the button goes to AAMainActivity. Otherwise, if the easypay flag is
						// exactly "1", it goes to the phone-binding dialog with TARGET_ACT and no
						// history. In every other case it prompts login and returns without
						// opening a page.
						if (!isLogin&&AppHelper.isNullOrEmpty(AAPayDevice.deviceId)) {
							if ("1".equals(AAPayConfig.getInstance().getEasypayEnable())) {
								intent = new Intent(CcbApplication.jsonResults(),AABindPhoneDialogActivity.class);
								intent.putExtra("TARGET_ACT","AAMainActivity");
								intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							}else {
								LoginLauncher launcher = new LoginLauncher(context,65296);
								// Casts the constructor's context, so this path needs the
								// turnplate to have been built with an Activity.
								launcher.promptLogin((Activity)context,false);
								return;
							}
						} else {
							intent = new Intent(CcbApplication.jsonResults(), AAMainActivity.class);
						}
						intent.putExtra("isShowDrawer",false);
						CategoryActivity.launchIntent = intent;
						MainActivity.getInstance().openPage(CategoryActivity.class);
					}
				});
		PlateButton codePayButton = new PlateButton("二维码转账",R.drawable.home_scan_1,
				new OnClickListener(){
					@Override
					public void onClick(View arg0) {
						HomeMenuNavigator.onClick("二维码转账", (Activity)arg0.getContext());
					}
				});
		PlateButton button10 = new PlateButton("摇一摇",home_scan_3.getInt(null),
				new OnClickListener(){
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(CcbApplication.jsonResults(), ShakeForBalanceActivity.class);
						intent.putExtra("isShowDrawer",false);
						CategoryActivity.launchIntent = intent;
						MainActivity.getInstance().openPage(CategoryActivity.class);
					}
				});


		PlateButton button7 = new PlateButton("随芯用",home_atms.getInt(null),
				new OnClickListener(){
					@Override
					public void onClick(View arg0) {
						// The display is fetched up front because each AppUpdater branch below
						// needs it.
						Display display = ((android.view.WindowManager) CcbApplication.jsonResults().context.getSystemService(android.content.Context.WINDOW_SERVICE)).getDefaultDisplay();
						PackageManager packageManager = CcbApplication.jsonResults().context.getPackageManager();
						Intent i = packageManager.getLaunchIntentForPackage("com.symetor.atms.mobilepay_forsd");
						// No launch intent for the package means the app is not installed, so the
						// version check runs instead of a launch.
						if (i == null) {
							// 本地未安装
							AppUpdater appUpdater = new AppUpdater(MainActivity.getInstance(), display);
							appUpdater.checkVersion(); // 版本更新
							return;
						} else {
							String versionName = null;
							try {
								PackageInfo packageInfo = packageManager.getPackageInfo("com.symetor.atms.mobilepay_forsd",0);
								versionName = packageInfo.versionName;
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
							// Version names shorter than five characters are sent to the update
							// prompt before any comparison: "1.4" (3 characters) prompts, while
							// "1.4.3" (5) goes on to compareVersion.
							if (versionName.length() < 5) {
								AppUpdater appUpdater = new AppUpdater(MainActivity.getInstance(), display);
								appUpdater.promptUpdate(); // 版本更新
								return;
							} else {
								// Compares the dot-separated parts numerically with 1.4.3, so
								// "1.4.4" and "1.10.2" both pass the check below.
								if (AppDetail.compareVersion(versionName, "1.4.3")) {
									// This bundle is filled only in the logged-out branch; the
									// logged-in branch builds its own once its network reply
									// arrives.
									Bundle bundle = new Bundle();
									if (CcbApplication.jsonResults().loginModule()) {
										launchMobilePayWithAccounts();
									} else {
										// Pipe-separated key=value pairs, e.g. "source=<this
										// package>|isLogin=0". If encrypt throws one of the caught
										// exceptions, bts stays the empty array and the app is
										// still launched with it.
										String parameter = "source=" + CcbApplication.jsonResults().context.getPackageName() + "|isLogin=" + 0;
										byte[] bts = new byte[0];
										Logger.error("=======parameter:" + parameter);
										try {
											bts = AesCipher.getInstance().encrypt(parameter);
											Logger.error("=======parameter:" + bts);
										} catch (InvalidKeyException e) {
											e.printStackTrace();
										} catch (IllegalBlockSizeException e) {
											e.printStackTrace();
										} catch (BadPaddingException e) {
											e.printStackTrace();
										}
										bundle.putByteArray("parameter", bts);
										i.putExtras(bundle);
										MainActivity.getInstance().startActivity(i);
									}
								} else {
									AppUpdater appUpdater = new AppUpdater(MainActivity.getInstance(), display);
									appUpdater.promptUpdate(); // 版本更新
									return;
								}
							}
						}
					}
				});


		// Defaults to false. Any exception while reading the "YuYueYuChuLi" parameter as JSON,
		// including a missing boolean key or text that does not parse, is logged and leaves the
		// flag false.
		boolean isYuYue2_2 = false;
		String jsonStr = CommonParam.getParamValue("YuYueYuChuLi");
		try {
			if(null != jsonStr){
				FrameworkLog.info("WindBellScan",jsonStr);
			}else{
				FrameworkLog.info("WindBellScan","jsonStr==null");
			}

			JSONObject jsonObject = new JSONObject(jsonStr);
			isYuYue2_2 = jsonObject.getBoolean("OnOff_YuYueYuChuLi_2_2");
			FrameworkLog.info("WindBellScan","赋值后isYuYue2_2=" + isYuYue2_2);
		}catch (Exception e){
			FrameworkLog.error("WindBellScan",e.getMessage(),e);
		}

		PlateButton yueButton;
		// When true, the button opens the booking menu under a two-line label; when false, it
		// opens the branch map. Both use the same icon.
		if(isYuYue2_2) {
			FrameworkLog.info("WindBellScan","网点查询与预约");
			yueButton = new PlateButton("网点查询\n与预约",home_yue_4.getInt(null),
					new OnClickListener(){
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(context, BookingV2Menu.class);
							intent.putExtra("isShowDrawer",false);
							CategoryActivity.launchIntent = intent;
							MainActivity.getInstance().openPage(CategoryActivity.class);
						}
					});
		}else {
			FrameworkLog.info("WindBellScan","网点查询");
			yueButton = new PlateButton("网点查询",home_yue_4.getInt(null),
					new OnClickListener(){
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(context, CCBBranchMapMainActivity.class);
							intent.putExtra("isShowDrawer",false);
							CategoryActivity.launchIntent = intent;
							MainActivity.getInstance().openPage(CategoryActivity.class);
						}
					});
		}

		PlateButton button2 = new PlateButton("消费报告",home_scan_5.getInt(null),
				new OnClickListener(){
					@Override
					public void onClick(View arg0) {
						// Unlike the CategoryActivity buttons, this one starts the report activity
						// directly through the stored context.
						Intent intent = new Intent(CcbApplication.jsonResults(), ConsumptionReportMainActivity.class);
						context.startActivity(intent);
					}
				});





		// The order of adds is the order on screen: branch lookup, scan, shake, AA, then the
		// external-app button, with the report button optionally last.
		ArrayList<View> results = new ArrayList<View>();

		results.add(yueButton.createView(context));
		results.add(button1.createView(context));
		results.add(button10.createView(context));
		results.add(button5.createView(context));
		results.add(button7.createView(context));

		// A value of 1 always shows the report. A value of 2 shows it only when the login module
		// reports true and the user is a whitelisted customer of type 6. Any other value, such as
		// 0, leaves it out.
		int whitelistFlag = ConfigManager.getInstance().getIntValue("whitelist_feereport");
		if(1 == whitelistFlag){
			Logger.debug("dev：=================对客户开放=================");
			results.add(button2.createView(context));
		}else if(2 == whitelistFlag && CcbApplication.loginModule()){
			Logger.debug("dev：=================状态不确定->登录情况=================");
			if(WhiteCustTypeChecker.isWhiteCustTypeAt(6)){
				Logger.debug("dev：=================状态不确定->登录情况->白名单用户=================");
				results.add(button2.createView(context));
			}
		}

		return results;
	}

	//加载
	private static JSONObject loadJson(String path){
		// Returns null if reading fails (the stream is closed in that catch) or if parsing fails.
		// After a successful read, the finally closes the stream once parsing has been attempted.
		InputStream is = CommonUtils.openAsset(path);
		String jsonStr=null;
		JSONObject jsonObject= null;
		try {
			jsonStr= CommonUtils.readStream(is, null);
		} catch (IOException e) {
			Logger.error("--------" + path + " maybe is null?----------");
			try {
				is.close();
			} catch (IOException e2) {
				Logger.error(e2.toString());
			}
		}

		if(jsonStr!=null) {
			try {
				jsonObject = new JSONObject(jsonStr.toString());
			}catch(JSONException e){
				Logger.error("format json failed");
			}finally {
				try {
					is.close();
				} catch (IOException e) {
					Logger.error(e.toString());
				}
			}
		}
		return jsonObject;

	}


	/**
	 * Submits an NP0001 request with type 0, parsed by CommonOperation. The handler then builds
	 * the logged-in parameter from the returned accounts and launches the external app, so the
	 * launch happens asynchronously when the reply arrives.
	 */
	private void launchMobilePayWithAccounts() {
		RequestInfo req = new RequestInfo();
		req.handler = new EbsBaseHandler(){	
			@Override
			protected void handleRightJson(JSONObject resultJSONObject)
					throws JSONException {
				// Checks the whole serialized reply, so an "errCode" key at any depth routes to
				// handleDefaultErr.
				if (resultJSONObject.toString().contains("errCode")) {
					handleDefaultErr(resultJSONObject);
				} else {
					JSONArray resultJsonArray = resultJSONObject
							.getJSONArray("response");
					JSONObject mainResultArrayJsonObject = (JSONObject) resultJsonArray.get(0);
					JSONObject nodeResult = mainResultArrayJsonObject.getJSONObject("result");
					// An empty result object ends the handler without launching anything.
					if (nodeResult.length() != 0) {
						Logger.error("=======nodeResult.length != 0");
						JSONArray accList = nodeResult.getJSONArray("accList");
						String accMD5s = null;
						// Joins the hashes with "&" in list order: accounts A and B give
						// "md5(A)&md5(B)". The null check stops a leading "&" before the first
						// hash.
						for (int i=0, len=accList.length(); i<len; i++){
							JSONObject account = (JSONObject) accList.get(i);
							Logger.error("=======account index:" + i);
							String accMD5 = Md5Util.md5(account.getString("accNo"));
							Logger.error("=======accMD5 computed");
							if (accMD5s != null) {
								accMD5s = accMD5s + "&" + accMD5;
							} else {
								accMD5s = accMD5;
							}
						}
						// Example with two accounts:
						// "source=<package>|isLogin=1|accList=md5(A)&md5(B)", then AES-encrypted
						// as in the logged-out branch.
						String parameter = "source="+CcbApplication.jsonResults().context.getPackageName() +"|isLogin="+1+"|accList="+accMD5s;
						Logger.error("=======parameter length:" + parameter.length());
						byte[] bts = new byte[0];
						try {
							bts = AesCipher.getInstance().encrypt(parameter);
						} catch (InvalidKeyException e) {
							e.printStackTrace();
						} catch (IllegalBlockSizeException e) {
							e.printStackTrace();
						} catch (BadPaddingException e) {
							e.printStackTrace();
						}
						Bundle bundle = new Bundle();
						bundle.putByteArray("parameter", bts);
						Logger.error(new String(bts));

						// Looks up the launch intent again here, because the one from the click
						// handler is not passed into this method.
						Intent i = CcbApplication.jsonResults().context.getPackageManager().getLaunchIntentForPackage("com.symetor.atms.mobilepay_forsd");
						i.putExtras(bundle);
						MainActivity.getInstance().startActivity(i);
					}
				}
			}
		};
		req.parserClass = CommonOperation.class.getName();

		Map<String, String> body = new HashMap<String, String>();
		body.put("txCode","NP0001");
		body.put("type", "0");
		req.body = body;

		RequestQueue.getInstance().submit((Object) req); 
	}
	
}
