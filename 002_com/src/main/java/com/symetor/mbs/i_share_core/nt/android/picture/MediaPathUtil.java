/*
 * Looks up image file paths in the MediaStore images table: either the most recently added
 * external image or the one a given URI points to. Both methods return null when the context or
 * URI is null, the query returns no cursor, or there is no row, and they close any cursor they
 * obtain.
 */
package com.symetor.mbs.i_share_core.nt.android.picture;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;

/**
 * 多媒体路径处理工具类
 */
public class MediaPathUtil {
	private static String path = null; 
	private static String TAG = "nt_share_CameraUtil";
	/**
	 * 获取最后保存图片路径
	 */
	public static String getLastImagePath(Context context) {
		String path = null;
		if (context != null) {
			String[] projection = new String[] { Media.DATA };
			Cursor mediaCursor = context.getContentResolver().query(
					Media.EXTERNAL_CONTENT_URI, projection, null, null,
					Media.DATE_ADDED + " ASC, " + Media._ID + " ASC");
			if (mediaCursor != null) {
				int columnIndex = mediaCursor.getColumnIndex(Media.DATA);
				if (mediaCursor.moveToLast()) {
					path = mediaCursor.getString(columnIndex);
				}
				mediaCursor.close();
			}
		}
		return path;
	}
	
	/**
	 * 根据URI提取相片路径
	 */
	public static String getImagePathFromUri(Context context, Uri uri) {
		String path = null;
		if (context != null && uri != null) {
			String[] projection = new String[] { Media.DATA };
			Cursor mediaCursor = context.getContentResolver()
			.query(uri, projection, null, null, null);
			if (mediaCursor != null) {
				int columnIndex = mediaCursor.getColumnIndex(Media.DATA);
				// Only the first row of the URI's result is used.
				if (mediaCursor.moveToFirst()) {
					path = mediaCursor.getString(columnIndex);
				}
				mediaCursor.close();
			}
		}
		return path;
	}

}
