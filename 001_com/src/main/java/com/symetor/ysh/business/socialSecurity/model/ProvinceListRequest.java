package com.symetor.ysh.business.socialSecurity.model;

import com.solvodor.business.life.payment.base.BaseRequest;

/**
 * 拉取省
 */
public class ProvinceListRequest extends BaseRequest
{
}
