/*
 * Draws a three-by-three unlock grid and turns a finger trace over it into a comma-separated
 * string of node ids. The first onDraw lays out the nodes and loads the bitmaps. onTouchEvent then
 * fills selectedNodes, sets each chosen node's offsetX to a display mode, and records
 * touchX/touchY for the segment that follows the finger. onDraw renders the connecting lines under
 * the node icons. When the finger lifts, unless exactly one node was chosen, touch is disabled and
 * the id string goes to the CompleteListener if one is set; the caller can then call markAllError,
 * clearDelayed or reset, and reset re-enables touch.
 */
package com.symetor.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.log.Logger;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 绘制九宫格密码解锁控件
 */
public class LocusPassWordView extends View {

	/** view 的宽高 */
	private float width = 0, height = 0;
	/** 是否初始化 */
	private boolean initialized = false;
	/** 画笔 */
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 九个点 */
	private SettingPoint[][] nodes = new SettingPoint[3][3];
	/** 从点到点的连线 */
	private Bitmap lineBitmap;
	/** 连线后的样式 */
	private Bitmap lineSemicircleErrorBitmap;
	/** 连线错误的样式 */
	private Bitmap lineErrorBitmap;
	/** 连线错误后圆圈的样式 */
	private Bitmap semicircleErrorBitmap;
	/** 普通状态的图标 */
	private Bitmap defaultBitmap;
	/** 选中状态的图标 */
	private Bitmap correctBitmap;
	/** 错误状态的图标 */
	private Bitmap errorBitmap;
	/** 图片图的偏移量*/
	private float bitmapOffset = 0;
	/** 选择的点 */
	private List<SettingPoint> selectedNodes = new ArrayList<SettingPoint>();
	/** 是否正在从某个点开始触摸画线 */
	private boolean touching = false;
	/** 图片线的样式 */
	private Matrix matrix;
	/** 绘图画笔的透明度 */
	private int paintAlpha;
	/** 0.8 秒后九宫格自动消失 */
	private long clearDelay;
	/** 完成监听 */
	private CompleteListener completeListener;
	/** 是否可以接受触摸 */
	private boolean enabled = true;

	/**
	 * Instantiates a new locus pass word view.
	 * 
	 * @param context
	 *            the context
	 */
	public LocusPassWordView(final Context context) {
		// All three constructors set the same defaults: an 800 ms clear delay and a line alpha of
		// 100.
		super(context);
		clearDelay = 800;
		matrix = new Matrix();
		paintAlpha = 100;
	}

