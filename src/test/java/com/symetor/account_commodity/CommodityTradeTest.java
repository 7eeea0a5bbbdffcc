package com.symetor.account_commodity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinolin.main.R;
import com.symetor.account_commodity.market.AccCommodityAutoUpdateSettingAct;
import com.symetor.account_commodity.market.AccCommodityDetailActivity;
import com.symetor.account_commodity.market.AccCommodityHelpActivity;
import com.symetor.account_commodity.market.AccCommodityMakeMoreTradingActivity;
import com.symetor.account_commodity.market.AccCommodityMakeMoreTradingConfirmActivity;
import com.symetor.account_commodity.market.AccCommodityMakeMoreTradingSuccessActivity;
import com.symetor.account_commodity.market.AccCommodityMakeNullPendingOrderConfirmActivity;
import com.symetor.account_commodity.market.AccCommodityMakeNullTradingActivity;
import com.symetor.account_commodity.market.AccCommodityMakeNullTradingConfirmActivity;
import com.symetor.account_commodity.market.AccCommodityMakeNullTradingSuccessActivity;
import com.symetor.account_commodity.market.AccountCommodityActivity;
import com.symetor.account_commodity.query.DealQueryDetailActivity;
import com.symetor.account_commodity.query.DealQueryInputActivity;
import com.symetor.account_commodity.query.DealQueryResultActivity;
import com.symetor.account_commodity.query.RestingOffsetSuccessActivity;
import com.symetor.biz.MainActivity;
import com.symetor.common.ui.input.KeypadRoute;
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
 * Account commodities (menu t_zhsp): the varieties with the stand-in's prices, a
 * variety's page and a long position bought at the market price, paid from the signed card;
 * Brent sold short at the market price, then the deal looked up; a short entrusted by a limit
 * order; the trading rules from the settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class CommodityTradeTest {

	private static BankServer server;

	@BeforeClass
	public static void servers() throws IOException {
		server = FxRoute.servers();
	}

	private static CommodityBook.Position brentLong() {
		BankData data = server.data();
		CommodityBook.Customer c = data.fx.commodity.customer(data.findCustomer("zhangsan"));
		return c.position(CommodityBook.variety("OILBRT27USD-C"), "L");
	}

	private static BankData.Account card() {
		BankData data = server.data();
		return data.findAccount(data.findCustomer("zhangsan"), "6217000010001234567");
	}

	private static AccCommodityMakeMoreTradingActivity buyPage(MainActivity main) {
		AccountCommodityActivity list = FxRoute.page(main, AccountCommodityActivity.class);
		// the variety's row under its group title, the contract month on its second line
		FxRoute.click(list.getWindow().getDecorView(), "布伦特原油\n2701");
		AccCommodityDetailActivity detail = FxRoute.page(main, AccCommodityDetailActivity.class);
		FxRoute.awaitText(detail, R.id.acc_commodity_detail_sell_price);
		FxRoute.tap(detail, R.id.bottom_make_more_trans);
		return FxRoute.page(main, AccCommodityMakeMoreTradingActivity.class);
	}

	@Test
	public void buyBrentAtTheMarketPrice() {
		BigDecimal lots = brentLong().amount;
		BigDecimal money = card().balance();
		MainActivity main = FxRoute.openLoggedIn("t_zhsp");
		AccCommodityMakeMoreTradingActivity buy = buyPage(main);
		FxRoute.awaitText(buy, R.id.tv_available_value);
		FxRoute.type(buy, R.id.et_market_price, "10");
		FxRoute.tap(buy, R.id.btn_trade);

		AccCommodityMakeMoreTradingConfirmActivity confirm = FxRoute.page(main, AccCommodityMakeMoreTradingConfirmActivity.class);
		FxRoute.awaitText(confirm, R.id.tv_bank_spread);
		FxRoute.tap(confirm, R.id.btn_next);

		AccCommodityMakeMoreTradingSuccessActivity done = FxRoute.page(main, AccCommodityMakeMoreTradingSuccessActivity.class);
		FxRoute.awaitText(done, R.id.tv_total_balance);
		assertEquals(lots.add(BigDecimal.TEN), brentLong().amount);
		// the card paid for the ten barrels
		assertEquals(-1, card().balance().compareTo(money));
	}

	@Test
	public void emptyAmountShowsItsMessage() {
		MainActivity main = FxRoute.openLoggedIn("t_zhsp");
		AccCommodityMakeMoreTradingActivity buy = buyPage(main);
		FxRoute.awaitText(buy, R.id.tv_available_value);
		FxRoute.tap(buy, R.id.btn_trade);
		FxRoute.dialog(buy.getString(2131297704));
	}

	private static CommodityBook.Position brentShort() {
		BankData data = server.data();
		CommodityBook.Customer c = data.fx.commodity.customer(data.findCustomer("zhangsan"));
		return c.position(CommodityBook.variety("OILBRT27USD-C"), "S");
	}

	private static AccCommodityMakeNullTradingActivity shortPage(MainActivity main) {
		AccountCommodityActivity list = FxRoute.page(main, AccountCommodityActivity.class);
		FxRoute.click(list.getWindow().getDecorView(), "布伦特原油\n2701");
		AccCommodityDetailActivity detail = FxRoute.page(main, AccCommodityDetailActivity.class);
		FxRoute.awaitText(detail, R.id.acc_commodity_detail_sell_price);
		FxRoute.tap(detail, R.id.bottom_make_null_trans);
		return FxRoute.page(main, AccCommodityMakeNullTradingActivity.class);
	}

	@Test
	public void sellBrentShortThenSeeTheDeal() {
		BigDecimal lots = brentShort().amount;
		MainActivity main = FxRoute.openLoggedIn("t_zhsp");
		AccCommodityMakeNullTradingActivity sell = shortPage(main);
		// how many may be sold short with the margin held
		FxRoute.awaitText(sell, R.id.available_value_text);
		FxRoute.type(sell, R.id.make_null_trading_price_input, "4");
		FxRoute.tap(sell, R.id.deposit_detail_inquire_submit_button);
		AccCommodityMakeNullTradingConfirmActivity confirm = FxRoute.page(main, AccCommodityMakeNullTradingConfirmActivity.class);
		FxRoute.awaitText(confirm, R.id.bank_discount_label);
		FxRoute.tap(confirm, R.id.sure);
		AccCommodityMakeNullTradingSuccessActivity done = FxRoute.page(main, AccCommodityMakeNullTradingSuccessActivity.class);
		FxRoute.awaitText(done, R.id.result_total_label);
		assertEquals(lots.add(new BigDecimal("4")), brentShort().amount);

		FxRoute.tap(done, R.id.commodity_select);
		FxRoute.tap(FxRoute.page(main, DealQueryInputActivity.class), R.id.deal_query_check_result_button);
		DealQueryResultActivity deals = FxRoute.page(main, DealQueryResultActivity.class);
		FxRoute.click(deals.getWindow().getDecorView(), "布伦特原油2701");
		DealQueryDetailActivity deal = FxRoute.page(main, DealQueryDetailActivity.class);
		FxRoute.assertContains(deal, "布伦特原油2701");
	}

	@Test
	public void entrustASellShortAboveTheMarket() {
		MainActivity main = FxRoute.openLoggedIn("t_zhsp");
		AccCommodityMakeNullTradingActivity sell = shortPage(main);
		FxRoute.awaitText(sell, R.id.available_value_text);
		FxRoute.tap(sell, R.id.pending_tab_button);
		String bid = FxRoute.awaitText(sell, R.id.make_null_trading_reference_price_text).replaceAll("[^0-9.].*", "");
		String price = new BigDecimal(bid).setScale(0, java.math.RoundingMode.UP).add(BigDecimal.TEN).toPlainString();
		// the price typed on the secure keyboard, which then asks how many may be sold at it
		android.view.View board = KeypadRoute.open((android.widget.EditText) sell.findViewById(R.id.entry_price_input));
		for (char c : price.toCharArray()) {
			KeypadRoute.press(board, c);
		}
		board.findViewById(R.id.key_btn_confirm).performClick();
		android.widget.TextView most = (android.widget.TextView) sell.findViewById(R.id.make_null_trading_available_text);
		assertTrue(FxRoute.await(() -> most.getText().toString().matches("\\d+桶")));
		FxRoute.type(sell, R.id.make_null_trading_count_input, "3");
		FxRoute.tap(sell, R.id.make_null_quantity_fill_button);
		AccCommodityMakeNullPendingOrderConfirmActivity confirm = FxRoute.page(main, AccCommodityMakeNullPendingOrderConfirmActivity.class);
		FxRoute.tap(confirm, R.id.btn_pending_next);
		FxRoute.page(main, RestingOffsetSuccessActivity.class);
		BankData data = server.data();
		CommodityBook.Customer c = data.fx.commodity.customer(data.findCustomer("zhangsan"));
		assertTrue(FxRoute.await(() -> !c.entrusts.isEmpty() && "S".equals(c.entrusts.get(c.entrusts.size() - 1).ls)));
		CommodityBook.Entrust order = c.entrusts.get(c.entrusts.size() - 1);
		assertEquals("O", order.oc);
		assertEquals(0, new BigDecimal(price).compareTo(order.price));
	}

	@Test
	public void tradingRulesFromTheSettings() {
		MainActivity main = FxRoute.openLoggedIn("t_zhsp");
		FxRoute.tap(FxRoute.page(main, AccountCommodityActivity.class), R.id.btn_commodity_setting);
		FxRoute.tap(FxRoute.page(main, AccCommodityAutoUpdateSettingAct.class), R.id.acc_commodity_help_layout);
		AccCommodityHelpActivity help = FxRoute.page(main, AccCommodityHelpActivity.class);
		android.webkit.WebView rules = (android.webkit.WebView) help.findViewById(R.id.webView);
		assertEquals("file:///android_asset/acc_commodity_trade_rule.html", org.robolectric.Shadows.shadowOf(rules).getLastLoadedUrl());
	}
}
