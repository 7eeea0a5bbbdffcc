package com.symetor.thousand.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.account.AccountsRoute;
import com.symetor.biz.MainActivity;
import com.symetor.btwapview.WapRoute;
import com.symetor.business_appointment.BookingRoute;
import com.symetor.creditcar.CardRoute;
import com.symetor.creditcar.CreditCardRMBRepaymentActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.msgcenter.MsgRoute;
import com.symetor.msgcenter.YXMessageCenterActivity;
import com.symetor.msgcenter.view.YXPullDownView;
import com.symetor.setting.SecurityRoute;
import com.symetor.ui.widget.snackbar.SnackBarItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.Arrays;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Targeted offers: the credit-card repayment page reports the customer (EBD001) and
 * has the ad server pick the offers of the customer's tags; they are kept as the message
 * centre's 优惠消息 and shown on the home snack bar, and each opens the offers page with its
 * button (立即申请 of the card offer opens the card application, S31560).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class OffersTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
		CardRoute.loggedOut();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void offersOfTheCustomersTagsOpenFromTheMessageCentre() {
		// 李四 holds no credit card: the card offer and the quick-loan offer
		MainActivity main = CardRoute.open("人民币还款", CardRoute.LI);
		CreditCardRMBRepaymentActivity repay = CardRoute.page(main, CreditCardRMBRepaymentActivity.class);
		// the page asks for the offers on its own; the customer leaves it once the bar announces them
		offersBar();
		CardRoute.tap(repay, com.symetor.common.R.id.ccb_title_right_btn);
		assertTrue("back home", StartRun.await(() -> StartRun.home(main) != null));

		MsgRoute.moreMenu(main, R.id.more_menu_minemsg);
		YXMessageCenterActivity center = AccountsRoute.awaitPage(main, YXMessageCenterActivity.class);
		center.findViewById(R.id.button02).performClick();
		ListView offers = ((YXPullDownView) center.findViewById(R.id.youhui_pull_down_view)).getListView();
		BookingRoute.assertRow(center, offers, "快贷线上申请，随借随还");
		BookingRoute.assertRow(center, offers, "龙卡信用卡新客专享，申请即享首刷礼");
		AccountsRoute.click(offers, "龙卡信用卡新客专享，申请即享首刷礼");

		ThousandShowAct offer = AccountsRoute.awaitPage(main, ThousandShowAct.class);
		WebView web = (WebView) offer.findViewById(com.symetor.common.R.id.webview);
		shadowOf(web).getWebViewClient().onPageFinished(web, null);
		AccountsRoute.click(offer.getWindow().getDecorView(), "立即申请");
		WapRoute.page(main, "身份证号码：");
	}

	@Test
	public void homeSnackBarShowsTheOffers() {
		// 张三 holds the bank's credit card and a debit card
		MainActivity main = CardRoute.open("人民币还款", CardRoute.ZHANG);
		CardRoute.page(main, CreditCardRMBRepaymentActivity.class);
		PopupWindow[] bar = { offersBar() };
		String shown = ((TextView) bar[0].getContentView().findViewById(com.symetor.common.R.id.top_txt_one)).getText().toString();
		assertTrue(shown, Arrays.asList("开通信用卡自动还款，还款日不再操心", "信用卡现金分期，最长可分24期", "快贷线上申请，随借随还")
				.contains(shown));

		bar[0].getContentView().findViewById(com.symetor.common.R.id.top_view).performClick();
		ThousandShowAct offer = AccountsRoute.awaitPage(main, ThousandShowAct.class);
		SnackBarItem item = (SnackBarItem) offer.getIntent().getSerializableExtra("snackbean");
		assertEquals(shown, item.getContent());
		assertTrue(item.getUrl(), item.getUrl().startsWith("http://127.0.0.1:" + server.port() + "/ad/offer/"));
		assertTrue(StartRun.await(() -> !bar[0].isShowing()));
	}

	/** the home snack bar once it shows offers (those the ad server picked are kept by then) */
	private static PopupWindow offersBar() {
		PopupWindow[] bar = new PopupWindow[1];
		assertTrue("the snack bar shows", StartRun.await(() -> {
			SecurityRoute.idle(500);
			bar[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return bar[0] != null && bar[0].getContentView().findViewById(com.symetor.common.R.id.top_view) != null;
		}));
		return bar[0];
	}
}
