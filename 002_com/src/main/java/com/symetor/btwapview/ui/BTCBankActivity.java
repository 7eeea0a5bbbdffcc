/*
 * Shows one page described by the server. onCreate takes the shared WapViewController and
 * QueryResult from CcbApplication, registers a PageState for this screen with the controller, and
 * has BTCElementFactory draw each row into cardContainer. A one-shot layout listener then pins the
 * button bar to the bottom. The title bar gets a sidebar button or a back button, chosen from the
 * session host name and the controller's clear-on-exit flag. Back key, resume and page show are
 * passed to the controller's pageStack, and onActivityResult either copies a picked contact into
 * page EditTexts (request 200) or re-dispatches the controller's action (request 700).
 */
package com.symetor.btwapview.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.MainActivity;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.domain.PageState;
import com.symetor.btwapview.domain.QueryResult;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.btwapview.util.SessionProxy;
import com.symetor.comm.ui.drawer.DrawerManager;
import com.symetor.common.listener.DisplayUtils;
import com.symetor.common.log.Logger;
import com.symetor.login.FirstLoginActivity;
import com.symetor.login.LoginActivity;
import com.symetor.mobile.security.UserTokenChecker;
import com.symetor.setting.ThemeManager;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BTCBankActivity extends CcbBaseAct {

	/** 根布局 */
	private LinearLayout mainLayout;

	/** 标题栏 */
	private RelativeLayout titleBar;

	/** 内容布局 */
	private LinearLayout contentLayout;
	/** 标题与内容的竖向布局 */
	private LinearLayout cardContainer;

	/**
	 * Button bar below the form; addLayoutListener gives it a top margin when the content leaves
	 * room under it.
	 */
	private LinearLayout bottomLayout;

	/** 按扭布局 */
	private LinearLayout buttonLayout;

	/**
	 * Offered to mainLayout as a focusable view in onCreate and asked for focus on every onResume.
	 */
	private View focusView;

	/** page数据 */
	private QueryResult bankData;

	/** 电话本处理对话框 */
	private Dialog contactDialog, warnDialog;

	/** 电话本查询结果 */
	private Cursor phone;

	/** btwap flow */
	private WapViewController btwFlow;

	/** 红点 **/
	private View redDot;

	/** 是否永远刷新 **/
	private boolean skipRefresh = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The PageState is added to the controller before any element is drawn with that same
		// controller. Any exception while building the page finishes the activity and returns
		// before title buttons are added.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ccb_btw_activity_main);
		setTheme(R.style.ccb_btw_theme);
		CcbApplication customApp = (CcbApplication) getApplicationContext();
		btwFlow = customApp.getWapViewController();
		bankData = customApp.getQueryResult();
		customApp.putGlobalParam("g_device", "A");

		mainLayout = (LinearLayout) findViewById(R.id.body);
		titleBar = (RelativeLayout) findViewById(R.id.title);
		contentLayout = (LinearLayout) findViewById(R.id.content);
		cardContainer = (LinearLayout) findViewById(R.id.cardcontainer);
		bottomLayout = (LinearLayout) findViewById(R.id.buttonbar);
		buttonLayout = (LinearLayout) findViewById(R.id.buttonlayout);
		customApp.setButtonLayout(buttonLayout);
		focusView = findViewById(R.id.focusableview);

		mainLayout.setBackgroundResource(R.drawable.ccb_comm_bg0);
		mainLayout.focusableViewAvailable(focusView);

		// title栏处理
		titleBar.setBackgroundResource(com.symetor.common.R.drawable.ccb_title_bg);
		// 当前有主题，设置主题背景
		int attrResId = ThemeManager.getInstance().getAttrResId(
				R.attr.btw_ccb_common_title_bg);
		// -1 is treated as no themed value, so the default title background set just above stays.
		if (attrResId != -1) {
			titleBar.setBackgroundResource(attrResId);
		}
		titleBar.getLayoutParams().height = LayoutConfig.itemHeight;

		try {
			btwFlow.addPage(new PageState(this, bankData, cardContainer,
					titleBar, contentLayout, bottomLayout));
			ElementRenderer factory = null;
			// Null rows are skipped, and a row for which the factory returns null draws nothing;
			// each drawn element is appended into cardContainer with the navigate action.
			for (ElementNode xml : bankData.getRows()) {
				if (null != xml) {
					factory = BTCElementFactory.create(this, xml, btwFlow);
					if (null != factory)
						factory.draw("card", FormDataResolver.ACTION_NAVIGATE, cardContainer, 0,
								null);
				}
			}

			/** 处理底部按钮遮挡表单事件 */
			addLayoutListener();
		} catch (Exception e) {
			// Logging and finishing here closes a page that failed to render instead of showing it
			// half built.
			Logger.error(e.toString());
			// 结束该界面
			this.finish();
			return;
		}
		// A host name of "yes" leaves the title without a left button. "no", an empty value or any
		// other value all pick the sidebar button when clear-on-exit is set and the back button
		// otherwise.
		String hostName = new SessionProxy(btwFlow).getHostName();
		boolean clearOnExit = btwFlow.getClearOnExit();
		if (!BtwapUtils.isEmpty(hostName)
				&& ("yes".equals(hostName) || "no".equals(hostName))) {
			if ("no".equals(hostName)) {
				if (clearOnExit) {
					// 显示菜单按钮
					showSidebarButton();
				} else {
					// 显示返回按钮
					showBackButton();
				}
			}

		} else if (clearOnExit) {
			// 显示菜单按钮
			showSidebarButton();
		} else {
			// 显示按钮
			showBackButton();
		}

	}

	/**
	 * 处理底部按钮遮挡表单事件
	 */
	private void addLayoutListener() {
		bottomLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The listener removes itself first, so the repositioning runs once, after
						// the first layout pass.
						bottomLayout.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						ViewGroup content = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
						int[] ints = new int[2];
						bottomLayout.getLocationOnScreen(ints);
						int[] contentLocation = new int[2];
						content.getLocationOnScreen(contentLocation);
						// y is the bottom edge of the button bar, measured from the top of the
						// window content. Example: content top at screen y 50, bar top at 650 and
						// bar height 100 give y = 700. With a content height of 1000, the bar gets
						// a top margin of 300 and sits at the bottom.
						int y = ints[1] - contentLocation[1] + bottomLayout.getHeight();
						int height = content.getHeight();
						// When the bar already reaches or passes the bottom (height - y <= 0), the
						// layout is left as it is.
						if (height - y > 0) {
						    // 重新设置按钮布局位置
							ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bottomLayout
									.getLayoutParams();
							params.topMargin = height - y;
							bottomLayout.setLayoutParams(params);
							// 表单奖其顶住按钮
							ScrollView formScrollView = (ScrollView) cardContainer
									.getParent().getParent();
							// The cast requires cardContainer's grandparent to be a ScrollView;
							// fill-viewport stretches the form down to the moved bar.
							formScrollView.setFillViewport(true);
						}
					}
				});
	}

	/**
	 * 显示菜单按钮
	 */
	protected void showSidebarButton() {
		// The inflated menu view holds the red dot that updateTitleReddot toggles; redDot stays
		// null when the back button is shown instead.
		View view = View.inflate(mContext, R.layout.ccb_comm_title_menu, null);
		redDot = view.findViewById(R.id.redDot);
		// 生成按扭，并设置监听
		Button titleButton = (Button) view.findViewById(R.id.titleMenu);
		titleButton.setHeight(LayoutConfig.itemWidth);
		// 当前有主题，设置主题背景
		int attrResId = ThemeManager.getInstance().getAttrResId(
				R.attr.btw_ccb_common_title_btn_sidebar);
		if (attrResId != -1) {
			titleButton.setBackgroundResource(attrResId);
		}
		titleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Activity parent = BTCBankActivity.this.getParent();
				// The sidebar opens only when this activity is hosted inside a CategoryActivity;
				// otherwise the click is just logged.
				if (parent instanceof CategoryActivity) {
					((CategoryActivity) parent).onTopEntryLoaded();
				} else {
					Logger.error("不再CategoryActivity,无法调用显示侧边栏");
				}
			}
		});

		// 标题栏添加菜单按钮
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		param.addRule(RelativeLayout.CENTER_VERTICAL);
		titleBar.addView(view, param);

		// Once the menu button is placed, the controller's clear-on-exit flag is reset, so later
		// reads of getClearOnExit on this controller return false.
		btwFlow.setClearOnExit(false);
	}

	/**
	 * 显示返回按钮
	 */
	protected void showBackButton() {
		Button titleBackButton = new Button(this);
		titleBackButton.setHeight(LayoutConfig.itemWidth);
		titleBackButton.setBackgroundResource(R.drawable.ccb_title_left_btn_back);
		// 当前有主题，设置主题背景
		int attrResId = ThemeManager.getInstance().getAttrResId(
				R.attr.btw_ccb_common_title_btn_back);
		if (attrResId != -1) {
			titleBackButton.setBackgroundResource(attrResId);
		}

		checkFlowView(titleBackButton);
		titleBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Back leaves the flow only when history is not kept, no long timeout is set and
				// the stack is at its first page. In that case it opens FirstLoginActivity if the
				// login token is invalid and LoginActivity otherwise, passing the controller flags
				// as extras. In every other case goBack(0) on the page stack handles it.
				if (!btwFlow.getKeepHistory() && !btwFlow.getLongTimeout()
						&& btwFlow.pageStack.isAtFirstPage()) {

					Intent intent = new Intent();
					intent.putExtra("otherBTW", btwFlow.getKeepHistory());
					intent.putExtra("pay", btwFlow.getLongTimeout());
					intent.putExtra("unitLogin", btwFlow.getCacheEnabled());
					intent.putExtra("showWelcom", "true");
					intent.putExtra("startActivityForResult", true);
					if (!new UserTokenChecker(mContext).isLoginValid()) {
						intent.setClass(mContext,
								FirstLoginActivity.class);
					} else {
						// 跳到登录页面
						intent.setClass(mContext,
								LoginActivity.class);
					}

					// The page stack and the session data are both cleared before the login screen
					// is started.
					btwFlow.pageStack.clear();
					// 手工清除
					btwFlow.clearSessionData();
					startActivity(intent);
				} else {
					btwFlow.pageStack.goBack(0);
				}
			}
		});
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		param.addRule(RelativeLayout.CENTER_VERTICAL);
		titleBar.addView(titleBackButton, param);
	}

	@Override
	protected void onPageShow() {
		// The page stack is activated before the base class runs its own page-show handling.
		btwFlow.pageStack.activate();
		super.onPageShow();
	}

	@Override
	public void finish() {
		// Any dialog still open is dismissed before the window finishes; the base finish is then
		// called with null and -1.
		if (warnDialog != null) {
			warnDialog.dismiss();
		}
		if (contactDialog != null) {
			contactDialog.dismiss();
		}
		super.finish(null, -1);
	}

	@Override
	public void finishWithAnim(Animation inAnim, Animation outAnim) {
		super.finishWithAnim(inAnim, outAnim);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按后退键，执行回退栈操作
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key goes to the page stack and is still passed to the base class, so both
			// handle it.
			btwFlow.pageStack.onBackKey();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Without a controller or page data the page cannot be shown, so the activity finishes.
		if (btwFlow != null && (bankData != null)) {
			// skipRefresh is false only right after request 700 in onActivityResult. For that one
			// resume the dismiss message is not sent, and the flag then goes back to true.
			if (skipRefresh) {
				DomainActionHandler.dismissHandler.sendEmptyMessage(0);
			}
			skipRefresh = true;
			focusView.requestFocus();
			super.onResume();
		} else {
			this.finish();
		}
	}

	@Override
	public void updateTitleReddot() {
		// The dot is visible only while the drawer has visible items. Visibility is written only
		// when it has to change, and nothing happens when only the back button exists.
		if (null != redDot) {
			if (!DrawerManager.hasVisibleItems()
					&& redDot.getVisibility() == View.VISIBLE) {
				redDot.setVisibility(View.GONE);
			} else if (DrawerManager.hasVisibleItems()
					&& redDot.getVisibility() != View.VISIBLE) {
				redDot.setVisibility(View.VISIBLE);
			}
		}
	}

	/*
	 * 获取联系人手机号码
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 200 carries a picked contact and request 700 re-dispatches the controller's
		// action; other request codes and non-OK results are ignored.
		if (resultCode == Activity.RESULT_OK && requestCode == 200) {
			Context context = mContext;
			// Dialogs use the MainActivity instance when this activity's parent chain ends in a
			// MainActivity, and mContext otherwise.
			if (!(mContext instanceof MainActivity)) {
				Activity activity = (Activity) (mContext);
				while (activity.getParent() != null) {
					activity = activity.getParent();
				}
				if (activity instanceof MainActivity) {
					context = MainActivity.getInstance();
				}
			}
			try {
				Cursor cursor = managedQuery(data.getData(), null, null, null,
						null);
				cursor.moveToFirst();
				// 取得联系人ID
				int id = cursor.getInt(cursor
						.getColumnIndex(ContactsContract.Contacts._ID));
				// 取得电话号码(可能存在多个号码)
				if (phone != null && !phone.isClosed()) {
					// A cursor left over from an earlier pick is closed before it is replaced.
					phone.close();
				}
				// Phone rows are selected by the contact's int id, which is joined into the
				// selection string.
				phone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
				phone.moveToFirst();
			} catch (Exception e) {
				Logger.info(getResources().getString(
						R.string.ccb_btw_activity_main_runtime_fialed)
						+ e.toString());
				// Any failure while reading, such as an empty result or a missing column, shows
				// the warning dialog and returns before the phone cursor is used.
				showWarnDialog(context, R.string.ccb_btw_bank_runtime_danger);
				return;
			}
			// 如果该联系人无对应的手机号码，则提示用户：该联系人无手机号码
			if (phone.getCount() == 0) {
				String warnDialogStr = getResources().getString(
						R.string.ccb_btw_bank_runtime_phone_empty);
				Toast.makeText(mContext, warnDialogStr, Toast.LENGTH_LONG)
						.show();
			} else if (phone.getCount() == 1) {
				String phoneStr = phone.getString(phone
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				SessionProxy proxy = new SessionProxy(btwFlow);
				HashMap<String, String> hashMap = proxy.getExtraParams();
				// The name field's id is the absolute hash of the extra-param key whose value is
				// "name"; a key hashing to -42 targets view id 42. When no such key exists, only
				// the number is filled.
				String nameExtraKey = findKeyByValue("name", hashMap, phone);
				if (nameExtraKey != null) {
					String name = phone.getString(phone
							.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					int vId = nameExtraKey.hashCode() > 0 ? nameExtraKey
							.hashCode() : -(nameExtraKey.hashCode());
					setEditText(proxy, vId, name);
				}
				// A null number becomes empty. Dashes, spaces and any "+86" are then removed, so
				// "+86 123-4567" becomes "1234567".
				phoneStr = phoneStr == null ? "" : phoneStr;
				phoneStr = phoneStr.replaceAll("-", "").replaceAll(" ", "")
						.replace("+86", "");
				// The number goes to the field whose id is the session's status code.
				int vId = proxy.getStatusCode();
				setEditText(proxy, vId, phoneStr);
			} else if (phone.getCount() > 1) {
				// With several numbers, the name is read from the first row before the loop moves
				// the cursor.
				final String name = phone.getString(phone
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				final List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
				for (int i = 0; i < phone.getCount(); i++) {
					String phoneNumber = phone.getString(phone
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("number", phoneNumber + "");
					list.add(map);
					phone.moveToNext();
				}
				// The dialog is shown before its window content is replaced at the end of this
				// branch. It cannot be cancelled, so it closes only through a list item or the
				// cancel button.
				contactDialog = new AlertDialog.Builder(context).create();
				contactDialog.show();
				contactDialog.setCancelable(false);
				ListView listView = new ListView(mContext);
				listView.setDivider(getResources().getDrawable(
						R.drawable.detail_xuxian));
				listView.setVerticalScrollBarEnabled(false);
				listView.setAdapter(new SimpleAdapter(mContext, list,
						R.layout.ccb_btw_bank_list_column, new String[] { "number" },
						new int[] { R.id.number }));
				View dialog_view = LayoutInflater.from(context).inflate(
						R.layout.ccb_btw_bank_alert_view, null);
				// 获取对话框上的布局
				LinearLayout layout = (LinearLayout) dialog_view
						.findViewById(R.id.alertCont);
				// The listener uses the captured name and list, because the cursor is closed right
				// after this branch builds the dialog.
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						SessionProxy proxy = new SessionProxy(btwFlow);
						HashMap<String, String> hashMap = proxy
								.getExtraParams();
						String nameExtraKey = findKeyByValue("name", hashMap,
								phone);
						if (nameExtraKey != null) {
							int vId = nameExtraKey.hashCode() > 0 ? nameExtraKey
									.hashCode() : -(nameExtraKey.hashCode());
							setEditText(proxy, vId, name);
						}
						String selectedPhone = list.get(position).get("number");
						selectedPhone = selectedPhone == null ? ""
								: selectedPhone;
						selectedPhone = selectedPhone.replaceAll("-", "")
								.replaceAll(" ", "").replace("+86", "");
						int vId = proxy.getStatusCode();
						setEditText(proxy, vId, selectedPhone);
						contactDialog.dismiss();
					}
				});
				layout.addView(listView);
				LinearLayout buttonLayout = (LinearLayout) dialog_view
						.findViewById(com.symetor.common.R.id.buttonLayout);
				Button button = new Button(this);
				button.setText(R.string.ccb_btw_bank_cancel);
				button.setBackgroundResource(LayoutConfig.primaryButtonDrawable);
				button.setTextColor(LayoutConfig.highlightColor);
				button.setTextSize(DisplayUtils.toTextSize(mContext,
						LayoutConfig.valueTextSize));
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
						1);
				buttonLayout.addView(button, layoutParams);
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						contactDialog.dismiss();
					}
				});
				// 将自定义layout添加到dialog中
				contactDialog.getWindow().setContentView(dialog_view);
			}
			// Reached after every count case, including the multi-number dialog, which no longer
			// reads the cursor.
			phone.close();
		} else if (resultCode == Activity.RESULT_OK && requestCode == 700) {
			if (null != btwFlow) {
				// Setting skipRefresh to false stops the next onResume from sending the dismiss
				// message after this dispatch.
				skipRefresh = false;
				btwFlow.dispatchAction();
			}
		}
	}

	/**
	 * 根据value得到key
	 * 
	 * @param key
	 * @param hashMap
	 * @param phone
	 * @return
	 */
	private String findKeyByValue(String key,
			HashMap<String, String> hashMap, Cursor phone) {
		// Returns the first key whose value equals the given string. It returns null for a null or
		// empty map or when nothing matches. When several keys match, HashMap iteration order
		// decides which one is returned.
		String returnKey = null;
		if (hashMap != null && hashMap.size() > 0) {
			Set<Map.Entry<String, String>> entrys = hashMap.entrySet();
			Iterator<Map.Entry<String, String>> iterator = entrys.iterator();
			String hashKey;
			String value;
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = iterator.next();
				hashKey = entry.getKey();
				value = entry.getValue();
				if (null != value && value.equals(key)) {
					returnKey = hashKey;
					return returnKey;
				}
			}
		}
		return null;
	}

	/**
	 * @param proxy
	 * @param vId
	 * @param str
	 */
	private void setEditText(SessionProxy proxy, int vId, String str) {
		// The session content view is searched first, then the current view of the page stack. If
		// the id finds no view, or a view that is not an EditText, nothing is written.
		View vRoot = null;
		if (proxy.getContentView() != null) {
			vRoot = proxy.getContentView().findViewById(vId);
		}
		if (null == vRoot) {
			vRoot = btwFlow.pageStack.getCurrentView().findViewById(vId);
		}
		if (vRoot instanceof EditText) {
			((EditText) vRoot).setText(str);
		}
	}

	/**
	 * 读取联系人失败时弹出提示对话框
	 * 
	 * @param context
	 *            对话框所用的Context
	 * @param strSrc
	 *            文本框文件ID
	 */
	private void showWarnDialog(Context context, int strSrc) {
		// Kept in warnDialog so finish can dismiss it.
		warnDialog = new AlertDialog.Builder(context).create();
		warnDialog.setCancelable(false);
		// Shown before the window content is swapped for the custom layout at the end.
		warnDialog.show();
		View dialog_view = LayoutInflater.from(this).inflate(
				R.layout.ccb_btw_bank_custom_dialog, null);
		// 设置对话框提示信息的图片
		ImageView imgView = (ImageView) dialog_view
				.findViewById(R.id.icon);
		imgView.setPadding(0, 0, LayoutConfig.gapC, 0);
		imgView.setImageResource(R.drawable.warn);
		// 获取对话框上的布局
		LinearLayout layout = (LinearLayout) dialog_view
				.findViewById(R.id.alertCont);
		TextView textView = new TextView(this);
		textView.setTextColor(mContext.getResources().getColor(
				LayoutConfig.whiteColorId));
		textView.setTextSize(DisplayUtils.toTextSize(mContext,
				LayoutConfig.summaryTextSize));
		textView.setText(strSrc);
		layout.addView(textView);
		LinearLayout buttonLayout = (LinearLayout) dialog_view
				.findViewById(com.symetor.common.R.id.buttonLayout);
		Button button = new Button(this);
		button.setText(R.string.ccb_btw_bank_sure);
		button.setBackgroundResource(LayoutConfig.primaryButtonDrawable);
		button.setTextColor(LayoutConfig.highlightColor);
		button.setTextSize(DisplayUtils.toTextSize(mContext,
				LayoutConfig.valueTextSize));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, LayoutConfig.tabHeight, 1);
		buttonLayout.addView(button, layoutParams);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				warnDialog.dismiss();
			}
		});
		// 将自定义layout添加到dialog中
		warnDialog.getWindow().setContentView(dialog_view);
	}

}
