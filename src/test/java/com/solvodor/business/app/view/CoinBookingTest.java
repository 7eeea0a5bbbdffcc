package com.solvodor.business.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.brinolin.main.R;
import com.solvodor.framework.NTCommonActivity;
import com.solvodor.framework.view.NTPListViewActivity;
import com.symetor.account.AccountsRoute;
import com.symetor.biz.MainActivity;
import com.symetor.business_appointment.BookingRoute;
import com.symetor.business_appointment.BusinessAppointmentAct;
import com.symetor.creditcar.CardRoute;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import standin.bank.BankServer;
import standin.bank.TestBank;
import standin.bank.handlers.CoinHandler;

/**
 * Commemorative-coin booking: 业务预约, 预约兑换纪念币, 预约兑换; the person's check (name,
 * certificate, mobile, 附加码, SMS code), then the coin, area, branch, day and pieces, confirmed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class,
		ShadowGroupActivityGroup.class })
public class CoinBookingTest {

	private static final String PHONE = "13912345678";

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
	public void aCoinIsBookedAtABranch() {
		MainActivity main = BookingRoute.bookingMenu(false);
		AccountsRoute.click(AccountsRoute.awaitPage(main, BusinessAppointmentAct.class).getWindow().getDecorView(),
				"预约兑换纪念币");
		CardRoute.click(BookingRoute.pageShowing(main, NTCommonActivity.class, "预约兑换").getWindow().getDecorView(),
				"预约兑换");

		// the person: an empty name is refused by the page, a wrong certificate number by the bank
		Activity login = BookingRoute.pageShowing(main, NTCommonActivity.class, "获取验证码");
		View root = login.getWindow().getDecorView();
		CardRoute.click(root, "获取验证码");
		AccountsRoute.press(AccountsRoute.awaitDialog("请输入姓名"), "确定");
		CardRoute.type(login, R.id.coin_login_name, "王小明");
		CardRoute.type(login, R.id.coin_login_id_no, "110105194912310021");
		CardRoute.type(login, R.id.coin_login_phone, PHONE);
		sendSms(login);
		AccountsRoute.press(AccountsRoute.awaitDialog("证件号码有误"), "确定");
		CardRoute.type(login, R.id.coin_login_id_no, "11010519491231002X");
		sendSms(login);
		assertTrue("the SMS code is sent", StartRun.await(
				() -> "短信验证码已发送至139****5678".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
		CardRoute.type(login, R.id.coin_login_sms, server.data().lastSmsTo(PHONE).code);
		CardRoute.click(root, "下一步");

		// the booking: coin, area (the districts where the coin is exchanged), branch, day, pieces
		Activity add = BookingRoute.pageShowing(main, NTCommonActivity.class, "请选择纪念币");
		CardRoute.click(add.getWindow().getDecorView(), "请选择纪念币");
		CardRoute.choose("乙巳蛇年贺岁纪念币");
		CardRoute.click(add.getWindow().getDecorView(), "请选择兑换地区");
		NTPListViewActivity area = AccountsRoute.awaitPage(main, NTPListViewActivity.class);
		CardRoute.clickRow(area, com.symetor.common.R.id.roundList, "北京");
		CardRoute.clickRow(area, com.symetor.common.R.id.roundList, "北京市");
		CardRoute.clickRow(dialogList(), "西城区");
		add = BookingRoute.pageShowing(main, NTCommonActivity.class, "北京 北京市 西城区");
		CardRoute.click(add.getWindow().getDecorView(), "请选择兑换网点");
		CardRoute.choose("北京西城支行");
		AccountsRoute.assertShown(add, "可预约20枚");
		CardRoute.click(add.getWindow().getDecorView(), "请选择兑换日期");
		LocalDate day = LocalDate.now().plusDays(3);
		pickDay(day.getDayOfMonth());
		String shown = day.format(java.time.format.DateTimeFormatter.ofPattern("yyyy/MM/dd"));
		AccountsRoute.assertShown(add, shown);
		CardRoute.type(add, R.id.coin_add_num, "25");
		CardRoute.click(add.getWindow().getDecorView(), "下一步");
		AccountsRoute.press(AccountsRoute.awaitDialog("预约数量须为1至20枚"), "确定");
		CardRoute.type(add, R.id.coin_add_num, "5");
		CardRoute.click(add.getWindow().getDecorView(), "下一步");

		Activity confirm = BookingRoute.pageShowing(main, NTCommonActivity.class, "请确认预约信息");
		AccountsRoute.assertShown(confirm, "5枚/张");
		AccountsRoute.assertShown(confirm, "北京市西城区金融大街25号");
		CardRoute.click(confirm.getWindow().getDecorView(), "确认");

		Activity done = BookingRoute.pageShowing(main, NTCommonActivity.class, "预约成功");
		java.util.List<CoinHandler.Booking> bookings = CoinHandler.book(server.data()).bookings;
		CoinHandler.Booking booking = bookings.get(bookings.size() - 1);
		assertEquals(5, booking.pieces);
		assertEquals("110102001", booking.branch[0]);
		assertEquals(day.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE), booking.date);
		AccountsRoute.assertShown(done, "预约码：" + booking.code + "\n纪念币：乙巳蛇年贺岁纪念币\n兑换网点：北京西城支行\n兑换日期："
				+ shown + "\n预约数量：5枚");
	}

	/** 预约查询 as 王小明, who booked 2 和字书法纪念币 at 北京朝阳支行: changes the booking to 3 pieces */
	@Test
	public void aBookingIsChanged() {
		MainActivity main = BookingRoute.bookingMenu(false);
		Activity list = bookings(main);
		CardRoute.click(list.getWindow().getDecorView(), "修改");
		Activity edit = BookingRoute.pageShowing(main, NTCommonActivity.class, "北京朝阳支行");
		CardRoute.type(edit, R.id.coin_edit_num, "3");
		CardRoute.click(edit.getWindow().getDecorView(), "下一步");
		Activity confirm = BookingRoute.pageShowing(main, NTCommonActivity.class, "请确认修改信息");
		AccountsRoute.assertShown(confirm, "3枚/张");
		CardRoute.click(confirm.getWindow().getDecorView(), "确认");
		BookingRoute.pageShowing(main, NTCommonActivity.class, "预约修改成功");
		assertEquals(3, CoinHandler.book(server.data()).bookings.get(0).pieces);
	}

	/** 预约查询 as 王小明: his booking is cancelled and the list, asked again, is empty */
	@Test
	public void aBookingIsCancelled() {
		MainActivity main = BookingRoute.bookingMenu(false);
		Activity list = bookings(main);
		CardRoute.click(list.getWindow().getDecorView(), "撤销");
		AccountsRoute.press(AccountsRoute.awaitDialog("确定撤销和字书法纪念币的预约吗？"), "确定");
		AccountsRoute.assertShown(list, "暂无预约记录");
		assertEquals("2", CoinHandler.book(server.data()).bookings.get(0).status);
	}

	/** 预约兑换纪念币, 预约查询 and 王小明's check: the list of his bookings */
	private Activity bookings(MainActivity main) {
		AccountsRoute.click(AccountsRoute.awaitPage(main, BusinessAppointmentAct.class).getWindow().getDecorView(),
				"预约兑换纪念币");
		CardRoute.click(BookingRoute.pageShowing(main, NTCommonActivity.class, "预约查询").getWindow().getDecorView(),
				"预约查询");
		Activity login = BookingRoute.pageShowing(main, NTCommonActivity.class, "获取验证码");
		CardRoute.type(login, R.id.coin_login_name, "王小明");
		CardRoute.type(login, R.id.coin_login_id_no, "11010519491231002X");
		CardRoute.type(login, R.id.coin_login_phone, PHONE);
		sendSms(login);
		assertTrue("the SMS code is sent", StartRun.await(
				() -> "短信验证码已发送至139****5678".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
		CardRoute.type(login, R.id.coin_login_sms, server.data().lastSmsTo(PHONE).code);
		CardRoute.click(login.getWindow().getDecorView(), "下一步");
		Activity list = BookingRoute.pageShowing(main, NTCommonActivity.class, "和字书法纪念币");
		AccountsRoute.assertShown(list, "预约码：" + CoinHandler.book(server.data()).bookings.get(0).code + "\n"
				+ BookingAddView.formatDate(CoinHandler.book(server.data()).bookings.get(0).date) + " 2枚\n北京朝阳支行");
		return list;
	}

	/** the 附加码 used last */
	private String captcha;

	/** a new 附加码 as its image shows it, then 获取验证码 */
	private void sendSms(Activity login) {
		ImageView image = (ImageView) login.findViewById(R.id.coin_login_captcha_image);
		assertTrue("a new 附加码 shows", StartRun.await(() -> image.getDrawable() != null
				&& server.data().lastCaptcha() != null && !server.data().lastCaptcha().equals(captcha)));
		captcha = server.data().lastCaptcha();
		CardRoute.type(login, R.id.coin_login_captcha, captcha);
		CardRoute.click(login.getWindow().getDecorView(), "获取验证码");
	}

	/** the list of the dialog shown last (the area page's districts) */
	private static AdapterView<?> dialogList() {
		assertTrue("the districts show", StartRun.await(() -> ShadowDialog.getLatestDialog() != null
				&& find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), AdapterView.class) != null));
		return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), AdapterView.class);
	}

	/** Taps the day of the month in the calendar dialog. */
	private static void pickDay(int dayOfMonth) {
		Dialog calendar = ShadowDialog.getLatestDialog();
		AdapterView<?> grid = find(calendar.getWindow().getDecorView(), AdapterView.class);
		assertTrue("the calendar shows", grid != null);
		CardRoute.clickRow(grid, String.valueOf(dayOfMonth));
	}

	private static <T> T find(View view, Class<T> cls) {
		if (cls.isInstance(view)) {
			return cls.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), cls);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
