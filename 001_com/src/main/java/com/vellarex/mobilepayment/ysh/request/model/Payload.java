package com.vellarex.mobilepayment.ysh.request.model;

/**
 * 商户地址查询请求：缴费项目、商户号、分行号
 */
public class Payload {

    private String code;
    private String message;
    private String data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
