/*
 * Keeps one shared drawer menu. It parses the menu JSON into groups, renders them into a vertical
 * layout inside the given ScrollView, and marks items and groups as new from the key/value data in
 * DrawerUpdateManager. create releases any previous instance, and the constructor publishes itself
 * before loading. reloadAll applies fresh updates, counts the groups showing a tip into
 * pendingCount and asks a parent CategoryActivity to refresh its red dot. Clicks clear flags, hide
 * the tips of groups with no flagged children left, and count pendingCount down. A change in the
 * randomTransId value triggers a full reload.
 */
package com.symetor.comm.ui.drawer;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.symetor.base.ActionCallback;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.biz.transfer.Lvl2MenuListActivity;
import com.symetor.comm.ui.ViewLayoutParams;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.loan.LoanActWelcome;
import com.symetor.loan.LoanLauncher;
import com.symetor.menu.ItemLocation;
import com.symetor.menu.MenuItem;
import com.symetor.menu.MenuItem2;
import com.symetor.myacc.MyAccountLauncher;
import com.symetor.scan.ScanVolidate;
import com.symetor.scan.zxing.SweepMainAct;
import com.symetor.shop.common.ShopPreferences;
import com.symetor.sweep.SweepActivtiy;
import com.vellarex.scan.ScanReceiptQueryActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DrawerManager {
	private CcbBaseAct activity;
	private LinearLayout container;
	private ScrollView scrollView;
	private List<DrawerMenuGroup> categories;
	private DrawerMenuGroup selected = null;
	private String lastRandomTransId = null;
	private String menuJson;
	
	/**
	 * Number of groups showing a tip at the last reloadAll. It drops as tips are hidden, and the
	 * parent red dot refreshes when it reaches zero.
	 */
	private int pendingCount = 0;
	
	private static DrawerManager instance;
	
	@SuppressWarnings("deprecation")
	private DrawerManager(String menuJson, ScrollView scrollView, CcbBaseAct activity) {
		// Set before load() so that reloadAll, which reads the static instance, sees this object.
		instance = this;
		
		this.menuJson = menuJson;
		this.activity = activity;
		this.scrollView = scrollView;
		
		container = new LinearLayout(activity);
		container.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(container, ViewLayoutParams.containerParams);
		
		load();
	}

	public static DrawerManager getInstance() {
		return instance;
	}

	public static DrawerManager create(String menuJson, ScrollView scrollView, CcbBaseAct activity) {
		if (instance != null) {
			// The old instance drops its activity, views and groups before the new one replaces
			// it.
			instance.release();
		}
		
		new DrawerManager(menuJson, scrollView, activity);
		
		return instance;
	}

	private void load() {
		try {
			// 抽屉菜单，第一级
			categories = DrawerThemeLoader.parseThemes(new JSONObject(menuJson));

			for (DrawerMenuGroup category : categories) {
				category.setListener(this);
			}
			
			// render rebuilds every row, then reloadAll reapplies the update flags to the freshly
			// parsed groups.
			render();
			reloadAll();
		} catch (JSONException ex) {
			// On bad JSON the error is only logged, and nothing is rendered or reloaded.
			Logger.error(ex.toString());
		}
	}
	
	public void release() {
		activity = null;
		scrollView = null;
		container = null;
		
		categories = null;

		instance = null;
	}

	private void render() {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View divider = inflater.inflate(R.layout.drawer_divider, null);
		// The rows are a leading divider, then each group with a divider between groups: three
		// groups give divider, g1, divider, g2, divider, g3.
		container.removeAllViews();
		
		container.addView(divider, ViewLayoutParams.rowParams);
			
		int count = categories.size();
		for (int i = 0; i < count; i++) {
			DrawerMenuGroup category = categories.get(i);
			container.addView(category.createView(activity), ViewLayoutParams.rowParams);
			if (i != count - 1) {
				divider = inflater.inflate(R.layout.drawer_divider, null);
				container.addView(divider, ViewLayoutParams.rowParams);
			}
		}
	}
	
	public void refresh() {
		if (randomIdChanged()) { // 重新加载抽屉
			load();
		}
	}

	private boolean randomIdChanged() {
		String random = getRandomTransId2();
		// True when the value differs from the last one seen, including a change to or from null.
		boolean changed = random == null ? lastRandomTransId != null : !random.equals(lastRandomTransId);
		
		// Recording the new value means one change triggers exactly one reload.
		if (changed) {
			lastRandomTransId = random;
		}
		
		return changed;
	}

	/**
	 * 点击抽屉
	 * @param category
	 */
	public void onGroupClicked(DrawerMenuGroup category) {
		collapseIfEmpty(category);

		// Certain group titles act as shortcuts that open a screen through upSendAction instead of
		// expanding.
		if ("我的账户".equals(category.getTitle())) {
			ActionCallback myAccAction = new ActionCallback() {
				@Override
				public void invoke() {
					MyAccountLauncher.startMyAccount(activity);
				}
			};
			activity.upSendAction(myAccAction, true);
		} else if ("扫一扫".equals(category.getTitle())) {
			ActionCallback scanAppAction = new ActionCallback() {
				@Override
				public void invoke() {
					Intent intentScan = new Intent(activity, SweepMainAct.class);
					intentScan.putExtra("enable_next_same", "false");
					activity.startActivity(intentScan);
				}
			};
			activity.upSendAction(scanAppAction, true);
		} else if ("一拍享购".equals(category.getTitle())) {
			 ActionCallback scanAppAction = new ActionCallback() {
				 @Override
				 public void invoke() {
					 Intent intentScan = new Intent(activity, ScanVolidate.class);
					 intentScan.putExtra("enable_next_same", "false");
					 activity.startActivity(intentScan);
				 }
			 };
			 activity.upSendAction(scanAppAction, true);
		} else if ("客户端二维码".equals(category.getTitle())) {
			 ActionCallback scanAppAction = new ActionCallback() {
				 @Override
				 public void invoke() {
					 Intent intentSweep = new Intent(activity, SweepActivtiy.class);
					 intentSweep.putExtra("autoHandleDrawer", false);
					 intentSweep.putExtra("enable_next_same", "false");
					 activity.startActivity(intentSweep);
				 }
			 };
			 activity.upSendAction(scanAppAction, true);
		} else if ("快贷".equals(category.getTitle())) {
			ActionCallback scanAppAction = new ActionCallback() {
				@Override
				public void invoke() {
					String flag = new ShopPreferences(activity).getString("loan_welcome","0");
					// The welcome screen shows while the loan_welcome preference still holds its
					// default "0"; otherwise the loan flow starts directly.
					if ("0".equals(flag)) {
						Intent i = new Intent(activity, LoanActWelcome.class); 
						activity.startActivity(i);
					}else{
						LoanLauncher.start(activity);
					}
				}
			};
			activity.upSendAction(scanAppAction, true);
		}else if ("对公电子回单查询".equals(category.getTitle())) {
      
      	   HashMap<String, String> paramMap = new HashMap<String, String>();
      	   paramMap.put("typecode", "1");
      	   Logger.info("paramMap = " + paramMap.toString());
      	   
      	   ActionCallback scanAppAction = new ActionCallback() {
               @Override
               public void invoke() {
                  Intent intentSweep = new Intent(activity, ScanReceiptQueryActivity.class);
                  intentSweep.putExtra("autoHandleDrawer", false);
                  intentSweep.putExtra("enable_next_same", "false");
                  activity.startActivity(intentSweep);
               }
           };
           activity.upSendAction(scanAppAction, true);
            
      
		}else {
			// Accordion behaviour keeps at most one group expanded. Tapping the expanded group
			// collapses it, and tapping another group collapses the old one first.
			if (selected == null) {
				selected = category;
				category.expand();
			} else if (selected == category) {
				category.collapse();
				selected = null;
			} else {
				selected.collapse();
				selected = category;
				category.expand();
			}
			scrollToSelected(); // 滚动到选择的菜单
		}
	}

	public void onActionClicked(final MenuItem action) {
		// Flag bookkeeping happens at once, but the click itself is deferred through upSendAction
		// and replayed on a view built for the drawer location.
		if (action instanceof MenuItem2) {
			handleMenuItem((MenuItem2) action);
		}
		final ActionCallback actionCallback = new ActionCallback() {
			@Override
			public void invoke() {
				View v = action.createView(activity, ItemLocation.IN_DRAWER);
				action.getOnClickListener(ItemLocation.IN_DRAWER).onClick(v);
			}
		};
		activity.upSendAction(actionCallback, true);
	}
	
	public void onMenuItemClicked(MenuItem2 item) {
		handleMenuItem(item);
	}
	
	private void handleMenuItem(MenuItem2 item) {
		// Clearing the flag first lets collapseIfEmpty stop counting this item as new.
		item.setFlagged(false);
		if (!canNavigate(item)) {
			return;
		}
		// Finds the owning group by id. If none matches, only the red-dot refresh below runs.
		String id = item.getGroupId();
		DrawerMenuGroup category = null;
		for (DrawerMenuGroup c : this.categories) {
			if (c.getId().equals(id)) {
				category = c;
				break;
			}
		}
		if (category != null) {
			collapseIfEmpty(category);
		}
		Activity parent = activity.getParent();
		if (parent != null && parent instanceof CategoryActivity) {
			((CategoryActivity)parent).refreshTitleReddot();
		}
	}

	private boolean canNavigate(MenuItem2 item) {
		return true;
	}
	
	private void collapseIfEmpty(DrawerMenuGroup category) {
		if (category.isShowingTip()) {
			// Example: in a group whose last flagged child was just cleared, f is 0, so the tip is
			// hidden and pendingCount drops by one. A tip that is already hidden is skipped, so it
			// is never counted down twice.
			int f = category.countFlagged();
			Logger.info(category.getName() + " child new count=" + f);
			if (f <= 0) {
				category.setTipVisible(false);
				decrementPending(category);
			}
		}
	}

	/**
	 * With no selection the list jumps to the top. Otherwise the scroll runs 100 ms later and is
	 * skipped if the selection was cleared in the meantime.
	 */
	private void scrollToSelected() {
		if (selected == null) {
			scrollView.scrollTo(0, 0);
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (selected != null) {
						scrollView.smoothScrollTo(0, selected.getTopOffset());
					}
				}
			}, 100);
		}
	}
	
	/**
	 * Static, so callers need not hold the manager. It does nothing unless the login module is on,
	 * an instance exists and that instance has groups.
	 */
	static void reloadAll() {
		if (!CcbApplication.loginModule()) {
			return;
		}
		
		if (instance == null) {
			return;
		}
		List<DrawerMenuGroup> categories = instance.categories;
		if (categories == null || categories.size() == 0) {
			return;
		}
		
		for (UpdateData ud : DrawerUpdateManager.getMenuItems()) {
			String k = ud.getKey();
			// Only these three keys mark items, and only while the entry is still fresh. The
			// entry's value is used as the id of the menu item to flag.
			boolean b = false || k.equals("investMatrityId") || k.equals("payMenuId") || k.equals("randomTransId");
			if (b && ud.isFreshNew()) {
				String v = ud.getValue();
				MenuItem item = getInstance().findItem(v);
				if (item != null && item instanceof MenuItem2) {
					((MenuItem2) item).setFlagged(true);
					((MenuItem2) item).setUpdateData(ud);
				}
			}
		}
		for (DrawerMenuGroup c : categories) {
			c.refreshSelection(DrawerUpdateManager.getMenuItems());
		}
		
		// pendingCount is recomputed from the groups' tip state rather than adjusted.
		instance.pendingCount = instance.countVisible();
		if (instance != null && instance.activity != null) {
			Activity parent = instance.activity.getParent();
			if (parent != null && parent instanceof CategoryActivity) {
				CategoryActivity tp = (CategoryActivity)parent;
				tp.refreshTitleReddot();
				tp.refreshDrawer();
			}
		}
		
		// When a randomTransId is present, refresh may call load, which calls reloadAll again.
		// That nested refresh finds the id already recorded and stops, so with unchanged update
		// data a new id costs one extra round. On first creation with an id present, the drawer is
		// therefore rendered twice.
		if (getRandomTransId2() != null) {
			Lvl2MenuListActivity list = Lvl2MenuListActivity.getInstance();
			if (list != null) {
				list.buildMenu();
			}
			getInstance().refresh();
		}
	}
	
	/**
	 * Returns the first child, in group order, whose id equals the given id, or null if none does.
	 */
	private MenuItem findItem(String id) {
		MenuItem item = null;
		for (DrawerMenuGroup c : categories) {
			if (item != null) {
				break;
			}
			List<MenuItem> children = c.getChildren();
			if (children != null && children.size() != 0) {
				for (MenuItem i : children) {
					String sid = i.getId();
					if (sid != null && sid.equals(id)) {
						item = i;
						break;
					}
				}
			}
		}
		return item;
	}

	public static boolean hasVisibleItems() {
		// False when the login module is off, since -1 is not above zero.
		return (CcbApplication.loginModule() ? getInstance().countVisible() : -1) > 0;
	}

	public int countVisible() {
		int count = 0;
		if (this.categories != null) {
			for (DrawerMenuGroup c : this.categories) {
				if (c.isShowingTip()) {
					count++;
				}
			}
		}
		return count;
	}

	private void decrementPending(DrawerMenuGroup item) {
		pendingCount--;
		// The refresh fires only when the count lands exactly on zero.
		if (pendingCount == 0) {
			Activity parent = activity.getParent();
			if (parent != null && parent instanceof CategoryActivity) {
				((CategoryActivity)parent).refreshTitleReddot();
			}
		}
	}

	/**
	 * Returns the value of the first randomTransId entry, or null when the login module is off or
	 * there is no such entry. refresh compares this value with the last one seen.
	 */
	public static String getRandomTransId2() {
		String val = null;
		if (CcbApplication.loginModule()) {
			for (UpdateData ud : DrawerUpdateManager.getMenuItems()) {
				String k = ud.getKey();
				if (k.equals("randomTransId")) {
					val = ud.getValue();
					break;
				}
			}
		}
		Logger.info(" getRandomTransId()=\t" + val);
		return val;
	}

	/**
	 * Same lookup as below for userName: the first entry with the matching key wins, and null is
	 * returned otherwise.
	 */
	public static String getGreeting() {
		if (CcbApplication.loginModule()) {
			for (UpdateData ud : DrawerUpdateManager.getMenuItems()) {
				String k = ud.getKey();
				if ("greeting".equals(k)) {
					return ud.getValue();
				}
			}
		}
		return null;
	}
	
	public static String getUserName() {
		if (CcbApplication.loginModule()) {
			for (UpdateData ud : DrawerUpdateManager.getMenuItems()) {
				String k = ud.getKey();
				if (k.equals("userName")) {
					return ud.getValue();
				}
			}
		}
		return null;
	}

	/**
	 * These three methods only forward to DrawerUpdateManager, the store that reloadAll and the
	 * getters read.
	 */
	public static void clearMenu() {
		DrawerUpdateManager.onLoginSuccess();
	}

	public static void putData(Map<String, String> base, Map<String, String> extra) {
		DrawerUpdateManager.updateMenuItems(base, extra);
	}

	public static void resetMenu() {
		DrawerUpdateManager.onLogout();
	}
}
