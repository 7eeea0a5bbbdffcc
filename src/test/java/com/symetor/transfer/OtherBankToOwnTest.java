package com.symetor.transfer;

import static org.junit.Assert.assertTrue;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.transfer.othertoccb.TransferOtherToCCBConfirmActivity;
import com.symetor.transfer.othertoccb.TransferOtherToCCBPayActivity;
import com.symetor.transfer.othertoccb.TransferOtherToCCBRepayActivity;
import com.symetor.transfer.othertoccb.TransferOtherToCCBSuccessActivity;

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
 * Pulling money from another bank into this bank: 他行转建行 from the home menu, a signed
 * account at another bank paying into the customer's account here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class OtherBankToOwnTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private TransferOtherToCCBConfirmActivity confirmPage(MainActivity main, String amount) {
		TransferOtherToCCBPayActivity pay = TransferRoute.page(main, TransferOtherToCCBPayActivity.class);
		TransferRoute.assertShown(pay, "工商银行");
		TransferRoute.tap(pay, R.id.btn_next);
		TransferOtherToCCBRepayActivity repay = TransferRoute.page(main, TransferOtherToCCBRepayActivity.class);
		TransferRoute.type(repay, R.id.transferAccountEdit, amount);
		TransferRoute.tap(repay, R.id.btn_next);
		return TransferRoute.page(main, TransferOtherToCCBConfirmActivity.class);
	}

	@Test
	public void moneyArrivesInTheOwnAccount() {
		MainActivity main = TransferRoute.open("他行转建行");
		TransferOtherToCCBConfirmActivity confirm = confirmPage(main, "800");
		TransferRoute.assertShown(confirm, "他行转建行");
		TransferRoute.assertShown(confirm, "2.00元");
		assertTrue("2.00元".contentEquals(((android.widget.TextView) confirm.findViewById(R.id.tv_fee)).getText()));
		TransferRoute.type(confirm, R.id.et_checkcode, TransferRoute.smsCode(server));
		TransferRoute.tap(confirm, R.id.btn_confirm);

		TransferOtherToCCBSuccessActivity succ = TransferRoute.page(main, TransferOtherToCCBSuccessActivity.class);
		TransferRoute.assertShown(succ, "转账成功");
		assertTrue("53180.50".equals(server.data().findAnyAccount("6217000010001234567").balance().toPlainString()));
	}

	@Test
	public void wrongSmsCodeIsRefused() {
		MainActivity main = TransferRoute.open("他行转建行");
		TransferOtherToCCBConfirmActivity confirm = confirmPage(main, "800");
		TransferRoute.assertShown(confirm, "2.00元");
		TransferRoute.type(confirm, R.id.et_checkcode, "000000".equals(TransferRoute.smsCode(server)) ? "111111" : "000000");
		TransferRoute.tap(confirm, R.id.btn_confirm);
		TransferRoute.dialog("短信验证码错误");
		assertTrue("52380.50".equals(server.data().findAnyAccount("6217000010001234567").balance().toPlainString()));
	}
}
