package com.vellarex.scan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.vellarex.scan.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描取景框：框外半透明遮罩，框边和扫描线，以及识别中的特征点
 */
public final class ViewfinderView extends View {

	private static final int MASK_COLOR = 0x60000000;
	private static final int RESULT_COLOR = 0xB0000000;
	private static final int FRAME_COLOR = Color.WHITE;
	private static final int LASER_COLOR = 0xFFCC0000;
	private static final int POINT_COLOR = 0xC0FFBD21;
	private static final long ANIMATION_DELAY = 80L;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();
	private CameraManager cameraManager;
	private boolean result;
	private int laserOffset;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCameraManager(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
	}

	/**
	 * 已识别出结果时，取景框内改为深色遮罩
	 */
	public void setResult(boolean result) {
		this.result = result;
		invalidate();
	}

	public void drawViewfinder() {
		result = false;
		invalidate();
	}

	public void addPossibleResultPoint(ResultPoint point) {
		synchronized (possibleResultPoints) {
			possibleResultPoints.add(point);
			if (possibleResultPoints.size() > 20) {
				possibleResultPoints.remove(0);
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (cameraManager == null) {
			return;
		}
		Rect frame = cameraManager.getFramingRect();
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		paint.setColor(result ? RESULT_COLOR : MASK_COLOR);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		paint.setColor(FRAME_COLOR);
		canvas.drawRect(frame.left, frame.top, frame.right + 1, frame.top + 2, paint);
		canvas.drawRect(frame.left, frame.top + 2, frame.left + 2, frame.bottom - 1, paint);
		canvas.drawRect(frame.right - 1, frame.top, frame.right + 1, frame.bottom - 1, paint);
		canvas.drawRect(frame.left, frame.bottom - 1, frame.right + 1, frame.bottom + 1, paint);

		if (result) {
			return;
		}
		// 扫描线自上而下循环移动
		paint.setColor(LASER_COLOR);
		laserOffset = (laserOffset + 6) % Math.max(frame.height(), 1);
		canvas.drawRect(frame.left + 2, frame.top + laserOffset, frame.right - 1, frame.top + laserOffset + 2, paint);

		paint.setColor(POINT_COLOR);
		synchronized (possibleResultPoints) {
			for (ResultPoint point : possibleResultPoints) {
				canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 4.0f, paint);
			}
		}
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}
}
