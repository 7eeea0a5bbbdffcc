/*
 * Keeps the push session's values in encrypted shared preferences through SharedPrefsHelper: the
 * user id (mbshid), the reconnect key, the UDP address and port, and several flags. The id, key,
 * address, port and exit flag are also mirrored into PushDatabase under the current mbshid.
 * Getters read the preference first, and for mirrored values they fall back to the database row
 * when the preference is empty. Each accessor catches and logs its own exceptions and returns a
 * default, so callers see no failure. Per-user values go to whatever row getMbshid names at call
 * time, so the mbshid must be set before them.
 */
package com.symetor.android.yxpush.b;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.symetor.android.yxpush.config.Logger;
import com.symetor.android.yxpush.database.PushDatabase;
import com.symetor.android.yxpush.session.DateUtil;
import com.symetor.android.yxpush.session.SharedPrefsHelper;
import com.symetor.common.param.CryptoUtil2;

import java.util.Date;

/** 会话信息保存读取，变量参数存放 **/
public class SessionStore {

	/**
	 * Static and replaced on every getInstance call, so all accessors use the most recently passed
	 * Context.
	 */
	private static Context context;

	public static SessionStore instance = null;

	public static SessionStore getInstance(Context context) {
		SessionStore.context = context;
		// Created lazily on the first call; later calls reuse the instance but still overwrite the
		// shared context.
		if (instance == null) {
			instance = new SessionStore();
		}
		return instance;
	}

	// 获取mbshid
	private String mbshid;

	/**
	 * Reads the encrypted preference first and falls back to PushDatabase only when it is
	 * empty; any exception yields "" rather than null.
	 */
	public String getMbshid() {
		try {
			String mb = SharedPrefsHelper.getEncryptedString(context, "mbshid");
			if (TextUtils.isEmpty(mb)) {
				// Fallback to the database's latest user; getEncrypt, getUdpIp, getUdpPort and the
				// mirroring setters all call this method to pick their database row.
				mbshid = PushDatabase.getInstance(context).getLatestUser();
			} else {
				mbshid = mb;
			}
		} catch (Exception e) {
			Logger.e("===mbshid==" + e.toString());
			mbshid = "";
		}
		return mbshid;
	}

	// 保存mbshid
	public void setMbshid(String m) {
		try {
			SharedPrefsHelper.putEncryptedString(context, "mbshid", m);

			// One Date serves both the user insert and the login-time update, so the two records
			// carry the same timestamp.
			Date date = new Date();
			PushDatabase.getInstance(context).addUser(m, DateUtil.format(date));// 保存时间
			PushDatabase.getInstance(context).updateLoginTime(m,
					DateUtil.format(date));
			PushDatabase.getInstance(context).addUdpRecord(m);// 保存当前mbshid标志
		} catch (Exception e) {
			Logger.e(e.toString());
		}
	}

	// 获取用来udp重连的encrypt
	private String encrypt;

	public String getEncrypt() {
		try {
			String encryp = SharedPrefsHelper.getEncryptedString(context,
					"encrypt");
			if (TextUtils.isEmpty(encryp)) {
				// The fallback is per user: getMbshid chooses the row, so an empty preference
				// yields the value stored for the current id.
				encrypt = PushDatabase.getInstance(context).getUdpField(
						getMbshid(), "encrypt");
			} else {
				encrypt = encryp;
			}
		} catch (Exception e) {
			Logger.e(e.toString());
			encrypt = "";
		}

		return encrypt;
	}

	// 保存encrypt
	public void setEncrypt(String e) {
		try {
			// The preference is written before the database, so if the database call throws, the
			// preference still holds the new key.
			SharedPrefsHelper.putEncryptedString(context, "encrypt", e);
			PushDatabase.getInstance(context).updateUdpField(getMbshid(),
					"encrypt", e);
		} catch (Exception ec) {
			Logger.e(ec.toString());
		}

	}

	// 获取udp的ip
	private String udpIp;

	public String getUdpIp() {
		try {
			String ip = SharedPrefsHelper.getEncryptedString(context, "udpip");
			if (TextUtils.isEmpty(ip)) {
				udpIp = PushDatabase.getInstance(context).getUdpField(
						getMbshid(), "udpip");
			} else {
				udpIp = ip;
			}
		} catch (Exception e) {
			Logger.e(e.toString());
			udpIp = "";
		}

		return udpIp;
	}

	// 保存udp的ip
	public void setUdpIp(String ip) {
		try {
			SharedPrefsHelper.putEncryptedString(context, "udpip", ip);
			PushDatabase.getInstance(context).updateUdpField(getMbshid(), "udpip", ip);
		} catch (Exception e) {
			Logger.e(e.toString());
		}
	}

	// 获取udp的端口
	private String udpPort;

	public String getUdpPort() {
		try {
			String port = SharedPrefsHelper.getEncryptedString(context, "udpport");
			if (TextUtils.isEmpty(port)) {
				udpPort = PushDatabase.getInstance(context).getUdpField(
						getMbshid(), "udpport");
			} else {
				udpPort = port;
			}
		} catch (Exception e) {
			Logger.e(e.toString());
			udpPort = "";
		}

		return udpPort;
	}

