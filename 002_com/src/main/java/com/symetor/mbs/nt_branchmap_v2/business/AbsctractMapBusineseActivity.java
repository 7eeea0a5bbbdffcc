/*
 * A base activity for map screens that passes the activity lifecycle on to a map view held in
 * mapView, which may be null, and wires three navigation buttons found by resource id. onCreate
 * binds the buttons after super.onCreate, so subclasses must set their content view before calling
 * it; a button missing from the layout is skipped. Each lifecycle hook does nothing to the map
 * while mapView is null. onDestroy destroys the map, logs any failure instead of throwing it, and
 * clears the field.
 */
package com.symetor.mbs.nt_branchmap_v2.business;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.symetor.mbs.nt_branchmap_v2.business.surrounding.ResultMapView;
import com.solvodor.framework.NTActivity;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;

/**
 * 业务界面父类
 * <br>包含地图以及返回按钮
 */
public abstract class AbsctractMapBusineseActivity extends NTActivity{
	protected ResultMapView mapView = null;//地图
	protected Button backButton = null;//返回按钮
	protected Button backListButton = null;//返回网点列表按钮
	protected Button backHomeButton = null;//返回首页按钮
	@Override
	protected <V extends View> V findView(int id) {
		// The cast is unchecked, so V is whatever the caller assigns to, and a wrong view type
		// fails with ClassCastException where the result is used.
		return (V)findViewById(id);
	}
	
	/**
	 * 关闭软键盘。 
	 * @param rootView root view
	 */
	protected void closeKeyboard(View rootView) {
		// A null root is skipped, so a subclass whose getRootView returns null does not crash
		// here.
		if (null != rootView) {
			CardNoFormatter.hideSoftInput(rootView);
		}
	}
	@Override
	protected void onDestroy() {
		Logger.debug("AbsctractMapActivity", this.getClass().getSimpleName() + ".onDestroy()..");
		long start = System.currentTimeMillis();		
		if (null != mapView) {
			// Catching Throwable means that a failure while destroying the map cannot keep
			// super.onDestroy from running.
			try {
				mapView.destroy();
			}catch(Throwable ioe) {
				Logger.warn("AbsctractMapActivity", "Failed to destory map view.");
			}
			// Clearing the field makes later calls such as showDrivingRoute and the lifecycle
			// hooks do nothing with the destroyed map.
			mapView = null;
		}
		super.onDestroy();
		long taken = System.currentTimeMillis() - start;           
		Logger.debug("AbsctractMapActivity", this.getClass().getSimpleName() + ".onDestroy() take time[" + taken + "]");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.debug("AbsctractMapActivity", this.getClass().getSimpleName() + ".onCreate()..");
		super.onCreate(savedInstanceState);
		bindBackButton();
		bindBackListButton();
		bindBackHomeButton();
	}
	@Override
	protected void onPause() {
		Logger.debug("AbsctractMapActivity", this.getClass().getSimpleName() + ".onPause()..");
		if (null != mapView) {
			mapView.onPause();
		}
		super.onPause();
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Logger.debug("AbsctractMapActivity", this.getClass().getSimpleName() + ".onRestoreInstanceState()..");
		super.onRestoreInstanceState(savedInstanceState);
		if (null != mapView) {
			// The map restores its state after the activity's own restore has run.
			mapView.onRestoreInstanceState(savedInstanceState);
		}
	}
	@Override
	protected void onResume() {
		Logger.debug("AbsctractMapActivity", this.getClass().getSimpleName() + ".onResume()..");
		if (null != mapView) {
			mapView.onResume();
			Logger.debug("AbsctractMapActivity", this.getClass().getSimpleName() + ".map resumed.");
		}
		super.onResume();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Logger.debug("AbsctractMapActivity", this.getClass().getSimpleName() + ".onSaveInstanceState()..");
		super.onSaveInstanceState(outState);
		if (null != mapView) {
			mapView.onSaveInstanceState(outState);
		}
	}	
	/**
	 * 显示driving route
	 * @param drivingRoute 驾车路由
	 */
	public void showDrivingRoute(MKDrivingRouteResult drivingRoute) {
		// This does nothing if the map is not bound or the route is null.
		if((null != mapView) && (null != drivingRoute)) {
			mapView.show(drivingRoute);
		}
	}
	/**
	 * 绑定返回按钮，点击后关闭当前界面
	 */
	private void bindBackButton() {
		backButton = (Button)findView(ResourceUtil2.getId("btn_back"));
		if(backButton != null) {
			backButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
	/**
	 * 绑定返回网点列表的按钮
	 */
	protected void bindBackListButton() {
		// This method is protected so subclasses can rebind the button; the list and home buttons
		// both run logoutAndReturnHome, while the back button only finishes this screen.
		backListButton = (Button)findView(ResourceUtil2.getId("btn_back_list"));
		if (backListButton != null) {
			backListButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					logoutAndReturnHome();
				}
			});
		}
	}
	/**
	 * 绑定回首页的按钮
	 */
	private void bindBackHomeButton() {
		backHomeButton = (Button)findView(ResourceUtil2.getId("btn_back_home"));
		if(backHomeButton != null) {
			backHomeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					logoutAndReturnHome();
				}
			});
		}
	}
	/**
	 * 返回根View
	 * @return 根View
	 */
	protected abstract View getRootView();
}
