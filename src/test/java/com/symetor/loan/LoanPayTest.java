package com.symetor.loan;

import static org.junit.Assert.assertEquals;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.loan.pay.LoanPayActivity;
import com.symetor.loan.pay.LoanPayConfirmAct;
import com.symetor.loan.pay.LoanPayInputAct;
import com.symetor.loan.pay.LoanPaySuccessAct;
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

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Drawing down a quick loan: 快贷 -> 支付, the loan account, the amount, the SMS code;
 * the money arrives in the linked account and the facility has that much less available.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class LoanPayTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
		// a new process: the static reload flag a previous draw-down set is gone
		LoanPayActivity.needReload = false;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private LoanPayInputAct input(MainActivity main) {
		TransferRoute.click(LoanRoute.openWithLimit(main, "38,000.00").getWindow().getDecorView(), "支付");
		LoanPayActivity list = TransferRoute.page(main, LoanPayActivity.class);
		TransferRoute.itemClick(list.getWindow().getDecorView(), "快e贷");
		return TransferRoute.page(main, LoanPayInputAct.class);
	}

	@Test
	public void drawnAmountArrivesInTheLinkedAccount() {
		MainActivity main = StartRun.launch();
		LoanPayInputAct input = input(main);
		TransferRoute.type(input, R.id.amount_edit, "2000");
		TransferRoute.tap(input, R.id.main_btn_next);
		LoanPayConfirmAct confirm = TransferRoute.page(main, LoanPayConfirmAct.class);
		TransferRoute.assertShown(confirm, "2,000.00元");
		TransferRoute.type(confirm, com.symetor.android.mif.R.id.et_checkcode, TransferRoute.smsCode(server));
		TransferRoute.tap(confirm, R.id.btn_next);
		LoanPaySuccessAct succ = TransferRoute.page(main, LoanPaySuccessAct.class);
		TestBank.await(() -> "54380.50".equals(server.data().findAnyAccount("6217000010001234567").balance().toPlainString()));
		assertEquals("54380.50", server.data().findAnyAccount("6217000010001234567").balance().toPlainString());
		TransferRoute.assertShown(succ, "2,000.00元");
	}

	@Test
	public void emptyOrTooLargeAmountIsRefused() {
		MainActivity main = StartRun.launch();
		LoanPayInputAct input = input(main);
		TransferRoute.tap(input, R.id.main_btn_next);
		TransferRoute.dialog("请输入支用金额").dismiss();
		TransferRoute.type(input, R.id.amount_edit, "40000");
		TransferRoute.tap(input, R.id.main_btn_next);
		TransferRoute.dialog("输入支用金额大于可支用金额");
	}
}
