/*
 * Reports every device as not an emulator and never reads the context.
 */
package com.symetor.hce.PBOCHCE.settings;

import android.content.Context;

public class EmulatorCheck {

	public static boolean isEmulator(Context context) {
		return false;
	}
}
