/*
 * Stores image files under one fixed base directory and reads them back, so images fetched over
 * the network can be reused later. Saving writes a PNG and first creates any missing parent
 * folders. Loading decodes the file into a drawable. Both refuse any path whose canonical form
 * lies outside the base directory.
 */
package com.symetor.btwapview.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.symetor.common.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 实现一个本地文件缓存，将image图像缓存在本地，然后检索缓存目录来查找图像。
 * 
 */

public class ImageFileCache {

	static String baseDir = "/data/data/com.brinolin.main"; //手机端缓存目录，可能需要采用其它的手机空间

	/**
	 * 以应用私有数据目录为基础目录，缓存为Drawable格式
	 */
	public boolean saveDrawable(String imageName, Drawable drawable) {
		boolean flag = false;
		
		//createPath
		StringBuffer path = new StringBuffer(baseDir);
		// Every segment except the last one, which is the file name, becomes a folder, and "."
		// segments are skipped: "./a/b.png" creates base/a.
		String[] names = imageName.split("/");
		for(int i=0; i<names.length-1; i++){
			if(!".".equals(names[i])) path.append("/").append(names[i]);
		}
		File file = new File(path.toString()); 
		File imageFile = new File(baseDir + "/" + imageName);
		// Checked before mkdirs, so a name containing ".." can neither create folders nor write a
		// file outside the base directory; in that case the method returns false.
		if(!isWithinBaseDir(file) || !isWithinBaseDir(imageFile)) return flag;
		if(!file.isDirectory()) file.mkdirs();	
		
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(imageFile);
			((BitmapDrawable)drawable).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
			flag = true;
		} catch (Exception e) {
			Logger.error(e.toString());
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					Logger.error(e.toString());
				}
			}
			// Deleting on failure keeps a truncated file from being found later by loadDrawable.
			if (!flag) imageFile.delete();
		}
		
		return flag;
	}
	/**
	 * 以应用私有数据目录为基础目录开始，在该目录下的子文件夹中查找指定的文件名称，以Drawable格式读入内存
	 */
	public Drawable loadDrawable(String imageName){
		Drawable drawable = null;
		
		File cacheFile = new File(baseDir + "/" + imageName);
		
		if (isWithinBaseDir(cacheFile) && cacheFile.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(baseDir + "/" + imageName);
			if (bitmap != null) drawable = new BitmapDrawable(bitmap);
		}
		return drawable;
	}

	private static boolean isWithinBaseDir(File file) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = file.getCanonicalPath();
			// Comparing against base plus the separator stops a sibling path such as base + "x"
			// from counting as inside the base.
			return target.equals(base) || target.startsWith(base + File.separator);
		} catch (IOException e) {
			Logger.error(e.toString());
			return false;
		}
	}
}
