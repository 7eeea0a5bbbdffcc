package com.symetor.mbs.personalassert;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.invest.InvestRoute;
import com.symetor.invest.InvestTestBase;
import com.symetor.mbs.personalassert.view.buyfund.ExecutionOrderConfirmActivity;
import com.symetor.mbs.personalassert.view.buyfund.ExecutionOrderDetailActivity;
import com.symetor.mbs.personalassert.view.buyfund.ExecutionOrderListActivity;
import com.symetor.mbs.personalassert.view.buyfund.ExecutionOrderSuccessActivity;
import com.symetor.mbs.personalassert.view.buyfund.ExecutionOrderWindowActivity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * 投资订单 (menu t_tzdd, job 68): the orders still to execute, and executing a fund redemption
 * order placed at the counter.
 */
public class InvestOrdersTest extends InvestTestBase {

	/** 投资理财 → 投资订单 → 可执行订单, logged in as 张三 */
	private ExecutionOrderListActivity executable(MainActivity main) {
		PersonalAssetActivity orders = InvestRoute.page(main, PersonalAssetActivity.class);
		InvestRoute.tap(orders, R.id.order_layout_title_executables);
		InvestRoute.logInForThisPage(orders);
		return InvestRoute.page(main, ExecutionOrderListActivity.class);
	}

	@Test
	public void theOrdersToExecuteAreListed() {
		MainActivity main = InvestRoute.open("投资理财", "投资订单");
		ExecutionOrderListActivity list = executable(main);
		InvestRoute.assertShown(list, "乾元-私享183天（ZH2024003）");
		InvestRoute.assertShown(list, "100,000.00元");
		InvestRoute.assertShown(list, "稳健成长混合（000001）");
		InvestRoute.assertShown(list, "300.00份");
	}

	@Test
	public void executingARedemptionOrderSellsTheShares() {
		MainActivity main = InvestRoute.open("投资理财", "投资订单");
		ExecutionOrderListActivity list = executable(main);
		InvestRoute.click(list.getWindow().getDecorView(), "稳健成长混合（000001）");
		ExecutionOrderWindowActivity window = InvestRoute.page(main, ExecutionOrderWindowActivity.class);
		InvestRoute.assertShown(window, "300.00份");
		InvestRoute.tap(window, R.id.order);
		ExecutionOrderDetailActivity detail = InvestRoute.page(main, ExecutionOrderDetailActivity.class);
		InvestRoute.tap(detail, R.id.nextbutton);
		ExecutionOrderConfirmActivity confirm = InvestRoute.page(main, ExecutionOrderConfirmActivity.class);
		InvestRoute.tap(confirm, R.id.orderconfirmbutton);
		InvestRoute.page(main, ExecutionOrderSuccessActivity.class);
		assertEquals("700.00", server.data().invest.fundAccount(server.data().customers.get(0)).shares.get("000001").toPlainString());
	}
}
