/*
 * Runnable bound to one BookingSuccessDialog, which is set once in the constructor and cannot be
 * reassigned afterwards.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import com.edog.ELibrary;

class KClosure2 implements Runnable
{
    final BookingSuccessDialog dialog;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM4NTY1");
    }
    
    KClosure2(BookingSuccessDialog dialog)
    {
        this.dialog = dialog;
    }
    
    @Override
    public void run()
    {
    }
}
