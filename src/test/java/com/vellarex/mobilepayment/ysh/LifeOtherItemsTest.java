package com.vellarex.mobilepayment.ysh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.brinolin.main.R;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.vellarex.mobilepayment.ysh.gcard.GCardActivity;
import com.vellarex.mobilepayment.ysh.insurance.InsurancePayActivity;
import com.vellarex.mobilepayment.ysh.qpay.QPayActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

import standin.bank.BankData;
import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * The life-payment home's other groups (悦生活 plate: 娱乐出行, 更多服务): a game card and its
 * face value chosen from the bank's lists (NYX001/NYX002) and QQ coins for a number, paid on to the
 * payment's result; an insurance premium queried by its policy number, on to the payment's
 * confirmation page. The cinema tickets' page opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class LifeOtherItemsTest {

	private static BankServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		server = TestBank.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static void tapRow(android.app.Activity page, int listId, String text) {
		ListView list = (ListView) page.findViewById(listId);
		assertTrue(text + " listed", LifeRun.await(10, () -> list.getAdapter() != null && row(list, text) >= 0));
		int i = row(list, text);
		list.performItemClick(null, i, i);
	}

	private static int row(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
				return i;
			}
		}
		return -1;
	}

	private static List<String> confirmed() {
		CommonPaymentInfoComfirmActivity confirm = LifeRun.awaitActivity(CommonPaymentInfoComfirmActivity.class, 10);
		assertNotNull("the payment is shown for confirmation", confirm);
		return StartRun.visibleTexts(confirm.getWindow().getDecorView());
	}

	/**
	 * from the confirmation page, logged in, paid from the first account listed with the SMS code
	 * (a credit card's security code and expiry typed too): the result's texts
	 */
	private static List<String> paid(boolean creditCard) {
		CommonPaymentInfoComfirmActivity confirm = LifeRun.awaitActivity(CommonPaymentInfoComfirmActivity.class, 10);
		confirm.findViewById(R.id.result_agree).performClick();
		LifeRun.logIn(confirm, "zhangsan", "a123456");
		BankAccountListActivity accounts = LifeRun.awaitActivity(BankAccountListActivity.class, 10);
		assertNotNull("the paying account is chosen next", accounts);
		accounts.findViewById(R.id.confirm_paybank_btn).performClick();
		CommonPhoneBankActivity sms = LifeRun.awaitActivity(CommonPhoneBankActivity.class, 15);
		assertNotNull("the SMS code is asked for", sms);
		if (creditCard) {
			((EditText) sms.findViewById(R.id.tv_card_security_code)).setText("123");
			((EditText) sms.findViewById(R.id.tv_card_validity)).setText("1228");
		}
		((EditText) sms.findViewById(com.symetor.android.mif.R.id.et_checkcode)).setText(server.data().lastSmsTo("13800138000").code);
		sms.findViewById(R.id.btn_confirm).performClick();
		CommonPaySuccessActivity done = LifeRun.awaitActivity(CommonPaySuccessActivity.class, 15);
		assertNotNull("the payment result is shown", done);
		return StartRun.visibleTexts(done.getWindow().getDecorView());
	}

	@Test
	public void gameCardIsBoughtByCreditCard() {
		BankData.Account card = server.data().findAnyAccount("4367420010009876543");
		BigDecimal before = card.balance();
		LifeServiceActivity life = LifeRun.openLifePlate(StartRun.launch(), "娱乐出行", "游戏点卡");
		LifeRun.tapItem(life, "游戏点卡");
		GCardActivity cards = LifeRun.awaitActivity(GCardActivity.class, 10);
		assertNotNull("the game cards open", cards);
		tapRow(cards, R.id.ysh_gcard_list, "盛大游戏一卡通");
		tapRow(cards, R.id.ysh_gcard_list, "盛大卡50元  50元");
		List<String> texts = confirmed();
		assertTrue(texts.toString(), texts.contains("盛大卡50元") && texts.contains("50") && texts.contains("49.00"));
		List<String> result = paid(true);
		assertTrue(result.toString(), result.contains("游戏点卡缴费成功") && result.contains("49.00"));
		assertEquals(before.subtract(new BigDecimal("49.00")), card.balance());
	}

	@Test
	public void cinemaTicketsOpen() {
		LifeServiceActivity life = LifeRun.openLifePlate(StartRun.launch(), "娱乐出行", "电影票");
		LifeRun.tapItem(life, "电影票");
		CinemaTicketActivity tickets = LifeRun.awaitActivity(CinemaTicketActivity.class, 10);
		assertNotNull("the cinema tickets open", tickets);
		assertTrue(StartRun.visibleTexts(tickets.getWindow().getDecorView()).contains("电影票"));
		// the home's items carry no ticket sites of their own
		assertEquals(0, ((ListView) tickets.findViewById(R.id.bill_select_listview)).getAdapter().getCount());
	}

	@Test
	public void qqCoinsAreToppedUpForANumber() {
		BankData.Account account = server.data().findAnyAccount("6217000010001234567");
		BigDecimal before = account.balance();
		LifeServiceActivity life = LifeRun.openLifePlate(StartRun.launch(), "更多服务", "QQ充值");
		LifeRun.tapItem(life, "QQ充值");
		QPayActivity qpay = LifeRun.awaitActivity(QPayActivity.class, 10);
		assertNotNull("the QQ-coin page opens", qpay);
		qpay.findViewById(R.id.ysh_qpay_next).performClick();
		assertTrue(LifeRun.await(5, () -> LifeRun.latestDialogText().contains("请输入QQ号码")));
		((EditText) qpay.findViewById(R.id.ysh_qpay_account)).setText("10001234");
		((EditText) qpay.findViewById(R.id.ysh_qpay_amount)).setText("30");
		qpay.findViewById(R.id.ysh_qpay_next).performClick();
		List<String> texts = confirmed();
		assertTrue(texts.toString(), texts.contains("Q币充值") && texts.contains("QQ号码:") && texts.contains("10001234"));
		assertTrue(texts.toString(), texts.contains("30"));
		List<String> result = paid(false);
		assertTrue(result.toString(), result.contains("Q币充值缴费成功") && result.contains("30.00"));
		assertEquals(before.subtract(new BigDecimal("30.00")), account.balance());
	}

	@Test
	public void insurancePremiumByPolicyNumber() {
		LifeServiceActivity life = LifeRun.openLifePlate(StartRun.launch(), "更多服务", "保险缴费");
		LifeRun.tapItem(life, "保险缴费");
		InsurancePayActivity insurance = LifeRun.awaitActivity(InsurancePayActivity.class, 10);
		assertNotNull("the insurance page opens", insurance);
		((EditText) insurance.findViewById(R.id.ysh_insurance_policy)).setText("P1999");
		insurance.findViewById(R.id.ysh_insurance_query).performClick();
		// no bill of that number
		assertTrue(LifeRun.await(10, () -> LifeRun.dialogWith("查询失败，请重试") != null));
		((EditText) insurance.findViewById(R.id.ysh_insurance_policy)).setText("P2024110001");
		insurance.findViewById(R.id.ysh_insurance_query).performClick();
		List<String> texts = confirmed();
		assertTrue(texts.toString(), texts.contains("北京市人寿保险公司") && texts.contains("P2024110001"));
		assertTrue(texts.toString(), texts.contains("1200.00"));
	}
}
