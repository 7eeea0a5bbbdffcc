package com.symetor.gold_investment;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.gold_investment.buy_investment.BuyInvestmentComfirmAct;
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
import com.symetor.gold_investment.integrated_query.open_position_query.OpenPositionQueryMain;
import com.symetor.gold_investment.integrated_query.query_and_change_signed_account.QueryAndChangeSignedAccountMain;
import com.symetor.invest.InvestRoute;
import com.symetor.invest.InvestTestBase;
import com.symetor.mbs.main.StartRun;

import org.junit.Test;

import standin.bank.InvestData;

/**
 * Gold (易存金): signing a fixed-investment plan and cancelling one (job 58); the holding and
 * signed-account queries, and signing up a customer without a gold account (job 59).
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
}
