/*
 * Image helpers built on Android graphics. toCircle and roundCorners paint an opaque rounded shape
 * on a transparent ARGB_8888 canvas, then draw the source with SRC_IN so that only pixels inside
 * the shape remain. fromBytes and toPngBytes convert between encoded bytes and bitmaps.
 * compressToSize passes the image through a private file named tmp.png: it downsamples to the
 * screen, then lowers JPEG quality until the output fits a byte limit. compressToSize and savePng
 * need MainActivity.getInstance() to return a live activity, and roundCorners depends on
 * DeviceInfo.init having set the density.
 */
package com.symetor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.symetor.biz.MainActivity;
import com.symetor.common.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

	public static Bitmap toCircle(Bitmap bitmap) {

		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();

		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		// The output is a square whose side is the shorter side of the input. Portrait or square
		// input keeps its top square, and landscape input is cropped from the centre. For 300x200,
		// roundPx is 100, clip is 50, src is (50,0,250,200) and dst is (0,0,200,200). roundPx uses
		// integer division, so a side of 201 gives a radius of 100.
		if (bitmapWidth <= bitmapHeight) {
			roundPx = bitmapWidth / 2;

			left = 0;
			top = 0;
			right = bitmapWidth;
			bottom = bitmapWidth;

			bitmapHeight = bitmapWidth;

			dst_left = 0;
			dst_top = 0;
			dst_right = bitmapWidth;
			dst_bottom = bitmapWidth;
		} else {
			roundPx = bitmapHeight / 2;

			float clip = (bitmapWidth - bitmapHeight) / 2;

			left = clip;
			right = bitmapWidth - clip;
			top = 0;
			bottom = bitmapHeight;
			bitmapWidth = bitmapHeight;

			dst_left = 0;
			dst_top = 0;
			dst_right = bitmapHeight;
			dst_bottom = bitmapHeight;
		}

		Bitmap circle_bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(circle_bitmap);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right,
				(int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top,
				(int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);

		paint.setAntiAlias(true);

		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);

		// A corner radius of half the side turns the rounded rectangle into a full circle. Only
		// the paint's opaque alpha matters here, because SRC_IN uses it as the mask.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);

		return circle_bitmap;
	}

	public static Bitmap fromBytes(byte[] bytes) {
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	public static byte[] toPngBytes(Drawable drawable) {

		byte[] bytes = null;

		if (drawable != null) {

			// A drawable that is not a BitmapDrawable fails this cast with ClassCastException. A
			// null drawable or a null bitmap makes the method return null.
			BitmapDrawable bd = (BitmapDrawable) drawable;
			Bitmap bm = bd.getBitmap();

			if (bm != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
				bytes = baos.toByteArray();

				try {
					baos.close();
				} catch (IOException e) {
					Logger.error(e.toString());
				}

			}

		}

		return bytes;
	}

	public static Bitmap roundCorners(Bitmap bitmap, int cornerRadius) {

		Bitmap corners_bitmap = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(corners_bitmap);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		// While density is still 0 before DeviceInfo.init, dpToPx returns 0 and the corners stay
		// square.
		final float roundPx = DeviceInfo.dpToPx(cornerRadius);

		paint.setAntiAlias(true);

		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);

		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return corners_bitmap;
	}
	
	public static Bitmap compressToSize(Bitmap image, int baseline){
		String name = "tmp.png";
		
		// savePng writes through openFileOutput, which places the file in getFilesDir(), so this
		// path names the same file.
		String path = MainActivity.getInstance().getFilesDir()+File.separator+name;
		savePng(name, image);
		
		DisplayMetrics dm=new DisplayMetrics();
		MainActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics(dm);
		float width = dm.widthPixels;
		float height = dm.heightPixels;
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode only fills outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true; 
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false; 
		int w = options.outWidth;
		int h = options.outHeight;
		// 超出屏幕时按2的幂次缩放
		if (w > width || h > height) {
			// The sample size is the next power of two at or above the ratio of the image's longer
			// side to the screen side on the same axis. A 2160x3840 image on a 1080x1920 screen
			// gives ratio 2 and sample size 2. Ratio 3 gives log2 of about 1.58, ceiling 2, and
			// sample size 4.
			double ratio = w >= h ? (double) (w / width) : h / height;
			options.inSampleSize = (int) Math.pow(2.0, Math.ceil(Math.log(ratio) / Math.log(2.0)));
		} else {
			options.inSampleSize = 1;
		}
		
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		int i = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, i, bao);  
		Logger.debug("===bao.size==="+bao.toByteArray().length);
		// Quality drops by 10 from 90 while the output is larger than baseline bytes. The loop
		// stops at quality 0 even if the output is still too large.
		while (bao.toByteArray().length > baseline && i>0) {
			bao.reset();  
			i-=10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, i, bao);  
			Logger.debug("===bao.size==="+bao.toByteArray().length);
		}  
		
		FileOutputStream fos = null;
		try {
			// The JPEG bytes overwrite tmp.png in place. BitmapFactory decodes by content, so the
			// .png name does not matter.
			fos = new FileOutputStream(path);
			bao.writeTo(fos);
		} catch (Exception e) {
			Logger.error(e.toString());
		}finally{
			try {
				bao.flush(); 
				bao.close();
				if(null !=bitmap){
					if(!bitmap.isRecycled()){
						bitmap.recycle();
					}
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				Logger.error(e.toString());
			}
		}
		
		// The result is decoded from the file before the file is deleted, so the caller gets the
		// compressed image as reloaded. The intermediate bitmap was already recycled in the
		// finally block.
		Bitmap bfile = BitmapFactory.decodeFile(path);
		File file = new File(path);
		if(file.exists()){
			file.delete();
		}
		
		return bfile;
	}
	
	private static void savePng(String path, Bitmap bmp) {

		String name = path;

		FileOutputStream fos = null;

		try {
			fos = MainActivity.getInstance().openFileOutput(name, Context.MODE_PRIVATE);
		} catch (FileNotFoundException e1) {
			Logger.debug(e1.toString());
		}
		
		bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		try {
			fos.close();
		} catch (IOException e) {
			Logger.debug(e.toString());
		}
	}
}
