package com.symetor.store.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.symetor.common.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * 二维码图片：生成带中心logo的二维码并存为文件
 */
public class BitmapUtils {

	/**
	 * 按内容生成width x height的二维码，logo（可为空）画在中间，以JPEG存到filePath
	 * @return 是否保存成功
	 */
	public static boolean saveBitmap(String content, int width, int height, Bitmap logo, String filePath) {
		if (content == null || content.length() == 0 || width <= 0 || height <= 0 || filePath == null) {
			return false;
		}
		try {
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// 中间盖logo，用最高纠错级别
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			if (logo != null) {
				// logo占二维码的五分之一
				int logoW = width / 5;
				int logoH = height / 5;
				int left = (width - logoW) / 2;
				int top = (height - logoH) / 2;
				Canvas canvas = new Canvas(bitmap);
				canvas.drawBitmap(logo, null, new Rect(left, top, left + logoW, top + logoH), null);
			}
			File file = new File(filePath);
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			FileOutputStream out = new FileOutputStream(file);
			try {
				return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
		} catch (WriterException e) {
			Logger.error(e.toString());
		} catch (IOException e) {
			Logger.error(e.toString());
		}
		return false;
	}
}
