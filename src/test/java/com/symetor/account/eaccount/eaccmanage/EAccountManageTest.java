package com.symetor.account.eaccount.eaccmanage;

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

import standin.bank.BankData;
import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * E-account management (job 9, e账户 > 我要管理, menu e_ezhgl): the customer's e-accounts, the first
 * opened with its state and the account and mobile number it is bound to; without an e-account
 * the page says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class EAccountManageTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
		com.symetor.base.CcbApplication.jsonResults().clearSession();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private EAccManagerAct open() {
		MainActivity main = StartRun.launch();
		AccountsRoute.logInFromHome(main);
		AccountsRoute.openPlate(main, "e账户");
		AccountsRoute.tap(main, "我要管理");
		return AccountsRoute.awaitPage(main, EAccManagerAct.class);
	}

	@Test
	public void eAccountWithItsBinding() throws Exception {
		BankData.Customer zhang = server.data().findCustomer("zhangsan");
		BankData.Account e = server.data().openEAccount(zhang, "6217000010001234567", zhang.mobile);
		EAccManagerAct page = open();
		AccountsRoute.assertShown(page, "正常");
		AccountsRoute.assertShown(page, "e账户  " + e.accNo);
		AccountsRoute.assertShown(page, "6217****4567");
		AccountsRoute.assertShown(page, "138****8000");
	}

	@Test
	public void withoutAnEAccountThePageSaysSo() {
		open();
		AccountsRoute.awaitDialog("没有可操作的e账户");
	}
}
