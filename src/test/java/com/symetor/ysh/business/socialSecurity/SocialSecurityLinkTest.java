package com.symetor.ysh.business.socialSecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.account.AccountsRoute;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.ysh.business.socialSecurity.view.SocialSecurityMenu;
import com.symetor.ysh.business.socialSecurity.view.relevance.SocialSecurityRelevance01;
import com.symetor.ysh.business.socialSecurity.view.relevance.SocialSecurityRelevance02;
import com.symetor.ysh.business.socialSecurity.view.relevance.SocialSecurityRelevance05;
import com.symetor.ysh.business.socialSecurity.view.relevance.SocialSecurityRelevanceInfo;
import com.symetor.ysh.business.socialSecurity.view.relevance.SocialSecurityRelevanceInfoSms;
import com.solvodor.framework.model.NamedValue;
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

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Linking a social-security account: from the 社保账户 menu (g_sbzh) of a customer without
 * one, the province, city and institution the bank lists (SJSI01-03), the address and post code,
 * the SMS code (SJ5005) and the link (SJSI05), which the menu then shows (SJSI04); with another SMS
 * code the linked account is unlinked (SJSI05 of type 05).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class SocialSecurityLinkTest {

	private static BankServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		server = TestBank.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** taps view, then the entry named name in the list it offers */
	static void pick(TextView view, String name) {
		view.performClick();
		PopupWindow[] shown = new PopupWindow[1];
		assertTrue(name + " is offered", LifeRun.await(10, () -> {
			PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			shown[0] = p != null && p.isShowing() ? p : null;
			return shown[0] != null;
		}));
		AdapterView<?> list = (AdapterView<?>) shown[0].getContentView().findViewById(R.id.option_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((NamedValue) list.getAdapter().getItem(i)).getName())) {
				list.performItemClick(null, i, i);
				assertEquals(name, view.getText().toString());
				return;
			}
		}
		throw new AssertionError(name + " not in the list");
	}

	static SocialSecurityMenu openMenu() {
		AccountsRoute.menuLoggedIn(StartRun.launch(), "g_sbzh");
		SocialSecurityMenu menu = LifeRun.awaitActivity(SocialSecurityMenu.class, 10);
		assertNotNull("the social-security menu opens", menu);
		return menu;
	}

	/** a province picked after another offers its own cities */
	@Test
	public void citiesFollowTheProvincePicked() {
		openMenu().findViewById(R.id.social_payment_menu_account_layout).performClick();
		SocialSecurityRelevance01 form = LifeRun.awaitActivity(SocialSecurityRelevance01.class, 10);
		assertNotNull("the linking form opens", form);
		pick((TextView) form.findViewById(R.id.social_security_province), "湖北");
		pick((TextView) form.findViewById(R.id.social_security_city), "宜昌市");
		pick((TextView) form.findViewById(R.id.social_security_province), "北京");
		pick((TextView) form.findViewById(R.id.social_security_city), "北京市");
	}

	@Test
	public void accountIsLinkedThenUnlinkedWithTheSmsCode() {
		SocialSecurityMenu menu = openMenu();
		menu.findViewById(R.id.social_payment_menu_account_layout).performClick();
		SocialSecurityRelevance01 form = LifeRun.awaitActivity(SocialSecurityRelevance01.class, 10);
		assertNotNull("no account linked yet: the linking form opens", form);

		((EditText) form.findViewById(R.id.social_security_relevance_account_no)).setText("110101199001011234");
		((EditText) form.findViewById(R.id.social_security_address)).setText("北京市西城区金融大街1号");
		form.findViewById(R.id.btn_form_commit).performClick();
		assertEquals("请输入邮编", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.social_security_postcode)).setText("100033");
		pick((TextView) form.findViewById(R.id.social_security_province), "湖北");
		pick((TextView) form.findViewById(R.id.social_security_city), "武汉市");
		pick((TextView) form.findViewById(R.id.social_security_organization), "武汉市社会保险管理局");
		form.findViewById(R.id.btn_form_commit).performClick();

		SocialSecurityRelevance02 confirm = LifeRun.awaitActivity(SocialSecurityRelevance02.class, 10);
		assertNotNull("the SMS code is asked for", confirm);
		assertEquals("武汉市社会保险管理局", ((TextView) confirm.findViewById(R.id.social_security_organization)).getText().toString());
		EditText code = (EditText) confirm.findViewById(R.id.ccb_nt_payment_inp_verification_code);
		code.setText("000000".equals(server.data().lastSmsTo("13800138000").code) ? "111111" : "000000");
		confirm.findViewById(R.id.btn_public_bottomButton).performClick();
		assertTrue(LifeRun.await(10, () -> LifeRun.latestDialogText().contains("短信验证码错误")));

		code.setText(server.data().lastSmsTo("13800138000").code);
		confirm.findViewById(R.id.btn_public_bottomButton).performClick();
		SocialSecurityRelevance05 done = LifeRun.awaitActivity(SocialSecurityRelevance05.class, 10);
		assertNotNull("the link is made", done);
		assertEquals("社保账户关联成功", ((TextView) done.findViewById(R.id.public_message_textView)).getText().toString());

		menu.findViewById(R.id.social_payment_menu_account_layout).performClick();
		SocialSecurityRelevanceInfo info = LifeRun.awaitActivity(SocialSecurityRelevanceInfo.class, 10);
		assertNotNull("the menu shows the linked account", info);
		assertEquals("北京市西城区金融大街1号", ((TextView) info.findViewById(R.id.social_security_address)).getText().toString());
		assertEquals("100033", ((TextView) info.findViewById(R.id.social_security_postcode)).getText().toString());

		// 确定 on the linked account asks for an SMS code (SJ5005) to unlink it
		info.findViewById(R.id.btn_public_customOne).performClick();
		SocialSecurityRelevanceInfoSms unlink = LifeRun.awaitActivity(SocialSecurityRelevanceInfoSms.class, 10);
		assertNotNull("the SMS code is asked for", unlink);
		assertEquals("北京市西城区金融大街1号", ((TextView) unlink.findViewById(R.id.social_security_info_address)).getText().toString());
		((EditText) unlink.findViewById(R.id.ccb_nt_payment_inp_verification_code)).setText(server.data().lastSmsTo("13800138000").code);
		unlink.findViewById(R.id.social_security_account_button).performClick();
		SocialSecurityRelevance05 unlinked = LifeRun.awaitActivity(SocialSecurityRelevance05.class, 10);
		assertTrue("the link is removed", LifeRun.await(10, () -> unlinked != done && "社保账户已解除关联".equals(
				((TextView) LifeRun.awaitActivity(SocialSecurityRelevance05.class, 1).findViewById(R.id.public_message_textView)).getText().toString())));
		menu.findViewById(R.id.social_payment_menu_account_layout).performClick();
		assertNotNull("no account linked any more: the linking form opens", LifeRun.awaitActivity(SocialSecurityRelevance01.class, 10));
	}
}
