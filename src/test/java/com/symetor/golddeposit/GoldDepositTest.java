package com.symetor.golddeposit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.golddeposit.my_deposit_info.DepositPlanChangeInputActivity;
import com.symetor.golddeposit.my_deposit_info.DepositPlanCheckActivity;
import com.symetor.golddeposit.my_deposit_info.DepositPlanTerminateConfirmActivity;
import com.symetor.golddeposit.my_deposit_info.DepositPlanTerminateSuccessActivity;
import com.symetor.golddeposit.my_deposit_info.MyDepositInfoMainActivity;
import com.symetor.golddeposit.my_deposit_info.MyGoldDepositActivity;
import com.symetor.golddeposit.my_deposit_info.TradeDetailCheckCalendarActivity;
import com.symetor.golddeposit.my_deposit_info.TradeDetailCheckDetailActivity;
import com.symetor.golddeposit.my_deposit_info.TradeDetailCheckInputActivity;
import com.symetor.golddeposit.my_deposit_info.TradeDetailCheckResultActivity;
import com.symetor.golddeposit.redemption.RedemptionConfirmActivity;
import com.symetor.golddeposit.redemption.RedemptionInputActivity;
import com.symetor.golddeposit.redemption.RedemptionSuccessActivity;
import com.symetor.golddeposit.regular_deposit.RegularDepositInputActivity;
import com.symetor.invest.InvestRoute;
import com.symetor.invest.InvestTestBase;
import com.symetor.mbs.main.StartRun;

import org.junit.Test;

import standin.bank.InvestData;

/**
 * Gold accumulation (黄金积存): the holding and a physical-gold redemption, the regular
 * plan (change, terminate, setting a second one), the trade history and one trade, the redemption
 * rules, and the trade query's date page (nothing in the app opens it; started by its own intent).
 */
public class GoldDepositTest extends InvestTestBase {

	private InvestData.Deposit deposit() {
		return server.data().invest.deposit(server.data().customers.get(0));
	}

	/** 投资理财 → 黄金积存 → 我的积存, logged in as 张三 */
	private MainActivity myDeposit() {
		MainActivity main = InvestRoute.open("投资理财", "黄金积存");
		GoldDepositMainActivity home = InvestRoute.page(main, GoldDepositMainActivity.class);
		InvestRoute.click(home.getWindow().getDecorView(), "我的积存");
		InvestRoute.logInForPage(main);
		InvestRoute.page(main, MyDepositInfoMainActivity.class);
		InvestRoute.awaitNetBankSession();
		return main;
	}

	private RedemptionInputActivity redemption(MainActivity main) {
		InvestRoute.tap(InvestRoute.page(main, MyDepositInfoMainActivity.class), R.id.my_deposit_rl);
		MyGoldDepositActivity holding = InvestRoute.page(main, MyGoldDepositActivity.class);
		InvestRoute.assertShown(holding, "3.2500克");
		InvestRoute.assertShown(holding, "1330.00元");
		InvestRoute.tap(holding, R.id.btnRedeem);
		RedemptionInputActivity input = InvestRoute.page(main, RedemptionInputActivity.class);
		InvestRoute.assertShown(input, "3.2500克");
		InvestRoute.assertShown(input, "410.50元/克");
		return input;
	}

	@Test
	public void redeemingTwoGramsPaysThemToTheCard() {
		MainActivity main = myDeposit();
		RedemptionInputActivity input = redemption(main);
		InvestRoute.type(input, R.id.redempt_input, "2");
		InvestRoute.tap(input, R.id.confirm_button);

		RedemptionConfirmActivity confirm = InvestRoute.page(main, RedemptionConfirmActivity.class);
		InvestRoute.assertShown(confirm, "821.00元");
		InvestRoute.tap(confirm, R.id.confirm_button);
		RedemptionSuccessActivity success = InvestRoute.page(main, RedemptionSuccessActivity.class);
		InvestRoute.assertShown(success, "821.00元");
		assertEquals("1.2500", deposit().grams.toPlainString());
		assertEquals("53201.50", balance(SALARY_CARD));
		InvestRoute.tap(success, R.id.redemption_success_ok_button);
		assertTrue("the success page left", StartRun.await(() -> StartRun.topPage(main, "other_id") != success));
	}

