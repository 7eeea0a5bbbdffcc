package com.vellarex.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brinolin.main.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.vellarex.mobilepayment.ysh.LifeRun;
import com.vellarex.mobilepayment.ysh.LifeServiceActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * The corporate electronic receipt (我的缴费 → 电子回单查询): the receipt's QR code read
 * from a camera frame (an image file of the code), the captcha entered, the receipt the server
 * holds for that code shown; its e-statement sent to an e-mail (设置账单发送); and the refusal of a
 * wrong captcha. The scanner's settings (nothing opens them) started by their own intent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class ReceiptScanTest {

	private static final String RECEIPT_CODE = "110010001202411150000123";

	private static BankServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = TestBank.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** the printed QR code of the receipt, as an image file */
	private static File receiptImage() throws Exception {
		BitMatrix matrix = new QRCodeWriter().encode(RECEIPT_CODE, BarcodeFormat.QR_CODE, 120, 120);
		BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < matrix.getHeight(); y++) {
			for (int x = 0; x < matrix.getWidth(); x++) {
				image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		File file = new File(System.getProperty("user.dir"), "target/receipt-qr.png");
		file.getParentFile().mkdirs();
		ImageIO.write(image, "png", file);
		return file;
	}

	/** a camera preview frame (its luminance plane) with the image in the middle of a white frame */
	private static byte[] frame(File imageFile, Point size) throws Exception {
		BufferedImage image = ImageIO.read(imageFile);
		byte[] data = new byte[size.x * size.y * 3 / 2];
		java.util.Arrays.fill(data, 0, size.x * size.y, (byte) 0xFF);
		int left = (size.x - image.getWidth()) / 2;
		int top = (size.y - image.getHeight()) / 2;
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				int rgb = image.getRGB(x, y) & 0xFF;
				data[(top + y) * size.x + left + x] = (byte) rgb;
			}
		}
		return data;
	}

	/** from the start to the scan result page, the receipt's code scanned */
	private static ScanTDCodeResultActivity scanReceipt() throws Exception {
		LifeServiceActivity life = LifeRun.openLifePayments(StartRun.launch());
		LifeRun.tapItem(life, "我的缴费");
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.btn1).performClick();
		ScanReceiptQueryActivity query = LifeRun.awaitActivity(ScanReceiptQueryActivity.class, 10);
		assertNotNull("the receipt query opens", query);

		Intent[] started = new Intent[1];
		assertTrue("the scanner opens", LifeRun.await(10, () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity()) != null && started[0].getComponent() != null
				&& ScanCaptureActivity.class.getName().equals(started[0].getComponent().getClassName())));
		// the phone is on silent: no beep when the code is read
		((android.media.AudioManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.AUDIO_SERVICE))
				.setRingerMode(android.media.AudioManager.RINGER_MODE_SILENT);
		ScanCaptureActivity capture = Robolectric.buildActivity(ScanCaptureActivity.class, started[0]).setup().get();
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
		capture.surfaceCreated(preview.getHolder());
		Object manager = capture.getCameraManager();
		Camera camera = ReflectionHelpers.getField(manager, "camera");
		Object config = ReflectionHelpers.getField(manager, "configManager");
		Point size = ReflectionHelpers.callInstanceMethod(config, "getCameraResolution");
		shadowOf(camera).invokePreviewCallback(frame(receiptImage(), size));
		assertTrue("the code is read", LifeRun.await(10, capture::isFinishing));

		Activity requester = query.getParent() != null ? query.getParent() : query;
		shadowOf(requester).receiveResult(started[0], shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		ScanTDCodeResultActivity result = LifeRun.awaitActivity(ScanTDCodeResultActivity.class, 10);
		assertNotNull("the scanned code is shown", result);
		assertTrue(StartRun.visibleTexts(result.getWindow().getDecorView()).contains(RECEIPT_CODE));
		assertTrue("the captcha is loaded", LifeRun.await(10, () -> server.data().lastCaptcha() != null
				&& result.findViewById(40962).getBackground() instanceof android.graphics.drawable.BitmapDrawable));
		return result;
	}

	@Test
	public void scannedReceiptIsShown() throws Exception {
		ScanTDCodeResultActivity result = scanReceipt();
		((EditText) result.findViewById(40961)).setText(server.data().lastCaptcha());
		result.findViewById(R.id.query_button).performClick();

		ScanReceiptQueryResultActivity receipt = LifeRun.awaitActivity(ScanReceiptQueryResultActivity.class, 10);
		assertNotNull("the receipt is shown", receipt);
		List<String> texts = StartRun.visibleTexts(receipt.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("回单编号：HD20241115000123"));
		assertTrue(texts.toString(), texts.contains("金额：128600.00元"));
		assertTrue(texts.toString(), texts.contains("收款人：上海远航贸易有限公司"));
	}

	@Test
	public void receiptIsSentToEmail() throws Exception {
		ScanTDCodeResultActivity result = scanReceipt();
		((EditText) result.findViewById(40961)).setText(server.data().lastCaptcha());
		result.findViewById(R.id.query_button).performClick();
		ScanReceiptQueryResultActivity receipt = LifeRun.awaitActivity(ScanReceiptQueryResultActivity.class, 10);
		assertNotNull("the receipt is shown", receipt);
		receipt.findViewById(R.id.rmb_company_btn_confirm).performClick();

		ScanSetEmailActivity setEmail = LifeRun.awaitActivity(ScanSetEmailActivity.class, 10);
		assertNotNull("the e-mail form opens", setEmail);
		assertTrue("its captcha is loaded", LifeRun.await(10, () -> setEmail.findViewById(45060).getBackground()
				instanceof android.graphics.drawable.BitmapDrawable));
		((EditText) setEmail.findViewById(45057)).setText("caiwu@xingchen.com");
		((EditText) setEmail.findViewById(45058)).setText("246810");
		((EditText) setEmail.findViewById(45059)).setText(server.data().lastCaptcha());
		setEmail.findViewById(R.id.set_send_button).performClick();

		assertNotNull("the setting is confirmed", LifeRun.awaitActivity(ScanSetEmailSuccessActivity.class, 10));
		assertTrue(LifeRun.await(10, () -> "caiwu@xingchen.com".equals(server.data().receipts.get(0).email())));
	}

	@Test
	public void wrongCaptchaIsRefused() throws Exception {
		ScanTDCodeResultActivity result = scanReceipt();
		((EditText) result.findViewById(40961)).setText("zzzzz");
		result.findViewById(R.id.query_button).performClick();
		assertTrue(LifeRun.await(10, () -> LifeRun.latestDialogText().contains("附加码输入错误")));
	}

	@Test
	public void rescanTappedTwiceOpensTheScannerOnce() {
		LifeServiceActivity life = LifeRun.openLifePayments(StartRun.launch());
		LifeRun.tapItem(life, "我的缴费");
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.btn1).performClick();
		ScanReceiptQueryActivity query = LifeRun.awaitActivity(ScanReceiptQueryActivity.class, 10);
		assertNotNull("the receipt query opens", query);
		int[] scanners = { 0 };
		java.util.function.Supplier<Boolean> countScanners = () -> {
			Intent started;
			while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (started.getComponent() != null
						&& ScanCaptureActivity.class.getName().equals(started.getComponent().getClassName())) {
					scanners[0]++;
				}
			}
			return false;
		};
		assertTrue("the scanner opens", LifeRun.await(10, () -> countScanners.get() || scanners[0] == 1));

		// back from the scanner, 扫描二维码 tapped twice quickly
		scanners[0] = 0;
		query.findViewById(R.id.no_btn).performClick();
		query.findViewById(R.id.no_btn).performClick();
		LifeRun.await(3, countScanners);
		assertEquals("one scanner for the two taps", 1, scanners[0]);
	}

	@Test
	public void failedCaptchaRefreshBlocksTheEmailSetting() throws Exception {
		ScanTDCodeResultActivity result = scanReceipt();
		((EditText) result.findViewById(40961)).setText(server.data().lastCaptcha());
		result.findViewById(R.id.query_button).performClick();
		ScanReceiptQueryResultActivity receipt = LifeRun.awaitActivity(ScanReceiptQueryResultActivity.class, 10);
		assertNotNull("the receipt is shown", receipt);
		receipt.findViewById(R.id.rmb_company_btn_confirm).performClick();
		ScanSetEmailActivity setEmail = LifeRun.awaitActivity(ScanSetEmailActivity.class, 10);
		assertNotNull("the e-mail form opens", setEmail);
		assertTrue("its captcha is loaded", LifeRun.await(10, () -> setEmail.findViewById(45060).getBackground()
				instanceof android.graphics.drawable.BitmapDrawable));
		String oldCaptcha = server.data().lastCaptcha();

		// the network is gone when the captcha is refreshed
		server.stop();
		try {
			setEmail.findViewById(45060).performClick();
			assertTrue(LifeRun.await(10, () -> LifeRun.latestDialogText().contains("附加码获取失败")));
			((EditText) setEmail.findViewById(45057)).setText("caiwu@xingchen.com");
			((EditText) setEmail.findViewById(45058)).setText("246810");
			((EditText) setEmail.findViewById(45059)).setText(oldCaptcha);
			setEmail.findViewById(R.id.set_send_button).performClick();
			assertTrue(LifeRun.latestDialogText(), LifeRun.await(10, () -> LifeRun.latestDialogText().contains("请先获取附加码")));
		} finally {
			server = TestBank.start();
		}
	}

	@Test
	public void scannerSettingsStartedByTheirIntent() {
		// nothing in the app opens them: their own intent
		PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PreferencesActivity.class)).setup().get();
		ListView rows = settings.getListView();
		rows.measure(0, 0);
		rows.layout(0, 0, 1080, 1920);
		assertTrue(StartRun.visibleTexts(rows).toString(), StartRun.visibleTexts(rows).contains("反色扫描"));
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("preferences_invert_scan", false));
	}
}
