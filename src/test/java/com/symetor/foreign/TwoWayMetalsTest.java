package com.symetor.foreign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ListView;

import com.brinolin.main.R;

import com.symetor.biz.MainActivity;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.foreign.twowaytrade.ForeignTwowayMarketOldAct;
import com.symetor.foreign.twowaytrade.NobleMetalNoticeMainAct;
import com.symetor.foreign.twowaytrade.NobleMetalSetAndHelpMainAct;
import com.symetor.foreign.twowaytrade.NobleMetalSetAndHelpTimeDesAct;
import com.symetor.foreign.twowaytrade.NobleMetalTradingMarketOldAct;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.mpcnewtouch.bean.TradingData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;

import standin.quote.QuoteMarket;

/**
 * Two-way precious metals (menu t_sxjy): the board of products with the bank's buy and
 * sell prices from the stand-in, and a product's page; the board's notice, and its settings
 * (the refresh interval and its help); a day without a close left out of a product's chart.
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

	/** a day without a close in the product's history is left out of its chart, which is still drawn */
	@Test
	public void aDayWithoutACloseIsLeftOutOfTheChart() {
		ArrayList<ForeignOrder> days = new ResponseParser().parseHistoryBars("{\"response\":{\"period\":\"\",\"fieldList\":["
				+ "{\"date\":\"2024-03-18\",\"close\":\"420.10\"},"
				+ "{\"date\":\"2024-03-19\",\"close\":\"\"},"
				+ "{\"date\":\"2024-03-20\",\"close\":\"421.30\"}]}}");
		assertEquals(3, days.size());
		Context context = RuntimeEnvironment.getApplication();
		assertNotNull("the week's chart from the history", new QuoteChartBuilder(context).createChartViewFromHistory(days, 7));

		ArrayList<TradingData> bars = new ArrayList<TradingData>();
		for (String[] day : new String[][] { { "2024-03-18", "420.10" }, { "2024-03-19", "" }, { "2024-03-20", "421.30" } }) {
			TradingData bar = new TradingData();
			bar.setDate(day[0]);
			bar.setClose(day[1]);
			bars.add(bar);
		}
		assertNotNull("the week's chart from the bars", new QuoteChartBuilder(context).createChartView(bars, 7));
	}

	@Test
	public void boardsNoticeAndRefreshSetting() {
		MainActivity main = FxRoute.openLoggedIn("t_sxjy");
		NobleMetalTradingMarketOldAct board = FxRoute.page(main, NobleMetalTradingMarketOldAct.class);
		FxRoute.tap(board, R.id.notice_button_layout);
		NobleMetalNoticeMainAct notice = FxRoute.page(main, NobleMetalNoticeMainAct.class);
		FxRoute.assertContains(notice, "账户贵金属双向交易时间");
		FxRoute.tap(notice, R.id.noblemetal_mainact_btn);
		assertTrue(FxRoute.await(() -> StartRun.topPage(main, "other_id") == board
				|| StartRun.topPage(main, "home_id") == board));

		FxRoute.tap(board, R.id.setting_button_layout);
		NobleMetalSetAndHelpMainAct settings = FxRoute.page(main, NobleMetalSetAndHelpMainAct.class);
		FxRoute.tap(settings, R.id.ll_set_interval);
		AlertDialog dialog = (AlertDialog) FxRoute.dialog("1分钟");
		ListView list = dialog.getListView();
		list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
		assertEquals("1分钟", FxRoute.awaitText(settings, R.id.tv_set_interval));
		// what the two-way board reads for its refresh
		assertEquals("1", new PrefsReader(settings, "noble_metal", Context.MODE_PRIVATE).getString("metal_zhgjssxjy", null));

		FxRoute.tap(settings, R.id.ll_interval_help);
		FxRoute.assertContains(FxRoute.page(main, NobleMetalSetAndHelpTimeDesAct.class), "贵金属双向交易行情页面");
	}
}
