package com.symetor.account.eaccount.setpw;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.brinolin.main.R;
import com.symetor.account.AccountsRoute;
import com.symetor.base.CcbApplication;
import com.symetor.biz.MainActivity;
import com.symetor.common.ui.edittext.CcbSafePasswordEditText;
import com.symetor.login.LoginActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * E-account login password (menu e_ezhszmm): an e-account holder checks mobile number and
 * e-account number, then sets the login password with the SMS code and logs in with it. The log-in
 * screen's pages for the same (nothing in the app opens them; started by their own intent) check the
 * mobile number with the e-account's last four digits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class EAccountSetPasswordTest {

	private static final String MOBILE = "13600136001";

	private BankServer server;

	private MainActivity main;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** e账户 on the turnplate, 设置密码, mobile and e-account number checked */
	private EAccountSetPwAct verify(String mobile, String accNo) {
		main = StartRun.launch();
		AccountsRoute.openPlate(main, "e账户");
		AccountsRoute.tap(main, "设置密码");
		EAccountSetPwMainAct check = AccountsRoute.awaitPage(main, EAccountSetPwMainAct.class);
		((EditText) check.findViewById(R.id.et_mobileNo)).setText(mobile);
		((EditText) check.findViewById(R.id.accountLast4Edit)).setText(accNo);
		check.findViewById(R.id.btn_next).performClick();
		if (!MOBILE.equals(mobile)) {
			return null;
		}
		EAccountSetPwAct set = AccountsRoute.awaitPage(main, EAccountSetPwAct.class);
		AccountsRoute.assertShown(set, "短信验证码已发送至136****6001，序号1，5分钟内有效");
		return set;
	}

	private void submit(EAccountSetPwAct set, String password, String confirm) {
		AccountsRoute.typePassword((CcbSafePasswordEditText) set.findViewById(R.id.newPasswordEdit), password);
		AccountsRoute.typePassword((CcbSafePasswordEditText) set.findViewById(R.id.confirmPasswordEdit), confirm);
		((EditText) set.findViewById(R.id.et_checkcode)).setText(server.data().lastSmsTo(MOBILE).code);
		set.findViewById(R.id.btn_submit).performClick();
	}

	@Test
	public void holderSetsThePasswordAndLogsInWithIt() {
		EAccountSetPwAct set = verify(MOBILE, "6236680010000012345");
		submit(set, "abc12345", "abc12345");
		EAccountSetPwSuccessAct done = AccountsRoute.awaitPage(main, EAccountSetPwSuccessAct.class);
		AccountsRoute.assertShown(done, "登录密码设置成功");
		assertTrue(server.data().findCustomer(MOBILE).passwordMatches("abc12345"));

		// 立即登录: the login screen takes the mobile number and the new password
		done.findViewById(R.id.btn_next).performClick();
		Intent intent = StartRun.awaitStarted();
		assertTrue(intent.getComponent().getClassName().startsWith("com.symetor.login."));
		@SuppressWarnings("unchecked")
		Activity login = Robolectric.buildActivity(
				(Class<? extends Activity>) classOf(intent), intent).setup().get();
		assertTrue(login instanceof LoginActivity);
		((EditText) login.findViewById(R.id.login_page_name)).setText(MOBILE);
		((EditText) login.findViewById(R.id.login_page_password)).setText("abc12345");
		login.findViewById(R.id.login_page_submit).performClick();
		assertTrue(TestBank.await(login::isFinishing));
		assertTrue(CcbApplication.isLoggedIn());
		assertTrue("王芳".equals(CcbApplication.jsonResults().getValue("USERNAME")));
	}

	@Test
	public void passwordsMustMatch() {
		EAccountSetPwAct set = verify(MOBILE, "6236680010000012345");
		submit(set, "abc12345", "abc12346");
		AccountsRoute.awaitDialog("两次输入的登录密码不一致");
		assertFalse(server.data().findCustomer(MOBILE).hasPassword());
	}

	@Test
	public void unknownEAccountIsOfferedOpening() {
		verify("13800138000", "6217000010001234567");
		AccountsRoute.awaitDialog("未查询到与该手机号绑定的e账户");
	}

	/** the log-in screen's page, started by its intent: mobile number and last four digits */
	private void checkOnLoginPage(String last4) {
		main = StartRun.launch();
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
				com.symetor.login.EAccountLoginSetPasswordMainActivity.class);
		Activity check = Robolectric.buildActivity(com.symetor.login.EAccountLoginSetPasswordMainActivity.class, intent)
				.setup().get();
		((EditText) check.findViewById(R.id.mobile_no_edit)).setText(MOBILE);
		((EditText) check.findViewById(R.id.acc_no_last4_edit)).setText(last4);
		check.findViewById(R.id.submit_button).performClick();
	}

	@Test
	public void loginScreenPagesSetThePassword() {
		checkOnLoginPage("2345");
		Intent next = StartRun.awaitStarted();
		Activity set = Robolectric.buildActivity(
				com.symetor.login.EAccountLoginSetPasswordConfirmActivity.class, next).setup().get();
		AccountsRoute.assertShown(set, "短信验证码已发送至136****6001，序号1，5分钟内有效");
		AccountsRoute.typePassword((CcbSafePasswordEditText) set.findViewById(R.id.et_userPass), "abc12345");
		AccountsRoute.typePassword((CcbSafePasswordEditText) set.findViewById(R.id.et_comUserPass), "abc12345");
		((EditText) set.findViewById(R.id.et_checkcode)).setText(server.data().lastSmsTo(MOBILE).code);
		set.findViewById(R.id.bt_next).performClick();
		Intent success = StartRun.awaitStarted();
		assertTrue(success.getComponent().getClassName().endsWith("EAccountLoginSetPasswordSuccessActivity"));
		assertTrue(server.data().findCustomer(MOBILE).passwordMatches("abc12345"));
		Activity done = Robolectric.buildActivity(
				com.symetor.login.EAccountLoginSetPasswordSuccessActivity.class, success).setup().get();
		AccountsRoute.assertShown(done, "下一步");
		done.findViewById(R.id.next_button).performClick();
		assertTrue(StartRun.awaitStarted().getComponent().getClassName().endsWith("FirstLoginActivity"));
	}

	@Test
	public void loginScreenPageRefusesOtherDigits() {
		checkOnLoginPage("2346");
		AccountsRoute.awaitDialog("未查询到与该手机号绑定的e账户");
	}

	private static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
