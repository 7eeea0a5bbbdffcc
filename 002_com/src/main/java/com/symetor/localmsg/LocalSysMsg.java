/*
 * Holds one row of the local message table: the owning user's phone, a message type code and a
 * read state. The DAO fills it from cursor rows, and the sync code maps the type and state onto
 * flash indicators.
 */
package com.symetor.localmsg;

public class LocalSysMsg {
    private String userPhoneNum;        // 用户电话号码
    private String msgType;              // 本地消息体类型
    private int isAlreadyRead;           // 是否为已读，1代表已读，0代表未读，2标识隐藏
    
    

    public LocalSysMsg() {
        
    }

    public LocalSysMsg(String userPhoneNum, String msgType, int isAlreadyRead) {
        this.userPhoneNum = userPhoneNum;
        this.msgType = msgType;
        this.isAlreadyRead = isAlreadyRead;
    }

    public String getUserPhoneNum() {
        return userPhoneNum;
    }

    public void setUserPhoneNum(String userPhoneNum) {
        this.userPhoneNum = userPhoneNum;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public int getIsAlreadyRead() {
        return isAlreadyRead;
    }

    public void setIsAlreadyRead(int isAlreadyRead) {
        this.isAlreadyRead = isAlreadyRead;
    }

    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("LocalSysMsg bean");
        // Appends Object's default class-name@hash text, so two instances with equal fields still
        // print differently.
        strBuilder.append(super.toString());
        strBuilder.append(", userPhoneNum : ").append(userPhoneNum);
        strBuilder.append(", msgType : ").append(msgType);
        strBuilder.append(", isAlreadyRead : ").append(isAlreadyRead);
        strBuilder.append("\n");
        return strBuilder.toString();
    }
}
