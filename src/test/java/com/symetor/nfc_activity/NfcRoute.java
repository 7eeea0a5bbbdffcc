package com.symetor.nfc_activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;

import com.symetor.biz.MainActivity;
import com.symetor.mbs.main.StartRun;
import com.symetor.setting.SecurityRoute;
import com.vellarex.mobilepayment.ysh.LifeRun;
import com.vellarex.mobilepayment.ysh.LifeServiceActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.util.function.Function;

import standin.card.PbocCard;

/**
 * Test support for the NFC pages: a phone with NFC switched on, the way to the card reader
 * (悦生活, 生活缴费, the 金融IC卡 item) and a card held to the phone.
 */
public final class NfcRoute {

	private NfcRoute() {
	}

	/** a phone with NFC, switched on */
	public static void nfcOn() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		ShadowNfcAdapter.setNfcHardwareExists(true);
		shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
	}

	/** from the launcher to the reader page, which asks for the card */
	public static ActivityController<Activity> openReader() {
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

	/** the next page of type cls the app started outside the groups (others started meanwhile are passed over) */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> started(Class<T> cls) {
		Intent intent;
		do {
			intent = SecurityRoute.nextStarted();
		} while (!cls.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** the card comes near the phone: the NFC service hands the page its tag */
	public static void hold(ActivityController<? extends Activity> page, PbocCard card) {
		hold(page, card == null ? null : card::transceive);
	}

	public static void hold(ActivityController<? extends Activity> page, Function<byte[], byte[]> card) {
		ShadowCardIsoDep.card = card;
		page.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG,
				ShadowCardIsoDep.isoDepTag()));
	}
}
