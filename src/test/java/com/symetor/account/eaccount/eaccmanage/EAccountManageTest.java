package com.symetor.account.eaccount.eaccmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import java.math.BigDecimal;

import standin.bank.BankData;
import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * E-account management (job 9, e账户 > 我要管理, menu e_ezhgl): the customer's e-accounts, the first
 * opened with its state and the account and mobile number it is bound to; an empty e-account is
 * closed, one with money in it is not; without an e-account the page says so.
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

	/** logged in, e账户 on the turnplate, 我要管理 */
	private static MainActivity enter() {
		MainActivity main = StartRun.launch();
		AccountsRoute.logInFromHome(main);
		AccountsRoute.openPlate(main, "e账户");
		AccountsRoute.tap(main, "我要管理");
		return main;
	}

	private static EAccManagerAct open() {
		return AccountsRoute.awaitPage(enter(), EAccManagerAct.class);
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

	/** 注销 on the e-account's row, confirmed */
	private static void close(EAccManagerAct page) {
		AccountsRoute.assertShown(page, "正常");
		page.findViewById(com.brinolin.main.R.id.cancelBtn).performClick();
		AccountsRoute.press(AccountsRoute.awaitDialog("确定要注销e账户"), "确定");
	}

	@Test
	public void anEmptyEAccountIsClosed() throws Exception {
		BankData.Customer zhang = server.data().findCustomer("zhangsan");
		BankData.Account e = server.data().openEAccount(zhang, "6217000010001234567", zhang.mobile);
		close(open());
		AccountsRoute.awaitDialog("注销账户成功");
		assertEquals("注销", e.status);
		assertTrue("off mobile banking", StartRun.await(() -> zhang.unregistered.contains(e)));
	}

	@Test
	public void anEAccountWithMoneyInItStays() throws Exception {
		BankData.Customer zhang = server.data().findCustomer("zhangsan");
		BankData.Account e = server.data().openEAccount(zhang, "6217000010001234567", zhang.mobile);
		server.data().transfer(zhang.accounts.get(0), e, new BigDecimal("100.00"), "转入e账户", zhang.name);
		close(open());
		AccountsRoute.awaitDialog("请先将您e账户名下的投资理财产品卖出或账户余额转出后办理注销。");
		assertEquals("正常", e.status);
	}

	@Test
	public void withoutAnEAccountThePageSaysSo() {
		// the page is not shown when its list cannot be had, only the message
		enter();
		AccountsRoute.awaitDialog("没有可操作的e账户");
	}
}
