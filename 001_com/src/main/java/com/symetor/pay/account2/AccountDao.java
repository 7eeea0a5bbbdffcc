/*
 * Counts rows of the accountinfo table through an AccountDbHelper that each DAO instance creates,
 * either across the whole table or for one account value. Each counting call opens a readable
 * database, runs one count query, reads its single result row, then closes the cursor and the
 * database before returning.
 */
package com.symetor.pay.account2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.symetor.pay.model.AccountRecord;
import com.edog.ELibrary;

import java.util.List;

public final class AccountDao {
    private AccountDbHelper dbHelper;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3Mzg0");
    }

    public AccountDao(Context context) {
        dbHelper = new AccountDbHelper(context);
    }

    /**
     * count(*) always returns exactly one row, so moveToFirst needs no empty check; an empty table
     * yields 0.
     */
    public final long count() {
        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
        Cursor cursor = readableDatabase.rawQuery("select count(*) from accountinfo", null);
        cursor.moveToFirst();
        long count = cursor.getLong(0);
        cursor.close();
        readableDatabase.close();
        return count;
    }

    public final AccountRecord findAccount(String account) {
        return null;
    }

    public final void save(AccountRecord record) {
    }

    public final void deleteById(Integer id) {
    }

    public final AccountRecord loadAccount(String account) {
        return null;
    }

    public final List listAccounts() {
        return null;
    }

    /**
     * The account is bound through the ? placeholder rather than concatenated into the SQL, so
     * quotes inside it are matched literally; no matching rows yields 0.
     */
    public final long countByAccount(String account) {
        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
        Cursor cursor =
                readableDatabase.rawQuery("select count(*) from accountinfo where account=?", new String[]{account});
        cursor.moveToFirst();
        long count = cursor.getLong(0);
        cursor.close();
        readableDatabase.close();
        return count;
    }
}
