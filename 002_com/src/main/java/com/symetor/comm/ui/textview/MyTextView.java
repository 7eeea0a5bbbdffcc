/*
 * Draws its text itself on top of what TextView draws. It wraps the text character by character to
 * a width derived from the screen and draws each line with its own Paint. The constructor reads
 * size, colour, line spacing and a typeface selector from the MyTextView styleable and sets
 * maxTextWidth. onMeasure calls updateTextHeight, which counts wrapped lines with the same rules
 * onDraw uses, so the measured height matches the number of lines drawn. textHeight and
 * maxTextWidth are static, so every instance reads and overwrites the same two values.
 */
package com.symetor.comm.ui.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinolin.main.R;

import java.util.Vector;

public class MyTextView extends TextView {
	/** 画笔 */
	private Paint paint = null;
	/** 要显示的内容 */
	private String content = "";
	/** 文字高度 */
	public static int textHeight;
	/** 右边距 */
	private int rightMargin;
	/** 左边距 */
	private int leftMargin;
	/** 底边距 */
	private int bottomMargin;
	/** 文字可用的宽度 */
	public static int maxTextWidth;// 描画幅度

	private float lineSpacing = 0;
	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		//取得手机信息
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyTextView);
		int screenWidth = dm.widthPixels;
		leftMargin = 29;
		rightMargin = 29;
		bottomMargin = 29;
		//以指定值或默认值（如果没有指定的话）初始化类
		float textSizeDefRes = 34;
		// The indices are positions in R.styleable.MyTextView. getDimension returns pixels, and
		// when an attribute is absent the defaults 34 and 15 are used as given.
		float textSize = ta.getDimension(2, textSizeDefRes);
		int textColorDefRes = getResources().getColor(com.symetor.common.R.color.white);
		int textColor = ta.getColor(3, textColorDefRes);
		float defLineSpacing = 15;
		float attLineSpacing = ta.getDimension(4, defLineSpacing);
		// This value selects the typeface in the switch below: 0 is default, 1 sans serif, 2
		// serif, 3 monospace, and any other value falls back to default.
		int typeFaceDefRes = ta.getColor(1, 0);
		ta.recycle();
		// For example, a screen 1080 pixels wide gives 1080 - 29 - 29 = 1022 pixels per line.
		maxTextWidth = screenWidth - leftMargin - rightMargin;
		lineSpacing = attLineSpacing;
		// 创建抗锯齿画笔
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		// 设置当前Paint的字体样式
		switch (typeFaceDefRes) {
			case 0:
				paint.setTypeface(Typeface.DEFAULT);
				break;
			case 1:
				paint.setTypeface(Typeface.SANS_SERIF);
				break;
			case 2:
				paint.setTypeface(Typeface.SERIF);
				break;
			case 3:
				paint.setTypeface(Typeface.MONOSPACE);
				break;
			default:
				paint.setTypeface(Typeface.DEFAULT);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		content = getText().toString();
		//截取分段
		Vector<String> lineContent = new Vector<String>();
		//文字的行距
		int lineHeight = 0;
		//文件内容要展示的行数
		int lines = 0;
		//文件每行内容
		String line = null;
		//默认缩进
		int categoryIndent = 2;
		//获取行距
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// Line height is the font's top-to-descent span rounded up, plus the integer part of
		// lineSpacing. For example, top -36.2, descent 8.5 and spacing 15 give 45 + 15 = 60.
		lineHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.top) + (int) lineSpacing;
		//text truncation
		char charAt;
		float[] w;
		String current;
		int subtotal = 0, start = 0;
		for (int i = 0; i < content.length(); i++) {
			charAt = content.charAt(i);
			w = new float[1];
			current = String.valueOf(charAt);
			paint.getTextWidths(current, w);
			if (charAt == '\n') {
				lines++;
				line = content.substring(start, i);
				lineContent.addElement(line);
				start = i + 1;
				subtotal = 0;
			} else {
				subtotal += (int) (Math.ceil(w[0]));
				// An overflow ends the line before character i. It then steps i back so that
				// character is measured again as the first of the next line. With 1022 available,
				// a character that brings the total to 1030 starts the next line.
				if (subtotal > maxTextWidth) {
					line = content.substring(start, i);
					lineContent.addElement(line);
					start = i;
					i--;
					lines++;
					subtotal = 0;
				} else {
					// 最后一个字符时添加剩余内容
					if (i == content.length() - 1) {
						// The remainder is flushed only when the final character fits. Text ending
						// in a newline therefore adds no trailing empty line, and empty text gives
						// zero lines and a height of 2.
						lines++;
						lineContent.addElement(content.substring(start, content.length()));
					}
				}
			}
		}
		//设置TextView的高度
		textHeight = lineHeight * lines + 2;

		// Each line is drawn at x = 2 with its baseline at 30 + row × lineHeight. With lineHeight
		// 60, the third line's baseline is at 150.
		int row = 0, temp = 0;
		// 开始描画
		for (; row < lines; row++) {
			//描画文字
			canvas.drawText(lineContent.elementAt(row), categoryIndent, lineHeight * temp + 30, paint);
			temp++;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int specSize = measureHeight(heightMeasureSpec);
		int specWith = measureWidth(widthMeasureSpec);

		// Each measure pass replaces the layout params with LinearLayout params of the computed
		// size plus the fixed margins.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(specWith, specSize);
		lp.leftMargin = leftMargin;
		lp.rightMargin = rightMargin;
		lp.bottomMargin = bottomMargin;
		setLayoutParams(lp);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// This replaces whatever size TextView just measured with the computed width and height.
		setMeasuredDimension(specWith, specSize);
		
	}

	// 返回textview的高度
	private int measureHeight(int measureSpec) {
		int specMode = View.MeasureSpec.getMode(measureSpec);
		int specSize = View.MeasureSpec.getSize(measureSpec);
		// 重新计算textview的高度
		updateTextHeight();
		int result = textHeight;
		// Only AT_MOST takes the parent's size. EXACTLY and UNSPECIFIED both return the counted
		// height, so 3 lines at 60 give 182.
		if (specMode == View.MeasureSpec.AT_MOST) {
			result = specSize;
		}
		return result;
	}

	// 计算textview的高度
	private void updateTextHeight() {
		textHeight = 0;
		content = getText().toString();
		//获取文字的行高
		int lineHeight = 0;
		//最大行数
		int lines = 0;

		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		lineHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.top) + (int) lineSpacing;
		char charAt;
		float[] w;
		String current;
		int subtotal = 0, start = 0;
		for (int i = 0; i < content.length(); i++) {
			charAt = content.charAt(i);
			w = new float[1];
			current = String.valueOf(charAt);
			paint.getTextWidths(current, w);
			if (charAt == '\n') {
				lines++;
				start = i + 1;
				subtotal = 0;
			} else {
				subtotal += (int) (Math.ceil(w[0]));
				if (subtotal > maxTextWidth) {
					lines++;
					// This mirrors the wrap in onDraw but only counts. start is never read here
					// because no substrings are built.
					i--;
					subtotal = 0;
				} else {
					// 最后一个字符时计入最后一行
					if (i == content.length() - 1) {
						lines++;
					}
				}
			}
		}
		textHeight = lineHeight * lines + 2;
	}

	// 返回textview的宽度
	private int measureWidth(int measureSpec) {
		int specMode = View.MeasureSpec.getMode(measureSpec);
		int specSize = View.MeasureSpec.getSize(measureSpec);
		int result = 500;
		if (specMode == View.MeasureSpec.AT_MOST) {
			result = specSize;
		} else if (specMode == View.MeasureSpec.EXACTLY) {
			result = specSize;
		}
		return result;
	}
}
