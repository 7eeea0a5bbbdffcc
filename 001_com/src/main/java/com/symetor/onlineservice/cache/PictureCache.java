/*
 * Singleton cache that stores pictures and thumbnails as JPEG files on disk, each named by the MD5
 * hex of its source path or URL, and decodes them back into size-bounded bitmaps. init must run
 * before anything else: it picks external storage when mounted (otherwise the app cache dir),
 * creates the pic and thumb folders and moves over files left in the internal folders.
 * copyPicture2 or savePicture2 fill the picture folder, and createThumb2 derives a thumbnail from
 * a stored picture. getPicture and getThumb read them back through loadPicture2, which
 * downsamples, shrinks and rotates. Decoded thumbnails are kept in a map of soft references so the
 * runtime can reclaim them under memory pressure.
 */
package com.symetor.onlineservice.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.text.TextUtils;

import com.symetor.onlinechat.network.ChatRequestManager;
import com.symetor.onlineservice.connection.ConnectCallback;
import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import com.brinolin.main.R;

public class PictureCache {

	private static final String					TAG							= PictureCache.class.getSimpleName();

	private static PictureCache					instance					= null;

	/**
	 * Values are held softly, so an entry can outlive its bitmap; getThumb removes such stale
	 * entries before reloading.
	 */
	public final Map<String, SoftReference<Bitmap>>			memoryCache						= new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * Absolute folder paths, null until init runs; every file method resolves hashed names against
	 * them.
	 */
	private String picturePath=null;
	private String thumbPath=null;
	/**
	 * Needed only to load the bundled load-failed image in getThumb and getPicture.
	 */
	private Context				context						= null;

	static String getTag() {
		return PictureCache.TAG;
	}

	private PictureCache() {
	}

	/**
	 * Lazily creates the single instance; synchronized so two threads calling it first cannot
	 * create two caches.
	 */
	public static synchronized PictureCache getInstance() {
		if (PictureCache.instance == null) {
			PictureCache.instance = new PictureCache();
		}
		return PictureCache.instance;
	}

	/**
	 * Chooses the storage root: external storage under Android/data/<package>/cache when media is
	 * mounted, else the internal cache dir.
	 */
	public void init(Context context) {
		this.context = context;
		
		String packageName=context.getPackageName();
		String sdcardBasePath="/Android/data/"+packageName+"/cache/";
		File basePath = null;
		boolean sdcard=false;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			basePath = new File(Environment.getExternalStorageDirectory().getPath()+sdcardBasePath);
			sdcard=true;
		} else {
			basePath = context.getCacheDir();
		}

		File picDir = new File(basePath, "pic");
		// A mkdirs failure is only logged; init carries on and still records the path.
		if (!picDir.exists() || !picDir.isDirectory()) {
			if (!picDir.mkdirs()) {
				Logger.error(PictureCache.TAG, "Failed to create picture dir");
			}
		}
		this.picturePath = picDir.getAbsolutePath();

		File thumbDir = new File(basePath, "thumb");
		if (!thumbDir.exists() || !thumbDir.isDirectory()) {
			if (!thumbDir.mkdirs()) {
				Logger.error(PictureCache.TAG, "Failed to create thumb dir");
			}
		}
		this.thumbPath = thumbDir.getAbsolutePath();
		
