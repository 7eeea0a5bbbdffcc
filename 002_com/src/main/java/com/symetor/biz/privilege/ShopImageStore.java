/*
 * Caches downloaded shop images as PNG files under a fixed directory. resolveImage maps an image
 * name to a canonical file inside storageDir and returns null for names that lead outside it.
 * loadImage decodes an existing file, and saveImage creates the needed subdirectories and writes
 * the drawable's bitmap.
 */
package com.symetor.biz.privilege;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.symetor.common.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保存商城图片的助手类。同一个imageName的图片，除了第一次提供URL下载之外，以后都直接在本地文件获取。
 * 
 */
class ShopImageStore {
	static String storageDir = "/data/data/com.brinolin.main/ccbshop";

	public static boolean saveImage(String imageName, Drawable img) {
		boolean succ;
		File f = resolveImage(imageName);
		if (f == null) {
			Logger.error("invalid image name: " + imageName);
			return false;
		}
		// Joins all path segments but the last and skips "." segments; "./icons/a.png" gives
		// storageDir + "/icons".
		StringBuffer fullDir = new StringBuffer(storageDir);
		String[] dirs = imageName.split("/");
		for (int idx = 0; idx < dirs.length - 1; idx++) {
			if (!".".equals(dirs[idx])) {
				fullDir.append("/").append(dirs[idx]);
			}
		}

		File dirFile = new File(fullDir.toString());

		if (!dirFile.isDirectory()) {
			dirFile.mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			try {
				// Only a BitmapDrawable can be saved; anything else throws ClassCastException,
				// which the catch turns into false.
				BitmapDrawable bmpDrawable = (BitmapDrawable) img;
				bmpDrawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}

			succ = true;
		} catch (Exception ex) {
			succ = false;
			Logger.error(ex.toString());
		}
		return succ;
	}

	public static Drawable loadImage(String imageName) {
		Drawable drawable = null;
		File file = resolveImage(imageName);
		// A missing file gives null, which tells PrivilegeItem to download the image instead.
		if (file != null && file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			drawable = new BitmapDrawable(bitmap);
		}
		return drawable;
	}

	private static File resolveImage(String imageName) {
		try {
			File base = new File(storageDir).getCanonicalFile();
			File file = new File(base, imageName).getCanonicalFile();
			// Appending the separator before comparing canonical paths rejects "../x" and also
			// sibling directories whose names merely begin with the base name.
			if (!file.getPath().startsWith(base.getPath() + File.separator)) {
				return null;
			}
			return file;
		} catch (IOException e) {
			Logger.error(e.toString());
			return null;
		}
	}
}
