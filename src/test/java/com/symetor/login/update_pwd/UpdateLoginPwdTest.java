package com.symetor.login.update_pwd;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.setting.SecurityRoute;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import standin.bank.BankData;
import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Changing the online-banking login password (menu a_xgdlmm): drawer, 安全中心,
 * 修改登录密码; old and new password on the secure keyboard, the SMS code the bank sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class UpdateLoginPwdTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private BankData.Customer zhang() {
		return server.data().findCustomer("zhangsan");
	}

	/** drawer, 安全中心, 修改登录密码 (logging in when asked) */
	private UpdateLoginPwdMainAct open(MainActivity main) {
		SecurityRoute.drawerEntry(main, "安全中心", "修改登录密码");
		SecurityRoute.logInWhenAsked();
		UpdateLoginPwdMainAct page = SecurityRoute.awaitPage(main, UpdateLoginPwdMainAct.class);
		SecurityRoute.assertShown(page, "短信验证码已发送至138****8000，序号1，5分钟内有效");
		return page;
	}

	private void fill(UpdateLoginPwdMainAct page, String old, String password, String confirm) {
		fill(page, old, password, confirm, server.data().lastSmsTo("13800138000").code);
	}

	private void fill(UpdateLoginPwdMainAct page, String old, String password, String confirm, String smsCode) {
		SecurityRoute.typeSecure((EditText) page.findViewById(R.id.old_pwd_edit), old);
		SecurityRoute.typeSecure((EditText) page.findViewById(R.id.new_pwd_edit), password);
		SecurityRoute.typeSecure((EditText) page.findViewById(R.id.confirm_pwd_edit), confirm);
		((EditText) page.findViewById(R.id.pwd_input)).setText(smsCode);
		page.findViewById(R.id.done_button).performClick();
	}

	@Test
	public void newPasswordIsSetAtTheBank() {
		MainActivity main = SecurityRoute.openDrawer();
		UpdateLoginPwdMainAct page = open(main);
		fill(page, "a123456", "c234567", "c234567");

		SecurityRoute.awaitPage(main, UpdateLoginPwdSucAct.class);
		assertTrue(zhang().passwordMatches("c234567"));
		assertFalse(zhang().passwordMatches("a123456"));
	}

	@Test
	public void wrongSmsCodeWrongOldPasswordAndDifferentNewPasswordsAreRefused() {
		MainActivity main = SecurityRoute.openDrawer();
		UpdateLoginPwdMainAct page = open(main);
		String code = server.data().lastSmsTo("13800138000").code;
		fill(page, "a123456", "c234567", "c234567", "000000".equals(code) ? "111111" : "000000");
		Dialog refused = SecurityRoute.awaitDialog("短信验证码错误");
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertTrue("a dialog shown without text", !shown.isShowing() || !TestBank.dialogText(shown).trim().isEmpty());
		}
		SecurityRoute.press(refused, "确定");
		assertTrue(zhang().passwordMatches("a123456"));

		fill(page, "a123450", "c234567", "c234567");
		SecurityRoute.awaitDialog("原登录密码错误");
		assertTrue(zhang().passwordMatches("a123456"));

		fill(page, "a123456", "c234567", "c234568");
		SecurityRoute.awaitDialog(page.getString(R.string.update_login_pwd_not_same));
		assertTrue(zhang().passwordMatches("a123456"));
	}
}
