/*
 * A framework listener that keeps the chat manager it reports to. It offers separate onSuccess and
 * onFailure entry points for the outcome of a framework operation.
 */
package com.symetor.onlineservice.chat;

import com.symetor.onlineservice.ChatManager;
import com.edog.ELibrary;
import com.solvodor.framework.FrameworkListener;

class BClosure implements FrameworkListener
{
    final ChatManager manager;
    BClosure(ChatManager manager)
    {
        this.manager = manager;
    }
    @Override
    public void onSuccess()
    {
    }
    @Override
    public void onFailure()
    {
    }
    static
    {
        ELibrary.getLibrary().i1("MjY4NDM3Mjgw");
    }
}
