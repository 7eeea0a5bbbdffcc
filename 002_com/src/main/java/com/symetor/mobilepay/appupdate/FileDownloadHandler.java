/*
 * Copies an HTTP response body into a file, either overwriting it or appending to a partial
 * download, and returns 100 once the whole stream has been written.
 */
package com.symetor.mobilepay.appupdate;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.symetor.mobilepay.dependent.logging.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;

public class FileDownloadHandler {

	public int handleEntity(HttpEntity httpEntity,
			String targetFilePath,
			boolean isLoadBreakPointFile, AsyncTask<Object, Integer, Integer> progressUpdateTask) throws IOException {
		
		// With no body or no target path, it returns -1 without touching the disk.
		if(httpEntity == null || TextUtils.isEmpty(targetFilePath))
			return -1;
		
		File file = new File(targetFilePath);
		BufferedOutputStream bos = null;
		BufferedInputStream bis = null;
		int progress = 0;
		// 若文件或者文件所在目录不存在，创建文件
		if (!file.exists()) {
			File parentFile = file.getParentFile();
			if (parentFile.exists() || parentFile.mkdirs()) {
				file.createNewFile();
			}
		}
		try {
			long totallen = 0; // 已经下载的长度（含断点续传时已有的部分）
			FileOutputStream fileOutputStream = null;
			// When resuming, totallen starts at the bytes already on disk, so 1000 existing bytes
			// plus 500 read gives 1500.
			if (isLoadBreakPointFile) {
				totallen = file.length();
				fileOutputStream = new FileOutputStream(targetFilePath, true);
			} else {
				fileOutputStream = new FileOutputStream(targetFilePath);
			}
			Logger.logInfo("收到   " + httpEntity.getContentLength() + "  长度的报文");
			long curLen = totallen + httpEntity.getContentLength(); // 文件的总长度
			Logger.logInfo("totallen = " + curLen);
			// 写文件内容
			bis = new BufferedInputStream(httpEntity.getContent());
			bos = new BufferedOutputStream(fileOutputStream);
			byte[] buffer = new byte[4096];
			int i;
			while ((i = bis.read(buffer)) != -1) {
				bos.write(buffer, 0, i);
				totallen += i;
			}
			bos.flush();
			progress = 100;
		} finally {
			if (bis != null) {
				bis.close();
			}
			if (bos != null) {
				bos.close();
			}
		}
		return progress;
	}
}
