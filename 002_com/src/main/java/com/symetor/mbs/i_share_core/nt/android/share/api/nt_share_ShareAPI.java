package com.symetor.mbs.i_share_core.nt.android.share.api;

import android.app.Activity;
import android.content.Context;

import com.symetor.mbs.i_share_core.nt.android.share.controller.ShareController;

/**
 * i分享入口
 */
public class nt_share_ShareAPI {

	/**
	 * 分享
	 * @param shareType 内容类型：1文字、2图片、3链接，组合如13、23、123
	 */
	public static void share(Context context, int shareType, nt_share_ShareParameters parameters,
			nt_share_ShareResultListener listener) {
		ShareController.getInstance().start4((Activity) context, shareType, parameters, listener);
	}

	/**
	 * 关注
	 */
	public static void attend(Activity activity) {
		ShareController.getInstance().startFollow(activity);
	}
}
