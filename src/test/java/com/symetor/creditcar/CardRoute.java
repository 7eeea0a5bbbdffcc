package com.symetor.creditcar;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.base.CcbApplication;
import com.symetor.biz.MainActivity;
import com.symetor.biz.home.HomeActivity;
import com.symetor.biz.transfer.Lvl2MenuListActivity;
import com.symetor.ibank.EbsSmsCodeDialog;
import com.symetor.login.LoginActivity;
import com.symetor.mbs.main.StartRun;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Supplier;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Test support for the credit-card and loan jobs: the user's way in (launcher, the home screen's
 * "信用卡" button and its second-level menu, the turnplate's "快贷"), logging in when the bank asks
 * for it, typing, tapping and reading what pages and dialogs show.
 */
public final class CardRoute {

	/** the seeded customer with a credit card and a quick-loan facility */
	public static final String[] ZHANG = { "zhangsan", "a123456", "13800138000" };

	/** the seeded customer without a credit card, with an approved quick-loan offer */
	public static final String[] LI = { "lisi", "b654321", "13900139000" };

	public static final String CARD = "4367420010009876543";

	private CardRoute() {
	}

	/**
	 * The bank turns the new credit-card screens on (NewCreditServicesEnable: cash instalments,
	 * instalment query, e-pay card). MenuAction reads it once when it is loaded.
	 */
	public static void newCreditServices(BankServer server) {
		server.data().commonParams.put("NewCreditServicesEnable",
				"{\"cashInstallment\":\"1\",\"installmentQuery\":\"1\",\"eDragonCard\":\"1\"}");
	}

	/** Forgets the login of an earlier test (the app keeps it in a static field). */
	public static void loggedOut() {
		CcbApplication.jsonResults().clearSession();
	}

	/** Starts the app and opens the home screen's "信用卡" menu. */
	public static MainActivity creditMenu() {
		MainActivity main = StartRun.launch();
		return creditMenu(main);
	}

	/** Opens the home screen's "信用卡" menu in the running app. */
	public static MainActivity creditMenu(MainActivity main) {
		HomeActivity home = StartRun.home(main);
		View button = home.findViewById(R.id.start_applaction_button);
		assertNotNull("the home screen's credit-card button", button);
		button.performClick();
		assertTrue("the credit-card menu opens",
				StartRun.await(() -> StartRun.topPage(main, "other_id") instanceof Lvl2MenuListActivity));
		return main;
	}

	/** Opens entry of the credit-card menu as user, logging in when the bank asks for it. */
	public static MainActivity open(String entry, String[] user) {
		MainActivity main = creditMenu();
		click(main.getWindow().getDecorView(), entry);
		if (!CcbApplication.isLoggedIn()) {
			logInWhenAsked(user);
			click(main.getWindow().getDecorView(), entry);
		}
		return main;
	}

