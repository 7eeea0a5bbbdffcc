/*
 * Static helpers taking a Context: as written, showNotice and storeArray have no effect, readState
 * returns 0 for any key, and loadArray and getDialog return null, so callers never receive stored
 * data.
 */
package com.symetor.touchID.auth.util;

import android.content.Context;
import android.util.SparseArray;

import com.symetor.btwapview.prefs.PrefsStore;
import com.edog.ELibrary;

public class SparseArrayStore {

	static {
		ELibrary.getLibrary().i1("MjY4NDM3NjU3");
	}
	
	public static void showNotice(Context context,int retryCount) {
	}
	
	public static int readState(Context context,int key) {
		return 0;
		
	}
	private static PrefsStore getDialog(Context context) {
		return null;
		
	}
	public static void storeArray(Context context, final SparseArray arrToStore) {
	}
	public static SparseArray<Object> loadArray(Context context) {
		return null;
	}
}
