package com.solvodor.business.coin.booking.request.impl;

import com.edog.ELibrary;
import com.solvodor.business.app.model.OrgInfo;
import com.solvodor.framework.exception.FrameworkException;

import java.util.List;

import org.json.JSONObject;

/**
 * Parser used by queryCertificateTypes; its result is cast to a list of OrgInfo.
 */
class A2Closure5
  implements CoinBookingServiceImpl.ResponseParser
{
  final CoinBookingServiceImpl service;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4MzE1");
  }

  A2Closure5(CoinBookingServiceImpl service)
  {
    this.service = service;
  }

  @Override
  public Object parse(JSONObject resp)
    throws FrameworkException
  {
    // Hands off to the typed method so the caller's cast to a list of OrgInfo holds.
    return parseOrgs(resp);
  }

  public List<OrgInfo> parseOrgs(JSONObject resp)
    throws FrameworkException
  {
    // Always returns null, so the caller receives null rather than an empty list.
    return null;
  }
}
