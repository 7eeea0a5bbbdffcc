/*
 * An ImageView that draws its content clipped to a rounded rectangle. draw opens a layer and
 * paints a white rounded rectangle into it, then opens a second layer with a SRC_IN paint and
 * draws the image there. When that layer is restored, only image pixels over the rounded shape are
 * kept. rect follows the view's size from onLayout, and radius is held in pixels.
 */
package com.symetor.account.eaccount.uploadidcard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 * 上传图片的Imageview 给有圆角
 */
public class RoundCornerImageView extends ImageView {

	private final RectF rect;
	/**
	 * Starts at 7 and is multiplied by the screen density in init, e.g. 14 px on a density-2
	 * screen.
	 */
	private float radius = 7.0f;

	private final Paint maskPaint;
	private final Paint backgroundPaint;

	public RoundCornerImageView(final Context context, AttributeSet arg1) {
		super(context, arg1);
		rect = new RectF();
		maskPaint = new Paint();
		backgroundPaint = new Paint();
		init();
	}

	public RoundCornerImageView(final Context context) {
		super(context);
		rect = new RectF();
		maskPaint = new Paint();
		backgroundPaint = new Paint();
		init();
	}

	private void init() {
		maskPaint.setAntiAlias(true);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setColor(0xFFFFFFFF);

		DisplayMetrics m = getResources().getDisplayMetrics();
		radius *= m.density;
	}

	/**
	 * Stores the value as given, without the density scaling init applies, and redraws.
	 */
	public void setRectAdius(float dp) {
		this.radius = dp;
		invalidate();
	}

	/**
	 * 调整圆角区域的大小
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		final int width = getWidth();
		final int height = getHeight();
		// The mask and both layers cover the full view bounds.
		rect.set(0, 0, width, height);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.saveLayer(rect, backgroundPaint,
				Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
						| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
						| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
						| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
		canvas.saveLayer(rect, maskPaint, Canvas.MATRIX_SAVE_FLAG
				| Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
				| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
				| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		super.draw(canvas);
		canvas.restore();
	}
}
