package com.symetor.foreign;

import static org.junit.Assert.assertTrue;

import com.symetor.biz.MainActivity;
import com.symetor.foreign.twowaytrade.ForeignTwowayMarketOldAct;
import com.symetor.foreign.twowaytrade.NobleMetalTradingMarketOldAct;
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

import standin.quote.QuoteMarket;

/**
 * Two-way precious metals (job 43, menu t_sxjy): the board of products with the bank's buy and
 * sell prices from the stand-in, and a product's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class TwoWayMetalsTest {

	@BeforeClass
	public static void servers() throws IOException {
		FxRoute.servers();
	}

	/** whether the page shows a price within the day's range of the stand-in's instrument */
	private static boolean showsPriceOf(android.app.Activity page, String code) {
		QuoteMarket.Quote q = QuoteMarket.quote(QuoteMarket.instrument(code));
		for (String t : StartRun.visibleTexts(page.getWindow().getDecorView())) {
			try {
				double p = Double.parseDouble(t);
				if (p >= q.low - q.instrument.spread && p <= q.high + q.instrument.spread) {
					return true;
				}
			} catch (NumberFormatException notAPrice) {
				// a label
			}
		}
		return false;
	}

	@Test
	public void boardShowsTheBanksPricesAndOpensAProduct() {
		MainActivity main = FxRoute.openLoggedIn("t_sxjy");
		NobleMetalTradingMarketOldAct board = FxRoute.page(main, NobleMetalTradingMarketOldAct.class);
		FxRoute.assertContains(board, "人民币账户黄金");
		assertTrue(StartRun.visibleTexts(board.getWindow().getDecorView()).toString(),
				FxRoute.await(() -> showsPriceOf(board, "AUB/CNY")));

		FxRoute.click(board.getWindow().getDecorView(), "人民币账户黄金");
		ForeignTwowayMarketOldAct product = FxRoute.page(main, ForeignTwowayMarketOldAct.class);
		// the product's market code and its prices
		FxRoute.assertContains(product, "AU9999");
		assertTrue(StartRun.visibleTexts(product.getWindow().getDecorView()).toString(),
				FxRoute.await(() -> showsPriceOf(product, "AUB/CNY")));
	}
}
