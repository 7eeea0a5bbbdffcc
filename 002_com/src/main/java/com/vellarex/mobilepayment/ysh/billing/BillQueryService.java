/*
 * Queries payable bill items, local bills, bill details and pages of optional details for bill
 * payment. Most methods build a NameValuePair list of fixed transaction fields plus caller values,
 * send it through the inherited executeRequest, and parse the body with a JsonResponseParser
 * method; on a JSON parse failure they fall back to ConfigLookup.lookup on the raw body.
 * queryBillShowDetail maps a ServiceItem, City and OrderInfo into the string map that
 * queryBillShow2 URL-encodes and sends. queryBills calls queryOpunBills up to twice and merges the
 * two lists. queryBillPage instead builds its URL with RequestBuilder and fetches it through
 * parseResponse, which retries once after requestSessionKey and turns error fields into
 * ServiceException.
 */
package com.vellarex.mobilepayment.ysh.billing;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.common.billicon.ServiceItem;
import com.symetor.common.ui.region.City;
import com.solvodor.framework.PagedResult;
import com.solvodor.framework.service.CcbClientProxy;
import com.solvodor.framework.client.RequestBuilder;
import com.solvodor.framework.exception.ServiceException;
import com.solvodor.framework.util.AppInfo;
import com.solvodor.framework.util.Logger;
import com.vellarex.mbs.business.model.OptionalDetail;
import com.vellarex.mobilepayment.ysh.config.util.JsonResponseParser;
import com.vellarex.mobilepayment.ysh.config.util.ConfigLookup;
import com.vellarex.mobilepayment.ysh.exception.PaymentException;
import com.vellarex.mobilepayment.ysh.model.BillInfo;
import com.vellarex.mobilepayment.ysh.model.OrderInfo;
import com.vellarex.mobilepayment.ysh.model.PaymentRequest;
import com.vellarex.mobilepayment.ysh.model.ResponseResult;
import com.vellarex.mobilepayment.ysh.model.SubmitInfo;
import com.vellarex.mobilepayment.ysh.util.BranchUtil;
import com.vellarex.mobilepayment.ysh.util.HttpRequester;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缴费查询服务实现
 */
public class BillQueryService extends BaseRequest {
    private static BillQueryService instance;

    private BillQueryService(Context context) {
        this.context = context;
    }

    /**
     * Synchronized lazy singleton; only the first caller's Context is stored.
     */
    public static synchronized BillQueryService getInstance(Context context) {
        if(instance == null) {
            instance = new BillQueryService(context);
        }
        return instance;
    }
    
    /**
     * 查询缴费项目列表
     */
    public ResponseResult queryBillItems(String regionCode, String categoryCode) {
        // Only REGION_CODE and BILL_ITEM come from the caller; APPVERSION is read from AppInfo on
        // each call.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("CCB_IBSVersion", "V5"));
        params.add(new BasicNameValuePair("SERVLET_NAME", "WCCMainPlatV5"));
        params.add(new BasicNameValuePair("isAjaxRequest", "true"));
        params.add(new BasicNameValuePair("TXCODE", "JF1102"));
        params.add(new BasicNameValuePair("CHOOSETYPE", "1"));
        params.add(new BasicNameValuePair("REGION_CODE", regionCode));
        params.add(new BasicNameValuePair("BILL_ITEM", categoryCode));
        params.add(new BasicNameValuePair("APPFLAG", "01"));
        params.add(new BasicNameValuePair("APPVERSION", AppInfo.getInstance().getAppVersion()));
        params.add(new BasicNameValuePair("APPPLATFORM", "01"));
        ResponseResult result = new ResponseResult();
        String response = null;
        try {
            // 使用executeRequest方法执行请求
            response = executeRequest(params);
            // 使用模型类解析响应
            List items = JsonResponseParser.parseBillItems(response);
            result.setSuccess(true);
            result.setData(items);
        } catch (PaymentException e) {
            result.setSuccess(false);
            e.printStackTrace();
        } catch (JSONException e) {
            result.setSuccess(false);
            e.printStackTrace();
            result = ConfigLookup.lookup(response);
        } catch (Exception e) {
            result.setSuccess(false);
            e.printStackTrace();
            // Unlike the other query methods, any other exception also falls back to ConfigLookup;
            // if executeRequest itself threw, response is still null when it is passed to lookup.
            result = ConfigLookup.lookup(response);
        }
        return result;
    }
    
