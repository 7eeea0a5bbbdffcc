/*
 * Creates a CardOperatorDatabaseHelper from the given context and keeps it; no database calls are
 * made here.
 */
package com.symetor.mobilepay.dependent.database;

import android.content.Context;

public class CardDatabaseManager {
    private CardOperatorDatabaseHelper dbHelper;

    public CardDatabaseManager(Context context) {
        dbHelper = new CardOperatorDatabaseHelper(context);
    }

}
