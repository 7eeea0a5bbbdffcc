package com.symetor.msgcenter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.brinolin.main.R;
import com.symetor.android.yxpush.b.SessionStore;
import com.symetor.android.yxpush.e.UdpConnector;
import com.symetor.android.yxpush.mif.YXReceiveService;
import com.symetor.android.yxpush.mif.YXSendService;
import com.symetor.base.CcbApplication;
import com.symetor.biz.MainActivity;
import com.symetor.login.BindCheckAccountActivity;
import com.symetor.login.BindCheckAccountSuccessActivity;
import com.symetor.mbs.main.StartRun;
import com.symetor.msgcenter.msgdb.YXDBUtil;
import com.symetor.setting.SecurityRoute;
import com.symetor.smb.requestAndHandler.newRequesetFrom3_45.randomChar.InputRandomCharThenGoBindCheckActivity;
import com.symetor.smb.requestAndHandler.newRequesetFrom3_45.randomChar.RandomCharLoader;
import com.symetor.smb.voiceprint.VoiceprintSwitches;
import com.symetor.utils.DeviceInfo2;
import com.symetor.utils.DeviceInfoCollector;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;

import standin.bank.BankServer;
import standin.bank.handlers.PushHandler;

/**
 * Test support for the message and news jobs: the home screen's title "more" menu (设置, 快讯,
 * 意见反馈, 分享, ..., 消息中心) that the user opens with the title's more button and taps an
 * entry of; and the push messages the bank sends (the phone bound, which registers it for push,
 * then the push service's download at the next start).
 */
public final class MsgRoute {

	private MsgRoute() {
	}

	/** Opens the home title's more menu and taps its entry with that id (e.g. R.id.more_menu_notitle). */
	public static void moreMenu(MainActivity main, int entryId) {
		View more = StartRun.home(main).findViewById(R.id.home_title_more);
		assertNotNull("the home title's more button", more);
		more.performClick();
		StartRun.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("the more menu opens", popup);
		View item = popup.getContentView().findViewById(entryId);
		assertNotNull("the entry in the more menu", item);
		long now = SystemClock.uptimeMillis();
		// the entries answer a touch (down, then up inside the entry), not a click
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0);
		item.dispatchTouchEvent(down);
		item.dispatchTouchEvent(up);
	}

	/**
	 * A new run of the app: the push stores' singletons and the cookies, which Robolectric keeps
	 * from an earlier test (still on that test's files and server), are dropped.
	 */
	public static void newRun() throws ReflectiveOperationException {
		com.symetor.common.http.CookieJar.getInstance().clear();
		for (Class<?> cls : new Class<?>[] { com.symetor.android.yxpush.database.PushDatabase.class, YXDBUtil.class,
				SessionStore.class, UdpConnector.class, com.symetor.android.yxpush.session.PushManager.class }) {
			for (Field f : cls.getDeclaredFields()) {
				if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && (f.getType() == cls
						|| f.getType() == Context.class || f.getName().equals("socket"))) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	/** The app runs on the phone with this device id (null: none). */
	public static void onPhone(String imei) throws ReflectiveOperationException {
		new DeviceInfoCollector();
		Field manager = DeviceInfo2.class.getDeclaredField("telephonyManager");
		manager.setAccessible(true);
		shadowOf((TelephonyManager) manager.get(null)).setReadPhoneStatePermission(true);
		shadowOf((TelephonyManager) manager.get(null)).setDeviceId(imei);
	}

	/**
	 * zhangsan moves the binding to a new phone: the bind check's success page registers it for
	 * push (YXREGS); returns once it is registered.
	 */
	public static void bindNewPhone() throws ReflectiveOperationException {
		onPhone("866000000000001");
		SecurityRoute.drawerEntry(SecurityRoute.openDrawer(), "安全中心", "预留信息设置");
		SecurityRoute.logInWhenAsked();
		String[] code = new String[1];
		RandomCharLoader.fetchRandomChar(null, c -> code[0] = c);
		assertTrue("random code issued", SecurityRoute.await(() -> code[0] != null));

		// the login's late replies (its session keep-alive) land before the new phone starts out
		SecurityRoute.idle(1000);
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
		SessionStore store = SessionStore.getInstance(RuntimeEnvironment.getApplication());
		assertTrue("registered for push", SecurityRoute.await(() -> !TextUtils.isEmpty(store.getMbshidRaw())));
	}

	/** the service the app started with that action, started as the system starts it */
	public static void start(String action, Class<? extends Service> cls) {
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

	/**
	 * The next start of the bound phone: the push service logs in and listens; the bank sends
	 * zhangsan the messages (of type, e.g. "001" account); the service's alarm sends the heartbeat,
	 * which the push server answers with the news, and the messages are downloaded (Y90000).
	 */
	public static MainActivity receive(BankServer server, String type, String... contents) {
		MainActivity main = StartRun.launch();
		start("com.symetor.android.yxpush.mif.yxreceiveservice", YXReceiveService.class);
		assertTrue("listening", SecurityRoute.await(() -> UdpConnector.socket != null));
		for (String content : contents) {
			PushHandler.send(server.data(), server.data().findCustomer("zhangsan"), type, content);
		}
		ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm[] alarm = new ShadowAlarmManager.ScheduledAlarm[1];
		assertTrue("the heartbeat alarm is set", SecurityRoute.await(() -> (alarm[0] = alarms.peekNextScheduledAlarm()) != null));
		Intent heartbeat = shadowOf(alarm[0].operation).getSavedIntent();
		Robolectric.buildService(YXSendService.class, heartbeat).create().startCommand(0, 1);
		String member = SessionStore.getInstance(RuntimeEnvironment.getApplication()).getMbshidRaw();
		assertTrue("the messages are downloaded", SecurityRoute.await(() -> YXDBUtil
				.getInstance(RuntimeEnvironment.getApplication()).countAllNumByMsgType(member, type) >= contents.length));
		return main;
	}
}
