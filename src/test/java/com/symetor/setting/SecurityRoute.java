package com.symetor.setting;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.account.eaccount.MyACCActivity;
import com.symetor.biz.MainActivity;
import com.symetor.biz.home.HomeActivity;
import com.symetor.biz.transfer.Lvl2MenuListActivity;
import com.symetor.keyboard.KeyBoardViewMain;
import com.symetor.keyboard.keys.Key;
import com.symetor.login.LoginActivity;
import com.symetor.mbs.main.StartRun;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import standin.bank.TestBank;

/**
 * Test support for the security and settings area: the user's ways in (the side drawer of a
 * business page, the home page's "more" menu, login), waiting with the clock running (the drawer
 * slides and count-downs are timed messages), typing on the secure keyboard, and reading pages
 * and dialogs.
 */
public final class SecurityRoute {

	private SecurityRoute() {
	}

	/** Runs the main looper, the clock going on, until condition holds or 30 s (real) pass. */
	public static boolean await(Supplier<Boolean> condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (Boolean.TRUE.equals(condition.get())) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
	}

	/** Lets ms of app time pass (animations, timers). */
	public static void idle(long ms) {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** Starts the app and opens the side drawer from the first page of the 转账汇款 plate. */
	public static MainActivity openDrawer() {
		MainActivity main = StartRun.launch();
		tapPlate(main, "转账汇款");
		assertTrue("the second-level menu opens",
				await(() -> StartRun.topPage(main, "other_id") instanceof Lvl2MenuListActivity));
		openDrawer(main);
		return main;
	}

	/** Taps the drawer button of the title bar of the page on top of the business group. */
	public static void openDrawer(MainActivity main) {
		Activity page = StartRun.topPage(main, "other_id");
		page.findViewById(com.symetor.common.R.id.ccb_title_left_btn).performClick();
		idle(1000);
		assertNotNull("drawer shows its groups",
				StartRun.findText(main.getWindow().getDecorView(), "安全中心"));
	}

	/** Logs in as name from the home page's 我的账户 and opens the side drawer of the accounts page. */
	public static void openDrawerLoggedIn(MainActivity main, String name, String password) {
		tapPlate(main, "我的账户");
		logInWhenAsked(name, password);
		awaitPage(main, MyACCActivity.class);
		openDrawer(main);
	}

	/** In the open drawer, taps group then its entry. */
	public static void drawerEntry(MainActivity main, String group, String entry) {
		tap(main, group);
		idle(300);
		tap(main, entry);
		idle(1000);
	}

	/** Taps the home turnplate plate (its icon, the view next to the label). */
	public static void tapPlate(MainActivity main, String plate) {
		HomeActivity home = StartRun.home(main);
		TextView label = StartRun.findText(home.getWindow().getDecorView(), plate);
		assertNotNull(plate + " on the turnplate", label);
		((ViewGroup) label.getParent()).getChildAt(0).performClick();
	}

	/** Opens the settings page from the home page's "more" menu (its first entry, 设置). */
	public static SetMainActivity openSettings(MainActivity main) {
		openMore(main, R.id.more_menu_exit);
		return awaitPage(main, SetMainActivity.class);
	}

	/** Taps the entry (its id in start_home_more) of the home page's "more" menu. */
	public static void openMore(MainActivity main, int entryId) {
		HomeActivity home = StartRun.home(main);
		home.findViewById(R.id.home_title_more).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("the more menu opens", popup);
		View entry = popup.getContentView().findViewById(entryId);
		touch(entry, MotionEvent.ACTION_DOWN);
		touch(entry, MotionEvent.ACTION_UP);
	}

	static void touch(View v, int action) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, 1, 1, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Taps the view showing text under MainActivity's window. */
	public static void tap(MainActivity main, String text) {
		click(main.getWindow().getDecorView(), text);
	}

	/** Clicks the view showing text under root (or the nearest ancestor that takes clicks). */
	public static void click(View root, String text) {
		TextView label = StartRun.findText(root, text);
		assertNotNull(text + " shown: " + StartRun.visibleTexts(root), label);
		View v = label;
		while (!v.hasOnClickListeners()) {
			ViewParent parent = v.getParent();
			assertTrue(text + " takes clicks", parent instanceof View);
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return;
			}
			v = (View) parent;
		}
		v.performClick();
	}

	/** The app opened its login screen: logs in there as the seeded customer. */
	public static void logInWhenAsked() {
		logInWhenAsked("zhangsan", "a123456");
	}

