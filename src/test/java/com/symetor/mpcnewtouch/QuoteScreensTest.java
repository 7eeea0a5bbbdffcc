package com.symetor.mpcnewtouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerix.app.quote.R;
import com.symetor.foreign.FxRoute;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.mpcnewtouch.activity.KlineActivity;
import com.symetor.mpcnewtouch.activity.QuoteListManager;
import com.symetor.mpcnewtouch.model.CacheManager;
import com.symetor.mpcnewtouch.model.Candle;
import com.symetor.mpcnewtouch.model.DataSnapshot;
import com.symetor.mpcnewtouch.myviews.KLineChart;
import com.symetor.mpcnewtouch.util.TradeConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import standin.quote.QuoteMarket;

/**
 * The quote screens nothing in the tree starts, each started by its own intent as the
 * system delivers it: the quote board (MainListActivity) lists the feed's prices of the metals it
 * subscribes and opens a metal's K-line (KlineActivity) with the socket's day bars; a code the feed
 * does not know times out with the screen's own message; the market screen (MainActivity) lists the
 * products received of its market (FX, or the gold exchange's under the exchange's codes) and opens
 * the chart of the one picked; the noble screens show their fixed rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class QuoteScreensTest {

	@BeforeClass
	public static void servers() throws IOException {
		FxRoute.servers();
	}

	private static Activity start(Class<? extends Activity> cls, Intent extras) {
		Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), cls));
		intent.putExtras(extras);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** a bid the feed quoted for the instrument between from and now */
	private static boolean quotedBid(String code, double shown, long from) {
		QuoteMarket.Instrument in = QuoteMarket.instrument(code);
		for (long t = from; t <= System.currentTimeMillis(); t += 50) {
			if (Math.abs(QuoteMarket.quote(in, t).bid - shown) < 0.005) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void quoteBoardOpensChartsOfTheFeedsInstruments() {
		// the market screen lists the FX pairs it subscribed once their quotes come
		Activity market = start(com.symetor.mpcnewtouch.activity.MainActivity.class, new Intent().putExtra("type", 2));
		FxRoute.assertContains(market, "外汇市场");
		FxRoute.click(market.getWindow().getDecorView(), "英镑/美元(GBPUSD)");
		assertEquals("GBPUSD", shadowOf(market).getNextStartedActivity().getStringExtra("CODE"));
		market.finish();

		// the gold exchange's list: its products under the exchange's codes, at the feed's prices
		long from = System.currentTimeMillis();
		Activity gold = start(com.symetor.mpcnewtouch.activity.MainActivity.class, new Intent().putExtra("type", 1));
		FxRoute.assertContains(gold, "上海黄金交易所");
		FxRoute.assertContains(gold, "黄金延期(ZAUTD)");
		FxRoute.assertContains(gold, "黄金99.99(ZAU9999)");
		assertTrue(quotedBid("Au(T+D)", CacheManager.snapshots.get("ZAUTD").getBid1(), from));
		FxRoute.click(gold.getWindow().getDecorView(), "黄金延期(ZAUTD)");
		assertEquals("ZAUTD", shadowOf(gold).getNextStartedActivity().getStringExtra("CODE"));
		gold.finish();

		Activity board = start(com.symetor.mpcnewtouch.activity.MainListActivity.class, new Intent().putExtra("type", 1));
		View root = board.getWindow().getDecorView();
		FxRoute.assertContains(board, "贵金属行情");
		assertTrue(FxRoute.await(() -> StartRun.findText(root, "Au(T+D)") != null));
		TextView price = (TextView) ((View) StartRun.findText(root, "Au(T+D)").getParent()).findViewById(R.id.buy_price);
		assertTrue("a bid of the feed: " + price.getText(), FxRoute.await(() -> price.getText().toString().matches("\\d+\\.\\d\\d")
				&& quotedBid("Au(T+D)", Double.parseDouble(price.getText().toString()), from)));

		FxRoute.click(root, "Au(T+D)");
		Intent chartIntent = shadowOf(board).getNextStartedActivity();
		assertEquals("Au(T+D)", chartIntent.getStringExtra("CODE"));
		KlineActivity chart = Robolectric.buildActivity(KlineActivity.class, chartIntent).setup().get();
		FxRoute.assertContains(chart, "黄金延期(Au(T+D))");
		KLineChart kline = (KLineChart) chart.findViewById(R.id.chartKline);
		assertTrue("day bars drawn", FxRoute.await(() -> kline.getDataCount() > 20));
		Candle first = kline.getKData().items[0];
		QuoteMarket.Bar sent = QuoteMarket.bars(QuoteMarket.instrument("Au(T+D)"), (byte) 9, 20250820L, kline.getDataCount() - 1).get(0);
		assertEquals(sent.time, first.getTime());
		assertEquals(sent.close, first.getClose(), 1e-9);
		chart.finish();
		board.finish();

		// a code the feed does not know: the chart's own timeout message
		start(KlineActivity.class, new Intent().putExtra("CODE", "Au88.88"));
		assertTrue(FxRoute.await(() -> "连接超时，请检查网络连接".equals(ShadowToast.getTextOfLatestToast())));

		// the noble screens show their fixed rows
		FxRoute.assertContains(start(com.symetor.noble.ForeignTradingMarketActivity.class, new Intent()), "美元");
		FxRoute.assertContains(start(com.symetor.noble.PaperGoldTradingMarketActivity.class, new Intent()), "RMB银");
		FxRoute.assertContains(start(com.symetor.noble.ForeignSettingActivity.class, new Intent()), "设置");
	}

	@Test
	public void quoteBoardShowsPricesOnACommaDecimalPhone() {
		// a phone set to German writes the bid as 1234,56; the board reads it back to check for zero
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			Activity board = start(com.symetor.mpcnewtouch.activity.MainListActivity.class, new Intent().putExtra("type", 1));
			View root = board.getWindow().getDecorView();
			assertTrue(FxRoute.await(() -> StartRun.findText(root, "Au(T+D)") != null));
			TextView price = (TextView) ((View) StartRun.findText(root, "Au(T+D)").getParent()).findViewById(R.id.buy_price);
			assertTrue("a bid shown: " + price.getText(), FxRoute.await(() -> price.getText().toString().matches("\\d+,\\d\\d")));
			board.finish();
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	@Config(qualifiers = "h1200dp")
	public void quoteBoardPricesBothRowsOfAMetalListedTwice() {
		// Au100g is the board's fourth row and its seventh (a screen tall enough for all rows);
		// the fourth shows the feed's bid too
		Activity board = start(com.symetor.mpcnewtouch.activity.MainListActivity.class, new Intent().putExtra("type", 1));
		View root = board.getWindow().getDecorView();
		assertTrue(FxRoute.await(() -> StartRun.findText(root, "Au100g") != null));
		TextView price = (TextView) ((View) StartRun.findText(root, "Au100g").getParent()).findViewById(R.id.buy_price);
		assertTrue("a bid shown: " + price.getText(), FxRoute.await(() -> price.getText().toString().matches("\\d+\\.\\d\\d")));
		board.finish();
	}

	@Test
	public void twoWayMetalsListIsQuotedBesideAProductItHasNoInstrumentFor() {
		// the two-way list (mode 5) names the feed's instrument of 019999 (AUB/CNY); 040001 it does not name
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		QuoteListManager list = QuoteListManager.getInstance();
		int marketType = TradeConfig.getInstance().getMarketType();
		int period = TradeConfig.getSecondaryPeriod();
		list.setMode(5);
		TradeConfig.getInstance().setMarketType(5);
		try {
			list.attach(host, new TextView(host), new TextView(host));
			host.setContentView(list.obtainView(true, 1000));
			list.setRefreshInterval(1000);
			list.loadSymbols(new ArrayList<String>(Arrays.asList("019999", "040001")),
					new ArrayList<String>(Arrays.asList("人民币账户黄金", "人民币账户钯金")));
			ListView rows = (ListView) host.findViewById(R.id.ListView);
			assertTrue("the gold row has the feed's bid", FxRoute.await(
					() -> rows.getAdapter().getCount() > 0 && ((DataSnapshot) rows.getAdapter().getItem(0)).getBuyPrice() > 0));
		} finally {
			list.sendUnsubscribe();
			list.setMode(1);
			TradeConfig.setSecondaryPeriod(period);
			TradeConfig.getInstance().setMarketType(marketType);
			host.finish();
		}
	}
}
