/*
 * Extracts the url nested under DOCUMENT and then BODY in a reply. If either object is absent or
 * the url is empty, it throws FrameworkException with the response message that
 * CoinBookingServiceImpl.send recorded for this reply.
 */
package com.solvodor.business.coin.booking.request.impl;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;

import org.json.JSONObject;

class ExtraCodeUrlParser implements CoinBookingServiceImpl.ResponseParser
{
  final CoinBookingServiceImpl service;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4MzEy");
  }

  ExtraCodeUrlParser(CoinBookingServiceImpl service)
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
    // 附加码图片地址：{"DOCUMENT":{"BODY":{"url":..}}}
    JSONObject document = resp.optJSONObject("DOCUMENT");
    JSONObject body = document == null ? null : document.optJSONObject("BODY");
    String url = body == null ? "" : body.optString("url");
    if (url.length() == 0)
      throw new FrameworkException(CoinBookingServiceImpl.responseMessageOf(this.service));
    return url;
  }
}
