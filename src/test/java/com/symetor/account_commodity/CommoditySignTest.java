package com.symetor.account_commodity;

import com.brinolin.main.R;
import com.symetor.account_commodity.market.AccountCommodityActivity;
import com.symetor.account_commodity.signment.AccCommoditySignManagementMainActivity;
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

import standin.bank.BankData;
import standin.bank.BankServer;
import standin.bank.CommodityBook;

/**
 * Account commodities signing (job 55): the signed card and mobile from the bank, and
 * cancelling refused while positions are held.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class CommoditySignTest {

	private static BankServer server;

	@BeforeClass
	public static void servers() throws IOException {
		server = FxRoute.servers();
	}

	private static CommodityBook.Customer zhang() {
		BankData data = server.data();
		return data.fx.commodity.customer(data.findCustomer("zhangsan"));
	}

	private static AccCommoditySignManagementMainActivity management(MainActivity main) {
		AccountCommodityActivity home = FxRoute.page(main, AccountCommodityActivity.class);
		FxRoute.tap(home, R.id.ll_signment);
		AccCommoditySignManagementMainActivity signed = FxRoute.page(main, AccCommoditySignManagementMainActivity.class);
		// the signed card, its last four digits
		FxRoute.assertContains(signed, zhang().acctNo.substring(zhang().acctNo.length() - 4));
		return signed;
	}

	@Test
	public void cancellingWithPositionsHeldIsRefused() {
		MainActivity main = FxRoute.openLoggedIn("t_zhsp");
		AccCommoditySignManagementMainActivity signed = management(main);
		FxRoute.click(signed.getWindow().getDecorView(), "解除签约");
		FxRoute.dialog(signed.getString(R.string.cancel_sign));
	}
}
