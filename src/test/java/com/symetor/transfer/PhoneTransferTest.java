package com.symetor.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.transfer.phonetophone.TransferPhoneToPhoneConfirmActivity;
import com.symetor.transfer.phonetophone.TransferPhoneToPhoneMainActivity;
import com.symetor.transfer.phonetophone.TransferPhoneToPhoneMain_V1_Activity;
import com.symetor.transfer.phonetophone.TransferPhoneToPhoneSuccessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.HashMap;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Phone-to-phone transfer: 手机号转账 from the home menu; a mobile number registered at
 * the bank gets the money in its account, one that isn't holds it for the payee to claim; an amount
 * above the limit is taken again on its own page (started by its own intent).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class PhoneTransferTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private void fill(MainActivity main, String mobile, String name) {
		TransferPhoneToPhoneMainActivity input = TransferRoute.page(main, TransferPhoneToPhoneMainActivity.class);
		TransferRoute.assertShown(input, "工资卡");
		TransferRoute.type(input, R.id.alliance_phone_edit, mobile);
		TransferRoute.type(input, R.id.allianceaccount_amount_edit, "200");
		TransferRoute.type(input, R.id.allianceaccount_payeename_edit, name);
		TransferRoute.tap(input, R.id.allianceaccount_give);
	}

	private TransferPhoneToPhoneSuccessActivity confirm(MainActivity main) {
		TransferPhoneToPhoneConfirmActivity confirm = TransferRoute.page(main, TransferPhoneToPhoneConfirmActivity.class);
		TransferRoute.assertShown(confirm, "200.00元");
		TransferRoute.type(confirm, R.id.et_checkcode, TransferRoute.smsCode(server));
		TransferRoute.tap(confirm, R.id.btn_submit);
		return TransferRoute.page(main, TransferPhoneToPhoneSuccessActivity.class);
	}

	@Test
	public void registeredMobileGetsTheMoneyInItsAccount() {
		MainActivity main = TransferRoute.open("手机号转账");
		fill(main, "13900139000", "李四");
		TransferPhoneToPhoneSuccessActivity succ = confirm(main);
		TransferRoute.assertShown(succ, "52,180.50元");
		assertEquals("9000.00", server.data().findAnyAccount("6217000020002345678").balance().toPlainString());
	}

	@Test
	public void unregisteredMobileWaitsForThePayee() {
		MainActivity main = TransferRoute.open("手机号转账");
		fill(main, "13700137000", "王五");
		TransferPhoneToPhoneSuccessActivity succ = confirm(main);
		TransferRoute.assertShown(succ, "您已向王五（137****7000）转账200.00元，收款人须在7天内凭短信到本行领取，逾期款项将退回您的账户。");
		assertEquals("52180.50", server.data().findAnyAccount("6217000010001234567").balance().toPlainString());
	}

	@Test
	public void nameThatIsNotTheMobilesOwnerIsRefused() {
		MainActivity main = TransferRoute.open("手机号转账");
		fill(main, "13900139000", "王五");
		TransferRoute.dialog("收款人姓名与手机号登记的姓名不符");
	}
	@Test
	public void limitedAmountIsTakenAgainOnItsOwnPage() {
		TransferRoute.open("手机号转账");
		// the page taking the amount again (nothing in the app opens it; started by its own
		// intent), with what the check of a transfer to an unregistered mobile hands on
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("accNo", "6217000010001234567");
		data.put("mobile", "13700137000");
		data.put("inname", "王五");
		data.put("amount", "80000");
		data.put("amountLimitType", "1");
		data.put("inMobileStatus", "3");
		data.put("subAccSign", "0");
		data.put("iscomefirst", "false");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransferPhoneToPhoneMain_V1_Activity.class);
		intent.putExtra("intentdata", data);
		TransferPhoneToPhoneMain_V1_Activity page = Robolectric.buildActivity(TransferPhoneToPhoneMain_V1_Activity.class,
				intent).setup().get();
		TransferRoute.assertShown(page, "6217***4567");
		TransferRoute.assertShown(page, "13700137000");
		TransferRoute.type(page, R.id.ccb_et_amount, "60000");
		TransferRoute.tap(page, R.id.ccb_mbps_submit);
		TransferRoute.dialog("转账金额超过限额").dismiss();
		assertEquals("", ((EditText) page.findViewById(R.id.ccb_et_amount)).getText().toString());
		TransferRoute.type(page, R.id.ccb_et_amount, "200");
		TransferRoute.tap(page, R.id.ccb_mbps_submit);

		Intent next = StartRun.awaitStarted();
		assertEquals(TransferPhoneToPhoneConfirmActivity.class.getName(), next.getComponent().getClassName());
		TransferPhoneToPhoneConfirmActivity confirm = Robolectric.buildActivity(TransferPhoneToPhoneConfirmActivity.class, next)
				.setup().get();
		TransferRoute.assertShown(confirm, "200.00元");
		TransferRoute.type(confirm, R.id.et_checkcode, TransferRoute.smsCode(server));
		TransferRoute.tap(confirm, R.id.btn_submit);
		assertTrue(StartRun.await(() -> "52180.50".equals(server.data().findAnyAccount("6217000010001234567").balance()
				.toPlainString())));
	}
}
