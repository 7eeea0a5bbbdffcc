package com.symetor.mobilepay.erweima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.nfc_activity.NfcRoute;
import com.symetor.nfc_activity.ShadowCardIsoDep;
import com.symetor.setting.SecurityRoute;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import standin.bank.BankServer;
import standin.bank.TestBank;
import standin.card.PbocCard;

/**
 * Card-less withdrawal by QR code (job 94, 二维码取款): nothing in the tree opens the page, so it starts by
 * its own intent (a QR trade, as the app's pages start each other); the bank card is read over NFC, amount
 * and PIN typed, the withdrawal (801001) goes to the acquiring platform, and the page counting down to the
 * ATM scan shows the amount.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class,
		ShadowCardIsoDep.class })
public class QrWithdrawalTest {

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

	/** the page started by its intent, the seeded card held to the phone, amount and PIN typed, 确认 */
	private static Activity withdraw(String amount, String pin) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErWeiMa_xiugai.class)
				.putExtra("intentTag", "intentContent").putExtra("tradetype", "erweima");
		ActivityController<ErWeiMa_xiugai> page = Robolectric.buildActivity(ErWeiMa_xiugai.class, intent).setup();
		SecurityRoute.awaitDialog("贴在手机背面");
		NfcRoute.hold(page, PbocCard.seeded());
		SecurityRoute.assertShown(page.get(), "6217***4567");
		((EditText) page.get().findViewById(R.id.amount_et)).setText(amount);
		((EditText) page.get().findViewById(R.id.password)).setText(pin);
		page.get().findViewById(R.id.confirm_btn).performClick();
		return page.get();
	}

	@Test
	public void withdrawalWaitsForTheAtmScan() {
		withdraw("200", "147258");
		Activity waiting = NfcRoute.started(ErWeiMaOK.class).get();
		SecurityRoute.assertShown(waiting, "200元");
		SecurityRoute.idle(3000);
		String countdown = ((TextView) waiting.findViewById(R.id.erweima_countdown_text)).getText().toString();
		assertTrue(countdown, countdown.matches("请您在5\\d秒内前往我行自动柜员机扫描二维码进行取款"));
	}

	/** an empty amount and a short PIN are refused on the phone, an amount not in hundreds by the bank */
	@Test
	public void wrongFieldsAreRefused() {
		withdraw("", "147258");
		assertEquals("请先填写充值金额", ShadowToast.getTextOfLatestToast());
		withdraw("200", "1472");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.password_length_tips),
				ShadowToast.getTextOfLatestToast());
		withdraw("150", "147258");
		SecurityRoute.awaitDialog("交易金额非法");
	}
}
