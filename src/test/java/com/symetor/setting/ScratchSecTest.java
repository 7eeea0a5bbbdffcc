package com.symetor.setting;

import android.app.Activity;
import android.view.View;

import com.symetor.account.AccountsRoute;
import com.symetor.biz.MainActivity;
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

import standin.bank.BankServer;
import standin.bank.TestBank;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class ScratchSecTest {
	private BankServer server;

	@Before
	public void startServer() throws Exception {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	static void idle() {
		for (int i = 0; i < 20; i++) {
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			try { Thread.sleep(50); } catch (InterruptedException e) { }
		}
	}

	@Test
	public void explore() {
		MainActivity main = StartRun.launch();
		org.robolectric.shadows.ShadowLog.stream = System.out;
		AccountsRoute.openPlate(main, "转账汇款");
		Activity page = StartRun.topPage(main, "other_id");
		page.findViewById(com.brinolin.main.R.id.ccb_title_left_btn).performClick();
		idle();
		System.out.println("SCRATCH1 " + StartRun.visibleTexts(main.getWindow().getDecorView()));
		AccountsRoute.tap(main, "安全中心");
		idle();
		System.out.println("SCRATCH2 " + StartRun.visibleTexts(main.getWindow().getDecorView()));
		AccountsRoute.tap(main, "修改登录密码");
		idle();
		System.out.println("SCRATCH3 " + StartRun.visibleTexts(main.getWindow().getDecorView()) + " " + StartRun.topPage(main, "other_id"));
		android.content.Intent next = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		System.out.println("SCRATCH4 " + next);
	}
}
