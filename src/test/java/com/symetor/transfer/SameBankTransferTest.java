package com.symetor.transfer;

import static org.junit.Assert.assertEquals;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.biz.transfer.fast.PayeeListActV2;
import com.symetor.biz.transfer.hzh.TransferHzhConfirm;
import com.symetor.biz.transfer.hzh.TransferHzhFirstActive;
import com.symetor.biz.transfer.hzh.TransferHzhInput;
import com.symetor.biz.transfer.hzh.TransferHzhSucc;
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
 * Transfer between accounts of the same bank: 活期转活期 from the home menu, the SMS code
 * the bank sends, and the balance after the money moved to the payee's account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class SameBankTransferTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private TransferHzhConfirm enter(MainActivity main, String amount, String accNo, String name) {
		TransferHzhInput input = TransferRoute.page(main, TransferHzhInput.class);
		TransferRoute.assertShown(input, "工资卡");
		TransferRoute.type(input, R.id.transferFastInputActTransferAmountEdit, amount);
		TransferRoute.type(input, R.id.TransferHzh_input_cardnum, accNo);
		TransferRoute.type(input, R.id.transferFastInputActNameEdit, name);
		TransferRoute.tap(input, R.id.TransferHzh_input_confirmButton);
		return TransferRoute.page(main, TransferHzhConfirm.class);
	}

	@Test
	public void moneyMovesToThePayeesAccount() {
		MainActivity main = TransferRoute.open("活期转活期");
		TransferHzhConfirm confirm = enter(main, "100", "6217000020002345678", "李四");
		TransferRoute.assertShown(confirm, "李四");
		TransferRoute.type(confirm, R.id.et_code, TransferRoute.smsCode(server));
		TransferRoute.tap(confirm, R.id.btn_cfm);

		TransferHzhSucc succ = TransferRoute.page(main, TransferHzhSucc.class);
		TransferRoute.assertShown(succ, "52280.50");
		assertEquals("8900.00", server.data().findAnyAccount("6217000020002345678").balance().toPlainString());
	}

	@Test
	public void largeBalanceAfterTheTransferKeepsItsCents() throws Exception {
		server.data().credit(server.data().findAnyAccount("6217000010001234567"), new java.math.BigDecimal("12293298.41"), "他行汇入", "");
		MainActivity main = TransferRoute.open("活期转活期");
		TransferHzhConfirm confirm = enter(main, "100", "6217000020002345678", "李四");
		TransferRoute.type(confirm, R.id.et_code, TransferRoute.smsCode(server));
		TransferRoute.tap(confirm, R.id.btn_cfm);

		TransferHzhSucc succ = TransferRoute.page(main, TransferHzhSucc.class);
		TransferRoute.assertShown(succ, "12345578.91");
	}

	@Test
	public void payeeChosenFromThePayeeBookFillsTheForm() {
		MainActivity main = TransferRoute.open("活期转活期");
		TransferHzhInput input = TransferRoute.page(main, TransferHzhInput.class);
		TransferRoute.assertShown(input, "工资卡");
		TransferRoute.tap(input, R.id.transferFastInputActAddressBookButton);
		TransferRoute.popupClick("收款人名册");
		PayeeListActV2 payees = TransferRoute.page(main, PayeeListActV2.class);
		TransferRoute.listClick(payees, R.id.lv, "李四");

		TransferRoute.page(main, TransferHzhInput.class);
		TransferRoute.assertShown(input, "6217 0000 2000 2345 678");
		TransferRoute.assertShown(input, "李四");
	}

	@Test
	public void wrongPayeeNameIsRefused() {
		MainActivity main = TransferRoute.open("活期转活期");
		TransferHzhInput input = TransferRoute.page(main, TransferHzhInput.class);
		TransferRoute.assertShown(input, "工资卡");
		TransferRoute.type(input, R.id.transferFastInputActTransferAmountEdit, "100");
		TransferRoute.type(input, R.id.TransferHzh_input_cardnum, "6217000020002345678");
		TransferRoute.type(input, R.id.transferFastInputActNameEdit, "王五");
		TransferRoute.tap(input, R.id.TransferHzh_input_confirmButton);
		TransferRoute.dialog("收款人户名与账号不符");
	}

	@Test
	public void accountNotYetActivatedSendsItsCurrencyCode() {
		MainActivity main = TransferRoute.open("活期转活期");
		TransferHzhInput input = TransferRoute.page(main, TransferHzhInput.class);
		TransferRoute.assertShown(input, "工资卡");
		TransferRoute.tapForPopup(input, R.id.TransferFastInputActCardTongLayout);
		TransferRoute.popupItem("备用卡");
		TransferRoute.assertShown(input, "备用卡");
		TransferRoute.assertShown(input, "人民币，活期，3210.00");
		TransferRoute.type(input, R.id.transferFastInputActTransferAmountEdit, "100");
		TransferRoute.type(input, R.id.TransferHzh_input_cardnum, "6217000020002345678");
		TransferRoute.type(input, R.id.transferFastInputActNameEdit, "李四");
		TransferRoute.tap(input, R.id.TransferHzh_input_confirmButton);

		// the account is activated first; the transfer after it carries the currency's code
		TransferHzhFirstActive active = TransferRoute.page(main, TransferHzhFirstActive.class);
		ParceableMap data = active.getIntent().getBundleExtra("extra").getParcelable("data_to_send");
		assertEquals("01", data.getValue("curType"));
	}
}
