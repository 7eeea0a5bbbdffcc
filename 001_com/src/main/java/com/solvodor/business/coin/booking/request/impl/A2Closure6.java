package com.solvodor.business.coin.booking.request.impl;

import com.edog.ELibrary;
import com.solvodor.business.app.model.ExchangeBookingInfo;
import com.solvodor.framework.exception.FrameworkException;

import java.util.List;

import org.json.JSONObject;

/**
 * Parser used by queryBookings; its result is cast to a list of ExchangeBookingInfo.
 */
class A2Closure6 implements CoinBookingServiceImpl.ResponseParser
{
  final CoinBookingServiceImpl service;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4MzE2");
  }

  A2Closure6(CoinBookingServiceImpl service)
  {
    this.service = service;
  }

  @Override
  public Object parse(JSONObject resp) throws FrameworkException
  {
    // Hands off to the typed method so the caller's cast to a list of ExchangeBookingInfo holds.
    return parseExchangeBookings(resp);
  }

  public List<ExchangeBookingInfo> parseExchangeBookings(JSONObject resp) throws FrameworkException
  {
    // Always returns null, so the caller receives null rather than an empty list.
    return null;
  }
}
