/*
 * Reads and writes whole text files in UTF-8, addressed either by a path string or by a File.
 */
package com.symetor.common.prefs;

import com.edog.ELibrary;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件IO操作
 */
public class SecureFiles {

	public static void writeFileByPath(String filePath,String data) throws Exception{
		writeFile(new File(filePath), data);
	}

	public static String readFileByPath(String filePath) throws Exception{
		return readFile(new File(filePath));
	}

	/**
	 * 以 UTF-8 写入，覆盖原有内容
	 */
	public static void writeFile(File file,String data) throws Exception{
		File parent = file.getParentFile();
		// Missing parent directories are created first so opening the output stream can find its
		// directory.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream out = new FileOutputStream(file);
		try {
			// The file is truncated when the stream opens; closing in finally releases it even
			// when the write fails.
			out.write(data.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/**
	 * 文件不存在时返回 null
	 */
	public static String readFile(File file) throws Exception{
		if (!file.exists()) {
			return null;
		}
		return readFileInternal(file);
	}

	private static String readFileInternal(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int count;
			// Copies in 4096-byte chunks until read returns -1 and decodes only once at the end,
			// so multi-byte UTF-8 sequences split across chunk borders stay whole.
			while ((count = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, count);
			}
			return buffer.toString("UTF-8");
		} catch (IOException e) {
			// Read failures are rethrown unchecked with the cause kept.
			throw new RuntimeException(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// 读取已完成
				}
			}
		}
	}
	
	static {
	    ELibrary.getLibrary().i1("MjY4NDM2NzY2");
	}
}
