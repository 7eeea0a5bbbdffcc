/*
 * A connection callback that keeps a chat manager rather than a controller or session. It answers
 * the load-failed, queue-full and second connect-error events that ConnectCallback declares.
 */
package com.symetor.onlineservice.chat;

import com.symetor.onlineservice.ChatManager;
import com.symetor.onlineservice.connection.ChatBridge;
import com.symetor.onlineservice.connection.ConnectCallback;
import com.edog.ELibrary;

class BClosure2 implements ConnectCallback
{
    final ChatManager manager;
    BClosure2(ChatManager manager)
    {
        this.manager = manager;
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
        ELibrary.getLibrary().i1("MjY4NDM3Mjgx");
    }
}
