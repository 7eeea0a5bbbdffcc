package com.symetor.android.yxpush;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.brinolin.main.R;
import com.symetor.account.AccountsRoute;
import com.symetor.android.yxpush.b.SessionStore;
import com.symetor.android.yxpush.e.UdpConnector;
import com.symetor.android.yxpush.mif.YXReceiveService;
import com.symetor.android.yxpush.mif.YXSendService;
import com.symetor.base.CcbApplication;
import com.symetor.biz.MainActivity;
import com.symetor.business_appointment.BookingRoute;
import com.symetor.login.BindCheckAccountActivity;
import com.symetor.login.BindCheckAccountSuccessActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.msgcenter.MsgRoute;
import com.symetor.msgcenter.YXMessageCenterActivity;
import com.symetor.msgcenter.msgdb.YXDBUtil;
import com.symetor.msgcenter.view.YXPullDownView;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;

import standin.bank.BankServer;
import standin.bank.TestBank;
import standin.bank.handlers.PushHandler;

/**
 * Push messages (job 155): binding the phone registers it for push (YXREGS); at the next start the
 * push service logs in (YXLOGN) and keeps in touch with the push server over UDP; a message the
 * bank sends is announced there, downloaded (Y90000) and shown in the message centre's 账户 tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class,
		ShadowGroupActivityGroup.class })
public class PushMessageTest {

	private BankServer server;

	@Before
	public void startServer() throws Exception {
		server = TestBank.start();
	}

	@After
	public void stopServer() throws ReflectiveOperationException {
		server.stop();
		onPhone(null);
	}

	/** The app runs on the phone with this device id. */
	private static void onPhone(String imei) throws ReflectiveOperationException {
		new DeviceInfoCollector();
		Field manager = DeviceInfo2.class.getDeclaredField("telephonyManager");
		manager.setAccessible(true);
		shadowOf((TelephonyManager) manager.get(null)).setReadPhoneStatePermission(true);
		shadowOf((TelephonyManager) manager.get(null)).setDeviceId(imei);
	}

	/** zhangsan moves the binding to a new phone: the bind check's success page registers it for push */
	private static void bindNewPhone() throws ReflectiveOperationException {
		onPhone("866000000000001");
		SecurityRoute.drawerEntry(SecurityRoute.openDrawer(), "安全中心", "预留信息设置");
		SecurityRoute.logInWhenAsked();
		String[] code = new String[1];
		RandomCharLoader.fetchRandomChar(null, c -> code[0] = c);
		assertTrue("random code issued", SecurityRoute.await(() -> code[0] != null));

		onPhone("866000000000002");
		CcbApplication.jsonResults().clearSession();
		RuntimeEnvironment.getApplication().getSharedPreferences("keychain", 0).edit().clear().commit();
		SecurityRoute.drawerEntry(SecurityRoute.openDrawer(), "安全中心", "预留信息设置");
		android.app.Activity login = SecurityRoute.startActivity(SecurityRoute.nextStarted());
		VoiceprintSwitches.setVoiceprintSwitch(true);
		((EditText) login.findViewById(R.id.login_page_name)).setText("zhangsan");
		((EditText) login.findViewById(R.id.login_page_password)).setText("a123456");
		login.findViewById(R.id.login_page_submit).performClick();
		InputRandomCharThenGoBindCheckActivity random = SecurityRoute.startActivity(SecurityRoute.nextStarted());
		((EditText) random.findViewById(R.id.et_randomcode)).setText(code[0]);
		random.findViewById(R.id.btn_ok).performClick();
		BindCheckAccountActivity check = SecurityRoute.startActivity(SecurityRoute.nextStarted());
		((EditText) check.findViewById(R.id.et_check_account)).setText("6217000010001234567");
		((EditText) check.findViewById(R.id.et_check_password)).setText("147258");
		check.findViewById(R.id.btn_check_submit).performClick();
		BindCheckAccountSuccessActivity success = SecurityRoute.startActivity(SecurityRoute.nextStarted());
		SecurityRoute.click(success.getWindow().getDecorView(), "确定");
		// on to setting the security question, which the customer leaves for later
		SecurityRoute.nextStarted();
	}

	/** the service the app started with that action, started as the system starts it */
	private static void start(String action, Class<? extends Service> cls) {
		Intent[] intent = new Intent[1];
		assertTrue(action + " started", SecurityRoute.await(() -> {
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
				if (action.equals(i.getAction())) {
					intent[0] = i;
					return true;
				}
			}
			return false;
		}));
		Robolectric.buildService(cls, intent[0]).create().startCommand(0, 1);
	}

	@Test
	public void aMessageTheBankSendsReachesTheMessageCentre() throws ReflectiveOperationException {
		bindNewPhone();
		SessionStore store = SessionStore.getInstance(RuntimeEnvironment.getApplication());
		assertTrue("registered for push", SecurityRoute.await(() -> !TextUtils.isEmpty(store.getMbshidRaw())));

		// the next start: the push service logs in and listens; the bank sends a message; the
		// service's alarm sends the heartbeat, which the push server answers with the news
		MainActivity main = StartRun.launch();
		start("com.symetor.android.yxpush.mif.yxreceiveservice", YXReceiveService.class);
		assertTrue("listening", SecurityRoute.await(() -> UdpConnector.socket != null));
		PushHandler.send(server.data(), server.data().findCustomer("zhangsan"), "001",
				"{\"content\":\"您尾号4567的账户12月15日支出人民币200.00元\"}");
		ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm[] alarm = new ShadowAlarmManager.ScheduledAlarm[1];
		assertTrue("the heartbeat alarm is set", SecurityRoute.await(() -> (alarm[0] = alarms.peekNextScheduledAlarm()) != null));
		Intent heartbeat = shadowOf(alarm[0].operation).getSavedIntent();
		Robolectric.buildService(YXSendService.class, heartbeat).create().startCommand(0, 1);
		assertTrue("the message is downloaded", SecurityRoute.await(() -> YXDBUtil
				.getInstance(RuntimeEnvironment.getApplication()).countAllNumByMsgType(store.getMbshidRaw(), "001") > 0));

		MsgRoute.moreMenu(main, R.id.more_menu_minemsg);
		YXMessageCenterActivity page = AccountsRoute.awaitPage(main, YXMessageCenterActivity.class);
		BookingRoute.assertRow(page, ((YXPullDownView) page.findViewById(R.id.account_pull_down_view)).getListView(),
				"您尾号4567的账户12月15日支出人民币200.00元");
	}
}
