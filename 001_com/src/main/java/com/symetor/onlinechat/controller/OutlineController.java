/*
 * Keeps one shared in-memory chat list and its send state. Adding a message appends it, maps its
 * id to its list position, sets its outline flag from the gap to the previous timestamp and
 * broadcasts so a receiver can reload. Waiting messages also get a TimeoutTask posted on the
 * main-looper handler and stored by id. Sending goes into a WebView through WebBridge, and
 * markSent later cancels the stored task and sets the status to OK, so an id must be added before
 * it is marked sent.
 */
package com.symetor.onlinechat.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.symetor.onlinechat.ChatConstants.SendStatus;
import com.symetor.onlinechat.emoticon.WebBridge;
import com.symetor.onlinechat.emoticon.WebScripts;
import com.symetor.onlinechat.model.ChatMessage;
import com.symetor.onlinechat.model.ChatRequest;
import com.symetor.onlinechat.network.ChatRequestManager;
import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OutlineController {

    /**
     * Bound to the main looper, so delayed timeout tasks run on the UI thread; it is also handed
     * to the WebBridge and WebScripts calls.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Holds one timeout runnable per message id; a second put for the same id replaces the entry,
     * leaving only the newest one cancellable by markSent.
     */
    private HashMap<String, Runnable> timeoutTasks = new HashMap<String, Runnable>();

    private List<ChatMessage> messages = new ArrayList<ChatMessage>();
    private Context context;

    /**
     * Maps a message id to its position in messages; addMessage writes it, and updateOutlineFlag
     * and markSent read it.
     */
    private HashMap<String, Integer> messageIndex = new HashMap<String, Integer>();

    private boolean outlineMode;

    private static OutlineController instance = null;
    private WebView webView;

    static HashMap messageIndexOf(OutlineController controller) {
        return controller.messageIndex;
    }

    static List messagesOf(OutlineController controller) {
        return controller.messages;
    }

    static void notifyReceiver(OutlineController controller) {
        controller.notifyReceiver();
    }

    static Handler handlerOf(OutlineController controller) {
        return controller.handler;
    }

    public static OutlineController getInstance() {

        if (instance == null) {
            instance = new OutlineController();
        }

        return instance;
    }

    private OutlineController() {
    }

    public void sendRequest(String messageName) {
        ChatRequest request = new ChatRequest();
        request.setCode("21");
        request.setUserId("9876");
        request.setUserName("李四");

        WebBridge.notifyPage(webView, handler, request.toString());
    }

    public void sendMessage(ChatMessage message) {

        message.status = SendStatus.SEND_STATUS_WAITING;

        notifyReceiver();

        // The send timeout is 10 s (10 * 1000 ms), shorter than the 30 s that addMessage and
        // updateMessage use.
        TimeoutTask task = new TimeoutTask(message.messageId);

        handler.postDelayed(task, 10 * 1000);

        timeoutTasks.put(message.messageId, task);

        if (outlineMode) {

            WebBridge.evaluateWithCallback(webView, handler, message.content, message.messageId);

        } else {

            WebBridge.evaluate(webView, handler, message.content, message.messageId);
        }
    }

    // flag is set for the first message or when more than 3 minutes passed since the previous one
    private void updateOutlineFlag(ChatMessage message) {

        // The default is the last index, used when the id is not indexed; with 5 messages it is 4,
        // so the message is compared with element 3.
        int position = messages.size() - 1;
        Integer indexed = messageIndex.get(message.messageId);
        if (indexed != null) {
            position = indexed;
        }

        // A message with no entry before it counts as the first one.
        if (position < 1) {

            message.outlineFlag = 1;

        } else {

            try {

                long current = message.timestamp;

                long pre = messages.get(position - 1).timestamp;

                // The gap must exceed 180000 ms: current 1000000 and previous 800000 give 200000
                // and flag 1, while a gap of exactly 180000 gives flag 0.
                boolean change = (current - pre) > 3 * 60 * 1000;

                if (change) {
                    message.outlineFlag = 1;
                } else {
                    message.outlineFlag = 0;
                }

            } catch (Exception e) {

                // Any failure, such as a stored position past the end of the list, is logged and
                // leaves outlineFlag unchanged.
                Logger.error("OutlineController", e.getMessage(), e);
            }
        }
    }

    public class TimeoutTask implements Runnable {

        String messageId;

        static {
            ELibrary.getLibrary().i1("MjY4NDM3MTg1");
        }

        TimeoutTask(String messageId) {
            this.messageId = messageId;
        }

        @Override
        public void run() {
        }
    }


    public void addMessage(ChatMessage message) {

        messages.add(message);

        // Recorded right after the append, so it is the new element's index and updateOutlineFlag
        // finds it; a repeated id overwrites the older entry.
        messageIndex.put(message.messageId, messages.size() - 1);

        updateOutlineFlag(message);

        notifyReceiver();

        // Only messages that are still waiting get a 30 s (30 * 1000 ms) timeout.
        if (message.status == SendStatus.SEND_STATUS_WAITING) {

            TimeoutTask task = new TimeoutTask(message.messageId);

            handler.postDelayed(task, 30 * 1000);

            timeoutTasks.put(message.messageId, task);
        }
    }

    /**
     * Works on a message already in the list: it recomputes the flag and rebroadcasts without
     * touching the list or the index, and schedules another timeout while the message is still
     * waiting.
     */
    public void updateMessage(ChatMessage message) {

        updateOutlineFlag(message);

        notifyReceiver();

        if (message.status == SendStatus.SEND_STATUS_WAITING) {

            TimeoutTask task = new TimeoutTask(message.messageId);

            handler.postDelayed(task, 30 * 1000);

            timeoutTasks.put(message.messageId, task);
        }
    }

    public void uploadImage(ChatMessage message, byte[] data) {

        ChatRequestManager.getInstance().sendWithData(message.path, data, new FrameworkCallbacks.ResultListener() {
            static {
                ELibrary.getLibrary().i1("MjY4NDM3MTgy");
            }

            @Override
            public void onResult(Object result, FrameworkException e) {

            }
        });
    }

    public void openChat(String channels, String messageId) {
        WebScripts.runScript(webView, handler, channels);


    }

    private void notifyReceiver() {

        if (context != null) {

            // The intent carries only this fixed action and no extras, so receivers must read the
            // messages back through getMessages.
            String act = "com.symetor.shop.view.activity.jst.chatReceiver";

            Intent intent = new Intent(act);

            context.sendBroadcast(intent);

        }
    }

    public List<ChatMessage> getMessages() {

        return messages;
    }

    public void markSent(String messageId) {

        // Cancels the pending timeout so it does not fire after confirmation; the map entry itself
        // is left in place.
        Runnable runnable = timeoutTasks.get(messageId);
        handler.removeCallbacks(runnable);

        // Precondition: the id was added through addMessage, since a missing index entry unboxes
        // null and throws NullPointerException.
        ChatMessage message = messages.get(messageIndex.get(messageId));

        message.status = SendStatus.SEND_STATUS_OK;

        notifyReceiver();
    }

    public void downloadImage(ChatMessage message) {

        // Needs a non-null message whose content, which is what gets sent as the request, is not
        // empty.
        if (message != null && !TextUtils.isEmpty(message.content)) {

            message.status = SendStatus.SEND_STATUS_WAITING;
            // Marking it waiting before addMessage makes addMessage post a 30 s timeout, and the
            // broadcast shows the pending image before the request starts.
            addMessage(message);
            Logger.debug("OutlineController", "正在下载图片：" + message.content);
            ChatRequestManager.getInstance().sendRequest(message.content, new FrameworkCallbacks.ResultListener() {
                static {
                    ELibrary.getLibrary().i1("MjY4NDM3MTg0");
                }

                @Override
                public void onResult(Object result, FrameworkException e) {
                }

            });

        } else {

            Logger.error("OutlineController", "下载图片的url不存在");

        }
    }
}
