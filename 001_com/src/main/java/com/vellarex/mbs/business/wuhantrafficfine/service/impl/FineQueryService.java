package com.vellarex.mbs.business.wuhantrafficfine.service.impl;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;
import com.vellarex.mbs.business.wuhantrafficfine.payment.Account;
import com.vellarex.mbs.business.wuhantrafficfine.payment.FineBill;
import com.vellarex.mbs.business.wuhantrafficfine.service.FineService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FineQueryService implements FineService {
  /**
   * Marked volatile so that a value written on one thread is seen by readers on other threads
   * without extra locking.
   */
  private volatile String sessionCookie = null;

  /**
   * Headers for each request. The map is filled once in the constructor, and its reference never
   * changes.
   */
  private final Map<String, String> requestHeaders = new HashMap<String, String>();

  static {

    ELibrary.getLibrary().i1("MjY4NDM4ODcy");

  }

  public FineQueryService() {
    // Every instance starts with this User-Agent header, and later requests reuse it.
    requestHeaders.put("User-Agent", "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.4; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2");
  }

  @Override
  public List<Account> listAccounts() throws FrameworkException {
    return null;
  }

  @Override
  public FineBill queryFine(Map<String, Object> condition, int page)
      throws FrameworkException {
    return null;
  }

  private boolean isSessionValid() throws FrameworkException {
    return false;
  }

  private String fetchHtml(String url) throws FrameworkException {
    return null;
  }
}
