package com.symetor.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.transfer.hzd.TransferHzdCardActivity;
import com.symetor.transfer.hzd.TransferHzdConfirmActivity;
import com.symetor.transfer.hzd.TransferHzdInputAmountActivity;
import com.symetor.transfer.hzd.TransferHzdInstallmentActivity;
import com.symetor.transfer.hzd.TransferHzdLumpActivity;
import com.symetor.transfer.hzd.TransferHzdNoticeSevenDayActivity;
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
 * moving from the current balance into a new fixed deposit under the account; the interest of a
 * seven-day (存本取息) and of an installment (零存整取) deposit worked out by the bank.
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

	/** the salary card, the kind of deposit, 下一步: the kind's page */
	private <T extends Activity> T kindPage(MainActivity main, String kind, Class<T> page) {
		TransferHzdInputAmountActivity start = TransferRoute.page(main, TransferHzdInputAmountActivity.class);
		TransferRoute.assertShown(start, "工资卡");
		TransferRoute.tap(start, R.id.left);
		TransferHzdCardActivity kinds = TransferRoute.page(main, TransferHzdCardActivity.class);
		TransferRoute.tapForPopup(kinds, R.id.placeOrderLayout);
		TransferRoute.popupItem(kind);
		TransferRoute.tap(kinds, R.id.nextOperation);
		return TransferRoute.page(main, page);
	}

	private TransferHzdLumpActivity lumpPage(MainActivity main) {
		return kindPage(main, "整存整取", TransferHzdLumpActivity.class);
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

	@Test
	public void sevenDayDepositInterestIsWorkedOut() {
		MainActivity main = TransferRoute.open("活期转定期");
		TransferHzdNoticeSevenDayActivity page = kindPage(main, "存本取息", TransferHzdNoticeSevenDayActivity.class);
		TransferRoute.tap(page, R.id.icon_btn_query);
		TransferRoute.dialog("转账金额不能为空");
		TransferRoute.type(page, R.id.remittances_info_amount_editText, "60000");
		TransferRoute.tap(page, R.id.icon_btn_query);
		// 60000 x 0.45% for 7 days
		TransferRoute.assertShown(page, "5.25");
	}

	@Test
	public void installmentDepositInterestIsWorkedOut() {
		MainActivity main = TransferRoute.open("活期转定期");
		TransferHzdInstallmentActivity page = kindPage(main, "零存整取", TransferHzdInstallmentActivity.class);
		TransferRoute.tapForPopup(page, R.id.account_layout);
		TransferRoute.popupItem("活期账户");
		TransferRoute.assertShown(page, "活期账户");
		// the terms of the kind (NHZD02)
		assertTrue(StartRun.await(() -> page.findViewById(R.id.period_layout).isShown()));
		TransferRoute.tapForPopup(page, R.id.period_layout);
		TransferRoute.popupItem("二年");
		TransferRoute.tap(page, R.id.next_installment);
		TransferRoute.dialog("转账金额不能为空");
		TransferRoute.type(page, R.id.amount_value, "3000");
		TransferRoute.tap(page, R.id.next_installment);
		// 3000 x 1.65% for 720 days
		TransferRoute.assertShown(page, "99.00");
	}
}
