package com.symetor.ibank;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.biz.transfer.hzh.TransferHzhConfirm;
import com.symetor.biz.transfer.hzh.TransferHzhInput;
import com.symetor.biz.transfer.hzh.TransferHzhSucc;
import com.symetor.common.ui.edittext.CcbSafePasswordEditText;
import com.symetor.common.ui.input.KeypadRoute;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.setting.SecurityRoute;
import com.symetor.transfer.TransferRoute;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

import cn.com.loader.tdr.CCBBankLoader;
import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * The second factor of a transfer, asked by the bank at the commit of 活期转活期 by the
 * customer's security tool: 周八's transfer password (SafeTransFerDialog), 吴九's 通用盾 signing
 * (IbankUtil with the stand-in key); and the key tool from 安全中心's 管理音频盾.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class SecondFactorTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private String balance(String accNo) {
		return server.data().findAnyAccount(accNo).balance().toPlainString();
	}

	/** logs in as user from 活期转活期 and confirms 100.00 to 李四's account */
	private static TransferHzhConfirm confirm(String user, String password) {
		MainActivity main = TransferRoute.open("活期转活期", user, password);
		TransferHzhInput input = TransferRoute.page(main, TransferHzhInput.class);
		TransferRoute.assertShown(input, "储蓄卡");
		TransferRoute.type(input, R.id.transferFastInputActTransferAmountEdit, "100");
		TransferRoute.type(input, R.id.TransferHzh_input_cardnum, "6217000020002345678");
		TransferRoute.type(input, R.id.transferFastInputActNameEdit, "李四");
		TransferRoute.tap(input, R.id.TransferHzh_input_confirmButton);
		return TransferRoute.page(main, TransferHzhConfirm.class);
	}

	/** 周八 commits the transfer with the SMS code and types password in the password dialog the bank asks for */
	private void commitWithPassword(String password) {
		TransferHzhConfirm confirm = confirm("zhouba", "e445566");
		TransferRoute.type(confirm, R.id.et_code, TransferRoute.smsCode(server, "13300133021"));
		TransferRoute.tap(confirm, R.id.btn_cfm);
		Intent started = StartRun.awaitStarted();
		assertEquals(SafeTransFerDialog.class.getName(), started.getComponent().getClassName());
		SafeTransFerDialog dialog = SecurityRoute.startActivity(started);
		TransferRoute.assertShown(dialog, "请输入转出账户的取款密码");
		KeypadRoute.type((CcbSafePasswordEditText) dialog.findViewById(R.id.edit_dlg_middle), password);
		TransferRoute.tap(dialog, R.id.dlb_right_btn);
	}

	@Test
	public void wrongTransferPasswordIsRefused() {
		commitWithPassword("111111");
		SecurityRoute.awaitDialog("账户密码错误，转账未成功");
		assertEquals("20000.00", balance("6217000010006666666"));
		assertEquals("8800.00", balance("6217000020002345678"));
	}

	@Test
	public void rightTransferPasswordBooksTheTransfer() {
		commitWithPassword("147258");
		TransferHzhSucc succ = TransferRoute.page(MainActivity.getInstance(), TransferHzhSucc.class);
		TransferRoute.assertShown(succ, "19900.00");
		assertEquals("8900.00", balance("6217000020002345678"));
	}

	/** 吴九 commits the transfer with the SMS code and goes on at the 通用盾 prompt the bank asks for */
	private void commitWithKey() {
		TransferHzhConfirm confirm = confirm("wujiu", "f778899");
		TransferRoute.type(confirm, R.id.et_code, TransferRoute.smsCode(server, "13300133022"));
		TransferRoute.tap(confirm, R.id.btn_cfm);
		SecurityRoute.press(SecurityRoute.awaitDialog("请确认已经插入正确的通用盾"), "继续");
	}

	@Test
	public void keySignsTheTransfer() {
		CCBBankLoader.plug("UK0100067890");
		commitWithKey();
		TransferHzhSucc succ = TransferRoute.page(MainActivity.getInstance(), TransferHzhSucc.class);
		TransferRoute.assertShown(succ, "19900.00");
		assertEquals("8900.00", balance("6217000020002345678"));
	}

	@Test
	public void anotherKeysSignatureIsRefused() {
		// 张三's key plugged in
		CCBBankLoader.plug("UK0100012345");
		commitWithKey();
		SecurityRoute.awaitDialog("通用盾签名验证失败，转账未成功");
		assertEquals("20000.00", balance("6217000010007777777"));
		assertEquals("8800.00", balance("6217000020002345678"));
	}

	/** logs in as user, then taps 安全中心's 管理音频盾 in the drawer */
	private static void openKeyTool(String user, String password) {
		MainActivity main = StartRun.launch();
		SecurityRoute.openDrawerLoggedIn(main, user, password);
		SecurityRoute.drawerEntry(main, "安全中心", "管理音频盾");
	}

	@Test
	public void keyToolOpensForTheKeyHolder() {
		CCBBankLoader.plug("UK0100067890");
		openKeyTool("wujiu", "f778899");
		SecurityRoute.awaitDialog("设备号：UK0100067890");
	}

	@Test
	public void keyToolSaysACustomerWithoutKeyCannotUseIt() {
		openKeyTool("lisi", "b654321");
		SecurityRoute.awaitDialog("非通用盾客户无法使用该功能。");
	}
}
