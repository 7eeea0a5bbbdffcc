package com.symetor.account_commodity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinolin.main.R;
import com.symetor.account_commodity.market.AccountCommodityActivity;
import com.symetor.account_commodity.signment.AccCommodityProductQuestionnaireActivity;
import com.symetor.account_commodity.signment.AccCommodityProductQuestionnaireResultActivity;
import com.symetor.account_commodity.signment.AccCommodityRiskEvaluationActivity;
import com.symetor.account_commodity.signment.AccCommodityRiskEvaluationResultActivity;
import com.symetor.account_commodity.signment.AccCommoditySignCancelConfirmActivity;
import com.symetor.account_commodity.signment.AccCommoditySignCancelSuccessActivity;
import com.symetor.account_commodity.signment.AccCommoditySignChangeActivity;
import com.symetor.account_commodity.signment.AccCommoditySignChangeConfirmActivity;
import com.symetor.account_commodity.signment.AccCommoditySignChangeSuccessActivity;
import com.symetor.account_commodity.signment.AccCommoditySignConfirmActivity;
import com.symetor.account_commodity.signment.AccCommoditySignFirstAgreeActivity;
import com.symetor.account_commodity.signment.AccCommoditySignManagementMainActivity;
import com.symetor.account_commodity.signment.AccCommoditySignSecondAgreeActivity;
import com.symetor.account_commodity.signment.AccCommoditySignSelectActivity;
import com.symetor.account_commodity.signment.AccCommoditySignSuccessActivity;
import com.symetor.biz.MainActivity;
import com.symetor.foreign.FxRoute;
import com.symetor.login.LoginLauncher;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.menu.MenuAction;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

import standin.bank.BankData;
import standin.bank.BankServer;
import standin.bank.CommodityBook;
import standin.bank.TestBank;

