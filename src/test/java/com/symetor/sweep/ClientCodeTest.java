package com.symetor.sweep;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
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
 * Client QR code: the side drawer's 客户端二维码 shows the client's download code and the
 * WeChat bank's code, one per page; the dots below turn the pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class ClientCodeTest {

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
	public void drawerShowsTheCodesAndTheDotsTurnThePages() {
		MainActivity main = SecurityRoute.openDrawer();
		SecurityRoute.tap(main, "客户端二维码");
		SweepActivtiy page = SecurityRoute.awaitPage(main, SweepActivtiy.class);
		SecurityRoute.assertShown(page, "客户端二维码");
		SecurityRoute.assertShown(page, "扫描二维码，下载手机银行客户端");

		// the dot of the page shown is the one that can't be tapped
		ViewGroup dots = (ViewGroup) page.findViewById(R.id.ll_page);
		assertFalse(dots.getChildAt(0).isEnabled());
		dots.getChildAt(1).performClick();
		assertFalse("second page shown", dots.getChildAt(1).isEnabled());
		assertTrue(dots.getChildAt(0).isEnabled());
		dots.getChildAt(0).performClick();
		assertFalse("first page shown again", dots.getChildAt(0).isEnabled());
		assertTrue(dots.getChildAt(1).isEnabled());
	}
}
