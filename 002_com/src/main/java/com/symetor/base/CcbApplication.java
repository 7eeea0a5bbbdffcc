package com.symetor.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import CCB.NETBANK.SAFE.SafeManager;
import CCB.NETBANK.SAFE.SafeUtils;
import CCB.NETBANK.SAFE.SceneAuthHelper;

import com.symetor.base.net.RequestInfo;
import com.symetor.biz.MainActivity;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.btwapview.crypto.Decoder;
import com.symetor.btwapview.database.DatabaseManager;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.dataCollection.DataCollectionManager;
import com.symetor.mbs.main.LaunchRequest;
import com.symetor.menu.AccountManager;
import com.symetor.menu.MenuAction;
import com.symetor.common.listener.AnalyticsRouter;
import com.symetor.common.listener.AnalyticsSink;
import com.symetor.common.listener.NetworkConfig;
import com.symetor.common.listener.SessionHandlerImpl;
import com.symetor.common.listener.SessionManager;
import com.symetor.annuity.request.EbsSessionController;
import com.symetor.setting.ThemeManager;
import com.symetor.utils.DeviceInfo;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.harmony.security.provider.crypto.CryptoProvider;
import org.json.JSONObject;

/**
 * 应用程序对象：全局初始化、当前页面、会话数据（登录后由登录流程通过 putValue / setUserId 等写入）、
 * 业务流程页面登记（addActivity 等）与回首页。
 * <p>
 * 会话键：登录返回字段原名（USERID、BRANCHID、SKEY、MBSKEY、USERNAME、MOBILENO、CARD_ID、CARD_TYPE、
 * ECIFCust_No ...）；其余 getXxx()/setXxx() 用首字母小写的 "xxx" 作键。
 */
public class CcbApplication extends Application
{
	public static final String KEY_USERID = "USERID";
	public static final String KEY_BRANCHID = "BRANCHID";
	public static final String KEY_SKEY = "SKEY";
	public static final String KEY_MBSKEY = "MBSKEY";
	public static final String KEY_USERNAME = "USERNAME";
	public static final String KEY_MOBILENO = "MOBILENO";
	public static final String KEY_CARD_ID = "CARD_ID";
	public static final String KEY_CUST_NO = "ECIFCust_No";

	private static CcbApplication instance;

	/** 当前（最近一次 resume 的）页面 */
	public Activity currentActivity;
	/** 承载当前页面的页面组 */
	public CcbActGroup parentGroup;
	public MainActivity mainActivity;
	public Context context;
	public Context currentContext;
	public Context appContext;
	public Context applicationContext;
	public Context mainContext;
	public Context activeContext;
	public Context activityContext;
	public Context baseContext;
	public Context shareContext;

	/** 等待首个请求结果的页面 */
	public Stack<CcbBaseAct> activityStack = new Stack<CcbBaseAct>();
	public Stack<CcbBaseAct> baseActStack = activityStack;
	public Stack<CcbBaseAct> pendingActs = activityStack;

	/** 登录失效时挂起、登录后重发的请求 */
	public RequestInfo pendingRequest;
	public String pendingMenuKey;
	public DataCollectionManager dataCollector;

	private static boolean loggedIn = false;
	private static boolean foreignTrading = false;

	private final Map<String, String> values = Collections.synchronizedMap(new HashMap<String, String>());
	private final Map<String, Object> objects = Collections.synchronizedMap(new HashMap<String, Object>());
	private final Map<String, Boolean> flags = Collections.synchronizedMap(new HashMap<String, Boolean>());
	private final Map<String, Integer> numbers = Collections.synchronizedMap(new HashMap<String, Integer>());
	private final Map<String, String> cookies = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	private int startedCount = 0;
	/** 按流程名登记的页面，按登记顺序 */
	private final List<PageRecord> flowPages = new ArrayList<PageRecord>();
	/** 组内页面：activity_id -> 页面 */
	private final Map<String, WeakReference<Activity>> pagesById = Collections
			.synchronizedMap(new LinkedHashMap<String, WeakReference<Activity>>());

	private DatabaseManager dbHelper;
	private Decoder decoder;
	private WapViewController wapViewController;
	private LaunchRequest launchRequest;
	private long pauseTime = 0;
	private final AtomicInteger thousandCounter = new AtomicInteger(0);

	private static class PageRecord
	{
		final String key;
		final WeakReference<Activity> page;

