package com.symetor.smb;

import android.util.Base64;

/**
 * 录音数据上送前的编码（Base64，不换行）
 */
public class AudioEncoder {

	public static byte[] encode(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}
}
