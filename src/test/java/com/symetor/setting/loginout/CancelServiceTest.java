package com.symetor.setting.loginout;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.common.ui.input.KeypadRoute;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.setting.LoginOutSucessActivity;
import com.symetor.setting.SecurityRoute;
import com.symetor.setting.SetMainActivity;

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
import standin.bank.handlers.LogoutHandler;

/**
 * Cancel the mobile-banking service: settings, 注销手机银行; the mobile number and an
 * account are checked at the bank (NG0015), the account password and the SMS code (NG0016), then
 * the service is cancelled (NG0017). The same with the passbook (com.symetor.setting.LoginOutActivity,
 * which nothing in the app opens; started by its own intent): passbook number, settlement account and
 * its password (NG0005), then the cancellation (NG0006); a wrong password is refused; a credit card as
 * the settlement account asks for its CVV2 and expiry first, a wrong one refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class CancelServiceTest {

	private static final String ACCOUNT = "6217000010001234567";

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static void query(LoginOutActivity page, String mobile, String accNo) {
		((EditText) page.findViewById(R.id.et_mobile_number)).setText(mobile);
		((EditText) page.findViewById(R.id.et_account_number)).setText(accNo);
		page.findViewById(R.id.btn_confirm).performClick();
	}

	@Test
	public void serviceIsCancelledAfterTheSmsCheck() {
		MainActivity main = StartRun.launch();
		SetMainActivity settings = SecurityRoute.openSettings(main);
		SecurityRoute.click(settings.getWindow().getDecorView(), "注销手机银行");
		LoginOutActivity first = SecurityRoute.awaitPage(main, LoginOutActivity.class);

		query(first, "13900000000", ACCOUNT);
		SecurityRoute.press(SecurityRoute.awaitDialog("手机号码与账户预留手机号码不一致"), "确定");
		query(first, "13800138000", ACCOUNT);
		LoginOutInputActivity input = SecurityRoute.awaitPage(main, LoginOutInputActivity.class);

		KeypadRoute.type((EditText) input.findViewById(R.id.safe_et_password), "147258");
		input.findViewById(R.id.btn_confirm).performClick();
		SecurityRoute.press(SecurityRoute.awaitDialog("请输入短信验证码"), "确定");
		KeypadRoute.type((EditText) input.findViewById(R.id.safe_et_password), "111111");
		((EditText) input.findViewById(R.id.et_checkcode)).setText("000000");
		input.findViewById(R.id.btn_confirm).performClick();
		SecurityRoute.press(SecurityRoute.awaitDialog("账户密码错误"), "确定");
		KeypadRoute.type((EditText) input.findViewById(R.id.safe_et_password), "147258");
		input.findViewById(R.id.btn_confirm).performClick();
		SecurityRoute.press(SecurityRoute.awaitDialog("短信验证码错误"), "确定");

		((EditText) input.findViewById(R.id.et_checkcode)).setText(server.data().lastSmsTo("13800138000").code);
		input.findViewById(R.id.btn_confirm).performClick();
		LoginOutConfirmActivity confirm = SecurityRoute.awaitPage(main, LoginOutConfirmActivity.class);
		SecurityRoute.assertShown(confirm, "1380***8000");
		SecurityRoute.assertShown(confirm, "6217***4567");
		BankData.Customer zhang = server.data().findCustomer("zhangsan");
		assertFalse(LogoutHandler.isCancelled(server.data(), zhang));

		confirm.findViewById(R.id.add_acc_confirm_confirm_button).performClick();
		SecurityRoute.awaitPage(main, LoginOutSucessActivity.class);
		assertTrue(LogoutHandler.isCancelled(server.data(), zhang));
	}

	@Test
	public void serviceIsCancelledWithThePassbook() {
		StartRun.launch();
		com.symetor.setting.LoginOutActivity first = SecurityRoute.startActivity(new android.content.Intent(
				org.robolectric.RuntimeEnvironment.getApplication(), com.symetor.setting.LoginOutActivity.class));
		((EditText) first.findViewById(R.id.login_1_out_dn_edit)).setText("110001000123456789");
		((EditText) first.findViewById(R.id.login_1_account_edit)).setText(ACCOUNT);
		KeypadRoute.type((EditText) first.findViewById(R.id.login_1_password_edit), "111111");
		first.findViewById(R.id.titlebar_next_btn).performClick();
		SecurityRoute.awaitDialog("账户密码错误");
		KeypadRoute.type((EditText) first.findViewById(R.id.login_1_password_edit), "147258");
		first.findViewById(R.id.titlebar_next_btn).performClick();

		com.symetor.setting.LoginOutConfirmActivity confirm = SecurityRoute.startActivity(SecurityRoute.nextStarted());
		SecurityRoute.assertShown(confirm, "6217***4567");
		BankData.Customer zhang = server.data().findCustomer("zhangsan");
		assertFalse(LogoutHandler.isCancelled(server.data(), zhang));
		confirm.findViewById(R.id.login_2_next_btn).performClick();
		assertTrue(SecurityRoute.classOf(SecurityRoute.nextStarted()) == LoginOutSucessActivity.class);
		assertTrue(LogoutHandler.isCancelled(server.data(), zhang));
	}

	@Test
	public void passbookWithACreditCardAsksForItsBack() {
		StartRun.launch();
		com.symetor.setting.LoginOutActivity first = SecurityRoute.startActivity(new android.content.Intent(
				org.robolectric.RuntimeEnvironment.getApplication(), com.symetor.setting.LoginOutActivity.class));
		((EditText) first.findViewById(R.id.login_1_out_dn_edit)).setText("110001000123456789");
		((EditText) first.findViewById(R.id.login_1_account_edit)).setText("4367420010009876543");
		KeypadRoute.type((EditText) first.findViewById(R.id.login_1_password_edit), "147258");
		first.findViewById(R.id.titlebar_next_btn).performClick();

		// a credit card as the settlement account: its CVV2 and expiry, as on the card
		com.symetor.setting.LoginOutOtherActivity card = SecurityRoute.startActivity(SecurityRoute.nextStarted());
		((EditText) card.findViewById(R.id.cvv2Input)).setText("386");
		((EditText) card.findViewById(R.id.vDateInput)).setText("0526");
		card.findViewById(R.id.submitButton).performClick();
		SecurityRoute.awaitDialog("卡背面末三位或有效期错误");
		((EditText) card.findViewById(R.id.cvv2Input)).setText("371");
		((EditText) card.findViewById(R.id.vDateInput)).setText("1128");
		card.findViewById(R.id.submitButton).performClick();
		com.symetor.setting.LoginOutConfirmActivity confirm = SecurityRoute.startActivity(SecurityRoute.nextStarted());
		SecurityRoute.assertShown(confirm, "4367***6543");
		confirm.findViewById(R.id.login_2_next_btn).performClick();
		assertTrue(SecurityRoute.classOf(SecurityRoute.nextStarted()) == LoginOutSucessActivity.class);
		assertTrue(LogoutHandler.isCancelled(server.data(), server.data().findCustomer("zhangsan")));
	}
}
