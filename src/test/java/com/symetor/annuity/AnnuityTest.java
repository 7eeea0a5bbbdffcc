package com.symetor.annuity;

import com.brinolin.main.R;
import com.symetor.annuity.acc.trunout.AnnuityAccTurnOutComfirmActivity;
import com.symetor.annuity.acc.trunout.AnnuityAccTurnOutInputActivity;
import com.symetor.annuity.acc.trunout.AnnuityAccTurnOutMainActivity;
import com.symetor.annuity.acc.trunout.AnnuityAccTurnOutSuccessActivity;
import com.symetor.annuity.apply.pay.PensionPayApplyCalendarSelectActivity;
import com.symetor.annuity.apply.pay.PensionPayApplyConfirmActivity;
import com.symetor.annuity.apply.pay.PensionPayApplyMainActivity;
import com.symetor.annuity.apply.pay.PensionPayApplyMain_v1_Activity;
import com.symetor.annuity.apply.pay.PensionPayApplySuccessActivity;
import com.symetor.annuity.apply.progressquery.PensionBusinessProgressCalendarSelectActivity;
import com.symetor.annuity.apply.progressquery.PensionBusinessProgressQueryMainActivity;
import com.symetor.annuity.detail.AnnuityAccDetailAct;
import com.symetor.annuity.detail.AnnuityInvestmentDetailAct;
import com.symetor.annuity.detail.SelectCalendarAct;
import com.symetor.annuity.detail.SelectMonthAct;
import com.symetor.annuity.apply.progressquery.PensionBusinessProgressQueryResultActivity;
import com.symetor.annuity.investment.conversion.AnnuityIcComfirmActivity;
import com.symetor.annuity.investment.conversion.AnnuityIcMainActivity;
import com.symetor.annuity.investment.conversion.AnnuityIcPlanListActivity;
import com.symetor.annuity.investment.conversion.AnnuityIcSuccessActivity;
import com.symetor.annuity.investment.setting.AnnuityIpsComfirmActivity;
import com.symetor.annuity.investment.setting.AnnuityIpsMainActivity;
import com.symetor.annuity.investment.setting.AnnuityIpsPlanListActivity;
import com.symetor.annuity.investment.setting.AnnuityIpsSuccessActivity;
import com.symetor.annuity.msgquery.AnnuityBaseMsgAct;
import com.symetor.annuity.msgquery.AnnuityMsgQueryAct;
import com.symetor.annuity.msgquery.AnnuityPlanSelectAct;
import com.symetor.annuity.payment.AnnuityPaymentComfirmActivity;
import com.symetor.annuity.payment.AnnuityPaymentInputActivity;
import com.symetor.annuity.payment.AnnuityPaymentMainActivity;
import com.symetor.annuity.payment.AnnuityPaymentSuccessActivity;
import com.symetor.biz.MainActivity;
import com.symetor.invest.InvestRoute;
import com.symetor.invest.InvestTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * 养老金 (menu g_ylj): the account information of the customer's plan and its
 * sub-accounts, the account's entries over dates picked in the calendar and a portfolio's yields
 * of a month picked, a customer without an annuity account opening one first; the amount rules of a personal contribution and a contribution paid from
 * the card with the SMS code; moving the money between the portfolios and setting the
 * target percentages of the future contributions with the SMS code; the
 * progress of the customer's applications, also over dates picked in the calendar, a pension
 * payout applied for from a first payment date picked in the calendar with the SMS code, and moving
 * the account to another plan; the business-application menu (nothing in the app opens
 * it; started by its own intent).
 */
public class AnnuityTest extends InvestTestBase {

	/** 养老金 → entry, logged in as 张三 */
	private MainActivity menu(String entry) {
		return menu(entry, "zhangsan", "a123456");
	}

	private MainActivity menu(String entry, String name, String password) {
		MainActivity main = InvestRoute.openCode("g_ylj");
		AnnuityMenuAct menu = InvestRoute.anyPage(main, AnnuityMenuAct.class);
		// the lower entries show once the list is scrolled down
		android.widget.ListView list = (android.widget.ListView) menu.findViewById(R.id.annuity_menu_list_view);
		if (com.symetor.mbs.main.StartRun.findText(list, entry) == null) {
			list.setSelection(list.getCount() - 1);
		}
		InvestRoute.click(menu.getWindow().getDecorView(), entry);
		InvestRoute.logInForPage(main, name, password);
		InvestRoute.awaitNetBankSession();
		return main;
	}

