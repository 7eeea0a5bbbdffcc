package com.symetor.openservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.account.AccountsRoute;
import com.symetor.base.CcbApplication;
import com.symetor.base.net.RequestInfo;
import com.symetor.biz.MainActivity;
import com.symetor.common.ui.edittext.CcbSafePasswordEditText;
import com.symetor.login.LoginActivity;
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
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import standin.bank.BankData;
import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Self-service registration: from the login screen's 注册, a card holder without mobile
 * banking gives name, card number, the end of his mobile number and the captcha (NK0002), the SMS
 * code and the card's password (NK0003), and sets his login password (NK0006); a credit card's
 * holder gives its back and branch (NP0009, NK0004) and his ID (NK0007, NK0005) in between.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class OpenServiceTest {

	private static final String CARD = "6217000010005555555";

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private BankData.Customer sun() {
		return server.data().findCustomer("13500135007");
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

	/** 我的账户 on the home page asks for the login; the login screen's 注册 opens the first step */
	private OpenInputInfoActivity firstStep() {
		MainActivity main = StartRun.launch();
		SecurityRoute.tapPlate(main, "我的账户");
		LoginActivity login = started(LoginActivity.class);
		login.findViewById(R.id.login_page_register).performClick();
		OpenInputInfoActivity page = started(OpenInputInfoActivity.class);
		assertTrue("the captcha image is shown", SecurityRoute.await(
				() -> ((ImageView) page.findViewById(R.id.iv_code)).getDrawable() != null));
		return page;
	}

	private void holder(OpenInputInfoActivity page, String name, String last4) {
		holder(page, name, CARD, last4);
	}

	private void holder(OpenInputInfoActivity page, String name, String card, String last4) {
		((EditText) page.findViewById(R.id.et_user_name)).setText(name);
		((EditText) page.findViewById(R.id.et_acc)).setText(card);
		((EditText) page.findViewById(R.id.et_message_num)).setText(last4);
		((EditText) page.findViewById(R.id.et_verify_code)).setText(server.data().lastCaptcha());
		page.findViewById(R.id.accept_eAcc_bt).performClick();
		page.findViewById(R.id.submit_btn).performClick();
	}

	@Test
	public void cardHolderOpensMobileBankingAndLogsIn() {
		holder(firstStep(), "孙七", "5007");

		OpenInputAccountPwdActivity card = started(OpenInputAccountPwdActivity.class);
		AccountsRoute.typePassword((CcbSafePasswordEditText) card.findViewById(R.id.account_pwd_input), "147258");
		((EditText) card.findViewById(R.id.input_pwd_input)).setText(server.data().lastSmsTo(sun().mobile).code);
		card.findViewById(R.id.btn_input_account_confirm).performClick();

		OpenConfirmActivity confirm = started(OpenConfirmActivity.class);
		SecurityRoute.typeSecure((EditText) confirm.findViewById(R.id.jdl_open_confirmpage_input_zhifumima), "s778899");
		SecurityRoute.typeSecure((EditText) confirm.findViewById(R.id.jdl_open_confirmpage_input_denlumima), "s778899");
		confirm.findViewById(R.id.jdl_open_confirmpage_text9).performClick();

		OpenSuccessActivity success = started(OpenSuccessActivity.class);
		assertTrue(sun().passwordMatches("s778899"));

		// the success page's 立即登录 opens the login; the new login works with the mobile number
		SecurityRoute.click(success.getWindow().getDecorView(), "立即登录");
		Activity login = started(com.symetor.login.FirstLoginActivity.class);
		((EditText) login.findViewById(R.id.login_page_name)).setText("13500135007");
		((EditText) login.findViewById(R.id.login_page_password)).setText("s778899");
		login.findViewById(R.id.login_page_submit).performClick();
		assertTrue(SecurityRoute.await(login::isFinishing));
		assertTrue(CcbApplication.isLoggedIn());
	}

	/** the version the holder switched to on the first step, as a screen's openMap carries it on */
	private static Object version(Activity page) {
		return ((ResultMap) page.getIntent().getExtras().get("openMap")).getValues().get("tmpWapVer");
	}

	/** the version toggle switched to the general version: the next screens and NK0003 get that version */
	@Test
	public void generalVersionChosenTravelsToTheNextScreens() {
		OpenInputInfoActivity page = firstStep();
		page.findViewById(R.id.bt_switch).performClick();
		holder(page, "孙七", "5007");

		OpenInputAccountPwdActivity card = started(OpenInputAccountPwdActivity.class);
		assertEquals("1", version(card));
		AccountsRoute.typePassword((CcbSafePasswordEditText) card.findViewById(R.id.account_pwd_input), "147258");
		((EditText) card.findViewById(R.id.input_pwd_input)).setText(server.data().lastSmsTo(sun().mobile).code);
		card.findViewById(R.id.btn_input_account_confirm).performClick();
		RequestInfo check = ReflectionHelpers.getField(card, "pwdRequest");
		assertEquals("1", ((java.util.Map<?, ?>) check.body).get("tmpWapVer"));

		assertEquals("1", version(started(OpenConfirmActivity.class)));
	}

	/** Taps the list row showing text in the picker started for a result and hands the result back to from. */
	private static void pick(Activity from, Activity picker, Intent started, String text) {
		SecurityRoute.click(picker.getWindow().getDecorView(), text);
		assertTrue(picker.isFinishing());
		shadowOf(from).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void creditCardHolderGivesCardBackAndIdThenOpens() {
		BankData.Customer zheng = server.data().findCustomer("13500135010");
		holder(firstStep(), "郑十", "4367420010008888888", "5010");

		OpenInputAccountPwdActivity card = started(OpenInputAccountPwdActivity.class);
		AccountsRoute.typePassword((CcbSafePasswordEditText) card.findViewById(R.id.account_pwd_input), "147258");
		((EditText) card.findViewById(R.id.input_pwd_input)).setText(server.data().lastSmsTo(zheng.mobile).code);
		card.findViewById(R.id.btn_input_account_confirm).performClick();

		// a credit card: its back and the branch it was opened at (NP0009's list)
		OpenInputValidateActivity validate = started(OpenInputValidateActivity.class);
		validate.findViewById(R.id.branchLayout).performClick();
		Intent branches = SecurityRoute.nextStarted();
		pick(validate, SecurityRoute.startActivity(branches), branches, "北京（营业网点）");
		assertEquals("北京（营业网点）", ((TextView) validate.findViewById(R.id.branchText)).getText().toString());
		((EditText) validate.findViewById(R.id.cvvEdit)).setText("512");
		((EditText) validate.findViewById(R.id.validDateEdit)).setText("0328");
		validate.findViewById(R.id.nextButton).performClick();

		// then his ID (NK0007's types): a wrong number is refused, his own taken
		OpenInputCredentialsCodeActivity id = started(OpenInputCredentialsCodeActivity.class);
		id.findViewById(R.id.rl_cardType).performClick();
		Intent types = SecurityRoute.nextStarted();
		pick(id, SecurityRoute.startActivity(types), types, "居民身份证");
		((EditText) id.findViewById(R.id.et_num)).setText("110102199010103457");
		id.findViewById(R.id.submit_btn).performClick();
		SecurityRoute.awaitDialog("证件号码格式不正确").dismiss();
		((EditText) id.findViewById(R.id.et_num)).setText(zheng.idNo);
		id.findViewById(R.id.submit_btn).performClick();

		OpenConfirmActivity confirm = started(OpenConfirmActivity.class);
		SecurityRoute.typeSecure((EditText) confirm.findViewById(R.id.jdl_open_confirmpage_input_zhifumima), "z556677");
		SecurityRoute.typeSecure((EditText) confirm.findViewById(R.id.jdl_open_confirmpage_input_denlumima), "z556677");
		confirm.findViewById(R.id.jdl_open_confirmpage_text9).performClick();
		started(OpenSuccessActivity.class);
		assertTrue(zheng.passwordMatches("z556677"));
	}

	@Test
	public void holderReadsTheServiceAgreement() {
		OpenInputInfoActivity page = firstStep();
		SecurityRoute.click(page.getWindow().getDecorView(), "开通");
		OpenServiceActivity agreements = started(OpenServiceActivity.class);
		ListView list = (ListView) agreements.findViewById(R.id.agreementListView);
		shadowOf(list).populateItems();
		String first = page.getString(2131296651) + "   " + page.getString(2131296653);
		list.performItemClick(list.getChildAt(0), 0, 0);
		OpenAgreementActivity agreement = started(OpenAgreementActivity.class);
		assertEquals(first, ((TextView) agreement.findViewById(R.id.age_phon_tv)).getText().toString());
		assertEquals(page.getString(2131296654), ((TextView) agreement.findViewById(R.id.age_detail_tv)).getText().toString());
	}

	@Test
	public void nameNotOfTheCardIsRefused() {
		holder(firstStep(), "孙八", "5007");

		SecurityRoute.awaitDialog("姓名与账号不符，请核对后重新输入");
		assertFalse(sun().hasPassword());
	}

	@Test
	public void wrongCardPasswordIsRefused() {
		holder(firstStep(), "孙七", "5007");
		OpenInputAccountPwdActivity card = started(OpenInputAccountPwdActivity.class);
		AccountsRoute.typePassword((CcbSafePasswordEditText) card.findViewById(R.id.account_pwd_input), "147259");
		((EditText) card.findViewById(R.id.input_pwd_input)).setText(server.data().lastSmsTo(sun().mobile).code);
		card.findViewById(R.id.btn_input_account_confirm).performClick();

		SecurityRoute.awaitDialog("账户取款密码错误");
		assertFalse(sun().hasPassword());
	}
}
