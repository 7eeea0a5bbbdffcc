/*
 * Declares the chat and message persistence operations that ChatDatabase implements; all but
 * deleteMessage2, markPendingMessages and clearAll declare FrameworkException.
 */
package com.symetor.onlineservice.storage;

import com.symetor.onlineservice.model.ChatMessage;
import com.symetor.onlineservice.model.ChatState;
import com.solvodor.framework.exception.FrameworkException;

import java.util.List;

public interface ChatStorage {
    int countUnread(Long chatId) throws FrameworkException;

    ChatState findChatBetween(String recipientId, String sessionId) throws FrameworkException;

    ChatState findChatByTypeAndParticipant(String sessionId, int type) throws FrameworkException;

    void deleteMessage2(Long messageId);

    /**
     * The ChatDatabase implementation pages through chat.cachedId and updates it on every call.
     */
    List<ChatMessage> findMessages2(ChatState chat, int size) throws FrameworkException;

    void saveChat(ChatState chat) throws FrameworkException;

    void saveMessage(ChatMessage message) throws FrameworkException;

    void markPendingMessages();

    void clearAll();
}
