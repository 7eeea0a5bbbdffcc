/*
 * Places child views on a circle around a centre taken from the background bitmap and turns them
 * like a wheel. The shared state is rotation, an angle in degrees. Touch drags, a fling thread and
 * a short start-up spin thread all change it, and each change is followed by placeChildren, either
 * directly or through frameHandler. setViews must run first: it adds the children and calls
 * arrangeSlots, which fills slotAngles and totalAngle, and placement and the wrapping of rotation
 * rely on both. A press inside the radius goes first to the child under the finger; if no child
 * takes it, or the finger leaves that child, the drag turns the plate, and the release may start a
 * fling that slows through friction.
 */
package com.symetor.comm.ui.turnplate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.symetor.common.log.Logger;
import com.symetor.comm.ui.ViewLayoutParams;

import java.util.List;

public class TurnPlate extends ViewGroup implements Runnable {

	/**
	 * Least Manhattan distance in pixels between press and release for startFling to spin the
	 * plate; a shorter gesture is treated as a tap and gives no fling.
	 */
	private final int touchSlop = 48;
	/**
	 * angleFromCenter uses this to treat a coordinate offset from the centre as zero.
	 */
	private final double epsilon = 1.0E-5D;
	private final float degreesPerRadian = ((float) (180.0D / 3.141592653589793D));
	private final float radiansPerDegree = ((float) (3.141592653589793D / 180.0D));
	private final int fullCircle = 360;
	private final int halfCircle = 180;
	private final int quarterCircle = 90;
	/**
	 * arrangeSlots keeps each slot between this 60 degrees and quarterCircle, so a crowded plate
	 * spreads past one turn rather than packing children closer.
	 */
	private final int minSlotAngle = 60;
	/**
	 * Added to every slot angle in placeChildren, so with seven or more children the shown window
	 * is [90, 450) rather than [0, 360).
	 */
	private final int angleOffset = 90;
	private final int frameDelayMs = 50;
	private final int stepDegrees = 10;
	private final int spinAngle = this.halfCircle / 4;
	/**
	 * frictionFor divides this by the current speed to decide when to double the friction.
	 */
	private final float maxVelocity = 500.0F;
	/**
	 * Slowdown in degrees per second lost per millisecond; with frameMs of 33, each fling frame
	 * takes 6.6 deg/s off, or 13.2 when frictionFor doubles it.
	 */
	private final float friction = 0.2F;
	/**
	 * About 30 frames a second; the int cast truncates 33.3 to 33 ms.
	 */
	private final int frameMs = (int) (1000.0D / 30.0D);
	/**
	 * Cap on how far rotation may move in one fling frame, in either direction.
	 */
	private final float maxStep = 20.0F;
	/**
	 * Thread running the start-up spin in run(); arrangeSlots and a press interrupt it, and run()
	 * sets it to null when it finishes.
	 */
	private Thread spinThread = null;

	/**
	 * Span over which rotation and child angles wrap: the greater of 360 and slotAngle times child
	 * count, for example 420 for seven 60-degree slots.
	 */
	private int totalAngle = 0;
	// maximum slot occupy angle
	private int slotAngle = 0;
	// turnplate rotation angle
	private int rotation = -this.halfCircle;

	// radius of plate
	private int radius;
	/**
	 * Plate centre in this view's coordinates, set in onMeasure from the padded bitmap size plus
	 * centerOffsetX and centerOffsetY.
	 */
	private int centerX = 0;
	private int centerY = 0;

	/**
	 * Child that accepted ACTION_DOWN; it gets the rest of the gesture until the finger leaves its
	 * bounds.
	 */
	private View touchedChild = null;
	/**
	 * Previous drag point for rotateWithTouch; null means the next move only records a starting
	 * point.
	 */
	private TouchSample lastTouch = null;
	/**
	 * Press and release samples that startFling reads and then clears once it starts a fling.
	 */
	private TouchSample pressPoint = null;
	private TouchSample releasePoint = null;

