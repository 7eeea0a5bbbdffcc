package com.symetor.setting;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brinolin.main.R;
import com.symetor.base.CcbApplication;
import com.symetor.biz.MainActivity;
import com.symetor.login.LoginActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.IOException;
import java.lang.reflect.Field;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Gesture password: settings, 手势密码 switched on (the bank checks the session first,
 * SMSG01, so the app asks for the login), then the pattern is drawn twice on the nine-point grid;
 * back in the app after half a minute away, the pattern unlocks it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class GesturePasswordTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
		CcbApplication.jsonResults().clearSession();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Draws a pattern through the grid's points (1-9, row by row) with one finger stroke. */
	private static void draw(Activity page, int... points) {
		LocusPassWordView grid = (LocusPassWordView) page.findViewById(R.id.lpwv_locus_pwd);
		if (grid.getWidth() == 0) {
			grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
			grid.layout(0, 0, 480, 480);
		}
		// the grid places its points on its first drawing
		grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888)));
		SettingPoint[][] nodes;
		try {
			Field f = LocusPassWordView.class.getDeclaredField("nodes");
			f.setAccessible(true);
			nodes = (SettingPoint[][]) f.get(grid);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		for (int i = 0; i < points.length; i++) {
			SettingPoint p = nodes[(points[i] - 1) / 3][(points[i] - 1) % 3];
			touch(grid, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, p);
		}
		touch(grid, MotionEvent.ACTION_UP, nodes[(points[points.length - 1] - 1) / 3][(points[points.length - 1] - 1) % 3]);
		SecurityRoute.idle(100);
	}

	private static void touch(View v, int action, SettingPoint p) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, p.posX, p.posY, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void patternIsSetWhenDrawnTwiceAlike() {
		MainActivity main = StartRun.launch();
		SetMainActivity settings = SecurityRoute.openSettings(main);
		settings.findViewById(R.id.gesture_toggle).performClick();
		SecurityRoute.logInWhenAsked();
		SetGesturePasswordActivity page = SecurityRoute.awaitPage(main, SetGesturePasswordActivity.class);
		SecurityRoute.assertShown(page, "请绘制解锁图案");

		draw(page, 1, 2);
		SecurityRoute.assertShown(page, "至少连接4个点，请重新绘制");
		SecurityRoute.idle(2000);
		draw(page, 1, 2, 3, 6, 9);
		SecurityRoute.assertShown(page, "请再次绘制解锁图案");
		SecurityRoute.idle(2000);
		draw(page, 1, 2, 3, 6, 8);
		SecurityRoute.assertShown(page, "两次绘制不一致，请重新绘制");
		SecurityRoute.idle(2000);

		draw(page, 1, 4, 7, 8, 9);
		SecurityRoute.idle(2000);
		draw(page, 1, 4, 7, 8, 9);
		SecurityRoute.awaitDialog("手势密码设置成功");
		assertTrue("the gesture login is on", GestureLoginHelper.isGestureLoginEnabled(page));
	}

	@Test
	public void backAfterHalfAMinuteTheAppAsksForThePattern() {
		MainActivity main = StartRun.launch();
		SetMainActivity settings = SecurityRoute.openSettings(main);
		settings.findViewById(R.id.gesture_toggle).performClick();
		SecurityRoute.logInWhenAsked();
		SetGesturePasswordActivity page = SecurityRoute.awaitPage(main, SetGesturePasswordActivity.class);
		draw(page, 1, 4, 7, 8, 9);
		SecurityRoute.idle(2000);
		draw(page, 1, 4, 7, 8, 9);
		SecurityRoute.awaitDialog("手势密码设置成功").dismiss();

		// the app left, back 31 s later (the wall clock the app reads is the host's: the pause is dated back)
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		CcbApplication.jsonResults().recordTime(CcbApplication.jsonResults().getPauseTime() - 31000);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		Intent started;
		do {
			started = SecurityRoute.nextStarted();
		} while (!VerificationGestureActivity.class.getName().equals(started.getComponent().getClassName()));
		VerificationGestureActivity verify = SecurityRoute.startActivity(started);
		draw(verify, 1, 2, 3, 6, 9);
		SecurityRoute.assertShown(verify, "密码错误，还可以再输入2次");
		SecurityRoute.idle(2000);
		draw(verify, 1, 4, 7, 8, 9);
		assertTrue("unlocked", verify.isFinishing());
	}

	@Test
	public void eachWrongPatternAfterTheThirdAsksForTheLoginAgain() {
		MainActivity main = StartRun.launch();
		SetMainActivity settings = SecurityRoute.openSettings(main);
		settings.findViewById(R.id.gesture_toggle).performClick();
		SecurityRoute.logInWhenAsked();
		SetGesturePasswordActivity page = SecurityRoute.awaitPage(main, SetGesturePasswordActivity.class);
		draw(page, 1, 4, 7, 8, 9);
		SecurityRoute.idle(2000);
		draw(page, 1, 4, 7, 8, 9);
		SecurityRoute.awaitDialog("手势密码设置成功").dismiss();

		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		CcbApplication.jsonResults().recordTime(CcbApplication.jsonResults().getPauseTime() - 31000);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		VerificationGestureActivity verify = SecurityRoute.startActivity(nextStarted(VerificationGestureActivity.class));
		for (int i = 0; i < 3; i++) {
			draw(verify, 1, 2, 3, 6, 9);
			SecurityRoute.idle(2000);
		}
		nextStarted(LoginActivity.class);
		// the login left without logging in: the next wrong pattern asks for it again
		draw(verify, 1, 2, 3, 6, 9);
		nextStarted(LoginActivity.class);
	}

	/** the next activity started outside the groups that is of type cls */
	private static Intent nextStarted(Class<?> cls) {
		Intent started;
		do {
			started = SecurityRoute.nextStarted();
		} while (!cls.isAssignableFrom(SecurityRoute.classOf(started)));
		return started;
	}
}
