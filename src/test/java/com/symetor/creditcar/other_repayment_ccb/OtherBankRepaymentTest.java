package com.symetor.creditcar.other_repayment_ccb;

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
 * Repaying the card from an account at another bank (信用卡 > 他行还建行): the signed
 * other-bank account, the card and its amount due, the fee and SMS code, the remittance and its
 * state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class OtherBankRepaymentTest {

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

	private static CreditCardOtherRepaymentCCBConfirmActivity confirmPage(MainActivity main, String amount) {
		CreditCardOtherRepaymentCCBPayActivity pay = CardRoute.page(main, CreditCardOtherRepaymentCCBPayActivity.class);
		assertEquals("工商银行", CardRoute.text(pay, R.id.tv_open_bank));
		CardRoute.tap(pay, R.id.ccb_bt_submit);

		CreditCardOtherRepaymentCCBActivity repay = CardRoute.page(main, CreditCardOtherRepaymentCCBActivity.class);
		assertEquals("980.00元", CardRoute.text(repay, R.id.tv_repayment_amount));
		assertEquals("张三", CardRoute.text(repay, R.id.tv_repay_acc_name));
		CardRoute.type(repay, R.id.et_amount, amount);
		CardRoute.tap(repay, R.id.btn_submit);

		CreditCardOtherRepaymentCCBConfirmActivity confirm = CardRoute.page(main, CreditCardOtherRepaymentCCBConfirmActivity.class);
		assertEquals("2.00元", CardRoute.text(confirm, R.id.refund_fee_value_view));
		return confirm;
	}

	@Test
	public void cardRepaidFromTheIcbcAccount() {
		MainActivity main = CardRoute.open("他行还建行", CardRoute.ZHANG);
		CreditCardOtherRepaymentCCBConfirmActivity confirm = confirmPage(main, "300");
		CardRoute.type(confirm, R.id.et_checkcode, CardRoute.smsCode(server, CardRoute.ZHANG));
		CardRoute.tap(confirm, R.id.refund_commit_button);

		CardRoute.page(main, CreditCardOtherRepaymentCCBSuccessActivity.class);
		assertEquals("-950.00", server.data().findAccount(server.data().findCustomer("zhangsan"), CardRoute.CARD)
				.balance().toPlainString());
	}

	@Test
	public void wrongSmsCodeIsRefused() {
		MainActivity main = CardRoute.open("他行还建行", CardRoute.ZHANG);
		CreditCardOtherRepaymentCCBConfirmActivity confirm = confirmPage(main, "300");
		String code = CardRoute.smsCode(server, CardRoute.ZHANG);
		CardRoute.type(confirm, R.id.et_checkcode, code.equals("000000") ? "111111" : "000000");
		CardRoute.tap(confirm, R.id.refund_commit_button);

		CardRoute.dialog("短信验证码错误");
	}
}
