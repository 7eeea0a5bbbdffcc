package com.symetor.transfer;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.biz.transfer.hzh.TransferHzhConfirm;
import com.symetor.biz.transfer.hzh.TransferHzhInform;
import com.symetor.biz.transfer.hzh.TransferHzhInformSucc;
import com.symetor.biz.transfer.hzh.TransferHzhInput;
import com.symetor.biz.transfer.hzh.TransferHzhSucc;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.transfer.ordinary.TransferOrdinaryConfirmActivity;
import com.symetor.transfer.ordinary.TransferOrdinaryMainActivity;
import com.symetor.transfer.ordinary.TransferOrdinarySendSmsActivity;
import com.symetor.transfer.ordinary.TransferOrdinarySmsSuccessActivity;
import com.symetor.transfer.ordinary.TransferOrdinarySuccessActivity;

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
 * Notify the payee by SMS after a transfer: from the result pages of 普通跨行转账 and
 * 活期转活期, the bank's suggested texts for the amount, and the notice sent to the number typed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class PayeeNoticeTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** a transfer of 100 to 李四, then the notice page */
	private TransferHzhInform noticePage(MainActivity main) {
		TransferHzhInput input = TransferRoute.page(main, TransferHzhInput.class);
		TransferRoute.assertShown(input, "工资卡");
		TransferRoute.type(input, R.id.transferFastInputActTransferAmountEdit, "100");
		TransferRoute.type(input, R.id.TransferHzh_input_cardnum, "6217000020002345678");
		TransferRoute.type(input, R.id.transferFastInputActNameEdit, "李四");
		TransferRoute.tap(input, R.id.TransferHzh_input_confirmButton);
		TransferHzhConfirm confirm = TransferRoute.page(main, TransferHzhConfirm.class);
		TransferRoute.assertShown(confirm, "李四");
		TransferRoute.type(confirm, R.id.et_code, TransferRoute.smsCode(server));
		TransferRoute.tap(confirm, R.id.btn_cfm);
		TransferHzhSucc succ = TransferRoute.page(main, TransferHzhSucc.class);
		TransferRoute.assertShown(succ, "52280.50");
		TransferRoute.tap(succ, R.id.btn_return_transfer);
		TransferHzhInform inform = TransferRoute.page(main, TransferHzhInform.class);
		// the bank's texts are made from the amount transferred
		TransferRoute.assertShown(inform, "已向您转账100.00元，请查收。");
		return inform;
	}

	@Test
	public void afterAnOrdinaryTransferThePayeeIsNotified() {
		MainActivity main = TransferRoute.open("普通跨行转账");
		TransferOrdinaryMainActivity input = OrdinaryTransferTest.fill(main, "1000");
		TransferRoute.tap(input, R.id.nextButton);
		TransferOrdinaryConfirmActivity confirm = TransferRoute.page(main, TransferOrdinaryConfirmActivity.class);
		TransferRoute.assertShown(confirm, "2.00元");
		TransferRoute.type(confirm, R.id.et_checkcode, TransferRoute.smsCode(server));
		TransferRoute.tap(confirm, R.id.cm_confirm_button);
		TransferOrdinarySuccessActivity succ = TransferRoute.page(main, TransferOrdinarySuccessActivity.class);
		TransferRoute.assertShown(succ, "51,378.50元");

		TransferRoute.tap(succ, R.id.notes_btn);
		TransferOrdinarySendSmsActivity sms = TransferRoute.page(main, TransferOrdinarySendSmsActivity.class);
		TransferRoute.type(sms, R.id.message_et, "13600136000");
		TransferRoute.click(sms.getWindow().getDecorView(), "已向您转账1000.00元，请查收。");
		TransferOrdinarySmsSuccessActivity done = TransferRoute.page(main, TransferOrdinarySmsSuccessActivity.class);
		TransferRoute.assertShown(done, "短信通知已发送");
	}

	@Test
	public void suggestedTextIsSentToThePayee() {
		MainActivity main = TransferRoute.open("活期转活期");
		TransferHzhInform inform = noticePage(main);
		TransferRoute.type(inform, R.id.transfer_hzh_tel_edit, "13900139000");
		TransferRoute.click(inform.getWindow().getDecorView(), "已向您转账100.00元，请查收。");

		TransferHzhInformSucc done = TransferRoute.page(main, TransferHzhInformSucc.class);
		TransferRoute.assertShown(done, "短信通知已发送");
	}

	@Test
	public void numberThatIsNoMobileIsRefused() {
		MainActivity main = TransferRoute.open("活期转活期");
		TransferHzhInform inform = noticePage(main);
		TransferRoute.type(inform, R.id.transfer_hzh_tel_edit, "23900139000");
		TransferRoute.type(inform, R.id.transfer_hzh_content, "房租");
		TransferRoute.tap(inform, R.id.transfer_hzh_btn_submit);
		TransferRoute.dialog("收款人手机号格式不正确");
	}
}
