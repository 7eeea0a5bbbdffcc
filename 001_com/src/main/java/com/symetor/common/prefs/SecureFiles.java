package com.symetor.common.prefs;

import com.edog.ELibrary;

import java.io.File;

/**
 * 文件IO操作
 */
public class SecureFiles {

	public static void writeFileByPath(String filePath,String data) throws Exception{
	}

	public static String readFileByPath(String filePath) throws Exception{
		return null;
	}

	public static void writeFile(File file,String data) throws Exception{
	}

	public static String readFile(File file) throws Exception{
		return null;
	}

	private static String readFileInternal(File file) {
		return null;
	}
	
	static {
	    ELibrary.getLibrary().i1("MjY4NDM2NzY2");
	}
}
