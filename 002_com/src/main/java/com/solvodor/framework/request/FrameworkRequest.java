package com.solvodor.framework.request;

import com.solvodor.framework.data.DataModel;

/**
 * 以公共字段为请求参数的交易请求。
 */
public class FrameworkRequest extends DataModel {

}
