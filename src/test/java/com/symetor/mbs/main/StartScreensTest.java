package com.symetor.mbs.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.widget.EditText;

import com.symetor.account.AccountsRoute;
import com.symetor.act.ActWelcome;
import com.symetor.base.CcbApplication;
import com.symetor.biz.DialogActivity;
import com.symetor.biz.MainActivity;
import com.symetor.funds.FundDetailsAct;
import com.symetor.setting.SecurityRoute;
import com.symetor.setting.SetMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.HashMap;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * App start beyond the plain chain: a start-up skin the bank's campaign put in the local
 * table (its customers' login reply), another app's launch request for a page (com.mbs.go, shown in
 * ThirdLaucherGroup), the guide pages again from the settings' 欢迎页, and a trial build's code check
 * (DialogActivity, which nothing starts).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class StartScreensTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
		CcbApplication.jsonResults().clearSession();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void skinCampaignShowsAtTheNextStart() {
		// 李四 banks with the 上海分行, whose skin campaign comes with his login
		MainActivity main = StartRun.launch();
		AccountsRoute.tapPlate(main, "我的账户");
		SecurityRoute.logInWhenAsked("lisi", "b654321");

		Robolectric.buildActivity(StartActivity.class, StartRun.launcherIntent()).setup();
		Intent skin = StartRun.awaitStarted();
		assertEquals(ActSkin.class.getName(), skin.getComponent().getClassName());
		assertEquals("3101", skin.getStringExtra("skinId"));
		assertEquals("3", skin.getStringExtra("showTime"));
		// its picture was never fetched to the phone: on to the home at once
		Robolectric.buildActivity(ActSkin.class, skin).setup();
		assertEquals(MainActivity.class.getName(), StartRun.awaitStarted().getComponent().getClassName());
	}

	@Test
	public void anotherAppOpensAFundPage() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("stock_code", "000003");
		params.put("market_type", "2");
		Intent request = new Intent(LaunchRequest.ACTION_MBSGO, Uri.parse("mbsgo://fund"))
				.putExtra(LaunchRequest.KEY_CLASSURL, "g_fund_detail").putExtra(LaunchRequest.KEY_TYPE, "01")
				.putExtra(LaunchRequest.KEY_ATTACH_PARAMS, params)
				.putExtra(LaunchRequest.KEY_REQUEST_TIMESTAMP, SystemClock.elapsedRealtime());
		ResolveInfo to = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(request, 0);
		request.setClassName(to.activityInfo.packageName, to.activityInfo.name);

		MainActivity main = StartRun.launch(request);
		assertTrue("the launcher group shows", StartRun.await(
				() -> main.getLocalActivityManager().getActivity("other_id") instanceof ThirdLaucherGroup));
		FundDetailsAct fund = SecurityRoute.awaitPage(main, FundDetailsAct.class);
		SecurityRoute.assertShown(fund, "沪深300指数");
	}

	@Test
	public void guidePagesAgainFromTheSettings() {
		MainActivity main = StartRun.launch();
		SetMainActivity settings = SecurityRoute.openSettings(main);
		SecurityRoute.click(settings.getWindow().getDecorView(), "欢迎页");
		ActWelcome welcome = SecurityRoute.awaitPage(main, ActWelcome.class);
		welcome.findViewById(com.brinolin.main.R.id.jump_main).performClick();
		SecurityRoute.awaitPage(main, SetMainActivity.class);
	}

	@Test
	public void trialBuildCodeStartedByItsIntentRefusesAWrongCode() {
		// nothing in the app starts it: its own intent, with the build's expiry and code
		StartRun.launch();
		DialogActivity trial = SecurityRoute.startActivity(new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class)
				.putExtra("time", "2099-12-31").putExtra("content", "MBS351"));
		((EditText) trial.findViewById(com.symetor.android.mif.R.id.code_input)).setText("MBS350");
		trial.findViewById(com.symetor.android.mif.R.id.dlb_right_btn).performClick();
		SecurityRoute.press(SecurityRoute.awaitDialog("版本已失效，请下载使用正式版！"), "确定");
		assertTrue(trial.isFinishing());
	}
}
