/*
 * Base activity for map screens that forwards pause, resume, state save and restore, and destroy
 * to the map view in mapView, which subclasses assign. It registers the page with MapController in
 * onCreate and removes it in onDestroy. It also wires optional back, back-to-list and home
 * buttons, looked up by resource name. When the parent is a CategoryActivity whose logBackStack()
 * returns true, creation also broadcasts "close_slider_menu".
 */
package com.symetor.mbs.nt_branchmap_v2.component;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.mbs.nt_branchmap_v2.component.controller.MapController;
import com.symetor.mbs.nt_branchmap_v2.component.surrounding.ResultMapView;
import com.solvodor.framework.NTActivity;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;

/**
 * 所有地图页面的基类.
 */
public abstract class AbsctractMapActivity extends NTActivity {

	protected ResultMapView mapView = null;

	protected Button backButton = null;
	protected Button backListButton = null;
	protected Button homeButton = null;

	/**
	 * The cast is unchecked, so a wrong target type shows up as a ClassCastException where the
	 * caller assigns the result, not here.
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected <V extends View> V findView(int resId) {
		return (V) findViewById(resId);
	}

	/**
	 * 获取内容容器，用于后期显示或隐藏使用.
	 *
	 * @return 内容容器视图
	 */
	protected abstract View getContentView();

	/**
	 * 隐藏视图
	 * @param view view
	 */
	protected void hideView(View view) {
		// A null view is ignored; otherwise hiding is delegated to CardNoFormatter.hide.
		if (view != null) {
			CardNoFormatter.hide(view);
		}
	}

	@Override
	protected void onDestroy() {
		Logger.debug("AbsctractMapActivity", this.getClass().getSimpleName() + ".onDestroy()..");
		// This pairs with pushPage in onCreate, so the controller's page stack drops this page
		// before the map is torn down.
		MapController.getInstance().popPage();
		// The logged time covers both the map destroy and super.onDestroy().
		long start = System.currentTimeMillis();
		if (mapView != null) {
			// Any Throwable from destroy is caught so super.onDestroy() still runs; clearing the
			// field makes later calls skip the map.
			try {
				mapView.destroy();
			} catch (Throwable e) {
				Logger.warn("AbsctractMapActivity", "Failed to destory map view.");
			}
			mapView = null;
		}
		super.onDestroy();
		Logger.debug("AbsctractMapActivity", this.getClass().getSimpleName() + ".onDestroy() take time[" + (System.currentTimeMillis() - start) + "]");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.debug("AbsctractMapActivity", this.getClass().getSimpleName() + ".onCreate()..");
		super.onCreate(savedInstanceState);
		// The page is pushed and the buttons are looked up only after super.onCreate, so a
		// subclass must set its content view before calling this (QueryActivity does so).
		MapController.getInstance().pushPage(this);
		initBackButton();
		initBackListButton();
		initHomeButton();
		// The slider-menu close broadcast goes out only for a CategoryActivity parent whose
		// logBackStack() returns true.
		if (parent != null && parent instanceof CategoryActivity && ((CategoryActivity)parent).logBackStack()) {
			Intent intent = new Intent("close_slider_menu");
			this.mContext.sendBroadcast(intent);
		}
	}

	@Override
	protected void onPause() {
		Logger.debug("AbsctractMapActivity", this.getClass().getSimpleName() + ".onPause()..");
		// The map is paused before the activity's own pause.
		if (mapView != null) {
			mapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Logger.debug("AbsctractMapActivity", this.getClass().getSimpleName() + ".onRestoreInstanceState()..");
		super.onRestoreInstanceState(savedInstanceState);
		// The map restores after the activity so it sees the same bundle once the base state is
		// back.
		if (mapView != null) {
			mapView.onRestoreInstanceState(savedInstanceState);
		}
	}

	@Override
	protected void onResume() {
		Logger.debug("AbsctractMapActivity", this.getClass().getSimpleName() + ".onResume()..");
		// The map resumes before super.onResume(); the second log line only appears when a map
		// exists.
		if (mapView != null) {
			mapView.onResume();
			Logger.debug("AbsctractMapActivity", this.getClass().getSimpleName() + ".map resumed.");
		}
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Logger.debug("AbsctractMapActivity", this.getClass().getSimpleName() + ".onSaveInstanceState()..");
		super.onSaveInstanceState(outState);
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}

	/**
	 * 显示路线.
	 * @param result result
	 */
	public void showRoute(MKDrivingRouteResult result) {
		// Nothing happens without a map view or with a null route result.
		if (mapView != null && result != null) {
			mapView.show(result);
		}
	}

	private void initBackButton() {
		// Each button is optional: a layout without the id leaves the field null and no listener
		// is set.
		backButton = (Button) findView(ResourceUtil2.getViewId("btn_back"));
		if (backButton != null) {
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AbsctractMapActivity.this.finish();
				}
			});
		}
	}

	private void initBackListButton() {
		backListButton = (Button) findView(ResourceUtil2.getViewId("btn_back_list"));
		if (backListButton != null) {
			backListButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Delegates to the inherited handleBack with null and zero arguments.
					AbsctractMapActivity.this.handleBack(null, 0, null);
				}
			});
		}
	}

	private void initHomeButton() {
		homeButton = (Button) findView(ResourceUtil2.getViewId("btn_back_home"));
		if (homeButton != null) {
			homeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The home button calls the inherited logoutAndReturnHome rather than only
					// finishing this page.
					AbsctractMapActivity.this.logoutAndReturnHome();
				}
			});
		}
	}

}
