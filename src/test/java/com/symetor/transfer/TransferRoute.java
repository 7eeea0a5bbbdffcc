package com.symetor.transfer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.biz.home.HomeActivity;
import com.symetor.biz.transfer.Lvl2MenuListActivity;
import com.symetor.login.LoginActivity;
import com.symetor.mbs.main.StartRun;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Supplier;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Test support for the transfer jobs: the user's way in (launcher, the home turnplate's
 * "转账汇款", its second-level entry), logging in when the bank asks for it, typing, tapping and
 * reading what the pages and dialogs show.
 */
public final class TransferRoute {

	private TransferRoute() {
	}

	/** Starts the app, opens "转账汇款" on the turnplate and taps entry (no login). */
	public static MainActivity openMenu(String entry) {
		MainActivity main = StartRun.launch();
		HomeActivity home = StartRun.home(main);
		TextView label = StartRun.findText(home.getWindow().getDecorView(), "转账汇款");
		assertNotNull("转账汇款 on the turnplate", label);
		((ViewGroup) label.getParent()).getChildAt(0).performClick();
		assertTrue("the transfer menu opens",
				StartRun.await(() -> StartRun.topPage(main, "other_id") instanceof Lvl2MenuListActivity));
		click(main.getWindow().getDecorView(), entry);
		return main;
	}

	/** Starts the app, opens "转账汇款" on the turnplate, taps entry, logs in when asked, taps entry again. */
	public static MainActivity open(String entry) {
		return open(entry, "zhangsan", "a123456");
	}

	/** As open(entry), logging in as the seeded customer user. */
	public static MainActivity open(String entry, String user, String password) {
		MainActivity main = openMenu(entry);
		logInWhenAsked(user, password);
		click(main.getWindow().getDecorView(), entry);
		return main;
	}

	/** Starts the app, picks the third set of home buttons (扫一扫, AA收款, ...) and taps entry there. */
	public static MainActivity openDiscover(String entry) {
		// the factory keeps each turnplate (and the page it was made for) for the life of the
		// process; every test is a new start of the program
		try {
			java.lang.reflect.Field plate = com.symetor.biz.home.lifestyle.TurnplateFactory.class.getDeclaredField("scanTurnplate");
			plate.setAccessible(true);
			plate.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		MainActivity main = StartRun.launch();
		HomeActivity home = StartRun.home(main);
		View root = home.getWindow().getDecorView();
		((android.widget.RadioButton) root.findViewById(R.id.radio_three)).setChecked(true);
		tapPlate(home, entry);
		return main;
	}

	/** Taps the button labelled entry on the home turnplate. */
	public static void tapPlate(HomeActivity home, String entry) {
		View root = home.getWindow().getDecorView();
		assertTrue(entry + " on the turnplate: " + StartRun.visibleTexts(root),
				StartRun.await(() -> StartRun.findText(root, entry) != null));
		TextView label = StartRun.findText(root, entry);
		((ViewGroup) label.getParent()).getChildAt(0).performClick();
	}

	/** The app opened its login screen: logs in there as the seeded customer 张三. */
	public static void logInWhenAsked() {
		logInWhenAsked("zhangsan", "a123456");
	}

	/** The app opened its login screen: logs in there as the seeded customer user. */
	public static void logInWhenAsked(String user, String password) {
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
		((EditText) login.findViewById(R.id.login_page_name)).setText(user);
		((EditText) login.findViewById(R.id.login_page_password)).setText(password);
		login.findViewById(R.id.login_page_submit).performClick();
		assertTrue("logged in", TestBank.await(login::isFinishing));
	}

	/** the page on top of the business group once it is of type cls */
	public static <T extends Activity> T page(MainActivity main, Class<T> cls) {
		assertTrue(cls.getSimpleName() + " shown, top is " + StartRun.topPage(main, "other_id"),
				StartRun.await(() -> cls.isInstance(StartRun.topPage(main, "other_id"))));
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
		assertTrue(page.getResources().getResourceEntryName(id) + " enabled", StartRun.await(v::isEnabled));
		v.performClick();
	}

	/** Waits until the page shows text; fails with what it shows. */
	public static void assertShown(Activity page, String text) {
		assertTrue(text + " shown: " + StartRun.visibleTexts(page.getWindow().getDecorView()),
				StartRun.await(() -> StartRun.findText(page.getWindow().getDecorView(), text) != null));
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

	private static PopupWindow latestPopup() {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Clicks the entry showing text in the popup window shown last. */
	public static void popupClick(String text) {
		assertTrue("a popup is shown", StartRun.await(() -> latestPopup() != null
				&& latestPopup().isShowing()));
		click(latestPopup().getContentView(), text);
	}

	/** Clicks the row of the list with that id that shows text. */
	public static void listClick(Activity page, int listId, String text) {
		ListView list = (ListView) page.findViewById(listId);
		assertTrue(text + " listed: " + StartRun.visibleTexts(page.getWindow().getDecorView()),
				StartRun.await(() -> StartRun.findText(list, text) != null));
		for (int i = 0; i < list.getChildCount(); i++) {
			if (StartRun.findText(list.getChildAt(i), text) != null) {
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
				return;
			}
		}
		throw new AssertionError(text + " not in the list");
	}

	/** Clicks the row showing text in whatever list (AdapterView) holds it under root. */
	public static void itemClick(View root, String text) {
		assertTrue(text + " listed: " + StartRun.visibleTexts(root),
				StartRun.await(() -> StartRun.findText(root, text) != null));
		View row = StartRun.findText(root, text);
		while (!(row.getParent() instanceof AdapterView)) {
			assertTrue(text + " is in a list", row.getParent() instanceof View);
			row = (View) row.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** Taps the view with that id until it opens a popup (its list may still be loading). */
	public static void tapForPopup(Activity page, int id) {
		assertTrue("a popup from " + page.getResources().getResourceEntryName(id), StartRun.await(() -> {
			if (latestPopup() != null && latestPopup().isShowing()) {
				return true;
			}
			page.findViewById(id).performClick();
			return false;
		}));
	}

	/** Clicks the row of the list in the popup shown last that shows a text containing part. */
	public static void popupItem(String part) {
		assertTrue("a popup is shown", StartRun.await(() -> latestPopup() != null && latestPopup().isShowing()));
		View root = latestPopup().getContentView();
		assertTrue(part + " listed: " + StartRun.visibleTexts(root), StartRun.await(() -> containing(root, part) != null));
		View row = containing(root, part);
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	private static TextView containing(View root, String part) {
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(part)) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = containing(((ViewGroup) root).getChildAt(i), part);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** the SMS code the bank last sent to 张三's phone */
	public static String smsCode(BankServer server) {
		return smsCode(server, "13800138000");
	}

	/** the SMS code the bank last sent to the phone mobile */
	public static String smsCode(BankServer server, String mobile) {
		assertTrue("the bank sent an SMS code", TestBank.await(() -> server.data().lastSmsTo(mobile) != null));
		// the reply that carries the code's flow number reaches the page a moment after the bank sends the code
		long settled = System.currentTimeMillis() + 500;
		TestBank.await(() -> System.currentTimeMillis() > settled);
		return server.data().lastSmsTo(mobile).code;
	}
}
