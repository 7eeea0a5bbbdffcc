package com.symetor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.account.AccountsRoute;
import com.symetor.biz.MainActivity;
import com.symetor.common.ui.edittext.CcbSafePasswordEditText;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.setting.SecurityRoute;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

import standin.bank.BankData;
import standin.bank.BankServer;
import standin.bank.SecurityData;
import standin.bank.TestBank;

/**
 * Login-time account upkeep: the bank's login reply sends 赵六, whose login password is
 * due, to change it (NP0008 code, NUP001); with a 15-digit ID card he is offered its upgrade to
 * 18 digits (NP1001, NP1003).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class LoginUpkeepTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private BankData.Customer zhao() {
		return server.data().findCustomer("zhaoliu");
	}

	private SecurityData.Profile profile() {
		return server.data().security.of(zhao());
	}

	/** starts the app, taps 我的账户 and logs in as 赵六 on the login screen it opens */
	private LoginActivity logIn() {
		MainActivity main = StartRun.launch();
		SecurityRoute.tapPlate(main, "我的账户");
		LoginActivity login = SecurityRoute.startActivity(SecurityRoute.nextStarted());
		((EditText) login.findViewById(R.id.login_page_name)).setText("zhaoliu");
		((EditText) login.findViewById(R.id.login_page_password)).setText("d112233");
		login.findViewById(R.id.login_page_submit).performClick();
		return login;
	}

	/** the next started activity of type cls */
	private static <T extends Activity> T started(Class<T> cls) {
		while (true) {
			Intent intent = SecurityRoute.nextStarted();
			if (cls.isAssignableFrom(SecurityRoute.classOf(intent))) {
				return cls.cast(SecurityRoute.startActivity(intent));
			}
		}
	}

	private UpdatePasswordActivity changePage() {
		LoginActivity login = logIn();
		assertTrue(SecurityRoute.await(login::isFinishing));
		UpdatePasswordActivity page = started(UpdatePasswordActivity.class);
		SecurityRoute.assertShown(page, "尊敬的客户：您的登录密码已长期未修改，为保障账户安全，请修改登录密码后继续使用。");
		page.findViewById(R.id.sec_update_pwd_btn_send_code).performClick();
		assertTrue("the code is sent", SecurityRoute.await(() -> server.data().lastSmsTo(zhao().mobile) != null));
		SecurityRoute.assertShown(page, "短信验证码将发送至137****7004，5分钟内有效");
		return page;
	}

	private void submit(UpdatePasswordActivity page, String old, String password, String confirm) {
		AccountsRoute.typePassword((CcbSafePasswordEditText) page.findViewById(R.id.sec_update_pwd_edit_old_input), old);
		AccountsRoute.typePassword((CcbSafePasswordEditText) page.findViewById(R.id.sec_update_pwd_edit_new_input), password);
		AccountsRoute.typePassword((CcbSafePasswordEditText) page.findViewById(R.id.sec_update_pwd_edit_confirm_input), confirm);
		((EditText) page.findViewById(R.id.sec_update_pwd_input_sec_code))
				.setText(server.data().lastSmsTo(zhao().mobile).code);
		page.findViewById(R.id.sec_update_pwd_btn_submit).performClick();
	}

	@Test
	public void duePasswordIsChangedAfterLogin() {
		UpdatePasswordActivity page = changePage();
		submit(page, "d112233", "e445566", "e445566");

		started(UpdatePswSuccessActivity.class);
		assertTrue(zhao().passwordMatches("e445566"));
		assertFalse(profile().passwordDue);
	}

	@Test
	public void wrongOldPasswordIsRefused() {
		UpdatePasswordActivity page = changePage();
		submit(page, "d112299", "e445566", "e445566");

		SecurityRoute.awaitDialog("原登录密码错误");
		assertTrue(zhao().passwordMatches("d112233"));
		assertTrue(profile().passwordDue);
	}

	@Test
	public void sendLimitDialogClosesThePage() {
		UpdatePasswordActivity page = changePage();
		// one send more than the bank allows, no field touched
		for (int i = 0; i < BankData.SMS_MAX_SENDS; i++) {
			page.findViewById(R.id.sec_update_pwd_btn_send_code).performClick();
		}
		SecurityRoute.press(SecurityRoute.awaitDialog(page.getString(R.string.update_pwd_send_reach_limit)), page.getString(R.string.cancel));
		assertTrue(page.isFinishing());
	}

	private IncreaseDigitActivity upgradePage() {
		profile().passwordDue = false;
		logIn();
		IncreaseDigitActivity page = started(IncreaseDigitActivity.class);
		assertEquals("110105900101123", ((TextView) page.findViewById(R.id.ccb_card_id_tv)).getText().toString());
		return page;
	}

	@Test
	public void fifteenDigitIdIsUpgraded() {
		IncreaseDigitActivity page = upgradePage();
		// the bank's 18-digit number (century and check digit) is offered
		EditText input = (EditText) page.findViewById(R.id.id_input);
		assertEquals("110105199001011232", input.getText().toString());
		page.findViewById(R.id.agree_button).performClick();
		page.findViewById(R.id.add_acc_confirm_confirm_button).performClick();

		SecurityRoute.press(SecurityRoute.awaitDialog("您的电子渠道证件号升位已成功"), page.getString(R.string.ccb_button_ok));
		assertEquals("110105199001011232", profile().upgradedIdNo);
		assertTrue(page.isFinishing());
	}

	@Test
	public void numberOfAnotherIdIsRefusedOnThePage() {
		IncreaseDigitActivity page = upgradePage();
		((EditText) page.findViewById(R.id.id_input)).setText("110105199101011234");
		page.findViewById(R.id.add_acc_confirm_confirm_button).performClick();

		SecurityRoute.awaitDialog("您输入的18位证件号码与原证件号码不一致，请重新输入。");
		assertEquals("", profile().upgradedIdNo);
	}

	/** the upgrade's end page, which nothing in the app opens, started by its intent with the two numbers */
	private IncreaseDigitSuccessActivity endPage(String newId) {
		profile().passwordDue = false;
		logIn();
		started(IncreaseDigitActivity.class);
		android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
				IncreaseDigitSuccessActivity.class).putExtra("NEW_CARD_ID", newId).putExtra("OLD_CARD_ID", zhao().idNo);
		IncreaseDigitSuccessActivity page = org.robolectric.Robolectric.buildActivity(IncreaseDigitSuccessActivity.class, intent)
				.setup().get();
		SecurityRoute.assertShown(page, newId);
		page.findViewById(R.id.button_increase_digit_success_submit).performClick();
		return page;
	}

	@Test
	public void upgradeIsAppliedForFromTheEndPage() {
		endPage("110105199001011232");
		SecurityRoute.awaitDialog("您的升位申请已提交");
		assertTrue(profile().idUpgradeApplied);
	}

	@Test
	public void endPageRefusesAnotherNumber() {
		endPage("110105199101011234");
		SecurityRoute.awaitDialog("18位证件号码校验失败");
		assertFalse(profile().idUpgradeApplied);
	}
}
