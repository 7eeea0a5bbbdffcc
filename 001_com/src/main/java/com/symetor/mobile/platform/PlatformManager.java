/*
 * Singleton that carries out one platform request end to end and keeps the configuration it needs.
 * doFetch loads app info and the two database tables on first use, then reads the transaction code
 * from the params. It uses the code's attribute record to choose a channel and run before and
 * after actions, then passes the params to the matching system class and returns its response.
 * initConfig stores response headers, tracks the database version in SharedPreferences and can
 * rebuild the database from a config list.
 */
package com.symetor.mobile.platform;

import android.content.Context;
import android.content.SharedPreferences;

import com.symetor.mobile.platform.actionflow.CallFilterFlow;
import com.symetor.mobile.platform.actionflow.CallISO_GBK;
import com.symetor.mobile.platform.actionflow.OperationFlow;
import com.symetor.mobile.platform.bean.AppInfo;
import com.symetor.mobile.platform.bean.SYS_TXATTR;
import com.symetor.mobile.platform.db.DBUtil;
import com.symetor.mobile.platform.exception.NetworkException;
import com.symetor.mobile.platform.exception.ParseDataException;
import com.symetor.mobile.platform.system.B2BSystem;
import com.symetor.mobile.platform.system.B2CSystem;
import com.symetor.mobile.platform.system.BaseSystem;
import com.symetor.mobile.platform.system.CCBSystem;
import com.symetor.mobile.platform.system.JSSystem;
import com.symetor.mobile.platform.system.MBSSystem;
import com.symetor.mobile.platform.system.PICSystem;
import com.symetor.mobile.platform.system.VersionManageSystem;
import com.symetor.mobile.platform.threadpool.Platform_ThreadPools;
import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.mobile.platform.utils.PlatformUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 平台进行数据交互的管理类
 * 
 */
public class PlatformManager {

	/**
	 * Created lazily by getInstance and shared by every caller; the static getters read it
	 * directly.
	 */
	private static PlatformManager mManager;

	/**
	 * Empty array used only as the monitor around the first database load in doFetch.
	 */
	private static byte[] lock = new byte[] {};

	protected Context mContext;

	protected DBUtil mDB;

	// 前端传过来的交易号
	protected String mTxcode;

	protected HashMap<String, String> localResponse;

	// 系统配置参数表参数
	protected HashMap<String, String> mSysParas;

	protected HashMap<String, SYS_TXATTR> sys_TXATTR_map;

	/**
	 * Holds the record for the transaction in the most recent doFetch, or null when its params
	 * carried no txcode.
	 */
	protected SYS_TXATTR mSYS_TXATTR;

	protected AppInfo mAppInfo;

	private PlatformManager() {

	}

	protected static PlatformManager getInstance() {
		if (mManager == null) {
			mManager = new PlatformManager();
		}
		return mManager;
	}

