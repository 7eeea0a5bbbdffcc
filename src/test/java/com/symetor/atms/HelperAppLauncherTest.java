package com.symetor.atms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.widget.GridView;

import com.brinolin.main.R;
import com.symetor.account.AccountsRoute;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.setting.SecurityRoute;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import javax.crypto.Cipher;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * The helper-app launcher (辅助收款应用): nothing in the tree opens it, so it starts by its own intent;
 * it lists the helper apps of the province the phone is in and hands the one picked over to the collection app
 * (another package, here installed on the phone), with the customer's accounts (NP0001) when logged in; when that app
 * is missing or older than 1.4.4 the app store (its address from the settings) names the latest build, whose download
 * starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class HelperAppLauncherTest {

	private static final String HELPER = "com.symetor.atms.mobilepay_forsd";

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
		System.setProperty("standin.location.province", "湖南省");
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("standin.location.province");
	}

	/** the collection app, version versionName, installed on the phone */
	private static void installHelper(String versionName) {
		PackageInfo info = new PackageInfo();
		info.packageName = HELPER;
		info.versionName = versionName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = HELPER;
		launcher.activityInfo.name = HELPER + ".LoadingActivity";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(HELPER), launcher);
	}

	private static Activity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AtmsItemSelectionActivity.class);
		return Robolectric.buildActivity(AtmsItemSelectionActivity.class, intent).setup().get();
	}

	private static void pick(Activity page, String title) {
		GridView grid = (GridView) page.findViewById(R.id.gv_atms);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (title.equals(((java.util.Map<?, ?>) grid.getAdapter().getItem(i)).get("title"))) {
				grid.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(title + " not listed");
	}

	private static String parameter(Intent intent) throws Exception {
		Cipher cipher = ReflectionHelpers.getField(AesCipher.getInstance(), "decryptCipher");
		return new String(cipher.doFinal(intent.getByteArrayExtra("parameter")), "GBK");
	}

	/** the download of the store's latest release (1.4.5, 5347737 bytes; not its test build) starts */
	@Test
	public void missingOrOldHelperIsUpdatedFromTheStore() {
		Activity page = open();
		pick(page, "湘通卡");
		SecurityRoute.awaitDialog("5.35 MB").findViewById(R.id.app_update_close).performClick();
		installHelper("1.4.3");
		pick(page, "湘通卡");
		SecurityRoute.press(SecurityRoute.awaitDialog("您的随芯用版本过低，请更新"), "更新");
		SecurityRoute.awaitDialog("5.35 MB");
	}

	/** 发现's 随芯用 hands over to an installed collection app whose version has a two-digit part */
	@Test
	public void discoverOpensAHelperWithATwoDigitVersionPart() throws Exception {
		installHelper("1.10.2");
		ReflectionHelpers.setStaticField(com.symetor.biz.home.lifestyle.TurnplateFactory.class, "scanTurnplate", null);
		android.view.View root = StartRun.home(StartRun.launch()).getWindow().getDecorView();
		((android.widget.RadioButton) root.findViewById(R.id.radio_three)).setChecked(true);
		assertTrue(StartRun.await(() -> StartRun.findText(root, "随芯用") != null));
		Runnable tap = () -> ((android.view.ViewGroup) StartRun.findText(root, "随芯用").getParent()).getChildAt(0).performClick();
		tap.run();
		if (com.symetor.base.CcbApplication.isLoggedIn()) {
			// a login left from an earlier test: the account query asks for it, then 随芯用 again
			AccountsRoute.logInWhenAsked();
			tap.run();
		}
		assertEquals(HELPER, SecurityRoute.nextStarted().getComponent().getPackageName());
	}

	/** a version with a two-digit part (1.10.0) is newer than 1.4.3: the app picked is handed over */
	@Test
	public void helperWithATwoDigitVersionPartGetsThePick() throws Exception {
		installHelper("1.10.0");
		AccountsRoute.logInFromHome(StartRun.launch());
		pick(open(), "湘通卡");
		Intent handOver = SecurityRoute.nextStarted();
		assertEquals(HELPER, handOver.getComponent().getPackageName());
		assertTrue(parameter(handOver).endsWith("|hangye=湘通卡"));
	}

	/** with the province's area code already stored for the app, its helper apps are listed at once */
	@Test
	public void storedAreaCodeListsTheProvincesApps() {
		com.symetor.base.CcbApplication.jsonResults().putValue("areaCode", "430000000");
		Activity page = open();
		assertEquals("[返回, 电子现金充值, 湘通卡, 更多]", StartRun.visibleTexts(page.getWindow().getDecorView()).toString());
	}

	@Test
	public void pickedAppGetsTheCustomersAccounts() throws Exception {
		installHelper("1.4.5");
		AccountsRoute.logInFromHome(StartRun.launch());
		Activity page = open();
		SecurityRoute.assertShown(page, "湖南省");
		assertEquals("[返回, 湖南省, 电子现金充值, 湘通卡, 更多]", StartRun.visibleTexts(page.getWindow().getDecorView()).toString());
		pick(page, "湘通卡");
		Intent handOver = SecurityRoute.nextStarted();
		assertEquals(HELPER, handOver.getComponent().getPackageName());
		String parameter = parameter(handOver);
		assertTrue(parameter, parameter.contains("isLogin=1|accList=" + Md5Util.md5("6217000010001234567")));
		assertTrue(parameter, parameter.endsWith("|hangye=湘通卡"));
	}
}
