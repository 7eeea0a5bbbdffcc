/*
 * Builds and sends four bill-payment history requests and returns each outcome as a
 * ResponseResult. Two requests go to TRAN_URL and two go to fixed .gsp pages under
 * AppPaths.ccbSettingOne. Each method puts some fields in a NameValuePair list as plain
 * parameters, formats those fields plus its query-specific ones into one query-style string, and
 * passes that string through SafeManager.toSafeString and then CcbParamEncoder.encode to form
 * ccbParam. The URL is fetched with HttpRequester.fetch and parsed by a JsonResponseParser method
 * chosen per query, and every method catches its exceptions itself. getInstance must be called
 * first, because the constructor sets the static appName and secVersion that every request embeds.
 */
package com.vellarex.mobilepayment.ysh.billing;

import android.content.Context;

import CCB.NETBANK.SAFE.SafeManager;
import com.vellarex.mobilepayment.ysh.config.util.JsonResponseParser;
import com.vellarex.mobilepayment.ysh.config.util.ConfigLookup;
import com.vellarex.mobilepayment.ysh.exception.PaymentException;
import com.vellarex.mobilepayment.ysh.model.QueryDetail;
import com.vellarex.mobilepayment.ysh.model.ReceiptDetail;
import com.vellarex.mobilepayment.ysh.model.ResponseResult;
import com.vellarex.mobilepayment.ysh.storage.AppPaths;
import com.vellarex.mobilepayment.ysh.util.AppLogger;
import com.vellarex.mobilepayment.ysh.util.CcbParamEncoder;
import com.vellarex.mobilepayment.ysh.util.HttpRequester;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 账单历史查询服务实现
 * 所有HTTP请求引用util下的HttpRequester实现
 */
public class BillHistoryService extends BaseRequest {
    /**
     * Singleton created on the first getInstance call; this class never resets it.
     */
    private static BillHistoryService instance;
    /**
     * Defaults only: the constructor overwrites both static values with the package name and
     * SafeManager.getVersion(), and every request below reads them.
     */
    protected static String appName = "com.brinolin.main";
    protected static String secVersion = "1.0.0.1";
    
    /**
     * Runs once, through getInstance, so the first caller's Context fixes appName for all later
     * requests.
     */
    private BillHistoryService(Context context) {
        this.context = context;
        appName = context.getPackageName();
        secVersion = SafeManager.getVersion();
        AppLogger.info(logTag, "APP_NAME " + appName + " SEC_VERSION" + secVersion);
    }
    
    /**
     * Synchronized so two concurrent first calls cannot build two instances; after the first call
     * the context argument is ignored.
     */
    public static synchronized BillHistoryService getInstance(Context context) {
        if(instance == null) {
            instance = new BillHistoryService(context);
        }
        return instance;
    }
    
    /**
     * 账单缴费历史查询
     */
    public ResponseResult queryBillHistory(String userNo, String reqTime, String page) {
        // These fields are sent in clear, while PAGE and custNo travel only inside the encoded
        // ccbParam built below.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("CCB_IBSVersion", "V5"));
        params.add(new BasicNameValuePair("SERVLET_NAME", "WCCMainPlatV5"));
        params.add(new BasicNameValuePair("isAjaxRequest", "true"));
        params.add(new BasicNameValuePair("TXCODE", "JF8181"));
        params.add(new BasicNameValuePair("APP_NAME", appName));
        params.add(new BasicNameValuePair("MP_CODE", "01"));
        params.add(new BasicNameValuePair("SEC_VERSION", secVersion));
        params.add(new BasicNameValuePair("SYS_CODE", "0760"));
        params.add(new BasicNameValuePair("reqTime", reqTime));
        // The shared fields are repeated here so they appear both in clear and inside ccbParam.
        // For example appName "a", secVersion "1", reqTime "t", page "2" and userNo "u" give
        // APP_NAME=a&MP_CODE=01&SEC_VERSION=1&SYS_CODE=0760&reqTime=t&PAGE=2&custNo=u.
        String temp = String.format("APP_NAME=%s&MP_CODE=%s&SEC_VERSION=%s&SYS_CODE=%s&reqTime=%s&PAGE=%s&custNo=%s"
    		,appName, "01", secVersion, "0760", reqTime, page, userNo);
        AppLogger.debug(logTag, "today mds:" + temp);
        // getBytes uses the platform default charset; the result of SafeManager.toSafeString is
        // then run through CcbParamEncoder.encode before being added as ccbParam.
        temp = SafeManager.toSafeString(temp.getBytes());
        temp = CcbParamEncoder.encode(temp);
        params.add(new BasicNameValuePair("ccbParam", temp));
        String url = TRAN_URL + buildQuery(params);
        ResponseResult result = new ResponseResult();
        // Declared outside the try so the JSONException branch can pass the raw body to
        // ConfigLookup.lookup.
        String response = null;
        try {
        	response = HttpRequester.fetch(url);
        	List items = JsonResponseParser.parseSimpleRecords(response);
        	result.setSuccess(true);
        	result.setData(items);
        } catch (PaymentException e) {
        	result.setSuccess(false);
            e.printStackTrace();
        } catch (JSONException e){
        	result.setSuccess(false);
        	e.printStackTrace();
        	// Replaces the whole result, so the setSuccess(false) above is discarded and the
        	// caller gets whatever ConfigLookup builds from the response text.
        	result = ConfigLookup.lookup(response);
        }catch(Exception e) {
        	result.setSuccess(false);
        	e.printStackTrace();
        }
        return result;
    }

