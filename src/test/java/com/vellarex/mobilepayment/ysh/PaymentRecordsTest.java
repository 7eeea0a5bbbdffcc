package com.vellarex.mobilepayment.ysh;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brinolin.main.R;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.vellarex.mobilepayment.ysh.myfee.MyFeeRecordDetailActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.List;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Payment records (我的缴费 → 缴费记录): the logged-in customer's life payments from the
 * server, newest first, and one record's detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class PaymentRecordsTest {

	private static BankServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		server = TestBank.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void recordsListTheCustomersPaymentsAndOnesDetail() {
		LifeServiceActivity life = LifeRun.openLifePayments(StartRun.launch());
		LifeRun.tapItem(life, "我的缴费");
		PopupWindow menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("the 我的缴费 menu pops up", menu);
		menu.getContentView().findViewById(R.id.btn2).performClick();

		MyFavorPaymentActivity records = LifeRun.awaitActivity(MyFavorPaymentActivity.class, 10);
		assertNotNull("the payment records open", records);
		assertTrue("asked to log in", LifeRun.await(10, () -> LifeRun.dialogWith(records.getString(R.string.ysh_immediate_login)) != null));
		Dialog ask = LifeRun.dialogWith(records.getString(R.string.ysh_immediate_login));
		TestBank.findByText(ask, records.getString(R.string.ysh_immediate_login)).performClick();
		LifeRun.logIn(records, "zhangsan", "a123456");

		ListView list = (ListView) records.findViewById(R.id.lv_fee_list);
		assertTrue("the records are listed", LifeRun.await(10, () -> list.getAdapter().getCount() == 2));
		List<String> texts = StartRun.visibleTexts(list);
		assertTrue(texts.toString(), texts.contains("北京市供电公司"));
		assertTrue(texts.toString(), texts.contains("190.00"));
		assertTrue(texts.toString(), texts.contains("80.20"));
		// newest first: the electricity bill of last month
		assertTrue(texts.indexOf("190.00") < texts.indexOf("80.20"));

		// a month's records (last month's button) come from the month query
		records.findViewById(R.id.btnTwo).performClick();
		assertTrue("only last month's record", LifeRun.await(10, () -> list.getAdapter().getCount() == 1));
		assertTrue(StartRun.visibleTexts(list).contains("190.00"));

		list.performItemClick(list.getChildAt(0), 0, 0);
		MyFeeRecordDetailActivity detail = LifeRun.awaitActivity(MyFeeRecordDetailActivity.class, 10);
		assertNotNull("the record's detail opens", detail);
		assertTrue("the detail comes from the server", LifeRun.await(10, () -> StartRun
				.visibleTexts(detail.getWindow().getDecorView()).contains("20241110100002")));
		assertTrue(StartRun.visibleTexts(detail.getWindow().getDecorView()).contains("6217000010001234567"));
	}

	@Test
	public void aMonthWithoutRecordsSaysSoToTheLoggedInCustomer() {
		LifeServiceActivity life = LifeRun.openLifePayments(StartRun.launch());
		LifeRun.tapItem(life, "我的缴费");
		PopupWindow menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.btn2).performClick();
		MyFavorPaymentActivity records = LifeRun.awaitActivity(MyFavorPaymentActivity.class, 10);
		assertNotNull("the payment records open", records);
		assertTrue(LifeRun.await(10, () -> LifeRun.dialogWith(records.getString(R.string.ysh_immediate_login)) != null));
		TestBank.findByText(LifeRun.dialogWith(records.getString(R.string.ysh_immediate_login)),
				records.getString(R.string.ysh_immediate_login)).performClick();
		LifeRun.logIn(records, "zhangsan", "a123456");
		ListView list = (ListView) records.findViewById(R.id.lv_fee_list);
		assertTrue(LifeRun.await(10, () -> list.getAdapter().getCount() == 2));

		// three months back the customer paid nothing
		records.findViewById(R.id.btnFour).performClick();
		assertTrue("no records", LifeRun.await(10, () -> LifeRun.dialogWith(records.getString(R.string.ysh_not_has_record_input_selected)) != null
				|| LifeRun.dialogWith(records.getString(R.string.ysh_not_login)) != null));
		assertNull("not told to log in", LifeRun.dialogWith(records.getString(R.string.ysh_not_login)));
	}
}
