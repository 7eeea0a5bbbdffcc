package com.symetor.foreign;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.foreign.accmetals.AccMetalsIdInputAct;
import com.symetor.foreign.accmetals.AccMetalsInfoListAct;
import com.symetor.btwapview.ui.BTCBankActivity;
import com.symetor.foreign.accmetals.AccMetalsListAct;
import com.symetor.foreign.accmetals.AccMetalsNoticeAct;
import com.symetor.foreign.accmetals.AccMetalsOrderQueryAct;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

import standin.bank.BankData;
import standin.bank.BankServer;
import standin.bank.InvestData;

/**
 * Accumulation precious metals: from the paper-gold board's inquiry tab the bank asks
 * to confirm the certificate the fund account was opened with; the right one opens the metals
 * menu, an empty or wrong one shows its message; the menu's holdings and order queries show the
 * seeded account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class AccMetalsTest {

	private static BankServer server;

	@BeforeClass
	public static void servers() throws IOException {
		server = FxRoute.servers();
	}

	private static BankData.Customer zhang() {
		return server.data().findCustomer("zhangsan");
	}

	private static InvestData.FundAccount account() {
		return server.data().invest.fundAccount(zhang());
	}

	/** the seeded account's certificate is not confirmed yet */
	@Before
	public void notConfirmed() {
		synchronized (server.data()) {
			account().idChecked = false;
		}
	}

	/** as seeded again, for the fund tests of the same run */
	@After
	public void confirmed() {
		synchronized (server.data()) {
			account().idChecked = true;
		}
	}

	private static AccMetalsIdInputAct idInput(MainActivity main) {
		PaperGoldTradingMarketOldAct board = FxRoute.page(main, PaperGoldTradingMarketOldAct.class);
		FxRoute.tap(board, R.id.inquiryLayout);
		AccMetalsIdInputAct input = FxRoute.page(main, AccMetalsIdInputAct.class);
		// the certificate types from the bank
		FxRoute.assertContains(input, "居民身份证");
		return input;
	}

	private static AccMetalsListAct menu(MainActivity main) {
		AccMetalsIdInputAct input = idInput(main);
		FxRoute.type(input, R.id.foreign_accmetals_id_number_edt, zhang().idNo);
		FxRoute.tap(input, R.id.confirm_Btn);
		return FxRoute.page(main, AccMetalsListAct.class);
	}

	@Test
	public void theRightCertificateOpensTheMetalsMenu() {
		MainActivity main = FxRoute.openLoggedIn("t_zhgjs");
		AccMetalsListAct menu = menu(main);
		FxRoute.assertContains(menu, "成交查询");
		FxRoute.assertContains(menu, "持仓查询");
		assertTrue(account().idChecked);
	}

	@Test
	public void theMenuShowsTheHoldingsAndTodaysOpenOrders() {
		MainActivity main = FxRoute.openLoggedIn("t_zhgjs");
		AccMetalsListAct menu = menu(main);
		FxRoute.click(menu.getWindow().getDecorView(), "持仓查询");
		BTCBankActivity holdings = FxRoute.page(main, BTCBankActivity.class);
		// 12.5 g at the buy-back price
		FxRoute.assertContains(holdings, "积存金AU9999：12.5000克，参考市值"
				+ InvestData.money(account().metals.get("积存金AU9999").multiply(InvestData.DEPOSIT_BUY_PRICE)) + "元");
		FxRoute.click(holdings.getWindow().getDecorView(), "完成");
		FxRoute.click(FxRoute.page(main, AccMetalsListAct.class).getWindow().getDecorView(), "挂单查询");
		AccMetalsOrderQueryAct query = FxRoute.page(main, AccMetalsOrderQueryAct.class);
		FxRoute.tap(query, R.id.btn_query);
		BTCBankActivity orders = FxRoute.page(main, BTCBankActivity.class);
		FxRoute.assertContains(orders, "买入1.0000克，价格409.80元/克，未成交");
		assertFalse(StartRun.visibleTexts(orders.getWindow().getDecorView()).toString().contains("已成交"));
	}

	@Test
	public void theTradingNoticeIsAcceptedBeforeTheMenu() {
		synchronized (server.data()) {
			account().metalsAgreed = false;
		}
		try {
			MainActivity main = FxRoute.openLoggedIn("t_zhgjs");
			AccMetalsIdInputAct input = idInput(main);
			FxRoute.type(input, R.id.foreign_accmetals_id_number_edt, zhang().idNo);
			FxRoute.tap(input, R.id.confirm_Btn);
			AccMetalsNoticeAct notice = FxRoute.page(main, AccMetalsNoticeAct.class);
			FxRoute.assertContains(notice, "积存金以克为单位买卖");
			FxRoute.tap(notice, R.id.btn_next);
			FxRoute.assertContains(FxRoute.page(main, AccMetalsListAct.class), "持仓查询");
			assertTrue(account().metalsAgreed);
		} finally {
			synchronized (server.data()) {
				account().metalsAgreed = true;
			}
		}
	}

	@Test
	public void anEmptyOrWrongCertificateShowsItsMessage() {
		MainActivity main = FxRoute.openLoggedIn("t_zhgjs");
		AccMetalsIdInputAct input = idInput(main);
		FxRoute.tap(input, R.id.confirm_Btn);
		FxRoute.dialog("请输入证件号码").dismiss();
		FxRoute.type(input, R.id.foreign_accmetals_id_number_edt, "110101199001019999");
		FxRoute.tap(input, R.id.confirm_Btn);
		FxRoute.dialog("证件信息与客户信息不符");
		assertFalse(account().idChecked);
	}

	@Test
	public void theInformationMenuListsItsEntries() {
		android.app.Activity menu = org.robolectric.Robolectric.buildActivity(AccMetalsInfoListAct.class,
				new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), AccMetalsInfoListAct.class))
				.setup().get();
		FxRoute.assertContains(menu, "参考资讯");
		FxRoute.assertContains(menu, "市场行情");
	}
}
