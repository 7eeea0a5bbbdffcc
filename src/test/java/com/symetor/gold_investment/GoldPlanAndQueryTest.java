package com.symetor.gold_investment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.gold_investment.buy_investment.BuyInvestmentCalendarAct;
import com.symetor.gold_investment.buy_investment.BuyInvestmentComfirmAct;
import com.symetor.gold_investment.buy_investment.BuyInvestmentDatePickerAct;
import com.symetor.gold_investment.buy_investment.BuyInvestmentMainAct;
import com.symetor.gold_investment.buy_investment.BuyInvestmentSuccessAct;
import com.symetor.gold_investment.integrated_query.IntegratedQueryMenu;
import com.symetor.gold_investment.integrated_query.IntegratedSignManagement.IntegratedSignAccActivity;
import com.symetor.gold_investment.integrated_query.IntegratedSignManagement.IntegratedSignAgreeActivity;
import com.symetor.gold_investment.integrated_query.IntegratedSignManagement.IntegratedSignConfirmActivity;
import com.symetor.gold_investment.integrated_query.IntegratedSignManagement.IntegratedSignSuccessActivity;
import com.symetor.gold_investment.integrated_query.automatic_investment_plan_signed_query.AutomaticInvestmentPlanSignedQueryCancleActivity;
import com.symetor.gold_investment.integrated_query.automatic_investment_plan_signed_query.AutomaticInvestmentPlanSignedQueryDetail;
import com.symetor.gold_investment.integrated_query.automatic_investment_plan_signed_query.AutomaticInvestmentPlanSignedQueryMain;
import com.symetor.gold_investment.integrated_query.automatic_investment_plan_signed_query.AutomaticInvestmentPlanSignedQuerySueccssActivity;
import com.symetor.gold_investment.integrated_query.open_position_query.OpenPositionQueryConfirm;
import com.symetor.gold_investment.integrated_query.open_position_query.OpenPositionQueryDetail;
import com.symetor.gold_investment.integrated_query.open_position_query.OpenPositionQueryMain;
import com.symetor.gold_investment.integrated_query.open_position_query.OpenPositionQuerySuccess;
import com.symetor.gold_investment.integrated_query.query_and_change_signed_account.QueryAndChangeSignedAccountChangeAnaUpdateSelectAccountActivity;
import com.symetor.gold_investment.integrated_query.query_and_change_signed_account.QueryAndChangeSignedAccountMain;
import com.symetor.gold_investment.integrated_query.query_and_change_signed_account.queryandchangesignedaccountchangeandupdateSuccessActivity;
import com.symetor.gold_investment.integrated_query.query_and_change_signed_account.queryandchangesignedaccountchangeandupdateconfire;
import com.symetor.gold_investment.integrated_query.transaction_query.TransactionQueryDetail;
import com.symetor.gold_investment.integrated_query.transaction_query.TransactionQueryDetailActivity;
import com.symetor.gold_investment.integrated_query.transaction_query.TransactionQueryMain;
import com.symetor.gold_investment.integrated_query.transaction_query.TransactionQueryOneDetail;
import com.symetor.invest.InvestRoute;
import com.symetor.invest.InvestTestBase;
import com.symetor.mbs.main.StartRun;

import org.junit.Test;

import standin.bank.InvestData;

/**
 * Gold (易存金): signing a fixed-investment plan, its monthly day and start date picked in their
 * pickers (a day the caller presets comes back confirmed), and cancelling one; the holding and
 * signed-account queries, changing and updating the signed account, the trades from a start
 * date picked in the calendar, signing up a customer without a gold account, and the holding's
 * form pages (nothing in the app opens the first; started by its own intent).
 */
public class GoldPlanAndQueryTest extends InvestTestBase {

	private InvestData.Gold gold(int customer) {
		return server.data().invest.gold(server.data().customers.get(customer));
	}

