package com.solvodor.framework.base;

/**
 * 服务端接口客户端的基类。
 */
public abstract class BaseClient {

    /** 接口地址 */
    protected String url;

}
