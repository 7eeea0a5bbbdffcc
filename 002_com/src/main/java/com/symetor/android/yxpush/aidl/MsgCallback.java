/*
 * Binder contract through which a push service hands message and notification strings back to a
 * client. Stub receives transactions and routes FIRST_CALL_TRANSACTION to onMessage and the next
 * code to onNotify, each after checking the interface token. asInterface returns the local
 * MsgCallback when the binder answers for DESCRIPTOR and otherwise wraps it in MsgCallbackProxy.
 * Both processes must agree on DESCRIPTOR and both codes.
 */
package com.symetor.android.yxpush.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * aidl-消息回调接口
 */
public interface MsgCallback extends IInterface {


	/**
	 * 收到了消息
	 * 
	 * @param msgData
	 *            消息内容
	 * @throws RemoteException
	 */
	public void onMessage(String msgData) throws RemoteException;

	/**
	 * 收到通知
	 * 
	 * @param notifyData
	 *            通知内容
	 * @throws RemoteException
	 */
	public void onNotify(String notifyData) throws RemoteException;

	/**
	 * The local implementation stub class.
	 */
	public static abstract class Stub extends Binder implements MsgCallback {

		public Stub() {
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		/**
		 * Cast an IBinder object into a MsgCallback interface,
		 * generating a proxy if needed.
		 */
		public static MsgCallback asInterface(IBinder obj) {
			// A null binder maps to a null callback rather than a proxy.
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj
					.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof MsgCallback))) {
				return ((MsgCallback) iin);
			}
			return new MsgCallbackProxy(obj);
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			switch (code) {
			// Answers the descriptor query; unknown codes fall through to Binder.onTransact.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_handleMessage: {
				// enforceInterface checks the token the caller wrote with writeInterfaceToken and
				// throws SecurityException on a mismatch.
				data.enforceInterface(DESCRIPTOR);
				this.onMessage(data.readString());
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_handleNotify: {
				data.enforceInterface(DESCRIPTOR);
				this.onNotify(data.readString());
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

	}

	/**
	 * Shared by the stub and proxy; changing it breaks pairing with the other process.
	 */
	public static final java.lang.String DESCRIPTOR = "com.symetor.android.yxpush.aidl.MsgCallback";
	static final int TRANSACTION_handleMessage = IBinder.FIRST_CALL_TRANSACTION;
	static final int TRANSACTION_handleNotify = IBinder.FIRST_CALL_TRANSACTION + 1;

}
