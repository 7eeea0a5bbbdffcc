package com.symetor.btwapview;

import android.app.Activity;

import com.symetor.biz.MainActivity;
import com.symetor.btwapview.prefs.PageFileStore;
import com.symetor.btwapview.ui.BTCBankActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.menu.MenuAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.bank.BankServer;
import standin.bank.TestBank;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class ScratchTmp {
	@Test
	public void run() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		BankServer server = TestBank.start();
		try {
			MainActivity main = WapRoute.openPlate("特色服务");
			Activity lvl2 = StartRun.topPage(main, "other_id");
			String page = System.getProperty("page", "");
			String xml = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(page)), "UTF-8");
			new PageFileStore(lvl2).writePage("/scratch.wml", xml, lvl2);
			MenuAction.openWebPage(lvl2, "/scratch.wml?local=/scratch.wml", null, null);
			BTCBankActivity p = WapRoute.page(main, System.getProperty("expect", "END"));
			System.out.println("SCRATCH: " + StartRun.visibleTexts(p.getWindow().getDecorView()));
		} finally {
			server.stop();
		}
	}
}
