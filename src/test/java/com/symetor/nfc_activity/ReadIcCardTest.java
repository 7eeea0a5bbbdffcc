package com.symetor.nfc_activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.setting.SecurityRoute;
import com.vellarex.mobilepayment.ysh.LifeRun;
import com.vellarex.mobilepayment.ysh.LifeServiceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.io.IOException;
import java.util.function.Function;

import standin.bank.BankServer;
import standin.bank.TestBank;
import standin.card.PbocCard;

/**
 * Reading a bank IC card over NFC (job 92, life-payment item P01013 金融IC卡): the card is held to
 * the phone, the app's PBOC kernel reads it, the card number and electronic-cash balance show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class,
		ShadowCardIsoDep.class })
public class ReadIcCardTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
		// a phone with NFC, switched on
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);
		ShadowNfcAdapter.setNfcHardwareExists(true);
		shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
	}

	@After
	public void stopServer() {
		server.stop();
		ShadowCardIsoDep.card = null;
	}

	/** from the launcher to the reader page: 悦生活, 生活缴费, the 金融IC卡 item */
	private ActivityController<Activity> openReader() {
		MainActivity main = StartRun.launch();
		LifeServiceActivity life = LifeRun.openLifePayments(main);
		LifeRun.tapItem(life, "金融IC卡");
		Intent started = SecurityRoute.nextStarted();
		@SuppressWarnings("unchecked")
		ActivityController<Activity> reader = Robolectric
				.buildActivity((Class<Activity>) SecurityRoute.classOf(started), started).setup();
		SecurityRoute.awaitDialog("请把金融IC卡贴在手机后面");
		return reader;
	}

	/** the card comes near the phone: the NFC service hands the app its tag */
	private static void hold(ActivityController<Activity> reader, PbocCard card) {
		hold(reader, card == null ? null : card::transceive);
	}

	private static void hold(ActivityController<Activity> reader, Function<byte[], byte[]> card) {
		ShadowCardIsoDep.card = card;
		reader.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG,
				ShadowCardIsoDep.isoDepTag()));
	}

	@Test
	public void cardNumberBalanceAndLogShow() {
		ActivityController<Activity> reader = openReader();
		Activity page = reader.get();
		hold(reader, PbocCard.seeded());

		SecurityRoute.assertShown(page, "6217 0000 1000 1234 567");
		SecurityRoute.assertShown(page, "123.45元");
		page.findViewById(R.id.trade_record).performClick();
		Activity log = SecurityRoute.startActivity(SecurityRoute.nextStarted());
		SecurityRoute.assertShown(log, "15.00元");
		SecurityRoute.assertShown(log, "圈存");
		SecurityRoute.assertShown(log, "200.00元");
	}

	/** a card without a bank application (it knows none of the commands): the app's own message */
	@Test
	public void cardWithoutBankApplication() {
		ActivityController<Activity> reader = openReader();
		hold(reader, apdu -> new byte[] { 0x6A, (byte) 0x82 });
		SecurityRoute.awaitDialog("无法读取卡片信息，您可以尝试选择指定应用读取");
	}
}
