/*
 * Receives Huawei HwFingerprintAuth identify callbacks on behalf of a FingerprintAuthenticator
 * passed in at construction. Both onResult and onStatus have empty bodies, so results, retry
 * counts and error codes are dropped.
 */
package com.symetor.touchID;

import com.edog.ELibrary;
import com.huawei.securitymgr.HwFingerprintAuth;

class HuaweiIdentifyListener implements HwFingerprintAuth.IdentifyListener {
    final FingerprintAuthenticator authenticator;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3NjY2");
    }

    HuaweiIdentifyListener(FingerprintAuthenticator authenticator) {
        this.authenticator = authenticator;
    }

    @Override
    public void onResult(int authResult, int fingerId, int authType, int retryTimes) {
    }

    @Override
    public void onStatus(int errorCode, int handlingSuggestion, int vendorErrorCode) {
    }
}
