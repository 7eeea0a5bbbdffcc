package com.symetor.android.yxpush.e;

/** UDP包接收数据通知接口 **/
public interface PacketListener {

	/**
	 * 接收到UDP数据通知本接口
	 * @param data UDP的数据
	 */
	void onReceive(byte[] data);
	
}
