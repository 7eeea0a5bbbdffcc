package com.symetor.common.location;

/**
 * 位置信息回调接口.
 * <p>
 */
public interface LocationCallback {

    /**
     * 位置信息接收成功回调.
     * <p>
     *
     * @param info
     */
    void onLocationReceived(LocationInfo info);
}
