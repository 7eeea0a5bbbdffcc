package com.symetor.mbs.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.act.FlipView;
import com.symetor.biz.MainActivity;
import com.symetor.biz.favor.FavorMainActivity;
import com.symetor.biz.transfer.Lvl2MenuListActivity;
import com.symetor.login.IndexActivity;
import com.symetor.setting.SecurityRoute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * The ways in from the first screen on a phone of 360 by 740 dp, by touches at the controls'
 * centres: on each screen reached, every shown control and text has a size, lies on the screen
 * (or in something that scrolls) and every control is what a touch at its centre reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi", shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class ScreenWalkTest {

	@Test
	public void screensWithinThreeTouchesOfTheStartAreWhole() throws Exception {
		BankServer server = TestBank.start();
		try {
			// the first start: the guide pages, turned by swipes, left by 立即体验 on the last one
			Robolectric.buildActivity(StartActivity.class, StartRun.launcherIntent()).setup();
			ActEntry entry = start(StartRun.awaitStarted(), ActEntry.class);
			View pages = entry.getWindow().getDecorView();
			draw(pages);
			assertWhole("guide pages", pages, pages);
			for (int i = 0; i < 5; i++) {
				swipeLeft(pages);
			}
			touch(pages, entry.findViewById(R.id.entry_continue));
			MainActivity main = start(StartRun.awaitStarted(), MainActivity.class);
			assertTrue("home shown", StartRun.await(() -> StartRun.home(main) != null));
			View window = main.getWindow().getDecorView();
			assertWhole("home", window, StartRun.home(main).getWindow().getDecorView());

			// 登录 on the title: the sign-in guide, then its login button
			touch(window, StartRun.home(main).findViewById(R.id.home_title_login));
			Activity guide = start(StartRun.awaitStarted(), IndexActivity.class);
			assertWhole("sign-in guide", guide.getWindow().getDecorView(), guide.getWindow().getDecorView());
			touch(guide.getWindow().getDecorView(), guide.findViewById(R.id.ll_index_guide_bottom_login));
			Activity login = start(StartRun.awaitStarted(), Activity.class);
			assertWhole("login", login.getWindow().getDecorView(), login.getWindow().getDecorView());

			// the title's more menu
			touch(window, StartRun.home(main).findViewById(R.id.home_title_more));
			PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue("the more menu opens", more != null && more.isShowing());
			assertWhole("more menu", more.getContentView().getRootView(), more.getContentView());
			more.dismiss();

			// a turnplate plate: its second-level menu
			TextView plate = StartRun.findText(window, "转账汇款");
			touch(window, ((ViewGroup) plate.getParent()).getChildAt(0));
			assertTrue("the second-level menu opens",
					StartRun.await(() -> StartRun.topPage(main, "other_id") instanceof Lvl2MenuListActivity));
			Activity menu = StartRun.topPage(main, "other_id");
			assertWhole("second-level menu", window, menu.getWindow().getDecorView());

			// the bottom bar's 我的最爱
			MainActivity again = StartRun.launch();
			View home = again.getWindow().getDecorView();
			touch(home, StartRun.home(again).findViewById(R.id.panel));
			FavorMainActivity favourites = SecurityRoute.awaitPage(again, FavorMainActivity.class);
			assertWhole("favourites", home, favourites.getWindow().getDecorView());
		} finally {
			server.stop();
		}
	}

	private static <T extends Activity> T start(Intent intent, Class<T> type) throws ClassNotFoundException {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		assertTrue(cls + " opens", type.isAssignableFrom(cls));
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		SecurityRoute.idle(500);
		return type.cast(activity);
	}

	/** draws the window: some views (the guide's pages) place their children only then */
	private static void draw(View window) {
		window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** a finger drawn from right to left across the middle of the window */
	private static void swipeLeft(View window) {
		long now = SystemClock.uptimeMillis();
		float y = window.getHeight() / 2f;
		for (int step = 0; step <= 10; step++) {
			int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(now, now + step * 20, action, window.getWidth() * (0.9f - 0.07f * step), y, 0);
			window.dispatchTouchEvent(e);
			e.recycle();
		}
		SecurityRoute.idle(1000);
		draw(window);
	}

	/** a touch (down, up) at the centre of v, dispatched to its window */
	private static void touch(View window, View v) {
		assertNotNull("a control to touch", v);
		int[] at = at(window, v);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		assertTrue(v + " is reached by a touch", reached(window, v));
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0);
		window.dispatchTouchEvent(down);
		window.dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
		SecurityRoute.idle(500);
	}

	/** fails on a shown control or text under page that is 0 px, off the window or not reached by a touch */
	private static void assertWhole(String screen, View window, View page) {
		List<String> faults = new ArrayList<String>();
		check(window, page, faults);
		assertTrue(screen + ": " + faults, faults.isEmpty());
	}

	private static void check(View window, View v, List<String> faults) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		boolean control = takesTouch(v);
		if (control || v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
			String name = name(v);
			int[] at = at(window, v);
			View scroller = scroller(window, v);
			if (v.getWidth() <= 0 || v.getHeight() <= 0) {
				faults.add(name + " is " + v.getWidth() + "x" + v.getHeight() + " px");
			} else if (scroller == null && (at[0] < 0 || at[0] + v.getWidth() > window.getWidth()
					|| at[1] < 0 || at[1] + v.getHeight() > window.getHeight())) {
				faults.add(name + " at " + at[0] + "," + at[1] + " lies off the screen");
			} else if (control && inView(window, scroller, at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2) && !reached(window, v)) {
				faults.add(name + " is not reached by a touch");
			}
		}
		if (v instanceof ViewGroup && !(v instanceof AbsListView && !(v.getParent() instanceof View))) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				check(window, group.getChildAt(i), faults);
			}
		}
	}

	/** whether v takes a touch: it is clickable or has a touch listener */
	private static boolean takesTouch(View v) {
		if (v.isClickable() || v.hasOnClickListeners()) {
			return true;
		}
		try {
			Object info = field(View.class, "mListenerInfo").get(v);
			return info != null && field(info.getClass(), "mOnTouchListener").get(info) != null;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static java.lang.reflect.Field field(Class<?> type, String name) throws NoSuchFieldException {
		java.lang.reflect.Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/** whether a touch at v's centre goes to v (or to a control inside it) */
	private static boolean reached(View window, View v) {
		int[] at = at(window, v);
		View hit = hit(window, at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2, 0, 0);
		for (View p = hit; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
			if (p == v) {
				return true;
			}
		}
		return false;
	}

	/** the view that takes a touch at (x, y) of the window: top child first, as a ViewGroup dispatches it */
	private static View hit(View v, int x, int y, int left, int top) {
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View c = group.getChildAt(i);
				int cx = left + c.getLeft() + (int) c.getTranslationX() - group.getScrollX();
				int cy = top + c.getTop() + (int) c.getTranslationY() - group.getScrollY();
				if (c.getVisibility() == View.VISIBLE && x >= cx && x < cx + c.getWidth() && y >= cy && y < cy + c.getHeight()) {
					View found = hit(c, x, y, cx, cy);
					if (found != null) {
						return found;
					}
				}
			}
		}
		return takesTouch(v) ? v : null;
	}

	/** v's place in the window */
	private static int[] at(View window, View v) {
		int x = 0, y = 0;
		for (View p = v; p != window && p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
			View parent = p.getParent() instanceof View ? (View) p.getParent() : null;
			x += p.getLeft() + (int) p.getTranslationX() - (parent == null ? 0 : parent.getScrollX());
			y += p.getTop() + (int) p.getTranslationY() - (parent == null ? 0 : parent.getScrollY());
		}
		return new int[] { x, y };
	}

	/** the nearest container above v that scrolls or turns its content, or null */
	private static View scroller(View window, View v) {
		for (View p = v.getParent() instanceof View ? (View) v.getParent() : null; p != null && p != window; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
			if (p instanceof ScrollView || p instanceof AbsListView) {
				return p;
			}
			if (p instanceof HorizontalScrollView || p instanceof FlipView) {
				return p;
			}
		}
		return null;
	}

	private static boolean inView(View window, View scroller, int x, int y) {
		if (scroller == null) {
			return true;
		}
		int[] at = at(window, scroller);
		return x >= Math.max(0, at[0]) && x < Math.min(window.getWidth(), at[0] + scroller.getWidth())
				&& y >= Math.max(0, at[1]) && y < Math.min(window.getHeight(), at[1] + scroller.getHeight());
	}

	private static String name(View v) {
		String id = v.getId() == View.NO_ID ? "" : "#" + v.getResources().getResourceEntryName(v.getId());
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		return v.getClass().getSimpleName() + id + text;
	}
}