	@Test
	public void signingAPlanByWeightAddsItToThePlans() {
		MainActivity main = InvestRoute.open("投资理财", "易存金");
		InvestRoute.click(main.getWindow().getDecorView(), "定投买入");
		InvestRoute.logInForPage(main);
		BuyInvestmentMainAct plan = InvestRoute.page(main, BuyInvestmentMainAct.class);
		InvestRoute.assertShown(plan, "52,380.50元");
		InvestRoute.type(plan, R.id.amount, "1.5");
		GoldBuyRedeemTest.complete((EditText) plan.findViewById(R.id.amount));
		InvestRoute.tap(plan, R.id.btn_buy);

		BuyInvestmentComfirmAct confirm = InvestRoute.page(main, BuyInvestmentComfirmAct.class);
		InvestRoute.tap(confirm, R.id.buy_investment_confirm_btn);
		BuyInvestmentSuccessAct success = InvestRoute.page(main, BuyInvestmentSuccessAct.class);
		String no = gold(0).plans.get(1).no;
		InvestRoute.assertShown(success, no);
		assertEquals("1.5", gold(0).plans.get(1).weight);

		InvestRoute.tap(success, R.id.invest_plan_query_button);
		AutomaticInvestmentPlanSignedQueryMain list = InvestRoute.page(main, AutomaticInvestmentPlanSignedQueryMain.class);
		InvestRoute.assertShown(list, "1.5克");
		InvestRoute.assertShown(list, "1000.00元");
	}

	@Test
	public void anAmountRefusedAfterAnAcceptedOneTurnsTheBuyButtonOff() {
		MainActivity main = InvestRoute.open("投资理财", "易存金");
		InvestRoute.click(main.getWindow().getDecorView(), "定投买入");
		InvestRoute.logInForPage(main);
		BuyInvestmentMainAct plan = InvestRoute.page(main, BuyInvestmentMainAct.class);
		InvestRoute.assertShown(plan, "52,380.50元");
		InvestRoute.tap(plan, R.id.invest_amount_type_row);
		InvestRoute.pick("按金额(元)");
		InvestRoute.type(plan, R.id.amount, "1000");
		GoldBuyRedeemTest.complete((EditText) plan.findViewById(R.id.amount));
		assertTrue(plan.findViewById(R.id.btn_buy).isEnabled());
		InvestRoute.type(plan, R.id.amount, "150");
		GoldBuyRedeemTest.complete((EditText) plan.findViewById(R.id.amount));
		InvestRoute.press(InvestRoute.dialog("您输入的交易金额不符合要求，请重新输入。"), "确定");
		assertFalse(plan.findViewById(R.id.btn_buy).isEnabled());
	}

	@Test
	public void cancellingAPlanEndsIt() {
		MainActivity main = InvestRoute.open("投资理财", "易存金");
		InvestRoute.click(main.getWindow().getDecorView(), "综合查询");
		IntegratedQueryMenu menu = InvestRoute.page(main, IntegratedQueryMenu.class);
		InvestRoute.click(menu.getWindow().getDecorView(), "定投计划查询");
		InvestRoute.logInForPage(main);
		AutomaticInvestmentPlanSignedQueryMain list = InvestRoute.page(main, AutomaticInvestmentPlanSignedQueryMain.class);
		InvestRoute.assertShown(list, "1000.00元");
		ListView rows = (ListView) list.findViewById(R.id.planListView);
		rows.performItemClick(rows.getChildAt(0), 0, 0);

		AutomaticInvestmentPlanSignedQueryDetail detail = InvestRoute.page(main, AutomaticInvestmentPlanSignedQueryDetail.class);
		InvestRoute.assertShown(detail, "STV2023000001");
		InvestRoute.click(detail.getWindow().getDecorView(), "撤销计划");
		AutomaticInvestmentPlanSignedQueryCancleActivity cancel = InvestRoute.page(main,
				AutomaticInvestmentPlanSignedQueryCancleActivity.class);
		InvestRoute.click(cancel.getWindow().getDecorView(), "确认撤销");
		AutomaticInvestmentPlanSignedQuerySueccssActivity done = InvestRoute.page(main,
				AutomaticInvestmentPlanSignedQuerySueccssActivity.class);
		InvestRoute.assertShown(done, "STV2023000001");
		assertEquals("1", gold(0).plans.get(0).status);
	}

