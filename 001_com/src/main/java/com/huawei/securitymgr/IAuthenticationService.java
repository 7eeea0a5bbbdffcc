package com.huawei.securitymgr;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the system authentication service; HwFingerprintAuth opens a session on it
 * with its IAuthenticationClient.
 */
public interface IAuthenticationService extends IInterface {
    boolean open(IAuthenticationClient client, int authenticationType) throws RemoteException;
}
