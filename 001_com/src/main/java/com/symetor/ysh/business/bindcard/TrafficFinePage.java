package com.symetor.ysh.business.bindcard;

import android.app.Activity;

import com.symetor.common.billicon.ServiceItem;
import com.symetor.common.ui.region.RegionDialog;
import com.symetor.ysh.business.bindcard.service.NetBankResponse;
import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.framework.view.BaseFragment;
import com.vellarex.mobilepayment.ysh.model.OrderInfo;

import org.json.JSONObject;

/**
 * Fragment for the traffic fine payment page, built from one service item and its region.
 */
public class TrafficFinePage extends BaseFragment
{
  private final String title;
  /**
   * Null until the constructor runs; it may still be null if a null response is passed in.
   */
  private NetBankResponse listener = null;
  private OrderInfo payment = null;
  private ServiceItem billItem = null;
  private RegionDialog region = null;
  private StringBuilder buffer = new StringBuilder();
  /**
   * Multi-character separator, so values containing a single vertical bar do not split.
   */
  private String separator = "|@|";

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM3Nzcy");
  }

  /**
   * Static accessors give classes outside this one read access to the private fields.
   */
  static String access$800(TrafficFinePage paramTrafficFinePage)
  {
    return paramTrafficFinePage.title;
  }

  static NetBankResponse access$900(TrafficFinePage paramTrafficFinePage)
  {
    return paramTrafficFinePage.listener;
  }

  static ServiceItem access$1000(TrafficFinePage paramTrafficFinePage)
  {
    return paramTrafficFinePage.billItem;
  }

  static OrderInfo access$1100(TrafficFinePage paramTrafficFinePage)
  {
    return paramTrafficFinePage.payment;
  }

  static RegionDialog access$1200(TrafficFinePage paramTrafficFinePage)
  {
    return paramTrafficFinePage.region;
  }

  /**
   * Throws NullPointerException if the service item is null, because its name is read first.
   */
  public TrafficFinePage(NetBankResponse paramNetBankResponse, RegionDialog paramRegionDialog, ServiceItem paramServiceItem)
  {
    // The tag and the title both come from the item name, so the fragment can be looked up by that
    // name.
    setTag(paramServiceItem.getName());
    this.title = paramServiceItem.getName();
    setLayoutIdRaw(R.layout.ysh_global_traffic_fine_payment);
    this.listener = paramNetBankResponse;
    JSONObject localJSONObject = paramServiceItem.getRawJson();
    OrderInfo localOrderInfo = new OrderInfo();
    // Without raw JSON the order keeps only the fixed display name; optString returns an empty
    // string for a missing key.
    if (localJSONObject != null)
    {
      localOrderInfo.setPhone(localJSONObject.optString("bran_no"));
      localOrderInfo.setTitle(localJSONObject.optString("Bill_code"));
      localOrderInfo.setOrderId(localJSONObject.optString("Bill_item"));
      localOrderInfo.setAmount(localJSONObject.optString("bill_merchant"));
      localOrderInfo.setBankCode(localJSONObject.optString("tishiyu"));
    }
    // Set on every path, whether or not raw JSON was present.
    localOrderInfo.setDisplayName("武汉公安交管局");
    this.payment = localOrderInfo;
    this.billItem = paramServiceItem;
    this.region = paramRegionDialog;
  }

  public void onCreate(Activity paramActivity)
  {
  }
}
