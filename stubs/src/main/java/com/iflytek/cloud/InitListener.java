package com.iflytek.cloud;

/**
 * Stands in for the iFlytek speech SDK's engine-initialisation callback (SDK not served on Maven Central).
 */
public interface InitListener {

	void onInit(int code);
}
