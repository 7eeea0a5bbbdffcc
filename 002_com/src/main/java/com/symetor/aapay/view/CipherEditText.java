/*
 * Draws its own content in place of the usual EditText look: a short underline in each of four
 * equal cells along the bottom edge, then the hint or the typed characters, each centred in its
 * own cell. initView removes the background, and onDraw works out every size again from the
 * current width, height and text on each pass.
 */
package com.symetor.aapay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class CipherEditText extends EditText{
	private Paint paint = null;
	private int viewWidth = 0;
	private int viewHeight = 0;
	private String text = null;
	private int textLength = 0;
	private int cellWidth = 0;
	private int cellCount = 4;
	private float lineInset;//每个格子的划线缩进
	private float digitHalfW = 0;//数字宽度的一半
	private float[] pos;
	
	public CipherEditText(Context context) {
		super(context);
		initView();
	}
	
	public CipherEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	public CipherEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	/**
	 * 初始化UI
	 */
	private void initView(){
		//使用软件绘制层
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		//去掉背景
		this.setBackgroundDrawable(null);
	}
	/**
	 * 整个控件的画图区域
	 * (0,0)*------------*
	 *      |            |
	 *      *------------*(viewWidth,viewHeight)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		paint = this.getPaint();
		viewWidth = this.getWidth();
		viewHeight = this.getHeight();
		
		//设置画笔颜色
		paint.setColor(0xFF000000);
		//作直线用的
		paint.setStyle(Paint.Style.FILL);
		// A 400-pixel width gives cells 100 pixels wide.
		cellWidth = viewWidth/cellCount;
		//直线长短
		lineInset = (float) (cellWidth*0.9);
		//画直线
		for(int i = 0; i < cellCount; i++){
			float x = i*cellWidth;
			// Each underline spans from 0.1 to 0.9 of its cell, so with 100-pixel cells the first
			// covers 10 to 90 and neighbouring lines leave a 20-pixel gap.
			canvas.drawLine(x+lineInset, viewHeight, (i+1)*cellWidth - lineInset, viewHeight, paint);
		}
		
		paint.setColor(0xFF0000FF);
		text = this.getText().toString();
		// Doubled because drawPosText takes an x and a y value for every character.
		textLength = text.length()*2;
		//画字符串
        digitHalfW = paint.measureText("0")/2;
		// The hint appears only while the text is empty, starting one digit width from the left
		// edge.
		if(!TextUtils.isEmpty(getHint()) && textLength == 0){
			paint.setColor(getCurrentHintTextColor());
			canvas.drawText(this.getHint().toString(),digitHalfW*2,viewHeight/2 + digitHalfW,paint);
		}else{
			paint.setColor(getCurrentTextColor());
			pos = new float[textLength];
			for(int i = 0; i < textLength; i+=2){
				// Character k, at array index 2k, centres at (cellWidth/2)*(2k+1), the middle of
				// cell k; with 100-pixel cells the second one centres at 150. The halving is
				// integer division.
				pos[i] = (cellWidth/2)*(i+1) - digitHalfW;
				// The baseline sits half a digit width below the vertical middle, which roughly
				// centres the glyph.
				pos[i+1] = viewHeight/2 + digitHalfW;
			}
			canvas.drawPosText(text, pos, paint);
		}
	}
}
