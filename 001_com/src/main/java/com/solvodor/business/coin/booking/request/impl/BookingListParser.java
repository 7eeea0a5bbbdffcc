/*
 * Parses the BOOKING_LIST array of a reply into ExchangeBookingInfo objects. For each item, every
 * public field whose name is a key of the item gets that key's string value. A missing array
 * yields an empty list.
 */
package com.solvodor.business.coin.booking.request.impl;

import com.edog.ELibrary;
import com.solvodor.business.app.model.ExchangeBookingInfo;
import com.solvodor.framework.exception.FrameworkException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class BookingListParser implements CoinBookingServiceImpl.ResponseParser
{
  final CoinBookingServiceImpl service;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4MzE2");
  }

  BookingListParser(CoinBookingServiceImpl service)
  {
    this.service = service;
  }

  @Override
  public Object parse(JSONObject resp) throws FrameworkException
  {
    return parseExchangeBookings(resp);
  }

  public List<ExchangeBookingInfo> parseExchangeBookings(JSONObject resp) throws FrameworkException
  {
    // 字段与应答同名
    List<ExchangeBookingInfo> bookings = new ArrayList<ExchangeBookingInfo>();
    JSONArray array = resp.optJSONArray("BOOKING_LIST");
    for (int i = 0; array != null && i < array.length(); i++)
    {
      JSONObject item = array.optJSONObject(i);
      ExchangeBookingInfo booking = new ExchangeBookingInfo();
      // getFields covers public fields only. Fields with no matching key keep their defaults, and
      // keys with no matching field are ignored, so an item with BOOKING_NAME and an unknown key
      // sets only BOOKING_NAME. optString turns numbers into text.
      for (Field field : ExchangeBookingInfo.class.getFields())
      {
        try
        {
          if (item.has(field.getName()))
            field.set(booking, item.optString(field.getName()));
        }
        catch (IllegalAccessException e)
        {
          throw new FrameworkException("服务响应非法！", e);
        }
      }
      bookings.add(booking);
    }
    return bookings;
  }
}
