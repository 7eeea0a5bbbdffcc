package com.symetor.invest;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.biz.home.HomeActivity;
import com.symetor.biz.transfer.Lvl2MenuListActivity;
import com.symetor.login.LoginActivity;
import com.symetor.mbs.main.StartRun;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Supplier;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Test support for the investment area: the way in (launcher, a home turnplate plate, its
 * second-level entry), logging in when the app asks, typing, tapping and reading pages and
 * dialogs.
 */
public final class InvestRoute {

	private InvestRoute() {
	}

	/** Starts the app, opens the turnplate plate and taps its entry. */
	public static MainActivity open(String plate, String entry) {
		MainActivity main = StartRun.launch();
		HomeActivity home = StartRun.home(main);
		TextView label = StartRun.findText(home.getWindow().getDecorView(), plate);
		assertNotNull(plate + " on the turnplate", label);
		((ViewGroup) label.getParent()).getChildAt(0).performClick();
		assertTrue("the " + plate + " menu opens",
				StartRun.await(() -> StartRun.topPage(main, "other_id") instanceof Lvl2MenuListActivity));
		click(main.getWindow().getDecorView(), entry);
		return main;
	}

	/** Starts the app and runs a menu code from the home page, as the home menus do. */
	public static MainActivity openCode(String code) {
		MainActivity main = StartRun.launch();
		com.symetor.menu.MenuAction.startAction(StartRun.home(main), code, new java.util.HashMap<String, String>());
		return main;
	}

	/** The app opened its login screen: logs in there. */
	public static void logInWhenAsked(String name, String password) {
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
	}

	/** logs in as the seeded customer 张三 */
	public static void logInWhenAsked() {
		logInWhenAsked("zhangsan", "a123456");
	}

	/**
	 * Logs in when the page asked for it (AnnuityLoginListener's request code 65525) and hands the
	 * login's result to the business group the page lives in, as the platform does for a page
	 * inside MainActivity's groups.
	 */
	public static void logInForPage(MainActivity main, String name, String password) {
		logInWhenAsked(name, password);
		result(main, 65525);
	}

