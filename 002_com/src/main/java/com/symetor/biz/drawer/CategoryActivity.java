/*
 * Hosts child pages inside one frame, with an optional left drawer run as an embedded activity.
 * Callers set the static launchIntent or pageIntent before starting this activity. onCreate reads
 * the drawer options from that intent, embeds DrawerLeft and then shows the intent as the first
 * page. Every page start and every forwarded action waits for an open drawer to close first.
 * onEntryLoaded and canShowNextPage together can block opening the same page twice in a row, and a
 * local broadcast receiver switches the fling gesture on and off.
 */
package com.symetor.biz.drawer;

import com.symetor.utils.ReceiverCompat;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.symetor.android.mif.R;
import com.symetor.base.ActionCallback;
import com.symetor.base.CcbActGroup;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.PageInfo;
import com.symetor.comm.ui.MbsFrameLayout;
import com.symetor.comm.ui.drawer.DrawerContainer;
import com.symetor.common.log.Logger;
import com.symetor.utils.BitmapUtils2;

public class CategoryActivity extends CcbActGroup {

	/** 组内首页的 Intent：调用方先设置它再启动 CategoryActivity */
	public static Intent launchIntent;
	/**
	 * 同 launchIntent 的交接字段（btwapview 的名字）。不为空时 onCreate 用它替换 launchIntent 并清空，
	 * 所以两者中后设置的一个生效。
	 */
	public static Intent pageIntent;

	/**
	 * Id under which the drawer activity is registered with localManager and later fetched back.
	 */
	private final String leftDrawerActivityName = "left_drawer_activity";

	private DrawerContainer drawerContainer;

	private ViewGroup drawerHolder;

	private DrawerLeft drawerLeft = null;

	private MbsFrameLayout frameLayout;

	/**
	 * Starts true, so repeats are allowed until a loaded page's enable_next_same extra is "false".
	 */
	private boolean enableNextSameAct;

	/**
	 * Activity name of the most recently loaded page, used by canShowNextPage.
	 */
	private String preSuccLoadActName = null;

	private DrawerReceiver receiver;

	public CategoryActivity() {
		enableNextSameAct = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_act);

		receiver = new DrawerReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("close_slider_menu");
		filter.addAction("open_slider_menu");
		// Registered locally for the open and close slider broadcasts handled by DrawerReceiver.
		ReceiverCompat.registerLocal(this, receiver, filter);

		frameLayout = (MbsFrameLayout) findViewById(R.id.frameContent);

		// Set before any page is started, since the first page is shown at the end of onCreate.
		this.container = frameLayout;

		// launchIntent must be non-null after this swap, because its extras are read next.
		if (pageIntent != null) {
			launchIntent = pageIntent;
			pageIntent = null;
		}

