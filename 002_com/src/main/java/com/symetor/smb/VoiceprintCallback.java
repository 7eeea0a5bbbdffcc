/*
 * Callback for voiceprint operations with four required handlers; canRetry defaults to true and
 * onStart does nothing.
 */
package com.symetor.smb;

import org.json.JSONObject;

/** 声纹操作回调。 */
public abstract class VoiceprintCallback {

    /** 交付错误文案。 */
    public abstract void onError(String errorMsg);

    public abstract void onComplete();

    /** 交付 JSON 结果。 */
    public abstract void onResult(org.json.JSONObject result);

    /** 失败（无结构化结果）。 */
    public abstract void onFailure();

    // 是否允许重试；默认可重试，子类可覆写
    public boolean canRetry() { return true; }

    // 开始回调（可选）
    public void onStart() { }
}
