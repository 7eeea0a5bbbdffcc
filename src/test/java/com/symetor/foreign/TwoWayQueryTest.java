package com.symetor.foreign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.foreign.twowaytrade.NobleMetalTradingMarketOldAct;
import com.symetor.foreign.twowaytrade.margin.NobleMetalMarginCalendarAct;
import com.symetor.foreign.twowaytrade.margin.NobleMetalMarginDetailAct;
import com.symetor.foreign.twowaytrade.margin.NobleMetalMarginInquiryAct;
import com.symetor.foreign.twowaytrade.margin.NobleMetalMarginInquiryDetAct;
import com.symetor.foreign.twowaytrade.margin.NobleMetalMarginInquiryDetNoDataAct;
import com.symetor.foreign.twowaytrade.margin.NobleMetalMarginMainAct;
import com.symetor.foreign.twowaytrade.mixquery.NobleMetalMixQueryAct;
import com.symetor.foreign.twowaytrade.ktkc.GoldTwowayTradeKTKCActivity;
import com.symetor.foreign.twowaytrade.mixquery.holdpositionquery.HoldPositionQueryAct;
import com.symetor.foreign.twowaytrade.mixquery.holdpositionquery.HoldPositionQueryDetailAct;
import com.symetor.foreign.twowaytrade.mixquery.pendingorderquery.PendingOrderQueryAct;
import com.symetor.foreign.twowaytrade.mixquery.pendingorderquery.PendingOrderQueryDetailAct;
import com.symetor.foreign.twowaytrade.mixquery.pendingorderquery.PendingOrderQuerySummAct;
import com.symetor.foreign.twowaytrade.mixquery.pendingorderquery.addorder.AddOrderAct;
import com.symetor.foreign.twowaytrade.mixquery.pendingorderquery.addorder.AddOrderConfAct;
import com.symetor.foreign.twowaytrade.mixquery.pendingorderquery.addorder.AddOrderInfoAct;
import com.symetor.foreign.twowaytrade.mixquery.pendingorderquery.addorder.AddOrderSuccAct;
import com.symetor.foreign.twowaytrade.mixquery.pendingorderquery.cancelorder.CancelOrderSuccAct;
import com.symetor.foreign.twowaytrade.mixquery.pendingorderquery.cancelorder.CancelOrderTwoWayConfAct;
import com.symetor.foreign.twowaytrade.mixquery.transactionquery.TransactionQueryAct;
import com.symetor.foreign.twowaytrade.mixquery.transactionquery.TransactionQueryDetailAct;
import com.symetor.foreign.twowaytrade.mixquery.transactionquery.TransactionQuerySummAct;
import com.symetor.foreign.twowaytrade.signing.NobleMetalSigningConfirmAct;
import com.symetor.foreign.twowaytrade.signing.NobleMetalSigningMainAct;
import com.symetor.foreign.twowaytrade.signing.NobleMetalSigningSuccessAct;
import com.symetor.invest.InvestRoute;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.math.BigDecimal;

import standin.bank.BankData;
import standin.bank.BankServer;
import standin.bank.TestBank;
import standin.bank.TwoWayBook;

