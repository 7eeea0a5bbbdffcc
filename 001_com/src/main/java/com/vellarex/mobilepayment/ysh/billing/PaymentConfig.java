/*
 * Lazily created, process-wide PaymentConfig that keeps the Context handed to its first
 * getInstance call.
 */
package com.vellarex.mobilepayment.ysh.billing;

import android.content.Context;

import com.edog.ELibrary;

public class PaymentConfig extends BaseRequest
{
    private static PaymentConfig instance;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM4OTQy");
    }

    private PaymentConfig(Context context)
    {
        this.context = context;
    }

    public static PaymentConfig getInstance(Context context)
    {
        // The check is unsynchronized, and later calls get the same instance whatever context they
        // pass.
        if (instance == null)
        {
            instance = new PaymentConfig(context);
        }
        return instance;
    }

    public String getReturnCode()
    {
        return null;
    }

	
}
