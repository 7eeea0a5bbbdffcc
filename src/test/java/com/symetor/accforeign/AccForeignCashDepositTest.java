package com.symetor.accforeign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.brinolin.main.R;
import com.symetor.accforeign.cashdepositmanage.AccForeignCashDepositAddAccConfirmActivity;
import com.symetor.accforeign.cashdepositmanage.AccForeignCashDepositAddAccEnterActivity;
import com.symetor.accforeign.cashdepositmanage.AccForeignCashDepositAddAccSuccessActivity;
import com.symetor.accforeign.cashdepositmanage.AccForeignCashDepositDetailActivity;
import com.symetor.accforeign.cashdepositmanage.AccForeignCashDepositDetailInquireActivity;
import com.symetor.accforeign.cashdepositmanage.AccForeignCashDepositInEnterActivity;
import com.symetor.accforeign.cashdepositmanage.AccForeignCashDepositInEnterConfirmActivity;
import com.symetor.accforeign.cashdepositmanage.AccForeignCashDepositInSuccessActivity;
import com.symetor.accforeign.cashdepositmanage.AccForeignCashDepositManageListActivity;
import com.symetor.accforeign.cashdepositmanage.AccForeignCashDepositOutEnterActivity;
import com.symetor.biz.MainActivity;
import com.symetor.foreign.FxRoute;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

