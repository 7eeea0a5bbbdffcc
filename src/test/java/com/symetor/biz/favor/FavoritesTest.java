package com.symetor.biz.favor;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.setting.SecurityRoute;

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
 * Favourites (job 125): the home page's bottom panel opens 我的最爱; the bank's campaign menus
 * (NP0018, ACT_MENU) are added to the favourites shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class FavoritesTest {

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
	public void favouritesShowTheBanksCampaignMenu() {
		MainActivity main = StartRun.launch();
		StartRun.home(main).findViewById(R.id.panel).performClick();
		FavorMainActivity page = SecurityRoute.awaitPage(main, FavorMainActivity.class);
		SecurityRoute.assertShown(page, "摇一摇抽奖");
	}
}
