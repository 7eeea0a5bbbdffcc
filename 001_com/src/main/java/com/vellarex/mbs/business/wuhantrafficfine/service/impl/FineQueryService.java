/*
 * Queries the traffic police's site over plain HTTP and turns its HTML into app objects with
 * jsoup. listAccounts reads the plate-type options of the index page. queryFine builds a query URL
 * from the condition map, fetches it and maps each result-table row into a FineRecord inside one
 * FineBill. Both go through fetchHtml, which sends the User-Agent header and the stored session
 * cookie, and keeps any new cookie the site sets. queryFine loads the index page first when no
 * cookie is held yet, so the query goes out with a session.
 */
package com.vellarex.mbs.business.wuhantrafficfine.service.impl;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;
import com.vellarex.mbs.business.wuhantrafficfine.payment.Account;
import com.vellarex.mbs.business.wuhantrafficfine.payment.FineBill;
import com.vellarex.mbs.business.wuhantrafficfine.service.FineService;
import com.symetor.common.config.UrlConfig;
import com.vellarex.mbs.business.wuhantrafficfine.payment.FineRecord;
import com.vellarex.mbs.business.wuhantrafficfine.payment.PaymentType;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class FineQueryService implements FineService {
  /**
   * Name=value part of the site's latest Set-Cookie, shared by every call on this instance and
   * null until a response sets one; volatile, so a value stored on one thread is seen by the next
   * request on another.
   */
  private volatile String sessionCookie = null;

  /** the traffic police's site, from the app's setting */
  private static final String SITE = UrlConfig.getTrafficPoliceUrl();

  /**
   * Headers added to every request by fetchHtml; filled once in the constructor and only read
   * afterwards.
   */
  private final Map<String, String> requestHeaders = new HashMap<String, String>();

  static {

    ELibrary.getLibrary().i1("MjY4NDM4ODcy");

  }

  public FineQueryService() {
    requestHeaders.put("User-Agent", "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.4; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2");
  }

  /**
   * The plate types (号牌种类) of the traffic police's query page.
   */
  @Override
  public List<Account> listAccounts() throws FrameworkException {
    List<Account> types = new ArrayList<Account>();
    // Each option of the hpzl select becomes an Account of its value attribute and visible text,
    // in page order; a page without that select gives an empty list.
    for (Element option : Jsoup.parse(fetchHtml(SITE + "/jgj/wfcx/index.html")).select("select[name=hpzl] option")) {
      types.add(new Account(option.attr("value"), option.text()));
    }
    return types;
  }

  /**
   * The unpaid electronic-police fines of the plate (licensePlateNo) and plate type
   * (licensePlateCategory), as the traffic police's site lists them; its message when it finds
   * none.
   */
  @Override
  public FineBill queryFine(Map<String, Object> condition, int page)
      throws FrameworkException {
    // With no cookie yet, the index page is loaded only for the Set-Cookie it returns; its HTML is
    // discarded.
    if (!isSessionValid()) {
      fetchHtml(SITE + "/jgj/wfcx/index.html");
    }
    String plate = (String) condition.get("licensePlateNo");
    Account type = (Account) condition.get("licensePlateCategory");
    Document document;
    try {
      // For written decisions and orders the query goes by driving licence number to /jgj/jdscx or
      // /jgj/ddcx, and that number replaces plate, so the bill's plate number then holds the
      // licence number.
      if (condition.get("paymentType") == PaymentType.WRITTEN_DECISION || condition.get("paymentType") == PaymentType.ORDER) {
        // 处罚决定书、订单：按驾驶证号查询
        plate = (String) condition.get("drivingLicenseNo");
        document = Jsoup.parse(fetchHtml(SITE + (condition.get("paymentType") == PaymentType.ORDER ? "/jgj/ddcx" : "/jgj/jdscx")
            + "/query.html?jszh=" + URLEncoder.encode(plate == null ? "" : plate, "UTF-8") + "&page=" + page));
      } else {
        // A null plate or type sends an empty parameter; URLEncoder turns a space into '+', so "A1
        // 23" is sent as hphm=A1+23.
        document = Jsoup.parse(fetchHtml(SITE + "/jgj/wfcx/query.html?hphm=" + URLEncoder.encode(plate == null ? "" : plate, "UTF-8")
            + "&hpzl=" + (type == null ? "" : type.getNumber()) + "&page=" + page));
      }
    } catch (UnsupportedEncodingException e) {
      // Every Java platform must support UTF-8, so this branch is not expected to run.
      throw new FrameworkException("系统错误，请联系客服！", e);
    }
    // The site reports failures, such as finding no fines, in a div.error; only the first one's
    // text is thrown as the message, and no bill is built.
    Element error = document.select("div.error").first();
    if (error != null) {
      throw new FrameworkException(error.text());
    }
    FineBill bill = new FineBill();
    bill.setPlateNumber(plate);
    bill.setOwnerName(document.select("#owner").text());
    bill.setRegion((PaymentType) condition.get("paymentType"));
    // An absent #jdsbh or #lsh element gives an empty string here, not null.
    bill.setContractNo(document.select("#jdsbh").attr("value"));
    bill.setTraceId(document.select("#lsh").attr("value"));
    List<FineRecord> records = new ArrayList<FineRecord>();
    double amount = 0;
    // Only rows with a data-xh attribute count as fines; any row without it, such as a header row,
    // is skipped.
    for (Element row : document.select("table#wfxx tr[data-xh]")) {
      FineRecord record = new FineRecord();
      record.setRecordNo(row.attr("data-xh"));
      record.setNote(row.select("td.wfsj").text());
      record.setLocation(row.select("td.wfdd").text());
      record.setRemark(row.select("td.wfxw").text());
      // The three amount cells must hold numbers: an empty or non-numeric cell makes parseDouble
      // throw NumberFormatException out of this method.
      record.setFine(Double.parseDouble(row.select("td.wfjfs").text()));
      record.setSurcharge(Double.parseDouble(row.select("td.znj").text()));
      record.setPayable(Double.parseDouble(row.select("td.fkje").text()));
      record.setFineBill(bill);
      records.add(record);
      // amount sums payable over this page's rows only, e.g. rows of 200.0 and 150.5 give 350.5.
      amount += record.getPayable();
    }
    bill.setItems(records);
    bill.setCount(records.size());
    // count is the rows on this page while total is read from #total, so 10 rows shown with #total
    // of 23 give count 10 and total 23; a missing or non-integer #total throws
    // NumberFormatException.
    bill.setTotal(Integer.parseInt(document.select("#total").text()));
    bill.setAmount(amount);
    return bill;
  }

  private boolean isSessionValid() throws FrameworkException {
    // Only checks that some cookie is held; the site is not asked whether the session is still
    // live.
    return sessionCookie != null;
  }

  /**
   * A page of the traffic police's site, with the browser headers and the site's session cookie.
   */
  private String fetchHtml(String url) throws FrameworkException {
    try {
      HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
      for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
        connection.setRequestProperty(header.getKey(), header.getValue());
      }
      if (sessionCookie != null) {
        connection.setRequestProperty("Cookie", sessionCookie);
      }
      // Reading a header makes the connection send the request, so all request properties must be
      // set before this line; "JSESSIONID=abc; Path=/" is stored as "JSESSIONID=abc".
      String cookie = connection.getHeaderField("Set-Cookie");
      if (cookie != null) {
        sessionCookie = cookie.split(";")[0];
      }
      // An HTTP error status makes getInputStream throw IOException, which becomes the
      // network-error FrameworkException below.
      InputStream in = connection.getInputStream();
      try {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
          out.write(buffer, 0, n);
        }
        // Decoded as UTF-8 whatever charset the response declares.
        return out.toString("UTF-8");
      } finally {
        in.close();
      }
    } catch (IOException e) {
      // Every I/O failure, including a malformed URL, maps to the same retry message.
      throw new FrameworkException("您的网络环境不给力，请重试！", e);
    }
  }
}
