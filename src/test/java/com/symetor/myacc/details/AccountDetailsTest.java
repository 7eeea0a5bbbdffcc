package com.symetor.myacc.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.account.AccountsRoute;
import com.symetor.account.eaccount.MyACCActivity;
import com.symetor.biz.MainActivity;
import com.symetor.common.ui.calendar.CalendarGridAdapter;
import com.symetor.common.ui.calendar.CalendarRoute;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.myacc.fund.MyAccFundActivity;
import com.symetor.myacc.fund.MyAccFundNextActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Account details: a savings account's sub-accounts and its transactions by period, a
 * credit card's limits, and the provident-fund account's information and withdrawals.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class AccountDetailsTest {

	private BankServer server;

	private MainActivity main;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private MyACCActivity openMyAccounts() {
		main = StartRun.launch();
		AccountsRoute.tapPlate(main, "我的账户");
		AccountsRoute.logInWhenAsked();
		AccountsRoute.tapPlate(main, "我的账户");
		MyACCActivity page = AccountsRoute.awaitPage(main, MyACCActivity.class);
		AccountsRoute.awaitText(page, "52,380.50");
		return page;
	}

	private static View row(MyACCActivity page, int i) {
		return ((ViewGroup) page.findViewById(R.id.myaccount_list)).getChildAt(i);
	}

	private static List<String> texts(android.app.Activity page) {
		return StartRun.visibleTexts(page.getWindow().getDecorView());
	}

	@Test
	public void savingsTransactionsByPeriod() {
		MyACCActivity list = openMyAccounts();
		row(list, 0).findViewById(R.id.checkDetailButton).performClick();
		DetailsActivity subAccounts = AccountsRoute.awaitPage(main, DetailsActivity.class);
		AccountsRoute.assertShown(subAccounts, "52,380.50");
		ListView rows = (ListView) subAccounts.findViewById(R.id.details_list);
		StartRun.await(() -> rows.getChildCount() > 0);
		rows.getChildAt(0).findViewById(R.id.row_layout).performClick();

		MyDetailActivity details = AccountsRoute.awaitPage(main, MyDetailActivity.class);
		details.findViewById(R.id.threeMonthButton).performClick();
		AccountsRoute.assertShown(details, "代发工资");
		List<String> shown = texts(details);
		assertTrue(shown.toString(), shown.contains("8,000.00"));
		assertTrue(shown.toString(), shown.contains("转账存入"));
		assertTrue(shown.toString(), shown.contains("128.50"));
		assertTrue(shown.toString(), shown.contains("支出"));

		// a period without transactions shows the page's own empty message
		details.findViewById(R.id.todayButton).performClick();
		assertTrue(StartRun.await(() -> details.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE));
		assertEquals(0, ((ViewGroup) details.findViewById(R.id.listContainer)).getChildCount());
	}

	@Test
	public void creditCardLimits() {
		MyACCActivity list = openMyAccounts();
		View card = row(list, 3);
		card.findViewById(R.id.accountItemLayout).performClick();
		// the card's limits are fetched on the first tap of its details
		card.findViewById(R.id.checkDetailButton).performClick();
		assertTrue(StartRun.await(() -> "18,750.00".equals(
				((TextView) card.findViewById(R.id.balanceText)).getText().toString())));
		card.findViewById(R.id.checkDetailButton).performClick();

		DetailsTwoActivity limits = AccountsRoute.awaitPage(main, DetailsTwoActivity.class);
		AccountsRoute.assertShown(limits, "18,750.00");
		List<String> shown = texts(limits);
		assertTrue(shown.toString(), shown.contains("20000.00"));
		assertTrue(shown.toString(), shown.contains("10000.00"));
	}

	@Test
	public void providentFundInformationAndWithdrawals() throws Exception {
		server.data().register(server.data().findCustomer("zhangsan"), "110000123456", "公积金");
		MyACCActivity list = openMyAccounts();
		View fund = row(list, 4);
		assertEquals("住房公积金  公积金", ((TextView) fund.findViewById(R.id.accTypeAliasTextView)).getText().toString());
		fund.findViewById(R.id.accountItemLayout).performClick();
		fund.findViewById(R.id.checkDetailButton).performClick();

		MyAccFundActivity types = AccountsRoute.awaitPage(main, MyAccFundActivity.class);
		AccountsRoute.assertShown(types, "住房公积金");
		AccountsRoute.click(types.getWindow().getDecorView(), "住房公积金");
		MyAccFundNextActivity info = AccountsRoute.awaitPage(main, MyAccFundNextActivity.class);
		AccountsRoute.assertShown(info, "28,500.00");
		assertTrue(texts(info).contains("1,500.00"));

		info.findViewById(R.id.queryRecord).performClick();
		MyDetailActivity withdrawals = AccountsRoute.awaitPage(main, MyDetailActivity.class);
		AccountsRoute.assertShown(withdrawals, "租房提取");
		assertTrue(texts(withdrawals).contains("6,000.00"));
	}
	@Test
	public void savingsTransactionsOfAChosenPeriod() {
		MyACCActivity list = openMyAccounts();
		row(list, 0).findViewById(R.id.checkDetailButton).performClick();
		DetailsActivity subAccounts = AccountsRoute.awaitPage(main, DetailsActivity.class);
		ListView rows = (ListView) subAccounts.findViewById(R.id.details_list);
		StartRun.await(() -> rows.getChildCount() > 0);
		rows.getChildAt(0).findViewById(R.id.row_layout).performClick();
		MyDetailActivity details = AccountsRoute.awaitPage(main, MyDetailActivity.class);

		// 自定义: from the 1st of last month (picked through the month selector) to today
		details.findViewById(R.id.calendarButton).performClick();
		Intent asked = shadowOf(details).getNextStartedActivityForResult().intent;
		MyCalendarActivity calendar = Robolectric.buildActivity(MyCalendarActivity.class, asked).setup().get();
		Calendar today = Calendar.getInstance();
		Calendar from = Calendar.getInstance();
		from.add(Calendar.MONTH, -1);
		View start = calendar.findViewById(R.id.calendar);
		if (from.get(Calendar.YEAR) != today.get(Calendar.YEAR)) {
			CalendarRoute.pickYear(start, from.get(Calendar.YEAR) + "年");
		}
		CalendarRoute.pickMonth(start, (from.get(Calendar.MONTH) + 1) + "月");
		CalendarRoute.pickDay(start, 1);
		CalendarRoute.pickDay(calendar.findViewById(R.id.calendar1), today.get(Calendar.DAY_OF_MONTH));
		calendar.findViewById(R.id.ccb_title_right_btn).performClick();
		assertTrue(calendar.isFinishing());
		shadowOf(details).receiveResult(asked, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());

		assertTrue(StartRun.await(() -> texts(details).contains("8,000.00") && texts(details).contains("128.50")));
		assertTrue(texts(details).contains("转账存入"));
		assertEquals(from.get(Calendar.YEAR) + "\n" + (from.get(Calendar.MONTH) + 1) + ".1\n-\n" + today.get(Calendar.YEAR)
				+ "\n" + (today.get(Calendar.MONTH) + 1) + "." + today.get(Calendar.DAY_OF_MONTH),
				((TextView) details.findViewById(R.id.calendarButton)).getText().toString());
	}

	/** The start calendar's last week (7 days back), shown on 3 January, starts on 27 December. */
	@Test
	public void lastWeekFromEarlyJanuaryStartsInDecember() {
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		int[] highlighted = { -1 };
		Handler picked = new Handler(Looper.getMainLooper(), msg -> {
			highlighted[0] = msg.what;
			return true;
		});
		CalendarGridAdapter grid = new CalendarGridAdapter(page, page.getResources(), 2025, 1, 3, 7, picked, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2024", grid.getTopHint());
		assertEquals("12", grid.getBottomHint());
		assertEquals("27", grid.getCellText(highlighted[0]));
	}
}
