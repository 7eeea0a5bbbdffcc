package com.solvodor.framework.base;

/**
 * 服务端接口客户端的基类。
 */
public abstract class BaseClient {

}
