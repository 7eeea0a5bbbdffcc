package com.symetor.msgcenter;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.mbs.main.StartRun;

import org.robolectric.RuntimeEnvironment;

/**
 * Test support for the message and news jobs: the home screen's title "more" menu (设置, 快讯,
 * 意见反馈, 分享, ..., 消息中心) that the user opens with the title's more button and taps an
 * entry of.
 */
public final class MsgRoute {

	private MsgRoute() {
	}

	/** Opens the home title's more menu and taps its entry with that id (e.g. R.id.more_menu_notitle). */
	public static void moreMenu(MainActivity main, int entryId) {
		View more = StartRun.home(main).findViewById(R.id.home_title_more);
		assertNotNull("the home title's more button", more);
		more.performClick();
		StartRun.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("the more menu opens", popup);
		View item = popup.getContentView().findViewById(entryId);
		assertNotNull("the entry in the more menu", item);
		long now = SystemClock.uptimeMillis();
		// the entries answer a touch (down, then up inside the entry), not a click
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0);
		item.dispatchTouchEvent(down);
		item.dispatchTouchEvent(up);
	}
}
