package com.symetor.pay.ccbwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.symetor.mbs.main.StartRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;

import standin.bank.BankServer;
import standin.bank.TestBank;
import standin.bank.handlers.MerchantPayHandler;

/**
 * The payment SDK's web cashier, started by its own intent with the cashier page of an
 * order at the bank: the page loads in the cashier's web view (the progress bar shows while it
 * loads), the page's form goes on in the same view, and the toolbar's back button returns to the
 * order page once there is one to return to.
 */
@RunWith(RobolectricTestRunner.class)
public class WebCashierTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static WebView webView(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView w = webView(((ViewGroup) v).getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}

	/** what the browser engine does with a URL the view loads: the page enters the history and loads */
	private static void pageLoads(WebView view) {
		ShadowWebView web = shadowOf(view);
		web.pushEntryToHistory(web.getLastLoadedUrl());
		web.getWebViewClient().onPageStarted(view, web.getLastLoadedUrl(), null);
		web.getWebViewClient().onPageFinished(view, web.getLastLoadedUrl());
		StartRun.await(() -> true);
	}

	@Test
	public void cashierPageLoadsAndItsFormGoesOnInThePage() {
		String order = "MERCHANTID=105110000001&POSID=100001&BRANCHID=110000000&ORDERID=WC1001&PAYMENT=88.00&MAC="
				+ MerchantPayHandler.mac("105110000001", "100001", "110000000", "WC1001", "88.00");
		String cashier = "http://127.0.0.1:" + server.port() + "/b2c/cashier?" + order;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CCBWebviewActivity.class).putExtra("url", cashier);
		CCBWebviewActivity page = Robolectric.buildActivity(CCBWebviewActivity.class, intent).setup().get();
		View root = page.getWindow().getDecorView();
		assertTrue(StartRun.findText(root, "手机支付") != null);
		WebView view = webView(root);
		ShadowWebView web = shadowOf(view);
		assertEquals(cashier, web.getLastLoadedUrl());
		assertEquals(View.VISIBLE, page.progressBar.getVisibility());

		pageLoads(view);
		assertEquals(View.GONE, page.progressBar.getVisibility());
		assertFalse("nothing to go back to", page.findViewById(1).isClickable());

		// the order page's form: the card and its trade password, sent to the bank in the same view
		String pay = "http://127.0.0.1:" + server.port() + "/b2c/cashier/pay?" + order
				+ "&ACCOUNT=6217000010001234567&PASSWORD=147258";
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, pay));
		assertEquals(pay, web.getLastLoadedUrl());
		pageLoads(view);
		assertTrue("back to the order page", page.findViewById(1).isClickable());

		page.findViewById(1).performClick();
		StartRun.await(() -> true);
		assertEquals(cashier, view.getOriginalUrl());
		assertFalse(page.findViewById(1).isClickable());
	}
}
