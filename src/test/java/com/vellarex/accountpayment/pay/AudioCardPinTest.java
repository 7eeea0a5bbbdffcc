package com.vellarex.accountpayment.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.brinolin.main.R;
import com.garrorel.libvoicepay.Decoder;
import com.garrorel.libvoicepay.DecodingIntentService;
import com.symetor.biz.MainActivity;
import com.symetor.common.ui.input.KeypadRoute;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.setting.Audio_MenuActivity;
import com.symetor.setting.Audio_UpdatePinActivity;
import com.symetor.setting.Audio_UpdatePinSuccessActivity;
import com.symetor.setting.SecurityRoute;
import com.symetor.setting.SetMainActivity;
import com.vellarex.mobilepayment.ysh.LifeRun;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * The audio card: from the settings page's 音频卡 entry, changing the card's PIN reads the
 * card through the microphone (the card's sound comes from the test), fetches the card's token
 * (NE0001) and changes the PIN with the current one (NE0004); a wrong current PIN is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class AudioCardPinTest {

	/** the seeded audio card's fields, as its sound carries them: number|cvn2|expiry|vi|message */
	static final String CARD = "6227000012345678|123|2812|01|A1";

	private static BankServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		server = TestBank.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@After
	public void noSound() {
		ShadowAudioRecord.clearSource();
	}

	/**
	 * The sound an audio card plays, as the decoder reads it: 8000 samples a second, 80 samples a
	 * bit, 2000 Hz for 1 and 1000 Hz for 0; a frame (0x7E, length, fields, checksum) then silence,
	 * three seconds in all, over and over.
	 */
	private static short[] cardSound(String fields) {
		byte[] payload = fields.getBytes();
		byte[] frame = new byte[payload.length + 3];
		frame[0] = 0x7E;
		frame[1] = (byte) payload.length;
		int sum = 0;
		for (int i = 0; i < payload.length; i++) {
			frame[2 + i] = payload[i];
			sum += payload[i];
		}
		frame[frame.length - 1] = (byte) sum;
		short[] pcm = new short[24000];
		int at = 0;
		for (byte b : frame) {
			for (int bit = 7; bit >= 0; bit--) {
				double hz = ((b >> bit) & 1) == 1 ? 2000 : 1000;
				for (int i = 0; i < 80; i++, at++) {
					pcm[at] = (short) (12000 * Math.sin(2 * Math.PI * hz * i / 8000 + Math.PI / 8));
				}
			}
		}
		return pcm;
	}

	/**
	 * The microphone hears the card. The decoder's native library (the phone's) is there: its
	 * work is done by the decoding stand-in.
	 */
	static void playCard(String fields) {
		ReflectionHelpers.setStaticField(Decoder.class, "_isLoaded", true);
		short[] sound = cardSound(fields);
		int[] pos = { 0 };
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++) {
					data[offset + i] = sound[pos[0]];
					pos[0] = (pos[0] + 1) % sound.length;
				}
				try {
					Thread.sleep(2);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return size;
			}
		});
	}

	/** Runs the decoding service for the first recorded piece the reader handed it. */
	static void decodeFirstPiece() {
		Intent[] piece = new Intent[1];
		assertTrue("a recorded piece is handed to the decoder", LifeRun.await(10, () -> {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			if (next != null && next.getComponent() != null
					&& DecodingIntentService.class.getName().equals(next.getComponent().getClassName())) {
				piece[0] = next;
			}
			return piece[0] != null;
		}));
		Robolectric.buildService(DecodingIntentService.class, piece[0]).create().startCommand(0, 1);
	}

	/** from the start to the PIN page of the card read through the microphone */
	private static Audio_UpdatePinActivity readCard() {
		MainActivity main = StartRun.launch();
		SetMainActivity settings = SecurityRoute.openSettings(main);
		settings.findViewById(R.id.audio_layout).performClick();
		Audio_MenuActivity menu = LifeRun.awaitActivity(Audio_MenuActivity.class, 10);
		assertNotNull("the audio-card menu opens", menu);
		playCard(CARD);
		menu.findViewById(R.id.audio_modify_pwd).performClick();
		assertNotNull("the card is read", LifeRun.awaitActivity(AudioPayFirstActivity.class, 10));
		decodeFirstPiece();
		Audio_UpdatePinActivity pin = LifeRun.awaitActivity(Audio_UpdatePinActivity.class, 15);
		assertNotNull("the PIN page opens for the card read", pin);
		assertEquals("6227000012345678", ((TextView) pin.findViewById(R.id.tv_number_audio)).getText().toString());
		return pin;
	}

	private static void changePin(Audio_UpdatePinActivity pin, String current, String next) {
		KeypadRoute.type((EditText) pin.findViewById(R.id.et_first), current);
		KeypadRoute.type((EditText) pin.findViewById(R.id.et_second), next);
		KeypadRoute.type((EditText) pin.findViewById(R.id.et_third), next);
		pin.findViewById(R.id.btn_ok).performClick();
	}

	@Test
	public void pinIsChangedWithTheCurrentOne() {
		changePin(readCard(), "135790", "246813");
		assertNotNull("the PIN is changed", LifeRun.awaitActivity(Audio_UpdatePinSuccessActivity.class, 15));
	}

	/** a card the bank does not know: the bank's refusal is shown */
	@Test
	public void unknownCardIsRefusedWithTheBanksMessage() {
		MainActivity main = StartRun.launch();
		SecurityRoute.openSettings(main).findViewById(R.id.audio_layout).performClick();
		Audio_MenuActivity menu = LifeRun.awaitActivity(Audio_MenuActivity.class, 10);
		assertNotNull("the audio-card menu opens", menu);
		playCard("6227000099999999|123|2812|01|A1");
		menu.findViewById(R.id.audio_modify_pwd).performClick();
		assertNotNull("the card is read", LifeRun.awaitActivity(AudioPayFirstActivity.class, 10));
		decodeFirstPiece();
		assertTrue(LifeRun.await(15, () -> LifeRun.latestDialogText().contains("音频卡信息有误，请重新读卡")));
	}

	/** once a recorded piece gives the card, the decoder stops its other workers; the one that read it goes on */
	@Test
	public void theDecoderStopsItsOtherWorkersOnceThePieceIsRead() throws IOException {
		ByteBuffer pcm = ByteBuffer.allocate(48000).order(ByteOrder.LITTLE_ENDIAN);
		pcm.asShortBuffer().put(cardSound(CARD));
		File piece = new File(RuntimeEnvironment.getApplication().getFilesDir(), "piece.pcm");
		Files.write(piece.toPath(), pcm.array());
		DecodingIntentService service = Robolectric.buildService(DecodingIntentService.class,
				new Intent().putExtra("absolutepathtofile", piece.getAbsolutePath())).create().startCommand(0, 1).get();
		Object[] workers = ReflectionHelpers.getField(service, "workers");
		Thread[] threads = new Thread[workers.length];
		for (int i = 0; i < workers.length; i++) {
			threads[i] = ((Looper) ReflectionHelpers.callInstanceMethod(workers[i], "getLooper")).getThread();
		}
		assertTrue("the other workers end", LifeRun.await(10, () -> !threads[1].isAlive() && !threads[2].isAlive() && !threads[3].isAlive()));
		assertTrue("the reading worker goes on", threads[0].isAlive());
	}

	@Test
	public void wrongCurrentPinIsRefused() {
		Audio_UpdatePinActivity pin = readCard();
		changePin(pin, "111111", "246813");
		assertTrue(LifeRun.await(15, () -> LifeRun.latestDialogText().contains("原音频卡密码错误")));
		assertNull(LifeRun.awaitActivity(Audio_UpdatePinSuccessActivity.class, 1));
	}
}
