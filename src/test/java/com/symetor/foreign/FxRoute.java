package com.symetor.foreign;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ListView;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.common.config.UrlConfig;
import com.symetor.login.LoginActivity;
import com.symetor.login.LoginLauncher;
import com.symetor.mbs.main.StartRun;
import com.symetor.menu.MenuAction;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.function.Supplier;

import standin.bank.BankServer;
import standin.bank.TestBank;
import standin.quote.QuoteServer;

/**
 * Test support for the FX, precious-metal, commodity and quote areas: one stand-in bank server
 * and one quote server for the whole run (static URLs of the app keep the first ports), the way
 * in (the launcher, then a menu code through MenuAction as the home menus do), logging in when
 * the app asks, and reading pages and dialogs.
 */
public final class FxRoute {

	private static BankServer bank;

	private static QuoteServer quotes;

	private FxRoute() {
	}

	/** the bank server of this run, the app's URLs pointing at it and at the quote server */
	public static synchronized BankServer servers() throws IOException {
		if (bank == null) {
			bank = TestBank.start();
			quotes = QuoteServer.start(0);
		}
		System.setProperty("bank.server.host", "127.0.0.1");
		System.setProperty("bank.server.port", String.valueOf(bank.port()));
		System.setProperty("quote.server.port", String.valueOf(quotes.port()));
		UrlConfig.pmtcPort = quotes.port();
		UrlConfig.marketTrendUrl = UrlConfig.getMobileUrl() + "/mbs_web/invest_metal_marketTrendList.do";
		return bank;
	}

	/** Starts the app from its launcher and runs a menu code as the home menus do. */
	public static MainActivity open(String appId) {
		MainActivity main = StartRun.launch();
		MenuAction.startAction(StartRun.home(main), appId, null);
		return main;
	}

	/**
	 * Starts the app, logs in as 张三 the way the home screen's login does, then runs a menu code
	 * as the home menus do.
	 */
	public static MainActivity openLoggedIn(String appId) {
		if (System.getProperty("fx.log") != null) {
			org.robolectric.shadows.ShadowLog.stream = System.out;
		}
		MainActivity main = StartRun.launch();
		LoginLauncher.startLogin(StartRun.home(main));
		logInWhenAsked(main);
		MenuAction.startAction(StartRun.home(main), appId, null);
		return main;
	}

	/**
	 * The page on top of either group of MainActivity once it is of type cls and shown (a page
	 * started while its first request runs is put on screen only when the reply has come).
	 */
	public static <T extends Activity> T page(MainActivity main, Class<T> cls) {
		Supplier<Activity> top = () -> cls.isInstance(StartRun.topPage(main, "other_id"))
				? StartRun.topPage(main, "other_id") : StartRun.topPage(main, "home_id");
		assertTrue(cls.getSimpleName() + " shown, top is " + StartRun.topPage(main, "home_id") + " / "
				+ StartRun.topPage(main, "other_id"), await(() -> cls.isInstance(top.get())
						&& top.get().getWindow().getDecorView().isAttachedToWindow()));
		return cls.cast(top.get());
	}

	/**
	 * The app opened its login screen: logs in there as the seeded customer 张三 and hands the
	 * login's result back to the page group that asked (it resends the request that needed it).
	 */
	public static void logInWhenAsked(MainActivity main) {
		logInWhenAsked(main, "zhangsan", "a123456");
	}

