package com.symetor.aapay;

import static org.junit.Assert.assertEquals;

import com.brinolin.main.R;
import com.symetor.aapay.aapayment.AAPaymentDialogActivity;
import com.symetor.biz.MainActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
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
 * Paying one's share of an AA collection: 张三 joins the seeded collection 李四 started
 * (周末聚餐, 300.00 among 3, code 5678) with its code and pays 100.00 from his account with an
 * SMS code; the money reaches 李四's account. In 李四's 年会聚餐 (code 2468) the share is claimed first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class AaPaymentTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** AA收款 → 输入收款码付款 → code */
	private static void enterCode(MainActivity main, String code) {
		AAMainActivity aa = AaCollectionTest.open(main);
		TransferRoute.tap(aa, R.id.aapay_main_join);
		AAEnterCipherActivity cipher = TransferRoute.page(main, AAEnterCipherActivity.class);
		TransferRoute.type(cipher, R.id.aapay_cipher_edit, code);
		TransferRoute.tap(cipher, R.id.aapay_cipher_confirm);
	}

	/** the payment page of the seeded collection, its SMS code asked for */
	private AAPaymentDialogActivity payPage(MainActivity main) {
		enterCode(main, "5678");
		AAWaitForPayActivity wait = TransferRoute.page(main, AAWaitForPayActivity.class);
		TransferRoute.assertShown(wait, "李四发起的AA收款");
		TransferRoute.assertShown(wait, "100.00元");
		TransferRoute.tap(wait, R.id.aapay_wait_pay);
		AAPaymentDialogActivity pay = TransferRoute.page(main, AAPaymentDialogActivity.class);
		TransferRoute.assertShown(pay, "￥100.00");
		TransferRoute.assertShown(pay, "6217***4567");
		TransferRoute.tap(pay, R.id.ccbapp_custom_aapayment_dialog_btn_send_again);
		TransferRoute.assertShown(pay, "短信验证码已发送!");
		return pay;
	}

	@Test
	public void shareGoesToTheInitiatorsAccount() {
		MainActivity main = TransferRoute.openDiscover("AA收款");
		AAPaymentDialogActivity pay = payPage(main);
		TransferRoute.type(pay, R.id.ccbapp_custom_aapayment_dialog_edt_usr_vfy_scode, TransferRoute.smsCode(server));
		TransferRoute.tap(pay, R.id.ccbapp_custom_aapayment_dialog_btnOK_skip);

		AAPaySuccessActivity done = TransferRoute.page(main, AAPaySuccessActivity.class);
		TransferRoute.assertShown(done, "100.00元");
		TransferRoute.assertShown(done, "收款人：李四");
		assertEquals("52280.50", server.data().findAnyAccount("6217000010001234567").balance().toPlainString());
		assertEquals("8900.00", server.data().findAnyAccount("6217000020002345678").balance().toPlainString());
	}

	@Test
	public void wrongSmsCodeIsRefused() {
		MainActivity main = TransferRoute.openDiscover("AA收款");
		AAPaymentDialogActivity pay = payPage(main);
		TransferRoute.type(pay, R.id.ccbapp_custom_aapayment_dialog_edt_usr_vfy_scode, "000000".equals(TransferRoute.smsCode(server)) ? "111111" : "000000");
		TransferRoute.tap(pay, R.id.ccbapp_custom_aapayment_dialog_btnOK_skip);
		TransferRoute.dialog("短信验证码错误");
		assertEquals("52380.50", server.data().findAnyAccount("6217000010001234567").balance().toPlainString());
	}

	@Test
	public void shareIsClaimedBeforeItIsPaid() {
		MainActivity main = TransferRoute.openDiscover("AA收款");
		enterCode(main, "2468");
		AAWaitForClaimShakeActivity claim = TransferRoute.page(main, AAWaitForClaimShakeActivity.class);
		TransferRoute.assertShown(claim, "年会聚餐");
		TransferRoute.assertShown(claim, "李四向您发起了AA收款");
		TransferRoute.tap(claim, R.id.aapay_claim_button);
		AAWaitForPayActivity wait = TransferRoute.page(main, AAWaitForPayActivity.class);
		TransferRoute.assertShown(wait, "100.00元");
		assertEquals("1", server.data().aaOrders.get(1).members.get(0).status);
	}

	@Test
	public void unknownCollectionCodeIsRefused() {
		MainActivity main = TransferRoute.openDiscover("AA收款");
		enterCode(main, "0000");
		TransferRoute.dialog("收款码不存在或该收款已结束");
	}
}
