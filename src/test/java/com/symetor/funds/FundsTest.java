package com.symetor.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.btwapview.WapRoute;
import com.symetor.invest.InvestRoute;
import com.symetor.invest.InvestTestBase;
import com.symetor.mbs.main.StartRun;

import org.junit.Test;

import standin.bank.InvestData;

/**
 * Funds (基金投资): the fund list, search and detail with following a fund, buying a fund,
 * and the account checks in front of a purchase.
 */
public class FundsTest extends InvestTestBase {

	private InvestData.FundAccount account(int customer) {
		return server.data().invest.fundAccount(server.data().customers.get(customer));
	}

	/** 投资理财 → 基金投资, searched for text, the first row opened */
	private FundDetailsAct detail(MainActivity main, String search) {
		FundMainActivity list = InvestRoute.page(main, FundMainActivity.class);
		InvestRoute.assertShown(list, "稳健成长混合");
		InvestRoute.type(list, R.id.search, search);
		InvestRoute.tap(list, R.id.btn_search);
		// the 全部基金 page's list (the pull view tagged "all"); 我的关注 has one with the same id
		ListView rows = (ListView) list.getWindow().getDecorView().findViewWithTag("all").findViewById(R.id.listView);
		boolean one = StartRun.await(() -> rows.getAdapter().getCount() == 1);
		assertTrue("one fund found: " + rows.getAdapter().getCount() + " " + InvestRoute.allTexts(list.getWindow().getDecorView()), one);
		InvestRoute.assertShown(list, search);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		return InvestRoute.page(main, FundDetailsAct.class);
	}

	@Test
	public void searchingAFundShowsItsDetailAndFollowsIt() {
		MainActivity main = InvestRoute.open("投资理财", "基金投资");
		FundDetailsAct detail = detail(main, "000003");
		InvestRoute.assertShown(detail, "沪深300指数");
		InvestRoute.assertShown(detail, "0.9876");
		InvestRoute.assertShown(detail, "股票型");
		InvestRoute.tap(detail, R.id.funds_details_attention_button);
		InvestRoute.logInForRequest(main, 100);
		InvestRoute.dialog("关注基金成功");
		assertTrue(account(0).focus.contains("000003"));
		InvestRoute.assertShown(detail, "取消关注");
	}

	@Test
	public void buyingAFundPaysFromTheCardAndAddsShares() {
		MainActivity main = InvestRoute.open("投资理财", "基金投资");
		FundDetailsAct detail = detail(main, "110022");
		InvestRoute.assertShown(detail, "消费行业股票");
		InvestRoute.tap(detail, R.id.funds_details_buy_radiobutton);
		InvestRoute.logInForRequest(main, 65280);
		FundBuyInputAct input = InvestRoute.page(main, FundBuyInputAct.class);
		InvestRoute.tap(input, R.id.bt_commit);
		InvestRoute.press(InvestRoute.dialog("请输入金额"), "确定");
		InvestRoute.type(input, R.id.et_amount, "1000");
		InvestRoute.tap(input, R.id.bt_commit);

		FundBuyConfirmAct confirm = InvestRoute.page(main, FundBuyConfirmAct.class);
		InvestRoute.assertShown(confirm, "申购");
		InvestRoute.assertShown(confirm, "1000元");
		InvestRoute.tap(confirm, R.id.common_btn_next);
		WapRoute.page(main, "基金申购交易已受理");
		InvestRoute.assertContains(StartRun.topPage(main, "other_id"), "402.16份");
		assertEquals("402.16", account(0).shares.get("110022").toPlainString());
		assertEquals("51380.50", balance(SALARY_CARD));
	}

	@Test
	public void aPurchaseBelowTheMinimumIsRefused() {
		MainActivity main = InvestRoute.open("投资理财", "基金投资");
		FundDetailsAct detail = detail(main, "110022");
		InvestRoute.tap(detail, R.id.funds_details_buy_radiobutton);
		InvestRoute.logInForRequest(main, 65280);
		FundBuyInputAct input = InvestRoute.page(main, FundBuyInputAct.class);
		InvestRoute.type(input, R.id.et_amount, "50");
		InvestRoute.tap(input, R.id.bt_commit);
		InvestRoute.tap(InvestRoute.page(main, FundBuyConfirmAct.class), R.id.common_btn_next);
		WapRoute.dialog("申购金额不能低于100元");
		assertEquals(null, account(0).shares.get("110022"));
		assertEquals("52380.50", balance(SALARY_CARD));
	}
}
