package com.symetor.hce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.nfc.cardemulation.HostApduService;
import android.widget.ListView;

import com.brinolin.main.R;
import com.symetor.hce.EcashPack.PBOCApp;
import com.symetor.hce.PBOCHCE.Activity.DeviceRootWarningActivity;
import com.symetor.hce.PBOCHCE.Activity.SetDefaultCardActivity;
import com.symetor.hce.PBOCHCE.Activity.TransHintActivity;
import com.symetor.hce.PBOCHCE.Activity.YunpaySettingActivity;
import com.symetor.hce.PBOCHCE.settings.HexUtil;
import com.symetor.hce.PBOCHCE.storage.LukRecord;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.setting.SecurityRoute;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import standin.bank.BankServer;
import standin.bank.TestBank;
import standin.card.CloudCardIssuer;

/**
 * The cloud card (云闪付): the bank issues the card to the phone's card emulation service
 * (PBOCApp, registered for the payment AIDs); the card settings, which nothing in the tree opens, start by
 * their own intents: made the preferred card, it gets its limited-use keys from the bank (HCE001), and a
 * reader's SELECT, GPO and READ RECORD reach the service; the payment setting keeps it from a locked phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class CloudCardTest {

	private static final String PAN = "6217000010001234567";
	private static final String PPSE = "00A404000E325041592E5359532E444446303100";

	private BankServer server;
	private PBOCApp card;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
		card = Robolectric.buildService(PBOCApp.class).create().get();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** a reader's command and the card's answer, as hex */
	private String send(String command) {
		return HexUtil.bytesToHex(card.processCommandApdu(HexUtil.hexToBytes(command), null)).toUpperCase();
	}

	private static <T extends android.app.Activity> T open(Class<T> cls) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("intentTag", "intentContent");
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** the bank issues the card, the customer makes it the preferred one, its keys arrive */
	private void issueAndPrefer() {
		for (byte[] command : CloudCardIssuer.importCommands(PAN, "ZHANG/SAN")) {
			assertEquals("9000", HexUtil.bytesToHex(card.processCommandApdu(command, null)));
		}
		SetDefaultCardActivity settings = open(SetDefaultCardActivity.class);
		SecurityRoute.assertShown(settings, "621700 **** 4567");
		((ListView) settings.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
		assertTrue("toast", SecurityRoute.await(() -> "已将尾号为4567的账户设为首选账户".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue("keys of the next ATC", SecurityRoute.await(() -> LukRecord.hasValidLuk(RuntimeEnvironment.getApplication(), PAN, 1)));
	}

	/** the phone routes the payment AIDs to the service its manifest registers */
	private static String routedAids() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ResolveInfo service = app.getPackageManager().resolveService(
				new Intent(HostApduService.SERVICE_INTERFACE).setPackage(app.getPackageName()), PackageManager.GET_META_DATA);
		assertEquals(PBOCApp.class.getName(), service.serviceInfo.name);
		XmlResourceParser xml = app.getResources().getXml(service.serviceInfo.metaData.getInt(HostApduService.SERVICE_META_DATA));
		StringBuilder aids = new StringBuilder();
		for (int e = xml.next(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
			if (e == XmlPullParser.START_TAG && "aid-filter".equals(xml.getName())) {
				aids.append(xml.getAttributeValue("http://schemas.android.com/apk/res/android", "name")).append(' ');
			}
		}
		return aids.toString();
	}

	@Test
	public void readerPaysWithThePreferredCard() throws Exception {
		assertTrue(routedAids().contains(CloudCardIssuer.AID));
		issueAndPrefer();
		assertTrue(send(PPSE).contains("4F08" + CloudCardIssuer.AID));
		assertTrue(send("00A4040008" + CloudCardIssuer.AID + "00").contains("9F3818" + CloudCardIssuer.PDOL));
		// TTQ, 12.00, no other amount, China, TVR, CNY, date, purchase, unpredictable number
		String gpo = send("80A80000238321" + "24800000" + "000000001200" + "000000000000" + "0156" + "0000000000" + "0156"
				+ "261214" + "00" + "03A1B2C3" + "00");
		assertTrue(gpo, gpo.startsWith("77") && gpo.contains("9F36020001") && gpo.contains("9F2608") && gpo.endsWith("9000"));
		assertEquals("6D00", send("00B2011400"));
		Intent hint = SecurityRoute.nextStarted();
		assertEquals(TransHintActivity.class.getName(), hint.getComponent().getClassName());
		TransHintActivity shown = Robolectric.buildActivity(TransHintActivity.class, hint).setup().get();
		SecurityRoute.assertShown(shown, "交易提醒");
		SecurityRoute.assertShown(shown, "￥ 12.00元");
		shown.findViewById(R.id.btnClose).performClick();
		assertTrue(shown.isFinishing());
	}

	/** the card's import and a card record (alias#holder#card#issuer#time) leave no card number or key in the system log */
	@Test
	public void importWritesNoCardDataToTheLog() throws Exception {
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream err = System.err;
		System.setErr(new PrintStream(log, true));
		try {
			for (byte[] command : CloudCardIssuer.importCommands(PAN, "ZHANG/SAN")) {
				assertEquals("9000", HexUtil.bytesToHex(card.processCommandApdu(command, null)));
			}
			byte[] record = ("首选卡#ZHANG/SAN#" + PAN + "#云杉银行#1765000000000").getBytes("UTF-8");
			assertEquals("9000", send("80EF8040" + String.format("%02X", record.length) + HexUtil.bytesToHex(record)));
		} finally {
			System.setErr(err);
		}
		assertFalse(log.toString(), log.toString().contains(PAN));
		assertFalse(log.toString(), log.toString().contains(HexUtil.bytesToHex(CloudCardIssuer.luk(PAN, 0)).toUpperCase()));
	}

	/** a rooted phone (test-keys build): the card answers no application and the risk warning shows */
	@Test
	public void rootedPhoneGetsTheRiskWarning() {
		issueAndPrefer();
		org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.class, "TAGS", "test-keys");
		assertEquals("6D00", send(PPSE));
		Intent warning = SecurityRoute.nextStarted();
		assertEquals(DeviceRootWarningActivity.class.getName(), warning.getComponent().getClassName());
		DeviceRootWarningActivity shown = Robolectric.buildActivity(DeviceRootWarningActivity.class, warning).setup().get();
		SecurityRoute.assertShown(shown, "风险提示");
	}

	/** 解锁屏幕支付: a locked phone's card answers no application; 点亮屏幕支付 lets it pay */
	@Test
	public void unlockedOnlySettingKeepsTheCardFromALockedPhone() {
		issueAndPrefer();
		YunpaySettingActivity setting = open(YunpaySettingActivity.class);
		shadowOf((KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE))
				.setinRestrictedInputMode(true);
		setting.findViewById(R.id.radioButtonUnlocked).performClick();
		assertEquals("6F05A503BF0C009000", send(PPSE));
		setting.findViewById(R.id.radioButtonLightup).performClick();
		assertEquals("点亮屏幕支付设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(send(PPSE).contains("4F08" + CloudCardIssuer.AID));
	}
}
