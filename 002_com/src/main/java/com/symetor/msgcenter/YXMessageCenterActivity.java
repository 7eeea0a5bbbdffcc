/*
 * Runs a three-page message centre: page 0 and page 1 list account and youhui messages read from
 * the local message database through YXDBUtil, ten rows at a time, and page 2 lists flash rows
 * fetched page by page with NG0003Request and mixed with locally built rows whose txId is
 * negative. The flash page keeps three structures in step by index: list holds each row's JSON,
 * redlist holds its read status, and the adapter's checkedStates holds its selection. A popup
 * enters an edit mode in which the visible page shows checkboxes, and a bottom bar marks checked
 * rows read, deletes them or toggles select-all; every edit action branches on the static
 * currentLabel. New messages arrive through msgHandler, which is installed on the application
 * object between onResume and onPause, and through a registered broadcast receiver. The visible
 * page is saved encrypted to preferences on pause and restored by initTable on resume.
 */
package com.symetor.msgcenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.btwapview.crypto.HashUtil;
import com.symetor.btwapview.config.StringTable;
import com.symetor.android.yxpush.b.DownloadMsgBean;
import com.symetor.android.yxpush.b.SessionStore;
import com.symetor.common.R;
import com.symetor.common.config.UrlConfig;
import com.symetor.common.log.Logger;
import com.symetor.common.param.CryptoUtil2;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.customization.CustomizationGuideAct_v2;
import com.symetor.customization.CustomizationHomeAct;
import com.symetor.login.integration.LoginIntegratedNewsAct;
import com.symetor.login.setquestion.BindSetQuestionAct;
import com.symetor.login.setquestion.BindUpdateAnswerAct;
import com.symetor.localmsg.LocalSysMsg;
import com.symetor.localmsg.LocalSysMsgDao;
import com.symetor.localmsg.LocalSysMsgUserStore;
import com.symetor.mbs.merchant.launcher.MerchantDetailLauncher;
import com.symetor.mobile_ccbwebview.WebViewLauncher;
import com.symetor.msgcenter.act.YXCommonShowViewAct;
import com.symetor.msgcenter.bean.YXMessageBean;
import com.symetor.msgcenter.bean.YXSubMsgBean;
import com.symetor.msgcenter.msgdb.YXDBUtil;
import com.symetor.msgcenter.requset.NG0003Request;
import com.symetor.msgcenter.requset.NG0003Request.ResultListener;
import com.symetor.msgcenter.requset.YXPullDownRefreshTask;
import com.symetor.msgcenter.util.MsgCallBackInterface;
import com.symetor.msgcenter.util.YXActivityUtils;
import com.symetor.msgcenter.view.YXCustomMsgViewPager;
import com.symetor.msgcenter.view.YXPullDownView;
import com.symetor.myacc.details.view.PullToRefreshView;
import com.symetor.newfalsh.FlashAdapter;
import com.symetor.newfalsh.FlashManager;
import com.symetor.newfalsh.FlashType;
import com.symetor.newfalsh.db.FlashDatabase;
import com.symetor.setting.RequestHelper;
import com.symetor.setting.ThemeManager;
import com.symetor.smb.KXNotifyAct;
import com.symetor.store.KXNotifyAct_CCBStoreDownload;
import com.symetor.store.KXNotifyAct_SetTheme;
import com.symetor.thousand.act.ThousandShowAct;
import com.symetor.ui.widget.snackbar.SnackBarItem;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心类
 * 
 */
