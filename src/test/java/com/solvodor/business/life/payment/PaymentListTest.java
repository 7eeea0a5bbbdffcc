package com.solvodor.business.life.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.brinolin.main.R;
import com.solvodor.business.life.payment.model.PaymentRecord;
import com.solvodor.business.life.payment.service2.PaymentRequestManager;
import com.solvodor.business.life.payment.view.PaymentListActivity;
import com.solvodor.framework.NTCommonActivity;
import com.solvodor.framework.ResultTask;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.setting.SecurityRoute;
import com.vellarex.mobilepayment.ysh.LifeRun;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * The modular payment list (item pq_001): from the life-payment home, signed in when the
 * list asks, the customer's payments of the period picked (JF8183), paid or still unpaid, and a
 * listed payment's details.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class PaymentListTest {

	private static BankServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		server = TestBank.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** the records the list shows, as "type bill fee" */
	private static List<String> rows(PaymentListActivity page) {
		ListView list = (ListView) page.findViewById(R.id._payment_list_lv);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof PaymentRecord) {
				PaymentRecord r = (PaymentRecord) item;
				rows.add(r.getType() + " " + r.getHouse() + " " + r.getFee());
			}
		}
		return rows;
	}

	private static String text(android.app.Activity page, int id) {
		return ((android.widget.TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void paymentsOfThePeriodPickedAreListed() {
		com.vellarex.mobilepayment.ysh.LifeServiceActivity life = LifeRun.openLifePayments(StartRun.launch());
		while (org.robolectric.Shadows.shadowOf(life.getApplication()).getNextStartedActivity() != null) {
			// the pages opened on the way (the life guide) are not the login
		}
		LifeRun.tapItem(life, "缴费历史记录");
		PaymentListActivity page = LifeRun.awaitActivity(PaymentListActivity.class, 10);
		assertNotNull("the payment list opens", page);
		SecurityRoute.logInWhenAsked();
		assertTrue("nothing was paid today", LifeRun.await(10,
				() -> page.findViewById(R.id._payment_list_empty).getVisibility() == View.VISIBLE));

		page.findViewById(R.id._payment_list_btn_last_month).performClick();
		assertTrue(LifeRun.await(10, () -> rows(page).contains("电费 E2024100001 190.00")));
		assertEquals(1, rows(page).size());
		ListView list = (ListView) page.findViewById(R.id._payment_list_lv);
		list.getAdapter().getView(0, null, list).findViewById(R.id._payment_list_item_details).performClick();
		NTCommonActivity[] detail = new NTCommonActivity[1];
		assertTrue("the payment's details open", LifeRun.await(10, () -> (detail[0] = LifeRun.awaitActivity(
				NTCommonActivity.class, 0)) != null && detail[0].findViewById(R.id.ysh_payment_detail_type) != null));
		assertEquals("缴费项目：电费", text(detail[0], R.id.ysh_payment_detail_type));
		assertEquals("缴费号码：E2024100001", text(detail[0], R.id.ysh_payment_detail_bill));
		assertEquals("缴费金额：190.00元", text(detail[0], R.id.ysh_payment_detail_amount));
		assertEquals("缴费状态：缴费成功", text(detail[0], R.id.ysh_payment_detail_status));
		page.findViewById(R.id._payment_list_btn_prev_month).performClick();
		assertTrue(LifeRun.await(10, () -> rows(page).contains("水费 W2024090001 80.20")));

		page.findViewById(R.id._payment_list_tab_unpaid).performClick();
		assertTrue(LifeRun.await(10, () -> rows(page).size() == 3));
		assertTrue(rows(page).toString(), rows(page).contains("燃气费 G2024110001 64.00"));
	}

	/** runs after paymentsOfThePeriodPickedAreListed (names in order), whose login the single sign-on keeps */
	@Test
	public void unpaidTabPickedWhileThePeriodLoadsShowsOnlyUnpaidBills() {
		com.vellarex.mobilepayment.ysh.LifeServiceActivity life = LifeRun.openLifePayments(StartRun.launch());
		while (org.robolectric.Shadows.shadowOf(life.getApplication()).getNextStartedActivity() != null) {
			// the pages opened on the way (the life guide) are not the login
		}
		LifeRun.tapItem(life, "缴费历史记录");
		PaymentListActivity page = LifeRun.awaitActivity(PaymentListActivity.class, 10);
		assertNotNull("the payment list opens", page);
		if (!com.solvodor.framework.service.SsoController.getInstance().isLoggedIn()) {
			SecurityRoute.logInWhenAsked();
		}
		assertTrue("nothing was paid today", LifeRun.await(10,
				() -> page.findViewById(R.id._payment_list_empty).getVisibility() == View.VISIBLE));

		// the unpaid tab is picked before last month's paid records arrive; both answers are in once
		// a task queued behind the two queries has run
		page.findViewById(R.id._payment_list_btn_last_month).performClick();
		page.findViewById(R.id._payment_list_tab_unpaid).performClick();
		java.util.concurrent.atomic.AtomicBoolean answered = new java.util.concurrent.atomic.AtomicBoolean();
		PaymentRequestManager.getInstance().submit(new ResultTask((result, error) -> answered.set(true)) {
			@Override
			protected Object execute() {
				return null;
			}
		});
		assertTrue(LifeRun.await(10, answered::get));
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(rows(page).toString(), 3, rows(page).size());
		assertTrue(rows(page).toString(), rows(page).contains("燃气费 G2024110001 64.00"));
		assertFalse(rows(page).toString(), rows(page).contains("电费 E2024100001 190.00"));
	}
}
