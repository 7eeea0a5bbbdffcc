package com.symetor.mbs.booking_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import com.brinolin.main.R;
import com.solvodor.framework.NTCommonActivity;
import com.symetor.account.AccountsRoute;
import com.symetor.biz.MainActivity;
import com.symetor.business_appointment.BookingRoute;
import com.symetor.business_appointment.BusinessAppointmentAct;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.bank.BankServer;
import standin.bank.BranchData;
import standin.bank.TestBank;

/**
 * 预约新开户 (job 107) from the 业务预约 menu (menu code t_ywyy): the customer's profile (PY0301) and
 * the forms' dictionary (PY0303) fill the savings-card form, the booking is sent with PY0104.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class,
		ShadowGroupActivityGroup.class })
public class NewAccountBookingTest {

	private BankServer server;

	@Before
	public void startBank() throws Exception {
		server = TestBank.start();
	}

	@After
	public void stopBank() {
		server.stop();
	}

	@Test
	public void aSavingsCardOpeningIsBooked() {
		MainActivity main = BookingRoute.bookingMenu(true);
		Activity menu = AccountsRoute.awaitPage(main, BusinessAppointmentAct.class);
		AccountsRoute.click(menu.getWindow().getDecorView(), "预约新开户");

		// the first account type of the bank's dictionary is chosen
		Activity form = BookingRoute.pageShowing(main, NTCommonActivity.class, "储蓄卡");
		((CheckBox) form.findViewById(R.id.cbMobileBank)).setChecked(true);
		((CheckBox) form.findViewById(R.id.cbMessageService)).setChecked(true);
		AccountsRoute.click(form.getWindow().getDecorView(), "下一步");

		Activity confirm = BookingRoute.pageShowing(main, NTCommonActivity.class, "个人手机银行、短信金融服务");
		AccountsRoute.assertShown(confirm, "30天");
		int before = server.data().branch.bookings.size();
		AccountsRoute.click(confirm.getWindow().getDecorView(), "确定");

		assertTrue("result page shown", StartRun.await(() -> StartRun.topPage(main, "home_id") != confirm
				&& StartRun.findText(StartRun.topPage(main, "home_id").getWindow().getDecorView(),
						"个人手机银行、短信金融服务") != null));
		assertEquals(before + 1, server.data().branch.bookings.size());
		BranchData.Booking booked = server.data().branch.bookings.get(before);
		assertEquals(BranchData.SAVING_CARD, booked.businessCode);
		assertEquals("1", booked.openType);
		assertEquals("2,3", booked.channels);
		assertEquals(server.data().findCustomer("zhangsan").mobile, booked.mobile);

		// the booking is listed under 我的预约 as one to be done
		StartRun.topPage(main, "home_id").findViewById(R.id.btn_back1).performClick();
		Activity back = AccountsRoute.awaitPage(main, BusinessAppointmentAct.class);
		AccountsRoute.click(back.getWindow().getDecorView(), "我的预约");
		Activity list = BookingRoute.pageShowing(main, NTCommonActivity.class, "我的预约");
		String row = "预约开立储蓄卡（待办理: "
				+ java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("MM月dd日")) + "）";
		BookingRoute.assertRow(list, R.id.lv_record, row);

		// its detail (PY0110) shows what was booked
		AccountsRoute.click(list.findViewById(R.id.lv_record), row);
		Activity detail = BookingRoute.pageShowing(main, NTCommonActivity.class, "（未取号）");
		AccountsRoute.assertShown(detail, "个人手机银行、短信金融服务");
		AccountsRoute.assertShown(detail, "储蓄卡");
	}
}
