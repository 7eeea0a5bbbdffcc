package com.symetor.ysh.business.socialSecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.ysh.business.socialSecurity.view.SocialSecurityMenu;
import com.symetor.ysh.business.socialSecurity.view.paymentapply.SocialSecurityPaymentApply01;
import com.symetor.ysh.business.socialSecurity.view.paymentapply.SocialSecurityPaymentApply02;
import com.symetor.ysh.business.socialSecurity.view.paymentapply.SocialSecurityPaymentApply03;
import com.symetor.ysh.business.socialSecurity.view.paymentapply.SocialSecurityPaymentApply04;
import com.symetor.ysh.business.socialSecurity.view.query.SocialSecurityQueryInfo;
import com.symetor.ysh.business.socialSecurity.view.relevance.SocialSecurityRelevance01;
import com.symetor.ysh.business.socialSecurity.view.relevance.SocialSecurityRelevance02;
import com.symetor.ysh.business.socialSecurity.view.relevance.SocialSecurityRelevance05;
import com.vellarex.mobilepayment.ysh.LifeRun;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * The 社保账户 menu's 委托代缴 and 缴费记录 entries: without a linked account both offer
 * the linking; with one, the application (缴费申报) shows the account's declaration (SJSI09), takes
 * a grade of its item and declares it (SJSI10), and the record entry shows the account's
 * contributions and the grade declared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class SocialSecurityApplyTest {

	private static BankServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		server = TestBank.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** the menu's offer to link an account, answered with button */
	private static void answerLinkOffer(String button) {
		assertTrue("linking is offered", LifeRun.await(10, () -> LifeRun.dialogWith("您尚未关联社保账户") != null));
		TestBank.findByText(LifeRun.dialogWith("您尚未关联社保账户"), button).performClick();
	}

	@Test
	public void gradeIsDeclaredForTheLinkedAccount() {
		SocialSecurityMenu menu = SocialSecurityLinkTest.openMenu();
		menu.findViewById(R.id.social_payment_menu_payment_layout).performClick();
		answerLinkOffer("取消");
		menu.findViewById(R.id.social_payment_menu_record_layout).performClick();
		answerLinkOffer("确定");

		SocialSecurityRelevance01 form = LifeRun.awaitActivity(SocialSecurityRelevance01.class, 10);
		assertNotNull("the linking form opens", form);
		((EditText) form.findViewById(R.id.social_security_relevance_account_no)).setText("110101199001011234");
		((EditText) form.findViewById(R.id.social_security_address)).setText("北京市西城区金融大街1号");
		((EditText) form.findViewById(R.id.social_security_postcode)).setText("100033");
		SocialSecurityLinkTest.pick((TextView) form.findViewById(R.id.social_security_province), "湖北");
		SocialSecurityLinkTest.pick((TextView) form.findViewById(R.id.social_security_city), "武汉市");
		SocialSecurityLinkTest.pick((TextView) form.findViewById(R.id.social_security_organization), "武汉市社会保险管理局");
		form.findViewById(R.id.btn_form_commit).performClick();
		SocialSecurityRelevance02 sms = LifeRun.awaitActivity(SocialSecurityRelevance02.class, 10);
		assertNotNull(sms);
		((EditText) sms.findViewById(R.id.ccb_nt_payment_inp_verification_code))
				.setText(server.data().lastSmsTo("13800138000").code);
		sms.findViewById(R.id.btn_public_bottomButton).performClick();
		assertNotNull("the account is linked", LifeRun.awaitActivity(SocialSecurityRelevance05.class, 10));

		menu.findViewById(R.id.social_payment_menu_payment_layout).performClick();
		SocialSecurityPaymentApply01 apply = LifeRun.awaitActivity(SocialSecurityPaymentApply01.class, 10);
		assertNotNull("the application opens", apply);
		assertEquals("110101199001011234", text(apply, R.id.social_security_relevance_account_no));
		assertEquals("未申报", text(apply, R.id.social_security_status));
		apply.findViewById(R.id.btn_public_bottomButton).performClick();

		SocialSecurityPaymentApply02 grade = LifeRun.awaitActivity(SocialSecurityPaymentApply02.class, 10);
		assertNotNull(grade);
		grade.findViewById(R.id.btn_public_bottomButton).performClick();
		assertTrue(LifeRun.await(5, () -> LifeRun.latestDialogText().contains("请选择缴费档次")));
		// the item's one grade is picked as any other
		SocialSecurityLinkTest.pick((TextView) grade.findViewById(R.id.social_security_payment_apply_grade), "一档 每年300元");
		grade.findViewById(R.id.btn_public_bottomButton).performClick();

		SocialSecurityPaymentApply03 confirm = LifeRun.awaitActivity(SocialSecurityPaymentApply03.class, 10);
		assertNotNull(confirm);
		assertEquals("一档 每年300元", text(confirm, R.id.social_security_payment_apply_grade));
		confirm.findViewById(R.id.btn_public_bottomButton).performClick();
		SocialSecurityPaymentApply04 done = LifeRun.awaitActivity(SocialSecurityPaymentApply04.class, 10);
		assertNotNull("the grade is declared", done);
		assertEquals("缴费申报成功 !\n申报档次：一档 每年300元", text(done, R.id.public_message_textView));

		menu.findViewById(R.id.social_payment_menu_record_layout).performClick();
		SocialSecurityQueryInfo info = LifeRun.awaitActivity(SocialSecurityQueryInfo.class, 10);
		assertNotNull("the record entry opens the account's information", info);
		assertTrue(LifeRun.await(10, () -> text(info, R.id.social_security_query_grades).length() > 0));
		assertEquals("缴费单位：武汉市社会保险管理局", text(info, R.id.social_security_query_unit));
		assertEquals("一档 每年300元 已申报", text(info, R.id.social_security_query_grades));
	}
}
