/*
 * Pairs a message code with a message text; the no-argument constructor leaves both null.
 */
package com.symetor.shake_everyday.mode;

public class ResultMessage {

    private String msgCode;

    private String msg;

    public ResultMessage(){}
    public ResultMessage(String mMsgCode, String mMsg){
        msgCode = mMsgCode;
        msg = mMsg;
    }

    public String getMsgCode() {
        // Both getters turn null into an empty string, while toString prints the raw values, null
        // included.
        return msgCode == null ? "" : msgCode;
    }

    public String getMsg() {
        return msg == null ? "" : msg;
    }

    @Override
    public String toString(){
        return "msgCode==" + msgCode + "msg==" + msg;
    }
}
