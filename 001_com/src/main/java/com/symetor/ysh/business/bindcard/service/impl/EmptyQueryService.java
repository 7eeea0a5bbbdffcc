package com.symetor.ysh.business.bindcard.service.impl;

import com.symetor.mbs.net.TransactionRequest;
import com.symetor.ysh.business.bindcard.service.NetBankResponse;
import com.symetor.ysh.business.bindcard.service.QueryService;
import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;

/**
 * Default QueryService installed by NetBankService.
 */
public class EmptyQueryService extends TransactionRequest
  implements QueryService
{
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM3NzY3");
  }

  /**
   * Always returns null, so callers must handle a null response.
   */
  @Override
  public NetBankResponse query(String paramString)
    throws FrameworkException
  {
    return null;
  }
}
