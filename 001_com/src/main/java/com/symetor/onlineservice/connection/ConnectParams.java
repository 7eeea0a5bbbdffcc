package com.symetor.onlineservice.connection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连接客服时传给聊天页面connect命令的参数；toString()为其JSON文本（空值不传）
 */
public class ConnectParams {
    public String bizType;
    public String channel;
    public String userId;
    public String userName;
    public String cardNo;
    public String cardType;
    public String clientInfo;
    public String sessionKey;
    public String mbshid;
    public String ecifCustNo;
    public String agentId;
    public String sessionId;
    public String robotId;

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("bizType", bizType);
            json.putOpt("channel", channel);
            json.putOpt("userId", userId);
            json.putOpt("userName", userName);
            json.putOpt("cardNo", cardNo);
            json.putOpt("cardType", cardType);
            json.putOpt("clientInfo", clientInfo);
            json.putOpt("sessionKey", sessionKey);
            json.putOpt("mbshid", mbshid);
            json.putOpt("ecifCustNo", ecifCustNo);
            json.putOpt("agentId", agentId);
            json.putOpt("sessionId", sessionId);
            json.putOpt("robotId", robotId);
        } catch (JSONException e) {
            // 只放入字符串，不会出错
        }
        return json.toString();
    }
}
