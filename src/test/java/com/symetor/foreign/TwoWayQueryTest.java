package com.symetor.foreign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.foreign.twowaytrade.NobleMetalTradingMarketOldAct;
import com.symetor.foreign.twowaytrade.margin.NobleMetalMarginDetailAct;
import com.symetor.foreign.twowaytrade.margin.NobleMetalMarginInquiryAct;
import com.symetor.foreign.twowaytrade.margin.NobleMetalMarginInquiryDetAct;
import com.symetor.foreign.twowaytrade.margin.NobleMetalMarginMainAct;
import com.symetor.foreign.twowaytrade.mixquery.NobleMetalMixQueryAct;
import com.symetor.foreign.twowaytrade.mixquery.holdpositionquery.HoldPositionQueryAct;
import com.symetor.foreign.twowaytrade.mixquery.pendingorderquery.PendingOrderQueryAct;
import com.symetor.foreign.twowaytrade.mixquery.pendingorderquery.PendingOrderQueryDetailAct;
import com.symetor.foreign.twowaytrade.mixquery.pendingorderquery.PendingOrderQuerySummAct;
import com.symetor.foreign.twowaytrade.mixquery.pendingorderquery.cancelorder.CancelOrderSuccAct;
import com.symetor.foreign.twowaytrade.mixquery.pendingorderquery.cancelorder.CancelOrderTwoWayConfAct;
import com.symetor.foreign.twowaytrade.mixquery.transactionquery.TransactionQueryAct;
import com.symetor.foreign.twowaytrade.mixquery.transactionquery.TransactionQuerySummAct;
import com.symetor.foreign.twowaytrade.signing.NobleMetalSigningConfirmAct;
import com.symetor.foreign.twowaytrade.signing.NobleMetalSigningMainAct;
import com.symetor.foreign.twowaytrade.signing.NobleMetalSigningSuccessAct;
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
 * Two-way precious metals queries (job 44): the board's query tab, its menu, the positions
 * the customer holds, the trades done, a pending order cancelled from its detail, and the
 * signing offered to a customer who has not signed, and the moves of a margin account.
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
		FxRoute.tap(FxRoute.page(main, NobleMetalTradingMarketOldAct.class), R.id.margin_button_layout);
		NobleMetalMarginMainAct margins = FxRoute.page(main, NobleMetalMarginMainAct.class);
		FxRoute.assertContains(margins, "人民币");
		((android.widget.ListView) margins.findViewById(R.id.noblemetal_margin_main_listview)).getChildAt(0)
				.findViewById(R.id.bail_detail).performClick();
		FxRoute.tap(FxRoute.page(main, NobleMetalMarginDetailAct.class), R.id.inquiry_btn);
		NobleMetalMarginInquiryAct query = FxRoute.page(main, NobleMetalMarginInquiryAct.class);
		FxRoute.awaitText(query, R.id.selectTime);
		FxRoute.tap(query, R.id.deposit_detail_inquire_submit_button);

		NobleMetalMarginInquiryDetAct list = FxRoute.page(main, NobleMetalMarginInquiryDetAct.class);
		FxRoute.assertContains(list, "123.45");
		FxRoute.assertContains(list, "11:20:00");
	}
}
