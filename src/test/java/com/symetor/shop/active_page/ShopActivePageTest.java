package com.symetor.shop.active_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Build;
import android.webkit.WebView;

import com.symetor.account.AccountsRoute;
import com.symetor.base.CcbApplication;
import com.symetor.biz.MainActivity;
import com.symetor.common.R;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.setting.SecurityRoute;
import com.symetor.shop.common.ShopPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * The online shop's promotion page (menu CCBSHOP, 特色服务's 悠游购): the app asks the shop for
 * its app id (kept), then for the address of the 悠游购 channel's page, and shows that page; no loading dialog is left up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class ShopActivePageTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
		((CcbApplication) RuntimeEnvironment.getApplication()).clearSession();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void shopMenuOpensTheChannelsPromotionPage() {
		MainActivity main = StartRun.launch();
		AccountsRoute.openPlate(main, "特色服务");
		AccountsRoute.tap(main, "悠游购");
		ShopActivePageWebviewActivity page = SecurityRoute.awaitPage(main, ShopActivePageWebviewActivity.class);
		assertEquals("http://127.0.0.1:" + server.port() + "/shop/active/02",
				shadowOf((WebView) page.findViewById(R.id.ccb_common_webview)).getLastLoadedUrl());
		assertEquals("SRAND" + Build.VERSION.RELEASE.replace(".", ""),
				new ShopPreferences(RuntimeEnvironment.getApplication()).getString("appId", ""));
		// the shop's requests leave no loading dialog up
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertFalse(TestBank.dialogText(shown), shown.isShowing());
		}
	}
}
