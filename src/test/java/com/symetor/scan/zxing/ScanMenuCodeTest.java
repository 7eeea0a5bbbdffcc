package com.symetor.scan.zxing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.AudioManager;
import android.view.SurfaceView;

import com.brinolin.main.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.symetor.biz.MainActivity;
import com.symetor.btwapview.WapRoute;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mobile_ccbwebview.CCBWebviewActivity;
import com.symetor.setting.SecurityRoute;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Scan: the side drawer's 扫一扫 opens the scanner; a quick-entry code ([CCB_MEMU] with a
 * menu item) read by the camera opens that menu, here the bank's 理财收益试算 page; a collection code
 * ([CCB_TRANS]) is looked up at the bank (SFK016, after the login it asks for) and its payee shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class ScanMenuCodeTest {

	private static final String MENU_CODE = "[CCB_MEMU][{\"menuSrc\":\"mbank\",\"startupPara\":{\"menuType\":2,"
			+ "\"linkUrl\":\"/cmccb/client/NEWUI/special/profitCalc.wml\","
			+ "\"postPara\":\"\",\"postValue\":\"\",\"setvarPara\":\"\",\"setvarValue\":\"\"}}]";

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** a camera preview frame (its luminance plane) showing the code in the middle of a white frame */
	public static byte[] frame(String text, Point size) throws Exception {
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 120, 120);
		byte[] data = new byte[size.x * size.y * 3 / 2];
		java.util.Arrays.fill(data, 0, size.x * size.y, (byte) 0xFF);
		int left = (size.x - matrix.getWidth()) / 2;
		int top = (size.y - matrix.getHeight()) / 2;
		for (int y = 0; y < matrix.getHeight(); y++) {
			for (int x = 0; x < matrix.getWidth(); x++) {
				data[(top + y) * size.x + left + x] = matrix.get(x, y) ? 0 : (byte) 0xFF;
			}
		}
		return data;
	}

	/** from the start: the drawer's 扫一扫, the camera reading a frame that shows the code */
	private static MainActivity scan(String code) throws Exception {
		// the phone is on silent: no beep when the code is read
		((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
				.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		MainActivity main = SecurityRoute.openDrawer();
		SecurityRoute.tap(main, "扫一扫");
		SecurityRoute.idle(1000);
		SweepMainAct scanner = SecurityRoute.awaitPage(main, SweepMainAct.class);

		SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.scanner_scan_surface);
		scanner.surfaceCreated(preview.getHolder());
		Object manager = ReflectionHelpers.getField(scanner, "cameraManager");
		Camera camera = ReflectionHelpers.getField(manager, "camera");
		Object config = ReflectionHelpers.getField(manager, "configManager");
		Point size = ReflectionHelpers.callInstanceMethod(config, "getCameraResolution");
		shadowOf(camera).invokePreviewCallback(frame(code, size));
		return main;
	}

	@Test
	public void menuCodeOpensItsMenu() throws Exception {
		MainActivity main = scan(MENU_CODE);
		WapRoute.page(main, "购买金额（元）：");
	}

	@Test
	public void collectionCodeShowsItsPayeeAfterTheLogin() throws Exception {
		// 李四's collection code
		MainActivity main = scan("[CCB_TRANS]6217000020002345678");
		// the bank asks for the login first
		SecurityRoute.press(SecurityRoute.awaitDialog(main.getString(R.string.requestlogin_text)),
				main.getString(R.string.fastlogin_success_okbutton));
		SecurityRoute.logInWhenAsked();
		WapRoute.page(main, "收款人：李四");
		WapRoute.page(main, "收款账号：6217****5678");
	}

	@Test
	public void collectionCodeOfNoAccountIsRefused() throws Exception {
		MainActivity main = scan("[CCB_TRANS]6217000099999999999");
		SecurityRoute.press(SecurityRoute.awaitDialog(main.getString(R.string.requestlogin_text)),
				main.getString(R.string.fastlogin_success_okbutton));
		SecurityRoute.logInWhenAsked();
		WapRoute.dialog("收款二维码无效或已失效");
	}

	@Test
	public void addressOfAnotherSiteOpensOnItsOpenButton() throws Exception {
		MainActivity main = scan("http://shop.example/item");
		SecurityRoute.press(SecurityRoute.awaitDialog("不是本行网址"), "去开启");
		CCBWebviewActivity page = SecurityRoute.awaitPage(main, CCBWebviewActivity.class);
		assertEquals("http://shop.example/item", page.getIntent().getStringExtra("url"));
	}
}
