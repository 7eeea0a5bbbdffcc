package com.symetor.transfer;

import static org.junit.Assert.assertEquals;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.biz.transfer.creditcard.TransferCreditCardConfirm;
import com.symetor.biz.transfer.creditcard.TransferCreditCardInput;
import com.symetor.biz.transfer.creditcard.TransferCreditCardSucc;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;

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
 * Transfer to a credit card: 向信用卡转账 from the home menu, the bank checking the card
 * and its holder's name, and the amount moving onto the card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class CreditCardTransferTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private TransferCreditCardInput fill(MainActivity main, String name) {
		TransferCreditCardInput input = TransferRoute.page(main, TransferCreditCardInput.class);
		TransferRoute.assertShown(input, "工资卡");
		TransferRoute.type(input, R.id.et_amount, "500");
		TransferRoute.type(input, R.id.et_cardNo, "4367420010009876543");
		TransferRoute.type(input, R.id.et_recvName, name);
		TransferRoute.tap(input, R.id.btn_next);
		return input;
	}

	@Test
	public void amountMovesOntoTheCard() {
		MainActivity main = TransferRoute.open("向信用卡转账");
		fill(main, "张三");
		TransferCreditCardConfirm confirm = TransferRoute.page(main, TransferCreditCardConfirm.class);
		TransferRoute.assertShown(confirm, "500.00元");
		// the code is typed once the bank's check reply (its SMS flow number) has reached the page
		android.widget.EditText code = confirm.findViewById(R.id.et_checkcode);
		TestBank.await(() -> code.getHint() != null && code.getHint().toString().startsWith("请输入序号为"));
		TransferRoute.type(confirm, R.id.et_checkcode, TransferRoute.smsCode(server));
		TransferRoute.tap(confirm, R.id.btn_ok_confirm);

		TransferCreditCardSucc succ = TransferRoute.page(main, TransferCreditCardSucc.class);
		TransferRoute.assertShown(succ, "转账成功");
		TestBank.await(() -> "-750.00".equals(card().balance().toPlainString()));
		assertEquals("the card owes 750 instead of 1250", "-750.00", card().balance().toPlainString());
	}

	private standin.bank.BankData.Account card() {
		return server.data().findAnyAccount("4367420010009876543");
	}

	@Test
	public void holderNameThatDoesNotMatchIsRefused() {
		MainActivity main = TransferRoute.open("向信用卡转账");
		fill(main, "李四");
		TransferRoute.dialog("您输入的信用卡卡号和持卡人姓名不符");
	}
}
