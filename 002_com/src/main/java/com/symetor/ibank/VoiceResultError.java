/*
 * Defines the numeric status codes reported by the audio signing device and turns a code into a
 * Chinese message for display.
 */
package com.symetor.ibank;

public class VoiceResultError
{
	/**
	 * The leading hex digit groups the codes: 0x1 is connection and power, 0x2 device, timeout and
	 * cancel, 0x3 password, 0x4 certificate, 0x5 parameters and 0x6 audio settings.
	 */
	public static final int CCB_OK = 0;// 操作成功
	public static final int CCB_DEFAULT_PASSWORD = 0x3001;// 设备处于默认密码
	public static final int CCB_PIN_LOCK = 0x3002; // 设备锁死
	public static final int CCB_INVALID_PASSWORD = 0x30c0; // 口令校验失败
	public static final int CCB_NO_CERT = 0x4001;// 没用户证书
	public static final int CCB_CERT_DAMAGE = 0x4002; // 用户证书损坏
	public static final int CCB_CERT_EXPIRED = 0x4003;// 用户证书过期
	public static final int CCB_INVALID_PARAMETER = 0x5001; // 签名数据错误
	public static final int CCB_AUDIO_SETTING = 0x6002;// 系统中的杜比音效或者音效增强处于打开状态

	public static final int CCB_DEVICE_FAILURE = 0x1001;// 设备连接错误

	public static final int CCB_COMM_ERROR = 0x1002;// 通讯错误

	public static final int CCB_ENERGY_LOW = 0x1003;// 设备电量不足，不能进行通讯

	public static final int CCB_NOT_CORRECT_DEVICE = 0x2001; // 插入错误的网银盾

	public static final int CCB_OPERATOR_OUTTIME = 0x2002; // 操作超时

	public static final int CCB_USER_CANCEL = 0x2003; // 用户取消操作

	public static final int CCB_UNKOWN_ERROR = 0xFFF0; // 未知错误

	/**
	 * Looks up the message for a status code; for example, getErrorMsg(0x2003) returns the
	 * user-cancel text. CCB_OK, CCB_DEFAULT_PASSWORD and any unlisted code fall through to the
	 * same unknown-error text as CCB_UNKOWN_ERROR.
	 */
	public static String getErrorMsg(int value)
	{
		String msg;
		switch (value) {
		case CCB_PIN_LOCK:
			msg = "口令重试次数为0,设备锁死";
			break;
		case CCB_INVALID_PASSWORD:
			msg = "口令校验失败";
			break;
		case CCB_DEVICE_FAILURE:
			msg = "设备连接失败";
			break;
		case CCB_COMM_ERROR:
			msg = "通讯错误";
			break;
		case CCB_ENERGY_LOW:
			msg = "设备电量不足,不能进行通讯";
			break;
		case CCB_NOT_CORRECT_DEVICE:
			msg = "插入错误的网银盾";
			break;
		case CCB_NO_CERT:
			msg = "设备中没有证书或密钥对";
			break;
		case CCB_CERT_DAMAGE:
			msg = "设备中证书损坏";
			break;
		case CCB_CERT_EXPIRED:
			msg = "证书过期,不能进行交易";
			break;
		case CCB_OPERATOR_OUTTIME:
			msg = "操作超时";
			break;
		case CCB_USER_CANCEL:
			msg = "用户取消操作";
			break;
		case CCB_AUDIO_SETTING:
			msg = "系统中的杜比音效或者音效增强处于打开状态,请您手动关闭";
			break;
		case CCB_INVALID_PARAMETER:
			msg = "签名数据错误，参数无效";
			break;
		case CCB_UNKOWN_ERROR:
			msg = "未知错误";
			break;
		default:
			msg = "未知错误";
			break;
		}
		return msg;
	}

}
