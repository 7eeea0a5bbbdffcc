package com.symetor.ysh.business.socialSecurity.model;

import com.solvodor.business.life.payment.base.BaseRequest;

/**
 * 查询客户账号
 */
public class AccountRequest extends BaseRequest
{
}
