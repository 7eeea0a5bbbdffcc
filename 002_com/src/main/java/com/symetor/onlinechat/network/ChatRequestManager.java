/*
 * Single shared entry point for chat requests. Each public method packs its arguments, this
 * manager and the callback into a task object and passes it to the inherited execute. Tasks reach
 * the server client through dataSourceOf. Only sendWithData and sendRequest check the network
 * first; when it is down they report the failure through the callback and create no task.
 */
package com.symetor.onlinechat.network;

import com.symetor.onlinechat.model.ChatMessage2;
import com.symetor.onlinechat.model.KeyValue;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;

/**
 * 聊天消息接口调用类
 *
 */
public class ChatRequestManager extends FrameworkCallbacks {

    private static ChatRequestManager instance = null;
    /**
     * Created once in the constructor, so every task run by the single instance uses the same
     * client.
     */
    private ApiService dataSource = null;

    // 供异步任务类读取数据源
    static ApiService dataSourceOf(ChatRequestManager manager) {
        return manager.dataSource;
    }

    private ChatRequestManager() {
        dataSource = new ServerApiClient();
    }

    public static ChatRequestManager getInstance() {
        // The instance is built on the first call and returned unchanged afterwards.
        if (instance == null)
            instance = new ChatRequestManager();
        return instance;
    }

    /**
     * 登录接口
     *
     * @param request  请求
     * @param callback 异步回调
     */
    public void sendLoginRequest(final LoginRequest request, final FieldListener callback) {
        // No network check here, unlike sendWithData and sendRequest.
        execute(new LoginTask(this, callback, request));
    }

    /**
     * 发送消息接口
     *
     * @param msg      聊天消息实体
     * @param callback 异步回调
     */
    public void sendChatMessage(final ChatMessage2 msg, final FieldListener callback) {
        execute(new SignRequestTask(this, callback, msg));
    }

    /**
     * 获取消息列表
     *
     * @param callback 回调
     */
    public void sendHistory(final FieldListener callback) {
        // Runs a GetTokenTask that receives only the callback; no request data is passed.
        execute(new GetTokenTask(this, callback));
    }

    /**
     * 发送带数据的请求
     *
     * @param filePath 文件路径
     * @param data     数据
     * @param callback 回调
     */
    public void sendWithData(final String filePath, final byte[] data,
                             final FieldListener callback) {
        if (!AppContext.isNetworkAvailable()) {
            // The callback gets a null result plus the exception. With a null callback the failure
            // goes unreported.
            if (callback != null) {
                callback.onResult(null, new FrameworkException("您的网络环境不给力，请重试！"));
            }
            return;
        }
        execute(new SendWithDataTask(this, callback, filePath, data));
    }

    /**
     * 发送请求
     *
     * @param serverAction 接口名称
     * @param callback     回调
     */
    public void sendRequest(final String serverAction, final FieldListener callback) {
        if (!AppContext.isNetworkAvailable()) {
            if (callback != null) {
                callback.onResult(null, new FrameworkException("您的网络环境不给力，请重试！"));
            }
            return;
        }
        execute(new SendRequestTask(this, callback, serverAction));
    }

    // 发送键值对请求
    public void sendKeyValue(final KeyValue kv, final FieldListener callback) {
        // Also skips the network check that sendWithData and sendRequest make.
        execute(new AccountQueryTask(this, callback, kv));
    }
}
