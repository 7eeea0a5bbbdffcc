package com.symetor.nfc_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import standin.bank.BankServer;
import standin.bank.TestBank;
import standin.card.PbocCard;

/**
 * Reading a bank IC card over NFC (life-payment item P01013 金融IC卡): the card is held to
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
		NfcRoute.nfcOn();
	}

	@After
	public void stopServer() {
		server.stop();
		ShadowCardIsoDep.card = null;
	}

	@Test
	public void cardNumberBalanceAndLogShow() {
		ActivityController<Activity> reader = NfcRoute.openReader();
		Activity page = reader.get();
		NfcRoute.hold(reader, PbocCard.seeded());

		SecurityRoute.assertShown(page, "6217 0000 1000 1234 567");
		SecurityRoute.assertShown(page, "123.45元");
		page.findViewById(R.id.trade_record).performClick();
		Activity log = SecurityRoute.startActivity(SecurityRoute.nextStarted());
		SecurityRoute.assertShown(log, "15.00元");
		SecurityRoute.assertShown(log, "圈存");
		SecurityRoute.assertShown(log, "200.00元");
	}

	/** 账户查询 of the card read: its account's balance, after the card's PIN */
	@Test
	public void accountBalanceOfTheCardRead() {
		ActivityController<Activity> reader = NfcRoute.openReader();
		NfcRoute.hold(reader, PbocCard.seeded());
		SecurityRoute.assertShown(reader.get(), "123.45元");
		reader.get().findViewById(R.id.account_inquiry).performClick();
		Activity inquiry = NfcRoute.started(NFCMainAccountInquiryXiuGai.class).get();
		SecurityRoute.assertShown(inquiry, "6217 0000 1000 1234 567");
		((android.widget.EditText) inquiry.findViewById(R.id.passwordPlot)).setText("147258");
		inquiry.findViewById(R.id.titleRight).performClick();
		SecurityRoute.assertShown(inquiry, "52,380.50元");
	}

	/**
	 * 账户查询 opened again (the reader hands on no card then), its PIN typed and 查询 tapped before a
	 * card is held: the app asks for the card
	 */
	@Test
	public void accountInquiryBeforeTheCardIsHeld() {
		ActivityController<Activity> reader = NfcRoute.openReader();
		NfcRoute.hold(reader, PbocCard.seeded());
		SecurityRoute.assertShown(reader.get(), "123.45元");
		reader.get().findViewById(R.id.account_inquiry).performClick();
		NfcRoute.started(NFCMainAccountInquiryXiuGai.class);
		ShadowCardIsoDep.card = null;
		reader.get().findViewById(R.id.account_inquiry).performClick();
		Activity inquiry = NfcRoute.started(NFCMainAccountInquiryXiuGai.class).get();
		((EditText) inquiry.findViewById(R.id.passwordPlot)).setText("147258");
		inquiry.findViewById(R.id.titleRight).performClick();
		assertEquals("请把银行卡贴在手机背面", ShadowToast.getTextOfLatestToast());
	}

	/** a plain card held after a co-branded one on the same reader: no transit card shown for it */
	@Test
	public void plainCardAfterACoBrandedOne() {
		ActivityController<Activity> reader = NfcRoute.openReader();
		NfcRoute.hold(reader, PbocCard.coBranded());
		SecurityRoute.assertShown(reader.get(), "5810 1000 0000 1234 5678");
		reader.pause();
		NfcRoute.hold(reader, PbocCard.seeded());
		reader.resume();
		View transit = reader.get().findViewById(R.id.hangye_info);
		assertTrue("the transit card hidden", SecurityRoute.await(() -> transit.getVisibility() == View.GONE));
	}

	/** a card without a bank application (it knows none of the commands): the app's own message */
	@Test
	public void cardWithoutBankApplication() {
		ActivityController<Activity> reader = NfcRoute.openReader();
		NfcRoute.hold(reader, apdu -> new byte[] { 0x6A, (byte) 0x82 });
		SecurityRoute.awaitDialog("无法读取卡片信息，您可以尝试选择指定应用读取");
	}
}
