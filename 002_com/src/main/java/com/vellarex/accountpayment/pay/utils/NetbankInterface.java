/*
 * Sends the payment flow's bank transactions over HTTP and stores each parsed reply in a static
 * result field. There are three paths. The A26xxx calls add the common parameters and go through
 * sendEbsRequest, which signs and timestamps them with buildSecureParams and sends a GET. The NY,
 * NE and NYX calls are rendered to JSON by buildMbsJson and posted by sendMbsRequest or its
 * DataDic variant. AC0015, AC0017, A26208 and A26236 use addCommonParamsMain and sendPostRequest,
 * which packs every parameter into one encrypted value. All paths share static state: the headers
 * map, txFlag, txCode, timeOffset and serverTime, extraResult and the result models. extraResult
 * must be assigned before any call that reads it, and the handler receives 0 after EBS or
 * main-platform replies and 1 after MBS replies.
 */
package com.vellarex.accountpayment.pay.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.symetor.common.listener.NetworkConfig;
import com.symetor.common.log.Logger;
import com.symetor.common.http.HttpRequest;
import com.symetor.common.http.HttpResult;
import com.symetor.common.http.RequestType;
import com.symetor.common.plugin.VerifyPluginRegistry;
import com.symetor.common.safe.SafeHelper;
import com.solvodor.business.life.payment.base.BaseRequest;
import com.solvodor.business.life.payment.message.CcbRequest;
import com.solvodor.business.life.payment.message.JsonBean.ResponseParser;
import com.solvodor.business.life.payment.request.PaymentRequest;
import com.solvodor.framework.client.ClientProxy;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.exception.BusinessException;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.vellarex.accountpayment.pay.exception.PaymentException;
import com.vellarex.accountpayment.pay.json.JsonResponseParser;
import com.vellarex.mobilepayment.ysh.storage.AppPaths;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public class NetbankInterface {
   /**
    * TXFLAG of the last A26100 variant that ran. requestA26209 and requestA26208 send this value
    * as their own TXFLAG, so those calls must follow an A26100 call; before one, they send null.
    */
   public static String txFlag;
   /**
    * Transaction code of the last MBS message. buildMbsJson sets it, and the MBS senders read it
    * to choose the whitelist branch and the mapped host. Another build between a build and its
    * send changes which code the send uses.
    */
   public static String txCode;
   /**
    * Stays null until syncServerTime runs, and several entry points use that null test to sync
    * lazily. The value it holds is the same local-minus-server offset as timeOffset, not a server
    * clock reading.
    */
   public static AtomicLong serverTime = null;
   /**
    * Local clock minus server clock, in milliseconds. buildSecureParams subtracts it to produce
    * TRAN_TIME, and it stays 0 until the first sync.
    */
   public static long timeOffset;
   /**
    * Each result field below holds the last reply parsed for its transaction. The next call of
    * that kind overwrites it, with null if the parser returned null.
    */
   public static NetBankResult.A26100Model payResult;
   public static NetBankResult.A26203Model queryResult;
   public static NetBankResult.A26333Model smsResult;
   public static NetBankResult.A26209Model signResult;
   public static NetBankResult.A26210Model bindResult;
   public static NetBankResult.A26336Model cancelResult;
   public static NetBankResult.A26335Model smsSubmitResult;
   /**
    * Filled by requestA26332. requestA26100Five reads its pubKey and referer when PH_MER_FLAG is
    * "1", so that case needs a successful A26332 call first.
    */
   public static NetBankResult.A26332Model merchantResult;
   public static NetBankResult.A26308Model agreementResult;
   public static NetBankResult.A26306Model signInResult;
   public static NetBankResult.AC0015Model accountResult;
   public static NetBankResult.TransactionResult accountInfoResult;
   public static NetBankResult.TxStatusModel bindSmsResult;
   /**
    * Posted 0 after EBS and main-platform replies and 1 after MBS replies. It runs on the main
    * looper, so the messages are handled on the UI thread whatever thread sent the request.
    */
   public static Handler handler;
   /**
    * One header map is shared by every EBS, main-platform and raw request. Callers may change
    * Referer, and the senders set it back to the default after each request.
    */
   private static final HashMap<String, String> headers;
   private static final String baseUrl;
   /**
    * Error codes that sendCheckedRequest raises as a BusinessException with code "701" instead of
    * a plain FrameworkException.
    */
   private static final List<String> errorCodes;
   /**
    * Device and version data that addCommonParams, buildSecureParams and the MBS senders
    * dereference. It is never assigned in this class, so it must be set elsewhere before the first
    * request.
    */
   public static NetBankResult.DeviceInfo extraResult;
   private static final String clientPlatUrl;
   private static final String mainPlatUrl;
   private static final String b2cUrl;
   private static final String fakUrl;
   private static final String mainPlatPostUrl;
   private static final String newUiUrl;
   /**
    * Provides the MBS user-agent, token and user-info headers added by both MBS senders.
    */
   public static NetBankResult.MbsRequestHeader userSession;

   static {
      // Runs once at class load, so URLs derived from AppPaths here do not pick up later changes
      // to those paths.
      handler = new SessionMessageHandler(Looper.getMainLooper());
      userSession = new NetBankResult.MbsRequestHeader();
      headers = new HashMap<>(6);
      baseUrl = AppPaths.ebankBaseUrl;
      errorCodes = Arrays.asList("0130Z1108006", "0130Z1108007", "0130Z1108912");
      // mainPlatUrl and mainPlatPostUrl resolve to the same path. Requests in this class go to
      // clientPlatUrl, mainPlatPostUrl, b2cUrl, fakUrl or newUiUrl, or they build the
      // main-platform path inline.
      clientPlatUrl = baseUrl + "/app/CCBMobileClientPlat";
      mainPlatUrl = baseUrl + "/app/MobileClientMainPlat";
      b2cUrl = baseUrl + "/app/B2CMainB1L1";
      fakUrl = baseUrl + "/app/V5/CN/STY2/FAK0000.jsp";
      mainPlatPostUrl = baseUrl + "/app/MobileClientMainPlat";
      newUiUrl = AppPaths.mbsBaseUrl + "/cmccb/servlet/ccbNewUIClient";
      // Default headers for the GET and POST paths. The Referer set here is the value every sender
      // restores after a request.
      headers.put("user-agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; SLCC2; .NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; Media Center PC 6.0; InfoPath.2)");
      headers.put("accept", "image/jpeg, application/x-ms-application, image/gif, application/xaml+xml, image/pjpeg, application/x-ms-xbap, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
      headers.put("Proxy-Connection", "Keep_Alive");
      headers.put("Accept-Language", "zh-cn,zh;q=0.5");
      headers.put("Accept-Encoding", "gzip, deflate");
      headers.put("Referer", "http://www.symetor.com/cn");
   }

   /**
    * Fetches A26001 synchronously and derives the clock offset that signed requests need. It does
    * not check the response code, so a failed call surfaces as a parse error or a
    * NumberFormatException from parseLong on curTime.
    */
   public static void syncServerTime(Context context) {
      HashMap<String, String> params = new HashMap<>();
      addCommonParams(params);
      params.put("TXCODE", "A26001");
      HttpRequest request = new HttpRequest(true, context);
      request.setHeaders(headers);
      request.setParams(params);
      request.setUrl(clientPlatUrl);
      request.setMethod("GET");
      HttpResult result = request.execute(RequestType.STANDARD);
      String body = result.getBody();
      NetBankResult.PlainResultModel timeResult = JsonResponseParser.parseTimeResult(body);
      Logger.debug("NetbankInterface requestA26001 cur_time = " + body);
      // curTime is read as epoch milliseconds. For example, local 1,000,500 and server 1,000,000
      // give timeOffset 500, and a later TRAN_TIME is then local now minus 500 plus 2000.
      timeOffset = System.currentTimeMillis() - Long.parseLong(timeResult.curTime);
      // Storing the offset makes serverTime non-null, which stops the lazy sync calls from running
      // again.
      serverTime = new AtomicLong(timeOffset);
   }

   /**
    * Sends A26100 with a caller-chosen TXFLAG. The MAC is computed over a fixed field string and
    * sent next to the same values, so the server can recompute and compare it.
    */
   public static NetBankResult.A26100Model requestA26100(Context context, String flowno, String netUserId, String accName, String accNo, String busnFlag, String billCode, String funcCode, String contractNo, String countCode, String payCount, String fee, String curCode, String levyType, String detail, String remark1, String remark2, String remark3, String remark4, String inouItmNo, String branchId, String recvAccn, String payment, String backUrl, String txFlagValue) {
      HashMap<String, String> params = new HashMap<>();
      addCommonParams(params);
      // Substituted before the MAC is built, so the MAC source and NETUSER_ID carry the same "non"
      // value.
      if(TextUtils.isEmpty(netUserId)) {
         netUserId = "non";
      }

      // Encrypted once and reused for both the MAC source and CONTRACT_NO, so the two always
      // match.
      String encryptedContract = (new AAPayAdapter()).encrypt(contractNo);
      // The placeholders are literal text swapped by String.replace, not format specifiers. Any
      // null among busnFlag, billCode, funcCode, payment or txFlagValue makes replace throw a
      // NullPointerException.
      String mac = TextHelper.formatText("NETUSER_ID={%1$s}&BUSN_FLAG={%2$s}&BILL_CODE={%3$s}&FUNC_CODE={%4$s}&CONTRACT_NO={%5$s}&PAYMENT={%6$s}&TXCODE=A26100&TXFLAG={%7$s}&PUB32=2bc1f3a2b00da8f6025823e9020111".replace("{%1$s}", netUserId).replace("{%2$s}", busnFlag).replace("{%3$s}", billCode).replace("{%4$s}", funcCode).replace("{%5$s}", encryptedContract).replace("{%6$s}", payment).replace("{%7$s}", txFlagValue));
      // Resets Referer before sending, in case an earlier requestA26100Five left a merchant
      // referer in the shared map.
      headers.put("Referer", "http://www.symetor.com/cn");
      params.put("FLOWNO", flowno);
      params.put("NETUSER_ID", netUserId);
      params.put("ACCNAME", accName);
      params.put("OUT_ACCNO", accNo);
      params.put("BUSN_FLAG", busnFlag);
      params.put("BILL_CODE", billCode);
      params.put("FUNC_CODE", funcCode);
      params.put("CONTRACT_NO", encryptedContract);
      params.put("COUNTCODE", countCode);
      params.put("PAY_COUNT", payCount);
      params.put("FEE", fee);
      params.put("CURCODE", curCode);
      params.put("LEVYTYPE", levyType);
      params.put("DETAIL", detail);
      params.put("REMARK1", remark1);
      params.put("REMARK2", remark2);
      params.put("REMARK3", remark3);
      params.put("REMARK4", remark4);
      params.put("TXCODE", "A26100");
      params.put("TXFLAG", txFlagValue);
      params.put("MAC", mac);
      params.put("INOU_ITM_NO", inouItmNo);
      params.put("BRANCHID", branchId);
      params.put("RECV_ACCN", recvAccn);
      params.put("PAYMENT", payment);
      params.put("VIEW_FLAG", "2");
      params.put("URL_FORBACK", backUrl);
      // Recorded for the later A26209 and A26208 calls, which send this flag.
      txFlag = txFlagValue;
      String response = sendEbsRequest(context, params);
      payResult = JsonResponseParser.parseSignResult(response);
      if(payResult != null) {
         Logger.debug("NetbankInterface A26100 " + payResult.toString());
         Logger.debug("NetbankInterface TXFLAG " + txFlag);
      }

      return payResult;
   }

   /**
    * TXFLAG "B" version of A26100. The fee and income-item values in both the MAC and the
    * parameters are fixed at "0.00" and "01006", whatever the caller passes for fee and inouItmNo.
    */
   public static NetBankResult.A26100Model requestA26100B(Context context, String flowno, String netUserId, String accName, String accNo, String busnFlag, String billCode, String funcCode, String contractNo, String countCode, String payCount, String fee, String curCode, String levyType, String detail, String remark1, String remark2, String remark3, String remark4, String inouItmNo, String branchId, String recvAccn, String payment, String backUrl) {
      HashMap<String, String> params = new HashMap<>();
      addCommonParams(params);
      if(TextUtils.isEmpty(netUserId)) {
         netUserId = "non";
      }

      String encryptedContract = (new AAPayAdapter()).encrypt(contractNo);
      // The field order differs from requestA26100, and BUSN_FLAG is left out of the MAC here.
      // Changing the order changes the MAC the server recomputes.
      String macSource = "NETUSER_ID={%1$s}&CONTRACT_NO={%5$s}&PAYMENT={%6$s}&FEE={%7$s}&TXCODE=A26100&TXFLAG=B&FUNC_CODE={%4$s}&BILL_CODE={%3$s}&INOU_ITM_NO={%8$s}&PUB32=2bc1f3a2b00da8f6025823e9020111".replace("{%1$s}", netUserId).replace("{%3$s}", billCode).replace("{%4$s}", funcCode).replace("{%5$s}", encryptedContract).replace("{%6$s}", payment).replace("{%7$s}", "0.00").replace("{%8$s}", "01006");
      Logger.debug("NetbankInterface primitive " + macSource);
      String mac = TextHelper.formatText(macSource);
      headers.put("Referer", "http://www.symetor.com/cn");
      params.put("FLOWNO", flowno);
      params.put("NETUSER_ID", netUserId);
      params.put("ACCNAME", accName);
      params.put("OUT_ACCNO", accNo);
      params.put("BUSN_FLAG", busnFlag);
      params.put("BILL_CODE", billCode);
      params.put("FUNC_CODE", funcCode);
      params.put("CONTRACT_NO", encryptedContract);
      params.put("COUNTCODE", countCode);
      params.put("PAY_COUNT", payCount);
      // Must stay equal to the "0.00" placed in the MAC source, or the MAC would not match.
      params.put("FEE", "0.00");
      params.put("CURCODE", curCode);
      params.put("LEVYTYPE", levyType);
      params.put("DETAIL", detail);
      params.put("REMARK1", remark1);
      params.put("REMARK2", remark2);
      params.put("REMARK3", remark3);
      params.put("REMARK4", remark4);
      params.put("TXCODE", "A26100");
      params.put("TXFLAG", "B");
      params.put("MAC", mac);
      // Same constant as the MAC source, for the same reason.
      params.put("INOU_ITM_NO", "01006");
      params.put("BRANCHID", branchId);
      params.put("RECV_ACCN", recvAccn);
      params.put("PAYMENT", payment);
      params.put("VIEW_FLAG", "2");
      params.put("URL_FORBACK", backUrl);
      txFlag = "B";
      String response = sendEbsRequest(context, params);
      payResult = JsonResponseParser.parseSignResult(response);
      if(payResult != null) {
         Logger.debug("NetbankInterface A26100 " + payResult.toString());
         Logger.debug("NetbankInterface TXFLAG " + txFlag);
      }

      return payResult;
   }

   /**
    * TXFLAG "G" version of A26100. The MAC covers the user id, the payment, a fixed fee and the
    * encrypted CCBPARAM value, and not the contract. This call sends no FLOWNO, VIEW_FLAG or
    * callback URL.
    */
   public static NetBankResult.A26100Model requestA26100G(Context context, String netUserId, String contractNum, String payment, String payCount, String countCode, String flowno, String funcCode, String billCode, String inouItmNo, String paramData, String levyType, String branchId, String remark1, String remark2, String acctName, String accNo) {
      HashMap<String, String> params = new HashMap<>();
      addCommonParams(params);
      if(TextUtils.isEmpty(netUserId)) {
         netUserId = "non";
      }

      AAPayAdapter adapter = new AAPayAdapter();
      String encryptedContract = adapter.encrypt(contractNum);
      Logger.debug("CCBPARAM----" + paramData);
      // The same encrypted string goes into the MAC source and into CCBPARAM, so both sides see
      // identical text.
      String encryptedParam = adapter.encrypt(paramData);
      String macSource = "NETUSER_ID={%1$s}&PAYMENT={%2$s}&FEE={%3$s}&CCBPARAM={%4$s}&PUB32=2bc1f3a2b00da8f6025823e9020111".replace("{%1$s}", netUserId).replace("{%2$s}", payment).replace("{%3$s}", "0.00").replace("{%4$s}", encryptedParam);
      Logger.debug("NetbankInterface primitive " + macSource);
      String mac = TextHelper.formatText(macSource);
      headers.put("Referer", "http://www.symetor.com/cn");
      params.put("NETUSER_ID", netUserId);
      params.put("CONTRACT_NO", encryptedContract);
      params.put("PAYMENT", payment);
      params.put("FEE", "0.00");
      params.put("TXCODE", "A26100");
      params.put("TXFLAG", "G");
      params.put("FUNC_CODE", funcCode);
      params.put("BILL_CODE", billCode);
      params.put("INOU_ITM_NO", inouItmNo);
      params.put("CCBPARAM", encryptedParam);
      params.put("MAC", mac);
      params.put("LEVYTYPE", levyType);
      params.put("BRANCHID", branchId);
      params.put("REMARK1", remark1);
      params.put("REMARK2", remark2);
      params.put("ACCNAME", acctName);
      params.put("OUT_ACCNO", accNo);
      txFlag = "G";
      String response = sendEbsRequest(context, params);
      payResult = JsonResponseParser.parseSignResult(response);
      if(payResult != null) {
         Logger.debug("NetbankInterface A26100 " + payResult.toString());
         Logger.debug("NetbankInterface TXFLAG " + txFlag);
      }

      return payResult;
   }

   /**
    * TXFLAG "5" merchant version of A26100. PH_MER_FLAG decides which key goes into the MAC's PUB
    * field and which Referer the request carries.
    */
   public static NetBankResult.A26100Model requestA26100Five(Context context, String flowno, String netUserId, String curCode, String levyType, String pfCreditId, String remark1, String remark2, String inouItmNo, String branchId, String payment, String clientIp, String merchantId, String orderId, String posId, String regInfo, String proInfo, String phMerFlag) {
      HashMap<String, String> params = new HashMap<>();
      addCommonParams(params);
      AAPayAdapter adapter = new AAPayAdapter();
      if(TextUtils.isEmpty(netUserId)) {
         netUserId = "non";
      }

      // Both values are encrypted before the MAC is built, and the encrypted forms appear in both
      // the MAC and the parameters.
      String encryptedProInfo = adapter.encrypt(proInfo);
      String encryptedRegInfo = adapter.encrypt(regInfo);
      String pubKey;
      // For example, phMerFlag "1" takes the key and referer from the last A26332 reply, while
      // null, "" or "0" use the built-in key and the default Referer.
      if(!TextUtils.isEmpty(phMerFlag) && phMerFlag.equals("1")) {
         pubKey = merchantResult.pubKey;
         // This Referer applies to the next send only, because sendEbsRequest restores the default
         // afterwards.
         headers.put("Referer", merchantResult.referer);
      } else {
         pubKey = "e4653985eceb9714b69c672d020111";
         headers.put("Referer", "http://www.symetor.com/cn");
      }

      // CURCODE is fixed at "01" inside the MAC, while CURCODE in the parameters is the caller's
      // curCode. clientIp, merchantId, posId and orderId must be non-null for replace.
      String mac = TextHelper.formatText("NETUSER_ID={%1$s}&MERCHANTID={%2$s}&POSID={%3$s}&ORDERID={%4$s}&PAYMENT={%5$s}&CURCODE=01&TXCODE=A26100&TXFLAG=5&PUB={%6$s}&CLIENTIP={%7$s}&REGINFO={%8$s}&PROINFO={%9$s}".replace("{%1$s}", netUserId).replace("{%2$s}", merchantId).replace("{%3$s}", posId).replace("{%4$s}", orderId).replace("{%5$s}", payment).replace("{%6$s}", pubKey).replace("{%7$s}", clientIp).replace("{%8$s}", encryptedRegInfo).replace("{%9$s}", encryptedProInfo));
      params.put("FLOWNO", flowno);
      params.put("NETUSER_ID", netUserId);
      params.put("CURCODE", curCode);
      params.put("LEVYTYPE", levyType);
      params.put("REMARK1", remark1);
      params.put("REMARK2", remark2);
      params.put("TXCODE", "A26100");
      params.put("TXFLAG", "5");
      params.put("MAC", mac);
      params.put("INOU_ITM_NO", inouItmNo);
      params.put("BRANCHID", branchId);
      params.put("PAYMENT", payment);
      params.put("CLIENTIP", clientIp);
      params.put("MERCHANTID", merchantId);
      params.put("ORDERID", orderId);
      params.put("POSID", posId);
      params.put("PROINFO", encryptedProInfo);
      params.put("REGINFO", encryptedRegInfo);
      params.put("PH_MER_FLAG", phMerFlag);
      txFlag = "5";
      String response = sendEbsRequest(context, params);
      payResult = JsonResponseParser.parseSignResult(response);
      if(payResult != null) {
         Logger.debug("NetbankInterface A26100 " + payResult.toString());
         Logger.debug("NetbankInterface TXFLAG " + txFlag);
      }

      return payResult;
   }

   /**
    * Sends A26306 with TXFLAG fixed at "B" and no MAC. CVV and EXPIRE are added only when
    * cvv2Exist is true, and a mismatched account type adds the mobile, name and page-derived
    * values. The reply is parsed into signInResult.
    */
   public static NetBankResult.A26306Model requestA26306(Context context, String account, String acctType, String branchCode, String netSignData, String certId, String certType, String contractNo, String custNm, String flowNo, String billCode, String inouItmNo, String funcCode, String levyType, String payment, String fee, String evtTraceId, String idArr, String irrAmtArr, String irrBhvArr, String irrIdArr, String irrPlcArr, String irrScorArr, String irrTmArr, String lateArr, String pblAmtArr, String signBranch, String smsCode, String signBran, boolean accountTypeMatches, String mobile, String custName, String accType, String netUserId, boolean cvv2Exist, String cvv, String expire) {
      HashMap<String, String> params = new HashMap<>();
      addCommonParams(params);
      params.put("ACCOUNT", account);
      params.put("ACCT_TYPE", acctType);
      params.put("BRANCHCODE", branchCode);
      params.put("CCBNETSIGNDATA", netSignData);
      params.put("CERT_ID", certId);
      params.put("CERT_TYP", certType);
      params.put("CONTRACT_NO", contractNo);
      params.put("CUST_NM", custNm);
      params.put("FLOWNO", flowNo);
      params.put("BILL_CODE", billCode);
      params.put("INOU_ITM_NO", inouItmNo);
      params.put("FUNC_CODE", funcCode);
      params.put("LEVYTYPE", levyType);
      if(cvv2Exist) {
         params.put("CVV", cvv);
         params.put("EXPIRE", expire);
      }

      if(!accountTypeMatches) {
         // Issues a separate synchronous GET first, because the PayParams values read on the next
         // lines come from that page. If apiVersion is still null after the page call, trim
         // throws.
         requestA26000Page(context, accType);
         params.put("MOBILE", mobile);
         params.put("Z", PayParams.apiBaseUrl);
         params.put("CUST_NAME", custName);
         params.put("CCB_PWD_MAP_GIGEST", PayParams.apiVersion.trim());
      }

      params.put("NETUSER_ID", netUserId);
      params.put("PAYMENT", payment);
      params.put("FEE", fee);
      params.put("EVT_TRACE_ID", evtTraceId);
      params.put("IDARR", idArr);
      params.put("IRR_AMTARR", irrAmtArr);
      params.put("IRR_BHVARR", irrBhvArr);
      params.put("IRR_IDARR", irrIdArr);
      params.put("IRR_PLCARR", irrPlcArr);
      params.put("IRR_SCORARR", irrScorArr);
      params.put("IRR_TMARR", irrTmArr);
      params.put("LATEARR", lateArr);
      params.put("PBL_AMTARR", pblAmtArr);
      params.put("TXFLAG", "B");
      params.put("SIGN_BRANCH", signBranch);
      params.put("SMSCODE", smsCode);
      params.put("SMS_FLAG", "A26333");
      params.put("TXCODE", "A26306");
      params.put("SIGN_BRAN", signBran);
      params.put("VIEW_FLAG", "2");
      String response = sendEbsRequest(context, params);
      signInResult = JsonResponseParser.parseNoticeResult(response);
      return signInResult;
   }

   /**
    * Builds A26100 from a PaymentRequest by reflection and syncs the clock first if that has never
    * happened.
    */
   public static NetBankResult.A26100Model requestA26100FromPayment(PaymentRequest param) {
      if(serverTime == null) {
         syncServerTime(AppContext.getInstance().getContext());
      }

      HashMap<String, String> params = new HashMap<>();
      addCommonParams(params);
      params.put("TXCODE", "A26100");
      params.put("VIEW_FLAG", "2");
      params.put("URL_FORBACK", "");
      params.put("CLIENTIP", "");
      // getFields returns the public fields only, inherited ones included. Each non-null String
      // field becomes a parameter named exactly after the field.
      Field[] fields = PaymentRequest.class.getFields();
      if(fields != null && fields.length > 0) {
         for(Field field : fields) {
            try {
               Object value = field.get(param);
               if(value != null && value instanceof String) {
                  // Reflected fields are put after the fixed entries, so a public field named
                  // TXCODE, VIEW_FLAG, URL_FORBACK or CLIENTIP replaces that fixed value.
                  params.put(field.getName(), (String)value);
               }
            } catch (Exception e) {
               com.solvodor.framework.util.Logger.warn("NetbankInterface", "Failed to get parameter [" + field.getName() + "]", e);
            }
         }
      }

      String response = sendEbsRequest(AppContext.getInstance().getContext(), params);
      payResult = JsonResponseParser.parseSignResult(response);
      if(payResult != null) {
         Logger.debug("NetbankInterface A26100 " + payResult.toString());
      }

      return payResult;
   }

   /**
    * Sends A26203. On a parsed reply it copies the requested payment into the result's amount
    * fields, so readers find it under any of those names.
    */
   public static NetBankResult.A26203Model requestA26203(Context context, String account, String merBranch, String billItem, String payment, String curCode, String billCode, String txFlagValue, String merchantId, String orderId, String confirmPwd, String branchId, String phMerFlag) {
      HashMap<String, String> params = new HashMap<>();
      addCommonParams(params);
      params.put("ACCOUNT", account);
      params.put("MERBRANCH", merBranch);
      params.put("BILL_ITEM", billItem);
      params.put("PAYMENT", payment);
      params.put("CURCODE", curCode);
      params.put("BILL_CODE", billCode);
      params.put("TXFLAG", txFlagValue);
      params.put("MERCHANTID", merchantId);
      params.put("ORDERID", orderId);
      params.put("PT_CONFIRM_PWD", confirmPwd);
      params.put("BRANCHID", branchId);
      params.put("PH_MER_FLAG", phMerFlag);
      params.put("TXCODE", "A26203");
      String response = sendEbsRequest(context, params);
      queryResult = JsonResponseParser.parseAccountOpenResult(response);
      if(queryResult != null) {
         queryResult.payment = payment;
         // 支付金额的各个读取名称
         queryResult.amount = payment;
         queryResult.payAmount = payment;
         queryResult.bankType = payment;
         Logger.debug("NetbankInterface A26203 : " + queryResult.toString());
      }

      return queryResult;
   }

   /**
    * Sends A26203 from a request object. It throws the network-failure FrameworkException when
    * sendEbsRequest yields null, which happens when decoding the body fails.
    */
   public static NetBankResult.A26203Model requestA26203FromRequest(com.solvodor.business.life.payment.message.PaymentRequest param) throws FrameworkException {
      if(serverTime == null) {
         syncServerTime(AppContext.getInstance().getContext());
      }

      HashMap<String, String> params = param.toParams();
      // The common parameters are added after toParams, so they replace any same-named keys the
      // request object produced.
      addCommonParams(params);
      String response = sendEbsRequest(AppContext.getInstance().getContext(), params);
      if(response == null) {
         throw new FrameworkException("您的网络环境不给力，请重试！");
      } else {
         queryResult = JsonResponseParser.parseAccountOpenResult(response);
         if(queryResult != null) {
            queryResult.payment = param.PAYMENT;
            queryResult.amount = param.PAYMENT;
            queryResult.payAmount = param.PAYMENT;
            queryResult.bankType = param.PAYMENT;
            Logger.debug("NetbankInterface A26203 : " + queryResult.toString());
         }

         return queryResult;
      }
   }

   /**
    * Sends A26333 with FLAG "3", with the account, amount and phone data. The parsed reply is kept
    * in smsResult.
    */
   public static NetBankResult.A26333Model requestA26333(Context context, String acctNo, String amount, String subMobile, String netSignData, String phFlag, String czMobile) {
      HashMap<String, String> params = new HashMap<>();
      addCommonParams(params);
      params.put("FLAG", "3");
      params.put("TXCODE", "A26333");
      params.put("ACCT_NO", acctNo);
      params.put("AMOUNT", amount);
      params.put("SUBMOBILE", subMobile);
      params.put("CCBNETSIGNDATA", netSignData);
      params.put("PHFLAG", phFlag);
      params.put("CZMOBILE", czMobile);
      String response = sendEbsRequest(context, params);
      smsResult = JsonResponseParser.parseMobileSignResult(response);
      if(smsResult != null) {
         Logger.debug("NetbankInterface A26333 : " + smsResult.toString());
      }

      return smsResult;
   }

   /**
    * Sends a CcbRequest in the encrypted envelope over GET in GBK. It needs a net-bank login and
    * fills three session fields from NetworkConfig first. On success it returns null, because the
    * body is only checked for SUCCESS.
    */
   public static String send(CcbRequest param) throws FrameworkException {
      SsoController.getInstance().requireNetBankLogin();
      param.BRANCHID = NetworkConfig.getParams().get("BRANCHID");
      param.SKEY = NetworkConfig.getParams().get("EBANK_SKEY");
      param.USERID = NetworkConfig.getParams().get("USERID");
      HashMap params = param.toParams();
      StringBuilder builder = new StringBuilder();
      Iterator iterator = params.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         if(builder.length() > 0) {
            builder.append("&");
         }

         // Pairs are joined in HashMap iteration order with no URL-encoding. A value containing
         // '&' or '=' therefore changes how the joined string splits.
         builder.append((String)entry.getKey()).append("=").append((String)entry.getValue());
      }

      // The map from toParams is emptied and reused. From here on it holds only the five envelope
      // fields, with the joined request inside ccbParam.
      params.clear();
      params.put("APP_NAME", "com.brinolin.main");
      params.put("MP_CODE", "01");
      params.put("SEC_VERSION", SafeHelper.getSafeToken());
      params.put("SYS_CODE", "0760");
      params.put("ccbParam", SafeHelper.encrypt(builder.toString()));
      HttpRequest request = new HttpRequest(true, AppContext.getInstance().getContext());
      request.setHeaders(headers);
      request.setParams(params);
      request.setUrl(baseUrl + "/app/MobileClientMainPlat");
      request.setMethod("GET");
      request.setCharset("GBK");
      HttpResult result = request.execute(RequestType.STANDARD);
      if(result == null) {
         throw new FrameworkException("系统错误，请联系客服！");
      } else {
         if(result.getResponseCode() != 200) {
            com.solvodor.framework.util.Logger.error("NetbankInterface", "URL : " + request.getUrl() + " Header : " + headers.toString() + " Params : " + params.toString());
            throw new FrameworkException("您的网络环境不给力，请重试！");
         } else {
            String body = result.getBody();

            try {
               com.solvodor.framework.util.Logger.debug("NetbankInterface", "sendNetBankRequest --> requestForCcbSession开始--");
               // Sent before the body is parsed, so message 0 is posted even when the reply later
               // turns out to be a failure.
               handler.sendEmptyMessage(0);
               com.solvodor.framework.util.Logger.debug("NetbankInterface", "sendNetBankRequest --> requestForCcbSession结束--");
            } catch (Exception e) {
               com.solvodor.framework.util.Logger.error("NetbankInterface", "Failed to retrieve result", e);
            }

            try {
               JSONObject object = new JSONObject(body);
               // A missing or non-boolean SUCCESS counts as failure because of the false default.
               if(!object.optBoolean("SUCCESS", false)) {
                  String errorCode = object.optString("ERRORCODE");
                  String errorMsg = object.optString("ERRORMSG");
                  // The message has the form "code,msg"; the other senders join the two parts with
                  // a line separator instead.
                  throw new FrameworkException(errorCode, String.format("%s,%s", errorCode, errorMsg), (Throwable)null);
               } else {
                  return null;
               }
            } catch (FrameworkException e) {
               // Rethrown as is, so the Throwable catch below does not replace the server's error
               // code with the generic invalid-response message.
               throw e;
            } catch (Throwable e) {
               com.solvodor.framework.util.Logger.error("NetbankInterface", "Failed to parse NetBankResponse", e);
               throw new FrameworkException("服务响应非法！");
            }
         }
      }
   }

   /**
    * Sends A26333 together with an SMS number and TXFLAG. ORDERID is included only when the flag
    * is "5" and is otherwise left out.
    */
   public static NetBankResult.A26333Model requestA26333Sms(Context context, String acctNo, String amount, String subMobile, String netSignData, String smsNo, String txFlagValue, String orderId, String phFlag, String czMobile) {
      HashMap<String, String> params = new HashMap<>();
      addCommonParams(params);
      params.put("TXCODE", "A26333");
      params.put("ACCT_NO", acctNo);
      params.put("AMOUNT", amount);
      params.put("SUBMOBILE", subMobile);
      params.put("CCBNETSIGNDATA", netSignData);
      params.put("SMSNO", smsNo);
      params.put("TXFLAG", txFlagValue);
      if("5".equals(txFlagValue)) {
         params.put("ORDERID", orderId);
      }

      params.put("PHFLAG", phFlag);
      params.put("CZMOBILE", czMobile);
      String response = sendEbsRequest(context, params);
      smsResult = JsonResponseParser.parseMobileSignResult(response);
      if(smsResult != null) {
         Logger.debug("NetbankInterface A26333 : " + smsResult.toString());
      }

      return smsResult;
   }

   /**
    * Sends A26209 with TXFLAG taken from the static txFlag, so it depends on the A26100 variant
    * that ran last. The parsed reply is stored in signResult, which requestAC0017 also writes.
    */
   public static NetBankResult.A26209Model requestA26209(Context context, String netUserId, String billItem, String certId, String certType, String custNm, String account, String acctType, String busnFlag, String funcCode, String billCode, String contractNo, String remark1, String remark2, String curCode, String payment, String signBran, String signBranch, String flowNo, String smsCode, String netSignData, String branchId, String branchCode, String openFlag, String reserved, String txActiveModel, boolean accountTypeMatches, String mobile, String custName, String accType, boolean cvv2Exist, String cvv, String expire, String secBranchCode) {
      HashMap<String, String> params = new HashMap<>();
      addCommonParams(params);
      params.put("NETUSER_ID", TextUtils.isEmpty(netUserId) ? "non" : netUserId);
      params.put("TXFLAG", txFlag);
      params.put("TXCODE", "A26209");
      params.put("VIEW_FLAG", "2");
      params.put("BILL_ITEM", billItem);
      params.put("CERT_ID", certId);
      params.put("CERT_TYP", certType);
      params.put("CUST_NM", custNm);
      params.put("ACCOUNT", account);
      params.put("ACCT_TYPE", acctType);
      params.put("BUSN_FLAG", busnFlag);
      params.put("FUNC_CODE", funcCode);
      params.put("BILL_CODE", billCode);
      params.put("CONTRACT_NO", contractNo);
      params.put("REMARK1", remark1);
      params.put("REMARK2", remark2);
      params.put("CURCODE", curCode);
      params.put("PAYMENT", payment);
      params.put("SIGN_BRAN", signBran);
      params.put("SIGN_BRANCH", signBranch);
      params.put("FLOWNO", flowNo);
      params.put("SMSCODE", smsCode);
      params.put("CCBNETSIGNDATA", netSignData);
      params.put("SMS_FLAG", "A26333");
      params.put("BRANCHID", branchId);
      params.put("BRANCHCODE", branchCode);
      params.put("OPENFLAG", openFlag);
      params.put("PH_TR_FLAG", "1");
      params.put("SEC_BRANCHCODE", secBranchCode);
      if(cvv2Exist) {
         params.put("CVV", cvv);
         params.put("EXPIRE", expire);
      }

      // When the account type does not match, the password page is fetched before the extra
      // mobile, name and page values are added.
      if(!accountTypeMatches) {
         requestA26000Page(context, accType);
         params.put("MOBILE", mobile);
         params.put("Z", PayParams.apiBaseUrl);
         params.put("CUST_NAME", custName);
         params.put("CCB_PWD_MAP_GIGEST", PayParams.apiVersion.trim());
      }

      String response = sendEbsRequest(context, params);
      signResult = JsonResponseParser.parseBillDetailResult(response);
      if(signResult != null) {
         Logger.debug("NetbankInterface A26209 : " + signResult.toString());
      }

      return signResult;
   }

   /**
    * Sends A26308. When the account type does not match, it adds only the two page-derived values,
    * without the mobile and name that A26306 adds. The reply is stored in agreementResult.
    */
   public static NetBankResult.A26308Model requestA26308(Context context, String nsKey, String account, String userId, String acctType, String branchCode, String netSignData, String certId, String certType, String contractNo, String custNm, String flowNo, String billCode, String inouItmNo, String funcCode, String levyType, String cvv, String expire, String netUserId, String payment, String fee, String evtTraceId, String idArr, String irrAmtArr, String irrBhvArr, String irrIdArr, String irrPlcArr, String irrScorArr, String irrTmArr, String lateArr, String pblAmtArr, String txFlagValue, String signBranch, String smsCode, String reserved1, boolean cvv2Exist, boolean accountTypeMatches, String accType, String signBran, String reserved2) {
      HashMap<String, String> params = new HashMap<>();
      addCommonParams(params);
      params.put("NSKEY", nsKey);
      params.put("ACCOUNT", account);
      params.put("USERID", userId);
      params.put("ACCT_TYPE", acctType);
      params.put("BRANCHCODE", branchCode);
      params.put("CCBNETSIGNDATA", netSignData);
      params.put("CERT_ID", certId);
      params.put("CERT_TYP", certType);
      params.put("CONTRACT_NO", contractNo);
      params.put("CUST_NM", custNm);
      params.put("FLOWNO", flowNo);
      params.put("BILL_CODE", billCode);
      params.put("INOU_ITM_NO", inouItmNo);
      params.put("FUNC_CODE", funcCode);
      params.put("LEVYTYPE", levyType);
      if(cvv2Exist) {
         params.put("CVV", cvv);
         params.put("EXPIRE", expire);
      }

      if(!accountTypeMatches) {
         requestA26000Page(context, accType);
         params.put("Z", PayParams.apiBaseUrl);
         params.put("CCB_PWD_MAP_GIGEST", PayParams.apiVersion.trim());
      }

      params.put("NETUSER_ID", netUserId);
      params.put("PAYMENT", payment);
      params.put("FEE", fee);
      params.put("EVT_TRACE_ID", evtTraceId);
      params.put("IDARR", idArr);
      params.put("IRR_AMTARR", irrAmtArr);
      params.put("IRR_BHVARR", irrBhvArr);
      params.put("IRR_IDARR", irrIdArr);
      params.put("IRR_PLCARR", irrPlcArr);
      params.put("IRR_SCORARR", irrScorArr);
      params.put("IRR_TMARR", irrTmArr);
      params.put("LATEARR", lateArr);
      params.put("PBL_AMTARR", pblAmtArr);
      params.put("TXFLAG", txFlagValue);
      params.put("SIGN_BRANCH", signBranch);
      params.put("SMSCODE", smsCode);
      params.put("SMS_FLAG", "A26333");
      params.put("SIGN_BRAN", signBran);
      params.put("VIEW_FLAG", "2");
      params.put("TXCODE", "A26308");
      String response = sendEbsRequest(context, params);
      agreementResult = JsonResponseParser.parseNoticeListResult(response);
      if(agreementResult != null) {
         Logger.debug("NetbankInterface A26308Model : " + agreementResult.toString());
      }

      return agreementResult;
   }

   /**
    * Sends A26336 and stores the reply in cancelResult. requestA26338 sends the same parameter set
    * under a different TXCODE into the same field, so whichever ran last wins.
    */
   public static NetBankResult.A26336Model requestA26336(Context context, String nsKey, String netUserId, String billItem, String customerId, String certId, String certType, String custNm, String account, String acctType, String busnFlag, String funcCode, String billCode, String contractNo, String remark1, String remark2, String curCode, String payment, String signBran, String cvv, String expire, String flowNo, String smsCode, String txFlagValue, String netSignData, String orderId, String branchCode, String pfCar, String pfName, String scrapeFlag, String scrapeCard, boolean cvv2Exist, boolean accountTypeMatches, String accType, String secBranchCode, String backUrl) {
      HashMap<String, String> params = new HashMap<>();
      addCommonParams(params);
      params.put("NSKEY", nsKey);
      params.put("NETUSER_ID", netUserId);
      params.put("BILL_ITEM", billItem);
      params.put("CUSTOMERID", customerId);
      params.put("CERT_ID", certId);
      params.put("CERT_TYP", certType);
      params.put("CUST_NM", custNm);
      params.put("ACCOUNT", account);
      params.put("ACCT_TYPE", acctType);
      params.put("BUSN_FLAG", busnFlag);
      params.put("FUNC_CODE", funcCode);
      params.put("BILL_CODE", billCode);
      params.put("CONTRACT_NO", contractNo);
      params.put("REMARK1", remark1);
      params.put("REMARK2", remark2);
      params.put("CURCODE", curCode);
      params.put("PAYMENT", payment);
      params.put("SIGN_BRAN", signBran);
      params.put("SEC_BRANCHCODE", secBranchCode);
      params.put("backURL", backUrl);
      if(cvv2Exist) {
         params.put("CVV", cvv);
         params.put("EXPIRE", expire);
      }

      // The password page is fetched before its values are read, so it stays ahead of the digest
      // trim.
      if(!accountTypeMatches) {
         requestA26000Page(context, accType);
         params.put("Z", PayParams.apiBaseUrl);
         params.put("CCB_PWD_MAP_GIGEST", PayParams.apiVersion.trim());
      }

      params.put("FLOWNO", flowNo);
      params.put("SMSCODE", smsCode);
      params.put("TXFLAG", txFlagValue);
      params.put("CCBNETSIGNDATA", netSignData);
      params.put("SMS_FLAG", "A26333");
      params.put("BRANCHCODE", branchCode);
      params.put("VIEW_FLAG", "2");
      params.put("PH_TR_FLAG", "1");
      params.put("SCRAPEFLAG", scrapeFlag);
      params.put("SCRAPECARD", scrapeCard);
      params.put("TXCODE", "A26336");
      String response = sendEbsRequest(context, params);
      cancelResult = JsonResponseParser.parseBillListResult(response);
      if(cancelResult != null) {
         Logger.debug("NetbankInterface A26336 : " + cancelResult.toString());
      }

      return cancelResult;
   }

   /**
    * Matches requestA26336 in every parameter except TXCODE, and it writes the same cancelResult
    * field. The debug label still reads A26336.
    */
   public static NetBankResult.A26336Model requestA26338(Context context, String nsKey, String netUserId, String billItem, String customerId, String certId, String certType, String custNm, String account, String acctType, String busnFlag, String funcCode, String billCode, String contractNo, String remark1, String remark2, String curCode, String payment, String signBran, String cvv, String expire, String flowNo, String smsCode, String txFlagValue, String netSignData, String orderId, String branchCode, String pfCar, String pfName, String scrapeFlag, String scrapeCard, boolean cvv2Exist, boolean accountTypeMatches, String accType, String secBranchCode, String backUrl) {
      HashMap<String, String> params = new HashMap<>();
      addCommonParams(params);
      params.put("NSKEY", nsKey);
      params.put("NETUSER_ID", netUserId);
      params.put("BILL_ITEM", billItem);
      params.put("CUSTOMERID", customerId);
      params.put("CERT_ID", certId);
      params.put("CERT_TYP", certType);
      params.put("CUST_NM", custNm);
      params.put("ACCOUNT", account);
      params.put("ACCT_TYPE", acctType);
      params.put("BUSN_FLAG", busnFlag);
      params.put("FUNC_CODE", funcCode);
      params.put("BILL_CODE", billCode);
      params.put("CONTRACT_NO", contractNo);
      params.put("REMARK1", remark1);
      params.put("REMARK2", remark2);
      params.put("CURCODE", curCode);
      params.put("PAYMENT", payment);
      params.put("SIGN_BRAN", signBran);
      params.put("SEC_BRANCHCODE", secBranchCode);
      params.put("backURL", backUrl);
      if(cvv2Exist) {
         params.put("CVV", cvv);
         params.put("EXPIRE", expire);
      }

      if(!accountTypeMatches) {
         requestA26000Page(context, accType);
         params.put("Z", PayParams.apiBaseUrl);
         params.put("CCB_PWD_MAP_GIGEST", PayParams.apiVersion.trim());
      }

      params.put("FLOWNO", flowNo);
      params.put("SMSCODE", smsCode);
      params.put("TXFLAG", txFlagValue);
      params.put("CCBNETSIGNDATA", netSignData);
      params.put("SMS_FLAG", "A26333");
      params.put("BRANCHCODE", branchCode);
      params.put("VIEW_FLAG", "2");
      params.put("PH_TR_FLAG", "1");
      params.put("SCRAPEFLAG", scrapeFlag);
      params.put("SCRAPECARD", scrapeCard);
      params.put("TXCODE", "A26338");
      String response = sendEbsRequest(context, params);
      cancelResult = JsonResponseParser.parseBillListResult(response);
      if(cancelResult != null) {
         Logger.debug("NetbankInterface A26336 : " + cancelResult.toString());
      }

      return cancelResult;
   }

   /**
    * Sends A26210 with TXFLAG "5" and no MAC. The registration and product info are encrypted
    * before the map is filled. The reply is stored in bindResult without being logged.
    */
   public static NetBankResult.A26210Model requestA26210(Context context, String netUserId, String billItem, String custNm, String certId, String account, String acctType, String merchantId, String posId, String branchCode, String orderId, String curCode, String payment, String expire, String cvv, String signBran, String mobile, String smsCode, String reserved1, String netSignData, String openFlag, String custName, String branchId, String remark1, String remark2, String signBranch, String clientIp, String proInfo, String regInfo, String reserved2, String phMerFlag, String accType, boolean accountTypeMatches, boolean cvv2Exist) {
      AAPayAdapter adapter = new AAPayAdapter();
      String userId = TextUtils.isEmpty(netUserId) ? "non" : netUserId;
      String encryptedRegInfo = adapter.encrypt(regInfo);
      String encryptedProInfo = adapter.encrypt(proInfo);
      HashMap<String, String> params = new HashMap<>();
      addCommonParams(params);
      params.put("NETUSER_ID", userId);
      params.put("BILL_ITEM", billItem);
      params.put("CUST_NM", custNm);
      params.put("CERT_ID", certId);
      params.put("ACCOUNT", account);
      params.put("ACCT_TYPE", acctType);
      params.put("MERCHANTID", merchantId);
      params.put("POSID", posId);
      params.put("BRANCHCODE", branchCode);
      params.put("ORDERID", orderId);
      params.put("CURCODE", curCode);
      params.put("PAYMENT", payment);
      params.put("SIGN_BRAN", signBran);
      params.put("SMSCODE", smsCode);
      params.put("TXFLAG", "5");
      params.put("CCBNETSIGNDATA", netSignData);
      params.put("OPENFLAG", openFlag);
      params.put("BRANCHID", branchId);
      params.put("REMARK1", remark1);
      params.put("REMARK2", remark2);
      params.put("SIGN_BRANCH", signBranch);
      params.put("VIEW_FLAG", "2");
      params.put("TXCODE", "A26210");
      params.put("CLIENTIP", clientIp);
      params.put("PROINFO", encryptedProInfo);
      params.put("REGINFO", encryptedRegInfo);
      params.put("PH_MER_FLAG", phMerFlag);
      if(cvv2Exist) {
         params.put("CVV", cvv);
         params.put("EXPIRE", expire);
      }

      if(!accountTypeMatches) {
         requestA26000Page(context, accType);
         params.put("MOBILE", mobile);
         params.put("Z", PayParams.apiBaseUrl);
         params.put("CUST_NAME", custName);
         params.put("CCB_PWD_MAP_GIGEST", PayParams.apiVersion.trim());
      }

      String response = sendEbsRequest(context, params);
      bindResult = JsonResponseParser.parseUrlResult(response);
      return bindResult;
   }

   /**
    * Submits the SMS code as A26335. ORDERID is included only when the flag is "5", matching
    * requestA26333Sms.
    */
   public static NetBankResult.A26335Model requestA26335(Context context, String acctNo, String amount, String smsCode, String netSignData, String txFlagValue, String orderId) {
      HashMap<String, String> params = new HashMap<>();
      addCommonParams(params);
      params.put("TXCODE", "A26335");
      params.put("ACCT_NO", acctNo);
      params.put("AMOUNT", amount);
      params.put("SMSCODE", smsCode);
      params.put("CCBNETSIGNDATA", netSignData);
      params.put("TXFLAG", txFlagValue);
      if("5".equals(txFlagValue)) {
         params.put("ORDERID", orderId);
      }

      params.put("SMS_FLAG", "A26333");
      String response = sendEbsRequest(context, params);
      smsSubmitResult = JsonResponseParser.parseBasicResult(response);
      if(smsSubmitResult != null) {
         Logger.debug("NetbankInterface A26335 : " + smsSubmitResult.toString());
      }

      return smsSubmitResult;
   }

   /**
    * Sends A26332 with a MAC computed by the caller. The reply fills merchantResult, which
    * requestA26100Five reads when PH_MER_FLAG is "1".
    */
   public static NetBankResult.A26332Model requestA26332(Context context, String merchantId, String posId, String branchCode, String orderId, String phTxCode, String payment, String mac) {
      HashMap<String, String> params = new HashMap<>();
      addCommonParams(params);
      params.put("TXCODE", "A26332");
      params.put("MERCHANTID", merchantId);
      params.put("POSID", posId);
      params.put("BRANCH_CODE", branchCode);
      params.put("ORDERID", orderId);
      params.put("PH_TXCODE", phTxCode);
      params.put("PAYMENT", payment);
      params.put("MAC", mac);
      String response = sendEbsRequest(context, params);
      merchantResult = JsonResponseParser.parsePublicKeyResult(response);
      if(merchantResult != null) {
         Logger.debug("NetbankInterface A26332 : " + merchantResult.toString());
      }

      return merchantResult;
   }

   /**
    * Sends NY0001 over the MBS channel. It can throw BusinessException for status 701 or 702, and
    * it passes null to the parser on any other non-200 status.
    */
   public static ArrayList<NetBankResult.NY0001Model> requestNY0001(Context context, String qryType, String accTypeExt) throws FrameworkException {
      HashMap<String, String> params = new HashMap<>(2);
      params.put("qryType", qryType);
      params.put("accTypeExt", accTypeExt);
      String json = buildMbsJson("NY0001", "id0", "1.0.0", "", params);
      String response = sendMbsRequest(context, json);
      Logger.debug("requestNY0001 result = " + response);
      return JsonResponseParser.parseAccountList(response);
   }

    /**
     * Maps the parsed result code to a string. For example, "0" gives "true", "1" or any other
     * non-empty code gives "false", and an empty or missing code gives null.
     */
    public static String requestNY0002(Context context, String accNo, String accPsw) throws FrameworkException {
        HashMap<String, String> params = new HashMap<>(2);
        params.put("accNo", accNo);
        params.put("accPsw", accPsw);

        String retValue = JsonResponseParser.parseResultCode(sendMbsRequest(context, buildMbsJson("NY0002", "id0", "1.0.0", "", params)));
        if (!TextUtils.isEmpty(retValue)){
            if (retValue.equals("0")){
                return "true";
            }else {
                return "false";
            }
        }
        return null;
    }

    /**
     * Returns the parsed value, or null when the value is empty.
     */
    public static String requestNY0003(Context context, String accNo) throws FrameworkException {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("accNo", accNo);
        String json = buildMbsJson("NY0003", "id0", "1.0.0", "", params);
        String sendResult = sendMbsRequest(context, json);
        String retValue = JsonResponseParser.parseRetValue(sendResult);
        return !TextUtils.isEmpty(retValue) ? retValue : null;
    }

    /**
     * Sends NY0005 with an empty parameter map, which buildMbsJson renders as "params":{}.
     */
    public static NetBankResult.NY0005Model requestNY0005(Context context) throws FrameworkException {
        HashMap<String, String> params = new HashMap<>(0);
        String json = buildMbsJson("NY0005", "id0", "1.0.0", "", params);
        String sendResult = sendMbsRequest(context, json);
        Logger.debug("NY0005---------------" + sendResult);
        return JsonResponseParser.parseSmsCodeResult(sendResult);
    }

    /**
     * Sends NY0008 with account, bill and merchant fields, and returns the parsed marketing result
     * after logging it.
     */
    public static NetBankResult.NY0008Model requestNY0008(Context context,
                                                          String accBranchCode,
                                                          String accBBranchCode,
                                                          String accNo,
                                                          String accType,
                                                          String accSignStatus,
                                                          String billCode,
                                                          String billFlag,
                                                          String contractNo,
                                                          String curType,
                                                          String amount,
                                                          String billMerchant,
                                                          String billMerchantDesc
    ) throws FrameworkException {

        HashMap<String, String> params = new HashMap<>();
        params.put("accBranchCode", accBranchCode);
        params.put("accBBranchCode", accBBranchCode);
        params.put("accNo", accNo);
        params.put("accType", accType);
        params.put("accSignStatus", accSignStatus);
        params.put("billCode", billCode);
        params.put("billFlag", billFlag);
        params.put("contractNo", contractNo);
        params.put("curType", curType);
        params.put("amount", amount);
        params.put("billMerchant", billMerchant);
        params.put("billMerchantDesc", billMerchantDesc);
        String json = buildMbsJson("NY0008", "id0", "1.0.0", "", params);

        String response = sendMbsRequest(context, json);
        Logger.debug("NY0008---------" + response);
        NetBankResult.NY0008Model model = JsonResponseParser.parseMarketingResult(response);
        Logger.debug("NY0008model---------" + model.toString());
        return model;

    }

    /**
     * Returns true only when the parsed value is "0". For example, "1", any other code, or an
     * empty value all leave verified false.
     */
    public static boolean requestNY0006(Context context,
                                         String smsFlowNo,
                                         String smsIndex,
                                         String num)
            throws FrameworkException
    {
        String retValue = null;
        boolean verified = false;

        HashMap<String, String> params = new HashMap<>(3);
        params.put("smsFlowNo", smsFlowNo);
        params.put("smsIndex", smsIndex);
        params.put("num", num);
        String json = buildMbsJson("NY0006", "id0", "1.0.0", "", params);

        retValue = JsonResponseParser.parseRetValueOrEmpty(sendMbsRequest(context, json));
        if (!TextUtils.isEmpty(retValue)){
            if (retValue.equals("0")){
                verified = true;
            }else if(retValue.equals("1")){
                verified = false;
            }
        }
        return verified;
    }

   /**
    * startChar is sent under the key "stratChar" as written. The raw response is returned without
    * parsing.
    */
   public static String requestNYX001(Context context, String flag, String keyWord, String page, String pageFlag, String startChar, String endChar) throws FrameworkException {
        HashMap<String, String> params = new HashMap<>(3);
        params.put("flag", flag);
        params.put("keyWord", keyWord);
        params.put("page", page);
        params.put("pageFlag", pageFlag);
        params.put("stratChar", startChar);
        params.put("endChar", endChar);
        String json = buildMbsJson("NYX001", "id0", "1.0.0", "", params);
        String response = sendMbsRequest(context, json);
        Logger.debug("NetbankInterface requestNYX001 result : " + response);
      return response;
   }

    /**
     * Returns the raw NYX002 response unparsed, including null on a non-200 status.
     */
    public static String requestNYX002(Context context, String gameCode, String page, String pageFlag) throws FrameworkException {
        HashMap<String, String> params = new HashMap<>(3);
        params.put("gameCode", gameCode);
        params.put("page", page);
        params.put("pageFlag", pageFlag);
        String json = buildMbsJson("NYX002", "id0", "1.0.0", "", params);
        String response = sendMbsRequest(context, json);
        Logger.debug("NetbankInterface requestNYX002 result : " + response);
        return response;
    }

   /**
    * Fetches a short code with transaction 100119 from the B2C servlet, syncing the clock first if
    * needed.
    */
   public static String requestExtraCode(Context context) {
      if(serverTime == null) {
         syncServerTime(AppContext.getInstance().getContext());
      }

      HashMap<String, String> params = new HashMap<>();
      addCommonParams(params);
      params.put("TXCODE", "100119");
      // Overrides the SERVLET_NAME that addCommonParams just set, because this request goes to the
      // B2C URL.
      params.put("SERVLET_NAME", "B2CMainB1L1");
      HttpRequest request = new HttpRequest(true, context);
      request.setHeaders(headers);
      request.setParams(params);
      request.setUrl(b2cUrl);
      request.setCharset("UTF-8");
      request.setMethod("GET");
      HttpResult result = request.execute(RequestType.STANDARD);
      String code = result.getBody();
      Logger.debug("NetbankInterface requestExtraCode : " + code);
      // Bodies of length 4 or less, including empty or null ones, are returned as received. Longer
      // bodies are trimmed, URL-decoded, passed through CodeDecoder, and cut to their first 5
      // characters. substring throws if the decoded text is shorter than 5.
      if(!TextUtils.isEmpty(code) && code.length() > 4) {
         code = CodeDecoder.decode(URLDecoder.decode(code.trim()));
         code = code.substring(0, 5);
      }

      Logger.debug("NetbankInterface result : " + code);
      return code;
   }

   /**
    * Fetches the password page and passes the body and account type to PayParams.joinParams.
    * Callers read PayParams.apiBaseUrl and apiVersion right after this call.
    */
   public static void requestA26000Page(Context context, String accType) {
      HashMap<String, String> params = new HashMap<>();
      addCommonParams(params);
      HttpRequest request = new HttpRequest(true, context);
      request.setHeaders(headers);
      request.setParams(params);
      request.setUrl(fakUrl);
      request.setMethod("GET");
      request.setCharset("UTF-8");
      HttpResult result = request.execute(RequestType.STANDARD);
      String body = result.getBody();
      PayParams payParams = new PayParams();
      payParams.joinParams(body, accType);
   }

   /**
    * Adds the four parameters shared by client-platform requests. extraResult must be non-null,
    * and a null or empty sdkVersion is sent as "".
    */
   private static void addCommonParams(HashMap<String, String> params) {
       params.put("CCB_IBSVersion", "V5");
       params.put("SERVLET_NAME", "CCBMobileClientPlat");
       params.put("PT_STYLE", "2");
       String versionName = NetbankInterface.extraResult.sdkVersion;
       params.put("VERSION_NAME", TextUtils.isEmpty(versionName)?"":versionName);
   }

   /**
    * Main-platform version of addCommonParams, with its own servlet name and PT_STYLE "3".
    */
   private static void addCommonParamsMain(HashMap<String, String> params) {
       params.put("CCB_IBSVersion", "V5");
       params.put("SERVLET_NAME", "MobileClientMainPlat");
       params.put("PT_STYLE", "3");
       String versionName = NetbankInterface.extraResult.sdkVersion;
       params.put("VERSION_NAME", TextUtils.isEmpty(versionName)?"":versionName);
   }

   /**
    * Signs the parameters, sends them by GET to the client platform, and returns the body
    * re-decoded from gb2312. A non-200 status throws PaymentException, which must be unchecked
    * because this method declares no throws.
    */
   private static String sendEbsRequest(Context context, HashMap<String, String> params) {
       // buildSecureParams adds its fields to the caller's map and returns that same map.
       HashMap<String, String> securedParams = buildSecureParams(context, params);

       HttpRequest request = new HttpRequest(true, context);
       request.setHeaders(headers);
       request.setParams(securedParams);
       request.setUrl(clientPlatUrl);
       request.setMethod("GET");
       request.setCharset("UTF-8");
       HttpResult result = request.execute(RequestType.STANDARD);
       // Restored right after the request and before the status check, so a merchant Referer lasts
       // for exactly one request.
       headers.put("Referer", "http://www.symetor.com/cn");
       String body;
       if(result.getResponseCode() == 200) {
           body = null;
           try {
               // the server answers in gb2312 while the body is read as ISO-8859-1
               body = new String(result.getBody().getBytes("ISO-8859-1"), "gb2312");

               Logger.debug("NetbankInterface-->sendEbsRequest-->requestForCcbSession开始--");
               // Posted only after decoding succeeds. If decoding throws, the exception is
               // printed, no message is posted and null is returned.
               handler.sendEmptyMessage(0);
               Logger.debug("NetbankInterface-->sendEbsRequest-->requestForCcbSession结束--");
           } catch (UnsupportedEncodingException e) {
               e.printStackTrace();
           } catch (Exception e) {
               e.printStackTrace();
           }
       } else {
           throwNetworkError("URL : " + clientPlatUrl + " Header : " + headers.toString() + " Params : " + securedParams.toString());
           body = null;
       }

      return body;
   }

   /**
    * Encrypts every parameter into one envelope value and POSTs it to the main platform. Unlike
    * sendEbsRequest, it keeps the body as returned and does not re-decode it.
    */
   private static String sendPostRequest(Context context, HashMap<String, String> params) {
       // buildEncryptedParams clears and refills the same map, so afterwards the caller's params
       // hold only the envelope fields.
       HashMap<String, String> encryptedParams = buildEncryptedParams(context, params);

       HttpRequest request = new HttpRequest(true, context);
       request.setHeaders(headers);
       request.setParams(encryptedParams);
       request.setUrl(mainPlatPostUrl);
       request.setMethod("POST");
       HttpResult result = request.execute(RequestType.STANDARD);
       String body = null;
       headers.put("Referer", "http://www.symetor.com/cn");

       if (result.getResponseCode() == 200) {
           try {
               body = result.getBody();
               handler.sendEmptyMessage(0);
           } catch (Exception e) {
               e.printStackTrace();
           }
       } else {
           throwNetworkError("URL : " + clientPlatUrl + " Header : " + headers.toString() + " Params : " + encryptedParams.toString());
       }

       return body;
   }

   /**
    * Wraps one request in the MBS header JSON and POSTs it, using either the plain-field layout or
    * the encrypted whitelist layout depending on txCode. Status 701 or 702 throws
    * BusinessException, any other non-200 status returns null, and status 200 refreshes the
    * session keys from the response headers.
    */
   private static String sendMbsRequest(Context context, String requestJson) throws BusinessException {
      HttpRequest request = new HttpRequest(true, context);
      HashMap<String, String> mbsHeaders = new HashMap<>();
      mbsHeaders.put("MBC-User-Agent", NetbankInterface.userSession.buildHeader(NetbankInterface.extraResult));
      mbsHeaders.put("UserToken", NetbankInterface.userSession.userToken);
      mbsHeaders.put("MBC-User-Info", NetbankInterface.userSession.userInfo);
      request.setHeaders(mbsHeaders);
      String version = NetbankInterface.extraResult.sdkVersion;
      String device = NetbankInterface.extraResult.deviceModel;
      String platform = NetbankInterface.extraResult.osVersionFull;
      // sdkVersion, deviceModel and osVersionFull must be non-null, or replace throws.
      String header = "{\"header\":{\"agent\":\"{%1$s}\",\"version\":\"{%2$s}\",\"device\":\"{%3$s}\",\"platform\":\"{%4$s}\",\"local\":\"{%5$s}\",\"ext\":\"{%6$s}\"},".replace("{%1$s}", "mbp1.0").replace("{%2$s}", version).replace("{%3$s}", device).replace("{%4$s}", platform).replace("{%5$s}", "ZH_cn").replace("{%6$s}", "");
      // The header string ends with "}," and this part ends with "]}", so together they form one
      // object. For example, {"header":{...},"request":[{...}]}.
      String requestPart = "\"request\":[" + requestJson + "]}";
      // Used for logging only; the request itself carries header plus requestPart without this
      // outer JSON wrapper.
      String logJson = "{\"JSON\":" + header + requestPart + "}";
      Logger.verbose("sendMbsRequest Json " + logJson);
      HashMap params;
      // whitelisted transactions are sent as an encrypted and signed JSON blob
      if(VerifyPluginRegistry.getProvider().getWhitelist().contains(txCode)) {
         // The five fields are serialized by Gson into a single JSON string, and TXCODES carries
         // the code in plain form next to the encrypted JSON.
         HashMap plain = new HashMap();
         plain.put("JSON", header + requestPart);
         plain.put("SKEY", JumpUtils.getSkey());
         plain.put("MBSKEY", JumpUtils.getMbsKey());
         plain.put("USERID", JumpUtils.getUserId());
         plain.put("BRANCHID", JumpUtils.getBranchId());
         String plainJson = new com.google.gson.Gson().toJson(plain);
         params = new HashMap(3);
         params.put("JSON", SafeHelper.encrypt(plainJson));
         params.put("SIGN", SafeHelper.decrypt(plainJson));
         params.put("TXCODES", txCode);
      } else {
         params = new HashMap(5);
         params.put("JSON", header + requestPart);
         params.put("SKEY", JumpUtils.getSkey());
         params.put("MBSKEY", JumpUtils.getMbsKey());
         params.put("USERID", JumpUtils.getUserId());
         params.put("BRANCHID", JumpUtils.getBranchId());
      }

      request.setParams(params);
      // The target host is mapped per transaction code through ClientProxy, so the URL depends on
      // the txCode set by the latest buildMbsJson.
      request.setUrl(ClientProxy.mapHostSwitch(newUiUrl, txCode));
      request.setMethod("POST");
      HttpResult result = request.execute();
      int code = result.getResponseCode();
      // Checked before anything else, so these statuses raise BusinessException with the status as
      // its code and the body is never read.
      if(code == 701 || code == 702) {
         throw new BusinessException("" + code, (String)null, (Throwable)null);
      }

      String body;
      if(code == 200) {
         Map<String, List<String>> responseHeaders = result.getHeaders();
         // Copies the HEAD_ session values into JumpUtils so the next MBS request sends them. Null
         // or empty names and values are skipped, and when a header has several values the last
         // one wins.
         for(String name : responseHeaders.keySet()) {
            List<String> values = responseHeaders.get(name);
            if(!TextUtils.isEmpty(name)) {
               for(String value : values) {
                  if(!TextUtils.isEmpty(value)) {
                     if(name.equals("HEAD_BRANCHID")) {
                        JumpUtils.setBranchId(value);
                     } else if(name.equals("HEAD_MBSKEY")) {
                        JumpUtils.setMbsKey(value);
                     } else if(name.equals("HEAD_SKEY")) {
                        JumpUtils.setSkey(value);
                     } else if(name.equals("HEAD_USERID")) {
                        JumpUtils.setUserId(value);
                     }
                  }
               }
            }
         }

         body = result.getBody();
         Logger.debug("NetbankInterface-->sendMbsRequest-->requestForEbsSession开始--");
         // Message 1 follows MBS traffic, while the EBS senders post 0. The handler's reaction to
         // each is defined in SessionMessageHandler.
         handler.sendEmptyMessage(1);
         Logger.debug("NetbankInterface-->sendMbsRequest-->requestForEbsSession结束--");
      } else {
         body = null;
      }

      return body;
   }

    /**
     * Same flow as sendMbsRequest, except that DataDic "1" is added in both branches and in the
     * logged JSON. NE0001, NE0003 and NE0004 use this variant.
     */
    private static String sendMbsRequestWithDataDic(Context context, String requestJson) throws BusinessException {
        HttpRequest request = new HttpRequest(true, context);
        HashMap<String, String> mbsHeaders = new HashMap<>();
        mbsHeaders.put("MBC-User-Agent", NetbankInterface.userSession.buildHeader(NetbankInterface.extraResult));
        mbsHeaders.put("UserToken", NetbankInterface.userSession.userToken);
        mbsHeaders.put("MBC-User-Info", NetbankInterface.userSession.userInfo);
        request.setHeaders(mbsHeaders);
        String version = NetbankInterface.extraResult.sdkVersion;
        String device = NetbankInterface.extraResult.deviceModel;
        String platform = NetbankInterface.extraResult.osVersionFull;
        String header = "{\"header\":{\"agent\":\"{%1$s}\",\"version\":\"{%2$s}\",\"device\":\"{%3$s}\",\"platform\":\"{%4$s}\",\"local\":\"{%5$s}\",\"ext\":\"{%6$s}\"},".replace("{%1$s}", "mbp1.0").replace("{%2$s}", version).replace("{%3$s}", device).replace("{%4$s}", platform).replace("{%5$s}", "ZH_cn").replace("{%6$s}", "");
        String requestPart = "\"request\":[" + requestJson + "]}";
        String logJson = "{\"JSON\":" + header + requestPart + ",\"DataDic\":\"1\"}";
        Logger.verbose("sendMbsRequest Json " + logJson);
        HashMap params;
        // In the whitelist branch DataDic goes next to the encrypted JSON, not inside it.
        if(VerifyPluginRegistry.getProvider().getWhitelist().contains(txCode)) {
            HashMap plain = new HashMap();
            plain.put("JSON", header + requestPart);
            plain.put("SKEY", JumpUtils.getSkey());
            plain.put("MBSKEY", JumpUtils.getMbsKey());
            plain.put("USERID", JumpUtils.getUserId());
            plain.put("BRANCHID", JumpUtils.getBranchId());
            String plainJson = new com.google.gson.Gson().toJson(plain);
            params = new HashMap(3);
            params.put("JSON", SafeHelper.encrypt(plainJson));
            params.put("SIGN", SafeHelper.decrypt(plainJson));
            params.put("TXCODES", txCode);
            params.put("DataDic", "1");
        } else {
            params = new HashMap(5);
            params.put("JSON", header + requestPart);
            params.put("SKEY", JumpUtils.getSkey());
            params.put("MBSKEY", JumpUtils.getMbsKey());
            params.put("USERID", JumpUtils.getUserId());
            params.put("BRANCHID", JumpUtils.getBranchId());
            params.put("DataDic", "1");
        }

        request.setParams(params);
        request.setUrl(ClientProxy.mapHostSwitch(newUiUrl, txCode));
        request.setMethod("POST");
        HttpResult result = request.execute();
        int code = result.getResponseCode();
        // Same status handling as sendMbsRequest: 701 and 702 throw, and other non-200 statuses
        // return null.
        if(code == 701 || code == 702) {
            throw new BusinessException("" + code, (String)null, (Throwable)null);
        }

        String body;
        if(code == 200) {
            Map<String, List<String>> responseHeaders = result.getHeaders();
            for(String name : responseHeaders.keySet()) {
                List<String> values = responseHeaders.get(name);
                if(!TextUtils.isEmpty(name)) {
                    for(String value : values) {
                        if(!TextUtils.isEmpty(value)) {
                            if(name.equals("HEAD_BRANCHID")) {
                                JumpUtils.setBranchId(value);
                            } else if(name.equals("HEAD_MBSKEY")) {
                                JumpUtils.setMbsKey(value);
                            } else if(name.equals("HEAD_SKEY")) {
                                JumpUtils.setSkey(value);
                            } else if(name.equals("HEAD_USERID")) {
                                JumpUtils.setUserId(value);
                            }
                        }
                    }
                }
            }

            body = result.getBody();
            Logger.debug("NetbankInterface-->sendMbsRequest-->requestForEbsSession开始--");
            handler.sendEmptyMessage(1);
            Logger.debug("NetbankInterface-->sendMbsRequest-->requestForEbsSession结束--");
        } else {
            body = null;
        }

        return body;
    }

   /**
    * Sends NE0001 with id "id1" through the DataDic sender and returns the time parsed from the
    * reply.
    */
   public static String requestNE0001(Context context, String cstId, String toknCtfnId) throws FrameworkException {
      HashMap<String, String> params = new HashMap<>();
      params.put("CST_ID", cstId);
      params.put("Tokn_Ctfn_ID", toknCtfnId);
      String json = buildMbsJson("NE0001", "id1", "1.0.0", "", params);
      String response = sendMbsRequestWithDataDic(context, json);
      Logger.debug("NE0001---------" + response);
      return JsonResponseParser.parseTokenTime(response);
   }

    /**
     * Sends NE0002 through the plain MBS sender and not the DataDic one.
     */
    public static NetBankResult.NE0002Model requestNE0002(Context context, String accNo) throws FrameworkException {
        HashMap<String, String> params = new HashMap<>();
        params.put("accNo", accNo);
        String json = buildMbsJson("NE0002", "id1", "1.0.0", "", params);
        String response = sendMbsRequest(context, json);
        Logger.debug("NE0002---------" + response);
        return JsonResponseParser.parseSmsResult(response);
    }

    /**
     * Sends NE0003 through the DataDic sender. CST_ID is always empty, and preInstCtfTpCd is sent
     * under the key "type". Returns the result code checked by the parser.
     */
    public static String requestNE0003(Context context,
                                       String sasToknCtfnVldDt,
                                       String sasToknCtfnCd,
                                       String safeMedmCtfnCd,
                                       String sasToknDynmcVldDt,
                                       String sasToknDymcCfInfCntnt,
                                       String sasToknAlgrCmntDsc,
                                       String sasToknTprtAgrmVNo,
                                       String sasToknDcrpnCrdsStCd,
                                       String sasToknCtfnVldTm,
                                       String sasToknCtfnStCd,
                                       String toknExpdInf,
                                       String toknApdInf,
                                       String preInstCtfApdInf,
                                       String preInstCtfTpCd,
                                       String preInstCtfExpdInf,
                                       String valCode,
                                       String smsFlowNo,
                                       String valFlag,
                                       String cstmerId) throws FrameworkException {
        HashMap<String, String> params = new HashMap<>();
        params.put("id","id1");
        params.put("CST_ID","");
        params.put("SAS_Tokn_Ctfn_CD",sasToknCtfnCd);
        params.put("Safe_Medm_Ctfn_CD",safeMedmCtfnCd);
        params.put("SAS_Tokn_Dynmc_Vld_Dt",sasToknDynmcVldDt);
        params.put("SASToknDymcCfInfCntnt",sasToknDymcCfInfCntnt);
        params.put("SASTokn_Algr_Cmnt_Dsc",sasToknAlgrCmntDsc);
        params.put("SASTokn_Tprt_Agrm_VNo",sasToknTprtAgrmVNo);
        params.put("SASToknDcrpnCrds_StCd",sasToknDcrpnCrdsStCd);
        params.put("SAS_Tokn_Ctfn_Vld_Tm",sasToknCtfnVldTm);
        params.put("SAS_Tokn_Ctfn_StCd",sasToknCtfnStCd);
        params.put("Tokn_Expd_Inf",toknExpdInf);
        params.put("Tokn_Apd_Inf",toknApdInf);
        params.put("Pre_Inst_Ctf_Apd_Inf",preInstCtfApdInf);
        params.put("type",preInstCtfTpCd);
        params.put("Pre_Inst_Ctf_Expd_Inf",preInstCtfExpdInf);
        params.put("Pre_Inst_Ctf_Apd_Inf",preInstCtfApdInf);
        params.put("valCode",valCode);
        params.put("smsFlowNo",smsFlowNo);
        params.put("valFlag",valFlag);
        params.put("cstmerId",cstmerId);

        String json = buildMbsJson("NE0003", "id1", "1.0.0", "", params);
        String response = sendMbsRequestWithDataDic(context, json);
        Logger.debug("NE0003---------" + response);
        return JsonResponseParser.checkResultCode(response);
    }

    /**
     * Same parameter set as requestNE0003 under transaction NE0004, sent the same way.
     */
    public static String requestNE0004(Context context,
                                       String sasToknCtfnVldDt,
                                       String sasToknCtfnCd,
                                       String safeMedmCtfnCd,
                                       String sasToknDynmcVldDt,
                                       String sasToknDymcCfInfCntnt,
                                       String sasToknAlgrCmntDsc,
                                       String sasToknTprtAgrmVNo,
                                       String sasToknDcrpnCrdsStCd,
                                       String sasToknCtfnVldTm,
                                       String sasToknCtfnStCd,
                                       String toknExpdInf,
                                       String toknApdInf,
                                       String preInstCtfApdInf,
                                       String preInstCtfTpCd,
                                       String preInstCtfExpdInf,
                                       String valCode,
                                       String smsFlowNo,
                                       String valFlag,
                                       String cstmerId) throws FrameworkException {
        HashMap<String, String> params = new HashMap<>();
        params.put("id","id1");
        params.put("CST_ID","");
        params.put("SAS_Tokn_Ctfn_CD",sasToknCtfnCd);
        params.put("Safe_Medm_Ctfn_CD",safeMedmCtfnCd);
        params.put("SAS_Tokn_Dynmc_Vld_Dt",sasToknDynmcVldDt);
        params.put("SASToknDymcCfInfCntnt",sasToknDymcCfInfCntnt);
        params.put("SASTokn_Algr_Cmnt_Dsc",sasToknAlgrCmntDsc);
        params.put("SASTokn_Tprt_Agrm_VNo",sasToknTprtAgrmVNo);
        params.put("SASToknDcrpnCrds_StCd",sasToknDcrpnCrdsStCd);
        params.put("SAS_Tokn_Ctfn_Vld_Tm",sasToknCtfnVldTm);
        params.put("SAS_Tokn_Ctfn_StCd",sasToknCtfnStCd);
        params.put("Tokn_Expd_Inf",toknExpdInf);
        params.put("Tokn_Apd_Inf",toknApdInf);
        params.put("Pre_Inst_Ctf_Apd_Inf",preInstCtfApdInf);
        params.put("type",preInstCtfTpCd);
        params.put("Pre_Inst_Ctf_Expd_Inf",preInstCtfExpdInf);
        params.put("Pre_Inst_Ctf_Apd_Inf",preInstCtfApdInf);
        params.put("valCode",valCode);
        params.put("smsFlowNo",smsFlowNo);
        params.put("valFlag",valFlag);
        params.put("cstmerId",cstmerId);

        String json = buildMbsJson("NE0004", "id1", "1.0.0", "", params);
        String response = sendMbsRequestWithDataDic(context, json);
        Logger.debug("NE0004---------" + response);
        return JsonResponseParser.checkResultCode(response);
    }

   /**
    * Adds the timestamp, device and app identity, and a SIGN value to the caller's map, then
    * returns that same map. TRAN_TIME is the local time minus timeOffset plus 2000; for example,
    * local 1,000,500 and offset 500 give 1,002,000.
    */
   private static HashMap<String, String> buildSecureParams(Context context, HashMap<String, String> params) {
      String tranTime = String.valueOf(System.currentTimeMillis() - timeOffset + 2000L);
      String versionName = extraResult.sdkVersion;
      String secVersion = SafeHelper.getSafeToken();
      String appName;
      String sysCode;
      String mpCode;
      // The app fields depend on the host package name, and every non-null context gets SYS_CODE
      // "0760" or "0130". A null context leaves appName null, which makes the replace below throw.
      if(context != null) {
         if (context.getPackageName().equals("com.brinolin.main")) {
            secVersion = SafeHelper.getSafeToken();
            appName = "com.brinolin.main";
            sysCode = "0760";
            mpCode = "01";
         } else {
            secVersion = SafeHelper.getSafeToken();
            appName = "ysh.apk";
            sysCode = "0130";
            mpCode = "01";
         }
      } else {
         sysCode = null;
         appName = null;
         mpCode = null;
      }

      String txCodeValue = params.get("TXCODE");
      String deviceId;
      if(TextUtils.isEmpty(extraResult.deviceId)) {
         deviceId = "";
      } else {
         deviceId = extraResult.deviceId;
      }

      // Fields are pipe-joined in fixed order with CUSERID empty. versionName must be non-null for
      // replace, and it replaces the "" default that addCommonParams may have put under
      // VERSION_NAME.
      String signSource = "APP_NAME={%1$s}|APP_TYPE={%2$s}|TXCODE={%3$s}|TRAN_TIME={%4$s}|CUSERID={%5$s}|DEVICEID={%6$s}|VERSION_NAME={%7$s}".replace("{%1$s}", appName).replace("{%2$s}", "01").replace("{%3$s}", txCodeValue).replace("{%4$s}", tranTime).replace("{%5$s}", "").replace("{%6$s}", deviceId).replace("{%7$s}", versionName);
      // no sign data is attached here, so the plain source is always signed
      String sign = SafeHelper.encrypt(!TextUtils.isEmpty("") ? "CCBNETSIGNDATA=" + signSource : signSource);
      // These puts override any same-named values already in the map, including VERSION_NAME from
      // addCommonParams.
      params.put("TRAN_TIME", tranTime);
      params.put("CUSERID", "");
      params.put("VERSION_NAME", versionName);
      params.put("APP_NAME", appName);
      params.put("APP_TYPE", "01");
      params.put("DEVICEID", deviceId);
      params.put("SEC_VERSION", secVersion);
      params.put("SYS_CODE", sysCode);
      params.put("MP_CODE", mpCode);
      params.put("SIGN", sign);
      return params;
   }

   /**
    * Collapses all parameters into one encrypted value and replaces the map's contents with the
    * five envelope fields. A null context leaves APP_NAME, SYS_CODE and MP_CODE null.
    */
   private static HashMap<String, String> buildEncryptedParams(Context context, HashMap<String, String> params) {
      String mpCode = null;
      String secVersion = SafeHelper.getSafeToken();
      String appName;
      String sysCode;
      if (context != null) {
         if (context.getPackageName().equals("com.brinolin.main")) {
            appName = "com.brinolin.main";
            secVersion = SafeHelper.getSafeToken();
            sysCode = "0760";
            mpCode = "01";
         } else {
            appName = "ysh.apk";
            secVersion = SafeHelper.getSafeToken();
            sysCode = "0130";
            mpCode = "01";
         }
      } else {
         appName = null;
         sysCode = null;
      }

      Logger.debug("加密前：>>>>>>>" + params.keySet());
      String encrypted = joinAndEncrypt(params);
      Logger.debug("加密生成参数串ccbParam：>>>>>>>" + encrypted);
      // Cleared after encryption, so the joined string is taken from the full map before the
      // envelope replaces it.
      params.clear();
      params.put("APP_NAME", appName);
      params.put("SEC_VERSION", secVersion);
      params.put("SYS_CODE", sysCode);
      params.put("MP_CODE", mpCode);
      params.put("ccbParam", encrypted);
      return params;
   }

   /**
    * Joins pairs as key=value with '&', using HashMap order, and encrypts the result. For example,
    * {A=1, B=null} becomes "A=1&B=" in some order. A null or empty map gives "".
    */
   private static String joinAndEncrypt(HashMap<String, String> params) {
      String encrypted;
      if(params != null && params.size() != 0) {
         StringBuffer buffer = new StringBuffer();
         for(Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            if(key != null) {
               try {
                  String value = entry.getValue() == null ? "" : entry.getValue();
                  buffer.append(key).append("=").append(value).append("&");
               } catch (Exception e) {
                  Logger.error(e.toString());
               }
            }
         }

         if(buffer.length() > 0) {
            // Drops the trailing '&' left by the loop.
            buffer.deleteCharAt(buffer.length() - 1);
         }

         encrypted = SafeHelper.encrypt(buffer.toString());
      } else {
         encrypted = "";
      }

      return encrypted;
   }

   /**
    * Renders one MBS request object and records the code in txCode as a side effect, so the send
    * that follows uses it. For example, NY0003 with {accNo=123} gives
    * {"txCode":"NY0003","id":"id0","version":"1.0.0","preassociated":"","params":{"accNo":"123"}}.
    */
   private static String buildMbsJson(String code, String id, String version, String preassociated, HashMap<String, String> params) {
      txCode = code;
      StringBuilder paramsBuilder = new StringBuilder();
      Iterator<String> iterator = params.keySet().iterator();
      int lastIndex = params.size() - 1;
      int index = 0;

      while(iterator.hasNext()) {
         String key = iterator.next();
         // quotes and backslashes in values would otherwise break the JSON
         String value = params.get(key) == null ? "" : params.get(key).replace("\\", "\\\\").replace("\"", "\\\"");
         // A comma follows every pair except the last, counted against size minus one. An empty
         // map therefore gives "params":{}.
         if(index == lastIndex) {
            paramsBuilder.append("\"{%1$s}\":\"{%2$s}\"".replace("{%1$s}", key).replace("{%2$s}", value));
         } else {
            paramsBuilder.append("\"{%1$s}\":\"{%2$s}\"".replace("{%1$s}", key).replace("{%2$s}", value)).append(",");
         }
         index++;
      }

      StringBuilder builder = new StringBuilder();
      builder.append("{\"txCode\":\"").append(code).append("\",\"id\":\"").append(id).append("\",\"version\":\"").append(version).append("\",\"preassociated\":\"").append(preassociated).append("\",\"params\":{").append(paramsBuilder.toString()).append("}}");
      String message = builder.toString();
      Logger.debug("NetbankInterface createMbsRequestMessage : " + message);
      return message;
   }

   /**
    * An empty or null message yields the bare PaymentException, and otherwise the details are
    * attached as its cause.
    */
   private static void throwNetworkError(String message) {
      if(!TextUtils.isEmpty(message)) {
         throw new PaymentException("NetbankInterface sendRequest() ", new Throwable(message));
      } else {
         throw new PaymentException("NetbankInterface sendRequest()");
      }
   }

   /**
    * Sends a reflected BaseRequest by POST in GBK to the main platform and passes the JSON reply
    * to the parser. It adds no common parameters and does no login check. A null parser returns
    * null after the success check.
    */
   public static <T> T requestWithParser(BaseRequest param, ResponseParser<T> responseParser) throws FrameworkException {
      if(serverTime == null) {
         syncServerTime(AppContext.getInstance().getContext());
      }

      HashMap params = new HashMap();
      Field[] fields = param.getClass().getFields();
      if(fields != null && fields.length > 0) {
         for(Field field : fields) {
            try {
               Object value = field.get(param);
               // Non-null values of any type are sent as their toString, unlike
               // requestA26100FromPayment, which keeps only Strings.
               if(value != null) {
                  if(value instanceof String) {
                     params.put(field.getName(), (String)value);
                  } else {
                     params.put(field.getName(), value.toString());
                  }
               }
            } catch (Exception e) {
                com.solvodor.framework.util.Logger.warn("NetbankInterface", "Failed to get parameter [" + field.getName() + "]", e);
            }
         }
      }

      headers.put("Referer", "http://www.symetor.com/cn");
      HttpRequest request = new HttpRequest(true, AppContext.getInstance().getContext());
      request.setHeaders(headers);
      request.setParams(params);
      request.setUrl(baseUrl + "/app/MobileClientMainPlat");
      request.setMethod("POST");
      request.setCharset("GBK");
      HttpResult result = request.execute(RequestType.STANDARD);
      if(result == null) {
         throw new FrameworkException("系统错误，请联系客服！");
      } else {
         if(result.getResponseCode() != 200) {
             com.solvodor.framework.util.Logger.error("NetbankInterface", "URL : " + request.getUrl() + " Header : " + headers.toString() + " Params : " + params.toString());
            throw new FrameworkException("您的网络环境不给力，请重试！");
         } else {
            String body = result.getBody();

            try {
                com.solvodor.framework.util.Logger.debug("NetbankInterface", "sendNetBankRequest --> requestForCcbSession开始--");
               handler.sendEmptyMessage(0);
                com.solvodor.framework.util.Logger.debug("NetbankInterface", "sendNetBankRequest --> requestForCcbSession结束--");
            } catch (Exception e) {
                com.solvodor.framework.util.Logger.error("NetbankInterface", "Failed to retrieve result", e);
            }

            JSONObject object;
            try {
               object = new JSONObject(body);
               if(!object.optBoolean("SUCCESS", false)) {
                  String errorCode = object.optString("ERRORCODE");
                  String errorMsg = object.optString("ERRORMSG");
                  // %n puts the platform line separator between the code and the message.
                  throw new FrameworkException(errorCode, String.format("%s%n%s", errorCode, errorMsg), (Throwable)null);
               }
            } catch (FrameworkException e) {
               throw e;
            } catch (Throwable e) {
                com.solvodor.framework.util.Logger.error("NetbankInterface", "Failed to parse NetBankResponse", e);
               throw new FrameworkException("服务响应非法！");
            }

            return responseParser == null ? null : responseParser.parse(object);
         }
      }
   }

   /**
    * Reflects a BaseRequest into parameters, adds the net-bank and global SKEY values, and POSTs
    * in GBK. It returns the raw HttpResult without checking the status or posting a handler
    * message.
    */
   public static HttpResult sendRawRequest(BaseRequest param) throws FrameworkException {
      SsoController.getInstance().requireNetBankLogin();
      HashMap params = new HashMap();
      Field[] fields = param.getClass().getFields();
      if(fields != null && fields.length > 0) {
         for(Field field : fields) {
            try {
               Object value = field.get(param);
               if(value != null) {
                  if(value instanceof String) {
                     params.put(field.getName(), (String)value);
                  } else {
                     params.put(field.getName(), value.toString());
                  }
               }
            } catch (Exception e) {
                com.solvodor.framework.util.Logger.warn("NetbankInterface", "Failed to get parameter [" + field.getName() + "]", e);
            }
         }
      }

      // Reads EBANK_SKEY while holding the lock on the NetworkConfig parameter map.
      synchronized(NetworkConfig.getParams()) {
         params.put("SKEY", NetworkConfig.getParams().get("EBANK_SKEY"));
      }

      params.put("GLOBAL_SKEY", ClientProxy.getCachedValue("SKEY"));
      headers.put("Referer", "http://www.symetor.com/cn");
      HttpRequest request = new HttpRequest(true, AppContext.getInstance().getContext());
      request.setHeaders(headers);
      request.setParams(params);
      request.setUrl(baseUrl + "/app/MobileClientMainPlat");
      request.setMethod("POST");
      request.setCharset("GBK");
       // Logs at error level, but only the parameter keys, not their values.
       com.solvodor.framework.util.Logger.error("NetbankInterface", "URL : " + request.getUrl() + " Header : " + headers.toString() + " Params : " + params.keySet().toString());
      return request.execute(RequestType.STANDARD);
   }

   /**
    * Adds status and SUCCESS checks on top of sendRawRequest. A null result throws the
    * system-error message and a non-200 status throws the network message.
    */
   public static <T> T sendCheckedRequest(BaseRequest param, ResponseParser<T> responseParser) throws FrameworkException {
      HttpResult result = sendRawRequest(param);
      if(result == null) {
         throw new FrameworkException("系统错误，请联系客服！");
      } else if(result.getResponseCode() != 200) {
         throw new FrameworkException("您的网络环境不给力，请重试！");
      } else {
         String body = result.getBody();

         try {
            com.solvodor.framework.util.Logger.debug("NetbankInterface", "sendNetBankRequest --> requestForCcbSession开始--");
            handler.sendEmptyMessage(0);
            com.solvodor.framework.util.Logger.debug("NetbankInterface", "sendNetBankRequest --> requestForCcbSession结束--");
         } catch (Exception e) {
            com.solvodor.framework.util.Logger.error("NetbankInterface", "Failed to retrieve result", e);
         }

         JSONObject object;
         try {
            object = new JSONObject(body);
            if(!object.optBoolean("SUCCESS", false)) {
               String errorCode = object.optString("ERRORCODE");
               String errorMsg = object.optString("ERRORMSG");
               StringBuilder builder = new StringBuilder();
               builder.append(errorCode).append("\n");
               builder.append(errorMsg);
               // Codes in errorCodes become a BusinessException with code "701" and the text
               // "code\nmsg". All other failures keep the server code in a FrameworkException.
               if(errorCodes.contains(errorCode)) {
                  throw new BusinessException("701", builder.toString(), (Throwable)null);
               }

               throw new FrameworkException(errorCode, String.format("%s%n%s", errorCode, errorMsg), (Throwable)null);
            }
         } catch (FrameworkException e) {
            throw e;
         } catch (Throwable e) {
            com.solvodor.framework.util.Logger.error("NetbankInterface", "Failed to parse NetBankResponse", e);
            throw new FrameworkException("服务响应非法！");
         }

         return responseParser != null ? responseParser.parse(object) : null;
      }
   }

   /**
    * Sends a BaseRequest by GET in GBK to the client platform after syncing the clock and
    * requiring login, then checks SUCCESS and parses the JSON.
    */
   public static <T> T send(BaseRequest param, ResponseParser<T> responseParser) throws FrameworkException {
      if(serverTime == null) {
         syncServerTime(AppContext.getInstance().getContext());
      }

      SsoController.getInstance().requireNetBankLogin();
      // serverTime holds the local-minus-server offset, so this passes an estimate of the server
      // clock. For example, offset 500 at local 2,000,500 passes 2,000,000.
      param.setTimeOffset(System.currentTimeMillis() - serverTime.longValue());
      HashMap params = param.toParams();
      HttpRequest request = new HttpRequest(true, AppContext.getInstance().getContext());
      request.setHeaders(headers);
      request.setParams(params);
      request.setUrl(clientPlatUrl);
      request.setMethod("GET");
      request.setCharset("GBK");
      HttpResult result = request.execute(RequestType.STANDARD);
      if(result == null) {
         throw new FrameworkException("系统错误，请联系客服！");
      } else if(result.getResponseCode() != 200) {
         com.solvodor.framework.util.Logger.error("NetbankInterface", "URL : " + request.getUrl() + " Header : " + headers.toString() + " Params : " + params.toString());
         throw new FrameworkException("您的网络环境不给力，请重试！");
      } else {
         String body = result.getBody();

         try {
            com.solvodor.framework.util.Logger.debug("NetbankInterface", "sendNetBankRequest --> requestForCcbSession开始--");
            handler.sendEmptyMessage(0);
            com.solvodor.framework.util.Logger.debug("NetbankInterface", "sendNetBankRequest --> requestForCcbSession结束--");
         } catch (Exception e) {
             com.solvodor.framework.util.Logger.error("NetbankInterface", "Failed to retrieve result", e);
         }

         JSONObject object;
         try {
            object = new JSONObject(body);
            if(!object.optBoolean("SUCCESS", false)) {
               String errorCode = object.optString("ERRORCODE");
               String errorMsg = object.optString("ERRORMSG");
               throw new FrameworkException(errorCode, String.format("%s%n%s", errorCode, errorMsg), (Throwable)null);
            }
         } catch (FrameworkException e) {
            throw e;
         } catch (Throwable e) {
             com.solvodor.framework.util.Logger.error("NetbankInterface", "Failed to parse NetBankResponse", e);
            throw new FrameworkException("服务响应非法！");
         }

         return responseParser != null ? responseParser.parse(object) : null;
      }
   }

   /**
    * Sends AC0015 through sendPostRequest with fixed CST_ID and Tokn_Ctfn_ID values and parses the
    * token result into accountResult.
    */
   public static NetBankResult.AC0015Model requestAC0015(Context context, String branchId) {
       HashMap<String, String> params = new HashMap<>();
       addCommonParamsMain(params);
       params.put("TXCODE", "AC0015");
       params.put("BRANCHID", branchId);
       params.put("CST_ID", "12345");
       params.put("Tokn_Ctfn_ID","12345");

       HttpRequest request = new HttpRequest(true, context);
       request.setHeaders(headers);
       request.setParams(params);
       request.setUrl(mainPlatPostUrl);
       request.setMethod("POST");
       // The actual send. sendPostRequest encrypts these params into its envelope and clears the
       // original entries.
       String response = sendPostRequest(context, params);

       accountResult = JsonResponseParser.parseTokenResult(response);
       if(accountResult != null) {
           Logger.debug("NetbankInterface requestAC0015 cur_time = " + accountResult.toString());
       }
       return accountResult;
   }

   /**
    * Sends AC0017 through the main-platform POST with TXFLAG "3" and a fixed fee. CUSTOMERID
    * repeats certId. The token fields go under the keys exactly as written, and several are fixed
    * values or empty.
    */
   public static NetBankResult.A26209Model requestAC0017(Context context,
                                                        String billItem,
                                                        String certId,
                                                        String certType,
                                                        String custNm,
                                                        String account,
                                                        String acctType,
                                                        String busnFlag,
                                                        String funcCode,
                                                        String billCode,
                                                        String contractNo,
                                                        String remark1,
                                                        String remark2,
                                                        String payment,
                                                        String signBran,
                                                        String branchId,
                                                        String reserved1,
                                                        String reserved2,
                                                        String sasToknCtfnCd,
                                                        String safeMedmCtfnCd,
                                                        String sasToknDynmcVldDt,
                                                        String sasToknDymcCfInfCntnt,
                                                        String sasToknAlgrCmntDsc,
                                                        String toknExpdInf,
                                                        String preInstCtfExpdInf)
   {
       HashMap<String, String> params = new HashMap<>();
       addCommonParamsMain(params);
       params.put("TXFLAG", "3");
       params.put("TXCODE", "AC0017");
       params.put("VIEW_FLAG", "2");
       params.put("FEE","0.00");
       params.put("BILL_ITEM", billItem);
       params.put("CERT_ID", certId);
       params.put("CUSTOMERID", certId);
       params.put("CERT_TYP", certType);
       // Text fields that may hold Chinese are passed through ValidationUtils.encodeChinese before
       // being joined and encrypted.
       params.put("CUST_NM", ValidationUtils.encodeChinese(custNm));
       params.put("ACCOUNT", account);
       params.put("ACCT_TYPE", acctType);
       params.put("BUSN_FLAG", busnFlag);
       params.put("FUNC_CODE", funcCode);
       params.put("BILL_CODE", billCode);
       params.put("CONTRACT_NO", ValidationUtils.encodeChinese(contractNo));
       params.put("REMARK1", ValidationUtils.encodeChinese(remark1));
       params.put("REMARK2", ValidationUtils.encodeChinese(remark2));
       params.put("PAYMENT", payment);
       params.put("SIGN_BRAN", signBran);
       params.put("BRANCHID", branchId);
       params.put("CVV","");
       params.put("EXPIRE","");
       params.put("CST_ID","");
       params.put("Tokn_Ctfn_ID","");
       params.put("SAS_Tokn_Ctfn_CD",sasToknCtfnCd);
       params.put("Safe_Medm_Ctfn_CD",safeMedmCtfnCd);
       params.put("SAS_Tokn_Dynmc_Vld_D",sasToknDynmcVldDt);
       params.put("SASToknDymcCfInfCntn",sasToknDymcCfInfCntnt);
       params.put("SASTokn_Algr_Cmnt_Ds",sasToknAlgrCmntDsc);
       params.put("SASTokn_Tprt_Agrm_VN","1");
       params.put("SASToknDcrpnCrds_StC","");
       params.put("SAS_Tokn_Ctfn_Vld_Tm","");
       params.put("SAS_Tokn_Ctfn_StCd","");
       params.put("Tokn_Expd_Inf",toknExpdInf);
       params.put("Tokn_Apd_Inf","000000000000");
       params.put("Tokn_Dsc_Inf_Cntnt","2");
       params.put("Pre_Inst_Ctf_Expd_In",preInstCtfExpdInf);
       params.put("Pre_Inst_Ctf_Apd_Inf","");

       String response = sendPostRequest(context, params);
       // Parsed into signResult, the same field requestA26209 writes, so the most recent of the
       // two calls wins.
       signResult = JsonResponseParser.parseBillDetailResult(response);
       if(signResult != null) {
           Logger.debug("NetbankInterface AC0017 : " + signResult.toString());
       }

       return signResult;
   }

   /**
    * Sends A26208 through the main-platform POST with TXFLAG taken from the static txFlag, so an
    * A26100 variant should run first. The reply is parsed into accountInfoResult.
    */
   public static NetBankResult.TransactionResult requestA26208(Context context, String netUserId, String billItem, String certId, String certType, String custNm, String account, String acctType, String busnFlag, String funcCode, String billCode, String contractNo, String remark1, String remark2, String curCode, String payment, String signBran, String signBranch, String flowNo, String smsCode, String netSignData, String branchId, String branchCode, String openFlag, boolean accountTypeMatches, String mobile, String custName, String accType, boolean cvv2Exist, boolean skipPasswordPage, String cvv, String expire, String countCode, String payCount, String customerId, String agreeFlag, String nsKey, String reserved, String flag) {
       HashMap<String, String> params = new HashMap<>();
       String userId = TextUtils.isEmpty(netUserId) ? "non" : netUserId;
       addCommonParamsMain(params);
       params.put("NETUSER_ID", userId);
       params.put("TXFLAG", txFlag);
       params.put("TXCODE", "A26208");
       params.put("VIEW_FLAG", "2");
       params.put("BILL_ITEM", billItem);
       params.put("CERT_ID", certId);
       params.put("CERT_TYP", certType);
       params.put("CUST_NM", ValidationUtils.encodeChinese(custNm));
       params.put("ACCOUNT", account);
       params.put("ACCT_TYPE", acctType);
       params.put("BUSN_FLAG", busnFlag);
       params.put("FUNC_CODE", funcCode);
       params.put("BILL_CODE", billCode);
       params.put("CONTRACT_NO", ValidationUtils.encodeChinese(contractNo));
       params.put("REMARK1", ValidationUtils.encodeChinese(remark1));
       params.put("REMARK2", ValidationUtils.encodeChinese(remark2));
       params.put("CURCODE", curCode);
       params.put("PAYMENT", payment);
       params.put("SIGN_BRAN", signBran);
       params.put("SIGN_BRANCH", signBranch);
       params.put("FLOWNO", flowNo);
       params.put("SMSCODE", smsCode);
       params.put("CCBNETSIGNDATA", netSignData);
       params.put("SMS_FLAG", "A26333");
       params.put("BRANCHID", branchId);
       params.put("BRANCHCODE", branchCode);
       params.put("OPENFLAG", openFlag);
       params.put("COUNTCODE", countCode);
       params.put("PAY_COUNT", payCount);
       params.put("CUSTOMERID", customerId);
       params.put("REMARK", "");
       params.put("FEE", "0.0");
       params.put("CUST_TYPE", "1");
       params.put("CUSTOMERID", customerId);
       params.put("AGREE_FLAG", agreeFlag);
       params.put("NSKEY", nsKey);
       params.put("FLAG", flag);
       // EXPIRE defaults to "" and is overwritten with the real value only when cvv2Exist is true.
       params.put("EXPIRE", "");
       if(cvv2Exist) {
           params.put("CVV", cvv);
           params.put("EXPIRE", expire);
       }

       // The two checks are independent. When the account type does not match and skipPasswordPage
       // is false, the page is fetched twice and the second fetch's values replace the first's.
       if(!accountTypeMatches) {
           requestA26000Page(context, accType);
           params.put("MOBILE", mobile);
           params.put("Z", PayParams.apiBaseUrl);
           params.put("CUST_NAME", ValidationUtils.encodeChinese(custName));
           params.put("CCB_PWD_MAP_GIGEST", PayParams.apiVersion.trim());
       }

       if(!skipPasswordPage) {
           requestA26000Page(context, accType);
           params.put("Z", PayParams.apiBaseUrl);
           params.put("CCB_PWD_MAP_GIGEST", PayParams.apiVersion.trim());
       }

       String response = sendPostRequest(context, params);
       accountInfoResult = JsonResponseParser.parseTransactionResult(response);
       if(accountInfoResult != null) {
           Logger.debug("NetbankInterface mA26108Model : " + accountInfoResult.toString());
       }

       return accountInfoResult;
    }

    /**
     * Sends A26236 through the main-platform POST with TXFLAG "G" and the encoded CCBPARAM. The
     * reply is parsed into bindSmsResult.
     */
    public static NetBankResult.TxStatusModel requestA26236(Context context, String account, String acctType, String branchCode, String netSignData, String customerId, String certType, String reserved1, String billCode, String billItem, String funcCode, String reserved2, String payment, String reserved3, String signBranch, String smsCode, String signBran, boolean accountTypeMatches, String mobile, String custName, String accType, String netUserId, boolean cvv2Exist, String cvv, String expire, String nsKey, String paramData, String flag, String custNm) {
        HashMap<String, String> params = new HashMap<>();
        addCommonParamsMain(params);
        params.put("NSKEY", nsKey);
        params.put("ACCOUNT", account);
        params.put("ACCT_TYPE", acctType);
        params.put("BRANCHCODE", branchCode);
        params.put("CCBNETSIGNDATA", netSignData);
        params.put("CUSTOMERID", customerId);
        params.put("CERT_TYP", certType);
        params.put("BILL_CODE", billCode);
        params.put("BILL_ITEM", billItem);
        params.put("FUNC_CODE", funcCode);
        if(cvv2Exist) {
            params.put("CVV", cvv);
            params.put("EXPIRE", expire);
        }

        // The page values are read right after the fetch, so requestA26000Page must run before
        // these puts.
        if(!accountTypeMatches) {
            requestA26000Page(context, accType);
            params.put("MOBILE", mobile);
            params.put("Z", PayParams.apiBaseUrl);
            params.put("CUST_NAME", ValidationUtils.encodeChinese(custName));
            params.put("CCB_PWD_MAP_GIGEST", PayParams.apiVersion.trim());
        }

        params.put("NETUSER_ID", netUserId);
        params.put("PAYMENT", payment);
        params.put("TXFLAG", "G");
        params.put("SIGN_BRANCH", signBranch);
        params.put("SMSCODE", smsCode);
        params.put("TXCODE", "A26236");
        params.put("SIGN_BRAN", signBran);
        params.put("VIEW_FLAG", "2");
        params.put("CCBPARAM", ValidationUtils.encodeChinese(paramData));
        params.put("FLAG", flag);
        params.put("CUST_NM", ValidationUtils.encodeChinese(custNm));

        String response = sendPostRequest(context, params);

        bindSmsResult = JsonResponseParser.parseEncryptionResult(response);
        return bindSmsResult;
    }

}
