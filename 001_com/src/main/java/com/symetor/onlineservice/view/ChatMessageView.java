/*
 * Base for every chat message view. The constructor keeps the context and the message, gets a
 * layout inflater from that context, looks up the message's chat session through ChatManager and
 * picks a singleton controller from the session status. Subclasses use these in createView.
 */
package com.symetor.onlineservice.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.symetor.onlineservice.ChatManager;
import com.symetor.onlineservice.chat.BaseChatController;
import com.symetor.onlineservice.chat.ServiceChatController;
import com.symetor.onlineservice.chat.ServiceStaffChatController;
import com.symetor.onlineservice.model.ChatMessage;
import com.symetor.onlineservice.model.ChatState;

public abstract class ChatMessageView {
  protected ChatMessage message;
  protected Context context;
  protected LayoutInflater inflater;
  protected ChatState session = null;
  protected BaseChatController style = null;

  public ChatMessageView(Context context, ChatMessage message) {
    this.context = context;
    this.message = message;
    this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.session = ChatManager.getInstance().getSession(message.chatId);
    // Status 0 picks ServiceStaffChatController and any other status picks ServiceChatController.
    // If getSession returns null, reading status here throws NullPointerException.
    if (session.status == 0) {
      this.style = ServiceStaffChatController.getInstance();
    } else {
      this.style = ServiceChatController.getInstance();
    }
  }

  public abstract View createView();
}
