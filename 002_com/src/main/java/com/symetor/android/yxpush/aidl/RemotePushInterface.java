/*
 * AIDL-style binder interface through which a client hands a PushDataBean to the push service and
 * adds or removes MsgCallback listeners. Client calls go through RemotePushProxy, which writes the
 * interface token and arguments into a Parcel and transacts; the service's Stub reads them back in
 * the same order in onTransact and calls its own implementation. DESCRIPTOR and the three
 * transaction codes must match on both sides.
 */
package com.symetor.android.yxpush.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 推送消息服务接口
 */
public interface RemotePushInterface extends IInterface {
	
	
	/**
	 * 发送消息数据
	 * 
	 * @param bean
	 */
	public void sendPushData(PushDataBean bean) throws RemoteException;

	/**
	 * 绑定回调方法
	 * 
	 * @param cb
	 */
	public void registerCallback(MsgCallback cb) throws RemoteException;

	/**
	 * 解绑回调方法
	 * 
	 * @param cb
	 */
	public void unregisterCallback(MsgCallback cb) throws RemoteException;

	public static abstract class Stub extends Binder implements RemotePushInterface {

		private static final String DESCRIPTOR = "com.symetor.android.yxpush.aidl.RemotePushInterface";

		static final int TRANSACTION_sendPushData = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 2;

		public Stub() {
			// Attaching itself under DESCRIPTOR lets asInterface in the same process return this
			// Stub directly, so no parceling happens.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static RemotePushInterface asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj
					.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof RemotePushInterface))) {
				return ((RemotePushInterface) iin);
			}
			// A binder from another process is wrapped so calls are marshalled into transactions.
			return new RemotePushProxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_sendPushData:
				data.enforceInterface(DESCRIPTOR);
				PushDataBean item = null;
				// The leading int is a presence flag: 0 means a null bean, anything else means the
				// bean's seven strings follow.
				if (0 != data.readInt()) {
					item = PushDataBean.CREATOR.createFromParcel(data);
				}
				this.sendPushData(item);
				reply.writeNoException();
				return true;
			case TRANSACTION_registerCallback: {
				data.enforceInterface(DESCRIPTOR);
				// The callback arrives as a raw binder and is wrapped so the service can call
				// back; a null binder yields null.
				this.registerCallback(MsgCallback.Stub.asInterface(data
						.readStrongBinder()));
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_unregisterCallback: {
				data.enforceInterface(DESCRIPTOR);
				this.unregisterCallback(MsgCallback.Stub.asInterface(data
						.readStrongBinder()));
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Proxy
		 */
		private static class RemotePushProxy implements RemotePushInterface {

			private IBinder remote;

			RemotePushProxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void sendPushData(PushDataBean dto) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Writes the presence flag before the fields, matching the read in onTransact.
					if (null != dto) {
						_data.writeInt(1);
						dto.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					remote.transact(TRANSACTION_sendPushData, _data, _reply, 0);
					// Rethrows an exception the remote side recorded in the reply.
					_reply.readException();
				} finally {
					// Parcels come from a pool; recycling in finally returns them even when
					// transact throws.
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void registerCallback(MsgCallback cb) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Only the callback's binder crosses the process boundary; null is written as
					// a null binder.
					_data.writeStrongBinder((((cb != null)) ? (cb.asBinder())
							: (null)));
					remote.transact(TRANSACTION_registerCallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void unregisterCallback(MsgCallback cb)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder((((cb != null)) ? (cb.asBinder())
							: (null)));
					remote.transact(TRANSACTION_unregisterCallback, _data,
							_reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
