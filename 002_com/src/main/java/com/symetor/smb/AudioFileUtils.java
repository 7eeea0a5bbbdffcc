package com.symetor.smb;

import android.content.Context;

import com.symetor.common.log.Logger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 声纹录音文件（应用私有目录）：录制中的临时文件与每条文本的录音文件
 */
public class AudioFileUtils {
	private static final String TEMP_RECORD = "smb_record_temp.raw";
	private static final String RECORD_PREFIX = "smb_record_";
	private static final int SAMPLE_RATE = 16000;

	public static String getTempRecordFileName() {
		return TEMP_RECORD;
	}

	public static String getRecordFileName(int index) {
		return RECORD_PREFIX + index + ".wav";
	}

	public static void deleteTempRecord(Context context) {
		context.deleteFile(TEMP_RECORD);
	}

	public static void deleteAllRecords(Context context) {
		String[] files = context.fileList();
		if (files == null) {
			return;
		}
		for (String name : files) {
			if (name.startsWith(RECORD_PREFIX)) {
				context.deleteFile(name);
			}
		}
	}

	/**
	 * 复制原始 PCM 数据
	 */
	public static void copyWithoutWavHeader(Context context, String from, String to, int bufferSize) {
		copy(context, from, to, bufferSize, false);
	}

	/**
	 * 复制并加 WAV 文件头（16kHz、单声道、16 位 PCM）
	 */
	public static void copyWithWavHeader(Context context, String from, String to, int bufferSize) {
		copy(context, from, to, bufferSize, true);
	}

	private static void copy(Context context, String from, String to, int bufferSize, boolean wavHeader) {
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = context.openFileInput(from);
			out = context.openFileOutput(to, Context.MODE_PRIVATE);
			long dataLength = in.getChannel().size();
			if (wavHeader) {
				out.write(buildWavHeader(dataLength));
			}
			byte[] buffer = new byte[bufferSize > 0 ? bufferSize : 4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			Logger.debug(e.toString());
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				Logger.debug(e.toString());
			}
		}
	}

	private static byte[] buildWavHeader(long dataLength) {
		int channels = 1;
		int bitsPerSample = 16;
		long byteRate = SAMPLE_RATE * channels * bitsPerSample / 8;
		long totalLength = dataLength + 36;
		byte[] h = new byte[44];
		writeAscii(h, 0, "RIFF");
		writeInt(h, 4, totalLength);
		writeAscii(h, 8, "WAVE");
		writeAscii(h, 12, "fmt ");
		writeInt(h, 16, 16);
		h[20] = 1;
		h[21] = 0;
		h[22] = (byte) channels;
		h[23] = 0;
		writeInt(h, 24, SAMPLE_RATE);
		writeInt(h, 28, byteRate);
		h[32] = (byte) (channels * bitsPerSample / 8);
		h[33] = 0;
		h[34] = (byte) bitsPerSample;
		h[35] = 0;
		writeAscii(h, 36, "data");
		writeInt(h, 40, dataLength);
		return h;
	}

	private static void writeAscii(byte[] b, int off, String s) {
		for (int i = 0; i < s.length(); i++) {
			b[off + i] = (byte) s.charAt(i);
		}
	}

	private static void writeInt(byte[] b, int off, long v) {
		b[off] = (byte) (v & 0xff);
		b[off + 1] = (byte) ((v >> 8) & 0xff);
		b[off + 2] = (byte) ((v >> 16) & 0xff);
		b[off + 3] = (byte) ((v >> 24) & 0xff);
	}
}
