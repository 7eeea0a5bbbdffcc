package com.symetor.foreign;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.foreign.twowaytrade.NobleMetalTradingMarketOldAct;
import com.symetor.foreign.twowaytrade.margin.NobleMetalMarginIntoConfirmAct;
import com.symetor.foreign.twowaytrade.margin.NobleMetalMarginIntoInputAct;
import com.symetor.foreign.twowaytrade.margin.NobleMetalMarginIntoSuccessAct;
import com.symetor.foreign.twowaytrade.margin.NobleMetalMarginMainAct;
import com.symetor.foreign.twowaytrade.margin.NobleMetalMarginOutConfirmAct;
import com.symetor.foreign.twowaytrade.margin.NobleMetalMarginOutInputAct;
import com.symetor.foreign.twowaytrade.margin.NobleMetalMarginOutSuccessAct;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.math.BigDecimal;

import standin.bank.BankData;
import standin.bank.BankServer;
import standin.bank.TwoWayBook;

/**
 * Two-way precious metals margin: the margin accounts from the board's margin tab, and
 * money moved from the signed card into the RMB one and back out to the card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class TwoWayMarginTest {

	private static BankServer server;

	@BeforeClass
	public static void servers() throws IOException {
		server = FxRoute.servers();
	}

	private static TwoWayBook.Customer zhang() {
		BankData data = server.data();
		return data.fx.twoWay.customer(data.findCustomer("zhangsan"));
	}

	private static BankData.Account card() {
		BankData data = server.data();
		return data.findAccount(data.findCustomer("zhangsan"), "6217000010001234567");
	}

	private static NobleMetalMarginIntoInputAct intoRmb(MainActivity main) {
		rmbRow(main, R.id.button_into);
		NobleMetalMarginIntoInputAct input = FxRoute.page(main, NobleMetalMarginIntoInputAct.class);
		// what the card holds, from the bank
		FxRoute.awaitText(input, R.id.tv_valiCount);
		return input;
	}

	/** opens the margin accounts from the board's margin tab and clicks a button of the RMB row */
	private static void rmbRow(MainActivity main, int button) {
		NobleMetalTradingMarketOldAct board = FxRoute.page(main, NobleMetalTradingMarketOldAct.class);
		FxRoute.tap(board, R.id.margin_button_layout);
		NobleMetalMarginMainAct margins = FxRoute.page(main, NobleMetalMarginMainAct.class);
		// the RMB margin account first, with its balance
		FxRoute.assertContains(margins, "人民币");
		ListView list = (ListView) margins.findViewById(R.id.noblemetal_margin_main_listview);
		View rmb = list.getChildAt(0);
		rmb.findViewById(button).performClick();
	}

	@Test
	public void moneyMovesFromTheCardIntoTheRmbMarginAccount() {
		BigDecimal margin = zhang().margins.get("S_CNY/C");
		BigDecimal money = card().balance();
		MainActivity main = FxRoute.openLoggedIn("t_sxjy");
		NobleMetalMarginIntoInputAct input = intoRmb(main);
		FxRoute.type(input, R.id.et_into_amount, "300");
		FxRoute.tap(input, R.id.btn_next);

		NobleMetalMarginIntoConfirmAct confirm = FxRoute.page(main, NobleMetalMarginIntoConfirmAct.class);
		FxRoute.tap(confirm, R.id.btn_sure);
		NobleMetalMarginIntoSuccessAct done = FxRoute.page(main, NobleMetalMarginIntoSuccessAct.class);
		FxRoute.assertContains(done, "300");
		assertEquals(margin.add(new BigDecimal("300")), zhang().margins.get("S_CNY/C"));
		assertEquals(money.subtract(new BigDecimal("300.00")), card().balance());
	}

	@Test
	public void moneyMovesFromTheRmbMarginAccountToTheCard() {
		BigDecimal margin = zhang().margins.get("S_CNY/C");
		BigDecimal money = card().balance();
		MainActivity main = FxRoute.openLoggedIn("t_sxjy");
		rmbRow(main, R.id.button_out);
		NobleMetalMarginOutInputAct input = FxRoute.page(main, NobleMetalMarginOutInputAct.class);
		FxRoute.type(input, R.id.record_info_amount, "120");
		FxRoute.tap(input, R.id.credit_common_confirm_btn);

		NobleMetalMarginOutConfirmAct confirm = FxRoute.page(main, NobleMetalMarginOutConfirmAct.class);
		FxRoute.tap(confirm, R.id.noblemetal_margin_out_confirm_button);
		NobleMetalMarginOutSuccessAct done = FxRoute.page(main, NobleMetalMarginOutSuccessAct.class);
		FxRoute.assertContains(done, "120");
		assertEquals(margin.subtract(new BigDecimal("120")), zhang().margins.get("S_CNY/C"));
		assertEquals(money.add(new BigDecimal("120.00")), card().balance());
	}

	@Test
	public void moreThanTheMarginHoldsIsRefused() {
		MainActivity main = FxRoute.openLoggedIn("t_sxjy");
		rmbRow(main, R.id.button_out);
		NobleMetalMarginOutInputAct input = FxRoute.page(main, NobleMetalMarginOutInputAct.class);
		FxRoute.type(input, R.id.record_info_amount, "99999999");
		FxRoute.tap(input, R.id.credit_common_confirm_btn);
		NobleMetalMarginOutConfirmAct confirm = FxRoute.page(main, NobleMetalMarginOutConfirmAct.class);
		FxRoute.tap(confirm, R.id.noblemetal_margin_out_confirm_button);
		FxRoute.dialog("保证金可用余额不足");
	}

	@Test
	public void emptyAmountShowsItsMessage() {
		MainActivity main = FxRoute.openLoggedIn("t_sxjy");
		NobleMetalMarginIntoInputAct input = intoRmb(main);
		FxRoute.tap(input, R.id.btn_next);
		FxRoute.dialog("请输入转入金额");
	}
}
