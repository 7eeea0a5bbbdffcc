/*
 * Request for the customer's account deposit summary. It adds no fields to BaseRequest but is
 * marked Serializable.
 */
package com.symetor.ysh.business.socialSecurity.model;

import com.solvodor.business.life.payment.base.BaseRequest;

import java.io.Serializable;

/**
 * 查询客户账户信息
 */
public class AccountSummaryRequest extends BaseRequest implements Serializable
{
    private static final long serialVersionUID = 2601957767594545080L;
}