	/** 信息查询 → the plan → 账户信息 → its sub-accounts */
	private AnnuityMsgQueryAct accounts(MainActivity main) {
		AnnuityPlanSelectAct select = InvestRoute.anyPage(main, AnnuityPlanSelectAct.class);
		InvestRoute.assertShown(select, "北京某科技有限公司");
		InvestRoute.tap(select, R.id.annuity_plan_select_btn_next);
		AnnuityBaseMsgAct info = InvestRoute.anyPage(main, AnnuityBaseMsgAct.class);
		InvestRoute.assertShown(info, "ANU1100000001");
		InvestRoute.tap(info, R.id.detail_button);
		AnnuityMsgQueryAct accounts = InvestRoute.anyPage(main, AnnuityMsgQueryAct.class);
		InvestRoute.assertShown(accounts, "25,000.00");
		return accounts;
	}

	/** the accounts' 投资组合 → 积极增长组合's detail: its yields */
	private AnnuityInvestmentDetailAct growthPortfolio(MainActivity main) {
		AnnuityMsgQueryAct accounts = accounts(main);
		InvestRoute.tap(accounts, R.id.investmentsummary_btn);
		InvestRoute.assertShown(accounts, "积极增长组合");
		android.view.View row = com.symetor.mbs.main.StartRun.findText(accounts.getWindow().getDecorView(), "积极增长组合");
		while (row.findViewById(R.id.bank_plan_detail_btn) == null) {
			row = (android.view.View) row.getParent();
		}
		row.findViewById(R.id.bank_plan_detail_btn).performClick();
		return InvestRoute.anyPage(main, AnnuityInvestmentDetailAct.class);
	}

	@Test
	public void theAccountsEntriesOverDatesPickedInTheCalendarAreListed() {
		MainActivity main = menu("信息查询");
		InvestRoute.tap(accounts(main), R.id.select_detail);
		AnnuityAccDetailAct entries = InvestRoute.anyPage(main, AnnuityAccDetailAct.class);
		InvestRoute.tap(entries, R.id.bt_year_list);
		SelectCalendarAct calendar = InvestRoute.anyPage(main, SelectCalendarAct.class);
		java.time.LocalDate today = java.time.LocalDate.now();
		InvestRoute.pickDate(calendar.findViewById(R.id.larger_cal), today.minusDays(30));
		InvestRoute.pickDate(calendar.findViewById(R.id.small_cal), today.minusDays(1));
		InvestRoute.tap(calendar, R.id.ccb_title_right_btn);
		InvestRoute.anyPage(main, AnnuityAccDetailAct.class);
		InvestRoute.assertShown(entries, today.minusDays(30).toString().replace("-", "/"));
		InvestRoute.assertShown(entries, "企业缴费");
		InvestRoute.assertShown(entries, "1,000.00");
	}

	@Test
	public void aPortfoliosYieldsOfAPickedMonthAreShown() {
		MainActivity main = menu("信息查询");
		AnnuityInvestmentDetailAct yields = growthPortfolio(main);
		InvestRoute.tap(yields, R.id.monthButton);
		SelectMonthAct months = InvestRoute.anyPage(main, SelectMonthAct.class);
		java.time.LocalDate month = java.time.LocalDate.now().minusDays(60);
		InvestRoute.assertShown(months, month.getYear() + "年");
		InvestRoute.click(months.getWindow().getDecorView(), month.getMonthValue() + "月");
		InvestRoute.tap(months, R.id.ccb_title_right_btn);
		InvestRoute.anyPage(main, AnnuityInvestmentDetailAct.class);
		InvestRoute.assertShown(yields, String.format("%d/%02d", month.getYear(), month.getMonthValue()));
		String ym = String.format("%d%02d", month.getYear(), month.getMonthValue());
		InvestRoute.assertContains(yields, server.data().invest.annuity(server.data().customers.get(0)).plans.get(0)
				.portfolios.get(1).monthYield.get(ym).toPlainString());
	}

