/*
 * Blanks three saved values by writing an empty string under each key and committing: the phone
 * number, the branch ID and the white customer type. Each value lives in its own private
 * preferences file. clearAll runs the three in order, and clean and clearCache both just call
 * clearAll.
 */
package com.symetor.utils;

import android.content.Context;

import com.symetor.common.prefs.PrefsEditor;
import com.symetor.common.prefs.PrefsReader;

public class CacheCleaner {
	public static void clearAll(Context context) {
		clearPhone(context);
		clearBranch(context);
		clearWhiteCustType(context);
	}

	public static void clearPhone(Context context) {
		PrefsReader reader = new PrefsReader(context, "PHONE_NUM", Context.MODE_PRIVATE);
		PrefsEditor editor = reader.openEditor();
		editor.putString("phone", "");
		editor.commit();
	}

	public static void clearBranch(Context context) {
		// ConfigManager.resolveBranch reads this same file and key and treats an empty value as
		// unset, so blanking it makes the session's branch ID apply again.
		PrefsReader reader = new PrefsReader(context, "xtxx_branch",
				Context.MODE_PRIVATE);
		PrefsEditor editor = reader.openEditor();
		editor.putString("branchID", "");
		editor.commit();
	}

	public static void clearWhiteCustType(Context context) {
		PrefsReader reader = new PrefsReader(context, "whiteCustType",
				Context.MODE_PRIVATE);
		PrefsEditor editor = reader.openEditor();
		editor.putString("whiteCustType", "");
		editor.commit();
	}

	public static void clean(Context context) {
		clearAll(context);
	}

	public static void clearCache(Context context) {
		clearAll(context);
	}
}
