package com.symetor.accforeign;

import static org.junit.Assert.assertEquals;

import com.brinolin.main.R;
import com.symetor.accforeign.signmanage.AccForeignCancelContractSuccessActivity;
import com.symetor.accforeign.signmanage.AccForeignSignFirstAgreeActivity;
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
 * Account FX agreement: the signing's date and contact mobile, and the agreement
 * cancelled when nothing is held, refused while a position is open; signing through the agreement
 * pages (nothing in the app opens the first; started by its own intent) with a signable account and
 * the contact mobile (its customer notice read on the way), a mobile that is no mobile number
 * refused; the trading-signing page (nothing in the app starts it) started by its own intent.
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

	/** the next page the app started, built from its intent */
	private static android.app.Activity next() {
		android.content.Intent intent = com.symetor.mbs.main.StartRun.awaitStarted();
		try {
			@SuppressWarnings("unchecked")
			Class<? extends android.app.Activity> cls = (Class<? extends android.app.Activity>) Class
					.forName(intent.getComponent().getClassName());
			return org.robolectric.Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** logged in, the agreement pages from the first by its intent up to the signing's confirmation */
	private static void signThrough(String mobile) {
		zhang().signStatus = "02";
		com.symetor.account.AccountsRoute.logInFromHome(com.symetor.mbs.main.StartRun.launch());
		android.app.Activity first = org.robolectric.Robolectric.buildActivity(AccForeignSignFirstAgreeActivity.class,
				new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
						AccForeignSignFirstAgreeActivity.class)).setup().get();
		first.findViewById(R.id.btn_agree).performClick();
		android.app.Activity second = next();
		((android.widget.EditText) second.findViewById(R.id.acc_foreign_sign_confirm_edittxt)).setText("我已阅读并同意");
		second.findViewById(R.id.acc_foreign_sign_confirm_btn).performClick();
		android.app.Activity basic = next();
		FxRoute.assertContains(basic, "工资卡");
		// the customer notice, from the signing form
		basic.findViewById(R.id.rl_protocol).performClick();
		android.app.Activity notice = next();
		FxRoute.assertContains(notice, "账户外汇交易(模拟盘)客户须知");
		assertEquals("file:///android_asset/acc_foreign_sign_tip.html", org.robolectric.Shadows
				.shadowOf((android.webkit.WebView) notice.findViewById(R.id.wb_tips)).getLastLoadedUrl());
		((android.widget.EditText) basic.findViewById(R.id.et_phone)).setText(mobile);
		basic.findViewById(R.id.iv_check_agree).performClick();
		basic.findViewById(R.id.btn_next).performClick();
		android.app.Activity confirm = next();
		FxRoute.assertContains(confirm, mobile.substring(7));
		confirm.findViewById(R.id.btn_submit).performClick();
	}

	@Test
	public void signThroughTheAgreementPages() {
		signThrough("13900139000");
		android.app.Activity done = next();
		FxRoute.await(() -> "01".equals(zhang().signStatus));
		assertEquals("13900139000", zhang().tel);
		FxRoute.assertContains(done, java.time.LocalDate.now().toString().replace("-", "/"));
	}

	@Test
	public void aMobileThatIsNoNumberIsRefused() {
		signThrough("23900139000");
		next();
		FxRoute.dialog("联系电话格式不正确");
		assertEquals("02", zhang().signStatus);
	}

	@Test
	public void cancellingWithAnOpenPositionIsRefused() {
		zhang().signStatus = "01";
		MainActivity main = FxRoute.openLoggedIn("t_zhwh");
		FxRoute.tap(FxRoute.page(main, AccForeignActivity.class), R.id.layout_sign_manage);
		AccForeignSignBasicInfoActivity info = FxRoute.page(main, AccForeignSignBasicInfoActivity.class);
		FxRoute.assertContains(info, zhang().tel.substring(7));
		AccFxBook.Position held = new AccFxBook.Position("P-held", "EUR/USD", "B", java.math.BigDecimal.ONE,
				new java.math.BigDecimal("1.0800"), zhang().defaultMargin().id);
		zhang().positions.add(held);
		try {
			FxRoute.tap(info, R.id.btn_cancel_sign);
			TestBank.findByText(FxRoute.dialog("立即解约"), "立即解约").performClick();
			FxRoute.dialog("您有未平仓头寸或未成交挂单，不能解约");
			// the refusal leaves the agreement page, not a cancel-success page under it
			assertEquals(info, com.symetor.mbs.main.StartRun.topPage(main, "home_id"));
			assertEquals("01", zhang().signStatus);
		} finally {
			zhang().positions.remove(held);
		}
	}

	@Test
	public void theTradingSigningPageStartsByItsIntent() {
		android.content.Intent intent = new android.content.Intent().setClassName(
				org.robolectric.RuntimeEnvironment.getApplication(), "com.symetor.accforeign.AccForeignSignAccountForeignTradingActivity");
		android.app.Activity page = org.robolectric.Robolectric
				.buildActivity(AccForeignSignAccountForeignTradingActivity.class, intent).setup().get();
		FxRoute.assertContains(page, "外汇买卖");
	}
}
