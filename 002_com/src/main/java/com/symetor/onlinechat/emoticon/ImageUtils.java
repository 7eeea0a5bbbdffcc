/*
 * Loads image files into downscaled bitmaps, re-encodes them as JPEG to stay near 100 KB, and
 * keeps them in a path-keyed soft-reference cache shared by every caller. loadBitmapBytes and
 * loadRotatedBitmap both go through loadBitmap, so they reuse the same cache entries. saveBitmap
 * writes raw JPEG bytes to a fixed directory. The rest starts a phone call intent and reads or
 * clears dates stored in the "save_date" preferences.
 */
package com.symetor.onlinechat.emoticon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;

import com.symetor.common.log.LogUtil;
import com.symetor.common.prefs.PrefsEditor;
import com.symetor.common.prefs.PrefsReader;
import com.solvodor.framework.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageUtils {
	private static final String TAG = ImageUtils.class.getSimpleName();

	/**
	 * 压缩图片
	 */
	public static Bitmap compressBitmap(Bitmap image) {
		// The first encode at quality 100 only measures the size. The size test uses whole
		// kilobytes, so 102,500 bytes gives 100 and ends the loop.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 90;
		// Quality stops at 0, so an image still over 100 KB at quality 0 is kept at that quality.
		while (baos.toByteArray().length / 1024 > 100 && options > 0) {
			baos.reset();
			// The decrement runs before compress, so the first retry uses quality 80 and 90 is
			// never encoded.
			options -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4 and drops alpha, which halves
		// decoded memory.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		byte[] datas = baos.toByteArray();
		return BitmapFactory.decodeByteArray(datas, 0, datas.length,
				opts);
	}

	public static MediaPlayer player = new MediaPlayer();
	/**
	 * Soft references let the garbage collector clear bitmaps under memory pressure; a cleared
	 * entry is treated as a miss and decoded again.
	 */
	public static final Map<String, SoftReference<Bitmap>> bitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

	/**
	 * 根据路径获取图片对象
	 */
	public static Bitmap loadBitmap(String filePath) {
		Logger.info(TAG, String.format("getimage(%s)...", filePath));
		Bitmap result = null;
		// A null path skips everything and returns null without a warning.
		if (filePath != null) {
			SoftReference<Bitmap> reference = bitmapCache.get(filePath);
			if (reference == null || reference.get() == null) {
				bitmapCache.remove(filePath);
				File file = new File(filePath);
				if (file.exists() && file.isFile()) {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// This first pass only fills outWidth and outHeight without allocating pixels.
					// The flag must be reset before the real decode, or no bitmap is returned.
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(filePath, opts);
					opts.inJustDecodeBounds = false;
					int imageWidth = opts.outWidth;
					int imageHeight = opts.outHeight;
					int sampleSize = 1;
					int targetWidth = 480;
					int targetHeight = 800;
					// Divides the longer side by its target and truncates. For example, 2000x1000
					// gives 2000/480 = 4.16, so 4. Square images are sized by their width.
					if (imageWidth >= imageHeight && imageWidth > targetWidth) {
						sampleSize = (int) (opts.outWidth / (float) targetWidth);
					} else if (imageWidth < imageHeight
							&& imageHeight > targetHeight) {
						sampleSize = (int) (opts.outHeight / (float) targetHeight);
					}
					// A long side between one and two times its target, such as 900 wide giving
					// 1.875, truncates to 1 and decodes at full size. The decoder also rounds
					// inSampleSize down to a power of two, so a computed 3 samples by 2.
					if (sampleSize <= 1) {
						sampleSize = 1;
					}
					opts.inSampleSize = sampleSize;
					opts.inPurgeable = true;
					opts.inInputShareable = true;
					// An open failure is only logged and leaves fis null, so decoding is skipped
					// and result stays null.
					FileInputStream fis = null;
					try {
						fis = new FileInputStream(file);
					} catch (Throwable e) {
						Logger.error(TAG, "Failed to decode picture", e);
					}
					if (fis != null) {
						try {
							result = BitmapFactory.decodeFileDescriptor(
									fis.getFD(), null, opts);
						} catch (Throwable e) {
							Logger.error(TAG, "Failed to decode picture", e);
						} finally {
							if (fis != null) {
								try {
									fis.close();
								} catch (IOException e) {
									// ignore
								}
							}
						}
					}
					if (result == null) {
						Logger.warn(TAG, "Failed to decode picture");
					} else {
						try {
							// If compression throws, result keeps the decoded, uncompressed
							// bitmap, and that bitmap is what gets cached.
							result = compressBitmap(result);
						} catch (Throwable e) {
							Logger.error(TAG, "Failed to compress picture", e);
						}
						// Only non-null bitmaps are cached, so a failed file is retried on every
						// call.
						if (result != null) {
							bitmapCache
									.put(filePath, new SoftReference<Bitmap>(
											result));
						}
					}
				} else {
					Logger.warn(TAG, String.format(
							"File[%s] not exists or not a file", filePath));
				}
			} else {
				Logger.info(TAG,
						String.format("return cached picture[%s]", filePath));
				// A hit returns the same Bitmap object held in the map, so recycling it affects
				// every later hit for that path.
				result = reference.get();
			}
		}
		return result;
	}

	/**
	 * Re-encodes the cached bitmap at quality 70. When the path cannot be loaded, it returns an
	 * empty array rather than null.
	 */
	public static byte[] loadBitmapBytes(String filePath) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Bitmap bitmap = loadBitmap(filePath);
		if (bitmap != null) {
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
			} catch (Throwable e) {
				Logger.error(TAG, "Failed to get picture data", e);
			}
		}
		return baos.toByteArray();
	}

	/**
	 * 保存图片
	 */
	public static String saveBitmap(byte[] data, String fileName2)
			throws Exception {
		// A null array throws, but an empty array writes an empty file.
		if (data == null) {
			throw new Exception("图像数据为空！");
		}
		try {
			// The name gets ".jpg" appended in one fixed directory, so saving the same name again
			// overwrites the earlier file.
			String fileName = "/sdcard/MyVoiceForder/Record/" + fileName2
					+ ".jpg";

			File filedir = new File(fileName).getParentFile();
			if (!filedir.exists()) {
				filedir.mkdirs();
			}
			File file = new File(fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			// The stream is closed even if write throws; any exception is rethrown wrapped with
			// the same message.
			OutputStream out = new FileOutputStream(fileName);
			try {
				out.write(data);
				out.flush();
			} finally {
				out.close();
			}
			// Any exception above, including a failed write or mkdirs, is rethrown with its
			// message.
			return file.getAbsolutePath();
		} catch (Exception e) {
			throw new Exception(e.getMessage(), e);
		}
	}

	/**
	 * 读取图片属性：方向
	 *
	 * @param filePath 图片路径
	 */
	public static Bitmap loadRotatedBitmap(String filePath) {
		Bitmap bitmap = null;
		// The cached bitmap stays unrotated, so each call builds a new rotated copy from it.
		bitmap = loadBitmap(filePath);
		if (bitmap != null) {
			try {
				ExifInterface exifInterface = new ExifInterface(filePath);
				if (exifInterface != null) {
					int degree = 0;
					// Only the three plain rotation tags change degree. Undefined, normal and
					// mirrored orientations keep the bitmap as loaded.
					switch (exifInterface.getAttributeInt(
							ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_UNDEFINED)) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						degree = 90;
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						degree = 180;
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						degree = 270;
						break;
					}
					if (degree != 0) {
						Matrix matrix = new Matrix();
						matrix.postRotate(degree);
						bitmap = Bitmap.createBitmap(bitmap, 0, 0,
								bitmap.getWidth(), bitmap.getHeight(), matrix,
								true);
					}
				}
			} catch (IOException e) {
				Logger.error(TAG, "Failed to read jpeg file features", e);
			}
		}
		return bitmap;
	}

	/**
	 * 调用系统拨号功能
	 *
	 * @param ctx         当前上下文的context
	 * @param phoneNumber 电话号码
	 */
	public static void callNumber(Context ctx, String phoneNumber) {
		String uri;
		// A number containing ",#" is split as "number,#extension"; other numbers are dialed as
		// given. The "#" is encoded as %23 so the URI keeps it.
		if (!phoneNumber.contains(",#")) {
			uri = "tel:" + phoneNumber;
		} else {
			String[] numbers = phoneNumber.split(",#");
			uri = String.format("tel:%s,#%s", numbers[0], numbers[1]).trim()
					.replace("#", "%23");
		}

		LogUtil.debug("=JstCommonUtils callnum="+uri);
		// ACTION_CALL dials directly and needs the CALL_PHONE permission at run time.
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse(uri));
		// With no activity able to handle the intent, nothing is started and no exception is
		// raised.
		if (intent.resolveActivity(ctx.getPackageManager()) != null)
			ctx.startActivity(intent);

	}

	/* 判断是否在今日更新 */
	public static boolean isSavedToday(Context context, String key) {
		// A missing key reads as "", which never equals a formatted date, so the result is false.
		PrefsReader saveReader = new PrefsReader(context, "save_date",
				Context.MODE_PRIVATE);
		String date = saveReader.getString(key, "");
		Logger.info(TAG, "上次保存的日期= "+date);
		
		Date date2 = new Date(System.currentTimeMillis());
		// Today's date uses the default time zone. A stored value counts only if it uses the same
		// yyyy-MM-dd text.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String today = formatter.format(date2);
		Logger.info(TAG, "当前日期= "+today);
		
		return date.equals(today);
	}

	public static void clearSavedDate(Context context) {
		Logger.info(TAG, "清除客户经理白名单的保存日期");
		PrefsReader saveReader = new PrefsReader(context, "save_date",
				Context.MODE_PRIVATE);
		PrefsEditor editor = saveReader.openEditor();
		// Clears every key in "save_date", not just one, so every isSavedToday check returns false
		// until dates are stored again.
		editor.clear();
		editor.commit();
	}

}
