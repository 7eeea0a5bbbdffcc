package com.symetor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.brinolin.main.R;
import com.symetor.base.CcbApplication;
import com.symetor.biz.MainActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.setting.SecurityRoute;
import com.symetor.smb.requestAndHandler.newRequesetFrom3_45.randomChar.InputRandomCharThenGoBindCheckActivity;
import com.symetor.smb.requestAndHandler.newRequesetFrom3_45.randomChar.RandomCharLoader;
import com.symetor.smb.voiceprint.VoiceprintSwitches;
import com.symetor.utils.DeviceInfo2;
import com.symetor.utils.DeviceInfoCollector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;

import standin.bank.BankServer;
import standin.bank.SecurityData;
import standin.bank.TestBank;

/**
 * Moving the binding to this device (job 138): the first login binds its phone; a login on
 * another phone (voiceprint on) is sent to the bind check: the random code shown on the bound
 * phone, then the customer's own account and its password move the binding.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class DeviceBindingTest {

	private static final String OLD_PHONE = "866000000000001";

	private static final String NEW_PHONE = "866000000000002";

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() throws ReflectiveOperationException {
		server.stop();
		onPhone(null);
	}

	private SecurityData.Profile zhang() {
		return server.data().security.of(server.data().findCustomer("zhangsan"));
	}

	/** The app runs on the phone with this device id (the one its requests carry). */
	private static void onPhone(String imei) throws ReflectiveOperationException {
		new DeviceInfoCollector();
		Field manager = DeviceInfo2.class.getDeclaredField("telephonyManager");
		manager.setAccessible(true);
		shadowOf((TelephonyManager) manager.get(null)).setReadPhoneStatePermission(true);
		shadowOf((TelephonyManager) manager.get(null)).setDeviceId(imei);
	}

	/** On the bound phone: logs in (the first login binds it) and gets the code for a new phone. */
	private static String codeFromOldPhone() throws ReflectiveOperationException {
		onPhone(OLD_PHONE);
		MainActivity main = SecurityRoute.openDrawer();
		SecurityRoute.drawerEntry(main, "安全中心", "预留信息设置");
		SecurityRoute.logInWhenAsked();
		String[] code = new String[1];
		RandomCharLoader.fetchRandomChar(null, c -> code[0] = c);
		assertTrue("random code issued", SecurityRoute.await(() -> code[0] != null));
		return code[0];
	}

	/** On a new phone with voiceprint on: the login opens the bind check's random-code page. */
	private static InputRandomCharThenGoBindCheckActivity logInOnNewPhone() throws ReflectiveOperationException {
		onPhone(NEW_PHONE);
		CcbApplication.jsonResults().clearSession();
		RuntimeEnvironment.getApplication().getSharedPreferences("keychain", 0).edit().clear().commit();
		MainActivity main = SecurityRoute.openDrawer();
		SecurityRoute.drawerEntry(main, "安全中心", "预留信息设置");
		Activity login = SecurityRoute.startActivity(SecurityRoute.nextStarted());
		VoiceprintSwitches.setVoiceprintSwitch(true);
		((EditText) login.findViewById(R.id.login_page_name)).setText("zhangsan");
		((EditText) login.findViewById(R.id.login_page_password)).setText("a123456");
		login.findViewById(R.id.login_page_submit).performClick();
		return SecurityRoute.startActivity(SecurityRoute.nextStarted());
	}

	@Test
	public void bindCheckMovesTheBindingToTheNewPhone() throws ReflectiveOperationException {
		String code = codeFromOldPhone();
		assertEquals(Collections.singleton(OLD_PHONE), zhang().devices);
		InputRandomCharThenGoBindCheckActivity random = logInOnNewPhone();
		((EditText) random.findViewById(R.id.et_randomcode)).setText(code);
		random.findViewById(R.id.btn_ok).performClick();

		BindCheckAccountActivity check = SecurityRoute.startActivity(SecurityRoute.nextStarted());
		((EditText) check.findViewById(R.id.et_check_account)).setText("6217000010001234567");
		((EditText) check.findViewById(R.id.et_check_password)).setText("147258");
		check.findViewById(R.id.btn_check_submit).performClick();

		assertEquals(BindCheckAccountSuccessActivity.class, SecurityRoute.classOf(SecurityRoute.nextStarted()));
		assertTrue(CcbApplication.isLoggedIn());
		assertEquals(Collections.singleton(NEW_PHONE), zhang().devices);
	}

	@Test
	public void wrongRandomCodeIsRefused() throws ReflectiveOperationException {
		String code = codeFromOldPhone();
		InputRandomCharThenGoBindCheckActivity random = logInOnNewPhone();
		((EditText) random.findViewById(R.id.et_randomcode)).setText(code + "0");
		random.findViewById(R.id.btn_ok).performClick();

		SecurityRoute.awaitDialog("随机码错误，请重新输入。");
		assertEquals(Collections.singleton(OLD_PHONE), zhang().devices);
	}
}
