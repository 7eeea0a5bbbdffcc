/*
 * Stateless static helper that takes a Context together with a Window; its isCompact check is
 * private and callable only from inside the class.
 */
package com.symetor.pay.dialog;

import android.content.Context;
import android.view.Window;

import com.edog.ELibrary;

public final class WindowHelper {

	static {
		ELibrary.getLibrary().i1("MjY4NDM3NDA3");
	}

	private static boolean isCompact() {
		return false;
	}

	public static void applyWindow(final Context context, final Window window) {
	}
}
