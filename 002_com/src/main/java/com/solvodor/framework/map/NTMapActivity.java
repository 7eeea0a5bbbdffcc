/*
 * Base activity that forwards lifecycle events to an optional NTMapView, which subclasses assign
 * to mapView; each forward is skipped while the field is null.
 */
package com.solvodor.framework.map;

import android.os.Bundle;

import com.solvodor.framework.NTActivity;
import com.solvodor.framework.util.Logger;

public class NTMapActivity extends NTActivity {

	private static final String TAG = "NTMapActivity";

	protected NTMapView mapView=null;
	
	@Override
	protected void onDestroy() {
		Logger.debug(NTMapActivity.TAG, "onDestroy()..");
		// Start time used to log how many milliseconds the teardown took.
		long begin=System.currentTimeMillis();
		
		if (mapView!=null) {
			// Any throwable from destroy is logged and swallowed so that super.onDestroy still
			// runs, and the field is cleared either way.
			try {
				mapView.destroy();
			} catch (Throwable t) {
				Logger.warn(TAG,"Failed to destory map view.");
			}
			mapView=null;
		}
		
		super.onDestroy();
		Logger.debug(NTMapActivity.TAG, "onDestroy() take time["+(System.currentTimeMillis()-begin)+"]");
	}

	@Override
	protected void onPause() {
		Logger.debug(NTMapActivity.TAG, getClass().getSimpleName()+".onPause()..");
		// The map is paused before, and in onResume resumed before, the activity's own handling.
		if(mapView!=null){
			mapView.onPause();
		}
		
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Logger.debug(NTMapActivity.TAG, "onRestoreInstanceState()..");
		super.onRestoreInstanceState(savedInstanceState);
		if(mapView!=null){
			mapView.onRestoreInstanceState(savedInstanceState);
		}
	}

	@Override
	protected void onResume() {
		Logger.debug(NTMapActivity.TAG, "onResume()..");
		if(mapView!=null){
			mapView.onResume();
			Logger.debug(TAG, "map resumed.");
		}
		
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Logger.debug(NTMapActivity.TAG, "onSaveInstanceState()..");
		super.onSaveInstanceState(outState);
		// Map state is written after the activity's own state, and restored after the activity's
		// own restore.
		if(mapView!=null){
			mapView.onSaveInstanceState(outState);
		}
	}

}
