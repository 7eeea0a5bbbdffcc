/*
 * Callbacks through which ChatBridge reports page loading, connection outcomes, robot replies,
 * incoming and delivered messages, session close and leave-message results. ChatBridge calls them
 * from its JavaScript-bridge methods after checking that its listener is not null.
 */
package com.symetor.onlineservice.connection;

/**
 * Text arguments arrive as the page passed them, except the message bodies of onImReceived and
 * onImaReceived, which ChatBridge unescapes and whose <br> tags it turns into newlines.
 */
public interface ChatListener {

    /** 网页加载完成 */
    void onPageLoaded();

    /** 无法连接服务器 */
    void onConnectError2();

    /** 非工作时间 */
    void onNonWorkTime2(String loginLogin);

    /** 客服不存在 */
    void onAgentNotExist2();

    /** 客服不在线 */
    void onNonAgentLogined2(String stats);

    /** 提示语 */
    void onPrompt2(String jky);

    /** 现在访问人数过多，请稍后再尝试访问 */
    void onQueueFull();

    /** 客服人员忙 */
    void onUaAgentBusy(String res);

    /** 系统没可用端口 */
    void onAgentBusy2(String res);

    /** IM已建立 */
    void onImEstablished(String res);

    /** 机器人欢迎语 */
    void onRobotWelcome(String welcomeWords, String jky);

    /** 机器人答案 */
    void onRobotAnswer(String data, String jky);

    /** IM到达 */
    void onImArrived(String res);

    /** 消息送达 */
    void onMsgDelivered(String seqNum, String transferState);

    /** 消息发送失败 */
    void onSendMsgFail();

    /** 收到IMG消息 */
    void onImgReceived(String key, String content);

    /** 结束会话 */
    void onImClosed(String closeReason, String jky);

    /** 离线消息失败 */
    void onOfflineMsgFailed(String res, String jky);

    /** 重新加载js */
    void onReload();

    /** js文件加载失败 */
    void onLoadFailed();

    /** 留言成功 */
    void onLeaveMsgSuccess();

    /** 留言失败 */
    void onLeaveMsgFailed(String seqNum);

    /** 客户收到消息 */
    void onImReceived(String seqnum, String message);

    /** 收到IMA消息 */
    void onImaReceived(String key, String content);
}
