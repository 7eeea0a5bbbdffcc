/*
 * Opens the encrypted app database through DatabaseHelper with a password derived from the device
 * ID.
 */
package com.symetor.hce.PBOCHCE.settings.db;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.symetor.hce.PBOCHCE.settings.HexUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.sqlcipher.database.SQLiteDatabase;

public class DbManager {
	private DatabaseHelper helper;
	public SQLiteDatabase database;
	private Context context;
	public DbManager(Context context) {
		// The native SQLCipher libraries must be loaded before any database call.
		SQLiteDatabase.loadLibs(context);
		this.context = context;
		helper = new DatabaseHelper(this.context);
		// Any exception ends the loop and leaves database null, so callers must check it.
		while(database == null){
			try {
				database = helper.getWritableDatabase(derivePassword(context));
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
	}
	
	/**
	 * Left-pads the device ID with zeros to 15 characters (a longer ID keeps its last 15),
	 * upper-cases it, and returns its MD5 digest through bytesToHex; for example ID 12345 is
	 * hashed as 000000000012345. A null ID becomes the text null through string concatenation. The
	 * result must stay the same for a device, since another password cannot open the existing
	 * file.
	 */
	private static String derivePassword(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		deviceId = "000000000000000" + deviceId;
		if (deviceId.length() > 15)
			deviceId = deviceId.substring(deviceId.length() - 15);
		deviceId = deviceId.toUpperCase();
		String dbPassword = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(deviceId.getBytes());
			byte[] digest = md.digest();
			dbPassword = HexUtil.bytesToHex(digest);
		} catch (NoSuchAlgorithmException e) {
			dbPassword = HexUtil.bytesToHex(deviceId.getBytes());
		}
		return dbPassword;
	}
}
