package com.symetor.smb;

/**
 * 声纹验证入口。本客户端只含声纹更新录制页，没有声纹比对页面，验证请求如实回报不可用。
 */
public class VoiceAuthManager {

	public interface AuthCallback {
		void onSuccess();

		void onFailure(String message);
	}

	private static VoiceAuthManager instance;

	public static synchronized VoiceAuthManager getInstance() {
		if (instance == null) {
			instance = new VoiceAuthManager();
		}
		return instance;
	}

	public void start(AuthCallback callback) {
		// 比对服务关闭时与缺少比对页面时同样回报系统繁忙，调用方改用其他验证方式
		callback.onFailure(ErrorMessages.systemBusyPrompt);
	}
}
