/*
 * Deletes a directory's direct entries and then the directory itself. A null, empty or
 * non-directory path returns false.
 */
package com.symetor.utils;

import android.util.Log;

import java.io.File;

public class FileUtils {


	public static boolean deleteDirectory(String str) {
		SecurityManager checker = new SecurityManager();
		if (str == null || str.equals(""))
			return false;
		boolean resultDirectory = false;

		File delFile = new File(str);
		checker.checkDelete(delFile.toString());
		if (delFile.isDirectory()) {
			String[] files = delFile.list();
			try {
				int lenfiles = files.length;
				// Entries are removed one level deep and File.delete results are not checked, so
				// true means the loop finished, not that everything is gone.
				for (int i = 0; i < lenfiles; i++) {
					File file = new File(delFile.toString() + "/"
							+ files[i].toString());
					file.delete();
				}
				delFile.delete();
				Log.i("DirectoryManager deleteDirectory", str);
				resultDirectory = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return resultDirectory;
	}


}
