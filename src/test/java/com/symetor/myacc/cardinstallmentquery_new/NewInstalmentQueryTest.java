package com.symetor.myacc.cardinstallmentquery_new;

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
 * Instalment queries on the new screens: the bank's config parameter NewCreditServicesEnable turns
 * installmentQuery on, and 分期交易查询 opens CardInstallmentQueryActivity_new. MenuAction reads the
 * parameter once, when it is loaded, so these tests run in their own sandbox (the
 * instrumentedPackages setting gives them a class loader of their own).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class },
		instrumentedPackages = { "com.symetor.menu" })
public class NewInstalmentQueryTest {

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

	@Test
	public void billInstalmentAndItsDetails() {
		MainActivity main = CardRoute.open("分期交易查询", CardRoute.ZHANG);
		CardInstallmentQueryActivity_new query = CardRoute.page(main, CardInstallmentQueryActivity_new.class);
		CardRoute.assertShown(query, "信用卡(尾号6543)");
		CardRoute.tap(query, R.id.installment_query_query_button);

		CardInstallmentListActivity_new list = CardRoute.page(main, CardInstallmentListActivity_new.class);
		CardRoute.clickRow(list, R.id.installment_list_listview, "1,200.00元");

		CardInstallmentDetailActivity_new detail = CardRoute.page(main, CardInstallmentDetailActivity_new.class);
		assertEquals("信用卡(尾号6543)", CardRoute.text(detail, R.id.installment_dtl_card_no));
		assertEquals("6期", CardRoute.text(detail, R.id.installment_dtl_total_period));
		assertEquals("5期", CardRoute.text(detail, R.id.installment_dtl_unpaid_period));
		assertEquals("1,000.00元", CardRoute.text(detail, R.id.installment_dtl_unpaid_principal));
	}
}
