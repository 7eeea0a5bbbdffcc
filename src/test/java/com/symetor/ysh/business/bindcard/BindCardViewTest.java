package com.symetor.ysh.business.bindcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.brinolin.main.R;
import com.solvodor.framework.NTCommonActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.vellarex.mobilepayment.ysh.LifeRun;
import com.vellarex.mobilepayment.ysh.LifeServiceActivity;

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
 * Job 85, binding a card to a service item (item 020011): the life-payment home opens the item's
 * BindCardView page in the framework's page host, titled by the item, with its phone-number field.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class BindCardViewTest {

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
	public void itemOpensTheBindCardPage() {
		LifeServiceActivity life = LifeRun.openLifePayments(StartRun.launch());
		LifeRun.tapItem(life, "服务项目绑卡");
		NTCommonActivity page = LifeRun.awaitActivity(NTCommonActivity.class, 10);
		assertNotNull("the item's page opens", page);
		assertEquals("服务项目绑卡", ((TextView) page.findViewById(com.symetor.mbs.R.id._top_view_2_title_tv)).getText().toString());
		View phone = page.findViewById(R.id.phone_number);
		assertNotNull("the phone-number field", phone);
		assertTrue(page.findViewById(R.id.button_submit).hasOnClickListeners());
	}
}
