package com.symetor.ysh.business.bindcard;

import com.edog.ELibrary;
import com.solvodor.framework.service.LoginListener;

import java.util.Map;

/**
 * Login listener holding the page and a map of values to use once login finishes.
 */
class BClosure extends LoginListener
{
  final TrafficFinePage page;
  final Map map;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM3Nzcw");
  }

  /**
   * The map is stored by reference, so later changes to it are seen here.
   */
  BClosure(TrafficFinePage paramTrafficFinePage, Map paramMap)
  {
    this.page = paramTrafficFinePage;
    this.map = paramMap;
  }

  protected void doLogin()
  {
  }

  protected void onLoginSucceeded(Object paramObject)
  {
  }
}
