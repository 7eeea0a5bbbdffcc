package com.symetor.nfc_activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.brinolin.main.R;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.setting.SecurityRoute;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.math.BigDecimal;

import standin.bank.BankServer;
import standin.bank.TestBank;
import standin.card.PbocCard;

/**
 * Loading electronic cash onto a bank IC card (电子现金充值 on the card reader of life-payment
 * item P01013): amount and PIN typed, the card checked (P000154), the card's ARQC and the PIN checked
 * by the bank with the load (P001291), the account debited, the issuer's script written to the card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class,
		ShadowCardIsoDep.class })
public class ECashLoadTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
		NfcRoute.nfcOn();
	}

	@After
	public void stopServer() {
		server.stop();
		ShadowCardIsoDep.card = null;
	}

	/** the card read, 电子现金充值, amount and PIN typed, 充值 with the card still held */
	private static void load(PbocCard card, String amount, String pin) {
		ActivityController<Activity> reader = NfcRoute.openReader();
		NfcRoute.hold(reader, card);
		SecurityRoute.assertShown(reader.get(), "123.45元");
		reader.get().findViewById(R.id.ecash_charge).performClick();
		Activity page = NfcRoute.started(NFCECashChargeXiuGai.class).get();
		((EditText) page.findViewById(R.id.ecash_amount)).setText(amount);
		((EditText) page.findViewById(R.id.ecash_pin)).setText(pin);
		page.findViewById(R.id.charge_button).performClick();
	}

	@Test
	public void loadRaisesTheElectronicCash() {
		PbocCard card = PbocCard.seeded();
		load(card, "200", "147258");
		Activity done = NfcRoute.started(NFCQuancunActivity.class).get();
		SecurityRoute.assertShown(done, "200.00元");
		SecurityRoute.assertShown(done, "323.45元");
		assertEquals(32345, card.balanceFen);
		assertEquals(new BigDecimal("52180.50"), server.data().findAnyAccount(card.pan).balance());
	}

	@Test
	public void wrongPinIsRefused() {
		PbocCard card = PbocCard.seeded();
		load(card, "200", "111111");
		SecurityRoute.awaitDialog("密码错误，请重新输入");
		assertEquals(12345, card.balanceFen);
	}
}
