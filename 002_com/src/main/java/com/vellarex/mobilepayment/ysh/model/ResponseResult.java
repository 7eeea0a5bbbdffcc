package com.vellarex.mobilepayment.ysh.model;

/**
 * 生活缴费服务调用结果：成功标志、返回码、提示信息及返回数据
 */
public class ResponseResult<T> {

    private boolean success;
    private String resultCode;
    private String message;
    private T payload;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * 与 getResultCode 相同
     */
    public String getErrorCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * 与 getMessage 相同
     */
    public String getErrorMessage() {
        return message;
    }

    public void setErrorMessage(String message) {
        this.message = message;
    }

    public T getPayload() {
        return payload;
    }

    public void setPayload(T payload) {
        this.payload = payload;
    }

    /**
     * 与 getPayload 相同
     */
    public T getData() {
        return payload;
    }

    public void setData(T data) {
        this.payload = data;
    }
}
