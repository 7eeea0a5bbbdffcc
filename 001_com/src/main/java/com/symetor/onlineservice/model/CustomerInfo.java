package com.symetor.onlineservice.model;

/**
 * 登录客户（与客户经理聊天时的本方）
 */
public class CustomerInfo extends ChatContact {
    public String cardNo;
    public String cardType;
    public String sessionKey;
    public String mbshid;

    public CustomerInfo() {
        super(null);
        this.type = 67;
    }
}