public class YXMessageCenterActivity extends YXBaseActivity implements OnItemClickListener,
		YXPullDownView.OnPullDownListener, PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {

	/**
	 * Set to the newest instance in onCreate and returned by getInstance; setRead also goes
	 * through it to reach updateMsgStatus and update.
	 */
	private static YXMessageCenterActivity mYXMessageCenterActivity = null;

	/**
	 * Adapter for page 0, backed by items01; the list is handed to it again through setList or
	 * setItems whenever rows change.
	 */
	private YXMessageCenterAdapter myNewApdater01;
	/**
	 * Adapter for the flash page over list and redlist; its checkedStates map, keyed by row index,
	 * holds the edit-mode selection.
	 */
	private FlashAdapter myNewApdater;
	/**
	 * Adapter for page 1, backed by items02.
	 */
	private YXMessageCenterAdapter myNewApdater02;
	/**
	 * Flash read-status database, opened in initView; getNum closes it after each count, and
	 * update(int, String) opens a new one when the field is null.
	 */
	private FlashDatabase mydb;
	private Context mContext;
	
	/**
	 * True from the popup's edit action until cancel, mark read or delete resets it.
	 */
	public Boolean getIsEdit() {
		return isEdit;
	}

	/**
	 * While true, item clicks on all three lists and tab button clicks are ignored.
	 */
	private Boolean isEdit = false;// 是否处于编辑状态

	/** 全选 false:未全选 true：已全选 */
	private Boolean isAllSelect = false;// 是否是全选

	private YXPullDownView accountPullDownView;

	private YXPullDownView youHuiPullDownView;
	private ListView accountListView;
	private ListView youHuiListView;
	// 一行数据
	private List<YXMessageBean> items01 = new ArrayList<YXMessageBean>();
	/**
	 * Rows of page 1; onResult and updateItems replace this reference rather than changing the
	 * list in place.
	 */
	private List<YXMessageBean> items02 = new ArrayList<YXMessageBean>();
	/**
	 * Raw session value from SessionStore, read in initView; used with userID as a key in YXDBUtil
	 * queries and compared with message titles in dealMsgCntnt.
	 */
	String mbshid = "";
	/**
	 * Logged-in user id, or the id cached under "userId" in the USER_ID preferences when no user
	 * is logged in.
	 */
	String userID = "";
	//0代表账户类，1代表优惠信息， 2代表系统消息
	private String msgType01 = "001";
	private String msgType02 = "002";
	
	/**
	 * Index of the visible page: 0 account, 1 youhui, 2 flash. Being static, it is zeroed in
	 * onCreate; initTable and onPageSelected set it, and onPause saves it.
	 */
	private static int currentLabel = 0; // 默认
	private TextView tvEdit; // 编辑
	private Button btnBack;// 返回
	private Button msgSettingBtn; // 设置
	private ImageView ivMore;
	private TextView tvLeft;// 标题左侧文字
	private Button btnRead;// 标记已读
	private Button btnDelete;// 删除
	private Button btnAllSelect;// 全选

	private YXCustomMsgViewPager viewPager;
	private ArrayList<View> pageViews;
	private ViewGroup buttonsLine;
	private RelativeLayout button01;// 账户
	private RelativeLayout button02;// 优惠
	private RelativeLayout button03;// 系统
	private RelativeLayout button04;// 新消息
	/**
	 * Holds only the first three tab buttons, matched by index with tabTV; button04 is kept apart
	 * and also opens page 2.
	 */
	private RelativeLayout[] buttons = new RelativeLayout[3];
	private LinearLayout topTableLL; // 消息中心内部table
	private TextView tabTV01; // 中间tab tv0
	private TextView tabTV02; // 中间tab tv1
	private TextView tabTV03; // 中间tab tv2
	private TextView tabTV04; // 中间tab tv3
	private TextView[] tabTV = new TextView[3]; // 中间tab tv集合
	/**
	 * setTableRedDot leaves every tab unchanged while this is false.
	 */
	private boolean needRedDot = false; // 是否需要小红点

	private PopupWindow popWin;
	private View popContentView;
	private View pop_edit;
	private LinearLayout ll_pop_edit_normal;
	private LinearLayout ll_pop_edit_click;
	private View pop_setting;
	private LinearLayout ll_pop_setting_normal;
	private LinearLayout ll_pop_setting_click;

	/**
	 * Number of rows addMsg has already read for that page; it is the offset of the next query,
	 * advanced by the rows returned and reset to zero in onCreate and onResult.
	 */
	private static int itemPosition1 = 0;// 账户消息已加载的条数
	private static int itemPosition2 = 0;// 优惠消息已加载的条数

	private ListView kuaiXunListView;
	private TextView emptyTv = null;

	/**
	 * Flash rows in display order, each a JSONObject with a txId; request appends to it, setDelete
	 * rebuilds it and onResult replaces it.
	 */
	private ArrayList<JSONObject> list = new ArrayList<JSONObject>();
	/**
	 * Passed to NG0003Request with each page request and cleared together with list when page 2 is
	 * first opened.
	 */
	private List<JSONObject> countList = new ArrayList<JSONObject>();
	/**
	 * One map per flash row, at the same index as its row in list, holding "status" ("0" unread)
	 * and usually "txId"; any insert, removal or move must be applied to both lists.
	 */
	private ArrayList<HashMap<String, String>> redlist = new ArrayList<HashMap<String, String>>();

	private final int NUM = 100;
	private RelativeLayout comunicateLayout = null;

	/**
	 * Set once a flash response carries items; until then each switch to page 2 clears the flash
	 * lists and requests page 1 again.
	 */
	private boolean isNewFlashRequest = false;

	/**
	 * "bind_set" preferences; the bind_click flag is set here when the -1 row is opened or marked
	 * read.
	 */
	private PrefsReader sp = null;
	/**
	 * "login_integrated" preferences, holding platformFlag2 and the click and delete flags of the
	 * -6 row.
	 */
	private PrefsReader mbsSharedPreferences = null;
	/**
	 * pageNo and totalPages of the last NG0003 answer as strings, null until the first answer; the
	 * refresh and delete handlers parse them to choose the next page.
	 */
	private String page;
	private String countPage;
	private boolean refresh = true;
	private PullToRefreshView pr_system_msg;

	private MsgOnResumeBroacast msgOnResumeBroacast;

	// 接收新消息，按类型追加到对应列表
	private Handler msgHandler = new Handler() {
		// what 0 inserts the message at the top of a list and what 1 appends it; arg1 picks the
		// list, 0 for items01 and 1 for items02. Messages come from YXPullDownRefreshTask and from
		// onMore.
		@Override
		public void handleMessage(Message msg) {
			// Skips messages that arrive after finish, so no view of a closing screen is touched.
			if (YXMessageCenterActivity.this != null && !isFinishing()) {
				if (msg.what == 0) {
					YXMessageBean msgBean = (YXMessageBean) msg.obj;
					msgHandlerZero(msg.arg1, msgBean);
				} else if (msg.what == 1) {
					YXMessageBean msgBean = (YXMessageBean) msg.obj;
					msgHandlerFirst(msg.arg1, msgBean);
				}
				setTableRedDot();
			}
		}
	};

	/**
	 * Clears leftover state, picks the user id and builds the views; initView must run before
	 * setupTitle, because setupTitle looks up views in the layout that initView sets as content.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mYXMessageCenterActivity = this;
		// 释放上一次打开的数据库
		if (mydb != null) {
			mydb.closeDb();
			mydb = null;
		}
		
		if (list != null) {
			list.clear();
			list = new ArrayList<JSONObject>();
		}
		if (countList != null) {
			countList.clear();
			countList = new ArrayList<JSONObject>();
		}
		if (redlist != null) {
			redlist.clear();
			redlist = new ArrayList<HashMap<String,String>>();
		}
		// No handler is registered until onResume installs msgHandler, so no message reaches lists
		// whose views are not built yet.
		CcbApplication.getInstance().setMsgHandler((Handler) null);
		// 将静态成员赋值为0
		currentLabel = 0;
		// The static load offsets outlive an instance; without this reset addMsg would start from
		// an earlier screen's offset and skip rows.
		itemPosition1 = 0;
		itemPosition2 = 0;
		// 将items01、items02集合置空
		if (items01 != null) {
			items01.clear();
			items01 = new ArrayList<YXMessageBean>();
		}
		if (items02 != null) {
			items02.clear();
			items02 = new ArrayList<YXMessageBean>();	
		}
		// 将所用的相关变量置空
		button01 = null;
		button02 = null;
		button03 = null;
		button04 = null;
		tabTV01 = null;
		tabTV02 = null;
		tabTV03 = null;
		tabTV04 = null;
		
		accountPullDownView = null;
		youHuiPullDownView = null;
		kuaiXunListView = null;
		accountListView = null;
		youHuiListView = null;

		sp = new PrefsReader(CcbApplication.getInstance(), "bind_set", Context.MODE_PRIVATE);
		mbsSharedPreferences = new PrefsReader(CcbApplication.getInstance(), "login_integrated", Context.MODE_PRIVATE);

		userID = CcbApplication.getInstance().getLoginUserId();

		// 加载本地缓存的userID
		PrefsReader pr_userID = new PrefsReader(YXMessageCenterActivity.this, "USER_ID", Context.MODE_PRIVATE);
		String userID_local = pr_userID.getString("userId", "");

		// Without a logged-in user the cached id keeps database queries keyed to the last user, so
		// that user's stored messages still show.
		if (AppHelper.isNullOrEmpty(userID)) {
			userID = userID_local;
			Logger.debug("========= 非登录状态，读取本地userID : " + userID);
		}

		RequestHelper.getString2(getId());
		initView();
		setupTitle();
	}

	/**
	 * Installs msgHandler, clears the notification, selects the saved page and refreshes the tab
	 * dots; onPause removes the handler and saves the page.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		CcbApplication.getInstance().setMsgHandler(msgHandler);
		clearNotification();
		
		try {
			// readShare yields "0", "1", "2" or some other string, and initTable picks a default
			// page for anything else; errors are printed and the current page stays.
			initTable(readShare(mContext, "msgtype"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 延迟0.4秒，收起侧滑菜单
		Handler handler = new Handler();
		// Only when hosted in a CategoryActivity whose logBackStack returns true is the menu
		// broadcast sent; without a parent nothing happens.
		handler.postDelayed(new Runnable() {
			public void run() {
				if (parent != null) {
					if (parent instanceof CategoryActivity) {
						CategoryActivity ca = (CategoryActivity) parent;
						if (ca.logBackStack()) {
							// 手动发送广播收起菜单
							Intent bcIntent = new Intent("close_slider_menu");
							mContext.sendBroadcast(bcIntent);
						}
					}
				}
			}
		}, 400);
		
		setTableRedDot();
	}

	/**
	 * Throws RuntimeException before any instance has run onCreate; afterwards it returns the most
	 * recently created instance.
	 */
	public static YXMessageCenterActivity getInstance() {
		if (mYXMessageCenterActivity == null) {
			throw new RuntimeException("IlleagelStateExp : instance is null, application error");
		}
		return mYXMessageCenterActivity;
	}

	/**
	 * 标题设置
	 */
	private void setupTitle() {
		// Hides the right title button and gives the more button a themed background; a resID of
		// -1 means the theme has no value, and the default background is kept.
		super.useDefaultTitle(CcbApplication.getInstance().getResources()
						.getString(com.symetor.common.R.string.FLASH_MSGCENTER_MSGCENTER), false, true);
		tvLeft = (TextView) this.findViewById(R.id.ccb_title_left_btn);

		((TextView) this.findViewById(R.id.ccb_title_right_btn)).setVisibility(View.GONE);

		View ivMore1 = findViewById(R.id.btn_message_center_more);
		int resID = ThemeManager.getInstance().getAttrResId(R.attr.drawerView_item_background);
		if (resID != -1) {
			ivMore1.setBackgroundResource(resID);
		}
		ivMore = (ImageView) findViewById(R.id.btn_message_center_more);

		ivMore.setOnClickListener(listener);
	}

	/**
	 * 弹出框出现事件
	 */
	private void showPopUpWin() {
		// The popup content is inflated once and reused; each call wraps it in a new PopupWindow,
		// so it is first removed from the parent it was attached to before, since a view can have
		// only one parent.
		if (popContentView == null) {
			popContentView = LayoutInflater.from(mYXMessageCenterActivity).inflate(
					com.symetor.common.R.layout.yx_pupwindow, null);

			pop_edit = popContentView.findViewById(R.id.ll_pop_edit);
			pop_edit.setOnClickListener(listener);

			pop_setting = popContentView.findViewById(R.id.ll_pop_setting);
			ll_pop_setting_normal = (LinearLayout) popContentView.findViewById(R.id.ll_pop_setting_normal);
			ll_pop_setting_click = (LinearLayout) popContentView.findViewById(R.id.ll_pop_setting_click);

			ll_pop_edit_normal = (LinearLayout) popContentView.findViewById(R.id.ll_pop_edit_normal);
			ll_pop_edit_click = (LinearLayout) popContentView.findViewById(R.id.ll_pop_edit_click);

			pop_setting.setOnClickListener(listener);
			// Returning true consumes every touch, so the pressed look and the navigation both run
			// here on ACTION_UP, and touches do not reach the click listener set above.
			pop_setting.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						ll_pop_setting_normal.setVisibility(View.INVISIBLE);
						ll_pop_setting_click.setVisibility(View.VISIBLE);

						break;
					case MotionEvent.ACTION_UP:
						ll_pop_setting_normal.setVisibility(View.VISIBLE);
						ll_pop_setting_click.setVisibility(View.INVISIBLE);
						popWin.dismiss();
						Intent intent = new Intent();
						// 判断是否进入过个性化设置引导页
						PrefsReader prefs = new PrefsReader(YXMessageCenterActivity.this, "com.symetor.guide_v2", Context.MODE_PRIVATE);
						// The guide flag is stored under the guide activity's class name; a
						// missing flag counts as false and opens the guide.
						if(prefs.getBoolean(CustomizationGuideAct_v2.class.getName(), false)) {
							// 如果已经进过引导页，跳转至个性化设置首页
							intent.setClass(YXMessageCenterActivity.this, CustomizationHomeAct.class);
							startActivity(intent);
						} else {
							// 如果未进过引导页，跳转至个性化设置引导页
							intent.setClass(YXMessageCenterActivity.this, CustomizationGuideAct_v2.class);
							startActivity(intent, -1);
						}
						break;

					default:
						break;
					}
					return true;
				}
			});

			// Enters edit mode on release: the left title becomes a cancel action, the more button
			// hides, the visible page shows checkboxes, and the bottom bar appears with read and
			// delete disabled until something is selected.
			pop_edit.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						ll_pop_edit_normal.setVisibility(View.INVISIBLE);
						ll_pop_edit_click.setVisibility(View.VISIBLE);
						break;
					case MotionEvent.ACTION_UP:
						ll_pop_edit_normal.setVisibility(View.VISIBLE);
						ll_pop_edit_click.setVisibility(View.INVISIBLE);

						isEdit = true;
						tvLeft.setText("取消");
						tvLeft.setBackgroundResource(R.color.transparent);

						// Cancel leaves edit mode without changing data: selections are cleared,
						// the back action returns to the left title, and the visible page shows
						// red dots and allows pulling again.
						tvLeft.setOnClickListener(new OnClickListener() {

							// 取消编辑，恢复返回按钮
							@Override
							public void onClick(View v) {
								isEdit = false;
								isAllSelect = false;
								changeAllSelectBtnText();

								tvLeft.setText("");
								int attrResId = ThemeManager.getInstance().resolveAttrId(
										R.attr.drawerView_categoryBackIcon, YXMessageCenterActivity.this);
								if (attrResId != -1) {
									tvLeft.setBackgroundResource(attrResId);
								}
								tvLeft.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										finish(null);
									}

								});
								ivMore.setVisibility(View.VISIBLE);

								if (currentLabel == 0) {
									allNotSelect(items01, myNewApdater01);

									myNewApdater01.setIsShowCheckBox(false);
									myNewApdater01.setIsShowRedDot(true);

									accountPullDownView.setShowHeader();
									accountPullDownView.setShowFooter();
								} else if (currentLabel == 1) {
									allNotSelect(items02, myNewApdater02);
	
									myNewApdater02.setIsShowCheckBox(false);
									myNewApdater02.setIsShowRedDot(true);
	
									youHuiPullDownView.setShowHeader();
									youHuiPullDownView.setShowFooter();
								} else if (currentLabel == 2) {
									allNotSelect();

									myNewApdater.setCheckMode(false);
									myNewApdater.setUnreadDotVisible(true);

									pr_system_msg.setEnablePullTorefresh(true);
									pr_system_msg.setEnablePullLoadMoreDataStatus(true);
								}
								RelativeLayout rl_functionIndex = (RelativeLayout) findViewById(R.id.rl_functionIndex);
								rl_functionIndex.setVisibility(View.GONE);
							}
						});
						ivMore.setVisibility(View.GONE);

						if (currentLabel == 0) {
							myNewApdater01.notifyDataSetChanged();
							myNewApdater01.setIsShowRedDot(false);
							myNewApdater01.setIsShowCheckBox(true);

							// Pull header and footer are hidden so that a refresh or load cannot
							// change the list while rows are being selected.
							accountPullDownView.setHideHeader();
							accountPullDownView.setHideFooter();
						} else if (currentLabel == 1) {
							myNewApdater02.notifyDataSetChanged();
							myNewApdater02.setIsShowRedDot(false);
							myNewApdater02.setIsShowCheckBox(true);

							youHuiPullDownView.setHideHeader();
							youHuiPullDownView.setHideFooter();
						} else if (currentLabel == 2) {
							// Builds one false entry per flash row keyed 0 to size-1, so
							// checkedStates lines up with list and redlist; allSelect,
							// allNotSelect, setRead and setDelete read it by these indices.
							myNewApdater.checkedStates.clear();
							for (int i = 0; i < list.size(); i++) {
								myNewApdater.checkedStates.put(i, false);
							}
							myNewApdater.notifyDataSetChanged();
							myNewApdater.setUnreadDotVisible(false);
							myNewApdater.setCheckMode(true);
						}
						RelativeLayout rl_functionIndex = (RelativeLayout) findViewById(R.id.rl_functionIndex);
						rl_functionIndex.setVisibility(View.VISIBLE);

						popWin.dismiss();

						// Nothing is selected yet, so read and delete start greyed and
						// unclickable; changeAllSelectBtnText or setBtnDeleteClickable and
						// setBtnReadClickable enable them.
						btnDelete.setClickable(false);
						btnDelete.setBackgroundResource(com.brinolin.main.R.drawable.input_small_button_normal_gray);
						btnRead.setClickable(false);
						btnRead.setBackgroundResource(com.brinolin.main.R.drawable.input_small_button_normal_gray);
						break;

					default:
						break;
					}
					return true;
				}
			});

		}

		ViewGroup parent = (ViewGroup)popContentView.getParent();
		if (parent != null) {
			parent.removeView(popContentView);
		}
		popWin = new PopupWindow(popContentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popWin.setFocusable(true);
		popWin.setOutsideTouchable(true);

		// A non-null background lets outside taps and the back key dismiss the window on older
		// platform versions.
		popWin.setBackgroundDrawable(new BitmapDrawable());
		popWin.setAnimationStyle(R.style.popupWin);
		// 弹出框的显示位置
		popWin.showAsDropDown(ivMore, ivMore.getWidth(), 2);
	}

	
	
	// 按钮点击事件
	private OnClickListener listener = new OnClickListener() {

		// Dispatches by view id for the more button, the popup items, the title right button and
		// the three bottom-bar buttons; ids without a case do nothing.
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// Same navigation as in the popup's touch handler.
			case R.id.ll_pop_setting: {
				popWin.dismiss();
				Intent intent = new Intent();
				// 判断是否进入过个性化设置引导页
				PrefsReader prefs = new PrefsReader(YXMessageCenterActivity.this, "com.symetor.guide_v2", Context.MODE_PRIVATE);
				if(prefs.getBoolean(CustomizationGuideAct_v2.class.getName(), false)) {
					// 如果已经进过引导页，跳转至个性化设置首页
					intent.setClass(YXMessageCenterActivity.this, CustomizationHomeAct.class);
					startActivity(intent);
				} else {
					// 如果未进过引导页，跳转至个性化设置引导页
					intent.setClass(YXMessageCenterActivity.this, CustomizationGuideAct_v2.class);
					startActivity(intent, -1);
				}

				break;
			}
			case R.id.btn_message_center_more: {

				showPopUpWin();

				break;
			}
			case R.id.btn_message_center_edit_read:
			{
				// Marks checked rows read and then leaves edit mode; the reset steps match the
				// popup's cancel action.
				isEdit = false;
				isAllSelect = false;
				changeAllSelectBtnText();

				tvLeft.setText("");
				
				int attrResId = ThemeManager.getInstance().resolveAttrId(R.attr.drawerView_categoryBackIcon,
						YXMessageCenterActivity.this);
				if (attrResId != -1) {
					tvLeft.setBackgroundResource(attrResId);
				}
				tvLeft.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish(null);
					}
				});
				ivMore.setVisibility(View.VISIBLE);
				
				// 标为已读并退出编辑
				if (currentLabel == 0) {
					// setRead must run before allNotSelect, because it reads the check flags that
					// allNotSelect clears.
					setRead(items01, myNewApdater01);
					allNotSelect(items01, myNewApdater01);

					RelativeLayout rl_functionIndex = (RelativeLayout) findViewById(R.id.rl_functionIndex);
					rl_functionIndex.setVisibility(View.GONE);

					myNewApdater01.setIsShowCheckBox(false);
					myNewApdater01.setIsShowRedDot(true);
					myNewApdater01.notifyDataSetChanged();

					accountPullDownView.setShowHeader();
					accountPullDownView.setShowFooter();
				} else if (currentLabel == 1) {
					setRead(items02, myNewApdater02);
					allNotSelect(items02, myNewApdater02);

					RelativeLayout rl_functionIndex = (RelativeLayout) findViewById(R.id.rl_functionIndex);
					rl_functionIndex.setVisibility(View.GONE);

					myNewApdater02.setIsShowCheckBox(false);
					myNewApdater02.setIsShowRedDot(true);
					myNewApdater02.notifyDataSetChanged();

					youHuiPullDownView.setShowHeader();
					youHuiPullDownView.setShowFooter();
				} else if (currentLabel == 2) {
					setRead();
					allNotSelect();

					RelativeLayout rl_functionIndex = (RelativeLayout) findViewById(R.id.rl_functionIndex);
					rl_functionIndex.setVisibility(View.GONE);

					myNewApdater.setCheckMode(false);
					myNewApdater.setUnreadDotVisible(true);
					myNewApdater.notifyDataSetChanged();

					pr_system_msg.setEnablePullTorefresh(true);
					pr_system_msg.setEnablePullLoadMoreDataStatus(true);
				}

				break;
			}
			case R.id.btn_message_center_delete: {
				isEdit = false;
				isAllSelect = false;
				changeAllSelectBtnText();

				tvLeft.setText("");
				
				int attrResId = ThemeManager.getInstance().resolveAttrId(R.attr.drawerView_categoryBackIcon,
						YXMessageCenterActivity.this);
				if (attrResId != -1) {
					tvLeft.setBackgroundResource(attrResId);
				}
				tvLeft.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish(null);
					}
				});
				
				ivMore.setVisibility(View.VISIBLE);

				if (currentLabel == 0) {
					// Same order as for mark read: setDelete reads the check flags before
					// allNotSelect clears them.
					setDelete(items01, myNewApdater01);
					allNotSelect(items01, myNewApdater01);

					myNewApdater01.setIsShowCheckBox(false);
					myNewApdater01.setIsShowRedDot(true);
					myNewApdater01.notifyDataSetChanged();

					accountPullDownView.setShowHeader();
					accountPullDownView.setShowFooter();
				} else if (currentLabel == 1) {
					setDelete(items02, myNewApdater02);
					allNotSelect(items02, myNewApdater02);

					myNewApdater02.setIsShowCheckBox(false);
					myNewApdater02.setIsShowRedDot(true);
					myNewApdater02.notifyDataSetChanged();

					youHuiPullDownView.setShowHeader();
					youHuiPullDownView.setShowFooter();
				} else if (currentLabel == 2) {
					setDelete();
					allNotSelect();
					myNewApdater.notifyDataSetChanged();

					myNewApdater.setCheckMode(false);
					myNewApdater.setUnreadDotVisible(true);

					pr_system_msg.setEnablePullTorefresh(true);
					pr_system_msg.setEnablePullLoadMoreDataStatus(true);
					
					// Requests the page after the last answered one to refill the flash list.
					// Example: page "3" requests 4; a null page fails to parse, 1 is kept, and
					// page 2 is requested.
					int position = 1;
					try {
						position = Integer.parseInt(page);
					} catch (Throwable t) {
					}
					position++;
					try {
						request(position);
					} catch (Exception e) {
						Logger.error(e.toString());
					}
				}

				RelativeLayout rl_functionIndex = (RelativeLayout) findViewById(R.id.rl_functionIndex);
				rl_functionIndex.setVisibility(View.GONE);

				break;
			}
			case R.id.btn_message_center_all_select: {
				// isAllSelect decides the direction: false checks every row of the visible page
				// and true clears them; changeAllSelectBtnText then syncs the label and the two
				// action buttons.
				if (!isAllSelect) {
					if (currentLabel == 0) {
						allSelect(items01, myNewApdater01);
					} else if (currentLabel == 1) {
						allSelect(items02, myNewApdater02);
					} else if (currentLabel == 2) {
						allSelect();
					}

					isAllSelect = true;
					changeAllSelectBtnText();
				} else {
					if (currentLabel == 0) {
						allNotSelect(items01, myNewApdater01);
					} else if (currentLabel == 1) {
						allNotSelect(items02, myNewApdater02);
					} else if (currentLabel == 2) {
						allNotSelect();
					}

					isAllSelect = false;
					changeAllSelectBtnText();
				}
				break;
			}
			}
		}
	};

	// 设置各标签的小红点
	private void setTableRedDot() {
		// The flash dot shows when the flash database has rows with status "0" or FlashManager
		// reports unread; it is drawn on tabTV04 when mbshid is empty and on tabTV[2] otherwise.
		if (needRedDot) {
			// getNum closes mydb after counting.
			if (getNum(this) <= 0 && !FlashManager.hasUnread()) {
				tabTV[2].setCompoundDrawables(null, null, null, null);
				tabTV04.setCompoundDrawables(null, null, null, null);
			} else {
				Drawable drawable = getResources().getDrawable(
						com.brinolin.main.R.drawable.yx_ebs_ysh_news_flash_but);
				// setCompoundDrawables draws with the drawable's own bounds, so they are set to
				// its minimum size; without bounds the dot would not appear.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				if (!isLoadSetBtn() && needRedDot) {
					tabTV04.setCompoundDrawables(drawable, null, null, null);
				} else if (needRedDot) {
					tabTV[2].setCompoundDrawables(drawable, null, null, null);
				}
			}

			// Unread means isRead "0" in YXDBUtil. The account check comes first, so when page 0
			// has unread rows only tabTV[0] is changed in this pass.
			long unreadAccountCount = YXDBUtil.getInstance(mContext).countNumByMsgType(mbshid, userID, msgType01, "0");
			long unreadYouHuiCount = YXDBUtil.getInstance(mContext).countNumByMsgType(mbshid, userID, msgType02, "0");
			if (unreadAccountCount > 0L && needRedDot) {
				Drawable drawable = getResources().getDrawable(
						com.brinolin.main.R.drawable.yx_ebs_ysh_news_flash_but);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tabTV[0].setCompoundDrawables(drawable, null, null, null);
			} else if (unreadYouHuiCount > 0L && needRedDot) {
				Drawable drawable = getResources().getDrawable(
						com.brinolin.main.R.drawable.yx_ebs_ysh_news_flash_but);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tabTV[1].setCompoundDrawables(drawable, null, null, null);
			} else {
				tabTV[0].setCompoundDrawables(null, null, null, null);
				tabTV[1].setCompoundDrawables(null, null, null, null);
			}
		}
	}

	/**
	 * Replaces the saved page with an empty marker, so next time initTable falls back to its
	 * default unless the stored value decodes to 0, 1 or 2.
	 */
	@Override
	protected void onDestroy() {
		saveShare(mContext, "msgtype", "");
		sendBroadcast(new Intent("com.symetor.home.resume"));
		// The receiver was registered in initView; unregistering here keeps it from leaking once
		// the activity is gone.
		if (msgOnResumeBroacast != null) {
			unregisterReceiver(msgOnResumeBroacast);
		}
		if (mydb != null) {
			mydb.closeDb();
		}
		super.onDestroy();
	}

	/**
	 * Removing the handler stops new messages from reaching the lists while the screen is paused;
	 * readShare reads the saved page back in onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Logger.debug("===onPause===");
		CcbApplication.getInstance().setMsgHandler((Handler) null);
		// 记录当前所在标签
		saveShare(this, "msgtype", "" + currentLabel);
	}

	// 是否全选操作后，改变按钮的文字
	private void changeAllSelectBtnText() {

		// When all rows are selected the label switches to unselect-all and both action buttons
		// become active; otherwise both are greyed and made unclickable, even if single rows are
		// still checked.
		if (isAllSelect) {
			btnAllSelect.setText(CcbApplication.getInstance().getResources()
					.getString(com.symetor.common.R.string.FLASH_COMMON_UNSELECTALL));
			setBtnDeleteClickable();
			setBtnReadClickable();
		} else {
			btnAllSelect.setText(CcbApplication.getInstance().getResources().getString(com.symetor.common.R.string.FLASH_COMMON_SELECTALL));
			btnDelete.setClickable(false);
			btnDelete.setBackgroundResource(com.brinolin.main.R.drawable.input_small_button_normal_gray);
			btnRead.setClickable(false);
			btnRead.setBackgroundResource(com.brinolin.main.R.drawable.input_small_button_normal_gray);
		}
	}

	/**
	 * Checks every bean, hands the list back to the adapter with checkboxes shown and sets
	 * isAllSelect; an empty list only refreshes the view.
	 */
	private void allSelect(List<YXMessageBean> items, YXMessageCenterAdapter myNewApdater) {
		for (int i = 0; i < items.size(); i++) {
			items.get(i).setCheck(true);
		}

		myNewApdater.setList(items);
		myNewApdater.setIsShowCheckBox(true);
		isAllSelect = true;

		myNewApdater.notifyDataSetChanged();
	}

	/**
	 * Sets every checkedStates entry to true by looping over keys 0 to size-1, matching how edit
	 * mode builds the map.
	 */
	private void allSelect() {
		for (int i = 0; i < myNewApdater.checkedStates.size(); i++) {
			myNewApdater.checkedStates.put(i, true);
		}

		myNewApdater.setCheckMode(true);
		isAllSelect = true;

		myNewApdater.notifyDataSetChanged();
	}

	/**
	 * Clears every bean's check flag; checkboxes stay visible, and callers that leave edit mode
	 * hide them afterwards.
	 */
	private void allNotSelect(List<YXMessageBean> items, YXMessageCenterAdapter myNewApdater) {

		for (int i = 0; i < items.size(); i++) {
			items.get(i).setCheck(false);
		}

		myNewApdater.setList(items);
		myNewApdater.setIsShowCheckBox(true);
		isAllSelect = false;

		myNewApdater.notifyDataSetChanged();
	}

	/**
	 * Sets every checkedStates entry to false; check mode stays on, and callers that leave edit
	 * mode turn it off afterwards.
	 */
	private void allNotSelect() {
		for (int i = 0; i < myNewApdater.checkedStates.size(); i++) {
			myNewApdater.checkedStates.put(i, false);
		}

		myNewApdater.setCheckMode(true);
		isAllSelect = false;

		myNewApdater.notifyDataSetChanged();
	}

	/**
	 * @param items
	 *            设置已读
	 */
	private void setRead(List<YXMessageBean> items, YXMessageCenterAdapter myNewApdater) {
		// Only checked rows whose isRead is "0" change: each is set to "1" and written through
		// updateMsgStatus, which also refreshes the tab dots; rows already read are skipped.
		int i = 0;
		for (i = 0; i < items.size(); i++) {
			if (items.get(i).isCheck() && "0".equals(items.get(i).getMsgBean().getIsRead())) {
				items.get(i).getMsgBean().setIsRead("1");
				mYXMessageCenterActivity.updateMsgStatus(items.get(i));
				
			}
		}

		myNewApdater.setList(items);
		myNewApdater.notifyDataSetChanged();
	}

	/**
	 * 将快讯列表中选中的未读消息标为已读，并更新适配器的数据
	 */
	private void setRead() {

		// Handles each checked row whose redlist status is "0". Rows with txId -1 to -6 are local
		// entries: each sets its FlashManager type to read, and for -2 to -5 also the local
		// message store, then update marks the row in mydb and in the adapter; -1 and -6 also set
		// their click flags. Any other txId only goes through update.
		for (int i = 0; i < list.size(); i++) {
			if (myNewApdater.checkedStates.get(i) && "0".equals(redlist.get(i).get("status").toString())) {
				String txId = null;
				try {
					txId = list.get(i).getString("txId");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				// A store is opened for each handled row and closed at the end of that row.
				LocalSysMsgDao msgDao = new LocalSysMsgDao(CcbApplication.getInstance().appContext);
				if("-1".equals(txId)){
					if ("0".equals(redlist.get(i).get("status").toString())) {
						FlashManager.setReadState(FlashType.TYPE_NEWSETBINDINFO, 1); //本地取未读，若是还是未读，则将未读变已读
						mYXMessageCenterActivity.update(Integer.parseInt(txId), i);
					}
					sp.openEditor().putBoolean("bind_click", true).commit();
				}else if ("-2".equals(txId)) {

					if ("0".equals(redlist.get(i).get("status").toString())) {
						msgDao.markRead("-2");
						FlashManager.setReadState(FlashType.TYPE_VOICE_FINGERPRINT, 1);
						mYXMessageCenterActivity.update(Integer.parseInt(txId), i);
					}
				} else if ("-3".equals(txId)) {

					if ("0".equals(redlist.get(i).get("status").toString())) {
						msgDao.markRead("-3");
						FlashManager.setReadState(FlashType.TYPE_CCBSTORE, 1);
						mYXMessageCenterActivity.update(Integer.parseInt(txId), i);
					}
				} else if ("-4".equals(txId)) {

					if ("0".equals(redlist.get(i).get("status").toString())) {
						msgDao.markRead("-4");
						FlashManager.setReadState(FlashType.TYPE_CCBCOCKPIT, 1);
						mYXMessageCenterActivity.update(Integer.parseInt(txId), i);
					}
				} else if ("-5".equals(txId)) {

					if ("0".equals(redlist.get(i).get("status").toString())) {
						msgDao.markGlobalRead("-5");
						FlashManager.setReadState(FlashType.TYPE_THEME, 1);
						mYXMessageCenterActivity.update(Integer.parseInt(txId), i);
					}
				} else if ("-6".equals(txId)) {
					if ("0".equals(redlist.get(i).get("status").toString())) {
						FlashManager.setReadState(FlashType.TYPE_CCBLOGININTEGRATED, 1);
						mYXMessageCenterActivity.update(Integer.parseInt(txId), i);
					}
					mbsSharedPreferences.openEditor().putBoolean("login_integrated_click", true).commit();
				} else {
					mYXMessageCenterActivity.update(Integer.parseInt(txId), i);
				}
				
				
				msgDao.close();
			}

		}
		// Pushes the changed list and redlist to the adapter so the read rows lose their dots.
		myNewApdater.updateData(list, redlist);
		myNewApdater.notifyDataSetChanged();
	}

	/**
	 * @param items
	 *            删除选中的消息，并更新适配器的数据
	 */
	private void setDelete(List<YXMessageBean> items, YXMessageCenterAdapter myNewApdater) {

		// Checked rows are collected and removed after the loop, since removing inside the index
		// loop would shift later rows and skip some.
		List<YXMessageBean> messageBeans = new ArrayList<YXMessageBean>();

		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).isCheck()) {
				// The database row is found by type and sequence under the session's mbshid and
				// userID.
				YXDBUtil.getInstance(mYXMessageCenterActivity).deleteItemByMsgSeq(
				SessionStore.getInstance(mYXMessageCenterActivity).getMbshid(), userID,
						items.get(i).getMsgBean().getType(), items.get(i).getMsgBean().getSeq());

				// 千里传情消息另行记录删除标志
				if (items.get(i).getMsgBean().getTitle()
						.equalsIgnoreCase(HashUtil.hash(userID))) {
					YXDBUtil.getInstance(mYXMessageCenterActivity).saveThousandMsgDeleted(userID,
							items.get(i).getMsgBean());
				}
				messageBeans.add(items.get(i));
			}
		}

		items.removeAll(messageBeans);
		myNewApdater.setList(items);
		myNewApdater.notifyDataSetChanged();

	}

	/**
	 * @param
	 *            删除操作
	 * @return 无
	 */
	public void setDelete() {
		// Builds new copies of list, redlist and checkedStates that hold only unchecked rows, in
		// order, so the three stay aligned by index. Each checked row with a txId in redlist is
		// written to the flash database through update, and local entries -2 to -5 are hidden in
		// the local message store.
		ArrayList<JSONObject> mlist = new ArrayList<JSONObject>();
		HashMap<Integer, Boolean> checkedstates = new HashMap<Integer, Boolean>();
		ArrayList<HashMap<String, String>> redListTemp = new ArrayList<HashMap<String, String>>();

		for (int i = 0; i < list.size(); i++) {
			HashMap<String, String> map2 = redlist.get(i);
			if (myNewApdater.checkedStates.get(i)) {
				// list,redlist,myNewApdater.checkedStates 三者一定要同步
				try {
					// Deleting the -6 row sets both its delete and click flags, so request stops
					// adding it.
					if ((!list.isEmpty()) && list.get(i) != null && "-6".equals(list.get(i).get("txId"))) {
						// This local variable hides the field of the same name but opens the same
						// "login_integrated" file.
						PrefsReader mbsSharedPreferences = new PrefsReader(CcbApplication.getInstance(), "login_integrated", Context.MODE_PRIVATE);
						mbsSharedPreferences.openEditor().putBoolean("login_integrated_del", true).commit();
						mbsSharedPreferences.openEditor().putBoolean("login_integrated_click", true).commit();
					}
				} catch (Exception exception) {
					Logger.error(exception.toString());
				}
				try {
					// Deleting the -1 row records isDelete in privateMsgFlag and sets bind_click.
					if ((!list.isEmpty()) && list.get(i) != null && "-1".equals(list.get(i).get("txId"))) {
						PrefsReader privateMsg = new PrefsReader(CcbApplication.getInstance(), "privateMsgFlag", Context.MODE_PRIVATE);
						privateMsg.openEditor().putBoolean("isDelete", true).commit();
						
						PrefsReader sp = new PrefsReader(CcbApplication.getInstance(), "bind_set", Context.MODE_PRIVATE);
						sp.openEditor().putBoolean("bind_click", true).commit();
					}
				} catch (Exception exception) {
					Logger.error(exception.toString());
				}

				String txId = map2.get("txId");
				if (!AppHelper.isNullOrEmpty(txId)) {
					update(Integer.parseInt(txId), map2.get("status"));
					
					LocalSysMsgDao msgDao = new LocalSysMsgDao(mContext);
					if ("-2".equals(txId)) {
						msgDao.hideCurrent("-2");
					} else if ("-3".equals(txId)) {
						msgDao.hideCurrent("-3");
					}else if ("-4".equals(txId)) {
						msgDao.hideCurrent("-4");
					}else if ("-5".equals(txId)) {
						msgDao.hideGlobal("-5");
					}
					msgDao.close();
				}
				
			} else {

				mlist.add(list.get(i));
				redListTemp.add(map2);

				checkedstates.put(i, myNewApdater.checkedStates.get(i));
			}
		}

		list = mlist;
		redlist = redListTemp;
		myNewApdater.checkedStates = checkedstates;

		if (myNewApdater == null) {
			myNewApdater = new FlashAdapter(this, mlist, redlist, mydb);
			kuaiXunListView.setAdapter(myNewApdater);
		} else {
			myNewApdater.updateData(list, redlist);
		}

		// Shows the empty tip when no rows remain; request hides it again.
		if (myNewApdater.getCount() == 0) {
			emptyTv.setVisibility(View.VISIBLE);
		}
		myNewApdater.updateData(list, redlist);
		myNewApdater.notifyDataSetChanged();
	}

	/**
	 *	删除单条的
	 * @param
	 *            position
	 * @return 无
	 */
	public void setDelete(int position) {
		// Same rebuild as setDelete() for the single row at position: -6 sets only its delete
		// flag, -1 sets only isDelete, and the flash database and the local store are updated the
		// same way. A position outside the list removes nothing.
		ArrayList<JSONObject> mlist = new ArrayList<JSONObject>();
		HashMap<Integer, Boolean> checkedstates = new HashMap<Integer, Boolean>();
		ArrayList<HashMap<String, String>> redListTemp = new ArrayList<HashMap<String, String>>();

		for (int i = 0; i < list.size(); i++) {
			HashMap<String, String> map2 = redlist.get(i);
			if (i == position) {
				// list,redlist,myNewApdater.checkedStates 三者一定要同步
				try {
					if ((!list.isEmpty()) && list.get(i) != null && "-6".equals(list.get(i).get("txId"))) {
						PrefsReader mbsSharedPreferences = new PrefsReader(CcbApplication.getInstance(), "login_integrated", Context.MODE_PRIVATE);
						mbsSharedPreferences.openEditor().putBoolean("login_integrated_del", true).commit();
					}
				} catch (Exception exception) {
					Logger.error(exception.toString());
				}
				try {
					if ((!list.isEmpty()) && list.get(i) != null && "-1".equals(list.get(i).get("txId"))) {
						PrefsReader privateMsg = new PrefsReader(CcbApplication.getInstance(), "privateMsgFlag", Context.MODE_PRIVATE);
						privateMsg.openEditor().putBoolean("isDelete", true).commit();
					}
				} catch (Exception exception) {
					Logger.error(exception.toString());
				}
				
				String txId = map2.get("txId");
				if (!AppHelper.isNullOrEmpty(txId)) {
					update(Integer.parseInt(txId), map2.get("status"));
				
					LocalSysMsgDao msgDao = new LocalSysMsgDao(mContext);
					if ("-2".equals(txId)) {
						msgDao.hideCurrent("-2");
					} else if ("-3".equals(txId)) {
						msgDao.hideCurrent("-3");
					}else if ("-4".equals(txId)) {
						msgDao.hideCurrent("-4");
					}else if ("-5".equals(txId)) {
						msgDao.hideGlobal("-5");
					}
					msgDao.close();
				}
				
			} else {

				mlist.add(list.get(i));
				redListTemp.add(map2);

				checkedstates.put(i, myNewApdater.checkedStates.get(i));

			}

		}

		list = mlist;
		redlist = redListTemp;
		myNewApdater.checkedStates = checkedstates;

		if (myNewApdater == null) {
			myNewApdater = new FlashAdapter(this, mlist, redlist, mydb);
			kuaiXunListView.setAdapter(myNewApdater);
		} else {

			myNewApdater.updateData(list, redlist);
		}

		if (myNewApdater.getCount() == 0) {
			emptyTv.setVisibility(View.VISIBLE);
		}
		myNewApdater.updateData(list, redlist);
		myNewApdater.notifyDataSetChanged();
	}
	
	/**
	 * 获得屏幕宽度
	 */
	private int getDeviceWidth() {
		return this.getResources().getDisplayMetrics().widthPixels;
	}

	// 加载布局文件，初始化控件
	@SuppressLint("InflateParams")
	private void initView() {
		// mContext and mbshid are set before initLable and before the first addMsg, which reads
		// both; initTitle runs last, after setContentView, so its findViewById calls find the
		// title and bottom-bar views.
		LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();
		View contentView1 = inflater.inflate(com.symetor.common.R.layout.yx_msg_account_view, null);
		View contentView2 = inflater.inflate(com.symetor.common.R.layout.yx_msg_youhui_view, null);
		View contentView3 = inflater.inflate(com.symetor.common.R.layout.yx_msg_kuaixun_view, null);

		pageViews.add(contentView1);
		pageViews.add(contentView2);
		pageViews.add(contentView3);
		buttonsLine = (ViewGroup) inflater.inflate(com.symetor.common.R.layout.yx_msg_buttons, null);
		mContext = this;
		mbshid = SessionStore.getInstance(mContext).getMbshidRaw();
		Logger.debug("===mbshid===" + mbshid);
		
		initLable();

		viewPager = new YXCustomMsgViewPager(mContext);

		viewPager = (YXCustomMsgViewPager) buttonsLine.findViewById(R.id.vp);
		setContentView(buttonsLine);
		viewPager.setEnabled(false);
		viewPager.setAdapter(new YXMsgPageAdapter(mContext, pageViews));
		viewPager.setOnPageChangeListener(new MsgPageChangeListener());

		accountPullDownView = (YXPullDownView) contentView1.findViewById(R.id.account_pull_down_view);
		accountPullDownView.setOnPullDownListener(this);
		accountListView = accountPullDownView.getListView();

		// Loads the first 10 account rows and advances itemPosition1 by the number returned.
		items01.addAll(addMsg(1, 10));

		myNewApdater01 = new YXMessageCenterAdapter(this, items01);
		accountListView.setAdapter(myNewApdater01);
		accountListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (!isEdit) {
					Logger.debug("onItemClick" + position);
					// 标志为已读，并更新适配器数据
					YXMessageBean msgBean = items01.get(position - 1);
					dealMsgCntnt(msgBean);
					updateMsgStatus(msgBean);

					// Disabling the list for 500 ms absorbs a second tap that would open the
					// message twice.
					accountListView.setEnabled(false);

					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							accountListView.setEnabled(true);
						}
					}, 500);

					myNewApdater01.notifyDataSetChanged();
				}
			}
		});
		accountListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				return true;
			}
		});
		accountPullDownView.enableAutoFetchMore(false, 0); // 关闭自动加载更多

		accountPullDownView.setShowHeader();
		accountPullDownView.setShowFooter();

		youHuiPullDownView = (YXPullDownView) contentView2.findViewById(R.id.youhui_pull_down_view);
		youHuiPullDownView.setOnPullDownListener(this);
		youHuiListView = youHuiPullDownView.getListView();

		items02.addAll(addMsg(2, 10));

		myNewApdater02 = new YXMessageCenterAdapter(this, items02);
		youHuiListView.setAdapter(myNewApdater02);

		youHuiListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (!isEdit) {
					Logger.debug("onItemClick" + position);
					YXMessageBean msgBean = items02.get(position - 1);
					dealMsgCntnt(msgBean);
					updateMsgStatus(msgBean);

					youHuiListView.setEnabled(false);

					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							youHuiListView.setEnabled(true);
						}
					}, 500);

					myNewApdater02.notifyDataSetChanged();
				}
			}
		});

		youHuiListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				return true;
			}
		});
		youHuiPullDownView.enableAutoFetchMore(false, 0); // 关闭自动加载更多

		youHuiPullDownView.setShowHeader();
		youHuiPullDownView.setShowFooter();

		// Opened before the flash list is built; request, update and getNum use it.
		mydb = new FlashDatabase(this, "com.symetor.flash.db", 1);
		pr_system_msg = (PullToRefreshView) contentView3.findViewById(R.id.pr_system_msg);
		pr_system_msg.setOnHeaderRefreshListener(this);
		pr_system_msg.setOnFooterRefreshListener(this);
		kuaiXunListView = (ListView) contentView3.findViewById(R.id.kuaixun_listview);

		comunicateLayout = (RelativeLayout) contentView3.findViewById(R.id.comunicate_layout);
		emptyTv = (TextView) contentView3.findViewById(R.id.error_tip_flash_tv);

		// Opens the tapped flash row unless edit mode is on; positions map straight to list and
		// redlist. Local rows -2 to -6 mark their FlashManager type, and where present the local
		// store, read and then open their screens; -1 instead queries NG0101, and the answer picks
		// a screen. Any other row is marked read through update and opened in a web view at the
		// configured base URL plus a fixed path plus its txId.
		kuaiXunListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (!isEdit) {
					try {
						String txIdTmp = list.get(position).getString("txId");

						LocalSysMsgDao msgDao = new LocalSysMsgDao(CcbApplication.getInstance().appContext);
						if ("-1".equals(txIdTmp)) {
							if ("0".equals(redlist.get(position).get("status").toString())) {
								FlashManager.setReadState(FlashType.TYPE_NEWSETBINDINFO, 1); //本地取未读，若是还是未读，则将未读变已读
								myNewApdater.markRead(position);
							}
							
							sp.openEditor().putBoolean("bind_click", true).commit();
							requestNG0101();
						} else if ("-2".equals(txIdTmp)) {

							if ("0".equals(redlist.get(position).get("status").toString())) {
								msgDao.markRead("-2");
								FlashManager.setReadState(FlashType.TYPE_VOICE_FINGERPRINT, 1);
								myNewApdater.markRead(position);
							}
							startActivity(new Intent(YXMessageCenterActivity.this, KXNotifyAct.class));
						} else if ("-3".equals(txIdTmp)) {

							if ("0".equals(redlist.get(position).get("status").toString())) {
								msgDao.markRead("-3");
								FlashManager.setReadState(FlashType.TYPE_CCBSTORE, 1);
								myNewApdater.markRead(position);
							}
							startActivity(new Intent(YXMessageCenterActivity.this, KXNotifyAct_CCBStoreDownload.class));
						} else if ("-4".equals(txIdTmp)) {

							if ("0".equals(redlist.get(position).get("status").toString())) {
								msgDao.markRead("-4");
								FlashManager.setReadState(FlashType.TYPE_CCBCOCKPIT, 1);
								myNewApdater.markRead(position);
							}
							startActivity(new Intent(YXMessageCenterActivity.this, KXNotifyAct_CCBStoreDownload.class).putExtra("appName",
									"cockpit"));
						} else if ("-5".equals(txIdTmp)) {

							if ("0".equals(redlist.get(position).get("status").toString())) {
								msgDao.markGlobalRead("-5");
								FlashManager.setReadState(FlashType.TYPE_THEME, 1);
								myNewApdater.markRead(position);
							}
							startActivity(new Intent(YXMessageCenterActivity.this, KXNotifyAct_SetTheme.class));
						} else if ("-6".equals(txIdTmp)) {
							if ("0".equals(redlist.get(position).get("status").toString())) {
								FlashManager.setReadState(FlashType.TYPE_CCBLOGININTEGRATED, 1);
								myNewApdater.markRead(position);
							}
							mbsSharedPreferences.openEditor().putBoolean("login_integrated_click", true).commit();

							startActivity(new Intent(YXMessageCenterActivity.this, LoginIntegratedNewsAct.class));
						} else {
							if ("0".equals(redlist.get(position).get("status").toString())) {
								update(Integer.parseInt(txIdTmp), position);
							}
							WebViewLauncher launcher = new WebViewLauncher(YXMessageCenterActivity.this);
							launcher.setTitle(getResources().getString(com.symetor.common.R.string.ELE_CLPT_MSG_TILE2));
							launcher.open(UrlConfig.getMobileCcbUrl() + StringTable.decode(StringTable.encodedTable16) + txIdTmp, true, true);
						}
						msgDao.close();
					} catch (JSONException e) {
						Logger.error(e.toString());
					}
					// Refreshed after each open so that a row just read can clear the flash dot.
					setTableRedDot();
					
					// 短时间内禁止重复点击
					kuaiXunListView.setEnabled(false);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							kuaiXunListView.setEnabled(true);
						}
					}, 500);
				}
			}
		});

		kuaiXunListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				return true;
			}
		});

		initTitle();
		msgOnResumeBroacast = new MsgOnResumeBroacast();
		IntentFilter intentFilter = new IntentFilter("com.symetor.msgcenter.onresume");
		registerReceiver(msgOnResumeBroacast, intentFilter);
	}

	/**
	 * Wires the title right button and the bottom-bar buttons to listener; read and delete start
	 * greyed and unclickable.
	 */
	@SuppressLint("NewApi")
	private void initTitle() {

		boolean isLoadSetBtn = isLoadSetBtn();

		// 标题右侧按钮,暂不加载
		if (isLoadSetBtn) {
		}

		tvEdit = (TextView) findViewById(R.id.ccb_title_right_btn);
		tvEdit.setOnClickListener(listener);
		btnRead = (Button) findViewById(R.id.btn_message_center_edit_read);
		btnRead.setOnClickListener(listener);
		btnRead.setClickable(false);
		// 设置默认的背景颜色
		btnRead.setBackgroundResource(com.brinolin.main.R.drawable.input_small_button_normal_gray);

		btnDelete = (Button) findViewById(R.id.btn_message_center_delete);
		btnDelete.setOnClickListener(listener);
		btnDelete.setClickable(false);
		// 设置默认的背景颜色
		btnDelete.setBackgroundResource(com.brinolin.main.R.drawable.input_small_button_normal_gray);

		btnAllSelect = (Button) findViewById(R.id.btn_message_center_all_select);
		btnAllSelect.setOnClickListener(listener);
	}

	// 初始化标签
	private void initLable() {
		// button03 and button04 both open page 2; button04 starts hidden, and buttons and tabTV
		// hold only the first three tabs.
		button01 = (RelativeLayout) buttonsLine.findViewById(R.id.button01);
		button02 = (RelativeLayout) buttonsLine.findViewById(R.id.button02);
		button03 = (RelativeLayout) buttonsLine.findViewById(R.id.button03);
		button04 = (RelativeLayout) buttonsLine.findViewById(R.id.button04);
		topTableLL = (LinearLayout) buttonsLine.findViewById(R.id.msg_table_title_ll);


		buttons[0] = button01;
		buttons[1] = button02;
		buttons[2] = button03;

		button01.setOnClickListener(new MsgButtonClickListener(0));
		button02.setOnClickListener(new MsgButtonClickListener(1));
		button03.setOnClickListener(new MsgButtonClickListener(2));
		button04.setOnClickListener(new MsgButtonClickListener(2));

		tabTV01 = (TextView) buttonsLine.findViewById(R.id.msg_tv01);
		tabTV02 = (TextView) buttonsLine.findViewById(R.id.msg_tv02);
		tabTV03 = (TextView) buttonsLine.findViewById(R.id.msg_tv03);
		tabTV04 = (TextView) buttonsLine.findViewById(R.id.msg_tv04);
		tabTV[0] = tabTV01;
		tabTV[1] = tabTV02;
		tabTV[2] = tabTV03;

		tabTV01.setCompoundDrawables(null, null, null, null);
		tabTV02.setCompoundDrawables(null, null, null, null);
		tabTV03.setCompoundDrawables(null, null, null, null);
		tabTV04.setCompoundDrawables(null, null, null, null);

		topTableLL.setVisibility(View.VISIBLE);
		button04.setVisibility(View.GONE);
	}

	// 将消息标为已读
	public void updateMsgStatus(YXMessageBean msgBean) {
		// Writes "1" for the message's sequence and mirrors it on the bean, so the adapter shows
		// it read without reloading; a bean without an inner message only refreshes the tab dots.
		DownloadMsgBean downloadMsgBean = msgBean.getMsgBean();
		if (downloadMsgBean != null) {
			YXDBUtil.getInstance(mContext).updateMsgRead(mbshid, userID, downloadMsgBean.getSeq(), "1");
			downloadMsgBean.setIsRead("1");
		}
		setTableRedDot();
	}

	// 上拉加载更多
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Only the flash page loads by footer. The spinner stops at once, and the next page is
		// requested while page is below countPage. Example: page "2" of countPage "5" requests 3;
		// page "5" of "5" requests nothing.
		Logger.debug("index: " + currentLabel);
		if (currentLabel == 2) {
			pr_system_msg.onFooterRefreshComplete();
			// page and countPage are only set once a request has answered. Before the first answer
			// they are null, and nothing is requested.
			if (page == null || countPage == null) {
				return;
			}
			int count = Integer.parseInt(page);
			if (count < Integer.parseInt(countPage)) {
				try {
					request(++count);
				} catch (Exception e) {
					Logger.error(e.toString());
				}
				refresh = true;
			}
		}
	}

	// 下拉刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Only the flash page reacts. The request goes ten pages back and is sent only when the
		// result is positive. Example: page "12" requests 2; page "3" gives -7 and nothing is
		// sent.
		Logger.debug("index: " + currentLabel);
		if (currentLabel == 2) {
			if (pr_system_msg != null) {
				pr_system_msg.onHeaderRefreshComplete();
			}
			if (page == null) {
				return;
			}
			int position = Integer.parseInt(page);
			position = position - 10;
			if (position > 0) {
				try {
					request(position);
				} catch (Exception e) {
					Logger.error(e.toString());
				}
				refresh = false;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
	}

	/**
	 * Back is handed to YXActivityUtils.finishProgram and reported as handled.
	 */
	@Override
	public boolean handleBack(String transName, int requestCode,
			KeyEvent event) {
		YXActivityUtils.finishProgram();
		return true;
	}

	/**
	 * Opens the screen for an account or youhui message. A "002" message whose title differs from
	 * mbshid carries JSON with content, picurl and subtype; subtype "0" opens picurl in a web view
	 * and any other opens ThousandShowAct. Otherwise a merchant number opens merchant details;
	 * without one, content with a newmsg object opens YXCommonShowViewAct and content without it
	 * opens YXAccountMsgActivity.
	 */
	private void dealMsgCntnt(YXMessageBean msgBean) {
		if (msgBean == null) {
			return;
		}
		DownloadMsgBean downloadMsgBean = msgBean.getMsgBean();
		if (downloadMsgBean != null && "002".equals(downloadMsgBean.getType()) && !downloadMsgBean.getTitle().equals(mbshid)) {
			SnackBarItem item = new SnackBarItem();
			String cntnt = downloadMsgBean.getContent();
			try {
				// CR LF pairs are stripped before parsing; a missing key throws JSONException and
				// nothing is opened.
				cntnt = cntnt.replaceAll("\r\n", "");
				JSONObject object = new JSONObject(cntnt);
				String content = object.getString("content");
				String picurl = object.getString("picurl");
				String subtype = object.getString("subtype");

				item.setContent(content);
				item.setPicUrl(picurl);
				item.setSubType(Integer.parseInt(subtype));
				Intent intent = new Intent(mContext, ThousandShowAct.class);
				intent.putExtra("snackbean", item);
				if ("0".equalsIgnoreCase(subtype)) {
					WebViewLauncher viewLauncher = new WebViewLauncher(mContext);
					viewLauncher.openUrlWithOptions(picurl, false, false, true, true, true);
				} else {
					mContext.startActivity(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			YXSubMsgBean subMsgBean = null;
			try {
				subMsgBean = jsonCntnt(msgBean);
			} catch (Exception exception) {
				Logger.error(exception.toString());
			}
			// 商户详情
			if (!(subMsgBean == null || TextUtils.isEmpty(subMsgBean.getMercNo()))) {
				MerchantDetailLauncher.start(this, 2, subMsgBean.getMercNo());
			} else {
				String cntnt = msgBean.getMsgBean().getContent();

				JSONObject object = null;
				try {
					object = new JSONObject(cntnt);
				} catch (JSONException e) {
					Logger.error(e.toString());
				}
				// Content that is not JSON opens nothing.
				if (object == null) {
					return;
				}
				String opType = "";
				JSONObject childObject = null;
				try {
					childObject = object.getJSONObject("newmsg");
					opType = childObject.getString("type");
				} catch (JSONException e) {
					Logger.error(e.toString());
				}

				// The view type is the message type followed by newmsg.type, so "001" and "X" give
				// "001X"; opType stays empty when newmsg has no type.
				String msgType = msgBean.getMsgBean().getType() + opType;
				if (childObject == null) {
					Intent intent = new Intent();
					intent.setClass(this, YXAccountMsgActivity.class);
					intent.putExtra("yxsubmsgbean", subMsgBean);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(this, YXCommonShowViewAct.class);
					intent.putExtra("item", currentLabel);
					intent.putExtra("data", msgBean);
					intent.putExtra("msgtype", msgType);
					startActivity(intent);
				}
			}
		}
	}
	
	/**
	 * Returns null for a null bean or empty content. optString gives "" for missing keys, so
	 * absent fields become empty strings, and content that is not JSON yields a non-null bean with
	 * no fields set. Type "02" also copies the transaction fields.
	 */
	private YXSubMsgBean jsonCntnt(YXMessageBean msgBean) {
		if (msgBean == null) {
			return null;
		}
		YXSubMsgBean subMsgBean = new YXSubMsgBean();
		String cntnt = msgBean.getMsgBean().getContent();
		Logger.debug("===cntnt===" + cntnt);
		if (TextUtils.isEmpty(cntnt)) {
			return null;
		}
		try {
			JSONObject object = new JSONObject(cntnt);
			String mercno = object.optString("merc_no");
			String content = object.optString("content");
			String subtitle = object.optString("subtitle");
			String type = object.optString("type");
			subMsgBean.setMercNo(mercno);
			subMsgBean.setContent(content);
			subMsgBean.setSubTopTitle(subtitle);
			subMsgBean.setSubTopTime(msgBean.getMsgBean().getTime());
			subMsgBean.setSubType(type);

			if (!TextUtils.isEmpty(type) && "02".equals(type)) {
				try {
					JSONObject juObject = new JSONObject(cntnt);
					String tranCurr = juObject.optString("tran_curr");
					String tranTime = juObject.optString("tran_time");
					String tranType = juObject.optString("tran_type");
					String tranAmt = juObject.optString("tran_amt");
					String tranDesc = juObject.optString("tran_desc");
					String tranCredit = juObject.optString("tran_credit");
					String tranDebt = juObject.optString("tran_debt");

					subMsgBean.setTranCurr(tranCurr);
					subMsgBean.setTranTime(tranTime);
					subMsgBean.setTranType(tranType);
					subMsgBean.setTranAmt(tranAmt);
					subMsgBean.setTranDesc(tranDesc);
					subMsgBean.setTran_credit(tranCredit);
					subMsgBean.setTran_debt(tranDebt);
				} catch (JSONException e) {
					Logger.error(e.toString());
				}
			}
		} catch (JSONException e) {
			Logger.error(e.toString());
		}
		return subMsgBean;
	}

	/**
	 * True exactly when mbshid is not empty.
	 */
	private boolean isLoadSetBtn() {
		boolean isLoadSetBtn = true;

		if (TextUtils.isEmpty(mbshid)) {
			isLoadSetBtn = false;
		}
		return isLoadSetBtn;
	}

	/**
	 * "0", "1" and "2" select that page; anything else selects page 2 when items01 is empty and
	 * page 0 otherwise. Example: an empty marker with no account rows opens page 2.
	 */
	@SuppressLint("NewApi")
	private void initTable(String shareType) {

		Logger.debug("msgtype:" + shareType);

		int shareInt = 0;
		int items01Count = 0;
		if (items01 != null) {
			items01Count = items01.size();
		}

		// 消息中心创建时依次判断
		if (!TextUtils.isEmpty(shareType) && "0".equals(shareType)) {
			// 共享文件中取值为0，说明此时停留在账户类；
			shareInt = 0;
		} else if (!TextUtils.isEmpty(shareType) && "1".equals(shareType)) {
			// 共享文件中取值为1，说明此时停留在优惠信息；
			shareInt = 1;
		} else if (!TextUtils.isEmpty(shareType) && "2".equals(shareType)) {
			// 共享文件中取值为2，说明此时停留在系统消息；
			shareInt = 2;
		} else if (items01Count == 0) {
			// 账户消息为空时默认显示系统消息
			shareInt = 2;
		} else {
			// 其它情况默认以账户消息；
			shareInt = 0;
		}

		if (viewPager != null) {
			// Smooth scrolling is off so the page appears at once.
			viewPager.setCurrentItem(shareInt, false);
		}
		for (int i = 0; i < buttons.length; i++) {
			// currentLabel is set here because the pager reports onPageSelected only when the page
			// actually changes, so restoring the page already shown would otherwise leave
			// currentLabel unset.
			currentLabel = shareInt;
			// setBackground exists from API level 16; older versions use setBackgroundDrawable.
			if(android.os.Build.VERSION.SDK_INT >= 16){
            	buttons[shareInt].setBackground(mContext.getResources().getDrawable(com.brinolin.main.R.drawable.yx_current_label));
            	}else{
            		buttons[shareInt].setBackgroundDrawable(mContext.getResources().getDrawable(com.brinolin.main.R.drawable.yx_current_label));
            	}

			tabTV[shareInt].setTextColor(Color.rgb(85, 85, 85));
			if (shareInt != i) {
				if(android.os.Build.VERSION.SDK_INT >= 16){
	            	buttons[i].setBackground(mContext.getResources().getDrawable(com.brinolin.main.R.drawable.yx_default_label));
	            	}else{
	            		buttons[i].setBackgroundDrawable(mContext.getResources().getDrawable(com.brinolin.main.R.drawable.yx_default_label));
	            	}

				tabTV[i].setTextColor(Color.WHITE);
			}

		}
	}

	/**
	 * Stored values are encrypted; the plain codes "001", "002" and "005" map to "0", "1" and "2".
	 * If decryption fails the raw stored text is returned, which initTable treats as no choice; a
	 * missing or empty entry returns "".
	 */
	private String readShare(Context mContext, String sharedName) {
		String value = null;
		try {
			SharedPreferences sharedPreferences = this.getSharedPreferences("YinXin",
					Context.MODE_PRIVATE);
			value = sharedPreferences.getString(sharedName, null);
			if (value != null && value.length() > 0) {
				if (value.equals("")) {
					value = "";
				} else if (value.equals("001")) {
					value = "0";
				} else if (value.equals("002")) {
					value = "1";
				} else if (value.equals("005")) {
					value = "2";
				} else {
					try {
						value = CryptoUtil2.decrypt(value);
					} catch (Exception e) {
						Logger.error(e.toString());
					}
				}
			} else {
				value = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}

	/**
	 * Encrypts before storing in "YinXin"; if encryption throws, an empty string is stored, which
	 * readShare turns into "".
	 */
	private void saveShare(Context mContext, String shareName, String shareMark) {
		SharedPreferences share = this.getSharedPreferences("YinXin", Context.MODE_PRIVATE);
		Editor editor = share.edit();

		String newshareMark = "";
		try {
			newshareMark = CryptoUtil2.encrypt(shareMark);
		} catch (Exception e) {
			e.printStackTrace();
		}

		editor.putString(shareName, newshareMark);
		editor.commit();
	}

	/**
	 * Cancels the notification posted with id 1 on each resume.
	 */
	private void clearNotification() {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nm = (NotificationManager) this.getSystemService(ns);
		nm.cancel(1);
	}

	// 接收新消息广播，追加到对应列表
	private class MsgOnResumeBroacast extends BroadcastReceiver {

		/**
		 * Handles only intents whose type extra is 1. Messages of type "001" or "014" are appended
		 * to items01, and "002" to items02; other types, a missing message and a missing adapter
		 * are ignored.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			synchronized (intent) {
				if (1 == intent.getIntExtra("type", 0)) {
					YXMessageBean msgBean = (YXMessageBean) intent.getSerializableExtra("msg");
					if (msgBean == null) {
						return;
					}
					if (msgBean.getMsgBean() == null) {
						return;
					}
					if (("001".equals(msgBean.getMsgBean().getType())) || ("014".equals(msgBean.getMsgBean().getType()))) {
						if (myNewApdater01 != null) {
							items01.add(msgBean);
							myNewApdater01.setList(items01);
						}
					} else if ("002".equals(msgBean.getMsgBean().getType())) {
						// 优惠信息
						if (myNewApdater02 != null) {
							items02.add(msgBean);
							myNewApdater02.setList(items02);
						}
					}
				}
			}

		}
	}

	// 标签按钮点击切换页面
	private class MsgButtonClickListener implements OnClickListener {
		/**
		 * Tab clicks are ignored in edit mode, so a selection is not carried to another page by a
		 * tab click.
		 */
		private int index = 0;

		public MsgButtonClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {

			if (viewPager != null && !isEdit) {
				viewPager.setCurrentItem(index, false);
			}
		}

	}

	// 监听滑动切换页面
	class MsgPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// arg0值1、滑动中，2、定位完毕，0、什么都没做。
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// arg0为当前View，arg1当前View偏移百分比，arg2当前View偏移像素
		}

		/**
		 * Highlights the selected tab and greys the others; on a first visit to page 2 it clears
		 * the flash lists and requests page 1 after 500 ms. The lists are cleared because request
		 * appends each page to list.
		 */
		@Override
		public void onPageSelected(int arg0) {

			for (int i = 0; i < buttons.length; i++) {
				currentLabel = arg0;
				buttons[arg0].setBackgroundDrawable(mContext.getResources().getDrawable(
						com.brinolin.main.R.drawable.yx_current_label));
				tabTV[arg0].setTextColor(Color.rgb(85, 85, 85));
				if (arg0 != i) {
					buttons[i].setBackgroundDrawable(mContext.getResources().getDrawable(
							com.brinolin.main.R.drawable.yx_default_label));
					tabTV[i].setTextColor(Color.WHITE);

				}

			}

			// 首次切换到快讯页时，延迟请求第一页数据
			if (arg0 == 2 && !isNewFlashRequest) {

				list.clear();
				redlist.clear();
				countList.clear();

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						try {
							request(1);
						} catch (Exception e) {
							Logger.error(e.toString());
						}
					}
				}, 500);
			}
		}

	}

	/**
	 * Inserts the message at index 0 so it shows first, then hands the list back through setItems;
	 * a null list is created along with a new adapter.
	 */
	private void msgHandlerZero(int index, YXMessageBean msg) {
		switch (index) {
		case 0:
			if (msg != null) {
				try {
					if (items01 == null) {
						items01 = new ArrayList<YXMessageBean>();
						items01.add(0, msg);
						myNewApdater01 = new YXMessageCenterAdapter(this, items01);
						accountListView.setAdapter(myNewApdater01);
					} else {
						items01.add(0, msg);
					}
					if (myNewApdater01 != null) {
						myNewApdater01.setItems(items01);
					}
				} catch (Exception e) {
					Logger.error(e.toString());
				}
			}
			break;

		case 1:
			if (msg != null) {
				try {
					if (items02 == null) {
						items02 = new ArrayList<YXMessageBean>();
						items02.add(0, msg);
						myNewApdater02 = new YXMessageCenterAdapter(this, items02);
						youHuiListView.setAdapter(myNewApdater02);
					} else {
						items02.add(0, msg);
					}
					if (myNewApdater02 != null) {
						myNewApdater02.setItems(items02);
					}
				} catch (Exception e) {
					Logger.error(e.toString());
				}
			}
			break;
		}
	}

	/**
	 * Appends the message at the end, which is the order onMore needs for older rows, then
	 * refreshes the adapter.
	 */
	private void msgHandlerFirst(int index, YXMessageBean msg) {
		switch (index) {
		case 0:
			if (msg != null) {
				try {
					if (items01 == null) {
						items01 = new ArrayList<YXMessageBean>();
						items01.add(0, msg);
						myNewApdater01 = new YXMessageCenterAdapter(this, items01);
						accountListView.setAdapter(myNewApdater01);
					} else {
						items01.add(msg);
					}
					if (myNewApdater01 != null) {
						myNewApdater01.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

		case 1:
			if (msg != null) {
				try {
					if (items02 == null) {
						items02 = new ArrayList<YXMessageBean>();
						items02.add(0, msg);
						myNewApdater02 = new YXMessageCenterAdapter(this, items02);
						youHuiListView.setAdapter(myNewApdater02);
					} else {
						items02.add(msg);
					}
					if (myNewApdater02 != null) {
						myNewApdater02.notifyDataSetChanged();

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	// 下拉刷新最新行
	@Override
	public void onRefresh() {
		// Pages 0 and 1 only: a YXPullDownRefreshTask runs on a new thread with the session's
		// mbshid and encrypt values, the page index, and msgHandler for new rows. The callback
		// reads currentLabel when it fires, so it ends the refresh on the pull view of the page
		// shown at that moment.
		Logger.debug("index: " + currentLabel);
		if (currentLabel == 0 || currentLabel == 1) {
			YXPullDownRefreshTask refreshTask = new YXPullDownRefreshTask(mContext);
			refreshTask.setMbshid(SessionStore.getInstance(mContext).getMbshidRaw());
			refreshTask.setEncrypt(SessionStore.getInstance(mContext).getEncrypt());
			refreshTask.setCurIndex(currentLabel);
			refreshTask.setHandler(msgHandler);
			refreshTask.setMsgCallBackInterface(new MsgCallBackInterface() {
				@Override
				public void hasFinish(boolean isFinished, boolean successFlag) {
					Logger.debug("===isFinished===" + isFinished);
					Logger.debug("===successFlag===" + successFlag);
					if (isFinished) {
						switch (currentLabel) {
						case 0:
							if (accountListView != null) {
								accountPullDownView.RefreshComplete(successFlag);
							}
							break;
						case 1:
							if (youHuiListView != null) {
								youHuiPullDownView.RefreshComplete(successFlag);

							}
							break;
						}
					}
				}
			});
			new Thread(refreshTask).start();
		}
	}

	@Override
	public void onMore() {
		Logger.debug("index: " + currentLabel);
		if (currentLabel == 0) {
			if (accountPullDownView != null) {
				accountPullDownView.notifyDidMore();
			}

			List<YXMessageBean> tmp = new ArrayList<YXMessageBean>();
			tmp = addMsg(1, 10);
			if(tmp!=null && tmp.size()>0){
				for (YXMessageBean items : tmp) {
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = 0;
					msg.obj = items;
					msgHandler.sendMessage(msg);
				}
			}
		} else if (currentLabel == 1) {
			if (youHuiPullDownView != null) {
				youHuiPullDownView.notifyDidMore();
			}

			List<YXMessageBean> tmp = new ArrayList<YXMessageBean>();
			tmp = addMsg(2, 10);
			if(tmp!=null && tmp.size()>0){
				for (YXMessageBean item : tmp) {
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = 1;
					msg.obj = item;
					msgHandler.sendMessage(msg);
				}
			}
		}

	}

	/**
	 * index 1 reads page 0 rows and index 2 reads page 1 rows, passing the current offset and the
	 * offset plus position. Example: with itemPosition1 at 10 and position 10 it queries 10 and
	 * 20, and seven rows returned move the offset to 17. A null or empty result returns an empty
	 * list and keeps the offset; any other index returns an empty list.
	 */
	private List<YXMessageBean> addMsg(int index, int position) {
		List<YXMessageBean> items = new ArrayList<YXMessageBean>();
		
		List<DownloadMsgBean> downloadMsgBean = new ArrayList<DownloadMsgBean>();
		if(index== 1){
			downloadMsgBean = YXDBUtil.getInstance(mContext).getMsgBeans(mbshid, userID,msgType01, itemPosition1, itemPosition1 + position);
			if (downloadMsgBean == null || downloadMsgBean.size() == 0) {
				return new ArrayList<YXMessageBean>();
			}
			itemPosition1 = itemPosition1 + downloadMsgBean.size();
		}else if(index== 2){
			downloadMsgBean = YXDBUtil.getInstance(mContext).getMsgBeans(mbshid, userID,msgType02, itemPosition2, itemPosition2 + position);
			if (downloadMsgBean == null || downloadMsgBean.size() == 0) {
				return new ArrayList<YXMessageBean>();
			}
			itemPosition2 = itemPosition2 + downloadMsgBean.size();
		}
		
		for (int i = 0; i < downloadMsgBean.size(); i++) {
			YXMessageBean messageBean = new YXMessageBean();
			messageBean.setMsgBean(downloadMsgBean.get(i));
			items.add(messageBean);
		}
		return items;

	}
	
	/**
	 * Looks up the flash row by txId and sets status "1" on the id in its first column; the
	 * adapter row at position is marked read even when no row is found.
	 */
	public void update(int txId, int position) {
		Cursor c = mydb.queryByTxId(txId);
		if (c.getCount() != 0) {
			c.moveToNext();
			int ccbId = c.getInt(0);
			Logger.error("update========================" + ccbId + "txId" + "=" + txId);
			mydb.updateStatus(ccbId, "1", txId);
		}
		// The cursor is closed whether or not it has rows.
		if (c != null)
			c.close();
		myNewApdater.markRead(position);
	}
	/**
	 * Opens a FlashDatabase into mydb when none is held, then writes status "-1" for txId, the value
	 * this class uses for deleted flash rows.
	 */
	private void update(int txId, String status) {
		if (mydb == null)
			mydb = new FlashDatabase(mContext, "com.symetor.flash.db", 1);
		Cursor c = mydb.queryByTxId(txId);
		if (c.getCount() != 0) {
			c.moveToNext();
			// The cursor's first column is taken as the row id passed to updateStatus.
			int ccbId = c.getInt(0);
			Logger.error("update========================" + ccbId + "txId" + "=" + txId);
			mydb.updateStatus(ccbId, "-1", txId);
		}
		if (c != null)
			c.close();

	}

	/**
	 * Shows the loading layout, hides the list and empty tip, and sends NG0003 for page i with the
	 * last known total, 0 until countPage is set. The answer records page and countPage even on
	 * error, and an error shows the empty tip. On success the page items are appended to list,
	 * local rows are added at the top, and the adapter is created or updated before the list is
	 * shown again.
	 */
	private void request(int i) throws Exception{

		comunicateLayout.setVisibility(View.VISIBLE);
		kuaiXunListView.setVisibility(View.GONE);
		emptyTv.setVisibility(View.GONE);
		NG0003Request.Pager params = new NG0003Request.Pager();
		params.pageNo = i;
		
		
		int totPage = 0;
		try {
			totPage = Integer.parseInt(countPage);
		} catch (Exception e) {
			// countPage 尚未赋值时总页数按 0 处理
		}
		params.totalPages = totPage;
		params.redlist = redlist;
		params.countList = countList;

		NG0003Request request = new NG0003Request();
		request.send(params, new ResultListener() {
			@Override
			public void onExecuted(Object input, Throwable error) {
				NG0003Request.Pager pager = (NG0003Request.Pager) input;
				page = Integer.toString(pager.pageNo);
				countPage = Integer.toString(pager.totalPages);
				Logger.debug(String.format("YXMessageCenterActivity：%s,%s,%s", page, countPage, error));
				if (error != null) {
					comunicateLayout.setVisibility(View.GONE);
					emptyTv.setVisibility(View.VISIBLE);
					return;
				}
				try {
					pager = (NG0003Request.Pager) input;
					// An answer with items marks the flash page as loaded, so onPageSelected stops
					// requesting it again.
					if (pager.items != null && !pager.items.isEmpty()) {
						isNewFlashRequest = true;
						Iterator<?> itr = pager.items.iterator();
						while (itr.hasNext()) {
							list.add((JSONObject) itr.next());

						}
					}

					// Local rows -2 to -4 are added only for a logged-in user or when
					// LocalSysMsgUserStore holds a phone. Each syncs its FlashManager read state
					// from the store and is added once, at index 0 of both lists.
					if (CcbApplication.isLoggedIn()
							|| !TextUtils.isEmpty(LocalSysMsgUserStore.getPhoneForToken(mContext))) {
						LocalSysMsgDao msgDao = new LocalSysMsgDao(CcbApplication.getInstance().appContext);
						List<LocalSysMsg> msgs = msgDao.loadAllMsgs();
						msgDao.close();
						if (msgs != null && msgs.size() != 0) {
							for (LocalSysMsg m : msgs) {
								if (m.getMsgType().equals("-2")) {
									FlashManager.setReadState(FlashType.TYPE_VOICE_FINGERPRINT, m.getIsAlreadyRead());
									// The presence check keeps a later page from adding the same
									// local row again.
									if(!isLocalMsgAlreadyExistInlist(list, "-2")){
										 JSONObject userInfoAddObj=new JSONObject();
									      userInfoAddObj.put("txTitle",getResources().getString(com.symetor.common.R.string.LOCAL_TITLE_VoiceFingerprint));
									      userInfoAddObj.put("content",getResources().getString(com.symetor.common.R.string.LOCAL_CONTENT_VoiceFingerprint));
									      userInfoAddObj.put("txId","-2");
									      userInfoAddObj.put("squence","");
									      userInfoAddObj.put("opDate",RequestHelper.getCurrentDate());
									      userInfoAddObj.put("branchCode","111111110");
									      list.add(0,userInfoAddObj);
									      
									      Map kxnewsRedMap = new HashMap();
									      kxnewsRedMap.put("status",String.valueOf(FlashManager.getReadState(FlashType.TYPE_VOICE_FINGERPRINT)));
									      kxnewsRedMap.put("txId", "-2");
									      redlist.add(0,(HashMap<String, String>) kxnewsRedMap);
									}
								} else if (m.getMsgType().equals("-3")) {
									FlashManager.setReadState(FlashType.TYPE_CCBSTORE, m.getIsAlreadyRead());
									if(!isLocalMsgAlreadyExistInlist(list, "-3")){
										 JSONObject userInfoAddObj=new JSONObject();
									      userInfoAddObj.put("txTitle",getResources().getString(com.symetor.common.R.string.LOCAL_TITLE_Ccbstore));
									      userInfoAddObj.put("content",getResources().getString(com.symetor.common.R.string.LOCAL_CONTENT_Ccbstore));
									      userInfoAddObj.put("txId","-3");
									      userInfoAddObj.put("squence","");
									      userInfoAddObj.put("opDate",RequestHelper.getCurrentDate());
									      userInfoAddObj.put("branchCode","111111110");
									      list.add(0,userInfoAddObj);
									      
									      Map kxnewsRedMap = new HashMap();
									      kxnewsRedMap.put("status",String.valueOf(FlashManager.getReadState(FlashType.TYPE_CCBSTORE)));
									      kxnewsRedMap.put("txId", "-3");
									      redlist.add(0,(HashMap<String, String>) kxnewsRedMap);
									}
								} else if (m.getMsgType().equals("-4")) {
									FlashManager.setReadState(FlashType.TYPE_CCBCOCKPIT, m.getIsAlreadyRead());
									if(!isLocalMsgAlreadyExistInlist(list, "-4")){
										 JSONObject userInfoAddObj=new JSONObject();
									      userInfoAddObj.put("txTitle",getResources().getString(com.symetor.common.R.string.LOCAL_TITLE_Cibstore));
									      userInfoAddObj.put("content",getResources().getString(com.symetor.common.R.string.LOCAL_CONTENT_Cibstore));
									      userInfoAddObj.put("txId","-4");
									      userInfoAddObj.put("squence","");
									      userInfoAddObj.put("opDate",RequestHelper.getCurrentDate());
									      userInfoAddObj.put("branchCode","111111110");
									      list.add(0,userInfoAddObj);
									      
									      Map kxnewsRedMap = new HashMap();
									      kxnewsRedMap.put("status",String.valueOf(FlashManager.getReadState(FlashType.TYPE_CCBCOCKPIT)));
									      kxnewsRedMap.put("txId", "-4");
									      redlist.add(0,(HashMap<String, String>) kxnewsRedMap);
									}
								}
							}

						}
					}

					// Unassigned messages, here the -5 row, are added whatever the login state.
					LocalSysMsgDao msgDao = new LocalSysMsgDao(CcbApplication.getInstance().appContext);
					List<LocalSysMsg> msgs = msgDao.loadUnassignedMsgs();
					msgDao.close();
					if (msgs != null && msgs.size() != 0) {
						for (LocalSysMsg m : msgs) {
							if (m.getMsgType().equals("-5")) {
								FlashManager.setReadState(FlashType.TYPE_THEME, m.getIsAlreadyRead());
								if(!isLocalMsgAlreadyExistInlist(list, "-5")){
									 JSONObject userInfoAddObj=new JSONObject();
								      userInfoAddObj.put("txTitle",getResources().getString(com.symetor.common.R.string.LOCAL_TITLE_Theme));
								      userInfoAddObj.put("content",getResources().getString(com.symetor.common.R.string.LOCAL_CONTENT_Theme));
								      userInfoAddObj.put("txId","-5");
								      userInfoAddObj.put("squence","");
								      userInfoAddObj.put("opDate",RequestHelper.getCurrentDate());
								      userInfoAddObj.put("branchCode","111111110");
								      list.add(0,userInfoAddObj);
								      
								      Map kxnewsRedMap = new HashMap();
								      kxnewsRedMap.put("status",String.valueOf(FlashManager.getReadState(FlashType.TYPE_THEME)));
								      kxnewsRedMap.put("txId", "-5");
								      redlist.add(0,(HashMap<String, String>) kxnewsRedMap);
								}
							}
						}

					}

					boolean platformFlag2 = false;
					// The -6 row needs platformFlag2 to be "1" and the delete flag to be unset;
					// only the first row is checked for an existing -6 entry.
					platformFlag2 = "1".equals(mbsSharedPreferences.getString("platformFlag2", "0")) ? true : false;
					if (platformFlag2) {
						if (list.isEmpty() || !"-6".equals(list.get(0).get("txId"))) {
							if (!mbsSharedPreferences.getBoolean("login_integrated_del", false)) {
								JSONObject userInfoAddObj = new JSONObject();
								userInfoAddObj.put("txTitle", getResources().getString(com.symetor.common.R.string.LOCAL_TITLE_LoginIntegrated));
								userInfoAddObj.put("content",
										getResources().getString(com.symetor.common.R.string.LOCAL_CONTENT_LoginIntegrated));
								userInfoAddObj.put("txId", "-6");
								userInfoAddObj.put("squence", "");
								userInfoAddObj.put("opDate", RequestHelper.getCurrentDate());
								userInfoAddObj.put("branchCode", "111111110");
								list.add(0, userInfoAddObj);

								Map kxnewsRedMap = new HashMap();
								kxnewsRedMap.put("status", String.valueOf(FlashManager.getReadState(FlashType.TYPE_CCBLOGININTEGRATED)));
								redlist.add(0, (HashMap<String, String>) kxnewsRedMap);
							}
						}
					}

					// 将 -3 类消息移到列表首位
					if (null != list) {
						// Moves the first -3 row and its redlist entry to index 0 together so the
						// lists stay aligned. Example: rows A, B, -3 become -3, A, B.
						for (int i = 0; i < list.size(); i++) {
							JSONObject map = list.get(i);
							if ("-3".equals(map.getString("txId"))) {
								list.remove(i);
								list.add(0, map);

								HashMap<String, String> map2 = redlist.remove(i);
								redlist.add(0, map2);
								break;
							}
						}
					}

				} catch (Throwable throwable) {
					// A failure while merging is logged, and the adapter is still updated with
					// whatever was built.
					Logger.error(throwable.toString());
				}

				if (myNewApdater == null) {
					myNewApdater = new FlashAdapter(YXMessageCenterActivity.this, list, redlist, mydb);
					kuaiXunListView.setAdapter(myNewApdater);
				} else {
					myNewApdater.updateData(list, redlist);
				}

				if (myNewApdater.getCount() == 0) {
					emptyTv.setVisibility(View.VISIBLE);
				}

				comunicateLayout.setVisibility(View.GONE);
				kuaiXunListView.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Rows without a txId throw JSONException inside the loop and are skipped; an empty list
	 * returns false.
	 */
	private boolean isLocalMsgAlreadyExistInlist(ArrayList<JSONObject> list, String txId) {
		boolean isLocalMsgAlreadyExistInlist = false;
		if (!list.isEmpty()) {
			for (JSONObject map1 : list) {
				try {
					if (txId.equals(map1.getString("txId"))) {
						isLocalMsgAlreadyExistInlist = true;
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return isLocalMsgAlreadyExistInlist;
	}

	/**
	 * Counts flash rows with status "0", then closes mydb, so callers get the database closed
	 * afterwards.
	 */
	public int getNum(Context mContext) {
		int num = 0;
		Cursor c = mydb.queryByStatus("0");
		num = c.getCount();
		if (c != null) {
			c.close();
		}
		mydb.closeDb();
		return num;
	}

	@Override
	public void onResult(Object arg0) {
		if (arg0 != null && currentLabel == 2) {
			Bundle bundle = (Bundle) arg0;
			list = (ArrayList<JSONObject>) bundle.getSerializable("list");
			redlist = (ArrayList<HashMap<String, String>>) bundle.getSerializable("redList");

			if (myNewApdater == null) {
				myNewApdater = new FlashAdapter(this, list, redlist, mydb);
				kuaiXunListView.setAdapter(myNewApdater);
			} else {
				myNewApdater.updateData(list, redlist);
			}

			if (myNewApdater.getCount() == 0) {
				emptyTv.setVisibility(View.VISIBLE);
			}
		} else if (arg0 != null && currentLabel == 0) {
			Bundle bundle = (Bundle) arg0;
			List<DownloadMsgBean> msgBean = (List<DownloadMsgBean>) bundle.getSerializable("list");
			Logger.debug("===(tmpList == null)===" + (msgBean == null));
			if (msgBean != null) {
				Logger.debug("===(tmpList size )===" + msgBean.size());
				int curSize = msgBean.size() == 0 ? 10 : msgBean.size();
				itemPosition1 = 0;
				items01 = addMsg(1,curSize);
				if (myNewApdater01 == null) {
					myNewApdater01 = new YXMessageCenterAdapter(this, items01);
					accountListView.setAdapter(myNewApdater01);
				} else {
					myNewApdater01.setItems(items01);
				}
			}
		} else if (arg0 != null && currentLabel == 1) {
			Bundle bundle = (Bundle) arg0;
			List<DownloadMsgBean> msgBean = (List<DownloadMsgBean>) bundle.getSerializable("list");
			Logger.debug("===(tmpList == null)===" + (msgBean == null));
			if (msgBean != null) {
				Logger.debug("===(tmpList size )===" + msgBean.size());
				int curSize = msgBean.size() == 0 ? 10 : msgBean.size();
				itemPosition2 = 0;
				items02 = addMsg(2,curSize);
				if (myNewApdater02 == null) {
					myNewApdater02 = new YXMessageCenterAdapter(this, items02);
					accountListView.setAdapter(myNewApdater02);
				} else {
					myNewApdater02.setItems(items02);
				}
			}

		}

	}
	
	/** 按当前标签替换对应的消息列表 */
	public void updateItems(List<YXMessageBean> items) {
		// Replaces only the reference for the visible page; the adapter is not told.
		if (currentLabel == 1) {
			items02 = items;
		}

		if (currentLabel == 0) {
			items01 = items;
		}
	}

	/**
	 * Both setters make their button active with the normal style; changeAllSelectBtnText and the
	 * start of edit mode grey them again.
	 */
	public void setBtnDeleteClickable() {
		btnDelete.setClickable(true);
		btnDelete.setBackgroundResource(com.brinolin.main.R.drawable.input_small_button_style);
	}

	public void setBtnReadClickable() {
		btnRead.setClickable(true);
		btnRead.setBackgroundResource(com.brinolin.main.R.drawable.input_small_button_style);
	}

	/**
	 * One RequestInfo is reused by every NG0101 call; requestNG0101 refills its fields before each
	 * submit.
	 */
	private RequestInfo cmdNG0101 = new RequestInfo();
	private EbsBaseHandler handlerNG0101 = new EbsBaseHandler() {
		// Any response text containing "errCode" goes to handleDefaultErr. Otherwise the first
		// entry of the response array supplies QUESTION_INFO and QUESTION_FLAG, and a missing key
		// throws JSONException to the caller.
		@Override
		protected void handleRightJson(JSONObject response) throws JSONException {
			if (response.toString().contains("errCode")) {
				handleDefaultErr(response);
				return;
			}

			JSONArray jsonAry = response.getJSONArray("response");
			JSONObject resultDateJsonObject = jsonAry.getJSONObject(0).getJSONObject("result");

			String questionInfo = resultDateJsonObject.getString("QUESTION_INFO");
			String flag = resultDateJsonObject.getString("QUESTION_FLAG");

			// QUESTION_FLAG 为 "1" 时表示已设置过问题
			if ("1".equals(flag)) {
				Intent intent = new Intent(YXMessageCenterActivity.this, BindUpdateAnswerAct.class);
				intent.putExtra("question_info", questionInfo);
				YXMessageCenterActivity.this.startActivity(intent);
			} else {
				Intent intent = new Intent(YXMessageCenterActivity.this, BindSetQuestionAct.class);
				YXMessageCenterActivity.this.startActivity(intent);
			}
		}
	};

	/**
	 * Builds the NG0101 body with the logged-in user id and submits it to the shared RequestQueue;
	 * handlerNG0101 picks the next screen from the answer.
	 */
	private void requestNG0101() {
		cmdNG0101.url = StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable3);
		cmdNG0101.handler = handlerNG0101;
		cmdNG0101.parserClass = CommonOperation.class.getName();

		HashMap<String, String> mapNG0101 = new HashMap<String, String>();
		mapNG0101.put("txCode", "NG0101");
		mapNG0101.put("USERID", CcbApplication.getInstance().getLoginUserId());
		mapNG0101.put("QUERY_ENTRY", "1");


		cmdNG0101.body = mapNG0101;
		cmdNG0101.loginType = 100;

		RequestQueue.getInstance().submit((Object) cmdNG0101);
	}

	/**
	 * A RESULT_OK return for request code 100 repeats the NG0101 query, so the next screen is
	 * chosen again.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == 100) {
			requestNG0101();
		}
	}
}