    /**
     * 查询本地生活缴费
     */
    public ResponseResult queryOpunBills(String bankCode, String opunCode, String billItem) {
        // Only PaymentException and JSONException are caught here, so any other exception escapes
        // to the caller, including queryBills.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("CCB_IBSVersion", "V5"));
        params.add(new BasicNameValuePair("SERVLET_NAME", "WCCMainPlatV5"));
        params.add(new BasicNameValuePair("isAjaxRequest", "true"));
        params.add(new BasicNameValuePair("TXCODE", "JF1105"));
        params.add(new BasicNameValuePair("BANK_COD", bankCode));
        params.add(new BasicNameValuePair("OPUN_COD", opunCode));
        params.add(new BasicNameValuePair("BILL_ITEM", billItem));
        params.add(new BasicNameValuePair("APPFLAG", "01"));
        params.add(new BasicNameValuePair("APPVERSION", AppInfo.getInstance().getAppVersion()));
        params.add(new BasicNameValuePair("APPPLATFORM", "01"));
        String response = null;
        ResponseResult result = new ResponseResult();
        try {
            // 使用executeRequest方法执行请求
            response = executeRequest(params);
            // Typed as OrderInfo so that queryBills can merge the lists and mark entries public.
            List<OrderInfo> items = JsonResponseParser.parseBillList(response);
            result.setSuccess(true);
            result.setData(items);
        } catch (PaymentException e) {
            result.setSuccess(false);
            e.printStackTrace();
        } catch (JSONException e) {
            result.setSuccess(false);
            e.printStackTrace();
            result = ConfigLookup.lookup(response);
        }
        return result;
    }
    
    /**
     * 查询缴费详细信息
     */
    public ResponseResult queryBillShow2(Map<String, String> queryParams) throws UnsupportedEncodingException, JSONException {
        // Each value is read by its exact key, including the mixed-case BIll_CODE and
        // BIll_MERCHANT, so callers must use these spellings; a missing key becomes an empty
        // string through urlEncode.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("CCB_IBSVersion", "V5"));
        params.add(new BasicNameValuePair("SERVLET_NAME", "WCCMainPlatV5"));
        params.add(new BasicNameValuePair("isAjaxRequest", "true"));
        params.add(new BasicNameValuePair("TXCODE", "JF1103"));
        params.add(new BasicNameValuePair("OPUN_COD", urlEncode(queryParams.get("OPUN_COD"))));
        params.add(new BasicNameValuePair("MERCHANT", urlEncode(queryParams.get("MERCHANT"))));
        params.add(new BasicNameValuePair("COMM", urlEncode(queryParams.get("COMM"))));
        params.add(new BasicNameValuePair("BANK_COD", urlEncode(queryParams.get("BANK_COD"))));
        params.add(new BasicNameValuePair("BIll_CODE", urlEncode(queryParams.get("BIll_CODE"))));
        params.add(new BasicNameValuePair("PAY_TYPE", urlEncode(queryParams.get("PAY_TYPE"))));
        params.add(new BasicNameValuePair("BILL_FLAG", urlEncode(queryParams.get("BILL_FLAG"))));
        params.add(new BasicNameValuePair("BIll_MERCHANT", urlEncode(queryParams.get("BIll_MERCHANT"))));
        params.add(new BasicNameValuePair("BANK_NAME", urlEncode(queryParams.get("BANK_NAME"))));
        params.add(new BasicNameValuePair("OPUN_NAME", urlEncode(queryParams.get("OPUN_NAME"))));
        params.add(new BasicNameValuePair("MERCHANT_NAME", urlEncode(queryParams.get("MERCHANT_NAME"))));
        params.add(new BasicNameValuePair("BILL_TYPE", urlEncode(queryParams.get("BILL_TYPE"))));
        params.add(new BasicNameValuePair("BRAN_NO", urlEncode(queryParams.get("BRAN_NO"))));
        params.add(new BasicNameValuePair("BILL_ITEM", urlEncode(queryParams.get("BILL_ITEM"))));
        params.add(new BasicNameValuePair("BILL_NAME", urlEncode(queryParams.get("BILL_NAME"))));
        params.add(new BasicNameValuePair("RE1CON", urlEncode(queryParams.get("RE1CON"))));
        params.add(new BasicNameValuePair("RE2CON", urlEncode(queryParams.get("RE2CON"))));
        String response = null;
        ResponseResult result = new ResponseResult();
        try {
            // 使用executeRequest()方法执行请求
            response = executeRequest(params);
            // 使用模型类解析响应
            BillInfo billInfo = JsonResponseParser.parseBillDetail(response);
            result.setSuccess(true);
            result.setData(billInfo);
            
        } catch (PaymentException e) {
            result.setSuccess(false);
            Logger.error(logTag, String.format("Failed to queryBillShow(%s)", queryParams), e);
        } catch (JSONException e) {
            result.setSuccess(false);
            Logger.error(logTag, String.format("Failed to queryBillShow(%s)", queryParams), e);
            result = ConfigLookup.lookup(response);
        } catch (Exception e) {
            result.setSuccess(false);
            Logger.error(logTag, String.format("Failed to queryBillShow(%s)", queryParams), e);
        }
        return result;
    }
    
