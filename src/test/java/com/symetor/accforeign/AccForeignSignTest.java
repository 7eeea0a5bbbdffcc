package com.symetor.accforeign;

import static org.junit.Assert.assertEquals;

import com.brinolin.main.R;
import com.symetor.accforeign.signmanage.AccForeignCancelContractSuccessActivity;
import com.symetor.accforeign.signmanage.AccForeignSignBasicInfoActivity;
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
import standin.bank.TestBank;

/**
 * Account FX agreement (job 52): the signing's date and contact mobile, and the agreement
 * cancelled when nothing is held.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class AccForeignSignTest {

	private static BankServer server;

	@BeforeClass
	public static void servers() throws IOException {
		server = FxRoute.servers();
	}

	private static AccFxBook.Customer zhang() {
		BankData data = server.data();
		return data.fx.accFx.customer(data.findCustomer("zhangsan"));
	}

	@Test
	public void cancelTheAgreement() {
		MainActivity main = FxRoute.openLoggedIn("t_zhwh");
		AccForeignActivity home = FxRoute.page(main, AccForeignActivity.class);
		FxRoute.tap(home, R.id.layout_sign_manage);
		AccForeignSignBasicInfoActivity info = FxRoute.page(main, AccForeignSignBasicInfoActivity.class);
		// the contact mobile of the signing, its last four digits
		FxRoute.assertContains(info, zhang().tel.substring(7));
		FxRoute.tap(info, R.id.btn_cancel_sign);
		TestBank.findByText(FxRoute.dialog("立即解约"), "立即解约").performClick();

		FxRoute.page(main, AccForeignCancelContractSuccessActivity.class);
		FxRoute.await(() -> "02".equals(zhang().signStatus));
		assertEquals("02", zhang().signStatus);
	}
}
