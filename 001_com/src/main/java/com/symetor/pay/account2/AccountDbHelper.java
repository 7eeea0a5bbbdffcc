/*
 * SQLiteOpenHelper for the account.db file at schema version 1, from which AccountDao obtains
 * readable databases.
 */
package com.symetor.pay.account2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.edog.ELibrary;

public final class AccountDbHelper extends SQLiteOpenHelper {
    static {
        ELibrary.getLibrary().i1("MjY4NDM3Mzg1");
    }

    public AccountDbHelper(Context context) {
        // Passing null uses the default cursor factory; raising the version 1 makes
        // SQLiteOpenHelper call onUpgrade when an older database is opened.
        super(context, "account.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
