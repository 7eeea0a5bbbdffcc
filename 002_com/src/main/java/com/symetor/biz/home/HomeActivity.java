/*
 * Runs the home screen shown inside an activity group. The screen holds a turnplate with the
 * user's avatar, a shortcut menu, a bottom tab bar and an online-service entry with a red dot.
 * onCreate opens preference files, registers a newsflash counter and a broadcast receiver, and
 * builds the views through initWidgets and initOnlineEntry. Each onResume then re-reads login
 * state, unread counts, flash states, theme bindings and one-shot launch requests held on the
 * application object. Changing the avatar runs through a popup menu and a chain of activity
 * results: capture or pick, then crop, then upload. The red-dot views and the two red-dot flags
 * are shared by onResume, refreshViews and HomeReceiver, so any of them may change the dot last.
 */
package com.symetor.biz.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.aapay.AABlankActivity;
import com.symetor.aapay.AAMainActivity;
import com.symetor.android.mif.R;
import com.symetor.android.yxpush.b.SessionStore;
import com.symetor.android.yxpush.session.ExitPreferences;
import com.symetor.android.yxpush.session.PushManager;
import com.symetor.android.yxpush.session.SharedPrefsHelper;
import com.symetor.base.AnimPresets;
import com.symetor.base.CcbActGroup;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.MainActivity;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.biz.favor.FavorMainActivity;
import com.symetor.biz.home.avatar.HeadImgManager;
import com.symetor.biz.home.lifestyle.HomeMenuNavigator;
import com.symetor.biz.home.lifestyle.TurnplateFactory;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.prefs.PrefsStore;
import com.symetor.comm.ui.ShortcutMenu;
import com.symetor.comm.ui.VersionOptionsPanel;
import com.symetor.comm.ui.ViewLayoutParams;
import com.symetor.comm.ui.turnplate.TurnPlatePanel;
import com.symetor.common.camera.CameraIntents;
import com.symetor.common.log.Logger;
import com.symetor.common.prefs.PrefsEditor;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.common.ui.DialogUtil;
import com.symetor.localmsg.LocalSysMsgSync;
import com.symetor.localmsg.LocalSysMsgUserStore;
import com.symetor.login.FirstLoginActivity;
import com.symetor.login.IndexActivity;
import com.symetor.login.LoginActivity;
import com.symetor.loan.LoanLauncher;
import com.symetor.mbs.i_share_core.nt.android.share.api.nt_share_ShareAPI;
import com.symetor.mbs.i_share_core.nt.android.share.api.nt_share_ShareParameters;
import com.symetor.mbs.i_share_core.nt.android.share.api.nt_share_ShareResultListener;
import com.symetor.mbs.main.ActivityRouter;
import com.symetor.mbs.main.LaunchRequest;
import com.symetor.mobile.security.UserTokenChecker;
import com.symetor.msgcenter.YXMessageCenterActivity;
import com.symetor.msgcenter.msgdb.YXDBUtil;
import com.symetor.msgcenter.util.YXRedHotUtil;
import com.symetor.myacc.MyAccountLauncher;
import com.symetor.mbs.i_share_core.nt.android.newsflash.view.NewsflashActivity;
import com.symetor.newfalsh.CounterListener;
import com.symetor.newfalsh.FeedBackActivity;
import com.symetor.newfalsh.FlashKey;
import com.symetor.newfalsh.FlashListener;
import com.symetor.newfalsh.FlashManager;
import com.symetor.newfalsh.FlashType;
import com.symetor.newfalsh.NewFlashActivity;
import com.symetor.newfalsh.counter.NewsflashCounter;
import com.symetor.onlinechat.OnlineChatEntry;
import com.symetor.onlineservice.chat.ServiceChatController;
import com.symetor.setting.GestureService;
import com.symetor.setting.ProtectService;
import com.symetor.setting.SetMainActivity;
import com.symetor.setting.ThemeBackgroundHelper;
import com.symetor.setting.ThemeBinding;
import com.symetor.setting.ThemeManager;
import com.symetor.store.StoreSnackBarManager;
import com.symetor.suying.SuYingMainActivity;
import com.symetor.utils.AppHelper;
import com.symetor.utils.BitmapUtils;
import com.symetor.utils.ConfigManager;
import com.symetor.utils.Intentbroadcast;
import com.symetor.utils.NotificationHelper;
import com.symetor.voicecontrol.VoiceControlActivity;
import com.symetor.menu.MenuAction;
import com.solvodor.framework.ApplicationManager;
import com.solvodor.framework.util.LogUtil;
import com.solvodor.framework.util.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeActivity extends CcbBaseAct {
	/**
	 * Built once when the class loads, from the external storage path. initPopupMenu passes it as
	 * the camera capture target under request code 65285, and onActivityResult parses it again to
	 * crop that same file.
	 */
	public static final String tempPhotoPath = "file://" + Environment.getExternalStorageDirectory().getPath() + "/temp.jpg";

	/**
	 * Static, so it is shared by all instances and reassigned on every onCreate from the
	 * application object. Dialogs use it as their context, and it starts the login, first-login
	 * and index screens, including the request-code-900 login whose result comes back to
	 * onActivityResult.
	 */
	private static MainActivity mainActivity;
	/**
	 * Taken from getParent() before super.onCreate, so this activity is expected to run inside a
	 * CcbActGroup. Shortcut menu item 1 uses it to push the flash page inside the group rather
	 * than through CategoryActivity.
	 */
	private CcbActGroup activityGroup;
	private PopupWindow popupWindow;
	private TurnPlatePanel turnplate;
	private ShortcutMenu shortcutMenu;
	private ViewGroup anchorContainer;
	private Uri photoUri;
	private View popupMenuView;
	
	private HomeReceiver receiver;
	/**
	 * The last bottom tab picked: 1, 2 or 3, set only after that tab's turnplate was built.
	 * onResume rebuilds the turnplate from it. The initial 0 falls to the default case, which
	 * builds the same type as tab 1.
	 */
	private int selectedTab;
	private VersionOptionsPanel bottomBar;
	/**
	 * Both readers are opened in one try block in onCreate. If that throws, they stay null, and
	 * the onResume blocks that read them fail inside their own catch blocks.
	 */
	private PrefsReader bindSetPrefs = null;
	/**
	 * Each flag is set by onResume's stored counts or by an action_rad broadcast naming "0" or
	 * "1". The receiver hides the dot only when both flags are false.
	 */
	private boolean manualServiceRedDot;//是否有人工客服通知
	private boolean managerRedDot;//是否有客户经理通知
	private PrefsReader settingsPrefs = null;
	private PrefsReader integratedLoginPrefs = null;

	/**
	 * Created and registered in onCreate. Its unread count feeds the message badge in onResume and
	 * the shortcut menu dot through updateRedDot.
	 */
	private NewsflashCounter newsFlashManager;

	/**
	 * Set on the first onResume. Later onResume calls, including the direct ones made by
	 * HomeReceiver, skip the FlashManager registration because of this flag.
	 */
	private boolean flashListenerRegistered;

	/**
	 * Created with the activity on the main thread, so posted runnables run there. The head-image
	 * upload and sync callbacks route their progress and image changes through it.
	 */
	Handler uiHandler = new Handler();

	/**
	 * 分享的监听器
	 */
	private final nt_share_ShareResultListener shareListener = new nt_share_ShareResultListener() {

		// Every callback of the share listener only logs the outcome. Menu item 3 passes this
		// listener to the share API.
		@Override
		public void onSuccess() {
			// 分享成功 回调
			Logger.info("share success");
		}

		@Override
		public void onFailed(String msg) {
			// 分享失败 回调
			Logger.info("share failed");
		}

		@Override
		public void onError(String msg) {
			// 分享出错 回调
			Logger.info("share error");
		}

		@Override
		public void onConfirm() {
			// 确认 回调
			Logger.info("share confirm");
		}

	};

	/**
	 * Each setup step sits in its own try block, so one failure does not skip the next step. For
	 * example, if initWidgets throws, the receiver is still registered and the online entry is
	 * still set up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, as is the parent group on the next line, so both fields are
		// ready for any code reached during setup.
		mainActivity = CcbApplication.jsonResults().mainActivity;
		this.activityGroup = (CcbActGroup) getParent();
		super.onCreate(savedInstanceState);
		// Android only accepts a window feature request before content is added, so this call has
		// to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.start_home);
		try{
		// Opened against the application object, not this activity. onResume later reads
		// "bind_click", "platformFlag2" and "login_integrated_click" from these files.
		bindSetPrefs = new PrefsReader(CcbApplication.jsonResults(), "bind_set", Context.MODE_PRIVATE);
		integratedLoginPrefs = new PrefsReader(CcbApplication.jsonResults(), "login_integrated", Context.MODE_PRIVATE);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{
		newsFlashManager = new NewsflashCounter();
		newsFlashManager.register(mContext, new CounterListener() {
			// Called by the counter with an update-time string and the current id. A notification
			// is posted only when updateTime is non-null and parses to a number above 0. curId
			// then drives the shortcut menu dot and is added into the badge.
			@Override
			public void onCountChanged(String updateTime, int curId) {
				// 显示通知栏消息
				if (updateTime != null && Integer.parseInt(updateTime) > 0) {
					new NotificationHelper(mContext, -2).show(
							R.drawable.ccb_launcher_icon_notification,
							"云杉手机银行有新快讯", "云杉手机银行有新快讯", new Intent(mContext,
									Intentbroadcast.class).setAction("action_newflash"), 0);
				}

				updateRedDot(shortcutMenu.getRedDotView(), curId);
				Logger.debug("----------maxid------------"
						+ newsFlashManager.getMaxId(HomeActivity.this));

				// User id lookup: the logged-in id if non-empty, otherwise "userId" from the
				// USER_ID preferences with "" as the default. onResume repeats the same fallback.
				String loginUserId = CcbApplication.jsonResults().getLoginUserId();
				String userId = TextUtils.isEmpty(loginUserId) ? new PrefsReader(HomeActivity.this, "USER_ID", Context.MODE_PRIVATE).getString("userId", "") : loginUserId;
				long msgNum = YXDBUtil.getInstance(HomeActivity.this).countNumByMbshid(SessionStore.getInstance(mainActivity).getMbshidRaw(), userId, "0");
				// The badge adds the message-center count for status "0" to curId. For example, 3
				// unread messages and curId 2 set the badge to 5.
				YXRedHotUtil.setRedHot(HomeActivity.this, msgNum + curId);
			}
		}, false);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{
		// The first child of android.R.id.content is the root view inflated from start_home. The
		// theme background is therefore applied to the layout root, not to the window.
		ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
		View content = container.getChildAt(0);
		ThemeBackgroundHelper.applyHomeBackground(content, this);
		}catch(Exception e){
			e.printStackTrace();
		}

		try {
			initWidgets();
		}catch(Exception e){
			e.printStackTrace();
		}
		// 注册广播接收者
		try{
		photoUri = Uri.parse(tempPhotoPath);
		receiver = new HomeReceiver();
		// One receiver handles four actions, all dispatched in HomeReceiver. From API 33 the
		// not-exported flag is passed so broadcasts from other apps are not delivered; older
		// versions use the two-argument form.
		IntentFilter filter = new IntentFilter("com.symetor.home.resume");
		filter.addAction("action_rad");// 设置小红点推送显示
		filter.addAction("online_enter");// 在线客服入口广播
		filter.addAction("online_icon_theme");// 在线客服入口图标主题
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try {
			PushManager.getInstance(getApplicationContext()).startDoubleService();		
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs last and outside any try block. It looks up redDot and onlineEntry, which onResume,
		// refreshViews and HomeReceiver use afterwards.
		initOnlineEntry();// 在线客服入口
	}

	/*
	 * 刷新控件
	 */
	@Override
	protected void onPause() {
		super.onPause();
        // Both onPause and onResume call this. It only queues a message delayed by 80 ms, so the
        // check reads whichever activity is current when the message runs.
        refreshCustomerIcon();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs first so that redDot and onlineEntry exist before the red-dot code further down in
		// onResume makes them visible.
		refreshViews();
        refreshCustomerIcon();
		try{
		
		if (CcbApplication.loginModule()) {
			shortcutMenu.setLoggedIn(true);
			loadUserPhoto();//加载用户头像
			PrefsReader prefReader = new PrefsReader(mContext, "WhiteList_mark", Context.MODE_PRIVATE);
			// Whenever the whitelist value is not 2, it is stored as a string under
			// "WhiteList_mark". For example, a value of 1 is written as "1".
			int enableChangeSkin = ConfigManager.getInstance().getValue("whitelist_themechange");
			if(enableChangeSkin != 2){
				PrefsEditor editor = prefReader.openEditor();
				String value = enableChangeSkin + "";
				editor.putString("WhiteList_mark", value);
				editor.commit();
			} else if(enableChangeSkin == 2 && prefReader == null ){
				PrefsEditor editor = prefReader.openEditor();
				String value = "0";
				editor.putString("WhiteList_mark", value);
				editor.commit();
			}
			Logger.debug("snackBar : showMessage at homeActivity");
			
		} else {
			// The logged-out case shows the default center image and passes null for the other two
			// turnplate images.
			Drawable centerImg = getResources().getDrawable(com.brinolin.main.R.drawable.turnplate_center_unlogin);
			turnplate.setImages(centerImg, null, null);
			shortcutMenu.setLoggedIn(false);
		}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{
		if (CcbApplication.foreignTradingActivity()) {
			// The flag is cleared before FirstLoginActivity is started, so the next resume does
			// not start it again.
			CcbApplication.setForeignTradingActivity(false);
			Intent intent = new Intent(this, FirstLoginActivity.class);
			mainActivity.startActivity(intent);
		}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{
		if(CcbApplication.loginModule()){
			// TYPE_NEWSETBINDINFO gets state 0 only when all four hold: logged in, whitelist value
			// 1, private-question flag "1", and bind_click false. Every other path sets 1. For
			// example, whitelist 1, flag "1" and bind_click true give state 1.
			int loginBenefit_session = ConfigManager.getInstance().getValue("whitelist_setprivatequestion");
		if(loginBenefit_session == 1){
			if("1".equals(CcbApplication.jsonResults().getPrivateQuestionFlag())){
			boolean sureChoose = bindSetPrefs.getBoolean("bind_click", false);
			if(!sureChoose){
				FlashManager.setState(FlashType.TYPE_NEWSETBINDINFO, 0);
			}else{
				FlashManager.setState(FlashType.TYPE_NEWSETBINDINFO, 1);
			}
		}else{
			FlashManager.setState(FlashType.TYPE_NEWSETBINDINFO, 1);
		}
		}else {
			FlashManager.setState(FlashType.TYPE_NEWSETBINDINFO, 1);
		}
		}else {
			FlashManager.setState(FlashType.TYPE_NEWSETBINDINFO, 1);
		}}catch(Exception e){
			e.printStackTrace();
		}
		
		try {
			// Features are enabled and the theme is synced on every resume. The flash sync runs
			// only when the user is logged in or a phone number for the token is stored locally.
			LocalSysMsgSync.enableFlashFeatures();
			LocalSysMsgSync.syncThemeFromMsgs();
			// 登录或者本地存了电话号时才进行批量新增操作
			if (CcbApplication.loginModule() || !TextUtils.isEmpty(LocalSysMsgUserStore.getPhoneForToken(this.mContext))) {
				LocalSysMsgSync.syncFlashFromMsgs();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// 设置消息中心所有消息小红点
			String currentMbshid = CcbApplication.jsonResults().getLoginUserId();
			// Same fallback as in the counter callback: an empty login id is replaced by the
			// stored "userId", defaulting to "".
			if (TextUtils.isEmpty(currentMbshid)) {
				PrefsReader msgPrefs = new PrefsReader(HomeActivity.this, "USER_ID", Context.MODE_PRIVATE);
				currentMbshid = msgPrefs.getString("userId", "");
			}
			// The message-center count for status "0" is added to the newsflash unread count to
			// give the app badge. For example, 4 messages and 1 flash give 5.
			long msgNum = YXDBUtil.getInstance(HomeActivity.this).countNumByMbshid(SessionStore.getInstance(HomeActivity.this).getMbshidRaw(), currentMbshid, "0");
			
			long kuaiXunNum = newsFlashManager.getUnreadCount(HomeActivity.this);
			YXRedHotUtil.setRedHot(this, msgNum + kuaiXunNum);
			Logger.debug("===msgNum===" + msgNum);
			Logger.debug("===kuaiXunNum===" + kuaiXunNum);
			
			boolean online_msg = SharedPrefsHelper.getEncryptedBoolean(HomeActivity.this, "online_msg");
			// A pending online message is cleared in preferences and on the application object
			// before the chat opens, so the next resume does not reopen it. Only when no such flag
			// is set does a pending message open the message center instead.
			if (online_msg) {
				SharedPrefsHelper.putEncryptedBoolean(HomeActivity.this, "online_msg", false);
				CcbApplication.jsonResults().setOnlineMsgPending(false);
				ServiceChatController.getInstance().notifyQueuedMessages();
				int isShowRedDot = SharedPrefsHelper.getEncryptedInt(CcbApplication.jsonResults().mainActivity, "isRedDotShowed");
				OnlineChatEntry.openChat(CcbApplication.jsonResults().mainActivity, isShowRedDot);
			} else if (CcbApplication.jsonResults().hasPendingMessage()) {
				CcbApplication.jsonResults().setOnlineMsgPending(false);
				SharedPrefsHelper.putEncryptedBoolean(HomeActivity.this, "online_msg", false);
				// The static launchIntent is set first and CategoryActivity is started after it.
				// The same set-then-start order is used for every CategoryActivity launch in this
				// class.
				CategoryActivity.launchIntent = new Intent(mContext, YXMessageCenterActivity.class);
				MainActivity.getInstance().startActivityWithAnimation(CategoryActivity.class, null, AnimPresets.fadeInAnim);
			}
			int onlineNum = SharedPrefsHelper.getEncryptedInt(HomeActivity.this, "online_num");
			Logger.debug("===msgnum===" + msgNum);
			// None of these three checks hides the dot; they only show it. Count key "1" sets
			// managerRedDot, key "0" sets manualServiceRedDot, and "online_num" also sets
			// managerRedDot. Each sets TYPE_ONLINE state 0.
			if (onlineNum > 0) {
				managerRedDot = true;
				redDot.setVisibility(View.VISIBLE);
				FlashManager.setState(FlashKey.TYPE_ONLINE.toString(), 0);
			}
			// 判断是人工客服信息还是客户经理信息
			int managerCount = SharedPrefsHelper.getEncryptedInt(HomeActivity.this, "1");
			LogUtil.log("HomeActivity", "客户经理后台消息数量= " + managerCount);
			if(managerCount > 0){
				LogUtil.log("HomeActivity","显示在线客服小红点");
				managerRedDot = true;
				redDot.setVisibility(View.VISIBLE);
				FlashManager.setState(FlashKey.TYPE_ONLINE.toString(), 0);
			}
			int ccb_count = SharedPrefsHelper.getEncryptedInt(HomeActivity.this, "0");
			LogUtil.log("HomeActivity", "在线客服后台消息数量= " + ccb_count);
			if(ccb_count > 0){
				LogUtil.log("HomeActivity","显示在线客服小红点");
				manualServiceRedDot = true;
				redDot.setVisibility(View.VISIBLE);
				FlashManager.setState(FlashKey.TYPE_ONLINE.toString(), 0);		
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}


		// This block is outside any try. The pending flag is cleared before the stored URL is
		// launched, so the launch happens once per request.
		if (CcbApplication.jsonResults().hasPendingBlank()) {
			CcbApplication.jsonResults().setPendingBlank(false);
			String url = CcbApplication.jsonResults().getBlankUrl();
			AABlankActivity.launch(url);
		}

		// The shortcut menu dot is recomputed on every resume. The listener below recomputes it
		// again whenever FlashManager reports a change, always from the counter's current unread
		// count rather than from a passed value.
		try{
		// 快讯小红点
		updateRedDot(shortcutMenu.getRedDotView(), newsFlashManager.getUnreadCount(this));
		// The listener is registered once for this activity, on the first resume.
		if (!flashListenerRegistered) {
		flashListenerRegistered = true;
		FlashManager.registerListener(new FlashListener() {

			@Override
			public void onFlashChanged() {
				updateRedDot(shortcutMenu.getRedDotView(), newsFlashManager.getUnreadCount(HomeActivity.this));
			}
		});
		}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{
		// The key is consumed by setting it to null before acting, so it fires on one resume only.
		// Only "menu_syjj" starts anything; any other key is dropped.
		if (CcbApplication.jsonResults().pendingMenuKey != null) {
			String menuKey = CcbApplication.jsonResults().pendingMenuKey;
			CcbApplication.jsonResults().pendingMenuKey = null;
			if (menuKey.equals("menu_syjj")) {
				CategoryActivity.launchIntent = new Intent(mContext, SuYingMainActivity.class);
				MainActivity.getInstance().startActivity(CategoryActivity.class);
			}

		}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{
		// TYPE_CCBLOGININTEGRATED gets state 0 only when "platformFlag2" is "1" and the click flag
		// is false. A missing flag defaults to "0", which gives state 1.
		String isDisplay = integratedLoginPrefs.getString("platformFlag2", "0");
		boolean isClick = integratedLoginPrefs.getBoolean("login_integrated_click", false);
		if("1".equals(isDisplay) ){
			if(!isClick){
				FlashManager.setState(FlashType.TYPE_CCBLOGININTEGRATED, 0);
			}else{
				FlashManager.setState(FlashType.TYPE_CCBLOGININTEGRATED, 1);
			}
		}else {
			FlashManager.setState(FlashType.TYPE_CCBLOGININTEGRATED, 1); 
			
		}
	} catch (Exception e) {
		Logger.error(e.toString());
	}
		
		
		// Bindings are built only while ThemeManager holds none for this activity, so this runs on
		// the first resume and after onDestroy unregisters. Each binding pairs a theme attribute
		// with a property name, "background" or "textcolor", and a view. Several views get one
		// binding of each kind.
		ThemeBinding binding = null;
		if(ThemeManager.getInstance().getBindings(this) == null){
			List<ThemeBinding> bindings = new ArrayList<ThemeBinding>();
			View home_container = findViewById(R.id.home_container);
			binding = new ThemeBinding(R.attr.turnplate_bg_left, "background", home_container);
			bindings.add(binding);
			View home_body = findViewById(R.id.home_body);
			binding = new ThemeBinding(R.attr.turnplate_bg_right, "background", home_body);
			bindings.add(binding);
			View home_turnplate_text = findViewById(R.id.home_turnplate_text);
			binding = new ThemeBinding(R.attr.theme_text_color, "textcolor", home_turnplate_text);
			bindings.add(binding);
			View home_turnplate_text_ccb = findViewById(R.id.home_turnplate_text_ccb);
			binding = new ThemeBinding(R.attr.theme_text_color, "textcolor", home_turnplate_text_ccb);
			bindings.add(binding);
			View ccbTitleLay = findViewById(R.id.home_title_bar_layout);
			binding = new ThemeBinding(R.attr.home_tab_bg, "background", ccbTitleLay);
			bindings.add(binding);
			View menuImage = findViewById(R.id.home_title_menu_icon);
			binding = new ThemeBinding(R.attr.home_tab_mbank, "background", menuImage);
			bindings.add(binding);
			binding = new ThemeBinding(R.attr.textColorTab, "textcolor", menuImage);
			bindings.add(binding);
			View ccbBottomLayout = findViewById(R.id.ccb_bottom_layout);
			binding = new ThemeBinding(R.attr.home_tab_yue, "background", ccbBottomLayout);
			bindings.add(binding);
			binding = new ThemeBinding(R.attr.textColorTab, "textcolor", ccbBottomLayout);
			bindings.add(binding);
			
			View payButton = findViewById(R.id.version_options_paybutton);
			binding = new ThemeBinding(R.attr.home_tab_shake, "background", payButton);
			bindings.add(binding);
			binding = new ThemeBinding(R.attr.textColorTab, "textcolor", payButton);
			bindings.add(binding);
			
			View versioninclude = findViewById(R.id.version_options_panel);
			binding = new ThemeBinding(R.attr.home_tab_scan, "background", versioninclude);
			bindings.add(binding);
			binding = new ThemeBinding(R.attr.textColorTab, "textcolor", versioninclude);
			bindings.add(binding);
			
			View versionRight = findViewById(R.id.version_options_home_content);
			binding = new ThemeBinding(R.attr.home_tab_favor, "background", versionRight);
			bindings.add(binding);
			
			View titleBg = findViewById(R.id.title_bg);
			Log.e("theme", "home_title_bg: " + titleBg);
			binding = new ThemeBinding(R.attr.home_title_bg, "background", titleBg);
			bindings.add(binding);
			
			View versionText = findViewById(R.id.version_options_home_text);
			binding = new ThemeBinding(R.attr.textColorLogin, "textcolor", versionText);
			bindings.add(binding);
			
			View payImage = findViewById(R.id.version_options_home_pay_image);
			binding = new ThemeBinding(R.attr.home_title_more, "background", payImage);
			bindings.add(binding);
			
			View imageScanText = findViewById(R.id.version_options_home_pay_text);
			binding = new ThemeBinding(R.attr.textColorMore, "textcolor", imageScanText);
			bindings.add(binding);
			
			ThemeManager.getInstance().registerActivity(this, bindings);
		}

		try{
		// Restores the turnplate for the tab picked before the activity was left. Tab 3 builds
		// SCAN, tab 2 YUE, and any other value MBANK.
		switch (selectedTab) {
		case 1:
			turnplate.setTurnplate(TurnplateFactory.create(mContext, TurnplateFactory.TurnplateType.MBANK));
			break;
		case 2:
			turnplate.setTurnplate(TurnplateFactory.create(mContext, TurnplateFactory.TurnplateType.YUE));
			break;
		case 3:
			turnplate.setTurnplate(TurnplateFactory.create(mContext, TurnplateFactory.TurnplateType.SCAN));
			break;
		default:
			turnplate.setTurnplate(TurnplateFactory.create(mContext, TurnplateFactory.TurnplateType.MBANK));
		}
		}catch(Exception e){
			e.printStackTrace();
		}

		// A pending launch request held by the application object is routed through ActivityRouter
		// on each resume where one is present.
		LaunchRequest request = CcbApplication.jsonResults().getPendingLaunch();
		if (request != null) {
			ActivityRouter.launch(this, request);
		}
	}

	/**
	 * The avatar is read from the app's files directory as <userCode>_userphoto.png; for example,
	 * user code "u1" reads "u1_userphoto.png". If the file is missing, the default image is shown
	 * only when logged in, and a logged-out turnplate is left unchanged.
	 */
	private void loadUserPhoto() {
		// 显示圆形头像
		Drawable centerImg = null;
		File file = new File(this.getFilesDir() + "/" + CcbApplication.jsonResults().getUserCode() + "_userphoto.png");
		if (file.exists()) {
			FileInputStream in = null;
			try {
				// decodeStream returns null for unreadable data, and a drawable is still made
				// from that.
				in = new FileInputStream(file);
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				centerImg = new BitmapDrawable(getResources(), bitmap);
			} catch (FileNotFoundException e) {
				Logger.error(e.toString());
			} finally {
				// The stream is closed in finally, so it is released whether decoding succeeds or
				// the open fails.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						Logger.error(e.toString());
					}
				}
			}
		}
		if (centerImg != null) {
			turnplate.setImages(centerImg, null, null);
		} else {
			if(CcbApplication.loginModule()){
			Drawable centerImg2 = getResources().getDrawable(com.brinolin.main.R.drawable.turnplate_center_unlogin);
			turnplate.setImages(centerImg2, null, null);
			}
		}
	}

	/**
	 * Widgets are built in order: turnplate, shortcut menu, then bottom bar. A throw stops the
	 * rest, and onCreate catches it. All listeners set here read login state when clicked, not
	 * when they were registered.
	 */
	private void initWidgets() throws Exception  {
		// 创建转盘
		turnplate = new TurnPlatePanel(mContext);
		turnplate.setClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logged in: the head image is checked once per refresh flag, which is cleared
				// first, and then the avatar popup opens. Logged out: a login screen starts for
				// request 900, and its result in onActivityResult checks the head image and opens
				// the same popup.
				if (CcbApplication.loginModule()) {
					if (CcbApplication.jsonResults().needsIconRefresh()) {
						CcbApplication.jsonResults().setIconRefresh(false);
						HeadImgManager.getInstance(HomeActivity.this).checkAndUpdateHeadImg(new HeadImgManager.HeadImgCallback() {

							@Override
							public void onSuccess() {
								loadUserPhoto();
							}

							@Override
							public void onFailure() {
							}
						});
					}
					// 调用头像设置界面
					initPopupMenu();
					showPopupWindow();
				} else {
					UserTokenChecker tokenChecker = new UserTokenChecker(mContext);
					Intent intent = new Intent();
					// No valid stored login leads to FirstLoginActivity. Otherwise LoginActivity
					// starts with "unitLogin" set.
					if (!tokenChecker.isLoginValid()) {
						
						intent.setClass(HomeActivity.this, FirstLoginActivity.class);
					} else {
						intent.setClass(HomeActivity.this, LoginActivity.class);
						intent.putExtra("unitLogin", true);
					}
					intent.putExtra("startActivityForResult", true);
					mainActivity.startActivityForResult(intent, 900);

				}

			}
		});

		turnplate.setLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if(CcbApplication.loginModule()){
					String whiteList = CcbApplication.jsonResults().getPrefValue("whiteCustType");
					Logger.debug("white code in homeActivity---------->"+whiteList);
					// Voice control opens only when logged in and the third character (index 2) of
					// whiteCustType is '1'. For example, "001" opens it and "010" does not.
					if(!TextUtils.isEmpty(whiteList) && "1".equals(String.valueOf(whiteList.charAt(2)))){
						CategoryActivity.launchIntent = new Intent(mContext, VoiceControlActivity.class);
						MainActivity.getInstance().startActivity(CategoryActivity.class);
					}
				}
				// Returning true consumes the long press, so the normal click listener does not
				// fire for the same touch.
				return true;
			}
		});
		// add转盘
		ViewGroup viewGroup = (ViewGroup) findViewById(R.id.home_turnplate);
		turnplate.attachTo(viewGroup);
		turnplate.setTurnplate(TurnplateFactory.create(mContext, TurnplateFactory.TurnplateType.MBANK));
		// 添加首页的菜单
		try {
			shortcutMenu = new ShortcutMenu(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This container also anchors the avatar popup in showPopupWindow, so it must be found
		// before any popup can be shown.
		anchorContainer = (ViewGroup) findViewById(R.id.anchor_for_shortcut_menu);
		anchorContainer.addView(shortcutMenu.getView(), ViewLayoutParams.DEFAULT);
		// Logged in: a confirm dialog offers logout. Its OK path clears login data, the web view
		// page stack and session, stops GestureService and resets the turnplate images before the
		// token is cleared and logout2 runs.
		shortcutMenu.setAvatarClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CcbApplication.loginModule()) {
					// 点击弹出是否要退出登录
					try {
						shortcutMenu.setLoggedIn(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					DialogUtil.showDialog(mainActivity, true, null, getResources().getDrawable(R.drawable.warning), getResources().getString(R.string.quxiao_login), getResources().getString(R.string.cancel), new DialogUtil.DialogButtonListener() {
						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							dialog.dismiss();
						}
					}, getResources().getString(R.string.ok), new DialogUtil.DialogButtonListener() {

						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							// 点击退出登录，设为未登录状态
							try {
								shortcutMenu.setLoggedIn(false);
							} catch (Exception e) {
								e.printStackTrace();
							}
							CcbApplication.jsonResults().clearLoginData();// 清掉登录缓存数据
							if (CcbApplication.jsonResults().getWapViewController() != null) {
								CcbApplication.jsonResults().getWapViewController().pageStack.clearPages();
								CcbApplication.jsonResults().getWapViewController().clearSessionData();
							}
							stopService(new Intent(HomeActivity.this, GestureService.class));
							Drawable maskImg = getResources().getDrawable(com.brinolin.main.R.drawable.turnplate_mask_unlogin);
							Drawable centerImg = getResources().getDrawable(com.brinolin.main.R.drawable.turnplate_center_unlogin);
							turnplate.setImages(centerImg, maskImg, null);
							// 最后清空用户信息
							CcbApplication.jsonResults().setUserToken(null);
							ApplicationManager.getInstance().logout2();
							dialog.dismiss();
						}
					});
				} else {
					UserTokenChecker tokenChecker = new UserTokenChecker(mContext);
					Intent intent = new Intent();
					intent.putExtra("isFromHomeLogin", true);
					// Logged out: without a valid stored login the index screen opens with
					// "loginTop" "1", otherwise the login screen opens. Both carry
					// "isFromHomeLogin" and start without a request code.
					if (!tokenChecker.isLoginValid()) {
						intent.putExtra("loginTop", "1");
						intent.setClass(HomeActivity.this, IndexActivity.class);
					} else {
						intent.setClass(HomeActivity.this, LoginActivity.class);
					}

					mainActivity.startActivity(intent);
				}
			}
		});

		// 点击菜单项
		shortcutMenu.setItemClickListener(new ShortcutMenu.ItemClickListener() {
			@Override
			public void onClick(View v, int position) {
				MainActivity mainActivity = CcbApplication.jsonResults().mainActivity;
				// Positions 0 to 8 each open one destination. Any other position falls to default
				// and does nothing.
				switch (position) {

				case 0: {
					//设置中心
					CategoryActivity.launchIntent = new Intent(mContext, SetMainActivity.class);
					MainActivity.getInstance().startActivityWithAnimation(CategoryActivity.class, null, AnimationUtils.loadAnimation(mContext, R.anim.activity_anim));

					break;
				}
				case 1: {// 快讯
					Intent intent = new Intent(mContext, NewFlashActivity.class);
					activityGroup.showNextPage(intent, R.anim.activity_anim);
					break;
				}
				case 2: {// 意见反馈
					CategoryActivity.launchIntent = new Intent(mContext, FeedBackActivity.class);
					MainActivity.getInstance().startActivityWithAnimation(CategoryActivity.class, null, AnimPresets.fadeInAnim);
					break;
				}
				case 3: {// 分享
					nt_share_ShareParameters parameters = new nt_share_ShareParameters();
					Map<String, String> texts = new HashMap<String, String>();
					// The share text goes under the key "t_1" of the texts map, and shareListener
					// receives the outcome.
					texts.put("t_1", "#云杉手机银行i分享# 云杉手机银行客户端的功能新颖实用，界面设计时尚、流畅，真是个贴心的理财生活好帮手！大家快到http://m.bank.example下载吧！");

					parameters.setTexts(texts);
					nt_share_ShareAPI.share(HomeActivity.this, 1, parameters, shareListener);

					break;
				}
				case 4: {// 点赞
					nt_share_ShareAPI.attend(HomeActivity.this);
					break;
				}
				case 5: {// 客服
					// The stored "isRedDotShowed" value is passed unchanged to the chat entry. The
					// online entry click listeners pass the same value.
					int isShowRedDot = SharedPrefsHelper.getEncryptedInt(mContext, "isRedDotShowed");

					OnlineChatEntry.openChat(mContext, isShowRedDot);
					
					break;
				}

				case 6: {// 消息中心
					CategoryActivity.launchIntent = new Intent(mContext, YXMessageCenterActivity.class);
					MainActivity.getInstance().startActivityWithAnimation(CategoryActivity.class, null, AnimPresets.fadeInAnim);

					break;
				}
				
				case 7: {// 在线客服-wap页面
					// The web page opens with two fixed request parameters and an empty
					// hidden-parameter map.
					HashMap<String, String> macMap = new HashMap<String, String>();
					macMap.put("TXCODE", "PP0001");
					macMap.put("DataDic", "1");
					HashMap<String, String> hideParams = new HashMap<String, String>();
					MenuAction.openWebPage(mContext, "/cmccb/servlet/ccbNewClient", macMap, hideParams);
					break;
				}
				case 8: {// 新快讯
					CategoryActivity.launchIntent = new Intent(mContext, NewsflashActivity.class);
					MainActivity.getInstance().startActivityWithAnimation(CategoryActivity.class, null, AnimPresets.fadeInAnim);
					break;
				}
				default:
					break;
				}
			}

		});
		// 底部版本选择切换的layout
		ViewGroup version_options_include = (ViewGroup) findViewById(R.id.version_options_include);
		bottomBar = new VersionOptionsPanel(mContext);

		// The bar fills the container's width and wraps its own height.
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		version_options_include.addView(bottomBar.getView(), lp);
		// selectedTab is written only after setTurnplate returns. If building the turnplate
		// throws, the previous tab value is kept for the next onResume. The same applies to the
		// other two tab listeners.
		bottomBar.setRadioOneListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					turnplate.setTurnplate(TurnplateFactory.create(mContext, TurnplateFactory.TurnplateType.MBANK));
					selectedTab = 1;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		bottomBar.setRadioTwoListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					turnplate.setTurnplate(TurnplateFactory.create(mContext, TurnplateFactory.TurnplateType.YUE));
					selectedTab = 2;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		bottomBar.setPanelListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, FavorMainActivity.class);
				intent.putExtra("isShowDrawer", false);
				CategoryActivity.launchIntent = intent;
				MainActivity.getInstance().startActivityWithAnimation(CategoryActivity.class, null, AnimPresets.fadeInAnim);

			}
		});

		bottomBar.setRadioThreeListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					turnplate.setTurnplate(TurnplateFactory.create(mContext, TurnplateFactory.TurnplateType.SCAN));
					selectedTab = 3;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		
		bottomBar.setConfirmListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The clicked view's context is cast to Activity and passed along with a fixed
				// menu label.
				HomeMenuNavigator.onClick("信用卡", (Activity)v.getContext());
			}
		});
		
	}


	/**
	 * 隐藏popwindow
	 */
	public void hidePopupWindow() {
		// popupWindow is created only in showPopupWindow, so this must not run before a popup has
		// been shown.
		popupWindow.dismiss();
	}

	/**
	 * A new PopupWindow wraps popupMenuView each time, so initPopupMenu has to run first, and both
	 * callers do that. It is focusable and dismisses on outside touch; a background drawable is
	 * set because older Android versions only dismiss on outside touch when one is present.
	 */
	private void showPopupWindow() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		popupWindow = new PopupWindow(popupMenuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 点击外围时要显示和消失
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// 显示视图的高度
				int height = popupMenuView.findViewById(R.id.home_avatar_menu_wrapper).getTop();

				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						hidePopupWindow();
					}
				}
				return true;
			}
		});
		popupWindow.setAnimationStyle(R.style.Animation_pop);
		popupWindow.showAtLocation(anchorContainer, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	// 头像设置弹出菜单
	private void initPopupMenu() {
		// A fresh view is inflated on each call, so every popup gets new buttons with these
		// listeners attached.
		popupMenuView = getLayoutInflater().inflate(R.layout.home_avatar_menu, null);
		Button btnPhoto = (Button) popupMenuView.findViewById(R.id.home_avatar_menu_take_from_cam);
		btnPhoto.setText("拍照");
		btnPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is hidden before the camera starts. Its result, request 65285, is
				// cropped from the same temp file under request 65287.
				hidePopupWindow();
				/* 拍照 */
				CameraIntents.captureImage((Activity) mContext, 65285, Uri.parse(HomeActivity.tempPhotoPath));
			}
		});

		Button btn_select_from_album = (Button) popupMenuView.findViewById(R.id.home_avatar_menu_choose_from_pics);
		btn_select_from_album.setText("从相册选择");
		btn_select_from_album.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				hidePopupWindow();
				// Picking returns request 65286, and onActivityResult crops the returned data URI
				// under 65287.
				CameraIntents.pickImage((Activity) mContext, 65286);
			}
		});

		Button btn_restore_default_avatar = (Button) popupMenuView.findViewById(R.id.home_avatar_menu_restore_default);
		btn_restore_default_avatar.setText("恢复默认头像");
		btn_restore_default_avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				DialogUtil.showDialog(CcbApplication.jsonResults().mainActivity, false, null, getResources().getDrawable(R.drawable.warning), "是否确认恢复默认头像？", "取消", new DialogUtil.DialogButtonListener() {
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
					}
				}, "确定", new DialogUtil.DialogButtonListener() {

					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
						/*将头像恢复至默认状态*/
						ToastUtil.showProgress();
						// On success the turnplate reset is posted to uiHandler and
						// restoreDefaultAvatar runs on the callback's own thread. On failure the
						// progress is hidden through the handler and a failure dialog is shown.
						HeadImgManager.getInstance(HomeActivity.this).syncHeadImg(new HeadImgManager.HeadImgCallback() {
							
							@Override
							public void onSuccess() {
								uiHandler.post(new Runnable() {
									
									@Override
									public void run() {
										ToastUtil.hideProgress();
										Drawable centerImg = getResources().getDrawable(com.brinolin.main.R.drawable.turnplate_center_unlogin);
										turnplate.setImages(centerImg, null, null);
									}
								});
								
								AppHelper.restoreDefaultAvatar();
								
							}
							
							@Override
							public void onFailure() {
								uiHandler.post(new Runnable() {
									
									@Override
									public void run() {
										ToastUtil.hideProgress();
									}
								});
								
								DialogUtil.showDialog(CcbApplication.jsonResults().mainActivity, false, null, getResources().getDrawable(com.brinolin.main.R.drawable.warm), "恢复默认头像失败！", null, null, "确定", new DialogUtil.DialogButtonListener() {
									
									@Override
									public void onDialogButtonClicked(Dialog dialog) {
										dialog.dismiss();
										
									}
								});
								
							}
						});
					}
				});

			}
		});
		Button btn_cancel_set = (Button) popupMenuView.findViewById(R.id.home_avatar_menu_cancel);
		btn_cancel_set.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hidePopupWindow();
			}
		});
	}

	/*
	 * 重写系统回退键
	 */
	@Override
	public boolean handleBack(final String activityId, int requestCode, KeyEvent event) {
		Logger.info("homeActivity::返回键处理");
		boolean isOn;
		// A non-empty stored mbshid decides whether the remember checkbox is shown and preset from
		// ExitPreferences. Returning true marks the back key as handled, since the exit dialog
		// takes over.
		if(TextUtils.isEmpty(SessionStore.getInstance(this).getMbshidRaw())) {
			isOn = false;
		}else{
			isOn = true;
		}
		boolean isCanceled = ExitPreferences.getInstance(this).isChecked();

		Logger.debug("homeActivity"+isOn);
		Logger.debug("homeActivity"+isCanceled);
		
		MainActivity mainActivity = CcbApplication.jsonResults().mainActivity;
		final Dialog dialog = new AlertDialog.Builder(mainActivity).create();
		// show() is called before the window's content is replaced, because an AlertDialog builds
		// its own layout when shown and would cover content set earlier.
		dialog.show();
		dialog.setCancelable(false);
		LayoutInflater inflater = LayoutInflater.from(mainActivity);

		View recoveryview = inflater.inflate(R.layout.ccb_exit_dialog, null);
		final CheckBox remember_btn = (CheckBox) recoveryview.findViewById(R.id.exit_event_check_cb);
		if(isOn) {
			remember_btn.setChecked(isCanceled);
		}else{
			remember_btn.setVisibility(View.GONE);
		}
		Button btnCancel = (Button) recoveryview.findViewById(R.id.forgetpwd_go_back_btn);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) { 
				dialog.dismiss();

			}
		});
		Button bindbank_affirm_btn = (Button) recoveryview.findViewById(R.id.order_affirm_btn);
		final boolean finalIsOn = isOn;
		bindbank_affirm_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Logged in, the checkbox state is saved and the push process is stopped only when
				// the box is checked. Logged out, the process is always stopped.
				if (finalIsOn) {
					ExitPreferences.getInstance(HomeActivity.this).setChecked(remember_btn.isChecked());

					if (remember_btn.isChecked()) {
						PushManager.getInstance(getApplicationContext()).stopDoubleProcess(0);
					}
				} else {
					PushManager.getInstance(getApplicationContext()).stopDoubleProcess(0);
				}
				// The application is exited, login data cleaned, listed background processes
				// killed and services stopped, all before killProcess ends this process.
				ApplicationManager.getInstance().exit2();
				CcbApplication.jsonResults().logoutCleanup();
				killOtherApps();
				// 停止保护自己的service
				PrefsStore prefsReader = new PrefsStore(HomeActivity.this.mContext, "security", Context.MODE_PRIVATE);
				// The security flag check, the ProtectService fields and the GestureService stop
				// run before killProcess below ends this process.
				boolean open = "1".equals(prefsReader.getDecoded("open", "")) ? true : false;
				if (open) {
					stopService(new Intent(HomeActivity.this, ProtectService.class));
				}
				ProtectService.enabled = false;
				ProtectService.checkIntervalMs = 100;
				stopService(new Intent(HomeActivity.this, GestureService.class));
				// 终结应用
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		dialog.getWindow().setContentView(recoveryview);

		return true;
	}

	@SuppressLint("NewApi")
	private void killOtherApps() {
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// 获得当前运行的进程
		List<ActivityManager.RunningAppProcessInfo> appList = manager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo info : appList) {
			String pkgName = info.processName;
			if (pkgName != null) {
				if ("com.brinolin.main".equals(pkgName)) {
					manager.killBackgroundProcesses(pkgName);
				}
				if ("com.symetor.mbs.mapquery".equals(pkgName)) {
					manager.killBackgroundProcesses(pkgName);
				}
				if ("com.symetor.mobile.android.ysh".equals(pkgName)) {
					manager.killBackgroundProcesses(pkgName);
				}
			}
		}
	}
	
	private void updateRedDot(View redView, int num) {
		Logger.debug("num-------------->>>"+newsFlashManager.getUnreadCount(HomeActivity.this));
		// The dot is shown if num is above 0, any flash is present, or the TYPE_ONLINE count is 0.
		// For example, num 0, no flashes and an online count of 1 hide it. The unread count and
		// refresh run in either case.
		if (num > 0 || FlashManager.hasAnyFlash() || FlashManager.getCount(FlashKey.TYPE_ONLINE.toString()) == 0) {
			redView.setVisibility(View.VISIBLE);

		} else {
			redView.setVisibility(View.GONE);

		}
		shortcutMenu.setUnreadCount(num);
		shortcutMenu.refresh();

	}

	@Override
	protected void onDestroy() {
		// The receiver registered in onCreate is removed before super.onDestroy. The theme
		// unregistration below pairs with the registration made in onResume.
		unregisterReceiver(receiver);
		super.onDestroy();
		
		ThemeManager.getInstance().unregisterActivity(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.debug(this.getClass().getName() + "::onActivityResult::requestCode=" + requestCode + ",responseCode" + resultCode);

		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; a cancel or failure on any request code is ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 700: {
				// After request 700 succeeds, the application's web view controller reloads if one
				// exists.
				WapViewController controller = ((CcbApplication) mContext.getApplicationContext()).getWapViewController();
				if (controller != null) {
					controller.refresh();
				}
				break;
			}
			case 900:
				// A successful login from the turnplate, request 900, checks the head image and
				// then opens the avatar popup, the same as the logged-in turnplate click.
				HeadImgManager.getInstance(this).checkAndUpdateHeadImg(new HeadImgManager.HeadImgCallback() {

					@Override
					public void onSuccess() {
						loadUserPhoto();
					}

					@Override
					public void onFailure() {
					}
				});
				initPopupMenu();
				showPopupWindow();
				break;
			case 65284:
				// These two request codes start the account and loan screens with this activity.
				MyAccountLauncher.start(this);
				break;
			case 65529:
				LoanLauncher.start(this);
				break;
			case 65285:
				// Capture result: the temp file is cropped with result code 65287, the same path a
				// picked image takes.
				CameraIntents.cropImage(Uri.parse(tempPhotoPath), (Activity) mContext, 65287);
				break;
			case 65286:
				if (data != null) {
					// A pick result without data is skipped, so no crop starts.
					CameraIntents.cropImage(data.getData(), (Activity) mContext, 65287);
				}
				break;
			case 65287:
				if (data != null) {
					// The cropped bitmap is uploaded. Success saves the original and a circular
					// copy, then posts a reload of the turnplate image. Failure posts hiding the
					// progress and shows a dialog; both callbacks reach the UI only through
					// uiHandler.
					final Bitmap photo = CameraIntents.getBitmapFromIntent(data);
					// cache and upload
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							ToastUtil.showProgress();
						}
					});
					HeadImgManager.getInstance(this).uploadHeadImg(photo, new HeadImgManager.HeadImgCallback() {
						@Override
						public void onSuccess() {
							AppHelper.saveOriginUserHead(photo);
							AppHelper.saveUserPhoto(BitmapUtils.toCircle(photo));
							uiHandler.post(new Runnable() {
								
								@Override
								public void run() {
									ToastUtil.hideProgress();
									loadUserPhoto();
								}
							});
						
						}
						@Override
						public void onFailure() {
							uiHandler.post(new Runnable() {
								
								@Override
								public void run() {
									ToastUtil.hideProgress();
								}
							});
							DialogUtil.showDialog(CcbApplication.jsonResults().mainActivity, false, null, mContext.getResources().getDrawable(com.brinolin.main.R.drawable.warm), "头像设置失败！", null, null, "确定", new DialogUtil.DialogButtonListener() {

								@Override
								public void onDialogButtonClicked(Dialog dialog) {
									dialog.dismiss();
								}
							});
						}
					});
				}
				
				break;
			case 65296:
				 // The account screen is opened through CategoryActivity with the drawer hidden,
				 // using the application object as the intent's context.
				 Intent intent = new Intent(CcbApplication.jsonResults(), AAMainActivity.class);
				intent.putExtra("isShowDrawer", false);
				CategoryActivity.launchIntent = intent;
				MainActivity.getInstance().startActivity(CategoryActivity.class);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Registered without a handler, so onReceive runs on the main thread. The first matching
	 * branch wins: the "thousand" extra first, then "online_enter", "action_rad",
	 * "online_icon_theme", and everything else.
	 */
	private class HomeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The "com.symetor.home.resume" action is checked again further down: unless it also
			// carries "thousand", it falls to the final else, which calls onResume and
			// showVersion.
			boolean bResume = "com.symetor.home.resume".equals(intent.getAction());
			// 在线客服
			if (bResume) {
				// For the resume action, an "online" extra of true refreshes the floating icon
				// before the branch dispatch below.
				boolean wasFront = intent.getBooleanExtra("online", false);
				if (wasFront) {
					refreshCustomerIcon();
				}
			}
			if (intent != null && intent.getBooleanExtra("thousand", false) == true) {
				Logger.debug("===login_type===" + intent.getIntExtra("login_type", 0));
				Logger.debug("snackBar : showMessage at homeActivity");
				// The snack bar shows only when the counter's value before the increment is below
				// 1. For example, 0 shows it and leaves 1, so later "thousand" broadcasts do not
				// show it again.
				if (CcbApplication.jsonResults().getThousandCounter() != null && CcbApplication.jsonResults().getThousandCounter().getAndIncrement() < 1) {
					StoreSnackBarManager.getInstance(HomeActivity.this).show();
				}

				// 在线客服
				restoreFloatPosition();
				refreshCustomerIcon();
				restoreFloatPosition();
				refreshCustomerIcon();
			} else if (intent != null && "online_enter".equals(intent.getAction())) {
				LogUtil.log("HomeActivity", "收到广播----》隐藏在线客服入口");
				onlineEntry.setVisibility(View.GONE);
			} else if (intent != null && "action_rad".equals(intent.getAction())) {// 设置小红点推送显示
				// "who" "0" maps to manualServiceRedDot and "1" to managerRedDot. A hide clears
				// only the named flag. For example, with both flags true, hiding "0" keeps the dot
				// visible.
				boolean isShowRedDot = intent.getBooleanExtra("isShowRedDot", false);
				if (isShowRedDot) {
					LogUtil.log("HomeActivity","收到广播----》显示在线客服小红点");
					redDot.setVisibility(View.VISIBLE);
					if("0".equals(intent.getStringExtra("who"))){
						manualServiceRedDot = true;
					}
					if("1".equals(intent.getStringExtra("who"))){
						managerRedDot = true;
					}
					
					FlashManager.setState(FlashKey.TYPE_ONLINE.toString(), 0);
				} else {
					if("0".equals(intent.getStringExtra("who"))){
						manualServiceRedDot = false;
						LogUtil.log("HomeActivity", "收到广播----》隐藏人工客服小红点");
					}
					if("1".equals(intent.getStringExtra("who"))){
						managerRedDot = false;
						LogUtil.log("HomeActivity", "收到广播----》隐藏客户经理小红点");
					}
					// When both flags are false, the dot is hidden, TYPE_ONLINE is set to 1 and
					// isRedDotShowed is stored as 0.
					if(!manualServiceRedDot && ! managerRedDot){
						LogUtil.log("HomeActivity", "收到广播----》隐藏在线客服小红点");
						redDot.setVisibility(View.GONE);
						FlashManager.setState(FlashKey.TYPE_ONLINE.toString(), 1);
						LogUtil.log("HomeActivity", "标记小红点已隐藏");
						// 保存是否显示过小红点，0 表示隐藏
						SharedPrefsHelper.putEncryptedInt(CcbApplication.jsonResults().mainActivity, "isRedDotShowed", 0);
					}
				}

			} else if (intent != null && "online_icon_theme".equals(intent.getAction())) {
				// The "color" extra, false by default, picks between the colored and the white
				// entry icon.
				boolean isColor = intent.getBooleanExtra("color", false);
				Logger.debug("===normal_or_color===" + isColor);
				setThemeIcon(isColor);
			} else {
				// Any other registered action, including a plain "com.symetor.home.resume", calls
				// onResume directly. That re-runs the whole refresh and adds another FlashManager
				// listener.
				onResume();
				bottomBar.showVersion();
			}
		}
	}

	/**
	 * 恢复在线客服悬浮窗的位置
	 */
	private void restoreFloatPosition() {
		// Keys are the encrypted user id followed by a fixed suffix. On the first visit the flag
		// is written as true and no move happens. Later visits move the floating entry to the
		// stored position.
		PrefsReader prefsReader = new PrefsReader(this, "custom", Context.MODE_PRIVATE);
		String userId = CcbApplication.jsonResults().getEncryptedUserId();
		if (!prefsReader.contains( userId + "online_flag")) {
			//还没有开启过在线客服，从中间开始
			PrefsEditor editor = prefsReader.openEditor();
			editor.putBoolean( userId+"online_flag", true);
			editor.commit();
			LogUtil.log("HomeActivity", "设置在线客服悬浮窗默认位置");
		} else {
			//开启过在线客服，从上次关闭的位置开始
			int x = prefsReader.getInt(userId + "online_location_x", -1);
			// Both coordinates default to -1, and the entry is moved only when both are 0 or more.
			// For example, x=120 with no stored y does not move it.
			int y = prefsReader.getInt(userId + "online_location_y", -1);

			LogUtil.log("HomeActivity", "设置在线客服悬浮窗为上次关闭时所在的位置：x=" + x + ", y=" + y);
			if(x>=0 && y>=0) {
				MainActivity.getInstance().onTopEntryLoaded().moveTo((float) x, (float) y);
			}
		}
	}
	/**
	 * 设置在线客服入口颜色
	 * @param normal_or_color 白色或彩色
	 */
	private void setThemeIcon(boolean normal_or_color){
		// true gives the colored icon with theme-colored text, false the white icon with white
		// text. setBackground exists from API 16, so older versions use setBackgroundDrawable.
		ImageView bgImage = (ImageView) findViewById(R.id.online_bg);
		TextView onlineText = (TextView) findViewById(R.id.online_text);
		if(normal_or_color){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				bgImage.setBackground(getResources().getDrawable(com.brinolin.main.R.drawable.ccb_custom_flow_icon_white_doraemon));
			} else {
				bgImage.setBackgroundDrawable(getResources().getDrawable(com.brinolin.main.R.drawable.ccb_custom_flow_icon_white_doraemon));
			}
			onlineText.setTextColor(getResources().getColor(R.color.ccb_theme_list_theme_color));
		}else{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				bgImage.setBackground(getResources().getDrawable(com.brinolin.main.R.drawable.ccb_custom_flow_icon_white));
			}else{
				bgImage.setBackgroundDrawable(getResources().getDrawable(com.brinolin.main.R.drawable.ccb_custom_flow_icon_white));
			}
			onlineText.setTextColor(getResources().getColor(com.symetor.common.R.color.white));
		}
	}
	/**
	 * Package-private and shared by onResume, refreshViews and HomeReceiver. They are set by
	 * initOnlineEntry, or by refreshViews if still null.
	 */
	View redDot;
	RelativeLayout onlineEntry;
	/**
	 * 初始化在线客服入口图标
	 */
	private void initOnlineEntry() {
		ApplicationManager.getInstance().exit2();
		// Binds the entry and its dot, with the dot hidden at first. TYPE_ONLINE is reset to 1 and
		// goes back to 0 only if the stored online count is above 0.
		onlineEntry = (RelativeLayout) findViewById(R.id.home_online_entry);
		redDot = findViewById(R.id.isShowRedDot);// 小红点
		redDot.setVisibility(View.GONE);
		onlineEntry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int isShowRedDot = SharedPrefsHelper.getEncryptedInt(mContext, "isRedDotShowed");
				LogUtil.log("HomeActivity","小红点是否已显示 = " + isShowRedDot);

				OnlineChatEntry.openChat(mContext, isShowRedDot);
			}
		});
		FlashManager.setState(FlashKey.TYPE_ONLINE.toString(), 1);
		// 根据主题设置入口图标
		int themeId = ThemeManager.getInstance().getThemeId();
		Logger.debug("===themeId===" + themeId);
		if (1 == themeId) {
			setThemeIcon(true);//彩色
		} else {
			setThemeIcon(false);
		}

		int num = SharedPrefsHelper.getEncryptedInt(this, "online_num");
		Logger.debug("===onlineNum===" + num);

		if (num > 0) {
			FlashManager.setState(FlashKey.TYPE_ONLINE.toString(), 0);
			redDot.setVisibility(View.VISIBLE);
		}
		// 白名单控制在线客服入口是否显示
		int onlineFlag = ConfigManager.getInstance().getValue("whitelist_customerservice_main");
		LogUtil.log("HomeActivity","白名单权限 = " + onlineFlag);
		// Only a whitelist value of exactly 1 shows the entry; any other value hides it.
		if (1 == onlineFlag) {

			onlineEntry.setVisibility(View.VISIBLE);
		} else {
			onlineEntry.setVisibility(View.GONE);
		}

	}

	/**
	 * 刷新在线客服悬浮图标
	 */
	private void refreshCustomerIcon() {
		// Each call queues its own delayed message. Several calls within 80 ms evaluate the
		// visibility several times, each against the state at that moment.
		customerIconHandler.sendEmptyMessageDelayed(0, 80);
	}

	/**
	 * 根据当前页面、白名单和保存的状态显示或隐藏在线客服悬浮图标
	 */
	private Handler customerIconHandler = new Handler() {

		// Does nothing unless both a current activity and a top entry exist. With HomeContainer on
		// top the floating entry is hidden. On any other screen, the whitelist and the stored
		// per-user flag decide.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				Logger.debug("==handlerCustomerIcon==" + (MainActivity.getInstance().getCurrentActivity() == null));
				Logger.debug("==handlerCustomerIcon==" + (MainActivity.getInstance().onTopEntryLoaded() == null));
				if (MainActivity.getInstance().getCurrentActivity() != null && MainActivity.getInstance().onTopEntryLoaded() != null) {
					Activity topActivity = MainActivity.getInstance().getCurrentActivity();
					Logger.debug("==handlerCustomerIcon==" + topActivity.getClass().getName());
					Logger.debug("==handlerCustomerIcon==" + HomeContainer.class.getName());
					if (topActivity.getClass().getName().equals(HomeContainer.class.getName())) {
						try {
							MainActivity.getInstance().onTopEntryLoaded().setEntryVisibility(View.GONE);
						} catch (Exception e) {
							Logger.error("==handlerCustomerIcon 1==" + e.toString());
						}

					} else {
						PrefsReader prefsReader = new PrefsReader(HomeActivity.this, "custom", Context.MODE_PRIVATE);
						String userCode = CcbApplication.jsonResults().getEncryptedUserId();

						Logger.debug("==handlerCustomerIcon==加密后的的userid==" + userCode);
						boolean isLogin = CcbApplication.loginModule();
						int onlineFlag = ConfigManager.getInstance().getValue("whitelist_customerservice_main");
						Logger.debug("==handlerCustomerIcon==" + (isLogin));
						Logger.debug("==handlerCustomerIcon==" + (onlineFlag));
						int isShowChatIcon = 0;
						if (1 == onlineFlag) {
							Logger.debug("==handlerCustomerIcon1==" + prefsReader.getBoolean(userCode + "online_flag", false));
							try {
								// The key is "online_flag" when the encrypted user code is empty,
								// otherwise that code followed by "online_flag". A missing key
								// shows the entry; a stored true shows it and a stored false hides
								// it.
								if (TextUtils.isEmpty(userCode)) { // 没有登录上

									if (!prefsReader.contains("online_flag")) {
										// 还没有开启过在线客服
										MainActivity.getInstance().onTopEntryLoaded().setEntryVisibility(View.VISIBLE);
									} else {
										isShowChatIcon = prefsReader.getBoolean("online_flag", false) ? View.VISIBLE : View.GONE;
										MainActivity.getInstance().onTopEntryLoaded().setEntryVisibility(isShowChatIcon);
									}
								} else {
									if (!prefsReader.contains(userCode + "online_flag")) {
										// 还没有开启过在线客服

										MainActivity.getInstance().onTopEntryLoaded().setEntryVisibility(View.VISIBLE);
									} else {
										isShowChatIcon = prefsReader.getBoolean(userCode + "online_flag", false) ? View.VISIBLE : View.GONE;
										MainActivity.getInstance().onTopEntryLoaded().setEntryVisibility(isShowChatIcon);
									}
								}

							} catch (Exception e) {
								Logger.error("==handlerCustomerIcon2==" + e.toString());
							}
						} else { // 没权限显示 在线客服入口
							try {
								MainActivity.getInstance().onTopEntryLoaded().setEntryVisibility(View.GONE);
							} catch (Exception e) {
								Logger.error("==handlerCustomerIcon 3==" + e.toString());
							}
						}
					}
				}
			} catch (Exception e) {
				Logger.error("==handlerCustomerIcon==" + e.toString());
			}

		}
	};

	/**
	 * 刷新在线客服入口的图标、小红点和显示状态
	 */
	private void refreshViews() {
		// Binds the views if initOnlineEntry has not. Unlike initOnlineEntry, it sets TYPE_ONLINE
		// back to 1 when the stored online count is 0, but it never hides an already visible dot.
		if (onlineEntry == null) {
			onlineEntry = (RelativeLayout) findViewById(R.id.home_online_entry);
			redDot = findViewById(R.id.isShowRedDot);// 小红点
			redDot.setVisibility(View.GONE);
			onlineEntry.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int isShowRedDot = SharedPrefsHelper.getEncryptedInt(mContext, "isRedDotShowed");
					LogUtil.log("HomeActivity","小红点是否已显示 = " + isShowRedDot);

					OnlineChatEntry.openChat(mContext, isShowRedDot);
				}
			});
		}

		// 根据主题设置入口图标
		int themeId = ThemeManager.getInstance().getThemeId();
		Logger.debug("===themeId===" + themeId);
		if (1 == themeId) {
			setThemeIcon(true);//彩色
		} else {
			setThemeIcon(false);
		}

		int num = SharedPrefsHelper.getEncryptedInt(this, "online_num");
		Logger.debug("===onlineNum===" + num);
		
		if (num > 0) {
			FlashManager.setState(FlashKey.TYPE_ONLINE.toString(), 0);
			redDot.setVisibility(View.VISIBLE);

		}else {
			FlashManager.setState(FlashKey.TYPE_ONLINE.toString(), 1);
		}
		
		// Re-applied on every resume, so a whitelist change shows or hides the entry without
		// recreating the activity.
		int onlineFlag = ConfigManager.getInstance().getValue("whitelist_customerservice_main");
		LogUtil.log("HomeActivity","白名单权限 = " + onlineFlag);
		if (1 == onlineFlag) {

			onlineEntry.setVisibility(View.VISIBLE);
		} else {
			onlineEntry.setVisibility(View.GONE);
		}

	}

}
