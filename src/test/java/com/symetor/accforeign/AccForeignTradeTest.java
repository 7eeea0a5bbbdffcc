package com.symetor.accforeign;

import static org.junit.Assert.assertEquals;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.foreign.FxRoute;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

import standin.bank.AccFxBook;
import standin.bank.BankData;
import standin.bank.BankServer;

/**
 * Account FX (job 50, menu t_zhwh): the pairs with the quote socket's prices, a pair's page and a
 * position opened at the market price on the margin account the page names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class AccForeignTradeTest {

	private static BankServer server;

	@BeforeClass
	public static void servers() throws IOException {
		server = FxRoute.servers();
	}

	private static AccFxBook.Customer zhang() {
		BankData data = server.data();
		return data.fx.accFx.customer(data.findCustomer("zhangsan"));
	}

	private static AccForeignRealTimeOpenPositionEnterActivity enter(MainActivity main) {
		AccForeignActivity home = FxRoute.page(main, AccForeignActivity.class);
		// the followed pair, priced by the quote socket
		FxRoute.click(home.getWindow().getDecorView(), "美元/人民币");
		AccForeignCurrencyPairActivity pair = FxRoute.page(main, AccForeignCurrencyPairActivity.class);
		FxRoute.tap(pair, R.id.linearLayout_buy_price);
		AccForeignRealTimeOpenPositionEnterActivity enter = FxRoute.page(main, AccForeignRealTimeOpenPositionEnterActivity.class);
		// the pair against RMB opens long only (SJ4035)
		FxRoute.assertContains(enter, "开仓买入");
		return enter;
	}

	@Test
	public void openALongPositionFromThePairList() {
		int before = zhang().positions.size();
		MainActivity main = FxRoute.openLoggedIn("t_zhwh");
		AccForeignRealTimeOpenPositionEnterActivity enter = enter(main);
		FxRoute.type(enter, R.id.et_acc_imprest, "20");
		FxRoute.tap(enter, R.id.btn_acc_next);

		AccForeignRealTimeOpenPositionConfimActivity confirm = FxRoute.page(main, AccForeignRealTimeOpenPositionConfimActivity.class);
		// the margin 20 lots take (SJ4036)
		FxRoute.awaitText(confirm, R.id.foreign_open_position_confirm_balance_text);
		// the pair by its currencies' names
		assertEquals("美元/人民币元", FxRoute.awaitText(confirm, R.id.foreign_open_position_product_name_text));
		FxRoute.tap(confirm, R.id.btn_confirm_open_position);

		AccForeignRealTimeOpenPositionSuccessActivity done = FxRoute.page(main, AccForeignRealTimeOpenPositionSuccessActivity.class);
		String id = FxRoute.awaitText(done, R.id.foreign_open_position_success_flow_num_text);
		assertEquals(before + 1, zhang().positions.size());
		AccFxBook.Position p = zhang().position(id);
		assertEquals("USD/CNY", p.pair);
		assertEquals(20, p.lots.intValue());
		FxRoute.assertContains(done, p.openPrice.toPlainString().substring(0, 4));
		// booked on the default (US dollar) margin account the page names: 20 lots of 100 dollars at 5%
		assertEquals(zhang().defaultMargin().id, p.marginId);
		assertEquals("100.00美元", FxRoute.awaitText(done, R.id.foreign_open_position_success_account_balance_text));
	}

	@Test
	public void tooFewLotsShowTheMinimum() {
		MainActivity main = FxRoute.openLoggedIn("t_zhwh");
		AccForeignRealTimeOpenPositionEnterActivity enter = enter(main);
		FxRoute.type(enter, R.id.et_acc_imprest, "5");
		FxRoute.tap(enter, R.id.btn_acc_next);
		FxRoute.dialog("交易数量小于单笔最低交易起点10手");
	}
}
