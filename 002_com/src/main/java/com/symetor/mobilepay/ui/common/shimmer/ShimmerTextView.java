package com.symetor.mobilepay.ui.common.shimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文字上有一道高光来回扫过的 TextView，由 ShimmerAnimator 驱动高光位置。
 */
public class ShimmerTextView extends TextView {

	private static final int REFLECTION_COLOR = 0xFFFFFFFF;

	private LinearGradient gradient;
	private final Matrix gradientMatrix = new Matrix();
	private float gradientX = 0;
	private boolean shimmering = false;

	public ShimmerTextView(Context context) {
		super(context);
	}

	public ShimmerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public float getGradientX() {
		return gradientX;
	}

	public void setGradientX(float gradientX) {
		this.gradientX = gradientX;
		invalidate();
	}

	public void setShimmering(boolean shimmering) {
		this.shimmering = shimmering;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int textColor = getCurrentTextColor();
		gradient = new LinearGradient(-w, 0, 0, 0,
				new int[] { textColor, REFLECTION_COLOR, textColor },
				new float[] { 0, 0.5f, 1 }, Shader.TileMode.CLAMP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (shimmering && gradient != null) {
			gradientMatrix.setTranslate(2 * gradientX, 0);
			gradient.setLocalMatrix(gradientMatrix);
			getPaint().setShader(gradient);
		} else {
			getPaint().setShader(null);
		}
		super.onDraw(canvas);
	}
}