    /**
     * 查询账单查询
     * */
    public ResponseResult queryBillHistoryPage(String month, String userNo, String reqTime) {
        // Unlike queryBillHistory, this request has no TXCODE or servlet fields and goes to a
        // fixed .gsp path; selectMonth and custNo are sent only inside ccbParam.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("reqTime", reqTime));
        params.add(new BasicNameValuePair("SYS_CODE", "0760"));
        params.add(new BasicNameValuePair("MP_CODE", "01"));
        params.add(new BasicNameValuePair("APP_NAME", appName));
        params.add(new BasicNameValuePair("SEC_VERSION", secVersion));
        String temp = String.format("selectMonth=%s&custNo=%s&reqTime=%s&SYS_CODE=%s&MP_CODE=%s&APP_NAME=%s&SEC_VERSION=%s"
        		,month, userNo, reqTime, "0760", "01"
                ,appName, secVersion);
        AppLogger.debug(logTag, "history mds:" + temp);
        temp = SafeManager.toSafeString(temp.getBytes());
        temp = CcbParamEncoder.encode(temp);
        params.add(new BasicNameValuePair("ccbParam", temp));
        String url = AppPaths.ccbSettingOne + "/webtran/getBillPayInfEBSPageMobile.gsp";
        url += buildQuery(params);
        ResponseResult result = new ResponseResult();
        String response = null;
        try {
            response = HttpRequester.fetch(url);
            List items = JsonResponseParser.parseRecords(response);
            result.setSuccess(true);
            result.setData(items);
        } catch (JSONException e){
            result.setSuccess(false);
            e.printStackTrace();
            result = ConfigLookup.lookup(response);
        }catch(Exception e) {
            result.setSuccess(false);
            result.setErrorMessage(e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 本月查询->详细信息
     * */
    public ResponseResult queryTodayDetail(String userNo, String param1, String reqTime) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("CCB_IBSVersion", "V5"));
        params.add(new BasicNameValuePair("SERVLET_NAME", "WCCMainPlatV5"));
        params.add(new BasicNameValuePair("isAjaxRequest", "true"));
        params.add(new BasicNameValuePair("TXCODE", "JF8182"));
        params.add(new BasicNameValuePair("APP_NAME", appName));
        params.add(new BasicNameValuePair("MP_CODE", "01"));
        params.add(new BasicNameValuePair("SEC_VERSION", secVersion));
        params.add(new BasicNameValuePair("SYS_CODE", "0760"));
        params.add(new BasicNameValuePair("reqTime", reqTime));
        // param1 is embedded unchanged as CTPPARAM inside ccbParam; apart from that key and TXCODE
        // JF8182, the request matches queryBillHistory's.
        String temp = String.format("APP_NAME=%s&MP_CODE=%s&SEC_VERSION=%s&SYS_CODE=%s&reqTime=%s&custNo=%s&CTPPARAM=%s"
    		,appName, "01", secVersion, "0760", reqTime, userNo, param1);
        AppLogger.debug(logTag, "today detail mds:" + temp);
        temp = SafeManager.toSafeString(temp.getBytes());
        temp = CcbParamEncoder.encode(temp);
        params.add(new BasicNameValuePair("ccbParam", temp));
        String url = TRAN_URL + buildQuery(params);
        ResponseResult result = new ResponseResult();
        String response = null;
        try {
            response = HttpRequester.fetch(url);
            // The body is parsed into a single QueryDetail rather than a list.
            QueryDetail info = JsonResponseParser.parseRecordSummary(response);
            result.setSuccess(true);
            result.setData(info);
        } catch (PaymentException e) {
            result.setSuccess(false);
            e.printStackTrace();
        } catch (JSONException e){
            result.setSuccess(false);
            e.printStackTrace();
            result = ConfigLookup.lookup(response);
        }catch(Exception e) {
            result.setSuccess(false);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 历史查询->详细信息
     * */
    public ResponseResult queryHistoryDetail(String month, String code, String userNo, String opunCod, String reqTime) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("reqTime", reqTime));
        params.add(new BasicNameValuePair("SYS_CODE", "0760"));
        params.add(new BasicNameValuePair("MP_CODE", "01"));
        params.add(new BasicNameValuePair("APP_NAME", appName));
        params.add(new BasicNameValuePair("SEC_VERSION", secVersion));
        // month, code and opunCod are sent as currentMonth, flowNO and isBh, and these keys exist
        // only inside the encoded ccbParam.
        String temp = String.format("currentMonth=%s&flowNO=%s&custNo=%s&isBh=%s&reqTime=%s&SYS_CODE=%s&MP_CODE=%s&APP_NAME=%s&SEC_VERSION=%s"
        		,month, code, userNo, opunCod, reqTime, "0760", "01"
                ,appName, secVersion);
        AppLogger.debug(logTag, "history detail mds:" + temp);
        temp = SafeManager.toSafeString(temp.getBytes());
        temp = CcbParamEncoder.encode(temp);
        params.add(new BasicNameValuePair("ccbParam", temp));
        String url = AppPaths.ccbSettingOne + "/webtran/getBillPayInfEBSInfoMobile.gsp";
        url += buildQuery(params);
        ResponseResult result = new ResponseResult();
        String response = null;
        try {
            response = HttpRequester.fetch(url);
            ReceiptDetail info = JsonResponseParser.parseRecordDetail(response);
            result.setSuccess(true);
            result.setData(info);
        } catch (JSONException e){
            result.setSuccess(false);
            e.printStackTrace();
            result = ConfigLookup.lookup(response);
        }catch(Exception e) {
            result.setSuccess(false);
            result.setErrorMessage(e.getMessage());
            e.printStackTrace();
        }
        return result;
    }
}
