package com.symetor.creditcar.epaycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.creditcar.CardRoute;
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
 * 龙卡e付卡 on the new screens (NewCreditServicesEnable eDragonCard on): NewEPayCardMainActivity
 * with SJXE85; switching payments off needs no code, switching them on needs the SMS code
 * (SJXE84). MenuAction reads the parameter once, so this test has a sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class },
		instrumentedPackages = { "com.symetor.menu" })
public class NewEPayCardTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
		CardRoute.newCreditServices(server);
		CardRoute.loggedOut();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void paymentsOffAndOnWithTheSmsCode() {
		MainActivity main = CardRoute.open("龙卡e付卡", CardRoute.ZHANG);
		NewEPayCardMainActivity page = CardRoute.page(main, NewEPayCardMainActivity.class);
		ViewGroup cards = (ViewGroup) page.findViewById(R.id.linearLayout);
		assertTrue("the cards are listed", StartRun.await(() -> cards.getChildCount() == 2
				&& cards.getChildAt(0).findViewById(R.id.expand_content).getVisibility() == View.VISIBLE));
		View card = cards.getChildAt(0);
		assertEquals("20000元", ((TextView) card.findViewById(R.id.last_trade_amount_item)).getText().toString());
		assertEquals("所有消费类交易", ((TextView) card.findViewById(R.id.least_trade_money_item)).getText().toString());
		ToggleButton pay = (ToggleButton) card.findViewById(R.id.toggle_btn);
		View limits = card.findViewById(R.id.toggle_right_rl);
		assertTrue(pay.isChecked());

		pay.performClick();
		assertTrue("payments off", StartRun.await(() -> limits.getVisibility() == View.GONE));
		pay.performClick();
		CardRoute.confirmSmsCode(server, CardRoute.ZHANG);
		assertTrue("payments on", StartRun.await(() -> limits.getVisibility() == View.VISIBLE && pay.isChecked()));
		assertEquals("5000元", ((TextView) card.findViewById(R.id.last_trade_amount_more_item)).getText().toString());
	}
}
