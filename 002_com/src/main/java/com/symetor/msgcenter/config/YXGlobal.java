/*
 * Holds the string constants the message center shares: keys for client, channel, certificate,
 * login, unread-count and message-content fields, fixed client and channel code pairs, a share
 * name and a dotted action string. Nothing here is computed, and callers only read these values.
 */
package com.symetor.msgcenter.config;

public class YXGlobal {
    public static final String YX_BEAN = "yx_bean";

    /**
     * Login binding state is a one-character string, "0" for bound and "1" for unbound, not a
     * boolean.
     */
    public final static String BIND_LOGIN_TYPE = "0";// 已绑定状态
    public final static String UNBIND_LOGIN_TYPE = "1";// 未绑定状态
    public static final String CLIENT_ID = "clientID";
    public final static String CHNL_NO = "chnlNo";

    public final static String CERT_TYPE = "certType";
    public final static String CERT_ID = "certID";
    public final static String LOGIN_TYPE = "loginType";
    public static final String MBSH_NAME = "mbshNm";// 手机银行用户名

    public final static String MANAGER_MSG_COUNT = "manager_msg_count";// 信用卡个人消息未读消息数
    public static final String SERVER_MSG_COUNT = "server_msg_count";// 服务信未读消息数
    public final static String CNTNT = "cntnt";// 富文本内容
    public static final String MSG_TYPE = "msgtype";
    public final static String MSG_CONTENT = "msgcontent";
    public final static String SGN_INST = "sgnInst";// 数字证书认证交易的标识

    public final static String CREDIT_CLIENT_ID = "05";
    public final static String CREDIT_CHNL_NO = "07";
    public final static String MOBILE_CLIENT_ID = "04";
    public final static String MOBILE_CHNL_NO = "02";
    public static final String SHARENAME = "YinXin";

    /**
     * Holds the same key text as MSG_TYPE, so either constant reads and writes the same entry.
     */
    public static final String MSGTYPE = "msgtype";// 个人信用卡消息
    public static final String AA_ID = "aa_notice_id";// 跳转到聚合资讯页面的ID

    public static final String ONLINE_CLIENT = "online_msg";//请求在线客服聊天记录
    public static final String MSG_CENTER_ACT = "com.symetor.msgcenter.onresume";
    public static final String ONLINE_NUM = "online_num";

}
