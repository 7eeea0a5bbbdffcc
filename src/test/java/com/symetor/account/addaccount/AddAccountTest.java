package com.symetor.account.addaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.brinolin.main.R;
import com.symetor.account.AccountsRoute;
import com.symetor.account.eaccount.MyACCActivity;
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
 * Add an account (我的账户 > 添加账户, menu w_xzzh): a savings card and a credit card the
 * customer holds at the bank are picked from his accounts and added with their password and the SMS
 * code, a wrong password of either is refused; a provident-fund account is added in his city; an account that
 * is no provident-fund account is refused, and so is one in another city picked from the bank's branches; an e-account he holds is added with the SMS code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class AddAccountTest {

	private BankServer server;

	private MainActivity main;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
		com.symetor.base.CcbApplication.jsonResults().clearSession();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** 我的账户 > 添加账户 > 公积金账户, the customer's city filled in by the bank, number and alias typed */
	private void addFund(String accNo) {
		addFund(accNo, null);
	}

	/** as addFund(accNo), in the city picked from the bank's list of branches when city is given */
	private void addFund(String accNo, String city) {
		main = StartRun.launch();
		MyACCActivity accounts = AccountsRoute.openMyAccounts(main);
		accounts.findViewById(R.id.myaccount_indicator_option_add).performClick();
		AddAccountMainActivity kinds = AccountsRoute.awaitPage(main, AddAccountMainActivity.class);
		com.symetor.creditcar.CardRoute.clickRow(kinds, R.id.account_list, "7x24小时全天候的公积金查询业务");
		AddCPFAccountActivity input = AccountsRoute.awaitPage(main, AddCPFAccountActivity.class);
		AccountsRoute.assertShown(input, "北京");
		if (city != null) {
			input.findViewById(R.id.choose_branch).performClick();
			SearchBranchActivity branches = AccountsRoute.awaitPage(main, SearchBranchActivity.class);
			android.widget.ListView cities = branches.findViewById(R.id.stickylList);
			// all the bank's cities laid out, as on a screen tall enough
			assertTrue(StartRun.await(() -> {
				cities.measure(0, 0);
				cities.layout(0, 0, 1080, 4000);
				return StartRun.findText(cities, city) != null;
			}));
			AccountsRoute.click(cities, city);
			AccountsRoute.awaitPage(main, AddCPFAccountActivity.class);
			assertEquals(city, ((android.widget.TextView) input.findViewById(R.id.branch_text)).getText().toString());
		}
		((EditText) input.findViewById(R.id.number_edit)).setText(accNo);
		((EditText) input.findViewById(R.id.add_cpf_account_alias_edit)).setText("我的公积金");
		input.findViewById(R.id.cpf_account_add_button).performClick();
	}

	/** 我的账户 > 添加账户, the row showing text */
	private <T extends android.app.Activity> T openKind(String text, Class<T> page) {
		main = StartRun.launch();
		MyACCActivity accounts = AccountsRoute.openMyAccounts(main);
		accounts.findViewById(R.id.myaccount_indicator_option_add).performClick();
		AddAccountMainActivity kinds = AccountsRoute.awaitPage(main, AddAccountMainActivity.class);
		com.symetor.creditcar.CardRoute.clickRow(kinds, R.id.account_list, text);
		return AccountsRoute.awaitPage(main, page);
	}

	/** asks for the SMS code, picks the account of kind from the held ones, types password and code */
	private void fill(android.app.Activity input, int getCode, int select, String kind, int password, String pwd) {
		input.findViewById(getCode).performClick();
		EditText code = input.findViewById(com.symetor.android.mif.R.id.et_checkcode);
		assertTrue(StartRun.await(() -> String.valueOf(code.getHint()).contains("序号为01")));
		input.findViewById(select).performClick();
		SelectCardAccountActivity held = AccountsRoute.awaitPage(main, SelectCardAccountActivity.class);
		com.symetor.creditcar.CardRoute.clickRow(held, R.id.lv_bank_accs, kind);
		AccountsRoute.awaitPage(main, input.getClass());
		AccountsRoute.typePassword(input.findViewById(password), pwd);
		code.setText(AccountsRoute.lastSms(server));
	}

	private void addSavings(String password) {
		AddDepositAccountActivity input = openKind("轻松我的储蓄账户信息", AddDepositAccountActivity.class);
		fill(input, R.id.btn_getcheckcode, R.id.btn_select_card, "龙卡储蓄卡", R.id.check_psw, password);
		((EditText) input.findViewById(R.id.payee_name)).setText("新卡");
		input.findViewById(R.id.btn_next).performClick();
	}

	@Test
	public void savingsCardIsAdded() {
		addSavings("147258");
		AddDepositAccountSuccessActivity done = AccountsRoute.awaitPage(main, AddDepositAccountSuccessActivity.class);
		BankData.Customer zhang = server.data().findCustomer("zhangsan");
		assertTrue(StartRun.await(() -> server.data().findAccount(zhang, "6217000010005550001") != null));
		assertEquals("新卡", server.data().findAccount(zhang, "6217000010005550001").alias);
		AccountsRoute.assertShown(done, "新增储蓄账户成功！");
		AccountsRoute.click(done.getWindow().getDecorView(), "完成");
		assertTrue(StartRun.await(done::isFinishing));
	}

	/** the net-bank session key fetched after the card is added is kept, not written to the log */
	@Test
	public void sessionKeyIsNotLogged() {
		addSavings("147258");
		AccountsRoute.awaitPage(main, AddDepositAccountSuccessActivity.class);
		assertTrue(StartRun.await(() -> String.valueOf(com.symetor.base.CcbApplication.jsonResults().getSessionKey()).startsWith("EK")));
		String key = com.symetor.base.CcbApplication.jsonResults().getSessionKey();
		for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains(key));
		}
	}

	@Test
	public void wrongAccountPasswordIsRefused() {
		addSavings("147259");
		AccountsRoute.awaitDialog("账户密码验证不成功");
		BankData.Customer zhang = server.data().findCustomer("zhangsan");
		assertEquals(null, server.data().findAccount(zhang, "6217000010005550001"));
	}

	private void addCredit(String password) {
		AddCreditCardActivity input = openKind("轻松管理我的信用卡账户信息", AddCreditCardActivity.class);
		// the customer's branch filled in by the bank
		AccountsRoute.assertShown(input, "北京");
		fill(input, R.id.btn_get_check_code, R.id.account_no_button, "龙卡信用卡", R.id.ccb_safe_password_edit, password);
		AccountsRoute.assertShown(input, "4367 4200 1000 5550 002");
		input.findViewById(R.id.button_sure).performClick();
	}

	@Test
	public void creditCardIsAdded() {
		addCredit("147258");
		AddCreditCardAccountSuccessActivity done = AccountsRoute.awaitPage(main, AddCreditCardAccountSuccessActivity.class);
		AccountsRoute.assertShown(done, "新增信用卡账户成功!");
		BankData.Customer zhang = server.data().findCustomer("zhangsan");
		assertTrue(StartRun.await(() -> server.data().findAccount(zhang, "4367420010005550002") != null));
	}

	@Test
	public void okLeavesTheCreditCardSuccessPage() {
		addCredit("147258");
		AddCreditCardAccountSuccessActivity done = AccountsRoute.awaitPage(main, AddCreditCardAccountSuccessActivity.class);
		AccountsRoute.assertShown(done, "新增信用卡账户成功!");
		done.findViewById(R.id.btnOk).performClick();
		assertTrue(StartRun.await(done::isFinishing));
	}

	@Test
	public void wrongCreditCardPasswordIsRefused() {
		addCredit("147259");
		AccountsRoute.awaitDialog("账户密码错误");
		BankData.Customer zhang = server.data().findCustomer("zhangsan");
		assertEquals(null, server.data().findAccount(zhang, "4367420010005550002"));
	}

	@Test
	public void eAccountIsAdded() throws Exception {
		BankData.Customer zhang = server.data().findCustomer("zhangsan");
		BankData.Account e = server.data().openEAccount(zhang, "6217000010001234567", zhang.mobile);
		server.data().unregister(zhang, e);
		com.symetor.account.eaccount.open.EAccountAddAct input = openKind("轻松管理我的e账户信息",
				com.symetor.account.eaccount.open.EAccountAddAct.class);
		AccountsRoute.assertShown(input, e.accNo.replaceAll("(.{4})(?!$)", "$1 "));
		EditText code = input.findViewById(com.symetor.android.mif.R.id.et_checkcode);
		assertTrue(StartRun.await(() -> String.valueOf(code.getHint()).contains("序号为01")));
		code.setText(AccountsRoute.lastSms(server));
		input.findViewById(R.id.btn_confirm).performClick();
		android.app.Activity done = AccountsRoute.awaitPage(main, com.symetor.account.eaccount.open.EAccountAddSuccessAct.class);
		AccountsRoute.assertShown(done, "e账户");
		assertTrue(zhang.accounts.contains(e));
	}

	@Test
	public void fundAccountIsAdded() {
		addFund("110000123456");
		AddCPFAccountSuccessActivity done = AccountsRoute.awaitPage(main, AddCPFAccountSuccessActivity.class);
		AccountsRoute.assertShown(done, "新增公积金账户成功！");
		BankData.Customer zhang = server.data().findCustomer("zhangsan");
		assertTrue(StartRun.await(() -> zhang.unregistered.stream().noneMatch(a -> a.accNo.equals("110000123456"))));
		BankData.Account fund = server.data().findAccount(zhang, "110000123456");
		assertEquals("我的公积金", fund.alias);
	}

	@Test
	public void fundAccountOfAnotherCityIsRefused() {
		addFund("110000123456", "上海");
		AccountsRoute.awaitDialog("公积金账号与所选城市不符");
		BankData.Customer zhang = server.data().findCustomer("zhangsan");
		assertEquals(null, server.data().findAccount(zhang, "110000123456"));
	}

	@Test
	public void aSavingsCardIsNoFundAccount() {
		addFund("6217000010005550001");
		AccountsRoute.awaitDialog("该账号不是公积金账号");
	}
}
