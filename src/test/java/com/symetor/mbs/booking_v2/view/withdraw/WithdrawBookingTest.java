package com.symetor.mbs.booking_v2.view.withdraw;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.EditText;

import com.brinolin.main.R;
import com.solvodor.framework.NTCommonActivity;
import com.symetor.account.AccountsRoute;
import com.symetor.biz.MainActivity;
import com.symetor.business_appointment.BookingRoute;
import com.symetor.business_appointment.BusinessAppointmentAct;
import com.symetor.creditcar.CardRoute;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.mbs.nt_branchmap_v2.component.surrounding.CCBBranchMapMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.format.DateTimeFormatter;

import standin.bank.BankServer;
import standin.bank.BranchData;
import standin.bank.TestBank;

/**
 * 预约取款 from the 业务预约 menu (menu code t_ywyy): the customer's first debit account
 * and its sub-accounts (NP0001, PY0105), a day the bank offers (PY0106), a branch picked on the
 * branch map, the amount; PY0107 books the withdrawal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class,
		ShadowGroupActivityGroup.class })
public class WithdrawBookingTest {

	private BankServer server;

	@Before
	public void startBank() throws Exception {
		laterThanLastTest();
		server = TestBank.start();
	}

	@After
	public void stopBank() {
		server.stop();
	}

	private static int tests;

	/**
	 * The branch map refuses to open again within 3 s of its last opening; LoadingManager keeps
	 * that time from test to test while each test's clock starts anew: each test's clock starts an
	 * hour later than the one before.
	 */
	public static void laterThanLastTest() {
		org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofHours(++tests));
	}

	/** the withdrawal form, opened from the 业务预约 menu */
	public static Activity withdrawForm(MainActivity main) {
		Activity menu = AccountsRoute.awaitPage(main, BusinessAppointmentAct.class);
		AccountsRoute.click(menu.getWindow().getDecorView(), "预约取款");
		return BookingRoute.pageShowing(main, NTCommonActivity.class, "工资卡");
	}

	/** picks the branch named name from the nearby branches of the branch map the form opens */
	static void pickBranch(MainActivity main, Activity form, String name) {
		form.findViewById(R.id.rlytBranchName).performClick();
		CCBBranchMapMainActivity map = AccountsRoute.awaitPage(main, CCBBranchMapMainActivity.class);
		map.findViewById(R.id.mode_list).performClick();
		bookAt(map, name);
		AccountsRoute.awaitText(form, name);
	}

	/** the 预约 button of the map's result row showing the branch named name */
	public static void bookAt(Activity map, String name) {
		AdapterView<?> list = (AdapterView<?>) map.findViewById(R.id.result_list);
		BookingRoute.assertRow(map, list, name);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (StartRun.findText(list.getChildAt(i), name) != null) {
				list.getChildAt(i).findViewById(R.id.img_open_url).performClick();
			}
		}
	}

	/** the first day the bank offers: the first working day after tomorrow */
	static java.time.LocalDate firstDay() {
		java.time.LocalDate d = java.time.LocalDate.now().plusDays(2);
		while (d.getDayOfWeek().getValue() > 5) {
			d = d.plusDays(1);
		}
		return d;
	}

	@Test
	public void aLargeWithdrawalIsBooked() {
		MainActivity main = BookingRoute.bookingMenu(true);
		Activity form = withdrawForm(main);
		AccountsRoute.assertShown(form, "01,活期");

		form.findViewById(R.id.rlytBookingDate).performClick();
		StartRun.await(() -> org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
				.getLatestPopupWindow() != null);
		java.time.LocalDate d = firstDay();
		String shown = d.format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
		CardRoute.choose(shown);
		AccountsRoute.assertShown(form, shown);

		pickBranch(main, form, "北京分行营业部");
		((EditText) form.findViewById(R.id.etAmount)).setText("50000");
		form.findViewById(R.id.btn_next).performClick();

		Activity confirm = BookingRoute.pageShowing(main, NTCommonActivity.class, "50,000.00");
		int before = server.data().branch.bookings.size();
		confirm.findViewById(R.id.btn_ok).performClick();

		org.junit.Assert.assertTrue("the booking is shown", StartRun.await(() -> StartRun.topPage(main, "home_id") != confirm
				&& StartRun.findText(StartRun.topPage(main, "home_id").getWindow().getDecorView(), "北京分行营业部") != null));
		assertEquals(before + 1, server.data().branch.bookings.size());
		BranchData.Booking b = server.data().branch.bookings.get(before);
		assertEquals(BranchData.LARGE_WITHDRAW, b.businessCode);
		assertEquals("6217000010001234567", b.accNo);
		assertEquals("50000.00", b.amount);
		assertEquals("110010001", b.branchId);
		assertEquals(d.format(DateTimeFormatter.BASIC_ISO_DATE), b.bookingDate);
	}

	@Test
	public void moreThanTheBalanceIsRefusedByTheBank() {
		MainActivity main = BookingRoute.bookingMenu(true);
		Activity form = withdrawForm(main);
		form.findViewById(R.id.rlytBookingDate).performClick();
		StartRun.await(() -> org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
				.getLatestPopupWindow() != null);
		CardRoute.choose(firstDay().format(DateTimeFormatter.ofPattern("yyyy/MM/dd")));
		pickBranch(main, form, "北京分行营业部");

		// under the 50000 a large withdrawal starts from: the page's own message
		((EditText) form.findViewById(R.id.etAmount)).setText("30000");
		form.findViewById(R.id.btn_next).performClick();
		org.junit.Assert.assertTrue(StartRun.await(() -> "您输入的金额小于起点金额5万元，请重新输入。".equals(ShadowToast.getTextOfLatestToast())));

		// more than the 52380.50 the current deposit holds: asked, then refused by the bank
		((EditText) form.findViewById(R.id.etAmount)).setText("60000");
		form.findViewById(R.id.btn_next).performClick();
		AccountsRoute.press(AccountsRoute.awaitDialog("您所选择的账户余额小于预约取款金额，是否继续？"), "确定");
		Activity confirm = BookingRoute.pageShowing(main, NTCommonActivity.class, "60,000.00");
		int before = server.data().branch.bookings.size();
		confirm.findViewById(R.id.btn_ok).performClick();
		org.junit.Assert.assertTrue("the bank's refusal shown", StartRun.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("子账户可用余额不足")));
		assertEquals(before, server.data().branch.bookings.size());
	}
}
