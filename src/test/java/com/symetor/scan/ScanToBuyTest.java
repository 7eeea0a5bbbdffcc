package com.symetor.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Environment;
import android.view.SurfaceView;
import android.widget.ListView;

import CCB.NETBANK.SAFE.SafeManager;

import com.brinolin.main.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.symetor.base.CcbApplication;
import com.symetor.biz.MainActivity;
import com.symetor.btwapview.WapRoute;
import com.symetor.btwapview.ui.BTCBankActivity;
import com.symetor.creditcar.CardRoute;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.scan.zxing.ScanMenuCodeTest;
import com.symetor.setting.SecurityRoute;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Scan-to-buy: the side drawer's 一拍享购 opens the camera; a merchant's goods code read
 * there is looked up at the bank (SFK030, after the login it asks for), and buying a quantity
 * (SFK031) takes the price times the quantity from the paying account. The code can also be read
 * from a picture kept on the phone (从文件: the file browser, FileManagerActivity).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class ScanToBuyTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
		CcbApplication.jsonResults().clearSession();
		// the app as installed from the bank, signed with its release certificate (the payment page
		// closes the client otherwise)
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature(SafeManager.getCertificate()) };
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** from the start: the drawer's 一拍享购, the camera reading a frame that shows the code, the login */
	private static MainActivity scan(String code) throws Exception {
		((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
				.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		MainActivity main = SecurityRoute.openDrawer();
		SecurityRoute.tap(main, "一拍享购");
		SecurityRoute.idle(1000);
		ScanVolidate scanner = SecurityRoute.awaitPage(main, ScanVolidate.class);

		SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.scan_volidate_surface);
		scanner.surfaceCreated(preview.getHolder());
		Object manager = ReflectionHelpers.getField(scanner, "cameraManager");
		Camera camera = ReflectionHelpers.getField(manager, "camera");
		Object config = ReflectionHelpers.getField(manager, "configManager");
		Point size = ReflectionHelpers.callInstanceMethod(config, "getCameraResolution");
		shadowOf(camera).invokePreviewCallback(ScanMenuCodeTest.frame(code, size));

		// the bank asks for the login first
		SecurityRoute.press(SecurityRoute.awaitDialog(main.getString(R.string.requestlogin_text)),
				main.getString(R.string.fastlogin_success_okbutton));
		SecurityRoute.logInWhenAsked();
		return main;
	}

	@Test
	public void goodsCodeIsBoughtFromTheDefaultAccount() throws Exception {
		MainActivity main = scan("[CCB_TRANS]G2019001");
		BTCBankActivity goods = WapRoute.page(main, "商品：矿泉水（550ml）");
		WapRoute.type(goods, "quantity", "4");
		WapRoute.click(goods.getWindow().getDecorView(), "购买");

		WapRoute.page(main, "支付金额：10.00元");
		WapRoute.page(main, "付款账户余额：52370.50元");
		assertEquals("52370.50", server.data().findAnyAccount("6217000010001234567").balance().toPlainString());
	}

	@Test
	public void goodsCodeReadFromAPictureOnThePhone() throws Exception {
		// a picture of 京西书店's code kept on the phone's storage
		BitMatrix matrix = new QRCodeWriter().encode("[CCB_TRANS]G2019002", BarcodeFormat.QR_CODE, 160, 160);
		BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < matrix.getHeight(); y++) {
			for (int x = 0; x < matrix.getWidth(); x++) {
				image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
		pictures.mkdirs();
		ImageIO.write(image, "png", new File(pictures, "book.png"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		MainActivity main = SecurityRoute.openDrawer();
		SecurityRoute.tap(main, "一拍享购");
		SecurityRoute.idle(1000);
		ScanVolidate scanner = SecurityRoute.awaitPage(main, ScanVolidate.class);
		scanner.findViewById(R.id.scan_volidate_file).performClick();
		Intent pick = SecurityRoute.nextStarted();
		FileManagerActivity files = SecurityRoute.startActivity(pick);
		ListView list = (ListView) files.findViewById(R.id.file_listview);
		CardRoute.clickRow(list, "Pictures");
		CardRoute.clickRow(list, "book.png");
		assertTrue(files.isFinishing());
		Activity requester = scanner.getParent() != null ? scanner.getParent() : scanner;
		// back from the file list: the app's window in front again, the picture's path handed over
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(files);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		shadowOf(requester).receiveResult(pick, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());

		SecurityRoute.press(SecurityRoute.awaitDialog(main.getString(R.string.requestlogin_text)),
				main.getString(R.string.fastlogin_success_okbutton));
		SecurityRoute.logInWhenAsked();
		WapRoute.page(main, "商品：《算法导论》");
	}
}
