package com.symetor.creditcar.epaycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.creditcar.CardRoute;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * 龙卡e付卡 on the screens NewCreditServicesEnable leaves by default: the bound card first
 * and opened (SJEF03), the unbound one to add; the single limit and the CVV2 need the SMS code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class EPayCardTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
		CardRoute.loggedOut();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** the card rows once the first one shows its data */
	private static ViewGroup cards(MainActivity main) {
		EPayCardMainActivity page = CardRoute.page(main, EPayCardMainActivity.class);
		ViewGroup cards = (ViewGroup) page.findViewById(R.id.epaycard_main_layout);
		assertTrue("the cards are listed", StartRun.await(() -> cards.getChildCount() == 2
				&& cards.getChildAt(0).findViewById(R.id.llay_epay_detail).getVisibility() == View.VISIBLE));
		View first = cards.getChildAt(0);
		assertEquals("20000元", text(first, R.id.tv_epay_single_amount));
		assertEquals("5000元", text(first, R.id.tv_epay_limit));
		assertEquals("所有消费类交易", text(first, R.id.tv_epay_transfer_type));
		assertTrue(((ToggleButton) first.findViewById(R.id.btn_epay_sms_switch)).isChecked());
		return cards;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void editLimit(View card, String amount) {
		card.findViewById(R.id.btn_smallpay_edit).performClick();
		((EditText) card.findViewById(R.id.edt_epay_limit)).setText(amount);
		card.findViewById(R.id.llay_epaycard_header).performClick();
	}

	@Test
	public void singleLimitChangedWithTheSmsCode() {
		MainActivity main = CardRoute.open("龙卡e付卡", CardRoute.ZHANG);
		View card = cards(main).getChildAt(0);
		editLimit(card, "3000");
		CardRoute.confirmSmsCode(server, CardRoute.ZHANG);
		assertTrue("new limit: " + text(card, R.id.tv_epay_limit),
				StartRun.await(() -> "3000元".equals(text(card, R.id.tv_epay_limit))));
		CardRoute.assertNoDialog();
	}

	@Test
	public void limitAboveTheCreditLimitCvvAndTheUnboundCard() {
		MainActivity main = CardRoute.open("龙卡e付卡", CardRoute.ZHANG);
		ViewGroup cards = cards(main);
		View card = cards.getChildAt(0);
		editLimit(card, "30000");
		CardRoute.dialog("交易限额不能超过信用额度").dismiss();

		card.findViewById(R.id.tv_epay_show).performClick();
		CardRoute.confirmSmsCode(server, CardRoute.ZHANG);
		assertTrue(StartRun.await(() -> "371".equals(text(card, R.id.tv_epay_cvv))));
		assertEquals("11/28(月/年)", text(card, R.id.tv_epay_expiry));
		assertEquals("4367420010009876543", text(card, R.id.tv_expandable_item_title));

		assertEquals(View.VISIBLE, cards.getChildAt(1).findViewById(R.id.btn_add_card).getVisibility());
	}
}
