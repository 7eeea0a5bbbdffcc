package com.symetor.aapay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 六位支付密码输入框：画出六个格子，每个已输入的字符显示为一个圆点
 */
public class PasswordGridEditText extends EditText {
	private static final int MAX_LENGTH = 6;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PasswordGridEditText(Context context) {
		super(context);
		init();
	}

	public PasswordGridEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PasswordGridEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_LENGTH) });
		setCursorVisible(false);
		setBackgroundDrawable(null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		paint.setStyle(Style.STROKE);
		paint.setColor(Color.parseColor("#c5c5c5"));
		canvas.drawRect(1, 1, width - 1, height - 1, paint);
		int split = width / MAX_LENGTH;
		for (int i = 1; i < MAX_LENGTH; i++) {
			canvas.drawLine(split * i, 1, split * i, height - 1, paint);
		}
		paint.setStyle(Style.FILL);
		paint.setColor(Color.BLACK);
		int count = getText().length();
		float radius = Math.min(split, height) / 8f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(split * i + split / 2f, height / 2f, radius, paint);
		}
	}
}
