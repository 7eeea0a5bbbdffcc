package com.symetor.loan;

import com.symetor.biz.MainActivity;
import com.symetor.loan.quick.apply.LoanQuickApplyMainAct;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.setting.SecurityRoute;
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

/**
 * The drawer's 快贷 entry, a second way in to the loan application: from a business page's side drawer to the
 * quick-loan page with the customer's facility.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class LoanDrawerTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void drawerEntryOpensTheFacility() {
		MainActivity main = SecurityRoute.openDrawer();
		SecurityRoute.tap(main, "快贷");
		// the drawer slides shut before its entry's action runs (timed messages)
		SecurityRoute.idle(1000);
		LoanRoute.pastWelcome(main);
		TransferRoute.logInWhenAsked();
		// the drawer stays open behind the login screen
		SecurityRoute.tap(main, "快贷");
		SecurityRoute.idle(1000);
		LoanQuickApplyMainAct page = TransferRoute.page(main, LoanQuickApplyMainAct.class);
		TransferRoute.assertShown(page, "38,000.00");
	}
}
