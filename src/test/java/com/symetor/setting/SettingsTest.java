package com.symetor.setting;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.symetor.biz.MainActivity;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;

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
 * Settings home (job 145): from the home page's "more" menu, 设置; 检查更新 asks the bank for the
 * released version (SVENEW) and says whether this build is the latest; 关于 shows the build;
 * 设置主题 changes the theme and the home background that goes with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class SettingsTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void versionCheckAndAbout() {
		MainActivity main = StartRun.launch();
		SetMainActivity settings = SecurityRoute.openSettings(main);

		SecurityRoute.click(settings.getWindow().getDecorView(), "检查更新");
		SecurityRoute.press(SecurityRoute.awaitDialog("当前为最新版本，不需要更新！"), "确定");

		SecurityRoute.click(settings.getWindow().getDecorView(), "关于");
		SetAboutActivity about = SecurityRoute.awaitPage(main, SetAboutActivity.class);
		SecurityRoute.assertShown(about, "Android 3.5.1 版");
	}

	@Test
	public void themeChoiceChangesThemeAndHomeBackground() {
		MainActivity main = StartRun.launch();
		SetMainActivity settings = SecurityRoute.openSettings(main);
		SecurityRoute.click(settings.getWindow().getDecorView(), "设置主题");
		SetThemeActivity themes = SecurityRoute.awaitPage(main, SetThemeActivity.class);

		// the second entry of the theme grid, 缤纷天地
		GridView grid = (GridView) themes.findViewById(com.symetor.android.mif.R.id.gridview);
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		assertEquals(1, ThemeManager.getInstance().getThemeId());
		assertEquals("4", new PrefsReader(themes, "themebackgroud_v2", 0).getString("backgroudFlag", ""));
	}
}
