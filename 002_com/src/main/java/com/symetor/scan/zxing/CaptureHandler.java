package com.symetor.scan.zxing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.symetor.common.R;
import com.symetor.scan.DecodeHandler;
import com.symetor.scan.zxing.view.ScanViewCallback;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.vellarex.scan.camera.CameraManager;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 扫一扫页面的消息处理：在解码线程中逐帧解码预览图，识别成功或重新开始时通知页面
 */
public final class CaptureHandler extends Handler {

	/** 页面接收识别结果的回调 */
	public interface CaptureResultListener {
		/** 识别结果已生成 */
		void onDecoded(Result rawResult, Bitmap barcode);

		/** 重新开始扫描（需重画取景框） */
		void onRestart();

		/** 解码中发现特征点时的回调 */
		ScanViewCallback getScanViewCallback();
	}

	private final CameraManager cameraManager;
	private final CaptureResultListener listener;
	private final DecodeThread decodeThread;

	public CaptureHandler(Activity activity, Collection<BarcodeFormat> decodeFormats, String characterSet,
			CameraManager cameraManager, CaptureResultListener listener) {
		super(Looper.getMainLooper());
		this.cameraManager = cameraManager;
		this.listener = listener;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// 未指定格式时识别所有一维码、二维码和 Data Matrix
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13,
					BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODE_39,
					BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, listener.getScanViewCallback());
		decodeThread = new DecodeThread(cameraManager, hints, this);
		decodeThread.start();
		cameraManager.startPreview();
		restartPreview();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.decode_succeeded) {
			Bundle bundle = message.getData();
			Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable("barcode_bitmap");
			listener.onDecoded((Result) message.obj, barcode);
		} else if (message.what == R.id.decode_failed) {
			// 本帧未识别，继续取下一帧
			cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
		}
	}

	/** 重新开始取帧解码 */
	public void restartPreview() {
		cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
		listener.onRestart();
	}

	/** 停止预览和解码线程 */
	public void quit() {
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

	/** 解码线程：在自己的 Looper 上运行 DecodeHandler */
	private static final class DecodeThread extends Thread {
		private final CameraManager cameraManager;
		private final Map<DecodeHintType, Object> hints;
		private final Handler resultHandler;
		private final CountDownLatch ready = new CountDownLatch(1);
		private Handler handler;

		DecodeThread(CameraManager cameraManager, Map<DecodeHintType, Object> hints, Handler resultHandler) {
			this.cameraManager = cameraManager;
			this.hints = hints;
			this.resultHandler = resultHandler;
		}

		Handler getHandler() {
			try {
				ready.await();
			} catch (InterruptedException e) {
				// 线程启动后即设置 handler
			}
			return handler;
		}

		@Override
		public void run() {
			Looper.prepare();
			handler = new DecodeHandler(cameraManager, hints, resultHandler);
			ready.countDown();
			Looper.loop();
		}
	}
}
