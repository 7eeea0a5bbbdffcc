package com.symetor.mbs.booking_v2;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.brinolin.main.R;
import com.solvodor.framework.NTCommonActivity;
import com.symetor.account.AccountsRoute;
import com.symetor.biz.MainActivity;
import com.symetor.business_appointment.BookingRoute;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * 我的预约 from the 业务预约 menu (menu code t_ywyy): the bank's list of the
 * customer's unprocessed bookings, and the processed ones on the other tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class,
		ShadowGroupActivityGroup.class })
public class MyBookingTest {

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

	@Test
	public void anUnprocessedBookingIsCancelled() {
		MainActivity main = BookingRoute.bookingMenu(true);
		Activity menu = AccountsRoute.awaitPage(main, com.symetor.business_appointment.BusinessAppointmentAct.class);
		AccountsRoute.click(menu.getWindow().getDecorView(), "我的预约");
		Activity list = BookingRoute.pageShowing(main, NTCommonActivity.class, "我的预约");
		String day = LocalDate.now().plusDays(2).format(java.time.format.DateTimeFormatter.ofPattern("MM月dd日"));
		BookingRoute.assertRow(list, R.id.lv_record, "预约取款（待办理: " + day + "）");
		com.symetor.creditcar.CardRoute.clickRow(list, R.id.lv_record, "预约取款（待办理: " + day + "）");

		// the bank's detail of the booking: account, amount, branch
		Activity detail = BookingRoute.pageShowing(main, NTCommonActivity.class, "（未取号）");
		AccountsRoute.assertShown(detail, "80000.00");
		AccountsRoute.assertShown(detail, "北京分行营业部");
		AccountsRoute.click(detail.getWindow().getDecorView(), "取消");

		Activity confirm = BookingRoute.pageShowing(main, NTCommonActivity.class, "确定");
		AccountsRoute.assertShown(confirm, "6217000010001234567");
		AccountsRoute.click(confirm.getWindow().getDecorView(), "确定");
		BookingRoute.pageShowing(main, NTCommonActivity.class, "您的预约已撤销");
		assertEquals("the bank has the booking cancelled", "2",
				server.data().branch.bookings.get(0).status);
	}

	/** 预约取号 on an unprocessed withdrawal asks for the slots of its branch (PY0408) */
	@Test
	public void aQueueNumberIsAskedForAtTheBookedBranch() {
		MainActivity main = BookingRoute.bookingMenu(true);
		Activity menu = AccountsRoute.awaitPage(main, com.symetor.business_appointment.BusinessAppointmentAct.class);
		AccountsRoute.click(menu.getWindow().getDecorView(), "我的预约");
		Activity list = BookingRoute.pageShowing(main, NTCommonActivity.class, "我的预约");
		LocalDate day = LocalDate.now().plusDays(2);
		String row = "预约取款（待办理: " + day.format(java.time.format.DateTimeFormatter.ofPattern("MM月dd日")) + "）";
		BookingRoute.assertRow(list, R.id.lv_record, row);
		com.symetor.creditcar.CardRoute.clickRow(list, R.id.lv_record, row);

		Activity detail = BookingRoute.pageShowing(main, NTCommonActivity.class, "（未取号）");
		AccountsRoute.click(detail.getWindow().getDecorView(), "预约取号");
		Activity number = BookingRoute.pageShowing(main, NTCommonActivity.class, "下一步");
		assertEquals("北京分行营业部", ((android.widget.TextView) number.findViewById(R.id.tv_branch_name)).getText().toString());
		assertEquals(day.format(java.time.format.DateTimeFormatter.ofPattern("yyyy/MM/dd")),
				((android.widget.TextView) number.findViewById(R.id.tv_booking_date)).getText().toString());
	}

	/** 预约取号 on an unprocessed finance card opening asks for the slots of its branch (PY0408) */
	@Test
	public void aQueueNumberIsAskedForAtTheFinanceCardBranch() {
		standin.bank.BranchData.Booking b = server.data().branch.addOpening(server.data().findCustomer("zhangsan"),
				standin.bank.BranchData.FINANCE_CARD);
		b.form.put("EdDgr_Cd", "20");
		b.form.put("House_Dtl_Adr_Cntnt", "金融大街9号");
		b.form.put("InsID", "110010001");
		MainActivity main = BookingRoute.bookingMenu(true);
		Activity menu = AccountsRoute.awaitPage(main, com.symetor.business_appointment.BusinessAppointmentAct.class);
		AccountsRoute.click(menu.getWindow().getDecorView(), "我的预约");
		Activity list = BookingRoute.pageShowing(main, NTCommonActivity.class, "我的预约");
		String row = "预约开立理财卡（待办理: "
				+ LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("MM月dd日")) + "）";
		BookingRoute.assertRow(list, R.id.lv_record, row);
		com.symetor.creditcar.CardRoute.clickRow(list, R.id.lv_record, row);

