/*
 * Holds app-wide state in static fields, shared by every screen through AppContext or the single
 * instance: the application context, the "config" preferences, the PBOC terminal config, the
 * network flag, a stack of open activities and a replaceable title-bar action handler. init must
 * run once with the Application before those statics are read, because until then they are null.
 * init fills them, reads the current network state and registers one connectivity receiver that
 * keeps networkType and networkConnected current. The activity stack is filled by pushActivity,
 * trimmed by popActivity and emptied by finishAll, which finishes every activity still listed.
 */
package com.symetor.app;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;

import com.symetor.hce.PBOCHCE.BaseActivity.HceManager;
import com.symetor.hce.PBOCHCE.settings.NetworkUtil;
import com.symetor.mobilepay.dependent.logging.Logger;
import com.symetor.mobilepay.dependent.a.a.c.pboc.PbocBsp;
import com.symetor.mobilepay.dependent.a.a.c.pboc.PbocConfig;
import com.symetor.mobilepay.dependent.a.a.c.pboc.PbocHelper;
import com.symetor.payment.PaymentSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppContext {

	/**
	 * Activities in push order, created lazily on the first push; popActivity matches entries by
	 * identity, not equals.
	 */
	private static ArrayList<Activity> activityStack;

	public Map<String, String> params = new HashMap<String, String>();

	public static AppContext instance;

	// 当前手机网络连接状态标记
	public int networkType;
	// 网络是否可用，由 ConnectivityReceiver 随网络变化更新
	public static boolean networkConnected;
	/**
	 * Kept so that registerConnectivityReceiver can tell it has already registered and skip a
	 * second registration.
	 */
	private BroadcastReceiver connectivityReceiver;
	public static SharedPreferences prefs;
	public static Context appContext;
	/** 同 appContext（HCE 与 NFC 页面使用的名字），init 时一并设置 */
	public static Context context;

	/** 标题栏动作按钮（mobilepay BaseActivity 的 actionButton）的处理 */
	public interface ActionHandler {
		void handle(Activity activity);
	}

	/**
	 * 默认处理：页面自身实现 ActionHandler 时交给页面，否则不做任何事（按钮在页面 onResume 时恢复可用）。
	 */
	public static ActionHandler actionHandler = new ActionHandler() {
		@Override
		public void handle(Activity activity) {
			if (activity instanceof ActionHandler) {
				((ActionHandler) activity).handle(activity);
			}
		}
	};

	public Map<String, String> cache = new HashMap<String, String>();

	public static PbocHelper cardReader = null;
	public static PbocBsp nfcChannel = null;
	/**
	 * 终端配置
	 */
	public static PbocConfig deviceConfig = null;
	/** 同 deviceConfig（NFC 页面使用的名字），指向同一对象 */
	public static PbocConfig DEVICE = null;

	/**
	 * The constructor assigns instance itself, so the object getInstance returns is the one it
	 * just built.
	 */
	private AppContext() {
		super();
		instance = this;
	}

	public static List<String> keys = new ArrayList<String>();

	/**
	 * Lazily builds the single object; synchronized so two threads cannot each create one.
	 * networkType belongs to this object, but networkConnected is static.
	 */
	public synchronized static AppContext getInstance() {
		if (null == instance) {
			instance = new AppContext();
			return instance;
		}
		return instance;
	}

	/**
	 * The order matters: prefs is set before deviceType is read from it, and appContext is set
	 * before registerConnectivityReceiver registers on it.
	 */
	public void init(Application application) {
		Logger.logInfo("BTCCMWApplication->onCreate()...");
		// 全局设置一个appContext的引用
		PaymentSettings.appContext = application;
		prefs = application.getSharedPreferences("config",0);
		appContext = application;
		context = application;
		int deviceType = prefs.getInt("deviceType", -1);
		deviceConfig = new PbocConfig();
		if(deviceType != -1)
			deviceConfig.type = deviceType;
		else
			deviceConfig.type = 0;
		deviceConfig.type = 4096;
		DEVICE = deviceConfig;
		// 设置网络连接
		this.networkType = NetworkUtil.getNetworkType(application);
		// A network type of 0 is treated as no connection; any other value counts as connected.
		networkConnected = this.networkType != 0;

		registerConnectivityReceiver();
		// 云闪付（HCE）卡管理：HCE 页面、卡模拟服务与移动支付卡列表共用
		new HceManager(new PbocConfig(256)).init(application);
	}

	/**
	 * 注册网络状态监听事件
	 */
	private void registerConnectivityReceiver() {
		// The state is refreshed before the duplicate check, so a repeated init still updates the
		// flag even though no new receiver is added.
		this.networkType = NetworkUtil.getNetworkType(appContext);
		networkConnected = this.networkType != 0;

		// 动态注册Broadcast Receiver,监听网络状态
		IntentFilter intentFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		// Only one receiver is kept: a second init call does not register a duplicate.
		if (connectivityReceiver != null) {
			return;
		}
		// Each connectivity broadcast rewrites both fields on this instance; because
		// networkConnected is static, isNetworkConnected sees the latest value.
		connectivityReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				networkType = NetworkUtil.getNetworkType(context);
				networkConnected = networkType != 0;
			}
		};
		// Context.RECEIVER_NOT_EXPORTED is only available from API 33, so older releases use the
		// two-argument overload.
		if (Build.VERSION.SDK_INT >= 33) {
			appContext.registerReceiver(connectivityReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			appContext.registerReceiver(connectivityReceiver, intentFilter);
		}
	}

	/**
	 * Returns the value from the last init or broadcast; it is false until init has run.
	 */
	public static boolean isNetworkConnected() {
		return networkConnected;
	}

	public static void pushActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new ArrayList<Activity>();
		}
		activityStack.add(activity);
	}

	/**
	 * Removes only the first entry that is the same object. The break also stops the loop before
	 * the shifted indices or the stale size could matter. A null stack or an absent activity
	 * changes nothing.
	 */
	public static void popActivity(Activity activity) {
		if (activityStack != null) {
			int size = activityStack.size();
			for (int i = 0; i < size; i++) {
				if (activityStack.get(i) != null
						&& activityStack.get(i) == activity) {
					activityStack.remove(i);
					break;
				}
			}
		}
	}

	/**
	 * Calls finish on every listed activity and then clears the list, so popActivity calls that
	 * come later find nothing to remove.
	 */
	public static void finishAll() {
		if (activityStack != null) {
			int size = activityStack.size();
			for (int i = 0; i < size; i++) {
				if (activityStack.get(i) != null) {
					activityStack.get(i).finish();
				}
			}
			activityStack.clear();
		}
	}
}
