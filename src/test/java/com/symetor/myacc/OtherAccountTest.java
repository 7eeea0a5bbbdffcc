package com.symetor.myacc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brinolin.main.R;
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

import java.io.IOException;
import java.util.List;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Other-bank accounts (menu g_thzh): the accounts at other banks signed for query, and an
 * account's transactions of the last week or month.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class OtherAccountTest {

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
	public void otherBankAccountsAndTheirTransactions() {
		MainActivity main = StartRun.launch();
		AccountsRoute.menuLoggedIn(main, "g_thzh");
		OtherAccountActivity list = AccountsRoute.awaitPage(main, OtherAccountActivity.class);
		AccountsRoute.assertShown(list, "工商银行");
		AccountsRoute.assertShown(list, "农业银行");
		AccountsRoute.click(list.getWindow().getDecorView(), "工商银行");

		OtherAccountDetailView detail = AccountsRoute.awaitPage(main, OtherAccountDetailView.class);
		// the last week: the transfer in three days ago
		AccountsRoute.assertShown(detail, "2,000.00元");
		List<String> week = StartRun.visibleTexts(detail.getWindow().getDecorView());
		assertFalse(week.toString(), week.contains("350.00元"));

		detail.findViewById(R.id.other_detail_month).performClick();
		AccountsRoute.assertShown(detail, "350.00元");
		AccountsRoute.assertShown(detail, "1,200.00元");
		assertTrue(StartRun.visibleTexts(detail.getWindow().getDecorView()).toString().contains("转出"));
	}
}
