package com.symetor.creditcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.common.ui.input.KeypadRoute;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.time.Duration;

import standin.bank.BankData;
import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * RMB repayment (信用卡 > 人民币还款): the customer's own card repaid from the salary card
 * (the amount due shown, the money moved), and the check of another card's holder name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class RmbRepaymentTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
		CardRoute.loggedOut();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private BankData.Account account(String accNo) {
		return server.data().findAccount(server.data().findCustomer("zhangsan"), accNo);
	}

	@Test
	public void ownCardRepaidFromTheSalaryCard() {
		MainActivity main = CardRoute.open("人民币还款", CardRoute.ZHANG);
		CreditCardRMBRepaymentActivity page = CardRoute.page(main, CreditCardRMBRepaymentActivity.class);
		assertEquals("980.00", CardRoute.text(page, R.id.mingxieNeedPay_tv));
		assertEquals("98.00", CardRoute.text(page, R.id.mingxieMinimumPayment_tv));
		assertEquals("工资卡", CardRoute.text(page, R.id.repayCreditRMB_sp_payAccount3));
		CardRoute.type(page, R.id.repayCreditFast_et_repayAmount, "200");
		CardRoute.tap(page, R.id.btn_confirm_payment31);

		CreditCardRMBRepaymentConfirmActivity confirm = CardRoute.page(main, CreditCardRMBRepaymentConfirmActivity.class);
		assertEquals("200.00元", CardRoute.text(confirm, R.id.tv_amount));
		CardRoute.idle();
		CardRoute.tap(confirm, R.id.rmb_fund_account_confirm);

		CreditCardRMBRepaymentSuccessActivity done = CardRoute.page(main, CreditCardRMBRepaymentSuccessActivity.class);
		CardRoute.assertShown(done, "信用卡还款成功!");
		CardRoute.idle();
		CardRoute.assertNoDialog();
		assertEquals("-1050.00", account(CardRoute.CARD).balance().toPlainString());
		assertEquals("52180.50", account("6217000010001234567").balance().toPlainString());
	}

	@Test
	public void cardHolderNameMustMatch() {
		MainActivity main = CardRoute.open("人民币还款", CardRoute.ZHANG);
		CreditCardRMBRepaymentActivity page = CardRoute.page(main, CreditCardRMBRepaymentActivity.class);
		CardRoute.tap(page, R.id.btn_mbank_right_tab);
		// the tab's own list of accounts to pay from
		assertEquals("工资卡", CardRoute.text(page, R.id.sp_debit_account));
		CardRoute.type(page, R.id.et_credit_card_number, CardRoute.CARD);
		CardRoute.type(page, R.id.et_card_name, "李四");
		CardRoute.type(page, R.id.et_amount, "100");
		CardRoute.tap(page, R.id.btn_confirm_payment);

		CardRoute.page(main, CreditCardRMBRepaymentConfirmActivity.class);
		CardRoute.dialog("您输入的信用卡卡号和持卡人姓名不符");
	}

	/**
	 * The secure keyboard's confirm on the form's last field (the amount) completes the input: the
	 * card number's keyboard, closed before, leaves no next field behind to jump back to.
	 */
	@Test
	public void confirmOnTheAmountCompletesTheInput() {
		MainActivity main = CardRoute.open("人民币还款", CardRoute.ZHANG);
		CreditCardRMBRepaymentActivity page = CardRoute.page(main, CreditCardRMBRepaymentActivity.class);
		CardRoute.tap(page, R.id.btn_mbank_right_tab);
		KeypadRoute.type((EditText) page.findViewById(R.id.et_credit_card_number), CardRoute.CARD);
		CardRoute.type(page, R.id.et_card_name, "张三");
		View board = KeypadRoute.open((EditText) page.findViewById(R.id.et_amount));
		KeypadRoute.press(board, '5');
		board.findViewById(R.id.key_btn_confirm).performClick();
		CardRoute.idle();
		assertFalse("the holder's name takes the focus", page.findViewById(R.id.et_card_name).isFocused());
	}

	/** A touch on the amount while the card number's keyboard is up moves the keyboard there. */
	@Test
	public void touchOnTheNextFieldMovesTheKeyboardThere() {
		MainActivity main = CardRoute.open("人民币还款", CardRoute.ZHANG);
		CreditCardRMBRepaymentActivity page = CardRoute.page(main, CreditCardRMBRepaymentActivity.class);
		CardRoute.tap(page, R.id.btn_mbank_right_tab);
		KeypadRoute.open((EditText) page.findViewById(R.id.et_credit_card_number));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		EditText amount = (EditText) page.findViewById(R.id.et_amount);
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
		amount.dispatchTouchEvent(down);
		down.recycle();
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue("the keyboard stays up for the amount", popup.isShowing());
		KeypadRoute.press(popup.getContentView(), '5');
		assertEquals("5", amount.getText().toString());
	}
}