	@Test
	public void holdingAndSignedAccountAreShown() {
		MainActivity main = InvestRoute.open("投资理财", "易存金");
		InvestRoute.click(main.getWindow().getDecorView(), "综合查询");
		IntegratedQueryMenu menu = InvestRoute.page(main, IntegratedQueryMenu.class);
		InvestRoute.click(menu.getWindow().getDecorView(), "持仓查询");
		InvestRoute.logInForPage(main);
		OpenPositionQueryMain holding = InvestRoute.page(main, OpenPositionQueryMain.class);
		InvestRoute.assertShown(holding, "10.5000克");
		InvestRoute.assertShown(holding, "易存金");

		InvestRoute.back(main);
		InvestRoute.click(InvestRoute.page(main, IntegratedQueryMenu.class).getWindow().getDecorView(), "签约账户查询");
		QueryAndChangeSignedAccountMain signed = InvestRoute.page(main, QueryAndChangeSignedAccountMain.class);
		InvestRoute.assertShown(signed, "张三");
		InvestRoute.assertShown(signed, "2023/03/15");
	}

	@Test
	public void aCustomerWithoutGoldSignsUpWithACard() {
		MainActivity main = InvestRoute.open("投资理财", "易存金");
		InvestRoute.click(main.getWindow().getDecorView(), "实时买入");
		InvestRoute.logInForPage(main, "lisi", "b654321");
		Dialog choice = InvestRoute.dialog("开通易存金交易功能");
		InvestRoute.press(choice, "开通");
		IntegratedSignAgreeActivity agree = InvestRoute.page(main, IntegratedSignAgreeActivity.class);
		InvestRoute.tap(agree, R.id.check_button);
		InvestRoute.tap(agree, R.id.integrated_sign_agree_next_button);
		IntegratedSignAccActivity account = InvestRoute.page(main, IntegratedSignAccActivity.class);
		InvestRoute.assertShown(account, "日常卡");
		InvestRoute.tap(account, R.id.deposit_detail_inquire_submit_button);
		IntegratedSignConfirmActivity confirm = InvestRoute.page(main, IntegratedSignConfirmActivity.class);
		InvestRoute.assertShown(confirm, "李四");
		InvestRoute.tap(confirm, R.id.add_acc_confirm_confirm_button);
		IntegratedSignSuccessActivity success = InvestRoute.page(main, IntegratedSignSuccessActivity.class);
		InvestRoute.assertShown(success, "易存金交易信息签约成功！");
		assertEquals("6217000020002345678", gold(1).accNo);
		StartRun.await(() -> true);
	}

	@Test
	public void aMonthlyPlanIsSignedFromTheDayAndStartDatePicked() {
		MainActivity main = InvestRoute.open("投资理财", "易存金");
		InvestRoute.click(main.getWindow().getDecorView(), "定投买入");
		InvestRoute.logInForPage(main);
		BuyInvestmentMainAct plan = InvestRoute.page(main, BuyInvestmentMainAct.class);
		InvestRoute.assertShown(plan, "52,380.50元");
		InvestRoute.tap(plan, R.id.invest_cycle_row);
		InvestRoute.pick("按月定投");
		InvestRoute.tap(plan, R.id.cycle_layout);
		BuyInvestmentDatePickerAct day = InvestRoute.page(main, BuyInvestmentDatePickerAct.class);
		StartRun.await(() -> StartRun.findText(day.getWindow().getDecorView(), "15") != null);
		StartRun.findText(day.getWindow().getDecorView(), "15").performClick();
		InvestRoute.tap(day, R.id.ccb_title_right_btn);
		InvestRoute.assertShown(InvestRoute.page(main, BuyInvestmentMainAct.class), "每月15日定投1次");
		InvestRoute.tap(plan, R.id.startdate_layout);
		BuyInvestmentCalendarAct calendar = InvestRoute.page(main, BuyInvestmentCalendarAct.class);
		java.time.LocalDate start = java.time.LocalDate.now().plusDays(2);
		InvestRoute.pickDate(calendar.findViewById(R.id.mbs_activity_datepicker_calendar), start);
		InvestRoute.tap(calendar, R.id.ccb_title_right_btn);
		InvestRoute.assertShown(InvestRoute.page(main, BuyInvestmentMainAct.class), start.toString().replace("-", "/"));
		InvestRoute.type(plan, R.id.amount, "2");
		GoldBuyRedeemTest.complete((EditText) plan.findViewById(R.id.amount));
		InvestRoute.tap(plan, R.id.btn_buy);
		InvestRoute.tap(InvestRoute.page(main, BuyInvestmentComfirmAct.class), R.id.buy_investment_confirm_btn);
		InvestRoute.page(main, BuyInvestmentSuccessAct.class);
		InvestData.GoldPlan signed = gold(0).plans.get(1);
		assertEquals("2", signed.periodFlag);
		assertEquals("15", signed.period);
		assertEquals(InvestData.compact(start.toString()), signed.startDate);
	}

