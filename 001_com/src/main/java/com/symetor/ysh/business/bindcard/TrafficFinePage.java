package com.symetor.ysh.business.bindcard;

import android.app.Activity;
import android.widget.TextView;

import com.symetor.common.billicon.ServiceItem;
import com.symetor.common.ui.region.RegionDialog;
import com.symetor.ysh.business.bindcard.service.NetBankResponse;
import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.framework.view.BaseFragment;
import com.vellarex.mobilepayment.ysh.model.OrderInfo;
import com.vellarex.mobilepayment.ysh.util.BranchUtil;

import org.json.JSONObject;

import java.util.HashMap;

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
  static String titleOf(TrafficFinePage paramTrafficFinePage)
  {
    return paramTrafficFinePage.title;
  }

  static NetBankResponse listenerOf(TrafficFinePage paramTrafficFinePage)
  {
    return paramTrafficFinePage.listener;
  }

  static ServiceItem billItemOf(TrafficFinePage paramTrafficFinePage)
  {
    return paramTrafficFinePage.billItem;
  }

  static OrderInfo paymentOf(TrafficFinePage paramTrafficFinePage)
  {
    return paramTrafficFinePage.payment;
  }

  static RegionDialog regionOf(TrafficFinePage paramTrafficFinePage)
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

  /**
   * Shows the vehicle's fines and hands their payment to the cashier.
   */
  public void onCreate(Activity paramActivity)
  {
    ((TextView)paramActivity.findViewById(R.id.traffic_fine_license_no)).setText(this.listener.LICENSE_NO);
    ((TextView)paramActivity.findViewById(R.id.traffic_fine_owner)).setText(this.listener.OWNER_NAME);
    ((TextView)paramActivity.findViewById(R.id.traffic_fine_num)).setText(this.listener.FINE_NUM + "笔");
    ((TextView)paramActivity.findViewById(R.id.traffic_fine_amount)).setText(this.listener.AMOUNT + "元");
    this.buffer.setLength(0);
    this.buffer.append("LICENSE_NO=").append(this.listener.LICENSE_NO);
    this.buffer.append(this.separator).append("MOBILE_NO=").append(this.listener.MOBILE_NO);
    this.buffer.append(this.separator).append("CONTRACT_NO=").append(this.listener.CONTRACT_NO);
    String str = BranchUtil.normalizeBranchCode(this.payment.getPhone());
    HashMap<String, String> localHashMap = new HashMap<String, String>();
    localHashMap.put("title", this.title);
    localHashMap.put("amount", this.listener.AMOUNT);
    localHashMap.put("procity", this.region.getProvince() + " " + this.region.getCity());
    localHashMap.put("unit", this.payment.getDisplayName());
    localHashMap.put("txflag", "3");
    localHashMap.put("levytype", "1");
    localHashMap.put("branchid", str);
    localHashMap.put("busn_flag", "1");
    localHashMap.put("func_code", this.payment.getTitle());
    localHashMap.put("ph_mer_flag", "2");
    localHashMap.put("merbranch", str);
    localHashMap.put("merchantid", "");
    localHashMap.put("orderid", "123456");
    localHashMap.put("bill_item", this.payment.getOrderId());
    localHashMap.put("bill_code", this.payment.getAmount());
    localHashMap.put("netuser_id", "");
    localHashMap.put("contact_no", this.listener.CONTRACT_NO);
    localHashMap.put("remark1", "");
    localHashMap.put("remark2", "");
    localHashMap.put("flowno", "");
    localHashMap.put("branchcode", str);
    localHashMap.put("CCBPARAM", this.buffer.toString());
    paramActivity.findViewById(R.id.button_pay).setOnClickListener(new PayFineClickListener(this, localHashMap));
  }
}
