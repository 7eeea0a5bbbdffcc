package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the Baidu map SDK's MapView (not served on Maven Central; the real one renders
 * map tiles natively). This one has no tiles: it keeps a centre and a zoom level (Web Mercator,
 * 256 px world at level 0, levels 3 to 19), draws its overlays in list order on a plain
 * background, lays out child views given MapView.LayoutParams at their geographic point, and
 * passes a tap on a marker to that ItemizedOverlay's onTap(index). Its listeners get
 * onMapLoadFinish once the view is first attached.
 */
public class MapView extends ViewGroup {

	private static final float MIN_ZOOM = 3f;
	private static final float MAX_ZOOM = 19f;

	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final List<MKMapViewListener> listeners = new ArrayList<MKMapViewListener>();

	private GeoPoint center = new GeoPoint(39915000, 116404000);
	private float zoom = 12f;
	private boolean loaded = false;

	private float downX;
	private float downY;

	public MapView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** redraws overlays and places child views anew */
	public void refresh() {
		requestLayout();
		invalidate();
	}

	public float getZoomLevel() {
		return zoom;
	}

	public GeoPoint getMapCenter() {
		return new GeoPoint(center.getLatitudeE6(), center.getLongitudeE6());
	}

	public void onResume() {
		refresh();
	}

	public void onPause() {
	}

	public void destroy() {
		overlays.clear();
		listeners.clear();
		removeAllViews();
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("map.center.lat", center.getLatitudeE6());
		outState.putInt("map.center.lon", center.getLongitudeE6());
		outState.putFloat("map.zoom", zoom);
	}

	public void onRestoreInstanceState(Bundle state) {
		if (state != null && state.containsKey("map.zoom")) {
			moveTo(new GeoPoint(state.getInt("map.center.lat"), state.getInt("map.center.lon")), state.getFloat("map.zoom"));
		}
	}

	void moveTo(GeoPoint point, float level) {
		if (point != null) {
			center = new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6());
		}
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		refresh();
	}

	void animationFinished() {
		post(new Runnable() {
			@Override
			public void run() {
				for (MKMapViewListener l : new ArrayList<MKMapViewListener>(listeners)) {
					l.onMapAnimationFinish();
				}
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!loaded) {
			loaded = true;
			post(new Runnable() {
				@Override
				public void run() {
					for (MKMapViewListener l : new ArrayList<MKMapViewListener>(listeners)) {
						l.onMapLoadFinish();
					}
				}
			});
		}
	}

	// --- projection ---

	private int viewWidth() {
		if (getWidth() > 0) {
			return getWidth();
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	private int viewHeight() {
		if (getHeight() > 0) {
			return getHeight();
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/** pixels per degree of longitude at the given level */
	private static double scale(float level) {
		return 256.0 * Math.pow(2, level) / 360.0;
	}

	/** Mercator ordinate of a latitude, in degrees */
	private static double mercator(double latDeg) {
		double lat = Math.toRadians(Math.max(-85.0, Math.min(85.0, latDeg)));
		return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + lat / 2)));
	}

	Point toPixels(GeoPoint p) {
		double s = scale(zoom);
		double x = (p.getLongitudeE6() - center.getLongitudeE6()) / 1E6 * s + viewWidth() / 2.0;
		double y = (mercator(center.getLatitudeE6() / 1E6) - mercator(p.getLatitudeE6() / 1E6)) * s + viewHeight() / 2.0;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	float zoomForSpan(int latSpanE6, int lonSpanE6) {
		if (latSpanE6 <= 0 && lonSpanE6 <= 0) {
			return zoom;
		}
		double level = MAX_ZOOM;
		if (lonSpanE6 > 0) {
			level = Math.min(level, log2(viewWidth() * 360.0 / (256.0 * (lonSpanE6 / 1E6))));
		}
		if (latSpanE6 > 0) {
			double centerLat = center.getLatitudeE6() / 1E6;
			double mercSpan = Math.abs(mercator(centerLat + latSpanE6 / 2E6) - mercator(centerLat - latSpanE6 / 2E6));
			level = Math.min(level, log2(viewHeight() * 360.0 / (256.0 * mercSpan)));
		}
		return (float) Math.floor(level);
	}

	private static double log2(double v) {
		return Math.log(v) / Math.log(2);
	}

	// --- drawing and layout ---

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xfff2efe9);
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int x = 0;
			int y = 0;
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp instanceof LayoutParams) {
				LayoutParams mlp = (LayoutParams) lp;
				if (mlp.point != null) {
					Point p = toPixels(mlp.point);
					x = p.x + mlp.x;
					y = p.y - mlp.y;
				} else {
					x = mlp.x;
					y = mlp.y;
				}
				int horizontal = mlp.alignment & 0x07;
				int vertical = mlp.alignment & 0x70;
				if (horizontal == LayoutParams.CENTER_HORIZONTAL) {
					x -= w / 2;
				} else if (horizontal == LayoutParams.RIGHT) {
					x -= w;
				}
				if (vertical == LayoutParams.CENTER_VERTICAL) {
					y -= h / 2;
				} else if (vertical == LayoutParams.BOTTOM) {
					y -= h;
				}
			}
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p != null;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, 0, 0, LayoutParams.TOP_LEFT);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
				performClick();
				tap((int) event.getX(), (int) event.getY());
			}
			return true;
		default:
			return true;
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	private void tap(int x, int y) {
		List<Overlay> current = new ArrayList<Overlay>(overlays);
		for (int i = current.size() - 1; i >= 0; i--) {
			if (current.get(i) instanceof ItemizedOverlay) {
				ItemizedOverlay<?> overlay = (ItemizedOverlay<?>) current.get(i);
				int index = overlay.hitTest(x, y, this);
				if (index >= 0 && overlay.onTap(index)) {
					return;
				}
			}
		}
	}

	/**
	 * Places a child view at a geographic point (or at pixel x, y when point is null); x moves it
	 * right, y moves it up from the point, and alignment says which side of the view sits there.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public static final int LEFT = 3;
		public static final int RIGHT = 5;
		public static final int TOP = 48;
		public static final int BOTTOM = 80;
		public static final int CENTER_HORIZONTAL = 1;
		public static final int CENTER_VERTICAL = 16;
		public static final int TOP_LEFT = 51;
		public static final int BOTTOM_CENTER = 81;

		public GeoPoint point;
		public int x;
		public int y;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}
}
