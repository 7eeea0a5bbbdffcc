/*
 * A connection callback that keeps a service session and a Runnable, both set once in the
 * constructor. It answers the load-failed, queue-full and second connect-error events of
 * ConnectCallback.
 */
package com.symetor.onlineservice.chat;

import com.symetor.onlineservice.connection.ChatBridge;
import com.symetor.onlineservice.connection.ConnectCallback;
import com.edog.ELibrary;

class ACClosure2 implements ConnectCallback
{
    final ServiceSession session;
    final Runnable callback;
    ACClosure2(ServiceSession session, Runnable callback)
    {
        this.session = session;
        this.callback = callback;
    }
    @Override
    public void onLoadFailed()
    {
    }
    @Override
    public void onQueueFull()
    {
    }
    @Override
    public void onConnectError2()
    {
    }
    static
    {
        ELibrary.getLibrary().i1("MjY4NDM3Mjc3");
    }
}
