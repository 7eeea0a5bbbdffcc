package com.symetor.foreign;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import com.brinolin.main.R;
import com.symetor.account_commodity.market.AccCommodityAutoUpdateSettingAct;
import com.symetor.biz.MainActivity;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.foreign.details.ForeignMarketSettingActivity;
import com.symetor.foreign.twowaytrade.NobleMetalSetAndHelpTimeDesAct;
import com.symetor.invest.InvestRoute;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

/**
 * Market settings (menu t_hqsz): the precious-metal quote refresh interval picked from
 * the list, shown and kept for the metal boards; the agency silver's interval with its help,
 * the account commodities' interval, and the FX board's own (its settings from its title).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class MarketSettingTest {

	@BeforeClass
	public static void servers() throws IOException {
		FxRoute.servers();
	}

	@Test
	public void pickTheMetalRefreshInterval() {
		MainActivity main = FxRoute.open("t_hqsz");
		MarketSettingAct settings = FxRoute.page(main, MarketSettingAct.class);
		FxRoute.click(settings.getWindow().getDecorView(), "黄金行情设置");

		ForeignSettingActivity metal = FxRoute.page(main, ForeignSettingActivity.class);
		String[] choices = metal.getResources().getStringArray(R.array.metal_interval);
		// never refreshed on its own until a choice is made
		assertEquals(choices[0], FxRoute.awaitText(metal, R.id.textView));
		FxRoute.tap(metal, R.id.button1);
		AlertDialog dialog = (AlertDialog) FxRoute.dialog(metal.getString(R.string.choice));
		ListView list = dialog.getListView();
		list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		assertEquals(choices[2], FxRoute.awaitText(metal, R.id.textView));
		// what the metal boards read for their refresh
		assertEquals("2", new PrefsReader(metal, "systeminfo_v2", Context.MODE_PRIVATE).getString("metal", null));
	}

	@Test
	public void pickTheAgencySilverIntervalAndReadItsHelp() {
		MainActivity main = FxRoute.open("t_hqsz");
		FxRoute.click(FxRoute.page(main, MarketSettingAct.class).getWindow().getDecorView(), "现货白银行情设置");

		MarketUpdateSettingAct silver = FxRoute.page(main, MarketUpdateSettingAct.class);
		assertEquals("实时", FxRoute.awaitText(silver, R.id.tv_interval));
		FxRoute.tap(silver, R.id.ll_interval);
		InvestRoute.pick("30秒");
		assertEquals("30秒", FxRoute.awaitText(silver, R.id.tv_interval));
		assertEquals("0.5", new PrefsReader(silver, "noble_metal", Context.MODE_PRIVATE).getString("metal_dlgjs", null));

		FxRoute.tap(silver, R.id.ll_interval_tip);
		NobleMetalSetAndHelpTimeDesAct help = FxRoute.page(main, NobleMetalSetAndHelpTimeDesAct.class);
		FxRoute.assertContains(help, "代理贵金属行情页面按所选间隔自动刷新报价");
	}

	@Test
	public void pickTheCommodityInterval() {
		MainActivity main = FxRoute.open("t_hqsz");
		FxRoute.click(FxRoute.page(main, MarketSettingAct.class).getWindow().getDecorView(), "账户商品行情刷新时间");

		AccCommodityAutoUpdateSettingAct commodity = FxRoute.page(main, AccCommodityAutoUpdateSettingAct.class);
		assertEquals("30秒", FxRoute.awaitText(commodity, R.id.acc_commodity_auto_update_value_text));
		FxRoute.tap(commodity, R.id.acc_commodity_auto_update_time_layout);
		InvestRoute.pick("2分钟");
		assertEquals("2分钟", FxRoute.awaitText(commodity, R.id.acc_commodity_auto_update_value_text));
		assertEquals(2, new PrefsReader(commodity, "acc_commodity", Context.MODE_PRIVATE).getInt("acc_commodity", 0));
	}

	@Test
	public void switchTheCommodityAutoUpdateOff() {
		MainActivity main = FxRoute.open("t_hqsz");
		FxRoute.click(FxRoute.page(main, MarketSettingAct.class).getWindow().getDecorView(), "账户商品行情刷新时间");

		AccCommodityAutoUpdateSettingAct commodity = FxRoute.page(main, AccCommodityAutoUpdateSettingAct.class);
		FxRoute.tap(commodity, R.id.acc_commodity_auto_update_toggle_button);
		// what the commodities' board reads for its refresh
		assertEquals("false", new PrefsReader(commodity, "acc_commodity", Context.MODE_PRIVATE).getString("acc_commodity_set", null));
	}

	@Test
	public void pickTheFxBoardIntervalFromTheBoard() {
		MainActivity main = FxRoute.open("t_whmm");
		ForeignTradingMarketActivity board = FxRoute.page(main, ForeignTradingMarketActivity.class);
		FxRoute.assertContains(board, "欧元/美元");
		FxRoute.tap(board, R.id.iv_top_right_btn);

		ForeignMarketSettingActivity fx = FxRoute.page(main, ForeignMarketSettingActivity.class);
		assertEquals("30秒", FxRoute.awaitText(fx, R.id.anc_refush_interval_text));
		FxRoute.tap(fx, R.id.anc_refush_interval_item);
		InvestRoute.pick("6秒");
		assertEquals("6秒", FxRoute.awaitText(fx, R.id.anc_refush_interval_text));
		assertEquals("0", new PrefsReader(fx, "systeminfo_v2", Context.MODE_PRIVATE).getString("foreign", null));

		// back on the board, it refreshes at the interval picked
		FxRoute.tap(fx, R.id.ccb_title_left_btn);
		FxRoute.assertContains(board, "刷新频率：6秒");
	}
}
