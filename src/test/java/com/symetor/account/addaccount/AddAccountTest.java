package com.symetor.account.addaccount;

import static org.junit.Assert.assertEquals;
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
 * Add an account (job 5, 我的账户 > 添加账户, menu w_xzzh): a provident-fund account the customer
 * holds at the bank is added to mobile banking in his city; an account that is no provident-fund
 * account is refused.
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
		main = StartRun.launch();
		MyACCActivity accounts = AccountsRoute.openMyAccounts(main);
		accounts.findViewById(R.id.myaccount_indicator_option_add).performClick();
		AddAccountMainActivity kinds = AccountsRoute.awaitPage(main, AddAccountMainActivity.class);
		com.symetor.creditcar.CardRoute.clickRow(kinds, R.id.account_list, "7x24小时全天候的公积金查询业务");
		AddCPFAccountActivity input = AccountsRoute.awaitPage(main, AddCPFAccountActivity.class);
		AccountsRoute.assertShown(input, "北京");
		((EditText) input.findViewById(R.id.number_edit)).setText(accNo);
		((EditText) input.findViewById(R.id.add_cpf_account_alias_edit)).setText("我的公积金");
		input.findViewById(R.id.cpf_account_add_button).performClick();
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
	public void aSavingsCardIsNoFundAccount() {
		addFund("6217000010005550001");
		AccountsRoute.awaitDialog("该账号不是公积金账号");
	}
}
