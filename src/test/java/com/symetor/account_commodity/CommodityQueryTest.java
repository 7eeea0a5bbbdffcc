package com.symetor.account_commodity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brinolin.main.R;
import com.symetor.account_commodity.market.AccountCommodityActivity;
import com.symetor.account_commodity.query.AppendPositionConfirmActivity;
import com.symetor.account_commodity.query.AppendPositionInputActivity;
import com.symetor.account_commodity.query.AppendPositionSuccessActivity;
import com.symetor.account_commodity.query.CancelPositionConfirmActivity;
import com.symetor.account_commodity.query.CancelPositionSuccessActivity;
import com.symetor.account_commodity.query.ContractQueryActivity;
import com.symetor.account_commodity.query.ContractQueryMainActivity;
import com.symetor.account_commodity.query.HoldingQueryDetailActivity;
import com.symetor.account_commodity.query.HoldingQueryInputActivity;
import com.symetor.account_commodity.query.HoldingQueryResultActivity;
import com.symetor.account_commodity.query.QueryMainActivity;
import com.symetor.account_commodity.query.RealTimeOffsetConfirmActivity;
import com.symetor.account_commodity.query.RealTimeOffsetInputActivity;
import com.symetor.account_commodity.query.RealTimeOffsetSuccessActivity;
import com.symetor.account_commodity.query.RestingOffsetConfirmActivity;
import com.symetor.account_commodity.query.RestingOffsetInputActivity;
import com.symetor.account_commodity.query.RestingOffsetSuccessActivity;
import com.symetor.account_commodity.query.RestingQueryDetailActivity;
import com.symetor.account_commodity.query.RestingQueryInputActivity;
import com.symetor.account_commodity.query.RestingQueryResultActivity;
import com.symetor.biz.MainActivity;
import com.symetor.foreign.FxRoute;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;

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
 * Account commodities queries: the contracts of a merchandise, the held crude oil
 * closed at the market price or by an entrusted order, the entrusted orders added to or
 * cancelled, and the deals.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class CommodityQueryTest {

	private static BankServer server;

	@BeforeClass
	public static void servers() throws IOException {
		server = FxRoute.servers();
	}

	private static CommodityBook.Customer zhang() {
		BankData data = server.data();
		return data.fx.commodity.customer(data.findCustomer("zhangsan"));
	}

	private static CommodityBook.Position wtiLong() {
		return zhang().position(CommodityBook.variety("OILWTI27USD-C"), "L");
	}

	/** the query menu, from the account commodities' query tab */
	private static QueryMainActivity queries(MainActivity main) {
		FxRoute.tap(FxRoute.page(main, AccountCommodityActivity.class), R.id.ll_query);
		return FxRoute.page(main, QueryMainActivity.class);
	}

	/** the held long crude oil's detail, from the holding query of all merchandise */
	private static HoldingQueryDetailActivity heldCrudeOil(MainActivity main) {
		FxRoute.tap(queries(main), R.id.account_commodity_entry_holding);
		FxRoute.tap(FxRoute.page(main, HoldingQueryInputActivity.class), R.id.btn_order_query);
		HoldingQueryResultActivity holdings = FxRoute.page(main, HoldingQueryResultActivity.class);
		FxRoute.click(holdings.getWindow().getDecorView(), "美原油2701");
		return FxRoute.page(main, HoldingQueryDetailActivity.class);
	}

	@Test
	public void contractsOfTheCrudeOil() {
		MainActivity main = FxRoute.openLoggedIn("t_zhsp");
		FxRoute.tap(queries(main), R.id.account_commodity_entry_contract);
		FxRoute.tap(FxRoute.page(main, ContractQueryMainActivity.class), R.id.first_entry);
		ContractQueryActivity contracts = FxRoute.page(main, ContractQueryActivity.class);
		FxRoute.assertContains(contracts, "布伦特原油2701");
		FxRoute.assertContains(contracts, "2026/12/31");
	}

	@Test
	public void closePartOfTheHeldCrudeOilAtTheMarketPrice() {
		BigDecimal held = wtiLong().amount;
		MainActivity main = FxRoute.openLoggedIn("t_zhsp");
		HoldingQueryDetailActivity detail = heldCrudeOil(main);
		FxRoute.tap(detail, R.id.btn_holding_real_time_offset);
		RealTimeOffsetInputActivity input = FxRoute.page(main, RealTimeOffsetInputActivity.class);
		FxRoute.awaitText(input, R.id.account_commodity_price);
		// the amount held shown, no value missing (null)
		assertFalse(StartRun.visibleTexts(input.getWindow().getDecorView()).toString().contains("null"));
		FxRoute.type(input, R.id.account_commodity_input_edit, "2");
		FxRoute.tap(input, R.id.btn_confirm);
		RealTimeOffsetConfirmActivity confirm = FxRoute.page(main, RealTimeOffsetConfirmActivity.class);
		FxRoute.awaitText(confirm, R.id.account_commodity_total);
		FxRoute.tap(confirm, R.id.btn_confirm);
		RealTimeOffsetSuccessActivity done = FxRoute.page(main, RealTimeOffsetSuccessActivity.class);
		FxRoute.awaitText(done, R.id.account_commodity_total);
		assertEquals(held.subtract(new BigDecimal("2")), wtiLong().amount);
	}

	/** today's entrusted crude oil orders, from the resting query's input page shown */
	static RestingQueryDetailActivity entrusted(MainActivity main, String row) {
		FxRoute.tap(FxRoute.page(main, RestingQueryInputActivity.class), R.id.btnSubmit);
		RestingQueryResultActivity orders = FxRoute.page(main, RestingQueryResultActivity.class);
		FxRoute.click(orders.getWindow().getDecorView(), row);
		return FxRoute.page(main, RestingQueryDetailActivity.class);
	}

	/**
	 * Entrusts closing count of the held crude oil at a take-profit 5 dollars above the bid (the
	 * holding's resting offset), then opens today's orders from the success page.
	 */
	private static RestingQueryDetailActivity entrustClosing(MainActivity main, String count) {
		int orders = zhang().entrusts.size();
		FxRoute.tap(heldCrudeOil(main), R.id.btn_holding_resting_offset);
		RestingOffsetInputActivity input = FxRoute.page(main, RestingOffsetInputActivity.class);
		String bid = FxRoute.awaitText(input, R.id.reference_price).replaceAll("[^0-9.].*", "");
		// the amount held
		assertEquals(wtiLong().amount + "桶", FxRoute.awaitText(input, R.id.contract));
		FxRoute.type(input, R.id.price_input, new BigDecimal(bid).add(new BigDecimal("5")).toPlainString());
		FxRoute.type(input, R.id.count_input, count);
		// the least amount in the notes, no value missing (null)
		assertFalse(StartRun.visibleTexts(input.getWindow().getDecorView()).toString().contains("null"));
		FxRoute.tap(input, R.id.confirm_button);
		RestingOffsetConfirmActivity confirm = FxRoute.page(main, RestingOffsetConfirmActivity.class);
		// a take-profit alone: the two-way order's take-profit and stop-loss prices not shown as a bare unit
		java.util.List<String> shown = StartRun.visibleTexts(confirm.getWindow().getDecorView());
		assertFalse(shown.toString(), shown.toString().contains("null") || shown.contains("美元/桶"));
		FxRoute.tap(confirm, R.id.submit_button);
		RestingOffsetSuccessActivity done = FxRoute.page(main, RestingOffsetSuccessActivity.class);
		// the order entrusted, its page showing no price it has not
		assertTrue(FxRoute.await(() -> zhang().entrusts.size() > orders));
		assertFalse(StartRun.visibleTexts(done.getWindow().getDecorView()).toString().contains("null"));
		FxRoute.tap(done, R.id.commodity_resting_query_detail_button);
		return entrusted(main, lastOrder().time);
	}

	private static CommodityBook.Entrust lastOrder() {
		return zhang().entrusts.get(zhang().entrusts.size() - 1);
	}

	@Test
	public void closeByAnEntrustedOrderThenCancelIt() {
		BigDecimal frozen = wtiLong().frozen;
		MainActivity main = FxRoute.openLoggedIn("t_zhsp");
		RestingQueryDetailActivity detail = entrustClosing(main, "3");
		CommodityBook.Entrust order = lastOrder();
		assertEquals("C", order.oc);
		assertEquals("P", order.pl);
		assertEquals(frozen.add(new BigDecimal("3")), wtiLong().frozen);
		// its price and count, each with its unit
		assertTrue(StartRun.visibleTexts(detail.getWindow().getDecorView())
				.containsAll(java.util.Arrays.asList(order.price + "美元/桶", "3桶")));

		FxRoute.tap(detail, R.id.cancel_close_detail_button);
		FxRoute.tap(FxRoute.page(main, CancelPositionConfirmActivity.class), R.id.button_confirm);
		FxRoute.page(main, CancelPositionSuccessActivity.class);
		assertTrue(FxRoute.await(() -> "3".equals(order.status)));
		assertEquals(frozen, wtiLong().frozen);
	}

	@Test
	public void addAnOrderToAnEntrustedOne() {
		MainActivity main = FxRoute.openLoggedIn("t_zhsp");
		RestingQueryDetailActivity detail = entrustClosing(main, "2");
		CommodityBook.Entrust order = lastOrder();
		// buy back 10 dollars under the price sold at
		FxRoute.tap(detail, R.id.append_position_detail_button);
		AppendPositionInputActivity input = FxRoute.page(main, AppendPositionInputActivity.class);
		FxRoute.type(input, R.id.input_price_et, order.price.subtract(BigDecimal.TEN).toPlainString());
		FxRoute.tap(input, R.id.next_btn);
		AppendPositionConfirmActivity confirm = FxRoute.page(main, AppendPositionConfirmActivity.class);
		FxRoute.tap(confirm, R.id.next_btn);
		FxRoute.page(main, AppendPositionSuccessActivity.class);
		assertTrue(FxRoute.await(() -> lastOrder() != order));
		CommodityBook.Entrust added = lastOrder();
		assertEquals(order.id, added.origId);
		assertEquals("O", added.oc);
		assertEquals(new BigDecimal("2"), added.amount);
	}
}
