package com.symetor.business_appointment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.symetor.account.AccountsRoute;
import com.symetor.biz.MainActivity;
import com.symetor.mbs.main.StartRun;
import com.symetor.menu.MenuAction;

/**
 * Test support for the branch, booking, merchant and message jobs: the way in (the launcher, logging in where the
 * home screen asks for it, then the menu code t_ywyy "业务预约" as the home menus run it) and
 * the page shown on top of the home group.
 */
public final class BookingRoute {

	private BookingRoute() {
	}

	/** Starts the app, logs in as 张三 when loggedIn, and opens the 业务预约 menu. */
	public static MainActivity bookingMenu(boolean loggedIn) {
		MainActivity main = StartRun.launch();
		if (loggedIn) {
			AccountsRoute.logInFromHome(main);
		}
		MenuAction.startAction(StartRun.home(main), "t_ywyy", null);
		AccountsRoute.awaitPage(main, BusinessAppointmentAct.class);
		return main;
	}

	/**
	 * Waits until a row of the list with that id shows text (the list laid out as on a phone
	 * screen); the looper's clock moves on, so delayed posts come due.
	 */
	public static void assertRow(Activity page, int listId, String text) {
		assertRow(page, (android.widget.AdapterView<?>) page.findViewById(listId), text);
	}

	/** Waits until a row of the list shows text (the list laid out as on a phone screen). */
	public static void assertRow(Activity page, android.widget.AdapterView<?> list, String text) {
		assertTrue("row " + text + " shown: " + rows(list), com.vellarex.mobilepayment.ysh.LifeRun.await(15, () -> rows(list).contains(text)));
	}

	/** the texts the rows of the list show, laid out as on a phone screen */
	public static java.util.List<String> rows(android.widget.AdapterView<?> list) {
		list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
				android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		java.util.List<String> texts = new java.util.ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.addAll(StartRun.visibleTexts(list.getChildAt(i)));
		}
		return texts;
	}

	/** the page on top of the home group once it is of type cls and shows text */
	public static <T extends Activity> T pageShowing(MainActivity main, Class<T> cls, String text) {
		T page = AccountsRoute.awaitPage(main, cls);
		assertTrue(text + " shown: " + StartRun.visibleTexts(page.getWindow().getDecorView()),
				StartRun.await(() -> cls.isInstance(StartRun.topPage(main, "home_id"))
						&& StartRun.findText(StartRun.topPage(main, "home_id").getWindow().getDecorView(), text) != null));
		return cls.cast(StartRun.topPage(main, "home_id"));
	}
}
