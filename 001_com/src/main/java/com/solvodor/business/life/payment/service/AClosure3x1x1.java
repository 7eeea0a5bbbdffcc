/*
 * Click listener that keeps the AClosure3x1 it was built with, and reaches the bind listener,
 * result and exception through that runnable.
 */
package com.solvodor.business.life.payment.service;

import android.view.View;

import com.edog.ELibrary;

class AClosure3x1x1 implements View.OnClickListener
{
    final AClosure3x1 runnable;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM4NjA0");
    }

    AClosure3x1x1(AClosure3x1 runnable)
    {
        this.runnable = runnable;
    }

    @Override
    public void onClick(View arg0)
    {
    }
}
