package com.symetor.mobilepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.brinolin.main.R;
import com.symetor.hce.EcashPack.PBOCApp;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.mobilepay.ecash.ECashList;
import com.symetor.payment.PaymentSettings;
import com.symetor.setting.SecurityRoute;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;

import standin.bank.BankServer;
import standin.bank.TestBank;
import standin.card.CloudCardIssuer;

/**
 * The mobile-payment card pages, which nothing in the tree opens: each starts by its own intent as the
 * mobile-payment pages start each other (launchActivity's tag). About and service pages call the hotline, the
 * agreement page shows its agreement, the home-key service records a Home press for the pages' resume check, and
 * on a phone without mobile-payment cards the e-cash list and the card-binding query say so; with a cloud card the
 * query (IC5315, signed with the terminal's key) shows the account it is bound to; the city picker lists the cities of
 * its region dictionary and hands the one picked back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class MobilePayPagesTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	static <T extends Activity> T open(Class<T> cls, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("intentTag", "intentContent");
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	@Test
	public void aboutAndServicePagesCallTheHotline() {
		About2 about = open(About2.class);
		about.findViewById(R.id.btn_call_95533).performClick();
		SecurityRoute.press(SecurityRoute.awaitDialog("99999"), "呼叫");
		Intent call = SecurityRoute.nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:99999", call.getDataString());

		SecurityRoute.assertShown(about, "当前版本:V3.5.1");

		Service service = open(Service.class);
		service.findViewById(R.id.textView3).performClick();
		ContractUs contact = SecurityRoute.startActivity(SecurityRoute.nextStarted());
		contact.findViewById(R.id.btn_phone_call).performClick();
		assertEquals("tel:99999", SecurityRoute.nextStarted().getDataString());
	}

	@Test
	public void agreementPageShowsTheCardsAgreement() throws IOException {
		Xieyi page = open(Xieyi.class, "type", "credit");
		assertEquals("file:///android_asset/daijixieyi.htm",
				shadowOf((WebView) page.findViewById(R.id.jiejixieyi)).getLastLoadedUrl());
		page.getAssets().open("daijixieyi.htm").close();
	}

	@Test
	public void homeKeyIsRecorded() {
		PaymentSettings.homeFlag = false;
		Robolectric.buildService(HomeService.class).create().bind();
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		SecurityRoute.idle(100);
		assertTrue(PaymentSettings.homeFlag);
	}

	/** the bank issues the phone a cloud card of pan */
	private static void issueCloudCard(String pan) {
		PBOCApp card = Robolectric.buildService(PBOCApp.class).create().get();
		for (byte[] command : CloudCardIssuer.importCommands(pan, "ZHANG/SAN")) {
			card.processCommandApdu(command, null);
		}
	}

	@Test
	public void cloudCardShowsItsBinding() {
		issueCloudCard("6217000010001234567");
		QueryDpanXiuGai query = open(QueryDpanXiuGai.class);
		SecurityRoute.assertShown(query, "来源：龙卡云闪付");
		SecurityRoute.assertShown(query, "状态：正常");
		SecurityRoute.assertShown(query, "6217 0000 1000 1234 567");
	}

	@Test
	public void cloudCardOfNoAccountIsRefused() {
		issueCloudCard("6217000099990000001");
		open(QueryDpanXiuGai.class);
		SecurityRoute.press(SecurityRoute.awaitDialog("查询失败，请重试"), "确定");
		// the message closed, the next query's refusal shows again
		open(QueryDpanXiuGai.class);
		SecurityRoute.awaitDialog("查询失败，请重试");
	}

	@Test
	public void cityPickerHandsBackThePick() {
		CitySelectActivity picker = open(CitySelectActivity.class);
		ListView list = (ListView) picker.findViewById(R.id.citylist);
		SecurityRoute.assertShown(picker, "长沙市");
		assertEquals(18, list.getAdapter().getCount());
		((EditText) picker.findViewById(R.id.search_input_city)).setText("湘");
		assertTrue(SecurityRoute.await(() -> list.getAdapter().getCount() == 1));
		list.performItemClick(null, 0, 0);
		assertEquals("湘潭市", shadowOf(picker).getResultIntent().getStringExtra("cityName"));
		assertTrue(picker.isFinishing());
	}

	@Test
	public void withoutCardsThePagesSaySo() {
		ECashList ecash = open(ECashList.class);
		SecurityRoute.press(SecurityRoute.awaitDialog("无移动支付卡，请先申请"), "确定");
		assertTrue(ecash.isFinishing());
		QueryDpanXiuGai query = open(QueryDpanXiuGai.class);
		SecurityRoute.press(SecurityRoute.awaitDialog("您还未持有移动支付卡，请先申请移动支付卡"), "确定");
		assertTrue(query.isFinishing());
	}
}
