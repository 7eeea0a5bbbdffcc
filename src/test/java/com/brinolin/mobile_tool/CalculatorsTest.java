package com.brinolin.mobile_tool;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.brinolin.main.R;
import com.symetor.account.AccountsRoute;
import com.symetor.annuity.calculator.AnnuityCalculatorMainAct;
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

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Tools (job 126, partly): menu f_jsq opens the calculators list; its last row opens the native
 * annuity deferred-tax calculator, which computes a monthly payout of the balance over the months
 * asked for and its tax at the bank; an empty balance is asked for.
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

	@Test
	public void calculatorsMenuOpensTheAnnuityCalculator() {
		MainActivity main = StartRun.launch();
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
	}
}
