package com.symetor.creditcar.repayment_set;

import static org.junit.Assert.assertEquals;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.creditcar.CardRoute;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;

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
 * Automatic repayment (信用卡 > 约定还款设置): the card's 人民币 bill set to be repaid in full
 * from the salary card; afterwards the setting is shown to change or delete.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class RepaymentSetTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
		CardRoute.loggedOut();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static CreditCardRepaymentSetMainActivity mainPage(MainActivity main) {
		CreditCardRepaymentSetMainActivity page = CardRoute.page(main, CreditCardRepaymentSetMainActivity.class);
		assertEquals("信用卡", CardRoute.text(page, R.id.creditcar_repayment_set_main_accountAlias));
		assertEquals("人民币", CardRoute.text(page, R.id.creditcar_repayment_set_main_org));
		return page;
	}

	@Test
	public void fullRepaymentFromTheSalaryCard() {
		MainActivity main = CardRoute.open("约定还款设置", CardRoute.ZHANG);
		CardRoute.tap(mainPage(main), R.id.btnConfirm);

		CreditCardRepaymentSetActivity set = CardRoute.page(main, CreditCardRepaymentSetActivity.class);
		assertEquals("工资卡", CardRoute.text(set, R.id.Achdbnmer));
		assertEquals("全额还款", CardRoute.text(set, R.id.BillType));
		CardRoute.tap(set, R.id.ccb_bt_submit);

		CreditCardRepaymentSetConfirmActivity confirm = CardRoute.page(main, CreditCardRepaymentSetConfirmActivity.class);
		assertEquals("全额还款", CardRoute.text(confirm, R.id.creditcar_repayment_set_confirm_usercode));
		CardRoute.tap(confirm, R.id.creditcar_repayment_set_confirm_btn);
		CreditCardRepaymentSetSuccessActivity done = CardRoute.page(main, CreditCardRepaymentSetSuccessActivity.class);

		// set now: the bank shows the setting, to change or delete
		CardRoute.tap(done, R.id.creditcardrepaymentbtn);
		CardRoute.creditMenu(main);
		CardRoute.click(main.getWindow().getDecorView(), "约定还款设置");
		CardRoute.tap(mainPage(main), R.id.btnConfirm);
		CreditCardRepaymentSetOtherActivity other = CardRoute.page(main, CreditCardRepaymentSetOtherActivity.class);
		assertEquals("全额还款", CardRoute.text(other, R.id.creditcar_repayment_set_confirm_usercode));
		CardRoute.assertShown(other, "6217***4567");
	}

	@Test
	public void customerWithoutCardGetsTheTip() {
		CardRoute.open("约定还款设置", CardRoute.LI);
		CardRoute.dialog("您尚未签约信用卡");
	}
}
