package com.vellarex.mobilepayment.ysh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.common.ui.edittext.CcbSafePasswordEditText;
import com.vellarex.accountpayment.pay.CommonPayFirstActivity;
import com.vellarex.accountpayment.pay.CommonPaySecondActivity;
import com.vellarex.accountpayment.pay.CommonPayThreeActivity;
import com.vellarex.accountpayment.pay.PaymentAgreementActivity;
import com.vellarex.accountpayment.pay.PaymentAgreementDetailActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

import standin.bank.BankData;
import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * The account-payment cashier (银行卡支付): a bill paid with a card number, the reserved
 * mobile's last four digits, the 附加码 and the SMS code; an account not yet opened for account
 * payment opened on its first payment (the agreement read, the holder's name and the account's
 * password); and the refusal of a wrong 附加码.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class CashierTest {

	private static BankServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		server = TestBank.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** from the start to the cashier's first page for the 燃气费 bill G2024110001 */
	private static CommonPayFirstActivity openCashier() {
		return openCashier("燃气费", "北京市燃气公司", "G2024110001");
	}

	/** from the start to the cashier's first page for the bill of item collected by unit */
	private static CommonPayFirstActivity openCashier(String item, String unit, String bill) {
		LifeServiceActivity life = LifeRun.openLifePayments(StartRun.launch());
		LifeRun.tapItem(life, item);
		CommonPaymentActivity pay = LifeRun.awaitActivity(CommonPaymentActivity.class, 10);
		assertNotNull(pay);
		assertTrue(LifeRun.await(10, () -> unit.equals(
				((TextView) pay.findViewById(R.id.real_merchant)).getText().toString())));
		((EditText) pay.findViewById(R.id.edit_mobile_or_card)).setText(bill);
		pay.findViewById(R.id.pay_next).performClick();
		CommonPaymentInfoComfirmActivity confirm = LifeRun.awaitActivity(CommonPaymentInfoComfirmActivity.class, 10);
		assertNotNull(confirm);
		confirm.findViewById(R.id.btn_pay).performClick();
		CommonPayFirstActivity first = LifeRun.awaitActivity(CommonPayFirstActivity.class, 15);
		assertNotNull("the cashier opens", first);
		TextView extraCode = (TextView) first.findViewById(R.id.mobile_device_info);
		assertTrue("the 附加码 is shown", LifeRun.await(10, () -> extraCode.getText().toString().trim().length() == 5));
		return first;
	}

	private static void enter(CommonPayFirstActivity first, String account, String tail, String code) {
		((EditText) first.findViewById(R.id.payfirst_ET_account)).setText(account);
		((EditText) first.findViewById(R.id.payfirst_ET_phone)).setText(tail);
		((EditText) first.findViewById(R.id.payfirst_ETadditional)).setText(code);
		first.findViewById(R.id.payfirst_button_first).performClick();
	}

	@Test
	public void billIsPaidWithCardAndSmsCode() {
		BankData bank = server.data();
		BankData.Account account = bank.findAnyAccount("6217000010007654321");
		BigDecimal before = account.balance();
		CommonPayFirstActivity first = openCashier();
		String code = ((TextView) first.findViewById(R.id.mobile_device_info)).getText().toString().trim();
		enter(first, "6217000010007654321", "8000", code);

		CommonPayThreeActivity three = LifeRun.awaitActivity(CommonPayThreeActivity.class, 15);
		assertNotNull("the SMS code is asked for", three);
		List<String> texts = StartRun.visibleTexts(three.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("支付金额：64.00元"));
		((EditText) three.findViewById(com.symetor.android.mif.R.id.et_checkcode)).setText(bank.lastSmsTo("13800138000").code);
		three.findViewById(R.id.common_pay_three_confirm_button).performClick();

		com.vellarex.accountpayment.pay.CommonPaySuccessActivity done = LifeRun.awaitActivity(
				com.vellarex.accountpayment.pay.CommonPaySuccessActivity.class, 15);
		assertNotNull("the payment result is shown", done);
		List<String> result = StartRun.visibleTexts(done.getWindow().getDecorView());
		assertTrue(result.toString(), result.contains("燃气费缴费成功"));
		assertEquals(before.subtract(new BigDecimal("64.00")), account.balance());
		assertTrue(bank.findBill("G2024110001").isPaid());
	}

	@Test
	public void accountIsOpenedForAccountPaymentOnItsFirstPayment() {
		BankData bank = server.data();
		BankData.Account account = bank.findAnyAccount("6217000020002345678");
		BigDecimal before = account.balance();
		CommonPayFirstActivity first = openCashier("电费", "北京市供电公司", "E2024110001");
		String code = ((TextView) first.findViewById(R.id.mobile_device_info)).getText().toString().trim();
		enter(first, "6217000020002345678", "9000", code);

		// 李四's account is not opened for account payment yet: his name, the account's password
		CommonPaySecondActivity second = LifeRun.awaitActivity(CommonPaySecondActivity.class, 15);
		assertNotNull("the account is opened first", second);
		second.findViewById(R.id.tv_unyouni_view).performClick();
		PaymentAgreementActivity agreement = LifeRun.awaitActivity(PaymentAgreementActivity.class, 10);
		assertNotNull("the agreement is listed", agreement);
		ListView clauses = (ListView) agreement.findViewById(R.id.setting_list);
		assertTrue("its clauses are read", LifeRun.await(10, () -> clauses.getAdapter() != null && clauses.getAdapter().getCount() == 7));
		clauses.performItemClick(null, 2, 2);
		PaymentAgreementDetailActivity clause = LifeRun.awaitActivity(PaymentAgreementDetailActivity.class, 10);
		assertNotNull("the clause opens", clause);
		assertEquals("第三条 甲方主要权利与义务", ((TextView) clause.findViewById(R.id.account_payment_header)).getText().toString());
		clause.findViewById(R.id.back).performClick();
		agreement.findViewById(R.id.back).performClick();

		((EditText) second.findViewById(R.id.tv_unyouni_account_group)).setText("李四");
		((CcbSafePasswordEditText) second.findViewById(R.id.tv_unyouni_name_view)).setText("147258");
		((EditText) second.findViewById(com.symetor.android.mif.R.id.et_checkcode)).setText(bank.lastSmsTo("13900139000").code);
		second.findViewById(R.id.agreement_toggle).performClick();
		second.findViewById(R.id.btn_comfirm_bottom).performClick();

		CommonPayThreeActivity three = LifeRun.awaitActivity(CommonPayThreeActivity.class, 15);
		assertNotNull("the payment is confirmed next", three);
		three.findViewById(R.id.common_pay_three_confirm_button).performClick();
		com.vellarex.accountpayment.pay.CommonPaySuccessActivity done = LifeRun.awaitActivity(
				com.vellarex.accountpayment.pay.CommonPaySuccessActivity.class, 15);
		assertNotNull("the payment result is shown", done);
		assertTrue(StartRun.visibleTexts(done.getWindow().getDecorView()).contains("电费缴费成功"));
		assertEquals(before.subtract(new BigDecimal("213.75")), account.balance());
		assertTrue(bank.findBill("E2024110001").isPaid());
	}

	@Test
	public void wrongExtraCodeOrPhoneIsRefused() {
		CommonPayFirstActivity first = openCashier();
		String code = ((TextView) first.findViewById(R.id.mobile_device_info)).getText().toString().trim();
		enter(first, "6217000010007654321", "8000", "00000");
		assertTrue(LifeRun.await(10, () -> LifeRun.latestDialogText().contains("附加码错误")));
		assertTrue("a new 附加码 is shown", LifeRun.await(10, () -> !code.equals(
				((TextView) first.findViewById(R.id.mobile_device_info)).getText().toString().trim())));
		enter(first, "6217000010007654321", "1234",
				((TextView) first.findViewById(R.id.mobile_device_info)).getText().toString().trim());
		assertTrue(LifeRun.await(10, () -> LifeRun.latestDialogText().contains("手机号码后4位与账户预留手机号不符")));
	}
}
