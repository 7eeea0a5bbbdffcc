package com.symetor.consumption_report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ToggleButton;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.creditcar.CardRoute;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.mobile_ccbwebview.CCBWebviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.Calendar;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * 发现 > 消费报告: the subscription switch (NL0007) and the monthly reports the bank
 * publishes as pages (a month's report exists from the month after next; the last month's not yet).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class ConsumptionReportTest {

	private BankServer server;

	private MainActivity main;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
		CardRoute.loggedOut();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** the report page after subscribing to the reports */
	private ConsumptionReportMainActivity subscribed() {
		main = CardRoute.discover("消费报告", CardRoute.ZHANG);
		ConsumptionReportMainActivity page = CardRoute.page(main, "home_id", ConsumptionReportMainActivity.class);
		ToggleButton subscribe = (ToggleButton) page.findViewById(R.id.report_switch);
		View months = page.findViewById(R.id.previous_year_layout);
		CardRoute.idle();
		assertEquals(View.GONE, months.getVisibility());
		subscribe.performClick();
		assertTrue("months shown", StartRun.await(() -> months.getVisibility() == View.VISIBLE));
		return page;
	}

	/** taps the button of the month monthsAgo months before this one */
	private static String tapMonth(ConsumptionReportMainActivity page, int monthsAgo) {
		Calendar c = Calendar.getInstance();
		int thisYear = c.get(Calendar.YEAR);
		c.add(Calendar.MONTH, -monthsAgo);
		GridView grid = (GridView) page.findViewById(c.get(Calendar.YEAR) == thisYear
				? R.id.current_year_gridview : R.id.previous_year_gridview);
		CardRoute.clickRow(grid, (c.get(Calendar.MONTH) + 1) + "月");
		return c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月";
	}

	@Test
	public void subscribeAndOpenAMonthsReport() {
		ConsumptionReportMainActivity page = subscribed();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -2);
		tapMonth(page, 2);
		CCBWebviewActivity report = CardRoute.page(main, "home_id", CCBWebviewActivity.class);
		WebView web = (WebView) report.findViewById(R.id.ccbwebviewContentWebView);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.endsWith(String.format("/mbsmt/e_report/benefitlife/%d/M/%02d/11010/110101199001011234.html",
				c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1)));
	}

	@Test
	public void lastMonthsReportIsNotOutYet() {
		ConsumptionReportMainActivity page = subscribed();
		String month = tapMonth(page, 1);
		CardRoute.dialog(month + "报告未生成");
	}
}
