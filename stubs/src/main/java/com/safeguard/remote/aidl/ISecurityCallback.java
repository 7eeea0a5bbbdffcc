package com.safeguard.remote.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stands in for the callback binder interface of the external security-service app, whose AIDL
 * file can't be had: the client implements Stub and registers it with
 * ISecurityService.registerCallback; the service reports a check's result code through onResult.
 */
public interface ISecurityCallback extends IInterface {

	void onResult(int result) throws RemoteException;

	abstract class Stub extends Binder implements ISecurityCallback {
		private static final String DESCRIPTOR = "com.safeguard.remote.aidl.ISecurityCallback";
		static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static ISecurityCallback asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof ISecurityCallback) {
				return (ISecurityCallback) local;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_onResult:
				data.enforceInterface(DESCRIPTOR);
				onResult(data.readInt());
				reply.writeNoException();
				return true;
			default:
				return super.onTransact(code, data, reply, flags);
			}
		}

		private static class Proxy implements ISecurityCallback {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void onResult(int result) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(result);
					remote.transact(TRANSACTION_onResult, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
