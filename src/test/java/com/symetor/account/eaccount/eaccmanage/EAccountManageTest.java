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
 * E-account management (e账户 > 我要管理, menu e_ezhgl): the customer's e-accounts, the first
 * opened with its state and the account and mobile number it is bound to; an empty e-account is
 * closed, one with money in it is not; without an e-account the page says so; the e-account is bound
 * to another of the customer's savings accounts, or to another mobile number (not the same one again);
 * the e-account menu page, which nothing in the app opens, started by its own intent opens management.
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

	@Test
	public void eAccountBoundToNoAccountYetShowsItsDetails() throws Exception {
		BankData.Customer zhang = server.data().findCustomer("zhangsan");
		BankData.Account e = server.data().openEAccount(zhang, "", zhang.mobile);
		EAccManagerAct page = open();
		AccountsRoute.assertShown(page, "正常");
		AccountsRoute.assertShown(page, "e账户  " + e.accNo);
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
	public void boundAccountIsChanged() throws Exception {
		BankData.Customer zhang = server.data().findCustomer("zhangsan");
		BankData.Account e = server.data().openEAccount(zhang, "6217000010001234567", zhang.mobile);
		MainActivity main = enter();
		EAccManagerAct page = AccountsRoute.awaitPage(main, EAccManagerAct.class);
		AccountsRoute.assertShown(page, "正常");
		page.findViewById(com.brinolin.main.R.id.selectBtn).performClick();
		SelectBindAccAct select = AccountsRoute.awaitPage(main, SelectBindAccAct.class);
		AccountsRoute.assertShown(select, "备用卡");
		// the account it is bound to now is not offered
		assertTrue(StartRun.findText(select.getWindow().getDecorView(), "工资卡") == null);
		com.symetor.creditcar.CardRoute.clickRow(select, com.brinolin.main.R.id.accountsListView, "备用卡");
		BindAccConfirmAct confirm = AccountsRoute.awaitPage(main, BindAccConfirmAct.class);
		AccountsRoute.assertShown(confirm, "6217 0000 1000 7654 321");
		AccountsRoute.click(confirm.getWindow().getDecorView(), "确定");
		AccountsRoute.awaitPage(main, BindChangeSuccAct.class);
		assertEquals("6217000010007654321", e.bindAccNo);
	}

	@Test
	public void withNoAccountBoundYetEverySavingsAccountIsOffered() throws Exception {
		BankData.Customer zhang = server.data().findCustomer("zhangsan");
		BankData.Account e = server.data().openEAccount(zhang, "", zhang.mobile);
		MainActivity main = StartRun.launch();
		AccountsRoute.logInFromHome(main);
		android.content.Intent intent = new android.content.Intent().setClassName(main, SelectBindAccAct.class.getName())
				.putExtra("CRD_NO", e.accNo);
		SelectBindAccAct select = org.robolectric.Robolectric.buildActivity(SelectBindAccAct.class, intent).setup().get();
		assertTrue("工资卡 offered", AccountsRoute.awaitText(select, "工资卡"));
		AccountsRoute.assertShown(select, "备用卡");
	}

	@Test
	public void boundMobileIsChangedNotToTheSameOne() throws Exception {
		BankData.Customer zhang = server.data().findCustomer("zhangsan");
		BankData.Account e = server.data().openEAccount(zhang, "6217000010001234567", zhang.mobile);
		MainActivity main = enter();
		EAccManagerAct page = AccountsRoute.awaitPage(main, EAccManagerAct.class);
		AccountsRoute.assertShown(page, "138****8000");
		page.findViewById(com.brinolin.main.R.id.bindBtn).performClick();
		BindNoInputAct input = AccountsRoute.awaitPage(main, BindNoInputAct.class);
		android.widget.EditText mobile = input.findViewById(com.brinolin.main.R.id.acc_eacc_bind_new_phone_no_input);
		mobile.setText(zhang.mobile);
		AccountsRoute.click(input.getWindow().getDecorView(), "确定");
		AccountsRoute.awaitDialog("新手机号码与原绑定手机号码相同");
		mobile.setText("13900139000");
		AccountsRoute.click(input.getWindow().getDecorView(), "确定");
		BindChangeSuccAct done = AccountsRoute.awaitPage(main, BindChangeSuccAct.class);
		AccountsRoute.assertShown(done, "尾号4567账户的绑定手机号码已修改");
		assertEquals("13900139000", e.bindMobile);
	}

	@Test
	public void eAccountMenuStartedByItsIntentOpensManagement() throws Exception {
		BankData.Customer zhang = server.data().findCustomer("zhangsan");
		server.data().openEAccount(zhang, "6217000010001234567", zhang.mobile);
		MainActivity main = StartRun.launch();
		AccountsRoute.logInFromHome(main);
		android.content.Intent intent = new android.content.Intent().setClassName(main,
				com.symetor.account.eaccount.EAccountMenuAct.class.getName());
		android.app.Activity menu = org.robolectric.Robolectric
				.buildActivity(com.symetor.account.eaccount.EAccountMenuAct.class, intent).setup().get();
		AccountsRoute.click(menu.getWindow().getDecorView(), "我要管理");
		android.content.Intent next = StartRun.awaitStarted();
		assertEquals(EAccManagerAct.class.getName(), next.getComponent().getClassName());
		EAccManagerAct page = org.robolectric.Robolectric.buildActivity(EAccManagerAct.class, next).setup().get();
		AccountsRoute.assertShown(page, "6217****4567");
	}

	@Test
	public void withoutAnEAccountThePageSaysSo() {
		// the page is not shown when its list cannot be had, only the message
		enter();
		AccountsRoute.awaitDialog("没有可操作的e账户");
	}
}
