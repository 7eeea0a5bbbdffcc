package com.symetor.account.eaccount.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.account.AccountsRoute;
import com.symetor.biz.MainActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.transfer.TransferRoute;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.math.BigDecimal;

import standin.bank.BankData;
import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * E-account transfer (menu e_ezhzz), the fixed-term part: e-account money moves into a
 * 整存整取 deposit of the chosen term; too little or too much is refused by the bank. The current
 * part: e-account money goes back to the account it is bound to; more than it holds is refused; bound
 * to an account at another bank, the amount and the fee leave for a branch of that bank, picked
 * after dragging the province and branch lists up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class EAccountFixedTransferTest {

	private BankServer server;

	private MainActivity main;

	private BankData.Account eAccount;

	@Before
	public void startServer() throws Exception {
		server = TestBank.start();
		// the customer has an e-account with 2,000.00 moved in from his salary card
		BankData.Customer zhang = server.data().findCustomer("zhangsan");
		eAccount = server.data().openEAccount(zhang, "6217000010001234567", zhang.mobile);
		server.data().transfer(zhang.accounts.get(0), eAccount, new BigDecimal("2000.00"), "转入e账户", zhang.name);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** logged in, e账户 on the turnplate, 我要转账, 定期转账, amount and term */
	private void enter(String amount, int term) {
		// every try is a new start of the program: the login of the one before is gone
		com.symetor.base.CcbApplication.jsonResults().clearSession();
		main = StartRun.launch();
		AccountsRoute.logInFromHome(main);
		AccountsRoute.openPlate(main, "e账户");
		AccountsRoute.tap(main, "我要转账");
		EAccountTransferMainAct menu = AccountsRoute.awaitPage(main, EAccountTransferMainAct.class);
		menu.findViewById(R.id.Inner).performClick();
		EAccountTransferDzhInputAct input = AccountsRoute.awaitPage(main, EAccountTransferDzhInputAct.class);
		String masked = eAccount.accNo.substring(0, 4) + "***" + eAccount.accNo.substring(15);
		AccountsRoute.assertShown(input, masked);
		((EditText) input.findViewById(R.id.eacc_dzh_amount)).setText(amount);
		((Spinner) input.findViewById(R.id.eacc_dzh_period)).setSelection(term);
		input.findViewById(R.id.eacc_dzh_next).performClick();
	}

	@Test
	public void moneyMovesIntoAFixedDeposit() {
		enter("1000", 2);
		EAccountTransferDzhConfirmAct confirm = AccountsRoute.awaitPage(main, EAccountTransferDzhConfirmAct.class);
		AccountsRoute.assertShown(confirm, "整存整取");
		AccountsRoute.assertShown(confirm, "一年");
		AccountsRoute.assertShown(confirm, "1.45%");
		confirm.findViewById(R.id.cfm_btn).performClick();

		EAccountTransferDzhSuccessAct done = AccountsRoute.awaitPage(main, EAccountTransferDzhSuccessAct.class);
		AccountsRoute.assertShown(done, "定期转账已受理");
		assertTrue(StartRun.await(() -> eAccount.deposits.size() == 1));
		assertEquals("1000.00", eAccount.deposits.get(0).amount().toPlainString());
		assertEquals("1000.00", eAccount.balance().toPlainString());
	}

	@Test
	public void backOnTheResultLeavesIt() {
		enter("1000", 2);
		AccountsRoute.awaitPage(main, EAccountTransferDzhConfirmAct.class).findViewById(R.id.cfm_btn).performClick();
		EAccountTransferDzhSuccessAct done = AccountsRoute.awaitPage(main, EAccountTransferDzhSuccessAct.class);
		AccountsRoute.assertShown(done, "定期转账已受理");
		done.findViewById(R.id.btn_back).performClick();
		assertTrue("the result page closes and home shows", StartRun.await(() -> done.isFinishing()
				&& StartRun.topPage(main, "home_id") instanceof com.symetor.biz.home.HomeActivity));
	}

	@Test
	public void bankRefusesTooLittleAndTooMuch() {
		enter("30", 0);
		AccountsRoute.awaitDialog("整存整取起存金额为50元");

		enter("5000", 0);
		AccountsRoute.awaitDialog("可用余额不足");
		assertTrue(eAccount.deposits.isEmpty());
	}

	/** 我要转账, 活期转账: the e-account, its bound account and the amount */
	private EAccountTransferHzhInputAct toBound(String amount) {
		com.symetor.base.CcbApplication.jsonResults().clearSession();
		main = StartRun.launch();
		AccountsRoute.logInFromHome(main);
		AccountsRoute.openPlate(main, "e账户");
		AccountsRoute.tap(main, "我要转账");
		AccountsRoute.awaitPage(main, EAccountTransferMainAct.class).findViewById(R.id.Outer).performClick();
		EAccountTransferHzhInputAct input = AccountsRoute.awaitPage(main, EAccountTransferHzhInputAct.class);
		AccountsRoute.assertShown(input, eAccount.bindAccNo.substring(0, 4) + "****" + eAccount.bindAccNo.substring(15));
		AccountsRoute.assertShown(input, "人民币活期2000.00");
		((EditText) input.findViewById(R.id.layout_input)).setText(amount);
		input.findViewById(R.id.next_btn).performClick();
		return input;
	}

	@Test
	public void moneyGoesBackToTheBoundAccount() {
		BankData.Account salary = server.data().findCustomer("zhangsan").accounts.get(0);
		BigDecimal before = salary.balance();
		toBound("300");
		EAccountTransferHzhConfirmAct confirm = AccountsRoute.awaitPage(main, EAccountTransferHzhConfirmAct.class);
		AccountsRoute.assertShown(confirm, "6217000010001234567");
		confirm.findViewById(R.id.btn_confirm).performClick();
		EAccountTransferHzhSuccessAct done = AccountsRoute.awaitPage(main, EAccountTransferHzhSuccessAct.class);
		AccountsRoute.assertShown(done, "1700.00");
		assertEquals(before.add(new BigDecimal("300.00")), salary.balance());
	}

	@Test
	public void aLargeBalanceLeftIsShownToTheCent() throws Exception {
		toBound("300");
		EAccountTransferHzhConfirmAct confirm = AccountsRoute.awaitPage(main, EAccountTransferHzhConfirmAct.class);
		// money comes in meanwhile: 300,000.01 is left after the transfer
		server.data().credit(eAccount, new BigDecimal("298300.01"), "代发工资", "张三");
		confirm.findViewById(R.id.btn_confirm).performClick();
		AccountsRoute.assertShown(AccountsRoute.awaitPage(main, EAccountTransferHzhSuccessAct.class), "300000.01");
	}

	/** taps the row showing text in the list page */
	private void pick(Class<? extends android.app.Activity> page, String text) {
		TransferRoute.itemClick(AccountsRoute.awaitPage(main, page).getWindow().getDecorView(), text);
	}

	/** drags the list the page put in container up by its height, as a finger does */
	private void dragUp(Class<? extends android.app.Activity> page, int container) {
		View root = AccountsRoute.awaitPage(main, page).getWindow().getDecorView();
		ViewGroup holder = (ViewGroup) root.findViewById(container);
		assertTrue("the list is shown", StartRun.await(() -> holder.getChildCount() > 0
				&& ((ViewGroup) holder.getChildAt(0)).getChildCount() > 0));
		View list = holder.getChildAt(0);
		int[] at = new int[2];
		int[] origin = new int[2];
		list.getLocationInWindow(at);
		root.getLocationInWindow(origin);
		float x = at[0] - origin[0] + list.getWidth() / 2f;
		float y = at[1] - origin[1] + list.getHeight() - 10;
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			y -= (list.getHeight() - 20) / 10f;
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void moneyLeavesForTheBoundAccountAtAnotherBank() {
		eAccount.bindAccNo = "6222020200077778888";
		eAccount.bindBankCode = "102";
		EAccountTransferHzhInputAct input = toBound("300");
		AccountsRoute.awaitDialog("请选择收款开户行");
		input.findViewById(R.id.cbb_userbind_choose_bank).performClick();
		pick(EAccountTransferHzhChooseBankActivity.class, "中国工商银行");
		// the last rows, below the ones the page first shows
		dragUp(EAccountTransferHzhChooseProvinceActivity.class, R.id.ll_acc_choose_bank);
		pick(EAccountTransferHzhChooseProvinceActivity.class, "广东省");
		pick(EAccountTransferHzhChooseCityActivity.class, "深圳市");
		dragUp(EAccountTransferHzhChooseBranchActivity.class, R.id.ll_branch_container);
		pick(EAccountTransferHzhChooseBranchActivity.class, "中国工商银行深圳城东支行");
		AccountsRoute.awaitPage(main, EAccountTransferHzhInputAct.class).findViewById(R.id.next_btn).performClick();
		EAccountTransferHzhConfirmAct confirm = AccountsRoute.awaitPage(main, EAccountTransferHzhConfirmAct.class);
		AccountsRoute.assertShown(confirm, "2.00元");
		AccountsRoute.assertShown(confirm, "中国工商银行深圳城东支行");
		confirm.findViewById(R.id.btn_confirm).performClick();
		AccountsRoute.assertShown(AccountsRoute.awaitPage(main, EAccountTransferHzhSuccessAct.class), "1698.00");
		assertEquals("1698.00", eAccount.balance().toPlainString());
	}

	@Test
	public void branchSentFromOutsideTheAppIsNotTaken() {
		eAccount.bindAccNo = "6222020200077778888";
		eAccount.bindBankCode = "102";
		EAccountTransferHzhInputAct input = toBound("300");
		AccountsRoute.awaitDialog("请选择收款开户行");
		TextView bank = (TextView) input.findViewById(R.id.cbb_userbind_choose_bank);
		String shown = bank.getText().toString();
		input.sendBroadcast(new Intent("com.symetor.backdata").putExtra("backdata", "中国工商银行深圳城东支行")
				.putExtra("backdatabankCode", "102584000011").putExtra("backdatanetCode", "102584000011"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown, bank.getText().toString());
	}

	@Test
	public void moreThanTheEAccountHoldsStays() {
		toBound("2500");
		AccountsRoute.awaitDialog("可用余额不足");
		assertEquals("2000.00", eAccount.balance().toPlainString());
	}

	@Test
	public void emptyAmountIsAskedFor() {
		enter("", 0);
		AccountsRoute.awaitDialog("请输入转账金额");
	}
}
