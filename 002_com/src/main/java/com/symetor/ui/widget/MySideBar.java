package com.symetor.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * 列表右侧的字母索引条：按下或滑过某个字母时通知监听者
 */
public class MySideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String letter);
	}

	private String[] letters = new String[0];
	private int chosen = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchingLetterChangedListener listener;

	public MySideBar(Context context) {
		super(context);
	}

	public MySideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MySideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setStringSideData(String[] data) {
		letters = data == null ? new String[0] : data;
		chosen = -1;
		invalidate();
	}

	public void setStringSideData(List<String> data) {
		setStringSideData(data == null ? null : data.toArray(new String[data.size()]));
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (letters.length == 0) {
			return;
		}
		int width = getWidth();
		float itemHeight = (float) getHeight() / letters.length;
		paint.setTextSize(Math.min(itemHeight * 0.7f, width * 0.8f));
		for (int i = 0; i < letters.length; i++) {
			// 长文字（如“常用”）只画第一个字
			String text = letters[i].length() > 2 ? letters[i].substring(0, 1) : letters[i];
			paint.setColor(i == chosen ? Color.BLUE : Color.GRAY);
			float x = (width - paint.measureText(text)) / 2;
			float y = itemHeight * i + itemHeight * 0.75f;
			canvas.drawText(text, x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (letters.length == 0) {
			return false;
		}
		int index = (int) (event.getY() / getHeight() * letters.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			chosen = -1;
			invalidate();
			break;
		default:
			if (index >= 0 && index < letters.length && index != chosen) {
				chosen = index;
				if (listener != null) {
					listener.onTouchingLetterChanged(letters[index]);
				}
				invalidate();
			}
			break;
		}
		return true;
	}
}
