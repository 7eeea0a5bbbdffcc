package com.symetor.onlineservice.chat;

import com.symetor.onlineservice.model.ChatMessage;
import com.edog.ELibrary;

/**
 * Pairs a controller and message with a connection callback built for the same pair.
 */
public class ServiceSession
{
    final BaseChatController controller;
    private final ChatMessage message;
    private final ReceiveMessageStyle style;
    public ServiceSession(BaseChatController controller, ChatMessage message)
    {
        this.controller = controller;
        this.message = message;
        // Built in the constructor, so every session always has a callback before start() is
        // called.
        this.style = new ReceiveMessageStyle(controller, message);
    }
    /**
     * A text goes out through the chat page; style marks the message sent or failed by the page's
     * result.
     */
    public void start()
    {
        if (message.type == 1)
        {
            controller.chatClient.send("sendMsg", style, message.content);
        }
    }
    private void close()
    {
    }
    /**
     * Runs once, when this class is first initialized.
     */
    static
    {
        ELibrary.getLibrary().i1("MjY4NDM3Mjc5");
    }
}
