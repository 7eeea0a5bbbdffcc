/*
 * Packs files and directory trees into one zip archive at targetFile. Directories are walked
 * recursively, so each file becomes an entry named by its path below the top-level item it came
 * from.
 */
package com.symetor.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

	/**
	 * 将多个文件打包成压缩包
	 * 
	 * @param files
	 *            存储文件的集合
	 */
	public static void zipFiles(Collection<File> files, File targetFile)
			throws IOException {
		// 创建压缩后文件输出流
		ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(
				new FileOutputStream(targetFile), 1 * 1024 * 1024));
		try {
			// 循环压缩文件
			for (File file : files) {
				addToZip(file, zipOut, "");
			}
		} finally {
			// Closing in finally writes the archive's central directory and releases the file even
			// when an entry fails.
			zipOut.close();
		}
	}

	/**
	 * 将指定的文件压缩并加入到压缩流中
	 * 
	 * @param file
	 *            被压缩的文件
	 * @param zipOut
	 *            压缩输出流
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	private static void addToZip(File file, ZipOutputStream zipOut, String dir)
			throws FileNotFoundException, IOException {
		// An empty dir gives the bare file name; otherwise the parent's entry name and
		// File.separator come first, so dir "a" and file "b.txt" give "a/b.txt" where the
		// separator is '/'.
		String tempName = dir + (dir.trim().length() == 0 ? "" : File.separator)
				+ file.getName();
		// 将路径名按8859_1取字节后以GB2312重新解码
		tempName = new String(tempName.getBytes("8859_1"), "GB2312");
		if (!file.isDirectory()) {
			// 是文件
			byte[] b = new byte[1 * 1024 * 1024];
			int len = 0;
			BufferedInputStream fis = new BufferedInputStream(
					new FileInputStream(file), 1 * 1024 * 1024);
			try {
				zipOut.putNextEntry(new ZipEntry(tempName));
				while ((len = fis.read(b)) != -1) {
					zipOut.write(b, 0, len);
				}
			} finally {
				fis.close();
			}
			zipOut.flush();
			zipOut.closeEntry();
		} else {
			// 是目录
			File[] files = file.listFiles();
			for (File f : files) {
				addToZip(f, zipOut, tempName);
			}
		}

	}
}
