package com.symetor.account_commodity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinolin.main.R;
import com.symetor.account_commodity.market.AccountCommodityActivity;
import com.symetor.account_commodity.swap.AccCommodityAutoSwapCancelConfirmActivity;
import com.symetor.account_commodity.swap.AccCommodityAutoSwapCancelSuccessActivity;
import com.symetor.account_commodity.swap.AccCommodityAutoSwapMainActivity;
import com.symetor.account_commodity.swap.AccCommodityAutoSwapSetActivity;
import com.symetor.account_commodity.swap.AccCommodityAutoSwapSetConfirmActivity;
import com.symetor.account_commodity.swap.AccCommodityAutoSwapSetSuccessActivity;
import com.symetor.account_commodity.swap.AccCommodityOntimeSwapConfirmActivity;
import com.symetor.account_commodity.swap.AccCommodityOntimeSwapInputActivity;
import com.symetor.account_commodity.swap.AccCommodityOntimeSwapMainActivity;
import com.symetor.account_commodity.swap.AccCommodityOntimeSwapSuccessActivity;
import com.symetor.account_commodity.swap.AccCommoditySwapMainActivity;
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
import java.math.BigDecimal;

import standin.bank.BankData;
import standin.bank.BankServer;
import standin.bank.CommodityBook;

