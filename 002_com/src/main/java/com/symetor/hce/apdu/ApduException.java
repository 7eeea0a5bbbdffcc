/*
 * Checked exception for APDU handling that can carry a response byte array and offers two-byte
 * status words, SW1 then SW2, as named fields. The class neither throws nor interprets these
 * values; whoever throws attaches a payload with setData, and whoever catches reads data directly.
 */
package com.symetor.hce.apdu;

public class ApduException extends Exception {
	/**
	 * Response payload; it stays null unless setData is called.
	 */
	public byte[] data;

	/**
	 * The status words are instance fields, not static, so each exception allocates its own arrays
	 * and reading one needs an instance. Being final only fixes the reference: the array contents
	 * can still be changed.
	 */
	public final byte[] SW_6E01 = new byte[] { (byte) 0x6E, 0x01 };
	public final byte[] SW_6A88 = new byte[] { (byte) 0x6A, (byte) 0x88 };
	public final byte[] SW_6300 = new byte[] { (byte) 0x63, (byte) 0x00 }; // 验证失败
	public final byte[] SW_6100 = new byte[] { (byte) 0x61, (byte) 0x00 }; // 获取应答数据
	public final byte[] SW_6700 = new byte[] { (byte) 0x67, (byte) 0x00 }; // 长度错误
	public final byte[] SW_6982 = new byte[] { (byte) 0x69, (byte) 0x82 }; // 安全状态不满足
	public final byte[] SW_6983 = new byte[] { (byte) 0x69, (byte) 0x83 }; // 认证方法锁定
	public final byte[] SW_6984 = new byte[] { (byte) 0x69, (byte) 0x84 }; // 引用数据无效
	public final byte[] SW_6985 = new byte[] { (byte) 0x69, (byte) 0x85 }; // 使用条件不满足
	public final byte[] SW_6986 = new byte[] { (byte) 0x69, (byte) 0x86 }; // 不允许的命令
	public final byte[] SW_6999 = new byte[] { (byte) 0x69, (byte) 0x99 };
	public final byte[] SW_6A80 = new byte[] { (byte) 0x6A, (byte) 0x80 }; // 数据域参数不正确
	public final byte[] SW_6A81 = new byte[] { (byte) 0x6A, (byte) 0x81 }; // 功能不支持
	public final byte[] SW_6A82 = new byte[] { (byte) 0x6A, (byte) 0x82 }; // 文件没找到
	public final byte[] SW_6A83 = new byte[] { (byte) 0x6A, (byte) 0x83 }; // 记录没有找到
	public final byte[] SW_6A86 = new byte[] { (byte) 0x6A, (byte) 0x86 }; // P1 P2不正确
	public final byte[] SW_6B00 = new byte[] { (byte) 0x6B, (byte) 0x00 }; // P1 P2错误
	public final byte[] SW_6881 = new byte[] { (byte) 0x68, (byte) 0x81 }; // 不支持逻辑通道
	public final byte[] SW_6882 = new byte[] { (byte) 0x68, (byte) 0x82 }; // 不支持安全报文
	public final byte[] SW_6200 = new byte[] { (byte) 0x62, (byte) 0x00 };
	public final byte[] SW_6C00 = new byte[] { (byte) 0x6C, (byte) 0x00 }; // P3错误
	public final byte[] SW_6D00 = new byte[] { (byte) 0x6D, (byte) 0x00 }; // INS不支持
	public final byte[] SW_6E00 = new byte[] { (byte) 0x6E, (byte) 0x00 }; // CLA不支持
	public final byte[] SW_6F00 = new byte[] { (byte) 0x6F, (byte) 0x00 }; // 命令执行出错
	public final byte[] SW_6A84 = new byte[] { (byte) 0x6A, (byte) 0x84 }; // 空间不足

	/**
	 * Stores the caller's array reference as given, so later changes to that array show through
	 * data.
	 */
	public void setData(byte[] data){
		this.data = data;
	}
}
