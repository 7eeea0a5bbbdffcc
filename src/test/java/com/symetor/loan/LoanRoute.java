package com.symetor.loan;

import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.biz.home.HomeActivity;
import com.symetor.loan.quick.apply.LoanQuickApplyMainAct;
import com.symetor.mbs.main.StartRun;
import com.symetor.transfer.TransferRoute;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Test support for the loan jobs: the user's way in through "快贷" on the home turnplate (its
 * welcome pages flipped through the first time, logging in when the bank asks, 快贷 again).
 */
public final class LoanRoute {

	private LoanRoute() {
	}

	/** Starts the app, opens 快贷 as a new user does and waits for the facility to show. */
	public static LoanQuickApplyMainAct open(MainActivity main) {
		return open(main, "zhangsan", "a123456");
	}

	/** open() as the seeded customer user */
	public static LoanQuickApplyMainAct open(MainActivity main, String user, String password) {
		HomeActivity home = StartRun.home(main);
		TransferRoute.tapPlate(home, "快贷");
		pastWelcome(main);
		TransferRoute.logInWhenAsked(user, password);
		TransferRoute.tapPlate(home, "快贷");
		LoanQuickApplyMainAct page = TransferRoute.page(main, LoanQuickApplyMainAct.class);
		return page;
	}

	/** open(), then waits until the main page shows the facility's available amount */
	public static LoanQuickApplyMainAct openWithLimit(MainActivity main, String available) {
		LoanQuickApplyMainAct page = open(main);
		TransferRoute.assertShown(page, available);
		return page;
	}

	/** Clicks the first row of the list with that id once it has one. */
	public static void firstRow(android.app.Activity page, int listId) {
		android.widget.ListView list = (android.widget.ListView) page.findViewById(listId);
		assertTrue("a row in the list: " + StartRun.visibleTexts(page.getWindow().getDecorView()),
				StartRun.await(() -> list.getChildCount() > 0));
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
	}

	/** After 快贷 is tapped: swipes through the welcome pictures when the app shows them. */
	public static void pastWelcome(MainActivity main) {
		// the welcome pictures show until they have been seen once on this device
		StartRun.await(() -> StartRun.topPage(main, "other_id") instanceof LoanActWelcome
				|| Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		if (StartRun.topPage(main, "other_id") instanceof LoanActWelcome) {
			LoanActWelcome welcome = (LoanActWelcome) StartRun.topPage(main, "other_id");
			// a swipe past the last welcome picture
			View flip = welcome.findViewById(R.id.fvImages);
			long t = android.os.SystemClock.uptimeMillis();
			flip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1000, 100, 0));
			flip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 1000, 100, 0));
			flip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, -20000, 100, 0));
			flip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, -20000, 100, 0));
			assertTrue("welcome pages seen", StartRun.await(welcome::isFinishing));
		}
	}
}