	/**
	 * Starts the app, picks the home screen's third set of buttons (发现) and taps entry there as
	 * user, logging in when the page asks for it.
	 */
	public static MainActivity discover(String entry, String[] user) {
		// the factory keeps its turnplate (and the page it was made for) for the life of the
		// process; every test is a new start of the program
		try {
			java.lang.reflect.Field plate = com.symetor.biz.home.lifestyle.TurnplateFactory.class
					.getDeclaredField("scanTurnplate");
			plate.setAccessible(true);
			plate.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		MainActivity main = StartRun.launch();
		HomeActivity home = StartRun.home(main);
		View root = home.getWindow().getDecorView();
		((android.widget.RadioButton) root.findViewById(R.id.radio_three)).setChecked(true);
		assertTrue(entry + " on the turnplate: " + StartRun.visibleTexts(root),
				StartRun.await(() -> StartRun.findText(root, entry) != null));
		((ViewGroup) StartRun.findText(root, entry).getParent()).getChildAt(0).performClick();
		if (!CcbApplication.isLoggedIn()) {
			// the page's first request asks for the login and is sent again after it
			logInWhenAsked(user);
		}
		return main;
	}

	/** From the page shown, back to the home screen (the title's home button) and into entry again. */
	public static void reopen(MainActivity main, Activity page, String entry) {
		tap(page, com.symetor.common.R.id.ccb_title_right_btn);
		assertTrue("back home", StartRun.await(() -> StartRun.home(main) != null
				&& StartRun.home(main).getWindow().getDecorView().isShown()));
		creditMenu(main);
		click(main.getWindow().getDecorView(), entry);
	}

	/** The app opened its login screen: logs in there as user. */
	public static void logInWhenAsked(String[] user) {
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
		((EditText) login.findViewById(R.id.login_page_name)).setText(user[0]);
		((EditText) login.findViewById(R.id.login_page_password)).setText(user[1]);
		login.findViewById(R.id.login_page_submit).performClick();
		assertTrue("logged in", TestBank.await(login::isFinishing));
	}

	/** the page on top of the business group once it is of type cls */
	public static <T extends Activity> T page(MainActivity main, Class<T> cls) {
		return page(main, "other_id", cls);
	}

	/** the page on top of the group ("home_id" or "other_id") once it is of type cls */
	public static <T extends Activity> T page(MainActivity main, String group, Class<T> cls) {
		assertTrue(cls.getSimpleName() + " shown, top is " + StartRun.topPage(main, group),
				StartRun.await(() -> cls.isInstance(StartRun.topPage(main, group))));
		return cls.cast(StartRun.topPage(main, group));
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

	/** Taps the row of the list with that id that shows text. */
	public static void clickRow(Activity page, int listId, String text) {
		AdapterView<?> list = (AdapterView<?>) page.findViewById(listId);
		assertNotNull("list " + page.getResources().getResourceEntryName(listId), list);
		clickRow(list, text);
	}

	/** Taps the row of the list that shows text. */
	public static void clickRow(AdapterView<?> list, String text) {
		int[] found = { -1 };
		boolean shown = StartRun.await(() -> {
			list.forceLayout();
			list.measure(0, 0);
			list.layout(0, 0, 1080, 1920);
			for (int i = 0; i < list.getChildCount(); i++) {
				if (StartRun.findText(list.getChildAt(i), text) != null) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		assertTrue("row " + text + " in the list of " + list.getAdapter().getCount() + " rows, "
				+ list.getChildCount() + " shown: " + StartRun.visibleTexts(list), shown);
		View row = list.getChildAt(found[0]);
		for (View v = StartRun.findText(row, text); v != null && v != list; v = (View) v.getParent()) {
			if (v.hasOnClickListeners()) {
				// the row's own click handler (a page that binds clicks in its adapter)
				v.performClick();
				return;
			}
		}
		int position = list.getFirstVisiblePosition() + found[0];
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		list.performItemClick(row, position, adapter.getItemId(position));
	}

	/** Picks text in the selector (a list in a popup) the page has just opened. */
	public static void choose(String text) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("a selector popup is open", popup);
		AdapterView<?> list = findList(popup.getContentView());
		assertNotNull("the selector has a list", list);
		clickRow(list, text);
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

	/**
	 * Hands handler a reply (HTTP 200, body) as the request queue does, for a reply the stand-in
	 * bank does not give.
	 */
	public static void reply(android.os.Handler handler, String body) {
		com.symetor.common.http.HttpResult result = new com.symetor.common.http.HttpResult(true);
		result.setResponseCode(200);
		result.setBody(body);
		com.symetor.base.net.RequestInfo request = new com.symetor.base.net.RequestInfo();
		request.result = result;
		handler.handleMessage(android.os.Message.obtain(handler, 0, request));
	}

	/** Waits until the loading dialog of the page's requests is gone. */
	public static void idle() {
		StartRun.await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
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

	/** the text of the TextView with that id, once it is not empty */
	public static String text(Activity page, int id) {
		TextView v = (TextView) page.findViewById(id);
		assertNotNull("view " + page.getResources().getResourceEntryName(id), v);
		StartRun.await(() -> v.getText().length() > 0);
		return v.getText().toString();
	}

	/** Waits until the page shows text; fails with what it shows. */
	public static void assertShown(Activity page, String text) {
		assertTrue(text + " shown: " + StartRun.visibleTexts(page.getWindow().getDecorView()),
				StartRun.await(() -> StartRun.findText(page.getWindow().getDecorView(), text) != null));
	}

	/** No message dialog (an error) is showing; the loading dialog (its tipLabel) is no message. */
	public static void assertNoDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue("no message: " + (d == null ? "" : TestBank.dialogText(d)),
				d == null || !d.isShowing() || d.findViewById(R.id.tipLabel) != null);
	}

	/** Waits for a showing dialog whose texts contain text and returns it. */
	public static Dialog dialog(String text) {
		Supplier<Boolean> shown = () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()
				&& TestBank.dialogText(ShadowDialog.getLatestDialog()).contains(text);
		assertTrue("dialog with " + text + ": "
				+ (ShadowDialog.getLatestDialog() == null ? "none" : TestBank.dialogText(ShadowDialog.getLatestDialog())),
				StartRun.await(shown));
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * The page opened the SMS code box (EbsSmsCodeDialog), which asks the bank for a code as it
	 * opens: enters the code the bank sent to the user and confirms.
	 */
	public static void confirmSmsCode(BankServer server, String[] user) {
		Intent intent = StartRun.awaitStarted();
		assertTrue("the SMS code box opens: " + intent.getComponent(),
				EbsSmsCodeDialog.class.getName().equals(intent.getComponent().getClassName()));
		Activity box = Robolectric.buildActivity(EbsSmsCodeDialog.class, intent).setup().get();
		TextView info = (TextView) box.findViewById(R.id.tv_checkcode_info);
		assertTrue("the code is sent", StartRun.await(() -> info.getText().length() > 0));
		((EditText) box.findViewById(R.id.et_checkcode)).setText(smsCode(server, user));
		box.findViewById(R.id.dlb_right_btn).performClick();
	}

	/** the SMS code the bank last sent to the user's phone */
	public static String smsCode(BankServer server, String[] user) {
		return server.data().lastSmsTo(user[2]).code;
	}
}
