/*
 * A connection callback tied to one chat message. onSuccess sets the message's state to 1, while
 * onFailure and onTimeout set it to 2. Each of these paths then asks the controller to refresh the
 * message list for that message.
 */
package com.symetor.onlineservice.chat;

import com.symetor.onlineservice.connection.ChatBridge;
import com.symetor.onlineservice.connection.ConnectCallback;
import com.symetor.onlineservice.model.ChatMessage;
import com.edog.ELibrary;

class ReceiveMessageStyle implements ConnectCallback
{
    final BaseChatController controller;
    private final ChatMessage message;
    public ReceiveMessageStyle(BaseChatController controller, ChatMessage message)
    {
        this.controller = controller;
        this.message = message;
    }
    @Override
    public void onSuccess()
    {
        update(1);
    }
    @Override
    public void onFailure()
    {
        update(2);
    }
    @Override
    public void onTimeout()
    {
        update(2);
    }
    /**
     * The state is written on the shared message object before the refresh, so the redraw reads
     * the new value. For example, onTimeout stores 2 and then refreshes.
     */
    private void update(int state)
    {
        message.state = state;
        controller.refreshMessageList(message);
    }
    @Override
    public void onLoadFailed()
    {
    }
    @Override
    public void onConnectError2()
    {
    }
    @Override
    public void onQueueFull()
    {
    }
    static
    {
        ELibrary.getLibrary().i1("MjY4NDM3Mjc1");
    }
}