	public LocusPassWordView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		clearDelay = 800;
		matrix = new Matrix();
		paintAlpha = 100;
	}

	public LocusPassWordView(final Context context, final AttributeSet attrs,
			final int defStyleRes) {
		super(context, attrs, defStyleRes);
		clearDelay = 800;
		matrix = new Matrix();
		paintAlpha = 100;
	}

	/**
	 * Layout needs the measured size, so it waits for the first draw instead of running in a
	 * constructor; initialized keeps it from running again, so a later size change does not move
	 * the nodes.
	 */
	@Override
	public void onDraw(final Canvas canvas) {
		if (!initialized) {
			initLayout();
		}
		drawLocus(canvas);
	}

	/**
	 * 绘制路线
	 * 
	 * @param canvas
	 *            the canvas
	 */
	private void drawLocus(final Canvas canvas) {
		// Lines are drawn before the node icons so the icons cover the line ends; the paint's
		// alpha is switched to paintAlpha only while the lines are drawn.
		if (selectedNodes.size() > 0) {
			final int old = paint.getAlpha();
			paint.setAlpha(paintAlpha);
			SettingPoint a = selectedNodes.get(0);
			for (int i = 1; i < selectedNodes.size(); i++) {
				final SettingPoint b = selectedNodes.get(i);
				drawLine(canvas, a, b);
				a = b;
			}
			// moving is set only while the finger is between nodes or back over an earlier node,
			// so this extra segment ends at the last recorded finger position.
			if (moving) {
				// 绘制最后一个点。 这样回执的线实际就是和手指一样
				drawLine(canvas, a, new SettingPoint((int) touchX, (int) touchY));
			}
			paint.setAlpha(old);
			paintAlpha = paint.getAlpha();
		}

		for (int i = 0; i < nodes.length; i++) {
			for (int j = 0; j < nodes[i].length; j++) {
				final SettingPoint node = nodes[i][j];
				// offsetX holds the display mode: MODE_SECOND set by onTouchEvent, MODE_THIRD by
				// markAllError and MODE_FIRST by reset. Each icon is shifted up and left by half
				// its height so it is centred on the node.
				if (node.offsetX == SettingPoint.MODE_SECOND) {// 选中状态
					canvas.drawBitmap(correctBitmap, node.posX - bitmapOffset, node.posY
							- bitmapOffset, paint);
				} else if (node.offsetX == SettingPoint.MODE_THIRD) {// 错误状态
					canvas.drawBitmap(errorBitmap, node.posX - bitmapOffset, node.posY
							- bitmapOffset, paint);
				} else {// 默认状态
					canvas.drawBitmap(defaultBitmap, node.posX - bitmapOffset, node.posY
							- bitmapOffset, paint);
				}
			}
		}
	}

	/**
	 * 绘制两点线
	 * 
	 * @param canvas
	 *            the canvas
	 * @param a
	 *            画笔落点
	 * @param b
	 *            画笔落点
	 */
	private void drawLine(final Canvas canvas, final SettingPoint a, final SettingPoint b) {
		// The canvas is rotated about a so the segment runs along the positive x axis; the line
		// bitmap is then stretched horizontally and an end cap is placed so its right edge lands
		// on b.
		final float distance = (float) GeometryUtil.distance(a.posX, a.posY, b.posX, b.posY);// 两点间距离
		final float rotation = getRotation(a, b);// 旋转角度
		canvas.rotate(rotation, a.posX, a.posY);// 根据起点和终点的坐标算出画笔旋转角度 后画线
		// The style follows the start node only, so after markAllError every segment uses the
		// error bitmaps.
		if (a.offsetX == SettingPoint.MODE_THIRD) {
			// Scale example: distance 300, cap width 20 and line bitmap width 10 give scaleX (300
			// - 20) / 10 = 28, so the stretched line is 280 wide and the cap covers the last 20.
			matrix.setScale((distance - semicircleErrorBitmap.getWidth())
					/ lineErrorBitmap.getWidth(), 1);// 进行缩放
			matrix.postTranslate(a.posX,
					a.posY - lineErrorBitmap.getHeight() / 2f);// 再进行移动
			canvas.drawBitmap(lineErrorBitmap, matrix, paint);// 这句是 画扩展后线
			canvas.drawBitmap(semicircleErrorBitmap,
					distance + a.posX - semicircleErrorBitmap.getWidth(), a.posY
							- lineErrorBitmap.getHeight() / 2f, paint);// 这句是 画结束后的样子
		} else {
			matrix.setScale((distance - lineSemicircleErrorBitmap.getWidth())
					/ lineBitmap.getWidth(), 1);// 进行缩放
			matrix.postTranslate(a.posX, a.posY - lineBitmap.getHeight() / 2f);// 再进行移动
			canvas.drawBitmap(lineBitmap, matrix, paint);// 这句是 画扩展后线
			canvas.drawBitmap(lineSemicircleErrorBitmap, distance + a.posX
					- lineSemicircleErrorBitmap.getWidth(), a.posY
					- lineBitmap.getHeight() / 2f, paint);// 这句是 画结束后的样子
		}
		// The canvas is shared, so the rotation must be undone; without this the next segment and
		// the node icons would be drawn rotated.
		canvas.rotate(-rotation, a.posX, a.posY);

	}

	/**
	 * 初始化一些资源和设置
	 */
	public void initLayout() {
		// A view wider than it is tall is reduced to a square whose side is the height, and cw is
		// the left margin that centres it. Example: 1080 by 900 gives cw 90 and width 900.
		width = getWidth();
		height = getHeight();
		float cw;
		if (width > height) {
			cw = (width - height) / 2;
			width = height;
		} else {
			cw = 0;
		}
		defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.locus_default);
		correctBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.locus_correct);
		errorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.locus_error);
		lineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.locus_line);
		lineSemicircleErrorBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.locus_line_semicircle_error);
		lineErrorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.locus_line_error);
		semicircleErrorBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.locus_line_semicircle_error);
		float length = width;
		if (width > height) {
			length = height;
		}
		// Each icon cell is a quarter of the side. Continuing the example, length 900 gives
		// BitmapSize 225, half 112.5, space (900 % 16) / 2 = 2 and h_space 2 + 90 + 2 = 94.
		float BitmapSize = (length / 8) * 2;// 图片大小
		float devide_to_half = BitmapSize / 2;
		float space = (length % 16) / 2;
		// 九宫格左侧的空隙
		float h_space = space + (cw + space);
		// Icons are only scaled down, never up. When they already fit, devide_to_half keeps the
		// cell half, so node centres stay at the cell centres.
		if (defaultBitmap.getWidth() > BitmapSize) {// 如果图片大于空间，则对图片进行缩放，根据图片的大小计算缩放的倍数
			float testscale = 1 * BitmapSize / defaultBitmap.getWidth();
			defaultBitmap = GeometryUtil.scaleBitmap(defaultBitmap, testscale);
			correctBitmap = GeometryUtil.scaleBitmap(correctBitmap, testscale);
			errorBitmap = GeometryUtil.scaleBitmap(errorBitmap, testscale);
			lineBitmap = GeometryUtil.scaleBitmap(lineBitmap, testscale);
			Logger.debug("Canvas w h :" + "w:" + width + " h:" + height);
			lineErrorBitmap = GeometryUtil.scaleBitmap(lineErrorBitmap, testscale);
			devide_to_half = defaultBitmap.getWidth() / 2;// 重新为单位1的一半赋值
		}
		// 点的圆心位置：九宫格的左侧空隙再加上图片本身的一半
		nodes[0][0] = new SettingPoint(h_space + 0 + devide_to_half, 0 + 0 + devide_to_half);
		nodes[0][1] = new SettingPoint(width / 2f + h_space, 0 + 0 + devide_to_half);
		nodes[0][2] = new SettingPoint(width + h_space - devide_to_half, 0 + 0 + devide_to_half);
		nodes[1][0] = new SettingPoint(h_space + 0 + devide_to_half, height / 2f + 0);
		nodes[1][1] = new SettingPoint(width / 2f + h_space, height / 2f + 0);
		nodes[1][2] = new SettingPoint(width + h_space - devide_to_half, height / 2f + 0);
		nodes[2][0] = new SettingPoint(h_space + 0 + devide_to_half, height + 0
				- devide_to_half);
		nodes[2][1] = new SettingPoint(width / 2f + h_space, height + 0 - devide_to_half);
		nodes[2][2] = new SettingPoint(h_space + width - devide_to_half, 0 + height
				- devide_to_half);

		// Ids are assigned row by row, so the top row is 1 to 3 and the bottom-right node is 9;
		// these ids make up the password string.
		int id = 1;
		for (final SettingPoint[] nodeds : nodes) {
			for (final SettingPoint nod : nodeds) {
				nod.offsetY = id++;// 第几个
			}
		}
		// Half the icon height is both the drawing offset and the hit radius used by nodeAt.
		bitmapOffset = defaultBitmap.getHeight() / 2;// 取一半
		initialized = true;
	}

	/**
	 * 求两点连线的旋转角度
	 *
	 * @param start 一点的坐标
	 * @param end 另一点的坐标
	 * @return 旋转角度 float
	 */
	public float getRotation(final SettingPoint start, final SettingPoint end) {
		// Screen y grows downward, so the axis cases return clockwise angles: straight down is 90,
		// left is 180, up is 270, and identical points give 0. Diagonals take an angle from
		// GeometryUtil.angleDegrees and add it to or subtract it from a quadrant base; the order
		// of the two arguments swaps between the right and left halves.
		float menus;
		final float start_x = start.posX;// 起点坐标
		final float start_y = start.posY;
		final float end_x = end.posX;// 终点坐标
		final float end_y = end.posY;
		if (end_x == start_x) {
			if (end_y > start_y) {
				return 90;
			} else if (end_y < start_y) {
				return 270;
			} else {
				return 0;
			}
		} else if (end_y == start_y) {
			if (end_x > start_x) {
				return 0;
			} else if (end_x < start_x) {
				return 180;
			} else {
				return 0;
			}
		} else if (end_x > start_x) {
			if (end_y > start_y) {// 360度的第4象限
				menus = distance(Math.abs(end_y - start_y), Math.abs(end_x - start_x));
				return 0 + menus;
			} else if (end_y < start_y) {// 360度的第1象限
				menus = distance(Math.abs(end_y - start_y), Math.abs(end_x - start_x));
				return 360 - menus;
			}
		} else if (end_x < start_x) {
			if (end_y > start_y) {// 360度的第3象限
				menus = distance(Math.abs(end_x - start_x), Math.abs(end_y - start_y));
				return 90 + menus;
			} else if (end_y < start_y) {// 360度的第2象限
				menus = distance(Math.abs(end_x - start_x), Math.abs(end_y - start_y));
				return 270 - menus;
			}
		}
		return 0;
	}

	/**
	 * 获取夹角
	 * 
	 * @param a
	 *            y轴差距
	 * @param b
	 *            x轴差距
	 * @return
	 */
	private float distance(final float a, final float b) {
		// Returns an angle, not a length: a and b are passed unchanged to
		// GeometryUtil.angleDegrees.
		return (float) GeometryUtil.angleDegrees(a, b);
	}

	/**
	 * 检查当前触摸点落在哪个node上
	 *
	 * @param ex 触摸位置的x坐标
	 * @param ey 触摸位置的y坐标
	 * @return 返回触摸到的node
	 * SettingPoint
	 */
	private SettingPoint nodeAt(final float ex, final float ey) {
		// Scans in id order and returns the first node whose circle of radius bitmapOffset
		// contains the touch, with the touch truncated to whole pixels; null means the touch lies
		// between nodes.
		for (int i = 0; i < nodes.length; i++) {
			for (int j = 0; j < nodes[i].length; j++) {
				SettingPoint p = nodes[i][j];
				if (GeometryUtil.isInCircle(p.posX, p.posY, bitmapOffset, (int) ex, (int) ey)) {// 触点在其中一个环形图中
					return p;
				}
			}
		}
		return null;
	}

	/**
	 * 重置状态
	 */
	public void reset() {
		// Only selected nodes ever carry a non-default mode, so resetting them returns the whole
		// grid to default. Touch is re-enabled here, which lifts the lock that onTouchEvent sets
		// on completion.
		for (final SettingPoint node : selectedNodes) {
			node.offsetX = SettingPoint.MODE_FIRST;// 重置为原始状态
		}
		selectedNodes.clear();// 清除所有选中的
		enableTouch();
	}

	/**
	 * 检查图片状态，来返回是否为选中或错误点
	 *
	 * @param node 被检查的图片
	 * @return the int   0表示未选中，1选中，2错误
	 */
	private int checkNodeState(final SettingPoint node) {
		// 1 means already chosen and harmless, for example the finger still over the last node or
		// over either of the first two nodes. 2 means more than two nodes are chosen and the
		// finger is back on an earlier one. Example: with path 1, 2, 3 and the finger on node 1,
		// size is 3 and the last id is 3, so the result is 2.
		if (selectedNodes.contains(node)) {
			if (selectedNodes.size() > 2
					&& selectedNodes.get(selectedNodes.size() - 1).offsetY != node.offsetY) {// 容错，判断错误
				return 2;
			}
			return 1;
		}
		return 0;
	}

	/**
	 * Adds the node.
	 * 
	 * @param node
	 *            the node
	 */
	private void addNode(final SettingPoint node) {
		selectedNodes.add(node);
	}

	/**
	 * 获取密码
	 */
	public String getSelectedIds() {
		// Each id is written with a leading comma, giving ",1,5,9" for three nodes, and
		// deleteCharAt(0) then drops the first comma to give "1,5,9". The isEmpty check covers an
		// empty selection, where there is no comma to delete.
		final StringBuffer sbf = new StringBuffer();

		for (final SettingPoint node : selectedNodes) {
			sbf.append(",").append(node.offsetY);
		}
		if (BtwapUtils.isEmpty(sbf.toString())) {
			return "";
		}
		return sbf.deleteCharAt(0).toString();
	}

	/**
	 * touchX and touchY hold the last finger position off any node and are the free end of the
	 * trailing line; moving tells drawLocus whether to draw that line.
	 */
	float touchX;

	float touchY;

	boolean moving;// 此为传说中的画线，也就是在手指拖拽的时候，要画一条线

	/**
	 * 处理用户密码获取
	 *
	 * @param event 事件
	 * @return true, if successful
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// When disabled the event is declined, so after a completed pattern nothing changes until
		// reset or enableTouch is called.
		if (!enabled) {
			return false;
		}
		// moving is cleared on every event and set again only for moves that need a trailing line,
		// so down and up events draw no segment to the finger.
		moving = false;
		final float ex = event.getX();
		final float ey = event.getY();
		boolean complete = false;
		SettingPoint child = null;// 作为nodeAt(ex, ey)方法的返回值，也是addNode的参数
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch cancels any pending clear task, then wipes the old pattern before
			// looking up the first node.
			if (clearTask != null) {
				clearTask.cancel();// 隐藏取消
				clearTask = null;
				Logger.debug("task,touch cancel()");
			}
			reset();// 每次都先重置状态;然后再addNode
			child = nodeAt(ex, ey);
			if (child != null) {
				touching = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			child = nodeAt(ex, ey);
			touching = false;
			complete = true;
			break;
		// Moves count only once the gesture has started on a node. This case falls through to
		// default, which just breaks.
		case MotionEvent.ACTION_MOVE:
			if (touching) {
				child = nodeAt(ex, ey);
				if (child == null) {
					moving = true;// 画线状态
					touchX = ex;
					touchY = ey;
				}
			}
		default:
			break;
		}
		// The node under the finger is handled for both down and move events, so the first node
		// pressed is added too. A state of 1 leaves everything unchanged.
		if (!complete && touching && child != null) {
			final int checkResult = checkNodeState(child);
			if (checkResult == 2) {
				moving = true;
				touchX = ex;
				touchY = ey;
			} else if (checkResult == 0) {// not contains
				child.offsetX = SettingPoint.MODE_SECOND;
				addNode(child);// 在被点击后， 增加解锁点
			}
		}
		if (complete) {
			// A single node is treated as no pattern and cleared. With no node at all the size is
			// 0, so the listener still runs and receives an empty string. Without a listener,
			// touch stays enabled and the selection stays on screen.
			if (selectedNodes.size() == 1) {// 防止单点重复
				reset();// 完成状态，清除选中的点，和画线
			} else {// 获取输入的选中的键值
				if (completeListener != null) {
					disableTouch();// 触摸不可用
					completeListener.onComplete(getSelectedIds());
				}
			}
		}

		// postInvalidate also works when called from a thread other than the UI thread; every
		// handled event triggers a redraw.
		postInvalidate();
		return true;
	}

	/**
	 * 将选中的点全部标记为错误
	 */
	public void markAllError() {
		// Only the mode changes here. The error icons and lines appear on the next draw, for
		// example the one requested by postInvalidate in clearDelayed.
		for (SettingPoint node : selectedNodes) {
			node.offsetX = SettingPoint.MODE_THIRD;// 表示这个点错了
		}
	}

	/** Can touch */
	public void enableTouch() {
		enabled = true;
	}

	/** 停止触摸 */
	public void disableTouch() {
		enabled = false;
	}

	/** The timer. */
	private Timer timer = new Timer();
	/** The clear task. */
	private TimerTask clearTask = null;

	/** Clear delayed. */
	public void clearDelayed() {
		// The pattern first redraws with line alpha 130, then after clearDelay (800 ms) the
		// handler message clears it.
		paintAlpha = 130;
		postInvalidate();

		final Message child = handler.obtainMessage();// 这句就是获取一个
														// Message，这样更高效
		handler.sendMessageDelayed(child, clearDelay);

	}

	/** The handler. */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		// Runs on the thread whose looper was current when the view was created. Alpha 0 hides the
		// lines, and reset clears the selection and re-enables touch.
		@Override
		public void handleMessage(final android.os.Message msg) {
			paintAlpha = 0;
			reset();
		};

	};

	/**
	 * Sets the on complete listener.
	 * 
	 * @param completeListener
	 *            the new on complete listener
	 */
	public void setOnCompleteListener(final CompleteListener completeListener) {
		this.completeListener = completeListener;
	}

	/**
	 * getPassword
	 * 获取密码
	 * @return String
	 */
	public String getPassword() {
		// Reads the "password" entry from private preferences named after this class's full name
		// and returns an empty string when the entry is absent; it is not compared with the drawn
		// pattern.
		SharedPreferences sp = getContext().getSharedPreferences(this.getClass().getName(), 0);
		return sp.getString("password", "");
	}

	/**
	 * The listener interface for receiving complete events.
	 */
	public interface CompleteListener {
		/**
		 * When complete.
		 * 
		 * @param password
		 *            the password
		 */
		void onComplete(String password);
	}


	/**
	 * markError, clearPasswordDelayed and clearPassword are aliases for markAllError, clearDelayed
	 * and reset.
	 */
	public void markError() {
		markAllError();
	}

	public void clearPasswordDelayed() {
		clearDelayed();
	}

	public void clearPassword() {
		reset();
	}
}
