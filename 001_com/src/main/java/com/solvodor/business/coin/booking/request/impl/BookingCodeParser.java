/*
 * Extracts the booking code from a reply. A missing or empty BOOKING_CODE raises
 * FrameworkException with the service's latest response message, which CoinBookingServiceImpl.send
 * records just before calling the parser.
 */
package com.solvodor.business.coin.booking.request.impl;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;

import org.json.JSONObject;

class BookingCodeParser implements CoinBookingServiceImpl.ResponseParser
{
  final CoinBookingServiceImpl service;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4MzE3");
  }

  BookingCodeParser(CoinBookingServiceImpl service)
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
    // 预约码
    String bookingCode = resp.optString("BOOKING_CODE");
    if (bookingCode.length() == 0)
      throw new FrameworkException(CoinBookingServiceImpl.responseMessageOf(this.service));
    return bookingCode;
  }
}
