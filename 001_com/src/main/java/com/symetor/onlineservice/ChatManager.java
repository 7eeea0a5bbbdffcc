package com.symetor.onlineservice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.symetor.onlineservice.cache.PictureCache;
import com.symetor.onlineservice.connection.ConnectCallback;
import com.symetor.onlineservice.model.ChatState;
import com.symetor.onlineservice.storage.ChatDatabase;
import com.symetor.onlineservice.storage.ChatStorage;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 在线客服的公共部分：聊天记录库、会话缓存、图片缓存、未读数通知
 */
public class ChatManager {
    private static final String TAG = ChatManager.class.getSimpleName();
    private static ChatManager instance = null;

    /** 主线程Handler，回调结果在此执行 */
    public final Handler handler = new Handler(Looper.getMainLooper());

    private final Context context;
    private ChatStorage dataStore;
    private final Map<Long, ChatState> sessions = new ConcurrentHashMap<Long, ChatState>();
    private volatile ChatState currentChat;

    private ChatManager(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        PictureCache.getInstance().init(this.context);
    }

    /**
     * 初始化（只在第一次调用时生效），返回本机的客户标识（设备号的MD5）
     */
    public static synchronized String init(Context context) {
        if (instance == null) {
            instance = new ChatManager(context);
        }
        return md5(AppContext.getDeviceId());
    }

    public static synchronized ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager(AppContext.getContext());
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public synchronized ChatStorage getDataStore() {
        if (dataStore == null) {
            dataStore = new ChatDatabase(context);
        }
        return dataStore;
    }

    public ChatState getSession(Long chatId) {
        return chatId == null ? null : sessions.get(chatId);
    }

    /**
     * 保存会话并放入缓存
     */
    public void saveSession(ChatState chat) {
        try {
            getDataStore().saveChat(chat);
        } catch (FrameworkException e) {
            Logger.error(TAG, "Failed to save chat", e);
        }
        if (chat.id != null) {
            sessions.put(chat.id, chat);
        }
    }

    public void setCurrentChat(ChatState chat) {
        this.currentChat = chat;
        if (chat != null && chat.id != null) {
            sessions.put(chat.id, chat);
        }
    }

    /**
     * 统计会话的未读消息并广播，首页等处据此显示小红点
     */
    public void notifyUnreadCount(Long chatId) {
        if (chatId == null) {
            return;
        }
        int count = 0;
        try {
            count = getDataStore().countUnread(chatId);
        } catch (FrameworkException e) {
            Logger.error(TAG, "Failed to count unread", e);
        }
        ChatState chat = sessions.get(chatId);
        Intent intent = new Intent("action_rad");
        intent.setPackage(context.getPackageName());
        // 客户经理会话的status为1，人工客服为0
        intent.putExtra("who", chat != null && chat.status == 1 ? "1" : "0");
        intent.putExtra("isShowRedDot", count > 0);
        intent.putExtra("count", count);
        context.sendBroadcast(intent);
    }

    /**
     * 已下载的图片，没有时返回null
     */
    public Bitmap loadCachedBitmap(String url) {
        return PictureCache.getInstance().getPicture(url, true);
    }

    public void loadImage(String url, ConnectCallback callback) {
        PictureCache.getInstance().downloadIfMissing(url, callback);
    }

    /**
     * 清除聊天记录、会话缓存和图片缓存
     */
    public void clearData() {
        getDataStore().clearAll();
        sessions.clear();
        currentChat = null;
        PictureCache.getInstance().clear();
    }

    public static String md5(String text) {
        if (text == null) {
            text = "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
