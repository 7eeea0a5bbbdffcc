package com.solvodor.framework.base;

import com.solvodor.framework.service.JsonServiceBase;

/**
 * 服务端接口客户端的基类：交易经 MBS JSON 网关发往 url。
 */
public abstract class BaseClient extends JsonServiceBase {

    /** 接口地址 */
    protected String url;

}
