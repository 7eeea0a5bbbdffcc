package com.symetor.ysh.business.socialSecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.setting.SecurityRoute;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.ysh.business.socialSecurity.view.SocialSecurityMenu;
import com.symetor.ysh.business.socialSecurity.view.payment.SocialSecurityPayment01;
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
 * The social-security account (menu g_sbzh): signed in, 特色服务's 社保账户 opens the 社保账户
 * menu, whose service entry leads to the 社保缴费 page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class SocialSecurityMenuTest {

	private static BankServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		server = TestBank.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void menuOpensAfterSignIn() {
		MainActivity main = StartRun.launch();
		SecurityRoute.openDrawerLoggedIn(main, "zhangsan", "a123456");
		SecurityRoute.drawerEntry(main, "特色服务", "社保账户");
		SocialSecurityMenu menu = LifeRun.awaitActivity(SocialSecurityMenu.class, 10);
		assertNotNull("the social-security menu opens after the sign-in", menu);
		assertEquals("社保账户", ((TextView) menu.findViewById(R.id.title_name_tv)).getText().toString());

		menu.findViewById(R.id.social_payment_menu_service_layout).performClick();
		SocialSecurityPayment01 payment = LifeRun.awaitActivity(SocialSecurityPayment01.class, 10);
		assertNotNull("the service entry opens the payment page", payment);
		assertEquals("社保缴费", ((TextView) payment.findViewById(R.id.title_name_tv)).getText().toString());
	}
}
