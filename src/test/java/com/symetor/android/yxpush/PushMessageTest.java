package com.symetor.android.yxpush;

import com.brinolin.main.R;
import com.symetor.account.AccountsRoute;
import com.symetor.biz.MainActivity;
import com.symetor.business_appointment.BookingRoute;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.msgcenter.MsgRoute;
import com.symetor.msgcenter.YXMessageCenterActivity;
import com.symetor.msgcenter.view.YXPullDownView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Push messages (job 155): binding the phone registers it for push (YXREGS); at the next start the
 * push service logs in (YXLOGN) and keeps in touch with the push server over UDP; a message the
 * bank sends is announced there, downloaded (Y90000) and shown in the message centre's 账户 tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class,
		ShadowGroupActivityGroup.class })
public class PushMessageTest {

	private BankServer server;

	@Before
	public void startServer() throws Exception {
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
}