		Activity detail = BookingRoute.pageShowing(main, NTCommonActivity.class, "（未取号）");
		AccountsRoute.assertShown(detail, "北京分行营业部");
		detail.findViewById(R.id.btn_booking).performClick();
		Activity number = BookingRoute.pageShowing(main, NTCommonActivity.class, "下一步");
		assertEquals("北京分行营业部", ((android.widget.TextView) number.findViewById(R.id.tv_branch_name)).getText().toString());
	}

	/** 编辑 on an unprocessed savings card booking opens its form with the channels booked */
	@Test
	public void anUnprocessedSavingsCardBookingOpensForChange() {
		standin.bank.BankData.Customer zhang = server.data().findCustomer("zhangsan");
		standin.bank.BranchData.Booking b = server.data().branch.addOpening(zhang, standin.bank.BranchData.SAVING_CARD);
		b.openType = "1";
		b.channels = "2,3";
		b.mobile = zhang.mobile;
		MainActivity main = BookingRoute.bookingMenu(true);
		Activity menu = AccountsRoute.awaitPage(main, com.symetor.business_appointment.BusinessAppointmentAct.class);
		AccountsRoute.click(menu.getWindow().getDecorView(), "我的预约");
		Activity list = BookingRoute.pageShowing(main, NTCommonActivity.class, "我的预约");
		String row = "预约开立储蓄卡（待办理: "
				+ LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("MM月dd日")) + "）";
		BookingRoute.assertRow(list, R.id.lv_record, row);
		com.symetor.creditcar.CardRoute.clickRow(list, R.id.lv_record, row);

		Activity detail = BookingRoute.pageShowing(main, NTCommonActivity.class, "（未取号）");
		AccountsRoute.assertShown(detail, "个人手机银行、短信金融服务");
		AccountsRoute.click(detail.getWindow().getDecorView(), "编辑");

		org.junit.Assert.assertTrue("the form opens", com.symetor.mbs.main.StartRun.await(() -> {
			Activity top = com.symetor.mbs.main.StartRun.topPage(main, "home_id");
			return top != detail && top.findViewById(R.id.cbMobileBank) != null;
		}));
		Activity form = com.symetor.mbs.main.StartRun.topPage(main, "home_id");
		assertEquals(true, ((android.widget.CheckBox) form.findViewById(R.id.cbMobileBank)).isChecked());
		assertEquals(true, ((android.widget.CheckBox) form.findViewById(R.id.cbMessageService)).isChecked());
		assertEquals(false, ((android.widget.CheckBox) form.findViewById(R.id.cbNetBank)).isChecked());

		// the change (PY0104) is kept with the same booking
		((android.widget.CheckBox) form.findViewById(R.id.cbMessageService)).setChecked(false);
		((android.widget.CheckBox) form.findViewById(R.id.cbNetBank)).setChecked(true);
		AccountsRoute.click(form.getWindow().getDecorView(), "下一步");
		Activity confirm = BookingRoute.pageShowing(main, NTCommonActivity.class, "个人网上银行、个人手机银行");
		int before = server.data().branch.bookings.size();
		AccountsRoute.click(confirm.getWindow().getDecorView(), "确定");
		org.junit.Assert.assertTrue("the change is kept", com.symetor.mbs.main.StartRun.await(() -> "1,2".equals(b.channels)));
		assertEquals(before, server.data().branch.bookings.size());
		assertEquals(zhang.mobile, b.mobile);
	}

	/** without unprocessed bookings the page opens on the processed ones, each listed once */
	@Test
	public void processedBookingsAreListedOnce() {
		for (standin.bank.BranchData.Booking b : server.data().branch.bookings) {
			if ("0".equals(b.status)) {
				b.status = "1";
			}
		}
		MainActivity main = BookingRoute.bookingMenu(true);
		Activity menu = AccountsRoute.awaitPage(main, com.symetor.business_appointment.BusinessAppointmentAct.class);
		AccountsRoute.click(menu.getWindow().getDecorView(), "我的预约");
		Activity page = BookingRoute.pageShowing(main, NTCommonActivity.class, "我的预约");
		String row = "预约开立储蓄卡（已办理: "
				+ LocalDate.now().minusDays(27).format(java.time.format.DateTimeFormatter.ofPattern("MM月dd日")) + "）";
		BookingRoute.assertRow(page, R.id.lv_record, row);
		assertEquals(1, java.util.Collections.frequency(
				BookingRoute.rows((android.widget.AdapterView<?>) page.findViewById(R.id.lv_record)), row));
	}

	@Test
	public void aCustomerWithoutBookingsIsTold() {
		MainActivity main = com.symetor.mbs.main.StartRun.launch();
		AccountsRoute.tapPlate(main, "我的账户");
		com.symetor.creditcar.CardRoute.logInWhenAsked(com.symetor.creditcar.CardRoute.LI);
		com.symetor.menu.MenuAction.startAction(com.symetor.mbs.main.StartRun.home(main), "t_ywyy", null);
		Activity menu = AccountsRoute.awaitPage(main, com.symetor.business_appointment.BusinessAppointmentAct.class);
		AccountsRoute.click(menu.getWindow().getDecorView(), "我的预约");
		// neither unprocessed (PY0510) nor processed (PY0511) bookings: the code's own message
		AccountsRoute.awaitDialog("无预约记录。");
	}
}
