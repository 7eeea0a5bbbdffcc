/*
 * An EditText drawn as a row of maxLength boxed cells with one character in each, replacing the
 * normal background. Each onDraw recomputes the cell width from the view width, draws the frame
 * and dividers, then either the hint, when the text is empty, or every character at a computed
 * position through drawPosText. When exactly maxLength characters are shown it posts a one-shot
 * completion callback, and the isCalled flag keeps redraws from posting it again.
 */
package com.symetor.common.ui.edittext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;


@SuppressLint("NewApi")
public class GridEditText extends EditText {
	private Paint paint = null;
	private int width = 0;
	private int height = 0;
	private String text = null;
	private float[] rects;
	private int len = 0;
	private int split = 0;
	private int maxLength = 6;
	private float base = 0;

	private boolean isCalled = false;
	private OnInputCompleteListener mInputCompleteListener = null;

	// Accessor for the delayed completion callback
	static OnInputCompleteListener inputCompleteListenerOf(GridEditText editText) {
		return editText.mInputCompleteListener;
	}

	public GridEditText(Context context) {
		super(context);
		if (Build.VERSION.SDK_INT >= 11) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		setBackgroundDrawable(null);
	}

	public GridEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (Build.VERSION.SDK_INT >= 11) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		setBackgroundDrawable(null);
	}

	public GridEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (Build.VERSION.SDK_INT >= 11) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		setBackgroundDrawable(null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint = getPaint();
		width = getWidth();
		height = getHeight();
		paint.setStyle(Style.STROKE);
		paint.setColor(Color.parseColor("#c5c5c5"));
		canvas.drawRect(1, 2, width - 2, height - 1, paint);
		paint.setStyle(Style.FILL);
		// Integer cell width: width 300 with maxLength 6 gives 50; the loop draws each cell's left
		// edge, and the frame supplies the right edge of the last cell.
		split = width / maxLength;
		for (int i = 0; i < maxLength; i++) {
			canvas.drawLine(split * i, 2, split * i, height, paint);
		}
		paint.setColor(Color.BLACK);
		this.text = getText().toString();
		// Two floats per character, the x,y pairs that drawPosText expects.
		this.len = this.text.length() * 2;
		if (len < maxLength * 2) {
			isCalled = false;
		}
		// Half the width of a digit, used to centre each glyph horizontally and to lower the
		// baseline below the middle.
		base = paint.measureText("0") / 2;
		if (!TextUtils.isEmpty(getHint()) && len == 0) {
			paint.setColor(getCurrentHintTextColor());
			canvas.drawText(getHint().toString(), 2 * base, height / 2 + base,
					paint);
		}
		else {
			paint.setColor(getCurrentTextColor());
			rects = new float[len];
			// one character centred in each grid cell
			for (int p = 0; p < len; p += 2) {
				// With split 50, split / 2 is 25, so character k lands at 25 * (2k + 1) - base:
				// 25, 75, 125 minus base, the middles of cells 0, 1 and 2.
				rects[p] = (split / 2 * (p + 1)) - base;
				rects[p + 1] = height / 2 + base;
			}
			canvas.drawPosText(text, rects, paint);
			// Fires once, when exactly maxLength characters are shown; isCalled is reset when the
			// text gets shorter, so a later completion fires again.
			if (!isCalled && len == maxLength * 2 && mInputCompleteListener != null) {
				Handler handler = new Handler();
				Runnable runnable = new InputCompleteRunnable(this);
				// A zero delay still runs the callback after this draw pass rather than inside
				// onDraw.
				handler.postDelayed(runnable, 0);
				isCalled = true;
			}
		}
	}

	public void setInputCompleteCallback(OnInputCompleteListener callback) {
		this.mInputCompleteListener = callback;
	}

	public interface OnInputCompleteListener {
		void onInputComplete();
	}
}
