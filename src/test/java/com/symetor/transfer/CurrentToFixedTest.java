package com.symetor.transfer;

import static org.junit.Assert.assertEquals;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.transfer.hzd.TransferHzdCardActivity;
import com.symetor.transfer.hzd.TransferHzdConfirmActivity;
import com.symetor.transfer.hzd.TransferHzdInputAmountActivity;
import com.symetor.transfer.hzd.TransferHzdLumpActivity;
import com.symetor.transfer.hzd.TransferHzdSuccessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

import standin.bank.BankData;
import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Current-to-fixed deposit (job 18): 活期转定期 from the home menu, a lump-sum (整存整取) deposit
 * for a term chosen from the bank's list, its interest worked out by the bank, and the money
 * moving from the current balance into a new fixed deposit under the account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class CurrentToFixedTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private TransferHzdLumpActivity lumpPage(MainActivity main) {
		TransferHzdInputAmountActivity start = TransferRoute.page(main, TransferHzdInputAmountActivity.class);
		TransferRoute.assertShown(start, "工资卡");
		TransferRoute.tap(start, R.id.left);
		TransferHzdCardActivity kinds = TransferRoute.page(main, TransferHzdCardActivity.class);
		TransferRoute.tapForPopup(kinds, R.id.placeOrderLayout);
		TransferRoute.popupItem("整存整取");
		TransferRoute.tap(kinds, R.id.nextOperation);
		return TransferRoute.page(main, TransferHzdLumpActivity.class);
	}

	@Test
	public void lumpSumDepositIsOpenedFromTheCurrentBalance() {
		MainActivity main = TransferRoute.open("活期转定期");
		TransferHzdLumpActivity lump = lumpPage(main);
		TransferRoute.type(lump, R.id.amount_input, "10000");
		TransferRoute.tap(lump, R.id.lc_layout);
		TransferRoute.popupItem("一年");
		TransferRoute.tap(lump, R.id.btn_confirm);
		// 10000 x 1.45% for 360 days
		TransferRoute.assertShown(lump, "145.00");
		TransferRoute.tap(lump, R.id.btn_next);

		TransferHzdConfirmActivity confirm = TransferRoute.page(main, TransferHzdConfirmActivity.class);
		TransferRoute.assertShown(confirm, "1.45%");
		TransferRoute.assertShown(confirm, "整存整取/一年");
		TransferRoute.tap(confirm, R.id.confirm_button);

		TransferRoute.page(main, TransferHzdSuccessActivity.class);
		BankData.Account a = server.data().findAnyAccount("6217000010001234567");
		assertEquals("42380.50", a.balance().toPlainString());
		assertEquals(2, a.deposits.size());
		assertEquals("10000.00", a.deposits.get(1).amount().toPlainString());
		assertEquals("一年", a.deposits.get(1).periodDesc);
	}

	@Test
	public void amountBelowTheLeastDepositIsRefused() {
		MainActivity main = TransferRoute.open("活期转定期");
		TransferHzdLumpActivity lump = lumpPage(main);
		TransferRoute.type(lump, R.id.amount_input, "20");
		TransferRoute.tap(lump, R.id.lc_layout);
		TransferRoute.popupItem("一年");
		TransferRoute.tap(lump, R.id.btn_next);
		TransferRoute.dialog("您的存款金额小于起存金额");
	}
}
