/*
 * Parses the ORG_LIST array into BookingRecord branches. ORG_CODE, ORG_NAME, ORG_ADDR, ORG_TEL,
 * MAX_NUM and SHIELD_WEEKEND go into bookingNo, bookingDate, bookingCode, bookingName,
 * bookingRemark and bookingStatus, in that order. The views rely on this mapping: branch labels
 * and branchName use getBookingDate, the count limit uses getBookingRemark, and the calendar's
 * weekend mode uses getBookingStatus. A missing array yields an empty list.
 */
package com.solvodor.business.coin.booking.request.impl;

import com.edog.ELibrary;
import com.solvodor.business.app.model.BookingRecord;
import com.solvodor.framework.exception.FrameworkException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class OrgListParser implements CoinBookingServiceImpl.ResponseParser
{
  final CoinBookingServiceImpl service;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4MzEz");
  }

  OrgListParser(CoinBookingServiceImpl service)
  {
    this.service = service;
  }

  @Override
  public Object parse(JSONObject resp) throws FrameworkException
  {
    return parseBookings(resp);
  }

  public List<BookingRecord> parseBookings(JSONObject resp) throws FrameworkException
  {
    // 网点：机构代码、名称、地址、电话、限约数量、周末是否办理
    List<BookingRecord> records = new ArrayList<BookingRecord>();
    JSONArray array = resp.optJSONArray("ORG_LIST");
    for (int i = 0; array != null && i < array.length(); i++)
    {
      JSONObject item = array.optJSONObject(i);
      BookingRecord record = new BookingRecord();
      record.setBookingNo(item.optString("ORG_CODE"));
      record.setBookingDate(item.optString("ORG_NAME"));
      record.setBookingCode(item.optString("ORG_ADDR"));
      record.setBookingName(item.optString("ORG_TEL"));
      record.setBookingRemark(item.optString("MAX_NUM"));
      record.setBookingStatus(item.optString("SHIELD_WEEKEND"));
      records.add(record);
    }
    return records;
  }
}
