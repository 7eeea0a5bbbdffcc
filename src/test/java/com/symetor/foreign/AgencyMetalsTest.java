package com.symetor.foreign;

import static org.junit.Assert.assertTrue;

import com.symetor.android.mif.R;
import com.symetor.biz.MainActivity;
import com.symetor.btwapview.ui.BTCBankActivity;
import com.symetor.foreign.ppmetals.PPMetalsAccListAct;
import com.symetor.foreign.ppmetals.PPMetalsDetailAct;
import com.symetor.foreign.ppmetals.PPMetalsInfoAct;
import com.symetor.foreign.ppmetals.PPMetalsMainAct;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.mpcnewtouch.market.MarketDataManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.List;

import standin.bank.BankData;
import standin.bank.BankServer;
import standin.bank.InvestData;
import standin.quote.QuoteMarket;

/**
 * Agency precious metals (menu t_dlgjs): the quote connection opens the native screen,
 * whose products come from the bank (NQYX03) and their prices from the quote socket; a product's
 * page draws its K-line from the bars the socket sends. The watch list's detail (nothing in the app
 * opens it; started by its own intent) shows the product last opened, with its chart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class AgencyMetalsTest {

	private static BankServer server;

	@BeforeClass
	public static void servers() throws IOException {
		server = FxRoute.servers();
	}

	/** whether the page shows a price within the day's range of the stand-in's instrument */
	private static boolean showsPriceOf(PPMetalsMainAct page, String code) {
		QuoteMarket.Quote q = QuoteMarket.quote(QuoteMarket.instrument(code));
		List<String> texts = StartRun.visibleTexts(page.getWindow().getDecorView());
		for (String t : texts) {
			try {
				double p = Double.parseDouble(t);
				if (p >= q.low - q.instrument.spread && p <= q.high + q.instrument.spread) {
					return true;
				}
			} catch (NumberFormatException notAPrice) {
				// a label
			}
		}
		return false;
	}

	@Test
	public void productsShowTheQuoteSocketsPricesAndOpenTheirChart() {
		MainActivity main = FxRoute.openLoggedIn("t_dlgjs");
		PPMetalsMainAct page = FxRoute.page(main, PPMetalsMainAct.class);
		FxRoute.assertContains(page, "Au99.99");
		assertTrue(StartRun.visibleTexts(page.getWindow().getDecorView()).toString(),
				FxRoute.await(() -> showsPriceOf(page, "Au99.99")));

		FxRoute.click(page.getWindow().getDecorView(), "Au99.99");
		PPMetalsDetailAct detail = FxRoute.page(main, PPMetalsDetailAct.class);
		FxRoute.assertContains(detail, "黄金99.99(Au99.99)");
		// the day bars and today's minute line the quote socket sent for the product
		assertTrue("day bars", FxRoute.await(() -> {
			java.util.Map<Long, ?> bars = MarketDataManager.getInstance().store.getKlineMap("SGE", "Au99.99", "9");
			return bars != null && bars.size() > 10;
		}));
		assertTrue("minute line", FxRoute.await(() -> {
			java.util.Map<Long, ?> points = MarketDataManager.getInstance().store.getMinuteMap("SGE", "Au99.99", "20");
			return points != null && points.size() > 0;
		}));
	}

	@Test
	public void myAccountChoosesASignedCardAndShowsItsFundsAndHoldings() {
		MainActivity main = FxRoute.openLoggedIn("t_dlgjs");
		FxRoute.tap(FxRoute.page(main, PPMetalsMainAct.class), R.id.openMyAcc);
		// both signed cards are offered (NQYX01), the salary card is chosen (NQYX02)
		PPMetalsAccListAct choice = FxRoute.page(main, PPMetalsAccListAct.class);
		FxRoute.assertContains(choice, "备用卡");
		FxRoute.click(choice.getWindow().getDecorView(), "工资卡");
		BTCBankActivity menu = FxRoute.page(main, BTCBankActivity.class);
		FxRoute.click(menu.getWindow().getDecorView(), "持仓及资金查询");
		BankData bank = server.data();
		BankData.Account salary = bank.findAccount(bank.findCustomer("zhangsan"), "6217000010001234567");
		String funds = "可用资金：" + InvestData.money(salary.balance()) + "元";
		assertTrue(funds, FxRoute.await(() -> {
			String shown = StartRun.visibleTexts(FxRoute.page(main, BTCBankActivity.class).getWindow().getDecorView())
					.toString();
			return shown.contains(funds) && shown.contains("Au99.99：200.0000克") && shown.contains("Au(T+D)：1000.0000克")
					&& !shown.contains("Au99.95");
		}));
	}

	@Test
	public void aCustomerWithoutASignedCardIsToldToSignFirst() {
		MainActivity main = FxRoute.open("t_dlgjs");
		FxRoute.logInWhenAsked(main, "lisi", "b654321");
		FxRoute.tap(FxRoute.page(main, PPMetalsMainAct.class), R.id.openMyAcc);
		FxRoute.assertContains(FxRoute.page(main, PPMetalsInfoAct.class), "您尚未开通代理贵金属业务");
	}

	@Test
	public void theWatchListDetailShowsTheProductLastOpened() {
		MainActivity main = FxRoute.openLoggedIn("t_dlgjs");
		PPMetalsMainAct page = FxRoute.page(main, PPMetalsMainAct.class);
		FxRoute.click(page.getWindow().getDecorView(), "Au99.99");
		FxRoute.page(main, PPMetalsDetailAct.class);

		android.app.Activity detail = org.robolectric.Robolectric.buildActivity(
				com.symetor.attention_products.AccMentalxiangqingActivity.class,
				new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
						com.symetor.attention_products.AccMentalxiangqingActivity.class)).setup().get();
		FxRoute.assertContains(detail, "代理贵金属");
		FxRoute.assertContains(detail, "Au99.99");
	}
}
