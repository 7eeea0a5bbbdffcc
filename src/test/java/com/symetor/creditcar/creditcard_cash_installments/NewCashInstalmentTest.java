package com.symetor.creditcar.creditcard_cash_installments;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.MainActivity;
import com.symetor.creditcar.CardRoute;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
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
 * Cash instalments on the new screens: NewCreditServicesEnable turns cashInstallment on, and 现金分期申请
 * opens CashInstallmentsMainActivity, which goes straight to the detail page of the only card
 * (SJE100 limits and terms, fee trial, SJE101 receiving account, SJE102 with the SMS code); the
 * agreement; a card the bank offers no terms.
 * MenuAction reads the parameter once, so these tests have a sandbox of their own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class },
		instrumentedPackages = { "com.symetor.menu" })
public class NewCashInstalmentTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
		CardRoute.newCreditServices(server);
		CardRoute.loggedOut();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private BankData.Account account(String accNo) {
		return server.data().findAccount(server.data().findCustomer("zhangsan"), accNo);
	}

	private static CashInstallmentsDetailActivity detail(MainActivity main) {
		CashInstallmentsDetailActivity detail = CardRoute.page(main, CashInstallmentsDetailActivity.class);
		assertEquals("1,000.00", CardRoute.text(detail, R.id.min_limit_amount));
		assertEquals("18,700.00", CardRoute.text(detail, R.id.pay_limit_amount));
		assertEquals("3期", CardRoute.text(detail, R.id.installment_time));
		assertEquals("装修", CardRoute.text(detail, R.id.fund_use_text));
		return detail;
	}

	@Test
	public void cashToTheChosenCardAfterTheFeeTrial() {
		MainActivity main = CardRoute.open("现金分期申请", CardRoute.ZHANG);
		CashInstallmentsDetailActivity detail = detail(main);
		CardRoute.tap(detail, R.id.btn_rec_bankcard);
		CashInstallmentsChooseAccountActivity choose = CardRoute.page(main, CashInstallmentsChooseAccountActivity.class);
		CardRoute.clickRow(choose, R.id.creditcard_cash_installments_transfer_account_listview, "6217***4321");
		detail = CardRoute.page(main, CashInstallmentsDetailActivity.class);
		assertEquals("6217 0000 1000 7654 321", CardRoute.text(detail, R.id.input_receiveno));
		CardRoute.type(detail, R.id.input_installment_amount, "2000");
		CardRoute.tap(detail, R.id.btn_cancel);

		CardRoute.tap(detail, R.id.btn_submit);
		CardRoute.dialog("手续费率：0.75%").dismiss();
		CardRoute.tap(detail, R.id.btn_trans_next);

		CashInstallmentsConfirmActivity confirm = CardRoute.page(main, CashInstallmentsConfirmActivity.class);
		assertEquals("6217 0000 1000 7654 321", CardRoute.text(confirm, R.id.cash_recvAccNo));
		assertEquals("2000.00元", CardRoute.text(confirm, R.id.cash_applyAmount));
		assertEquals("15.00元", CardRoute.text(confirm, R.id.cash_collectFee));
		assertEquals("666.66元", CardRoute.text(confirm, R.id.cash_revertPrincipal));
		assertEquals("666.68元", CardRoute.text(confirm, R.id.cash_lastPrincipal));
		// the page asks for the code when it opens
		CardRoute.assertShown(confirm, "已向您1380***8000的手机号发送验证码");
		View sms = confirm.findViewById(R.id.creditcard_cash_confirm_sms_layout_code);
		((EditText) sms.findViewById(R.id.et_checkcode)).setText(CardRoute.smsCode(server, CardRoute.ZHANG));
		CardRoute.tap(confirm, R.id.creditcard_cash_confirm_submit);

		CardRoute.page(main, CashInstallmentsSuccessActivity.class);
		assertEquals("5210.00", account("6217000010007654321").balance().toPlainString());
		assertEquals("-3250.00", account(CardRoute.CARD).balance().toPlainString());
	}

	@Test
	public void someoneElsesAccountIsRefused() {
		MainActivity main = CardRoute.open("现金分期申请", CardRoute.ZHANG);
		CashInstallmentsDetailActivity detail = detail(main);
		CardRoute.type(detail, R.id.input_receiveno, "6217000020002345678");
		CardRoute.type(detail, R.id.input_installment_amount, "2000");
		CardRoute.tap(detail, R.id.btn_cancel);
		CardRoute.tap(detail, R.id.btn_trans_next);
		CardRoute.dialog("收款账户须为本人的借记账户");
	}
	@Test
	public void agreementOfCashInstalments() {
		MainActivity main = CardRoute.open("现金分期申请", CardRoute.ZHANG);
		CashInstallmentsDetailActivity detail = detail(main);
		CardRoute.tap(detail, R.id.protocol_layout);
		CashInstallmentsProtocolActivity agreement = CardRoute.page(main, CashInstallmentsProtocolActivity.class);
		CardRoute.assertShown(agreement, "信用卡现金分期");
		// the agreement page the bank serves
		assertEquals(com.symetor.common.config.UrlConfig.getMobileUrl() + "/mbsmt/htm/xy_SJ5000_01.htm",
				org.robolectric.Shadows.shadowOf((android.webkit.WebView) agreement.findViewById(R.id.protocol_web))
						.getLastLoadedUrl());
	}

	@Test
	public void cardWithNoTermsOpensWithNoTermChosen() {
		org.robolectric.android.controller.ActivityController<CashInstallmentsDetailActivity> page = Robolectric
				.buildActivity(CashInstallmentsDetailActivity.class,
						new Intent(RuntimeEnvironment.getApplication(), CashInstallmentsDetailActivity.class)
								.putExtra("accNo", CardRoute.CARD))
				.create();
		// the bank offers this card no terms: its reply has an empty term table
		page.get().installmentService = new CashInstallmentsApi() {
			@Override
			public void submitInstallment(CcbBaseAct activity, String cardNo, String periodNum, String amount,
					String txnChannelCd, EbsBaseHandler handler) {
				CardRoute.reply(handler, "{\"SUCCESS\":true,\"TERM_TABLE\":\"\",\"MIN_AMT\":\"1000.00\","
						+ "\"MAX_AMT\":\"18700.00\",\"LIMIT_AMT\":\"18700.00\","
						+ "\"LIST1\":[{\"CrCrdCashInstm_Use_ID\":\"01\",\"CrCrdCashInstm_Use_Dsc\":\"装修\"}]}");
			}
		};
		CashInstallmentsDetailActivity detail = page.start().postCreate(null).resume().visible().get();
		assertEquals("18,700.00", CardRoute.text(detail, R.id.pay_limit_amount));
		assertEquals("装修", CardRoute.text(detail, R.id.fund_use_text));
		assertEquals("", ((TextView) detail.findViewById(R.id.installment_time)).getText().toString());
		// the term selector has nothing to offer
		CardRoute.tap(detail, R.id.periods_layout);
		assertEquals("", ((TextView) detail.findViewById(R.id.installment_time)).getText().toString());
	}
}