	protected Object doFetch(Context context, HashMap<String, String> params, String urlKey) {
		Object returnObj = null;
		// App info is loaded once and also published to BaseSystem's static field.
		if (mManager.mAppInfo == null) {
			mManager.mAppInfo = AppInfo.getAppInfo(context);
			BaseSystem.mAppInfo = mManager.mAppInfo;
		}
		mManager.mContext = context;
		// Only the first caller that finds no database builds DBUtil and loads both tables. Later
		// calls reuse them, including a database that initConfig built.
		synchronized (lock) {
			if (mManager.mDB == null) {
				MbsLogManager.logD("init DB....");
				mManager.mDB = new DBUtil(context);
				mSysParas = mManager.mDB.iniSys_paras();
				sys_TXATTR_map = mManager.mDB.iniSys_txattrs();
			}
		}
		// 判断是否进行Filter和密码安全解密的交易
		boolean isCallISO_GBK = false;
		String channelType = null;
		String pakageType = null;

		String txcode = null;
		// Matching ignores case, so TXCODE or TxCode also count; if several spellings are present,
		// the first in map iteration order wins.
		Set<String> keys = params.keySet();
		for (String k : keys) {
			if ("txcode".equalsIgnoreCase(k)) {
				txcode = params.get(k);
				break;
			}
		}
		mManager.mTxcode = txcode;
		if (mManager.mTxcode != null) {
			// The code must exist in the attribute map, because the record is used without a null
			// check.
			mSYS_TXATTR = sys_TXATTR_map.get(mManager.mTxcode);
			channelType = mSYS_TXATTR.getChannelType();
			pakageType = mSYS_TXATTR.getPakageType();
			CallISO_GBK director = null;
			CallFilterFlow builder = null;
			OperationFlow test = new OperationFlow(mSYS_TXATTR);
			HashMap<String, Class> beforeAction = test.getActionBefore_Map();
			if (beforeAction.size() > 0) {
				Set<String> beforeActionSet = beforeAction.keySet();
				for (String beforeActionStr : beforeActionSet) {
					// Only an action named CallFilterFlow is acted on here; its returned map
					// replaces params for the rest of the call.
					if (beforeActionStr.equalsIgnoreCase("CallFilterFlow")) {
						builder = new CallFilterFlow();
						params = builder.excute(params);
					}
				}
			}
			HashMap<String, Class> afterAction = test.getActionAfter_Map();
			if (afterAction.size() > 0) {
				Set<String> afterActionSet = afterAction.keySet();
				for (String afterActionStr : afterActionSet) {
					// Only CallISO_GBK is acted on here; its result becomes the flag later passed
					// to request_String.
					if (afterActionStr.equalsIgnoreCase("CallISO_GBK")) {
						director = new CallISO_GBK();
						isCallISO_GBK = director.excute();
					}
				}
			}
		} else {
			mSYS_TXATTR = null;
			// With no txcode the channel comes from the params alone: type 1 selects the PIC
			// system, type 2 version management, and any other value the JS system.
			int txCodeType = PlatformUtils.checkNoTxcodeType(params);
			isCallISO_GBK = false;
			if (1 == txCodeType) {
				channelType = "5";
			} else if (2 == txCodeType) {
				channelType = "6";
			} else {
				channelType = "4";
			}
		}
		try {
			// 获取客户端---->主机报文
			BaseSystem baseSystem = null;
			// A channel code outside 0 to 6 leaves baseSystem null, and the catch-all below then
			// makes doFetch return null.
			if (channelType.equals("0")) {// B2C
				baseSystem = B2CSystem.getB2CSystem(context, params);
			} else if (channelType.equals("1")) {// B2B
				baseSystem = B2BSystem.getB2BSystem(context, params);
			} else if (channelType.equals("2")) {// 中间业务(MBS)
				baseSystem = MBSSystem.getMBSSystem(context, params);
			} else if (channelType.equals("3")) {// 创新系统(CCB)
				baseSystem = CCBSystem.getCCBSystem(context, params);
			} else if (channelType.equals("4")) {// JS
				baseSystem = JSSystem.getJSSystem(context, params);

			} else if (channelType.equals("5")) {// PIC
				baseSystem = PICSystem.getPicSystem(context, params);
			} else if (channelType.equals("6")) {// VersionManage
				baseSystem = VersionManageSystem.getVersionManageSystem(context, params);
			}
			if (mSYS_TXATTR != null) {
				MbsLogManager.logD("#PlatfromManager# doFetch#" + mSYS_TXATTR.toString());
			}
			// UTF-8 applies unless a txcode was found, in which case the record's character
			// encoding replaces it.
			String encode = "UTF-8";
			if (mSYS_TXATTR != null) {
				encode = mSYS_TXATTR.getCharacterEncoding();
			} else {
				encode = "UTF-8";
			}
			// Channels 5 and 6 use their own request methods and ignore the encoding and the
			// ISO/GBK flag. A null urlKey sends an empty URL; otherwise the URL is the system
			// parameter stored under that key.
			if (channelType.equals("5")) {
				returnObj = baseSystem
						.request_Bitmap(urlKey == null ? "" : mSysParas.get(urlKey), params);
			} else if (channelType.equals("6")) {
				returnObj = baseSystem.request_VersionManage(urlKey == null ? "" : mSysParas.get(urlKey), params);
			} else {
				returnObj = baseSystem.request_String(urlKey == null ? "" : mSysParas.get(urlKey), params,
						encode, isCallISO_GBK);
			}
		} catch (ParseDataException ex) {
			// Parse and network errors are rethrown as new exceptions of the same type, which
			// BackgroundThread catches and reports as a failure.
			ex.printStackTrace();
			throw new ParseDataException();
		} catch (NetworkException ex) {
			ex.printStackTrace();
			throw new NetworkException();
		} catch (Exception e) {
			// Any other exception is printed and swallowed, so the request ends with a null
			// result.
			e.printStackTrace();
		}
		return returnObj;
	}

