package com.symetor.invest.personalExchange;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.invest.InvestRoute;
import com.symetor.invest.InvestTestBase;
import com.symetor.mbs.main.StartRun;
import com.symetor.invest.personalExchange.view.PersonalExchangeActivity;
import com.symetor.invest.personalExchange.view.foreignpurchase.ForeignPurchaseConfirmActivity;
import com.symetor.invest.personalExchange.view.foreignpurchase.ForeignPurchaseDetailActivity;
import com.symetor.invest.personalExchange.view.foreignpurchase.ForeignPurchaseIndexActivity;
import com.symetor.invest.personalExchange.view.foreignpurchase.ForeignPurchaseSuccessActivity;
import com.symetor.invest.personalExchange.view.rmbpurchase.RMBPurchaseConfirmActivity;
import com.symetor.invest.personalExchange.view.rmbpurchase.RMBPurchaseDetailActivity;
import com.symetor.invest.personalExchange.view.rmbpurchase.RMBPurchaseSuccessActivity;
import com.symetor.invest.personalExchange.view.tradedetailsearch.PersonalExchangeCalendarActivity;
import com.symetor.invest.personalExchange.view.tradedetailsearch.TradeDetailSearchIndexActivity;
import com.symetor.invest.personalExchange.view.tradedetailsearch.TradeDetailSearchResultActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * 个人结售汇 (menu t_grjsh): buying foreign currency with RMB from the salary card, the
 * exchange then in the card's trade history, and the amount rule; selling the card's dollars; the
 * card's exchanges over dates picked in the calendar.
 */
public class PersonalExchangeTest extends InvestTestBase {

	/** 投资理财 → 个人结售汇 → 购汇, logged in as 张三, the notice read, the card's purchase page */
	private RMBPurchaseDetailActivity purchase(MainActivity main) {
		PersonalExchangeActivity menu = InvestRoute.page(main, PersonalExchangeActivity.class);
		InvestRoute.tap(menu, R.id.foreign_rmb_layout);
		InvestRoute.logInForRequest(main, 65280);
		ForeignPurchaseIndexActivity index = InvestRoute.page(main, ForeignPurchaseIndexActivity.class);
		InvestRoute.press(InvestRoute.dialog("为了保护您的合法权益"), "确定");
		InvestRoute.assertShown(index, "工资卡");
		InvestRoute.tap(index, R.id.btn);
		return InvestRoute.page(main, RMBPurchaseDetailActivity.class);
	}

	@Test
	public void aPurchaseNeedsAnAmount() {
		MainActivity main = InvestRoute.open("投资理财", "个人结售汇");
		RMBPurchaseDetailActivity detail = purchase(main);
		InvestRoute.assertShown(detail, "47000.00");
		InvestRoute.tap(detail, R.id.btnnext);
		InvestRoute.dialog("您输入的购汇金额需大于等于10美元（或等值外币），请重新输入。");
	}

	@Test
	public void buyingDollarsPaysTheSellingRateFromTheCard() {
		MainActivity main = InvestRoute.open("投资理财", "个人结售汇");
		RMBPurchaseDetailActivity detail = purchase(main);
		InvestRoute.assertShown(detail, "7.135000");
		InvestRoute.type(detail, R.id.detailamount, "100");
		InvestRoute.tap(detail, R.id.purchase_source_row);
		InvestRoute.pick("因私旅游");
		InvestRoute.tap(detail, R.id.btnnext);
		RMBPurchaseConfirmActivity confirm = InvestRoute.page(main, RMBPurchaseConfirmActivity.class);
		InvestRoute.assertContains(confirm, "713.50");
		InvestRoute.tap(confirm, R.id.five_rmbpurchase_confirm_confirmbtn);
		RMBPurchaseSuccessActivity success = InvestRoute.page(main, RMBPurchaseSuccessActivity.class);
		// the page sends the held exchange (SJH007) and shows itself once the bank confirms it
		assertTrue("the exchange is confirmed", StartRun.await(() -> "51667.00".equals(balance(SALARY_CARD))));
		InvestRoute.assertContains(success, "100.00");
		assertEquals("1300.00", server.data().invest.foreign(SALARY_CARD).get("14").toPlainString());
		InvestRoute.tap(success, R.id.btn_check_trade_detail);
		TradeDetailSearchResultActivity history = InvestRoute.page(main, TradeDetailSearchResultActivity.class);
		InvestRoute.assertContains(history, "713.50");
	}

