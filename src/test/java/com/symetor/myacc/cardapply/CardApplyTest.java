package com.symetor.myacc.cardapply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
 * Bill instalments (信用卡 > 账单分期申请): the latest bill's amount is split into
 * instalments; the fee trial and the application are the stand-in bank's; the terms of instalments are
 * read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class CardApplyTest {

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

	/** the amount page of the card's instalment application */
	private static CardApplyNextActivity amountPage(MainActivity main, String billLeft) {
		CardApplyQueryActivity list = CardRoute.page(main, CardApplyQueryActivity.class);
		CardRoute.clickRow(list, R.id.card_listview, "信用卡");
		CardApplyActivity apply = CardRoute.page(main, CardApplyActivity.class);
		CardRoute.idle();
		CardRoute.tap(apply, R.id.card_apply_next_button);
		CardApplyNextActivity next = CardRoute.page(main, CardApplyNextActivity.class);
		assertEquals(billLeft, CardRoute.text(next, R.id.card_apply_next_apply_top_amount_text));
		return next;
	}

	@Test
	public void billAmountSplitIntoSixInstalments() {
		MainActivity main = CardRoute.open("账单分期申请", CardRoute.ZHANG);
		CardApplyNextActivity next = amountPage(main, "980.00");
		CardRoute.type(next, R.id.card_apply_next_avaliable_amount_edit, "600");
		CardRoute.tap(next, R.id.card_apply_next_term_layout);
		CardRoute.choose("6期");
		CardRoute.tap(next, R.id.card_apply_next_calc_button);
		CardRoute.dialog("100.00元").dismiss();

		CardRoute.tap(next, R.id.card_apply_next_next_button);
		CardApplyNextIsActivity confirm = CardRoute.page(main, CardApplyNextIsActivity.class);
		assertEquals("100.00元", CardRoute.text(confirm, R.id.monInstl_text));
		assertEquals("4.20元", CardRoute.text(confirm, R.id.cfee_text));
		CardRoute.tap(confirm, R.id.next_button);
		CardRoute.page(main, CardApplyNextIsOKActivity.class);
		CardRoute.idle();
		CardRoute.assertNoDialog();
	}

	@Test
	public void amountOutsideTheBillIsRefused() {
		MainActivity main = CardRoute.open("账单分期申请", CardRoute.ZHANG);
		CardApplyNextActivity next = amountPage(main, "980.00");
		CardRoute.type(next, R.id.card_apply_next_avaliable_amount_edit, "100");
		CardRoute.tap(next, R.id.card_apply_next_calc_button);
		CardRoute.dialog("分期金额须在500.00元至980.00元之间");
	}

	@Test
	public void emptyAmountShowsItsMessage() {
		MainActivity main = CardRoute.open("账单分期申请", CardRoute.ZHANG);
		CardApplyNextActivity next = amountPage(main, "980.00");
		CardRoute.tap(next, R.id.card_apply_next_calc_button);
		CardRoute.dialog("请输入分期金额");
	}
	@Test
	public void instalmentTermsAreRead() {
		MainActivity main = CardRoute.open("账单分期申请", CardRoute.ZHANG);
		CardRoute.clickRow(CardRoute.page(main, CardApplyQueryActivity.class), R.id.card_listview, "信用卡");
		CardApplyActivity apply = CardRoute.page(main, CardApplyActivity.class);
		CardRoute.tap(apply, R.id.current_apply_read_top_laueout);
		CardApplyReadActivity terms = CardRoute.page(main, CardApplyReadActivity.class);
		String text = CardRoute.text(terms, R.id.billTerm_text);
		assertTrue(text, text.startsWith("一、账单分期是指持卡人将已出账单中的消费款项分期偿还的业务。\n二、"));
		assertTrue(text, text.contains("且不超过本期账单未还金额。\n三、"));
	}
}
