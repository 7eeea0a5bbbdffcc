package com.symetor.mobilepay.hangyechongzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.brinolin.main.R;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.nfc.bean.HangYeAppFetch;
import com.symetor.nfc.bean.HangYeAppInfo;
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
import java.math.BigDecimal;
import java.util.ArrayList;

import standin.bank.BankServer;
import standin.bank.TestBank;
import standin.card.PbocCard;

/**
 * Transit-card top-up: a co-branded card held to the IC-card reader (life payments, 金融IC卡)
 * shows its 岭南通 number and balance; 充值 takes an amount and the bank card's PIN, the platform
 * (IP1001) checks card and PIN, debits the account and sends the load commands, and the card's
 * purse is loaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class,
		ShadowCardIsoDep.class })
public class TransitTopUpTest {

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

	/** from the reader to the top-up page, the card's purse shown; amount and PIN typed, 支付 */
	private static void topUp(PbocCard card, String amount, String pin) {
		topUp(card::transceive, amount, pin);
	}

	private static void topUp(java.util.function.Function<byte[], byte[]> card, String amount, String pin) {
		ActivityController<Activity> reader = NfcRoute.openReader();
		NfcRoute.hold(reader, card);
		SecurityRoute.assertShown(reader.get(), "岭南通卡号：");
		SecurityRoute.assertShown(reader.get(), "5810 1000 0000 1234 5678");
		SecurityRoute.assertShown(reader.get(), "25.50元");
		reader.get().findViewById(R.id.select_card_operate).performClick();
		Activity page = NfcRoute.started(SelectCardActivityXiuGai.class).get();
		((EditText) page.findViewById(R.id.ccb_app_amount)).setText(amount);
		((EditText) page.findViewById(R.id.door_card_password_ccb)).setText(pin);
		page.findViewById(R.id.pay).performClick();
	}

	@Test
	public void topUpLoadsTheCard() {
		PbocCard card = PbocCard.coBranded();
		topUp(card, "50", "147258");
		Activity result = NfcRoute.started(HangYeChongZhiOkXiuGai.class).get();
		SecurityRoute.assertShown(result, "50.00元");
		SecurityRoute.assertShown(result, "75.50");
		assertEquals(7550, card.transit.balanceFen);
		assertEquals(new BigDecimal("52330.50"), server.data().findAnyAccount(card.pan).balance());
	}

	/**
	 * 补登: the card leaves while the load is written, so the result is uncertain; at the card's next
	 * top-up the bank finds the load paid but not on the card and writes it (FILBG), debiting nothing again
	 */
	@Test
	public void loadLostOnTheWayIsWrittenAtTheNextTopUp() {
		PbocCard card = PbocCard.coBranded();
		topUp(apdu -> {
			byte[] answer = card.transceive(apdu);
			if ((apdu[0] & 0xFF) == 0x80 && (apdu[1] & 0xFF) == 0x50) {
				// the card taken away once the load is initialized, before its credit
				ShadowCardIsoDep.card = null;
			}
			return answer;
		}, "50", "147258");
		NfcRoute.started(HangYeChongZhiOkXiuGai.class);
		SecurityRoute.awaitDialog("充值结果不确定");
		assertEquals(2550, card.transit.balanceFen);
		assertEquals(new BigDecimal("52330.50"), server.data().findAnyAccount(card.pan).balance());

		topUp(card::transceive, "30", "147258");
		NfcRoute.started(HangYeChongZhiOkXiuGai.class);
		Activity result = NfcRoute.started(HangYeBuDengOk.class).get();
		SecurityRoute.assertShown(result, "50.00元");
		SecurityRoute.assertShown(result, "75.50元");
		assertEquals(7550, card.transit.balanceFen);
		assertEquals(new BigDecimal("52330.50"), server.data().findAnyAccount(card.pan).balance());
	}

	/**
	 * the older top-up amount page, which nothing in the app opens: started by its own intent it takes
	 * an amount and refuses none
	 */
	@Test
	public void olderAmountPageStartedByItsIntent() {
		android.content.Intent intent = new android.content.Intent().setClassName(
				org.robolectric.RuntimeEnvironment.getApplication(), ReadHangyeAPPActivity.class.getName());
		Activity page = org.robolectric.Robolectric.buildActivity(ReadHangyeAPPActivity.class, intent).setup().get();
		page.findViewById(R.id.confirm).performClick();
		assertEquals("请确认金额", ShadowToast.getTextOfLatestToast());
	}

	/** the older amount page's 确认 with an amount opens the page that reads the paying bank card */
	@Test
	public void olderAmountPageGoesOnToTheCardRead() {
		HangYeAppInfo app = HangYeAppFetch.fetchFromJSON(RuntimeEnvironment.getApplication()).get(0);
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), ReadHangyeAPPActivity.class.getName())
				.putExtra("cardno", "5810 1000 0000 1234 5678").putExtra("balance", "25.50").putExtra("hangyeinfo", app);
		Activity page = Robolectric.buildActivity(ReadHangyeAPPActivity.class, intent).setup().get();
		((EditText) page.findViewById(R.id.moneyedittext)).setText("50");
		page.findViewById(R.id.confirm).performClick();
		Intent read = SecurityRoute.nextStarted();
		assertNotNull("the card-read page is declared", page.getPackageManager().resolveActivity(read, 0));
		SecurityRoute.startActivity(read);
		SecurityRoute.awaitDialog("贴在手机背面");
	}

	/** the transit cards kept in the app's database: its two rows with their limits */
	@Test
	public void transitCardsOfTheDatabase() {
		ArrayList<HangYeAppInfo> apps = HangYeAppFetch.fetchFromDb();
		assertEquals(2, apps.size());
		assertEquals("粤通卡", apps.get(0).hangyeName);
		assertEquals("5800", apps.get(0).areaCode);
		assertEquals("30000", apps.get(0).totalLimit);
		assertEquals("0", apps.get(0).budeng);
		assertEquals("湘通卡", apps.get(1).hangyeName);
	}

	@Test
	public void wrongPinIsRefused() {
		topUp(PbocCard.coBranded(), "50", "111111");
		SecurityRoute.awaitDialog("密码错误，请重新输入");
	}

	@Test
	public void amountOfOnlyAPointIsRefused() {
		topUp(PbocCard.coBranded(), ".", "147258");
		SecurityRoute.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("暂时只支持整元充值", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void amountMustBeMultipleOfTen() {
		topUp(PbocCard.coBranded(), "55", "147258");
		SecurityRoute.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("充值金额须为10元的倍数，请重新输入", ShadowToast.getTextOfLatestToast());
	}
}
