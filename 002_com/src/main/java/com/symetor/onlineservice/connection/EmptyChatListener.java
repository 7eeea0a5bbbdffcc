/*
 * Implements each ChatListener callback with an empty body, so a caller can subclass it and
 * override only the events it cares about. A plain instance handed to ChatBridge receives every
 * event and ignores it, which still lets ChatBridge acknowledge incoming messages and replay
 * queued sends.
 */
package com.symetor.onlineservice.connection;

/**
 * Because every method is already defined, a subclass keeps compiling when it overrides only some
 * events; events it leaves alone do nothing.
 */
public class EmptyChatListener implements ChatListener {
    /** 机器人欢迎语 */
    @Override
    public void onRobotWelcome(String welcomeWords, String jky) {

    }

    /** 结束会话 */
    @Override
    public void onImClosed(String closeReason, String jky) {

    }

    /** 无法连接 */
    @Override
    public void onConnectError2() {

    }

    /** 系统没有可用端口 */
    @Override
    public void onAgentBusy2(String res) {

    }

    /** 客服人员忙 */
    @Override
    public void onUaAgentBusy(String res) {

    }

    /** 客户收到消息 */
    @Override
    public void onImReceived(String seqnum, String message) {

    }

    /** 收到IMA消息 */
    @Override
    public void onImaReceived(String seqnum, String message) {

    }

    /** 消息送达 */
    @Override
    public void onMsgDelivered(String seqNum, String transferState) {

    }

    /** 消息发送失败 */
    @Override
    public void onSendMsgFail(){

    }

    /** 留言成功 */
    @Override
    public void onLeaveMsgSuccess(){
    }

    /** 留言失败 */
    @Override
    public void onLeaveMsgFailed(String seqNum) {
    }

    /** 非工作时间 */
    @Override
    public void onNonWorkTime2(String res) {

    }

    /** 队列已满 */
    @Override
    public void onQueueFull() {
    }

    /** 客服不在线 */
    @Override
    public void onNonAgentLogined2(String res) {
    }

    /** 客服不存在 */
    @Override
    public void onAgentNotExist2() {

    }

    /** 需要提示语 */
    @Override
    public void onPrompt2(String res) {

    }

    /** IM已建立 */
    @Override
    public void onImEstablished(String res) {

    }

    /** IM到达 */
    @Override
    public void onImArrived(String res) {

    }

    /** JS加载失败 */
    @Override
    public void onLoadFailed() {

    }

    /** 网页加载完成 */
    @Override
    public void onPageLoaded() {

    }

    /** 离线消息失败 */
    @Override
    public void onOfflineMsgFailed(String res, String jky) {

    }

    /** 重新加载js */
    @Override
    public void onReload() {

    }

    /** 机器人答案 */
    @Override
    public void onRobotAnswer(String data, String jky) {

    }

    /** 收到IMG消息 */
    @Override
    public void onImgReceived(String key, String content){

    }

}
