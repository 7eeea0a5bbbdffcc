/*
 * Maps the frequency codes "1" to "4" to their display labels; any other code gets null from get.
 */
package com.symetor.ysh.business.pendingpayment;

import java.util.HashMap;
import java.util.Map;

public class PaymentFrequency
{
  public static final Map<String, String> labels = new HashMap<String, String>()
  {
    {
      put("1", "单次");
      put("2", "每月");
      put("3", "每两个月");
      put("4", "每季");
    }
  };
}