		PageRecord(String key, Activity page)
		{
			this.key = key;
			this.page = new WeakReference<Activity>(page);
		}
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
		context = this;
		currentContext = this;
		appContext = this;
		applicationContext = this;
		shareContext = this;
		registerActivityLifecycleCallbacks(new PageTracker());
		// CryptoHelper 等以固定种子向平台的 "Crypto" 提供者取 SHA1PRNG 生成密钥，新平台已没有该提供者
		if (Security.getProvider("Crypto") == null) {
			Security.addProvider(new CryptoProvider());
		}
		try {
			DeviceInfo.init();
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		try {
			com.symetor.biz.common.PackageUtil.registerSafeCallback();
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		// 集团安全组件的环境校验：安全键盘等的加密须在校验通过后
		try {
			com.symetor.common.safe.SafeHelper.verify(this);
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		// 插件读取的配置项（MOBILENO、SKEY ...）取自登录会话
		com.symetor.common.listener.ConfigStore.setProvider(new com.symetor.common.listener.ConfigReader() {
			@Override
			public String getConfig(String key) {
				return getValue(key);
			}

			@Override
			public String getConfigWithFlag(String key, boolean doDecrypt) {
				return getValue(key);
			}
		});
		// 理财、结售汇、投资订单所读的本地账户表(MBC_ACCOUNT)：语句中引号内的值已由调用方加密
		com.symetor.common.listener.DatabaseBridge.setProvider(new com.symetor.common.listener.CursorProvider() {
			@Override
			public android.database.Cursor query(String sql) {
				return new com.symetor.btwapview.database.MenuDbHelper(CcbApplication.this).getReadableDatabase()
						.rawQuery(sql, null);
			}
		});
		try {
			AnimPresets.initAnimations();
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		try {
			ThemeManager.getInstance().init(this);
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		try {
			AccountManager.getInstance().init();
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		try {
			com.solvodor.framework.ApplicationManager.getInstance().init(this);
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		try {
			com.symetor.app.AppContext.getInstance().init(this);
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		try {
			dataCollector = new DataCollectionManager(this);
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		// 网银会话（SJ1001）：AnnuityLoginListener 等据此判断空闲期与会话是否可用
		NetworkConfig.setProvider(new EbsSessionController());
		// 缴费成功页的摇奖：进入标志记为会话键（抽奖页据此放行），弹出标志留存
		SessionManager.setHandler(new SessionHandlerImpl());
		// 业务页面（基金、理财、速盈等）经 AnalyticsRouter 打开的服务器页面由 MenuAction 展示
		AnalyticsRouter.setSink(new AnalyticsSink() {
			@Override
			public void sendEvent(Context ctx, String reportType, HashMap<String, String> params,
					HashMap<String, String> extra) {
				MenuAction.openWebPage(ctx, reportType, params, extra);
			}

			@Override
			public void sendEventWithCallback(Context ctx, String reportType, HashMap<String, String> params,
					HashMap<String, String> extra, AnalyticsSink.CompletionCallback callback) {
				MenuAction.openWebPageWithCallback(ctx, reportType, params, extra, callback);
			}
		});
	}

	/** 跟踪当前页面、主页面与页面组 */
	private class PageTracker implements ActivityLifecycleCallbacks
	{
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState)
		{
			if (activity instanceof MainActivity) {
				mainActivity = (MainActivity) activity;
				mainContext = activity;
				// the window the pages of the groups show their dialogs in
				applicationContext = activity;
			}
			String id = activity.getIntent() == null ? null
					: activity.getIntent().getStringExtra(PageInfo.ACTIVITY_ID_KEY);
			if (id != null && activity.getParent() != null) {
				pagesById.put(id, new WeakReference<Activity>(activity));
			}
		}

		@Override
		public void onActivityStarted(Activity activity)
		{
			if (activity.getParent() == null) {
				startedCount++;
				inForeground = true;
			}
		}

		@Override
		public void onActivityResumed(Activity activity)
		{
			setCurrent(activity);
			if (activity.getParent() instanceof CcbActGroup) {
				parentGroup = (CcbActGroup) activity.getParent();
			} else if (activity instanceof CcbActGroup && parentGroup == null) {
				parentGroup = (CcbActGroup) activity;
			}
		}

		@Override
		public void onActivityPaused(Activity activity)
		{
			pauseTime = System.currentTimeMillis();
		}

		@Override
		public void onActivityStopped(Activity activity)
		{
			if (activity.getParent() == null) {
				startedCount = Math.max(0, startedCount - 1);
				inForeground = startedCount > 0;
			}
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState)
		{
		}

		@Override
		public void onActivityDestroyed(Activity activity)
		{
			if (currentActivity == activity) {
				setCurrent(activity.getParent());
			}
			if (parentGroup == activity) {
				parentGroup = activity.getParent() instanceof CcbActGroup ? (CcbActGroup) activity.getParent() : null;
			}
			if (mainActivity == activity) {
				mainActivity = null;
				mainContext = null;
				applicationContext = CcbApplication.this;
			}
			synchronized (pagesById) {
				for (Iterator<WeakReference<Activity>> it = pagesById.values().iterator(); it.hasNext();) {
					Activity a = it.next().get();
					if (a == null || a == activity) {
						it.remove();
					}
				}
			}
			synchronized (flowPages) {
				for (Iterator<PageRecord> it = flowPages.iterator(); it.hasNext();) {
					Activity a = it.next().page.get();
					if (a == null || a == activity) {
						it.remove();
					}
				}
			}
			activityStack.remove(activity);
		}
	}

	// ---------------------------------------------------------------- 单例

	public static CcbApplication jsonResults()
	{
		return instance;
	}

	public static CcbApplication getInstance()
	{
		return instance;
	}

	public static Context getContext()
	{
		return instance;
	}

	/** 流程页面登记处（push 登记页面，currentActivity 为当前页面） */
	public static CcbApplication getActivityStack()
	{
		return instance;
	}

	// ---------------------------------------------------------------- 登录状态

	public static boolean loginModule()
	{
		return loggedIn;
	}

	public static boolean isLoggedIn()
	{
		return loggedIn;
	}

	public static boolean isLogin()
	{
		return loggedIn;
	}

	public static boolean isLoginModule()
	{
		return loggedIn;
	}

	public void setLoggedIn(boolean login)
	{
		loggedIn = login;
	}

	public static boolean foreignTradingActivity()
	{
		return foreignTrading;
	}

	public static void setForeignTradingActivity(boolean value)
	{
		foreignTrading = value;
	}

	// ---------------------------------------------------------------- 会话数据

	public void putValue(String key, String value)
	{
		values.put(key, value);
	}

	public String getValue(String key)
	{
		return values.get(key);
	}

	public String getSessionValue(String key)
	{
		return getValue(key);
	}

	public String getUserInfo(String key)
	{
		return getValue(key);
	}

	/** 清除登录后写入的会话数据并置为未登录 */
	public void clearSession()
	{
		values.clear();
		loggedIn = false;
	}

	private boolean flag(String key)
	{
		Boolean value = flags.get(key);
		return value != null && value;
	}

	private String md5(String text)
	{
		if (text == null || text.length() == 0) {
			return "";
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			Logger.error(e.toString());
			return "";
		}
	}

	// ---------------------------------------------------------------- 流程页面

	public void addActivity(String key, Activity page)
	{
		synchronized (flowPages) {
			for (PageRecord r : flowPages) {
				if (r.page.get() == page) {
					return;
				}
			}
			flowPages.add(new PageRecord(key, page));
		}
	}

	/** 关闭登记的全部流程页面（后登记的先关） */
	public void finishActivities(boolean anim)
	{
		List<Activity> pages = new ArrayList<Activity>();
		synchronized (flowPages) {
			for (PageRecord r : flowPages) {
				Activity a = r.page.get();
				if (a != null) {
					pages.add(a);
				}
			}
			flowPages.clear();
		}
		for (int i = pages.size() - 1; i >= 0; i--) {
			closePage(pages.get(i), anim);
		}
	}

	private void closePage(Activity page, boolean anim)
	{
		if (page.isFinishing()) {
			return;
		}
		if (page instanceof BaseActivity2 && page.getParent() instanceof BaseGroup) {
			((BaseGroup) page.getParent()).removeActivity(((BaseActivity2) page).getId(),
					anim ? AnimPresets.slideOutAnim : null, null);
		} else {
			page.finish();
		}
	}

	/** 回到首页：清掉流程登记，主页面切回首页组 */
	public void backToHome()
	{
		synchronized (flowPages) {
			flowPages.clear();
		}
		MainActivity main = mainActivity;
		if (main != null) {
			main.returnToHomeIfNeeded();
		} else {
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	public boolean isClosablePage(String id)
	{
		WeakReference<Activity> ref = pagesById.get(id);
		Activity page = ref == null ? null : ref.get();
		return page != null && KeepActivityList.keepActivityNames.contains(page.getClass().getSimpleName());
	}

	// ---------------------------------------------------------------- 其他

	public DatabaseManager getDbHelper()
	{
		if (dbHelper == null) {
			dbHelper = new DatabaseManager(getDecoder());
		}
		return dbHelper;
	}

	public Decoder getDecoder()
	{
		if (decoder == null) {
			try {
				decoder = new Decoder();
			} catch (Exception e) {
				Logger.error(e.toString());
			}
		}
		return decoder;
	}

	public WapViewController getWapViewController()
	{
		return wapViewController;
	}

	public void setWapViewController(WapViewController controller)
	{
		wapViewController = controller;
	}

	public LaunchRequest getPendingLaunch()
	{
		return launchRequest;
	}

	public void setLaunchRequest(LaunchRequest request)
	{
		launchRequest = request;
	}

	public long getPauseTime()
	{
		return pauseTime;
	}

	public AtomicInteger getThousandCounter()
	{
		return thousandCounter;
	}

	// ---------------------------------------------------------------- 当前页面的各名称

	/** 与 currentActivity 同步的别名（对话框父窗口、请求上下文） */
	public Activity activity;
	public Activity topActivity;
	public Activity currentAct;
	public Activity application;
	public Activity regionBackground;
	public Activity dialogParent;
	public Activity rootGroup;
	public Activity backButton;
	public Activity loadingDialog;
	public Activity requestContext;
	public Activity dialogConfig;
	public Activity dialogState;
	public Activity dialog;
	public Activity settings;
	public Activity sessionInfo;
	public Activity jsonData;
	public Activity aaId;
	public Activity appCode;

	private void setCurrent(Activity page)
	{
		currentActivity = page;
		// 请求（RequestInfo.context 的缺省值）与对话框以当前页面为上下文
		context = page;
		activeContext = page;
		activityContext = page;
		baseContext = page;
		activity = page;
		topActivity = page;
		currentAct = page;
		application = page;
		regionBackground = page;
		dialogParent = page;
		rootGroup = page;
		backButton = page;
		loadingDialog = page;
		requestContext = page;
		dialogConfig = page;
		dialogState = page;
		dialog = page;
		settings = page;
		sessionInfo = page;
		jsonData = page;
		aaId = page;
		appCode = page;
	}

	/** 回首页、退出等动作的入口（都由本对象完成） */
	public CcbApplication homeNavigator = this;
	public CcbApplication homeManager = this;
	public CcbApplication navigator = this;
	public CcbApplication pageManager = this;
	public CcbApplication group = this;
	public CcbApplication appManager = this;
	public CcbApplication appController = this;
	public CcbApplication navigationManager = this;
	public CcbApplication menuHelper = this;
	public CcbApplication popupController = this;
	public CcbApplication bindManager = this;
	public CcbApplication helpController = this;
	public CcbApplication timeoutDialogHelper = this;

	/** 应用是否在前台 */
	public boolean inForeground = false;
	public boolean shortDelay = false;
	public boolean onlineChatActive = false;
	public List<String> cachedIds;
	public List<String> cachedNames;
	public List<String> customerManagers;
	public Bitmap userHead;
	public String currentProduct;

	// ---------------------------------------------------------------- 登录状态的各名称

	public void setLoginFlag(boolean login)
	{
		setLoggedIn(login);
	}

	public void setLoginFlag(String login)
	{
		setLoggedIn("1".equals(login) || "true".equalsIgnoreCase(login));
	}

	public void setLoginStatus(boolean login)
	{
		setLoggedIn(login);
	}

	public void setLoginStatus(String login)
	{
		setLoginFlag(login);
	}

	public void setLoginState(boolean login)
	{
		setLoggedIn(login);
	}

	public boolean isVoiceprintLoggedIn()
	{
		return loggedIn;
	}

	public boolean isStoreLoggedIn()
	{
		return loggedIn;
	}

	public boolean isCockpitLoggedIn()
	{
		return loggedIn;
	}

	/** 行情自选列表需登录后加载 */
	public static boolean canLoadWatchList()
	{
		return loggedIn;
	}

	public static void setLogoutFlag(boolean logout)
	{
		if (logout) {
			loggedIn = false;
		}
	}

	public void startSession()
	{
		flags.put("sessionValid", true);
	}

	/** 加密用户号：登录用户号的 MD5，未登录为空串 */
	public String getEncryptedUserId()
	{
		return md5(getValue(KEY_USERID));
	}

	public Map<String, String> getSession()
	{
		return values;
	}

	public CcbApplication getSessionManager()
	{
		return this;
	}

	private com.symetor.setting.SettingManager settingManager;

	public com.symetor.setting.SettingManager getSettingManager()
	{
		if (settingManager == null) {
			settingManager = new com.symetor.setting.SettingManager(this);
		}
		return settingManager;
	}

	/** 新的千人千面投放结果到达：首页提示条可再展示一次 */
	public void reset()
	{
		thousandCounter.set(0);
	}

	public void clearLoginData()
	{
		clearSession();
	}

	public void clearPageLoginInfo()
	{
		clearSession();
	}

	public void clearUserLoginInfo()
	{
		clearSession();
	}

	public void logoutCleanup()
	{
		clearSession();
	}

	public void resetSession()
	{
		clearSession();
	}

	public void clearLoginState()
	{
		clearSession();
	}

	public void resetLoginState()
	{
		clearSession();
	}

	public void clearUserSession()
	{
		clearSession();
	}

	public void clearLoginInfo()
	{
		clearSession();
	}

	public void clearUserData()
	{
		clearSession();
	}

	public void resetUserInfo()
	{
		clearSession();
	}

	public void clearSessionCache()
	{
		clearSession();
	}

	public void clearCachedData()
	{
		clearSession();
	}

	public void clearBindInfo()
	{
		values.remove("bindFlag");
	}

	public void clearPayState()
	{
		values.remove("payParams");
		objects.remove("payRequest");
	}

	public void clearCacheFlag()
	{
		flags.clear();
	}

	public void logout()
	{
		clearSession();
	}

	/** 登出并关闭 id 对应的页面 */
	public void logout(String id)
	{
		clearSession();
		closeActivity(id);
	}

	public void logout(boolean anim)
	{
		clearSession();
		finishActivities(anim);
	}

	// ---------------------------------------------------------------- 流程页面登记的各名称

	public void push(String key, Activity page)
	{
		addActivity(key, page);
	}

	public void put(String key, Activity page)
	{
		addActivity(key, page);
	}

	public void registerActivity(String key, Activity page)
	{
		addActivity(key, page);
	}

	public void addListener(String key, Activity page)
	{
		addActivity(key, page);
	}

	public void registerPage(String key, Activity page)
	{
		addActivity(key, page);
	}

	public void register(String key, Activity page)
	{
		addActivity(key, page);
	}

	public void trackPage(String key, Activity page)
	{
		addActivity(key, page);
	}

	public void trackPage(String key, Activity page, boolean track)
	{
		if (track) {
			addActivity(key, page);
		}
	}

	public void trackPageView(String key, Activity page, boolean track)
	{
		trackPage(key, page, track);
	}

	public void addModuleActivity(String key, Activity page)
	{
		addActivity(key, page);
	}

	public void addToActivityGroup(String key, Activity page)
	{
		addActivity(key, page);
	}

	public void setTitle(String key, Activity page)
	{
		addActivity(key, page);
	}

	public void setPageTitle(String key, Activity page)
	{
		addActivity(key, page);
	}

	public void setPageName(String key, Activity page)
	{
		addActivity(key, page);
	}

	public void setupPage(String key, Activity page)
	{
		addActivity(key, page);
	}

	public void setup(String key, Activity page)
	{
		addActivity(key, page);
	}

	public void registerResultCallback(String key, Activity page)
	{
		addActivity(key, page);
	}

	public void registerCallback(String key, Activity page)
	{
		addActivity(key, page);
	}

	public void bindTitle(String key, Activity page)
	{
		addActivity(key, page);
	}

	public void setTitleCallback(String key, Activity page)
	{
		addActivity(key, page);
	}

	public void setActivityTitle(String key, Activity page)
	{
		addActivity(key, page);
	}

	public void setCurrentPage(String key, Activity page)
	{
		addActivity(key, page);
	}

	public void registerPage(Activity page)
	{
		addActivity(page.getClass().getSimpleName(), page);
	}

	public void showHoldingPage()
	{
		if (currentActivity != null) {
			addActivity("持仓查询", currentActivity);
		}
	}

	/** 全屏页面（非组内页面）也登记，退出时一并关闭 */
	public boolean shouldTrackActivity()
	{
		return true;
	}

	public void trackActivity(Activity page)
	{
		addActivity(page.getClass().getName(), page);
	}

	/** 行情页面按类登记，供其他页面取用 */
	public void registerActivity(Activity page)
	{
		objects.put(page.getClass().getName(), page);
	}

	public <T extends Activity> T getPaperGoldTradingMarketOldAct()
	{
		return registered("com.symetor.foreign.PaperGoldTradingMarketOldAct");
	}

	public <T extends Activity> T getTradingMarketActivity()
	{
		return registered("com.symetor.foreign.PaperGoldTradingMarketActivity");
	}

	public <T extends Activity> T getForeignTradingMarketActivity()
	{
		return registered("com.symetor.foreign.ForeignTradingMarketActivity");
	}

	@SuppressWarnings("unchecked")
	private <T> T registered(String key)
	{
		return (T) objects.get(key);
	}

	public void setGestureSettingActivity(Activity page)
	{
		objects.put("gestureSettingActivity", page);
	}

	public void setVerificationActivity(Activity page)
	{
		objects.put("verificationActivity", page);
	}

	// ---------------------------------------------------------------- 关闭流程的各名称

	public void closeActivities(boolean anim)
	{
		finishActivities(anim);
	}

	public void clearActivityStack()
	{
		finishActivities(false);
	}

	public void finishTradeActivities()
	{
		finishActivities(true);
	}

	public void finishFlow(boolean anim)
	{
		finishActivities(anim);
	}

	public void finishBusinessFlow()
	{
		finishActivities(true);
	}

	public void exitFlow()
	{
		finishActivities(true);
	}

	public void exitBusiness(boolean anim)
	{
		finishActivities(anim);
	}

	public void finishBusiness(boolean anim)
	{
		finishActivities(anim);
	}

	public void closeHoldingQueryPages()
	{
		finishActivities(true);
	}

	/** 选择页（开户行、省份、城市、网点）登记名 */
	public static final String SELECT_PAGES = "select_pages";

	/** 关闭以 SELECT_PAGES 登记的选择页 */
	public void closeSelectPages()
	{
		closeActivity(SELECT_PAGES);
	}

	public void clearModuleActivities()
	{
		finishActivities(false);
	}

	public void goBack()
	{
		finishActivities(true);
	}

	public void handleBackKey()
	{
		finishActivities(true);
	}

	public void finishNoJson()
	{
		finishActivities(true);
	}

	public void cancelCustomization()
	{
		finishActivities(true);
	}

	public void resetTransferFlow()
	{
		finishActivities(false);
	}

	/** 关闭 id（页面 id 或登记名）对应的页面 */
	public void closeActivity(String id)
	{
		List<String> ids = new ArrayList<String>();
		ids.add(id);
		closeActivities(ids);
	}

	public void closeActivities(List<String> ids)
	{
		if (ids == null) {
			return;
		}
		List<Activity> pages = new ArrayList<Activity>();
		synchronized (flowPages) {
			for (Iterator<PageRecord> it = flowPages.iterator(); it.hasNext();) {
				PageRecord r = it.next();
				if (ids.contains(r.key) && r.page.get() != null) {
					pages.add(r.page.get());
					it.remove();
				}
			}
		}
		for (String id : ids) {
			WeakReference<Activity> ref = pagesById.get(id);
			if (ref != null && ref.get() != null && !pages.contains(ref.get())) {
				pages.add(ref.get());
			}
		}
		for (int i = pages.size() - 1; i >= 0; i--) {
			closePage(pages.get(i), true);
		}
	}

	public void closeActivities(ArrayList<String> ids)
	{
		closeActivities((List<String>) ids);
	}

	public void destroyActivities(List<String> ids)
	{
		closeActivities(ids);
	}

	public void returnTo(List<String> ids)
	{
		closeActivities(ids);
	}

	// ---------------------------------------------------------------- 回首页的各名称

	public void backToHome(boolean anim)
	{
		backToHome();
	}

	public void exitToHome(boolean anim)
	{
		backToHome();
	}

	public void goHome()
	{
		backToHome();
	}

	public void goHome(boolean anim)
	{
		backToHome();
	}

	public void returnToMain(boolean anim)
	{
		backToHome();
	}

	public void returnHome(boolean anim)
	{
		backToHome();
	}

	public void backToMain(boolean anim)
	{
		backToHome();
	}

	public void exitToMain()
	{
		backToHome();
	}

	public void exitToMain(boolean anim)
	{
		backToHome();
	}

	public void backToMainPage(boolean anim)
	{
		backToHome();
	}

	public void backToMainMenu(boolean anim)
	{
		backToHome();
	}

	public void returnToHome()
	{
		backToHome();
	}

	public void returnToHome(boolean anim)
	{
		backToHome();
	}

	public void finishToHome()
	{
		backToHome();
	}

	public void resetHomePage()
	{
		backToHome();
	}

	public void resetState()
	{
		backToHome();
	}

	/** 标题栏右侧按钮：回首页 */
	public void onRightButtonClick()
	{
		backToHome();
	}

	public void show()
	{
		backToHome();
	}

	public void showHelp()
	{
		backToHome();
	}

	/** 打开当前业务组的左侧菜单 */
	public void showMenu()
	{
		if (parentGroup instanceof CategoryActivity) {
			((CategoryActivity) parentGroup).onTopEntryLoaded();
		}
	}

	/** 关闭全部弹出对话框 */
	public void dismissAll()
	{
		DialogUtil.dismissAll();
	}

	/** 重新绑定：清除绑定信息后回首页 */
	public void rebind()
	{
		clearBindInfo();
		backToHome();
	}

	public void refreshAccountManage()
	{
		flags.put("accountChanged", true);
	}

	public void refreshAccountInfo()
	{
		flags.put("accountChanged", true);
	}

	/** 页面告知已显示（其 onPageShow 调用，不再回调页面）；树中无人监听 */
	public void notifyPageShow()
	{
	}

	public boolean isAtRootPage()
	{
		return parentGroup == null || parentGroup.backStack == null || parentGroup.backStack.size() <= 1;
	}

	// ---------------------------------------------------------------- 退出

	/** 关闭全部登记页面与全屏页面 */
	public void finishAll(boolean anim)
	{
		finishActivities(anim);
		TaskManager.finishActivities();
	}

	public void exitApp()
	{
		flags.put("exiting", true);
		finishActivities(false);
		releaseAll();
		TaskManager.finishActivities();
		if (mainActivity != null) {
			mainActivity.finish();
		}
	}

	public void exitApp(boolean anim)
	{
		exitApp();
	}

	public void exitClient()
	{
		exitApp();
	}

	public void onExitRequested()
	{
		exitApp();
	}

	/** 释放会话、页面与缓存的对象 */
	public void releaseAll()
	{
		clearSession();
		activityStack.clear();
		pendingRequest = null;
		wapViewController = null;
		launchRequest = null;
		objects.clear();
	}

	public void release()
	{
		releaseAll();
	}

	// ---------------------------------------------------------------- 其他对象

	public DatabaseManager getDatabaseManager()
	{
		return getDbHelper();
	}

	public DatabaseManager getDbManager()
	{
		return getDbHelper();
	}

	public DatabaseManager getDatabase()
	{
		return getDbHelper();
	}

	public void setController(WapViewController controller)
	{
		setWapViewController(controller);
	}

	public void setWapController(WapViewController controller)
	{
		setWapViewController(controller);
	}

	public void setResponseParser(WapViewController controller)
	{
		setWapViewController(controller);
	}

	public WapViewController getAccountInfo()
	{
		return getWapViewController();
	}

	public <T> T getQueryResult()
	{
		return registered("queryResult");
	}

	public void setQueryResult(Object result)
	{
		objects.put("queryResult", result);
	}

	public <T> T getPayRequest()
	{
		return registered("payRequest");
	}

	public void setPayRequest(Object request)
	{
		objects.put("payRequest", request);
	}

	public <T> T getDialogModel()
	{
		return registered("dialogModel");
	}

	public void setAlertInputNode(Object node)
	{
		objects.put("dialogModel", node);
	}

	public LinearLayout getTabBarLayout()
	{
		return (LinearLayout) objects.get("buttonLayout");
	}

	public void setButtonLayout(LinearLayout layout)
	{
		objects.put("buttonLayout", layout);
	}

	@SuppressWarnings("unchecked")
	public List<Object> getPeriodData()
	{
		return (List<Object>) objects.get("periodList");
	}

	public void setPeriodInfoList(List<Object> list)
	{
		objects.put("periodList", list);
	}

	public void setPeriodList(List<Object> list)
	{
		objects.put("periodList", list);
	}

	@SuppressWarnings("unchecked")
	public List<JSONObject> getAccountList()
	{
		List<JSONObject> list = (List<JSONObject>) objects.get("accountList");
		return list == null ? new ArrayList<JSONObject>() : list;
	}

	public void setAccountList(List<JSONObject> list)
	{
		objects.put("accountList", list);
	}

	public void saveCards(List<JSONObject> list)
	{
		objects.put("cards", list);
	}

	public void saveAccountKeys(List<String> keys)
	{
		objects.put("accountKeys", keys);
	}

	public void setAccountIds(List<String> ids)
	{
		objects.put("accountIds", ids);
	}

	/** 关闭以 RequestHelper.addPendingTag 登记的页面（调用方随后清空该列表） */
	public void saveTags(List<String> tags)
	{
		closeActivities(tags);
	}

	public void setMsgHandler(Handler handler)
	{
		objects.put("msgHandler", handler);
	}

	public void setSceneAuthHelper(SceneAuthHelper helper)
	{
		objects.put("sceneAuthHelper", helper);
	}

	public SafeManager getSafeManager()
	{
		SafeManager manager = (SafeManager) objects.get("safeManager");
		if (manager == null) {
			manager = new SafeManager(this);
			objects.put("safeManager", manager);
		}
		return manager;
	}

	/** 请求签名（与安全库同一算法） */
	public static class Signer
	{
		public String sign(String text)
		{
			return SafeUtils.sign(text);
		}
	}

	private final Signer signer = new Signer();

	public Signer getSigner()
	{
		return signer;
	}

	/** 密码键盘挂在当前页面上 */
	public Activity getKeyboardContainer()
	{
		return currentActivity;
	}

	public Activity keyboardSettings()
	{
		return currentActivity;
	}

	public void putCookie(String name, String value)
	{
		cookies.put(name, value);
	}

	public Map<String, String> getCookies()
	{
		return cookies;
	}

	public void setLastActiveTime(int time)
	{
		pauseTime = time;
	}

	public void recordTime(long time)
	{
		pauseTime = time;
	}

	// ---------------------------------------------------------------- 会话数据的各名称

	public String getInfo(String key)
	{
		return getValue(key);
	}

	public String getUserValue(String key)
	{
		return getValue(key);
	}

	public String getStoredValue(String key)
	{
		return getValue(key);
	}

	public String getResultValue(String key)
	{
		return getValue(key);
	}

	public String getLoginInfo(String key)
	{
		return getValue(key);
	}

	/** 本次登录的登录名（登录返回的 LOGINNAME）；未登录时为 null */
	public String getLoginInfo()
	{
		return getValue("LOGINNAME");
	}

	public String getGlobalValue(String key)
	{
		return getValue(key);
	}

	public String getString(String key)
	{
		return getValue(key);
	}

	public String getStringValue(String key)
	{
		return getValue(key);
	}

	public String getCachedValue(String key)
	{
		return getValue(key);
	}

	public String getSessionParam(String key)
	{
		return getValue(key);
	}

	public String getAppValue(String key)
	{
		return getValue(key);
	}

	public String getParam(String key)
	{
		return getValue(key);
	}

	public String getConfigValue(String key)
	{
		return getValue(key);
	}

	public String getConfig(String key)
	{
		String value = getValue(key);
		return value != null ? value : getSharedPreferences("localConfig", MODE_PRIVATE).getString(key, null);
	}

	public String getPref(String key)
	{
		return getValue(key);
	}

	public String getPrefValue(String key)
	{
		return getValue(key);
	}

	public String getLoginValue(String key)
	{
		return getValue(key);
	}

	public String getSessionString(String key)
	{
		return getValue(key);
	}

	/** 本机保存（如声纹、指纹开关），登出清会话时不清 */
	public void setConfig(String key, String value)
	{
		getSharedPreferences("localConfig", MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public void putGlobalParam(String key, String value)
	{
		putValue(key, value);
	}

	public void setVariable(String key, String value)
	{
		putValue(key, value);
	}

	public String getCurrentUserId()
	{
		return getValue(KEY_USERID);
	}

	public String getLoginUserId()
	{
		return getValue(KEY_USERID);
	}

	public String getLoginId()
	{
		return getValue(KEY_USERID);
	}

	public String getUserCode()
	{
		return getValue(KEY_USERID);
	}

	public String getLoginNum()
	{
		return getValue(KEY_USERID);
	}

	public String getUserIdentity()
	{
		return getValue(KEY_USERID);
	}

	public String getSignatureId()
	{
		return getValue(KEY_USERID);
	}

	public void setUserId(String value)
	{
		putValue(KEY_USERID, value);
	}

	public String getBranchId()
	{
		return getValue(KEY_BRANCHID);
	}

	public String getDefaultBranchId()
	{
		return getValue(KEY_BRANCHID);
	}

	public String getUserBranchId()
	{
		return getValue(KEY_BRANCHID);
	}

	public String getBranchNo()
	{
		return getValue(KEY_BRANCHID);
	}

	public String getDefaultBranch()
	{
		return getValue(KEY_BRANCHID);
	}

	public String getCurrentBranchId()
	{
		return getValue(KEY_BRANCHID);
	}

	public String getCurBranchId()
	{
		return getValue(KEY_BRANCHID);
	}

	public String getSelectedBranchId()
	{
		return getValue(KEY_BRANCHID);
	}

	public void setBranchId(String value)
	{
		putValue(KEY_BRANCHID, value);
	}

	public String getSkey()
	{
		return getValue(KEY_SKEY);
	}

	public String getSKey()
	{
		return getValue(KEY_SKEY);
	}

	public String getSessionKey()
	{
		return getValue(KEY_SKEY);
	}

	public void setSkey(String value)
	{
		putValue(KEY_SKEY, value);
	}

	public void setSessionKey(String value)
	{
		putValue(KEY_SKEY, value);
	}

	public String getMbsKey()
	{
		return getValue(KEY_MBSKEY);
	}

	public String getMbSkey()
	{
		return getValue(KEY_MBSKEY);
	}

	public String getMbsSkey()
	{
		return getValue(KEY_MBSKEY);
	}

	public String getMbsSessionKey()
	{
		return getValue(KEY_MBSKEY);
	}

	public void setMbsKey(String value)
	{
		putValue(KEY_MBSKEY, value);
	}

	public String getUserName()
	{
		return getValue(KEY_USERNAME);
	}

	public String getMobileNo()
	{
		return getValue(KEY_MOBILENO);
	}

	public String getMobile()
	{
		return getValue(KEY_MOBILENO);
	}

	public String getMobileNumber()
	{
		return getValue(KEY_MOBILENO);
	}

	public String getPhoneNumber()
	{
		return getValue(KEY_MOBILENO);
	}

	/** 未登录时为空串（本地消息以空号码查未分配的消息） */
	public String getUserPhoneNum()
	{
		String phone = getValue(KEY_MOBILENO);
		return phone == null ? "" : phone;
	}

	public String getUserMobile()
	{
		return getValue(KEY_MOBILENO);
	}

	public String getLoginMobile()
	{
		return getValue(KEY_MOBILENO);
	}

	public void setUserMobile(String value)
	{
		putValue(KEY_MOBILENO, value);
	}

	public void setLoginMobile(String value)
	{
		putValue(KEY_MOBILENO, value);
	}

	public String getAccountNo()
	{
		return getValue(KEY_CARD_ID);
	}

	public void setAccountNo(String value)
	{
		putValue(KEY_CARD_ID, value);
	}

	public String getCustomerNo()
	{
		return getValue(KEY_CUST_NO);
	}

	public String getCustNo()
	{
		return getValue(KEY_CUST_NO);
	}

	public String getCustomerId()
	{
		return getValue(KEY_CUST_NO);
	}

	public String getAccountCustomerNo()
	{
		return getValue(KEY_CUST_NO);
	}

	public String getChannelCustNo()
	{
		return getValue(KEY_CUST_NO);
	}

	public void setEcifCustNo(String value)
	{
		putValue(KEY_CUST_NO, value);
	}

	public String getGlobalSkey()
	{
		return getValue("GLOBAL_SKEY");
	}

	public String getEctipSkey()
	{
		return getValue("ECTIP_SKEY");
	}

	public void setEctSkey(String value)
	{
		putValue("ECTIP_SKEY", value);
	}

	public String getPayParam()
	{
		return getValue("netBankPayParam");
	}

	public void setNetBankPayParam(String value)
	{
		putValue("netBankPayParam", value);
	}

	/** 须加密发送的交易码列表（版本检查 SVENEW 返回的 txcodes）；收到之前为空串 */
	public String getEncryptedTxCodes()
	{
		String codes = getValue("txCodes");
		return codes == null ? "" : codes;
	}

	public String getEncryptTxCodes()
	{
		return getEncryptedTxCodes();
	}

	public void setTxCodes(String value)
	{
		putValue("txCodes", value);
	}

	public void setWhiteCustType(String value)
	{
		putValue("whiteCustType", value);
	}

	public String getCachedWhiteCustType()
	{
		return getValue("whiteCustType");
	}

	public String getStockCardCode()
	{
		return getValue("stockCardCode");
	}

	public void setStockCardCode(String value)
	{
		putValue("stockCardCode", value);
	}

	public void setStockCard(String value)
	{
		putValue("stockCardCode", value);
	}

	public String getStockBranchCode()
	{
		return getValue("stockBranchCode");
	}

	public void setStockBranchCode(String value)
	{
		putValue("stockBranchCode", value);
	}

	public void setStockCardBranchId(String value)
	{
		putValue("stockBranchCode", value);
	}

	public String getAccBranchId()
	{
		return getValue("accBranchCode");
	}

	public void setAccBranchCode(String value)
	{
		putValue("accBranchCode", value);
	}

	public String getAccBBranchId()
	{
		return getValue("accBBranchCode");
	}

	public void setAccBBranchCode(String value)
	{
		putValue("accBBranchCode", value);
	}

	public String getCardNumber()
	{
		return getValue("cardNumber");
	}

	public void setCardNumber(String value)
	{
		putValue("cardNumber", value);
	}

	public void setCardNo(String value)
	{
		putValue("cardNumber", value);
	}

	public String getFundBranchId()
	{
		return getValue("fundBranchId");
	}

	public void setFundBranchId(String value)
	{
		putValue("fundBranchId", value);
	}

	public void setCardBranchId(String value)
	{
		putValue("fundBranchId", value);
	}

	public String getBindFlagValue()
	{
		return getValue("bindFlag");
	}

	public void saveBindFlag(String value)
	{
		putValue("bindFlag", value);
	}

	public String getLaunchParams()
	{
		return getValue("payParams");
	}

	public String getPayParams()
	{
		return getValue("payParams");
	}

	public void setPayParams(String value)
	{
		putValue("payParams", value);
	}

	public String getYesterday()
	{
		return getValue("yesterday");
	}

	public void setYesterday(String value)
	{
		putValue("yesterday", value);
	}

	public void setYesterdayValue(String value)
	{
		putValue("yesterday", value);
	}

	public String getAccCstNo()
	{
		return getValue("accCstNo");
	}

	public void saveAccCstNo(String value)
	{
		putValue("accCstNo", value);
	}

	// ---------------------------------------------------------------- 其余会话字段（键为名称去掉 get/set）

	public String getAccNo()
	{
		return getValue("accNo");
	}

	public String getAcctNo()
	{
		return getValue("acctNo");
	}

	public String getCurrentAccNo()
	{
		return getValue("currentAccNo");
	}

	public String getFundId()
	{
		return getValue("fundId");
	}

	public String getAccType()
	{
		return getValue("accType");
	}

	public String getCpwFlag()
	{
		return getValue("cpwFlag");
	}

	public String getAccAlias()
	{
		return getValue("accAlias");
	}

	public String getAgreeType()
	{
		return getValue("agreeType");
	}

	public String getAccName()
	{
		return getValue("accName");
	}

	public String getBondFlag()
	{
		return getValue("bondFlag");
	}

	public String getToday()
	{
		return getValue("today");
	}

	public String getMonthOne()
	{
		return getValue("monthOne");
	}

	public String getFundQueryStart()
	{
		return getValue("fundQueryStart");
	}

	public String getFundViewFlag()
	{
		return getValue("fundViewFlag");
	}

	public String getDn()
	{
		return getValue("dn");
	}

	public String getStockCardFlag()
	{
		return getValue("stockCardFlag");
	}

	public String getVoiceprintServerAddress()
	{
		return getValue("voiceprintServerAddress");
	}

	public String getBlankUrl()
	{
		return getValue("blankUrl");
	}

	public String getPrivateQuestionFlag()
	{
		return getValue("privateQuestionFlag");
	}

	public String getSetQuestionFlag()
	{
		return getValue("setQuestionFlag");
	}

	public String getLoginType()
	{
		return getValue("loginType");
	}

	public String getSignFlag()
	{
		return getValue("signFlag");
	}

	public String getSmsSignFlag()
	{
		return getValue("smsSignFlag");
	}

	public String getRegisterFlag()
	{
		return getValue("registerFlag");
	}

	public String getSignStatus()
	{
		return getValue("signStatus");
	}

	public String getServerVersion()
	{
		return getValue("serverVersion");
	}

	public String getPageSource()
	{
		return getValue("pageSource");
	}

	public String getPrizeMessage()
	{
		return getValue("prizeMessage");
	}

	public String getSessionId()
	{
		return getValue("sessionId");
	}

	public String getPayAmount()
	{
		return getValue("payAmount");
	}

	public String getClientInfo()
	{
		return getValue("clientInfo");
	}

	public String getClientId()
	{
		return getValue(KEY_CUST_NO);
	}

	public String getUniqueId()
	{
		return getValue("uniqueId");
	}

	public String getPluginName()
	{
		return getValue("pluginName");
	}

	public String getCrdtNo()
	{
		return getValue("crdtNo");
	}

	public String getPinSessionKey()
	{
		return getValue("pinSessionKey");
	}

	public String getAreaCode()
	{
		return getValue("areaCode");
	}

	public String getLoginToken()
	{
		return getValue("loginToken");
	}

	public String getPayToken()
	{
		return getValue("payToken");
	}

	public String getDeviceName()
	{
		return getValue("deviceName");
	}

	public String getHeadImgUrl()
	{
		return getValue("headImgUrl");
	}

	public void setAcctNo(String value)
	{
		putValue("acctNo", value);
	}

	public void setAccNo(String value)
	{
		putValue("accNo", value);
	}

	public void setFundId(String value)
	{
		putValue("fundId", value);
	}

	public void setAccType(String value)
	{
		putValue("accType", value);
	}

	public void setCpwFlag(String value)
	{
		putValue("cpwFlag", value);
	}

	public void setAccAlias(String value)
	{
		putValue("accAlias", value);
	}

	public void setAccName(String value)
	{
		putValue("accName", value);
	}

	public void setBondFlag(String value)
	{
		putValue("bondFlag", value);
	}

	public void setToday(String value)
	{
		putValue("today", value);
	}

	public void setMonthOne(String value)
	{
		putValue("monthOne", value);
	}

	public void setFundQueryStart(String value)
	{
		putValue("fundQueryStart", value);
	}

	public void setFundViewFlag(String value)
	{
		putValue("fundViewFlag", value);
	}

	public void setStockCardFlag(String value)
	{
		putValue("stockCardFlag", value);
	}

	public void setVoiceprintServerAddress(String value)
	{
		putValue("voiceprintServerAddress", value);
	}

	public void setStorePushBranch(String value)
	{
		putValue("storePushBranch", value);
	}

	public void setWhiteCustManagers(String value)
	{
		putValue("whiteCustManagers", value);
	}

	public void setAccDisplay(String value)
	{
		putValue("accDisplay", value);
	}

	public void setAccountDisplay(String value)
	{
		putValue("accountDisplay", value);
	}

	public void setAccSignStatus(String value)
	{
		putValue("accSignStatus", value);
	}

	public void setPrizeMessage(String value)
	{
		putValue("prizeMessage", value);
	}

	public void setHeadImgUrl(String value)
	{
		putValue("headImgUrl", value);
	}

	public void setCardNoCache(String value)
	{
		putValue("cardNoCache", value);
	}

	public void setBranchIdCache(String value)
	{
		putValue("branchIdCache", value);
	}

	public void setServerDate(String value)
	{
		putValue("serverDate", value);
	}

	public void setUserToken(String value)
	{
		putValue("userToken", value);
	}

	public void currentTitle(String value)
	{
		putValue("currentTitle", value);
	}

	// ---------------------------------------------------------------- 开关

	public void setNeedRefresh(boolean value)
	{
		flags.put("needRefresh", value);
	}

	public void setNeedRelogin(boolean value)
	{
		flags.put("needRelogin", value);
	}

	public void setReturnFlag(boolean value)
	{
		flags.put("returnFlag", value);
	}

	public void setRefreshFlag(boolean value)
	{
		flags.put("refreshFlag", value);
	}

	public void setTradeInProgress(boolean value)
	{
		flags.put("tradeInProgress", value);
	}

	public void setSideBarEntry(boolean value)
	{
		flags.put("sideBarEntry", value);
	}

	public void setInFlow(boolean value)
	{
		flags.put("inFlow", value);
	}

	public void setAccountChanged(boolean value)
	{
		flags.put("accountChanged", value);
	}

	public void setSessionValid(boolean value)
	{
		flags.put("sessionValid", value);
	}

	public void setInterceptBack(boolean value)
	{
		flags.put("interceptBack", value);
	}

	public void setReturnHome(boolean value)
	{
		flags.put("returnHome", value);
	}

	public void setPrizeFlag(boolean value)
	{
		flags.put("prizeFlag", value);
	}

	public void setPendingMessageJump(boolean value)
	{
		flags.put("pendingMessage", value);
	}

	public void setSideBarMode(boolean value)
	{
		flags.put("sideBarMode", value);
	}

	public void setFlowState(boolean value)
	{
		flags.put("flowState", value);
	}

	public void setInTransaction(boolean value)
	{
		flags.put("inTransaction", value);
	}

	public void setAutoSwapEnabled(boolean value)
	{
		flags.put("autoSwapEnabled", value);
	}

	public void setFinishFlag(boolean value)
	{
		flags.put("finishFlag", value);
	}

	public void setMarginInOutFlag(boolean value)
	{
		flags.put("marginInOutFlag", value);
	}

	public void setFinishFlow(boolean value)
	{
		flags.put("finishFlow", value);
	}

	public void setLoginRequired(boolean value)
	{
		flags.put("loginRequired", value);
	}

	public void setBackHandled(boolean value)
	{
		flags.put("backHandled", value);
	}

	public void setBackPressed(boolean value)
	{
		flags.put("backPressed", value);
	}

	public void setBackToHome(boolean value)
	{
		flags.put("backToHome", value);
	}

	public void setFinishOnBack(boolean value)
	{
		flags.put("finishOnBack", value);
	}

	public void setResultFlag(boolean value)
	{
		flags.put("resultFlag", value);
	}

	public void setOnlineMsgPending(boolean value)
	{
		flags.put("onlineMsgPending", value);
	}

	public void setOrderChecked(boolean value)
	{
		flags.put("orderChecked", value);
	}

	public void setPendingBlank(boolean value)
	{
		flags.put("pendingBlank", value);
	}

	public void setIconRefresh(boolean value)
	{
		flags.put("iconRefresh", value);
	}

	public void setNeedsHeadRefresh(boolean value)
	{
		flags.put("headRefresh", value);
	}

	public void setHeadImgChanged(boolean value)
	{
		flags.put("headImgChanged", value);
	}

	public void setSupportDeviceVoiceprint(boolean value)
	{
		flags.put("supportDeviceVoiceprint", value);
	}

	public void setVoiceprintServerSwitch(boolean value)
	{
		flags.put("voiceprintServerSwitch", value);
	}

	public void setNormalLaunch(boolean value)
	{
		flags.put("normalLaunch", value);
	}

	public void setNetBankPayLaunch(boolean value)
	{
		flags.put("netBankPayLaunch", value);
	}

	public void setRootFlag(boolean value)
	{
		flags.put("rootFlag", value);
	}

	public void setSideMenuEntry(boolean value)
	{
		flags.put("sideMenuEntry", value);
	}

	public void setFromSidebar(boolean value)
	{
		flags.put("fromSidebar", value);
	}

	public void setSideBarEnabled(boolean value)
	{
		flags.put("sideBarEnabled", value);
	}

	public void setSkipLock(boolean value)
	{
		flags.put("skipLock", value);
	}

	public void setSigned(boolean value)
	{
		flags.put("signed", value);
	}

	public void setNeedReset(boolean value)
	{
		flags.put("needReset", value);
	}

	public void setKeyboardShowing(boolean value)
	{
		flags.put("keyboardShowing", value);
	}

	public void setIntoMargin(boolean value)
	{
		flags.put("intoMargin", value);
	}

	public void setMarginMode(boolean value)
	{
		flags.put("marginMode", value);
	}

	public void setFlag(boolean value)
	{
		flags.put("flag", value);
	}

	public void setAppLocked(boolean value)
	{
		flags.put("appLocked", value);
	}

	public void setSecurityKeyboard(boolean value)
	{
		flags.put("securityKeyboard", value);
	}

	public void setSkipAdv(boolean value)
	{
		flags.put("skipAdv", value);
	}

	public void setWarningFlag(boolean value)
	{
		flags.put("warningFlag", value);
	}

	public void setPayFlag(boolean value)
	{
		flags.put("payFlag", value);
	}

	public void setFlowActive(boolean value)
	{
		flags.put("flowActive", value);
	}

	public void setVoiceprintTipPending(boolean value)
	{
		flags.put("voiceprintTipPending", value);
	}

	public void setStoreTipPending(boolean value)
	{
		flags.put("storeTipPending", value);
	}

	public void setCockpitTipPending(boolean value)
	{
		flags.put("cockpitTipPending", value);
	}

	public boolean isOrderChecked()
	{
		return flag("orderChecked");
	}

	public boolean hasPendingBlank()
	{
		return flag("pendingBlank");
	}

	public boolean hasPendingMessage()
	{
		return flag("pendingMessage");
	}

	public boolean needsIconRefresh()
	{
		return flag("iconRefresh");
	}

	public boolean needsHeadRefresh()
	{
		return flag("headRefresh");
	}

	public boolean isHeadImgChanged()
	{
		return flag("headImgChanged");
	}

	public boolean isSupportDeviceVoiceprint()
	{
		return flag("supportDeviceVoiceprint");
	}

	public boolean getVoiceprintServerSwitch()
	{
		return flag("voiceprintServerSwitch");
	}

	public boolean hasPrizeState()
	{
		return flag("prizeFlag");
	}

	public boolean isWhiteListEnabled()
	{
		return flag("whiteListEnabled");
	}

	public boolean isVoiceprintUserEnabled()
	{
		return flag("voiceprintUserEnabled");
	}

	public boolean isVoiceprintDisplayed()
	{
		return flag("voiceprintDisplayed");
	}

	public boolean isVoiceprintSupported()
	{
		return flag("supportDeviceVoiceprint");
	}

	public boolean isVoiceprintOpened()
	{
		return flag("voiceprintServerSwitch");
	}

	public boolean isStoreDownloadEnabled()
	{
		return flag("storeDownloadEnabled");
	}

	public boolean isVoiceprintTipPending()
	{
		return flag("voiceprintTipPending");
	}

	public boolean isVoiceprintEnabledFlag()
	{
		return flag("voiceprintServerSwitch");
	}

	public boolean isStoreTipEligible()
	{
		return flag("storeTipEligible");
	}

	public boolean isStoreTipPending()
	{
		return flag("storeTipPending");
	}

	public boolean isStoreFlagA()
	{
		return flag("storeFlagA");
	}

	public boolean isCockpitTipPending()
	{
		return flag("cockpitTipPending");
	}

	public boolean isCockpitFlagA()
	{
		return flag("cockpitFlagA");
	}

	public boolean isExiting()
	{
		return flag("exiting");
	}

	// ---------------------------------------------------------------- 数值参数

	public void setVoiceprintVerifyPassScore(int value)
	{
		numbers.put("voiceprintVerifyPassScore", value);
	}

	public void setVoiceprintVerifyMaxTime(int value)
	{
		numbers.put("voiceprintVerifyMaxTime", value);
	}

	public void setVoiceprintGroupThreshold(int value)
	{
		numbers.put("voiceprintGroupThreshold", value);
	}

	public void setVoiceprintMaxRecordTime(int value)
	{
		numbers.put("voiceprintMaxRecordTime", value);
	}

	public void setPackageMaxLength(int value)
	{
		numbers.put("packageMaxLength", value);
	}

	public void setFingerprintGroupThreshold(int value)
	{
		numbers.put("fingerprintGroupThreshold", value);
	}

	public void setStoreGroupThreshold(int value)
	{
		numbers.put("storeGroupThreshold", value);
	}

	public void setPosition(int value)
	{
		numbers.put("position", value);
	}

	public void setRemainingTries(int value)
	{
		numbers.put("remainingTries", value);
	}

	public void setLoginTimes(int value)
	{
		numbers.put("loginTimes", value);
	}

	public int getVoiceprintVerifyPassScore()
	{
		Integer value = numbers.get("voiceprintVerifyPassScore");
		return value == null ? 0 : value;
	}

	public int getVoiceprintMatchScore()
	{
		Integer value = numbers.get("voiceprintVerifyPassScore");
		return value == null ? 0 : value;
	}

	public int getVoiceprintVerifyMaxTime()
	{
		Integer value = numbers.get("voiceprintVerifyMaxTime");
		return value == null ? 0 : value;
	}

	public int getVoiceprintTeamThreshold()
	{
		Integer value = numbers.get("voiceprintGroupThreshold");
		return value == null ? 0 : value;
	}

	public int getVoiceprintMaxRecordTime()
	{
		Integer value = numbers.get("voiceprintMaxRecordTime");
		return value == null ? 0 : value;
	}

	public int getPackageMaxLength()
	{
		Integer value = numbers.get("packageMaxLength");
		return value == null ? 0 : value;
	}

	public int getVoiceprintUploadLength()
	{
		Integer value = numbers.get("packageMaxLength");
		return value == null ? 0 : value;
	}

	public int getPosition()
	{
		Integer value = numbers.get("position");
		return value == null ? 0 : value;
	}

	// ---------------------------------------------------------------- 补充

	/** 网点号：业务设置的优先，否则为登录网点 */
	public String getBranchCode()
	{
		String code = getValue("branchCode");
		return code != null ? code : getValue(KEY_BRANCHID);
	}

	public void setBranchCode(String value)
	{
		putValue("branchCode", value);
	}

	public void setPinSessionKey(String value)
	{
		putValue("pinSessionKey", value);
	}

	public void startBusiness(String key, Activity page)
	{
		addActivity(key, page);
	}

	public void addPageListener(String key, Activity page)
	{
		addActivity(key, page);
	}

	public void startConn(String key, Activity page)
	{
		addActivity(key, page);
	}

	public void setFlowTitle(String key, Activity page, boolean track)
	{
		trackPage(key, page, track);
	}

	/** 以后不再提示 */
	public void dismissCockpitNotice()
	{
		flags.put("cockpitTipPending", false);
	}

	public void dismissStoreNotice()
	{
		flags.put("storeTipPending", false);
	}

	public void dismissCockpitTip()
	{
		flags.put("cockpitTipPending", false);
	}

	public void dismissStoreTip()
	{
		flags.put("storeTipPending", false);
	}

	public void dismissVoiceprintTip()
	{
		flags.put("voiceprintTipPending", false);
	}
}
