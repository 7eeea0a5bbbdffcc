package com.symetor.foreign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brinolin.main.R;
import com.symetor.base.CcbApplication;
import com.symetor.biz.MainActivity;
import com.symetor.foreign.twowaytrade.ForeignTwowayMarketOldAct;
import com.symetor.foreign.twowaytrade.NobleMetalTradingMarketOldAct;
import com.symetor.foreign.twowaytrade.gd.GoldTwowayTradeGuaDanActivity;
import com.symetor.foreign.twowaytrade.gd.GoldTwowayTradeGuaDanProfitActivity;
import com.symetor.foreign.twowaytrade.gd.GoldTwowayTradeGuaDanProfitConfirmActivity;
import com.symetor.foreign.twowaytrade.gd.GoldTwowayTradeGuaDanSuccessActivity;
import com.symetor.foreign.twowaytrade.ktkc.GoldTwowayTradeKTKCActivity;
import com.symetor.foreign.twowaytrade.ktkc.GoldTwowayTradeKTKCConfirmActivity;
import com.symetor.foreign.twowaytrade.ktkc.GoldTwowayTradeKTKCSuccessActivity;
import com.symetor.foreign.twowaytrade.mixquery.pendingorderquery.PendingOrderQueryAct;
import com.symetor.foreign.twowaytrade.mixquery.pendingorderquery.PendingOrderQuerySummAct;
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
import standin.bank.TestBank;
import standin.bank.TwoWayBook;

