package com.symetor.myacc.activate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.brinolin.main.R;
import com.symetor.account.AccountsRoute;
import com.symetor.account.eaccount.MyACCActivity;
import com.symetor.biz.MainActivity;
import com.symetor.biz.transfer.hzh.TransferHzhFirstActive;
import com.symetor.biz.transfer.hzh.TransferHzhFirstSucc;
import com.symetor.common.ui.edittext.CcbSafePasswordEditText;
import com.symetor.common.ui.input.KeypadRoute;
import com.symetor.creditcar.CardRoute;
import com.symetor.creditcar.CreditCardRMBRepaymentActivity;
import com.symetor.creditcar.CreditCardRMBRepaymentConfirmActivity;
import com.symetor.creditcar.CreditCardRMBRepaymentSuccessActivity;
import com.symetor.creditcar.CreditCardRMBRepaymentSuccse;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.HashMap;

import standin.bank.BankData;
import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Activation: an account not yet activated for mobile transactions is activated with its
 * password and the SMS code; a wrong password or code is refused, an empty code is asked for. The
 * same inside a payment (a credit-card repayment from that card), and the activation's result page
 * that nothing in the app opens, started by its own intent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class ActivateAccountTest {

	private BankServer server;

	private MainActivity main;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private BankData.Account spareCard() {
		return server.data().findAccount(server.data().findCustomer("zhangsan"), "6217000010007654321");
	}

	/** my accounts, the spare card's row, 激活 */
	private ActivateActivity openActivation() {
		main = StartRun.launch();
		MyACCActivity list = AccountsRoute.openMyAccounts(main);
		View card = AccountsRoute.accountRow(list, 2);
		card.findViewById(R.id.accountItemLayout).performClick();
		assertTrue(StartRun.await(() -> card.findViewById(R.id.moreActivateButton).getVisibility() == View.VISIBLE));
		card.findViewById(R.id.moreActivateButton).performClick();
		ActivateActivity page = AccountsRoute.awaitPage(main, ActivateActivity.class);
		AccountsRoute.assertShown(page, "6217000010007654321");
		return page;
	}

	private static void enter(ActivateActivity page, String password, String code) {
		AccountsRoute.typePassword((CcbSafePasswordEditText) page.findViewById(R.id.repeat_input_pwd), password);
		((EditText) page.findViewById(R.id.repeat_input_serial)).setText(code);
		page.findViewById(R.id.repeat_reg_submit_btn).performClick();
	}

	@Test
	public void passwordAndSmsCodeActivateTheAccount() {
		ActivateActivity page = openActivation();
		// the bank sent a code to the customer's phone, its sequence number is asked for
		assertTrue(((EditText) page.findViewById(R.id.repeat_input_serial)).getHint().toString().contains("1"));
		enter(page, "147258", AccountsRoute.lastSms(server));

		ActivateIsOkActivity done = AccountsRoute.awaitPage(main, ActivateIsOkActivity.class);
		AccountsRoute.assertShown(done, "账户激活成功");
		assertTrue(spareCard().activated);
	}

	@Test
	public void wrongPasswordOrCodeIsRefused() {
		ActivateActivity page = openActivation();
		String code = AccountsRoute.lastSms(server);
		enter(page, "147259", code);
		AccountsRoute.awaitDialog("账户密码错误");
		assertFalse(spareCard().activated);

		// the code is used up: a new one is needed, and a wrong one is refused
		page.findViewById(R.id.repeat_index_btn).performClick();
		assertTrue(StartRun.await(() -> !AccountsRoute.lastSms(server).equals(code)));
		enter(page, "147258", "000000".equals(AccountsRoute.lastSms(server)) ? "000001" : "000000");
		AccountsRoute.awaitDialog("短信验证码错误");
		assertFalse(spareCard().activated);
	}

	@Test
	public void emptyCodeIsAskedFor() {
		ActivateActivity page = openActivation();
		enter(page, "147258", "");
		AccountsRoute.awaitDialog("请输入短信验证码");
		assertFalse(spareCard().activated);
	}
	@Test
	public void repaymentFromACardNotYetActivatedActivatesItFirst() {
		CardRoute.loggedOut();
		main = CardRoute.open("人民币还款", CardRoute.ZHANG);
		CreditCardRMBRepaymentActivity repay = CardRoute.page(main, CreditCardRMBRepaymentActivity.class);
		CardRoute.text(repay, R.id.repayCreditRMB_sp_payAccount3);
		CardRoute.tap(repay, R.id.layout_creditAccount);
		CardRoute.choose("备用卡");
		CardRoute.type(repay, R.id.repayCreditFast_et_repayAmount, "200");
		CardRoute.tap(repay, R.id.btn_confirm_payment31);

		// the paying card is activated first: its password and the SMS code
		TransferHzhFirstActive active = CardRoute.page(main, TransferHzhFirstActive.class);
		assertTrue(StartRun.await(() -> ((EditText) active.findViewById(R.id.et_checkcode)).getHint().toString().contains("01")));
		KeypadRoute.type((EditText) active.findViewById(R.id.transfer_cardinfo_password_edit), "147258");
		CardRoute.type(active, R.id.et_checkcode, AccountsRoute.lastSms(server));
		CardRoute.tap(active, R.id.btn_affirm);
		TransferHzhFirstSucc done = CardRoute.page(main, TransferHzhFirstSucc.class);
		assertTrue(StartRun.await(() -> spareCard().activated));

		// then on to the repayment
		CardRoute.tap(done, R.id.transfer_with_btn_submit);
		CreditCardRMBRepaymentConfirmActivity confirm = CardRoute.page(main, CreditCardRMBRepaymentConfirmActivity.class);
		assertEquals("200.00元", CardRoute.text(confirm, R.id.tv_amount));
		assertTrue(StartRun.await(() -> confirm.findViewById(com.symetor.common.R.id.code).getVisibility() == View.GONE));
		CardRoute.tap(confirm, R.id.rmb_fund_account_confirm);
		CardRoute.assertShown(CardRoute.page(main, CreditCardRMBRepaymentSuccessActivity.class), "信用卡还款成功!");
		assertTrue(StartRun.await(() -> "3010.00".equals(spareCard().balance().toPlainString())));
	}
	/** the activation's result page, started by its own intent with what it submits */
	private void activateByIntent(String password) throws Exception {
		BankData.SmsCode sms = server.data().issueSms(null, "13800138000", "addAccountDeposit");
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("accNo", "6217000010007654321");
		data.put("accPsw", password);
		data.put("flag", "0");
		data.put("valCode", sms.code);
		data.put("smsFlowNo", sms.flowNo);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreditCardRMBRepaymentSuccse.class);
		intent.putExtra("intentdata", data);
		Robolectric.buildActivity(CreditCardRMBRepaymentSuccse.class, intent).setup();
	}

	@Test
	public void activationResultPageStartedByItsIntent() throws Exception {
		AccountsRoute.logInFromHome(StartRun.launch());
		activateByIntent("147259");
		AccountsRoute.awaitDialog("账户密码错误");
		assertFalse(spareCard().activated);
		activateByIntent("147258");
		assertTrue(StartRun.await(() -> spareCard().activated));
	}
}
