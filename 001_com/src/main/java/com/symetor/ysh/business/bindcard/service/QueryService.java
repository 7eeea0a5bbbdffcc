/*
 * Looks up a NetBankResponse for a key, or fails with FrameworkException.
 */
package com.symetor.ysh.business.bindcard.service;

import com.solvodor.framework.exception.FrameworkException;

public abstract interface QueryService
{
  public abstract NetBankResponse query(String key)
    throws FrameworkException;
}
