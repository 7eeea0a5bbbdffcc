package com.symetor.foreign;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.foreign.twowaytrade.NobleMetalTradingMarketOldAct;
import com.symetor.foreign.twowaytrade.mixquery.NobleMetalMixQueryAct;
import com.symetor.foreign.twowaytrade.mixquery.holdpositionquery.HoldPositionQueryAct;
import com.symetor.foreign.twowaytrade.mixquery.transactionquery.TransactionQueryAct;
import com.symetor.foreign.twowaytrade.mixquery.transactionquery.TransactionQuerySummAct;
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
import standin.bank.TwoWayBook;

/**
 * Two-way precious metals queries (job 44): the board's query tab, its menu, the positions
 * the customer holds and the trades done.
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
}
