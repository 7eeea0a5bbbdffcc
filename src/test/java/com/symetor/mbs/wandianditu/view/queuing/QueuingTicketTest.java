package com.symetor.mbs.wandianditu.view.queuing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.brinolin.main.R;
import com.symetor.account.AccountsRoute;
import com.symetor.biz.MainActivity;
import com.symetor.business_appointment.BookingRoute;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.mbs.wandianditu.mapquery.CCBBranchMapMainActivity;
import com.symetor.menu.MenuAction;
import com.vellarex.mobilepayment.ysh.LifeRun;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * 排队取号 (job 104) on the branch map (menu code map_query): the logged-in customer's queue
 * numbers taken at branches, from the bank.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class,
		ShadowGroupActivityGroup.class })
public class QueuingTicketTest {

	private static BankServer server;

	@BeforeClass
	public static void startBank() throws Exception {
		server = TestBank.start();
	}

	@AfterClass
	public static void stopBank() {
		server.stop();
	}

	@Test
	public void myQueueNumbersAreListed() {
		MainActivity main = StartRun.launch();
		AccountsRoute.logInFromHome(main);
		MenuAction.startAction(StartRun.home(main), "map_query", null);
		CCBBranchMapMainActivity page = AccountsRoute.awaitPage(main, CCBBranchMapMainActivity.class);
		page.findViewById(R.id.module_queuing).performClick();
		assertTrue("the queue numbers window opens", LifeRun.await(10, () -> shadowOf(RuntimeEnvironment.getApplication())
				.getLatestPopupWindow() instanceof MyQueuingWindow));
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		AdapterView<?> list = (AdapterView<?>) window.getContentView().findViewById(R.id.ticket_list);
		assertNotNull("the window's list", list);
		assertTrue("the ticket is listed: " + BookingRoute.rows(list),
				LifeRun.await(15, () -> BookingRoute.rows(list).contains("我的排号：A012（排号中）")));
	}
}
