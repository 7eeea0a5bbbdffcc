package com.symetor.loan;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.biz.home.HomeActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.transfer.TransferRoute;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

import standin.bank.BankServer;
import standin.bank.TestBank;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class LoanProbeTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static void dump(String what, MainActivity main) {
		Activity top = StartRun.topPage(main, "other_id");
		System.out.println("PROBE " + what + " top=" + top + " texts="
				+ (top == null ? StartRun.visibleTexts(main.getWindow().getDecorView()) : StartRun.visibleTexts(top.getWindow().getDecorView())));
	}

	@Test
	public void probe() {
		MainActivity main = StartRun.launch();
		HomeActivity home = StartRun.home(main);
		System.out.println("PROBE home " + StartRun.visibleTexts(home.getWindow().getDecorView()));
		TransferRoute.tapPlate(home, "快贷");
		StartRun.await(() -> StartRun.topPage(main, "other_id") instanceof LoanActWelcome);
		dump("after tap", main);
		LoanActWelcome welcome = (LoanActWelcome) StartRun.topPage(main, "other_id");
		View flip = welcome.findViewById(R.id.fvImages);
		long t = android.os.SystemClock.uptimeMillis();
		flip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1000, 100, 0));
		flip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 1000, 100, 0));
		flip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, -20000, 100, 0));
		flip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, -20000, 100, 0));
		TransferRoute.logInWhenAsked();
		TransferRoute.tapPlate(home, "快贷");
		StartRun.await(() -> StartRun.topPage(main, "other_id") instanceof com.symetor.loan.quick.apply.LoanQuickApplyMainAct);
		dump("main", main);
		StartRun.await(() -> false);
		dump("main later", main);
	}
}
