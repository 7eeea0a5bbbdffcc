package com.symetor.foreign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.foreign.twowaytrade.ForeignTwowayMarketOldAct;
import com.symetor.foreign.twowaytrade.NobleMetalTradingMarketOldAct;
import com.symetor.foreign.twowaytrade.ktkc.GoldTwowayTradeKTKCActivity;
import com.symetor.foreign.twowaytrade.ktkc.GoldTwowayTradeKTKCConfirmActivity;
import com.symetor.foreign.twowaytrade.ktkc.GoldTwowayTradeKTKCSuccessActivity;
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
import standin.bank.TwoWayBook;

/**
 * Two-way precious metals, opening and closing positions (job 43): from a product's page the
 * opening shows what the margin allows, the order's value, and the trade moves margin into the
 * position; closing more than is held is refused with the code's own message.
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
}
