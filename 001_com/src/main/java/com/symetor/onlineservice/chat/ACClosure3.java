/*
 * A framework result listener that keeps a service session. Each onResult call gets a result
 * object and a FrameworkException, either of which may matter.
 */
package com.symetor.onlineservice.chat;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

class ACClosure3 implements FrameworkCallbacks.ResultListener
{
    final ServiceSession session;
    ACClosure3(ServiceSession session)
    {
        this.session = session;
    }
    @Override
    public void onResult(Object result, FrameworkException exception)
    {
    }
    static
    {
        ELibrary.getLibrary().i1("MjY4NDM3Mjc4");
    }
}
