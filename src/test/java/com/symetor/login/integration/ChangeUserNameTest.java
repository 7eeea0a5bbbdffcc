package com.symetor.login.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.account.AccountsRoute;
import com.symetor.account.eaccount.MyACCActivity;
import com.symetor.biz.MainActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.setting.SecurityRoute;
import com.symetor.setting.SetMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Changing the user name (menu a_xgyhm): drawer, 安全中心, 修改用户名; the page shows the
 * name the bank has and sends the new one. A customer whose online banking has a login of its own
 * is offered to join them (设置, 登录整合) and reads the business reminder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class ChangeUserNameTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private ChangeEUserName open() {
		MainActivity main = SecurityRoute.openDrawer();
		SecurityRoute.drawerEntry(main, "安全中心", "修改用户名");
		SecurityRoute.logInWhenAsked();
		ChangeEUserName page = SecurityRoute.awaitPage(main, ChangeEUserName.class);
		SecurityRoute.await(() -> "zhangsan".equals(((TextView) page.findViewById(R.id.it_nick_name)).getText().toString()));
		assertEquals("zhangsan", ((TextView) page.findViewById(R.id.it_nick_name)).getText().toString());
		return page;
	}

	private static void submit(ChangeEUserName page, String name) {
		((EditText) page.findViewById(R.id.new_user_name)).setText(name);
		page.findViewById(R.id.convert_ok).performClick();
	}

	@Test
	public void newNameIsSetAtTheBankAndLogsIn() {
		ChangeEUserName page = open();
		submit(page, "zhang2019");

		SecurityRoute.awaitPage(MainActivity.getInstance(), ChangeEUserNameSuccess.class);
		assertEquals("zhang2019", server.data().findCustomer("U20190001").loginName);
		assertNotNull(server.data().findCustomer("zhang2019"));
	}

	@Test
	public void digitsOnlyAndTakenNamesAreRefused() {
		ChangeEUserName page = open();
		submit(page, "20190101");
		SecurityRoute.press(SecurityRoute.awaitDialog("用户名不能设为纯数字"), "确定");

		submit(page, "lisi");
		SecurityRoute.awaitDialog("该用户名已被使用，请重新设置");
		assertEquals("zhangsan", server.data().findCustomer("U20190001").loginName);
	}

	@Test
	public void loginOfItsOwnForOnlineBankingIsOfferedToBeJoined() {
		// 周八's online banking has a login of its own: 设置 offers 登录整合
		MainActivity main = StartRun.launch();
		AccountsRoute.tapPlate(main, "我的账户");
		SecurityRoute.logInWhenAsked("zhouba", "e445566");
		SecurityRoute.awaitPage(main, MyACCActivity.class);
		SetMainActivity settings = SecurityRoute.openSettings(main);
		SecurityRoute.click(settings.getWindow().getDecorView(), "登录整合");
		LoginIntegratedProcessFirst offer = SecurityRoute.awaitPage(main, LoginIntegratedProcessFirst.class);
		SecurityRoute.click(offer.getWindow().getDecorView(), "查看业务提醒");
		SecurityRoute.awaitPage(main, LoginIntegratedNewsAct.class);
		SecurityRoute.assertShown(main, "业务提醒");
	}
}
