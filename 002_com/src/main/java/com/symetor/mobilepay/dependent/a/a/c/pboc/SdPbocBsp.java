/*
 * Connects the SD variant: init keeps the context, builds a new PbocSession from the stored config
 * and returns whether connect succeeded, logging and returning false on an exception.
 */
package com.symetor.mobilepay.dependent.a.a.c.pboc;

import android.content.Context;
import android.os.PowerManager;

import com.symetor.mobilepay.dependent.logging.Logger;
import com.symetor.mobilepay.dependent.pboc.PbocSession;
import com.symetor.payment.PaymentSettings;

public class SdPbocBsp extends PbocBsp {

    public SdPbocBsp(PbocConfig config) {
        super(config);
    }

    @Override
    public boolean init(Context context) {
        this.context = context;
        sdMsp = null;
        // The static PowerManager guards this, so the partial wake lock is created once per
        // process; it is not acquired here.
        if (PaymentSettings.powerManager == null) {
            PaymentSettings.powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PaymentSettings.wakeLock = PaymentSettings.powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Power");
        }

        if (sdMsp == null) {
            sdMsp = new PbocSession(context, config);
        }

        try {
            boolean res = sdMsp.connect();
            // sdReady latches: after one successful connect, later failures leave it true.
            if (!PaymentSettings.sdReady) {
                PaymentSettings.sdReady = res;
            }
            Logger.logInfo("初始化完成，结果为：" + res);

            return res;
        } catch (Exception e) {
            Logger.logInfo("PbocFactory  ,init catch Exception\n" + e.toString());
            e.printStackTrace();
        }

        return false;
    }

}
