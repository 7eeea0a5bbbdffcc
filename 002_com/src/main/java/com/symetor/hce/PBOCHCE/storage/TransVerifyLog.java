/*
 * Maps a transaction verification entry (PAN, timestamp, unpredictable number, ATC, flag and phone
 * MAC) to the HCE_TRANS_VRIFY_LOG table in the database that HceManager shares. It provides an
 * insert helper and a delete-by-PAN helper.
 */
package com.symetor.hce.PBOCHCE.storage;

import android.content.ContentValues;
import android.content.Context;

import com.symetor.hce.PBOCHCE.BaseActivity.HceManager;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

public class TransVerifyLog {
	public String pan                         ;
	public String transTimestamp              ;
	public String unpredictableNumber         ;
	public String atc                         ;
	public String transFlag					 ;
	public String phoneMac                    ;
	
	private static final SQLiteDatabase getDatabase(Context context){
		return HceManager.instance.getPaymentInfoStore().database;
	}

	@Override
	public String toString() {
		return "HCE_TRANS_VRIFY_LOGModel [PAN=" + pan
				+ ", TRANS_TIMESTAMP=" + transTimestamp
				+ ", TRANS_UNPREDICABLE_NUMBER=" + unpredictableNumber
				+ ", TRANS_ATC=" + atc + ", TRANS_FLAG=" + transFlag
				+ ", MPhone_MAC=" + phoneMac + "]";
	}
	
	private static final ContentValues toContentValues(TransVerifyLog model) {
		// There is one column per field, and each key must match the table's column name exactly.
		ContentValues cv = new ContentValues(6);
		cv.put("PAN", model.pan);
		cv.put("TRANS_TIMESTAMP", model.transTimestamp);
		cv.put("TRANS_UNPREDICABLE_NUMBER", model.unpredictableNumber);
		cv.put("TRANS_ATC", model.atc);
		cv.put("TRANS_FLAG", model.transFlag);
		cv.put("MPhone_MAC", model.phoneMac);
		return cv;
	}

	/**
	 * 插入记录
	 * 
	 * @param model
	 * @return true: 成功  false：失败
	 */
	public static final boolean insert(Context context, TransVerifyLog model) {
		SQLiteDatabase db = getDatabase(context);
		ContentValues cv = toContentValues(model);
		try {
			// insertOrThrow reports failures as SQLException, which this turns into false, and a
			// returned row id of -1 also yields false.
			return db.insertOrThrow("HCE_TRANS_VRIFY_LOG", null, cv) != -1;
		} catch (SQLException ex) {
		}
		return false;
	}
	/**
	 * 	根据PAN号删除表record
	 */
	public static final boolean deleteByPan(Context context,String pan){
		SQLiteDatabase db = getDatabase(context);
		// String.valueOf turns a null pan into the text "null", so the delete matches rows whose
		// PAN is that text instead of failing.
		int  rowNumber = db.delete("HCE_TRANS_VRIFY_LOG", "PAN=?", new String[]{String.valueOf(pan)});
		// This is true when at least one row was removed.
		return (rowNumber != 0);
	}
	
}