	// 保存udp的端口
	public void setUdpPort(String port) {
		try {
			SharedPrefsHelper.putEncryptedString(context, "udpport", port);
			PushDatabase.getInstance(context).updateUdpField(getMbshid(),
					"udpport", port);
		} catch (Exception e) {
			Logger.e(e.toString());
		}

	}

	// 是否还有更多消息下载
	private String hasDown;

	public String getHasDown() {
		try {
			// hasdown, acktime, bindind and needupload live only in preferences, with no database
			// fallback. Each getter rereads storage, so these fields are not caches.
			hasDown = SharedPrefsHelper.getEncryptedString(context, "hasdown");
		} catch (Exception e) {
			Logger.e(e.toString());
			hasDown = "";
		}
		return hasDown;
	}

	public void setHasDown(String hasdown) {
		try {
			SharedPrefsHelper.putEncryptedString(context, "hasdown", hasdown);
		} catch (Exception e) {
			Logger.e(e.toString());
		}
	}

	// 最近一次的消息确认时间
	private String ackTime;

	public String getAckTime() {
		try {
			ackTime = SharedPrefsHelper.getEncryptedString(context, "acktime");
		} catch (Exception e) {
			Logger.e(e.toString());
			ackTime = "";
		}
		return ackTime;
	}

	public void setAckTime(String time) {
		try {
			SharedPrefsHelper.putEncryptedString(context, "acktime", time);
		} catch (Exception e) {
			Logger.e(e.toString());
		}
	}

	// 是否退出用户
	private String exitFlag;

	public String getExit() {
		try {
			exitFlag = SharedPrefsHelper.getEncryptedString(context, "exit");
		} catch (Exception e) {
			Logger.e(e.toString());
			exitFlag = "";
		}
		return exitFlag;
	}

	public void setExit(String flag) {
		try {
			SharedPrefsHelper.putEncryptedString(context, "exit", flag);
			// Exit is the only flag also mirrored to the database, under the current mbshid row.
			PushDatabase
					.getInstance(context)
					.updateUdpField(getMbshid(), "exit", flag);
		} catch (Exception ec) {
			Logger.e(ec.toString());
		}

	}

	// 绑定状态
	private String bindInd = "";

	public String getBindInd() {
		try {
			bindInd = SharedPrefsHelper.getEncryptedString(context, "bindind");
		} catch (Exception e) {
			Logger.e(e.toString());
			bindInd = "";
		}
		return bindInd;
	}

	public void setBindInd(String b) {
		try {
			SharedPrefsHelper.putEncryptedString(context, "bindind", b);
		} catch (Exception e) {
			Logger.e(e.toString());
		}
	}

	// 是否需要上传mbshid
	private boolean needUpload;

	public boolean isNeedUpload() {
		try {
			needUpload = SharedPrefsHelper
					.getEncryptedBoolean(context, "needupload");
		} catch (Exception e) {
			Logger.e(e.toString());
			needUpload = false;
		}
		return needUpload;
	}

	public void setNeedUpload(boolean flag) {
		try {
			SharedPrefsHelper.putEncryptedBoolean(context, "needupload", flag);
		} catch (Exception e) {
			Logger.e(e.toString());
		}

	}

	// 直接从本地读取mbshid
	private String mbshidRaw;

	public String getMbshidRaw() {
		try {
			// Unlike getMbshid, there is no database fallback, and an exception leaves the field
			// at its previous value instead of "". This can return null if no read has yet
			// succeeded.
			mbshidRaw = SharedPrefsHelper.getEncryptedString(context, "mbshid");
		} catch (Exception e) {
			Logger.e(e.toString());
		}
		return mbshidRaw;
	}

	/**
	 * Writes only the preference; PushDatabase keeps its old mbshid and timestamp.
	 */
	public void setMbshidRaw(String m) {
		try {
			SharedPrefsHelper.putEncryptedString(context, "mbshid", m);
		} catch (Exception e) {
			Logger.e(e.toString());
		}

	}

	// 获取登录类型
	public String getLoginType() {
		String result = null;
		try {
			// Login type sits in a separate plain preferences file, YX_Exit, opened with mode 0
			// (private), and only the value is encrypted with CryptoUtil2.
			SharedPreferences sharedPreferences = context.getSharedPreferences(
					"YX_Exit", 0);
			result = sharedPreferences.getString("logintype", null);
			if (result != null && result.length() > 0) {
				if (!"".equals(result)) {
					try {
						// If decryption fails, the stored ciphertext is returned unchanged; a
						// missing key returns null.
						result = CryptoUtil2.decrypt(result);
					} catch (Exception e) {
						Logger.error(e.toString());
					}
				}
			}
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		return result;
	}

	// 保存登录类型
	public void setLoginType(String loginType) {
		try {
			// Encryption happens first, so an encryption failure leaves the stored value
			// untouched.
			String result = CryptoUtil2.encrypt(loginType);
			SharedPreferences sharedPreferences = context.getSharedPreferences(
					"YX_Exit", 0);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("logintype", result);
			// commit writes synchronously, so a getLoginType call right after sees the new value.
			editor.commit();
		} catch (Exception e) {
			Logger.error(e.toString());
		}

	}

}
