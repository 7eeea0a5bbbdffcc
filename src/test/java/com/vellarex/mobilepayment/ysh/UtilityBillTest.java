package com.vellarex.mobilepayment.ysh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brinolin.main.R;
import com.vellarex.mobilepayment.ysh.customfee.CustomFeeChooseActivity;
import com.symetor.biz.MainActivity;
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
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

import standin.bank.BankData;
import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Paying a utility bill: the unit collecting the item in the city, the bill found by its
 * number (or a fee item the customer saved), paid from an account with the SMS code; the payment
 * agreement read on the SMS code page;
 * and the messages for a missing or unknown number and a wrong code; an account not signed is checked
 * by its reserved mobile first (NY0003), one signed but not yet activated is activated with its
 * password and an SMS code (NY0005, A26333, A26335, NY0002) before it pays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class UtilityBillTest {

	private static BankServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		server = TestBank.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** from the start to the 水费 payment page with its unit loaded */
	private static CommonPaymentActivity openWaterBill() {
		return openBill("水费", "北京市自来水公司");
	}

	/** from the start to the item's payment page with the city's unit loaded */
	private static CommonPaymentActivity openBill(String item, String unit) {
		MainActivity main = StartRun.launch();
		LifeServiceActivity life = LifeRun.openLifePayments(main);
		LifeRun.tapItem(life, item);
		CommonPaymentActivity pay = LifeRun.awaitActivity(CommonPaymentActivity.class, 10);
		assertNotNull("the payment page opens", pay);
		assertTrue("the city's unit is chosen", LifeRun.await(10, () -> unit.equals(
				((TextView) pay.findViewById(R.id.real_merchant)).getText().toString())));
		return pay;
	}

	/** enters the bill number and goes on to the bill's confirmation page */
	private static CommonPaymentInfoComfirmActivity queryBill(CommonPaymentActivity pay, String number) {
		((EditText) pay.findViewById(R.id.edit_mobile_or_card)).setText(number);
		pay.findViewById(R.id.pay_next).performClick();
		CommonPaymentInfoComfirmActivity confirm = LifeRun.awaitActivity(CommonPaymentInfoComfirmActivity.class, 10);
		assertNotNull("the bill is shown for confirmation", confirm);
		return confirm;
	}

	/** from the bill's confirmation, logged in, to the paying account's page */
	private static BankAccountListActivity toAccounts(CommonPaymentInfoComfirmActivity confirm) {
		confirm.findViewById(R.id.result_agree).performClick();
		LifeRun.logIn(confirm, "zhangsan", "a123456");
		BankAccountListActivity accounts = LifeRun.awaitActivity(BankAccountListActivity.class, 10);
		assertNotNull("the paying account is chosen next", accounts);
		return accounts;
	}

	/** picks the paying account and goes on */
	private static void payFrom(BankAccountListActivity accounts, String name) {
		accounts.findViewById(R.id.mobile_recharge_account_spinner).performClick();
		com.symetor.invest.InvestRoute.pick(name);
		assertEquals(name, ((TextView) accounts.findViewById(R.id.mobile_recharge_accountname)).getText().toString());
		accounts.findViewById(R.id.confirm_paybank_btn).performClick();
	}

	/** from the bill's confirmation, logged in, to the SMS code page of the default account */
	private static CommonPhoneBankActivity toSmsPage(CommonPaymentInfoComfirmActivity confirm) {
		BankAccountListActivity accounts = toAccounts(confirm);
		assertTrue(StartRun.visibleTexts(accounts.getWindow().getDecorView()).contains("工资卡"));
		accounts.findViewById(R.id.confirm_paybank_btn).performClick();
		CommonPhoneBankActivity sms = LifeRun.awaitActivity(CommonPhoneBankActivity.class, 15);
		assertNotNull("the SMS code is asked for", sms);
		return sms;
	}

	private static void confirmWithCode(CommonPhoneBankActivity sms, String code) {
		((EditText) sms.findViewById(com.symetor.android.mif.R.id.et_checkcode)).setText(code);
		sms.findViewById(R.id.btn_confirm).performClick();
	}

	@Test
	public void waterBillIsPaidFromTheAccount() {
		BankData bank = server.data();
		BankData.Account account = bank.findAnyAccount("6217000010001234567");
		BigDecimal before = account.balance();

		CommonPaymentInfoComfirmActivity confirm = queryBill(openWaterBill(), "W2024110001");
		List<String> bill = StartRun.visibleTexts(confirm.getWindow().getDecorView());
		assertTrue(bill.toString(), bill.contains("北京市自来水公司"));
		assertTrue(bill.toString(), bill.contains("86.40"));

		CommonPhoneBankActivity sms = toSmsPage(confirm);
		assertTrue(StartRun.visibleTexts(sms.getWindow().getDecorView()).contains("支付金额：86.40元"));
		confirmWithCode(sms, bank.lastSmsTo("13800138000").code);

		CommonPaySuccessActivity done = LifeRun.awaitActivity(CommonPaySuccessActivity.class, 15);
		assertNotNull("the payment result is shown", done);
		List<String> result = StartRun.visibleTexts(done.getWindow().getDecorView());
		assertTrue(result.toString(), result.contains("水费缴费成功"));
		assertTrue(result.toString(), result.contains("52294.10"));
		assertEquals(before.subtract(new BigDecimal("86.40")), account.balance());
		assertTrue(bank.findBill("W2024110001").isPaid());
	}

	@Test
	public void missingOrUnknownNumberShowsItsMessage() {
		CommonPaymentActivity pay = openWaterBill();
		pay.findViewById(R.id.pay_next).performClick();
		assertEquals("请输入用户编号", ShadowToast.getTextOfLatestToast());

		((EditText) pay.findViewById(R.id.edit_mobile_or_card)).setText("W1999");
		pay.findViewById(R.id.pay_next).performClick();
		assertTrue(LifeRun.await(10, () -> LifeRun.latestDialogText().contains("查询缴费信息出错啦，请稍后再试")));
		assertFalse(com.symetor.base.CcbApplication.jsonResults().currentActivity instanceof CommonPaymentInfoComfirmActivity);
	}

	@Test
	public void savedFeeItemFillsTheNumber() {
		MainActivity main = StartRun.launch();
		com.symetor.account.AccountsRoute.logInFromHome(main);
		LifeRun.tapItem(LifeRun.openLifePayments(main), "水费");
		CommonPaymentActivity pay = LifeRun.awaitActivity(CommonPaymentActivity.class, 10);
		assertNotNull("the payment page opens", pay);
		pay.findViewById(R.id.btn_custom_fee).performClick();
		CustomFeeChooseActivity saved = LifeRun.awaitActivity(CustomFeeChooseActivity.class, 10);
		assertNotNull("the customer's saved fee items open", saved);
		ListView list = (ListView) saved.findViewById(R.id.ysh_customfee_list);
		assertTrue("the water bill's item is listed", LifeRun.await(10, () -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
		assertEquals("水费  W2024110001", list.getAdapter().getItem(0));
		list.performItemClick(null, 0, 0);
		assertTrue("its number is filled in", LifeRun.await(10, () -> "W2024110001".equals(
				((EditText) pay.findViewById(R.id.edit_mobile_or_card)).getText().toString())));
	}

	@Test
	public void agreementIsReadOnThePaymentPage() {
		CommonPhoneBankActivity sms = toSmsPage(queryBill(openWaterBill(), "W2024110002"));
		sms.findViewById(R.id.btn_pay_agree).performClick();
		PaymentAgreementActivity agreement = LifeRun.awaitActivity(PaymentAgreementActivity.class, 10);
		assertNotNull("the agreement's articles are listed", agreement);
		assertTrue("its text is read", LifeRun.await(10, () -> ReflectionHelpers.getField(agreement, "protocols") != null));
		ListView articles = (ListView) agreement.findViewById(R.id.article_list);
		articles.performItemClick(null, 1, 1);
		// the article opens as a page of its own
		PaymentAgreeDetailActivity article = LifeRun.startedPage(PaymentAgreeDetailActivity.class);
		assertEquals("第二条 “账号支付”业务开通及服务内容", ((TextView) article.findViewById(R.id.paydetail_article)).getText().toString());
		assertTrue(((TextView) article.findViewById(R.id.paydetail_content)).getText().toString().startsWith("甲方首次使用时"));
	}

	@Test
	public void unsignedAccountIsCheckedByItsReservedMobile() {
		BankData bank = server.data();
		BankData.Account card = bank.findAnyAccount("4367420010009876543");
		BigDecimal before = card.balance();
		BankAccountListActivity accounts = toAccounts(queryBill(openBill("电费", "北京市供电公司"), "E2024110001"));
		payFrom(accounts, "定活存折");
		assertTrue(LifeRun.await(10, () -> LifeRun.latestDialogText().contains("账户预留手机号与本人手机银行不一致")));

		payFrom(accounts, "信用卡");
		CommonPhoneBankActivity sms = LifeRun.awaitActivity(CommonPhoneBankActivity.class, 15);
		assertNotNull("the SMS code is asked for", sms);
		((EditText) sms.findViewById(R.id.tv_card_security_code)).setText("123");
		((EditText) sms.findViewById(R.id.tv_card_validity)).setText("1228");
		confirmWithCode(sms, bank.lastSmsTo("13800138000").code);
		assertNotNull("the payment result is shown", LifeRun.awaitActivity(CommonPaySuccessActivity.class, 15));
		assertEquals(before.subtract(new BigDecimal("213.75")), card.balance());
		assertTrue(bank.findBill("E2024110001").isPaid());
	}

	@Test
	public void accountNotYetActivatedIsActivatedThenPays() {
		BankData bank = server.data();
		BankData.Account spare = bank.findAnyAccount("6217000010007654321");
		BigDecimal before = spare.balance();
		assertFalse(spare.activated);
		payFrom(toAccounts(queryBill(openBill("燃气费", "北京市燃气公司"), "G2024110001")), "备用卡");

		AccountActivationActivity activation = LifeRun.awaitActivity(AccountActivationActivity.class, 15);
		assertNotNull("the account's activation is asked for", activation);
		((EditText) activation.findViewById(R.id.et_password_account)).setText("147258");
		((EditText) activation.findViewById(R.id.et_checkpay_account)).setText(bank.lastSmsTo("13800138000").code);
		activation.findViewById(R.id.btn_confirm).performClick();
		AccountActivationSuccessActivity activated = LifeRun.awaitActivity(AccountActivationSuccessActivity.class, 15);
		assertNotNull("the account is activated", activated);
		assertTrue(spare.activated);

		activated.findViewById(R.id.buttonSubmit).performClick();
		CommonPhoneBankActivity sms = LifeRun.awaitActivity(CommonPhoneBankActivity.class, 15);
		assertNotNull("the SMS code is asked for", sms);
		((EditText) sms.findViewById(R.id.et_pay_pass_word)).setText("147258");
		confirmWithCode(sms, bank.lastSmsTo("13800138000").code);
		assertNotNull("the payment result is shown", LifeRun.awaitActivity(CommonPaySuccessActivity.class, 15));
		assertEquals(before.subtract(new BigDecimal("64.00")), spare.balance());
		assertTrue(bank.findBill("G2024110001").isPaid());
	}

	@Test
	public void activationConfirmedAgainAfterAWrongCodeChecksTheCodeAgain() {
		BankData bank = server.data();
		BankData.Account spare = bank.findAnyAccount("6217000010007654321");
		boolean wasActivated = spare.activated;
		spare.activated = false;
		try {
			payFrom(toAccounts(queryBill(openWaterBill(), "W2024110002")), "备用卡");
			AccountActivationActivity activation = LifeRun.awaitActivity(AccountActivationActivity.class, 15);
			assertNotNull("the account's activation is asked for", activation);
			String code = bank.lastSmsTo("13800138000").code;
			((EditText) activation.findViewById(R.id.et_password_account)).setText("147258");
			((EditText) activation.findViewById(R.id.et_checkpay_account)).setText(code.equals("000000") ? "111111" : "000000");
			activation.findViewById(R.id.btn_confirm).performClick();
			assertTrue(LifeRun.await(10, () -> LifeRun.dialogWith("短信验证码错误") != null));
			TestBank.findByText(LifeRun.dialogWith("短信验证码错误"), "确定").performClick();

			// the same wrong code confirmed again is checked again, not taken as verified
			activation.findViewById(R.id.btn_confirm).performClick();
			assertTrue(LifeRun.await(10, () -> spare.activated || LifeRun.dialogWith("短信验证码错误") != null));
			assertFalse("not activated without a right code", spare.activated);
		} finally {
			spare.activated = wasActivated;
		}
	}

	@Test
	public void wrongSmsCodeIsRefused() {
		BankData.Account account = server.data().findAnyAccount("6217000010001234567");
		BigDecimal before = account.balance();
		CommonPhoneBankActivity sms = toSmsPage(queryBill(openWaterBill(), "W2024110002"));
		String code = server.data().lastSmsTo("13800138000").code;
		confirmWithCode(sms, code.equals("000000") ? "111111" : "000000");

		assertTrue(LifeRun.await(10, () -> LifeRun.latestDialogText().contains("短信验证码错误")));
		assertEquals(before, account.balance());
		assertFalse(server.data().findBill("W2024110002").isPaid());
	}
}
