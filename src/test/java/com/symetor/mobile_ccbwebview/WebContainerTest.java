package com.symetor.mobile_ccbwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.symetor.biz.MainActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.msgcenter.YXMessageCenterActivity;
import com.symetor.netbankphonepay.OrderInfoAct;
import com.symetor.setting.SecurityRoute;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * The web page container, opened by a news flash of 消息中心 > 快讯: the page's links go
 * through the URL intercepts the container registers: tel: dials (联系我行), mbspay:// hands a
 * net-bank payment to the order page, mbcclose:// closes the page; other links load in the page,
 * and only the bank's own pages get the pay bridge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class,
		ShadowGroupActivityGroup.class })
public class WebContainerTest {

	private static BankServer server;

	@BeforeClass
	public static void startBank() throws Exception {
		server = TestBank.start();
	}

	@AfterClass
	public static void stopBank() {
		server.stop();
	}

	@Test
	public void linksOfTheNewsPageGoThroughTheIntercepts() {
		MainActivity main = StartRun.launch();
		CCBWebviewActivity page = WebRoute.openNews(main, "谨防电信诈骗");
		String bank = "http://127.0.0.1:" + server.port() + "/";
		String url = shadowOf(WebRoute.webView(page)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(bank) && url.endsWith("1005"));
		SecurityRoute.assertShown(page, "消息详情");

		WebRoute.follow(page, "tel:95533");
		Intent dial = SecurityRoute.nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:95533", dial.getDataString());

		WebRoute.follow(page, bank + "notice/1005.html");
		assertEquals(bank + "notice/1005.html", shadowOf(WebRoute.webView(page)).getLastLoadedUrl());

		WebRoute.follow(page, "mbspay://netbank?payparam=8F3A21C7");
		OrderInfoAct order = SecurityRoute.awaitPage(main, OrderInfoAct.class);
		assertEquals("8F3A21C7", order.getIntent().getStringExtra("payParam"));
	}

	/** the pay bridge is there for the bank's own pages, not for a page of another site the news links to */
	@Test
	public void payBridgeIsOnlyForTheBanksPages() {
		MainActivity main = StartRun.launch();
		CCBWebviewActivity page = WebRoute.openNews(main, "谨防电信诈骗");
		shadowOf(WebRoute.webView(page)).pushEntryToHistory(shadowOf(WebRoute.webView(page)).getLastLoadedUrl());
		WebRoute.follow(page, "https://www.example.com/");
		shadowOf(WebRoute.webView(page)).pushEntryToHistory("https://www.example.com/");
		assertNull(shadowOf(WebRoute.webView(page)).getJavascriptInterface("mbcpay"));
		page.findViewById(1).performClick();
		assertNotNull(shadowOf(WebRoute.webView(page)).getJavascriptInterface("mbcpay"));
	}

	@Test
	public void closeLinkReturnsToTheMessageCentre() {
		MainActivity main = StartRun.launch();
		CCBWebviewActivity page = WebRoute.openNews(main, "谨防电信诈骗");
		WebRoute.follow(page, "mbcclose://");
		SecurityRoute.awaitPage(main, YXMessageCenterActivity.class);
	}

	/**
	 * The NFC pages' web container, which nothing in the app opens: started by its own intent with the
	 * page's address, it loads the page, follows the page's links and closes on 关闭.
	 */
	@Test
	public void nfcWebContainerStartedByItsIntent() {
		String page = "http://127.0.0.1:" + server.port() + "/shop/active/01";
		android.content.Intent intent = new android.content.Intent().setClassName(
				org.robolectric.RuntimeEnvironment.getApplication(), NFCCCBWebviewActivity.class.getName()).putExtra("url", page);
		NFCCCBWebviewActivity web = org.robolectric.Robolectric.buildActivity(NFCCCBWebviewActivity.class, intent).setup().get();
		android.webkit.WebView view = (android.webkit.WebView) web.findViewById(com.brinolin.main.R.id.webview);
		org.junit.Assert.assertEquals(page, org.robolectric.Shadows.shadowOf(view).getLastLoadedUrl());
		String shop = "http://127.0.0.1:" + server.port() + "/shop/active/02";
		org.robolectric.Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, shop);
		org.junit.Assert.assertEquals(shop, org.robolectric.Shadows.shadowOf(view).getLastLoadedUrl());
		com.symetor.creditcar.CardRoute.click(web.findViewById(com.brinolin.main.R.id.title_bar), "关闭");
		org.junit.Assert.assertTrue(web.isFinishing());
	}
}
