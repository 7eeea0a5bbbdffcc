package com.solvodor.business.life.bankmedical.order;

import java.io.Serializable;

/**
 * 签约验证请求
 */
public class BankReply implements Serializable {

    private static final long serialVersionUID = 1L;

    public String accountNo;
    public String phoneSuffix;
    public String productCode;
    public String smsCode;
    public String token;

}
