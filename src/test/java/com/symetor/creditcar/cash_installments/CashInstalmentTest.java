package com.symetor.creditcar.cash_installments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.MainActivity;
import com.symetor.creditcar.CardRoute;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.StartRun;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;

import standin.bank.BankData;
import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Cash instalments (信用卡 > 现金分期申请) on the screens NewCreditServicesEnable leaves by
 * default (cashInstallment "0"): the card's limits and terms, the fee trial, the receiving
 * account (typed, or picked from the customer's accounts), the SMS code and the money moved from
 * the card to it; the agreement; a card the bank offers no terms.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class CashInstalmentTest {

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

	private BankData.Account account(String accNo) {
		return server.data().findAccount(server.data().findCustomer("zhangsan"), accNo);
	}

	/** the detail page of the card, with the receiving card, the amount and the agreement entered */
	private static CreditCardCashInstallmentsDetailActivity detail(MainActivity main, String amount) {
		CreditCardCashInstallmentsMainActivity list = CardRoute.page(main, CreditCardCashInstallmentsMainActivity.class);
		CardRoute.clickRow(list, R.id.list, "信用卡");
		CreditCardCashInstallmentsDetailActivity detail = CardRoute.page(main, CreditCardCashInstallmentsDetailActivity.class);
		assertEquals("1,000.00", CardRoute.text(detail, R.id.least_ammount));
		assertEquals("18,700.00", CardRoute.text(detail, R.id.max_ammount));
		assertEquals("3期", CardRoute.text(detail, R.id.period_tv));
		CardRoute.type(detail, R.id.creditcard_edit, "6217000010001234567");
		CardRoute.type(detail, R.id.amount_edit, amount);
		CardRoute.tap(detail, R.id.agree_btn);
		return detail;
	}

	@Test
	public void cashFromTheCardToTheSalaryCard() {
		MainActivity main = CardRoute.open("现金分期申请", CardRoute.ZHANG);
		CreditCardCashInstallmentsDetailActivity detail = detail(main, "2000");
		CardRoute.tap(detail, R.id.submit_btn);

		CreditCardCashInstallmentsConfirmActivity confirm = CardRoute.page(main, CreditCardCashInstallmentsConfirmActivity.class);
		CardRoute.assertShown(confirm, "现金分期确认");
		assertEquals("2000.00元", CardRoute.text(confirm, R.id.amountText));
		assertEquals("3期", CardRoute.text(confirm, R.id.periodText));
		assertEquals("15.00元", CardRoute.text(confirm, R.id.collectFeeText));
		assertEquals("666.66元", CardRoute.text(confirm, R.id.revertPrincipalText));
		// the page asks for the code when it opens
		View sms = confirm.findViewById(R.id.custom_smscode_layout);
		assertTrue("the SMS code is sent", StartRun.await(() -> server.data().lastSmsTo(CardRoute.ZHANG[2]) != null));
		CardRoute.idle();
		((android.widget.EditText) sms.findViewById(R.id.et_checkcode)).setText(CardRoute.smsCode(server, CardRoute.ZHANG));
		CardRoute.tap(confirm, R.id.submit_btn);

		CardRoute.page(main, CreditCardCashInstallmentsSuccessActivity.class);
		assertEquals("54380.50", account("6217000010001234567").balance().toPlainString());
		assertEquals("-3250.00", account(CardRoute.CARD).balance().toPlainString());
	}

	@Test
	public void feeTrialShowsTheFeeTotalAndThePrincipalOfEachTerm() {
		MainActivity main = CardRoute.open("现金分期申请", CardRoute.ZHANG);
		CreditCardCashInstallmentsDetailActivity detail = detail(main, "2500");
		CardRoute.tap(detail, R.id.fee_btn);
		// 0.75% a term for 3 terms; 2500 / 3 a term, the rest in the last
		String fees = TestBank.dialogText(CardRoute.dialog("费用明细"));
		assertTrue(fees, fees.contains("分期期数：3\n手续费总额：56.25\n每期本金：833.33\n尾差计入末期本金"));
	}

	@Test
	public void amountNotInHundredsShowsItsMessage() {
		MainActivity main = CardRoute.open("现金分期申请", CardRoute.ZHANG);
		CreditCardCashInstallmentsDetailActivity detail = detail(main, "2050");
		CardRoute.tap(detail, R.id.submit_btn);
		CardRoute.dialog("分期金额须为100元的整数倍");
	}
	@Test
	public void cashToAnAccountPickedFromTheList() {
		MainActivity main = CardRoute.open("现金分期申请", CardRoute.ZHANG);
		CreditCardCashInstallmentsDetailActivity detail = detail(main, "2000");
		CardRoute.tap(detail, R.id.choose_account_btn);
		CreditCardCashInstallmentsChooseAccountActivity accounts = CardRoute.page(main,
				CreditCardCashInstallmentsChooseAccountActivity.class);
		CardRoute.assertShown(accounts, "选择入账账户");
		CardRoute.clickRow(accounts, R.id.listView, "6217***4321");
		detail = CardRoute.page(main, CreditCardCashInstallmentsDetailActivity.class);
		assertEquals("6217 0000 1000 7654 321", CardRoute.text(detail, R.id.creditcard_edit));
		CardRoute.tap(detail, R.id.submit_btn);

		CreditCardCashInstallmentsConfirmActivity confirm = CardRoute.page(main, CreditCardCashInstallmentsConfirmActivity.class);
		View sms = confirm.findViewById(R.id.custom_smscode_layout);
		assertTrue("the SMS code is sent", StartRun.await(() -> server.data().lastSmsTo(CardRoute.ZHANG[2]) != null));
		CardRoute.idle();
		((android.widget.EditText) sms.findViewById(R.id.et_checkcode)).setText(CardRoute.smsCode(server, CardRoute.ZHANG));
		CardRoute.tap(confirm, R.id.submit_btn);
		CardRoute.page(main, CreditCardCashInstallmentsSuccessActivity.class);
		assertEquals("5210.00", account("6217000010007654321").balance().toPlainString());
	}

	@Test
	public void agreementOfCashInstalments() {
		MainActivity main = CardRoute.open("现金分期申请", CardRoute.ZHANG);
		CreditCardCashInstallmentsDetailActivity detail = detail(main, "2000");
		CardRoute.tap(detail, R.id.agree_btn_layout);
		CreditCardCashInstallmentsProtocolActivity agreement = CardRoute.page(main, CreditCardCashInstallmentsProtocolActivity.class);
		CardRoute.assertShown(agreement, "现金分期");
		// the agreement page the bank serves
		assertEquals(com.symetor.common.config.UrlConfig.getMobileUrl() + "/mbsmt/htm/xy_SJ5000_01.htm",
				org.robolectric.Shadows.shadowOf((android.webkit.WebView) agreement.findViewById(R.id.webxml)).getLastLoadedUrl());
	}

	@Test
	public void cardWithNoTermsOpensWithNoTermChosen() {
		org.robolectric.android.controller.ActivityController<CreditCardCashInstallmentsDetailActivity> page = Robolectric
				.buildActivity(CreditCardCashInstallmentsDetailActivity.class,
						new Intent(RuntimeEnvironment.getApplication(), CreditCardCashInstallmentsDetailActivity.class)
								.putExtra("accNo", CardRoute.CARD))
				.create();
		// the bank offers this card no terms: its reply has an empty term table
		page.get().cashInstallmentService = new CashInstallmentApi() {
			@Override
			public void submitInstallmentPlan(CcbBaseAct act, String channel, String org, String instlType,
					String paymentTerm, String transferAmount, String instlPlan, String cardholder,
					EbsBaseHandler handler) {
				CardRoute.reply(handler, "{\"SUCCESS\":true,\"TERM_TABLE\":\"\",\"MIN_AMT\":\"1000.00\","
						+ "\"MAX_AMT\":\"18700.00\",\"LIMIT_AMT\":\"18700.00\","
						+ "\"ARRAY_SJ5000\":[{\"FUND_TYPE\":\"01\",\"FUND_DESC\":\"装修\"}]}");
			}
		};
		CreditCardCashInstallmentsDetailActivity detail = page.start().postCreate(null).resume().visible().get();
		assertEquals("18,700.00", CardRoute.text(detail, R.id.max_ammount));
		assertEquals("装修", CardRoute.text(detail, R.id.fund_use_tv));
		assertEquals("", ((TextView) detail.findViewById(R.id.period_tv)).getText().toString());
		// the term selector has nothing to offer
		CardRoute.tap(detail, R.id.period_linearlayout);
		assertEquals("", ((TextView) detail.findViewById(R.id.period_tv)).getText().toString());
	}
}
