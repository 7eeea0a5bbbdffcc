package com.symetor.touchID.fingerprintManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.ToggleButton;

import com.brinolin.main.R;
import com.symetor.account.AccountsRoute;
import com.symetor.biz.MainActivity;
import com.symetor.biz.transfer.Lvl2MenuListActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.setting.SecurityRoute;
import com.symetor.setting.SetMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.IOException;

import standin.bank.BankServer;
import standin.bank.SecurityData;
import standin.bank.TestBank;

/**
 * Fingerprint settings: on a phone with a fingerprint sensor and an enrolled finger,
 * 设置, 安全中心, 管理指纹; fingerprint login is turned on after a known finger is presented
 * (PZW001), the fingerprint verification switch of this device is registered (PC0004).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class FingerprintSettingsTest {

	private BankServer server;

	private ShadowFingerprintManager sensor;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
		FingerprintManager manager = (FingerprintManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.FINGERPRINT_SERVICE);
		sensor = org.robolectric.shadow.api.Shadow.extract(manager);
		sensor.setIsHardwareDetected(true);
		sensor.setDefaultFingerprints(1);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private SecurityData.Profile zhang() {
		return server.data().security.of(server.data().findCustomer("zhangsan"));
	}


	private FingerprintManagerMenuActivity open() {
		MainActivity main = StartRun.launch();
		AccountsRoute.logInFromHome(main);
		SetMainActivity settings = SecurityRoute.openSettings(main);
		SecurityRoute.click(settings.getWindow().getDecorView(), "安全中心");
		Lvl2MenuListActivity menu = SecurityRoute.awaitPage(main, Lvl2MenuListActivity.class);
		SecurityRoute.click(menu.getWindow().getDecorView(), "管理指纹");
		FingerprintManagerMenuActivity page = SecurityRoute.awaitPage(main, FingerprintManagerMenuActivity.class);
		// the bank says this device is bound (NBNFLG): the login and payment rows are offered
		assertTrue(SecurityRoute.await(() -> page.findViewById(R.id.layout_login_fingerprint).isShown()));
		return page;
	}

	private void turnOnLogin(FingerprintManagerMenuActivity page) {
		page.findViewById(R.id.login_fingerprint_toggle).performClick();
		SecurityRoute.press(SecurityRoute.awaitDialog("开启后，登录时可使用指纹验证快速完成登录。"), "确定");
		SecurityRoute.awaitDialog(page.getString(R.string.auth_dialog_prompt));
	}

	@Test
	public void knownFingerTurnsOnFingerprintLogin() {
		FingerprintManagerMenuActivity page = open();
		turnOnLogin(page);
		sensor.authenticationSucceeds();

		ToggleButton login = (ToggleButton) page.findViewById(R.id.login_fingerprint_toggle);
		assertTrue(SecurityRoute.await(login::isChecked));
		assertEquals("1", zhang().fingerFlag);
	}

	@Test
	public void unknownFingerThreeTimesChangesNothing() {
		FingerprintManagerMenuActivity page = open();
		turnOnLogin(page);
		for (int i = 0; i < 3; i++) {
			sensor.authenticationFails();
			SecurityRoute.idle(200);
		}

		SecurityRoute.idle(1000);
		assertFalse(((ToggleButton) page.findViewById(R.id.login_fingerprint_toggle)).isChecked());
		assertEquals("0", zhang().fingerFlag);
	}

	@Test
	public void verificationSwitchIsRegisteredForThisDevice() {
		FingerprintManagerMenuActivity page = open();
		page.findViewById(R.id.setting_center_fingerprint_switch).performClick();

		SecurityRoute.awaitDialog("指纹验证开关开启，登录时将进行指纹验证。");
		assertTrue(zhang().deviceSwitches.values().contains("1"));
	}
}
