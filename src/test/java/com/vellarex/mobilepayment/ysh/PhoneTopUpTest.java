package com.vellarex.mobilepayment.ysh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

import standin.bank.BankData;
import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Mobile phone top-up: another number topped up from an account after the SMS code, or paid
 * by card (account number, the mobile's last four digits, the 附加码, then the SMS code); and the
 * messages for a missing or malformed number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class PhoneTopUpTest {

	private static BankServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		server = TestBank.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** from the start to the top-up page, the offer to log in for the own number declined */
	private static PhoneRechargeActivity openTopUp() {
		LifeServiceActivity life = LifeRun.openLifePayments(StartRun.launch());
		LifeRun.tapItem(life, "手机充值");
		PhoneRechargeActivity page = LifeRun.awaitActivity(PhoneRechargeActivity.class, 10);
		assertNotNull("the top-up page opens", page);
		assertTrue("asked to log in for the own number",
				LifeRun.await(10, () -> LifeRun.dialogWith("是否登录获取本机号码？") != null));
		Dialog offer = LifeRun.dialogWith("是否登录获取本机号码？");
		TestBank.findByText(offer, page.getString(R.string.login_close)).performClick();
		return page;
	}

	@Test
	public void otherNumberIsToppedUpFromTheAccount() {
		BankData bank = server.data();
		BankData.Account account = bank.findAnyAccount("6217000010001234567");
		BigDecimal before = account.balance();

		PhoneRechargeActivity page = openTopUp();
		((EditText) page.findViewById(R.id.et_phone)).setText("13900139000");
		page.findViewById(R.id.btn_amount_50).performClick();
		page.findViewById(R.id.btnsubmit).performClick();
		LifeRun.logIn(page, "zhangsan", "a123456");

		BankAccountListActivity accounts = LifeRun.awaitActivity(BankAccountListActivity.class, 10);
		assertNotNull("the paying account is chosen next", accounts);
		List<String> order = StartRun.visibleTexts(accounts.getWindow().getDecorView());
		assertTrue(order.toString(), order.contains("13900139000"));
		accounts.findViewById(R.id.confirm_paybank_btn).performClick();

		RechargePayAccountActivity pay = LifeRun.awaitActivity(RechargePayAccountActivity.class, 15);
		assertNotNull("the SMS code is asked for", pay);
		((EditText) pay.findViewById(R.id.billslip_et_sms_pwd)).setText(bank.lastSmsTo("13800138000").code);
		pay.findViewById(R.id.btn_anim_dialog).performClick();

		PhoneRechargeSuccessActivity done = LifeRun.awaitActivity(PhoneRechargeSuccessActivity.class, 15);
		assertNotNull("the top-up result is shown", done);
		List<String> result = StartRun.visibleTexts(done.getWindow().getDecorView());
		assertTrue(result.toString(), result.contains("13900139000"));
		assertTrue(result.toString(), result.contains("50.00"));
		assertEquals(before.subtract(new BigDecimal("50.00")), account.balance());
	}

	@Test
	public void topUpIsPaidByCard() {
		BankData bank = server.data();
		BankData.Account account = bank.findAnyAccount("6217000010007654321");
		BigDecimal before = account.balance();
		PhoneRechargeActivity page = openTopUp();
		((EditText) page.findViewById(R.id.et_phone)).setText("13900139000");
		page.findViewById(R.id.btn_amount_100).performClick();
		page.findViewById(R.id.btnpay).performClick();
		com.vellarex.accountpayment.pay.PhoneRechargeActivity card = LifeRun.awaitActivity(com.vellarex.accountpayment.pay.PhoneRechargeActivity.class, 15);
		assertNotNull("the card payment opens", card);
		TextView extraCode = (TextView) card.findViewById(R.id.nb_refresh_button);
		assertTrue("the 附加码 is shown", LifeRun.await(10, () -> extraCode.getText().toString().trim().length() == 5));
		((EditText) card.findViewById(R.id.nb_account_number_input)).setText("6217000010007654321");
		((EditText) card.findViewById(R.id.phone_number_tail_input)).setText("8000");
		((EditText) card.findViewById(R.id.nb_refresh_code)).setText(extraCode.getText().toString().trim());
		card.findViewById(R.id.nb_confirm_button).performClick();

		com.vellarex.accountpayment.pay.CommonPayThreeActivity three = LifeRun.awaitActivity(
				com.vellarex.accountpayment.pay.CommonPayThreeActivity.class, 15);
		assertNotNull("the SMS code is asked for", three);
		((EditText) three.findViewById(com.symetor.android.mif.R.id.et_checkcode)).setText(bank.lastSmsTo("13800138000").code);
		three.findViewById(R.id.common_pay_three_confirm_button).performClick();
		com.vellarex.accountpayment.pay.CommonPaySuccessActivity done = LifeRun.awaitActivity(
				com.vellarex.accountpayment.pay.CommonPaySuccessActivity.class, 15);
		assertNotNull("the top-up result is shown", done);
		List<String> result = StartRun.visibleTexts(done.getWindow().getDecorView());
		assertTrue(result.toString(), result.contains("全国话费充值缴费成功") && result.contains("100.00"));
		assertEquals(before.subtract(new BigDecimal("100.00")), account.balance());
	}

	@Test
	public void missingOrMalformedNumberShowsItsMessage() {
		PhoneRechargeActivity page = openTopUp();
		page.findViewById(R.id.btnsubmit).performClick();
		assertEquals("号码不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) page.findViewById(R.id.et_phone)).setText("2390013900");
		page.findViewById(R.id.btnsubmit).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
	}
}
