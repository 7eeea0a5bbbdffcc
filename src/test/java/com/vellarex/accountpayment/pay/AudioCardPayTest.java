package com.vellarex.accountpayment.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.vellarex.mobilepayment.ysh.LifeRun;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import standin.bank.BankData;
import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Paying by audio card: an order handed to PaymentActivity with audiopay=1 (no caller in
 * the tree sets it; the test hands in, from the life-payment page, the 燃气费 bill as the bill
 * confirmation builds it) is checked (A26100), the card is read through the microphone and the
 * payment's token fetched (AC0015), the PIN page names the account the card draws on (A26203) and
 * pays with the card's PIN (AC0017); a wrong PIN is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class AudioCardPayTest {

	private static BankServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		server = TestBank.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@After
	public void noSound() {
		ShadowAudioRecord.clearSource();
	}

	/** the 燃气费 bill G2024110001 as CommonPaymentInfoComfirmActivity hands it on, paid by audio card */
	private static AudioPayThreeActivity readCardForGasBill() {
		HashMap<String, String> order = new HashMap<String, String>();
		order.put("amount", "64.00");
		order.put("title", "燃气费");
		order.put("procity", "BEIJING 北京市");
		order.put("unit", "北京市燃气公司");
		order.put("txflag", "3");
		order.put("levytype", "1");
		order.put("branchid", "110000000");
		order.put("busn_flag", "1");
		order.put("ph_mer_flag", "2");
		order.put("merbranch", "110000000");
		order.put("merchantid", "");
		order.put("orderid", "123456");
		order.put("bill_item", "01003");
		order.put("bill_code", "110100003");
		order.put("netuser_id", "");
		order.put("func_code", "01003");
		order.put("contact_no", "G2024110001");
		order.put("flowno", "");
		order.put("branchcode", "110000000");
		order.put("audiopay", "1");
		PaymentActivity.getInstance(LifeRun.openLifePayments(StartRun.launch()), order);
		AudioCardPinTest.playCard(AudioCardPinTest.CARD);
		assertNotNull("the card is read", LifeRun.awaitActivity(AudioPayFirstActivity.class, 15));
		AudioCardPinTest.decodeFirstPiece();
		AudioPayThreeActivity three = LifeRun.awaitActivity(AudioPayThreeActivity.class, 15);
		assertNotNull("the PIN page opens for the card read", three);
		TextView extraCode = (TextView) three.findViewById(R.id.mobile_device_info);
		assertTrue("the 附加码 is shown", LifeRun.await(10, () -> extraCode.getText().toString().trim().length() == 5));
		return three;
	}

	private static void pay(AudioPayThreeActivity three, String pin) {
		((EditText) three.findViewById(R.id.payfive_ET_password)).setText(pin);
		((EditText) three.findViewById(R.id.payfirst_ETadditional)).setText(
				((TextView) three.findViewById(R.id.mobile_device_info)).getText().toString().trim());
		three.findViewById(R.id.payfive_button_confirm).performClick();
	}

	@Test
	public void orderIsPaidByTheAudioCard() {
		BankData bank = server.data();
		BankData.Account account = bank.findAnyAccount("6217000010001234567");
		BigDecimal before = account.balance();
		AudioPayThreeActivity three = readCardForGasBill();
		pay(three, "135790");
		CommonPaySuccessActivity done = LifeRun.awaitActivity(CommonPaySuccessActivity.class, 15);
		assertNotNull("the payment result is shown", done);
		List<String> texts = StartRun.visibleTexts(done.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("燃气费缴费成功") && texts.contains("64.00"));
		assertEquals(before.subtract(new BigDecimal("64.00")), account.balance());
		assertTrue(bank.findBill("G2024110001").isPaid());
	}

	@Test
	public void wrongPinIsRefused() {
		BankData.Account account = server.data().findAnyAccount("6217000010001234567");
		BigDecimal before = account.balance();
		pay(readCardForGasBill(), "111111");
		assertTrue(LifeRun.await(15, () -> LifeRun.latestDialogText().contains("音频卡密码错误")));
		assertNull(LifeRun.awaitActivity(CommonPaySuccessActivity.class, 1));
		assertEquals(before, account.balance());
	}
}
