package com.solvodor.business.life.bankmedical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinolin.main.R;
import com.solvodor.business.life.bankmedical.view.BankMedical02Activity;
import com.solvodor.business.life.bankmedical.view.BankMedical02IndexActivity;
import com.solvodor.business.life.bankmedical.view.BankMedicalActivity;
import com.solvodor.business.life.bankmedical.view.BankMedicalValidateActivity;
import com.solvodor.business.life.bankmedical.view.BankMedicalValidateMsgActivity;
import com.solvodor.framework.NTCommonActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.vellarex.mobilepayment.ysh.LifeRun;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import standin.bank.BankData;
import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * 我的银医 of the bank-hospital service for an account-pay customer: the signing account
 * checked with its mobile's last four digits and the 附加码 (JFA005, JFA040), the SMS code (JFA041),
 * then a hospital of the city (JFA019) and the accounts the customer signed there (JFA014); a
 * signing ended (JFA042); a medical card's fees due (JFA043) paid, and the card topped up, from an
 * account checked by its 附加码 (A26203) with the SMS code (A26333, A26230); at a hospital
 * without signings, a medical card signed (the nations JFA033, the SMS code JFA040/JFA041, JFA016).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class BankMedicalSigningTest {

	private static BankServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		server = TestBank.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** from the start to the signing-account check, its 附加码 loaded */
	private static BankMedicalValidateActivity openValidation() {
		LifeRun.tapItem(LifeRun.openLifePayments(StartRun.launch()), "银医服务");
		BankMedicalActivity medical = LifeRun.awaitActivity(BankMedicalActivity.class, 10);
		assertNotNull("the bank-hospital page opens", medical);
		medical.findViewById(R.id.bank_medical_booking_index).performClick();
		assertTrue("the customer types are offered", LifeRun.await(5,
				() -> latestPopup() != null && latestPopup().isShowing()));
		View types = latestPopup().getContentView();
		assertEquals("账号支付客户查询", text(types, R.id.btn2));
		types.findViewById(R.id.btn2).performClick();
		BankMedicalValidateActivity validate = LifeRun.awaitActivity(BankMedicalValidateActivity.class, 10);
		assertNotNull("the signing account is asked for", validate);
		assertTrue("the 附加码 is loaded", LifeRun.await(10, () -> server.data().lastCaptcha() != null));
		return validate;
	}

	private static void fill(BankMedicalValidateActivity validate, String account, String lastFour, String captcha) {
		((EditText) validate.findViewById(R.id.edt_pcbankcard)).setText(account);
		((EditText) validate.findViewById(R.id.mobile)).setText(lastFour);
		((EditText) validate.findViewById(R.id.etProvince)).setText(captcha);
		validate.findViewById(R.id.confirmButton).performClick();
	}

	/** the newest page of the framework's page host once it shows the view id */
	private static NTCommonActivity page(int id) {
		NTCommonActivity[] found = new NTCommonActivity[1];
		assertTrue("a page with " + id, LifeRun.await(10, () -> (found[0] = LifeRun.awaitActivity(NTCommonActivity.class, 0)) != null
				&& found[0].findViewById(id) != null));
		return found[0];
	}

	/** from the start, through the account and SMS checks, to the accounts signed at 北京儿童医院 */
	private static BankMedical02Activity openSigned() {
		BankMedicalValidateActivity validate = openValidation();
		fill(validate, "6217000010001234567", "8000", server.data().lastCaptcha());

		BankMedicalValidateMsgActivity sms = LifeRun.awaitActivity(BankMedicalValidateMsgActivity.class, 10);
		assertNotNull("the SMS code is asked for", sms);
		assertEquals("8000", text(sms.getWindow().getDecorView(), R.id.phone_tail_view));
		((EditText) sms.findViewById(R.id.ccb_nt_payment_inp_verification_code))
				.setText(server.data().lastSmsTo("13800138000").code);
		sms.findViewById(R.id.cmd_confirm).performClick();

		BankMedical02IndexActivity index = LifeRun.awaitActivity(BankMedical02IndexActivity.class, 10);
		assertNotNull("我的银医 opens for the checked customer", index);
		index.findViewById(R.id.tv_hospital_name).performClick();
		assertTrue("the city's hospitals are offered", LifeRun.await(10,
				() -> latestPopup() != null && latestPopup().isShowing() && latestPopup().getContentView().findViewById(R.id.option_list) != null));
		AdapterView<?> hospitals = (AdapterView<?>) latestPopup().getContentView().findViewById(R.id.option_list);
		assertEquals(2, hospitals.getAdapter().getCount());
		hospitals.performItemClick(null, 1, 1);
		assertEquals("北京儿童医院", text(index.getWindow().getDecorView(), R.id.tv_hospital_name));
		index.findViewById(R.id.rlayt_signup).performClick();

		BankMedical02Activity signed = LifeRun.awaitActivity(BankMedical02Activity.class, 10);
		assertNotNull("the signed accounts open", signed);
		return signed;
	}

	@Test
	public void signedAccountsOfTheChosenHospitalAreListed() {
		BankMedical02Activity signed = openSigned();
		assertEquals("北京儿童医院", text(signed.getWindow().getDecorView(), R.id.tv_hospital_name));
		ListView accounts = (ListView) signed.findViewById(R.id.list_accounts);
		assertEquals(3, accounts.getAdapter().getCount());
		View row = accounts.getAdapter().getView(2, null, accounts);
		assertEquals("张三", text(row, R.id.bankname));
		assertEquals("13800138000", text(row, R.id.mobile_view));

		// an account opens its unsigning form with the medical card it is signed for
		row.performClick();
		NTCommonActivity form = LifeRun.awaitActivity(NTCommonActivity.class, 10);
		assertNotNull("the unsigning form opens", form);
		assertEquals("YB0020003", text(form.getWindow().getDecorView(), R.id.ysh_unsign_card));
		assertEquals("6217000010007654321", text(form.getWindow().getDecorView(), R.id.ysh_unsign_account));

		// confirmed, the signing ends (JFA042) and the list keeps the other cards
		form.findViewById(R.id.ysh_unsign_next).performClick();
		NTCommonActivity confirm = page(R.id.ysh_unsign_confirm_submit);
		assertEquals("北京儿童医院", text(confirm.getWindow().getDecorView(), R.id.ysh_unsign_confirm_hospital));
		confirm.findViewById(R.id.ysh_unsign_confirm_submit).performClick();
		assertEquals("解约成功", text(page(R.id.ysh_yy_message).getWindow().getDecorView(), R.id.ysh_yy_message));
		assertTrue(LifeRun.await(10, () -> accounts.getAdapter().getCount() == 2));
		assertEquals("YB0020002", ((com.solvodor.business.life.bankmedical.claim.MedicalForm) accounts.getAdapter()
				.getItem(1)).getTradeCardNo());
	}

	/** on the paying account's page: the account, its mobile's last four digits, the 附加码 and the SMS code */
	private static void payFromAccount(boolean refuseExtraCode) {
		NTCommonActivity input = page(R.id.account_input_confirm);
		TextView extraCode = (TextView) input.findViewById(R.id.account_input_extra_code_view);
		assertTrue("the 附加码 is shown", LifeRun.await(10, () -> extraCode.getText().length() == 5));
		((EditText) input.findViewById(R.id.account_input_card)).setText("6217000010001234567");
		((EditText) input.findViewById(R.id.account_input_phone)).setText("8000");
		if (refuseExtraCode) {
			input.findViewById(R.id.account_input_confirm).performClick();
			assertEquals("请输入正确的附加码！", ShadowToast.getTextOfLatestToast());
			// a 附加码 the bank refuses: its message shows
			String wrong = extraCode.getText().toString().startsWith("Z") ? "YYYYY" : "ZZZZZ";
			((EditText) input.findViewById(R.id.account_input_extra_code)).setText(wrong);
			input.findViewById(R.id.account_input_confirm).performClick();
			assertTrue("the bank's refusal is shown", LifeRun.await(10,
					() -> LifeRun.dialogWith("附加码错误，请重新输入") != null));
			TestBank.findByText(LifeRun.dialogWith("附加码错误，请重新输入"), "确定").performClick();
		}
		((EditText) input.findViewById(R.id.account_input_extra_code)).setText(extraCode.getText().toString());
		input.findViewById(R.id.account_input_confirm).performClick();

		NTCommonActivity confirm = page(R.id.account_payment_confirm_submit);
		((EditText) confirm.findViewById(R.id.ccb_nt_payment_inp_verification_code))
				.setText(server.data().lastSmsTo("13800138000").code);
		confirm.findViewById(R.id.account_payment_confirm_submit).performClick();
	}

	@Test
	public void outpatientFeesArePaidFromTheAccount() {
		BankData.Account account = server.data().findAnyAccount("6217000010001234567");
		java.math.BigDecimal before = account.balance();
		BankMedical02Activity signed = openSigned();
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// the pages opened on the way are not the login
		}
		signed.findViewById(R.id.radio_btn_modules_drmedical).performClick();
		com.symetor.setting.SecurityRoute.logInWhenAsked();

		NTCommonActivity detail = page(R.id.ysh_yy_detail_pay);
		detail.findViewById(R.id.ysh_yy_detail_card).performClick();
		AdapterView<?> cards = (AdapterView<?>) latestPopup().getContentView().findViewById(R.id.option_list);
		cards.performItemClick(null, 0, 0);
		detail.findViewById(R.id.ysh_yy_detail_pay).performClick();

		NTCommonActivity pay = page(R.id.ysh_yy_pay_next);
		assertTrue("the fees due are loaded", LifeRun.await(10,
				() -> "128.50".equals(((EditText) pay.findViewById(R.id.ysh_yy_pay_amount)).getText().toString())));
		assertEquals("张三 待缴费用128.50元 卡内余额0.00元", text(pay.getWindow().getDecorView(), R.id.ysh_yy_pay_info));
		pay.findViewById(R.id.ysh_yy_pay_next).performClick();

		payFromAccount(true);
		assertEquals("缴费成功\n金额：128.50元\n就诊卡：YB0020001",
				text(page(R.id.ysh_yy_payment_result).getWindow().getDecorView(), R.id.ysh_yy_payment_result));
		assertEquals(before.subtract(new java.math.BigDecimal("128.50")), account.balance());

		// the same card topped up with the amount typed in
		detail.findViewById(R.id.ysh_yy_detail_recharge).performClick();
		NTCommonActivity recharge = page(R.id.ysh_yy_pay_next);
		((EditText) recharge.findViewById(R.id.ysh_yy_pay_amount)).setText("100.00");
		recharge.findViewById(R.id.ysh_yy_pay_next).performClick();
		payFromAccount(false);
		assertEquals("充值成功\n金额：100.00元\n就诊卡：YB0020001",
				text(page(R.id.ysh_yy_recharge_result).getWindow().getDecorView(), R.id.ysh_yy_recharge_result));
		assertEquals(before.subtract(new java.math.BigDecimal("228.50")), account.balance());
	}

	@Test
	public void aMedicalCardIsSignedAtAHospitalWithoutSignings() {
		BankMedicalValidateActivity validate = openValidation();
		fill(validate, "6217000010005555555", "5007", server.data().lastCaptcha());
		BankMedicalValidateMsgActivity sms = LifeRun.awaitActivity(BankMedicalValidateMsgActivity.class, 10);
		assertNotNull("the SMS code is asked for", sms);
		((EditText) sms.findViewById(R.id.ccb_nt_payment_inp_verification_code))
				.setText(server.data().lastSmsTo("13500135007").code);
		sms.findViewById(R.id.cmd_confirm).performClick();
		BankMedical02IndexActivity index = LifeRun.awaitActivity(BankMedical02IndexActivity.class, 10);
		assertNotNull("我的银医 opens for the checked customer", index);
		index.findViewById(R.id.tv_hospital_name).performClick();
		assertTrue(LifeRun.await(10, () -> latestPopup() != null && latestPopup().isShowing()
				&& latestPopup().getContentView().findViewById(R.id.option_list) != null));
		((AdapterView<?>) latestPopup().getContentView().findViewById(R.id.option_list)).performItemClick(null, 0, 0);
		assertEquals("北京协和医院", text(index.getWindow().getDecorView(), R.id.tv_hospital_name));

		// no card signed there yet: the signing is offered
		index.findViewById(R.id.rlayt_signup).performClick();
		assertTrue(LifeRun.await(10, () -> LifeRun.dialogWith("您尚未在该医院签约") != null));
		TestBank.findByText(LifeRun.dialogWith("您尚未在该医院签约"), "确定").performClick();
		NTCommonActivity form = page(R.id.ysh_yy_form_next);
		assertEquals("北京协和医院", text(form.getWindow().getDecorView(), R.id.ysh_yy_form_hospital));
		form.findViewById(R.id.ysh_yy_form_agree).performClick();
		form.findViewById(R.id.ysh_yy_form_next).performClick();
		assertTrue(LifeRun.await(5, () -> LifeRun.latestDialogText().contains("请输入就诊卡号")));
		((EditText) form.findViewById(R.id.ysh_yy_form_card)).setText("YB0010009");
		assertTrue("the nations are offered", LifeRun.await(10, () -> {
			form.findViewById(R.id.ysh_yy_form_nation).performClick();
			return latestPopup() != null && latestPopup().isShowing() && ((AdapterView<?>) latestPopup()
					.getContentView().findViewById(R.id.option_list)).getAdapter().getCount() == 5;
		}));
		((AdapterView<?>) latestPopup().getContentView().findViewById(R.id.option_list)).performItemClick(null, 0, 0);
		assertEquals("汉族", text(form.getWindow().getDecorView(), R.id.ysh_yy_form_nation));
		form.findViewById(R.id.ysh_yy_form_next).performClick();

		// the signer's details, the mobile checked against the account's
		NTCommonActivity personal = page(R.id.ysh_yy_personal_next);
		assertEquals("孙七", ((EditText) personal.findViewById(R.id.ysh_yy_personal_name)).getText().toString());
		EditText phone = (EditText) personal.findViewById(R.id.ysh_yy_personal_phone);
		phone.setText("13500135000");
		personal.findViewById(R.id.ysh_yy_personal_next).performClick();
		assertTrue(LifeRun.await(10, () -> LifeRun.dialogWith("手机号与银行预留手机号不符") != null));
		TestBank.findByText(LifeRun.dialogWith("手机号与银行预留手机号不符"), "确定").performClick();
		phone.setText("13500135007");
		personal.findViewById(R.id.ysh_yy_personal_next).performClick();

		NTCommonActivity code = page(R.id.ysh_yy_sms_submit);
		assertEquals("YB0010009", text(code.getWindow().getDecorView(), R.id.ysh_yy_sms_card));
		((EditText) code.findViewById(R.id.ccb_nt_payment_inp_verification_code))
				.setText(server.data().lastSmsTo("13500135007").code);
		code.findViewById(R.id.ysh_yy_sms_submit).performClick();
		assertEquals("签约成功\n医院：北京协和医院\n就诊卡：YB0010009",
				text(page(R.id.ysh_yy_message).getWindow().getDecorView(), R.id.ysh_yy_message));

		// the hospital's signed list shows the card
		index.findViewById(R.id.rlayt_signup).performClick();
		BankMedical02Activity signed = LifeRun.awaitActivity(BankMedical02Activity.class, 10);
		assertNotNull("the signed accounts open", signed);
		ListView accounts = (ListView) signed.findViewById(R.id.list_accounts);
		assertEquals(1, accounts.getAdapter().getCount());
		assertEquals("YB0010009", ((com.solvodor.business.life.bankmedical.claim.MedicalForm) accounts.getAdapter()
				.getItem(0)).getTradeCardNo());
	}

	@Test
	public void wrongInputIsRefused() {
		BankMedicalValidateActivity validate = openValidation();
		String captcha = server.data().lastCaptcha();
		fill(validate, "6217000010001234567", "8000", "");
		assertEquals("请输入正确的附加码！", ShadowToast.getTextOfLatestToast());

		fill(validate, "6217000010001234567", "1234", captcha);
		assertTrue("the bank's refusal is shown", LifeRun.await(10,
				() -> LifeRun.dialogWith("手机号与银行预留手机号不符") != null));
		TestBank.findByText(LifeRun.dialogWith("手机号与银行预留手机号不符"), "确定").performClick();
		assertTrue("a new 附加码 is loaded", LifeRun.await(10,
				() -> server.data().lastCaptcha() != null && !captcha.equals(server.data().lastCaptcha())));
		assertNotEquals(BankMedicalValidateMsgActivity.class,
				com.symetor.base.CcbApplication.jsonResults().currentActivity.getClass());
	}
}
