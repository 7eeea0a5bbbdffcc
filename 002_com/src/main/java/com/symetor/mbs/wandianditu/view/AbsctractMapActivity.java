/*
 * Base for the map screens. It forwards the Activity lifecycle to mapView once a subclass assigns
 * it, and registers the resumed activity with MapStateHolder. When the activity is hosted under a
 * CategoryActivity whose logBackStack() is true, it broadcasts a request to close the slider menu.
 * Subclasses supply getContentView, whose result they can hand to recycleView.
 */
package com.symetor.mbs.wandianditu.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.mbs.wandianditu.app.MapStateHolder;
import com.solvodor.framework.NTActivity;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.Logger;

public abstract class AbsctractMapActivity extends NTActivity {

	protected abstract View getContentView();

	/**
	 * Stays null until a subclass looks it up, so every lifecycle forward below checks it first.
	 */
	protected ResultMapView mapView = null;

	@SuppressWarnings("unchecked")
	@Override
	protected <V extends View> V findView(int id) {
		// The caller's target type decides the cast, so a mismatched assignment fails with
		// ClassCastException at the call site.
		return (V) findViewById(id);
	}

	protected void recycleView(View root) {
		if (root != null) {
			CardNoFormatter.recycle(root);
		}
	}

	@Override
	protected void onDestroy() {
		Logger.info("AbsctractMapActivity", getClass().getSimpleName() + ".onDestroy()..");
		long timestamp = System.currentTimeMillis();
		if (mapView != null) {
			// A failing map destroy is logged and swallowed so that super.onDestroy() still runs.
			// Clearing the field afterwards makes any later callback skip the map.
			try {
				mapView.destroy();
			} catch (Throwable tr) {
				Logger.error("AbsctractMapActivity", "Failed to destory map view.");
			}
			mapView = null;
		}
		super.onDestroy();
		Logger.info("AbsctractMapActivity",
				getClass().getSimpleName() + ".onDestroy() take time[" + (System.currentTimeMillis() - timestamp) + "]");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.info("AbsctractMapActivity", getClass().getSimpleName() + ".onCreate()..");
		super.onCreate(savedInstanceState);
		// The instanceof test is already false for null, so it alone decides this branch.
		if (parent != null && parent instanceof CategoryActivity) {
			if (((CategoryActivity) parent).logBackStack()) {
				Intent clrTop = new Intent("close_slider_menu");
				mContext.sendBroadcast(clrTop);
			}
		}
	}

	@Override
	protected void onPause() {
		Logger.info("AbsctractMapActivity", getClass().getSimpleName() + ".onPause()..");
		if (mapView != null) {
			// The map is paused before the superclass and resumed before it in onResume.
			mapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Logger.info("AbsctractMapActivity", getClass().getSimpleName() + ".onRestoreInstanceState()..");
		super.onRestoreInstanceState(savedInstanceState);
		if (mapView != null) {
			mapView.onRestoreInstanceState(savedInstanceState);
		}
	}

	@Override
	protected void onResume() {
		Logger.info("AbsctractMapActivity", getClass().getSimpleName() + ".onResume()..");
		// Records this activity as the current one each time it comes to the front.
		MapStateHolder.getInstance().setCurrentActivity(this);
		if (mapView != null) {
			mapView.onResume();
			Logger.info("AbsctractMapActivity", getClass().getSimpleName() + ".map resumed.");
		}
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Logger.info("AbsctractMapActivity", getClass().getSimpleName() + ".onSaveInstanceState()..");
		super.onSaveInstanceState(outState);
		if (mapView != null) {
			// Map state is written after the superclass has saved its own state into the same
			// bundle.
			mapView.onSaveInstanceState(outState);
		}
	}

	public void showRoute(MKDrivingRouteResult result) {
		// Does nothing without a map view or a route.
		if (mapView == null || result == null) {
			return;
		}
		mapView.show(result);
	}
}