	/** Picks the first row of the list in the popup shown last (a TransferSelector). */
	private static void pickFirst() {
		assertTrue("a popup list shows", StartRun.await(() -> {
			android.widget.PopupWindow popup = org.robolectric.Shadows
					.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return popup != null && popup.isShowing() && list(popup.getContentView()) != null
					&& list(popup.getContentView()).getChildCount() > 0;
		}));
		android.widget.PopupWindow popup = org.robolectric.Shadows
				.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		android.widget.AdapterView<?> rows = list(popup.getContentView());
		rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
	}

	private static android.widget.AdapterView<?> list(android.view.View v) {
		if (v instanceof android.widget.AdapterView) {
			return (android.widget.AdapterView<?>) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				android.widget.AdapterView<?> found = list(((android.view.ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void sellingDollarsPaysTheBuyingRateIntoTheCard() {
		MainActivity main = InvestRoute.open("投资理财", "个人结售汇");
		PersonalExchangeActivity menu = InvestRoute.page(main, PersonalExchangeActivity.class);
		InvestRoute.tap(menu, R.id.foreign_fpi_layout);
		InvestRoute.logInForRequest(main, 65280);
		ForeignPurchaseIndexActivity index = InvestRoute.page(main, ForeignPurchaseIndexActivity.class);
		InvestRoute.press(InvestRoute.dialog("为了保护您的合法权益"), "确定");
		InvestRoute.tap(index, R.id.item_2);
		InvestRoute.pick("工资卡");
		// the card's foreign sub-accounts come back from the bank (NP0013)
		assertTrue("the sub-accounts row shows", StartRun.await(() -> index.findViewById(R.id.item_3).isShown()));
		InvestRoute.tap(index, R.id.item_3);
		pickFirst();
		InvestRoute.tap(index, R.id.btn);
		ForeignPurchaseDetailActivity detail = InvestRoute.page(main, ForeignPurchaseDetailActivity.class);
		// the bank's buying rate for dollars
		InvestRoute.assertContains(detail, "7.105");
		InvestRoute.type(detail, R.id.invest_foreign_purchase_detail_amount_et, "100");
		InvestRoute.tap(detail, R.id.purchase_source_row);
		pickFirst();
		InvestRoute.tap(detail, R.id.invest_foreign_purchase_detail_submit);
		ForeignPurchaseConfirmActivity confirm = InvestRoute.page(main, ForeignPurchaseConfirmActivity.class);
		InvestRoute.assertContains(confirm, "710.50");
		InvestRoute.tap(confirm, R.id.foreign_purchase_confirm_submit_button);
		InvestRoute.page(main, ForeignPurchaseSuccessActivity.class);
		assertTrue("the exchange is confirmed", StartRun.await(() -> "53091.00".equals(balance(SALARY_CARD))));
		assertEquals("1100.00", server.data().invest.foreign(SALARY_CARD).get("14").toPlainString());
	}

	@Test
	public void extraDecimalsAreCutFromThePurchaseAmount() {
		MainActivity main = InvestRoute.open("投资理财", "个人结售汇");
		RMBPurchaseDetailActivity detail = purchase(main);
		InvestRoute.assertShown(detail, "7.135000");
		InvestRoute.type(detail, R.id.detailamount, "100.12345");
		assertEquals("100.12", ((android.widget.EditText) detail.findViewById(R.id.detailamount)).getText().toString());
	}

	@Test
	public void theCardsExchangesOverPickedDatesAreListed() {
		MainActivity main = InvestRoute.open("投资理财", "个人结售汇");
		InvestRoute.tap(InvestRoute.page(main, PersonalExchangeActivity.class), R.id.trade_detail_layout);
		InvestRoute.logInForRequest(main, 65280);
		TradeDetailSearchIndexActivity search = InvestRoute.page(main, TradeDetailSearchIndexActivity.class);
		InvestRoute.assertShown(search, "工资卡");
		InvestRoute.tap(search, R.id.trade_detail_search_button_query);
		TradeDetailSearchResultActivity history = InvestRoute.page(main, TradeDetailSearchResultActivity.class);
		InvestRoute.tap(history, R.id.act_tv_calendar);
		PersonalExchangeCalendarActivity calendar = InvestRoute.started(PersonalExchangeCalendarActivity.class);
		java.time.LocalDate today = java.time.LocalDate.now();
		InvestRoute.pickDate(calendar.findViewById(R.id.calendar_init), today);
		InvestRoute.pickDate(calendar.findViewById(R.id.calendar_final), today);
		InvestRoute.tap(calendar, R.id.ccb_title_right_btn);
		InvestRoute.returnResult(main, calendar);
		InvestRoute.assertContains(history, "1427.00");
		InvestRoute.assertContains(history, today.getMonthValue() + "." + today.getDayOfMonth());
	}
}
