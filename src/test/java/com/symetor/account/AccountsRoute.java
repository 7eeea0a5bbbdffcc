package com.symetor.account;

import static org.junit.Assert.assertEquals;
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
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.biz.home.HomeActivity;
import com.symetor.biz.transfer.Lvl2MenuListActivity;
import com.symetor.login.LoginActivity;
import com.symetor.mbs.main.StartRun;
import com.symetor.menu.MenuAction;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.function.Supplier;

import standin.bank.TestBank;

/**
 * Test support for the accounts area: the user's way in (launcher, home turnplate menu, its
 * second-level entry), logging in when the bank asks for it, and finding what the pages show.
 */
public final class AccountsRoute {

	private AccountsRoute() {
	}

	/** Taps the home turnplate button plate (e.g. "我的账户", "e账户"). */
	public static void tapPlate(MainActivity main, String plate) {
		HomeActivity home = StartRun.home(main);
		assertNotNull("home shown", home);
		TextView label = StartRun.findText(home.getWindow().getDecorView(), plate);
		assertNotNull(plate + " on the turnplate", label);
		// the plate button takes clicks on its icon, the view next to the label
		((ViewGroup) label.getParent()).getChildAt(0).performClick();
	}

	/** Opens the turnplate menu plate (e.g. "e账户") with its second-level entries. */
	public static void openPlate(MainActivity main, String plate) {
		tapPlate(main, plate);
		assertTrue("the second-level menu opens",
				StartRun.await(() -> StartRun.topPage(main, "other_id") instanceof Lvl2MenuListActivity));
	}

	/** Taps the entry showing text on the page on top of MainActivity's business group. */
	public static void tap(MainActivity main, String text) {
		click(main.getWindow().getDecorView(), text);
	}

	/** Clicks the view showing text under root (or the nearest ancestor that takes clicks). */
	public static void click(View root, String text) {
		TextView label = StartRun.findText(root, text);
		assertNotNull(text + " shown", label);
		View v = label;
		while (!v.hasOnClickListeners()) {
			ViewParent parent = v.getParent();
			assertTrue(text + " takes clicks", parent instanceof View);
			if (parent instanceof AdapterView) {
				// a list row: the list's item click
				AdapterView<?> list = (AdapterView<?>) parent;
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return;
			}
			v = (View) parent;
		}
		v.performClick();
	}

	/**
	 * The bank answered "not logged in": the app opened its login screen. Logs in there as the
	 * seeded customer and returns once the login screen has closed.
	 */
	public static void logInWhenAsked() {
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
		((EditText) login.findViewById(R.id.login_page_name)).setText("zhangsan");
		((EditText) login.findViewById(R.id.login_page_password)).setText("a123456");
		login.findViewById(R.id.login_page_submit).performClick();
		assertTrue("logged in", TestBank.await(login::isFinishing));
	}

	/** Starts the app, opens the plate menu, taps entry, logs in when asked and taps entry again. */
	public static MainActivity openLoggedIn(String plate, String entry) {
		MainActivity main = StartRun.launch();
		openPlate(main, plate);
		tap(main, entry);
		logInWhenAsked();
		tap(main, entry);
		return main;
	}

	/** Starts the app, opens 我的账户 from the turnplate (logging in) and waits for the balances. */
	public static com.symetor.account.eaccount.MyACCActivity openMyAccounts(MainActivity main) {
		tapPlate(main, "我的账户");
		logInWhenAsked();
		tapPlate(main, "我的账户");
		com.symetor.account.eaccount.MyACCActivity page = awaitPage(main,
				com.symetor.account.eaccount.MyACCActivity.class);
		assertShown(page, "52,380.50");
		return page;
	}

	/** row i of the account list */
	public static View accountRow(Activity myAccounts, int i) {
		return ((ViewGroup) myAccounts.findViewById(R.id.myaccount_list)).getChildAt(i);
	}

	/** Types the password on the secure keyboard that pops up when the field is touched. */
	public static void typePassword(com.symetor.common.ui.edittext.CcbSafePasswordEditText field, String password) {
		com.symetor.common.ui.input.KeypadRoute.type(field, password);
	}

	/** the SMS code the bank last sent to the seeded customer's phone */
	public static String lastSms(standin.bank.BankServer server) {
		return server.data().lastSmsTo("13800138000").code;
	}

	/**
	 * Logs in where the home page asks for it (its 我的账户 button, which needs a logged-in
	 * customer), then starts the menu code from the home page.
	 */
	public static void menuLoggedIn(MainActivity main, String code) {
		logInFromHome(main);
		MenuAction.startAction(StartRun.home(main), code, new HashMap<String, String>());
	}

	/** Logs in where the home page asks for it: its 我的账户 button, which needs a logged-in customer. */
	public static void logInFromHome(MainActivity main) {
		tapPlate(main, "我的账户");
		logInWhenAsked();
	}

	/** Picks the entry showing text in the selector popup the page opened. */
	public static void pickFromPopup(String text) {
		android.widget.PopupWindow popup = org.robolectric.Shadows
				.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("a selector opened", popup);
		AdapterView<?> list = findList(popup.getContentView());
		assertNotNull("the selector's list", list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (String.valueOf(list.getAdapter().getItem(i)).contains(text)) {
				list.performItemClick(null, i, list.getItemIdAtPosition(i));
				return;
			}
		}
		throw new AssertionError(text + " not offered by the selector");
	}

	private static AdapterView<?> findList(View view) {
		if (view instanceof AdapterView) {
			return (AdapterView<?>) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				AdapterView<?> found = findList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** the page on top of the business or the home group once it is of type cls */
	public static <T extends Activity> T awaitPage(MainActivity main, Class<T> cls) {
		Supplier<Activity> top = () -> cls.isInstance(StartRun.topPage(main, "other_id"))
				? StartRun.topPage(main, "other_id") : StartRun.topPage(main, "home_id");
		assertTrue(cls.getSimpleName() + " shown, tops are " + StartRun.topPage(main, "other_id") + ", "
				+ StartRun.topPage(main, "home_id"), StartRun.await(() -> cls.isInstance(top.get())));
		return cls.cast(top.get());
	}

	/** Waits until the page shows text. */
	public static boolean awaitText(Activity page, String text) {
		return StartRun.await(() -> StartRun.findText(page.getWindow().getDecorView(), text) != null);
	}

	/** Waits for a dialog showing text (contained) and returns it. */
	public static Dialog awaitDialog(String text) {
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
		assertNotNull(text + " in the dialog", button);
		button.performClick();
	}

	public static void assertShown(Activity page, String text) {
		assertTrue(text + " shown: " + StartRun.visibleTexts(page.getWindow().getDecorView()), awaitText(page, text));
	}

	static void assertEq(Object a, Object b) {
		assertEquals(a, b);
	}
}
