package com.symetor.suying;

import static org.junit.Assert.assertEquals;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.btwapview.ui.BTCBankActivity;
import com.symetor.btwapview.WapRoute;
import com.symetor.invest.InvestRoute;
import com.symetor.invest.InvestTestBase;

import org.junit.Test;

/**
 * 速盈: the fund's page with its income chart, a quick redemption paid into the card, and
 * a redemption above the holding refused.
 */
public class SuYingTest extends InvestTestBase {

	/** 投资理财 → 速盈, the fund page */
	private SuYingMainActivity fundPage(MainActivity main) {
		SuYingMainActivity page = InvestRoute.page(main, SuYingMainActivity.class);
		InvestRoute.assertShown(page, "速盈货币A(530101)");
		return page;
	}

	/** the redemption form after logging in from the fund page */
	private BTCBankActivity redemptionForm(MainActivity main) {
		SuYingMainActivity page = fundPage(main);
		InvestRoute.tap(page, R.id.button2);
		// the bank asks for a login; once logged in, the customer taps 快速赎回 again
		InvestRoute.logInWhenAsked();
		InvestRoute.tap(page, R.id.button2);
		BTCBankActivity form = WapRoute.page(main, "可赎回份额：20000.00份");
		return form;
	}

	@Test
	public void aQuickRedemptionIsPaidIntoTheCard() {
		MainActivity main = InvestRoute.open("投资理财", "速盈");
		BTCBankActivity form = redemptionForm(main);
		WapRoute.type(form, "amount", "500");
		WapRoute.click(form.getWindow().getDecorView(), "确定");
		BTCBankActivity result = WapRoute.page(main, "赎回成功，资金已到账");
		InvestRoute.assertContains(result, "剩余份额：19500.00份");
		assertEquals("52880.50", balance(SALARY_CARD));
	}

	@Test
	public void redeemingMoreThanTheHoldingIsRefused() {
		MainActivity main = InvestRoute.open("投资理财", "速盈");
		BTCBankActivity form = redemptionForm(main);
		WapRoute.type(form, "amount", "20001");
		WapRoute.click(form.getWindow().getDecorView(), "确定");
		WapRoute.dialog("赎回份额不能超过可赎回份额20000.00份");
		assertEquals("52380.50", balance(SALARY_CARD));
	}

	@Test
	public void theFundsAreListedAndOneFundsDetailShown() {
		MainActivity main = InvestRoute.open("投资理财", "速盈");
		InvestRoute.tap(fundPage(main), R.id.refresh_area);
		SuYingListActivity list = InvestRoute.page(main, SuYingListActivity.class);
		InvestRoute.clickRow(list.getWindow().getDecorView(), "速盈货币B(530102)");
		SuYingDetailActivity detail = InvestRoute.page(main, SuYingDetailActivity.class);
		InvestRoute.assertShown(detail, "速盈货币B(530102)");
		InvestRoute.assertContains(detail, "适合大额资金管理");
		// the purchase asks for a login; once logged in, the customer taps 申购 again
		InvestRoute.tap(detail, R.id.suying_detail_purchase);
		InvestRoute.logInWhenAsked();
		InvestRoute.tap(detail, R.id.suying_detail_purchase);
		BTCBankActivity form = WapRoute.page(main, "可用余额：52380.50元");
		WapRoute.type(form, "amount", "1000");
		WapRoute.click(form.getWindow().getDecorView(), "确定");
		WapRoute.page(main, "申购已受理");
		assertEquals("51380.50", balance(SALARY_CARD));
	}

	@Test
	public void theAutomaticPurchaseDaysPageStartedByItsIntentReturnsTheDaysPicked() {
		android.content.Intent intent = new android.content.Intent().setClassName(
				org.robolectric.RuntimeEnvironment.getApplication(), SuYingCalendarActivity.class.getName());
		SuYingCalendarActivity days = org.robolectric.Robolectric.buildActivity(SuYingCalendarActivity.class, intent)
				.setup().get();
		InvestRoute.click(days.getWindow().getDecorView(), "20");
		InvestRoute.click(days.getWindow().getDecorView(), "5");
		InvestRoute.tap(days, R.id.ccb_title_right_btn);
		assertEquals(java.util.Arrays.asList(5, 20), org.robolectric.Shadows.shadowOf(days).getResultIntent()
				.getIntegerArrayListExtra("selectDate"));
	}
}
