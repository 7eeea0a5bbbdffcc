package com.symetor.account_commodity;

import static org.junit.Assert.assertEquals;

import com.brinolin.main.R;
import com.symetor.account_commodity.market.AccCommodityDetailActivity;
import com.symetor.account_commodity.market.AccCommodityMakeMoreTradingActivity;
import com.symetor.account_commodity.market.AccCommodityMakeMoreTradingConfirmActivity;
import com.symetor.account_commodity.market.AccCommodityMakeMoreTradingSuccessActivity;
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
 * Account commodities (job 53, menu t_zhsp): the varieties with the stand-in's prices, a
 * variety's page and a long position bought at the market price, paid from the signed card.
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
}
