/*
 * Builds the view for one chat message in two steps: first a content view chosen by message type,
 * then a wrapper chosen by message direction. Before either step, an inbound message in state 3 is
 * moved to state 4, saved through ChatManager's data store, and the chat's unread count is
 * notified again. Callers reach a single, lazily created instance through getInstance.
 */
package com.symetor.onlineservice.view;

import android.content.Context;

import com.symetor.onlineservice.ChatManager;
import com.symetor.onlineservice.model.ChatMessage;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.Logger;

/**
 * 根据聊天消息的不同方向与类型生成相应的聊天消息显示视图
 */
public class ChatMessageViewFactory {
  private static final String TAG = ChatMessageViewFactory.class.getSimpleName();
  private static ChatMessageViewFactory instance;

  private ChatMessageViewFactory() {}

  /**
   * Synchronized so that two threads calling this for the first time still create only one
   * instance.
   */
  public synchronized static ChatMessageViewFactory getInstance() {
    if (instance == null) {
      instance = new ChatMessageViewFactory();
    }

    return instance;
  }

  /**
   * Returns null for a null message. A direction other than 0, 1 or 2 returns the content view
   * without a wrapper.
   */
  public ChatMessageView createMessageView(Context context, ChatMessage message) {
    ChatMessageView messageView = null;

    if (message != null) {
      // 消息可能是直接推送过来的，此处即说明已读
      if (message.direction == 1 && message.state == 3) {
        // A failed save is only logged. The message still keeps state 4 in memory, and the unread
        // notification still runs.
        message.state = 4;

        try {
          ChatManager.getInstance().getDataStore().saveMessage(message);
        } catch (FrameworkException e) {
          Logger.error(TAG, "Failed to save message", e);
        }

        ChatManager.getInstance().notifyUnreadCount(message.chatId);
      }

      switch (message.type) {
        case 1: // 文字
          Logger.debug(TAG, "Text[" + message.content + "]");
          // Text counts as a shared web page only when it both starts and ends with the
          // __shareWeb__ marker, as in "__shareWeb__X__shareWeb__". A content of exactly one
          // marker also matches.
          if (message.content != null && message.content.startsWith("__shareWeb__") && message.content.endsWith("__shareWeb__")) {
            Logger.debug(TAG, "is share web");
            messageView = new ShareWebMessageView(context, message);
          } else {
            Logger.debug(TAG, "is normal text");
            messageView = new TextMessageView(context, message);
          }
          break;
        case 2: // 图片
          messageView = new ImageMessageView(context, message);
          break;
        case 6: // 留言
          messageView = new LeaveMessageView(context, message);
          break;
      }

      switch (message.direction) {
        case 0:
          messageView = new SelfMessageView(context, messageView);
          break;
        case 1:
          messageView = new ServiceItemView(context, messageView);
          break;
        case 2:
          // Direction 2 drops the content view built above and shows the message as system text
          // instead.
          messageView = new RecallMessageView(context, message);
          break;
      }
    }

    return messageView;
  }
}
