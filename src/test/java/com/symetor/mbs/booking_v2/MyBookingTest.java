package com.symetor.mbs.booking_v2;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brinolin.main.R;
import com.solvodor.framework.NTCommonActivity;
import com.symetor.account.AccountsRoute;
import com.symetor.biz.MainActivity;
import com.symetor.business_appointment.BookingRoute;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * 我的预约 (job 109) from the 业务预约 menu (menu code t_ywyy, job 106): the bank's list of the
 * customer's unprocessed bookings, and the processed ones on the other tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class,
		ShadowGroupActivityGroup.class })
public class MyBookingTest {

	private static BankServer server;

	@BeforeClass
	public static void startBank() throws Exception {
		server = TestBank.start();
	}

	@AfterClass
	public static void stopBank() {
		server.stop();
	}

	@Test
	public void myBookingsListsTheCustomersBookings() {
		MainActivity main = BookingRoute.bookingMenu(true);
		Activity menu = AccountsRoute.awaitPage(main, com.symetor.business_appointment.BusinessAppointmentAct.class);
		for (String entry : new String[] { "预约新开户", "预约取款", "预约兑换纪念币", "我的预约" }) {
			AccountsRoute.assertShown(menu, entry);
		}
		AccountsRoute.click(menu.getWindow().getDecorView(), "我的预约");

		String day = LocalDate.now().plusDays(2).format(java.time.format.DateTimeFormatter.ofPattern("MM月dd日"));
		Activity page = BookingRoute.pageShowing(main, NTCommonActivity.class, "我的预约");
		BookingRoute.assertRow(page, R.id.lv_record, "预约取款（待办理: " + day + "）");

		page.findViewById(R.id.rbtnProcessed).performClick();
		BookingRoute.assertRow(page, R.id.lv_record, "预约开立储蓄卡（已办理: "
				+ LocalDate.now().minusDays(27).format(java.time.format.DateTimeFormatter.ofPattern("MM月dd日")) + "）");
	}
}
