package com.solvodor.business.life.bankmedical.order;

import java.io.Serializable;

/**
 * 银医验证（短信、账户）请求
 */
public class QueryRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    public String accountNo;
    public String captchaCode;
    public String channel;
    public String confirmFlag;
    public String phoneSuffix;
    public String productCode;

}
