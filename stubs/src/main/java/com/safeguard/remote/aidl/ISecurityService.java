package com.safeguard.remote.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stands in for the binder interface of the external security-service app (bound through the
 * action "com.qihoo360.securityservice"), whose AIDL file can't be had: the client side as aidl
 * generates it. execute(command, mode, key) asks the service to run a check (MainActivity sends
 * command 0 after connecting); results come back through a registered ISecurityCallback.
 */
public interface ISecurityService extends IInterface {

	void execute(int command, int mode, String key) throws RemoteException;

	void registerCallback(IBinder callback) throws RemoteException;

	void unregisterCallback(IBinder callback) throws RemoteException;

	abstract class Stub extends Binder implements ISecurityService {
		private static final String DESCRIPTOR = "com.safeguard.remote.aidl.ISecurityService";
		static final int TRANSACTION_execute = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 2;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static ISecurityService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof ISecurityService) {
				return (ISecurityService) local;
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
			case TRANSACTION_execute:
				data.enforceInterface(DESCRIPTOR);
				execute(data.readInt(), data.readInt(), data.readString());
				reply.writeNoException();
				return true;
			case TRANSACTION_registerCallback:
				data.enforceInterface(DESCRIPTOR);
				registerCallback(data.readStrongBinder());
				reply.writeNoException();
				return true;
			case TRANSACTION_unregisterCallback:
				data.enforceInterface(DESCRIPTOR);
				unregisterCallback(data.readStrongBinder());
				reply.writeNoException();
				return true;
			default:
				return super.onTransact(code, data, reply, flags);
			}
		}

		private static class Proxy implements ISecurityService {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void execute(int command, int mode, String key) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(command);
					data.writeInt(mode);
					data.writeString(key);
					remote.transact(TRANSACTION_execute, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void registerCallback(IBinder callback) throws RemoteException {
				call(TRANSACTION_registerCallback, callback);
			}

			@Override
			public void unregisterCallback(IBinder callback) throws RemoteException {
				call(TRANSACTION_unregisterCallback, callback);
			}

			private void call(int code, IBinder callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeStrongBinder(callback);
					remote.transact(code, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
