/*
 * Click listener holding one BookingSuccessDialog set at construction; it matches KClosure3 and
 * differs only in the string its static initializer passes.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import android.view.View;

import com.edog.ELibrary;

class KClosure4 implements View.OnClickListener
{   
    final BookingSuccessDialog dialog;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM4NTY3");
    }
    
    KClosure4(BookingSuccessDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {   
    }
}
