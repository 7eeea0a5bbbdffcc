package com.symetor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.base.CcbApplication;
import com.symetor.biz.MainActivity;
import com.symetor.biz.home.HomeActivity;
import com.symetor.biz.transfer.Lvl2MenuListActivity;
import com.symetor.invest.InvestRoute;
import com.symetor.login.setquestion.BindChangeTypeAct;
import com.symetor.login.verify2.AudioVerifySuccess;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.setting.SecurityRoute;
import com.symetor.setting.SetMainActivity;
import com.symetor.smb.VoiceUpdateActivity;
import com.symetor.smb.VoiceprintUpdateTest;
import com.symetor.smb.requestAndHandler.newRequesetFrom3_45.randomChar.InputRandomCharThenGoBindCheckActivity;
import com.symetor.smb.requestAndHandler.newRequesetFrom3_45.randomChar.RandomCharLoader;
import com.symetor.smb.voiceprint.VoiceprintSwitches;
import com.symetor.touchID.TouchIDAddDeviceActivity;
import com.symetor.touchID.TouchIDAndVoiceprintMenuActivity;
import com.symetor.utils.DeviceInfo2;
import com.symetor.utils.DeviceInfoCollector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;

import standin.bank.BankServer;
import standin.bank.SecurityData;
import standin.bank.TestBank;