	public static void logInWhenAsked(MainActivity main, String name, String password) {
		Intent intent = StartRun.awaitStarted();
		Class<?> cls;
		try {
			cls = Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		assertTrue("the login screen opens: " + cls, LoginActivity.class.isAssignableFrom(cls));
		@SuppressWarnings("unchecked")
		Activity login = Robolectric.buildActivity((Class<? extends Activity>) cls, intent).setup().get();
		((EditText) login.findViewById(R.id.login_page_name)).setText(name);
		((EditText) login.findViewById(R.id.login_page_password)).setText(password);
		login.findViewById(R.id.login_page_submit).performClick();
		assertTrue("logged in", TestBank.await(login::isFinishing));
		returnResult(main, intent, login);
	}

	/**
	 * Hands what a screen started for a result (intent) gave back when it finished to the page
	 * group of MainActivity that started it, as the system does.
	 */
	private static void returnResult(MainActivity main, Intent intent, Activity finished) {
		int code = shadowOf(finished).getResultCode();
		Intent data = shadowOf(finished).getResultIntent();
		for (String group : new String[] { "other_id", "home_id" }) {
			Activity g = main.getLocalActivityManager().getActivity(group);
			Activity top = StartRun.topPage(main, group);
			for (Activity a : new Activity[] { top, g }) {
				if (a == null) {
					continue;
				}
				try {
					shadowOf(a).receiveResult(intent, code, data);
					await(() -> true);
					return;
				} catch (RuntimeException notStartedHere) {
					// the login was asked for by another page
				}
			}
		}
		throw new AssertionError("no page asked for " + intent.getComponent().getClassName());
	}

	/**
	 * The day (of the month shown) picked in the calendar screen a page started for its result,
	 * then its button on the title's right pressed (完成), the date handed back to the page.
	 */
	public static void pickDate(MainActivity main, int day) {
		Intent intent = StartRun.awaitStarted();
		Activity calendar;
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			calendar = Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		pickDay(calendar, day);
		tap(calendar, R.id.ccb_title_right_btn);
		assertTrue("calendar closed", await(calendar::isFinishing));
		returnResult(main, intent, calendar);
	}

	/** Taps the cell of that day (of the month shown) in the calendar (EbsCalendar) of page. */
	public static void pickDay(Activity page, int day) {
		android.widget.GridView grid = (android.widget.GridView) page.findViewById(R.id.gridview);
		assertNotNull("a calendar", grid);
		boolean today = java.time.LocalDate.now().getDayOfMonth() == day;
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = ((android.view.ViewGroup) grid.getChildAt(i)).getChildAt(0);
			String text = ((android.widget.TextView) cell).getText().toString();
			if (cell.getTag() != null && (text.replace("今天", "").trim().split("\\s|\\.")[0].equals(String.valueOf(day))
					|| today && text.contains("今天"))) {
				grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
				return;
			}
		}
		throw new AssertionError("day " + day + " in the calendar");
	}

	/** Clicks the view showing text under root (or the nearest ancestor that takes clicks). */
	public static void click(View root, String text) {
		click(root, text, 1);
	}

	/** Clicks the n-th (from 1) shown view showing text, e.g. a list row under a title of that text. */
	public static void click(View root, String text, int n) {
		assertTrue(text + " shown " + n + " times: " + StartRun.visibleTexts(root),
				await(() -> find(root, text, n) != null));
		View v = find(root, text, n);
		while (!v.hasOnClickListeners()) {
			ViewParent parent = v.getParent();
			if (parent instanceof ListView) {
				ListView list = (ListView) parent;
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return;
			}
			assertTrue(text + " takes clicks", parent instanceof View);
			v = (View) parent;
		}
		v.performClick();
	}

	/**
	 * Runs the main looper, letting the app's clock move on so layout passes and delayed posts
	 * happen, until condition holds or 30 s pass (the machine may be loaded).
	 */
	public static boolean await(Supplier<Boolean> condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			if (Boolean.TRUE.equals(condition.get())) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
	}

	private static View find(View root, String text, int n) {
		java.util.List<View> found = new java.util.ArrayList<View>();
		collect(root, text, found);
		return found.size() >= n ? found.get(n - 1) : null;
	}

	private static void collect(View v, String text, java.util.List<View> found) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString().trim())) {
			found.add(v);
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), text, found);
			}
		}
	}

	/** Types text into the EditText with that id. */
	public static void type(Activity page, int id, String text) {
		EditText edit = (EditText) page.findViewById(id);
		assertNotNull("field " + page.getResources().getResourceEntryName(id), edit);
		edit.setText(text);
	}

	/** Clicks the view with that id. */
	public static void tap(Activity page, int id) {
		View v = page.findViewById(id);
		assertNotNull("view " + page.getResources().getResourceEntryName(id), v);
		v.performClick();
	}

	/** Waits until the TextView with that id shows some text, and returns it. */
	public static String awaitText(Activity page, int id) {
		android.widget.TextView v = (android.widget.TextView) page.findViewById(id);
		assertNotNull("view " + page.getResources().getResourceEntryName(id), v);
		assertTrue(page.getResources().getResourceEntryName(id) + " filled: "
				+ StartRun.visibleTexts(page.getWindow().getDecorView()),
				await(() -> v.getText().toString().trim().length() > 0));
		return v.getText().toString();
	}

	/** Waits until some shown text of the window contains part; fails with what it shows. */
	public static void assertContains(Activity page, String part) {
		View root = page.getWindow().getDecorView();

		assertTrue(part + " shown: " + StartRun.visibleTexts(root),
				await(() -> StartRun.visibleTexts(root).stream().anyMatch(t -> t.contains(part))));
	}

	/** Waits for a dialog showing text (contained) and returns it. */
	public static Dialog dialog(String text) {
		Supplier<Boolean> shown = () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()
				&& TestBank.dialogText(ShadowDialog.getLatestDialog()).contains(text);
		assertTrue("dialog with " + text + ": "
				+ (ShadowDialog.getLatestDialog() == null ? "none" : TestBank.dialogText(ShadowDialog.getLatestDialog())),
				await(shown));
		return ShadowDialog.getLatestDialog();
	}
}