	/** the bank has no yield of the picked month for the portfolio: this month's figures go */
	@Test
	public void aMonthWithoutYieldsClearsTheFigures() {
		java.time.LocalDate month = java.time.LocalDate.now().minusDays(60);
		String ym = String.format("%d%02d", month.getYear(), month.getMonthValue());
		java.util.Map<String, java.math.BigDecimal> growth = server.data().invest.annuity(server.data().customers.get(0))
				.plans.get(0).portfolios.get(1).monthYield;
		java.math.BigDecimal kept = growth.remove(ym);
		try {
			MainActivity main = menu("信息查询");
			AnnuityInvestmentDetailAct yields = growthPortfolio(main);
			InvestRoute.assertShown(yields, "0.60%");
			InvestRoute.tap(yields, R.id.monthButton);
			SelectMonthAct months = InvestRoute.anyPage(main, SelectMonthAct.class);
			InvestRoute.click(months.getWindow().getDecorView(), month.getMonthValue() + "月");
			InvestRoute.tap(months, R.id.ccb_title_right_btn);
			InvestRoute.press(InvestRoute.dialog("该月份没有收益数据"), "确定");
			assertEquals(null, com.symetor.mbs.main.StartRun.findText(yields.getWindow().getDecorView(), "0.60%"));
		} finally {
			growth.put(ym, kept);
		}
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
		InvestRoute.tap(info, R.id.detail_button);
		AnnuityMsgQueryAct accounts = InvestRoute.anyPage(main, AnnuityMsgQueryAct.class);
		InvestRoute.assertShown(accounts, "50,000.00");
		InvestRoute.assertShown(accounts, "25,000.00");
	}

	/** 李四 has no annuity account yet: he opens one with his card and goes on to his plan */
	@Test
	public void aCustomerWithoutAnAccountOpensOneAndGoesOnToThePlan() {
		MainActivity main = menu("信息查询", "lisi", "b654321");
		InvestRoute.press(InvestRoute.dialog("业务申请失败"), "受理建立年金");
		com.symetor.annuity.add.AddAnnuityAccAct add = InvestRoute.anyPage(main, com.symetor.annuity.add.AddAnnuityAccAct.class);
		InvestRoute.assertShown(add, "李四");
		InvestRoute.tap(add, R.id.annuity_add_acc_submit);
		InvestRoute.press(InvestRoute.dialog("请输入结算账户"), "确定");
		InvestRoute.type(add, R.id.annuity_add_acc_settle_acc, "6217000020002345678");
		InvestRoute.tap(add, R.id.annuity_add_acc_submit);
		InvestRoute.assertShown(InvestRoute.anyPage(main, AnnuityPlanSelectAct.class), "上海某贸易有限公司");
		standin.bank.InvestData.Annuity annuity = server.data().invest.annuity(server.data().customers.get(1));
		assertTrue(annuity.accCstNo.startsWith("ANU"));
		assertEquals("6217000020002345678", annuity.settleAccount);
	}

	/** 养老金 → 个人缴费, the plan's company, the input page with the card chosen */
	private AnnuityPaymentInputActivity contribution(MainActivity main) {
		AnnuityPaymentMainActivity plan = InvestRoute.anyPage(main, AnnuityPaymentMainActivity.class);
		InvestRoute.assertShown(plan, "北京某科技有限公司");
		InvestRoute.tap(plan, R.id.next_button);
		AnnuityPaymentInputActivity input = InvestRoute.anyPage(main, AnnuityPaymentInputActivity.class);
		InvestRoute.assertShown(input, "工资卡");
		return input;
	}

	@Test
	public void aContributionIsPaidFromTheCardWithTheSmsCode() {
		MainActivity main = menu("个人缴费");
		AnnuityPaymentInputActivity input = contribution(main);
		InvestRoute.type(input, R.id.payment_amount_edit, "1000");
		InvestRoute.tap(input, R.id.next_button);
		AnnuityPaymentComfirmActivity confirm = InvestRoute.anyPage(main, AnnuityPaymentComfirmActivity.class);
		InvestRoute.assertContains(confirm, "1,000.00");
		// the page asks the bank for the SMS code when it opens
		assertTrue("the SMS code is sent",
				com.symetor.mbs.main.StartRun.await(() -> server.data().lastSmsTo("13800138000") != null));
		InvestRoute.type(confirm, R.id.et_checkcode, InvestRoute.smsCode(server));
		InvestRoute.tap(confirm, R.id.ib_bottom_btn);
		InvestRoute.anyPage(main, AnnuityPaymentSuccessActivity.class);
		assertEquals("51380.50", balance(SALARY_CARD));
		assertEquals("26000.00", server.data().invest.annuity(server.data().customers.get(0)).plans.get(0)
				.subAccounts.get("个人缴费").toPlainString());
	}

