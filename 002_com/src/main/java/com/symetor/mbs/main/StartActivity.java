/*
 * Launch screen that shows a splash image, prepares stores and services, and records any
 * bank-payment or "mbsgo" launch data. Each onCreate step sits in its own try, so one failure does
 * not stop the rest. Each onResume starts a worker that creates the skin tables and randomly picks
 * a skin whose date range covers today. If the stored version marker is not yet "3.51", the worker
 * migrates data and opens ActEntry; otherwise it opens ActSkin or the default task. The static
 * bankFlag, payParams and sign pass payment extras to other classes.
 */
package com.symetor.mbs.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.ImageView;

import com.symetor.base.CcbApplication;
import com.symetor.base.TaskManager;
import com.symetor.btwapview.prefs.PageFileStore;
import com.symetor.common.log.Logger;
import com.symetor.menu.AccountManager;
import com.symetor.prefs.PrefsEditor;
import com.symetor.prefs.PrefsStore;
import com.symetor.setting.ProtectService;
import com.symetor.smb.SmbHelper;
import com.symetor.utils.LocationHelper;
import com.brinolin.main.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.jsoup.internal.StringUtil;

/**
 * 启动页面
 * 
 */
public class StartActivity extends FragmentActivity {
	private Context hostContext;
	private CcbApplication app;
	private PrefsStore gestureStore = null;// 惯用手势密码
	private PrefsStore securityStore = null;
	private PrefsStore firstUseStore = null;// 是否是第一次使用
	private ImageView splashView = null;
	private boolean initialized = false;
	private final String versionFlagKey = "tec_version_flag";
	/**
	 * Static, and overwritten by readPayIntent on every onCreate.
	 */
	public static boolean bankFlag = false;
	public static String payParams = "";
	public static String sign = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		hostContext = this;
		try {
			splashView = new ImageView(hostContext);
			splashView.setBackgroundResource(R.drawable.start_page);
			setContentView(splashView);
		} catch (Exception e) {
			e.printStackTrace();
		}

