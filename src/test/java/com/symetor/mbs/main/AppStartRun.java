package com.symetor.mbs.main;

import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.symetor.biz.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Start runner: starts the app from its launcher intent (with the stand-in bank server on
 * loopback), prints the texts the home screen shows and writes a screenshot to
 * target/app-start-home.png.
 * <p>
 * Run: {@code mvn -q test -Dtest=AppStartRun}
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class AppStartRun {

	@Test
	public void run() throws IOException {
		BankServer server = TestBank.start();
		try {
			MainActivity main = StartRun.launch();
			View decor = main.getWindow().getDecorView();

			System.out.println("== home screen texts ==");
			for (String text : StartRun.visibleTexts(decor)) {
				System.out.println(text);
			}

			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			File out = new File(System.getProperty("user.dir"), "target/app-start-home.png");
			out.getParentFile().mkdirs();
			try (OutputStream os = new FileOutputStream(out)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			}
			assertNotNull(out);
			System.out.println("== screenshot: " + out.getAbsolutePath() + " (" + decor.getWidth() + "x"
					+ decor.getHeight() + ") ==");
		} finally {
			server.stop();
		}
	}
}