	/** a customer with no card to pay from is asked to set one */
	@Test
	public void aContributionWithoutACardAsksForOne() {
		MainActivity main = menu("个人缴费");
		AnnuityPaymentMainActivity plan = InvestRoute.anyPage(main, AnnuityPaymentMainActivity.class);
		InvestRoute.assertShown(plan, "北京某科技有限公司");
		server.data().customers.get(0).accounts.clear();
		InvestRoute.tap(plan, R.id.next_button);
		InvestRoute.dialog("请选择缴费账户");
	}

	@Test
	public void aContributionNeedsAnAmountAboveZero() {
		MainActivity main = menu("个人缴费");
		AnnuityPaymentInputActivity input = contribution(main);
		InvestRoute.tap(input, R.id.next_button);
		InvestRoute.press(InvestRoute.dialog("请输入缴费金额"), "确认");
		InvestRoute.type(input, R.id.payment_amount_edit, "0");
		InvestRoute.tap(input, R.id.next_button);
		InvestRoute.press(InvestRoute.dialog("缴费金额须大于零，请重新输入"), "确认");
	}

	@Test
	public void theApplicationsOfTheLastThreeMonthsAreListed() {
		MainActivity main = menu("申请进度查询");
		PensionBusinessProgressQueryMainActivity query = InvestRoute.anyPage(main, PensionBusinessProgressQueryMainActivity.class);
		InvestRoute.assertShown(query, "北京某科技有限公司");
		InvestRoute.tap(query, R.id.queryButton);
		PensionBusinessProgressQueryResultActivity result = InvestRoute.anyPage(main, PensionBusinessProgressQueryResultActivity.class);
		InvestRoute.tap(result, R.id.btn_threemonth);
		InvestRoute.assertShown(result, "YL2024000001");
		InvestRoute.assertShown(result, "个人缴费");
	}

	@Test
	public void theApplicationsOverDatesPickedInTheCalendarAreListed() {
		MainActivity main = menu("申请进度查询");
		PensionBusinessProgressQueryMainActivity query = InvestRoute.anyPage(main, PensionBusinessProgressQueryMainActivity.class);
		InvestRoute.assertShown(query, "北京某科技有限公司");
		InvestRoute.tap(query, R.id.queryButton);
		PensionBusinessProgressQueryResultActivity result = InvestRoute.anyPage(main, PensionBusinessProgressQueryResultActivity.class);
		InvestRoute.tap(result, R.id.btn_custom);
		PensionBusinessProgressCalendarSelectActivity calendar = InvestRoute.started(PensionBusinessProgressCalendarSelectActivity.class);
		java.time.LocalDate today = java.time.LocalDate.now();
		InvestRoute.pickDate(calendar.findViewById(R.id.calendarOne), today.minusDays(45));
		InvestRoute.pickDate(calendar.findViewById(R.id.calendarTwo), today);
		InvestRoute.tap(calendar, R.id.ccb_title_right_btn);
		InvestRoute.returnResult(main, calendar);
		InvestRoute.assertShown(result, "YL2024000001");
	}

	@Test
	public void aPayoutIsAppliedForFromAPickedFirstDateWithTheSmsCode() {
		MainActivity main = menu("支付申请");
		PensionPayApplyMainActivity plan = InvestRoute.anyPage(main, PensionPayApplyMainActivity.class);
		InvestRoute.assertShown(plan, "北京某科技有限公司");
		InvestRoute.tap(plan, R.id.com_submit_btn);
		PensionPayApplyMain_v1_Activity form = InvestRoute.anyPage(main, PensionPayApplyMain_v1_Activity.class);
		InvestRoute.assertShown(form, "工资卡");
		InvestRoute.tap(form, R.id.tv_payapply_reason);
		InvestRoute.pick("退休");
		InvestRoute.type(form, R.id.et_payapply_amount, "1000");
		InvestRoute.tap(form, R.id.tv_payapply_date);
		PensionPayApplyCalendarSelectActivity calendar = InvestRoute.started(PensionPayApplyCalendarSelectActivity.class);
		java.time.LocalDate first = java.time.LocalDate.now().plusDays(10);
		InvestRoute.pickDate(calendar.findViewById(R.id.payapply_calendar), first);
		InvestRoute.tap(calendar, R.id.ccb_title_right_btn);
		InvestRoute.returnResult(main, calendar);
		String date = first.toString().replace("-", "/");
		InvestRoute.assertShown(form, date);
		InvestRoute.tap(form, R.id.btn_submit);
		PensionPayApplyConfirmActivity confirm = InvestRoute.anyPage(main, PensionPayApplyConfirmActivity.class);
		InvestRoute.assertShown(confirm, "30.00");
		InvestRoute.assertShown(confirm, date);
		assertTrue("the SMS code is sent",
				com.symetor.mbs.main.StartRun.await(() -> server.data().lastSmsTo("13800138000") != null));
		InvestRoute.type(confirm, R.id.et_checkcode, InvestRoute.smsCode(server));
		InvestRoute.tap(confirm, R.id.payapply_confirm_submit);
		InvestRoute.anyPage(main, PensionPayApplySuccessActivity.class);
		java.util.List<standin.bank.InvestData.AnnuityApplication> apps =
				server.data().invest.annuity(server.data().customers.get(0)).applications;
		assertEquals("待遇支付", apps.get(apps.size() - 1).type);
	}

