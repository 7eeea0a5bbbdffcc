package com.symetor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.brinolin.main.R;
import com.symetor.base.CcbApplication;
import com.symetor.mobile.security.UserTokenChecker;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Sign-in: the login screen sends the login transaction to the stand-in bank server
 * and keeps the logged-in state in CcbApplication.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CcbApplication.class)
public class LoginActivityTest {

	private static BankServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		server = TestBank.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void loggedOut() {
		CcbApplication.jsonResults().clearSession();
	}

	private FirstLoginActivity openFirstLogin() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FirstLoginActivity.class);
		intent.putExtra("startActivityForResult", true);
		return Robolectric.buildActivity(FirstLoginActivity.class, intent).setup().get();
	}

	private static void enter(Activity activity, String name, String password) {
		((EditText) activity.findViewById(R.id.login_page_name)).setText(name);
		((EditText) activity.findViewById(R.id.login_page_password)).setText(password);
		activity.findViewById(R.id.login_page_submit).performClick();
	}

	@Test
	public void nameAndPasswordLogIn() {
		FirstLoginActivity activity = openFirstLogin();
		enter(activity, "zhangsan", "a123456");

		assertTrue("login screen closes", TestBank.await(activity::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		CcbApplication app = CcbApplication.jsonResults();
		assertTrue(CcbApplication.isLoggedIn());
		assertEquals("U20190001", app.getValue("USERID"));
		assertEquals("张三", app.getValue("USERNAME"));
		assertEquals("13800138000", app.getValue("MOBILENO"));
		// session keys kept from the reply headers
		assertNotNull(app.getMbsKey());
		assertTrue(app.getMbsKey().startsWith("MK"));
		// this device is remembered: the next login asks for the password only
		assertTrue(new UserTokenChecker(activity).isLoginValid());
	}

	@Test
	public void mobileNumberLogsInToo() {
		FirstLoginActivity activity = openFirstLogin();
		enter(activity, "13800138000", "a123456");

		assertTrue(TestBank.await(activity::isFinishing));
		assertEquals("U20190001", CcbApplication.jsonResults().getValue("USERID"));
	}

	@Test
	public void wrongPasswordIsRefused() {
		FirstLoginActivity activity = openFirstLogin();
		enter(activity, "zhangsan", "a12345x");

		assertTrue("error shown", TestBank.await(() -> ShadowDialog.getLatestDialog() != null
				&& TestBank.dialogText(ShadowDialog.getLatestDialog()).contains("用户名或登录密码错误")));
		assertFalse(CcbApplication.isLoggedIn());
		assertFalse(activity.isFinishing());
		assertEquals("", ((EditText) activity.findViewById(R.id.login_page_password)).getText().toString());
	}

	@Test
	public void emptyNameShowsItsMessage() {
		FirstLoginActivity activity = openFirstLogin();
		enter(activity, "", "a123456");

		assertEquals(activity.getString(R.string.login_empty_name), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void emptyPasswordShowsItsMessage() {
		FirstLoginActivity activity = openFirstLogin();
		enter(activity, "zhangsan", "");

		assertEquals(activity.getString(R.string.login_empty_password), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void rememberedUserLogsInWithPasswordOnly() {
		FirstLoginActivity first = openFirstLogin();
		enter(first, "zhangsan", "a123456");
		assertTrue(TestBank.await(first::isFinishing));
		CcbApplication.jsonResults().clearSession();

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
		intent.putExtra("startActivityForResult", true);
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		EditText name = (EditText) activity.findViewById(R.id.login_page_name);
		assertFalse(name.isEnabled());
		assertEquals("z****n", name.getText().toString());
		((EditText) activity.findViewById(R.id.login_page_password)).setText("a123456");
		activity.findViewById(R.id.login_page_submit).performClick();

		assertTrue(TestBank.await(activity::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(CcbApplication.isLoggedIn());
	}

	@Test
	public void backCancelsLogin() {
		FirstLoginActivity activity = openFirstLogin();
		activity.findViewById(R.id.login_page_back).performClick();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
