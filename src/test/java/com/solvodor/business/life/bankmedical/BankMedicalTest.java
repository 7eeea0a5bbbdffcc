package com.solvodor.business.life.bankmedical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinolin.main.R;
import com.solvodor.business.life.bankmedical.view.BankMedicalActivity;
import com.solvodor.framework.NTCommonActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.vellarex.mobilepayment.ysh.LifeRun;
import com.vellarex.mobilepayment.ysh.LifeServiceActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

import standin.bank.BankData;
import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * The bank-hospital service (银医服务, item p01011): from the life-payment home to the
 * hospitals of the city taking part (JFA019), each with its department, hours and level, and the
 * action its products allow (挂号 for registration only, the manage panel for both); 挂号 asks for
 * the hospital's departments (JFA011) and starts the booking with them; a booking picks the clinic,
 * the type, the doctor (JFA012) and a time (JFA013), then pays the fee (A26818) from a signed account
 * with the SMS code (A26129).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class BankMedicalTest {

	private static BankServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		server = TestBank.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void cityHospitalsAreListed() {
		LifeServiceActivity life = LifeRun.openLifePayments(StartRun.launch());
		LifeRun.tapItem(life, "银医服务");
		BankMedicalActivity medical = LifeRun.awaitActivity(BankMedicalActivity.class, 10);
		assertNotNull("the bank-hospital page opens", medical);
		ListView list = (ListView) medical.findViewById(R.id.list_hospitals);
		assertTrue("the city's hospitals are listed",
				LifeRun.await(10, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
		// the community station offers neither registration nor payment: not listed
		assertEquals(2, list.getAdapter().getCount());

		View first = list.getAdapter().getView(0, null, list);
		assertEquals("北京协和医院", text(first, R.id.nameTxt));
		assertEquals("内科", text(first, R.id.tv_keshi));
		assertEquals("08:00-17:00【三级甲等】", text(first, R.id.timeTxt));
		assertEquals("挂号", text(first, R.id.btn_open));

		View second = list.getAdapter().getView(1, null, list);
		assertEquals("北京儿童医院", text(second, R.id.nameTxt));
		assertEquals(View.VISIBLE, second.findViewById(R.id.hosmanage).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.banner_open_or_binded).getVisibility());
		assertEquals("北京市", ((android.widget.Button) medical.findViewById(R.id.btn_bank_medical_city)).getText().toString());
	}

	@Test
	public void cityWithoutHospitalsShowsItsMessage() {
		LifeServiceActivity life = LifeRun.openLifePayments(StartRun.launch());
		LifeRun.pickCity(life, "辽宁", "沈阳市");
		LifeRun.tapItem(life, "银医服务");
		BankMedicalActivity medical = LifeRun.awaitActivity(BankMedicalActivity.class, 10);
		assertNotNull("the bank-hospital page opens", medical);
		assertTrue(LifeRun.await(10,
				() -> LifeRun.latestDialogText().contains("您选择的城市尚未开通该项目的缴费支付服务")));
		ListView list = (ListView) medical.findViewById(R.id.list_hospitals);
		assertTrue(list.getAdapter() == null || list.getAdapter().getCount() == 0);
	}

	@Test
	public void registrationStartsWithTheHospitalsDepartments() {
		LifeServiceActivity life = LifeRun.openLifePayments(StartRun.launch());
		LifeRun.tapItem(life, "银医服务");
		BankMedicalActivity medical = LifeRun.awaitActivity(BankMedicalActivity.class, 10);
		ListView list = (ListView) medical.findViewById(R.id.list_hospitals);
		assertTrue(LifeRun.await(10, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_open).performClick();

		com.solvodor.framework.NTCommonActivity page = LifeRun.awaitActivity(com.solvodor.framework.NTCommonActivity.class, 10);
		assertNotNull("the booking opens with the departments", page);
		assertEquals("预约挂号", ((TextView) page.findViewById(com.symetor.mbs.R.id._top_view_2_title_tv)).getText().toString());
		assertEquals("北京协和医院", com.solvodor.business.life.bankmedical.navigation.BankMedicalNavigator.getInstance()
				.getBookingRequest().getPrescription().getHospitalName());
	}

	/** picks the option whose name contains text from the popup the page opened */
	private static void pick(String text) {
		android.widget.PopupWindow popup = org.robolectric.Shadows
				.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("a selector opened", popup);
		android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) popup.getContentView().findViewById(R.id.option_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((com.solvodor.framework.model.NamedValue) list.getAdapter().getItem(i)).getName().contains(text)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(text + " not offered");
	}

	/** the newest page of the framework's page host showing the view id */
	private static NTCommonActivity page(int id) {
		assertTrue(LifeRun.await(10, () -> LifeRun.awaitActivity(NTCommonActivity.class, 0) != null
				&& LifeRun.awaitActivity(NTCommonActivity.class, 0).findViewById(id) != null));
		return LifeRun.awaitActivity(NTCommonActivity.class, 0);
	}

	@Test
	public void bookingIsPaidFromASignedAccount() {
		BankData.Account account = server.data().findAnyAccount("6217000010001234567");
		java.math.BigDecimal before = account.balance();
		LifeServiceActivity life = LifeRun.openLifePayments(StartRun.launch());
		LifeRun.tapItem(life, "银医服务");
		BankMedicalActivity medical = LifeRun.awaitActivity(BankMedicalActivity.class, 10);
		ListView list = (ListView) medical.findViewById(R.id.list_hospitals);
		assertTrue(LifeRun.await(10, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
		list.getAdapter().getView(0, null, list).findViewById(R.id.bookingRoot).performClick();
		TestBank.findByText(LifeRun.dialogWith("是否预约北京协和医院挂号？"), "确定").performClick();

		NTCommonActivity select = page(R.id.booking_department);
		select.findViewById(R.id.booking_next).performClick();
		assertTrue(LifeRun.await(5, () -> LifeRun.latestDialogText().contains("请选择科室")));
		select.findViewById(R.id.booking_department).performClick();
		pick("心内科");
		select.findViewById(R.id.booking_type).performClick();
		pick("专家门诊");
		select.findViewById(R.id.booking_next).performClick();

		ListView doctors = (ListView) page(R.id.booking_doctor_list).findViewById(R.id.booking_doctor_list);
		android.widget.Adapter found = ((android.widget.HeaderViewListAdapter) doctors.getAdapter()).getWrappedAdapter();
		assertEquals("the clinic's chief physician", 1, found.getCount());
		doctors.performItemClick(null, 0, 0);
		ListView times = (ListView) page(R.id.booking_time_list).findViewById(R.id.booking_time_list);
		assertEquals(6, times.getAdapter().getCount());
		times.performItemClick(null, 0, 0);

		NTCommonActivity submit = page(R.id.booking_submit);
		assertEquals("王建国", text(submit.getWindow().getDecorView(), R.id.booking_doctor));
		assertEquals("50.00元", text(submit.getWindow().getDecorView(), R.id.booking_fee));
		while (org.robolectric.Shadows.shadowOf(life.getApplication()).getNextStartedActivity() != null) {
			// the pages opened on the way are not the login
		}
		submit.findViewById(R.id.booking_submit).performClick();
		com.symetor.setting.SecurityRoute.logInWhenAsked();

		NTCommonActivity accounts = page(R.id.booking_pay_account);
		assertTrue("the accounts signed at the hospital are known", LifeRun.await(10, () -> !com.solvodor.business.life.bankmedical
				.navigation.BankMedicalNavigator.getInstance().getBookingRequest().getItems().isEmpty()));
		accounts.findViewById(R.id.booking_pay_account).performClick();
		pick("备用卡");
		assertTrue(LifeRun.await(5, () -> LifeRun.latestDialogText().contains("该账户尚未在本医院签约银医服务")));
		accounts.findViewById(R.id.booking_pay_account).performClick();
		pick("工资卡");
		accounts.findViewById(R.id.booking_patient).performClick();
		pick("YB0010001");
		accounts.findViewById(R.id.booking_account_submit).performClick();
		assertTrue(LifeRun.await(5, () -> LifeRun.dialogWith("确认预约挂号并支付挂号费50.00元？") != null));
		TestBank.findByText(LifeRun.dialogWith("确认预约挂号并支付挂号费50.00元？"), "确定").performClick();

		NTCommonActivity confirm = page(R.id.mobile_payment_confirm_submit);
		assertEquals("北京协和医院", text(confirm.getWindow().getDecorView(), R.id.hospital));
		confirm.findViewById(com.symetor.android.mif.R.id.ccb_nt_payment_rbtn_resend_sms).performClick();
		assertTrue("the SMS code is sent", LifeRun.await(10, () -> server.data().lastSmsTo("13800138000") != null));
		((android.widget.EditText) confirm.findViewById(com.symetor.android.mif.R.id.ccb_nt_payment_inp_verification_code))
				.setText(server.data().lastSmsTo("13800138000").code);
		confirm.findViewById(R.id.mobile_payment_confirm_submit).performClick();

		NTCommonActivity done = page(R.id.booking_success_title);
		String result = text(done.getWindow().getDecorView(), R.id.booking_success_title);
		assertTrue(result, result.startsWith("预约成功\n预约单号：YY") && result.contains("心内科\n王建国"));
		assertEquals(before.subtract(new java.math.BigDecimal("50.00")), account.balance());
	}
}
