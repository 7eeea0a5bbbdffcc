/*
 * Stores and reads card data through the two handles shared by AppDatabaseManager: nicknames and
 * branch IDs keyed by card number, the configure key-value table, and the applicationInfo rows.
 * Keys are written through encryptValue, which hex-encodes AES output. Lookups encrypt the plain
 * key and match on ciphertext, so the same input must always encrypt to the same hex. Both
 * constructors call openDatabases first. close shuts the manager's shared handles, and only a
 * later openDatabases reopens them.
 */
package com.symetor.mobilepay.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import CCB.NETBANK.SAFE.SafeManager;
import com.symetor.crypto.AesCipher;
import com.symetor.mobilepay.dependent.logging.Logger;
import com.symetor.mobilepay.dependent.tlv.HexUtil;
import com.symetor.nfc.bean.HangYeAppInfo;
import com.symetor.payment.PaymentSettings;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public class CardDatabase {

	SQLiteDatabase mainDb;
	SQLiteDatabase appInfoDb;
	SafeManager cipher;
	// 为 false 时不加解密，直接使用原值
	public boolean encryptEnabled = true;

	public CardDatabase() {
		AppDatabaseManager manager = AppDatabaseManager.getInstance();
		manager.openDatabases();
		mainDb = manager.getCcbDb();
		appInfoDb = manager.getCcbAppDb();
		cipher = new SafeManager(PaymentSettings.appContext);
	}

	public CardDatabase(Context appContext, SafeManager cipher) {
		AppDatabaseManager manager = AppDatabaseManager.getInstance();
		manager.openDatabases();
		mainDb = manager.getCcbDb();
		appInfoDb = manager.getCcbAppDb();
		this.cipher = cipher;
	}

	/***********************************************************************************************
	 * 关闭所有的数据库
	 **********************************************************************************************/
	public void close() {
		Logger.logInfo("关闭数据库");
		if (mainDb != null) {
			mainDb.close();
		}
		if (appInfoDb != null) {
			appInfoDb.close();
		}
	}

	public String encryptValue(String value) {
		String result = "";
		try {
			result = HexUtil.bytesToHexString(AesCipher.getInstance().encrypt(
					value));
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}

		// The cipher still runs when encryption is disabled; its result is simply replaced by the
		// input.
		if (!this.encryptEnabled) {
			result = value;
		}

		return result;
	}

	public String decryptValue(String value) {
		String result = "";
		// Input is expected as hex text, and the decrypted bytes are read as GBK.
		byte[] data = HexUtil.hexStringToBytes(value);
		try {
			result = new String(AesCipher.getInstance().decrypt(data), "GBK");
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if (!this.encryptEnabled) {
			result = value;
		}

		return result;
	}

	public Cursor queryCard(String cardNo) throws Exception {

		// Returns an open cursor on the stored, still-encrypted nickname column; the caller must
		// close it.
		Cursor nickNameCur = mainDb.query("nickname",
				new String[] { "nickname" }, "cardno=?",
				new String[] { encryptValue(cardNo) }, null, null, null);

		return nickNameCur;

	}

	public Cursor query(String type) throws Exception {
		// configure表，通用的 k-v 表
		Cursor configureCur = mainDb.query("configure", new String[] { "type",
				"value" }, "type=?", new String[] { encryptValue(type) },
				null, null, null);

		return configureCur;
	}

	public void saveBranchId(String cardno, String branchId) {

		Cursor cur;
		try {
			cur = mainDb.query("branch", new String[] { "branchid" },
					"cardno = ?", new String[] { encryptValue(cardno) }, null,
					null, null);
		} catch (Exception ex) {
			Logger.logInfo(ex.toString());
			// If the lookup throws, nothing is written.
			return;
		}

		// The cursor is closed before writing, because only row existence decides whether to
		// update or insert.
		boolean exists = cur != null && cur.moveToNext();
		if (cur != null) {
			cur.close();
		}
		if (exists) {
			ContentValues values = new ContentValues();
			values.put("branchid", encryptValue(branchId));

			mainDb.update("branch", values, "cardno = ?",
					new String[] { encryptValue(cardno) });
		} else {
			ContentValues values = new ContentValues();
			values.put("cardno", encryptValue(cardno));
			values.put("branchid", encryptValue(branchId));

			mainDb.insert("branch", null, values);
		}

		Logger.logInfo("更新机构号为：" + branchId);
	}

	/**
	 * 保存卡备注名称，按加密后的卡号更新或插入。
	 */
	public void saveNickname(String cardno, String nickname) {
		ContentValues values = new ContentValues();
		values.put("nickname", encryptValue(nickname));
		int rows = mainDb.update("nickname", values, "cardno = ?",
				new String[] { encryptValue(cardno) });
		// The update has no cardno in its values. That column is added to the same ContentValues
		// only when no row matched, so the insert writes both columns.
		if (rows <= 0) {
			values.put("cardno", encryptValue(cardno));
			mainDb.insert("nickname", null, values);
		}
	}

	/**
	 * 保存支付密码设置，存于 configure 表的 PWD 项。
	 */
	public void savePassword(String value) {
		ContentValues values = new ContentValues();
		// Only the PWD key goes through encryptValue; the value is stored as passed in.
		values.put("value", value);
		int rows = mainDb.update("configure", values, "type = ?",
				new String[] { encryptValue("PWD") });
		if (rows <= 0) {
			values.put("type", encryptValue("PWD"));
			mainDb.insert("configure", null, values);
		}
	}

	/**
	 * Returns null if the query fails and an empty list if the table has no rows. The constructor
	 * arguments do not follow column order, so check HangYeAppInfo before reordering them. The
	 * table has no budeng column (16 columns, 0 to 15), so budeng gets the default "0".
	 */
	public ArrayList<HangYeAppInfo> queryHangYeApps() {
		Cursor ret;
		try {
			ret = appInfoDb.rawQuery("select * from applicationInfo", null);
		} catch (Exception ex) {
			Logger.logInfo(ex.toString());
			ret = null;
		}

		ArrayList<HangYeAppInfo> list = new ArrayList<HangYeAppInfo>();
		if (ret == null) {
			list = null;
		} else {
			while (ret.moveToNext()) {
				// Column 0 (id) is never read. Columns 1 to 15 feed the constructor in the order
				// name, areacode, tips, type, idx1 to idx3, then image1 to totalLimit.
				list.add(new HangYeAppInfo(ret.getString(4), ret.getString(6),
						ret.getString(5), ret.getString(7), ret.getString(1),
						ret.getString(2), ret.getString(3), ret.getString(8),
						ret.getString(9), ret.getString(10), ret.getString(11),
						ret.getString(12), ret.getString(13), ret.getString(14),
						ret.getString(15), "0"));
			}
			ret.close();
		}
		return list;
	}
}
