/*
 * Fragment that shows one vehicle's fines and prepares their payment. The constructor keeps the
 * query reply, the region and the service item, and copies fields of the item's raw JSON into an
 * OrderInfo. onCreate fills the four text views from the reply and builds the parameter map that
 * PayFineClickListener carries to the cashier. The static accessors let other classes in the
 * package read the private state.
 */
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

public class TrafficFinePage extends BaseFragment
{
  private final String title;
  private NetBankResponse fineResponse = null;
  private OrderInfo payment = null;
  private ServiceItem billItem = null;
  private RegionDialog region = null;
  private StringBuilder buffer = new StringBuilder();
  /**
   * Joins the key=value pairs in the CCBPARAM text.
   */
  private String separator = "|@|";

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM3Nzcy");
  }

  static String titleOf(TrafficFinePage page)
  {
    return page.title;
  }

  static NetBankResponse fineResponseOf(TrafficFinePage page)
  {
    return page.fineResponse;
  }

  static ServiceItem billItemOf(TrafficFinePage page)
  {
    return page.billItem;
  }

  static OrderInfo paymentOf(TrafficFinePage page)
  {
    return page.payment;
  }

  static RegionDialog regionOf(TrafficFinePage page)
  {
    return page.region;
  }

  public TrafficFinePage(NetBankResponse response, RegionDialog regionDialog, ServiceItem serviceItem)
  {
    // The tag and the title both come from the service item's name.
    setTag(serviceItem.getName());
    this.title = serviceItem.getName();
    setLayoutIdRaw(R.layout.ysh_global_traffic_fine_payment);
    this.fineResponse = response;
    JSONObject json = serviceItem.getRawJson();
    OrderInfo order = new OrderInfo();
    // With no raw JSON the order keeps whatever a new OrderInfo starts with; with JSON, org.json's
    // optString gives an empty string for a missing key.
    if (json != null)
    {
      // Each key lands in a slot that is read back later under another name: bran_no goes to phone
      // (later the branch code), Bill_code to title (func_code), Bill_item to order id (bill_item)
      // and bill_merchant to amount (bill_code).
      order.setPhone(json.optString("bran_no"));
      order.setTitle(json.optString("Bill_code"));
      order.setOrderId(json.optString("Bill_item"));
      order.setAmount(json.optString("bill_merchant"));
      order.setBankCode(json.optString("tishiyu"));
    }
    // The unit shown to the cashier is fixed, whatever the item.
    order.setDisplayName("武汉公安交管局");
    this.payment = order;
    this.billItem = serviceItem;
    this.region = regionDialog;
  }

  /**
   * Shows the vehicle's fines and hands their payment to the cashier.
   */
  public void onCreate(Activity activity)
  {
    ((TextView)activity.findViewById(R.id.traffic_fine_license_no)).setText(this.fineResponse.LICENSE_NO);
    ((TextView)activity.findViewById(R.id.traffic_fine_owner)).setText(this.fineResponse.OWNER_NAME);
    ((TextView)activity.findViewById(R.id.traffic_fine_num)).setText(this.fineResponse.FINE_NUM + "笔");
    ((TextView)activity.findViewById(R.id.traffic_fine_amount)).setText(this.fineResponse.AMOUNT + "元");
    // Emptied first so that a second onCreate does not append to the text of the first.
    this.buffer.setLength(0);
    // Example: license L1, mobile M1 and contract C1 give
    // LICENSE_NO=L1|@|MOBILE_NO=M1|@|CONTRACT_NO=C1.
    this.buffer.append("LICENSE_NO=").append(this.fineResponse.LICENSE_NO);
    this.buffer.append(this.separator).append("MOBILE_NO=").append(this.fineResponse.MOBILE_NO);
    this.buffer.append(this.separator).append("CONTRACT_NO=").append(this.fineResponse.CONTRACT_NO);
    // One normalized branch code fills branchid, merbranch and branchcode.
    String branchCode = BranchUtil.normalizeBranchCode(this.payment.getPhone());
    HashMap<String, String> payParams = new HashMap<String, String>();
    payParams.put("title", this.title);
    payParams.put("amount", this.fineResponse.AMOUNT);
    payParams.put("procity", this.region.getProvince() + " " + this.region.getCity());
    payParams.put("unit", this.payment.getDisplayName());
    payParams.put("txflag", "3");
    payParams.put("levytype", "1");
    payParams.put("branchid", branchCode);
    payParams.put("busn_flag", "1");
    payParams.put("func_code", this.payment.getTitle());
    payParams.put("ph_mer_flag", "2");
    payParams.put("merbranch", branchCode);
    payParams.put("merchantid", "");
    payParams.put("orderid", "123456");
    payParams.put("bill_item", this.payment.getOrderId());
    payParams.put("bill_code", this.payment.getAmount());
    payParams.put("netuser_id", "");
    payParams.put("contact_no", this.fineResponse.CONTRACT_NO);
    payParams.put("remark1", "");
    payParams.put("remark2", "");
    payParams.put("flowno", "");
    payParams.put("branchcode", branchCode);
    payParams.put("CCBPARAM", this.buffer.toString());
    // A new map is built on every onCreate and bound to the button, so a click uses the values
    // from the most recent onCreate.
    activity.findViewById(R.id.button_pay).setOnClickListener(new PayFineClickListener(this, payParams));
  }
}
