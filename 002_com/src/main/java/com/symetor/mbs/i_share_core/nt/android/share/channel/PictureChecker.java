/*
 * Checks the picture to be shared against size and dimension limits and, when it is too large,
 * shrinks it and swaps the result into the shared content. isPictureValid picks the byte limit
 * from the device level and checkSize classifies the file. If the file needs shrinking,
 * decodeScaled and compressAndReplace then run in turn. They pass work through the static context,
 * maxSize and bitmap fields, so those fields must be set before the helpers run.
 */
package com.symetor.mbs.i_share_core.nt.android.share.channel;

import android.content.Context;
import android.graphics.Bitmap;

import com.symetor.mbs.i_share_core.nt.android.picture.ActivityHolder;
import com.symetor.mbs.i_share_core.nt.android.picture.BitmapUtil;
import com.symetor.mbs.i_share_core.nt.android.util.DeviceProfile;
import com.solvodor.framework.util.Logger;
import com.symetor.mbs.i_share_core.nt.android.share.api.ShareContent;

import java.io.File;

/**
 * 图片处理，大小、尺寸限制.
 */
public class PictureChecker {

	private static String tag = "nt_share_CheckPicture";

	/**
	 * 上下文.
	 */
	private static Context context;

	/**
	 * 图片大小上限.
	 */

	private static int maxSize = 0;

	/**
	 * 转化格式后的图片对象.
	 */
	private static Bitmap bitmap = null;

	/**
	 * 对原始图片进行裁剪、压缩、格式转化,并替换.
	 * @param fileAddress 原始图片地址
	 * @return 成功与否
	 */
	public static boolean isPictureValid(String fileAddress) {

		/**
		 * fileAddress为空判断
		 */
		if (fileAddress != null && !"".equals(fileAddress.trim())) {
			Logger.info(tag, "图片处理");
			/**
			 * isReplace记录图片是否替换
			 */
			boolean isReplace = false;

			context = ActivityHolder.getInstance().getContext();
			int deviceLevel = DeviceProfile.getDeviceLevel(context);
			// Only levels 0 and 1 are handled, with 200 KB and 2 MB limits; any other level
			// returns false without checking the file.
			if (deviceLevel == 0 || deviceLevel == 1) {

				int checkResult = -1;
				if (deviceLevel == 0) {
					maxSize = 200 * 1024;
				} else if (deviceLevel == 1) {
					maxSize = 2048 * 1024;
				}

				if ((checkResult = checkSize(fileAddress)) == -1) {
					return false;
				} else if (checkResult == 1) {
					return true;
				} else {
					// 对图片尺寸进行压缩，成功后再压缩质量
					if (decodeScaled(fileAddress)) {
						isReplace = compressAndReplace();
						bitmap.recycle(); // 释放掉
						bitmap = null;
					}
				}
			}
			return isReplace;
		} else {
			// 图片为空
			return false;
		}
	}

	/**
	 * 对图片的尺寸进行等比压缩.
	 * @param fileAddress 原始图片地址
	 * @return 成功与否
	 */
	private static boolean decodeScaled(String fileAddress) {
		try {
			// Loads the image with the same 1024 by 768 bounds that checkSize accepts.
			bitmap = BitmapUtil.loadScaledBitmap(fileAddress, 1024, 768);
		} catch (Exception e) {
			Logger.error(tag, e.getMessage());
			return false;
		}
		Logger.info(tag, "压缩尺寸");
		return true;
	}

	/**
	 * 对图片的图片质量进行压缩，并且替换原始图片地址.
	 * @return 成功与否
	 */
	private static boolean compressAndReplace() {
		byte[] resultBytes = BitmapUtil.compressToMaxSize(bitmap, maxSize);
		Logger.info(tag, "压缩质量");
		if (resultBytes != null) {
			// The compressed bytes go to a temp file, whose File object replaces the one in the
			// current share content's picture.
			File result = BitmapUtil.writeTempImageFile(context, resultBytes);
			if (result == null) {
				return false;
			}
			Logger.info(tag, "压缩后图片大小"+ result.length());
			ShareContent.PictureContent replacePicture = ActivityHolder.getInstance().getShareContent().getPicture();
			replacePicture.setFile(result);
			ActivityHolder.getInstance().getShareContent().setPicture(replacePicture);
			Logger.info(tag, "修改图片参数");
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 检查图片的大小是否在限制范围内.
	 * @param fileAddress 原始图片地址
	 * @return 返回结果，1(合法), 0(需要压缩), -1(不合法)
	 */
	private static int checkSize(String fileAddress) {
		int isInSize = -1;
		// 校验原图大小
		long pictureSize = BitmapUtil.getFileSize(fileAddress);
		Logger.info(tag, "原图片大小" + pictureSize);
		int[] widthAndHeight;
		if (pictureSize < 1 * 1024) { // 至少图片是1K
			Logger.debug(tag, " 原图片大小不符合下限要求！");
		} else {
			Logger.debug(tag, " 原图片大小符合下限要求！");
			// 校验原图尺寸
			widthAndHeight = BitmapUtil.getImageSize(fileAddress);
			// An image is rejected only when both sides are under 50 pixels; one side of 50 or
			// more passes. Example: a 2000 by 100 image of 300 KB on a level-0 device exceeds the
			// 1024 width bound and returns 0.
			if (widthAndHeight[0] < 50 && widthAndHeight[1] < 50) {
				Logger.debug(tag, " 原图片尺寸不符合下限要求！");
			} else {
				if (widthAndHeight[0] <= 1024 && widthAndHeight[1] <= 768
						&& pictureSize <= maxSize) {
					Logger.debug(tag, " 原图片的尺寸、大小均符合要求！");
					// 图片合法，进行正常分享
					isInSize = 1;
				} else {
					isInSize = 0;
				}
			}
		}
		return isInSize;
	}

}
