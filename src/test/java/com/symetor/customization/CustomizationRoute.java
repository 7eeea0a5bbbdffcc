package com.symetor.customization;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.account.AccountsRoute;
import com.symetor.biz.MainActivity;
import com.symetor.mbs.main.StartRun;

/**
 * Test support for the message-service jobs: the way in (logged in, menu f_xxfwdz
 * "消息服务定制", its guide the first time) and the rows the home's tabs show.
 */
public final class CustomizationRoute {

	private CustomizationRoute() {
	}

	/** Starts the app, logs in, opens 消息服务定制 (through its guide) and waits for the account tab. */
	public static CustomizationHomeAct open(MainActivity main) {
		AccountsRoute.menuLoggedIn(main, "f_xxfwdz");
		CustomizationGuideAct_v2 guide = AccountsRoute.awaitPage(main, CustomizationGuideAct_v2.class);
		guide.findViewById(R.id.customization_btn_enter_1).performClick();
		CustomizationHomeAct home = AccountsRoute.awaitPage(main, CustomizationHomeAct.class);
		AccountsRoute.assertShown(home, "工资卡");
		return home;
	}

	/**
	 * Starts the app, logs in as that customer, opens 消息服务定制 (through its guide) and waits for
	 * the account tab to list that account.
	 */
	public static CustomizationHomeAct open(MainActivity main, String name, String password, String account) {
		AccountsRoute.tapPlate(main, "我的账户");
		android.app.Activity login = com.symetor.setting.SecurityRoute.startActivity(com.symetor.setting.SecurityRoute.nextStarted());
		((android.widget.EditText) login.findViewById(R.id.login_page_name)).setText(name);
		((android.widget.EditText) login.findViewById(R.id.login_page_password)).setText(password);
		login.findViewById(R.id.login_page_submit).performClick();
		assertTrue("logged in", StartRun.await(login::isFinishing));
		com.symetor.menu.MenuAction.startAction(StartRun.home(main), "f_xxfwdz", new java.util.HashMap<String, String>());
		CustomizationGuideAct_v2 guide = AccountsRoute.awaitPage(main, CustomizationGuideAct_v2.class);
		guide.findViewById(R.id.customization_btn_enter_1).performClick();
		CustomizationHomeAct home = AccountsRoute.awaitPage(main, CustomizationHomeAct.class);
		AccountsRoute.assertShown(home, account);
		return home;
	}

	/** the row under the container with that id showing text, or null */
	public static View row(Activity page, int containerId, String text) {
		ViewGroup list = (ViewGroup) page.findViewById(containerId);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shows(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Waits for the row under the container showing text and clicks its button with that id. */
	public static void tapInRow(Activity page, int containerId, String text, int buttonId) {
		assertTrue(text + " listed", StartRun.await(() -> row(page, containerId, text) != null));
		row(page, containerId, text).findViewById(buttonId).performClick();
	}

	/** whether view or a view under it shows text, shown on the screen or not */
	public static boolean shows(View view, String text) {
		return find(view, text) != null;
	}

	/** the view under root (or root) showing text, shown on the screen or not; or null */
	public static TextView find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** the text of the view with that id in the row, or null without the row */
	public static String label(View row, int id) {
		return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
	}
}
