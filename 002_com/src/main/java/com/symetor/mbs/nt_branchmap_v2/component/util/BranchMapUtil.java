/*
 * Helpers for the branch map: a first-entry flag stored in a SecurePreferences file, and a search
 * for the smallest distance in a list.
 */
package com.symetor.mbs.nt_branchmap_v2.component.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.symetor.common.prefs.SecurePreferences;

import java.util.List;

public class BranchMapUtil {
	private static String PREFS_NAME = "branchmapv2_first_enter";

	/**
	 * Returns true until markEntered has written false under FIRST_ENTER.
	 */
	public static boolean isFirstEnter(Context context) {
		SecurePreferences preferences 
				= new SecurePreferences(context, PREFS_NAME, 0);
		return preferences.getBoolean("FIRST_ENTER", true);
	}
	
	public static void markEntered(Context context) {
		SecurePreferences preferences 
				= new SecurePreferences(context, PREFS_NAME, 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("FIRST_ENTER", false);
		editor.commit();
	}
	
	/**
	 * The list must be non-empty, since get(0) runs first. Ties keep the earliest index, e.g.
	 * [3.0, 1.0, 1.0] returns 1.
	 */
	public static int indexOfMin(List<Double> distances) {
		int index = 0, indexMin = 0;
		Double distenceMin = distances.get(0);
		for (Double distance: distances) {
			if (distance < distenceMin) {
				distenceMin = distance;
				indexMin = index;
			}
			++index;
		}
		return indexMin;
	}
}
