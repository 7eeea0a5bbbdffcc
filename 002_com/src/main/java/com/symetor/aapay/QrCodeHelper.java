/*
 * Draws text as a 200×200 QR code bitmap using ZXing's QRCodeWriter with UTF-8 encoding.
 * createQrCode returns null for null or empty content and when encoding fails.
 */
package com.symetor.aapay;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeHelper {

	private int[] pixels;
	private int width;
	private int height;

	public QrCodeHelper() {
		pixels = new int[2500];
		width = 200;
		height = 200;
	}

	public Bitmap createQrCode(String content) {
		Bitmap bitmap = null;
		try {
			if ((content == null) || "".equals(content) || (content.length() < 1)) {
				return null;
			}
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			QRCodeWriter writer = new QRCodeWriter();
			BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height, hints);
			int[] matrixPixels = new int[width * height];
			for (int h = 0; h < height; h++) {
				for (int w = 0; w < width; w++) {
					if (bitMatrix.get(w, h)) {
						// Each set module becomes opaque black (-16777216 is 0xFF000000), and
						// every other pixel becomes opaque white (-1). The array is row-major, so
						// the point w=3, h=2 lands at index 3 + 200×2 = 403.
						matrixPixels[w + (width * h)] = -16777216;
					} else {
						matrixPixels[w + (width * h)] = -1;
					}
				}
			}

			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(matrixPixels, 0, width, 0, 0, width, height);

		} catch (WriterException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