/**
 * Moving the binding to this device: 陈晨, on the voiceprint white list, logs in on her
 * phone (the first login binds it), turns voiceprint login on (设置, 安全中心, 管理安全验证, 声纹验证:
 * the bank's texts read into the microphone), 设置's 新增绑定设备 shows the random code, and she logs
 * out, the voiceprint switch staying on. A login on another phone is sent to the bind check: a wrong
 * code is refused, the random code, then her own account and its password move the binding.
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
		CcbApplication.jsonResults().clearSession();
		VoiceprintUpdateTest.microphone();
	}

	@After
	public void stopServer() throws ReflectiveOperationException {
		server.stop();
		ShadowAudioRecord.clearSource();
		onPhone(null);
	}

	private SecurityData.Profile chen() {
		return server.data().security.of(server.data().findCustomer("chenchen"));
	}

	/** The app runs on the phone with this device id (the one its requests carry). */
	private static void onPhone(String imei) throws ReflectiveOperationException {
		new DeviceInfoCollector();
		Field manager = DeviceInfo2.class.getDeclaredField("telephonyManager");
		manager.setAccessible(true);
		shadowOf((TelephonyManager) manager.get(null)).setReadPhoneStatePermission(true);
		shadowOf((TelephonyManager) manager.get(null)).setDeviceId(imei);
	}

	/**
	 * On the bound phone: logs in from the home title, turns voiceprint login on, gets the code
	 * 新增绑定设备 shows and logs out on the home title.
	 */
	private String codeFromOldPhone() throws ReflectiveOperationException, InterruptedException {
		onPhone(OLD_PHONE);
		MainActivity main = StartRun.launch();
		HomeActivity home = StartRun.home(main);
		home.findViewById(R.id.home_title_login).performClick();
		SecurityRoute.startActivity(SecurityRoute.nextStarted()).findViewById(R.id.ll_index_guide_bottom_login).performClick();
		SecurityRoute.logInWhenAsked("chenchen", "f778899");
		SetMainActivity settings = SecurityRoute.openSettings(main);
		SecurityRoute.click(settings.getWindow().getDecorView(), "安全中心");
		Lvl2MenuListActivity menu = SecurityRoute.awaitPage(main, Lvl2MenuListActivity.class);
		SecurityRoute.click(menu.getWindow().getDecorView(), "管理安全验证");
		TouchIDAndVoiceprintMenuActivity verify = SecurityRoute.awaitPage(main, TouchIDAndVoiceprintMenuActivity.class);
		SecurityRoute.assertShown(verify, "声纹验证");
		verify.findViewById(R.id.sms_toggle).performClick();
		VoiceUpdateActivity voice = SecurityRoute.awaitPage(main, VoiceUpdateActivity.class);
		VoiceprintUpdateTest.awaitFirstText(chen(), voice);
		VoiceprintUpdateTest.readTexts(chen(), voice);
		SecurityRoute.assertShown(SecurityRoute.awaitPage(main, TouchIDAndVoiceprintMenuActivity.class), "更新声纹");

		InvestRoute.back(main);
		InvestRoute.back(main);
		settings = SecurityRoute.awaitPage(main, SetMainActivity.class);
		SecurityRoute.assertShown(settings, "新增绑定设备");
		SecurityRoute.click(settings.getWindow().getDecorView(), "新增绑定设备");
		TouchIDAddDeviceActivity add = SecurityRoute.awaitPage(main, TouchIDAddDeviceActivity.class);
		TextView code = (TextView) add.findViewById(R.id.hint_view);
		assertTrue("the random code shown", SecurityRoute.await(() -> code.getText().length() == 6));
		assertEquals(chen().randomChar, code.getText().toString());

		home.findViewById(R.id.home_title_login).performClick();
		SecurityRoute.press(SecurityRoute.awaitDialog("取消登录"), "确定");
		return code.getText().toString();
	}

	/** On a new phone: the login from the home title opens the bind check's random-code page. */
	private static InputRandomCharThenGoBindCheckActivity logInOnNewPhone() throws ReflectiveOperationException {
		return logInOnNewPhone("chenchen", "f778899");
	}

	private static InputRandomCharThenGoBindCheckActivity logInOnNewPhone(String name, String password)
			throws ReflectiveOperationException {
		onPhone(NEW_PHONE);
		MainActivity main = StartRun.launch();
		StartRun.home(main).findViewById(R.id.home_title_login).performClick();
		Activity login = SecurityRoute.startActivity(SecurityRoute.nextStarted());
		((EditText) login.findViewById(R.id.login_page_name)).setText(name);
		((EditText) login.findViewById(R.id.login_page_password)).setText(password);
		login.findViewById(R.id.login_page_submit).performClick();
		return SecurityRoute.startActivity(SecurityRoute.nextStarted());
	}

	@Test
	public void bindCheckMovesTheBindingToTheNewPhone() throws ReflectiveOperationException, InterruptedException {
		String code = codeFromOldPhone();
		assertEquals(Collections.singleton(OLD_PHONE), chen().devices);
		InputRandomCharThenGoBindCheckActivity random = logInOnNewPhone();
		((EditText) random.findViewById(R.id.et_randomcode)).setText(code + "0");
		random.findViewById(R.id.btn_ok).performClick();
		SecurityRoute.press(SecurityRoute.awaitDialog("随机码错误，请重新输入。"), "确定");
		assertEquals(Collections.singleton(OLD_PHONE), chen().devices);

		((EditText) random.findViewById(R.id.et_randomcode)).setText(code);
		random.findViewById(R.id.btn_ok).performClick();
		BindCheckAccountActivity check = SecurityRoute.startActivity(SecurityRoute.nextStarted());
		((EditText) check.findViewById(R.id.et_check_account)).setText("6217000010002020202");
		((EditText) check.findViewById(R.id.et_check_password)).setText("147258");
		check.findViewById(R.id.btn_check_submit).performClick();

		BindCheckAccountSuccessActivity success = SecurityRoute.startActivity(SecurityRoute.nextStarted());
		assertTrue(CcbApplication.isLoggedIn());
		assertEquals(Collections.singleton(NEW_PHONE), chen().devices);

		// on to the ways of confirming the change: she set no question on the old phone
		SecurityRoute.click(success.getWindow().getDecorView(), "确定");
		BindChangeTypeAct ways = SecurityRoute.startActivity(SecurityRoute.nextStarted());
		SecurityRoute.assertShown(ways, "2.原设备确认变更");
		SecurityRoute.click(ways.getWindow().getDecorView(), "3.预设问题确认变更");
		SecurityRoute.awaitDialog("您未在原设备设置问题，请到原设备设置问题&答案！");
	}

	@Test
	public void bindChangeStartedByItsIntentUnbindsThisPhone() throws ReflectiveOperationException {
		onPhone(OLD_PHONE);
		MainActivity main = StartRun.launch();
		StartRun.home(main).findViewById(R.id.home_title_login).performClick();
		SecurityRoute.startActivity(SecurityRoute.nextStarted()).findViewById(R.id.ll_index_guide_bottom_login).performClick();
		SecurityRoute.logInWhenAsked("chenchen", "f778899");
		assertEquals(Collections.singleton(OLD_PHONE), chen().devices);

		// nothing in the app starts it: its own intent (SU7040)
		BindChangeActivity change = SecurityRoute.startActivity(new Intent(main, BindChangeActivity.class));
		SecurityRoute.click(change.getWindow().getDecorView(), "解除本设备绑定");
		BindChangeSuccessActivity done = SecurityRoute.startActivity(SecurityRoute.nextStarted());
		SecurityRoute.assertShown(done, "解绑成功");
		SecurityRoute.assertShown(done, "本设备已解除与您手机银行的绑定。");
		SecurityRoute.click(done.getWindow().getDecorView(), "完成");
		assertTrue(done.isFinishing());
		assertTrue(chen().devices.isEmpty());
		assertFalse(CcbApplication.isLoggedIn());
	}

	@Test
	public void ukeyHolderConfirmsTheNewPhoneWithHisKey() throws ReflectiveOperationException {
		// 吴九 holds a 通用盾; he used the app before (its number kept), the binding is on another phone
		onPhone(OLD_PHONE);
		MainActivity main = StartRun.launch();
		StartRun.home(main).findViewById(R.id.home_title_login).performClick();
		SecurityRoute.startActivity(SecurityRoute.nextStarted()).findViewById(R.id.ll_index_guide_bottom_login).performClick();
		SecurityRoute.logInWhenAsked("wujiu", "f778899");
		String[] code = new String[1];
		RandomCharLoader.fetchRandomChar(null, c -> code[0] = c);
		assertTrue("random code issued", SecurityRoute.await(() -> code[0] != null));

		CcbApplication.jsonResults().clearSession();
		VoiceprintSwitches.setVoiceprintSwitch(true);
		InputRandomCharThenGoBindCheckActivity random = logInOnNewPhone("wujiu", "f778899");
		((EditText) random.findViewById(R.id.et_randomcode)).setText(code[0]);
		random.findViewById(R.id.btn_ok).performClick();
		BindCheckAccountActivity check = SecurityRoute.startActivity(SecurityRoute.nextStarted());
		((EditText) check.findViewById(R.id.et_check_account)).setText("6217000010007777777");
		((EditText) check.findViewById(R.id.et_check_password)).setText("147258");
		check.findViewById(R.id.btn_check_submit).performClick();
		BindCheckAccountSuccessActivity success = SecurityRoute.startActivity(SecurityRoute.nextStarted());
		SecurityRoute.assertShown(success, "暂不验证");

		// his key signs the binding's confirmation (NJC001)
		SecurityRoute.click(success.getWindow().getDecorView(), "验证通用盾");
		SecurityRoute.press(SecurityRoute.awaitDialog("请确认已经插入正确的通用盾"), "继续");
		AudioVerifySuccess verified = SecurityRoute.startActivity(SecurityRoute.nextStarted());
		SecurityRoute.assertShown(verified, "您的设备已验证通过，原设备绑定关系自动取消。");
		SecurityRoute.click(verified.getWindow().getDecorView(), "确定");
		assertTrue(verified.isFinishing());
		SecurityData.Profile wu = server.data().security.of(server.data().findCustomer("wujiu"));
		assertEquals(Collections.singleton(NEW_PHONE), wu.devices);
	}
}
