/*
 * Keeps the Android Context given at construction. It declares open, which takes a string key and
 * gives an InputStream. It also declares save, which takes a key and a stream and gives a File.
 */
package com.symetor.setting;

import android.content.Context;

import com.edog.ELibrary;

import java.io.File;
import java.io.InputStream;

public class SettingFileCache {
	private Context context;

	static {

		ELibrary.getLibrary().i1("MjY4NDM3NTA1");
	}

	public SettingFileCache(Context context) {

		this.context = context;
	}

	public InputStream open(String s) {

		return null;
	}

	public File save(String s, InputStream inputstream) {
		return null;
	}
	

}
