/*
 * Parses the COIN_LIST array into OrgInfo coins. PRODUCT_ID fills both the org code and the
 * product code, PRODUCT_NAME the name, and EXCHANGE_PERIOD the cityId property. BookingAddView
 * formats that period for display and uses it to bound the date calendar. A missing array yields
 * an empty list, and missing keys become empty strings through optString.
 */
package com.solvodor.business.coin.booking.request.impl;

import com.edog.ELibrary;
import com.solvodor.business.app.model.OrgInfo;
import com.solvodor.framework.exception.FrameworkException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class CoinListParser
  implements CoinBookingServiceImpl.ResponseParser
{
  final CoinBookingServiceImpl service;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4MzE1");
  }

  CoinListParser(CoinBookingServiceImpl service)
  {
    this.service = service;
  }

  @Override
  public Object parse(JSONObject resp)
    throws FrameworkException
  {
    return parseOrgs(resp);
  }

  public List<OrgInfo> parseOrgs(JSONObject resp)
    throws FrameworkException
  {
    // 可预约的纪念币：产品代码、名称、兑换期
    List<OrgInfo> coins = new ArrayList<OrgInfo>();
    JSONArray array = resp.optJSONArray("COIN_LIST");
    for (int i = 0; array != null && i < array.length(); i++)
    {
      JSONObject item = array.optJSONObject(i);
      OrgInfo coin = new OrgInfo();
      coin.setOrgCode(item.optString("PRODUCT_ID"));
      coin.setProductCode(item.optString("PRODUCT_ID"));
      coin.setOrgName(item.optString("PRODUCT_NAME"));
      coin.setCityId(item.optString("EXCHANGE_PERIOD"));
      coins.add(coin);
    }
    return coins;
  }
}
