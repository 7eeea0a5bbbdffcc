package com.symetor.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.symetor.biz.MainActivity;
import com.symetor.btwapview.ui.BTCBankActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.mobile.shake.ShakeForMobileBankActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Shake to reach a server-driven transfer page: 摇一摇转账 from the home menu; a shake
 * sends the location, the bank answers with a page (nearest branch, transfer form) shown by the
 * page renderer, and the form's transfer moves the money.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class ShakeTransferTest {

	private BankServer server;

	private Sensor accelerometer;

	@Before
	public void setUp() throws IOException {
		server = TestBank.start();
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** the accelerometer reports a swing of 20 m/s² to the page */
	private void shake(ShakeForMobileBankActivity page) {
		page.onSensorChanged(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 20f, 0f, 9.8f }).build());
		// the page checks the login once its shake animation has run (600 ms)
		ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
	}

	@Test
	public void shakeOpensTheBanksTransferPage() throws InterruptedException {
		MainActivity main = TransferRoute.openMenu("摇一摇转账");
		ShakeForMobileBankActivity shakePage = TransferRoute.page(main, ShakeForMobileBankActivity.class);
		shake(shakePage);
		// not logged in yet: the login screen comes first
		TransferRoute.logInWhenAsked();
		// shakes are taken again 500 ms after the login screen opened, and 1.5 s apart
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		Thread.sleep(1600);
		shake(shakePage);

		BTCBankActivity page = TransferRoute.page(main, BTCBankActivity.class);
		TransferRoute.assertShown(page, "摇一摇转账");
		TransferRoute.assertShown(page, "您附近的网点：北京分行营业部，北京市西城区金融大街1号");

		// the bank's form: payee account, name, amount
		List<EditText> fields = new ArrayList<EditText>();
		collectEdits(page.getWindow().getDecorView(), fields);
		assertEquals(3, fields.size());
		fields.get(0).setText("6217000020002345678");
		fields.get(1).setText("李四");
		fields.get(2).setText("300");
		TransferRoute.click(page.getWindow().getDecorView(), "转账");

		assertTrue("the result page shows the balance after the transfer", StartRun.await(() -> {
			Activity top = StartRun.topPage(main, "other_id");
			return top != null && StartRun.findText(top.getWindow().getDecorView(), "付款账户余额：52080.50元") != null;
		}));
		assertEquals("9100.00", server.data().findAnyAccount("6217000020002345678").balance().toPlainString());
	}

	private static void collectEdits(View view, List<EditText> out) {
		if (view instanceof EditText && view.isShown()) {
			out.add((EditText) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectEdits(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
