/*
 * Parses the COUNTY_LIST array of a reply into District objects built from each item's COUNTY_NAME
 * and COUNTY_ID, in reply order. A missing array gives an empty list, and missing keys give empty
 * strings.
 */
package com.solvodor.business.coin.booking.request.impl;

import com.symetor.common.ui.region.District;
import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class CountyListParser
  implements CoinBookingServiceImpl.ResponseParser
{
  final CoinBookingServiceImpl service;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4MzE0");
  }

  CountyListParser(CoinBookingServiceImpl service)
  {
    this.service = service;
  }

  @Override
  public Object parse(JSONObject resp)
    throws FrameworkException
  {
    return parseDistricts(resp);
  }

  public List<District> parseDistricts(JSONObject resp)
    throws FrameworkException
  {
    List<District> districts = new ArrayList<District>();
    JSONArray array = resp.optJSONArray("COUNTY_LIST");
    for (int i = 0; array != null && i < array.length(); i++)
    {
      JSONObject item = array.optJSONObject(i);
      districts.add(new District(item.optString("COUNTY_NAME"), item.optString("COUNTY_ID")));
    }
    return districts;
  }
}
