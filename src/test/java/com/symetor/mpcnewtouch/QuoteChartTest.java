package com.symetor.mpcnewtouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.symetor.biz.MainActivity;
import com.symetor.foreign.FxRoute;
import com.symetor.foreign.ppmetals.PPMetalsDetailAct;
import com.symetor.foreign.ppmetals.PPMetalsMainAct;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mpcnewtouch.activity.AppConfigHolder;
import com.symetor.mpcnewtouch.model.CacheManager;
import com.symetor.mpcnewtouch.model.Candle;
import com.symetor.mpcnewtouch.model.DataSnapshot;
import com.symetor.mpcnewtouch.myviews.MinDataBuffer;
import com.symetor.mpcnewtouch.myviews.render.MaCalculator;
import com.symetor.mpcnewtouch.myviews.whKlineChart;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import standin.quote.QuoteMarket;

/**
 * K-line charts and the quote engine under them: a product of the quote board
 * (menu t_dlgjs) opens its chart panel, whose day / week tabs ask the quote socket for bars; the
 * bars come back as binary packets and the K-line draws them with their moving averages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class QuoteChartTest {

	@BeforeClass
	public static void servers() throws IOException {
		FxRoute.servers();
	}

	private static whKlineChart chart;

	/** the board, Au99.99's chart panel, and the K-line once the tab's bars are drawn */
	private static MinDataBuffer barsOfTab(String tab) {
		MainActivity main = FxRoute.openLoggedIn("t_dlgjs");
		PPMetalsMainAct board = FxRoute.page(main, PPMetalsMainAct.class);
		FxRoute.click(board.getWindow().getDecorView(), "Au99.99");
		View panel = FxRoute.page(main, PPMetalsDetailAct.class).getWindow().getDecorView();
		chart = (whKlineChart) panel.findViewById(com.jalnerix.app.quote.R.id.chartKline);
		FxRoute.click(panel, tab);
		assertTrue(tab + " bars drawn", FxRoute.await(() -> chart.getDataCount() > 20));
		return chart.getKData();
	}

	private static long days(long dateKey) throws Exception {
		return new SimpleDateFormat("yyyyMMdd").parse(String.valueOf(dateKey)).getTime() / 86400000L;
	}

	/** The week tab draws weekly bars, one a week up to the live one */
	@Test
	public void weekTabDrawsWeeklyBars() throws Exception {
		MinDataBuffer bars = barsOfTab("周线");
		chart.layout(0, 0, 720, 480);
		chart.draw(new Canvas(Bitmap.createBitmap(720, 480, Bitmap.Config.ARGB_8888)));
		for (int i = 1; i < bars.size - 1; i++) {
			assertEquals("bar " + i, 7, days(bars.items[i].getTime()) - days(bars.items[i - 1].getTime()));
		}
	}

	/**
	 * Each day bar drawn is the bar the socket sent for that date, decoded field by field
	 * from its little-endian packet, with its 5-day average of closes
	 */
	@Test
	public void dayBarsAreTheSocketsBarsWithTheirAverages() {
		MinDataBuffer bars = barsOfTab("日线");
		Map<Long, QuoteMarket.Bar> sent = new HashMap<Long, QuoteMarket.Bar>();
		// the chart asks for the bars up to its end date 20250820
		for (QuoteMarket.Bar b : QuoteMarket.bars(QuoteMarket.instrument("Au99.99"), (byte) 9, 20250820L, 400)) {
			sent.put(b.time, b);
		}
		int compared = 0;
		for (int i = 0; i < bars.size; i++) {
			Candle c = bars.items[i];
			QuoteMarket.Bar b = sent.get(c.getTime());
			if (b == null) {
				continue; // today's candle from the live quote
			}
			compared++;
			assertEquals(b.open, c.getOpen(), 1e-9);
			assertEquals(b.high, c.getHigh(), 1e-9);
			assertEquals(b.low, c.getLow(), 1e-9);
			assertEquals(b.close, c.getClose(), 1e-9);
			assertEquals(b.volume, c.getVolume());
			if (i >= 4) {
				double sum = 0;
				for (int k = i - 4; k <= i; k++) {
					sum += bars.items[k].getClose();
				}
				assertEquals("MA5 of " + c.getTime(), sum / 5, c.ma5, 0.01);
			}
		}
		assertTrue("bars compared: " + compared, compared >= bars.size - 1);
	}

	/**
	 * The chart panel of a product the gold exchange's list received (its quote has the change
	 * percent, key 34, and no key 20) heads its chart with the feed's change percent
	 */
	@Test
	public void chartHeaderShowsTheFeedsChangePercent() {
		Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(),
				com.symetor.mpcnewtouch.activity.MainActivity.class)).putExtra("type", 1);
		Activity gold = Robolectric.buildActivity(com.symetor.mpcnewtouch.activity.MainActivity.class, intent).setup().get();
		assertTrue("a change received", FxRoute.await(() -> CacheManager.snapshots.get("ZAUTD") != null
				&& CacheManager.snapshots.get("ZAUTD").getChangePercent() != 0));
		AppConfigHolder panel = AppConfigHolder.getInstance();
		panel.setCurrentProduct("ZAUTD");
		try {
			panel.init(gold);
			TextView percent = (TextView) panel.getView(false, 0).findViewById(com.jalnerix.app.quote.R.id.new_up_down_p);
			DataSnapshot quote = panel.getQuote();
			assertTrue("the shown quote's change", quote.getChangePercent() != 0);
			assertEquals(percent.getText().toString(), Math.abs(quote.getChangePercent()),
					Double.parseDouble(percent.getText().toString().replace("+", "").replace("%", "")), 0.001);
		} finally {
			panel.setCurrentProduct(null);
			gold.finish();
		}
	}

	/** The simple moving average keeps the closes' fractions */
	@Test
	public void simpleAverageKeepsTheClosesFractions() {
		double[] closes = { 545.25, 545.50, 546.10 };
		MinDataBuffer buffer = new MinDataBuffer();
		buffer.size = closes.length;
		buffer.items = new Candle[closes.length];
		for (int i = 0; i < closes.length; i++) {
			buffer.items[i] = new Candle();
			buffer.items[i].setClose(closes[i]);
		}
		assertEquals((545.25 + 545.50 + 546.10) / 3, new MaCalculator().sma(buffer, 2, 3), 0.001);
	}
}