		app = (CcbApplication) getApplicationContext();
		/**
		 * LocationHelper.start(app)
		 */
		try {
			LocationHelper.start(app);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		/**
		 *gestureStore
		 */
		try {
			gestureStore = new PrefsStore(hostContext, "gestureSecret",
					Context.MODE_PRIVATE);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		/**
		 *TaskManager.addActivity(this)
		 */
		try {
			TaskManager.addActivity(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		/**
		 *firstUseStore
		 */
		try {
			firstUseStore = new PrefsStore(hostContext, "firstUse",
					Context.MODE_PRIVATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		/**
		 *securityStore
		 */
		try {
			securityStore = new PrefsStore(hostContext, "security",
					Context.MODE_PRIVATE);
			// Any value but "0", including the empty default when nothing is stored, starts
			// ProtectService.
			String open = securityStore.getEncodedString("open", "");
			if (!"0".equals(open)) {
				startService(new Intent(hostContext, ProtectService.class));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 初始化bankFlag
		try {
			bankFlag = readPayIntent();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// 保存银行支付的scheme参数
		com.symetor.common.log.Logger.debug("netBankPay : check intent");
		Intent intent = getIntent();
		String action = intent.getAction();
		if (Intent.ACTION_VIEW.equals(action)) {
			com.symetor.common.log.Logger.debug("netBankPay : ACTION_VIEW");
			Uri uri = intent.getData();
			com.symetor.common.log.Logger.info("netBankPayuri : " + uri);
			if (uri != null && "netbank".equals(uri.getHost())
					&& "mbspay".equals(uri.getScheme())) {
				com.symetor.common.log.Logger.debug("netBankPay : yes for netBankPay");
				String params = uri.getQueryParameter("payparam");
				com.symetor.common.log.Logger.info(params);
				CcbApplication.jsonResults().setNetBankPayParam(params);
				CcbApplication.jsonResults().setNormalLaunch(false);
				CcbApplication.jsonResults().setNetBankPayLaunch(true);
			}
		}

		// requestTime is compared with elapsedRealtime, so the sender must use the same clock.
		// Sent at 100000 and handled at 103000 gives 3000, which is accepted. A missing extra
		// reads as 0, which passes only within 5000 ms of boot.
		long requestTimestamp = intent.getLongExtra(
				LaunchRequest.KEY_REQUEST_TIMESTAMP, 0);
		if (SystemClock.elapsedRealtime() - requestTimestamp < 5000
				&& LaunchRequest.ACTION_MBSGO.equals(action)) {
			Uri uri = intent.getData();
			if (uri != null && LaunchRequest.SCHEME_MBSGO.equals(uri
					.getScheme())) {

				CcbApplication
						.jsonResults()
						.setLaunchRequest(new LaunchRequest(
								intent.getStringExtra(LaunchRequest.KEY_CLASSURL),
								readAttachParams(intent),
								intent.getStringExtra(LaunchRequest.KEY_TYPE),
								intent.getStringExtra(LaunchRequest.KEY_ID)));

				com.symetor.common.log.Logger.error("=======url======"
						+ intent.getStringExtra(LaunchRequest.KEY_CLASSURL));
				// Once the request is stored, the intent is rewritten as a plain launcher intent
				// without the class URL or params, so later getIntent reads see a normal launch.
				intent.setAction(Intent.ACTION_MAIN);
				intent.setData(null);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.removeExtra(LaunchRequest.KEY_CLASSURL);
				intent.removeExtra(LaunchRequest.KEY_ATTACH_PARAMS);
			}
		}
	}

	/**
	 * Returns null when the extra cannot be read or is not a Map. Otherwise it copies only entries
	 * with a String key and a String or null value, so {"a":"1","b":2} yields {"a":"1"}.
	 */
	private Map<String, String> readAttachParams(Intent intent) {
		Object extra;
		try {
			extra = intent.getSerializableExtra(LaunchRequest.KEY_ATTACH_PARAMS);
		} catch (RuntimeException e) {
			Logger.error("read attachParams error: " + e.toString());
			return null;
		}
		if (!(extra instanceof Map)) {
			return null;
		}
		Map<String, String> params = new HashMap<String, String>();
		for (Map.Entry<?, ?> entry : ((Map<?, ?>) extra).entrySet()) {
			if (entry.getKey() instanceof String
					&& (entry.getValue() == null || entry.getValue() instanceof String)) {
				params.put((String) entry.getKey(), (String) entry.getValue());
			}
		}
		return params;
	}

	/**
	 * 初始化完成之后再
	 */
	private void showSkinOrEntry() {
		// Runs on a worker thread, so the startActivity calls below are made from it through
		// hostContext.
		new Thread(new Runnable() {
			public void run() {
				initBtwapView();
				try {
					// Waits 100 ms after the page store is initialized before any table work.
					Thread.sleep(100L);
				} catch (Exception e) {
					Logger.error(e.toString());
				}
				app.getDbHelper().runTypedSql(
						"create",
						"create table CCB_SHOOTLIST (ID INTEGER PRIMARY KEY autoincrement,SHOOTID varchar(20) not null,URL varchar(300) not null)",
						hostContext);
				PrefsStore prefsStore = new PrefsStore(hostContext, "cmw",
						Context.MODE_PRIVATE);
				app.getDbHelper()
						.runTypedSql("create",
								"create table CCB_SKIN (ID INTEGER PRIMARY KEY autoincrement,SKINID varchar(300) not null,SKINNAME varchar(300) not null,IMAGE varchar(300) not null,SHOWTIME varchar(300) not null,SHOW_BEGIN_DATE number(300) not null,SHOW_END_DATE number(300) not null)",
										hostContext);
				// 进行皮肤切换
				SimpleDateFormat fo = new SimpleDateFormat("yyyyMMdd");
				// Today's date as yyyyMMdd; as an integer it sorts like the calendar, so the query
				// keeps rows with SHOW_BEGIN_DATE <= today <= SHOW_END_DATE, both ends inclusive.
				String dateString = fo.format(Calendar.getInstance().getTime());
				StringBuilder sb = new StringBuilder();
				sb.append("select ");
				sb.append("SKINID,");
				sb.append("SHOWTIME");
				sb.append(" from ");
				sb.append("CCB_SKIN");
				sb.append(" where ");
				sb.append("SHOW_BEGIN_DATE <=" + Integer.valueOf(dateString));
				sb.append(" and ");
				sb.append(Integer.valueOf(dateString) + "<= ");
				sb.append("SHOW_END_DATE");
				List<SkinEntry> skinEntities = app
						.getDbHelper().querySkinList(
								sb.toString(), hostContext);

				if (skinEntities != null && skinEntities.size() > 0) {
					List<Map<String, String>> skinList = new ArrayList<Map<String, String>>();
					int size = skinEntities.size();
					for (int i = 0; i < size; i++) {
						String skinId = skinEntities.get(i).getSkinId();
						String showTime = skinEntities.get(i).getShowTime();
						Map<String, String> skinMap = new HashMap<String, String>();
						skinMap.put("skinId", skinId);
						skinMap.put("showTime", showTime);
						skinList.add(skinMap);
					}
					if (skinList != null && skinList.size() > 0) {
						// 随机抽取
						size = skinList.size();
						// Picks one index uniformly in 0..size-1; with three matching skins,
						// selectId is 0, 1 or 2.
						int selectId = (new Random().nextInt(size)) % size;
						String skinId = skinList.get(selectId).get("skinId");
						String showTime = skinList.get(selectId)
								.get("showTime");
						// 启动皮肤界面
						Intent intent = new Intent();
						intent.putExtra("skinId", skinId);
						intent.putExtra("showTime", showTime);
						String oldVersion = prefsStore.getEncodedString(
								"runedNewVersion", "1.00");
						// The marker is checked after a skin is chosen. On a first run of this
						// version the skin extras stay attached but ActEntry opens, and ActEntry
						// forwards them to ActSkin.
						if (!"3.51".equals(oldVersion)) {// 判断是否是第一次启动新版本
							// migrateLegacyData reads the old marker, so it must run before the
							// marker is overwritten with "3.51" below.
							migrateLegacyData(prefsStore);// 数据迁移
							AccountManager.getInstance().clearAccountCache();// 清理之前的账号缓存
							AccountManager.getInstance().clearCurrentAccount();// 清理当前的账户信息
							PrefsEditor prefsEditor = prefsStore.edit();
							prefsEditor.putEncodedString("runedNewVersion",
									"3.51");
							prefsEditor.commit();
							markFirstUse();
							markSecurityOpen();
							intent.setClass(hostContext, ActEntry.class);
							hostContext.startActivity(intent);
						} else {
							intent.setClass(hostContext, ActSkin.class);
							hostContext.startActivity(intent);
							return;
						}
					} else {
						launchEntry(prefsStore);
					}
				} else {
					launchEntry(prefsStore);
				}
			}
		}).start();

	}

	private void initBtwapView() {
		new PageFileStore(this.hostContext)
				.initialize(this.hostContext);
	}

	/**
	 * Used when no skin applies. On a first run of this version it migrates data, clears accounts,
	 * marks first use and security open, then opens ActEntry without skin extras. Otherwise it
	 * only clears the current account and starts the default task.
	 */
	private void launchEntry(PrefsStore prefsStore) {
		String oldVersion = prefsStore.getEncodedString("runedNewVersion",
				"1.00");
		if (!"3.51".equals(oldVersion)) {// 判断是否是第一次启动新版本
			migrateLegacyData(prefsStore);// 数据迁移
			AccountManager.getInstance().clearAccountCache();// 清理之前的账号缓存
			AccountManager.getInstance().clearCurrentAccount();// 清理当前的账户信息
			PrefsEditor prefsEditor = prefsStore.edit();
			prefsEditor.putEncodedString("runedNewVersion", "3.51");
			prefsEditor.commit();
			markFirstUse();
			markSecurityOpen();
			Intent intent = new Intent();
			intent.setClass(hostContext, ActEntry.class);
			hostContext.startActivity(intent);
		} else {
			AccountManager.getInstance().clearCurrentAccount();// 清理当前的账户信息
			TaskManager.startDefaultTask();
		}
	}

	/**
	 * SmbHelper data is cleared and re-initialized for every old version, then the old marker
	 * chooses what is saved. "3.40" saves "1.0", "3.42" or "3.43" save "2.0", and blank, "1.00" or
	 * any other value save nothing.
	 */
	private void migrateLegacyData(PrefsStore prefsStore) {
		String oldVersion = prefsStore.getEncodedString("runedNewVersion",
				"1.00");
		SmbHelper.clearOldData(this.hostContext);
		SmbHelper.initData(this.hostContext);

		if (StringUtil.isBlank(oldVersion) || oldVersion.equals("1.00")) {
			return;
		} else if (oldVersion.equals("3.40")) {
			SmbHelper.saveVersion(this.hostContext, "1.0");
		} else if (oldVersion.equals("3.42") || oldVersion.equals("3.43")) {
			SmbHelper.saveVersion(this.hostContext, "2.0");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Called on every resume, so each return to this activity starts another decision
			// thread.
			showSkinOrEntry();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Only an intent with update true and new_yixin_msg false schedules the delayed
			// hand-off.
			if (!getIntent().getBooleanExtra("new_yixin_msg", false)
					&& getIntent().getBooleanExtra("update", false)) {
				closeAfterDelay();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void closeAfterDelay() {
		// The Handler is created in onResume on the main thread, so after 1000 ms the account
		// clear and task start run there.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				AccountManager.getInstance().clearCurrentAccount();// 清理当前的账户信息
				TaskManager.startDefaultTask();
			}
		}, 1000);
	}

	/**
	 * Stores "true" under firstUse; onCreate creates firstUseStore before any caller can reach
	 * this.
	 */
	private void markFirstUse() {
		PrefsEditor prefsEditor = firstUseStore.edit();
		prefsEditor.putEncodedString("firstUse", "true");
		prefsEditor.commit();
	}

	/**
	 * Sets "open" to "1", so onCreate on later launches starts ProtectService.
	 */
	private void markSecurityOpen() {
		PrefsEditor prefsEditor = securityStore.edit();
		prefsEditor.putEncodedString("open", "1");
		prefsEditor.commit();
	}

	/**
	 * Missing extras leave bank_flag false and payParams and sign null.
	 */
	private boolean readPayIntent() {
		Intent intent = getIntent();
		boolean flag = intent.getBooleanExtra("bank_flag", false);
		payParams = intent.getStringExtra("PayParam");
		sign = intent.getStringExtra("Sigature");
		System.out.println("flag00000---" + flag);
		return flag;
	}

}
