package com.symetor.biz;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.symetor.common.log.Logger;

/**
 * 新版本安装包下载完成后打开安装界面；点击下载通知时打开下载列表
 */
public class DownloadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			if (id < 0 || manager == null) {
				return;
			}
			Uri apk = manager.getUriForDownloadedFile(id);
			if (apk == null) {
				Logger.error("download " + id + " has no file");
				return;
			}
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(apk, "application/vnd.android.package-archive");
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			context.startActivity(install);
		} else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
			Intent downloads = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
			downloads.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(downloads);
		}
	}
}
