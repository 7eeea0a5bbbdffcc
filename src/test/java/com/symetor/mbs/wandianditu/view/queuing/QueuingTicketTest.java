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
import standin.bank.BranchData;
import standin.bank.TestBank;

/**
 * 排队取号 on the branch map (menu code map_query): the logged-in customer's queue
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

	/** with the bank's 预约预处理 switch off: the branch map shows its 排队取号 tab (hidden while it is on) */
	@Test
	public void aQueueNumberOpenedIsCancelledAtTheBank() {
		server.data().commonParams.remove("YuYueYuChuLi");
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

	/**
	 * 排队取号 on a branch's detail (NWD007): a number now, for the business picked (NWD010, NWD009);
	 * the ticket the bank keeps is shown
	 */
	@Test
	public void aNumberIsTakenAtABranch() {
		MainActivity main = StartRun.launch();
		AccountsRoute.logInFromHome(main);
		MenuAction.startAction(StartRun.home(main), "map_query", null);
		CCBBranchMapMainActivity page = AccountsRoute.awaitPage(main, CCBBranchMapMainActivity.class);
		page.findViewById(R.id.mode_list).performClick();
		com.symetor.creditcar.CardRoute.clickRow(page, R.id.result_list, "北京分行营业部");
		com.symetor.mbs.wandianditu.view.OutletsDetailActivity detail = AccountsRoute.awaitPage(main,
				com.symetor.mbs.wandianditu.view.OutletsDetailActivity.class);
		detail.findViewById(R.id.btn_queuing).performClick();
		PopupWindow periods = awaitPopup(PeriodSelectWindow.class);
		periods.getContentView().findViewById(R.id.number_booking_layout_instantQueuing).performClick();
		awaitPopup(BusinessTypeSelectWindow.class);
		com.symetor.creditcar.CardRoute.choose("个人非现金业务");
		PopupWindow check = awaitPopup(QueuingMessageCheckWindow.class);
		check.getContentView().findViewById(R.id.vip_okBtn).performClick();
		PopupWindow done = awaitPopup(BookingSuccessView.class);
		BranchData.Ticket t = server.data().branch.tickets.get(server.data().branch.tickets.size() - 1);
		assertTrue("A013 kept for 个人非现金业务", "A013".equals(t.queueNo) && "个人非现金业务".equals(t.business));
		assertTrue("the ticket is shown: " + StartRun.visibleTexts(done.getContentView()), StartRun.visibleTexts(
				done.getContentView()).containsAll(java.util.Arrays.asList("网点名称：北京分行营业部", "业务类型：个人非现金业务",
						"手机号：1380***8000", "验证码：" + t.verifyCode)));
	}

	/** 网点查询与预约 (the bank's switch YuYueYuChuLi on), 排队取号: the customer's numbers, one number's detail from the bank */
	@Test
	public void myQueueNumbersFromTheBookingMenu() {
		String entry = "网点查询\n与预约";
		MainActivity main = com.symetor.transfer.TransferRoute.openDiscover(entry);
		AccountsRoute.awaitPage(main, com.symetor.mbs.booking_v2.view.menu.BookingV2Menu.class)
				.findViewById(R.id.queuing_layout).performClick();
		com.symetor.setting.SecurityRoute.logInWhenAsked();
		CustomerQueuingTicketListActivity list = LifeRun.awaitActivity(CustomerQueuingTicketListActivity.class, 15);
		assertNotNull("my queue numbers", list);
		AdapterView<?> tickets = (AdapterView<?>) list.findViewById(R.id.ticket_list);
		assertTrue("the ticket is listed: " + BookingRoute.rows(tickets),
				LifeRun.await(15, () -> BookingRoute.rows(tickets).contains("我的排号：A012（排号中）")));
		tickets.getChildAt(0).findViewById(R.id.btn_ticket_detail).performClick();
		QueuingTicketDetailActivity detail = LifeRun.awaitActivity(QueuingTicketDetailActivity.class, 15);
		assertNotNull("the number's detail", detail);
		assertTrue("the bank's reply is shown", LifeRun.await(15, () -> StartRun.visibleTexts(detail.getWindow().getDecorView())
				.containsAll(java.util.Arrays.asList("网点名称：北京分行营业部", "排队票号：A012（排号中）", "验证码：3581"))));
	}

	/** 预约取号's form for a branch whose bookable date has no time left: it opens, the date shown, no time */
	@Test
	public void aDateWithNoTimeLeftOpensTheBookingForm() {
		StartRun.launch();
		com.symetor.mbs.wandianditu.model.QueueBranch outlet = new com.symetor.mbs.wandianditu.model.QueueBranch();
		outlet.setLabel("北京分行营业部");
		outlet.setLocation(new com.symetor.mbs.wandianditu.model.Branch());
		com.symetor.mbs.wandianditu.data.BookingInfo booking = new com.symetor.mbs.wandianditu.data.BookingInfo();
		booking.setOutlet(outlet);
		com.symetor.mbs.wandianditu.model.QueueSummary day = new com.symetor.mbs.wandianditu.model.QueueSummary();
		day.setDate(new java.util.GregorianCalendar(2026, 11, 18).getTime());
		day.setTickets(new java.util.ArrayList<>());
		java.util.Map<String, Object> reply = new java.util.HashMap<>();
		reply.put("dates", java.util.Arrays.asList(day));
		com.symetor.mbs.wandianditu.controller.BookingPreprocessingController controller =
				com.symetor.mbs.wandianditu.controller.BookingPreprocessingController.getInstance();
		org.robolectric.util.ReflectionHelpers.setField(controller, "bookingInfo", booking);
		controller.setResult(reply);
		com.symetor.mbs.wandianditu.view.booking.BookingQueuingConfirmActivity form = org.robolectric.Robolectric
				.buildActivity(com.symetor.mbs.wandianditu.view.booking.BookingQueuingConfirmActivity.class).setup().get();
		AccountsRoute.assertShown(form, "2026/12/18");
		assertTrue("no time", ((android.widget.TextView) form.findViewById(R.id.lbl_booking_time)).getText().length() == 0);
	}

	private static PopupWindow awaitPopup(Class<? extends PopupWindow> cls) {
		assertTrue(cls.getSimpleName() + " opens", LifeRun.await(15,
				() -> cls.isInstance(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow())));
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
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
