/*
 * Static generic helpers with SparseArray and ArrayList signatures; as written, storeArray has no
 * effect and loadArray, toList and toSparseArray each return null, so callers get null back.
 */
package com.symetor.touchID.auth.util;

import android.content.Context;
import android.util.SparseArray;

import com.edog.ELibrary;

import java.util.ArrayList;

public class ArrayConverter {

	static {
		ELibrary.getLibrary().i1("MjY4NDM3NjU4");
	}
	
	public static <C> void storeArray(Context context, String key, final SparseArray<C> arrToStore) {
	}
	public static <C> SparseArray<C> loadArray(Context context, String key) {
		return null;
	}
	
	public static <C> ArrayList<C> toList(final SparseArray<C> sparseArray) {
		return null;
	}
	private static <C> SparseArray<C> toSparseArray(final ArrayList<C> arrayList) {
		return null;
	}
}
