/*
 * Declares the Binder callback through which a service delivers a message code, result, id and
 * byte payload to a client, in the standard AIDL layout. Stub is the base for a local
 * implementation that receives transactions. Proxy wraps a remote IBinder for the calling side.
 */
package com.huawei.securitymgr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.edog.ELibrary;

public interface IAuthenticationClient extends IInterface {
    void onMessage(int msg, int result, int id, byte[] data)
            throws RemoteException;

    public static abstract class Stub extends Binder implements IAuthenticationClient {
        private static final String DESCRIPTOR = "com.huawei.securitymgr.IAuthenticationClient";

        /**
         * Value 1 equals IBinder.FIRST_CALL_TRANSACTION, the first code available to user-defined
         * transactions.
         */
        static final int TRANSACTION_onMessage = 1;

        static {
            ELibrary.getLibrary().i1("MjY4NDM4MjY3");
        }

        private static class Proxy implements IAuthenticationClient {
            /**
             * The remote binder supplied when the proxy is built.
             */
            private IBinder mRemote;

            static {
                ELibrary.getLibrary().i1("MjY4NDM4Mjcx");
            }

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return null;
            }

            public String getInterfaceDescriptor() {
                return null;
            }

            @Override // com.huawei.securitymgr.IAuthenticationClient
            public void onMessage(int msg, int result, int id, byte[] data)
                    throws RemoteException {
            }
        }

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface with that name return this
            // object, so in-process callers skip the proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAuthenticationClient asInterface(IBinder obj) {
            return null;
        }

        /**
         * A Stub is itself the Binder, so it returns itself.
         */
        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return false;
        }
    }
}
