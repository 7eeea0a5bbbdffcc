package com.symetor.invest.personalExchange;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.invest.InvestRoute;
import com.symetor.invest.InvestTestBase;
import com.symetor.invest.personalExchange.view.PersonalExchangeActivity;
import com.symetor.invest.personalExchange.view.foreignpurchase.ForeignPurchaseIndexActivity;
import com.symetor.invest.personalExchange.view.rmbpurchase.RMBPurchaseConfirmActivity;
import com.symetor.invest.personalExchange.view.rmbpurchase.RMBPurchaseDetailActivity;
import com.symetor.invest.personalExchange.view.rmbpurchase.RMBPurchaseSuccessActivity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * 个人结售汇 (menu t_grjsh, job 66): buying foreign currency with RMB from the salary card.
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
		InvestRoute.assertContains(success, "100.00");
		assertEquals("51667.00", balance(SALARY_CARD));
		assertEquals("1300.00", server.data().invest.foreign(SALARY_CARD).get("14").toPlainString());
	}
}
