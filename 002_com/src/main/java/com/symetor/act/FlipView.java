/*
 * Horizontal pager that places its children side by side and moves them by its own pixel offset
 * instead of View scrolling. Touch drags change scrollX, release snaps to the nearest page through
 * a Scroller that computeScroll reads each frame, and every draw re-lays out the children from
 * scrollX before optionally drawing page dots. Dot positions are computed in onMeasure and indexed
 * by the current page in dispatchDraw. A Runnable loop can advance one page per holdTime while
 * running is set, wrapping to the first page, and a listener hears when a drag goes past the last
 * page.
 */
package com.symetor.act;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.symetor.common.log.Logger;
import com.symetor.utils.DeviceInfo;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.List;

public class FlipView extends ViewGroup implements Runnable
{

	/**
	 * Compared with dx² + dy², so the drag threshold is 32 px.
	 */
	private final int	touchSlop = 32*32;
	/**
	 * scrollX is how far the first child's left edge is shifted left; maxScrollX is set in
	 * layoutChildren to (children − 1) × page width.
	 */
	private int scrollX = 0,maxScrollX = 0;
	private final int origin = 0;
	private Scroller scroller = null;
	private TouchPoint lastPoint = null,downPoint = null;
	/**
	 * Set after the first arrival callback and never cleared in this class, so the listener fires
	 * at most once per view.
	 */
	private boolean arrivalNotified = false;
	private OnArrivalListener arrivalListener = null;

	private boolean drawPoints = true;	//是否绘制分页点--默认为绘制
	private List<PointF> points = null;
	private int dotRadius = 0;
	private Bitmap selectedDot = null,unselectedDot = null;	//选中的原点,未选中的原点
	private boolean running = false;
	private Thread thread = null;
	private boolean threadRunning = false;
	/**
	 * Milliseconds between automatic page turns in run(); the default is 20 s.
	 */
	private int holdTime = 20 * 1000;	//默认让页面停留的时间

	private int childHeight = -1;	//子View的高度,默认为父View的高度

	private int childWidth = -1;	//子View的宽度,默认为父View的宽度

	private int circleDistance = -1;	//底部小圆点与子view的距离,默认以底部小圆点所用图片高度为准

	private int paddingTop = -1;	//子View的顶部padding,默认为无
	
	private boolean useSpring = false;	//超出时是否使用弹簧效果

