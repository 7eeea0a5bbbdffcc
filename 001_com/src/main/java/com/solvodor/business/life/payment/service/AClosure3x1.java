/*
 * Runnable that captures a BindAccountResultListener together with one outcome, a result object
 * and a FrameworkException, as final fields; AClosure3x1x1 holds a reference back to it.
 */
package com.solvodor.business.life.payment.service;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;

class AClosure3x1 implements Runnable
{
    final BindAccountResultListener listener;

    final FrameworkException exception;

    final Object result;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM4NjA1");
    }

    AClosure3x1(BindAccountResultListener listener,
        FrameworkException exception, Object result)
    {
        this.listener = listener;
        this.exception = exception;
        this.result = result;
    }

    @Override
    public void run()
    {
    }
}
