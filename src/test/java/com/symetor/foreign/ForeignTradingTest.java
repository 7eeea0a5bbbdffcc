package com.symetor.foreign;

import static org.junit.Assert.assertEquals;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.foreign.details.ForeignBuyActivity;
import com.symetor.foreign.details.ForeignBuyConfireActivity;
import com.symetor.foreign.details.ForeignBuyInputActivity;
import com.symetor.foreign.details.ForeignBuySuccessActivity;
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
 * FX trading (job 41, menu t_whmm): the board of pairs from the stand-in, a pair's page, and a buy
 * paid from the card's sub-account at the stand-in's price.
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
		BankData data = server.data();
		BankData.Customer zhang = data.findCustomer("zhangsan");
		return data.fx.subAccount(zhang, "6217000010001234567", FxData.currency("USD"), cash);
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
		BigDecimal before = usd("1").balance();
		FxRoute.assertContains(input, before.toPlainString());
		FxRoute.type(input, R.id.inBuy_money, "100");
		FxRoute.tap(input, R.id.one_transfer);

		ForeignBuyConfireActivity confirm = FxRoute.page(main, ForeignBuyConfireActivity.class);
		FxRoute.assertContains(confirm, "100.00");
		// the bank's price for a euro in dollars, quoted by the stand-in
		FxRoute.awaitText(confirm, R.id.foreign_buy_cofire_price);
		FxRoute.tap(confirm, R.id.foreginNext1);

		ForeignBuySuccessActivity done = FxRoute.page(main, ForeignBuySuccessActivity.class);
		FxRoute.assertContains(done, "100.00");
		BigDecimal after = usd("1").balance();
		// 100 euros cost the bank's price in dollars; what is left is shown
		FxRoute.assertContains(done, after.toPlainString());
		assertEquals(1, before.compareTo(after));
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
		FxRoute.assertContains(input, usd("1").balance().toPlainString());
		FxRoute.tap(input, R.id.one_transfer);
		FxRoute.dialog("请输入买入金额");
	}
}
