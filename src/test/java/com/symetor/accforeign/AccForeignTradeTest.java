package com.symetor.accforeign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brinolin.main.R;
import com.symetor.accforeign.comprehensiveinquire.AccForeignHoldPositionListActivity;
import com.symetor.accforeign.comprehensiveinquire.AccForeignOneKeyClosePositionConfirmActivity;
import com.symetor.accforeign.comprehensiveinquire.AccForeignOneKeyClosePositionSuccessActivity;
import com.symetor.accforeign.comprehensiveinquire.AccForeignPendingOrderOpenPositionConfirmActivity;
import com.symetor.accforeign.comprehensiveinquire.AccForeignPendingOrderOpenPositionSuccessActivity;
import com.symetor.biz.MainActivity;
import com.symetor.foreign.FxRoute;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.math.BigDecimal;

import standin.bank.AccFxBook;
import standin.bank.BankData;
import standin.bank.BankServer;

/**
 * Account FX (menu t_zhwh): the pairs with the quote socket's prices, a pair's page and a
 * position opened at the market price on the margin account the page names; a pending opening
 * placed from the pair's page, all of a pair's positions closed at once; the refresh interval set;
 * without the bank's white list (whitelist_accountforeigncurrency off), the older pair pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class AccForeignTradeTest {

	private static BankServer server;

	@BeforeClass
	public static void servers() throws IOException {
		server = FxRoute.servers();
	}

	@After
	public void noneLeft() {
		zhang().positions.clear();
		zhang().orders.clear();
		zhang().deals.clear();
	}

	private static AccFxBook.Customer zhang() {
		BankData data = server.data();
		return data.fx.accFx.customer(data.findCustomer("zhangsan"));
	}

	/** the page of the followed pair 美元/人民币, priced by the quote socket */
	private static AccForeignCurrencyPairActivity pair(MainActivity main) {
		AccForeignActivity home = FxRoute.page(main, AccForeignActivity.class);
		FxRoute.click(home.getWindow().getDecorView(), "美元/人民币");
		return FxRoute.page(main, AccForeignCurrencyPairActivity.class);
	}

	private static AccForeignRealTimeOpenPositionEnterActivity enter(MainActivity main) {
		AccForeignCurrencyPairActivity pair = pair(main);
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

	@Test
	public void placeAPendingOpening() {
		MainActivity main = FxRoute.openLoggedIn("t_zhwh");
		FxRoute.tap(pair(main), R.id.linearLayout_pending_order_manage);
		AccForeignPendingOrderManageActivity manage = FxRoute.page(main, AccForeignPendingOrderManageActivity.class);
		// the pair against RMB opens long only; the reference is its price once quoted
		FxRoute.assertContains(manage, "开仓买入");
		android.widget.TextView quoted = (android.widget.TextView) manage.findViewById(R.id.ota_dt);
		FxRoute.await(() -> quoted.getText().toString().matches(".*\\d\\d:\\d\\d:\\d\\d.*"));
		BigDecimal ref = new BigDecimal(FxRoute.awaitText(manage, R.id.form_prc));
		String price = ref.subtract(new BigDecimal("0.0500")).toPlainString();
		String takeProfit = ref.add(new BigDecimal("0.1000")).toPlainString();
		FxRoute.type(manage, R.id.form_lot, "20");
		FxRoute.type(manage, R.id.entrst_prc, price);
		FxRoute.type(manage, R.id.entrst_mx_prf_clspos_prc, takeProfit);
		FxRoute.tap(manage, R.id.nextButton);

		AccForeignPendingOrderOpenPositionConfirmActivity confirm = FxRoute.page(main, AccForeignPendingOrderOpenPositionConfirmActivity.class);
		FxRoute.assertContains(confirm, "20手");
		FxRoute.tap(confirm, R.id.confirm_button);
		AccForeignPendingOrderOpenPositionSuccessActivity done = FxRoute.page(main, AccForeignPendingOrderOpenPositionSuccessActivity.class);
		FxRoute.assertContains(done, "挂单开仓成功");
		AccFxBook.Order order = zhang().orders.get(0);
		assertEquals("USD/CNY", order.pair);
		assertEquals("B", order.dir);
		assertEquals(20, order.lots.intValue());
		assertEquals(price, order.price);
		assertEquals(takeProfit, order.takeProfit);
		// 获利 (take the price when the market comes down to it)
		assertEquals("08", order.type);
	}

	@Test
	public void aPendingPriceTakesEditsWithinItsDecimals() {
		MainActivity main = FxRoute.openLoggedIn("t_zhwh");
		FxRoute.tap(pair(main), R.id.linearLayout_pending_order_manage);
		AccForeignPendingOrderManageActivity manage = FxRoute.page(main, AccForeignPendingOrderManageActivity.class);
		android.widget.EditText price = (android.widget.EditText) manage.findViewById(R.id.entrst_prc);
		// a digit put before the point of a price with its four decimals
		price.setText("7.1234");
		price.getText().insert(0, "1");
		assertEquals("17.1234", price.getText().toString());
		// pasted past the four decimals, a further digit is refused
		price.setText("7.123456");
		price.getText().append("1");
		assertEquals("7.123456", price.getText().toString());
	}

	@Test
	public void closeAllOfAPairAtOnce() {
		AccFxBook.Customer zhang = zhang();
		String margin = zhang.defaultMargin().id;
		zhang.positions.add(new AccFxBook.Position("P-all1", "USD/CNY", "B", new BigDecimal("20"), new BigDecimal("7.1000"), margin));
		zhang.positions.add(new AccFxBook.Position("P-all2", "USD/CNY", "B", new BigDecimal("10"), new BigDecimal("7.1500"), margin));
		BigDecimal balance = zhang.defaultMargin().balance;
		MainActivity main = FxRoute.openLoggedIn("t_zhwh");
		FxRoute.tap(pair(main), R.id.linearLayout_one_key_close);
		AccForeignOneKeyClosePositionConfirmActivity confirm = FxRoute.page(main, AccForeignOneKeyClosePositionConfirmActivity.class);
		assertEquals("30手", FxRoute.awaitText(confirm, R.id.buy_close_position_num));
		FxRoute.awaitText(confirm, R.id.tv_currency_buy_price);
		FxRoute.tap(confirm, R.id.btn_confirm);

		AccForeignOneKeyClosePositionSuccessActivity done = FxRoute.page(main, AccForeignOneKeyClosePositionSuccessActivity.class);
		String profit = FxRoute.awaitText(done, R.id.oneKeyClosePositionSuccessProfit);
		assertEquals("30手", FxRoute.awaitText(done, R.id.oneKeyClosePositionSuccessBuyNum));
		assertEquals(0, zhang.positions.size());
		// the profit shown is booked on the margin account
		assertEquals(balance.add(new BigDecimal(profit)), zhang.defaultMargin().balance);
	}

	@Test
	public void setTheRefreshInterval() {
		MainActivity main = FxRoute.openLoggedIn("t_zhwh");
		AccForeignActivity home = FxRoute.page(main, AccForeignActivity.class);
		FxRoute.assertContains(home, "刷新频率：实时");
		// the pairs loaded
		FxRoute.assertContains(home, "美元/人民币");
		FxRoute.tap(home, R.id.layout_auto_update);
		AccForeignAutoUpdateSettingActivity settings = FxRoute.page(main, AccForeignAutoUpdateSettingActivity.class);
		FxRoute.tap(settings, R.id.layout_refresh_frequency);
		com.symetor.invest.InvestRoute.pick("30秒");
		FxRoute.assertContains(settings, "30秒");
		// kept: the settings opened again show it
		FxRoute.tap(home, R.id.layout_auto_update);
		FxRoute.await(() -> com.symetor.mbs.main.StartRun.topPage(main, "home_id") != settings
				&& com.symetor.mbs.main.StartRun.topPage(main, "other_id") != settings);
		FxRoute.assertContains(FxRoute.page(main, AccForeignAutoUpdateSettingActivity.class), "30秒");
	}

	@Test
	public void withoutTheWhiteListTheOlderPairPagesShowThePositions() {
		server.data().commonParams.put("whitelist_accountforeigncurrency", "{\"strategyvalue\":\"1\"}");
		zhang().positions.add(new AccFxBook.Position("P-old", "USD/CNY", "B", new BigDecimal("20"),
				new BigDecimal("7.1000"), zhang().defaultMargin().id));
		try {
			MainActivity main = FxRoute.openLoggedIn("t_zhwh");
			AccForeignMbsActivity home = FxRoute.page(main, AccForeignMbsActivity.class);
			FxRoute.click(home.getWindow().getDecorView(), "美元/人民币元");
			AccForeignCurrencyPairMbsActivity pair = FxRoute.page(main, AccForeignCurrencyPairMbsActivity.class);
			// the followed pair
			FxRoute.assertContains(pair, "取消关注");
			FxRoute.tap(pair, R.id.linearLayout_hold_position);
			AccForeignHoldPositionListActivity list = FxRoute.page(main, AccForeignHoldPositionListActivity.class);
			FxRoute.assertContains(list, "P-old");
			FxRoute.assertContains(list, "20手");
		} finally {
			server.data().commonParams.put("whitelist_accountforeigncurrency", "{\"strategyvalue\":\"0\"}");
		}
	}

	@Test
	public void withoutTheWhiteListAPairIsUnfollowedThenFollowedAgain() {
		server.data().commonParams.put("whitelist_accountforeigncurrency", "{\"strategyvalue\":\"1\"}");
		String remark = zhang().remark;
		try {
			MainActivity main = FxRoute.openLoggedIn("t_zhwh");
			AccForeignMbsActivity home = FxRoute.page(main, AccForeignMbsActivity.class);
			FxRoute.click(home.getWindow().getDecorView(), "美元/人民币元");
			AccForeignCurrencyPairMbsActivity pair = FxRoute.page(main, AccForeignCurrencyPairMbsActivity.class);
			android.widget.TextView follow = (android.widget.TextView) pair.findViewById(R.id.btn_follow);
			FxRoute.assertContains(pair, "取消关注");
			FxRoute.tap(pair, R.id.btn_follow);
			assertTrue(FxRoute.await(() -> "关注".equals(follow.getText().toString())));
			assertFalse(zhang().remark.contains("USD/CNY"));
			// the same button follows it again
			FxRoute.tap(pair, R.id.btn_follow);
			assertTrue("followed again: " + follow.getText(), FxRoute.await(() -> "取消关注".equals(follow.getText().toString())));
			assertTrue(zhang().remark.contains("USD/CNY"));
		} finally {
			zhang().remark = remark;
			server.data().commonParams.put("whitelist_accountforeigncurrency", "{\"strategyvalue\":\"0\"}");
		}
	}
}
