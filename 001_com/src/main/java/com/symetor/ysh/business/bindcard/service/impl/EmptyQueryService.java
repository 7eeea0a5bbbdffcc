/*
 * Implements QueryService with a single transaction request whose one parameter, MOBILE_NO,
 * carries the key. JsonBeanParser maps the JSON reply onto NetBankResponse's public fields.
 */
package com.symetor.ysh.business.bindcard.service.impl;

import com.symetor.mbs.net.TransactionRequest;
import com.symetor.ysh.business.bindcard.service.JsonBeanParser;
import com.symetor.ysh.business.bindcard.service.NetBankResponse;
import com.symetor.ysh.business.bindcard.service.QueryService;
import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;

import org.json.JSONException;

public class EmptyQueryService extends TransactionRequest
  implements QueryService
{
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM3NzY3");
  }

  /**
   * The traffic fines of the vehicle bound to the mobile number (JF1106, a code of the stand-in's).
   */
  @Override
  public NetBankResponse query(String mobileNo)
    throws FrameworkException
  {
    RequestBuilder request = new RequestBuilder("JF1106");
    request.addParam("MOBILE_NO", mobileNo);
    try
    {
      return new JsonBeanParser<NetBankResponse>(NetBankResponse.class).parse(sendRequest(request));
    }
    catch (JSONException e)
    {
      // The parser catches its own errors, so a JSONException here comes from sendRequest. It is
      // rethrown with the same fixed message, so callers see one text for both kinds of bad reply.
      throw new FrameworkException("服务响应非法！", e);
    }
  }
}
