package com.symetor.onlinechat.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发给聊天网页的请求；toString()为JSON文本
 */
public class ChatRequest {
    private String code;
    private String userId;
    private String userName;

    public void setCode(String code) {
        this.code = code;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("code", code);
            json.putOpt("userId", userId);
            json.putOpt("userName", userName);
        } catch (JSONException e) {
            // 只放入字符串，不会出错
        }
        return json.toString();
    }
}
