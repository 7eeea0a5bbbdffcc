package com.symetor.msgcenter.util;

import android.content.Context;

import com.symetor.common.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取随应用发布的消息模板参数文件（assets）
 */
public class YXWebViewLocalTxUtil {

	/**
	 * 按文件名读取assets中的文本，文件不存在或读取失败返回空串
	 */
	public static String getLocalTxStringByName(Context context, String fileName) {
		if (context == null || fileName == null) {
			return "";
		}
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return new String(out.toByteArray(), "UTF-8");
		} catch (IOException e) {
			Logger.error("===getLocalTxStringByName===" + fileName + " " + e.toString());
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
