package com.symetor.accforeign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.accforeign.comprehensiveinquire.AccForeignComprehensiveInquireActivity;
import com.symetor.accforeign.comprehensiveinquire.AccForeignDealInfoDetailActivity;
import com.symetor.accforeign.comprehensiveinquire.AccForeignDealInquireActivity;
import com.symetor.accforeign.comprehensiveinquire.AccForeignDealInquireResultListActivity;
import com.symetor.accforeign.comprehensiveinquire.AccForeignHoldPositionDetailActivity;
import com.symetor.accforeign.comprehensiveinquire.AccForeignHoldPositionListActivity;
import com.symetor.accforeign.comprehensiveinquire.AccForeignPendingOrderCancelConfirmActivity;
import com.symetor.accforeign.comprehensiveinquire.AccForeignPendingOrderCancelSuccessActivity;
import com.symetor.accforeign.comprehensiveinquire.AccForeignPendingOrderClosePositionConfirmActivity;
import com.symetor.accforeign.comprehensiveinquire.AccForeignPendingOrderClosePositionEnterActivity;
import com.symetor.accforeign.comprehensiveinquire.AccForeignPendingOrderClosePositionSuccessActivity;
import com.symetor.accforeign.comprehensiveinquire.AccForeignPendingOrderDetailActivity;
import com.symetor.accforeign.comprehensiveinquire.AccForeignPendingOrderInquireActivity;
import com.symetor.accforeign.comprehensiveinquire.AccForeignPendingOrderInquireResultListActivity;
import com.symetor.accforeign.comprehensiveinquire.AccForeignPendingOrderOpenPositionConfirmActivity;
import com.symetor.accforeign.comprehensiveinquire.AccForeignPendingOrderOpenPositionSuccessActivity;
import com.symetor.accforeign.comprehensiveinquire.AccForeignRealTimeClosePositionConfirmActivity;
import com.symetor.accforeign.comprehensiveinquire.AccForeignRealTimeClosePositionEnterActivity;
import com.symetor.accforeign.comprehensiveinquire.AccForeignRealTimeClosePositionSuccessActivity;
import com.symetor.biz.MainActivity;
import com.symetor.foreign.FxRoute;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.math.BigDecimal;

import standin.bank.AccFxBook;
import standin.bank.BankData;
import standin.bank.BankServer;

