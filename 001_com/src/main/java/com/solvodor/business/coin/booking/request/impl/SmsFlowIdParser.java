/*
 * Extracts the FLOWID value from a reply. A missing or empty value raises FrameworkException with
 * the response message that CoinBookingServiceImpl.send recorded for the same reply just before
 * parsing.
 */
package com.solvodor.business.coin.booking.request.impl;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;

import org.json.JSONObject;

class SmsFlowIdParser implements CoinBookingServiceImpl.ResponseParser
{
  final CoinBookingServiceImpl service;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4MzEx");
  }

  SmsFlowIdParser(CoinBookingServiceImpl service)
  {
    this.service = service;
  }

  @Override
  public Object parse(JSONObject resp) throws FrameworkException
  {
    return parseString(resp);
  }

  public String parseString(JSONObject resp) throws FrameworkException
  {
    // 短信验证码的流水号
    String flowId = resp.optString("FLOWID");
    if (flowId.length() == 0)
      throw new FrameworkException(CoinBookingServiceImpl.responseMessageOf(this.service));
    return flowId;
  }
}