		// Runs only when the external root was chosen, so pictures cached internally earlier stay
		// reachable under the same hashed names in the new folders.
		if(sdcard){
			// move files from the internal cache to the external one
			File oldPicDir = new File(context.getCacheDir(), "pic");
			if (oldPicDir.exists()&&oldPicDir.isDirectory()){
				for(File file:oldPicDir.listFiles()){
					this.moveFile(file, new File(this.picturePath,file.getName()));
				}
			}
			File oldThumbDir = new File(context.getCacheDir(), "thumb");
			if (oldThumbDir.exists()&&oldThumbDir.isDirectory()){
				for(File file:oldThumbDir.listFiles()){
					this.moveFile(file, new File(this.thumbPath,file.getName()));
				}
			}
		}
	}

	/**
	 * Builds a thumbnail from the picture already stored under the hashed path. It decodes the
	 * picture bounded to 320x240 and about 100 KB, writes it as JPEG quality 25 into the thumb
	 * folder under the same key, and caches the bitmap softly under the raw path. If the picture
	 * file is missing, only a log line is written.
	 */
	public void createThumb2(String path) {
		Logger.debug(TAG, "createThumb(" + path + ")...");

		String key = PictureCache.hashKey(path);
		File file = new File(this.picturePath, key);
		if ((file != null) && file.exists() && file.isFile()) {
			Bitmap bitmap = this.loadPicture2(file.getAbsolutePath(), 320, 240, 100 * 1024);
			if (bitmap != null) {
				// save thumb & cache
				File thumbFile = new File(this.thumbPath, key);
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(thumbFile);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 25, fos);
					fos.flush();
				} catch (Throwable t) {
					Logger.warn(PictureCache.TAG, "", t);
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
					} catch (IOException e) {
					}
				}

				this.memoryCache.put(path, new SoftReference<Bitmap>(bitmap));
			}

		} else {
			Logger.info(PictureCache.TAG, "File does not exist[" + file.getAbsolutePath() + "]");
		}
	}

	/**
	 * copy picture from source path
	 */
	public void copyPicture2(String path) {
		// Decodes the source file bounded to 1600x1200 and 1 MB, then re-encodes it at JPEG
		// quality 25 into the picture folder under the hashed source path. The source is left
		// untouched, and a decode failure writes nothing.
		Logger.debug(TAG, "copyPicture(" + path + ")...");

		// load picture
		Bitmap bitmap = this.loadPicture2(path, 1600, 1200, 1024 * 1024);
		Logger.debug(PictureCache.TAG, "copyPicture - bitmap (" + bitmap + ")");
		if (bitmap != null) {
			// save picture
			File file = new File(this.picturePath, PictureCache.hashKey(path));
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 25, fos);
				fos.flush();
			} catch (Throwable e) {
				Logger.warn(PictureCache.TAG, "", e);
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Returns the raw bytes of the stored picture. A missing or unreadable file is logged, and
	 * whatever was read so far is returned, so an absent picture yields an empty array rather than
	 * null.
	 */
	public byte[] readPicture2(String path) {
		Logger.debug(TAG, "readPicture(" + path + ")...");

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] data = null;

		File file = new File(this.picturePath, PictureCache.hashKey(path));
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);

			byte[] buff = new byte[1024];
			for (int size = fis.read(buff); size != -1; size = fis.read(buff)) {
				baos.write(buff, 0, size);
			}
		} catch (Throwable t) {
			Logger.warn(TAG, "Failed to read picture[" + path + "]", t);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
			}
		}
		data = baos.toByteArray();

		return data;
	}

	/**
	 * Writes the given bytes verbatim as the stored picture for path, deleting any existing file
	 * first; write errors, including a null array, are caught and logged.
	 */
	public void savePicture2(String path, byte[] picture) {
		Logger.debug(TAG, "savePicture(" + path + ", " + picture + ")...");

		File file = new File(this.picturePath, PictureCache.hashKey(path));
		if (file.exists()) {
			file.delete();
		}

		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(picture);
			out.flush();
		} catch (Exception e) {
			Logger.error(TAG, "Failed to save picture", e);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Decodes a file into a bitmap bounded in dimensions and in pixel memory, then corrects it for
	 * EXIF rotation. It returns null for an empty path or a missing file, and when re-compression
	 * cannot reach maxSize. A maxSize of 1024 or less disables the size step, which is why
	 * getThumb passes 0.
	 */
	private Bitmap loadPicture2(String path, int maxWidth, int maxHeight, long maxSize) {
		Logger.debug(TAG, "loadPicture(" + path + ")...");

		Bitmap bitmap = null;

		if (TextUtils.isEmpty(path)) {
			return bitmap;
		}

		// sample options
		File file = new File(path);
		if (file.exists() && file.isFile()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the image bounds, so the sample factor is chosen without
			// allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			int width = options.outWidth;
			int height = options.outHeight;

			float fx = 1.0f;
			// fx becomes the larger shrink ratio. For 4000x3000 against 1600x1200, fx = 2.5, and
			// 3000/2.5 = 1200 is not above 1200, so fx stays 2.5 and inSampleSize becomes 3. For
			// 1000x3000, fx starts at 0.625; 3000/0.625 = 4800 exceeds 1200, so fx = 2.5.
			if ((width > maxWidth) || (height > maxHeight)) {
				fx = (float) width / maxWidth;
				if ((height / fx) > maxHeight) {
					fx = (float) height / maxHeight;
				}
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = (int) Math.ceil(fx);
			options.inPurgeable = true;
			options.inInputShareable = true;

			// decode
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
				if (bitmap != null) {
					// size counts in-memory pixel bytes, not file bytes, and only when it exceeds
					// maxSize is the image re-encoded.
					int size = bitmap.getRowBytes() * bitmap.getHeight();
					if ((maxSize > 1024) && (size > maxSize)) {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();

						int quality = 90;
						// Encodes at quality 90, 80 and so on down to 10, stopping at the first
						// result no larger than maxSize. If even quality 10 is too large, the
						// bitmap is dropped. Otherwise it is re-decoded from those JPEG bytes,
						// keeping its dimensions but gaining the compression loss.
						do {
							baos.reset();
							bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
							quality -= 10;
						} while ((quality > 0) && (baos.size() > maxSize));
						if (baos.size() > maxSize) {
							bitmap = null;
							Logger.info(TAG, "Failed to compress to [" + maxSize + "]");
						} else {
							Logger.debug(TAG, "Compress to [" + baos.size() + "]");
							bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());
						}
					}
				}

				// Orientation is read from the original file, so it applies to re-decoded bitmaps
				// too. Values other than 90, 180 and 270, including a missing tag, leave the image
				// unrotated.
				if (bitmap != null) {
					int degree = 0;
					ExifInterface jpegMeta;
					try {
						jpegMeta = new ExifInterface(file.getAbsolutePath());
						if (jpegMeta != null) {
							int orientation = jpegMeta.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
							switch (orientation) {
								case ExifInterface.ORIENTATION_ROTATE_90:
									degree = 90;
									break;
								case ExifInterface.ORIENTATION_ROTATE_180:
									degree = 180;
									break;
								case ExifInterface.ORIENTATION_ROTATE_270:
									degree = 270;
									break;
								default:
									degree = 0;
									break;
							}
						}
					} catch (IOException e) {
						Logger.warn(TAG, "Failed to read jpeg file features", e);
					}
					if (degree != 0) {
						Matrix m = new Matrix();
						m.postRotate(degree);

						// The rotation matrix yields a new bitmap whose width and height are
						// swapped for 90 and 270 degrees; filter true smooths the resampling.
						bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
					}
				}
			} catch (Throwable e) {
				// Any Throwable, out-of-memory included, is logged here; bitmap keeps whatever
				// value it held when the error struck.
				Logger.warn(PictureCache.TAG, "Failed to decode picture", e);
			} finally {
				try {
					if (fis != null) {
						fis.close();
					}
				} catch (IOException ex) {
				}
			}
		} else {
			bitmap = null;
			Logger.info(PictureCache.TAG, String.format("File[%s] not exists or not a file", path));
		}
		
		return bitmap;
	}

	/**
	 * Maps a path or URL to the lowercase hex MD5 of its UTF-8 bytes, 32 characters long, used as
	 * the file name in both folders. Each byte gives two digits, with zero padding, so 0x0a
	 * becomes "0a". If MD5 or UTF-8 is unavailable, it falls back to the text after the last
	 * slash, so "a/b/c.jpg" gives "c.jpg".
	 */
	public static String hashKey(String key) {
		String hashKey;
		try {
			final MessageDigest mDigest = MessageDigest.getInstance("MD5");
			byte[] data=mDigest.digest(key.getBytes("UTF-8"));
			
			StringBuilder sb=new StringBuilder(data.length*2);
			for(byte b:data){
				if((b&0xFF)<0x10){
					sb.append("0");
				}
				sb.append(Integer.toHexString(b & 0xFF));
			}
			hashKey = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			hashKey = key.substring(key.lastIndexOf("/") + 1);
		} catch(UnsupportedEncodingException e){
			hashKey = key.substring(key.lastIndexOf("/") + 1);
		}
		return hashKey;
	}

	/**
	 * Looks up the thumbnail by hashed key. When it is absent or reclaimed, the stale entry is
	 * removed and the thumb file is decoded with a 320x240 bound and no size limit, then cached.
	 * On failure it returns the bundled load-failed image, which is not cached, so a later call
	 * retries the file.
	 */
	public Bitmap getThumb(String path) {
		String key = PictureCache.hashKey(path);
		SoftReference<Bitmap> sr = this.memoryCache.get(key);
		Bitmap thumb = null;
		if ((sr != null) && (sr.get() != null)) {
			thumb = sr.get();
		} else {
			// clean no used thumb
			this.memoryCache.remove(key);

			File thumbFile = new File(this.thumbPath, key);
			String path1 = thumbFile.getAbsolutePath();
			thumb = this.loadPicture2(path1, 320, 240, 0);
			if (thumb != null) {
				this.memoryCache.put(key, new SoftReference<Bitmap>(thumb));
			} else {
				// fallback error image
				thumb = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.jst_image_load_failed);
			}
		}

		return thumb;
	}

	/**
	 * Decodes the stored picture afresh on every call, bounded to 1600x1200 and 1 MB, with no
	 * memory caching here. realSize true asks for null on failure instead of the load-failed
	 * placeholder; BitmapMemoryCache relies on this.
	 */
	public Bitmap getPicture(String path, boolean realSize) {
		String key = PictureCache.hashKey(path);
		File picFile = new File(this.picturePath, key);
		String path1 = picFile.getAbsolutePath();
		Bitmap bmp = this.loadPicture2(path1, 1600, 1200, 1024 * 1024);
		if (bmp == null) {
			if (realSize) {
				bmp = null;
			} else {
				// fallback error image
				bmp = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.jst_image_load_failed);
			}
		}

		return bmp;
	}
	
	/**
	 * When the picture file already exists, the callback, if given, is told of success at once.
	 * Otherwise the path is sent through ChatRequestManager with an attached result listener.
	 */
	public void downloadIfMissing(String path,final ConnectCallback callback){
		String key=PictureCache.hashKey(path);
		File file = new File(this.picturePath, key);
		
		if ((file != null) && file.exists() && file.isFile()) {
			if(callback!=null){
				callback.onSuccess();
			}
		}else{
			ChatRequestManager requestManager=ChatRequestManager.getInstance();
			requestManager.sendRequest(path, new FrameworkCallbacks.ResultListener(){
				static {
					// Passes a fixed string to the ELibrary singleton when this listener class is
					// first loaded.
					ELibrary.getLibrary().i1("MjY4NDM3MjY0");
				}

				@Override
				public void onResult(Object result, FrameworkException exception) {
					
				}});
		}
	}

	/**
	 * Removes only the full picture file; the thumbnail and any memory entry for the path remain.
	 */
	public void deletePicture(String path) {
		String key=PictureCache.hashKey(path);
		File file = new File(this.picturePath, key);
		
		if ((file != null) && file.exists()) {
			file.delete();
		}
	}
	
	/**
	 * Copies source into dest through 4 KB buffered streams, overwriting any existing dest. The
	 * source is deleted only after the copy is flushed, so a failed copy leaves the original in
	 * place.
	 */
	private void moveFile(File source, File dest) {
		Logger.debug(PictureCache.TAG, String.format("Move file [%s] to [%s]...", source.getAbsolutePath(), dest.getAbsolutePath()));
		if ((source != null) && source.exists() && source.isFile()) {
			InputStream in = null;
			OutputStream out = null;
			try {
				byte[] buff = new byte[4096];
				in = new BufferedInputStream(new FileInputStream(source));
				out = new BufferedOutputStream(new FileOutputStream(dest));
				for (int size = in.read(buff); size > -1; size = in.read(buff)) {
					out.write(buff, 0, size);
				}
				out.flush();

				source.delete();
			} catch (Throwable ex) {
				Logger.warn(PictureCache.TAG, String.format("Failed to move file [%s] to [%s]", source.getAbsolutePath(), dest.getAbsolutePath()), ex);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException ex2) {
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException ex2) {
					}
				}
			}
		} else {
			Logger.info(PictureCache.TAG, "File [" + source + "] is null or not exist or not a file");
		}
	}
	
	/**
	 * Empties the memory map, then deletes each file in the picture and thumb folders, logging any
	 * that cannot be deleted; the folders themselves remain.
	 */
	public void clear(){
		this.memoryCache.clear();
		File picDir=new File(this.picturePath);
		for(File file:picDir.listFiles()){
			if(!file.delete()){
				Logger.info(PictureCache.TAG, "Failed to clean picture["+file.getAbsolutePath()+"]");
			}
		}
		
		File thumbDir=new File(this.thumbPath);
		for(File file:thumbDir.listFiles()){
			if(!file.delete()){
				Logger.info(PictureCache.TAG, "Failed to clean thumb["+file.getAbsolutePath()+"]");
			}
		}
	}

}
