package com.symetor.android.yxpush.aidl;

import android.os.IBinder;
import android.os.RemoteException;

import com.edog.ELibrary;

/**
 * Client-side MsgCallback that holds the remote IBinder it was built with.
 */
class MsgCallbackProxy
        implements MsgCallback {
    static {
        ELibrary.getLibrary().i1("MjY4NDM2NzQ5");
    }

    private IBinder remote;

    MsgCallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public void onMessage(String content) throws RemoteException {
    }

    @Override
    public void onNotify(String content) throws RemoteException {
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