	/** a day the caller presets in the day picker comes back when it is confirmed untouched */
	@Test
	public void aDayPresetInThePickerIsReturnedWhenConfirmed() {
		MainActivity main = InvestRoute.open("投资理财", "易存金");
		InvestRoute.click(main.getWindow().getDecorView(), "定投买入");
		InvestRoute.logInForPage(main);
		BuyInvestmentMainAct plan = InvestRoute.page(main, BuyInvestmentMainAct.class);
		InvestRoute.tap(plan, R.id.invest_cycle_row);
		InvestRoute.pick("按月定投");
		Intent intent = new Intent(plan, BuyInvestmentDatePickerAct.class);
		intent.putExtra("datepicker_title", "选择定投频率");
		intent.putExtra("datepicker_act_title", "定投买入");
		intent.putExtra("datepicker_selectposition", 20);
		plan.startActivity(intent);
		BuyInvestmentDatePickerAct day = InvestRoute.page(main, BuyInvestmentDatePickerAct.class);
		StartRun.await(() -> StartRun.findText(day.getWindow().getDecorView(), "20") != null);
		InvestRoute.tap(day, R.id.ccb_title_right_btn);
		InvestRoute.assertShown(InvestRoute.page(main, BuyInvestmentMainAct.class), "每月20日定投1次");
	}

	/** 综合查询 → 签约账户查询, logged in as 张三 */
	private QueryAndChangeSignedAccountMain signedAccount(MainActivity main) {
		InvestRoute.click(main.getWindow().getDecorView(), "综合查询");
		InvestRoute.click(InvestRoute.page(main, IntegratedQueryMenu.class).getWindow().getDecorView(), "签约账户查询");
		InvestRoute.logInForPage(main);
		QueryAndChangeSignedAccountMain signed = InvestRoute.page(main, QueryAndChangeSignedAccountMain.class);
		InvestRoute.assertShown(signed, "2023/03/15");
		return signed;
	}

	@Test
	public void theSignedAccountIsChangedToAnotherCard() {
		MainActivity main = InvestRoute.open("投资理财", "易存金");
		InvestRoute.tap(signedAccount(main), R.id.btn_change_card);
		QueryAndChangeSignedAccountChangeAnaUpdateSelectAccountActivity select = InvestRoute.page(main,
				QueryAndChangeSignedAccountChangeAnaUpdateSelectAccountActivity.class);
		InvestRoute.assertShown(select, "工资卡");
		InvestRoute.tap(select, R.id.sign_account_row);
		InvestRoute.pick("备用卡");
		InvestRoute.tap(select, R.id.deposit_detail_inquire_submit_button);
		queryandchangesignedaccountchangeandupdateconfire confirm = InvestRoute.page(main,
				queryandchangesignedaccountchangeandupdateconfire.class);
		InvestRoute.assertShown(confirm, "备用卡");
		InvestRoute.click(confirm.getWindow().getDecorView(), "确认");
		queryandchangesignedaccountchangeandupdateSuccessActivity done = InvestRoute.page(main,
				queryandchangesignedaccountchangeandupdateSuccessActivity.class);
		StartRun.await(() -> "6217000010007654321".equals(gold(0).accNo));
		assertEquals("6217000010007654321", gold(0).accNo);
		InvestRoute.assertShown(done, "备用卡");
	}

