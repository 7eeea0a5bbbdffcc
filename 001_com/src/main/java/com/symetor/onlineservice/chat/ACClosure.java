/*
 * Keeps a service session for use as a Runnable; loading the class first passes a fixed string to
 * the library's i1.
 */
package com.symetor.onlineservice.chat;

import com.edog.ELibrary;

class ACClosure implements Runnable
{
    final ServiceSession session;
    ACClosure(ServiceSession session)
    {
        this.session = session;
    }
    @Override
    public void run()
    {
    }
    static
    {
        ELibrary.getLibrary().i1("MjY4NDM3Mjc2");
    }
}
