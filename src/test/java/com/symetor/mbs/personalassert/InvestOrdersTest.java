package com.symetor.mbs.personalassert;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.invest.InvestRoute;
import com.symetor.invest.InvestTestBase;
import com.symetor.mbs.personalassert.view.buyfund.ExecutionOrderConfirmActivity;
import com.symetor.mbs.personalassert.view.buyfund.ExecutionOrderDetailActivity;
import com.symetor.mbs.personalassert.view.buyfund.ExecutionOrderListActivity;
import com.symetor.mbs.personalassert.view.buyfund.ExecutionOrderSuccessActivity;
import com.symetor.mbs.personalassert.view.buyfund.ExecutionOrderSelectAccountActivity;
import com.symetor.mbs.personalassert.view.buyfund.ExecutionOrderWindowActivity;
import com.symetor.mbs.personalassert.view.buyfund.ExecutionOrderXieyiConfirmActivity;
import com.symetor.mbs.personalassert.view.buyfund.ExecutionOrderXieyiShuActivity;
import com.symetor.mbs.personalassert.view.searchorder.SearchOrderDetailActivity;
import com.symetor.mbs.personalassert.view.searchorder.SearchOrderIndexActivity;
import com.symetor.mbs.personalassert.view.searchorder.SearchOrderListActivity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * 投资订单 (menu t_tzdd): the orders still to execute, executing a fund redemption order
 * placed at the counter, executing a wealth-product purchase from an account the customer picks
 * through the agreement pages, and searching the orders over a start date picked in the calendar.
 */
public class InvestOrdersTest extends InvestTestBase {

	/** 投资理财 → 投资订单 → 可执行订单, logged in as 张三 */
	private ExecutionOrderListActivity executable(MainActivity main) {
		PersonalAssetActivity orders = InvestRoute.page(main, PersonalAssetActivity.class);
		InvestRoute.tap(orders, R.id.order_layout_title_executables);
		InvestRoute.logInForThisPage(orders);
		return InvestRoute.page(main, ExecutionOrderListActivity.class);
	}

	/** executable(), then the redemption order of 稳健成长混合 opened for execution */
	private ExecutionOrderDetailActivity redemptionDetail(MainActivity main) {
		ExecutionOrderListActivity list = executable(main);
		InvestRoute.click(list.getWindow().getDecorView(), "稳健成长混合（000001）");
		ExecutionOrderWindowActivity window = InvestRoute.page(main, ExecutionOrderWindowActivity.class);
		InvestRoute.assertShown(window, "300.00份");
		InvestRoute.tap(window, R.id.order);
		return InvestRoute.page(main, ExecutionOrderDetailActivity.class);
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
		ExecutionOrderDetailActivity detail = redemptionDetail(main);
		InvestRoute.tap(detail, R.id.nextbutton);
		ExecutionOrderConfirmActivity confirm = InvestRoute.page(main, ExecutionOrderConfirmActivity.class);
		InvestRoute.tap(confirm, R.id.orderconfirmbutton);
		InvestRoute.page(main, ExecutionOrderSuccessActivity.class);
		assertEquals("700.00", server.data().invest.fundAccount(server.data().customers.get(0)).shares.get("000001").toPlainString());
	}

	@Test
	public void aShareCountThatIsNoNumberIsAskedForAgain() {
		ExecutionOrderDetailActivity detail = redemptionDetail(InvestRoute.open("投资理财", "投资订单"));
		InvestRoute.type(detail, R.id.moneyEdit, ".");
		InvestRoute.tap(detail, R.id.nextbutton);
		InvestRoute.dialog("请输入执行的份额");
	}

	@Test
	public void aWealthPurchaseOrderIsExecutedFromThePickedAccountThroughTheAgreement() {
		MainActivity main = InvestRoute.open("投资理财", "投资订单");
		ExecutionOrderListActivity list = executable(main);
		InvestRoute.click(list.getWindow().getDecorView(), "乾元-私享183天（ZH2024003）");
		InvestRoute.tap(InvestRoute.page(main, ExecutionOrderWindowActivity.class), R.id.order);
		ExecutionOrderSelectAccountActivity account = InvestRoute.page(main, ExecutionOrderSelectAccountActivity.class);
		InvestRoute.tap(account, R.id.panel);
		InvestRoute.pick("1100***6789");
		org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.btn_confirm).performClick();
		InvestRoute.assertShown(account, "1100***6789");
		InvestRoute.tap(account, R.id.double8next);
		ExecutionOrderDetailActivity detail = InvestRoute.page(main, ExecutionOrderDetailActivity.class);
		InvestRoute.click(detail.getWindow().getDecorView(), "同意并购买");
		ExecutionOrderXieyiConfirmActivity agreement = InvestRoute.page(main, ExecutionOrderXieyiConfirmActivity.class);
		InvestRoute.assertShown(agreement, "110001000123456789");
		InvestRoute.tap(agreement, R.id.orderxieyiconfirmbutton);
		ExecutionOrderXieyiShuActivity terms = InvestRoute.page(main, ExecutionOrderXieyiShuActivity.class);
		InvestRoute.assertShown(terms, "乾元-私享183天（ZH2024003）");
		InvestRoute.assertShown(terms, "183天");
		InvestRoute.tap(terms, R.id.xieyishunext);
		InvestRoute.tap(InvestRoute.page(main, ExecutionOrderConfirmActivity.class), R.id.orderconfirmbutton);
		InvestRoute.assertShown(InvestRoute.page(main, ExecutionOrderSuccessActivity.class), "订单执行成功");
		assertEquals("0.00", balance("110001000123456789"));
		assertEquals("100000.00", server.data().invest.wealth(server.data().customers.get(0)).holdings.get("ZH2024003")
				.toPlainString());
	}

	@Test
	public void theOrdersAreSearchedFromAStartDatePickedInTheCalendar() {
		MainActivity main = InvestRoute.open("投资理财", "投资订单");
		PersonalAssetActivity orders = InvestRoute.page(main, PersonalAssetActivity.class);
		InvestRoute.tap(orders, R.id.order_layout_title_all);
		InvestRoute.logInForThisPage(orders);
		SearchOrderIndexActivity search = InvestRoute.page(main, SearchOrderIndexActivity.class);
		InvestRoute.tap(search, R.id.startDateBtn);
		android.widget.PopupWindow calendar = org.robolectric.Shadows
				.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		java.time.LocalDate today = java.time.LocalDate.now();
		InvestRoute.pickDay(calendar.getContentView(), today.getDayOfMonth());
		calendar.getContentView().findViewById(R.id.btn_title_bar_right).performClick();
		InvestRoute.assertShown(search, today.toString().replace("-", "/"));
		InvestRoute.tap(search, R.id.nextStep);
		SearchOrderListActivity found = InvestRoute.page(main, SearchOrderListActivity.class);
		InvestRoute.click(found.getWindow().getDecorView(), "消费行业股票（110022）");
		SearchOrderDetailActivity detail = InvestRoute.page(main, SearchOrderDetailActivity.class);
		InvestRoute.assertShown(detail, "2,000.00元");
		InvestRoute.assertShown(detail, today.toString().replace("-", "/"));
	}
}
