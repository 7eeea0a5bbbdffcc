package com.vellarex.mobilepayment.ysh.billing;

import android.content.Context;

import CCB.NETBANK.SAFE.SafeManager;
import com.vellarex.mobilepayment.ysh.config.util.JsonResponseParser;
import com.vellarex.mobilepayment.ysh.config.util.ConfigLookup;
import com.vellarex.mobilepayment.ysh.model.ProductInfo;
import com.vellarex.mobilepayment.ysh.model.ResponseResult;
import com.vellarex.mobilepayment.ysh.storage.AppPaths;
import com.vellarex.mobilepayment.ysh.util.AppLogger;
import com.vellarex.mobilepayment.ysh.util.CcbParamEncoder;
import com.vellarex.mobilepayment.ysh.util.HttpRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class FeeService extends BaseRequest
{
  /**
   * These are placeholders until the first instance is built. The constructor overwrites them for
   * the whole class.
   */
  protected static String appName = "mbs.apk";
  protected static String secVersion = "1.0.0.1";
  private static FeeService instance;
  private static String billTemplatePath = "/webtran/mobBillTemplate.gsp";

  /**
   * Sets the static appName and secVersion, which every later request, including the plain common
   * parameters, depends on.
   */
  private FeeService(Context context)
  {
    this.context = context;
    appName = context.getPackageName();
    secVersion = SafeManager.getVersion();
    AppLogger.info(this.logTag, "APP_NAME " + appName + " SEC_VERSION" +  secVersion);
  }

  /**
   * Only the first Context passed is kept. Later callers get the same instance whatever context
   * they pass.
   */
  public static synchronized FeeService getInstance(Context context)
  {
    if (instance == null) {
      instance = new FeeService(context);
    }
    return instance;
  }

  public ResponseResult queryFeeList(String reqTime, String merchantNo)
  {
    List params = new ArrayList();
    addCommonParams(params, reqTime);

    // The plain MDS repeats the common fields, with merchantNo sent as userId. Keep these values
    // in step with addCommonParams.
    String MDS = String.format("act=10&userId=%s&reqTime=%s&SYS_CODE=%s&MP_CODE=%s&APP_NAME=%s&SEC_VERSION=%s", new Object[] { merchantNo, 
      reqTime, 
      "0760", 
      "01", 
      appName, 
      secVersion });

    // This logs the MDS string before it is protected. The next two steps must stay in this order:
    // toSafeString first, then encode.
    AppLogger.debug(this.logTag, "custom fee 10 mds:" + MDS);
    MDS = SafeManager.toSafeString(MDS.getBytes());
    String ccbParam = CcbParamEncoder.encode(MDS);

    params.add(new BasicNameValuePair("ccbParam", ccbParam));

    // Bill calls use the template endpoint, not TRAN_URL, so the session key retry in
    // executeRequest does not apply here.
    String commptySkeyUrl = AppPaths.ccbSettingOne + billTemplatePath;
    commptySkeyUrl = commptySkeyUrl + buildQuery(params);

    ResponseResult rt = new ResponseResult();
    String responseString = null;
    try {
      responseString = HttpRequester.fetch(commptySkeyUrl);
      // A JSONException from parsing falls back to ConfigLookup on the raw response. Any other
      // exception keeps a failure result carrying its message.
      List list = JsonResponseParser.parseCustomFees(responseString);

      rt.setSuccess(true);
      rt.setPayload(list);
    } catch (JSONException e) {
      rt.setSuccess(false);
      e.printStackTrace();
      rt = ConfigLookup.lookup(responseString);
    } catch (Exception e) {
      rt.setSuccess(false);
      rt.setMessage(e.getMessage());
      e.printStackTrace();
    }
    return rt;
  }

  public ResponseResult submitBill(String reqTime, String merchantNo, HashMap<String, String> args)
  {
    List params = new ArrayList();
    addCommonParams(params, reqTime);

    // The placeholders are filled strictly by position. When adding a field, change this string
    // and the argument array below together. Here userId is merchantNo, and contractNo comes from
    // args.
    String str = "act=20&userId=%s&branchCode=%s&channel=%s&billMerchant=%s&contractNo=%s&billMerchantDesc=%s&billItem=%s&itemDesc=%s&provCode=%s&cityCode=%s&busnFlag=%s&funcCode=%s&amount=%s&billDate=%s&accNo=%s&remark1Content=%s&remark2Content=%s&reqTime=%s&SYS_CODE=%s&MP_CODE=%s&APP_NAME=%s&SEC_VERSION=%s";
    // Missing keys are written as empty strings, for example "accNo=&".
    String MDS = String.format(str, new Object[] { merchantNo, 
      getMapValue(args, "branchCode"), 
      getMapValue(args, "channel"), 
      getMapValue(args, "billMerchant"), 
      getMapValue(args, "contractNo"), 
      getMapValue(args, "billMerchantDesc"), 
      getMapValue(args, "billItem"), 
      getMapValue(args, "itemDesc"), 
      getMapValue(args, "provCode"), 
      getMapValue(args, "cityCode"), 
      getMapValue(args, "busnFlag"), 
      getMapValue(args, "funcCode"), 
      getMapValue(args, "amount"), 
      getMapValue(args, "billDate"), 
      getMapValue(args, "accNo"), 
      getMapValue(args, "remark1Content"), 
      getMapValue(args, "remark2Content"), 
      reqTime, 
      "0760", 
      "01", 
      appName, 
      secVersion });

    AppLogger.debug(this.logTag, "custom fee 20 mds:" + MDS);
    MDS = SafeManager.toSafeString(MDS.getBytes());
    String ccbParam = CcbParamEncoder.encode(MDS);

    params.add(new BasicNameValuePair("ccbParam", ccbParam));

    String commptySkeyUrl = AppPaths.ccbSettingOne + billTemplatePath;
    commptySkeyUrl = commptySkeyUrl + buildQuery(params);

    ResponseResult rt = new ResponseResult();
    String responseString = null;
    try {
      responseString = HttpRequester.fetch(commptySkeyUrl);
      ProductInfo result = JsonResponseParser.parseCustomFee(responseString);

      rt.setSuccess(true);
      rt.setPayload(result);
    } catch (JSONException e) {
      rt.setSuccess(false);
      e.printStackTrace();
      rt = ConfigLookup.lookup(responseString);
    } catch (Exception e) {
      rt.setSuccess(false);
      rt.setMessage(e.getMessage());
      e.printStackTrace();
    }
    return rt;
  }

  /**
   * Uses act=30 and sends contractNo as tpId. The response is parsed as ProductInfo, just like the
   * bill submissions.
   */
  public ResponseResult queryThirdPartyInfo(String reqTime, String contractNo)
  {
    List params = new ArrayList();
    addCommonParams(params, reqTime);

    String MDS = String.format("act=30&tpId=%s&reqTime=%s&SYS_CODE=%s&MP_CODE=%s&APP_NAME=%s&SEC_VERSION=%s", new Object[] { contractNo, 
      reqTime, 
      "0760", 
      "01", 
      appName, 
      secVersion });

    AppLogger.debug(this.logTag, "custom fee 30 mds:" + MDS);
    MDS = SafeManager.toSafeString(MDS.getBytes());
    String ccbParam = CcbParamEncoder.encode(MDS);

    params.add(new BasicNameValuePair("ccbParam", ccbParam));

    String commptySkeyUrl = AppPaths.ccbSettingOne + billTemplatePath;
    commptySkeyUrl = commptySkeyUrl + buildQuery(params);

    ResponseResult rt = new ResponseResult();
    String responseString = null;
    try {
      responseString = HttpRequester.fetch(commptySkeyUrl);
      ProductInfo result = JsonResponseParser.parseCustomFee(responseString);

      rt.setSuccess(true);
      rt.setPayload(result);
    } catch (JSONException e) {
      rt.setSuccess(false);
      e.printStackTrace();
      rt = ConfigLookup.lookup(responseString);
    } catch (Exception e) {
      rt.setSuccess(false);
      rt.setMessage(e.getMessage());
      e.printStackTrace();
    }
    return rt;
  }

  public ResponseResult submitThirdPartyBill(String reqTime, String contractNo, HashMap<String, String> args)
  {
    List params = new ArrayList();
    addCommonParams(params, reqTime);

    // Here tpId is the contractNo argument, while contractNo comes from args. The two may differ.
    String str = "act=21&tpId=%s&contractNo=%s&billItem=%s&itemDesc=%s&provCode=%s&cityCode=%s&busnFlag=%s&funcCode=%s&amount=%s&billDate=%s&accNo=%s&remark1Content=%s&remark2Content=%s&reqTime=%s&SYS_CODE=%s&MP_CODE=%s&APP_NAME=%s&SEC_VERSION=%s";
    String MDS = String.format(str, new Object[] { contractNo, 
      getMapValue(args, "contractNo"), 
      getMapValue(args, "billItem"), 
      getMapValue(args, "itemDesc"), 
      getMapValue(args, "provCode"), 
      getMapValue(args, "cityCode"), 
      getMapValue(args, "busnFlag"), 
      getMapValue(args, "funcCode"), 
      getMapValue(args, "amount"), 
      getMapValue(args, "billDate"), 
      getMapValue(args, "accNo"), 
      getMapValue(args, "remark1Content"), 
      getMapValue(args, "remark2Content"), 
      reqTime, 
      "0760", 
      "01", 
      appName, 
      secVersion });

    AppLogger.debug(this.logTag, "custom fee 21 mds:" + MDS);
    MDS = SafeManager.toSafeString(MDS.getBytes());
    String ccbParam = CcbParamEncoder.encode(MDS);

    params.add(new BasicNameValuePair("ccbParam", ccbParam));

    String commptySkeyUrl = AppPaths.ccbSettingOne + billTemplatePath;
    commptySkeyUrl = commptySkeyUrl + buildQuery(params);

    ResponseResult rt = new ResponseResult();
    String responseString = null;
    try {
      responseString = HttpRequester.fetch(commptySkeyUrl);
      ProductInfo result = JsonResponseParser.parseCustomFee(responseString);

      rt.setSuccess(true);
      rt.setPayload(result);
    } catch (JSONException e) {
      rt.setSuccess(false);
      e.printStackTrace();
      rt = ConfigLookup.lookup(responseString);
    } catch (Exception e) {
      rt.setSuccess(false);
      rt.setMessage(e.getMessage());
      e.printStackTrace();
    }
    return rt;
  }

  /**
   * Never returns null, so a missing map or key becomes "" and never the text "null" in the
   * formatted MDS.
   */
  private static String getMapValue(HashMap<String, String> map, String key) {
    String value = "";
    if (map == null) {
      value = "";
    } else {
      value = map.get(key);
      if (value == null)
        value = "";
    }
    return value;
  }

  /**
   * These fields go before ccbParam, so the query reads reqTime, SYS_CODE, MP_CODE, APP_NAME,
   * SEC_VERSION, then ccbParam. A null list is ignored.
   */
  private static void addCommonParams(List<NameValuePair> params, String reqTime)
  {
    if (params != null) {
      params.add(new BasicNameValuePair("reqTime", reqTime));
      params.add(new BasicNameValuePair("SYS_CODE", "0760"));
      params.add(new BasicNameValuePair("MP_CODE", "01"));
      params.add(new BasicNameValuePair("APP_NAME", appName));
      params.add(new BasicNameValuePair("SEC_VERSION", secVersion));
    }
  }
}
