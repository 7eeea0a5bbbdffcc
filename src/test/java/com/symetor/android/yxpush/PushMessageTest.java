package com.symetor.android.yxpush;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brinolin.main.R;
import com.symetor.account.AccountsRoute;
import com.symetor.android.yxpush.keepalive.ScreenLock;
import com.symetor.android.yxpush.mif.YXReceiveService;
import com.symetor.biz.MainActivity;
import com.symetor.business_appointment.BookingRoute;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.msgcenter.MsgRoute;
import com.symetor.msgcenter.YXMessageCenterActivity;
import com.symetor.msgcenter.view.YXPullDownView;
import com.vellarex.mobilepayment.ysh.LifeRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Push messages: binding the phone registers it for push (YXREGS); at the next start the
 * push service logs in (YXLOGN) and keeps in touch with the push server over UDP; a message the
 * bank sends is announced there, downloaded (Y90000) and shown in the message centre's 账户 tab.
 * While the service runs, the screen going off opens the keep-alive page, which the screen coming on
 * or the user unlocking closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class,
		ShadowGroupActivityGroup.class })
public class PushMessageTest {

	private BankServer server;

	@Before
	public void startServer() throws Exception {
		MsgRoute.newRun();
		server = TestBank.start();
	}

	@After
	public void stopServer() throws ReflectiveOperationException {
		server.stop();
		MsgRoute.onPhone(null);
	}

	@Test
	public void aMessageTheBankSendsReachesTheMessageCentre() throws ReflectiveOperationException {
		MsgRoute.bindNewPhone();
		MainActivity main = MsgRoute.receive(server, "001", "{\"content\":\"您尾号4567的账户12月15日支出人民币200.00元\"}");

		MsgRoute.moreMenu(main, R.id.more_menu_minemsg);
		YXMessageCenterActivity page = AccountsRoute.awaitPage(main, YXMessageCenterActivity.class);
		BookingRoute.assertRow(page, ((YXPullDownView) page.findViewById(R.id.account_pull_down_view)).getListView(),
				"您尾号4567的账户12月15日支出人民币200.00元");
	}

	@Test
	public void screenOffOpensTheKeepAlivePageTillTheScreenIsBack() throws ReflectiveOperationException {
		MsgRoute.bindNewPhone();
		StartRun.launch();
		MsgRoute.start("com.symetor.android.yxpush.mif.yxreceiveservice", YXReceiveService.class);
		for (String back : new String[] { Intent.ACTION_SCREEN_ON, Intent.ACTION_USER_PRESENT }) {
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
			ScreenLock lock = LifeRun.startedPage(ScreenLock.class);
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(back));
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(back + " closes it", lock.isFinishing());
		}
	}
}
