package com.symetor.customization;

import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.brinolin.main.R;
import com.symetor.account.AccountsRoute;
import com.symetor.biz.MainActivity;
import com.symetor.customization.sxzhl.AccountChangeAct;
import com.symetor.customization.sxzhl.AccountChangeConfirmAct;
import com.symetor.customization.sxzhl.AccountChangeSuccessAct;
import com.symetor.customization.sxzhl.AccountSetPaymentAct;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.invest.InvestRoute;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * 消息服务定制 (job 118) from menu f_xxfwdz: the guide, the home's account tab, an account's
 * change notice (SJMS01, SJMS02, SJMS03, SJMS20) and the SMS fee account (SJMS15, SJMS14).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class,
		ShadowGroupActivityGroup.class })
public class CustomizationTest {

	private static final int ACCOUNTS = R.id.layout_customization_accountlist_container;

	private static BankServer server;

	@BeforeClass
	public static void startBank() throws Exception {
		server = TestBank.start();
	}

	@AfterClass
	public static void stopBank() {
		server.stop();
	}

	@Test
	public void accountChangeNoticeIsSubscribed() {
		MainActivity main = StartRun.launch();
		CustomizationHomeAct home = CustomizationRoute.open(main);
		CustomizationRoute.tapInRow(home, ACCOUNTS, "备用卡", R.id.btn_confirm);
		AccountChangeAct change = AccountsRoute.awaitPage(main, AccountChangeAct.class);
		((EditText) change.findViewById(R.id.min_amount)).setText("500");
		((CheckBox) change.findViewById(R.id.push_checkbox)).setChecked(true);
		AccountsRoute.click(change.getWindow().getDecorView(), "下一步");
		AccountChangeConfirmAct confirm = AccountsRoute.awaitPage(main, AccountChangeConfirmAct.class);
		AccountsRoute.assertShown(confirm, "500");
		AccountsRoute.assertShown(confirm, "收入/支出");
		AccountsRoute.click(confirm.getWindow().getDecorView(), "确认");
		AccountChangeSuccessAct done = AccountsRoute.awaitPage(main, AccountChangeSuccessAct.class);
		AccountsRoute.assertShown(done, "账户变动通知设置成功！");
		AccountsRoute.click(done.getWindow().getDecorView(), "返回");
		// the result page clears the session: the home's new query asks for the login again
		InvestRoute.logInForPage(main);
		assertTrue(StartRun.await(() -> "修改渠道"
				.equals(CustomizationRoute.label(CustomizationRoute.row(home, ACCOUNTS, "备用卡"), R.id.btn_confirm))));
	}

	@Test
	public void feeAccountIsChanged() {
		MainActivity main = StartRun.launch();
		CustomizationHomeAct home = CustomizationRoute.open(main);
		AccountsRoute.click(home.getWindow().getDecorView(), "缴费设置");
		AccountSetPaymentAct page = AccountsRoute.awaitPage(main, AccountSetPaymentAct.class);
		AccountsRoute.assertShown(page, "包月");
		AccountsRoute.click(page.getWindow().getDecorView(), "选择扣费账户");
		AccountsRoute.pickFromPopup("备用卡");
		AccountsRoute.click(page.getWindow().getDecorView(), "选择包月或包年");
		AccountsRoute.pickFromPopup("包年");
		AccountsRoute.click(page.getWindow().getDecorView(), "确认");
		AccountsRoute.assertShown(AccountsRoute.awaitPage(main, AccountChangeSuccessAct.class), "缴费方式设置成功！");
		// asked again, the bank has the new fee account and charging
		CustomizationRoute.find(home.getWindow().getDecorView(), "缴费设置").performClick();
		assertTrue(StartRun.await(() -> StartRun.topPage(main, "home_id") instanceof AccountSetPaymentAct
				&& StartRun.topPage(main, "home_id") != page));
		AccountSetPaymentAct again = (AccountSetPaymentAct) StartRun.topPage(main, "home_id");
		AccountsRoute.assertShown(again, "包年");
		AccountsRoute.assertShown(again, "备用卡");
	}

	@Test
	public void noticeNeedsIncomeOrExpense() {
		MainActivity main = StartRun.launch();
		CustomizationHomeAct home = CustomizationRoute.open(main);
		CustomizationRoute.tapInRow(home, ACCOUNTS, "定活存折", R.id.btn_confirm);
		AccountChangeAct change = AccountsRoute.awaitPage(main, AccountChangeAct.class);
		((CheckBox) change.findViewById(R.id.push_checkbox)).setChecked(true);
		((CheckBox) change.findViewById(R.id.income_alert)).setChecked(false);
		((CheckBox) change.findViewById(R.id.outcome_alert)).setChecked(false);
		AccountsRoute.click(change.getWindow().getDecorView(), "下一步");
		AccountsRoute.awaitDialog("至少要选择一个通知类型");
	}

	@Test
	public void cancelledNoticeLeavesTheAccount() {
		MainActivity main = StartRun.launch();
		CustomizationHomeAct home = CustomizationRoute.open(main);
		CustomizationRoute.tapInRow(home, ACCOUNTS, "工资卡", R.id.btn_cancel);
		AccountsRoute.press(AccountsRoute.awaitDialog("确定注销尾号4567定制的储蓄账户变动通知服务？"), "确定");
		assertTrue(StartRun.await(() -> "添加渠道"
				.equals(CustomizationRoute.label(CustomizationRoute.row(home, ACCOUNTS, "工资卡"), R.id.btn_confirm))));
	}
}