	/**
	 * the page group the page on top lives in: the business group, or the home group for a page a
	 * menu code opened from the home page
	 */
	private static void result(MainActivity main, int requestCode) {
		String id = StartRun.topPage(main, "other_id") != null ? "other_id" : "home_id";
		Activity group = main.getLocalActivityManager().getActivity(id);
		assertTrue("the page lives in a page group", group instanceof com.symetor.base.BaseGroup);
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, group, "onActivityResult",
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, requestCode),
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, new Intent()));
	}

	/** the page on top of the business group, or of the home group (pages menu codes open), of type cls */
	public static <T extends Activity> T anyPage(MainActivity main, Class<T> cls) {
		Supplier<Activity> top = () -> cls.isInstance(StartRun.topPage(main, "other_id"))
				? StartRun.topPage(main, "other_id") : StartRun.topPage(main, "home_id");
		boolean shown = StartRun.await(() -> cls.isInstance(top.get()));
		assertTrue(cls.getSimpleName() + " shown, top is " + StartRun.topPage(main, "home_id") + " / "
				+ StartRun.topPage(main, "other_id") + ", last dialog: "
				+ (ShadowDialog.getLatestDialog() == null ? "none" : TestBank.dialogText(ShadowDialog.getLatestDialog())),
				shown);
		return cls.cast(top.get());
	}

	public static void logInForPage(MainActivity main) {
		logInForPage(main, "zhangsan", "a123456");
	}

	/**
	 * Logs in as 张三 when a page asked for it with requestCode (65280 for a request the login
	 * resends, or the page's own code) and hands the login's result to the business group, which
	 * resends the pending request or passes the result down to the page.
	 */
	public static void logInForRequest(MainActivity main, int requestCode) {
		logInForRequest(main, requestCode, "zhangsan", "a123456");
	}

	public static void logInForRequest(MainActivity main, int requestCode, String name, String password) {
		logInWhenAsked(name, password);
		result(main, requestCode);
	}

	/**
	 * Logs in as 张三 when a page asked for it itself (the framework's login, request code 65280)
	 * and hands the login's result to that page, as the platform does for a page inside a group.
	 */
	public static void logInForThisPage(Activity page) {
		logInWhenAsked();
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, page, "onActivityResult",
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, 65280),
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, new Intent()));
		StartRun.await(() -> true);
	}

	/**
	 * Waits until the net-bank session the page started after the login is open (SJ1001 answered
	 * and its waiting request sent), as a user waits for the loading to end.
	 */
	public static void awaitNetBankSession() {
		assertTrue("net-bank session open",
				StartRun.await(com.symetor.common.listener.SessionManager::isAvailable));
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Waits until the page's first requests are answered (its loading ended), as a user waits. */
	public static void awaitLoaded(Activity page) {
		assertTrue(page.getClass().getSimpleName() + " loaded", StartRun.await(
				() -> !com.symetor.base.CcbApplication.jsonResults().activityStack.contains(page)));
	}

	/** the page on top of the business group once it is of type cls */
	public static <T extends Activity> T page(MainActivity main, Class<T> cls) {
		boolean shown = StartRun.await(() -> cls.isInstance(StartRun.topPage(main, "other_id")));
		assertTrue(cls.getSimpleName() + " shown, top is " + StartRun.topPage(main, "other_id") + ", last dialog: "
				+ (ShadowDialog.getLatestDialog() == null ? "none" : TestBank.dialogText(ShadowDialog.getLatestDialog())),
				shown);
		return cls.cast(StartRun.topPage(main, "other_id"));
	}

	/** Clicks the view showing text under root (or the nearest ancestor that takes clicks). */
	public static void click(View root, String text) {
		assertTrue(text + " shown: " + StartRun.visibleTexts(root),
				StartRun.await(() -> StartRun.findText(root, text) != null));
		View v = StartRun.findText(root, text);
		while (!v.hasOnClickListeners()) {
			ViewParent parent = v.getParent();
			assertTrue(text + " takes clicks", parent instanceof View);
			v = (View) parent;
		}
		v.performClick();
	}

	/** Leaves the page on top of the business group (or of the home group) with its title bar's back button. */
	public static void back(MainActivity main) {
		String id = StartRun.topPage(main, "other_id") != null ? "other_id" : "home_id";
		Activity page = StartRun.topPage(main, id);
		View back = page.findViewById(R.id.ccb_title_left_btn);
		assertNotNull("the page's back button", back);
		back.performClick();
		StartRun.await(() -> StartRun.topPage(main, id) != page);
	}

	/** Types text into the EditText with that id. */
	public static void type(Activity page, int id, String text) {
		EditText edit = (EditText) page.findViewById(id);
		assertNotNull("field " + page.getResources().getResourceEntryName(id), edit);
		edit.setText(text);
	}

	/** Types the password on the secure keyboard that pops up on the password field. */
	public static void typePassword(Activity page, int id, String password) {
		com.symetor.common.ui.edittext.CcbSafePasswordEditText field =
				(com.symetor.common.ui.edittext.CcbSafePasswordEditText) page.findViewById(id);
		assertNotNull("password field " + page.getResources().getResourceEntryName(id), field);
		com.symetor.common.ui.input.KeypadRoute.type(field, password);
	}

	/** Clicks the view with that id. */
	public static void tap(Activity page, int id) {
		View v = page.findViewById(id);
		assertNotNull("view " + page.getResources().getResourceEntryName(id), v);
		v.performClick();
	}

	/** Waits until the page shows text; fails with what it shows. */
	public static void assertShown(Activity page, String text) {
		boolean shown = StartRun.await(() -> StartRun.findText(page.getWindow().getDecorView(), text) != null);
		assertTrue(text + " shown: " + StartRun.visibleTexts(page.getWindow().getDecorView()) + " all: "
				+ allTexts(page.getWindow().getDecorView()), shown);
	}

	/** the texts of all TextViews under root, shown or not */
	public static java.util.List<String> allTexts(View root) {
		java.util.List<String> texts = new java.util.ArrayList<String>();
		collectAll(root, texts);
		return texts;
	}

	private static void collectAll(View view, java.util.List<String> texts) {
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString() + (view.isShown() ? "" : "(hidden)"));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectAll(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Waits until some shown text contains part; fails with what the page shows. */
	public static void assertContains(Activity page, String part) {
		assertTrue(part + " shown: " + StartRun.visibleTexts(page.getWindow().getDecorView()),
				StartRun.await(() -> StartRun.visibleTexts(page.getWindow().getDecorView()).stream()
						.anyMatch(t -> t.contains(part))));
	}

	/** Waits for a dialog showing text (contained) and returns it. */
	public static Dialog dialog(String text) {
		Supplier<Boolean> shown = () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()
				&& TestBank.dialogText(ShadowDialog.getLatestDialog()).contains(text);
		assertTrue("dialog with " + text + ": "
				+ (ShadowDialog.getLatestDialog() == null ? "none" : TestBank.dialogText(ShadowDialog.getLatestDialog())),
				StartRun.await(shown));
		return ShadowDialog.getLatestDialog();
	}

	/** Presses the dialog's button showing text. */
	public static void press(Dialog dialog, String text) {
		View button = TestBank.findByText(dialog, text);
		assertNotNull(text + " in the dialog: " + TestBank.dialogText(dialog), button);
		button.performClick();
	}

	/** Taps the row showing text in a list (an AdapterView) under root. */
	public static void clickRow(View root, String text) {
		assertTrue(text + " shown: " + StartRun.visibleTexts(root),
				StartRun.await(() -> StartRun.findText(root, text) != null));
		View row = StartRun.findText(root, text);
		while (!(row.getParent() instanceof android.widget.AdapterView)) {
			assertTrue(text + " in a list", row.getParent() instanceof View);
			row = (View) row.getParent();
		}
		android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** Picks the row showing text in the list of the popup window shown last (a TransferSelector). */
	public static void pick(String text) {
		assertTrue("a popup shows " + text, StartRun.await(() -> {
			android.widget.PopupWindow popup = org.robolectric.Shadows
					.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return popup != null && popup.isShowing() && StartRun.findText(popup.getContentView(), text) != null;
		}));
		android.widget.PopupWindow popup = org.robolectric.Shadows
				.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View row = StartRun.findText(popup.getContentView(), text);
		while (!(row.getParent() instanceof android.widget.AdapterView)) {
			row = (View) row.getParent();
		}
		android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** the screen the app started off the page groups (a picker asked for a result), built from its intent */
	public static <T extends Activity> T started(Class<T> cls) {
		Intent intent = StartRun.awaitStarted();
		assertTrue(cls.getSimpleName() + " started, not " + intent.getComponent().getClassName(),
				cls.getName().equals(intent.getComponent().getClassName()));
		T screen = Robolectric.buildActivity(cls, intent).setup().get();
		StartRun.await(() -> true);
		return screen;
	}

	/**
	 * Hands the finished picker's result back to the page that asked for it: the result reaches
	 * the activity that started it (the outermost group), which passes it down to the page.
	 */
	public static void returnResult(MainActivity main, Activity picker) {
		assertTrue("the picker closes", StartRun.await(picker::isFinishing));
		org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(picker);
		Intent request = picker.getIntent();
		for (String id : new String[] { "other_id", "home_id" }) {
			Activity group = main.getLocalActivityManager().getActivity(id);
			for (Activity a : new Activity[] { group, main }) {
				if (a == null) {
					continue;
				}
				try {
					org.robolectric.Shadows.shadowOf(a).receiveResult(request, shadow.getResultCode(),
							shadow.getResultIntent());
					StartRun.await(() -> true);
					return;
				} catch (RuntimeException notStartedHere) {
					// asked for by another activity
				}
			}
		}
		throw new AssertionError("no page asked for " + request);
	}

	/** Taps the day of the current month in a calendar (the grid of an EbsCalendar or the like) under root. */
	public static void pickDay(View root, int day) {
		android.widget.GridView grid = find(root, android.widget.GridView.class);
		assertNotNull("a calendar grid", grid);
		StartRun.await(() -> grid.getChildCount() > 0);
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			TextView text = find(cell, TextView.class);
			if (text != null && text.getTag() != null && text.isEnabled()
					&& text.getText().toString().split("\\D", 2)[0].equals(String.valueOf(day))) {
				int position = grid.getFirstVisiblePosition() + i;
				grid.performItemClick(cell, position, grid.getItemIdAtPosition(position));
				StartRun.await(() -> true);
				return;
			}
		}
		throw new AssertionError("day " + day + " in the calendar: " + allTexts(grid));
	}

	/**
	 * Picks the date in a calendar under root (EbsCalendar, EbsSingleCalendar): first its year and
	 * month through the header's year and month choices when another month is shown, then the day.
	 */
	public static void pickDate(View root, java.time.LocalDate date) {
		choose(root, R.id.ebs_select_year, date.getYear() + "年");
		choose(root, R.id.ebs_select_month, date.getMonthValue() + "月");
		pickDay(root, date.getDayOfMonth());
	}

	private static void choose(View root, int id, String value) {
		TextView header = (TextView) root.findViewById(id);
		if (value.equals(header.getText().toString())) {
			return;
		}
		header.performClick();
		assertTrue("the choice of " + value + " shows", StartRun.await(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
				&& ShadowDialog.getLatestDialog().isShowing()));
		android.widget.ListView list = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < list.getCount(); i++) {
			if (value.equals(String.valueOf(list.getItemAtPosition(i)))) {
				list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
				StartRun.await(() -> value.equals(header.getText().toString()));
				return;
			}
		}
		throw new AssertionError(value + " among the choices");
	}

	/** the first view of type cls under view (itself included), or null */
	public static <T> T find(View view, Class<T> cls) {
		if (cls.isInstance(view)) {
			return cls.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), cls);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** the SMS code the bank last sent to 张三's phone */
	public static String smsCode(BankServer server) {
		return server.data().lastSmsTo("13800138000").code;
	}
}
