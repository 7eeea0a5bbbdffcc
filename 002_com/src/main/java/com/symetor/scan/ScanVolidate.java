package com.symetor.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.scan.zxing.CaptureHandler;
import com.symetor.scan.zxing.view.ScanViewCallback;
import com.brinolin.main.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.vellarex.scan.InactivityTimer;
import com.vellarex.scan.camera.CameraManager;
import com.vellarex.scan.view.ViewfinderView;

import java.io.IOException;
import java.util.Hashtable;

/**
 * 一拍享购的扫码页：用相机或从文件中识别二维码。
 * 由其它页面以 startActivityForResult 打开时，以结果码 200 和 "qr_code" 交回识别出的文本；
 * 从抽屉直接打开时，把文本交给 ScanVolidateBtwActivity（一拍享购支付）处理。
 */
public class ScanVolidate extends CcbBaseAct implements SurfaceHolder.Callback {

	/** 交回扫描结果的结果码 */
	public static final int RESULT_SCANNED = 200;

	private CameraManager cameraManager;
	private CaptureHandler captureHandler;
	private InactivityTimer inactivityTimer;
	private ViewfinderView viewfinder;
	private boolean hasSurface;

	private CaptureHandler.CaptureResultListener captureCallback = new CaptureHandler.CaptureResultListener() {
		@Override
		public void onDecoded(Result rawResult, Bitmap barcode) {
			inactivityTimer.onActivity();
			viewfinder.setResult(true);
			deliver(rawResult.getText());
		}

		@Override
		public void onRestart() {
			viewfinder.drawViewfinder();
		}

		@Override
		public ScanViewCallback getScanViewCallback() {
			return new ScanViewCallback(viewfinder);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_volidate);
		super.useDefaultTitle("一拍享购", false, true);
		cameraManager = new CameraManager(this);
		viewfinder = (ViewfinderView) findViewById(R.id.scan_volidate_viewfinder);
		viewfinder.setCameraManager(cameraManager);
		inactivityTimer = new InactivityTimer(this);
		Button fileButton = (Button) findViewById(R.id.scan_volidate_file);
		fileButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BtwapUtils.isSdCardMounted()) {
					startActivityForResult(new Intent(ScanVolidate.this, FileManagerActivity.class), 100);
				} else {
					DialogUtil.showMessage(CcbApplication.jsonResults().currentActivity, getResources().getString(R.string.area_tools_scan_no_sdcard));
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = ((SurfaceView) findViewById(R.id.scan_volidate_surface)).getHolder();
		if (hasSurface) {
			initCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (captureHandler != null) {
			captureHandler.quit();
			captureHandler = null;
		}
		cameraManager.closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	private void initCamera(SurfaceHolder holder) {
		try {
			cameraManager.openDriver(holder);
		} catch (IOException e) {
			Logger.error(e.toString());
			return;
		} catch (RuntimeException e) {
			Logger.error(e.toString());
			return;
		}
		if (captureHandler == null) {
			captureHandler = new CaptureHandler(this, null, null, cameraManager, captureCallback);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
			String path = data.getStringExtra("scan_file");
			String text = path == null ? null : decodeFile(path);
			if (BtwapUtils.isEmpty(text)) {
				DialogUtil.showMessage(CcbApplication.jsonResults().currentActivity, getResources().getString(R.string.scan_validate_decode_failed));
			} else {
				deliver(text);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 识别出的文本：交回调用方，或交给一拍享购支付页处理 */
	private void deliver(String text) {
		if (getCallingActivity() != null) {
			Intent result = new Intent();
			result.putExtra("qr_code", text);
			setResult(RESULT_SCANNED, result);
			finish();
		} else {
			// 支付页用应用上的业务引擎收发一拍享购的交易
			WapViewController controller = new WapViewController(this);
			controller.setCacheEnabled(true);
			controller.setKeepHistory(true);
			controller.setLongTimeout(false);
			CcbApplication.jsonResults().setWapViewController(controller);
			Intent intent = new Intent(this, ScanVolidateBtwActivity.class);
			intent.putExtra("scan", "payment");
			intent.putExtra("qr_code", text);
			startActivity(intent);
		}
	}

	/** 从图片文件识别二维码文本，识别不出时为 null */
	private static String decodeFile(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		hints.put(DecodeHintType.CHARACTER_SET, "UTF8");
		try {
			return new MultiFormatReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints).getText();
		} catch (Exception e) {
			Logger.error(e.toString());
			return null;
		}
	}
}
