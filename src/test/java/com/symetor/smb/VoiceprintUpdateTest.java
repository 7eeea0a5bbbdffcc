package com.symetor.smb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.foreign.FxRoute;
import com.symetor.login.LoginLauncher;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.setting.SecurityRoute;
import com.symetor.setting.SetMainActivity;
import com.symetor.smb.voiceprint.VoiceprintSwitches;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowBuild;

import java.io.IOException;

import standin.bank.BankServer;
import standin.bank.SecurityData;
import standin.bank.TestBank;

/**
 * Voiceprint update, started by its own intent: the bank gives five texts, each read
 * into the phone's microphone goes to the bank, which takes a voiced recording and refuses a
 * silent one with the voiceprint code's own message; after the fifth the model is in force and
 * the settings page, following the bank's binding flag, shows its voiceprint rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class VoiceprintUpdateTest {

	private BankServer server;

	/** the microphone's level: 0 silence, else a 300 Hz tone of that share of full scale */
	private static volatile double level;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
		microphone();
	}

	/** the phone's microphone: 16 kHz 16-bit mono, delivered as fast as a microphone does */
	public static void microphone() {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			private long samples;

			@Override
			public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
				for (int i = 0; i + 1 < sizeInBytes; i += 2, samples++) {
					int s = (int) (level * 32767 * Math.sin(2 * Math.PI * 300 * samples / 16000.0));
					audioData[offsetInBytes + i] = (byte) s;
					audioData[offsetInBytes + i + 1] = (byte) (s >> 8);
				}
				try {
					Thread.sleep(sizeInBytes / 32);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return sizeInBytes;
			}
		});
	}

	@After
	public void stopServer() {
		server.stop();
		ShadowAudioRecord.clearSource();
	}

	private static void touch(View v, int action) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, 1, 1, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** holds the record button for a second and a half of speech */
	private static void record(VoiceUpdateActivity page, double at) throws InterruptedException {
		level = at;
		View button = page.findViewById(R.id.ib_smd_voice_bt);
		touch(button, MotionEvent.ACTION_DOWN);
		Thread.sleep(1500);
		touch(button, MotionEvent.ACTION_UP);
	}

	private static String shown(String text) {
		return text.substring(0, 4) + " " + text.substring(4);
	}

	/** Waits for the bank's first text on the page and the recorder's warm-up. */
	public static void awaitFirstText(SecurityData.Profile customer, VoiceUpdateActivity page) throws InterruptedException {
		TextView text = (TextView) page.findViewById(R.id.tv_smd_record_time);
		assertTrue("the bank's first text: " + text.getText(), FxRoute.await(() -> customer.voiceprintTexts.length == 5
				&& shown(customer.voiceprintTexts[0]).equals(text.getText().toString())));
		Thread.sleep(1500); // the recorder's warm-up on resume
	}

	/** Reads the bank's five texts into the microphone, each taken by the bank, until the model is in force. */
	public static void readTexts(SecurityData.Profile customer, VoiceUpdateActivity page) throws InterruptedException {
		TextView text = (TextView) page.findViewById(R.id.tv_smd_record_time);
		for (int i = 1; i <= 5; i++) {
			record(page, 0.3);
			int taken = i;
			assertTrue("recording " + i + " taken: " + text.getText(), FxRoute.await(() -> customer.voiceprintRecorded == taken
					&& (taken == 5 || shown(customer.voiceprintTexts[taken]).equals(text.getText().toString()))));
		}
		assertTrue("the model in force", FxRoute.await(() -> "1".equals(customer.voiceprintParams.get("MobileVoiceprintSwitch"))
				&& page.isFinishing()));
	}

	@Test
	public void voiceprintFromTheMicrophoneIsTakenByTheBank() throws InterruptedException {
		ShadowBuild.setModel("MI 8");
		MainActivity main = StartRun.launch();
		LoginLauncher.startLogin(StartRun.home(main));
		FxRoute.logInWhenAsked(main);
		SecurityData.Profile zhang = server.data().security.of(server.data().findCustomer("zhangsan"));

		VoiceUpdateActivity page = Robolectric.buildActivity(VoiceUpdateActivity.class,
				new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), VoiceUpdateActivity.class)))
				.setup().get();
		awaitFirstText(zhang, page);

		record(page, 0);
		FxRoute.dialog("尊敬的客户，您录入的音量过小，请适当靠近麦克风或提高音量。[3203]");
		assertEquals(0, zhang.voiceprintRecorded);

		readTexts(zhang, page);

		SetMainActivity settings = SecurityRoute.openSettings(main);
		FxRoute.assertContains(settings, "新增绑定设备");
		FxRoute.assertContains(settings, "重新录入声纹");
	}

	@Test
	public void theVoiceprintSwitchNotTheFingerprintOneIsOnAfterTheUpdate() throws InterruptedException {
		MainActivity main = StartRun.launch();
		LoginLauncher.startLogin(StartRun.home(main));
		FxRoute.logInWhenAsked(main);
		SecurityData.Profile zhang = server.data().security.of(server.data().findCustomer("zhangsan"));

		VoiceUpdateActivity page = Robolectric.buildActivity(VoiceUpdateActivity.class,
				new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), VoiceUpdateActivity.class)))
				.setup().get();
		awaitFirstText(zhang, page);
		readTexts(zhang, page);

		assertTrue(VoiceprintSwitches.isVoiceprintSwitchOn());
		assertFalse(VoiceprintSwitches.isFingerprintSwitchOn());
	}
}