/**
 * Account FX's comprehensive inquiry (menu t_zhwh, 综合查询): a held position closed in
 * part at the market price; a take-profit set on a position, then cancelled; a pending opening
 * amended from the pending-order inquiry, then cancelled; the deals of the day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class AccForeignInquireTest {

	private static BankServer server;

	@BeforeClass
	public static void servers() throws IOException {
		server = FxRoute.servers();
	}

	private static AccFxBook.Customer zhang() {
		BankData data = server.data();
		return data.fx.accFx.customer(data.findCustomer("zhangsan"));
	}

	@After
	public void noneLeft() {
		zhang().positions.clear();
		zhang().orders.clear();
		zhang().deals.clear();
	}

	private static AccFxBook.Position held(String id, String pair, String lots, String price) {
		AccFxBook.Position p = new AccFxBook.Position(id, pair, "B", new BigDecimal(lots), new BigDecimal(price),
				zhang().defaultMargin().id);
		zhang().positions.add(p);
		return p;
	}

	/** logged in, 综合查询 of the account FX home once its pairs show */
	private static AccForeignComprehensiveInquireActivity inquiry(MainActivity main) {
		AccForeignActivity home = FxRoute.page(main, AccForeignActivity.class);
		FxRoute.assertContains(home, "美元/人民币");
		FxRoute.tap(home, R.id.layout_comprehensive_inquire);
		return FxRoute.page(main, AccForeignComprehensiveInquireActivity.class);
	}

	/** the held position's row of the position list, opened, its price quoted */
	private static AccForeignHoldPositionDetailActivity detail(MainActivity main, String id) {
		AccForeignHoldPositionListActivity list = FxRoute.page(main, AccForeignHoldPositionListActivity.class);
		FxRoute.click(list.getWindow().getDecorView(), id);
		AccForeignHoldPositionDetailActivity detail = FxRoute.page(main, AccForeignHoldPositionDetailActivity.class);
		FxRoute.awaitText(detail, R.id.tv_currency_pair_value);
		return detail;
	}

	private static void awaitQuote(TextView time) {
		FxRoute.await(() -> time.getText().toString().matches(".*\\d\\d:\\d\\d:\\d\\d.*"));
	}

	@Test
	public void closePartOfAPositionAtTheMarket() {
		AccFxBook.Position p = held("P-part", "EUR/USD", "20", "1.0800");
		BigDecimal balance = zhang().defaultMargin().balance;
		MainActivity main = FxRoute.openLoggedIn("t_zhwh");
		FxRoute.tap(inquiry(main), R.id.layout_holdposition);
		AccForeignHoldPositionDetailActivity detail = detail(main, "P-part");
		FxRoute.assertContains(detail, "20手");
		FxRoute.tap(detail, R.id.btn_share_foreign);

		AccForeignRealTimeClosePositionEnterActivity enter = FxRoute.page(main, AccForeignRealTimeClosePositionEnterActivity.class);
		awaitQuote((TextView) enter.findViewById(R.id.tv_time));
		FxRoute.type(enter, R.id.ed_num, "5");
		FxRoute.tap(enter, R.id.btn_next_step);
		AccForeignRealTimeClosePositionConfirmActivity confirm = FxRoute.page(main, AccForeignRealTimeClosePositionConfirmActivity.class);
		FxRoute.assertContains(confirm, "5手");
		FxRoute.tap(confirm, R.id.btn_confirm);

		AccForeignRealTimeClosePositionSuccessActivity done = FxRoute.page(main, AccForeignRealTimeClosePositionSuccessActivity.class);
		assertEquals("5手", FxRoute.awaitText(done, R.id.tv_close_position_num));
		// 15 lots stay held; the profit of the 5 closed, shown, is booked on the margin account
		assertEquals(15, p.lots.intValue());
		String profit = FxRoute.awaitText(done, R.id.tv_profitRate);
		assertEquals(balance.add(new BigDecimal(profit)), zhang().defaultMargin().balance);
		AccFxBook.Deal deal = zhang().deals.get(zhang().deals.size() - 1);
		assertEquals("04", deal.type);
		assertEquals(5, deal.lots.intValue());
	}

	@Test
	public void setATakeProfitThenCancelIt() {
		held("P-tp", "EUR/USD", "20", "1.0800");
		MainActivity main = FxRoute.openLoggedIn("t_zhwh");
		FxRoute.tap(inquiry(main), R.id.layout_holdposition);
		AccForeignHoldPositionDetailActivity detail = detail(main, "P-tp");
		FxRoute.assertContains(detail, "挂单平仓");
		FxRoute.tap(detail, R.id.btn_share_foreign_or_cny);

		AccForeignPendingOrderClosePositionEnterActivity enter = FxRoute.page(main, AccForeignPendingOrderClosePositionEnterActivity.class);
		awaitQuote((TextView) enter.findViewById(R.id.text_accforeign_quotetime));
		BigDecimal ref = new BigDecimal(FxRoute.awaitText(enter, R.id.text_accforeign_tranenter_referenceprice));
		String takeProfit = ref.add(new BigDecimal("0.0100")).toPlainString();
		FxRoute.type(enter, R.id.input_pendingorderclosepositionenter_limitprice, takeProfit);
		FxRoute.tap(enter, R.id.button_tran_next_page);
		AccForeignPendingOrderClosePositionConfirmActivity confirm = FxRoute.page(main, AccForeignPendingOrderClosePositionConfirmActivity.class);
		FxRoute.assertContains(confirm, "平仓卖出");
		FxRoute.tap(confirm, R.id.tv_next);
		AccForeignPendingOrderClosePositionSuccessActivity set = FxRoute.page(main, AccForeignPendingOrderClosePositionSuccessActivity.class);
		FxRoute.assertContains(set, "平仓委托成功");
		AccFxBook.Order order = zhang().orders.get(0);
		assertEquals("P-tp", order.positionId);
		assertEquals(takeProfit, order.takeProfit);

		// back to the positions, the position now offers to cancel its closing
		FxRoute.tap(set, R.id.back_button);
		detail = detail(main, "P-tp");
		FxRoute.assertContains(detail, takeProfit);
		FxRoute.assertContains(detail, "撤单");
		FxRoute.tap(detail, R.id.btn_share_foreign_or_cny);
		AccForeignPendingOrderClosePositionEnterActivity amend = FxRoute.page(main, AccForeignPendingOrderClosePositionEnterActivity.class);
		FxRoute.assertContains(amend, order.id);
		FxRoute.tap(amend, R.id.button_tranenter_nextstep);
		AccForeignPendingOrderCancelConfirmActivity cancel = FxRoute.page(main, AccForeignPendingOrderCancelConfirmActivity.class);
		FxRoute.assertContains(cancel, "委托平仓");
		FxRoute.tap(cancel, R.id.foreignPendingOrderCancelConfirm);
		AccForeignPendingOrderCancelSuccessActivity cancelled = FxRoute.page(main, AccForeignPendingOrderCancelSuccessActivity.class);
		FxRoute.await(() -> zhang().orders.isEmpty());
		assertNull(zhang().order(order.id));
		FxRoute.tap(cancelled, R.id.foreignRightButton);
		detail = FxRoute.page(main, AccForeignHoldPositionDetailActivity.class);
		FxRoute.awaitText(detail, R.id.tv_currency_pair_value);
		FxRoute.assertContains(detail, "挂单平仓");
	}

	@Test
	public void amendThenCancelAPendingOrder() {
		zhang().orders.add(new AccFxBook.Order("O-open", "EUR/USD", "B", new BigDecimal("30"), "1.0500", "03",
				"20991231", "20991231", "1.1200", "", ""));
		MainActivity main = FxRoute.openLoggedIn("t_zhwh");
		FxRoute.tap(inquiry(main), R.id.layout_pendingorder);
		AccForeignPendingOrderInquireActivity form = FxRoute.page(main, AccForeignPendingOrderInquireActivity.class);
		// every pair the branch trades, once they have come
		assertEquals("全部", FxRoute.awaitText(form, R.id.ccb_accForeign_CcyPair_select));
		FxRoute.tap(form, R.id.ccb_accForeign_pendingOrder_ItemList_button);
		AccForeignPendingOrderInquireResultListActivity list = FxRoute.page(main, AccForeignPendingOrderInquireResultListActivity.class);
		FxRoute.click(list.getWindow().getDecorView(), "O-open");
		AccForeignPendingOrderDetailActivity detail = FxRoute.page(main, AccForeignPendingOrderDetailActivity.class);
		FxRoute.assertContains(detail, "30手");
		FxRoute.tap(detail, R.id.btn_amend);

		AccForeignPendingOrderManageActivity manage = FxRoute.page(main, AccForeignPendingOrderManageActivity.class);
		awaitQuote((TextView) manage.findViewById(R.id.ota_dt));
		BigDecimal ref = new BigDecimal(FxRoute.awaitText(manage, R.id.form_prc));
		String price = ref.subtract(new BigDecimal("0.0200")).toPlainString();
		FxRoute.type(manage, R.id.form_lot, "40");
		FxRoute.type(manage, R.id.entrst_prc, price);
		FxRoute.type(manage, R.id.entrst_mx_prf_clspos_prc, ref.add(new BigDecimal("0.0300")).toPlainString());
		FxRoute.tap(manage, R.id.nextButton);
		AccForeignPendingOrderOpenPositionConfirmActivity confirm = FxRoute.page(main, AccForeignPendingOrderOpenPositionConfirmActivity.class);
		FxRoute.assertContains(confirm, "40手");
		FxRoute.tap(confirm, R.id.confirm_button);
		AccForeignPendingOrderOpenPositionSuccessActivity done = FxRoute.page(main, AccForeignPendingOrderOpenPositionSuccessActivity.class);
		FxRoute.assertContains(done, "挂单成功");
		AccFxBook.Order amended = zhang().order("O-open");
		assertEquals(40, amended.lots.intValue());
		assertEquals(price, amended.price);

		// 完成 shows the order as amended; cancelling it there removes it
		FxRoute.tap(done, R.id.done_button);
		detail = FxRoute.page(main, AccForeignPendingOrderDetailActivity.class);
		FxRoute.assertContains(detail, "40手");
		FxRoute.tap(detail, R.id.btn_cancel_order);
		AccForeignPendingOrderCancelConfirmActivity cancel = FxRoute.page(main, AccForeignPendingOrderCancelConfirmActivity.class);
		FxRoute.assertContains(cancel, "O-open");
		FxRoute.tap(cancel, R.id.foreignPendingOrderCancelConfirm);
		FxRoute.page(main, AccForeignPendingOrderCancelSuccessActivity.class);
		FxRoute.await(() -> zhang().orders.isEmpty());
		assertNull(zhang().order("O-open"));
	}

	@Test
	public void theDealsOfTheDay() {
		zhang().deals.add(new AccFxBook.Deal("D-close", "EUR/USD", "S", "04", new BigDecimal("10"),
				new BigDecimal("1.0900"), new BigDecimal("12.50")));
		MainActivity main = FxRoute.openLoggedIn("t_zhwh");
		FxRoute.tap(inquiry(main), R.id.layout_dealInquire);
		AccForeignDealInquireActivity form = FxRoute.page(main, AccForeignDealInquireActivity.class);
		assertEquals("全部", FxRoute.awaitText(form, R.id.textView4));
		FxRoute.tap(form, R.id.button4);
		AccForeignDealInquireResultListActivity list = FxRoute.page(main, AccForeignDealInquireResultListActivity.class);
		FxRoute.click(list.getWindow().getDecorView(), "D-close");
		AccForeignDealInfoDetailActivity detail = FxRoute.page(main, AccForeignDealInfoDetailActivity.class);
		FxRoute.assertContains(detail, "市价实时平仓");
		FxRoute.assertContains(detail, "平仓卖出");
		assertEquals("12.50", FxRoute.awaitText(detail, R.id.textView25));
	}
}