	@Test
	public void theBusinessApplicationMenuStartedByItsIntentOpensAnApplication() {
		MainActivity main = com.symetor.mbs.main.StartRun.launch();
		com.symetor.account.AccountsRoute.logInFromHome(main);
		android.content.Intent intent = new android.content.Intent().setClassName(main,
				AnnuityBusinessApplyMenuAct.class.getName());
		AnnuityBusinessApplyMenuAct apply = org.robolectric.Robolectric.buildActivity(AnnuityBusinessApplyMenuAct.class,
				intent).setup().get();
		InvestRoute.click(apply.getWindow().getDecorView(), "投资转换");
		// the bank answers the customer's annuity number, then the conversion opens
		AnnuityIcMainActivity conversion = InvestRoute.started(AnnuityIcMainActivity.class);
		InvestRoute.assertShown(conversion, "北京某科技有限公司");
	}

	/** 养老金 → 投资转换, the portfolios with the new percentages typed in */
	private AnnuityIcPlanListActivity conversion(MainActivity main, String... percents) {
		AnnuityIcMainActivity plan = InvestRoute.anyPage(main, AnnuityIcMainActivity.class);
		InvestRoute.assertShown(plan, "北京某科技有限公司");
		InvestRoute.tap(plan, R.id.btn_next);
		AnnuityIcPlanListActivity list = InvestRoute.anyPage(main, AnnuityIcPlanListActivity.class);
		InvestRoute.assertShown(list, "积极增长组合");
		java.util.List<android.widget.EditText> fields = new java.util.ArrayList<android.widget.EditText>();
		collect(list.findViewById(R.id.ll_item_container), fields);
		assertEquals(percents.length, fields.size());
		for (int i = 0; i < percents.length; i++) {
			fields.get(i).setText(percents[i]);
		}
		return list;
	}

