/*
 * Decodes barcodes from camera preview frames on the thread that owns this handler's looper. A
 * decode message carries the frame bytes and its width and height. The frame is rotated 90
 * degrees, wrapped by CameraManager into a luminance source and read by MultiFormatReader. The
 * outcome is posted to resultHandler as decode_succeeded, carrying the Result and a cropped
 * bitmap, or as decode_failed. A quit message stops the handler and its looper.
 */
package com.symetor.scan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.symetor.common.log.Logger;
import com.brinolin.main.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.vellarex.scan.PlanarYUVLuminanceSource;
import com.vellarex.scan.camera.CameraManager;

import java.util.Map;

public class DecodeHandler extends Handler {

	private static final String TAG = DecodeHandler.class.getSimpleName();
	// 是否运行中
	private boolean running = true;
	// 相机管理
	private CameraManager cameraManager = null;
	private Handler resultHandler = null;
	// 解码器
	private final MultiFormatReader reader = new MultiFormatReader();

	/**
	 * 解码处理
	 */
	public DecodeHandler(CameraManager manager, Map<DecodeHintType, Object> prams, Handler resultHandler) {
		reader.setHints(prams);
		this.cameraManager = manager;
		this.resultHandler = resultHandler;
	}

	@Override
	public void handleMessage(Message msg) {
		// After quit, any messages still queued are dropped.
		if (!running) {
			return;
		}
		switch (msg.what) {
			case R.id.decode:
				decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				break;
			case R.id.quit:
				running = false;
				// myLooper returns the looper of the thread running this handler, so quitting it
				// ends that thread's message loop.
				Looper.myLooper().quit();
				break;
		}
	}

	/**
	 * 解码
	 * 
	 * @param data
	 *            byte[]
	 * @param width
	 *            宽度
	 * @param height
	 *            高度
	 */
	private void decode(byte[] data, int width, int height) {
		long start = System.currentTimeMillis();
		Result rawResult = null;

		// 将预览数据顺时针旋转90度
		byte[] rotatedData = new byte[data.length];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Source pixel (x, y) goes to row x, column height-1-y of an image that is height
				// wide. For example, with width 4 and height 2, (1, 0) lands at 1*2+2-0-1 = 3.
				// Only the first width*height bytes are moved, and the rest of rotatedData stays
				// zero.
				rotatedData[x * height + height - y - 1] = data[x + y * width];
			}
		}

		// 旋转后宽高互换
		PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(rotatedData, height, width);
		if (source != null) {
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			try {
				// A ReaderException means no code was found in this frame, so rawResult stays null
				// and a failure is posted.
				rawResult = reader.decodeWithState(bitmap);
			} catch (ReaderException re) {

			} finally {
				// The reader's state is cleared after every frame, including frames where decoding
				// threw.
				reader.reset();
			}
		}

		Handler handler = resultHandler;
		if (rawResult != null) {
			long end = System.currentTimeMillis();
			Logger.debug(TAG + "Found barcode in " + (end - start) + " ms");
			if (handler != null) {
				Message message = Message.obtain(handler, R.id.decode_succeeded, rawResult);
				Bundle bundle = new Bundle();
				// source cannot be null here, because rawResult is set only when source exists.
				bundle.putParcelable("barcode_bitmap", source.renderCroppedBitmap());
				message.setData(bundle);
				message.sendToTarget();
			}
		} else {
			if (handler != null) {
				Message message = Message.obtain(handler, R.id.decode_failed);
				message.sendToTarget();
			}
		}
	}

}
