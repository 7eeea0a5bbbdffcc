/*
 * Two-way outcome of a checked reply: onSuccess, or onFailure with the server's errMsg.
 */
package com.symetor.smb.requestAndHandler;

/**
 * 校验结果回调。
 */
public interface SmbResultListener {
    void onSuccess();

    void onFailure(String errorMessage);
}
