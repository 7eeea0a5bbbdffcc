package com.symetor.invest.finance;

import static org.junit.Assert.assertEquals;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.btwapview.WapRoute;
import com.symetor.btwapview.ui.BTCBankActivity;
import com.symetor.invest.InvestRoute;
import com.symetor.invest.InvestTestBase;
import com.symetor.invest.finance.questionnaire.QuestionnaireConfirmAct;
import com.symetor.invest.finance.questionnaire.QuestionnaireResultAct;
import com.symetor.invest.finance.view.FinanceMainActivity;

import org.junit.Test;

import standin.bank.InvestData;

/**
 * The customer risk questionnaire: answered on the btwap page 调查问卷, compared with the
 * last assessment, submitted; the holdings query of the product page.
 */
public class QuestionnaireTest extends InvestTestBase {

	private InvestData.Wealth wealth() {
		return server.data().invest.wealth(server.data().customers.get(0));
	}

	/** the survey from 理财产品, each question answered with its highest option, submitted and confirmed */
	private void assessAllHigh(String type) {
		MainActivity main = InvestRoute.open("投资理财", "理财产品");
		FinanceMainActivity list = InvestRoute.page(main, FinanceMainActivity.class);
		InvestRoute.tap(list, R.id.survey);
		InvestRoute.logInForRequest(main, 2234);
		BTCBankActivity page = WapRoute.page(main, "1. 您的年龄是");
		// each of the ten questions shows its first option until it is answered
		for (int i = 0; i < 10; i++) {
			WapRoute.pick(page, "A. 很低", "E. 很高");
		}
		WapRoute.click(page.getWindow().getDecorView(), "提交");

		QuestionnaireConfirmAct confirm = InvestRoute.page(main, QuestionnaireConfirmAct.class);
		InvestRoute.assertShown(confirm, type);
		InvestRoute.tap(confirm, R.id.record_assess_do_advance);
		InvestRoute.press(InvestRoute.dialog(""), "确定");
		QuestionnaireResultAct result = InvestRoute.page(main, QuestionnaireResultAct.class);
		InvestRoute.assertShown(result, "50");
		assertEquals("50", wealth().assessment[0]);
	}

	@Test
	public void answeringAllQuestionsHighGivesANewAssessment() {
		assessAllHigh("平衡型");
	}

	@Test
	public void aFirstAssessmentIsSubmittedToo() {
		wealth().assessment = null;
		assessAllHigh("进取型");
	}

	@Test
	public void holdingsListTheProductsAndReservations() {
		MainActivity main = InvestRoute.open("投资理财", "理财产品");
		FinanceMainActivity list = InvestRoute.page(main, FinanceMainActivity.class);
		InvestRoute.tap(list, R.id.holding_product);
		InvestRoute.logInForRequest(main, 700);
		InvestRoute.assertContains(WapRoute.page(main, "您持有的理财产品"), "60000.00元");
	}
}
