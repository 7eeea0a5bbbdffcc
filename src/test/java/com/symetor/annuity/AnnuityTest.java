package com.symetor.annuity;

import com.brinolin.main.R;
import com.symetor.annuity.msgquery.AnnuityBaseMsgAct;
import com.symetor.annuity.msgquery.AnnuityPlanSelectAct;
import com.symetor.annuity.payment.AnnuityPaymentInputActivity;
import com.symetor.annuity.payment.AnnuityPaymentMainActivity;
import com.symetor.biz.MainActivity;
import com.symetor.invest.InvestRoute;
import com.symetor.invest.InvestTestBase;

import org.junit.Test;

/**
 * 养老金 (menu g_ylj, jobs 69-72): the account information of the customer's plan; the amount
 * rules of a personal contribution (job 70).
 */
public class AnnuityTest extends InvestTestBase {

	/** 养老金 → entry, logged in as 张三 */
	private MainActivity menu(String entry) {
		MainActivity main = InvestRoute.openCode("g_ylj");
		AnnuityMenuAct menu = InvestRoute.anyPage(main, AnnuityMenuAct.class);
		InvestRoute.click(menu.getWindow().getDecorView(), entry);
		InvestRoute.logInForPage(main);
		InvestRoute.awaitNetBankSession();
		return main;
	}

	@Test
	public void thePlansAccountShowsItsBalance() {
		MainActivity main = menu("信息查询");
		AnnuityPlanSelectAct select = InvestRoute.anyPage(main, AnnuityPlanSelectAct.class);
		InvestRoute.assertShown(select, "本行企业年金集合计划");
		InvestRoute.assertShown(select, "北京某科技有限公司");
		InvestRoute.tap(select, R.id.annuity_plan_select_btn_next);
		AnnuityBaseMsgAct info = InvestRoute.anyPage(main, AnnuityBaseMsgAct.class);
		InvestRoute.assertShown(info, "ANU1100000001");
		InvestRoute.assertShown(info, "75,000.00元");
	}

	@Test
	public void aContributionNeedsAnAmountAboveZero() {
		MainActivity main = menu("个人缴费");
		AnnuityPaymentMainActivity plan = InvestRoute.anyPage(main, AnnuityPaymentMainActivity.class);
		InvestRoute.assertShown(plan, "北京某科技有限公司");
		InvestRoute.tap(plan, R.id.next_button);
		AnnuityPaymentInputActivity input = InvestRoute.anyPage(main, AnnuityPaymentInputActivity.class);
		InvestRoute.tap(input, R.id.next_button);
		InvestRoute.press(InvestRoute.dialog("请输入缴费金额"), "确认");
		InvestRoute.type(input, R.id.payment_amount_edit, "0");
		InvestRoute.tap(input, R.id.next_button);
		InvestRoute.press(InvestRoute.dialog("缴费金额须大于零，请重新输入"), "确认");
	}
}
