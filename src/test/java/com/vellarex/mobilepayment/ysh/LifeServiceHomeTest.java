package com.vellarex.mobilepayment.ysh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Job 74, the life-payment home (生活缴费): from the home screen's 悦生活 plate to the page listing
 * the payment items the server offers for the city.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class LifeServiceHomeTest {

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
	public void homePlateOpensTheCitysPaymentItems() {
		MainActivity main = StartRun.launch();
		LifeServiceActivity life = LifeRun.openLifePayments(main);

		assertEquals("生活缴费", ((TextView) life.findViewById(R.id.ysh_life_subtitle_top_life)).getText().toString());
		assertEquals("北京市", ((Button) life.findViewById(R.id.ysh_life_region)).getText().toString());
		// the 生活缴费 group of the server's item script, not the other groups
		for (String name : new String[] { "水费", "电费", "燃气费", "手机充值", "自定义缴费" }) {
			assertNotNull(name, LifeRun.itemNamed(life, name));
		}
		assertNull(LifeRun.itemNamed(life, "游戏点卡"));
	}
}
