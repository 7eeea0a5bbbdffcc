/*
 * A Runnable that binds a chat controller to one chat message. Loading the class passes a fixed
 * string to the library's i1 before any instance exists.
 */
package com.symetor.onlineservice.chat;

import com.symetor.onlineservice.model.ChatMessage;
import com.edog.ELibrary;

class AClosure implements Runnable
{
    final BaseChatController controller;
    final ChatMessage message;
    AClosure(BaseChatController controller, ChatMessage message)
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
        ELibrary.getLibrary().i1("MjY4NDM3MjY2");
    }
}
