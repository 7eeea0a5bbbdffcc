package com.solvodor.business.life.bankmedical.order;

import java.io.Serializable;

/**
 * 银医验证（短信、账户）请求
 */
public class QueryRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    public String accNo;
    public String account;
    public String accountNo;
    public String bizType;
    public String captchaCode;
    public String cardSuffix;
    public String channel;
    public String checkConPwd;
    public String confirmFlag;
    public String context;
    public String last4;
    public String lastFour;
    public String phoneSuffix;
    public String productCode;
    public String ptConfirmPwd;
    public String sendMsg;
    public String smsTxCode;
    public String type;

}