    /**
     * URL编码工具方法
     */
    private String urlEncode(String value) throws UnsupportedEncodingException {
        // Null and empty values both map to "" so that absent entries still yield a parameter;
        // other values are percent-encoded as UTF-8, so "a b" becomes "a+b".
        if(value == null || value.length() == 0) return "";
        return URLEncoder.encode(value, "utf-8");
    }
    
    /**
     * 查询缴费详细信息
     */
    public ResponseResult queryBillShowDetail(ServiceItem si, City city, OrderInfo orderInfo,
                                             String comm, String re1con, String re2con) throws UnsupportedEncodingException, JSONException {
        // MERCHANT defaults to comm, re1con, re2con and the order title joined together: "C",
        // "R1", "" and "T" give "CR1T", and a null argument contributes the text "null". When the
        // item code is "08003", MERCHANT is replaced by orderInfo.getAmount(), the same value sent
        // as BIll_MERCHANT.
        String merchant = comm + re1con + re2con + orderInfo.getTitle();
        merchant = "08003".equals(si.getCode()) ? orderInfo.getAmount() :merchant;
        Map<String, String> params = new HashMap<String, String>();
        // Keys must match those read in queryBillShow2. The re1con and re2con arguments feed only
        // MERCHANT, while RE1CON and RE2CON themselves come from orderInfo.getChannel() and
        // getCardNo().
        params.put("OPUN_COD", city.getId());
        params.put("MERCHANT", merchant);
        params.put("COMM", comm);
        params.put("BANK_COD", city.getAbbreviation());
        params.put("BIll_CODE", orderInfo.getTitle());
        params.put("PAY_TYPE", orderInfo.getAddress());
        params.put("BILL_FLAG", orderInfo.getStatus());
        params.put("BIll_MERCHANT", orderInfo.getAmount());
        params.put("BANK_NAME", city.getEnglishName());
        params.put("OPUN_NAME", city.getName());
        params.put("MERCHANT_NAME", orderInfo.getDisplayName());
        params.put("BILL_TYPE", si.getGroup());
        orderInfo.getPhone();
        params.put("BRAN_NO",  BranchUtil.resolveBranch(orderInfo));
        params.put("BILL_ITEM", si.getCode());
        params.put("BILL_NAME", si.getName());
        params.put("RE1CON", orderInfo.getChannel());
        params.put("RE2CON", orderInfo.getCardNo());
        return queryBillShow2(params);
    }
    
    /**
     * 查询问缴费信息类别
     */
    public ResponseResult queryBillCategories() throws Exception {
        // Every request parameter is a constant. The method declares Exception, but only
        // PaymentException and JSONException are turned into a result, and others reach the
        // caller.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("CCB_IBSVersion", "V5"));
        params.add(new BasicNameValuePair("isJsonRequest", "true"));
        params.add(new BasicNameValuePair("isAjaxRequest", "true"));
        params.add(new BasicNameValuePair("SERVLET_NAME", "WCCMainPlatV5"));
        params.add(new BasicNameValuePair("TXCODE", "JF1029"));
        params.add(new BasicNameValuePair("BILL_ITEM", "01010"));
        params.add(new BasicNameValuePair("BILL_TYPE", "070"));
        String response = null;
        ResponseResult result = new ResponseResult();
        try {
            // 使用executeRequest()方法执行请求
            response = executeRequest(params);
            // 使用模型类解析响应
            SubmitInfo info = JsonResponseParser.parseBillType(response);
            result.setSuccess(true);
            result.setData(info);
        } catch (PaymentException e) {
            result.setSuccess(false);
            e.printStackTrace();
        } catch (JSONException e) {
            result.setSuccess(false);
            e.printStackTrace();
            result = ConfigLookup.lookup(response);
        }
        return result;
    }