/**
 * Account commodities signing: the signed card and mobile from the bank, cancelling
 * refused while positions are held, the signed mobile changed; 李四 signs after his risk
 * evaluation and the product questionnaire; 周八, holding nothing, cancels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class CommoditySignTest {

	private static BankServer server;

	@BeforeClass
	public static void servers() throws IOException {
		server = FxRoute.servers();
	}

	private static CommodityBook.Customer customer(String name) {
		BankData data = server.data();
		return data.fx.commodity.customer(data.findCustomer(name));
	}

	private static AccCommoditySignManagementMainActivity management(MainActivity main, String name) {
		AccountCommodityActivity home = FxRoute.page(main, AccountCommodityActivity.class);
		FxRoute.tap(home, R.id.ll_signment);
		AccCommoditySignManagementMainActivity signed = FxRoute.page(main, AccCommoditySignManagementMainActivity.class);
		// the signed card, its last four digits
		String acctNo = customer(name).acctNo;
		FxRoute.assertContains(signed, acctNo.substring(acctNo.length() - 4));
		return signed;
	}

	private static String sms(String mobile) {
		return server.data().lastSmsTo(mobile).code;
	}

	/** clicks each option (its text as shown) of a questionnaire in turn, then its submit button */
	private static void answer(Activity page, int submit, String... options) {
		for (String option : options) {
			FxRoute.click(page.getWindow().getDecorView(), option);
		}
		FxRoute.tap(page, submit);
	}

	/** the app started, name logged in, account commodities opened from the menu */
	private static MainActivity open(String name, String password) {
		MainActivity main = StartRun.launch();
		LoginLauncher.startLogin(StartRun.home(main));
		FxRoute.logInWhenAsked(main, name, password);
		MenuAction.startAction(StartRun.home(main), "t_zhsp", null);
		return main;
	}

	@Test
	public void cancellingWithPositionsHeldIsRefused() {
		MainActivity main = FxRoute.openLoggedIn("t_zhsp");
		AccCommoditySignManagementMainActivity signed = management(main, "zhangsan");
		FxRoute.click(signed.getWindow().getDecorView(), "解除签约");
		FxRoute.dialog(signed.getString(R.string.cancel_sign));
	}

	@Test
	public void changeTheSignedMobile() {
		MainActivity main = FxRoute.openLoggedIn("t_zhsp");
		AccCommoditySignManagementMainActivity signed = management(main, "zhangsan");
		FxRoute.tap(signed, R.id.linearlayout_back);
		AccCommoditySignChangeActivity change = FxRoute.page(main, AccCommoditySignChangeActivity.class);
		FxRoute.awaitText(change, R.id.tv_name);
		FxRoute.type(change, R.id.et_mobile, "13800138099");
		FxRoute.tap(change, 2131493121);
		AccCommoditySignChangeConfirmActivity confirm = FxRoute.page(main, AccCommoditySignChangeConfirmActivity.class);
		FxRoute.assertContains(confirm, "8099");
		TestBank.await(() -> server.data().lastSmsTo("13800138000") != null);
		FxRoute.type(confirm, R.id.et_checkcode, sms("13800138000"));
		FxRoute.tap(confirm, R.id.btn_ok);
		AccCommoditySignChangeSuccessActivity done = FxRoute.page(main, AccCommoditySignChangeSuccessActivity.class);
		FxRoute.assertContains(done, "8099");
		assertEquals("13800138099", customer("zhangsan").mobile);
	}

	@Test
	public void signAfterTheEvaluationAndTheQuestionnaire() {
		MainActivity main = open("lisi", "b654321");
		AccountCommodityActivity home = FxRoute.page(main, AccountCommodityActivity.class);
		// not signed: the bank's agreement first
		FxRoute.tap(home, R.id.ll_signment);
		TestBank.findByText(FxRoute.dialog(home.getString(R.string.zhjrfw03)), home.getString(R.string.confirm)).performClick();
		FxRoute.tap(FxRoute.page(main, AccCommoditySignFirstAgreeActivity.class), R.id.btn_fist_comfirm);
		AccCommoditySignSecondAgreeActivity agree = FxRoute.page(main, AccCommoditySignSecondAgreeActivity.class);
		FxRoute.tap(agree, R.id.button);
		FxRoute.tap(agree, R.id.button1);

		// his risk evaluation is due, and with it the product questionnaire
		AccCommodityRiskEvaluationActivity evaluation = FxRoute.page(main, AccCommodityRiskEvaluationActivity.class);
		answer(evaluation, R.id.id_submit_button, "C 41-50岁", "C 1-3年", "C 5%-10%", "C 较高收益", "C 25%-50%");
		AccCommodityRiskEvaluationResultActivity risk = FxRoute.page(main, AccCommodityRiskEvaluationResultActivity.class);
		assertEquals("平衡型", FxRoute.awaitText(risk, com.symetor.android.mif.R.id.tv_result));
		FxRoute.click(risk.getWindow().getDecorView(), "下一步");
		AccCommodityProductQuestionnaireActivity questionnaire = FxRoute.page(main, AccCommodityProductQuestionnaireActivity.class);
		answer(questionnaire, R.id.acc_commodity_questionnaire_submit_bt, "D 比较了解", "C 基本了解", "B 5%-10%");
		AccCommodityProductQuestionnaireResultActivity result = FxRoute.page(main, AccCommodityProductQuestionnaireResultActivity.class);
		// both done: the result page's button finishes
		android.widget.Button next = (android.widget.Button) result.findViewById(R.id.id_right_button);
		assertTrue(FxRoute.await(() -> result.getString(R.string.acc_common_finish).equals(next.getText().toString())));
		next.performClick();

		// his card and mobile, signed with the SMS code
		AccCommoditySignSelectActivity select = FxRoute.page(main, AccCommoditySignSelectActivity.class);
		FxRoute.assertContains(select, "4321");
		FxRoute.tap(select, com.symetor.android.mif.R.id.confirmBtn);
		AccCommoditySignConfirmActivity confirm = FxRoute.page(main, AccCommoditySignConfirmActivity.class);
		TestBank.await(() -> server.data().lastSmsTo("13900139000") != null);
		FxRoute.type(confirm, com.symetor.android.mif.R.id.et_checkcode, sms("13900139000"));
		FxRoute.tap(confirm, com.symetor.android.mif.R.id.btn_ok);
		AccCommoditySignSuccessActivity done = FxRoute.page(main, AccCommoditySignSuccessActivity.class);
		FxRoute.awaitText(done, R.id.accountNoText);
		assertEquals("00", customer("lisi").signStat);
		assertEquals("6217000020002345678", customer("lisi").acctNo);
	}

	@Test
	public void cancelTheSigningWithNothingHeld() {
		MainActivity main = open("zhouba", "e445566");
		AccCommoditySignManagementMainActivity signed = management(main, "zhouba");
		FxRoute.click(signed.getWindow().getDecorView(), "解除签约");
		AccCommoditySignCancelConfirmActivity cancel = FxRoute.page(main, AccCommoditySignCancelConfirmActivity.class);
		TestBank.await(() -> server.data().lastSmsTo("13300133021") != null);
		FxRoute.type(cancel, com.symetor.android.mif.R.id.et_checkcode, sms("13300133021"));
		FxRoute.tap(cancel, 2131492930);
		AccCommoditySignCancelSuccessActivity done = FxRoute.page(main, AccCommoditySignCancelSuccessActivity.class);
		FxRoute.assertContains(done, "6666");
		assertEquals("01", customer("zhouba").signStat);
	}
}
