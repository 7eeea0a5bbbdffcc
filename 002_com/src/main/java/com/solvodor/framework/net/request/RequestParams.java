package com.solvodor.framework.net.request;

import com.solvodor.framework.request.json.JsonRequest;

/**
 * MBS JSON 网关交易请求。
 */
public class RequestParams extends JsonRequest {

}
