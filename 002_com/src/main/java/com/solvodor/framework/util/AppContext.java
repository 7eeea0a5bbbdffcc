package com.solvodor.framework.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.symetor.base.CcbApplication;
import com.symetor.base.net.CommonUtils;
import com.symetor.utils.DeviceInfo;
import com.solvodor.framework.UserSession;
import com.solvodor.framework.map.PoiInfo;
import com.solvodor.framework.model.CustomerInfo;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.model.UserInfo;

/**
 * 框架运行环境：应用上下文、当前页面、登录会话与地图定位等共享状态。
 * 上下文与当前页面取自 CcbApplication。
 */
public class AppContext {

	private static AppContext instance = null;

	private static Application application = null;

	/** 用户会话，登录后由 SsoController 设置。 */
	private UserSession userSession;
	/** 皮肤编号。 */
	private int skinId;
	/** 应用版本、设备信息、系统信息。 */
	private String version;
	private String deviceInfo;
	private String osInfo;
	/** 地图浮层距顶部的偏移。 */
	private int overlayMarginTop;
	/** 我的位置。 */
	private PoiInfo myLocation;
	/** 当前选中的网点/商户。 */
	private PoiInfo currentPoi;
	/** 弹出窗口依附的根视图。 */
	private View rootView;
	/** 选项窗口最近一次确认的选项。 */
	private NamedValue selectedItem;
	private int selectedIndex = -1;

	private AppContext() {
	}

	public static synchronized AppContext getInstance() {
		if (instance == null) {
			instance = new AppContext();
		}
		return instance;
	}

	public static AppContext current() {
		return getInstance();
	}

	public static void init(Application app) {
		application = app;
		getInstance();
	}

	/**
	 * 应用上下文。
	 */
	public static Context getContext() {
		if (application != null) {
			return application;
		}
		return CcbApplication.getInstance();
	}

	public Context getAppContext() {
		return getContext();
	}

	public Context getApplicationContext() {
		return getContext();
	}

	/**
	 * 当前显示的页面。
	 */
	public Activity getCurrentActivity() {
		return CcbApplication.getInstance().currentActivity;
	}

	public Activity getActivity() {
		return getCurrentActivity();
	}

	public Activity getTopActivity() {
		return getCurrentActivity();
	}

	public Activity getCurrent() {
		return getCurrentActivity();
	}

	public Activity getCurrentContext() {
		return getCurrentActivity();
	}

	public void setCurrentActivity(Activity activity) {
		CcbApplication.getInstance().currentActivity = activity;
	}

	public void setActivity(Activity activity) {
		setCurrentActivity(activity);
	}

	/**
	 * 网络是否可用。
	 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 设备标识（IMEI，取不到时为14个0）。
	 */
	public static String getDeviceId() {
		DeviceInfo.init();
		return DeviceInfo.imei;
	}

	public static String getClientId() {
		return getDeviceId();
	}

	public static Point getScreenSize(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		return new Point(dm.widthPixels, dm.heightPixels);
	}

	public static Point getScreenSize() {
		return getScreenSize(getContext());
	}

	/**
	 * 请求头 MBC-User-Agent 的值，与应用其余请求相同。
	 */
	public String getUserAgent() {
		return CommonUtils.buildSessionHeaders(null).get("MBC-User-Agent");
	}

	public String getAppVersion() {
		if (version != null) {
			return version;
		}
		try {
			Context context = getContext();
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.warn("AppContext", "Failed to read the version name", e);
			return null;
		}
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public void setOsInfo(String osInfo) {
		this.osInfo = osInfo;
	}

	public UserSession getUserSession() {
		return userSession;
	}

	public UserSession getSession() {
		return getUserSession();
	}

	public void setUserSession(UserSession userSession) {
		this.userSession = userSession;
	}

	/**
	 * 已登录用户的信息，未登录时为 null；会话没有客户信息时取手机银行登录返回的客户字段。
	 */
	public UserInfo getUserInfo() {
		if (userSession != null && userSession.getCustomerInfo() != null) {
			return new UserInfo(userSession.getCustomerInfo());
		}
		if (!CcbApplication.isLoggedIn()) {
			return null;
		}
		CcbApplication app = CcbApplication.jsonResults();
		CustomerInfo customer = new CustomerInfo();
		customer.setName(app.getValue(CcbApplication.KEY_USERNAME));
		customer.setMobile(app.getValue(CcbApplication.KEY_MOBILENO));
		customer.setIdType(app.getValue("CARD_TYPE"));
		customer.setIdNo(app.getValue(CcbApplication.KEY_CARD_ID));
		return new UserInfo(customer);
	}

	public UserInfo getUser() {
		return getUserInfo();
	}

	public String getUserId() {
		return userSession == null ? null : userSession.getUserId();
	}

	public void setSkinId(int skinId) {
		this.skinId = skinId;
	}

	public void applySkin(int skinId) {
		setSkinId(skinId);
	}

	/**
	 * 地图弹出框相对标注点的纵向偏移。
	 */
	public int getPopupOffsetY() {
		return overlayMarginTop;
	}

	public int getOverlayOffsetY() {
		return getPopupOffsetY();
	}

	public void setOverlayMarginTop(int marginTop) {
		this.overlayMarginTop = marginTop;
	}

	public void setOverlayMargin(int marginTop) {
		setOverlayMarginTop(marginTop);
	}

	public void setMarginTop(int marginTop) {
		setOverlayMarginTop(marginTop);
	}

	/**
	 * 我的位置。
	 */
	public PoiInfo getMyLocation() {
		return myLocation;
	}

	public PoiInfo getCurrentLocation() {
		return getMyLocation();
	}

	public PoiInfo getLocation() {
		return getMyLocation();
	}

	public void setMyLocation(PoiInfo location) {
		this.myLocation = location;
	}

	public void setStartLocation(PoiInfo location) {
		setMyLocation(location);
	}

	public void setCurrentPosition(PoiInfo location) {
		setMyLocation(location);
	}

	/** 定位结果（BankBranchMapController）或兴趣点周边查询的中心点 */
	public void setPoiInfo(PoiInfo location) {
		setMyLocation(location);
	}

	/**
	 * 定位来源：当前位置由本对象保存。
	 */
	public AppContext getLocationProvider() {
		return this;
	}

	public GeoPoint getCurrentPoint() {
		return myLocation == null ? null : myLocation.getGeoPoint();
	}

	/**
	 * 当前选中的兴趣点。
	 */
	public PoiInfo getCurrentPoi() {
		return currentPoi;
	}

	public PoiInfo getPoi() {
		return getCurrentPoi();
	}

	public void setCurrentPoi(PoiInfo poi) {
		this.currentPoi = poi;
	}

	public void setPoi(PoiInfo poi) {
		setCurrentPoi(poi);
	}

	public View getRootView() {
		return rootView;
	}

	public void setRootView(View rootView) {
		this.rootView = rootView;
	}

	public void setSelectedItem(NamedValue item) {
		this.selectedItem = item;
	}

	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}

	public void dismissProgress() {
		ToastUtil.dismissProgress();
	}

}
