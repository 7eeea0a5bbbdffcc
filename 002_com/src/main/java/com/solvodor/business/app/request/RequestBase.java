package com.solvodor.business.app.request;

import com.solvodor.framework.data.DataModel;

/**
 * 服务器端交易请求基类
 */
public class RequestBase extends DataModel {
    /**
     * 交易码
     */
    public String TXCODE;

    /**
     * 版本号
     */
    public String BOOKING_APP_VERSION = "3.51003";

    /**
     * APP标识
     */
    public String BOOKING_APP_CODE = "android";
}
