package com.symetor.myacc.cardinstallmentquery;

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
 * Instalment transactions (信用卡 > 分期交易查询) on the screens the config parameter
 * NewCreditServicesEnable leaves by default (installmentQuery "0"): the card's plans of a type
 * and one plan's details, as the stand-in bank keeps them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class InstalmentQueryTest {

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

	private static CardInstallmentQueryActivity queryPage(MainActivity main) {
		CardInstallmentQueryActivity query = CardRoute.page(main, CardInstallmentQueryActivity.class);
		CardRoute.assertShown(query, "信用卡");
		return query;
	}

	@Test
	public void billInstalmentAndItsDetails() {
		MainActivity main = CardRoute.open("分期交易查询", CardRoute.ZHANG);
		CardInstallmentQueryActivity query = queryPage(main);
		assertEquals("账单分期", CardRoute.text(query, R.id.typeView));
		CardRoute.tap(query, R.id.queryBtn);

		CardInstallmentListActivity list = CardRoute.page(main, CardInstallmentListActivity.class);
		CardRoute.clickRow(list, R.id.list_view, "1,200.00元");

		CardInstallmentDetailActivity detail = CardRoute.page(main, CardInstallmentDetailActivity.class);
		assertEquals("6期", CardRoute.text(detail, R.id.totalTermView));
		assertEquals("5期", CardRoute.text(detail, R.id.remainingTermView));
		assertEquals("200.00元", CardRoute.text(detail, R.id.monthlyAmountView));
		assertEquals("1,000.00元", CardRoute.text(detail, R.id.outstandingPrincipalView));
	}

	@Test
	public void cashInstalmentShowsItsAccountAndUse() {
		MainActivity main = CardRoute.open("分期交易查询", CardRoute.ZHANG);
		CardInstallmentQueryActivity query = queryPage(main);
		CardRoute.tap(query, R.id.typeLayout);
		CardRoute.choose("现金分期");
		CardRoute.tap(query, R.id.queryBtn);

		CardInstallmentListActivity list = CardRoute.page(main, CardInstallmentListActivity.class);
		CardRoute.clickRow(list, R.id.list_view, "6,000.00元");
		CardInstallmentDetailActivity detail = CardRoute.page(main, CardInstallmentDetailActivity.class);
		assertEquals("装修", CardRoute.text(detail, R.id.fundDescView));
		assertEquals("12期", CardRoute.text(detail, R.id.totalTermView));
		assertEquals("10期", CardRoute.text(detail, R.id.remainingTermView));
		assertEquals("分期中", CardRoute.text(detail, R.id.statusView));
	}
}
