package com.symetor.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.transfer.limit.TransferTimeChecker;
import com.symetor.transfer.ordinary.TransferOrdinaryConfirmActivity;
import com.symetor.transfer.ordinary.TransferOrdinaryMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * The business-hours / amount check of transfers to other banks (TransferTimeChecker):
 * above the amount limit outside the clearing system's hours (holidays, weekends that aren't
 * working days, before 09:00 or after 16:00) the customer is warned and may go on or cancel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class TransferTimeCheckTest {

	private static final String NEXT_DAY_TIP = "可能需下一个人行系统工作日才能到账";

	private static final String HOURS_TIP = "可能需人行系统营业时间才能到账";

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** the bank's parameter: limit 1000, today a holiday, the given Saturday a working day */
	private void bankParams(String workingSaturday) {
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		server.data().commonParams.put("cross_bank_transfer_params", "{\"ordinary_transfer_params\":{\"amountLimit\":1000,"
				+ "\"onOff\":{\"weekend\":true,\"holiday\":true,\"workingDay\":true},\"holidayList\":[\"" + today + "\"],"
				+ "\"workingDayList\":[\"" + workingSaturday + "\"],"
				+ "\"workingDayServiceHours\":{\"beforeService\":\"0900\",\"afterService\":\"1600\"}}}");
	}

	@Test
	public void aboveTheLimitOnAHolidayTheCustomerIsWarned() {
		bankParams("20240106");
		MainActivity main = TransferRoute.open("普通跨行转账");
		TransferOrdinaryMainActivity input = OrdinaryTransferTest.fill(main, "2000");
		TransferRoute.tap(input, R.id.nextButton);

		Dialog tip = TransferRoute.dialog(NEXT_DAY_TIP);
		TransferRoute.click(tip.getWindow().getDecorView(), "取消");
		assertTrue(TransferRoute.page(main, TransferOrdinaryMainActivity.class) == input);

		TransferRoute.tap(input, R.id.nextButton);
		tip = TransferRoute.dialog(NEXT_DAY_TIP);
		TransferRoute.click(tip.getWindow().getDecorView(), "确定");
		TransferOrdinaryConfirmActivity confirm = TransferRoute.page(main, TransferOrdinaryConfirmActivity.class);
		TransferRoute.assertShown(confirm, "2.00元");
	}

	/** what the checker did for amount at that moment: "proceed", "cancel" (after 取消) or the tip */
	private String check(Activity activity, String amount, int year, int month, int day, int hour, int minute) {
		Calendar at = Calendar.getInstance();
		at.set(year, month - 1, day, hour, minute, 0);
		TransferTimeChecker checker = TransferTimeChecker.getInstance();
		checker.init(activity, at);
		final List<String> seen = new ArrayList<String>();
		ShadowDialog.reset();
		checker.checkTransfer(amount, new TransferTimeChecker.TransferCallback() {
			@Override
			public void onProceed() {
				seen.add("proceed");
			}

			@Override
			public void onCancel() {
				seen.add("cancel");
			}
		});
		Dialog tip = ShadowDialog.getLatestDialog();
		if (tip == null) {
			return seen.get(0);
		}
		String text = TestBank.dialogText(tip);
		TransferRoute.click(tip.getWindow().getDecorView(), "取消");
		assertEquals("cancel", seen.get(0));
		return text.contains(HOURS_TIP) ? "hours" : text.contains(NEXT_DAY_TIP) ? "next day" : text;
	}

	@Test
	public void hoursHolidaysWeekendsAndLimit() {
		server.data().commonParams.put("cross_bank_transfer_params", "{\"ordinary_transfer_params\":{\"amountLimit\":50000,"
				+ "\"onOff\":{\"weekend\":true,\"holiday\":true,\"workingDay\":true},\"holidayList\":[\"20240101\"],"
				+ "\"workingDayList\":[\"20240106\"],"
				+ "\"workingDayServiceHours\":{\"beforeService\":\"0900\",\"afterService\":\"1600\"}}}");
		// the app takes the bank's parameters at its start
		TransferRoute.open("普通跨行转账");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// 2024-01-08 is a Monday
		assertEquals("proceed", check(activity, "60000", 2024, 1, 8, 10, 0));
		assertEquals("proceed", check(activity, "50000", 2024, 1, 8, 8, 30));
		assertEquals("hours", check(activity, "60000", 2024, 1, 8, 8, 30));
		assertEquals("next day", check(activity, "60000", 2024, 1, 8, 16, 30));
		// a holiday, a Saturday, a Saturday the bank lists as a working day
		assertEquals("next day", check(activity, "60000", 2024, 1, 1, 10, 0));
		assertEquals("next day", check(activity, "60000", 2024, 1, 13, 10, 0));
		assertEquals("proceed", check(activity, "60000", 2024, 1, 6, 10, 0));
		assertEquals("hours", check(activity, "60000", 2024, 1, 6, 8, 0));
	}

	@Test
	public void bankParametersWithoutSwitchesWorkingDaysOrClosingTimeKeepTheDefaults() {
		server.data().commonParams.put("cross_bank_transfer_params", "{\"ordinary_transfer_params\":{\"amountLimit\":50000,"
				+ "\"holidayList\":[\"20240101\"],\"workingDayServiceHours\":{\"beforeService\":\"0800\"}}}");
		TransferRoute.open("普通跨行转账");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// 2024-01-08 is a Monday: opens at 08:00 as given, closes at 16:00 as before
		assertEquals("proceed", check(activity, "60000", 2024, 1, 8, 8, 30));
		assertEquals("next day", check(activity, "60000", 2024, 1, 8, 16, 30));
		assertEquals("next day", check(activity, "60000", 2024, 1, 1, 10, 0));
	}
}
