package com.vellarex.scan.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.vellarex.scan.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * 相机的打开、预览和取帧；取景框居中，边长为屏幕短边的 3/5
 */
public final class CameraManager {

	private final CameraConfigurationManager configManager;
	private final PreviewFrameCallback previewCallback;
	private final AutoFocusManager autoFocusCallback;
	private final Context context;
	private Camera camera;
	private Rect framingRect;
	private boolean previewing;

	public CameraManager(Context context) {
		this.context = context;
		this.configManager = new CameraConfigurationManager(context);
		this.previewCallback = new PreviewFrameCallback(configManager);
		this.autoFocusCallback = new AutoFocusManager();
	}

	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		Camera theCamera = camera;
		if (theCamera == null) {
			theCamera = Camera.open();
			if (theCamera == null) {
				throw new IOException("没有可用的相机");
			}
			camera = theCamera;
		}
		theCamera.setPreviewDisplay(holder);
		configManager.initFromCamera(theCamera);
		configManager.applyDesiredParameters(theCamera);
	}

	public synchronized boolean isOpen() {
		return camera != null;
	}

	public synchronized void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
			framingRect = null;
		}
	}

	public synchronized void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public synchronized void stopPreview() {
		if (camera != null && previewing) {
			camera.stopPreview();
			previewCallback.setHandler(null, 0);
			autoFocusCallback.setHandler(null, 0);
			previewing = false;
		}
	}

	/**
	 * 取一帧预览图，交给 handler 的 message 消息
	 */
	public synchronized void requestPreviewFrame(Handler handler, int message) {
		if (camera != null && previewing) {
			previewCallback.setHandler(handler, message);
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/**
	 * 自动对焦，完成后发 handler 的 message 消息
	 */
	public synchronized void requestAutoFocus(Handler handler, int message) {
		if (camera != null && previewing) {
			autoFocusCallback.setHandler(handler, message);
			try {
				camera.autoFocus(autoFocusCallback);
			} catch (RuntimeException e) {
				// 部分设备不支持自动对焦
			}
		}
	}

	/**
	 * 取景框在屏幕上的位置
	 */
	public synchronized Rect getFramingRect() {
		if (framingRect == null) {
			Point screen = configManager.getScreenResolution();
			int width;
			int height;
			if (screen == null) {
				width = context.getResources().getDisplayMetrics().widthPixels;
				height = context.getResources().getDisplayMetrics().heightPixels;
			} else {
				width = screen.x;
				height = screen.y;
			}
			int size = Math.min(width, height) * 3 / 5;
			int left = (width - size) / 2;
			int top = (height - size) / 2;
			framingRect = new Rect(left, top, left + size, top + size);
		}
		return framingRect;
	}

	/**
	 * 预览帧中取景框对应部分的亮度数据（帧已转为竖屏方向）
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRect();
		Point screen = configManager.getScreenResolution();
		int left = rect.left;
		int top = rect.top;
		int cropWidth = rect.width();
		int cropHeight = rect.height();
		if (screen != null && screen.x > 0 && screen.y > 0) {
			left = rect.left * width / screen.x;
			top = rect.top * height / screen.y;
			cropWidth = rect.width() * width / screen.x;
			cropHeight = rect.height() * height / screen.y;
		}
		if (left + cropWidth > width || top + cropHeight > height) {
			left = 0;
			top = 0;
			cropWidth = width;
			cropHeight = height;
		}
		return new PlanarYUVLuminanceSource(data, width, height, left, top, cropWidth, cropHeight, false);
	}
}