	/**
	 * 获取Cookies
	 * 
	 * @param context
	 * @param txcodeType
	 * @return
	 */
	protected String getCookies(Context context, String txcodeType) {
		// Chooses the cookie source by channel code 0 to 5 and prefixes a fixed cookie name. Code
		// "6", an unknown code or a null cookie gives that name with an empty value.
		String returnString = null;
		if ("0".equals(txcodeType)) {
			returnString = B2CSystem.getCookies();
		} else if ("1".equals(txcodeType)) {
			returnString = B2BSystem.getCookies();
		} else if ("2".equals(txcodeType)) {
			returnString = MBSSystem.getCookies();
		} else if ("3".equals(txcodeType)) {
			returnString = CCBSystem.getCookies();
		} else if ("4".equals(txcodeType)) {
			returnString = JSSystem.getCookies();
		} else if ("5".equals(txcodeType)) {
			returnString = PICSystem.getCookies();
		}
		return "CCBIBS1=" + (returnString == null ? "" : returnString);
	}

	/**
	 * These static getters read the singleton without creating it, so getInstance must have run
	 * first.
	 */
	public static SYS_TXATTR getSysTxattr() {
		return mManager.mSYS_TXATTR;
	}

	public static HashMap<String, String> getSysPara() {
		return mManager.mSysParas;
	}

	public void setLocalResponse(HashMap<String, String> headers) {
		this.localResponse = headers;
	}

	public static HashMap<String, String> getLocalResponse() {
		return mManager.localResponse;
	}

	/**
	 * Stores the headers and records a newer server database version. Only when a config list is
	 * given does it rebuild the database and reload both tables.
	 */
	public void initConfig(Context context, List<String> mDbCfg, int version, HashMap<String, String> responseHeader) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(
				"INITDB_TX", Context.MODE_PRIVATE);
		PlatformManager.getInstance().setLocalResponse(responseHeader);
		// 判断是否成功执行过全量覆盖DB
		boolean exeSuccess = mSharedPreferences.getBoolean("exeSuccess", false);
		// 获取数据库中记录的版本号
		int dbVersion = mSharedPreferences.getInt("PLATFORM_DB_VERSION", 1);
		// 数据库文件版本小于服务器的版本时，记录新的版本号
		if (dbVersion < version) {
			// A missing saved version counts as 1. Example: saved 1 and server 3 stores 3; saved 5
			// and server 3 leaves 5.
			mSharedPreferences.edit().putInt("PLATFORM_DB_VERSION", version).commit();
		}
		if (mDbCfg != null) {
			// 首次全量初始化数据库
			mManager.mDB = new DBUtil(context, mDbCfg);
			// The rebuild result is saved under exeSuccess, overwriting the value read above.
			exeSuccess = mManager.mDB.initSystemDB();
			mSharedPreferences.edit().putBoolean("exeSuccess", exeSuccess).commit();
			// 获取初始化后的参数表记录
			mSysParas = mManager.mDB.iniSys_paras();
			// 获取初始化后的交易记录属性表记录
			sys_TXATTR_map = mManager.mDB.iniSys_txattrs();
		}
	}

	/**
	 * Hands the task to the shared Platform_ThreadPools instance, so a Thread passed here is run
	 * by the pool, not started by this method.
	 */
	public void runThread(Runnable thread) {
		Platform_ThreadPools threadPool = Platform_ThreadPools.getInstance();
		threadPool.submit(thread);
	}

	/**
	 * Repeats doFetch's lazy setup so a parameter can be read before any request. A null key gives
	 * an empty string and an unknown key gives null.
	 */
	public String getSYSPARAS(Context context, String key) {
		String returnString;
		if (mManager.mAppInfo == null) {
			mManager.mAppInfo = AppInfo.getAppInfo(context);
			BaseSystem.mAppInfo = mManager.mAppInfo;
		}
		if (mManager.mDB == null) {
			MbsLogManager.logD("init DB....");
			mManager.mDB = new DBUtil(context);
			mSysParas = mManager.mDB.iniSys_paras();
			sys_TXATTR_map = mManager.mDB.iniSys_txattrs();
		}
		returnString = key == null ? "" : mSysParas.get(key);

		return returnString;
	}

}
