/*
 * Callback receiving the activity passed to MapSession.setActivity.
 */
package com.symetor.mbs.wandianditu;

import android.app.Activity;

public interface ActivityListener {

	public abstract void onActivitySet (Activity activity);

}
