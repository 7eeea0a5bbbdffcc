package com.symetor.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brinolin.main.R;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.util.Map;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Settings home: from the home page's "more" menu, 设置; 检查更新 asks the bank for the
 * released version (SVENEW) and says whether this build is the latest; 关于 shows the build;
 * 设置主题 changes the theme and the home background that goes with it; 首页背景's 客户端背景墙 picks
 * one of the backgrounds, which the home shows from the next start; the version information page
 * (nothing starts it) names the released version.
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

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void homeBackgroundChosenOnTheBackgroundWall() {
		MainActivity main = StartRun.launch();
		SetMainActivity settings = SecurityRoute.openSettings(main);
		SecurityRoute.click(settings.getWindow().getDecorView(), "首页背景");
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		SecurityRoute.click(menu.getContentView(), "客户端背景墙");
		SetThemeBackGroudActivity wall = SecurityRoute.awaitPage(main, SetThemeBackGroudActivity.class);
		GridView grid = (GridView) wall.findViewById(com.symetor.android.mif.R.id.gridview);
		grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
		assertEquals("3", new PrefsReader(wall, "themebackgroud_v2", 0).getString("backgroudFlag", ""));

		// the next start: the home shows the picture chosen beside its turnplate
		View home = StartRun.launch().getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(home.getWidth(), home.getHeight(), Bitmap.Config.ARGB_8888);
		home.draw(new Canvas(shot));
		int shown = shot.getPixel(4, home.getHeight() / 2);
		int[] pictures = { R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5 };
		for (int i = 0; i < pictures.length; i++) {
			int colour = com.symetor.utils.BitmapUtils2.loadBitmap(wall, pictures[i], 2).getPixel(0, 0);
			assertEquals("bg" + (i + 1) + " " + Integer.toHexString(colour) + ", home " + Integer.toHexString(shown), i == 3, colour == shown);
		}
	}

	@Test
	public void versionInfoStartedByItsIntent() {
		// nothing in the app starts it: its own intent; the bank names the released version (SVENEW)
		VersionInfoActivity info = SecurityRoute.startActivity(
				new Intent(RuntimeEnvironment.getApplication(), VersionInfoActivity.class));
		SecurityRoute.assertShown(info, "当前版本：3.51");
		ListView list = (ListView) info.findViewById(R.id.setting_version_info_list_view);
		boolean latest = SecurityRoute.await(() -> "最新版本：3.51".equals(((Map<?, ?>) list.getAdapter().getItem(0)).get("text")));
		assertTrue(String.valueOf(list.getAdapter().getItem(0)), latest);
	}
}
