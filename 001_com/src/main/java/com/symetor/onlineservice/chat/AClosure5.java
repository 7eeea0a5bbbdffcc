/*
 * A Runnable that binds a chat controller to one chat message. Both are final, so every run sees
 * the same pair that was given at construction.
 */
package com.symetor.onlineservice.chat;

import com.symetor.onlineservice.model.ChatMessage;
import com.edog.ELibrary;

class AClosure5 implements Runnable
{
    final BaseChatController controller;
    final ChatMessage message;
    AClosure5(BaseChatController controller, ChatMessage message)
    {
        this.controller = controller;
        this.message = message;
    }
    @Override
    public void run()
    {
    }
    static
    {
        ELibrary.getLibrary().i1("MjY4NDM3Mjcx");
    }
}
