package com.symetor.mobile_ccbwebview;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.brinolin.main.R;
import com.symetor.account.AccountsRoute;
import com.symetor.biz.MainActivity;
import com.symetor.business_appointment.BookingRoute;
import com.symetor.msgcenter.MsgRoute;
import com.symetor.msgcenter.YXMessageCenterActivity;

/**
 * Test support for the web page container (CCBWebviewActivity): opened from the app's own route
 * (消息中心 > 快讯, a news flash), and the page's side of it: following a link (the WebView hands
 * the URL to the container's client) and calling the container's script bridge.
 */
public final class WebRoute {

	private WebRoute() {
	}

	/** From the home screen: 消息中心 > 快讯, the news flash titled news, shown in the web page container. */
	public static CCBWebviewActivity openNews(MainActivity main, String news) {
		MsgRoute.moreMenu(main, R.id.more_menu_minemsg);
		YXMessageCenterActivity center = AccountsRoute.awaitPage(main, YXMessageCenterActivity.class);
		center.findViewById(R.id.button03).performClick();
		BookingRoute.assertRow(center, R.id.kuaixun_listview, news);
		AccountsRoute.click(center.findViewById(R.id.kuaixun_listview), news);
		return AccountsRoute.awaitPage(main, CCBWebviewActivity.class);
	}

	public static WebView webView(CCBWebviewActivity page) {
		return (WebView) page.findViewById(R.id.ccbwebviewContentWebView);
	}

	/** The page follows a link to url: the WebView asks the container's client whether to load it. */
	public static void follow(CCBWebviewActivity page, String url) {
		WebView web = webView(page);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	/** The page's script calls the container's mbcpay.b2c(order) bridge (a shop hands its order over). */
	public static void payByBridge(CCBWebviewActivity page, String order) {
		((CCBWebviewActivity.PayBridge) shadowOf(webView(page)).getJavascriptInterface("mbcpay")).b2c(order);
	}
}
