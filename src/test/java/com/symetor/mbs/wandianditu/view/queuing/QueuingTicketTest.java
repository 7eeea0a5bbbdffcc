package com.symetor.mbs.wandianditu.view.queuing;

import static org.junit.Assert.assertFalse;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * 排队取号 (job 104) on the branch map (menu code map_query): the logged-in customer's queue
 * numbers taken at branches, from the bank; a number's detail (NWD012) cancels it at the bank.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class,
		ShadowGroupActivityGroup.class })
public class QueuingTicketTest {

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
	public void myQueueNumbersAreListed() {
		myQueueNumbers();
	}

	@Test
	public void aQueueNumberOpenedIsCancelledAtTheBank() {
		AdapterView<?> list = myQueueNumbers();
		list.getChildAt(0).findViewById(R.id.btn_ticket_detail).performClick();
		assertTrue("the number's detail opens", LifeRun.await(10, () -> shadowOf(RuntimeEnvironment.getApplication())
				.getLatestPopupWindow() instanceof TicketDetailPopup));
		PopupWindow detail = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue("the bank's reply is shown: " + StartRun.visibleTexts(detail.getContentView()),
				LifeRun.await(15, () -> StartRun.visibleTexts(detail.getContentView()).containsAll(java.util.Arrays.asList(
						"网点名称：北京分行营业部", "排队票号：A012（排号中）", "验证码：3581", "业务类型：个人现金业务"))));
		assertFalse("the bank no longer holds A012", server.data().branch.tickets.stream().anyMatch(t -> "A012".equals(t.queueNo)));
	}

	/** the customer's queue numbers, from home: log in, menu map_query, the queuing module */
	private static AdapterView<?> myQueueNumbers() {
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
		return list;
	}
}
