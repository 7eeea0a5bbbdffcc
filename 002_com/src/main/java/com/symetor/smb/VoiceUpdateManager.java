package com.symetor.smb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.symetor.base.CcbApplication;

/**
 * 声纹更新入口：记下调用方的回调，打开录制页 VoiceUpdateActivity；录制页结束时经 VoiceHelper 回报结果。
 */
public class VoiceUpdateManager {

	public interface UpdateCallback {
		void onSuccess();

		void onFailure();
	}

	/**
	 * 录制页使用的回调：成功或中途退出
	 */
	public static class VoiceHelper {
		private final UpdateCallback callback;

		VoiceHelper(UpdateCallback callback) {
			this.callback = callback;
		}

		public void onSuccess() {
			VoiceUpdateManager.getInstance().callback = null;
			callback.onSuccess();
		}

		public void onCancel() {
			VoiceUpdateManager.getInstance().callback = null;
			callback.onFailure();
		}
	}

	private static VoiceUpdateManager instance;
	private UpdateCallback callback;

	public static synchronized VoiceUpdateManager getInstance() {
		if (instance == null) {
			instance = new VoiceUpdateManager();
		}
		return instance;
	}

	public void startVoiceUpdate(UpdateCallback callback) {
		this.callback = callback;
		Activity current = CcbApplication.jsonResults().currentActivity;
		Context context = current != null ? current : CcbApplication.jsonResults().appContext;
		Intent intent = new Intent(context, VoiceUpdateActivity.class);
		intent.putExtra("isLeftButtonShowing", true);
		if (current == null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 当前更新流程的回调，没有进行中的流程时为 null
	 */
	public VoiceHelper getCallback() {
		return callback == null ? null : new VoiceHelper(callback);
	}
}