	public FlipView(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		scroller = new Scroller(context);
		points = new ArrayList<>();
		selectedDot = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.xuanzhongd)).getBitmap();
		unselectedDot = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.weixuanzhongd)).getBitmap();
	}

	/**
	 * 设置是否画底部的点
	 */
	public void setIsDrawPoint(boolean is){
		drawPoints = is;
	}
	
	/**
	 * 设置子View的高度
	 * 
	 * @param childHeight
	 *            输入值<=0时使用父View的maxW,H
	 */
	public void setChildHeight(int childHeight) {
		this.childHeight = childHeight;
	}

	/**
	 * 设置子View的宽度
	 * 
	 * @param childWidth
	 *            输入值<=0时使用父View的maxW,H
	 */
	public void setChildWidth(int childWidth) {
		this.childWidth = childWidth;
	}

	/**
	 * 设置底部小圆点与子View的间距
	 * 
	 * @param dis
	 *            输入值<=0时使用以底部小圆点所用图片高度为准
	 */
	public void setCircleDistance(int dis) {
		circleDistance = dis;
	}

	/**
	 * 设置子View的顶部padding
	 * 
	 * @param num
	 *            输入值<=0时不设置顶部padding
	 */
	public void setPaddintTop(int num) {
		paddingTop = num;
	}
	
	/**
	 * 设置超出边界时是否使用弹簧效果
	 * 
	 * @param flag
	 */
	public void setIsUseSpring(boolean flag){
		useSpring = flag;
	}

	/**
	 * Left empty because layoutChildren, run at the start of every dispatchDraw, positions the
	 * children.
	 */
	@Override
	protected void onLayout(boolean changed,int l,int t,int r,int b)
	{

	}

	public void setOnArrivalListener(OnArrivalListener listener)
	{
		arrivalListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec)
	{
		int maxWidth = 0;
		int maxHeight = 0;
		int childCount = getChildCount();
		for( int i = 0; i < childCount; i++ )
		{
			View child = getChildAt(i);
			if( child.getVisibility() != GONE )
			{
				measureChild(child,widthMeasureSpec,heightMeasureSpec);
				maxWidth = Math.max(maxWidth,child.getMeasuredWidth());
				maxHeight = Math.max(maxHeight,child.getMeasuredHeight());
			}
		}
		maxWidth += getPaddingLeft() + getPaddingRight();
		maxHeight += getPaddingTop() + getPaddingBottom();

		maxHeight = Math.max(maxHeight,getSuggestedMinimumHeight());
		maxWidth = Math.max(maxWidth,getSuggestedMinimumWidth());
		
		//绘制底部小圆点的信息
		dotRadius = DeviceInfo.dpToPx(4.0F);
		// Measured height is content height plus dot band plus top padding; for example
		// childHeight 600, a 16 px dot bitmap and no padding give 616 before resolveSize.
		int dis = 0;
		dis += childHeight>0?childHeight:maxHeight;
		dis += circleDistance>0?circleDistance:selectedDot.getHeight();
		dis += paddingTop>0?paddingTop:0;
		setMeasuredDimension(resolveSize(childWidth>0?childWidth:maxWidth, widthMeasureSpec),resolveSize(dis, heightMeasureSpec));

		//计算点.
		int dotSpace = dotRadius << 1;//每个点之间的间隔
		int count = getChildCount();//子view的个数
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		if (w == 0 || h == 0) {
			return;
		}
		// Centers a row of count dots of diameter 2r with count − 1 gaps of 2r. Example: w 1080, 5
		// dots, r 8 gives (1080 − 144) / 2 + 8 = 476, then x steps by 32 to 508, 540, 572 and 604.
		int startX = (w - count * 2 * dotRadius - (count - 1) * dotSpace) / 2
				+ dotRadius;
		// Dots sit in the bottom band whose height is the selected-dot bitmap height.
		int startY = h - selectedDot.getHeight();
		points.clear();
		for (int i = 0; i < count; i++) {
			points.add(new PointF(startX, startY));
			startX += dotRadius * 2 + dotSpace;
		}
	}

	private void layoutChildren()
	{
		int x = 0,width;
		int childCount = getChildCount();
		if( childWidth > 0 ){ 
			width = childWidth;
		}else{
			width = getWidth();
		}
		// With no children this would be −width, hence the clamp to 0 below.
		maxScrollX = (childCount - 1) * width;
		if( maxScrollX < 0 )
		{
			maxScrollX = 0;
		}
		for( int i = 0; i < childCount; i++ )
		{
			View child = getChildAt(i);
			// Page i starts i widths to the right of the origin, shifted left by the current
			// scroll.
			x = i * width - scrollX;
			
			int top = 0;//默认从子View的顶端开始计算
			if(paddingTop>0){//有顶部padding的设置,使用指定的值
				top = paddingTop;
			}
			child.layout(x,top,x + width,top+ (childHeight>0?childHeight:getHeight()));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		boolean is = false;
		if( event.getAction() == MotionEvent.ACTION_DOWN )
		{
			downPoint = new TouchPoint(event);
		}else{
			// Relies on the ACTION_DOWN branch having set downPoint. Once the finger moves more
			// than 32 px from it, the event is fed to onTouchEvent and intercepted, so the
			// children stop getting the gesture.
			float dx = downPoint.x - event.getX();
			float dy = downPoint.y - event.getY();
			if( (dx * dx + dy * dy) > touchSlop)
			{
				onTouchEvent(event);
				is = true;
			}
		}
		return is;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN :
				downPoint = new TouchPoint(event);
				break;
			case MotionEvent.ACTION_MOVE :
				// The first MOVE after a DOWN only records lastPoint; later moves add the finger's
				// x change since the previous event to scrollX, truncated to int by the compound
				// assignment.
				if( lastPoint != null )
				{
					float offset = (lastPoint.x - event.getX());
					scrollX += offset;
					// Without spring the offset is clamped to 0..maxScrollX; with spring it may
					// overshoot, and snapToPage pulls it back into range on release. Arrival is
					// reported in both modes.
					if( scrollX > (maxScrollX) )
					{
						if(!useSpring)
							scrollX = (maxScrollX);
						if( !arrivalNotified && arrivalListener != null )
						{
							arrivalListener.onArrival();
							arrivalNotified = true;
						}
					}else if (scrollX < 0) {
						if(!useSpring)
							scrollX = 0;
					}
					invalidate();
				}
				lastPoint = new TouchPoint(event);
				break;
			case MotionEvent.ACTION_UP :
			case MotionEvent.ACTION_CANCEL :
				// snapToPage needs both points, so they are cleared only after it runs.
				snapToPage();
				lastPoint = null;
				downPoint = null;
				break;
		}
		return true;
	}

	@Override
	public void dispatchDraw(Canvas canvas)
	{
		layoutChildren();
		super.dispatchDraw(canvas);
		if(!drawPoints)//是否不画底部小圆点的滚动条标识
			return;
		// 画点
		int currentPage = scrollX / getWidth();
		int size = points.size();
		// No dots are drawn for zero or one page.
		if (size <= 1) {
			return;
		}
		for (int i = 0; i < size; i++) {
			PointF p = points.get(i);
			if (i == currentPage) {
				canvas.drawBitmap(selectedDot, p.x, p.y, null);
			} else {
				canvas.drawBitmap(unselectedDot, p.x, p.y, null);
			}
		}
	}

	@Override
	public void computeScroll()
	{
		// Each call copies the Scroller's position into scrollX; postInvalidate leads to another
		// draw and another computeScroll until the animation finishes.
		if( scroller.computeScrollOffset() )
		{
			int x = scroller.getCurrX();
			scrollX = x;
			postInvalidate();
		}
	}
	
	@Override
	public void run()
	{
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			Logger.error(e.toString());
		}
		while(running){
			// Turns only when no finger is down and no snap is animating, jumping one view width
			// with no animation and wrapping to 0 past the last page; scrollX is written from this
			// thread and the redraw is posted.
			if( downPoint == null && scroller.isFinished() )
			{
				scrollX = scrollX + getWidth();
				if( scrollX > maxScrollX )
				{
					scrollX = 0;
				}
				postInvalidate();
			}
			try {
				Thread.sleep(holdTime);
			} catch (InterruptedException e) {
				Logger.error(e.toString());
			}
		}
		// Lets callers see the loop has ended once running was cleared.
		threadRunning = false;
	}
	
	/**
	 * 设置页面停留的时间
	 * @param time 毫秒
	 */
	public void setHoldTime(int time){
		holdTime = time;
	}


	private void snapToPage()
	{
		// A tap with no MOVE leaves lastPoint null, so nothing snaps.
		if(lastPoint==null||downPoint==null)
			return;
		int vWidth = getWidth();
		// Example: width 1080, finger from x 800 to 500 makes gap 300; scrollX 1380 gives start
		// 1680, pos 2220, page 2, target 2160.
		int gap = (int)(downPoint.x - lastPoint.x);
		int start = scrollX + gap;
		// Adding half a page makes the division round to the nearest page instead of down.
		int pos = start + (vWidth>>1);
		
		int dstPage = pos / vWidth;
		int newPos = dstPage * vWidth;
		if( newPos > maxScrollX )
		{
			newPos = maxScrollX;
		}
		if( newPos < 0 )
		{
			newPos = 0;
		}

		int deltaX = newPos - scrollX;
		
		// Duration equals distance in milliseconds, so a 300 px snap takes 300 ms.
		scroller.startScroll(scrollX,0,deltaX,Math.abs(deltaX));
		postInvalidate();
	}

	public static interface OnArrivalListener
	{

		void onArrival();
	}

	class TouchPoint
	{

		float x;
		float y;
		float eventTime;

		public TouchPoint(MotionEvent event)
		{
			x = event.getX();
			y = event.getY();
			eventTime = event.getEventTime();
		}
	}
}
