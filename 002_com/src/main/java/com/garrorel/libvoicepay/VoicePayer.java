package com.garrorel.libvoicepay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 音频卡读卡：录音并解码，把读出的卡信息或错误交给 RecognitionCallback。
 * onRecognized 的状态：0 读卡成功，-1 麦克风打开失败，-2 文件访问错误，-3 超时，-4 未知错误，
 * 其他为解码出错（解码器的错误码）。
 */
public class VoicePayer implements DecodeListener {

	private Context context;
	private RecognitionCallback callback;
	private Decoder decoder = null;
	private boolean starting = false;
	private long startTime = 0;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {
			stop();
			callback.onRecognized(-3, null, null, null, null, "timeout");
		}
	};

	public VoicePayer(Context context, RecognitionCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	/**
	 * 开始录音解码，timeout 毫秒内读不出卡则报超时；录音或解码库无法启动时返回 false
	 */
	public boolean startRecording(int timeout) {
		stop();
		decoder = new Decoder(context, false, 0, 0, this);
		starting = true;
		boolean started = decoder.startDecoding();
		starting = false;
		if (!started) {
			decoder = null;
			return false;
		}
		startTime = System.currentTimeMillis();
		handler.postDelayed(timeoutTask, timeout);
		return true;
	}

	/**
	 * 停止录音和解码，不再回调
	 */
	public void stop() {
		handler.removeCallbacks(timeoutTask);
		if (decoder != null) {
			decoder.stopDecoding(true);
			decoder.release();
			decoder = null;
		}
	}

	@Override
	public void onStart() {
		callback.onProgress(0);
	}

	@Override
	public void onResult(DecodeResult result) {
		// 启动失败由 startRecording 的返回值报告
		if (starting || decoder == null) {
			return;
		}
		handler.removeCallbacks(timeoutTask);
		if (result.isSuccess()) {
			String[] r = ((DecodeSuccess) result).getResults();
			callback.onProgress(System.currentTimeMillis() - startTime);
			callback.onRecognized(0, field(r, 1), field(r, 2), field(r, 3), field(r, 4), field(r, 5));
		} else {
			DecodeError error = (DecodeError) result;
			callback.onRecognized(status(error.getCode()), null, null, null, null, error.getMessage());
		}
	}

	private static int status(int code) {
		switch (code) {
		case 20001:
		case 20002:
			return -1;
		case 60001:
		case 70003:
			return -2;
		case 70004:
			return code;
		default:
			return -4;
		}
	}

	private static String field(String[] r, int i) {
		return r != null && r.length > i ? r[i] : null;
	}
}
