package com.symetor.mobilepay.erweima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.vellarex.scan.ScanCaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import standin.bank.BankServer;
import standin.bank.TestBank;
import standin.card.PbocCard;

/**
 * Card-less withdrawal by QR code (二维码取款): nothing in the tree opens the page, so it starts by
 * its own intent (a QR trade, as the app's pages start each other); the bank card is read over NFC, amount
 * and PIN typed, the withdrawal (801001) goes to the acquiring platform, and the page counting down to the
 * ATM scan shows the amount; at the ATM, 确定 opens the scanner and the ATM's code it reads goes to the platform
 * (801002), which hands the withdrawal to that ATM.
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
		// the count-down lives as long as the app's process; each test is a new run
		ErWeiMaOK.timer = null;
		// so is the one message the app's dialog helper shows at a time
		com.symetor.helper.DialogHelper.dismiss();
	}

	/** the page started by its intent, asking for the card */
	private static ActivityController<ErWeiMa_xiugai> open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErWeiMa_xiugai.class)
				.putExtra("intentTag", "intentContent").putExtra("tradetype", "erweima");
		ActivityController<ErWeiMa_xiugai> page = Robolectric.buildActivity(ErWeiMa_xiugai.class, intent).setup();
		SecurityRoute.awaitDialog("贴在手机背面");
		return page;
	}

	/** the page opened, the seeded card held to the phone, amount and PIN typed, 确认 */
	private static ActivityController<ErWeiMa_xiugai> withdraw(String amount, String pin) {
		ActivityController<ErWeiMa_xiugai> page = open();
		NfcRoute.hold(page, PbocCard.seeded());
		SecurityRoute.assertShown(page.get(), "6217***4567");
		((EditText) page.get().findViewById(R.id.amount_et)).setText(amount);
		((EditText) page.get().findViewById(R.id.password)).setText(pin);
		page.get().findViewById(R.id.confirm_btn).performClick();
		return page;
	}

	/** 确定 at the ATM: the app's scanner reads the ATM's code (its number, its stamp and the code's number) */
	private static void scan(Activity waiting, String atm) {
		scanCode(waiting, atm + "|" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "|2012734812492393213243");
	}

	/** 确定: the app's scanner reads code */
	private static void scanCode(Activity waiting, String code) {
		waiting.findViewById(R.id.erweima_ok_button).performClick();
		ShadowActivity.IntentForResult scanner;
		do {
			scanner = shadowOf(waiting).getNextStartedActivityForResult();
		} while (!ScanCaptureActivity.class.getName().equals(scanner.intent.getComponent().getClassName()));
		shadowOf(waiting).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("BILL_2DCODE", code));
	}

	@Test
	public void withdrawalWaitsForTheAtmScan() {
		withdraw("200", "147258");
		Activity waiting = NfcRoute.started(ErWeiMaOK.class).get();
		SecurityRoute.assertShown(waiting, "200元");
		SecurityRoute.idle(3000);
		String countdown = ((TextView) waiting.findViewById(R.id.erweima_countdown_text)).getText().toString();
		assertTrue(countdown, countdown.matches("请您在5\\d秒内前往我行自动柜员机扫描二维码进行取款"));
		scan(waiting, "110010001001");
		SecurityRoute.assertShown(NfcRoute.started(ErWeiMaScanOK.class).get(), "已通知自动柜员机，请在柜员机上取款");
	}

	/** a code that is no ATM's (no stamp, no number) is refused on the phone */
	@Test
	public void codeOfNoAtmIsRefused() {
		withdraw("200", "147258");
		scanCode(NfcRoute.started(ErWeiMaOK.class).get(), "https://shop.example/item/1");
		SecurityRoute.awaitDialog("二维码格式错误");
	}

	/** an empty amount and a short PIN are refused on the phone, an amount not in hundreds by the bank, an unknown ATM's code by the platform, then a scan again */
	@Test
	public void wrongFieldsAreRefused() {
		withdraw("", "147258");
		assertEquals("请先填写充值金额", ShadowToast.getTextOfLatestToast());
		withdraw("200", "1472");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.password_length_tips),
				ShadowToast.getTextOfLatestToast());
		ActivityController<ErWeiMa_xiugai> refused = withdraw("150", "147258");
		SecurityRoute.awaitDialog("交易金额非法");
		refused.pause().stop().destroy();
		withdraw("200", "147258");
		Activity waiting = NfcRoute.started(ErWeiMaOK.class).get();
		scan(waiting, "440600300067");
		SecurityRoute.press(SecurityRoute.awaitDialog("您扫描的ATM不存在或未开通二维码服务"), "确定");
		// the message closed, the next scan's refusal shows (the withdrawal's stamp went with the first scan)
		scan(waiting, "440600300067");
		SecurityRoute.awaitDialog("手机设备号交易信息匹配失败");
	}

	/** 确认 before the card is read: the page asks for the card */
	@Test
	public void confirmBeforeTheCardIsReadAsksForTheCard() {
		ErWeiMa_xiugai page = open().get();
		((EditText) page.findViewById(R.id.amount_et)).setText("200");
		((EditText) page.findViewById(R.id.password)).setText("147258");
		page.findViewById(R.id.confirm_btn).performClick();
		assertEquals("请先读取银行卡", ShadowToast.getTextOfLatestToast());
	}
}
