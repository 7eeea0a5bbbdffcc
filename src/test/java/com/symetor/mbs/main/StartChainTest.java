package com.symetor.mbs.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.biz.MainActivity;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.biz.home.HomeActivity;
import com.symetor.biz.transfer.Lvl2MenuListActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.List;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * The start chain (Foundation 1): from the launcher intent through StartActivity to MainActivity
 * showing HomeActivity with its menus, and a home menu entry opening its page inside the groups.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class StartChainTest {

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
	public void launcherIntentReachesHomeWithItsMenus() {
		assertTrue("the manifest's application class runs",
				RuntimeEnvironment.getApplication() instanceof CcbApplication);

		MainActivity main = StartRun.launch();
		HomeActivity home = StartRun.home(main);

		assertSame(main, MainActivity.getInstance());
		assertSame(main, CcbApplication.jsonResults().mainActivity);
		List<String> texts = StartRun.visibleTexts(main.getWindow().getDecorView());
		// the mobile-bank turnplate with its six menus
		for (String menu : new String[] { "转账汇款", "我的账户", "投资理财", "特色服务", "快贷", "e账户" }) {
			assertTrue(menu + " shown on the home screen: " + texts, texts.contains(menu));
		}
		assertTrue(texts.toString(), texts.contains("手机银行"));
		assertNotNull(home.findViewById(com.brinolin.main.R.id.home_turnplate));
	}

	@Test
	public void homeMenuEntryOpensItsPageInsideTheGroup() {
		MainActivity main = StartRun.launch();
		HomeActivity home = StartRun.home(main);

		TextView label = StartRun.findText(home.getWindow().getDecorView(), "转账汇款");
		assertNotNull("转账汇款 on the turnplate", label);
		// the plate button takes clicks on its icon, the view next to the label
		View icon = ((ViewGroup) label.getParent()).getChildAt(0);
		icon.performClick();

		assertTrue("the second-level menu opens",
				StartRun.await(() -> StartRun.topPage(main, "other_id") instanceof Lvl2MenuListActivity));
		Activity group = main.getLocalActivityManager().getActivity("other_id");
		assertTrue(group instanceof CategoryActivity);
		Lvl2MenuListActivity page = (Lvl2MenuListActivity) StartRun.topPage(main, "other_id");
		assertEquals("转账汇款", page.getIntent().getStringExtra("title"));
		assertSame("the page's parent is the business group", group, page.getParent());

		// shown in MainActivity's window, with the title bar filled by useDefaultTitle
		List<String> texts = StartRun.visibleTexts(main.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("转账汇款"));
		assertTrue(texts.toString(), texts.contains("活期转活期"));
		assertTrue(texts.toString(), texts.contains("手机号转账"));
	}
}
