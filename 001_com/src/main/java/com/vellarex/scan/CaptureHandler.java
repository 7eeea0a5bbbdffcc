package com.vellarex.scan;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brinolin.main.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.vellarex.scan.camera.CameraManager;

import java.util.Collection;

/**
 * 扫描页的消息处理：启动解码线程和预览，逐帧解码，识别成功后交给页面
 */
final class CaptureHandler extends Handler {

	private final ScanCaptureActivity activity;
	private final DecodeThread decodeThread;
	private final CameraManager cameraManager;
	private boolean running;

	CaptureHandler(final ScanCaptureActivity activity, Collection<BarcodeFormat> decodeFormats, String characterSet,
			CameraManager cameraManager) {
		this.activity = activity;
		this.cameraManager = cameraManager;
		decodeThread = new DecodeThread(activity, decodeFormats, characterSet, new ResultPointCallback() {
			@Override
			public void foundPossibleResultPoint(ResultPoint point) {
				activity.getViewfinderView().addPossibleResultPoint(point);
			}
		});
		decodeThread.start();
		running = true;
		cameraManager.startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.decode_succeeded) {
			running = false;
			Bundle bundle = message.getData();
			Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable("barcode_bitmap");
			activity.handleDecode((Result) message.obj, barcode);
		} else if (message.what == R.id.decode_failed) {
			// 本帧未识别，继续取下一帧
			running = true;
			cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
		}
	}

	/**
	 * 停止预览和解码线程
	 */
	void quit() {
		running = false;
		cameraManager.stopPreview();
		Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// 继续退出
		}
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}

	/**
	 * 重新开始取帧解码
	 */
	void restartPreview() {
		restartPreviewAndDecode();
	}

	private void restartPreviewAndDecode() {
		running = true;
		cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
		activity.drawViewfinder();
	}
}
