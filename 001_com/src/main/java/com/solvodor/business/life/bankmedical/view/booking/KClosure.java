/*
 * Click listener holding a BookingSuccessDialog, the host Activity and an NY0008Model result, all
 * fixed at construction; KClosure1x1 keeps a reference to one such listener.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import android.app.Activity;
import android.view.View;

import com.edog.ELibrary;
import com.vellarex.accountpayment.pay.utils.NetBankResult;

class KClosure implements View.OnClickListener
{
    final BookingSuccessDialog dialog;
    
    final Activity activity;
    
    final NetBankResult.NY0008Model result;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM4NTY0");
    }
    
    KClosure(BookingSuccessDialog dialog, Activity activity, NetBankResult.NY0008Model result)
    {
        this.dialog = dialog;
        this.activity = activity;
        this.result = result;
    }
    
    @Override
    public void onClick(View v)
    {
    }
}
