package com.symetor.mbs.booking_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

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
import com.symetor.mbs.booking_v2.view.menu.BookingV2Menu;
import com.symetor.creditcar.CardRoute;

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
 * 预约新开户 from the 业务预约 menu (menu code t_ywyy): the customer's profile (PY0301) and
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

	@Test
	public void aSettlementCardOpeningIsBookedFromTheDiscoverPlate() {
		MainActivity main = cardMenu();
		onTop(main, R.id.balance_accounts_card_layout).findViewById(R.id.balance_accounts_card_layout).performClick();

		// the customer's profile (PY0301) and the dictionary (PY0303) fill the form
		Activity form = onTop(main, R.id.tvStatementAccountAddress);
		for (String shown : new String[] { "结算通卡", "已婚", "大学本科", "企业职员", "北京市北京市西城区", "100033" }) {
			AccountsRoute.assertShown(form, shown);
		}
		form.findViewById(R.id.tvStatementAccountAddress).performClick();
		CardRoute.choose("不寄送");
		form.findViewById(R.id.btn_next).performClick();
		Activity confirm = onTop(main, R.id.btn_ok);
		AccountsRoute.assertShown(confirm, "北京市北京市西城区金融大街9号");
		int before = server.data().branch.bookings.size();
		confirm.findViewById(R.id.btn_ok).performClick();

		// PY0103 keeps the booking with the form's fields
		Activity done = onTop(main, R.id.btn_booking);
		AccountsRoute.assertShown(done, "30天");
		assertEquals(before + 1, server.data().branch.bookings.size());
		BranchData.Booking booked = server.data().branch.bookings.get(before);
		assertEquals(BranchData.SETTLEMENT_CARD, booked.businessCode);
		assertEquals("20", booked.form.get("EdDgr_Cd"));
		assertEquals("金融大街9号", booked.form.get("House_Dtl_Adr_Cntnt"));
		assertEquals("0", booked.form.get("ASTMT_MAIL_FLG"));

		// listed under 我的预约 as one to be done, its detail (PY0113) shows what was sent
		for (int page : new int[] { R.id.btn_booking, R.id.btn_ok, R.id.tvStatementAccountAddress,
				R.id.balance_accounts_card_layout }) {
			onTop(main, page).findViewById(R.id._top_view_0_back_btn).performClick();
		}
		AccountsRoute.awaitPage(main, BookingV2Menu.class).findViewById(R.id.my_booking_record_layout).performClick();
		Activity list = onTop(main, R.id.lv_record);
		String row = "预约开立结算通卡（待办理: "
				+ java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("MM月dd日")) + "）";
		AccountsRoute.click(list.findViewById(R.id.lv_record), row);
		Activity detail = onTop(main, R.id.tvDuiZanDanDiZi);
		for (String shown : new String[] { "结算通卡", "已婚", "大学本科", "企业职员", "北京市北京市西城区金融大街9号", "100033", "不寄送" }) {
			AccountsRoute.assertShown(detail, shown);
		}
	}

	@Test
	public void aFinanceCardOpeningIsBookedWithTheAreaAndBranchPicked() {
		com.symetor.mbs.booking_v2.view.withdraw.WithdrawBookingTest.laterThanLastTest();
		MainActivity main = cardMenu();
		onTop(main, R.id.manage_money_layout).findViewById(R.id.manage_money_layout).performClick();
		onTop(main, R.id.brand_layout).findViewById(R.id.btn_next).performClick();

		// the area picker: province, city, then its district
		Activity form = onTop(main, R.id.et_home_address);
		form.findViewById(R.id.tv_home_address).performClick();
		Activity picker = AccountsRoute.awaitPage(main, com.solvodor.framework.view.NTPListActivity.class);
		android.widget.AdapterView<?> areas = (android.widget.AdapterView<?>) picker.findViewById(R.id.roundList);
		for (String area : new String[] { "北京", "北京市" }) {
			BookingRoute.assertRow(picker, areas, area);
			AccountsRoute.click(areas, area);
		}
		AccountsRoute.click(CardRoute.dialog("朝阳区").getWindow().getDecorView(), "朝阳区");
		AccountsRoute.assertShown(form, "北京北京市朝阳区");

		// the branch from the branch map (it opens once 3 s have passed since the form's)
		org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(4));
		form.findViewById(R.id.tv_branch_name).performClick();
		Activity map = AccountsRoute.awaitPage(main,
				com.symetor.mbs.nt_branchmap_v2.component.surrounding.CCBBranchMapMainActivity.class);
		map.findViewById(R.id.mode_list).performClick();
		com.symetor.mbs.booking_v2.view.withdraw.WithdrawBookingTest.bookAt(map, "北京分行营业部");
		AccountsRoute.assertShown(form, "北京分行营业部");
		form.findViewById(R.id.tvStatementAccountAddress).performClick();
		CardRoute.choose("不寄送");
		((android.widget.EditText) form.findViewById(R.id.et_income_value)).setText("8000");
		form.findViewById(R.id.btn_next).performClick();

		// PY0102 keeps the booking with the area's codes and the branch
		int before = server.data().branch.bookings.size();
		onTop(main, R.id.tv_monthly_pay).findViewById(R.id.btn_ok).performClick();
		onTop(main, R.id.btn_booking);
		assertEquals(before + 1, server.data().branch.bookings.size());
		BranchData.Booking booked = server.data().branch.bookings.get(before);
		assertEquals(BranchData.FINANCE_CARD, booked.businessCode);
		assertEquals("110105", booked.form.get("House_CntyAndDstc_Cd"));
		assertEquals("8000", booked.form.get("Mo_IncmAm"));
		assertEquals("110010001", booked.form.get("InsID"));

		// its detail under 我的预约 (PY0112) shows what was sent
		for (int page : new int[] { R.id.btn_booking, R.id.tv_monthly_pay, R.id.et_home_address, R.id.brand_layout,
				R.id.manage_money_layout }) {
			onTop(main, page).findViewById(R.id._top_view_0_back_btn).performClick();
		}
		AccountsRoute.awaitPage(main, BookingV2Menu.class).findViewById(R.id.my_booking_record_layout).performClick();
		Activity list = onTop(main, R.id.lv_record);
		AccountsRoute.click(list.findViewById(R.id.lv_record), "预约开立理财卡（待办理: "
				+ java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("MM月dd日")) + "）");
		Activity detail = onTop(main, R.id.tvDuiZanDanDiZi);
		for (String shown : new String[] { "已婚", "大学本科", "8000", "北京市北京市朝阳区金融大街9号", "不寄送" }) {
			AccountsRoute.assertShown(detail, shown);
		}
	}

	/** the area picker: back from 北京's cities to the provinces, the letter bar's H (湖北) shows again */
	@Test
	public void theLetterBarFindsTheProvincesAfterACityList() {
		com.symetor.mbs.booking_v2.view.withdraw.WithdrawBookingTest.laterThanLastTest();
		MainActivity main = cardMenu();
		onTop(main, R.id.manage_money_layout).findViewById(R.id.manage_money_layout).performClick();
		onTop(main, R.id.brand_layout).findViewById(R.id.btn_next).performClick();
		onTop(main, R.id.et_home_address).findViewById(R.id.tv_home_address).performClick();
		Activity picker = AccountsRoute.awaitPage(main, com.solvodor.framework.view.NTPListActivity.class);
		android.widget.ListView areas = (android.widget.ListView) picker.findViewById(R.id.roundList);
		BookingRoute.assertRow(picker, areas, "北京");
		AccountsRoute.click(areas, "北京");
		BookingRoute.assertRow(picker, areas, "北京市");
		// back: the first hides the (empty) search results' list, the second shows the provinces again
		picker.findViewById(R.id.city_return).performClick();
		picker.findViewById(R.id.city_return).performClick();
		BookingRoute.assertRow(picker, areas, "湖北");

		View letters = picker.findViewById(R.id.cityLetterListView);
		letters.layout(0, 0, 40, 2700);
		letters.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 20, 850, 0));
		letters.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 20, 850, 0));
		android.widget.TextView bubble = org.robolectric.util.ReflectionHelpers.getField(picker, "overlayView");
		assertEquals(View.VISIBLE, bubble.getVisibility());
		assertEquals("H", bubble.getText().toString());
	}

	/**
	 * the 预约新开户 card menu of 网点查询与预约, to which the bank's switch YuYueYuChuLi turns the
	 * turnplate's branch button, with the customer logged in
	 */
	private MainActivity cardMenu() {
		String entry = "网点查询\n与预约";
		MainActivity main = com.symetor.transfer.TransferRoute.openDiscover(entry);
		// its card forms need a logged-in customer (the login screen's answer reaches them only on a
		// phone): back home, log in, and in again
		AccountsRoute.awaitPage(main, BookingV2Menu.class).findViewById(R.id.btn_prev).performClick();
		View plates = StartRun.home(main).getWindow().getDecorView();
		((RadioButton) plates.findViewById(R.id.radio_one)).setChecked(true);
		AccountsRoute.logInFromHome(main);
		((RadioButton) plates.findViewById(R.id.radio_three)).setChecked(true);
		com.symetor.transfer.TransferRoute.tapPlate(StartRun.home(main), entry);
		AccountsRoute.awaitPage(main, BookingV2Menu.class).findViewById(R.id.my_booking_layout).performClick();
		return main;
	}

	/** the page on top of the business group once it has a view with that id */
	private static Activity onTop(MainActivity main, int id) {
		assertTrue("a page with " + id + ", top is " + StartRun.topPage(main, "other_id"),
				StartRun.await(() -> StartRun.topPage(main, "other_id") != null
						&& StartRun.topPage(main, "other_id").findViewById(id) != null));
		return StartRun.topPage(main, "other_id");
	}
}
