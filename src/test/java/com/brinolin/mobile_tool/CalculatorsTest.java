package com.brinolin.mobile_tool;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brinolin.main.R;
import com.symetor.account.AccountsRoute;
import com.symetor.annuity.calculator.AnnuityCalculatorMainAct;
import com.symetor.annuity.calculator.AnnuityTaxDetailInfoAct;
import com.symetor.annuity.calculator.AnnuityTaxDetailMainAct;
import com.symetor.annuity.calculator.AnnuityTaxResultAct;
import com.symetor.biz.MainActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.menu.MenuAction;
import com.symetor.setting.SecurityRoute;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.HashMap;

import standin.bank.BankData;
import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Tools: menu f_llcx lists the interest rates; menu f_jsq opens the calculators list; its last row opens the native
 * annuity deferred-tax calculator, which computes a monthly payout of the balance over the months
 * asked for and its tax at the bank; an empty balance is asked for. Its detail lists the payouts
 * of the years picked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class CalculatorsTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** menu f_llcx: the deposit and loan rows; a row opens its page only when the page's files are whole */
	@Test
	public void rateQueryListsDepositAndLoanRates() {
		MainActivity main = StartRun.launch();
		MenuAction.startAction(StartRun.home(main), "f_llcx", new HashMap<String, String>());
		RateActivity rates = AccountsRoute.awaitPage(main, RateActivity.class);
		SecurityRoute.assertShown(rates, "存款利率");
		SecurityRoute.assertShown(rates, "贷款利率");
		AccountsRoute.click(rates.getWindow().getDecorView(), "贷款利率");
		AccountsRoute.awaitDialog("文件不完整，请重新下载");
	}

	private static AnnuityTaxResultAct calculate(MainActivity main) {
		MenuAction.startAction(StartRun.home(main), "f_jsq", new HashMap<String, String>());
		ComputorActivity list = AccountsRoute.awaitPage(main, ComputorActivity.class);
		SecurityRoute.assertShown(list, "存款计算器");
		SecurityRoute.assertShown(list, "贷款计算器");
		AccountsRoute.click(list.getWindow().getDecorView(), "养老金计算器");
		AnnuityCalculatorMainAct calc = AccountsRoute.awaitPage(main, AnnuityCalculatorMainAct.class);
		calc.findViewById(R.id.productRow).performClick();
		AccountsRoute.pickFromPopup("男");
		((EditText) calc.findViewById(R.id.ageEdit)).setText("60");
		((EditText) calc.findViewById(R.id.yearsEdit)).setText("120000");
		calc.findViewById(R.id.calcButton).performClick();
		AccountsRoute.awaitDialog("请输入本金账户余额");

		((EditText) calc.findViewById(R.id.amountEdit)).setText("100000");
		// 按月领取, 固定领取期次: 120 months
		((EditText) calc.findViewById(R.id.extraEdit)).setText("120");
		calc.findViewById(R.id.calcButton).performClick();
		AnnuityTaxResultAct result = AccountsRoute.awaitPage(main, AnnuityTaxResultAct.class);
		AccountsRoute.assertShown(result, "1,000.00元");
		AccountsRoute.assertShown(result, "120,000.00元");
		AccountsRoute.assertShown(result, "9,000.00元");
		return result;
	}

	@Test
	public void calculatorsMenuOpensTheAnnuityCalculator() {
		MainActivity main = StartRun.launch();
		calculate(main);
	}

	/** the result's 查看明细: the payouts of the years picked (the second year only) */
	@Test
	public void theDetailListsTheYearsPicked() {
		MainActivity main = StartRun.launch();
		calculate(main).findViewById(R.id.check_detail_btn).performClick();
		AnnuityTaxDetailMainAct detail = AccountsRoute.awaitPage(main, AnnuityTaxDetailMainAct.class);
		String second = String.valueOf(Integer.parseInt(BankData.today().substring(0, 4)) + 1);
		detail.findViewById(R.id.queryTypeRow).performClick();
		AccountsRoute.pickFromPopup("按时间段");
		detail.findViewById(R.id.startRow).performClick();
		AccountsRoute.pickFromPopup(second);
		detail.findViewById(R.id.endRow).performClick();
		AccountsRoute.pickFromPopup(second);
		detail.findViewById(R.id.queryButton).performClick();
		AnnuityTaxDetailInfoAct years = AccountsRoute.awaitPage(main, AnnuityTaxDetailInfoAct.class);
		assertEquals(1, ((ViewGroup) years.findViewById(R.id.listContainer)).getChildCount());
		AccountsRoute.assertShown(years, second);
		// of 120,000.00: paid so far 24,000.00, tax 12,000.00 x 75% x 10%, left 96,000.00
		AccountsRoute.assertShown(years, "24,000.00");
		AccountsRoute.assertShown(years, "900.00");
		AccountsRoute.assertShown(years, "96,000.00");
	}

	/** a detail without years: the time-period type is offered, and a query then asks for the first year */
	@Test
	public void aDetailWithoutYearsAsksForTheFirstYear() {
		MainActivity main = StartRun.launch();
		AnnuityTaxResultAct result = calculate(main);
		result.startActivity(new Intent(result, AnnuityTaxDetailMainAct.class).putExtra("detail", "[]"));
		AnnuityTaxDetailMainAct detail = AccountsRoute.awaitPage(main, AnnuityTaxDetailMainAct.class);
		detail.findViewById(R.id.queryTypeRow).performClick();
		AccountsRoute.pickFromPopup("按时间段");
		detail.findViewById(R.id.queryButton).performClick();
		AccountsRoute.awaitDialog("请选择起始时间");
	}
}
