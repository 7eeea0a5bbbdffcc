package com.solvodor.business.life.bankmedical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinolin.main.R;
import com.solvodor.business.life.bankmedical.view.BankMedicalActivity;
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

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Job 86, the bank-hospital service (银医服务, item p01011): from the life-payment home to the
 * hospitals of the city taking part (JFA019), each with its department, hours and level, and the
 * action its products allow (挂号 for registration only, the manage panel for both); 挂号 asks for
 * the hospital's departments (JFA011) and starts the booking with them.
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
}