	/**
	 * Polled each frame by the fling thread; press and setViews set it true to stop a running
	 * fling, and startFling sets it false.
	 */
	private boolean stopRequested = false;
	/**
	 * Two latest move samples; startFling measures the fling from prevMove to the release point.
	 */
	private TouchSample lastMove = null;
	private TouchSample prevMove = null;

	/**
	 * Added to the touch radius in onMeasure and used by positionChild as the distance from the
	 * centre to each child's centre.
	 */
	private int radiusOffset = 0;
	private int centerOffsetX = 0;
	private int centerOffsetY = 0;

	// slot angles; the base angle of each view's center.
	private int[] slotAngles;

	public TurnPlate(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Takes effect at the next measure and layout pass.
	 */
	public void setRc2c(int radiusOffset) {
		this.radiusOffset = radiusOffset;
	}

	public void setDxRef(int offsetX) {
		this.centerOffsetX = offsetX;
	}

	public void setDyRef(int offsetY) {
		this.centerOffsetY = offsetY;
	}

	/**
	 * A Handler built with no Looper argument is bound to the thread that creates the view, so the
	 * spin and fling threads post here to re-place children on that thread.
	 */
	private Handler frameHandler = new Handler() {
		public void handleMessage(Message message) {
			TurnPlate.this.placeChildren();
		}
	};

	/**
	 * Sizes the plate to its background bitmap, so the background must be a BitmapDrawable or the
	 * cast fails. Both dimensions must be wrap_content (AT_MOST), or this throws.
	 */
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int childMeasuredWidth;
		int childMeasuredHeight = 0;
		childMeasuredWidth = 0;

		Bitmap backgroundBitmap = ((BitmapDrawable) getBackground()).getBitmap();

		// the mode of width measure spec should be AT_MOST.
		if (MeasureSpec.AT_MOST != MeasureSpec.getMode(widthMeasureSpec)) {
			throw new RuntimeException("android:layout_width must set to wrap_content");
		} else if (MeasureSpec.AT_MOST != MeasureSpec.getMode(heightMeasureSpec)) {
			throw new RuntimeException("android:layout_height must set to wrap_content");
		}

		int layoutWidth = backgroundBitmap.getWidth();
		int layoutHeight = backgroundBitmap.getHeight();
		setMeasuredDimension(layoutWidth, layoutHeight);
		
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			measureChild(childView, widthMeasureSpec, heightMeasureSpec);

			childMeasuredWidth = ((childMeasuredWidth > childView.getMeasuredWidth()) ? childMeasuredWidth : childView
					.getMeasuredWidth());
			childMeasuredHeight = ((childMeasuredHeight > childView.getMeasuredHeight()) ? childMeasuredHeight : childView
					.getMeasuredHeight());
		}

		// The touch radius is the diagonal of the largest child width and height, plus
		// radiusOffset; for example, a largest child of 60 by 80 gives 100 plus the offset.
		this.radius = (((int) (float) Math.sqrt(childMeasuredWidth * childMeasuredWidth + childMeasuredHeight
				* childMeasuredHeight)) + radiusOffset);

		// Midpoint of the padded area; for example, width 400 with left padding 10 and right
		// padding 30 gives (10 + 400 - 30) / 2 = 190.
		this.centerX = ((getPaddingLeft() + layoutWidth - getPaddingRight()) / 2);
		this.centerY = ((getPaddingTop() + layoutHeight - getPaddingBottom()) / 2);

