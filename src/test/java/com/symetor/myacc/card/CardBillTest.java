package com.symetor.myacc.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.creditcar.CardRoute;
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
import java.util.List;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Credit-card bills (信用卡 > 账单查询): the card, the statement months, the latest
 * statement and the lines not yet billed, as the stand-in bank computes them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class CardBillTest {

	private BankServer server;

	/** a bank of its own for each test, so that no session of an earlier test answers a later one */
	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
		CardRoute.loggedOut();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void latestStatementShowsItsAmountsAndLines() {
		MainActivity main = CardRoute.open("账单查询", CardRoute.ZHANG);
		CardQueryActivity query = CardRoute.page(main, CardQueryActivity.class);
		CardRoute.assertShown(query, "信用卡");
		CardRoute.tap(query, R.id.card_query_btn_month);

		CardQueryMonthActivity month = CardRoute.page(main, CardQueryMonthActivity.class);
		assertEquals("人民币", CardRoute.text(month, R.id.tv_cardquery_selCurMsg));
		CardRoute.tap(month, R.id.btn_cardquery_isOk);

		CardQueryIsOkActivity bill = CardRoute.page(main, CardQueryIsOkActivity.class);
		assertEquals("980.00", CardRoute.text(bill, R.id.currpay_value));
		assertEquals("98.00", CardRoute.text(bill, R.id.leash_paycash_value));
		assertTrue(CardRoute.text(bill, R.id.bill_date_value).endsWith("-05"));
		CardRoute.assertShown(bill, "超市购物");
		List<String> texts = StartRun.visibleTexts(bill.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("416.40"));
	}

	@Test
	public void unbilledLinesOnTheMonthTab() {
		MainActivity main = CardRoute.open("账单查询", CardRoute.ZHANG);
		CardQueryActivity query = CardRoute.page(main, CardQueryActivity.class);
		CardRoute.assertShown(query, "信用卡");
		CardRoute.tap(query, R.id.card_query_btn_month);
		CardQueryMonthActivity month = CardRoute.page(main, CardQueryMonthActivity.class);
		CardRoute.text(month, R.id.tv_cardquery_selCurMsg);
		CardRoute.tap(month, R.id.btn_month);
		CardRoute.tap(month, R.id.btn_cardquery_isOk);

		CardQueryIsOkActivity bill = CardRoute.page(main, CardQueryIsOkActivity.class);
		CardRoute.assertShown(bill, "打车");
		CardRoute.assertShown(bill, "180.00");
	}

	@Test
	public void customerWithoutCardGetsTheTip() {
		CardRoute.open("账单查询", CardRoute.LI);
		CardRoute.dialog("您尚未签约信用卡");
	}
}
