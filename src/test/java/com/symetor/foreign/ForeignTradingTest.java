package com.symetor.foreign;

import static org.junit.Assert.assertEquals;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.btwapview.ui.BTCBankActivity;
import com.symetor.foreign.details.ForeignBuyActivity;
import com.symetor.foreign.details.ForeignBuyConfireActivity;
import com.symetor.foreign.details.ForeignBuyInputActivity;
import com.symetor.foreign.details.ForeignBuySuccessActivity;
import com.symetor.foreign.details.ForeginPendingOrderActivity;
import com.symetor.foreign.details.ForeginPendingOrderInputActivity;
import com.symetor.foreign.details.ForeignPendingOrderComfireActivity;
import com.symetor.foreign.details.ForeignPendingOrderSuccessActivity;
import com.symetor.foreign.details.ForeginSellActivity;
import com.symetor.foreign.details.ForeignSellConfireActivity;
import com.symetor.foreign.details.ForeignSellInputActivity;
import com.symetor.foreign.details.ForeignSellSuccessActivity;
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
import standin.bank.FxData;

/**
 * FX trading (menu t_whmm): the board of pairs from the stand-in, a pair's page, and a buy
 * paid from the card's sub-account at the stand-in's price, and euros of the card sold for dollars
 * at its quote; a pending order to buy at the customer's rate, the dollars for it held back while
 * it waits. The list of trade modes (nothing in the app opens it; started by its own intent) opens
 * the btwap trade's first page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class ForeignTradingTest {

	private static BankServer server;

	@BeforeClass
	public static void servers() throws IOException {
		server = FxRoute.servers();
	}

	private static FxData.SubAccount usd(String cash) {
		return spot("USD", cash);
	}

	private static FxData.SubAccount spot(String iso, String cash) {
		BankData data = server.data();
		BankData.Customer zhang = data.findCustomer("zhangsan");
		return data.fx.subAccount(zhang, "6217000010001234567", FxData.currency(iso), cash);
	}

	@Test
	public void buyEuroWithDollarsFromTheBoard() {
		MainActivity main = FxRoute.openLoggedIn("t_whmm");
		ForeignTradingMarketActivity board = FxRoute.page(main, ForeignTradingMarketActivity.class);
		FxRoute.click(board.getWindow().getDecorView(), "欧元/美元");

		ForeignMarketActivity pair = FxRoute.page(main, ForeignMarketActivity.class);
		FxRoute.tap(pair, R.id.buy);
		ForeignBuyActivity buy = FxRoute.page(main, ForeignBuyActivity.class);
		FxRoute.assertContains(buy, "工资卡");
		FxRoute.tap(buy, R.id.foreginNext1);

		ForeignBuyInputActivity input = FxRoute.page(main, ForeignBuyInputActivity.class);
		// the card's spot dollars as the sub-account list gives them
		BigDecimal before = usd("1").usable();
		FxRoute.assertContains(input, before.toPlainString());
		FxRoute.type(input, R.id.inBuy_money, "100");
		FxRoute.click(input.getWindow().getDecorView(), "下一步");

		ForeignBuyConfireActivity confirm = FxRoute.page(main, ForeignBuyConfireActivity.class);
		FxRoute.assertContains(confirm, "100.00");
		// the bank's price for a euro in dollars, quoted by the stand-in
		FxRoute.awaitText(confirm, R.id.foreign_buy_cofire_price);
		FxRoute.tap(confirm, R.id.foreginNext1);

		ForeignBuySuccessActivity done = FxRoute.page(main, ForeignBuySuccessActivity.class);
		FxRoute.assertContains(done, "100.00");
		BigDecimal after = usd("1").usable();
		// 100 euros cost the bank's price in dollars; what is left is shown
		FxRoute.assertContains(done, after.toPlainString());
		assertEquals(1, before.compareTo(after));
		FxRoute.click(done.getWindow().getDecorView(), "确定");
	}

	@Test
	public void theBanksDefaultCardIsPreselectedThoughItHasNoAlias() {
		BankData data = server.data();
		BankData.Customer zhang = data.findCustomer("zhangsan");
		BankData.Account wages = data.findAccount(zhang, "6217000010001234567");
		BankData.Account spare = data.findAccount(zhang, "6217000010007654321");
		String alias = spare.alias;
		synchronized (data) {
			wages.isDefault = false;
			spare.isDefault = true;
			spare.alias = "";
		}
		try {
			MainActivity main = FxRoute.openLoggedIn("t_whmm");
			ForeignTradingMarketActivity board = FxRoute.page(main, ForeignTradingMarketActivity.class);
			FxRoute.click(board.getWindow().getDecorView(), "欧元/美元");
			FxRoute.tap(FxRoute.page(main, ForeignMarketActivity.class), R.id.buy);
			ForeignBuyActivity buy = FxRoute.page(main, ForeignBuyActivity.class);
			// the default card, last of the list, is shown by its masked number
			assertEquals("6217***4321", FxRoute.awaitText(buy, R.id.show_account_value));
		} finally {
			synchronized (data) {
				spare.alias = alias;
				spare.isDefault = false;
				wages.isDefault = true;
			}
		}
	}

	@Test
	public void sellEurosForDollarsFromTheBoard() {
		MainActivity main = FxRoute.openLoggedIn("t_whmm");
		ForeignTradingMarketActivity board = FxRoute.page(main, ForeignTradingMarketActivity.class);
		FxRoute.click(board.getWindow().getDecorView(), "欧元/美元");
		FxRoute.tap(FxRoute.page(main, ForeignMarketActivity.class), R.id.sell);
		ForeginSellActivity card = FxRoute.page(main, ForeginSellActivity.class);
		FxRoute.assertContains(card, "工资卡");
		FxRoute.tap(card, R.id.foreginNext1);

		ForeignSellInputActivity input = FxRoute.page(main, ForeignSellInputActivity.class);
		BigDecimal euros = spot("EUR", "1").usable();
		BigDecimal dollars = usd("1").usable();
		// the card's spot euros as the sub-account list gives them
		FxRoute.assertContains(input, euros.toPlainString());
		FxRoute.type(input, R.id.amount_input, "100");
		FxRoute.tap(input, R.id.ffmd_buy_sell_button);

		ForeignSellConfireActivity confirm = FxRoute.page(main, ForeignSellConfireActivity.class);
		FxRoute.assertContains(confirm, "100.00");
		// the bank's price for a euro in dollars, quoted by the stand-in
		BigDecimal rate = new BigDecimal(FxRoute.awaitText(confirm, R.id.ffmd_quote_price_view));
		FxRoute.tap(confirm, R.id.ffmd_buy_sell_button);

		ForeignSellSuccessActivity done = FxRoute.page(main, ForeignSellSuccessActivity.class);
		FxRoute.awaitText(done, R.id.new_transfer_tax);
		// 100 euros sold at the quoted price: the euros left are shown, the dollars paid in
		BigDecimal left = euros.subtract(new BigDecimal("100"));
		FxRoute.assertContains(done, left.toPlainString());
		assertEquals(left, spot("EUR", "1").usable());
		assertEquals(dollars.add(rate.multiply(new BigDecimal("100"))).setScale(2), usd("1").usable());
	}

	@Test
	public void emptyAmountShowsItsMessage() {
		MainActivity main = FxRoute.openLoggedIn("t_whmm");
		ForeignTradingMarketActivity board = FxRoute.page(main, ForeignTradingMarketActivity.class);
		FxRoute.click(board.getWindow().getDecorView(), "欧元/美元");
		FxRoute.tap(FxRoute.page(main, ForeignMarketActivity.class), R.id.buy);
		ForeignBuyActivity buy = FxRoute.page(main, ForeignBuyActivity.class);
		FxRoute.assertContains(buy, "工资卡");
		FxRoute.tap(buy, R.id.foreginNext1);
		ForeignBuyInputActivity input = FxRoute.page(main, ForeignBuyInputActivity.class);
		FxRoute.assertContains(input, usd("1").usable().toPlainString());
		FxRoute.tap(input, R.id.one_transfer);
		FxRoute.dialog("请输入买入金额");
	}

	@Test
	public void placeAPendingOrderToBuyEuros() {
		MainActivity main = FxRoute.openLoggedIn("t_whmm");
		ForeignTradingMarketActivity board = FxRoute.page(main, ForeignTradingMarketActivity.class);
		FxRoute.click(board.getWindow().getDecorView(), "欧元/美元");
		FxRoute.tap(FxRoute.page(main, ForeignMarketActivity.class), R.id.pendingorder);

		ForeginPendingOrderActivity card = FxRoute.page(main, ForeginPendingOrderActivity.class);
		FxRoute.assertContains(card, "工资卡");
		FxRoute.tap(card, R.id.to_pending_entering);

		ForeginPendingOrderInputActivity input = FxRoute.page(main, ForeginPendingOrderInputActivity.class);
		BigDecimal usable = usd("1").usable();
		FxRoute.assertContains(input, usable.toPlainString());
		String rate = FxRoute.awaitText(input, R.id.real_exchange_rate_tv);
		FxRoute.type(input, R.id.buy_amount_et, "100");
		FxRoute.type(input, R.id.earn_profit_et, "1.0000");
		FxRoute.tap(input, R.id.btn_next);

		ForeignPendingOrderComfireActivity confirm = FxRoute.page(main, ForeignPendingOrderComfireActivity.class);
		FxRoute.assertContains(confirm, rate);
		FxRoute.tap(confirm, R.id.BtnprePass);
		ForeignPendingOrderSuccessActivity done = FxRoute.page(main, ForeignPendingOrderSuccessActivity.class);
		String no = FxRoute.awaitText(done, R.id.hdorderNum);
		FxRoute.assertContains(done, "欧元");
		// the order waits at its price (a euro for a dollar), the dollars for it held back
		FxData.Deal order = null;
		for (FxData.Deal d : server.data().fx.deals(server.data().findCustomer("zhangsan"), "6217000010001234567")) {
			order = no.equals(d.no) ? d : order;
		}
		assertEquals("1", order.status);
		assertEquals(0, new BigDecimal("1.0000").compareTo(order.entrustPrice));
		assertEquals(0, new BigDecimal("100").compareTo(order.buyAmount));
		assertEquals(usable.subtract(order.sellAmount), usd("1").usable());
	}

	@Test
	public void theTradeModeListOpensTheTradePage() {
		com.symetor.account.AccountsRoute.logInFromHome(com.symetor.mbs.main.StartRun.launch());
		ForeignPieList modes = org.robolectric.Robolectric.buildActivity(ForeignPieList.class,
				new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), ForeignPieList.class))
				.setup().get();
		FxRoute.click(modes.getWindow().getDecorView(), "买入交易");

		android.content.Intent started = com.symetor.mbs.main.StartRun.awaitStarted();
		android.app.Activity page = org.robolectric.Robolectric.buildActivity(BTCBankActivity.class, started).setup().get();
		FxRoute.assertContains(page, "外汇买卖：请选择交易账户");
		// the card's spot dollars as its sub-account holds them
		FxRoute.assertContains(page, "美元（汇）：" + usd("1").usable().toPlainString());
	}
}