    /**
     * 查询可选属性
     */
    public PagedResult<OptionalDetail> queryBillPage(OrderInfo orderInfo, PaymentRequest request, City city, int page) throws ServiceException {
        long sequence = System.currentTimeMillis();
        RequestBuilder builder = new RequestBuilder();
        builder.setBaseUrl(TRAN_URL);
        builder.addParam("isJsonRequest", "true");
        builder.addParam("TXCODE", "JFA001");
        builder.addParam("city_code", city.getId());
        builder.addParam("user_id", "");
        // Customer identity fields come from CcbClientProxy's cache; user_id is always sent empty.
        builder.addParam("chanl_cust_no", CcbClientProxy.getCachedValue("USERID"));
        builder.addParam("cert_typ", CcbClientProxy.getCachedValue("CARD_TYPE"));
        builder.addParam("cert_id", CcbClientProxy.getCachedValue("CARD_ID"));
        builder.addParam("cust_name", CcbClientProxy.getCachedValue("USERNAME"));
        builder.addParam("cust_type", "1");
        // bran_no, inou_itm_no and item_no come from getPhone, getOrderId and getAmount;
        // contract_no, remark1 and remark2 come from request extras under bill_name, remark1 and
        // remark2.
        builder.addParam("bran_no", orderInfo.getPhone());
        builder.addParam("inou_itm_no", orderInfo.getOrderId());
        builder.addParam("item_no", orderInfo.getAmount());
        builder.addParam("contract_no", request.getExtras().get("bill_name"));
        builder.addParam("remark1", request.getExtras().get("remark1"));
        builder.addParam("remark2", request.getExtras().get("remark2"));
        builder.addParam("page", page);
        //自定义字段
        builder.addParam("locstr1", sequence);
        // build() yields the URL that parseResponse fetches; the JSON comes back from that fetch.
        String responseJson = builder.build();
        try {
            JSONObject jsonResult = parseResponse(responseJson);
            String flag = jsonResult.getString("flag");
            // flag must have exactly seven characters because the loop below reads positions 0 to
            // 6; any other length is rejected.
            if (flag == null || flag.length() != 7)
                throw new ServiceException("服务响应非法！");
            JSONArray options = jsonResult.getJSONArray("options");
            // An empty options array raises ServiceException instead of giving an empty page; a
            // missing one makes getJSONArray throw JSONException, which is wrapped below.
            if (options == null || options.length() == 0)
                throw new ServiceException("获取数据错误");
            int length = options.length();
            List<OptionalDetail> details = new ArrayList<OptionalDetail>();
            for (int i = 0; i < length; i++) {
                JSONObject opt = options.getJSONObject(i);
                OptionalDetail detail = new OptionalDetail();
                detail.setName(opt.getString("content1"));
                // content2 is read as a number and becomes 0 when missing or not numeric, while
                // content1 is required.
                detail.setAmount(opt.optDouble("content2", 0));
                ArrayList<OptionalDetail.DetailItem> fields = new ArrayList<OptionalDetail.DetailItem>();
                // flag 的每一位标记对应的 title/content 是否显示
                for (int c = 0; c < 7; c++) {
                    // Position c controls the pair titleN/contentN with N = c + 1, so flag
                    // "1010000" yields two items, title1/content1 and title3/content3. Titles come
                    // from the top-level object and contents from each option, and a flagged key
                    // missing from either throws JSONException.
                    if (flag.charAt(c) == '1') {
                        int index = c + 1;
                        OptionalDetail.DetailItem field = new OptionalDetail.DetailItem(jsonResult.getString("title" + index),
                                opt.getString("content" + index));
                        fields.add(field);
                    }
                }
                detail.setItems(fields);
                details.add(detail);
            }
            PagedResult<OptionalDetail> list = new PagedResult<OptionalDetail>();
            list.setItems(details);
            list.setPage(page);
            // total defaults to 0 when absent; page echoes the requested page number.
            list.setTotal(jsonResult.optInt("total", 0));
            return list;
        } catch (JSONException e) {
            Logger.warn(logTag, "", e);
            // Any parse or missing-field error, here or from parseResponse, reaches the caller as
            // ServiceException with the cause attached.
            throw new ServiceException("服务响应非法！", e);
        }
    }

