package com.symetor.foreign;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.btwapview.ui.BTCBankActivity;
import com.symetor.foreign.details.AccountItem;
import com.symetor.foreign.details.ForeignGDSccuessDataActivity;
import com.symetor.foreign.details.ForeignPedingOrderDataActivity;
import com.symetor.foreign.details.ForeignInquiryActivity;
import com.symetor.foreign.details.ForeignPendingOrderInquireActivity;
import com.symetor.foreign.details.ForeignSccuessDataActivity;
import com.symetor.foreign.details.ForeignSccuessDataDetailActivity;
import com.symetor.foreign.details.ForeignSuccessInquiryActivity;
import com.symetor.invest.InvestRoute;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.math.BigDecimal;

import standin.bank.BankData;
import standin.bank.BankServer;
import standin.bank.FxData;

/**
 * FX trading's inquiries (menu t_whmm, the board's 我的委托): the pending orders of the
 * card in a range picked in the calendars and an order's detail page; the deals done today and a
 * deal's detail. The orders page nothing in the app opens (started by its own intent, with the
 * card and range its extras name) lists the card's deals.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class ForeignQueryTest {

	private static final String CARD = "6217000010001234567";

	private static BankServer server;

	@BeforeClass
	public static void servers() throws IOException {
		server = FxRoute.servers();
	}

	/** 张三 buys euros with the card's dollars: done at rate (pending 0) or waiting at it (1) */
	private static FxData.Deal deal(String type, String amount, String rate) throws Exception {
		BankData data = server.data();
		BankData.Customer zhang = data.findCustomer("zhangsan");
		BigDecimal n = new BigDecimal(amount), r = new BigDecimal(rate);
		FxData.Deal d = data.fx.newDeal(zhang, CARD, type, "0", FxData.currency("EUR"), FxData.currency("USD"), "1", n,
				"1".equals(type) ? r : null, 5);
		d.buyAmount = n;
		d.sellAmount = n.multiply(r);
		d.rate = r;
		if ("1".equals(type)) {
			d.status = "1";
			data.fx.freeze(zhang, CARD, d.sell, "1", d.sellAmount);
		} else {
			d.status = "Y";
			d.dealDate = BankData.today();
			d.dealTime = FxData.nowTime();
		}
		return d;
	}

	/** taps the row of the list (by id) whose texts show part */
	private static void clickRow(android.app.Activity page, int listId, String part) {
		android.widget.ListView list = (android.widget.ListView) page.findViewById(listId);
		java.util.function.IntSupplier row = () -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				if (com.symetor.mbs.main.StartRun.visibleTexts(list.getChildAt(i)).toString().contains(part)) {
					return i;
				}
			}
			return -1;
		};
		org.junit.Assert.assertTrue(part + " listed", FxRoute.await(() -> row.getAsInt() >= 0));
		int i = row.getAsInt();
		list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, list.getItemIdAtPosition(i));
	}

	/** the board's 我的委托, then one of its queries */
	private static MainActivity inquiries(int entry) {
		MainActivity main = FxRoute.openLoggedIn("t_whmm");
		ForeignTradingMarketActivity board = FxRoute.page(main, ForeignTradingMarketActivity.class);
		FxRoute.click(board.getWindow().getDecorView(), "我的委托");
		FxRoute.tap(FxRoute.page(main, ForeignPendingOrderInquireActivity.class), entry);
		return main;
	}

	@Test
	public void pendingOrdersInAPickedRange() throws Exception {
		FxData.Deal order = deal("1", "60", "1.0100");
		MainActivity main = inquiries(R.id.FBtopRigth);
		ForeignInquiryActivity query = FxRoute.page(main, ForeignInquiryActivity.class);
		FxRoute.awaitText(query, R.id.anc_account_detail_account_text);
		FxRoute.tap(query, R.id.anc_account_detail_time);
		InvestRoute.pick("自定义");
		// from the first of the month to today, picked in the calendars
		java.time.LocalDate today = java.time.LocalDate.now();
		FxRoute.tap(query, R.id.anc_account_detail_startDate);
		FxRoute.pickDate(main, 1);
		FxRoute.tap(query, R.id.anc_account_detail_endDate);
		FxRoute.pickDate(main, today.getDayOfMonth());
		FxRoute.assertContains(query, today.withDayOfMonth(1).toString().replace("-", "/"));
		FxRoute.tap(query, R.id.anc_account_detail_result);

		ForeignGDSccuessDataActivity orders = FxRoute.page(main, ForeignGDSccuessDataActivity.class);
		FxRoute.assertContains(orders, "买入挂单");
		clickRow(orders, R.id.list, "60.00");
		BTCBankActivity detail = FxRoute.page(main, BTCBankActivity.class);
		FxRoute.assertContains(detail, "合约号：" + order.no);
		FxRoute.assertContains(detail, "委托汇率：1.0100");
	}

	@Test
	public void todaysDealsAndADealsDetail() throws Exception {
		FxData.Deal done = deal("0", "70", "1.0900");
		MainActivity main = inquiries(R.id.btcomfort);
		ForeignSuccessInquiryActivity query = FxRoute.page(main, ForeignSuccessInquiryActivity.class);
		FxRoute.awaitText(query, R.id.bank_account_name);
		FxRoute.tap(query, R.id.btnNext);

		ForeignSccuessDataActivity deals = FxRoute.page(main, ForeignSccuessDataActivity.class);
		FxRoute.assertContains(deals, "70.00");
		clickRow(deals, R.id.transactionInformation, "70.00");
		ForeignSccuessDataDetailActivity detail = FxRoute.page(main, ForeignSccuessDataDetailActivity.class);
		FxRoute.assertContains(detail, done.no);
		FxRoute.assertContains(detail, "1.0900");
	}

	@Test
	public void theOrdersPageListsTheCardsDeals() throws Exception {
		deal("0", "80", "1.0950");
		com.symetor.account.AccountsRoute.logInFromHome(com.symetor.mbs.main.StartRun.launch());
		AccountItem card = new AccountItem();
		card.setAccountNo(CARD);
		card.setAccountType(server.data().findAccount(server.data().findCustomer("zhangsan"), CARD).accType);
		card.setBranchCode(server.data().findAccount(server.data().findCustomer("zhangsan"), CARD).branchCode);
		android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
				ForeignPedingOrderDataActivity.class).putExtra("TIME_FLAG", "0").putExtra("START_DATE", "")
				.putExtra("END_DATE", "").putExtra("fan", card);
		android.app.Activity orders = org.robolectric.Robolectric.buildActivity(ForeignPedingOrderDataActivity.class, intent)
				.setup().get();
		FxRoute.assertContains(orders, "80.00");
	}
}
