/*
 * Holds app-wide state set up once by init: the context, a SecurePreferences store named ysh_info,
 * the PaymentConfig instance and device info placed on NetbankInterface. init must run before
 * getServerTime, because prefs stays null until initStore assigns it. initStore also starts a
 * ServerTimeTask in the background.
 */
package com.vellarex.mobilepayment.ysh;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.symetor.common.prefs.SecurePreferences;
import com.vellarex.accountpayment.pay.utils.NetBankResult;
import com.vellarex.accountpayment.pay.utils.NetbankInterface;
import com.vellarex.mobilepayment.ysh.billing.PaymentConfig;

import java.util.Date;
import java.util.concurrent.Executors;

public class ServerTimeSync {
    private static SharedPreferences prefs;
    private static PaymentConfig infoStore;
    public static Context appContext;
    /**
     * Preference key whose long value getServerTime adds to the device clock.
     */
    private static String serverTimeKey = "server_time";

    public static void init(Context context) {
        // appContext is set before initStore runs, because initStore reads it.
        ServerTimeSync.appContext = context;
        ServerTimeSync.initStore();
        NetbankInterface.extraResult = NetBankResult.DeviceInfo.fromContext(context);
    }

    /**
     * Returns device time in milliseconds plus the stored value, as a decimal string. With nothing
     * stored the value is 0, so the result is the device time; with 3000 stored it is 3000 ms
     * ahead.
     */
    public static String getServerTime() {
        Date date = new Date();
        long serverTimestamp = ServerTimeSync.getPrefs().getLong(serverTimeKey, 0L);
        return "" + (date.getTime() + serverTimestamp);
    }

    private static void initStore() {
        prefs = new SecurePreferences(appContext, "ysh_info",
                Context.MODE_PRIVATE);
        infoStore = PaymentConfig.getInstance(appContext);
        // executeOnExecutor is used from API 11 upward, on a new cached thread pool; older
        // versions fall back to execute().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new ServerTimeTask().executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
        } else {
            (new ServerTimeTask()).execute(new String[0]);
        }
    }

    private static SharedPreferences getPrefs() {
        return prefs;
    }
}
