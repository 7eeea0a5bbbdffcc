/*
 * A vertical strip of letters that reports the letter under the finger. onDraw splits the height
 * into equal slots and draws one letter per slot; dispatchTouchEvent maps each touch's y to a
 * slot, calls the OnLetterChangedListener when the slot changes, and stores the selection that
 * onDraw shows in fake bold.
 */
package com.symetor.common.ui.region;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class EbsLetterListView extends View {
	/**
	 * Slot 0 is empty, making 27 equal slots; touches on it are never reported.
	 */
	String[] letters = { "", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
			"X", "Y", "Z" };
	int selectedIndex = -1;
	Paint paint = new Paint();
	boolean touching = false;
	OnLetterChangedListener listener;

	public EbsLetterListView(Context context) {
		super(context);
	}

	public EbsLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EbsLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (touching) {
		}
		int height = getHeight();
		int width = getWidth();
		// Integer slot height: 540 px gives 20, putting the baseline of "A" (i = 1) at 40.
		int singleHeight = height / letters.length;
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(Color.parseColor("#555555"));
			paint.setTextSize(19.5f);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			if (i == selectedIndex) {
				paint.setFakeBoldText(true);
			}
			float xPos = width / 2 - paint.measureText(letters[i]) / 2;
			float yPos = (i * singleHeight) + singleHeight;
			canvas.drawText(letters[i], xPos, yPos, paint);
			// Reset drops the selected letter's fake bold, which is why every style is set again
			// each pass.
			paint.reset();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float y = event.getY();
		int oldSelectedIndex = selectedIndex;
		OnLetterChangedListener listener = this.listener;
		// y 100 of height 540 gives (int)(100 / 540 * 27) = 5, "E"; touches above or below the
		// view fall outside 1..26 and are dropped.
		final int newSelectedIndex = (int) (y / getHeight() * letters.length);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			// With no listener set, the selection is not tracked either.
			if (oldSelectedIndex != newSelectedIndex && listener != null) {
				if (newSelectedIndex > 0 && newSelectedIndex < letters.length) {
					listener.onLetterChanged(letters[newSelectedIndex]);
					this.selectedIndex = newSelectedIndex;
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (oldSelectedIndex != newSelectedIndex && listener != null) {
				if (newSelectedIndex > 0 && newSelectedIndex < letters.length) {
					listener.onLetterChanged(letters[newSelectedIndex]);
					this.selectedIndex = newSelectedIndex;
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			touching = false;
			// Clearing the selection lets the same letter fire again on the next touch.
			selectedIndex = -1;
			invalidate();
			break;
		default:
			break;
		}
		// super is not called, so every event is consumed here and this method never passes it on
		// to onTouchEvent.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public void setOnTouchingLetterChangedListener(
			OnLetterChangedListener listener) {
		this.listener = listener;
	}

	public interface OnLetterChangedListener {
		public void onLetterChanged(String letter);
	}
}