/**
 * Two-way precious metals queries: the board's query tab, its menu, the positions
 * the customer holds (a position's detail, closing from it), the trades done (a trade's detail),
 * a pending order cancelled from its detail, an order added to a pending one (closing what it
 * opens, at a profit and a stop-loss price), the signing offered to a customer who has not
 * signed, and the moves of a margin account; the query dates picked in the calendars; the
 * no-records page (nothing in the app opens it; started by its own intent).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class TwoWayQueryTest {

	private static BankServer server;

	@BeforeClass
	public static void servers() throws IOException {
		server = FxRoute.servers();
	}

	private static TwoWayBook.Customer zhang() {
		BankData data = server.data();
		return data.fx.twoWay.customer(data.findCustomer("zhangsan"));
	}

	/** 张三 holds 3 of the dollar platinum contract */
	@Before
	public void holding() {
		TwoWayBook.Position p = new TwoWayBook.Position();
		p.amount = new BigDecimal("3");
		p.price = new BigDecimal("980.00");
		p.margin = new BigDecimal("294.00");
		synchronized (zhang()) {
			zhang().positions.put("XPT/USD/C", p);
		}
	}

	@After
	public void sold() {
		synchronized (zhang()) {
			zhang().positions.remove("XPT/USD/C");
		}
	}

	/** the board's query menu, then one of its entries */
	private static MainActivity menu(String entry) {
		MainActivity main = FxRoute.openLoggedIn("t_sxjy");
		NobleMetalTradingMarketOldAct board = FxRoute.page(main, NobleMetalTradingMarketOldAct.class);
		FxRoute.tap(board, R.id.query_button_layout);
		NobleMetalMixQueryAct menu = FxRoute.page(main, NobleMetalMixQueryAct.class);
		FxRoute.click(menu.getWindow().getDecorView(), entry);
		return main;
	}

	@Test
	public void positionsShowWhatIsHeld() {
		MainActivity main = menu("持仓查询");
		HoldPositionQueryAct positions = FxRoute.page(main, HoldPositionQueryAct.class);
		FxRoute.assertContains(positions, "美元账户铂金");
		FxRoute.assertContains(positions, "3.0盎司");

		FxRoute.click(positions.getWindow().getDecorView(), "美元账户铂金");
		HoldPositionQueryDetailAct detail = FxRoute.page(main, HoldPositionQueryDetailAct.class);
		FxRoute.assertContains(detail, "980.00美元/盎司");
		// closing from the detail, at the bank's price now
		FxRoute.tap(detail, R.id.fm_kt_kc_linearlayout);
		GoldTwowayTradeKTKCActivity close = FxRoute.page(main, GoldTwowayTradeKTKCActivity.class);
		FxRoute.assertContains(close, "空头平仓");
	}

	@Test
	public void tradesShowWhatWasDone() {
		TwoWayBook.Trade t = new TwoWayBook.Trade();
		t.variety = "XAG/USD/C";
		t.ocFlag = "O";
		t.amount = new BigDecimal("7.5");
		t.price = new BigDecimal("24.10");
		t.time = java.time.LocalDate.now() + " 10:15:00";
		synchronized (zhang()) {
			zhang().trades.add(t);
		}
		MainActivity main = menu("成交查询");
		TransactionQueryAct query = FxRoute.page(main, TransactionQueryAct.class);
		// the range the bank allows, ending today
		FxRoute.awaitText(query, R.id.foreign_mixquery_transactionquery_queryact_enddate_edittext);
		FxRoute.tap(query, R.id.foreign_mixquery_transactionquery_sumbit_btn);
		TransactionQuerySummAct trades = FxRoute.page(main, TransactionQuerySummAct.class);
		FxRoute.assertContains(trades, "美元账户白银");
		FxRoute.assertContains(trades, "7.5盎司");
		FxRoute.assertContains(trades, java.time.LocalDate.now().toString());

		FxRoute.click(trades.getWindow().getDecorView(), "美元账户白银");
		TransactionQueryDetailAct detail = FxRoute.page(main, TransactionQueryDetailAct.class);
		FxRoute.assertContains(detail, "24.100美元/盎司");
		FxRoute.assertContains(detail, "10:15:00");
	}

	@Test
	public void pendingOrderIsCancelled() {
		TwoWayBook.Order o = new TwoWayBook.Order();
		o.variety = "XPT/USD/C";
		o.ocFlag = "C";
		o.plFlag = "L";
		o.amount = new BigDecimal("2");
		o.price = new BigDecimal("950.00");
		o.time = java.time.LocalDate.now() + " 09:30:00";
		o.invalidTime = java.time.LocalDate.now().plusDays(3) + " 09:30:00";
		synchronized (zhang()) {
			o.id = String.valueOf(100001 + zhang().orders.size());
			zhang().orders.add(o);
		}
		MainActivity main = menu("挂单查询");
		PendingOrderQueryAct query = FxRoute.page(main, PendingOrderQueryAct.class);
		FxRoute.awaitText(query, R.id.total_query_startdate_edit);
		FxRoute.tap(query, R.id.total_query_query_btn);
		PendingOrderQuerySummAct list = FxRoute.page(main, PendingOrderQuerySummAct.class);
		FxRoute.click(list.getWindow().getDecorView(), "美元账户铂金");
		FxRoute.tap(FxRoute.page(main, PendingOrderQueryDetailAct.class), R.id.cancel_btn);

		CancelOrderTwoWayConfAct confirm = FxRoute.page(main, CancelOrderTwoWayConfAct.class);
		// the bank's buy price now, for a closing order
		FxRoute.awaitText(confirm, R.id.foreign_mixquery_pendingorderquery_cancelordertwowayconf_act_quoteprice_txt);
		FxRoute.tap(confirm, R.id.foreign_mixquery_pendingorderquery_cancelordertwowayconf_act_confirm_btn);
		CancelOrderSuccAct done = FxRoute.page(main, CancelOrderSuccAct.class);
		FxRoute.assertContains(done, "挂单撤销成功");
		assertTrue(FxRoute.await(() -> "04".equals(o.stat)));
	}

	/** the order placed, then its row of the pending-order query clicked for its detail */
	private static MainActivity pendingOrderDetail(TwoWayBook.Order o) {
		synchronized (zhang()) {
			o.id = String.valueOf(100001 + zhang().orders.size());
			zhang().orders.add(o);
		}
		MainActivity main = menu("挂单查询");
		PendingOrderQueryAct query = FxRoute.page(main, PendingOrderQueryAct.class);
		FxRoute.awaitText(query, R.id.total_query_startdate_edit);
		// from the first of the month, picked in the calendar
		FxRoute.tap(query, R.id.total_query_startdate_btn);
		FxRoute.pickDate(main, 1);
		String first = java.time.LocalDate.now().withDayOfMonth(1).toString().replace("-", "");
		assertTrue(FxRoute.await(() -> first.equals(
				((android.widget.TextView) query.findViewById(R.id.total_query_startdate_edit)).getText().toString())));
		FxRoute.tap(query, R.id.total_query_query_btn);
		PendingOrderQuerySummAct list = FxRoute.page(main, PendingOrderQuerySummAct.class);
		FxRoute.click(list.getWindow().getDecorView(), "人民币账户黄金");
		return main;
	}

	@Test
	public void orderIsAddedToAPendingOrder() {
		TwoWayBook.Order o = new TwoWayBook.Order();
		o.variety = "AUB/CNY/C";
		o.ocFlag = "O";
		o.plFlag = "P";
		o.amount = new BigDecimal("2");
		o.price = new BigDecimal("420.00");
		o.time = java.time.LocalDate.now() + " 09:30:00";
		o.invalidTime = java.time.LocalDate.now().plusDays(3) + " 09:30:00";
		MainActivity main = pendingOrderDetail(o);
		FxRoute.tap(FxRoute.page(main, PendingOrderQueryDetailAct.class), R.id.addentr_btn);

		AddOrderAct add = FxRoute.page(main, AddOrderAct.class);
		// the added order closes what the pending one opens
		FxRoute.assertContains(add, "空头平仓");
		FxRoute.tap(add, R.id.profit_type_layout);
		InvestRoute.pick("双向");
		FxRoute.tap(add, R.id.next_step_btn);

		AddOrderInfoAct info = FxRoute.page(main, AddOrderInfoAct.class);
		FxRoute.assertContains(info, "报价低于或高于");
		FxRoute.tap(info, R.id.tv_date_valid);
		InvestRoute.pick("5");
		FxRoute.tap(info, R.id.btn_bottom);
		FxRoute.dialog("请输入止盈价格和止损价格").dismiss();
		FxRoute.type(info, R.id.et_stop_price_add, "400");
		FxRoute.type(info, R.id.et_stop_loss_price_add, "440");
		FxRoute.tap(info, R.id.btn_bottom);

		AddOrderConfAct confirm = FxRoute.page(main, AddOrderConfAct.class);
		FxRoute.assertContains(confirm, "400.00元/克");
		FxRoute.assertContains(confirm, "440.00元/克");
		FxRoute.tap(confirm, R.id.commit_btn);
		AddOrderSuccAct done = FxRoute.page(main, AddOrderSuccAct.class);
		FxRoute.assertContains(done, "追加挂单已提交");

		assertTrue(FxRoute.await(() -> "1".equals(o.addFlag)));
		int n = zhang().orders.size();
		TwoWayBook.Order profit = zhang().orders.get(n - 2), loss = zhang().orders.get(n - 1);
		assertEquals(o.id, profit.mainId);
		assertEquals("C", profit.ocFlag);
		assertEquals("07", loss.stat);
		assertEquals(0, new BigDecimal("400").compareTo(profit.price));
		assertEquals(0, new BigDecimal("440").compareTo(loss.price));
		assertTrue(java.time.LocalDate.now().plusDays(5).toString(), loss.invalidTime.startsWith(java.time.LocalDate.now().plusDays(5).toString()));

		FxRoute.click(done.getWindow().getDecorView(), "查询挂单");
		FxRoute.awaitText(FxRoute.page(main, PendingOrderQueryAct.class), R.id.total_query_startdate_edit);
	}

	@Test
	public void unsignedCustomerSignsFromTheQueryTab() {
		synchronized (zhang()) {
			zhang().signStat = "01";
		}
		try {
			MainActivity main = FxRoute.openLoggedIn("t_sxjy");
			FxRoute.tap(FxRoute.page(main, NobleMetalTradingMarketOldAct.class), R.id.query_button_layout);
			TestBank.findByText(FxRoute.dialog("您尚未签约双向交易"), "立即签约").performClick();
			NobleMetalSigningMainAct terms = FxRoute.page(main, NobleMetalSigningMainAct.class);
			((android.widget.CheckBox) terms.findViewById(R.id.sign_main_check_box)).setChecked(true);
			FxRoute.tap(terms, R.id.sign_main_next_btn);
			FxRoute.tap(FxRoute.page(main, NobleMetalSigningConfirmAct.class), R.id.signing_confirm_2_btn);

			NobleMetalSigningSuccessAct done = FxRoute.page(main, NobleMetalSigningSuccessAct.class);
			FxRoute.assertContains(done, zhang().acctNo.substring(zhang().acctNo.length() - 4));
			assertEquals("00", zhang().signStat);
		} finally {
			synchronized (zhang()) {
				zhang().signStat = "00";
			}
		}
	}

	/** the margin account's 查询 page, from the board's margin button and the first account's detail */
	private static NobleMetalMarginInquiryAct marginInquiry(MainActivity main) {
		FxRoute.tap(FxRoute.page(main, NobleMetalTradingMarketOldAct.class), R.id.margin_button_layout);
		NobleMetalMarginMainAct margins = FxRoute.page(main, NobleMetalMarginMainAct.class);
		FxRoute.assertContains(margins, "人民币");
		((android.widget.ListView) margins.findViewById(R.id.noblemetal_margin_main_listview)).getChildAt(0)
				.findViewById(R.id.bail_detail).performClick();
		FxRoute.tap(FxRoute.page(main, NobleMetalMarginDetailAct.class), R.id.inquiry_btn);
		NobleMetalMarginInquiryAct query = FxRoute.page(main, NobleMetalMarginInquiryAct.class);
		FxRoute.awaitText(query, R.id.selectTime);
		return query;
	}

	@Test
	public void marginMovesAreListed() {
		TwoWayBook.Move m = new TwoWayBook.Move();
		m.code = "S_CNY/C";
		m.way = "1";
		m.amount = new BigDecimal("123.45");
		m.time = java.time.LocalDate.now() + " 11:20:00";
		synchronized (zhang()) {
			zhang().moves.add(m);
		}
		MainActivity main = FxRoute.openLoggedIn("t_sxjy");
		NobleMetalMarginInquiryAct query = marginInquiry(main);
		// from the first of the month, picked in the calendar
		FxRoute.tap(query, R.id.startTimeBtn);
		NobleMetalMarginCalendarAct calendar = FxRoute.page(main, NobleMetalMarginCalendarAct.class);
		FxRoute.pickDay(calendar, 1);
		FxRoute.tap(calendar, R.id.ccb_title_right_btn);
		assertEquals(java.time.LocalDate.now().withDayOfMonth(1).toString().replace("-", ""),
				FxRoute.awaitText(FxRoute.page(main, NobleMetalMarginInquiryAct.class), R.id.startTime));
		FxRoute.tap(query, R.id.deposit_detail_inquire_submit_button);

		NobleMetalMarginInquiryDetAct list = FxRoute.page(main, NobleMetalMarginInquiryDetAct.class);
		FxRoute.assertContains(list, "123.45");
		FxRoute.assertContains(list, "11:20:00");
	}

	@Test
	public void theCalendarsConfirmButtonGivesTheDate() {
		MainActivity main = FxRoute.openLoggedIn("t_sxjy");
		NobleMetalMarginInquiryAct query = marginInquiry(main);
		FxRoute.tap(query, R.id.startTimeBtn);
		NobleMetalMarginCalendarAct calendar = FxRoute.page(main, NobleMetalMarginCalendarAct.class);
		FxRoute.pickDay(calendar, 1);
		// 确定, on the title's left
		FxRoute.tap(calendar, R.id.ccb_title_left_btn);
		String first = java.time.LocalDate.now().withDayOfMonth(1).toString().replace("-", "");
		android.widget.TextView start = (android.widget.TextView) FxRoute.page(main, NobleMetalMarginInquiryAct.class)
				.findViewById(R.id.startTime);
		assertTrue(start.getText().toString(), FxRoute.await(() -> first.equals(start.getText().toString())));
	}

	@Test
	public void theNoRecordsPageClosesWithItsButton() {
		android.app.Activity none = org.robolectric.Robolectric.buildActivity(NobleMetalMarginInquiryDetNoDataAct.class,
				new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
						NobleMetalMarginInquiryDetNoDataAct.class)).setup().get();
		FxRoute.assertContains(none, "没有相关记录");
		FxRoute.tap(none, R.id.btn_confirm);
		assertTrue(none.isFinishing());
	}
}