	private static void collect(android.view.View v, java.util.List<android.widget.EditText> fields) {
		if (v instanceof android.widget.EditText && v.getId() == R.id.item_ips_et_ratio_dest) {
			fields.add((android.widget.EditText) v);
		} else if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				collect(((android.view.ViewGroup) v).getChildAt(i), fields);
			}
		}
	}

	@Test
	public void convertingMovesTheBalanceToTheNewPercentages() {
		MainActivity main = menu("投资转换");
		InvestRoute.tap(conversion(main, "50", "50"), R.id.btn_next);
		AnnuityIcComfirmActivity confirm = InvestRoute.anyPage(main, AnnuityIcComfirmActivity.class);
		assertTrue("the SMS code is sent",
				com.symetor.mbs.main.StartRun.await(() -> server.data().lastSmsTo("13800138000") != null));
		InvestRoute.type(confirm, R.id.et_checkcode, InvestRoute.smsCode(server));
		InvestRoute.tap(confirm, R.id.btn_submit);
		InvestRoute.anyPage(main, AnnuityIcSuccessActivity.class);
		java.util.List<standin.bank.InvestData.Portfolio> portfolios =
				server.data().invest.annuity(server.data().customers.get(0)).plans.get(0).portfolios;
		assertEquals("37500.00", portfolios.get(0).balance.toPlainString());
		assertEquals("37500.00", portfolios.get(1).balance.toPlainString());
	}

	@Test
	public void theTargetPercentagesAreSetWithTheSmsCode() {
		MainActivity main = menu("投资方案设置");
		AnnuityIpsMainActivity plan = InvestRoute.anyPage(main, AnnuityIpsMainActivity.class);
		InvestRoute.assertShown(plan, "北京某科技有限公司");
		InvestRoute.tap(plan, R.id.ips_nextbtn);
		AnnuityIpsPlanListActivity list = InvestRoute.anyPage(main, AnnuityIpsPlanListActivity.class);
		InvestRoute.assertShown(list, "积极增长组合");
		java.util.List<android.widget.EditText> fields = new java.util.ArrayList<android.widget.EditText>();
		collect(list.findViewById(R.id.ips53_plan_list_layout), fields);
		fields.get(0).setText("30");
		fields.get(1).setText("70");
		InvestRoute.tap(list, R.id.ips_nextbtn);
		AnnuityIpsComfirmActivity confirm = InvestRoute.anyPage(main, AnnuityIpsComfirmActivity.class);
		assertTrue("the SMS code is sent",
				com.symetor.mbs.main.StartRun.await(() -> server.data().lastSmsTo("13800138000") != null));
		InvestRoute.type(confirm, R.id.et_checkcode, InvestRoute.smsCode(server));
		InvestRoute.tap(confirm, R.id.sms_btn);
		InvestRoute.anyPage(main, AnnuityIpsSuccessActivity.class);
		java.util.List<standin.bank.InvestData.Portfolio> portfolios =
				server.data().invest.annuity(server.data().customers.get(0)).plans.get(0).portfolios;
		assertEquals("30", portfolios.get(0).targetPct.toPlainString());
		assertEquals("70", portfolios.get(1).targetPct.toPlainString());
	}

	@Test
	public void percentagesNotAddingUpToAHundredAreRefused() {
		MainActivity main = menu("投资转换");
		InvestRoute.tap(conversion(main, "50", "40"), R.id.btn_next);
		InvestRoute.dialog("您提交的申请中各目标比例之和不为100.00%。");
	}

	@Test
	public void theAccountIsMovedToAnotherPlanWithTheSmsCode() {
		MainActivity main = menu("账户转出");
		AnnuityAccTurnOutMainActivity plan = InvestRoute.anyPage(main, AnnuityAccTurnOutMainActivity.class);
		InvestRoute.assertShown(plan, "北京某科技有限公司");
		InvestRoute.tap(plan, R.id.annuity_acc_trunout_main_next);
		AnnuityAccTurnOutInputActivity input = InvestRoute.anyPage(main, AnnuityAccTurnOutInputActivity.class);
		InvestRoute.tap(input, R.id.annuity_acc_trunout_input_next);
		InvestRoute.dialog("请输入转入计划名称");
		InvestRoute.type(input, R.id.annuity_acc_trunout_input_planName, "上海企业年金单一计划");
		InvestRoute.type(input, R.id.annuity_acc_trunout_input_enterpriseName, "上海某贸易有限公司");
		InvestRoute.type(input, R.id.annuity_acc_trunout_input_planbyname, "某养老保险公司");
		InvestRoute.type(input, R.id.annuity_acc_trunout_input_accName, "上海企业年金单一计划受托财产");
		InvestRoute.type(input, R.id.annuity_acc_trunout_input_transOutAmount, "75000");
		InvestRoute.type(input, R.id.annuity_acc_trunout_input_bankName, "本行上海分行");
		InvestRoute.type(input, R.id.annuity_acc_trunout_input_areaName, "上海市");
		InvestRoute.tap(input, R.id.annuity_acc_trunout_input_next);
		AnnuityAccTurnOutComfirmActivity confirm = InvestRoute.anyPage(main, AnnuityAccTurnOutComfirmActivity.class);
		InvestRoute.assertShown(confirm, "上海企业年金单一计划");
		assertTrue("the SMS code is sent",
				com.symetor.mbs.main.StartRun.await(() -> server.data().lastSmsTo("13800138000") != null));
		InvestRoute.type(confirm, R.id.et_checkcode, InvestRoute.smsCode(server));
		InvestRoute.tap(confirm, R.id.ci_confirm);
		InvestRoute.anyPage(main, AnnuityAccTurnOutSuccessActivity.class);
		java.util.List<standin.bank.InvestData.AnnuityApplication> apps =
				server.data().invest.annuity(server.data().customers.get(0)).applications;
		assertEquals("账户转出", apps.get(apps.size() - 1).type);
	}
}