	@Test
	public void redemptionAmountsOutsideTheRulesAreRefused() {
		MainActivity main = myDeposit();
		RedemptionInputActivity input = redemption(main);
		InvestRoute.tap(input, R.id.confirm_button);
		InvestRoute.press(InvestRoute.dialog("请输入正确的赎回数量"), "确定");
		InvestRoute.type(input, R.id.redempt_input, "0.5");
		InvestRoute.tap(input, R.id.confirm_button);
		InvestRoute.press(InvestRoute.dialog("赎回数量不能少于1克"), "确定");
		InvestRoute.type(input, R.id.redempt_input, "5");
		InvestRoute.tap(input, R.id.confirm_button);
		InvestRoute.dialog("请输入正确的赎回数量");
		assertEquals("3.2500", deposit().grams.toPlainString());
	}

	/** an amount confirmed before the bank's redeemable grams arrive is refused on the page */
	@Test
	public void confirmingBeforeTheHoldingArrivesIsRefused() {
		MainActivity main = myDeposit();
		InvestRoute.tap(InvestRoute.page(main, MyDepositInfoMainActivity.class), R.id.my_deposit_rl);
		MyGoldDepositActivity holding = InvestRoute.page(main, MyGoldDepositActivity.class);
		InvestRoute.assertShown(holding, "3.2500克");
		RedemptionInputActivity input;
		// the bank's replies wait while the customer types and confirms
		synchronized (server.data()) {
			InvestRoute.tap(holding, R.id.btnRedeem);
			input = InvestRoute.page(main, RedemptionInputActivity.class);
			InvestRoute.type(input, R.id.redempt_input, "2");
			InvestRoute.tap(input, R.id.confirm_button);
			InvestRoute.press(InvestRoute.dialog("您当前没有可赎回的黄金"), "确定");
		}
		InvestRoute.assertShown(input, "3.2500克");
		assertEquals("3.2500", deposit().grams.toPlainString());
	}

	@Test
	public void changingThePlanSendsTheNewAmount() {
		MainActivity main = myDeposit();
		InvestRoute.click(InvestRoute.page(main, MyDepositInfoMainActivity.class).getWindow().getDecorView(), "定期积存计划");
		DepositPlanCheckActivity plan = InvestRoute.page(main, DepositPlanCheckActivity.class);
		InvestRoute.assertShown(plan, "JC2024000001");
		InvestRoute.assertShown(plan, "500.00元");
		InvestRoute.tap(plan, R.id.deposit_plan_change_btn);

		DepositPlanChangeInputActivity change = InvestRoute.page(main, DepositPlanChangeInputActivity.class);
		InvestRoute.type(change, R.id.plan_change_amount, "");
		InvestRoute.tap(change, R.id.plan_change_submit_btn);
		InvestRoute.press(InvestRoute.dialog("请输入积存金额"), "确定");
		InvestRoute.type(change, R.id.plan_change_amount, "800");
		InvestRoute.tap(change, R.id.plan_change_submit_btn);
		InvestRoute.press(InvestRoute.dialog("修改"), "确定");
		assertEquals("800.00", deposit().plan.amount.setScale(2).toPlainString());
		InvestRoute.assertShown(InvestRoute.page(main, DepositPlanCheckActivity.class), "800.00元");
	}

	@Test
	public void aSecondRegularPlanIsRefused() {
		MainActivity main = InvestRoute.open("投资理财", "黄金积存");
		GoldDepositMainActivity home = InvestRoute.page(main, GoldDepositMainActivity.class);
		InvestRoute.click(home.getWindow().getDecorView(), "定期积存");
		RegularDepositInputActivity regular = InvestRoute.page(main, RegularDepositInputActivity.class);
		InvestRoute.tap(regular, R.id.regular_deposit_next_btn);
		InvestRoute.press(InvestRoute.dialog("请输入积存金额"), "确定");
		InvestRoute.type(regular, R.id.regular_deposit_amount, "300");
		InvestRoute.tap(regular, R.id.regular_deposit_next_btn);
		InvestRoute.logInForPage(main);
		InvestRoute.dialog("您已设置定期积存计划");
		assertEquals("500.00", deposit().plan.amount.toPlainString());
	}