		this.centerX += centerOffsetX;
		this.centerY += centerOffsetY;
	}

	/**
	 * Divides the circle into equal slots clamped to 60 to 90 degrees. Four children get 90-degree
	 * slots at 0, 90, 180 and 270 with totalAngle 360. Eight children get 60-degree slots at 0 to
	 * 420 with totalAngle 480. Two children get 90-degree slots, and totalAngle is raised to 360.
	 */
	private void arrangeSlots() {
		int childCount = this.getChildCount();

		// Rotation is reset before the empty check, so even an empty plate starts from a known
		// angle.
		if (childCount <= 3) {
			this.rotation = 0;
		} else {
			this.rotation = -this.halfCircle;
		}

		if (childCount == 0) {
			return;
		}

		this.slotAngle = (this.fullCircle / childCount);
		this.slotAngle = ((this.slotAngle > this.minSlotAngle) ? this.slotAngle : this.minSlotAngle);
		this.slotAngle = ((this.slotAngle > this.quarterCircle) ? this.quarterCircle : this.slotAngle);

		this.totalAngle = (this.slotAngle * childCount);
		this.totalAngle = ((this.totalAngle < this.fullCircle) ? this.fullCircle : this.totalAngle);

		this.slotAngles = new int[childCount];
		for (int i = 0; i < childCount; i++) {
			this.slotAngles[i] = (this.slotAngle * i);
		}

		// Interrupting the earlier spin keeps two spin threads from changing rotation at once.
		if ((this.spinThread != null) && (this.spinThread.isAlive())) {
			this.spinThread.interrupt();
		}

		// demo spin of the whole plate
		this.spinThread = new Thread(this);
		this.spinThread.start();
	}

	/**
	 * Each child's angle is rotation plus its slot plus 90, wrapped by totalAngle. With eight
	 * children, totalAngle 480 and rotation 0, slot 420 gives 510, which wraps to 30, and slot 360
	 * gives 450; both fall outside [90, 450) and are hidden.
	 */
	private void placeChildren() {
		int childCount = this.getChildCount();

		if (childCount == 0) {
			return;
		}

		int rotateAngle = 0;
		View childView = null;

		// With fewer than seven children, slots never span more than 360 degrees, so every child
		// stays visible and one wrap is done.
		if (childCount < 7) {
			for (int i = 0; i < childCount; i++) {
				rotateAngle = this.rotation + this.slotAngles[i] + this.angleOffset;
				if (rotateAngle > this.totalAngle) {
					rotateAngle = rotateAngle - this.totalAngle;
				}
				this.positionChild(this.getChildAt(i), rotateAngle);
			}
		} else {
			for (int i = 0; i < childCount; i++) {
				rotateAngle = this.rotation + this.slotAngles[i] + this.angleOffset;
				while (rotateAngle > this.totalAngle) {
					rotateAngle -= this.totalAngle;
				}

				childView = this.getChildAt(i);
				// show only the children within one full turn
				if ((this.angleOffset <= rotateAngle) && (rotateAngle < this.angleOffset + this.fullCircle)) {
					childView.setVisibility(View.VISIBLE);

					this.positionChild(childView, rotateAngle);
				} else {
					childView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * The bounds passed in are ignored; child positions come only from rotation and the slot
	 * angles.
	 */
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		this.placeChildren();
	}

	/**
	 * Setting stopRequested halts a running fling before the children are replaced. A null list
	 * leaves the plate empty and starts no spin.
	 */
	public void setViews(List<View> viewList) {
		this.stopRequested = true;
		removeAllViews();

		if (viewList != null) {
			for (View view : viewList) {
				addView(view, ViewLayoutParams.childParams);
			}

			arrangeSlots();
		}
	}

	/**
	 * Replaces the default dispatch. A press outside the radius returns false so the gesture can
	 * go elsewhere, and every other event is consumed here and routed by hand.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!this.isInsideRadius(event)) {
				return false;
			}

			// A press stops the start-up spin so the finger takes over the plate.
			if ((this.spinThread != null) && (this.spinThread.isAlive())) {
				this.spinThread.interrupt();
				this.spinThread = null;
			}
			this.onPressDown(event);

			break;
		case MotionEvent.ACTION_UP:
			this.onRelease(event);
			break;
		case MotionEvent.ACTION_MOVE:
			this.onMove(event);
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Children are tried from last to first, so the child added last wins where bounds overlap.
	 * Hidden children are skipped, and the event is shifted into the child's coordinates before it
	 * is offered.
	 */
	private void onPressDown(MotionEvent event) {
		this.touchedChild = null;
		this.stopRequested = true;
		this.lastTouch = null;
		this.pressPoint = new TouchSample(event);

		int eventX = (int) event.getX();
		int eventY = (int) event.getY();

		for (int i = this.getChildCount() - 1; i >= 0; i--) {
			View childView = this.getChildAt(i);
			if ((childView.getVisibility() == View.VISIBLE) && (this.hitTest(eventX, eventY, childView))) {
				event.setLocation(eventX - childView.getLeft(), eventY - childView.getTop());
				if (childView.dispatchTouchEvent(event)) {
					this.touchedChild = childView;
					break;
				}
			}
		}
	}

	private void onMove(MotionEvent event) {
		// The previous latest sample moves to prevMove before the new one is stored, so startFling
		// can measure the last stretch before release.
		this.prevMove = this.lastMove;
		this.lastMove = new TouchSample(event);

		if (this.touchedChild == null) {
			this.rotateWithTouch(event);
			return;
		}

		// hitTest compares plate coordinates with the child's bounds, so the shift into child
		// coordinates happens only after the check.
		if (this.hitTest((int) event.getX(), (int) event.getY(), this.touchedChild)) {
			event.setLocation(event.getX() - this.touchedChild.getLeft(), event.getY() - this.touchedChild.getTop());
			this.touchedChild.dispatchTouchEvent(event);
		} else {
			// The child receives a cancel as it loses the gesture, and from then on the drag turns
			// the plate.
			MotionEvent cancelEvent = MotionEvent.obtain(event);
			cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
			cancelEvent.offsetLocation(-this.touchedChild.getLeft(), -this.touchedChild.getTop());
			this.touchedChild.dispatchTouchEvent(cancelEvent);
			cancelEvent.recycle();
			this.touchedChild = null;

			this.rotateWithTouch(event);
			return;
		}
	}

	/**
	 * The fling is decided before the child receives ACTION_UP.
	 */
	private void onRelease(MotionEvent event) {
		this.releasePoint = new TouchSample(event);

		this.startFling();

		if (this.touchedChild == null) {
			this.lastTouch = null;
		} else {
			event.setLocation(event.getX() - this.touchedChild.getLeft(), event.getY() - this.touchedChild.getTop());
			this.touchedChild.dispatchTouchEvent(event);
		}
	}

	/**
	 * Turns the plate by the change in angle around the centre between the last point and this
	 * one, then wraps rotation into [0, totalAngle).
	 */
	private void rotateWithTouch(MotionEvent event) {
		if (this.lastTouch == null) {
			this.lastTouch = new TouchSample(event);
		} else {
			PointF center = new PointF(this.centerX, this.centerY);

			float angleThis = this.angleFromCenter(center, this.lastTouch.posX, this.lastTouch.posY);
			float angleNext = this.angleFromCenter(center, event.getX(), event.getY());
			this.lastTouch = new TouchSample(event);

			double deltaAngle = angleNext - angleThis;
			// angleFromCenter returns values in (-180, 180], so crossing the left side jumps by
			// about 360. For example, 170 to -175 gives -345, which is corrected to +15.
			if (deltaAngle > 280.0D) {
				deltaAngle = deltaAngle - 360.0D;
			} else if (deltaAngle < -280.0D) {
				deltaAngle = deltaAngle + 360.0D;
			}
			// The int cast drops the fraction of each step while lastTouch still advances, so
			// moves of under a degree per sample do not turn the plate.
			this.rotation = ((int) (deltaAngle + this.rotation));

			if (this.rotation < 0) {
				this.rotation = (this.rotation + this.totalAngle);
			}
			if (this.rotation >= this.totalAngle) {
				this.rotation = (this.rotation - this.totalAngle);
			}

			this.placeChildren();
		}
	}

	/**
	 * Turns the plate on a drag and clears the drag start on release; every event is reported as
	 * handled.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			this.rotateWithTouch(event);
			break;
		case MotionEvent.ACTION_UP:
			this.lastTouch = null;
			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * Bounds are compared inclusively on all four edges in parent coordinates.
	 */
	private boolean hitTest(int x, int y, View view) {
		if ((view.getLeft() <= x) && (x <= view.getRight()) && (view.getTop() <= y) && (y <= view.getBottom())) {
			return true;
		}

		return false;
	}

	/**
	 * Angle in degrees in (-180, 180], measured from the positive x axis. Screen y grows downward,
	 * so a point at dx 1, dy -1 gives acos(0.707) = 45, which becomes -45 (above the centre).
	 */
	private float angleFromCenter(PointF center, float x, float y) {
		double dx = x - center.x;
		double dy = y - center.y;

		float angle;
		if (Math.abs(dy) < this.epsilon) {
			if (dx > this.epsilon) {
				angle = 0.0F;
			} else {
				angle = this.halfCircle;
			}
		} else if (Math.abs(dx) < this.epsilon) {
			if (dy > this.epsilon) {
				angle = this.quarterCircle;
			} else {
				angle = -this.quarterCircle;
			}
		} else {
			angle = (float) (Math.acos(dx / Math.sqrt(dx * dx + dy * dy)) * this.degreesPerRadian);
			if (dy < this.epsilon) {
				angle = -angle;
			}
		}

		return angle;
	}

	/**
	 * Compares the distance from the centre set in onMeasure with the radius computed there.
	 */
	private boolean isInsideRadius(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		float dx = x - this.centerX;
		float dy = y - this.centerY;

		if ((float) Math.sqrt(dx * dx + dy * dy) <= this.radius) {
			return true;
		}

		return false;
	}

	/**
	 * Angle 0 is straight up and angles grow clockwise: 90 puts the child's centre radiusOffset
	 * pixels to the right of the plate centre. The child is then centred on that point at its
	 * measured size.
	 */
	private void positionChild(View view, int rotateAngle) {
		float radian = rotateAngle * this.radiansPerDegree;

		int x = this.centerX + (int) (this.radiusOffset * (float) Math.sin(radian));
		int y = this.centerY - (int) (this.radiusOffset * (float) Math.cos(radian));

		// calculate the upper-left position.
		x -= (view.getMeasuredWidth() >> 1);
		y -= (view.getMeasuredHeight() >> 1);

		view.layout(x, y, x + view.getMeasuredWidth(), y + view.getMeasuredHeight());
	}

	/**
	 * Start-up spin: 18 steps (i = 0 to 170 by 10), each 10 degrees after a 50 ms sleep, turn the
	 * plate 180 degrees backward in about 0.9 s. An interrupt ends it early, and then spinThread
	 * is not cleared here.
	 */
	public void run() {
		for (int i = 0; i < this.halfCircle; i += this.stepDegrees) {
			try {
				Thread.sleep(50L);
			} catch (InterruptedException e) {
				Logger.error(e.toString());
				return;
			}
			this.rotation = (this.rotation - 10);
			if (this.rotation < 0) {
				this.rotation = (this.rotation + this.totalAngle);
			}

			if (this.rotation >= this.totalAngle) {
				this.rotation = (this.rotation - this.totalAngle);
			}
			this.frameHandler.sendEmptyMessage(0);
		}
		this.spinThread = null;
	}

	/**
	 * Needs a press, a release at least touchSlop away and an earlier move sample. The speed is
	 * the angle from prevMove to the release, in degrees per second, doubled and capped at ±500.
	 * For example, 15 degrees over 60 ms gives 250, doubled to 500.
	 */
	private void startFling() {
		if ((this.pressPoint == null) || (this.releasePoint == null)) {
			return;
		}

		PointF centerPoint = new PointF(this.centerX, this.centerY);

		if (Math.abs(this.pressPoint.posX - this.releasePoint.posX) + Math.abs(this.pressPoint.posY - this.releasePoint.posY) < this.touchSlop) {
			return;
		}

		if (this.prevMove == null) {
			return;
		}

		float times = this.releasePoint.eventTime - this.prevMove.eventTime;
		float angleBegin = this.angleFromCenter(centerPoint, this.prevMove.posX, this.prevMove.posY);
		float angleEnd = this.angleFromCenter(centerPoint, this.releasePoint.posX, this.releasePoint.posY);

		angleEnd -= angleBegin;
		if (angleEnd > 280.0F) {
			angleEnd -= 360.0F;
		} else if (angleEnd < -280.0F) {
			angleEnd += 360.0F;
		}

		float velocity = angleEnd * 1000.0F / times;

		// double the velocity
		velocity *= 2.0F;

		if (velocity > 500.0F) {
			velocity = 500.0F;
		} else if (velocity < -500.0F) {
			velocity = -500.0F;
		}
		// Clearing both samples makes a later release without a new press start no fling.
		this.pressPoint = null;
		this.releasePoint = null;

		this.stopRequested = false;

		final float startVelocity = velocity;

		// Each 33 ms frame moves rotation by 33 × v / 1000 degrees, clamped to ±20 (16.5 at 500
		// deg/s), then wraps it, posts a re-layout and lowers the speed. The loop ends when the
		// speed reaches zero or stopRequested is set.
		new Thread() {
			public void run() {
				float stVelocity = startVelocity;

				while (Math.abs(stVelocity) > 1.0E-5D) {

					if (TurnPlate.this.stopRequested) {
						return;
					}

					float step = TurnPlate.this.frameMs * stVelocity / 1000.0F;
					step = ((step > TurnPlate.this.maxStep) ? TurnPlate.this.maxStep : step);
					step = ((step < -TurnPlate.this.maxStep) ? -TurnPlate.this.maxStep : step);

					TurnPlate.this.rotation += step;

					if (TurnPlate.this.rotation < 0) {
						TurnPlate.this.rotation += TurnPlate.this.totalAngle;
					}

					if (TurnPlate.this.rotation >= TurnPlate.this.totalAngle) {
						TurnPlate.this.rotation -= TurnPlate.this.totalAngle;
					}

					TurnPlate.this.frameHandler.sendEmptyMessage(0);

					stVelocity = TurnPlate.this.stepVelocity(stVelocity, TurnPlate.this.frameMs);

					try {
						Thread.sleep(TurnPlate.this.frameMs);
					} catch (InterruptedException e) {
						Logger.error(e.toString());
					}
				}
			}
		}.start();
	}

	/**
	 * Takes friction times the elapsed milliseconds off the speed's magnitude, stops at zero and
	 * restores the sign. For example, 500 over 33 ms with doubled friction gives 500 - 13.2 =
	 * 486.8.
	 */
	private float stepVelocity(float velocity, int diffTime) {
		int sign = velocity > 1.0E-5D ? 1 : -1;

		float currentVelocity = Math.abs(velocity) - frictionFor(velocity) * diffTime;

		if (currentVelocity < 1.0E-5D) {
			currentVelocity = 0.0F;
		}

		currentVelocity *= sign;

		return currentVelocity;
	}

	/**
	 * For example, 300 deg/s gives a ratio of about 1.67, between the two limits, so the base
	 * friction of 0.2 applies.
	 */
	private float frictionFor(float velocity) {
		float ratio = this.maxVelocity / Math.abs(velocity);

		// Friction doubles near the cap (ratio ≤ 1.1, about 455 deg/s and up) and at low speed
		// (ratio ≥ 3), in either direction.
		if ((ratio <= 1.1F) || (Math.abs(ratio) >= 3.0F)) {
			return 2.0F * this.friction;
		}

		return this.friction;
	}

	/**
	 * Snapshot of one event's coordinates and its event time in milliseconds, kept as floats so
	 * times and angles can be computed after the MotionEvent is reused.
	 */
	private static class TouchSample {
		float eventTime;
		float posX;
		float posY;

		TouchSample(MotionEvent motionEvent) {
			this.posX = motionEvent.getX();
			this.posY = motionEvent.getY();
			this.eventTime = motionEvent.getEventTime();
		}

		public String toString() {
			return "Event [x=" + this.posX + ", y=" + this.posY + ", t=" + this.eventTime + "]";
		}
	}
}
