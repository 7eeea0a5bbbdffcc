/*
 * Click listener holding one BookingSuccessDialog fixed in the constructor; KClosure4 has the same
 * shape, with its own static initializer.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import android.view.View;

import com.edog.ELibrary;

class KClosure3 implements View.OnClickListener
{   
    final BookingSuccessDialog dialog;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM4NTY2");
    }
    
    KClosure3(BookingSuccessDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
    }
}