	public static void logInWhenAsked(String name, String password) {
		Intent intent = nextStarted();
		Class<?> cls = classOf(intent);
		assertTrue("the login screen opens: " + cls, LoginActivity.class.isAssignableFrom(cls));
		@SuppressWarnings("unchecked")
		Activity login = Robolectric.buildActivity((Class<? extends Activity>) cls, intent).setup().get();
		((EditText) login.findViewById(R.id.login_page_name)).setText(name);
		((EditText) login.findViewById(R.id.login_page_password)).setText(password);
		login.findViewById(R.id.login_page_submit).performClick();
		assertTrue("logged in", await(login::isFinishing));
		// the login screen's result goes back to the activity that asked for it (the outermost
		// group, which resends the held request or hands the result to its page)
		if (shadowOf(login).getResultCode() == Activity.RESULT_OK && MainActivity.getInstance() != null) {
			try {
				((ShadowActivity) Shadow.extract(MainActivity.getInstance())).receiveResult(intent, Activity.RESULT_OK,
						new Intent());
			} catch (RuntimeException notStartedForResult) {
				// started without a request code: nobody waits for the result
			}
			idle(500);
		}
	}

	/** the next activity the app started outside the groups */
	public static Intent nextStarted() {
		Intent[] found = new Intent[1];
		await(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertNotNull("an activity was started", found[0]);
		return found[0];
	}

	/** Starts the activity the intent names (one the app started outside the groups). */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T startActivity(Intent intent) {
		return (T) Robolectric.buildActivity((Class<? extends Activity>) classOf(intent), intent).setup().get();
	}

	public static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** the page on top of the business or the home group once it is of type cls */
	public static <T extends Activity> T awaitPage(MainActivity main, Class<T> cls) {
		Supplier<Activity> top = () -> cls.isInstance(StartRun.topPage(main, "other_id"))
				? StartRun.topPage(main, "other_id") : StartRun.topPage(main, "home_id");
		assertTrue(cls.getSimpleName() + " shown, tops are " + StartRun.topPage(main, "other_id") + ", "
				+ StartRun.topPage(main, "home_id"), cls.isInstance(top.get()) || await(() -> cls.isInstance(top.get())));
		return cls.cast(top.get());
	}

	/** Waits until the page shows text; fails with what it shows. */
	public static void assertShown(Activity page, String text) {
		boolean shown = await(() -> StartRun.findText(page.getWindow().getDecorView(), text) != null);
		assertTrue(text + " shown: " + StartRun.visibleTexts(page.getWindow().getDecorView()), shown);
	}

	/** Waits for a showing dialog whose texts contain text and returns it. */
	public static Dialog awaitDialog(String text) {
		boolean shown = await(() -> showingDialog(text) != null);
		if (!shown) {
			StringBuilder all = new StringBuilder();
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				all.append(d.isShowing() ? "[showing] " : "[closed] ").append(TestBank.dialogText(d)).append("; ");
			}
			throw new AssertionError("dialog with " + text + ": " + all);
		}
		return showingDialog(text);
	}

	/** the last shown dialog still showing whose texts contain text, or null */
	private static Dialog showingDialog(String text) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			Dialog d = dialogs.get(i);
			if (d.isShowing() && TestBank.dialogText(d).contains(text)) {
				return d;
			}
		}
		return null;
	}

	/** Presses the dialog's button showing text. */
	public static void press(Dialog dialog, String text) {
		View button = TestBank.findByText(dialog, text);
		assertNotNull(text + " in the dialog", button);
		button.performClick();
	}

	/**
	 * Types text on the bank's secure keyboard: touches the field (the keyboard pops up with its
	 * keys shuffled) and presses the key for each character.
	 */
	public static void typeSecure(EditText field, String text) {
		touch(field, MotionEvent.ACTION_UP);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("the secure keyboard pops up", popup);
		// what the field holds is deleted first, as with the keyboard's delete key
		for (int i = field.getText().length(); i > 0; i--) {
			((KeyBoardViewMain) popup.getContentView()).onKey(null, 67, null);
		}
		List<Key> keys = new ArrayList<Key>();
		collectKeys(popup.getContentView(), keys);
		for (char c : text.toCharArray()) {
			Key key = null;
			for (Key k : keys) {
				if (String.valueOf(c).equals(k.getValue())) {
					key = k;
				}
			}
			if (key == null) {
				StringBuilder values = new StringBuilder();
				for (Key k : keys) {
					values.append(k.getValue()).append('/').append(k.getText()).append(' ');
				}
				throw new AssertionError("key " + c + " on the keyboard " + popup.getContentView() + ": " + values);
			}
			key.performClick();
		}
		popup.dismiss();
	}

	private static void collectKeys(View view, List<Key> keys) {
		if (view instanceof Key) {
			keys.add((Key) view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectKeys(group.getChildAt(i), keys);
			}
		}
	}
}
