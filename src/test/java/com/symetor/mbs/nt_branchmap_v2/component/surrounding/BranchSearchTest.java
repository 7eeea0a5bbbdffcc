package com.symetor.mbs.nt_branchmap_v2.component.surrounding;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.EditText;

import com.brinolin.main.R;
import com.symetor.account.AccountsRoute;
import com.symetor.biz.MainActivity;
import com.symetor.business_appointment.BookingRoute;
import com.symetor.mbs.booking_v2.view.withdraw.WithdrawBookingTest;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * The branch picker of the bookings: the nearby branches at first (NWD004), a keyword
 * searched in the city the phone is in (PYX006, NWD003), the branch chosen handed back to the
 * booking (NWD006); a place of interest found there, then the branches around it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class,
		ShadowGroupActivityGroup.class })
public class BranchSearchTest {

	private BankServer server;

	@Before
	public void startBank() throws Exception {
		WithdrawBookingTest.laterThanLastTest();
		server = TestBank.start();
	}

	@After
	public void stopBank() {
		server.stop();
	}

	private static CCBBranchMapMainActivity openPicker(MainActivity main, Activity form) {
		form.findViewById(R.id.rlytBranchName).performClick();
		CCBBranchMapMainActivity map = AccountsRoute.awaitPage(main, CCBBranchMapMainActivity.class);
		map.findViewById(R.id.mode_list).performClick();
		BookingRoute.assertRow(map, R.id.result_list, "北京分行营业部");
		return map;
	}

	/** the keyword typed, then 网点 chosen in the type selector, which searches the keyword */
	private static void search(CCBBranchMapMainActivity map, String keyword) {
		((EditText) map.findViewById(R.id.form_field_key_word)).setText(keyword);
		map.findViewById(R.id.tvBranchType).performClick();
		com.symetor.creditcar.CardRoute.choose("网点");
	}

	@Test
	public void aBranchFoundByKeywordIsBooked() {
		MainActivity main = BookingRoute.bookingMenu(true);
		Activity form = WithdrawBookingTest.withdrawForm(main);
		CCBBranchMapMainActivity map = openPicker(main, form);

		// the phone is in Beijing: 浦东 is in no Beijing branch's name or address
		search(map, "浦东");
		AccountsRoute.press(AccountsRoute.awaitDialog("无符合查询条件的结果，请重新输入关键字。"), "确定");

		search(map, "朝阳");
		BookingRoute.assertRow(map, R.id.result_list, "北京朝阳支行");
		assertFalse("only branches whose name or address holds the keyword",
				BookingRoute.rows((AdapterView<?>) map.findViewById(R.id.result_list)).contains("北京分行营业部"));

		WithdrawBookingTest.bookAt(map, "北京朝阳支行");
		assertTrue("the booking form shows the branch", AccountsRoute.awaitText(form, "北京朝阳支行"));
	}

	/** 兴趣点: a place found by keyword in the phone's city, then the branches around it (NWD004) */
	@Test
	public void branchesAroundAPlace() {
		MainActivity main = BookingRoute.bookingMenu(true);
		CCBBranchMapMainActivity map = openPicker(main, WithdrawBookingTest.withdrawForm(main));
		((EditText) map.findViewById(R.id.form_field_key_word)).setText("王府井");
		map.findViewById(R.id.tvBranchType).performClick();
		com.symetor.creditcar.CardRoute.choose("兴趣点");
		com.symetor.creditcar.CardRoute.clickRow(map, R.id.result_list, "王府井百货大楼");
		POISurroundingActivity around = com.vellarex.mobilepayment.ysh.LifeRun.awaitActivity(POISurroundingActivity.class, 15);
		org.junit.Assert.assertNotNull("the branches around the place", around);
		AccountsRoute.assertShown(around, "王府井百货大楼—周边网点");
		around.findViewById(R.id.mode_list).performClick();
		BookingRoute.assertRow(around, R.id.result_list, "北京分行营业部");
	}

	/** a listed branch's detail from the bank, then the branch on the map */
	@Test
	public void aListedBranchIsShownOnTheMap() {
		MainActivity main = BookingRoute.bookingMenu(true);
		Activity form = WithdrawBookingTest.withdrawForm(main);
		CCBBranchMapMainActivity map = openPicker(main, form);
		AdapterView<?> list = (AdapterView<?>) map.findViewById(R.id.result_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (com.symetor.mbs.main.StartRun.findText(list.getChildAt(i), "北京分行营业部") != null) {
				list.getChildAt(i).findViewById(R.id.img_direction).performClick();
			}
		}
		com.symetor.mbs.nt_branchmap_v2.component.view.OutletsDetailActivity detail = com.vellarex.mobilepayment.ysh.LifeRun
				.awaitActivity(com.symetor.mbs.nt_branchmap_v2.component.view.OutletsDetailActivity.class, 15);
		org.junit.Assert.assertNotNull("the branch's detail", detail);
		AccountsRoute.assertShown(detail, "对私工作日营业时间：09:00-17:00");
		detail.findViewById(R.id.btn_locate).performClick();
		com.symetor.mbs.nt_branchmap_v2.component.view.OutletsDetailMapActivity onMap = com.vellarex.mobilepayment.ysh.LifeRun
				.awaitActivity(com.symetor.mbs.nt_branchmap_v2.component.view.OutletsDetailMapActivity.class, 15);
		org.junit.Assert.assertNotNull("the branch on the map", onMap);
		AccountsRoute.assertShown(onMap, "北京市西城区金融大街1号");
	}
}
