package com.solvodor.business.coin.booking.request.impl;

import com.edog.ELibrary;
import com.solvodor.business.app.model.BookingRecord;
import com.solvodor.framework.exception.FrameworkException;

import java.util.List;

import org.json.JSONObject;

/**
 * Parser used by queryExchangeCoins; its result is cast to a list of BookingRecord.
 */
class A2Closure3 implements CoinBookingServiceImpl.ResponseParser
{
  final CoinBookingServiceImpl service;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4MzEz");
  }

  A2Closure3(CoinBookingServiceImpl service)
  {
    this.service = service;
  }

  @Override
  public Object parse(JSONObject resp) throws FrameworkException
  {
    // Hands off to the typed method so the caller's cast to a list of BookingRecord holds.
    return parseBookings(resp);
  }

  public List<BookingRecord> parseBookings(JSONObject resp) throws FrameworkException
  {
    // Always returns null, so the caller receives null rather than an empty list.
    return null;
  }
}