/**
 * Account FX margin accounts: the list of the customer's margin accounts with their
 * currencies and net values, from the account FX home, and one's details from its row; a euro margin
 * account added there and funds moved into it from the funds account; funds taken out of the default
 * margin account (a page nothing in the app opens, started by its own intent), more than is free
 * refused; the deals of a day, from the detail inquiry (started by its own intent).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class AccForeignCashDepositTest {

	private static standin.bank.BankServer server;

	@BeforeClass
	public static void servers() throws IOException {
		server = FxRoute.servers();
	}

	private static standin.bank.AccFxBook.Customer zhang() {
		standin.bank.BankData data = server.data();
		return data.fx.accFx.customer(data.findCustomer("zhangsan"));
	}

	private static standin.bank.BankData.Account funds() {
		standin.bank.BankData data = server.data();
		return data.findAccount(data.findCustomer("zhangsan"), zhang().fundsAccNo);
	}

	@Test
	public void aEuroMarginAccountIsAddedAndFunded() {
		zhang().margins.removeIf(m -> "EUR".equals(m.ccy));
		java.math.BigDecimal before = funds().balance();
		MainActivity main = FxRoute.openLoggedIn("t_zhwh");
		AccForeignActivity home = FxRoute.page(main, AccForeignActivity.class);
		// the home's account check and pairs done
		FxRoute.assertContains(home, "美元/人民币");
		FxRoute.tap(home, R.id.layout_cash_deposit);
		FxRoute.tap(FxRoute.page(main, AccForeignCashDepositManageListActivity.class), R.id.btn_foreign_margin_addAccount);
		AccForeignCashDepositAddAccEnterActivity enter = FxRoute.page(main, AccForeignCashDepositAddAccEnterActivity.class);
		FxRoute.tap(enter, R.id.tv_add_acc_currency);
		com.symetor.account.AccountsRoute.pickFromPopup("欧元");
		FxRoute.tap(enter, R.id.add_acc_enter_next_button);
		FxRoute.tap(FxRoute.page(main, AccForeignCashDepositAddAccConfirmActivity.class), R.id.add_acc_confirm_confirm_button);
		AccForeignCashDepositAddAccSuccessActivity added = FxRoute.page(main, AccForeignCashDepositAddAccSuccessActivity.class);
		FxRoute.assertContains(added, "欧元");
		standin.bank.AccFxBook.Margin euro = zhang().margins.stream().filter(m -> "EUR".equals(m.ccy)).findFirst().get();

		FxRoute.tap(added, R.id.add_acc_success_next_button);
		AccForeignCashDepositInEnterActivity in = FxRoute.page(main, AccForeignCashDepositInEnterActivity.class);
		FxRoute.assertContains(in, euro.id);
		FxRoute.type(in, R.id.et_deposit_amount, "100");
		FxRoute.tap(in, R.id.deposit_in_enter_next_button);
		FxRoute.tap(FxRoute.page(main, AccForeignCashDepositInEnterConfirmActivity.class), R.id.add_acc_confirm_confirm_button);
		FxRoute.assertContains(FxRoute.page(main, AccForeignCashDepositInSuccessActivity.class), "100.00欧元");
		assertEquals("100.00", euro.balance.toPlainString());
		assertTrue(funds().balance().compareTo(before) < 0);
		// the other tests of the run see the seeded accounts
		zhang().margins.remove(euro);
	}

	/** the margin out pages from their first by its intent: the amount, confirmed */
	private static android.app.Activity takeOut(String amount) {
		FxRoute.openLoggedIn("t_zhwh");
		android.app.Activity enter = org.robolectric.Robolectric.buildActivity(AccForeignCashDepositOutEnterActivity.class,
				new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
						AccForeignCashDepositOutEnterActivity.class)).setup().get();
		FxRoute.type(enter, R.id.et_deposit_amount, amount);
		FxRoute.tap(enter, R.id.btn_foreign_margin_out_enter_toConfirm);
		android.app.Activity confirm = com.symetor.setting.SecurityRoute.startActivity(com.symetor.setting.SecurityRoute.nextStarted());
		FxRoute.assertContains(confirm, amount);
		FxRoute.tap(confirm, R.id.btn_foreign_margin_out_enter_confirm_nextStep);
		return com.symetor.setting.SecurityRoute.startActivity(com.symetor.setting.SecurityRoute.nextStarted());
	}

	@Test
	public void fundsAreTakenOutOfTheDefaultMargin() {
		standin.bank.AccFxBook.Margin margin = zhang().defaultMargin();
		java.math.BigDecimal balance = margin.balance;
		java.math.BigDecimal before = funds().balance();
		android.app.Activity done = takeOut("50");
		FxRoute.assertContains(done, balance.subtract(new java.math.BigDecimal("50")).setScale(2).toPlainString());
		assertTrue(funds().balance().compareTo(before) > 0);

		takeOut("99999999");
		FxRoute.dialog("转出金额超过可用保证金");
	}

	@Test
	public void marginAccountsAreListedAndARowsDetailsOpen() {
		MainActivity main = FxRoute.openLoggedIn("t_zhwh");
		AccForeignActivity home = FxRoute.page(main, AccForeignActivity.class);
		FxRoute.assertContains(home, "美元/人民币");
		FxRoute.tap(home, R.id.layout_cash_deposit);
		AccForeignCashDepositManageListActivity list = FxRoute.page(main, AccForeignCashDepositManageListActivity.class);
		// the RMB margin account first, by its currency name and net value; the dollar one below
		FxRoute.assertContains(list, "人民币元");
		ListView rows = (ListView) list.findViewById(R.id.list_foreign_account);
		rows.setSelection(rows.getCount() - 1);
		FxRoute.assertContains(list, "美元");
		rows.setSelection(0);
		FxRoute.assertContains(list, "人民币元");
		rows.getChildAt(0).findViewById(R.id.ll_margin_item).performClick();

		AccForeignCashDepositDetailActivity detail = FxRoute.page(main, AccForeignCashDepositDetailActivity.class);
		// the RMB margin account as the stand-in holds it: its id (masked), currency, balance and free margin
		standin.bank.AccFxBook.Margin rmb = zhang().margins.stream().filter(m -> "CNY".equals(m.ccy)).findFirst().get();
		String balance = new java.text.DecimalFormat("#,##0.00").format(rmb.balance);
		assertEquals(rmb.id.substring(0, 4) + "***" + rmb.id.substring(rmb.id.length() - 4), FxRoute.awaitText(detail, R.id.margin_fund_account_id_text));
		assertEquals("人民币元", FxRoute.awaitText(detail, R.id.margin_currency_text));
		assertEquals(balance, FxRoute.awaitText(detail, R.id.margin_balance_text));
		assertEquals(balance, FxRoute.awaitText(detail, R.id.margin_available_text));
	}

	/** Picks today in the date popup the page opened and confirms it. */
	private static void pickToday() {
		android.widget.PopupWindow popup = org.robolectric.Shadows
				.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		android.widget.GridView days = (android.widget.GridView) popup.getContentView().findViewById(R.id.gridview);
		FxRoute.await(() -> {
			days.measure(0, 0);
			days.layout(0, 0, 1080, 1920);
			return days.getChildCount() > 0;
		});
		for (int i = 0; i < days.getChildCount(); i++) {
			android.view.View cell = days.getChildAt(i);
			if (String.join(" ", com.symetor.mbs.main.StartRun.visibleTexts(cell)).contains("今天")) {
				days.performItemClick(cell, i, i);
			}
		}
		popup.getContentView().findViewById(R.id.btn_title_bar_right).performClick();
	}

	@Test
	public void theDayOfADealListsIt() {
		standin.bank.AccFxBook.Deal deal = new standin.bank.AccFxBook.Deal("D-today", "USD/CNY", "B", "01",
				java.math.BigDecimal.TEN, new java.math.BigDecimal("7.1234"), java.math.BigDecimal.ZERO);
		zhang().deals.add(deal);
		FxRoute.openLoggedIn("t_zhwh");
		android.app.Activity inquire = org.robolectric.Robolectric.buildActivity(AccForeignCashDepositDetailInquireActivity.class,
				new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
						AccForeignCashDepositDetailInquireActivity.class)).setup().get();
		FxRoute.tap(inquire, R.id.start_date_button);
		pickToday();
		FxRoute.tap(inquire, R.id.end_date_button);
		pickToday();
		FxRoute.tap(inquire, R.id.deposit_detail_inquire_submit_button);
		android.app.Activity list = com.symetor.setting.SecurityRoute.startActivity(com.symetor.setting.SecurityRoute.nextStarted());
		FxRoute.assertContains(list, "10手 7.1234");
		zhang().deals.remove(deal);
	}
}
