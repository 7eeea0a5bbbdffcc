package com.symetor.ysh.business.socialSecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.brinolin.main.R;
import com.solvodor.framework.NTCommonActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.ysh.business.socialSecurity.view.SocialSecurityMenu;
import com.symetor.ysh.business.socialSecurity.view.payment.SocialSecurityPayment01;
import com.symetor.ysh.business.socialSecurity.view.payment.SocialSecurityPayment02;
import com.symetor.ysh.business.socialSecurity.view.payment.SocialSecurityPayment03;
import com.symetor.ysh.business.socialSecurity.view.payment.SocialSecurityPaymentConfim;
import com.vellarex.mobilepayment.ysh.LifeRun;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.math.BigDecimal;

import standin.bank.BankData;
import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Paying social-security contributions: from the menu's 社保缴费 entry, the institution's
 * item and grade the bank lists (SJSI01-03, SJSI06), the payer's id number for the notice (SJSI07),
 * a paying account and the SMS code (SJ5005), then the payment (SJSI08) from that account; an account
 * not signed, paying the institution's second item (its own grade's notice), is checked by its
 * reserved mobile first (NY0003), one signed but not yet activated is
 * activated with its password and an SMS code (NY0005, A26333, A26335, NY0002).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class SocialSecurityPaymentTest {

	private static BankServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		server = TestBank.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static String text(android.app.Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** from the menu to the payment form, the institution's item and grade picked */
	private static SocialSecurityPayment01 openForm(String item, String grade) {
		SocialSecurityMenu menu = SocialSecurityLinkTest.openMenu();
		menu.findViewById(R.id.social_payment_menu_service_layout).performClick();
		SocialSecurityPayment01 form = LifeRun.awaitActivity(SocialSecurityPayment01.class, 10);
		assertNotNull("the payment page opens", form);
		SocialSecurityLinkTest.pick((TextView) form.findViewById(R.id.social_security_province_tv), "北京");
		SocialSecurityLinkTest.pick((TextView) form.findViewById(R.id.social_security_city_tv), "北京市");
		SocialSecurityLinkTest.pick((TextView) form.findViewById(R.id.social_payment_01_organization_tv), "北京市社会保险基金管理中心");
		SocialSecurityLinkTest.pick((TextView) form.findViewById(R.id.social_payment_01_item_tv), item);
		SocialSecurityLinkTest.pick((TextView) form.findViewById(R.id.social_payment_01_project_tv), grade);
		return form;
	}

	/** the payer's id number entered: the notice is issued, the paying account asked for */
	private static SocialSecurityPayment02 issueNotice(SocialSecurityPayment01 form, String amount) {
		((EditText) form.findViewById(R.id.social_payment_01_id_number_et)).setText("110101199001011234");
		form.findViewById(R.id.social_payment_bt_submit).performClick();
		SocialSecurityPayment02 pay = LifeRun.awaitActivity(SocialSecurityPayment02.class, 10);
		assertNotNull("the notice is issued: the paying account is asked for", pay);
		assertEquals(amount + "元", text(pay, R.id.amount_et));
		return pay;
	}

	/** on to the confirmation, paid with the SMS code sent */
	private static void payWithCode(SocialSecurityPayment02 pay, String amount) {
		pay.findViewById(R.id.next_btn).performClick();
		SocialSecurityPaymentConfim confirm = LifeRun.awaitActivity(SocialSecurityPaymentConfim.class, 10);
		assertNotNull("the payment is shown for confirmation", confirm);
		assertEquals("北京市社会保险基金管理中心", text(confirm, R.id.unit_name_tv));
		assertEquals("身份证", text(confirm, R.id.account_select2_et));
		((EditText) confirm.findViewById(R.id.ccb_nt_payment_inp_verification_code))
				.setText(server.data().lastSmsTo("13800138000").code);
		confirm.findViewById(R.id.next_btn).performClick();

		SocialSecurityPayment03 done = LifeRun.awaitActivity(SocialSecurityPayment03.class, 10);
		assertNotNull("the contribution is paid", done);
		assertEquals(amount, text(done, R.id.date_et));
	}

	@Test
	public void contributionIsPaidFromTheAccount() {
		BankData.Account account = server.data().findAnyAccount("6217000010001234567");
		BigDecimal before = account.balance();
		SocialSecurityPayment01 form = openForm("城乡居民养老保险", "二档 每年2000元");
		form.findViewById(R.id.social_payment_bt_submit).performClick();
		assertTrue(LifeRun.await(5, () -> LifeRun.latestDialogText().contains("请输入证件号码")));
		((EditText) form.findViewById(R.id.social_payment_01_id_number_et)).setText("11010119900101");
		form.findViewById(R.id.social_payment_bt_submit).performClick();
		assertTrue(LifeRun.await(10, () -> LifeRun.latestDialogText().contains("证件号码格式不正确")));
		payWithCode(issueNotice(form, "2000.00"), "2000.00");
		assertEquals(before.subtract(new BigDecimal("2000.00")), account.balance());
	}

	@Test
	public void unsignedAccountIsCheckedByItsReservedMobile() {
		BankData.Account card = server.data().findAnyAccount("4367420010009876543");
		BigDecimal before = card.balance();
		SocialSecurityPayment02 pay = issueNotice(openForm("城乡居民医疗保险", "成年居民 每年380元"), "380.00");
		SocialSecurityLinkTest.pick((TextView) pay.findViewById(R.id.account_et), "定活存折");
		pay.findViewById(R.id.next_btn).performClick();
		assertTrue(LifeRun.await(10, () -> LifeRun.latestDialogText().contains("预留手机号不一致")));

		SocialSecurityLinkTest.pick((TextView) pay.findViewById(R.id.account_et), "信用卡");
		payWithCode(pay, "380.00");
		assertEquals(before.subtract(new BigDecimal("380.00")), card.balance());
	}

	@Test
	public void accountNotYetActivatedIsActivatedThenPays() {
		BankData.Account spare = server.data().findAnyAccount("6217000010007654321");
		BigDecimal before = spare.balance();
		assertFalse(spare.activated);
		SocialSecurityPayment02 pay = issueNotice(openForm("城乡居民养老保险", "二档 每年2000元"), "2000.00");
		SocialSecurityLinkTest.pick((TextView) pay.findViewById(R.id.account_et), "备用卡");
		pay.findViewById(R.id.next_btn).performClick();

		NTCommonActivity activation = LifeRun.awaitActivity(NTCommonActivity.class, 10);
		assertNotNull("the account's activation is asked for", activation);
		((EditText) activation.findViewById(R.id.ccb_nt_payment_inp_password)).setText("111111");
		((EditText) activation.findViewById(R.id.ccb_nt_payment_inp_verification_code))
				.setText(server.data().lastSmsTo("13800138000").code);
		activation.findViewById(R.id.account_activation_submit).performClick();
		assertTrue(LifeRun.await(10, () -> LifeRun.latestDialogText().contains("账户密码错误")));
		assertFalse(spare.activated);
		((EditText) activation.findViewById(R.id.ccb_nt_payment_inp_password)).setText("147258");
		activation.findViewById(R.id.account_activation_submit).performClick();
		assertTrue(LifeRun.await(10, () -> LifeRun.dialogWith("账户激活成功") != null));
		assertTrue(spare.activated);
		TestBank.findByText(LifeRun.dialogWith("账户激活成功"), "确定").performClick();
		assertTrue("back on the paying account", LifeRun.await(10, activation::isFinishing));

		payWithCode(pay, "2000.00");
		assertEquals(before.subtract(new BigDecimal("2000.00")), spare.balance());
	}
}