/**
 * Account commodities swap: the held long crude oil swapped at once into another
 * variety at the stand-in's prices; an automatic swap set, then cancelled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class CommoditySwapTest {

	private static BankServer server;

	@BeforeClass
	public static void servers() throws IOException {
		server = FxRoute.servers();
	}

	private static CommodityBook.Position wtiLong() {
		BankData data = server.data();
		CommodityBook.Customer c = data.fx.commodity.customer(data.findCustomer("zhangsan"));
		return c.position(CommodityBook.variety("OILWTI27USD-C"), "L");
	}

	private static AccCommodityOntimeSwapInputActivity input(MainActivity main) {
		AccountCommodityActivity home = FxRoute.page(main, AccountCommodityActivity.class);
		FxRoute.tap(home, R.id.ll_swap);
		AccCommoditySwapMainActivity swap = FxRoute.page(main, AccCommoditySwapMainActivity.class);
		FxRoute.tap(swap, R.id.btn_next);
		AccCommodityOntimeSwapMainActivity holdings = FxRoute.page(main, AccCommodityOntimeSwapMainActivity.class);
		// the held long crude oil, with what may be swapped
		FxRoute.click(holdings.getWindow().getDecorView(), "美原油2701");
		AccCommodityOntimeSwapInputActivity input = FxRoute.page(main, AccCommodityOntimeSwapInputActivity.class);
		FxRoute.awaitText(input, R.id.curprice_tv);
		// the variety it swaps into and that one's price
		FxRoute.awaitText(input, R.id.teammercprice_tv);
		return input;
	}

	@Test
	public void swapPartOfTheHeldCrudeOil() {
		BigDecimal held = wtiLong().amount;
		MainActivity main = FxRoute.openLoggedIn("t_zhsp");
		AccCommodityOntimeSwapInputActivity input = input(main);
		FxRoute.type(input, R.id.mchamt_et, "5");
		FxRoute.tap(input, R.id.saleconfirm_bt);

		AccCommodityOntimeSwapConfirmActivity confirm = FxRoute.page(main, AccCommodityOntimeSwapConfirmActivity.class);
		FxRoute.awaitText(confirm, R.id.teammercprice_tv);
		FxRoute.tap(confirm, R.id.submitConvert_bt);

		AccCommodityOntimeSwapSuccessActivity done = FxRoute.page(main, AccCommodityOntimeSwapSuccessActivity.class);
		String amount = FxRoute.awaitText(done, R.id.amount);
		assertEquals(held.subtract(new BigDecimal("5")), wtiLong().amount);
		assertTrue(amount, amount.matches(".*\\d.*"));
	}

	@Test
	public void theAmountStaysWhenTheFieldLosesFocus() {
		MainActivity main = FxRoute.openLoggedIn("t_zhsp");
		AccCommodityOntimeSwapInputActivity input = input(main);
		android.widget.EditText amount = (android.widget.EditText) input.findViewById(R.id.mchamt_et);
		amount.requestFocus();
		FxRoute.type(input, R.id.mchamt_et, "5");
		amount.clearFocus();
		assertEquals("5", amount.getText().toString());
		FxRoute.tap(input, R.id.saleconfirm_bt);
		FxRoute.page(main, AccCommodityOntimeSwapConfirmActivity.class);
	}

	@Test
	public void moreThanHeldShowsItsMessage() {
		MainActivity main = FxRoute.openLoggedIn("t_zhsp");
		AccCommodityOntimeSwapInputActivity input = input(main);
		FxRoute.type(input, R.id.mchamt_et, "100000");
		FxRoute.tap(input, R.id.saleconfirm_bt);
		FxRoute.dialog(input.getString(R.string.commodity_sell_error));
	}

	private static CommodityBook.Customer zhang() {
		BankData data = server.data();
		return data.fx.commodity.customer(data.findCustomer("zhangsan"));
	}

	@Test
	public void setThenCancelAnAutomaticSwap() {
		MainActivity main = FxRoute.openLoggedIn("t_zhsp");
		FxRoute.tap(FxRoute.page(main, AccountCommodityActivity.class), R.id.ll_swap);
		AccCommoditySwapMainActivity swap = FxRoute.page(main, AccCommoditySwapMainActivity.class);
		FxRoute.tap(swap, R.id.swap_type_auto);
		FxRoute.tap(swap, R.id.btn_next);
		AccCommodityAutoSwapMainActivity list = FxRoute.page(main, AccCommodityAutoSwapMainActivity.class);
		// the crude oil products, none set: each offers to set it again
		FxRoute.assertContains(list, "布伦特原油2701自动转期");
		FxRoute.click(list.getWindow().getDecorView(), list.getString(R.string.commodity_restart));

		AccCommodityAutoSwapSetActivity set = FxRoute.page(main, AccCommodityAutoSwapSetActivity.class);
		FxRoute.tap(set, 2131493163);
		FxRoute.tap(set, 2131493121);
		AccCommodityAutoSwapSetConfirmActivity confirm = FxRoute.page(main, AccCommodityAutoSwapSetConfirmActivity.class);
		FxRoute.assertContains(confirm, "美原油2701");
		FxRoute.tap(confirm, 2131492930);
		AccCommodityAutoSwapSetSuccessActivity done = FxRoute.page(main, AccCommodityAutoSwapSetSuccessActivity.class);
		FxRoute.assertContains(done, done.getString(2131297734));
		assertEquals("01", zhang().autoSwaps.get("OILBRT27USD-C"));
		// back on the list, refreshed: the set product may be cancelled
		FxRoute.tap(done, 2131493012);
		FxRoute.tap(done, R.id.ccb_title_left_btn);
		FxRoute.tap(FxRoute.page(main, AccCommodityAutoSwapSetConfirmActivity.class), R.id.ccb_title_left_btn);
		FxRoute.tap(FxRoute.page(main, AccCommodityAutoSwapSetActivity.class), R.id.ccb_title_left_btn);
		list = FxRoute.page(main, AccCommodityAutoSwapMainActivity.class);
		FxRoute.click(list.getWindow().getDecorView(), "取消");

		AccCommodityAutoSwapCancelConfirmActivity cancel = FxRoute.page(main, AccCommodityAutoSwapCancelConfirmActivity.class);
		FxRoute.assertContains(cancel, "布伦特原油2701自动转期");
		FxRoute.tap(cancel, 2131492930);
		FxRoute.page(main, AccCommodityAutoSwapCancelSuccessActivity.class);
		assertEquals(null, zhang().autoSwaps.get("OILBRT27USD-C"));
	}
}