    /**
     * Fetches url, and if the body contains either of two specific codes, calls requestSessionKey
     * and fetches the same URL once more; the second body is used without another check.
     */
    private JSONObject parseResponse(String url) throws ServiceException, JSONException {
        try {
            String responseJson = HttpRequester.fetch(url);
            if (responseJson != null && (responseJson.contains("0060Z1108006")
                    || responseJson.contains("0060Z1108912"))){
                requestSessionKey();
                responseJson = HttpRequester.fetch(url);
            }
            JSONObject jsonResult = new JSONObject(responseJson);
            // Either field alone marks an error; code and message are joined by the platform line
            // separator, so code "E1" and msg "bad" give "E1\nbad" on Android.
            if (jsonResult.has("ErrCode") || jsonResult.has("ErrMsg")) {
                String code = jsonResult.optString("ErrCode");
                String msg = jsonResult.optString("ErrMsg");
                throw new ServiceException(code, String.format("%s%n%s",
                    code, msg), null);
            }
            return jsonResult;
        } catch (PaymentException e) {
            Logger.warn(logTag, "", e);
            throw new ServiceException("您的网络环境不给力，请重试！", e);
        }
    }


    /**
     * Returns null when serviceItem or city is null or lacks a code, id or abbreviation; otherwise
     * it returns a list, which may be empty.
     */
    public List<OrderInfo> queryBills(ServiceItem serviceItem, City city) throws ServiceException {
        //根据缴费项目可查询订单
        List<OrderInfo> orderInfos = null;
        if(serviceItem != null && !TextUtils.isEmpty(serviceItem.getCode())
                && city != null && !TextUtils.isEmpty(city.getId()) && !TextUtils.isEmpty(city.getAbbreviation())) {
            orderInfos = new ArrayList<OrderInfo>();
            //先根据Id 进行查询
            ResponseResult bRes = queryOpunBills(city.getAbbreviation(), city.getId(), serviceItem.getCode());
            String msgCode = null;
            String msgInfo = null;
            boolean privateIdSucc = bRes.isSuccess();
            if(bRes.isSuccess() == false) {
                msgCode = bRes.getErrorCode();
                msgInfo = bRes.getErrorMessage();
            } else if(bRes.getData() != null) {
                orderInfos.addAll((List<OrderInfo>)bRes.getData());
            }
            //再根据编码进行查询
            if(city.getId().equals(city.getAbbreviation()) == false) {
                bRes = queryOpunBills(city.getAbbreviation(), city.getAbbreviation(), serviceItem.getCode());
                // The non-short-circuit OR makes privateIdSucc true if either query succeeded. The
                // saved message is replaced only when something has already succeeded, so when
                // both fail, the first query's error is the one thrown.
                privateIdSucc = bRes.isSuccess() | privateIdSucc;
                if (bRes.isSuccess() == false) {
                    if (privateIdSucc) {
                        msgCode = bRes.getErrorCode();
                        msgInfo = bRes.getErrorMessage();
                    }
                } else {
                    List<OrderInfo> pubOrderInfos = (List<OrderInfo>)bRes.getData();
                    if (pubOrderInfos != null) {
                        for (OrderInfo orderInfo : pubOrderInfos) {
                            orderInfo.setPublic(true);
                        }
                        orderInfos.addAll(pubOrderInfos);
                    }
                }
            }
            // Throws only when every query that ran failed. For example, if the first fails and
            // the second succeeds, the second's public bills are returned without error.
            if(privateIdSucc == false) {
                throw new ServiceException(msgCode, msgInfo, null);
            }
        }
        return orderInfos;
    }
}
