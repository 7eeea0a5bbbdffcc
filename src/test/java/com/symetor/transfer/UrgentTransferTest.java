package com.symetor.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.biz.transfer.fast.TransferFastConfirm;
import com.symetor.biz.transfer.fast.TransferFastInput;
import com.symetor.biz.transfer.fast.TransferFastSucc;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.transfer.ordinary.TransferOrdinaryChooseBankActivity;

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
 * Urgent inter-bank transfer: 加急跨行转账 from the home menu, the payee bank chosen from
 * the bank's list, the fee the bank computes from the amount, and the amount plus fee leaving the
 * account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class UrgentTransferTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private TransferFastInput fill(MainActivity main, String amount) {
		TransferFastInput input = TransferRoute.page(main, TransferFastInput.class);
		TransferRoute.assertShown(input, "工资卡");
		TransferRoute.type(input, R.id.amount, amount);
		TransferRoute.type(input, R.id.payee_name, "王五");
		TransferRoute.type(input, R.id.tx_payee_account, "6222020200012345678");
		TransferRoute.tap(input, R.id.bank_name);
		TransferOrdinaryChooseBankActivity banks = TransferRoute.page(main, TransferOrdinaryChooseBankActivity.class);
		TransferRoute.itemClick(banks.getWindow().getDecorView(), "中国工商银行");
		TransferRoute.page(main, TransferFastInput.class);
		TransferRoute.assertShown(input, "中国工商银行");
		return input;
	}

	@Test
	public void amountAndFeeLeaveTheAccount() {
		MainActivity main = TransferRoute.open("加急跨行转账");
		TransferFastInput input = fill(main, "3000");
		TransferRoute.tap(input, R.id.next);

		TransferFastConfirm confirm = TransferRoute.page(main, TransferFastConfirm.class);
		TransferRoute.assertShown(confirm, "5.00元");
		TransferRoute.type(confirm, R.id.code_et, TransferRoute.smsCode(server));
		TransferRoute.tap(confirm, R.id.btn_cfm);

		TransferFastSucc succ = TransferRoute.page(main, TransferFastSucc.class);
		TransferRoute.assertShown(succ, "转账已提交");
		assertTrue("3000 and the fee 5 leave the account", TestBank.await(
				() -> "49375.50".equals(server.data().findAnyAccount("6217000010001234567").balance().toPlainString())));
	}

	@Test
	public void typedRemarkReachesTheConfirmPage() {
		MainActivity main = TransferRoute.open("加急跨行转账");
		TransferFastInput input = fill(main, "100");
		((android.widget.EditText) input.findViewById(R.id.remark)).append("房租");
		TransferRoute.tap(input, R.id.next);
		TransferFastConfirm confirm = TransferRoute.page(main, TransferFastConfirm.class);
		TransferRoute.assertShown(confirm, "房租");
	}

	@Test
	public void customerWithoutSignedAccountIsToldSoAtNext() {
		server.data().findCustomer("zhangsan").accounts.clear();
		MainActivity main = TransferRoute.open("加急跨行转账");
		TransferFastInput input = TransferRoute.page(main, TransferFastInput.class);
		TransferRoute.dialog("您没有可用于转账的签约储蓄账户").dismiss();
		TransferRoute.type(input, R.id.amount, "100");
		TransferRoute.type(input, R.id.payee_name, "王五");
		TransferRoute.type(input, R.id.tx_payee_account, "6222020200012345678");
		TransferRoute.tap(input, R.id.next);
		TransferRoute.dialog("您没有可用于转账的签约储蓄账户");
	}

	@Test
	public void bankSentFromOutsideTheAppIsNotTaken() {
		TransferFastInput input = fill(TransferRoute.open("加急跨行转账"), "100");
		input.sendBroadcast(new Intent("com.symetor.fast.backdata").putExtra("backDataBankName", "中国农业银行")
				.putExtra("backDataBankCode", "103"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("中国工商银行", ((TextView) input.findViewById(R.id.bank_name)).getText().toString());
	}

	@Test
	public void wrongSmsCodeIsRefused() {
		MainActivity main = TransferRoute.open("加急跨行转账");
		TransferFastInput input = fill(main, "100");
		TransferRoute.tap(input, R.id.next);
		TransferFastConfirm confirm = TransferRoute.page(main, TransferFastConfirm.class);
		TransferRoute.assertShown(confirm, "2.00元");
		TransferRoute.type(confirm, R.id.code_et, "000000".equals(TransferRoute.smsCode(server)) ? "111111" : "000000");
		TransferRoute.tap(confirm, R.id.btn_cfm);
		TransferRoute.dialog("短信验证码错误");
		assertEquals("52380.50", server.data().findAnyAccount("6217000010001234567").balance().toPlainString());
	}
}
