package com.symetor.account.eaccount.uploadidcard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.symetor.common.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 身份证照片压缩：长边缩到 1280 像素以内，按 JPEG 质量 80 另存
 */
public class ImageCompressor {

	private static final int MAX_SIDE = 1280;
	private static final int QUALITY = 80;

	public void compressImage(String sourcePath, String savePath) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(sourcePath, bounds);
		int sample = 1;
		while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, options);
		if (bitmap == null) {
			Logger.error("图片读取失败:" + sourcePath);
			return;
		}
		File target = new File(savePath);
		if (target.getParentFile() != null) {
			target.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(target);
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
		} catch (IOException e) {
			Logger.error("图片保存失败:" + e.toString());
		} finally {
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Logger.error(e.toString());
				}
			}
		}
	}
}