	@Test
	public void theSignedAccountIsUpdated() {
		gold(0).accNo = "6217000010007654321";
		MainActivity main = InvestRoute.open("投资理财", "易存金");
		InvestRoute.tap(signedAccount(main), R.id.btn_update_account);
		QueryAndChangeSignedAccountChangeAnaUpdateSelectAccountActivity select = InvestRoute.page(main,
				QueryAndChangeSignedAccountChangeAnaUpdateSelectAccountActivity.class);
		InvestRoute.assertShown(select, "签约账户");
		InvestRoute.assertShown(select, "工资卡");
		InvestRoute.click(select.getWindow().getDecorView(), "确定");
		queryandchangesignedaccountchangeandupdateSuccessActivity done = InvestRoute.page(main,
				queryandchangesignedaccountchangeandupdateSuccessActivity.class);
		StartRun.await(() -> SALARY_CARD.equals(gold(0).accNo));
		assertEquals(SALARY_CARD, gold(0).accNo);
		InvestRoute.assertShown(done, "工资卡");
	}

	@Test
	public void theTradesFromAPickedStartDateAreListedAndOneIsShown() {
		MainActivity main = InvestRoute.open("投资理财", "易存金");
		InvestRoute.click(main.getWindow().getDecorView(), "综合查询");
		InvestRoute.click(InvestRoute.page(main, IntegratedQueryMenu.class).getWindow().getDecorView(), "交易明细查询");
		InvestRoute.logInForPage(main);
		TransactionQueryMain query = InvestRoute.page(main, TransactionQueryMain.class);
		InvestRoute.awaitLoaded(query);
		InvestRoute.tap(query, R.id.transaction_query_range_row);
		InvestRoute.pick("自定义");
		InvestRoute.tap(query, R.id.transaction_query_submit);
		TransactionQueryDetailActivity calendar = InvestRoute.started(TransactionQueryDetailActivity.class);
		java.time.LocalDate today = java.time.LocalDate.now();
		InvestRoute.pickDate(calendar.findViewById(R.id.ebsp_main_calendar), today);
		InvestRoute.tap(calendar, R.id.ccb_title_right_btn);
		InvestRoute.returnResult(main, calendar);
		InvestRoute.assertShown(query, today.toString().replace("-", "/"));
		InvestRoute.tap(query, R.id.gold_inv_inq_mpf_next_btn);
		TransactionQueryDetail trades = InvestRoute.page(main, TransactionQueryDetail.class);
		InvestRoute.clickRow(trades.getWindow().getDecorView(), "定投买入");
		TransactionQueryOneDetail trade = InvestRoute.page(main, TransactionQueryOneDetail.class);
		InvestRoute.assertShown(trade, "2.4000克");
		InvestRoute.assertShown(trade, "1,000.00元");
	}

	@Test
	public void theHoldingsFormStartedByItsIntentLeadsToItsConfirmationAndResult() {
		android.content.Intent intent = new android.content.Intent().setClassName(
				org.robolectric.RuntimeEnvironment.getApplication(), OpenPositionQueryDetail.class.getName());
		OpenPositionQueryDetail form = org.robolectric.Robolectric.buildActivity(OpenPositionQueryDetail.class, intent)
				.setup().get();
		InvestRoute.tap(form, R.id.open_position_fill_button);
		assertEquals("100", ((EditText) form.findViewById(R.id.amount)).getText().toString());
		InvestRoute.tap(form, R.id.deposit_detail_inquire_submit_button);
		OpenPositionQueryConfirm confirm = InvestRoute.started(OpenPositionQueryConfirm.class);
		InvestRoute.tap(confirm, R.id.add_acc_confirm_confirm_button);
		OpenPositionQuerySuccess done = InvestRoute.started(OpenPositionQuerySuccess.class);
		InvestRoute.assertShown(done, "返回");
	}
}
