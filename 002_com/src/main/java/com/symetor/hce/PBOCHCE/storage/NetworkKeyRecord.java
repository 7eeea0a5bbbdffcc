/*
 * Holds one row of the NetWork table in the database that HceManager shares, and loads the row
 * whose KEY_NAME is '3DES' for TripleDesCipher.loadKeys.
 */
package com.symetor.hce.PBOCHCE.storage;

import android.content.Context;
import android.database.Cursor;

import com.symetor.hce.PBOCHCE.BaseActivity.HceManager;

import net.sqlcipher.database.SQLiteDatabase;

public class NetworkKeyRecord {
	
	public long rowId;
	public String keyName;
	public byte []key;
	public byte []iv;
	
	public static final NetworkKeyRecord fromCursor(Cursor c){
		NetworkKeyRecord ins = new NetworkKeyRecord();
		int x = 0 ;
		// Columns are read by position 0 to 3, so the table's column order must be id, name, key
		// and iv.
		ins.rowId = c.getLong(x);
		x++;
		ins.keyName = c.getString(x);
		x++;
		ins.key = c.getBlob(x);
		x++;
		ins.iv = c.getBlob(x);
		x++;
		return ins;		
	}
	
	private static final SQLiteDatabase getDatabase(Context context){
		return HceManager.instance.getPaymentInfoStore().database;
	}
	public static final NetworkKeyRecord queryTripleDesKey(Context context){
		SQLiteDatabase db = getDatabase(context);
	 
		Cursor cursor = db.rawQuery("select * from NetWork where KEY_NAME='3DES'",null);
		// Only the first matching row is used. With no match, the method returns null.
		boolean ok = cursor.moveToNext();
		NetworkKeyRecord ins = null ;
		if(ok){
			ins = NetworkKeyRecord.fromCursor( cursor);
		}
		// The cursor is closed before the record is returned.
		cursor.close();
		return ins;
	}
	
	
}
