package com.symetor.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.symetor.core.session.CcbSession;
import com.symetor.hce.PBOCHCE.settings.NetworkUtil;
import com.symetor.mobilepay.dependent.logging.Logger;
import com.symetor.mobilepay.dependent.a.a.c.pboc.PbocBsp;
import com.symetor.mobilepay.dependent.a.a.c.pboc.PbocConfig;
import com.symetor.mobilepay.dependent.a.a.c.pboc.PbocHelper;
import com.symetor.payment.PaymentSettings;
import com.symetor.tools.helper.NetworkHelper;
import com.way.view.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide holder created through getInstance; most state is static, so init must run before
 * prefs, appContext or deviceConfig are read.
 */
public class AppContext {

	private static ArrayList<Activity> activityStack;

	public Map<String, String> params = new HashMap<String, String>();

	public static AppContext instance;

	// 当前手机网络连接状态标记
	public int networkType;
	private ViewHelper viewHelper;
	public static SharedPreferences prefs;
	public static Context appContext;

	public Map<String, String> cache = new HashMap<String, String>();

	// 会话代码
	public static CcbSession session = null;
	public static PbocHelper cardReader = null;
	public static PbocBsp nfcChannel = null;
	/**
	 * 终端配置
	 */
	public static PbocConfig deviceConfig = null;

	private AppContext() {
		super();
		instance = this;
	}

	public static List<String> keys = new ArrayList<String>();

	public synchronized static AppContext getInstance() {
		if (null == instance) {
			instance = new AppContext();
			return instance;
		}
		return instance;
	}

	public void init(Application application) {
		Logger.logInfo("BTCCMWApplication->onCreate()...");
		// 全局设置一个appContext的引用
		PaymentSettings.appContext = application;
		prefs = application.getSharedPreferences("config",0);
		appContext = application;
		// InitTask runs on its own thread, so it may still be working when init returns.
		new Thread(new InitTask(this,application)).start();
		viewHelper = new ViewHelper(application);

		int deviceType = prefs.getInt("deviceType", -1);
		deviceConfig = new PbocConfig();
		if(deviceType != -1)
			deviceConfig.type = deviceType;
		else
			deviceConfig.type = 0;
		// This assignment overrides the stored or default type above, so the saved deviceType has
		// no effect on the final value.
		deviceConfig.type = 4096;
		// 设置网络连接
		PaymentSettings.networkConnected = NetworkHelper.isNetworkConnected(appContext);
		this.networkType = NetworkUtil.getNetworkType(application);

		registerConnectivityReceiver();
	}

	/**
	 * 注册网络状态监听事件
	 */
	private void registerConnectivityReceiver() {
		// Type 0 is treated as no connection; any other value marks the network as connected.
		this.networkType = NetworkUtil.getNetworkType(appContext);
		if (this.networkType != 0){
			PaymentSettings.networkConnected = true;
		} else {
			PaymentSettings.networkConnected = false;
		}

		// 动态注册Broadcast Receiver,监听网络状态
		IntentFilter intentFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		// A new receiver is registered on each call, so calling this twice gives duplicate
		// notifications.
		appContext.registerReceiver(new ConnectivityReceiver(this),
				intentFilter);
	}

	public static void pushActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new ArrayList<Activity>();
		}
		activityStack.add(activity);
	}

	public static void popActivity(Activity activity) {
		if (activityStack != null) {
			int size = activityStack.size();
			// Removes only the first entry that is the same instance; the break keeps the loop
			// from reading past the shortened list.
			for (int i = 0; i < size; i++) {
				if (activityStack.get(i) != null
						&& activityStack.get(i) == activity) {
					activityStack.remove(i);
					break;
				}
			}
		}
	}

	public static void finishAll() {
		if (activityStack != null) {
			int size = activityStack.size();
			for (int i = 0; i < size; i++) {
				if (activityStack.get(i) != null) {
					activityStack.get(i).finish();
				}
			}
			// Clearing after the loop keeps indexes stable while each activity is finished.
			activityStack.clear();
		}
	}
}
