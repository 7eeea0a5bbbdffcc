/*
 * Callback for a map becoming ready in an activity and for a branch click.
 */
package com.symetor.mbs.wandianditu;

import android.app.Activity;

import com.symetor.mbs.wandianditu.model.QueueBranch;

public interface MapEventListener {

	public abstract void onMapReady (Activity activity, QueueBranch branch);

	public abstract void onClick (QueueBranch branch);
	
}
