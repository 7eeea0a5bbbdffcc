package com.symetor.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.transfer.dzh.TransferDzhConCardActivity;
import com.symetor.transfer.dzh.TransferDzhInputAccountActivity;
import com.symetor.transfer.dzh.TransferDzhInputAmountActivity;
import com.symetor.transfer.dzh.TransferDzhMainActivity;
import com.symetor.transfer.dzh.TransferDzhSuccessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Fixed-to-current transfer: 定期转活期 from the home menu, a fixed deposit under the
 * account chosen, drawn back into the account's current balance or to another account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class FixedToCurrentTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private String balance(String accNo) {
		return server.data().findAnyAccount(accNo).balance().toPlainString();
	}

	private TransferDzhInputAmountActivity amountPage(MainActivity main, String amount) {
		TransferDzhMainActivity start = TransferRoute.page(main, TransferDzhMainActivity.class);
		TransferRoute.assertShown(start, "工资卡");
		TransferRoute.tap(start, R.id.btn_select_next);
		TransferRoute.popupItem("整存整取");
		TransferDzhInputAmountActivity input = TransferRoute.page(main, TransferDzhInputAmountActivity.class);
		TransferRoute.assertShown(input, "20,000.00");
		TransferRoute.type(input, R.id.et_amount, amount);
		return input;
	}

	@Test
	public void depositGoesBackToTheCurrentBalance() {
		MainActivity main = TransferRoute.open("定期转活期");
		TransferDzhInputAmountActivity input = amountPage(main, "5000");
		TransferRoute.tap(input, R.id.btn_confirm);
		TransferDzhConCardActivity confirm = TransferRoute.page(main, TransferDzhConCardActivity.class);
		TransferRoute.assertShown(confirm, "5,000.00");
		TransferRoute.tap(confirm, R.id.btn_ok);

		TransferDzhSuccessActivity succ = TransferRoute.page(main, TransferDzhSuccessActivity.class);
		TransferRoute.assertShown(succ, "转账成功");
		assertEquals("57380.50", balance("6217000010001234567"));
		assertEquals("15000.00", server.data().findAnyAccount("6217000010001234567").deposits.get(0).amount().toPlainString());
	}

	@Test
	public void depositGoesToAnotherAccountWithTheSmsCode() {
		MainActivity main = TransferRoute.open("定期转活期");
		TransferDzhInputAmountActivity input = amountPage(main, "1000");
		TransferRoute.tap(input, R.id.btn_next);
		TransferDzhInputAccountActivity payee = TransferRoute.page(main, TransferDzhInputAccountActivity.class);
		TransferRoute.type(payee, R.id.recvNo, "6217000020002345678");
		TransferRoute.type(payee, R.id.recvName, "李四");
		TransferRoute.tap(payee, R.id.btn_next);
		TransferDzhConCardActivity confirm = TransferRoute.page(main, TransferDzhConCardActivity.class);
		TransferRoute.assertShown(confirm, "李四");
		TransferRoute.type(confirm, R.id.et_checkcode, TransferRoute.smsCode(server));
		TransferRoute.tap(confirm, R.id.btn_ok);

		TransferRoute.page(main, TransferDzhSuccessActivity.class);
		assertEquals("9800.00", balance("6217000020002345678"));
		assertEquals("52380.50", balance("6217000010001234567"));
	}

	@Test
	public void moreThanTheDepositHoldsIsRefused() {
		MainActivity main = TransferRoute.open("定期转活期");
		TransferDzhInputAmountActivity input = amountPage(main, "25000");
		TransferRoute.tap(input, R.id.btn_confirm);
		TransferRoute.dialog("转出金额超过该笔存款的可支取金额20000.00元");
		assertTrue(TransferRoute.page(main, TransferDzhInputAmountActivity.class) == input);
	}
}
