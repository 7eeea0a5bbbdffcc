/*
 * A base custom view whose onDraw hands the canvas to drawContent, which is empty here and is
 * overridden by subclasses such as MinChart. postRefresh queues a message to a Handler bound to
 * the looper of the thread that created the view, and handling it calls invalidate, so a redraw
 * can be requested from another thread.
 */
package com.symetor.mpcnewtouch.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

public class BaseControl extends View{

	public Paint paint = null;
	public final int refreshInterval = 30;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			invalidate();
		}
		
	};
	
	protected boolean screenLand = false;
	
	public BaseControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawContent(canvas);
	}

	public void drawContent(Canvas canvas)
	{
		
	}
	
	public void postRefresh()
	{
		Message message = new Message();
		handler.sendMessage(message);
	}
	
	public void setScreenLandFlag(boolean flag)
	{
		screenLand = flag;
	}
	
	/**
	 * Draws one-pixel dots only where the coordinate mod 4 is 1, so y 10 with length 8 marks 13
	 * and 17.
	 */
	public void drawDashedVerticalLine(Canvas canvas, Paint paint, int x, int y, int len)
	{
		for(int i = y; i < len + y; i++)
		{
			if(i % 4 == 1)
			   canvas.drawLine(x, i, x, i + 1, paint);
		}
	}
	
	public void drawDashedHorizontalLine(Canvas canvas, Paint paint, int x, int y, int len)
	{
		for(int i = x; i < len + x; i++)
		{
			if(i % 4 == 1)
			   canvas.drawLine(i, y, i + 1, y, paint);
		}
	}
	
}
