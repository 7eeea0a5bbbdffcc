package com.symetor.account_commodity;

import static org.junit.Assert.assertEquals;

import com.brinolin.main.R;
import com.symetor.account_commodity.margin.AccCommodityMarginDetailActivity;
import com.symetor.account_commodity.margin.AccCommodityMarginMainActivity;
import com.symetor.account_commodity.margin.AccCommodityMarginTurnInActivity;
import com.symetor.account_commodity.margin.AccCommodityMarginTurnInConfirmActivity;
import com.symetor.account_commodity.margin.AccCommodityMarginTurnInSuccessActivity;
import com.symetor.account_commodity.margin.AccCommodityMarginTurnOutActivity;
import com.symetor.account_commodity.margin.AccCommodityMarginTurnOutCorfirmActivity;
import com.symetor.account_commodity.margin.AccCommodityMarginTurnOutSuccessActivity;
import com.symetor.account_commodity.market.AccountCommodityActivity;
import com.symetor.biz.MainActivity;
import com.symetor.foreign.FxRoute;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.math.BigDecimal;

import standin.bank.BankData;
import standin.bank.BankServer;
import standin.bank.CommodityBook;

/**
 * Account commodities margin: the margin accounts of the signed card, money moved
 * from the card into the RMB one and back out of it, and the RMB one's detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class CommodityMarginTest {

	private static BankServer server;

	@BeforeClass
	public static void servers() throws IOException {
		server = FxRoute.servers();
	}

	private static CommodityBook.Customer zhang() {
		BankData data = server.data();
		return data.fx.commodity.customer(data.findCustomer("zhangsan"));
	}

	private static BankData.Account card() {
		BankData data = server.data();
		return data.findAccount(data.findCustomer("zhangsan"), "6217000010001234567");
	}

	/** the margin list from the commodities' home, its RMB account's row button (in or out) tapped */
	private static void tapRow(MainActivity main, int button) {
		AccountCommodityActivity home = FxRoute.page(main, AccountCommodityActivity.class);
		FxRoute.tap(home, R.id.ll_margin);
		AccCommodityMarginMainActivity margins = FxRoute.page(main, AccCommodityMarginMainActivity.class);
		// the RMB margin account's balance, as the list groups its digits
		FxRoute.assertContains(margins, new java.text.DecimalFormat("#,##0.00").format(zhang().margins.get("CNY/C")));
		FxRoute.tap(margins, button);
	}

	private static AccCommodityMarginTurnInActivity turnIn(MainActivity main) {
		tapRow(main, R.id.acc_commodity_margin_trunIn_btn);
		return FxRoute.page(main, AccCommodityMarginTurnInActivity.class);
	}

	@Test
	public void moneyMovesFromTheCardIntoTheMarginAccount() {
		BigDecimal margin = zhang().margins.get("CNY/C");
		BigDecimal money = card().balance();
		MainActivity main = FxRoute.openLoggedIn("t_zhsp");
		AccCommodityMarginTurnInActivity in = turnIn(main);
		FxRoute.type(in, R.id.margin_turnin_input, "500");
		FxRoute.tap(in, R.id.ib_last_bt);
		AccCommodityMarginTurnInConfirmActivity confirm = FxRoute.page(main, AccCommodityMarginTurnInConfirmActivity.class);
		FxRoute.tap(confirm, R.id.common_confirm_submit_btn);
		FxRoute.page(main, AccCommodityMarginTurnInSuccessActivity.class);
		assertEquals(margin.add(new BigDecimal("500")), zhang().margins.get("CNY/C"));
		assertEquals(money.subtract(new BigDecimal("500.00")), card().balance());
	}

	@Test
	public void moneyMovesOutOfTheMarginAccountToTheCard() {
		BigDecimal margin = zhang().margins.get("CNY/C");
		BigDecimal money = card().balance();
		MainActivity main = FxRoute.openLoggedIn("t_zhsp");
		tapRow(main, R.id.acc_commodity_margin_trunOut_btn);
		AccCommodityMarginTurnOutActivity out = FxRoute.page(main, AccCommodityMarginTurnOutActivity.class);
		// what may be taken out: the RMB margin account's balance
		FxRoute.assertContains(out, margin.toPlainString() + "元");
		FxRoute.type(out, R.id.margin_turnin_input, "300");
		FxRoute.tap(out, R.id.ib_last_bt);
		AccCommodityMarginTurnOutCorfirmActivity confirm = FxRoute.page(main, AccCommodityMarginTurnOutCorfirmActivity.class);
		FxRoute.assertContains(confirm, "300元");
		FxRoute.tap(confirm, R.id.common_confirm_submit_btn);
		AccCommodityMarginTurnOutSuccessActivity done = FxRoute.page(main, AccCommodityMarginTurnOutSuccessActivity.class);
		FxRoute.assertContains(done, "300元");
		assertEquals(margin.subtract(new BigDecimal("300")), zhang().margins.get("CNY/C"));
		assertEquals(money.add(new BigDecimal("300.00")), card().balance());
	}

	@Test
	public void detailOfTheRmbMarginAccount() {
		MainActivity main = FxRoute.openLoggedIn("t_zhsp");
		FxRoute.tap(FxRoute.page(main, AccountCommodityActivity.class), R.id.ll_margin);
		AccCommodityMarginMainActivity margins = FxRoute.page(main, AccCommodityMarginMainActivity.class);
		FxRoute.click(margins.getWindow().getDecorView(), "详情");
		AccCommodityMarginDetailActivity detail = FxRoute.page(main, AccCommodityMarginDetailActivity.class);
		String total = FxRoute.awaitText(detail, R.id.margin_total_bal);
		assertEquals(new java.text.DecimalFormat("#,##0.00").format(zhang().margins.get("CNY/C")) + "元", total);
		FxRoute.assertContains(detail, "4567");
	}
}
