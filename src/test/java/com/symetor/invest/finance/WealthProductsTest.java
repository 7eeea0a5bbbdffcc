package com.symetor.invest.finance;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.btwapview.WapRoute;
import com.symetor.invest.InvestRoute;
import com.symetor.invest.InvestTestBase;
import com.symetor.invest.finance.view.FinanceDetailActivity;
import com.symetor.invest.finance.view.FinanceMainActivity;
import com.symetor.mbs.main.StartRun;

import org.junit.Test;

/**
 * Wealth products (理财产品): the public product lists by tab, a product's detail, a
 * reservation and the purchase page with the customer's risk level.
 */
public class WealthProductsTest extends InvestTestBase {

	/** taps the row of the list with that id showing name */
	private static void open(FinanceMainActivity list, int listId, String name) {
		ListView rows = (ListView) list.findViewById(listId);
		InvestRoute.assertShown(list, name);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (StartRun.findText(row, name) != null) {
				row.performClick();
				return;
			}
		}
		throw new AssertionError(name + " not in the list");
	}

	@Test
	public void aProductIsReservedFromThePublicList() {
		MainActivity main = InvestRoute.open("投资理财", "理财产品");
		FinanceMainActivity list = InvestRoute.page(main, FinanceMainActivity.class);
		InvestRoute.assertShown(list, "3.10%");
		InvestRoute.tap(list, R.id.tab_psp);
		open(list, R.id.psp_list, "乾元-稳鑫91天");

		FinanceDetailActivity detail = InvestRoute.page(main, FinanceDetailActivity.class);
		InvestRoute.assertShown(detail, "50,000.00元");
		InvestRoute.tap(detail, R.id.reserveButton);
		InvestRoute.press(InvestRoute.dialog("预约金额不能为空。"), "确认");
		InvestRoute.type(detail, R.id.editTextAmount, "60000");
		InvestRoute.tap(detail, R.id.reserveButton);
		InvestRoute.logInForRequest(main, 700);
		WapRoute.click(WapRoute.page(main, "请确认预约信息").getWindow().getDecorView(), "确认预约");
		WapRoute.page(main, "预约成功");
		assertEquals("79940000", server.data().invest.wealthProduct("ZH2024001").quota.toPlainString());
	}

	@Test
	public void thePurchasePageShowsTheCustomersRiskLevel() {
		MainActivity main = InvestRoute.open("投资理财", "理财产品");
		FinanceMainActivity list = InvestRoute.page(main, FinanceMainActivity.class);
		InvestRoute.tap(list, R.id.tab_osp);
		open(list, R.id.osp_list, "本行财富-日日金");
		FinanceDetailActivity detail = InvestRoute.page(main, FinanceDetailActivity.class);
		InvestRoute.tap(detail, R.id.subscribeButton);
		InvestRoute.logInForRequest(main, 700);
		WapRoute.page(main, "本行财富-日日金");
		InvestRoute.assertContains(StartRun.topPage(main, "other_id"), "平衡型");
	}

	@Test
	public void aCustomerWithoutAnAssessmentCannotBuy() {
		MainActivity main = InvestRoute.open("投资理财", "理财产品");
		FinanceMainActivity list = InvestRoute.page(main, FinanceMainActivity.class);
		InvestRoute.tap(list, R.id.tab_osp);
		open(list, R.id.osp_list, "本行财富-日日金");
		InvestRoute.tap(InvestRoute.page(main, FinanceDetailActivity.class), R.id.subscribeButton);
		InvestRoute.logInForRequest(main, 700, "lisi", "b654321");
		WapRoute.dialog("您尚未进行风险评估，请先完成风险评估");
	}
}