		// 是否显示侧边栏
		boolean isShowDrawer = launchIntent
				.getBooleanExtra("isShowDrawer", true);
		if (isShowDrawer) {// 显示侧边栏
			drawerContainer = (DrawerContainer) findViewById(R.id.drawer_container);
			drawerHolder = (ViewGroup) findViewById(R.id.drawer);

			Intent drawerIntent = new Intent(context, DrawerLeft.class);
			drawerIntent.putExtra("drawerType",
					launchIntent.getStringExtra("drawerType"));

			// Starts DrawerLeft inside localManager and adds its window's decor view to
			// drawerHolder, so the drawer is drawn within this layout. The drawerType extra is
			// passed through from launchIntent.
			Window drawerActivity = localManager.startActivity(
					leftDrawerActivityName, drawerIntent);
			drawerLeft = (DrawerLeft) localManager
					.getActivity(leftDrawerActivityName);
			View drawerView = drawerActivity.getDecorView();
			drawerHolder.addView(drawerView);

			// 如果header监听滑动左右事件
			boolean autoHandleDrawer = launchIntent.getBooleanExtra(
					"autoHandleDrawer", true);
			// Fling right opens the drawer only when it is closed; fling left closes it only when
			// it is open.
			if (autoHandleDrawer) {
				frameLayout.setOnFling(new MbsFrameLayout.OnFlingListener() {
					@Override
					public void onFlingRight() {
						if (!drawerContainer.isOpen()) {
							hideDrawer(null);
						}
					}

					@Override
					public void onFlingLeft() {
						if (drawerContainer.isOpen()) {
							drawerContainer.close();
						}
					}
				});
			} else {
				Logger.verbose("框架不处理侧滑事件");
			}
		} else {
			Logger.verbose("不显示侧边栏");
		}
		// Goes through the startActivity override below, so the first page also waits for an open
		// drawer to close.
		startActivity(launchIntent);
	}

	/**
	 * Refreshes the drawer, shows its loading dialog and then toggles it. Does nothing when no
	 * drawer was created.
	 */
	public void onTopEntryLoaded() {
		// 刷新左侧侧边栏
		if (drawerContainer != null) {
			if (drawerLeft != null) {
				drawerLeft.refresh();
				drawerLeft.showLoadingDialog();
			}
			drawerContainer.toggle();
		}
	}

	@Override
	public void forwardAction(final ActionCallback action) {
		Logger.debug(tag + ", handleChildUpSendAction");
		// When the drawer is open, the action runs only after closeAndRun reports it hidden;
		// otherwise it runs at once.
		if (drawerContainer != null && drawerContainer.isOpen()) {
			Logger.verbose("侧边栏展开状态,需关闭");
			DrawerContainer.HideCallback callback = new DrawerContainer.HideCallback() {
				@Override
				public void onHidden() {
					action.invoke();
				}
			};
			drawerContainer.closeAndRun(callback);
		} else {
			Logger.verbose("侧边栏已关闭 or 不存在");
			action.invoke();
		}
	}

	@Override
	public void startActivity(final Intent intent) {
		Logger.debug(tag + ",startActivity");
		if (drawerContainer != null && drawerContainer.isOpen()) {
			Logger.verbose(tag + "::startActivity,侧边栏展开状态,需关闭");
			DrawerContainer.HideCallback callback = new DrawerContainer.HideCallback() {
				@Override
				public void onHidden() {
					showNextPageDefault(intent);
				}
			};
			drawerContainer.closeAndRun(callback);
		} else {
			Logger.verbose("侧边栏已关闭 or 不存在");
			showNextPageDefault(intent);
		}
	}

	@Override
	protected void onEntryLoaded(PageInfo info) {
		Intent intent = info.getIntent();
		// Repeats are blocked only when the extra is exactly "false"; any other value, or no
		// value, allows them.
		enableNextSameAct = !"false"
				.equals(intent.getStringExtra("enable_next_same"));
		preSuccLoadActName = BitmapUtils2.getActivityName(intent);

		Logger.verbose(this.tag + "::afterShowActivity ,enableNextSameAct="
				+ this.enableNextSameAct + ",preSuccLoadActName="
				+ preSuccLoadActName);
	}

	@Override
	protected boolean canShowNextPage(Intent intent) {
		// 返回上一页后，当前显示的是栈顶页面（返回时不经过 onEntryLoaded）
		PageInfo top = peekBackEntry();
		if (top != null && top.getIntent() != null) {
			onEntryLoaded(top);
		}
		Logger.verbose(tag + ",isLoadThisActivity ,nextAct="
				+ BitmapUtils2.getActivityName(intent));
		// Example: with page A loaded and enable_next_same set to "false", a request for A returns
		// false here. A request for B falls through to the base check.
		if (!enableNextSameAct && preSuccLoadActName != null) {
			if (preSuccLoadActName.equals(BitmapUtils2.getActivityName(intent))) {
				Logger.info("不允许重复启动:" + BitmapUtils2.getActivityName(intent));
				return false;
			}
		}
		return super.canShowNextPage(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 这些请求码的结果交给侧边栏处理
		if (requestCode == 65285
				|| requestCode == 65286
				|| requestCode == 65287) {
			// The drawer also receives results for these request codes, and the base class always
			// receives them.
			if (drawerLeft != null) {
				drawerLeft.onActivityResult(requestCode, resultCode, data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 打开drawer
	 * 
	 * @param paramString
	 *            可空
	 */
	private void hideDrawer(String paramString) {

		// Refreshes the drawer content and shows its loading dialog before the container opens.
		if (drawerLeft != null) {
			drawerLeft.refresh();
			// 刷新左侧侧边栏
			drawerLeft.showLoadingDialog();
		}
		// Callers reach this only when a drawer exists: onCreate's listener and openSidebar check
		// drawerContainer, and the receiver's listener checks logBackStack.
		drawerContainer.open();
	}

	@Override
	public void openSidebar() {
		if (drawerContainer != null && !drawerContainer.isOpen()) {
			hideDrawer(null);
		}
	}

	/**
	 * True only when a drawer was created in onCreate; the receiver's fling listener uses it to
	 * skip drawer calls when there is no drawer.
	 */
	public boolean logBackStack() {
		return drawerLeft != null;
	}

	public void refreshTitleReddot() {
		// Only a current child that is a CcbBaseAct gets its title red dot updated.
		Activity act = this.getCurrentChildActivity();
		if (act != null && act instanceof CcbBaseAct) {
			((CcbBaseAct) act).updateTitleReddot();
		}
	}

	public void refreshDrawer() {
		if (drawerLeft != null) {
			drawerLeft.updateGreeting();
		}
	}

	/**
	 * Handles the local broadcasts registered in onCreate. A close broadcast shuts an open drawer
	 * and removes the fling listener. An open broadcast installs a fling listener that acts only
	 * when logBackStack reports a drawer.
	 */
	class DrawerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("close_slider_menu")) {
				if (drawerContainer != null) {
					if (drawerContainer.isOpen()) {
						drawerContainer.close();
					}
					// With no listener, flings do nothing until an open_slider_menu broadcast
					// arrives.
					frameLayout.setOnFling(null);
				}
			}

			if (action.equals("open_slider_menu")) {
				frameLayout.setOnFling(new MbsFrameLayout.OnFlingListener() {
					@Override
					public void onFlingRight() {
						if (logBackStack()) {
							if (!drawerContainer.isOpen()) {
								hideDrawer(null);
							}
						}
					}

					@Override
					public void onFlingLeft() {
						if (logBackStack()) {
							if (drawerContainer.isOpen()) {
								drawerContainer.close();
							}
						}
					}
				});
			}
		}
	}
}
