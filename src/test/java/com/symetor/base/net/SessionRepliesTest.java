package com.symetor.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.login.LoginActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import CCB.NETBANK.SAFE.SafeManager;
import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * The request layer against the stand-in bank server: replies reach handleRightJson, the account
 * list is parsed, and 702 / 701 session replies lead back to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CcbApplication.class)
public class SessionRepliesTest {

	private BankServer server;

	private Activity page;

	@Before
	public void setUp() {
		CcbApplication.jsonResults().clearSession();
		page = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** handler that keeps each reply that reaches handleRightJson */
	private static final class Replies extends EbsBaseHandler {
		final List<JSONObject> received = new ArrayList<JSONObject>();

		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			received.add(json);
		}
	}

	private Replies send(String txCode, String... params) {
		HashMap<String, String> body = new HashMap<String, String>();
		body.put("txCode", txCode);
		body.put("id", "id1");
		for (int i = 0; i + 1 < params.length; i += 2) {
			body.put(params[i], params[i + 1]);
		}
		Replies replies = new Replies();
		RequestInfo request = new RequestInfo();
		request.context = page;
		request.body = body;
		request.showDialog = false;
		request.handler = replies;
		RequestQueue.getInstance().submit(request);
		return replies;
	}

	private static JSONObject result(Replies replies, String txCode) throws JSONException {
		JSONObject item = CommonUtils.findTransactionJson(txCode, "id1",
				replies.received.get(0).getJSONArray("response"));
		assertNotNull(txCode + " answered", item);
		assertEquals(item.toString(), "01", item.getString("status"));
		return item.getJSONObject("result");
	}

	private void logIn() throws JSONException {
		Replies login = send("NP1000", "loginName", "zhangsan",
				"password", SafeManager.toSafeString("a123456".getBytes()));
		assertTrue(TestBank.await(() -> !login.received.isEmpty()));
		assertEquals("U20190001", result(login, "NP1000").getString("USERID"));
	}

	@Test
	public void accountListIsParsed() throws Exception {
		server = TestBank.start();
		logIn();

		Replies all = send("NP0001", "type", "0");
		assertTrue(TestBank.await(() -> !all.received.isEmpty()));
		JSONArray accounts = result(all, "NP0001").getJSONArray("accList");
		assertEquals(4, accounts.length());
		JSONObject first = accounts.getJSONObject(0);
		assertEquals("6217000010001234567", first.getString("accNo"));
		assertEquals("工资卡", first.getString("accAlias"));
		assertEquals("1", first.getString("isDefaultAcc"));

		Replies debit = send("NP0001", "type", "1");
		assertTrue(TestBank.await(() -> !debit.received.isEmpty()));
		assertEquals(3, result(debit, "NP0001").getJSONArray("accList").length());

		Replies balance = send("NP0013", "accNo", first.getString("accNo"));
		assertTrue(TestBank.await(() -> !balance.received.isEmpty()));
		assertEquals("52380.50", result(balance, "NP0013").getString("balance"));
	}

	@Test
	public void notLoggedInOpensLogin() throws Exception {
		server = TestBank.start();
		Replies replies = send("NP0001", "type", "0");

		assertTrue("702 opens the login screen",
				TestBank.await(() -> shadowOf(page).peekNextStartedActivityForResult() != null));
		Intent login = shadowOf(page).getNextStartedActivityForResult().intent;
		assertTrue(LoginActivity.class.isAssignableFrom(Class.forName(login.getComponent().getClassName())));
		assertTrue(replies.received.isEmpty());
	}

	@Test
	public void pendingRequestIsResentAfterLogin() throws Exception {
		server = TestBank.start();
		// one page waiting for its first reply: the refused request is parked for after login
		CcbBaseAct waiting = new CcbBaseAct();
		CcbApplication.jsonResults().activityStack.push(waiting);
		try {
			Replies replies = send("NP0001", "type", "0");
			assertTrue(TestBank.await(() -> CcbApplication.jsonResults().pendingRequest != null));
			RequestInfo pending = CcbApplication.jsonResults().pendingRequest;
			assertEquals(replies, pending.handler);

			logIn();
			// what the page group does when the login screen returns RESULT_OK
			pending.result = null;
			RequestQueue.getInstance().submit(pending);
			CcbApplication.jsonResults().pendingRequest = null;

			assertTrue(TestBank.await(() -> !replies.received.isEmpty()));
			assertEquals(4, result(replies, "NP0001").getJSONArray("accList").length());
		} finally {
			CcbApplication.jsonResults().activityStack.remove(waiting);
		}
	}

	@Test
	public void sessionTimeoutLeadsBackToLogin() throws Exception {
		server = TestBank.startWithSessionTimeout(1);
		logIn();
		// idle past the timeout, also after the net-bank heartbeat (SJ1002) that follows the login
		Thread.sleep(1500);

		Replies replies = send("NP0001", "type", "0");
		// 701: a prompt first, its button opens the login screen
		String ok = page.getString(com.brinolin.main.R.string.fastlogin_success_okbutton);
		assertTrue("701 prompts for login", TestBank.await(() -> ShadowDialog.getLatestDialog() != null
				&& TestBank.findByText(ShadowDialog.getLatestDialog(), ok) != null));
		Dialog prompt = ShadowDialog.getLatestDialog();
		View button = TestBank.findByText(prompt, ok);
		button.performClick();

		Intent login = shadowOf(page).getNextStartedActivityForResult().intent;
		assertNotNull(login);
		assertTrue(LoginActivity.class.isAssignableFrom(Class.forName(login.getComponent().getClassName())));
		assertTrue(replies.received.isEmpty());
	}
}
