/*
 * Static state shared across the process: a login flag, two maps keyed by String holding CardEntry
 * values, and a state value kept as the string "false" rather than a boolean.
 */
package com.symetor.cache;

import android.annotation.SuppressLint;

import com.symetor.mobilepay.database.CardDatabase;
import com.symetor.payment.CardEntry;

import java.util.HashMap;

@SuppressLint("NewApi")
public class CardListCache {
    public static boolean loggedIn = false;
    
    private static CardDatabase mobilePay = null;

    public static HashMap<String, CardEntry> primaryCache = new HashMap<String, CardEntry>();
    
    public static HashMap<String, CardEntry> secondaryCache = new HashMap<String, CardEntry>();

    public static String lastState = "false";
}