	@Test
	public void terminatingThePlanEndsIt() {
		MainActivity main = myDeposit();
		InvestRoute.click(InvestRoute.page(main, MyDepositInfoMainActivity.class).getWindow().getDecorView(), "定期积存计划");
		DepositPlanCheckActivity plan = InvestRoute.page(main, DepositPlanCheckActivity.class);
		InvestRoute.assertShown(plan, "JC2024000001");
		InvestRoute.tap(plan, R.id.deposit_plan_terminate_btn);
		DepositPlanTerminateConfirmActivity confirm = InvestRoute.page(main, DepositPlanTerminateConfirmActivity.class);
		InvestRoute.tap(confirm, R.id.deposit_plan_terminate_confirm_btn);
		DepositPlanTerminateSuccessActivity done = InvestRoute.page(main, DepositPlanTerminateSuccessActivity.class);
		InvestRoute.assertContains(done, "终止成功");
		assertEquals(true, deposit().plan.terminated);
	}

	@Test
	public void aHoldingOfOneGramIsRedeemedWhole() {
		deposit().grams = new java.math.BigDecimal("1.0000");
		MainActivity main = myDeposit();
		InvestRoute.tap(InvestRoute.page(main, MyDepositInfoMainActivity.class), R.id.my_deposit_rl);
		MyGoldDepositActivity holding = InvestRoute.page(main, MyGoldDepositActivity.class);
		InvestRoute.assertShown(holding, "1.0000克");
		InvestRoute.tap(holding, R.id.btnRedeem);
		RedemptionInputActivity input = InvestRoute.page(main, RedemptionInputActivity.class);
		InvestRoute.assertShown(input, "410.50元/克");
		InvestRoute.type(input, R.id.redempt_input, "0.5");
		InvestRoute.tap(input, R.id.confirm_button);
		InvestRoute.dialog("赎回数量不能少于1克");
	}

	@Test
	public void tradeHistoryOfThreeMonthsListsBothDeposits() {
		MainActivity main = myDeposit();
		InvestRoute.click(InvestRoute.page(main, MyDepositInfoMainActivity.class).getWindow().getDecorView(), "交易明细查询");
		TradeDetailCheckInputActivity input = InvestRoute.page(main, TradeDetailCheckInputActivity.class);
		InvestRoute.tap(input, R.id.rl_date_range_atm);
		InvestRoute.pick("近三个月");
		InvestRoute.tap(input, R.id.btn_submit_atm);
		TradeDetailCheckResultActivity result = InvestRoute.page(main, TradeDetailCheckResultActivity.class);
		InvestRoute.assertShown(result, "1.2250克");
		InvestRoute.assertShown(result, "500.00元");
		InvestRoute.click(result.getWindow().getDecorView(), "1.2250克");
		TradeDetailCheckDetailActivity trade = InvestRoute.page(main, TradeDetailCheckDetailActivity.class);
		InvestRoute.assertShown(trade, "3.2500克");
		InvestRoute.assertShown(trade, "409.50元/克");
	}

	@Test
	public void theTradeQuerysDatePageStartedByItsIntentReturnsTheDayPicked() {
		// the extras the page reads: its title, the day shown first, the start already chosen, the request
		java.time.LocalDate today = java.time.LocalDate.now();
		android.content.Intent intent = new android.content.Intent().setClassName(
				org.robolectric.RuntimeEnvironment.getApplication(), TradeDetailCheckCalendarActivity.class.getName())
				.putExtra("title", "结束日期").putExtra("normal_date", today.toString())
				.putExtra("select_start_date", today.minusDays(10).toString()).putExtra("requestCode", 2);
		TradeDetailCheckCalendarActivity calendar = org.robolectric.Robolectric
				.buildActivity(TradeDetailCheckCalendarActivity.class, intent).setup().get();
		InvestRoute.assertShown(calendar, "结束日期");
		java.time.LocalDate day = today.minusDays(3);
		InvestRoute.pickDate(calendar.findViewById(R.id.calendarView), day);
		InvestRoute.tap(calendar, R.id.ccb_title_right_btn);
		assertEquals(2, org.robolectric.Shadows.shadowOf(calendar).getResultCode());
		assertEquals(day.toString(), org.robolectric.Shadows.shadowOf(calendar).getResultIntent().getStringExtra("date"));
	}
}
