package com.symetor.unbinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.brinolin.main.R;
import com.symetor.base.CcbApplication;
import com.symetor.biz.MainActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.common.ui.input.KeypadRoute;
import com.symetor.setting.SecurityRoute;
import com.symetor.mbs.main.StartRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;

import standin.bank.BankServer;
import standin.bank.TestBank;
import standin.bank.handlers.PayHandler;

/**
 * Managing quick-pay agreements (menu a_glkjzf) as a visitor: drawer, 安全中心,
 * 管理快捷支付; the card holder's check (account, the mobile's last four digits, 附加码, SMS
 * code, all on the secure keyboard), the account's merchants, stopping one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class QuickPayAgreementsTest {

	private static final String CARD = "6217000010001234567";

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
		// a new start of the app is logged out (the login flag is static: an earlier test's login stays)
		((CcbApplication) RuntimeEnvironment.getApplication()).clearSession();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private VisitorUnBindingMain open(MainActivity main) {
		SecurityRoute.drawerEntry(main, "安全中心", "管理快捷支付");
		VisitorUnBindingMain page = SecurityRoute.awaitPage(main, VisitorUnBindingMain.class);
		assertTrue("the 附加码 image shows", SecurityRoute.await(
				() -> page.findViewById(R.id.captchaImage).getBackground() != null));
		return page;
	}

	/** account, phone digits and the 附加码 shown; asks for the SMS code */
	private void holder(VisitorUnBindingMain page, String card, String phone) {
		KeypadRoute.type((EditText) page.findViewById(R.id.bankAccountInput), card);
		KeypadRoute.type((EditText) page.findViewById(R.id.phoneInput), phone);
		KeypadRoute.type((EditText) page.findViewById(R.id.captchaInput),
				server.data().lastCaptcha().toLowerCase());
		page.findViewById(R.id.getSmsCodeButton).performClick();
	}

	/** the card holder's check as a visitor; returns the card's merchants page */
	private VisitorSelectShopActivity shopsOfTheCard(MainActivity main) {
		VisitorUnBindingMain page = open(main);
		holder(page, CARD, "8000");
		SecurityRoute.assertShown(page, "已向您尾号为8000的手机发送短信验证码");
		KeypadRoute.type((EditText) page.findViewById(R.id.smsCodeInput),
				server.data().lastSmsTo("13800138000").code);
		page.findViewById(R.id.submitButton).performClick();

		return SecurityRoute.awaitPage(main, VisitorSelectShopActivity.class);
	}

	@Test
	public void merchantOfTheCardIsStopped() {
		MainActivity main = SecurityRoute.openDrawer();
		VisitorSelectShopActivity shops = shopsOfTheCard(main);
		SecurityRoute.assertShown(shops, "京东商城");
		SecurityRoute.assertShown(shops, "已中止");
		shops.findViewById(R.id.btnUnbindShop).performClick();

		UnbindingSuccess done = SecurityRoute.awaitPage(main, UnbindingSuccess.class);
		SecurityRoute.assertShown(done, done.getString(R.string.unbinding_already_unbinding1));
		assertEquals("01", PayHandler.agreementState(server.data(), CARD, "京东商城"));
	}

	/** as a visitor, quick pay is forbidden on the card: its merchants can no longer take it */
	@Test
	public void quickPayIsForbiddenOnTheCard() {
		MainActivity main = SecurityRoute.openDrawer();
		VisitorSelectShopActivity shops = shopsOfTheCard(main);
		SecurityRoute.assertShown(shops, "京东商城");
		shops.findViewById(R.id.btnRight).performClick();
		assertTrue("the forbid panel shows", SecurityRoute.await(
				() -> shops.findViewById(R.id.layoutShopIf).getVisibility() == android.view.View.GONE
						&& shops.findViewById(R.id.forbidTip).getVisibility() == android.view.View.VISIBLE));
		shops.findViewById(R.id.btnProhibitOpenSign).performClick();

		VisitorForbidQuickPayActivity forbid = SecurityRoute.awaitPage(main, VisitorForbidQuickPayActivity.class);
		forbid.findViewById(R.id.next).performClick();
		UnbindingSuccess done = SecurityRoute.awaitPage(main, UnbindingSuccess.class);
		SecurityRoute.assertShown(done, done.getString(R.string.unbinding_already_unbinding4));
		assertEquals("02", PayHandler.agreementState(server.data(), CARD, "京东商城"));
	}

	@Test
	public void emptyAccountAndWrongPhoneAreRefused() {
		MainActivity main = SecurityRoute.openDrawer();
		VisitorUnBindingMain page = open(main);
		page.findViewById(R.id.getSmsCodeButton).performClick();
		SecurityRoute.awaitDialog("解绑账号不能为空，请重新输入");

		holder(page, CARD, "1234");
		SecurityRoute.awaitDialog("手机号与银行预留手机号不符");
		assertEquals(null, server.data().lastSmsTo("13800138000"));
	}

	/** logs in (by a page that asks for it), then opens 管理快捷支付 from the drawer */
	private LoginUnbindingMain openLoggedIn() {
		MainActivity main = SecurityRoute.openDrawer();
		SecurityRoute.drawerEntry(main, "安全中心", "修改登录密码");
		SecurityRoute.logInWhenAsked();
		SecurityRoute.awaitPage(main, com.symetor.login.update_pwd.UpdateLoginPwdMainAct.class);
		SecurityRoute.openDrawer(main);
		// the drawer keeps 安全中心 open from before
		if (StartRun.findText(main.getWindow().getDecorView(), "管理快捷支付") == null) {
			SecurityRoute.tap(main, "安全中心");
			SecurityRoute.idle(300);
		}
		SecurityRoute.tap(main, "管理快捷支付");

		return SecurityRoute.awaitPage(main, LoginUnbindingMain.class);
	}

	/** logged in, the same menu entry lists the merchants of all the customer's cards, and the card with quick pay forbidden */
	@Test
	public void loggedInCustomerSeesTheMerchantsOfAllCards() {
		LoginUnbindingMain page = openLoggedIn();
		SecurityRoute.assertShown(page, "京东商城");
		SecurityRoute.assertShown(page, "携程旅行网");
		// the accounts tab: the card with quick pay forbidden
		page.findViewById(R.id.quickpay_main_button_account).performClick();
		SecurityRoute.assertShown(page, "状态：已禁止开通");
	}

	/** logged in, a merchant is stopped after the card holder's check (附加码 and SMS code) */
	@Test
	public void loggedInCustomerStopsAMerchant() {
		LoginUnbindingMain page = openLoggedIn();
		SecurityRoute.assertShown(page, "京东商城");
		SecurityRoute.click(page.getWindow().getDecorView(), "京东商城");
		page.findViewById(R.id.quickpay_main_open_button).performClick();

		BankUserVerifyActivity verify = SecurityRoute.awaitPage(MainActivity.getInstance(), BankUserVerifyActivity.class);
		assertTrue("the 附加码 image shows", SecurityRoute.await(
				() -> verify.findViewById(R.id.bank_user_verify_captcha_image).getBackground() != null));
		((EditText) verify.findViewById(R.id.bank_user_verify_phone)).setText("13800138000");
		((EditText) verify.findViewById(R.id.bank_user_verify_captcha)).setText(server.data().lastCaptcha());
		verify.findViewById(R.id.bank_user_verify_getcode).performClick();
		SecurityRoute.assertShown(verify, "已向您尾号为13800138000的手机发送短信验证码");
		((EditText) verify.findViewById(R.id.bank_user_verify_smscode))
				.setText(server.data().lastSmsTo("13800138000").code);
		verify.findViewById(R.id.bank_user_verify_next).performClick();

		LoginUnbindingSuccess done = SecurityRoute.awaitPage(MainActivity.getInstance(), LoginUnbindingSuccess.class);
		SecurityRoute.assertShown(done, done.getString(R.string.tip_sing_status_success));
		assertEquals("01", PayHandler.agreementState(server.data(), CARD, "京东商城"));
	}

	/** logged in, 禁止开通快捷支付 on a card after the card holder's check (附加码 and SMS code) */
	@Test
	public void loggedInCustomerForbidsQuickPayOnACard() {
		LoginUnbindingMain page = openLoggedIn();
		page.findViewById(R.id.quickpay_main_button_account).performClick();
		page.findViewById(R.id.quickpay_main_forbid_button).performClick();

		ForbidQuickPayActivity forbid = SecurityRoute.awaitPage(MainActivity.getInstance(), ForbidQuickPayActivity.class);
		assertTrue("the 附加码 image shows", SecurityRoute.await(
				() -> forbid.findViewById(R.id.iv_verificationcodeimage).getBackground() != null));
		KeypadRoute.type((EditText) forbid.findViewById(R.id.account_edit), CARD);
		KeypadRoute.type((EditText) forbid.findViewById(R.id.phone_edit), "13800138000");
		KeypadRoute.type((EditText) forbid.findViewById(R.id.tv_creditcardorder_dynamicpassword), server.data().lastCaptcha().toLowerCase());
		forbid.findViewById(R.id.getcode_button).performClick();
		SecurityRoute.assertShown(forbid, "已向您尾号为13800138000的手机发送短信验证码");
		KeypadRoute.type((EditText) forbid.findViewById(R.id.sms_code_edit), server.data().lastSmsTo("13800138000").code);
		forbid.findViewById(R.id.next_button).performClick();

		SecurityRoute.awaitPage(MainActivity.getInstance(), LoginUnbindingSuccess.class);
		assertTrue(SecurityRoute.await(() -> "02".equals(PayHandler.agreementState(server.data(), CARD, "京东商城"))));
	}
}