/**
 * Two-way precious metals, opening and closing positions: from a product's page the
 * opening shows what the margin allows, the order's value, and the trade moves margin into the
 * position; closing more than is held is refused with the code's own message. A profit order
 * placed from the product's pending-order entry is listed by the pending-order query.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class TwoWayTradeTest {

	private static BankServer server;

	@BeforeClass
	public static void servers() throws IOException {
		server = FxRoute.servers();
	}

	private static TwoWayBook.Customer zhang() {
		BankData data = server.data();
		return data.fx.twoWay.customer(data.findCustomer("zhangsan"));
	}

	/** a product's page, then its open (tradeGold) or close (delegationGold) entry */
	private static GoldTwowayTradeKTKCActivity entry(MainActivity main, String name, int button) {
		NobleMetalTradingMarketOldAct board = FxRoute.page(main, NobleMetalTradingMarketOldAct.class);
		FxRoute.click(board.getWindow().getDecorView(), name);
		ForeignTwowayMarketOldAct product = FxRoute.page(main, ForeignTwowayMarketOldAct.class);
		FxRoute.tap(product, button);
		GoldTwowayTradeKTKCActivity entry = FxRoute.page(main, GoldTwowayTradeKTKCActivity.class);
		// what can be traded, from the bank
		FxRoute.awaitText(entry, R.id.twoway_trade_ktkc_available_text);
		return entry;
	}

	@Test
	public void openingMovesMarginIntoAPosition() {
		BigDecimal margin = zhang().margins.get("S_CNY/C");
		MainActivity main = FxRoute.openLoggedIn("t_sxjy");
		GoldTwowayTradeKTKCActivity entry = entry(main, "人民币账户黄金", R.id.tradeGold);
		// the order the app sends (LS_FLAG S), as its confirm and result pages name it
		FxRoute.assertContains(entry, "空头开仓");
		FxRoute.type(entry, R.id.twoway_trade_ktkc_amount_input, "2");
		FxRoute.tap(entry, R.id.deposit_detail_inquire_submit_button);

		GoldTwowayTradeKTKCConfirmActivity confirm = FxRoute.page(main, GoldTwowayTradeKTKCConfirmActivity.class);
		FxRoute.awaitText(confirm, R.id.total_bal_text);
		FxRoute.tap(confirm, R.id.add_acc_confirm_confirm_button);
		GoldTwowayTradeKTKCSuccessActivity done = FxRoute.page(main, GoldTwowayTradeKTKCSuccessActivity.class);
		FxRoute.awaitText(done, R.id.balance);

		TwoWayBook.Position p = zhang().positions.get("AUB/CNY/C");
		assertEquals(new BigDecimal("2"), p.amount);
		BigDecimal after = zhang().margins.get("S_CNY/C");
		assertEquals(margin.subtract(p.margin), after);
		FxRoute.assertContains(done, String.format("%,.2f", after));
	}

	@Test
	public void closingWithoutAPositionIsRefused() {
		assertNull(zhang().positions.get("AGA/CNY/C"));
		MainActivity main = FxRoute.openLoggedIn("t_sxjy");
		GoldTwowayTradeKTKCActivity entry = entry(main, "人民币账户白银", R.id.delegationGold);
		FxRoute.type(entry, R.id.twoway_trade_ktkc_amount_input, "1");
		FxRoute.tap(entry, R.id.deposit_detail_inquire_submit_button);
		FxRoute.dialog("您没有");
	}

	@Test
	public void openingWithoutAnAmountAsksForIt() {
		MainActivity main = FxRoute.openLoggedIn("t_sxjy");
		GoldTwowayTradeKTKCActivity entry = entry(main, "人民币账户黄金", R.id.tradeGold);
		FxRoute.tap(entry, R.id.deposit_detail_inquire_submit_button);
		// the page's own prompt, not the bank's refusal (with its code) of an order sent on
		assertNotNull(TestBank.findByText(FxRoute.dialog("请输入交易数量"), "请输入交易数量"));
	}

	@Test
	public void profitOrderIsPlacedAndListed() {
		int before = zhang().orders.size();
		MainActivity main = FxRoute.openLoggedIn("t_sxjy");
		NobleMetalTradingMarketOldAct board = FxRoute.page(main, NobleMetalTradingMarketOldAct.class);
		FxRoute.click(board.getWindow().getDecorView(), "人民币账户黄金");
		FxRoute.tap(FxRoute.page(main, ForeignTwowayMarketOldAct.class), R.id.pendingGold);
		GoldTwowayTradeGuaDanActivity kinds = FxRoute.page(main, GoldTwowayTradeGuaDanActivity.class);
		// the product's quote first
		assertTrue(FxRoute.await(() -> !CcbApplication.jsonResults().activityStack.contains(kinds)));
		FxRoute.tap(kinds, R.id.gold_twoway_trade_gd_profit);
		GoldTwowayTradeGuaDanProfitActivity input = FxRoute.page(main, GoldTwowayTradeGuaDanProfitActivity.class);
		FxRoute.awaitText(input, R.id.tv_avaiable_amount_value);
		FxRoute.type(input, R.id.et_profit_price, "420");
		FxRoute.type(input, R.id.ccb_et_amount, "3");
		FxRoute.tap(input, R.id.btn_next_submit);

		GoldTwowayTradeGuaDanProfitConfirmActivity confirm = FxRoute.page(main, GoldTwowayTradeGuaDanProfitConfirmActivity.class);
		FxRoute.awaitText(confirm, R.id.go2e_02_trade_guadan_confirm_bank_price);
		FxRoute.tap(confirm, R.id.button_next);
		GoldTwowayTradeGuaDanSuccessActivity done = FxRoute.page(main, GoldTwowayTradeGuaDanSuccessActivity.class);
		assertTrue(FxRoute.await(() -> zhang().orders.size() > before));
		TwoWayBook.Order o = zhang().orders.get(before);
		assertEquals("AUB/CNY/C", o.variety);
		assertEquals("P", o.plFlag);
		assertEquals(0, new BigDecimal("420").compareTo(o.price));

		FxRoute.tap(done, R.id.go2e_02_trade_query);
		PendingOrderQueryAct query = FxRoute.page(main, PendingOrderQueryAct.class);
		FxRoute.awaitText(query, R.id.total_query_startdate_edit);
		FxRoute.tap(query, R.id.total_query_query_btn);
		PendingOrderQuerySummAct list = FxRoute.page(main, PendingOrderQuerySummAct.class);
		FxRoute.assertContains(list, "3克");
		FxRoute.assertContains(list, "已委托");
	}
}
