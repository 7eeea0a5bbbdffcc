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
 * 速盈 (job 67): the fund's page with its income chart, a quick redemption paid into the card, and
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
}
